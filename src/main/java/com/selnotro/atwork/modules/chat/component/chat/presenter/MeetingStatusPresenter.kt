/*
 * Renders a meeting invitation chat bubble and keeps its status area in step with the meeting's
 * state. bindMessage fills in the title and the template content. It then draws the status the
 * meeting manager already reports, and asks the manager for a fresh status whose callback redraws
 * the bubble if the holder still shows the same message. While a meeting is in progress, a
 * self-reposting DurationTimer rewrites the duration label every second on the handler. The timer
 * is keyed by the message's deliveryId so that a reused holder stops its old clock, and it reads
 * the message field that each bind replaces.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.os.Handler
import android.view.View
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.density.ContextScopeHelper
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.component.TemplateContentSingleView
import com.selnotro.atwork.modules.chat.component.TemplateContentTwoColumnView
import com.selnotro.atwork.modules.chat.component.chat.viewholder.MessageStatusHolder
import com.selnotro.atwork.modules.meeting.manager.MeetingController
import com.selnotro.atwork.modules.meeting.manager.MeetingStatus
import com.selnotro.atwork.modules.meeting.manager.MeetingStatusManagers
import com.selnotro.atwork.modules.meeting.manager.MeetingType
import com.selnotro.atwork.utils.DateTimeFormatUtil
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager
import com.velbevan.workplus.skin.theme.view.SkinViewUtils
import com.selnotro.atwork.oct.R
import com.w6s.AppContextHolder

/**
 * The state renderers below share the holder's views, and each one sets the visibility of every
 * action-row view itself, so switching state on a reused holder does not leave actions from the
 * old state showing.
 */
class MeetingStatusPresenter(
        private val holder: MessageStatusHolder): BaseChatPresenter<MeetingTemplateMessage>(holder) {

    /**
     * Latest bound message, set at the start of bindMessage; the query callback and the timer read
     * it later, so both see the holder's current message rather than the one captured when they
     * were created.
     */
    private lateinit var message: MeetingTemplateMessage
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the presenter, and the timer updates views from that looper.
     */
    private val handler = Handler()
    /**
     * One runnable per presenter, so removeCallbacks with it cancels every pending tick this
     * presenter has queued.
     */
    private val runnable = DurationTimer()

    /**
     * Removes pending ticks only; timeClock keeps its value, so a later STARTING bind for the same
     * deliveryId can restart the clock.
     */
    private fun stopMeetingDurationTimeClock() {
        handler.removeCallbacks(runnable)
        LogUtil.log("time clock  in stopMeetingDurationTimeClock")
    }


    /**
     * 开启
     */
    private fun doStartMeetingDurationTimeClock() {
        // Each tick schedules the next one a second later, which gives the one-second refresh.
        handler.postDelayed(runnable, 1000)
    }

    /**
     * Maps the message's meeting type text to a manager case-insensitively, so "zoom" becomes
     * ZOOM, while a null or unrecognised type becomes UNKNOWN; the result may be null, and every
     * manager use in bindMessage is null-safe.
     */
    private fun getMeetingManager(chatPostMessage: MeetingTemplateMessage): MeetingController? {
        val meetingType = chatPostMessage.meetingType?.uppercase()
        val meetingTypeEnum = when(meetingType) {
            "ZOOM" -> MeetingType.ZOOM
            "KETIANYUN" -> MeetingType.KETIANYUN
            else -> MeetingType.UNKNOWN
        }

        return MeetingStatusManagers.getManager(meetingTypeEnum)
    }

    /**
     * Builds a full-width view for a content row that holds exactly one item.
     */
    private fun makeContentChildView(templateContent: TemplateMessage.TemplateContent, templateDataList: List<TemplateMessage.TemplateData>): TemplateContentSingleView {
        val templateContentView = TemplateContentSingleView(holder.leftContainer.context)
        templateContentView.setContent(templateContent, templateDataList)
        return templateContentView
    }

    /**
     * Static part of the bubble, independent of meeting status, so bindMessage draws it before any
     * state.
     */
    private fun setMessageView(chatPostMessage: MeetingTemplateMessage) {
        val title = chatPostMessage.title
        setTitle(title)
        val templateContents = chatPostMessage.templateContents
        val templateDataList = chatPostMessage.templateDataList
        addContentChildViews(templateContents, templateDataList)
    }

    /**
     * Builds a two-column view for a content row that holds any other number of items.
     */
    private fun makeContentChildView(contentChilds: List<TemplateMessage.TemplateContent>, templateDataList: List<TemplateMessage.TemplateData>): TemplateContentTwoColumnView {
        val templateContentTwoColumnView = TemplateContentTwoColumnView(holder.leftContainer.context)
        templateContentTwoColumnView.setContent(contentChilds, templateDataList)
        return templateContentTwoColumnView
    }

    /**
     * Cancelled state: shows only the detail action, plus the reserved time range when the meeting
     * was booked ahead; otherwise the footer is hidden.
     */
    private fun doCancel(chatPostMessage: MeetingTemplateMessage) {
        holder.secondaryLabel.text =
            ContextScopeHelper.getString(R.string.meeting_status_prefix)
        holder.captionView.text = ContextScopeHelper.getString(R.string.tip_voip_cancel_self)
        holder.captionView.setTextColor(SkinViewUtils.getSkinColor(R.color.skin_accent0, AppContextHolder.getContext()))

        holder.rightContainer.visibility = View.VISIBLE

        if(chatPostMessage.isReserveType) {
            //添加预约时间段
            holder.headingView.text =
                ContextScopeHelper.getString(R.string.meeting_reserve_prefix)
            holder.topLabel.text =
                DateTimeFormatUtil.formatEventTimeRange(
                    AppContextHolder.getContext(),
                    chatPostMessage.meetingReserveStartTime, chatPostMessage.meetingReserveEndTime)
            holder.footerContainer.visibility = View.VISIBLE

        } else {
            holder.footerContainer.visibility = View.GONE
        }

        showCheckDetailOnly(chatPostMessage)
    }

    /**
     * Ended state: the right-hand line shows a valid recorded duration first, then the reserved
     * time range, and otherwise a duration heading with an empty value.
     */
    private fun showEndState(message: MeetingTemplateMessage) {
        showCheckDetailOnly(message)
        holder.secondaryLabel.text = ContextScopeHelper.getString(R.string.meeting_status_prefix)
        holder.captionView.text = ContextScopeHelper.getString(R.string.meeting_end)
        holder.captionView.setTextColor(SkinViewUtils.getSkinColor(R.color.skin_accent0, AppContextHolder.getContext()))

        holder.rightContainer.visibility = View.VISIBLE
        if(message.isMeetingDurationValid) {
            holder.headingView.text = ContextScopeHelper.getString(R.string.meeting_duration_prefix)
            // meetingDuration is divided by 1000 before formatting, so it is held in milliseconds;
            // for example, 65000 is passed on as 65.
            holder.topLabel.text = VoipMeetingManager.formatDuration(message.meetingDuration / 1000)
            holder.footerContainer.visibility = View.VISIBLE

        } else if(message.isReserveType) {
            //添加预约时间段
            holder.headingView.text =
                ContextScopeHelper.getString(R.string.meeting_reserve_prefix)
            holder.topLabel.text =
                DateTimeFormatUtil.formatEventTimeRange(
                    AppContextHolder.getContext(),
                    message.meetingReserveStartTime, message.meetingReserveEndTime)
            holder.footerContainer.visibility = View.VISIBLE

        } else {
            // Keeps the footer visible with a blank duration rather than hiding it.
            holder.headingView.text = ContextScopeHelper.getString(R.string.meeting_duration_prefix)
            holder.topLabel.text = ""
            holder.footerContainer.visibility = View.VISIBLE
        }
    }

    /**
     * In-progress state: shows the duration so far and offers both entering the meeting and
     * viewing its details.
     */
    private fun showConnectedState(chatPostMessage: MeetingTemplateMessage) {
        holder.secondaryLabel.text =
            ContextScopeHelper.getString(R.string.meeting_status_prefix)
        holder.captionView.text = ContextScopeHelper.getString(R.string.meeting_starting)
        holder.captionView.setTextColor(SkinViewUtils.getSkinColor(R.color.skin_primary_text, AppContextHolder.getContext()))

        holder.rightContainer.visibility = View.VISIBLE
        holder.headingView.text = ContextScopeHelper.getString(R.string.meeting_duration_prefix)
        holder.topLabel.text = VoipMeetingManager.formatDuration(chatPostMessage.meetingDuration / 1000)
        holder.footerContainer.visibility = View.VISIBLE

        showEnterOrDetail(chatPostMessage)
    }

    /**
     * Shown while no status is known: hides the info block and every action and shows the progress
     * bar until the query callback redraws.
     */
    private fun loading() {
        holder.rightContainer.visibility = View.GONE
        holder.footerContainer.visibility = View.GONE
        holder.progressBar.visibility = View.VISIBLE
        holder.detailView.visibility = View.GONE
        holder.noteView.visibility = View.GONE
        holder.actionDividerView.visibility = View.GONE
    }

    /**
     * Not-started state: the reserved time range appears for booked meetings, and the enter action
     * appears only when the message allows entering a reserved meeting.
     */
    private fun doWaitToCall(chatPostMessage: MeetingTemplateMessage) {
        holder.secondaryLabel.text = ContextScopeHelper.getString(R.string.meeting_status_prefix)
        holder.captionView.text = ContextScopeHelper.getString(R.string.meeting_not_started)
        holder.captionView.setTextColor(SkinViewUtils.getSkinColor(R.color.skin_primary_text, AppContextHolder.getContext()))

        holder.rightContainer.visibility = View.VISIBLE

        if(chatPostMessage.isReserveType) {
            //添加预约时间段
            holder.headingView.text =
                ContextScopeHelper.getString(R.string.meeting_reserve_prefix)
            holder.topLabel.text =
                DateTimeFormatUtil.formatEventTimeRange(
                    AppContextHolder.getContext(),
                    chatPostMessage.meetingReserveStartTime, chatPostMessage.meetingReserveEndTime)
            holder.footerContainer.visibility = View.VISIBLE

        } else {
            holder.footerContainer.visibility = View.GONE
        }

        showOccupyEnterOrDetail(chatPostMessage)
    }

    /**
     * Action row with only the detail entry, used for ended and cancelled meetings.
     */
    private fun showCheckDetailOnly(chatPostMessage: MeetingTemplateMessage) {
        holder.progressBar.visibility = View.GONE
        holder.detailView.visibility = View.GONE
        holder.actionDividerView.visibility = View.GONE
        holder.noteView.visibility = View.VISIBLE
        holder.noteView.setTextColor(SkinViewUtils.getSkinColor(R.color.skin_primary_text, AppContextHolder.getContext()))
        holder.noteView.text = ContextScopeHelper.getString(R.string.check_detail)
    }

    private fun showEnterOrDetail(chatPostMessage: MeetingTemplateMessage) {
        holder.progressBar.visibility = View.GONE
        holder.detailView.visibility = View.VISIBLE
        holder.actionDividerView.visibility = View.VISIBLE

        holder.noteView.visibility = View.VISIBLE
        holder.detailView.setTextColor(SkinViewUtils.getSkinColor(R.color.skin_secondary, AppContextHolder.getContext()))
        holder.detailView.text = ContextScopeHelper.getString(R.string.meeting_enter)

        holder.noteView.setTextColor(SkinViewUtils.getSkinColor(R.color.skin_primary_text, AppContextHolder.getContext()))
        holder.noteView.text = ContextScopeHelper.getString(R.string.check_detail)
    }

    private fun showOccupyEnterOrDetail(chatPostMessage: MeetingTemplateMessage) {
        holder.progressBar.visibility = View.GONE
        // The enter action and its divider appear together, and only when isReserveMeetingCanEnter
        // is true.
        holder.detailView.visibility = if(chatPostMessage.isReserveMeetingCanEnter) View.VISIBLE else View.GONE
        holder.actionDividerView.visibility = if(chatPostMessage.isReserveMeetingCanEnter) View.VISIBLE else View.GONE

        holder.noteView.visibility = View.VISIBLE
        holder.detailView.setTextColor(SkinViewUtils.getSkinColor(R.color.skin_secondary, AppContextHolder.getContext()))
        holder.detailView.text = ContextScopeHelper.getString(R.string.meeting_enter)

        holder.noteView.setTextColor(SkinViewUtils.getSkinColor(R.color.skin_primary_text, AppContextHolder.getContext()))
        holder.noteView.text = ContextScopeHelper.getString(R.string.check_detail)
    }

    private fun addContentChildViews(templateContents: MutableList<MutableList<TemplateMessage.TemplateContent>>, templateDataList: MutableList<TemplateMessage.TemplateData>) {
        // The holder is reused across messages, so old content views are removed first; an empty
        // list leaves the container empty.
        holder.leftContainer.removeAllViews()

        if (ListUtils.isEmpty(templateContents)) {
            return
        }

        for (templateContent: MutableList<TemplateMessage.TemplateContent> in templateContents) {
            // Each inner list is one row: size 1 uses the single view, and any other size, zero
            // included, uses the two-column view.
            val baseTemplateContentView = if (templateContent.size == 1) {
                makeContentChildView(templateContent.get(0), templateDataList)

            } else {
                makeContentChildView(templateContent, templateDataList)
            }

            holder.leftContainer.addView(baseTemplateContentView)

        }

    }

    private fun setTitle(title: String) {
        holder.bottomLabel.text = title
    }

    /**
     * Tags the timer with this message's deliveryId, clears any queued tick so only one chain
     * runs, then queues the first tick.
     */
    private fun startMeetingDurationTimeClock(chatPostMessage: MeetingTemplateMessage) {
        runnable.timeClock = chatPostMessage.deliveryId
        stopMeetingDurationTimeClock()
        LogUtil.log("time clock  in startMeetingDurationTimeClock -> doStartMeetingDurationTimeClock")
        doStartMeetingDurationTimeClock()
    }

    /**
     * Order matters: the state known now is drawn first, then a fresh one is requested.
     */
    override fun bindMessage(templateMessage: MeetingTemplateMessage) {
        message = templateMessage
        val manager = getMeetingManager(templateMessage)

        LogUtil.log("time clock  in refreshItemView msgId -> ${templateMessage.deliveryId}  timeClock -> ${runnable.timeClock}  status ${manager?.getMeetingStatus(templateMessage)}")

        setMessageView(templateMessage)

        // END and CANCEL are final for this bind: the clock stops and the method returns before
        // the remote query, so no query is made.
        if (MeetingStatus.END == manager?.getMeetingStatus(templateMessage)) {
            showEndState(templateMessage)
            stopMeetingDurationTimeClock()
            return

        } else if (MeetingStatus.CANCEL == manager?.getMeetingStatus(templateMessage)) {
            doCancel(templateMessage)
            stopMeetingDurationTimeClock()
            return

        }
        if (MeetingStatus.STARTING == manager?.getMeetingStatus(templateMessage)) {
            showConnectedState(templateMessage)

            // The clock resumes here only when the timer is already tagged with this message,
            // which a previous query callback for the same deliveryId does; otherwise ticks queued
            // for another message are cancelled and the clock waits for the callback below.
            if (templateMessage.deliveryId != runnable.timeClock) {
                stopMeetingDurationTimeClock()

            } else {
                startMeetingDurationTimeClock(templateMessage)

            }
        }
        if (MeetingStatus.WAIT_TO_START == manager?.getMeetingStatus(templateMessage)) {
            doWaitToCall(templateMessage)
        }
        // No cached status, or no manager at all, shows the spinner; with no manager the query
        // below is skipped too, so the spinner stays.
        if (manager?.getMeetingStatus(templateMessage) == null) {
            loading()
        }

        // The callback may arrive after the holder has been rebound to another message.
        manager?.queryMeetingStatus(templateMessage) { msgId: String, status: MeetingStatus ->
            LogUtil.log("time clock  in queryMeetingStatusAndUpdateMsgRemote back result and  callback msgId -> ${msgId}  fun msgId -> ${templateMessage.deliveryId}  new msgId -> ${message.deliveryId} status -> ${status}   ")
            // Compares against the current message field, not the captured templateMessage, so a
            // result for a message the holder no longer shows is dropped.
            if (message.deliveryId != msgId) {
                return@queryMeetingStatus
            }

            // Redraws with the captured templateMessage, which the check above showed has the same
            // deliveryId as the current message.
            when (status) {
                MeetingStatus.STARTING -> {
                    showConnectedState(templateMessage)
                }
                MeetingStatus.END -> {
                    showEndState(templateMessage)
                    stopMeetingDurationTimeClock()
                }
                MeetingStatus.CANCEL -> {
                    doCancel(templateMessage)
                    stopMeetingDurationTimeClock()
                }
                MeetingStatus.WAIT_TO_START -> {
                    doWaitToCall(templateMessage)
                }
            }

            // Started after the redraw, which tags the clock with this message so later binds of
            // it resume ticking.
            if (MeetingStatus.STARTING == status) {
                startMeetingDurationTimeClock(templateMessage)
            }

        }
    }

    /**
     * Inner class so that run can read the holder and the presenter's current message.
     */
    inner class DurationTimer : Runnable {
        /**
         * deliveryId of the message whose duration is shown; null means no clock has been started
         * and run does nothing.
         */
        var timeClock: String? = null

        override fun run() {
            if (timeClock == null) {
                return
            }

            // Ticks only while the chat screen reports itself visible; otherwise run returns
            // without reposting, ending the chain until a later start call.
            if(true == (holder.leftContainer.context as? ChatDetailActivity)?.isVisible()) {
                // If the holder was rebound to another message, run stops without reposting, so
                // the old clock does not write over the new bubble.
                if(message.deliveryId != timeClock) return

                holder.headingView.text = ContextScopeHelper.getString(R.string.meeting_duration_prefix)

                // Rereads meetingDuration from the current message on each tick, converted from
                // milliseconds as in showConnectedState.
                val dur = VoipMeetingManager.formatDuration(message.meetingDuration / 1000)
                holder.topLabel.text = dur

                LogUtil.log("time clock  in runnable -> doStartMeetingDurationTimeClock toCallDurationShow -> $dur")
                doStartMeetingDurationTimeClock()
            }
        }

    }

}
