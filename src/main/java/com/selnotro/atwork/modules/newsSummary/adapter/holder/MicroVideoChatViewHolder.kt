/*
 * Binds one news-summary row for a short-video chat message: the date, the sender's title and
 * avatar, and a thumbnail taken from embedded bytes, the file cache, a download or a placeholder.
 * Tapping the content checks for a VoIP meeting in progress and looks up the sending app. It then
 * hands BiometricLockManager a route that fills ImageSwitchInChatActivity's static
 * imageMessageList and opens that viewer. The route also clears stale unread state and records a
 * click. bindData sets the context and current message that the thumbnail helpers and the click
 * route read, so it must run before them.
 */
package com.selnotro.atwork.modules.newsSummary.adapter.holder

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.app.display.AppDisplayHelper
import com.selnotro.atwork.app.display.DisplayParams
import com.selnotro.atwork.app.manager.AppManager
import com.selnotro.atwork.biometric.route.BiometricLockManager
import com.selnotro.atwork.biometric.route.TaggedIntentRoute
import com.selnotro.atwork.clickstatistics.ClickStatisticsCache
import com.selnotro.atwork.feature.voip.meeting.VoipMeetingManager
import com.selnotro.atwork.feature.newssummary.data.ChatRvData
import com.selnotro.atwork.feature.newssummary.data.DataCallback
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.clickStatistics.Type
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.route.model.ActivityInfo2
import com.selnotro.atwork.unreadcleanup.UnreadCleaner
import com.selnotro.atwork.utils.DateTimeFormatUtil
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.ChatImageHelper
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.w6s.AppContextHolder

/**
 *  小视频显示
 */
class MicroVideoChatViewHolder(itemView: View) : SummaryViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.tvTitleName)
    private val avatarView: ImageView = itemView.findViewById(R.id.chat_item_avatar)
    private val timeView: TextView = itemView.findViewById(R.id.tvTitleNTime)
    private val contentView: View = itemView.findViewById(R.id.micro_video_content)
    private val thumbnailView: ImageView = itemView.findViewById(R.id.chat_thumbnail)

    /**
     * Set in bindData only when the row's message is a MicroVideoChatMessage; the helpers and the
     * click route dereference it with !!.
     */
    private var microVideoMessage: MicroVideoChatMessage? = null
    private lateinit var context: Context

    /**
     * Working list for collectImageMessages; the click route clears it and adds only the current
     * video message.
     */
    private val messages = ArrayList<ChatPostMessage>()
    //缩略图
    private var thumbnailBitmap: Bitmap? = null

    override fun bindData(rvData: ChatRvData, context: Context, dataCallBack: DataCallback<ChatRvData>) {
        this.context = context

        // Only the date part of the delivery time is shown; chatPostMessage must be non-null or
        // the !! throws.
        timeView.text = DateTimeFormatUtil.formatDateOnly(AppContextHolder.getAppContext(), rvData.chatPostMessage!!.deliveryTime)

        // Title and icon are resolved from the sender's app id and org, with mDisplayName as the
        // fallback title.
        AppDisplayHelper.display(DisplayParams(
                titleView = titleView,
                iconView = avatarView,
                appId = rvData.chatPostMessage!!.from,
                orgCode = rvData.chatPostMessage!!.mOrgId,
                defaultTitle = rvData.chatPostMessage!!.mDisplayName))

        if (rvData.chatPostMessage is MicroVideoChatMessage) {
            this.microVideoMessage = rvData.chatPostMessage as MicroVideoChatMessage
            bindThumbnail()
        }

        // Set again on every bind, so a recycled holder acts on its latest row.
        contentView.setOnClickListener {
            // While a VoIP meeting is being handled, a toast is shown and no viewer opens.
            if (VoipMeetingManager.isHandlingMeeting()) {
                ToastUtil.showToastFormatted(R.string.alert_is_handling_voip_meeting_click_voip)
                return@setOnClickListener
            }

            // The app is fetched through a callback; on failure the code and text go to
            // ErrorHandleUtil and nothing opens.
            AppManager.getInstance().queryApp(context, rvData.appId, rvData.chatPostMessage?.mOrgId, object : AppManager.AppFetchCallback {
                override fun onSuccess(app: App) {
                    // The route carries a single FORCE biometric protection tag, and
                    // BiometricLockManager decides when execute runs.
                    val tags: MutableList<String?> = ListUtil.makeSingleList(BiometricAuthenticationProtectItemType.FORCE.transferToActivityTag())
                    val info = ActivityInfo2(null, "unknown", tags)
                    val showRoute = object : TaggedIntentRoute(info, null, app) {
                        override fun execute(context: Context) {
                            messages.clear()
                            messages.add(microVideoMessage!!)
                            collectImageMessages()

                            //获取图片的位置
                            val imageIndex = ImageSwitchInChatActivity.imageMessageList.indexOf(microVideoMessage)
                            // With only this message collected, the list is [video] and the index
                            // passed as image_count is 0, the entry the viewer is told to show.
                            val imageIntent = Intent()
                            imageIntent.putExtra("image_count", imageIndex)
                            imageIntent.setClass(AppContextHolder.getAppContext(), ImageSwitchInChatActivity::class.java)
                            context.startActivity(imageIntent)

                            // Unread cleanup uses the app id and this message's delivery time,
                            // after the viewer has been started.
                            UnreadCleaner.clearStaleUnread(app.id, microVideoMessage!!.deliveryTime)

                            ClickStatisticsCache.recordClick(app.id, Type.NEWS_SUMMARY)
                        }
                    }
                    BiometricLockManager.onShow(context, showRoute)
                }

                override fun onFail(code: Int, result: String?) {
                    ErrorHandleUtil.handleError(code, result)
                }
            })
        }

        // Avatar taps skip the viewer and give the row back to the supplied callback.
        avatarView.setOnClickListener(CallbackClickListener(dataCallBack, rvData))
    }

    /**
     * Decodes the thumbnail bytes carried in the message first. If they are absent or fail to
     * decode, it decodes the cached bytes for the deliveryId, and returns null when the cache
     * gives an empty array.
     */
    private fun loadThumbnail(): Bitmap? {
        if (null != microVideoMessage!!.thumbnails) {
            val bitmap = BitmapFactory.decodeByteArray(microVideoMessage!!.thumbnails, 0, microVideoMessage!!.thumbnails.size)
            if (bitmap != null) {
                return bitmap
            }
        }

        val loadThumbnail = FileCacheUtil.getThumbnailBytes(context, microVideoMessage!!.deliveryId)
        return if (loadThumbnail.isNotEmpty()) {
            BitmapFactory.decodeByteArray(loadThumbnail, 0, loadThumbnail.size)
        } else null
    }

    private fun bindThumbnail() {
        // The tag ties the view to this message, and step 3 applies the local bitmap only while
        // the tag still matches.
        thumbnailView.tag = microVideoMessage!!.deliveryId

        // 1. bind local thumbnail
        thumbnailBitmap = loadThumbnail()
        // 2. download to show thumbnail
        if (null == thumbnailBitmap) {
            // With a media id, the image loader fills the view itself and thumbnailBitmap stays
            // null, so step 3 does nothing; without one, a gray placeholder is used.
            if (!TextUtils.isEmpty(microVideoMessage!!.thumbnailMediaId)) {
                ImageDisplayHelper.displayImage(microVideoMessage!!.thumbnailMediaId, thumbnailView, ImageDisplayHelper.getDefaultOptions())
            } else {
                thumbnailBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.loading_gray_holding)
            }
        }

        // 3. show local thumbnail immediately
        if (thumbnailView.tag != null && thumbnailView.tag == microVideoMessage!!.deliveryId) {
            if (null != thumbnailBitmap) {
                // The view is sized from the bitmap before the bitmap is set.
                ChatImageHelper.setViewSizeFromBitmap(thumbnailBitmap, thumbnailView)
                thumbnailView.setImageBitmap(thumbnailBitmap)
            }
        }
    }

    private fun collectImageMessages() {
        // The list is static and shared with the viewer, so it is emptied to drop entries left
        // from earlier taps.
        ImageSwitchInChatActivity.imageMessageList.clear()
        for (message in messages) {
            // Burned and withdrawn messages are skipped, and only image, short-video and
            // file-transfer messages qualify.
            if (!message.isBurn() && !message.isUndo() && (message is ImageChatMessage
                            || message is MicroVideoChatMessage
                            || message is FileTransferChatMessage)) {

                //过滤掉非gif || 非静态图之外的文件
                if (message is FileTransferChatMessage) {
                    // A file counts only if it is a GIF or a static image.
                    if (message.isGifType || message.isStaticImgType) {
                        ImageSwitchInChatActivity.imageMessageList.add(message)
                    }
                } else {
                    ImageSwitchInChatActivity.imageMessageList.add(message)
                }
            }
        }
    }

}
