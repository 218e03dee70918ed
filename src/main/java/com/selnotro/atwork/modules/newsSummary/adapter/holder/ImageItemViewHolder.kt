/*
 * Binds one image summary row: sender title and avatar, delivery date, and a cover image sized
 * from the screen width. bindData remembers the ImageChatMessage, loads its bitmap through
 * BitmapCache and wires the cover tap. A cover tap looks up the sending app and passes through
 * BiometricLockManager. It then fills the image switcher's shared list from messages via
 * collectImages and opens ImageSwitchInChatActivity at the message's index, clearing stale unread
 * state and recording a click.
 */
package com.selnotro.atwork.modules.newsSummary.adapter.holder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.app.display.AppDisplayHelper
import com.selnotro.atwork.app.display.DisplayParams
import com.selnotro.atwork.app.manager.AppManager
import com.selnotro.atwork.biometric.route.BiometricLockManager
import com.selnotro.atwork.biometric.route.TaggedIntentRoute
import com.selnotro.atwork.clickstatistics.ClickStatisticsCache
import com.selnotro.atwork.route.model.ActivityInfo2
import com.selnotro.atwork.feature.summary.data.ChatRvData
import com.selnotro.atwork.feature.summary.data.DataCallback
import com.selnotro.atwork.unreadcleanup.UnreadCleaner
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.clickStatistics.Type
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtil
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.DateTimeFormatUtil
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.img.round.RoundedImageView
import com.velbevan.cache.BitmapCache
import com.w6s.AppContextHolder

class ImageItemViewHolder(itemView: View) : SummaryViewHolder(itemView) {
    private val coverView: RoundedImageView
    private val titleView: TextView
    private val avatarView: ImageView
    private val timeView: TextView
    private var articleItems: ArrayList<ArticleItem> = ArrayList()
    /**
     * Scratch list for collectImages, rebuilt to hold just the current image on each cover tap.
     */
    private val messages = ArrayList<ChatPostMessage>()

    /**
     * Set only when the bound message is an ImageChatMessage; the cover tap reads it at tap time,
     * so it reflects the latest bind.
     */
    private var imageMessage: ImageChatMessage? = null

    init {
        coverView = itemView.findViewById(R.id.multi_image_article_cover)
        titleView = itemView.findViewById(R.id.tvTitleName)
        avatarView = itemView.findViewById(R.id.chat_item_avatar)
        timeView = itemView.findViewById(R.id.tvTitleNTime)

    }

    // Fills the image switcher's shared list with the previewable media of messages
    private fun collectImages() {
        // Cleared first so the switcher never shows entries left over from an earlier tap.
        ImageSwitchInChatActivity.imageMessageList.clear()

        for(message in messages) {

            if((message.isBurn() || message.isUndo())) {
                continue
            }

            if(message !is ImageChatMessage && message !is MicroVideoChatMessage && message !is FileTransferChatMessage) {
                continue
            }

            if (message is FileTransferChatMessage) {

                // Files count only when they are GIF or static images; other files are dropped.
                if(!(message.isGifType || message.isStaticImgType)) {
                    continue
                }
                ImageSwitchInChatActivity.imageMessageList.add(message)

            } else {
                ImageSwitchInChatActivity.imageMessageList.add(message)
            }
        }
    }

    override fun bindData(rvData: ChatRvData, context: Context, dataCallBack: DataCallback<ChatRvData>) {
        // The cover is the screen width less 40dp, at a 9:5 aspect; for example, a 1080px screen
        // at density 3 gives width 1080 - 120 = 960 and height 960 * 5 / 9 = 533 after integer
        // division.
        val padding: Int = DensityUtil.dpToPx(40f)
        val width: Int = ScreenUtil.getScreenWidth(context) - padding

        coverView.getLayoutParams().width = width
        coverView.getLayoutParams().height = width * 5 / 9

        coverView.setOnClickListener {
            // The app is looked up by the row's appId and the message's org; a failed lookup is
            // reported through ErrorHandleUtil and opens nothing.
            AppManager.getInstance().queryApp(context, rvData.appId, rvData.message?.mOrgId, object : AppManager.AppFetchCallback {
                override fun onFailure(errorCode: Int, errorMsg: String?) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                }

                override fun onAppLoaded(sourceApp: App) {
                    // The viewer opens only from the route's execute, reached through
                    // BiometricLockManager.onShow; the route carries the FORCE protect tag and the
                    // loaded app.
                    BiometricLockManager.onShow(
                            context,
                            object : TaggedIntentRoute(ActivityInfo2(null, "unknown", ListUtil.makeSingleList(BiometricAuthenticationProtectItemType.FORCE.transferToActivityTag())), null, sourceApp) {
                                override fun execute(context: Context) {
                                    messages.clear()
                                    messages.add(imageMessage!!)
                                    collectImages()
                                    // With messages holding one entry, imageCount is 0, or -1 if
                                    // that message is burned or undone and so was skipped.
                                    val imageCount = ImageSwitchInChatActivity.imageMessageList.indexOf(imageMessage!!)
                                    val intent = Intent().apply {
                                        putExtra("image_count", imageCount)
                                        // The intent names its target class via the application
                                        // context but is started from the context handed to
                                        // execute.
                                        setClass(AppContextHolder.APP_CONTEXT, ImageSwitchInChatActivity::class.java)
                                    }
                                    context.startActivity(intent)
                                    // After the viewer starts, unread state for the app is cleared
                                    // up to this image's delivery time, and the tap is counted as
                                    // a news summary click.
                                    UnreadCleaner.clearStaleUnread(sourceApp.id, imageMessage!!.deliveryTime)
                                    ClickStatisticsCache.recordClick(sourceApp.id, Type.NEWS_SUMMARY)
                              }
                            }
                    )
                }
            })
        }


            val message = rvData.message
            // This !! throws if the row has no message, before the title, avatar or cover are
            // filled.
            timeView.text = DateTimeFormatUtil.formatDateOnly(AppContextHolder.APP_CONTEXT, message!!.deliveryTime)


        AppDisplayHelper.displayAppInfo(DisplayParams(titleView, avatarView, appId = message!!.from, orgCode = message!!.mOrgId, defaultTitle = message!!.mDisplayName))



        val msg = rvData.message

        if (msg is ImageChatMessage) {

            imageMessage = msg
            // Path and watermark data both come from the message and are passed together to the
            // bitmap cache.
            val path = FileCacheUtil.getImagePath(msg)

            val waterMarkInfo = FileCacheUtil.getImageData(msg)

            val bitmapCache = BitmapCache.getInstance()
            // Bitmaps are cached by deliveryId. When the cache returns null, the cover is cleared.
            val bitmap = bitmapCache.getBitmap(context, msg.deliveryId, path, false, waterMarkInfo)

            if (null != bitmap) {
                coverView.setImageBitmap(bitmap)
            } else {
                coverView.setImageDrawable(null)
            }
        }

        // Avatar taps hand the full row data back to the caller.
        avatarView.setOnClickListener { `view` -> dataCallBack.onData(rvData)
        }


    }


}
