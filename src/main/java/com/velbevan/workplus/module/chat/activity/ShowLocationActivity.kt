/*
 * Shows a shared chat location on its own screen as three lines of text: the place name, which is
 * also the title, its address, and its latitude and longitude. start packs the session id, message
 * and location into an Intent and opens the screen; onCreate builds the view from the location
 * extra.
 */
package com.velbevan.workplus.module.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.support.BaseActivity

/**
 * A shared location on a screen of its own: the place's name, its address and its coordinates. (The map
 * SDK's view is not rebuilt here.)
 */
class ShowLocationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing location, or an extra of another type, falls back to an empty LocationBody, so
        // the screen still opens rather than crashing.
        val body = intent.getSerializableExtra(EXTRA_LOCATION) as? ShareChatMessage.LocationBody ?: ShareChatMessage.LocationBody()
        title = body.mName
        val column = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Converts 16 density-independent pixels to screen pixels: at density 2.0 that is 32.
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            addView(TextView(this@ShowLocationActivity).apply { textSize = 18f; text = body.mName })
            addView(TextView(this@ShowLocationActivity).apply { text = body.mAddress })
            addView(TextView(this@ShowLocationActivity).apply { text = "${body.mLatitude}, ${body.mLongitude}" })
        }
        setContentView(column)
    }

    companion object {
        const val EXTRA_SESSION_ID = "EXTRA_SESSION_ID"
        const val EXTRA_MESSAGE = "EXTRA_MESSAGE"
        const val EXTRA_LOCATION = "EXTRA_LOCATION"

        /** Opens the location of a share message of the session (sessionId may be empty). */
        @JvmStatic
        fun start(context: Context, sessionId: String?, message: ChatPostMessage?, location: ShareChatMessage.LocationBody) {
            val intent = Intent(context, ShowLocationActivity::class.java)
                .putExtra(EXTRA_SESSION_ID, sessionId)
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_LOCATION, location)
            context.startActivity(intent)
        }

        /**
         * Java-facing alias that takes a ShareChatMessage and passes it on as the ChatPostMessage
         * that start expects.
         */
        @JvmStatic
        fun show(context: Context, sessionId: String?, message: ShareChatMessage?, location: ShareChatMessage.LocationBody) =
            start(context, sessionId, message, location)
    }
}
