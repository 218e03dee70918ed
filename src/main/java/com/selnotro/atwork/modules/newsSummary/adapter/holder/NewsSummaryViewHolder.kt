/*
 * Fills one news summary row from a ChatRvData item. The views are looked up once when the holder
 * is built and rewritten on every bindData call, so each call must set every view. The row shows
 * the message text (text messages only), its delivery date, and an app title and icon looked up by
 * sender and organisation. Avatar taps are passed back to the caller's DataCallback.
 */
package com.selnotro.atwork.modules.newsSummary.adapter.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.app.display.AppDisplayHelper
import com.selnotro.atwork.app.display.DisplayParams
import com.selnotro.atwork.component.summary.data.ChatRvData
import com.selnotro.atwork.component.summary.data.DataCallback
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.DateTimeFormatUtil
import com.selnotro.atwork.utils.ViewUtils
import com.w6s.AppContextHolder

class NewsSummaryViewHolder(itemView: View) : SummaryViewHolder(itemView) {
    private val titleName: TextView = itemView.findViewById(R.id.tvTitleName)
    private val avatar: ImageView = itemView.findViewById(R.id.chat_item_avatar)
    private val secondTitleName: TextView = itemView.findViewById(R.id.tvSecondTitleName)
    private val content: TextView = itemView.findViewById(R.id.tvContent)
    private val titleAndTime: TextView = itemView.findViewById(R.id.tvTitleNTime)

    init {
        ViewUtils.applyScale(avatar, 1.1f)
    }

    override fun bindData(itemData: ChatRvData, context: Context, dataCallBack: DataCallback<ChatRvData>) {
        // Only text messages show their content
        if (itemData.message is TextChatMessage) {
            val message = itemData.message as TextChatMessage
            content.text = message.text
        } else {
            // Clearing the text stops a holder that is bound again from keeping an earlier item's
            // text.
            content.text = ""
        }
        // itemData.message must be non-null here, because `!!` throws a NullPointerException
        // otherwise.
        titleAndTime.text = DateTimeFormatUtil.formatDateOnly(AppContextHolder.getCONTEXT(), itemData.message!!.deliveryTime)


        // mDisplayName is passed as the default title, next to the sender id and organisation id.
        AppDisplayHelper.displayAppInfo(
            DisplayParams(
                titleView = titleName,
                iconView = avatar,
                appId = itemData.message!!.from,
                orgCode = itemData.message!!.mOrgId,
                defaultTitle = itemData.message!!.mDisplayName
            )
        )

        // Each bind replaces the earlier listener, so a tap always reports the item bound last.
        avatar.setOnClickListener( object: View.OnClickListener{
            override fun onClick(v: View?) {
                dataCallBack.onData(itemData)
            }
        })
    }


}
