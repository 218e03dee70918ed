/*
 * Shows one calendar schedule in detail: a full view normally, or a masked view with only the time
 * and the calendar for anonymous roles. onViewCreated registers a local broadcast receiver, reads
 * the launching intent in initData, binds the schedule passed in, and then wires the click
 * listeners. Every onResume asks the server for the latest detail through loadScheduleDetail,
 * whose result passes through handleSchedulesData into bindScheduleData. The fields idType,
 * scheduleId, changeId, dataType and fromShare decide which id and version that request uses, and
 * they are rewritten when a shared query has to be retried by schedule id. Row clicks open
 * profiles, the attendee list, attachments and chats.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.textview.AutoSplitTextView
import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse
import com.selnotro.atwork.api.sdk.discussion.DiscussionCallback
import com.selnotro.atwork.api.sdk.user.callback.UserInfoCallback
import com.selnotro.atwork.calendar.adapter.DetailMediaAttachAdapter
import com.selnotro.atwork.calendar.adapter.NewMediaAttachAdapter
import com.selnotro.atwork.calendar.schedule.CalendarManager
import com.selnotro.atwork.calendar.schedule.ScheduleTimeUtil
import com.selnotro.atwork.feature.chat.service.ChatAuthChecker
import com.selnotro.atwork.audio.voice.recorder.VoiceRecorder
import com.selnotro.atwork.discussion.template.DiscussionManager
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.CalendarItem
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.manager.model.CheckTalkAuthResult
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.calendar.component.CalendarAttendeesDialog
import com.selnotro.atwork.modules.calendar.component.SchedulesDetailBtView
import com.selnotro.atwork.modules.calendar.service.CalendarResultCallback
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionManager
import com.selnotro.atwork.modules.chat.model.ChatSession
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.file.fragement.FileDialogFragment
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.DateTimeFormatUtil
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.AppContextHolder
import java.lang.ref.WeakReference

class SchedulesDetailFragment : BaseFragment() {


    private var employees = ArrayList<Employee>()
    private var calendarShares = ArrayList<CalendarSharesData>()
    /**
     * Backing list for DetailMediaAttachAdapter. It is a val and is refilled in place, because the
     * adapter created in initData holds this same instance.
     */
    private val attachments = ArrayList<CalendarItem>()

    private lateinit var normalLayout: LinearLayout // 正常内容
    private lateinit var anonymousFragmentView: View
    private lateinit var titleTextView: TextView // 标题
    private lateinit var backButton: ImageView // 返回按钮
    private lateinit var scheduleTitleView: TextView // 日程标题
    private lateinit var beginTimeView: TextView // 时间

    private lateinit var locationLayout: RelativeLayout // 地点item
    private lateinit var locationTimeView: TextView // 日程地点

    private lateinit var repeatLayout: RelativeLayout // 重复item
    private lateinit var repeatView: TextView // 日程重复模式

    private lateinit var discussionLayout: RelativeLayout // 讨论组item
    private lateinit var discussionView: TextView // 讨论组名称

    private lateinit var playersNameView: TextView // 组织者名称
    private lateinit var playersLayout: RelativeLayout

    private lateinit var attendeesNameView: AutoSplitTextView // 参与者名称
    private lateinit var attendeesLayout: RelativeLayout

    private lateinit var remindNameView: TextView // 提醒

    private lateinit var remarkView: TextView // 备注

    private var attachmentsAdapter: DetailMediaAttachAdapter? = null // 附件

    private lateinit var attachmentsRecycler: RecyclerView // 附件的recyclerview列表
    private lateinit var attachmentsLayout: RelativeLayout // 附件item

    private lateinit var remarkLayout: RelativeLayout // 备注item

    private lateinit var calendarLayout: RelativeLayout // 日历item
    private lateinit var calendarNameView: TextView // 日历名称
    private lateinit var calendarColorView: ImageView // 日历颜色

    private lateinit var bottomButtonsView: SchedulesDetailBtView // 底部按钮

    private lateinit var anonymousTitleView: TextView // 匿名标题
    private lateinit var anonymousBeginTimeView: TextView // 匿名时间

    private lateinit var anonymousCalendarNameView: TextView // 日历名称
    private lateinit var anonymousCalendarColorView: ImageView // 日历颜色

    /**
     * The schedule currently held. It is set from the intent extra in initData and replaced by
     * each non-anonymous bind. Null means the intent carried no schedule, in which case
     * loadScheduleDetail does nothing.
     */
    private var schedulesData: SchedulesListData? = null
    /**
     * The last calendar bound by bindCalendarInfo, whether it came from the local lookup or the
     * server lookup.
     */
    private var calendarData: CalendarDetailData? = null

    private var attendeeNames = ArrayList<String>()
    /**
     * Its decimal digits are joined with a four-digit start time and parsed by
     * ScheduleTimeUtil.parseDateTime. A value of 0 means the intent carried no day, and
     * bindScheduleData then falls back to the schedule's startDate.
     */
    private var dayTime = 0L // 当天时间
    /**
     * While true, handleSchedulesData checks whether the login user is an attendee, and if so
     * reloads by schedule id. The flag is cleared before each such reload, so the retry cannot
     * repeat.
     */
    private var fromShare = false // 是否来自共享日程
    private var fromCalendar = false // 是否来自个人日历页，此字段用于处理详情界面页面获取日程实例为空时候，删除本地已存在的日程

    /**
     * 接口轮训使用字段
     */
    private var idType = "schedule_id"
    /**
     * Read from the SCHEDULES_DATA_TYPE extra. The notify and share values make loadScheduleDetail
     * request version -1.
     */
    private var dataType = ""
    /**
     * Filled by changeReceiver. When non-empty it replaces scheduleId as the request id, and it
     * suppresses the deleted-schedule toast and the local deletion.
     */
    private var changeId = ""
    /**
     * The id sent together with idType. initData picks schedulesData.scheduleId for the
     * schedule_id type and schedulesData.id for any other type.
     */
    private var scheduleId = ""

    /**
     * Listens for the local SCHEDULES_CHANGE_ID_DATA action registered in onViewCreated. It only
     * stores the id, which takes effect on the next loadScheduleDetail, such as the one run in
     * onResume.
     */
    private val changeReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // An intent without this extra leaves the previous changeId in place.
            intent.getStringExtra("SCHEDULES_CHANGE_ID")?.let {
                changeId = it
            }
        }
    }

    /**
     * 处理返回的日程详情
     */
    private fun handleSchedulesData(data: SchedulesListData) {
        // Results that did not come from a share are bound directly.
        if (!fromShare) {
            bindScheduleData(data)
            return
        }

        // In share mode, a schedule without attendees is not bound at all, so the page keeps
        // whatever it showed before.
        val attendees = data.attendees ?: return
        attendees.size.let {
            for (i in 0 until it) {
                // When the login user is one of the attendees, the shared result is dropped and
                // the detail is fetched again by schedule id. Clearing fromShare first keeps the
                // second result from taking this path again.
                if (data.attendees[i].userId == LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.appContext)) {
                    data.let {
                        idType = "schedule_id"
                        scheduleId = it.scheduleId
                        fromShare = false
                        loadScheduleDetail()
                        return
                    }
                }
            }
        }
        // No attendee matched the login user, so the shared result is bound as it is.
        bindScheduleData(data)
    }

    /**
     * 开始用户聊天界面
     */
    private fun startUserChat(user: User) {
        // Skipped when the fragment has no host activity. The user session is created or fetched
        // before the chat screen starts, and return_back is set on the intent.
        activity?.let {
            ChatSessionManager.getInstance().getOrCreateSession(ChatSession.create(SessionType.User, user))
            startActivity(ChatDetailActivity.newIntent(mActivity, user.userId).apply { putExtra("return_back", true) })
        }
    }

    /**
     * 加载日历详情
     */
    private fun loadCalendarDetail(calendarId: String) {
        // Reads the calendar through CalendarManager and fills only the anonymous views, so it
        // serves the masked layout. Errors leave the anonymous calendar row unchanged.
        CalendarManager.getInstance().queryCalendarById(calendarId, object: CalendarResultCallback<ArrayList<CalendarDetailData>> {
            override fun onResult(result: ArrayList<CalendarDetailData>) {
                // Only the first calendar of the result is bound.
                bindCalendarInfo(result[0], anonymousCalendarColorView,anonymousCalendarNameView)
            }

            override fun onError(msg: String) {
            }
        })
    }

    /**
     * 加载日历
     */
    private fun loadCalendar(calendarId: String) {
        // Fetches the calendar from the server and fills the normal calendar row. A null response,
        // a null result or any failure leaves that row as it was.
        CalendarService.instance.getCalendarDetail(mActivity,calendarId, object: ApiCallback3<CalendarDetailResponse?> {
            override fun onSuccess(response: CalendarDetailResponse?) {
                if (response?.result != null) {
                    bindCalendarInfo(response.result, calendarColorView,calendarNameView)
                }
            }

            override fun onFailure(errorCode: Int, msg: String?) {
            }
        })
    }

    /**
     * 加载日程详情
     */
    private fun loadScheduleDetail() {
        // Without a schedule from the intent there is nothing to request, so onResume does
        // nothing.
        if (schedulesData == null) {
            return
        }
        // A negative instance date is replaced by the start date so that the version below has a
        // value. Example: instanceDate -1 and startDate D give version D.
        if (schedulesData!!.instanceDate < 0) {
            schedulesData!!.instanceDate = schedulesData!!.startDate
        }

        var version = schedulesData!!.instanceDate
        // For repeatType none the version is always the start date, whatever instanceDate holds.
        if (schedulesData!!.repeatType == "none") {
            version = schedulesData!!.startDate
        }

        // 从消息通知日程更新，版本号写-1，拿最新日程
        if ("SCHEDULES_TYPE_NOTIFY" == dataType || "SCHEDULES_TYPE_SHARE" == dataType) {
            version = -1
        }

        // A change id delivered by broadcast takes priority over the id chosen in initData. idType
        // is sent unchanged either way.
        var id = scheduleId
        if (!TextUtils.isEmpty(changeId)) {
            id = changeId
        }

        // Only a non-null result is handled; a null response or result is ignored.
        CalendarService.instance.getScheduleDetail(mActivity,id, version, idType, object: ApiCallback3<SchedulesDetailResponse?> {
            override fun onSuccess(response: SchedulesDetailResponse?) {
                if (response?.result != null) {
                    handleSchedulesData(response.result)
                }
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                if (230201 == errorCode) { // 日程不存在
                    if (fromShare) { // 改用日程id重新查询
                        idType = "schedule_id"
                        // Retries with the scheduleId of the schedule currently held. fromShare is
                        // cleared, so a second failure with this code goes to the else branch.
                        scheduleId = schedulesData!!.scheduleId
                        fromShare = false
                        loadScheduleDetail()
                    } else {
                        // The toast and the local deletion happen only when no change id is
                        // pending. The page closes in both cases.
                        if (TextUtils.isEmpty(changeId)) {
                            if (fromCalendar) { // 来自日历页时，删除掉本地已存在的日程
                                schedulesData!!.deleted = true
                                // Marks the held schedule as deleted and saves it through
                                // CalendarManager, passing no result callback.
                                CalendarManager.getInstance().saveAndQuerySchedule(schedulesData!!, null)
                            }

                            ToastUtil.showShortToast("日程已被删除")
                        }
                        finish()
                    }
                    return
                }

                // Any other error code goes to the shared error handler, and the page stays open.
                ErrorHandleUtil.handleError(errorCode, msg)
            }
        })
    }

    /**
     * 开始讨论组聊天界面
     */
    private fun startDiscussionChat(discussionId: String) {
        // Loads the discussion first, then creates or reuses its chat session synchronously, so
        // the session exists before ChatDetailActivity starts.
        DiscussionManager.getInstance().getDiscussion(context, discussionId, object: DiscussionCallback {
            override fun onDiscussion(discussion: Discussion) {
                ChatSessionManager.getInstance().getOrCreateSessionSync(ChatSession.create(SessionType.Discussion, discussion).setTitle(discussion.getTitle()))
                startActivity(ChatDetailActivity.newIntent(mActivity, discussion.getId()).apply { putExtra("return_back", true) })
            }

            override fun onFailure(errorCode: Int, errorMsg: String) {
                ErrorHandleUtil.handleError(errorCode, errorMsg)
            }
        })
    }

    /**
     * 收集图片附件，用于图片预览
     */
    private fun collectImageAttachments() {
        // The image list is a shared static list on ImageSwitchInChatActivity. It is cleared here
        // so that it holds only this schedule's images, in attachment order.
        ImageSwitchInChatActivity.imageMessageList.clear()
        for (attachmentsData in getImageAttachments()) {
            if (attachmentsData.isImage()) {
                val imageChatMessage = ImageChatMessage()
                imageChatMessage.mBodyType = BodyType.Image
                // keyId becomes deliveryId, which openImageSwitch later matches to find the
                // position of the tapped image.
                imageChatMessage.deliveryId = attachmentsData.keyId
                imageChatMessage.mediaId = attachmentsData.mediaId
                imageChatMessage.isGif = attachmentsData.isGif()

                ImageSwitchInChatActivity.imageMessageList.add(imageChatMessage)
            }
        }
    }

    /**
     * 处理匿名日程
     */
    private fun bindAnonymousSchedules(data: SchedulesListData) {
        // 匿名标题
        anonymousTitleView.text = "**********"

        // 匿名时间
        ScheduleTimeUtil.parseDateTime(dayTime.toString() + ScheduleTimeUtil.toFourDigitString(data.startTime))
        // The masked view shows only the time span, built from dayTime, which bindScheduleData set
        // to the start date before calling this method.
        anonymousBeginTimeView.text = ScheduleTimeUtil.buildTimeSpanText(mActivity, dayTime, data.startTime, data.spanDays, data.endTime, data.allDay)

        // 加载日程
        loadCalendarDetail(data.calendarId)
    }

    /**
     * 绑定日历数据
     */
    private fun bindCalendarInfo(data: CalendarDetailData, colorView: ImageView, nameView: TextView) {
        calendarData = data
        // An empty color leaves the earlier tint on the view. A non-empty color must be in a
        // format that Color.parseColor accepts.
        if (!TextUtils.isEmpty(data.color)) {
            colorView.setColorFilter(Color.parseColor(data.color))
        }
        // The name falls back to the placeholder when it is empty or null.
        nameView.text = textOrPlaceholder(data.name)
    }

    /**
     * 绑定日程详情数据
     */
    private fun bindScheduleData(data: SchedulesListData) {
        // A missing owner or either anonymous role switches to the masked layout and returns
        // early. In that case schedulesData is not replaced and none of the normal rows below are
        // updated.
        if (data.owner == null || "attendee_anonymous" == data.role || "anonymous" == data.role) { // 处理匿名日程
            dayTime = data.startDate // 匿名日程取开始时间
            normalLayout.visibility = View.GONE
            bottomButtonsView.visibility = View.GONE
            anonymousFragmentView.visibility = View.VISIBLE
            bindAnonymousSchedules(data)
            return
        } else {
            // Shows the normal layout and bottom buttons again, since an earlier anonymous bind
            // may have hidden them.
            bottomButtonsView.visibility = View.VISIBLE
            normalLayout.visibility = View.VISIBLE
            anonymousFragmentView.visibility = View.GONE
        }

        // Carries the held schedule's instance date over to the new data, so later
        // loadScheduleDetail calls send the same instance version. A held value of 0 or less is
        // not carried over.
        if (schedulesData!!.instanceDate > 0) {
            data.instanceDate = schedulesData!!.instanceDate
        }

        schedulesData = data

        // 标题
        scheduleTitleView.text = textOrPlaceholder(data.title)

        // 备注
        remarkView.text = setTextOrHide(data.remark, remarkLayout)

        // 地点
        locationTimeView.text = setTextOrHide(data.location, locationLayout)

        // 重复
        repeatView.text = textOrPlaceholder("")

        // 组织者
        if (data.owner != null && data.owner.userName != null) {
            // A created-on-behalf note is appended only when a creator exists and differs from the
            // owner. Example: owner A and creator B give A's name followed by the note naming B.
            val by = if (data.creator != null && data.creator.userId != data.owner.userId) "(由" + data.creator.getName() + "代创建)" else ""
            playersNameView.text = textOrPlaceholder(data.owner.getName() + by)
        }

        // 参与者
        val sb = SpannableStringBuilder("")
        // The row stays hidden unless at least one attendee is appended while the fragment is
        // added.
        attendeesLayout.visibility = View.GONE
        if (data.attendees != null) {
            for (i in 0 until data.attendees.size) {
                if (!this.isAdded) { // Fragment未添加时跳过
                    continue
                }

                attendeesLayout.visibility = View.VISIBLE

                var name = data.attendees[i].name
                val status = data.attendees[i].status
                // The value -1 means no icon. The init status and unknown statuses keep it.
                var imgId = -1
                if (status != null) { // 获取参与者状态图标
                    when (status) {
                        "init" -> imgId = -1
                        "pending" -> imgId = R.mipmap.icon_schedule_pending
                        "accepted" -> if (dayTime <= ScheduleTimeUtil.advancePastExcludes(data.startDate, data.attendees[i].excludes, data.repeatType)) {
                            // For accepted, the accept icon appears only when dayTime is not after
                            // the value ScheduleTimeUtil.advancePastExcludes returns for this
                            // attendee's excludes and the repeat type. Otherwise no icon is drawn.
                            imgId = R.mipmap.icon_schedule_accept
                        }
                        "rejected" -> imgId = R.mipmap.icon_schedule_refuse
                        "all_accepted" -> imgId = R.mipmap.icon_schedule_accept
                        else -> {
                        }
                    }
                }

                // Measured before the comma is added, so it is the index where the placeholder
                // starts.
                val nameLength = name.length
                // 带图标时在名字后插入占位符，由图标替换
                val iconText: String
                // Every attendee except the last is followed by a comma, which comes after the
                // placeholder when there is an icon. Example: A with the pending icon, then B with
                // no icon. A gives "Ax&s," with the image over indices 1 to 4, and B gives plain
                // "B".
                if (i < data.attendees.size - 1) {
                    iconText = name + "x&s,"
                    name += ","
                } else {
                    iconText = name + "x&s"
                }

                var ss = SpannableString(name)
                if (imgId != -1) { // 添加图标和文本
                    ss = SpannableString(iconText)
                    // The span covers exactly the three placeholder characters after the name,
                    // from nameLength up to but not including nameLength + 3. The trailing comma
                    // stays as text.
                    ss.setSpan(ImageSpan(mActivity, BitmapFactory.decodeResource(resources, imgId)), nameLength, nameLength + 3, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                sb.append(ss)
            }
            // The label depends on whether a discussion already exists. A single attendee
            // overrides it below.
            discussionView.text = if (!TextUtils.isEmpty(data.discussionId)) "进入群聊" else "创建群聊"
            // A sharer sees neither the calendar row nor the chat row. Both rows and the calendar
            // load are updated only when attendees is non-null.
            if ("sharer" == data.role) {
                calendarLayout.visibility = View.GONE
                discussionLayout.visibility = View.GONE
            } else {
                if (data.attendees.size > 0) {
                    discussionLayout.visibility = View.VISIBLE
                    if (data.attendees.size == 1) {
                        discussionView.text = "进入聊天"
                    }
                } else {
                    discussionLayout.visibility = View.GONE
                }

                // The calendar row is filled later, when loadCalendar's server result arrives.
                if (!TextUtils.isEmpty(data.calendarId)) {
                    calendarLayout.visibility = View.VISIBLE
                    loadCalendar(data.calendarId)
                }
            }
        }

        attendeesNameView.text = sb
        attendeesNameView.setTextColor(SkinResources.getColor(mActivity, R.color.skin_primary_text))

        if (dayTime == 0L) { // 未传入日期时取日程开始时间
            dayTime = data.startDate
        }

        // The start moment on the displayed day. The monthly and yearly labels below take the day,
        // or the month and day, from it.
        val beginTimeDate = ScheduleTimeUtil.parseDateTime(dayTime.toString() + ScheduleTimeUtil.toFourDigitString(data.startTime))

        beginTimeView.text = ScheduleTimeUtil.buildScheduleTimeText(mActivity, data)

        // 重复
        val repeatType = data.repeatType
        // 如果非匿名的普通日程，需要先拿出日程重复内容进行展示
        var repeatText = ""
        if (repeatType != null) {
            repeatText = when (repeatType) {
                "none" -> ""
                "daily" -> "每天重复"

                "workday" -> "工作日重复"

                "weekly" -> {
                    // The weekday is computed from dayTime with 0000 appended as the time part.
                    val weekdayName = DateTimeFormatUtil.getWeekdayName(DateTimeFormatUtil.parseDateTimeToMillis(dayTime.toString() + "0000"))
                    "每周" + weekdayName + "重复"
                }

                "monthly" -> "每月" + DateTimeUtil.formatDate(beginTimeDate, "d") + "日重复"

                "yearly" -> "每年"+ DateTimeUtil.formatDate(beginTimeDate, DateTimeUtil.getMonthDayPattern(mActivity)) + "重复"

                else -> ""
            }
        }

        // For none and unknown types, the placeholder set earlier stays. Any non-empty label gets
        // the repeat end date appended by ScheduleTimeUtil.
        if (!TextUtils.isEmpty(repeatText)) {

            repeatText = ScheduleTimeUtil.appendRepeatEndDate(mActivity, repeatText, data)
            repeatView.text = repeatText
        }

        // The bottom buttons receive the schedule, the displayed day and this fragment.
        bottomButtonsView.setShowType(data, dayTime, this)

        // 附件
        attachmentsLayout.visibility = View.GONE

        // A null or empty list hides the row but leaves the previous items in attachments. A
        // non-empty list replaces them and refreshes the adapter.
        if (data.attachments != null) {
            data.attachments.let {
                if (!it.isEmpty()) {
                    attachments.clear()
                    attachments.addAll(data.attachments)
                    attachmentsAdapter?.notifyDataSetChanged()
                    attachmentsLayout.visibility = View.VISIBLE
                }
            }
        }

        // 提醒
        if (data.remind != null && isAdded) {
            // The reminder text needs a context, which is why this block requires isAdded. All-day
            // schedules use the full remind text and other schedules use the plain one.
            if (!data.remind.enabled) {
                remindNameView.text = ScheduleTimeUtil.getRemindOffLabel()
            } else {
                val content = context!!
                remindNameView.text = if (data.allDay) CalendarManager.getInstance().getFullRemindText(content, data.remind.remindTime) else CalendarManager.getInstance().getRemindText(content, data.remind.remindTime)
            }
        }

        // 重复
        if (data.repeatType == "none") {
            // The repeat row is hidden only for repeatType none. A null type keeps it visible,
            // showing the placeholder.
            repeatLayout.visibility = View.GONE
        } else {
            repeatLayout.visibility = View.VISIBLE
        }
    }

    /**
     * 显示文件对话框
     */
    private fun showFileDialog(attachmentsData: FileStatusInfo?) {
        // Opens the file dialog as a child fragment with the attachment status and a listener that
        // does nothing. VoiceRecorder.resetRequestId is called right after the dialog is shown.
        val dialog = FileDialogFragment()
        dialog.initData(null, attachmentsData)
        dialog.setDismissListener { }
        dialog.show(childFragmentManager, "FILE_DIALOG")
        VoiceRecorder.resetRequestId()
    }

    /**
     * 获取图片附件列表
     */
    fun getImageAttachments(): List<SchedulesAttachmentsData> {
        // Returns a new list of the SchedulesAttachmentsData items whose isImage is true, in their
        // original order. Other CalendarItem types are skipped.
        val attachmentsDataList = ArrayList<SchedulesAttachmentsData>()
        for (it in attachments) {
            if (it is SchedulesAttachmentsData && it.isImage()) {
                attachmentsDataList.add(it)
            }
        }

        return attachmentsDataList
    }

    /**
     * 打开图片附件
     */
    private fun openImageSwitch(attachmentsData: SchedulesAttachmentsData) {
        // Rebuilds the shared image list first, so that the index computed below refers to this
        // list.
        collectImageAttachments()

        // Index of the tapped attachment in the image list, found by matching deliveryId to keyId.
        // Example: tapping the third image gives 2. If nothing matches, the count ends at the list
        // size.
        var imageCount = 0
        for (imageMessage in ImageSwitchInChatActivity.imageMessageList) {
            if (imageMessage.deliveryId == attachmentsData.keyId) {
                break
            }
            imageCount++
        }

        // Only the start index travels in the intent. The images themselves are in the static list
        // filled above.
        val intent = Intent().apply {
            setClass(AppContextHolder.appContext, ImageSwitchInChatActivity::class.java)
            putExtra("image_count", imageCount)
        }
        startActivityWithAnim(intent, false)
    }

    /**
     * 有内容显示（返回实际内容），无内容隐藏，返回占位符
     */
    private fun setTextOrHide(text:String?, view: RelativeLayout): String{
        // A non-empty text shows the row. An empty or null text hides it and still returns the
        // placeholder, which is then set on the hidden view.
        if (!TextUtils.isEmpty(text)) {
            view.visibility = View.VISIBLE
            return text!!
        }

        view.visibility = View.GONE
        return "空"
    }

    /**
     * 有内容返回实际内容，无内容返回占位符
     */
    private fun textOrPlaceholder(text:String?): String {
        return if (!TextUtils.isEmpty(text)) text!! else "空"
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // The extras below are read before the null check, so the flags are set even when no
        // schedule is passed.
        titleTextView.text = "详情"

        if (null != mActivity.intent.getStringExtra("SERVICE_TYPE_ID_DATA")) { // 日程实例或日程
            idType = mActivity.intent.getStringExtra("SERVICE_TYPE_ID_DATA")!!
        }
        schedulesData = mActivity.intent.getSerializableExtra("SCHEDULES_DATA") as SchedulesListData?
        dayTime = mActivity.intent.getLongExtra("SCHEDULES_DAY_DATA", 0)
        fromShare = mActivity.intent.getBooleanExtra("SCHEDULES_FROM_SHARE", false)
        fromCalendar = mActivity.intent.getBooleanExtra("FROM_CALENDAR_FRAGMENT", false)
        if (mActivity.intent.getStringExtra("SCHEDULES_DATA_TYPE") != null) { // 日程变更消息
            dataType = mActivity.intent.getStringExtra("SCHEDULES_DATA_TYPE")!!
        }
        // Without a schedule, the adapter is never created and nothing is bound. registerListener
        // then skips the attachment listener through its null-safe call.
        if (null == schedulesData) {
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 日历颜色裁剪为圆形
            calendarColorView.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // Uses the view's current width and height, so the oval matches the laid-out
                    // size.
                    outline.setOval(0, 0, view.width, view.height)
                }
            }
            calendarColorView.clipToOutline = true
        }

        // Turns off the attachment list's own vertical scrolling.
        val layoutManager = object : LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // The adapter shares the attachments list, so later refills only need
        // notifyDataSetChanged.
        attachmentsAdapter = DetailMediaAttachAdapter(activity, attachments, false)
        attachmentsRecycler.layoutManager = layoutManager
        attachmentsRecycler.adapter = attachmentsAdapter

        // Chooses the request id to match idType.
        scheduleId = if ("schedule_id" == idType) {
            schedulesData!!.scheduleId
        } else { // 非日程id类型时用日程实例id请求
            schedulesData!!.id
        }

        // Binds the intent data immediately; onResume then replaces it with the server result.
        bindScheduleData(schedulesData!!)
    }

    /**
     * 注册监听事件
     */
    private fun registerListener() {
        backButton.setOnClickListener { finish() }

        // Null-safe because the adapter exists only when initData found a schedule.
        attachmentsAdapter?.setOnItemClickListener(object : NewMediaAttachAdapter.AttachmentActionListener {
            // A hyperlink attachment opens in WebViewActivity, with the link's url, cover, title
            // and summary copied into an article item.
            override fun onHyperlinkClick(bingHyperlink: BingHyperlink) {
                val articleItem = ArticleItem()
                articleItem.url = bingHyperlink.url
                articleItem.mCoverUrl = bingHyperlink.coverUrl
                articleItem.title = bingHyperlink.title
                articleItem.summary = bingHyperlink.summary
                val controlAction = WebViewControlAction.newAction().setUrl(bingHyperlink.url).setDescription(bingHyperlink.title).setArticle(articleItem)
                val intent = WebViewActivity.getIntent(activity, controlAction)
                activity!!.startActivity(intent)
            }

            override fun onDownloadRequest(bingAttachment: SchedulesAttachmentsData) {
                showFileDialog(bingAttachment)
            }

            override fun onOpenRequest(bingAttachment: SchedulesAttachmentsData) {
                openImageSwitch(bingAttachment)
            }
        })

        // 跳转组织者个人信息
        playersLayout.setOnClickListener {

            // Ignores taps while no schedule or owner is known.
            if (schedulesData == null || schedulesData!!.owner == null) {
                return@setOnClickListener
            }

            val user = User()
            user.userId = schedulesData!!.owner.userId
            user.domainId = schedulesData!!.owner.domainId
            activity!!.startActivity(PersonalInfoActivity.newIntent(activity, user))
        }

        // 显示参与者列表
        attendeesLayout.setOnClickListener {
            if (schedulesData == null || schedulesData!!.attendees == null || schedulesData!!.attendees.isEmpty()) {
                return@setOnClickListener
            }

            // The dialog receives the same schedule and dayTime that were used for the attendee
            // line. Tapping an attendee opens that user's profile.
            val dialog = CalendarAttendeesDialog(schedulesData!!, dayTime)
            dialog.show(fragmentManager!!, "ShowMembersDialog")
            dialog.setClickListener(object : CalendarAttendeesDialog.OnAttendeeClickListener {
                override fun onAttendeeClick(data: SchedulesAttendeesData) {
                    val user = User()
                    user.userId = data.userId
                    user.domainId = data.domainId
                    activity!!.startActivity(PersonalInfoActivity.newIntent(activity, user))
                }
            })
        }

        // 创建或进入群聊
        discussionLayout.setOnClickListener {

            // With exactly one attendee, the row opens a one-to-one chat instead of a discussion,
            // but only after ChatAuthChecker allows it.
            if (schedulesData!!.attendees.size == 1) {
                // An empty target list is passed to the check.
                val targetList = ArrayList<String>()
                ChatAuthChecker.checkTalkAuth(targetList, schedulesData!!.attendees[0].userId, schedulesData!!.attendees[0].domainId, object : TalkAuthCallback(this@SchedulesDetailFragment) {
                    override fun invoke(result: CheckTalkAuthResult?) {
                        // The base class shows the toasts for network failure and for not being
                        // allowed to talk. This override continues only on CAN_TALK.
                        super.invoke(result)
                        if (CheckTalkAuthResult.CAN_TALK == result) {

                            UserManager.getInstance().loadUserById(activity, schedulesData!!.attendees[0].userId, schedulesData!!.attendees[0].domainId,object: UserInfoCallback {
                                override fun onSuccess(user: User) {
                                    // An invalid user opens no chat; a load failure shows the
                                    // network toast.
                                    if (user.isValid()) {
                                        startUserChat(user)
                                    }
                                }

                                override fun onFailure(errorCode: Int, msg: String?) {
                                    showToast(R.string.network_not_avaluable)
                                }
                            })
                        }
                    }
                })

                return@setOnClickListener
            }

            // An existing discussion is opened directly. Otherwise one is created on the server
            // using this schedule's id field, not scheduleId.
            if (!TextUtils.isEmpty(schedulesData!!.discussionId)) {
                startDiscussionChat(schedulesData!!.discussionId)
            } else {
                val scheduleId = schedulesData!!.id
                CalendarService.instance.createDiscussion(mActivity,scheduleId, object: ApiCallback3<Discussion?> {
                    override fun onSuccess(discussion: Discussion?) {
                        startActivity(ChatDetailActivity.newIntent(mActivity, discussion!!.getId()).apply { putExtra("return_back", true) })
                    }

                    override fun onFailure(errorCode: Int, msg: String?) {
                        ErrorHandleUtil.handleError(errorCode, msg)
                    }
                })
            }
        }
    }

    /**
     * Closes the page itself and returns false.
     */
    override fun handleBackPressed(): Boolean {
        finish()
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_schedules_detail, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver that onViewCreated registered.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(changeReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so the page shows the server's latest detail each time it
        // becomes visible again.
        loadScheduleDetail()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order matters: the receiver first, then initData, which creates the adapter, then
        // registerListener, which attaches to that adapter.
        val changeFilter = IntentFilter("SCHEDULES_CHANGE_ID_DATA")
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(changeReceiver, changeFilter)

        initData()
        registerListener()
    }

    override fun initViews(rootView: View) {
        // Assigns the lateinit view fields that initData and every bind method use.
        normalLayout = rootView.findViewById(R.id.fragmentNormal)
        titleTextView = rootView.findViewById(R.id.title_bar_common_title)
        backButton = rootView.findViewById(R.id.title_bar_common_back)
        scheduleTitleView = rootView.findViewById(R.id.tvTitle)
        beginTimeView = rootView.findViewById(R.id.tvBeginTime)
        locationLayout = rootView.findViewById(R.id.rlLocation)
        locationTimeView = rootView.findViewById(R.id.tvLocationTime)
        repeatView = rootView.findViewById(R.id.tvRepeat)
        discussionLayout = rootView.findViewById(R.id.rlDiscussion)
        discussionView = rootView.findViewById(R.id.tvDiscussion)
        playersNameView = rootView.findViewById(R.id.tvPlayersName)
        playersLayout = rootView.findViewById(R.id.rlPlayers)
        attendeesNameView = rootView.findViewById(R.id.tvAttendeesName)
        attendeesLayout = rootView.findViewById(R.id.rlAttendees)
        remindNameView = rootView.findViewById(R.id.tvRemindName)
        calendarColorView = rootView.findViewById(R.id.ivCalendarColor)
        calendarNameView = rootView.findViewById(R.id.tvCalendarName)
        attachmentsRecycler = rootView.findViewById(R.id.rvAttachments)
        attachmentsLayout = rootView.findViewById(R.id.rlAttachments)
        remarkView = rootView.findViewById(R.id.tvRemark)
        remarkLayout = rootView.findViewById(R.id.rlRemark)
        bottomButtonsView = rootView.findViewById(R.id.btBottom)
        repeatLayout = rootView.findViewById(R.id.rlRepeat)
        calendarLayout = rootView.findViewById(R.id.rl_item_0_layout_flow_above_chat_list)
        anonymousFragmentView = rootView.findViewById(R.id.fragmentAnonymous)
        anonymousTitleView = rootView.findViewById(R.id.tvAnonymousTitle)
        anonymousBeginTimeView = rootView.findViewById(R.id.tvAnonymousBeginTime)
        anonymousCalendarNameView = rootView.findViewById(R.id.tvAnonymousCalendarName)
        anonymousCalendarColorView = rootView.findViewById(R.id.ivAnonymousCalendarColor)
    }

    companion object {

    }

    /**
     * Shows the shared toasts for NETWORK_FAILED and CANNOT_TALK and does nothing for other
     * results. Subclasses call super.invoke before their own handling.
     */
    open class TalkAuthCallback(fragment: SchedulesDetailFragment): (CheckTalkAuthResult?) -> Unit {
        /**
         * The fragment is held only through a WeakReference.
         */
        private val fragmentRef: WeakReference<SchedulesDetailFragment> = WeakReference(fragment)
        override fun invoke(result: CheckTalkAuthResult?) {
            val fragment = fragmentRef.get()
            when (result) {
                CheckTalkAuthResult.NETWORK_FAILED -> {
                    ToastUtil.showToastFormatted(R.string.network_not_avaluable)
                }
                CheckTalkAuthResult.CANNOT_TALK -> {
                    ToastUtil.showToastMessage(DomainSettingsManager.getInstance().getErrorMessage())
                }
                else -> {
                }
            }
        }
    }

}
