/*
 * Base dialog fragment that runs shared window setup once its view exists and forwards dismiss
 * events to one optional callback set by the caller.
 */
package com.velbevan.workplus.ui.component.dialogFragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.velbevan.workplus.ui.component.window.DialogWindowHelper
import java.util.HashMap

abstract class BaseCommonPopDialogFragment : DialogFragment() {
    private var onDismissListener: ((DialogInterface?) -> Unit)? = null
    private var cache: HashMap<Any, Any>? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the superclass dismiss handling, and nothing happens if no listener was set.
        onDismissListener?.invoke(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The window is set up only here, after the content view exists, so the helper gets the
        // inflated root view cast to ViewGroup along with the dialog's window.
        setupWindow(view)
    }

    protected open fun setupWindow(view: View) {
        DialogWindowHelper.setupDialogWindow(view as ViewGroup?, dialog?.window)
    }

    /**
     * Replaces any earlier listener, so only one is kept.
     */
    open fun setOnDismissListener(onDismissListener: (DialogInterface?) -> Unit){
        this.onDismissListener = onDismissListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    open fun clearCache() {
        cache?.clear()
    }
}
