/*
 * Binds one recent-call record to a list row. convert picks the displayed name, shortens the
 * timestamp, chooses an icon from the video and caller flags, then colors and relabels the row by
 * call status. Both missed-call branches share setMissedCallColors, and convert overrides a hook
 * of ItemClickCallback, which also supplies mContext.
 */
package com.talnolin.cloundlink.common.adapter

import android.graphics.Color
import android.text.TextUtils
import com.velbevan.cordova.holder.adapter.base.ItemClickCallback
import com.velbevan.cordova.holder.adapter.base.ItemHolder
import com.talnolin.cloundlink.R
import com.talnolin.cloundlink.bean.contact.RecentCallsBean
import com.talnolin.cloundlink.module.contact.manger.SaveRecentCalls
import com.talnolin.cloundlink.utils.DateTimeUtils
import com.talnolin.cloundlink.utils.ThreadUtils

class RecentCallsAdapter : ItemClickCallback<RecentCallsBean, ItemHolder>{

    constructor(layoutResId: Int, list: List<RecentCallsBean>): super(layoutResId, list)

    private fun setMissedCallColors(holder: ItemHolder) {
        holder.setTextColor(R.id.tv_name, Color.parseColor("#F34B4B"))
        holder.setTextColor(R.id.tv_talk_time, Color.parseColor("#F34B4B"))
    }

    override fun convert(holder: ItemHolder, bean: RecentCallsBean) {
        // The name view falls back to this stripped number only when bean.name is null or empty,
        // since TextUtils.isEmpty treats both the same.
        val name = ThreadUtils.stripWildcardSuffix(bean.number)
        holder.setText(
            R.id.tv_name, if (!TextUtils.isEmpty(bean.name)) bean.name else name
        )
        holder.setText(R.id.tv_talk_time, bean.talkTime)
        var presentTime = bean.time
        val formatLocalTime: String =
            DateTimeUtils.formatLocalTime("MM/dd HH:mm", System.currentTimeMillis())
        // Drops the date from today's calls. Both strings must be longer than five characters, and
        // then their first five characters, the MM/dd part, are compared. Example: now "03/14
        // 09:30" and bean.time "03/14 08:12" give " 08:12", leading space included, while
        // bean.time "03/13 08:12" is shown whole.
        if (formatLocalTime.length > 5 && presentTime.length > 5) {
            val substring = formatLocalTime.substring(0, 5)
            val substring2 = presentTime.substring(0, 5)
            presentTime = if (substring == substring2) {
                presentTime.substring(5)
            } else {
                bean.time
            }
        } else {
            presentTime = bean.time
        }
        holder.setText(R.id.tv_time, presentTime)
        if (bean.isVideo) {
            holder.setImageResource(R.id.iv_status, if (bean.isCaller) R.drawable.ic_video_call_out else R.drawable.ic_video_call_in)
        } else {
            holder.setImageResource(R.id.iv_status, if (bean.isCaller) R.drawable.ic_audio_call_out else R.drawable.ic_audio_call_in)
        }
        // Only the three listed statuses set colors. On a missed call, the talk-time text set
        // above is replaced by a not-connected label when the user was the caller, or by a missed
        // label otherwise.
        val status = bean.status
        if (status == SaveRecentCalls.CallStatus.ANSWER.index) {
            holder.setTextColor(R.id.tv_name, Color.BLACK)
            holder.setTextColor(R.id.tv_talk_time, Color.parseColor("#666666"))
        } else if (status == SaveRecentCalls.CallStatus.MISSED_IS_CALLER.index) {
            setMissedCallColors(holder)
            holder.setText(
                R.id.tv_talk_time,
                mContext.getString(R.string.cloudLink_meeting_callNotConnected)
            )
        } else if (status == SaveRecentCalls.CallStatus.MISSED_IS_NOT_CALLER.index) {
            setMissedCallColors(holder)
            holder.setText(
                R.id.tv_talk_time,
                mContext.getString(R.string.cloudLink_meeting_callMissed)
            )
        }
    }
}
