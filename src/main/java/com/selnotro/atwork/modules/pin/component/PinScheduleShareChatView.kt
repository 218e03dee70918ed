/*
 * Shows a schedule shared in a chat as a pinned card, with its summary, time span, optional
 * location and owner name; tapping the card opens the schedule. Only the single-argument
 * constructor inflates the layout and sets the listener. The AttributeSet constructor stores the
 * context without inflating, so setData, which dereferences the label fields with !!, expects a
 * view built by the single-argument constructor.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.audio.voice.recorder.ChatMessageActions
import com.selnotro.atwork.calendar.schedule.ScheduleTimeUtil
import com.selnotro.atwork.oct.R

class PinScheduleShareChatView: RelativeLayout {
    private var llScheduleContent: LinearLayout? = null
    private var tvSummary: TextView? = null
    private var tvTime: TextView? = null
    private var tvPlayer: TextView? = null
    private var tvLocation: TextView? = null

    private var shareChatMessage: ShareChatMessage?= null

    private var mContext: Context? = null

    constructor(context: Context): super(context) {
        this.mContext = context
        initViews()
        setListeners()
    }

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet) {
        this.mContext = context
    }

    private fun initViews() {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_pin_schedule_share_chat, this)
        llScheduleContent = view.findViewById(R.id.share_content_schedule)
        tvSummary = view.findViewById(R.id.tvSummary)
        tvTime = view.findViewById(R.id.tvTime)
        tvLocation = view.findViewById(R.id.tvLocation)
        tvPlayer = view.findViewById(R.id.tvPlayer)
    }

    private fun setListeners() {
        llScheduleContent?.setOnClickListener {
            // Passes whatever message is current at tap time, which is null until setData has run.
            ChatMessageActions.openSchedule(context, shareChatMessage)
        }
    }

    fun setData(message: ShareChatMessage) {
        this.shareChatMessage = message
        val scheduleItem = message.mScheduleItem

        // When the message has no schedule item, no label is touched and earlier text stays.
        scheduleItem?.also {
            tvSummary!!.text = "日程：${it.summary}"
            // The span text is built from the begin date and time, the number of days spanned, the
            // end time and the full-time flag.
            tvTime!!.text = "时间：${ScheduleTimeUtil.buildTimeSpanText(context, it.beginDate, it.beginTime, it.spanDays, it.endTime, it.fullTime)}"
            // A null or empty location hides the row with GONE, so it takes no space in the card.
            if(!TextUtils.isEmpty(scheduleItem.location)){
                tvLocation!!.visibility = View.VISIBLE
                tvLocation!!.text = "地点：${it.location}"
            } else {
                tvLocation!!.visibility = View.GONE
            }

            // The owner label changes only when an owner with a non-empty name exists; otherwise
            // it keeps its previous text, which matters if the view is reused for another message.
            if (scheduleItem.owner != null && !TextUtils.isEmpty(it.owner.name)){
                tvPlayer!!.text = scheduleItem.owner.name
            }
        }
    }
}
