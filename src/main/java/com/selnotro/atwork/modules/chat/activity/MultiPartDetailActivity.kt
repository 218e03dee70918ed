/*
 * Builds its view in code from the message in the EXTRA_MESSAGE extra: two text views in a padded
 * column. A multipart message also gets a list, which is filled when MultipartMessageHelper hands
 * back its messages. Every intent factory ends in buildIntent, which puts the message, a from
 * string and the session on the intent; onCreate reads only the message.
 */
package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.audio.voice.recorder.MultipartMessageHelper
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.modules.chat.adapter.MultipartMessageDetailAdapter
import com.selnotro.atwork.support.BaseActivity

/**
 * A message opened in a window of its own: a merged chat history (multipart message) shows its title and
 * digest, then its messages once loaded (MultipartMessageHelper.loadMessages), each in its detail view;
 * any other message its text. The pin list opens a pinned message here ("open in new window").
 */
class MultiPartDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or one of another type, gives null, and then the title, the content and
        // the window title stay empty.
        val message = intent.getSerializableExtra(EXTRA_MESSAGE) as? ChatPostMessage
        val titleView = TextView(this).apply { textSize = 18f }
        val contentView = TextView(this)
        if (message is MultipartChatMessage) {
            titleView.text = message.mTitle
            contentView.text = message.mContent
        } else if (message != null) {
            titleView.text = message.sessionShowTitle
            contentView.text = message.searchAbleString
        }
        // The window title copies whichever title the branches above set.
        title = titleView.text
        val column = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // 16dp in pixels, 32 px at density 2.0.
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            addView(titleView)
            addView(contentView)
        }
        if (message is MultipartChatMessage) {
            val list = RecyclerView(this).apply { layoutManager = LinearLayoutManager(context) }
            // Zero height with weight 1, so the list takes the height of the column left under the
            // title and digest.
            column.addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            // Only onLoaded acts. Start, progress and errors are ignored, so a failed load leaves
            // the list empty under the title and digest.
            MultipartMessageHelper.loadMessages(this, message, object : MultipartMessageHelper.MultipartLoadCallback {
                override fun onStart() {}

                override fun onProgress() {}

                override fun onLoaded(messages: List<ChatPostMessage>) {
                    list.adapter = MultipartMessageDetailAdapter(messages)
                }

                override fun onError() {}
            })
        }
        setContentView(column)
    }

    /**
     * A pin whose postMessage is not a ChatPostMessage yields a null message, and so an empty
     * window.
     */
    object IntentFactory {
        /** Opens the pinned message of a pin of the session. */
        @JvmStatic
        fun createIntent(context: Context, data: PinMessageData, session: Session?): Intent =
            buildIntent(context, data.postMessage as? ChatPostMessage, "", session)
    }

    companion object {
        const val EXTRA_MESSAGE = "EXTRA_MESSAGE"
        const val EXTRA_SESSION = "EXTRA_SESSION"
        const val EXTRA_FROM = "EXTRA_FROM"

        /**
         * A null message or session puts a null extra. from is stored as given; the other
         * factories pass "".
         */
        @JvmStatic
        fun buildIntent(context: Context, message: ChatPostMessage?, from: String?, session: Session?): Intent =
            Intent(context, MultiPartDetailActivity::class.java)
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_FROM, from)
                .putExtra(EXTRA_SESSION, session)

        @JvmStatic
        fun getIntent(context: Context, message: MultipartChatMessage, from: String?, session: Session?): Intent =
            buildIntent(context, message, from, session)

        /**
         * The short form, with from as "" and no session.
         */
        @JvmStatic
        fun getIntent(context: Context, message: MultipartChatMessage): Intent = buildIntent(context, message, "", null)
    }
}
