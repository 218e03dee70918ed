/*
 * Base for document pages: it inflates the layout each subclass names in getLayoutId, adds an
 * overall watermark to the host activity on create when the config enables it, and holds a
 * DocCenterCallback that callers set and read. When the view is destroyed it calls clearCache,
 * which subclasses may override.
 */
package com.prirator.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.watermark.render.WatermarkHelper
import com.prirator.fragment.listener.DocCenterCallback

abstract class BaseDocFragment : Fragment() {
    /**
     * Null until setDocOpsListener is called, so callers of getDocOpsListener must handle null.
     */
    private var docOpsListener: DocCenterCallback? = null
    private var viewCache: HashMap<Int, View?>? = null

    fun setDocOpsListener(docOpsListener: DocCenterCallback) {
        this.docOpsListener = docOpsListener
    }

    fun getDocOpsListener(): DocCenterCallback? {
        return docOpsListener
    }

    protected open fun handleOverallWatermark() {
        if (AtworkConfig.watermarkConfig.isOverallWatermarkEnabled()) {
            WatermarkHelper.addWatermark(activity)
        }
    }

    abstract fun getLayoutId(): Int

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, before any view of this fragment exists, so the watermark goes on the
        // activity.
        handleOverallWatermark()
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /** The view of this page with the id; a page may keep the ones it looked up in viewCache. */
    open fun getCachedView(id: Int): View? {
        return view?.findViewById(id)
    }

    open fun clearCache() {
        viewCache?.clear()
    }
}
