/*
 * Shows a list of chat post messages as one-line previews with a delivery date, for a workbench
 * summary card. updateList swaps in a new list and redraws, onCreateViewHolder inflates each row,
 * and onBindViewHolder fills its text according to the message type. Tapping any row goes through
 * ConversationDataManager.executeCardAction with the card held in workbenchItem, and that call's
 * callback opens NewsSummaryActivity.
 */
package com.selnotro.atwork.modules.newsSummary.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.modules.workbench.callback.ConversationDataManager
import com.selnotro.atwork.infrastructure.model.workbench.CountLabelCard
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.modules.newsSummary.activity.NewsSummaryActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.DateTimeFormatUtil
import com.w6s.AppContextHolder

class NewsSummaryAdapter2 (private val context: Context, private var list: ArrayList<ChatPostMessage>) :
    RecyclerView.Adapter<WorkBenchNewsSummaryItemViewHolder>() {
    /**
     * Card handed to executeCardAction on every row tap; it stays null until a caller sets it.
     */
    var workbenchItem: CountLabelCard? = null

    private fun launchNewsSummary() {
        // Every row opens the same summary screen; the tapped row's own message is not passed
        // along.
        ConversationDataManager.executeCardAction(workbenchItem) {

            val intent = NewsSummaryActivity.getIntent(context)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun size(): Int {
        return list.size
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later changes to that list show
     * up here; notifyDataSetChanged then rebinds every row.
     */
    fun updateList(list: ArrayList<ChatPostMessage>) {
        this.list = list
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(helper: WorkBenchNewsSummaryItemViewHolder, position: Int) {

        // The type checks below are independent ifs, so a message of none of these types leaves
        // contentView as it was.
        val item: Any = list.get(position)

        if (item is ArticleChatMessage) {
            // Only the first article's title is shown, so articles must hold at least one entry.
            helper.contentView.text = item.articles.get(0).title
        }
        if (item is TextChatMessage) {
            helper.contentView.text = item.text
        }
        if (item is ImageChatMessage) {
            helper.contentView.text = "["+
                    context.getString(R.string.message_type_image) + "]"
        }
        if (item is MicroVideoChatMessage) {
            helper.contentView.text ="["+  context.getString(R.string.label_micro_video_chat_pop) + "]"
        }
        if (item is VoiceChatMessage) {

            helper.contentView.text ="["+  context.getString(R.string.audio3) + "]"
        }
        if (item is FileTransferChatMessage) {

            // For files, the bracketed label is followed directly by the file name.
            helper.contentView.text = "["+ context.getString(R.string.file) + "]" + item.name
        }

        // Every item must be a PostTypeMessage or this cast throws; only the date part of
        // deliveryTime is shown.
        helper.timeView.text = DateTimeFormatUtil.formatDateOnly(AppContextHolder.APP_CONTEXT, (list.get(position) as PostTypeMessage).deliveryTime)

        helper.itemContainer.setOnClickListener {
            launchNewsSummary()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkBenchNewsSummaryItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.holder_new_summary_workbench, parent, false)

        return WorkBenchNewsSummaryItemViewHolder(view)
    }

}
