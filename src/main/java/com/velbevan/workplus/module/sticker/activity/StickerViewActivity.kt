/*
 * Shows the sticker of one chat message, scaled to fit a screen that holds only an ImageView. One
 * of the three intent factories stores the message as a serializable extra under
 * EXTRA_STICKER_MESSAGE. onCreate reads it back and chooses a local file or a server URL by the
 * message's body type, then Glide loads that into the view.
 */
package com.velbevan.workplus.module.sticker.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig
import com.selnotro.atwork.support.BaseActivity

/**
 * A sticker of a chat message shown large, on a screen of its own.
 */
class StickerViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageView = ImageView(this).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        // The view is set before the extra is read, so a missing or wrongly typed extra leaves an
        // empty screen and the activity stays open.
        setContentView(imageView)
        val message = intent.getSerializableExtra(EXTRA_STICKER_MESSAGE) as? StickerChatMessage ?: return
        val url = if (BodyType.Sticker == message.mBodyType) {
            // A Sticker body is read from local storage by theme and by file name without its
            // extension: "smile.png" gives "smile", and a name with no dot is used whole.
            AppStorageConfig.getInstance().getStickerPath(message.themeName, message.stickerName.substringBefore("."))
        } else {
            // Any other body type builds its address from the sticker image URL that
            // UrlConstantManager holds.
            message.getChatStickerUrl(this, UrlConstantManager.getInstance().getStickerImageUrl())
        }
        Glide.with(this).load(url).into(imageView)
    }

    companion object {
        const val EXTRA_STICKER_MESSAGE = "EXTRA_STICKER_MESSAGE"

        @JvmStatic
        fun getIntent(context: Context, message: StickerChatMessage): Intent =
            Intent(context, StickerViewActivity::class.java).putExtra(EXTRA_STICKER_MESSAGE, message)

        /**
         * createIntent and newIntent both return exactly what getIntent builds.
         */
        @JvmStatic
        fun createIntent(context: Context, message: StickerChatMessage): Intent = getIntent(context, message)

        @JvmStatic
        fun newIntent(context: Context, message: StickerChatMessage): Intent = getIntent(context, message)
    }
}
