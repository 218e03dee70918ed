/*
 * Displays a template message in the multipart detail list by giving the generic carrier base a
 * template content view. It also adds an id-to-view cache, created lazily, so repeated lookups
 * skip findViewById.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.template

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.template.MultipartMessageDetailTemplateContentView
import java.util.HashMap

@SuppressLint("ViewConstructor")
class MultipartMessageDetailTemplateView(context: Context) : MultipartMessageDetailBasicCarrierView<TemplateMessage, MultipartMessageDetailTemplateContentView>(context) {

    /**
     * Created on the first findCachedView call. An id whose lookup returned null is stored as null
     * and is searched for again on the next call.
     */
    private var viewCache: HashMap<Int, View>? = null

    override fun createContentView(): MultipartMessageDetailTemplateContentView {
        return MultipartMessageDetailTemplateContentView(context)
    }

    // Looks up a child view by id once and caches it
    fun findCachedView(@IdRes id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
