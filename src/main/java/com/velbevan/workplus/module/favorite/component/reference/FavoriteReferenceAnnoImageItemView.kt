/*
 * Shows a favorited reference whose quoted content is an annotated image list, drawn by an
 * AnnoImageChatPresenter into the rvImageContent RecyclerView. The constructor wires up the
 * presenter's adapter. Tapping any image opens the favorite's detail screen, and a long press
 * reports the favorite to the item long-click listener. The base class sets the author name and
 * the reply.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.module.favorite.activity.FavoriteDetailActivity
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoImageChatPresenter as AnnoImageChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ContentListHolder
import com.selnotro.atwork.oct.R

class FavoriteReferenceAnnoImageItemView(context: Context) : FavoriteReferenceBasicItemView(context), ContentListHolder {

    init {
        chatViewRefreshUIPresenter = AnnoImageChatViewRefreshUIPresenter(context, this)

        // The presenter is cast back to its concrete type to reach its adapter. The cast succeeds
        // because the line above assigned that exact type.
        val presenter: AnnoImageChatViewRefreshUIPresenter = chatViewRefreshUIPresenter as AnnoImageChatViewRefreshUIPresenter

        // The clicked position is ignored, so any image opens the detail of the whole favorite.
        // Nothing happens while no favorite is bound.
        presenter.adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            favorite?.let {
                val intent = FavoriteDetailActivity.getIntent(context, it)
                context.startActivity(intent)
            }
        }

        // Every image reports the same favorite, whichever position was pressed.
        presenter.adapter.onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener{ adapter, view, position ->
            onFavoriteListItemLongClickListener?.onItemLongClick(favorite)
            // Returning true marks the long press as handled.
            true
        }

    }

    override fun getTitleView2(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun getReplyView(): TextView {
        return findViewById(R.id.tvReply)
    }

    override fun getTextView(): TextView {
        return findViewById(R.id.tvComment)
    }

    /**
     * This view has no separate content view. The images are shown through getRecyclerView
     * instead.
     */
    override fun getContentView(): View? {
        return null
    }

    override fun getRecyclerView(): RecyclerView = findViewById(R.id.rvImageContent)

    override fun initViews(view: View?) {

    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_reference_anno_image
    }

    override fun setupListeners() {

    }


}
