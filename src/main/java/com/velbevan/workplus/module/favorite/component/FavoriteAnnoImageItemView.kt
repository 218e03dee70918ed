/*
 * Renders a favorited image message with a comment, its images held in a RecyclerView that an
 * AnnoImageChatPresenter drives. The view acts as the presenter's ContentListHolder, supplying the
 * comment TextView and image list. The base bindFavorite passes each message to the presenter
 * stored in chatViewRefreshUIPresenter, and the message is then kept so adapter clicks can map a
 * position to an image.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoImageChatPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ContentListHolder
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.oct.R
import org.json.JSONObject

class FavoriteAnnoImageItemView : FavoriteBaseItemView, ContentListHolder {

    override fun getContentView(): View? =
        null

    override fun getTextView(): TextView =
        this.findViewById<TextView>(R.id.tvComment)

    override fun getRecyclerView(): RecyclerView =
        this.findViewById<RecyclerView>(R.id.rvImageContent)

    // null while the base constructor runs setupListeners()
    private var presenter: AnnoImageChatPresenter? = null

    private var annoMessage: AnnoImageChatMessage? = null

    /**
     * The presenter must exist before setupListeners runs again here, because the earlier call
     * from the base constructor found it null and attached nothing. Assigning
     * chatViewRefreshUIPresenter afterwards lets the base bindFavorite reach it.
     */
    constructor(context: Context) : super(context) {
        presenter = AnnoImageChatPresenter(context, this)
        setupListeners()
        chatViewRefreshUIPresenter = presenter
    }

    override fun initViews(view: View?) {

    }

    override fun setupListeners() {

        presenter?.adapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {

            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The position indexes the bound message's image list; with no message bound yet
                // the lookup yields null and the click is ignored.
                val contentMessages = annoMessage?.imageContentInfoMessages

                val message = contentMessages?.get(position) as ImageChatMessage?

                if (message != null) {
                    // The clicked image and the message's full image list both go to the viewer.
                    @Suppress("UNCHECKED_CAST")
                    ImageSwitchInChatActivity.showPictureListInConversation(context, message, contentMessages as List<ChatPostMessage>, null)
                }
            }
        }

        presenter?.adapter?.onItemLongClickListener = object : BaseQuickAdapter.OnItemLongClickListener {

            // Long-pressing an image reports the bound favorite to the list's long-click listener;
            // returning true consumes the press.
            override fun onItemLongClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int): Boolean {
                onFavoriteListItemLongClickListener?.onItemLongClick(favorite)
                return true
            }
        }
    }

    override fun bindFavorite(context: Context, favId: String, data: JSONObject, message: PostTypeMessage?) {
        // super runs first so the presenter receives the message before it is kept for click
        // handling.
        super.bindFavorite(context, favId, data, message)

        if (message is AnnoImageChatMessage) {
            annoMessage = message
        }
    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_anno_image
    }
}
