/*
 * Base class for rows in the pinned-message list. The constructor inflates the subclass layout
 * into this RelativeLayout, finds the date and selection views, then calls bindMessageItem and
 * setupViews. Later, setMessage fills in the avatar, name and date, and passes the message on to
 * the optional presenter.
 */
package com.selnotro.atwork.modules.chat.component.pin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.BaseChatPresenter
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.AvatarHelper

abstract class BasePinItemView(ctx: Context) : RelativeLayout(ctx) {
    protected var chatViewRefreshUIPresenter: BaseChatPresenter<out ChatPostMessage>? = null

    var avatar: ImageView? = null

    var nameLabel: TextView? = null

    lateinit var message: ChatPostMessage

    var messageItem: View? = null
    var tvSentDate: TextView? = null

    var cbToggle: CheckBox? = null

    /**
     * This runs during base construction, so bindMessageItem and setupViews execute before any
     * subclass property initializers.
     */
    init {
        val lInflater: LayoutInflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Because this is passed as the root, the inflater attaches the layout and returns this
        // view, so messageItem is the row itself.
        messageItem = lInflater.inflate(getPinItemLayout(), this)
        tvSentDate = messageItem?.findViewById(R.id.favorite_date)
        cbToggle = messageItem?.findViewById(R.id.favorite_select_toggle)
        bindMessageItem(messageItem)
        setupViews()
    }

    abstract fun getPinItemLayout() : Int
    abstract fun setupViews()
    abstract fun bindMessageItem(context: View?)

    protected open fun dispatchMessage(message: ChatPostMessage) {
        // The presenter is stored with an out projection, which cannot accept a message. The
        // unchecked cast lets bindMessage be called, and a null presenter makes this a no-op.
        @Suppress("UNCHECKED_CAST")
        (chatViewRefreshUIPresenter as BaseChatPresenter<ChatPostMessage>?)?.bindMessage(message)
    }

    fun setChecked(b: Boolean) {
        cbToggle?.isChecked = b
    }

    fun setMessage(context: Context, message: ChatPostMessage) {
        this.message = message
        AvatarHelper.displayUserAvatar(avatar, message.from, message.mFromDomain, true, true)
        if (nameLabel != null) {
            nameLabel!!.text = message.mDisplayName
        }
        if (tvSentDate != null) {
            tvSentDate!!.text = "2020-01-01"
        }
        // Runs last so the presenter receives a row that is already filled in.
        dispatchMessage(message)
    }
}
