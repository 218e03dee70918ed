/*
 * Shows a referenced GIF message as a title above an image whose size is derived from this view's
 * own height at draw time. Child views are reached through an id cache that fills lazily, and the
 * title view also serves as the author label for the base class.
 */
package com.selnotro.atwork.modules.chat.component.reference

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.view.doOnPreDraw
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.oct.R as OctR
import com.selnotro.atwork.utils.ChatImageHelper
import java.util.HashMap

class GifMessageReferencingView(context: Context) : RefreshReferencingBasicView<ImageChatMessage>(context) {

    lateinit var vRoot: View

    override fun getReferencingAuthorView(): TextView {
        val tvAuthor: TextView = findCachedView(R.id.tvTitle) as TextView
        return tvAuthor
    }

    override fun inflateLayout(context: Context) {
        // Attaching to this makes inflate return this view, so vRoot.height is the height of the
        // whole referencing view.
        vRoot = LayoutInflater.from(context).inflate(OctR.layout.component_message_referencing_image, this)
    }

    override fun bindMessage(message: ImageChatMessage) {
        super.bindMessage(message)

        val tvTitle: TextView = findCachedView(R.id.tvTitle) as TextView

        // Size the image to the space left below the title once layout is known
        tvTitle.doOnPreDraw {
            val contentRootHeight = vRoot.height
            val ivHeight = contentRootHeight - tvTitle.height - DensityUtil.dip2px(5f)

            ViewUtil.setSize(findCachedView(R.id.ivContent) as ImageView, ivHeight, ivHeight)

            ChatImageHelper.loadChatImage(message, findCachedView(R.id.ivContent) as ImageView, OctR.mipmap.loading_icon_square, false)
        }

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

    private var viewCache: HashMap<Int, View>? = null
}
