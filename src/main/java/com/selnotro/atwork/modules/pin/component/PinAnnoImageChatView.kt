/*
 * Shows a pinned announcement image message as image items in a RecyclerView, filled by
 * AnnoImageChatPresenter, plus an optional comment. The view passes itself to the presenter as a
 * ContentListHolder, exposing the recycler view, the comment text and its wrapper. Tapping an
 * image loads every image of the message into ImageSwitchInChatActivity's static list and opens
 * that activity at the tapped one. Only the single-argument constructor builds the views and
 * listeners; setData binds the content.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoImageChatPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ContentListHolder
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.oct.R
import com.w6s.AppContextHolder

class PinAnnoImageChatView : RelativeLayout, ContentListHolder {

  private lateinit var rvImageContent: RecyclerView

  private var message: AnnoImageChatMessage? = null

  private lateinit var commentWrapper: LinearLayout
  private lateinit var commentView: TextView

  private lateinit var refreshPresenter: AnnoImageChatPresenter

  private var viewContext: Context

  constructor(context: Context) : super(context) {
    viewContext = context
    initViews()
    initListeners()
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    viewContext = context
  }

  private fun initViews() {
    val inflater: LayoutInflater? = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val contentView = inflater?.inflate(R.layout.view_pin_anno_image_chat, this)
    // The !! asserts the lookup succeeded, so a layout missing this id throws here instead of
    // failing later.
    rvImageContent = contentView?.findViewById(R.id.rv_image_content)!!
    commentWrapper = contentView?.findViewById(R.id.ll_some_status_info_wrapper_parent_in_anno_image_comment_view)!!
    commentView = commentWrapper.findViewById(R.id.tv_comment_in_anno_image_comment_view)

    // Created after the views are assigned, since the presenter receives this holder, whose
    // getters return them.
    refreshPresenter = AnnoImageChatPresenter(context, this)
  }

  private fun initListeners() {
    // The position i indexes the message's contentInfos; a tap before setData does nothing.
    refreshPresenter.getAdapter().setOnItemClickListener { adapter, view, i ->
      message ?: return@setOnItemClickListener

      // The list is shared static state, so clearing before refilling drops images left from a
      // previously opened message.
      ImageSwitchInChatActivity.imageMessageList.clear()
      val imageMessages = ImageSwitchInChatActivity.imageMessageList
      imageMessages.addAll(message!!.imageContentInfoMessages)

      val contentInfo = message!!.contentInfos[i]

      // Converts the tapped content info to an image message and finds it by equality. If no
      // element is equal, indexOf gives -1 and that is passed as the start index; if the third
      // item matches element 2, showIndex is 2.
      val showIndex = imageMessages.indexOf(contentInfo.transformImageChatMessage(message!!))

      // 加载
      val bigImgIntent = Intent()
      bigImgIntent.putExtra("image_count", showIndex)
      bigImgIntent.putExtra("DATA_HIDE_INDEX_POS_UI", true)
      // The target class is resolved against the application context, but the activity is started
      // from viewContext.
      bigImgIntent.setClass(AppContextHolder.getAppContext(), ImageSwitchInChatActivity::class.java)

      viewContext.startActivity(bigImgIntent)

    }
  }

  override fun getTextView(): TextView? {
    return commentView
  }

  override fun getContentView(): View {
    return commentWrapper
  }

  fun setData(message: AnnoImageChatMessage) {
    this.message = message
    refreshPresenter.refreshUI(message)

    // An empty comment hides the whole wrapper; the text is still assigned below either way.
    if (StringUtils.isEmpty(message.comment)) {
      commentWrapper.visibility = View.GONE
    } else {
      commentWrapper.visibility = View.VISIBLE
    }

    commentView.text = message.comment
  }

  override fun getRecyclerView(): RecyclerView? {
    return rvImageContent
  }
}
