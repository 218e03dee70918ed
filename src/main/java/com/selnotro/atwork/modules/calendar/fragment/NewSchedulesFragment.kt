package com.selnotro.atwork.modules.calendar.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.textview.AutoSplitTextView
import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.CalendarEventData
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsResponse
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleJsonUtil
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleRequest
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesListResponse
import com.selnotro.atwork.api.sdk.discussion.DiscussionSettingsHelper.DiscussionUpdateCallback
import com.selnotro.atwork.api.sdk.net.request.HttpRequestBuilder
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.api.sdk.user.ApiCallbacks
import com.selnotro.atwork.component.editText.EmojiInputFilter
import com.selnotro.atwork.cordova.plugin.model.ChooseMediasRequest
import com.selnotro.atwork.calendar.adapter.NewMediaAttachAdapter
import com.selnotro.atwork.calendar.adapter.RemindChoiceAdapter
import com.selnotro.atwork.calendar.schedule.CalendarManager
import com.selnotro.atwork.calendar.schedule.ScheduleTimeUtil
import com.selnotro.atwork.utils.ChatMessageSender
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader
import com.selnotro.atwork.audio.voice.recorder.VoiceRecorder
import com.selnotro.atwork.discussion.template.DiscussionManager
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.CalendarItem
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.model.file.ImageItem
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.infrastructure.model.file.SelectMediaType
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.model.user.UserListCache
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.selnotro.atwork.infrastructure.utils.MemberUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.crypto.FileDownloadManager
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.calendar.activity.ScheduleRepeatActivity
import com.selnotro.atwork.modules.calendar.component.CalendarSelectDialog
import com.selnotro.atwork.modules.calendar.component.ConflictListDialog
import com.selnotro.atwork.modules.calendar.component.RebuildScheduleDialog
import com.selnotro.atwork.modules.calendar.component.RemindPopDialog
import com.selnotro.atwork.modules.calendar.service.CalendarResultCallback
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.component.ItemSelectDialog
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity
import com.selnotro.atwork.modules.file.activity.FileSelectActivity
import com.selnotro.atwork.modules.file.fragement.FileDialogFragment
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.modules.image.activity.MediaPreviewActivity
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.AppLaunchUtil
import com.selnotro.atwork.utils.DateTimeFormatUtil
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.KeyboardUtils
import com.selnotro.atwork.utils.ShowNameResolver
import com.w6s.ctxApp
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.UUID

class NewSchedulesFragment : BaseFragment() {
    private val ACTION_REFRESH_DATA: String = "ACTION_REFRESH_DATA"
    private val ACTION_REFRESH_LIGHTLY: String = "ACTION_REFRESH_LIGHTLY" // 只刷新adapter

    private val DATA_BING_HYPERLINKS: String = "DATA_BING_HYPERLINKS"

    private var emptyString = ""

    /**
     * Despite its name this is never passed to startActivityForResult: it is the attachment cap
     * checked against countSchedulesAttachments and the maxCount given to the image and file
     * choosers, so changing it changes both limits at once.
     */
    private val REQUEST_CODE_MAX = 1000
    private val MIMETYPE_IMAGE = "image/*"
    private val REQUEST_CODE_USER = 1 // 选人
    /**
     * The capture result is routed in onActivityResult before the null-data check, then
     * openCameraPreview restarts the flow with REQUEST_CODE_CAMERA_RESULT, whose answer reaches
     * handleCameraResult.
     */
    private val REQUEST_CODE_CAMERA_CAPTURE = 2
    private val REQUEST_CODE_CAMERA_RESULT = 3 // 拍照后，返回选择界面
    private val REQUEST_CODE_IMAGE_SELECT = 4 // 选择图片
    private val REQUEST_CODE_FILE_SELECT = 5 // 选择文件
    private val REQUEST_CODE_DROPBOX_SELECT = 6 // 选择网盘文件

    private lateinit var rvMedia: RecyclerView // 文件、图片、网盘消息
    private var mediaAdapter: NewMediaAttachAdapter? = null // 文件、图片、网盘消息
    /**
     * Set by takePhoto from AppLaunchUtil.takePhoto and read later by openCameraPreview and, as a
     * fallback path, by handleCameraResult, so it must survive between launching the camera and
     * its result.
     */
    private var imagePath: String? = null
    /**
     * The same list instance is handed to NewMediaAttachAdapter, so every add or clear here must
     * be followed by notifyAttachmentChanged or notifyDataSetChanged for the rows to match.
     */
    private val attachmentList: ArrayList<CalendarItem> = ArrayList()

    /**
     * Preselection handed to the user chooser; showAttendeeList refills it by resolving the
     * current attendees' user ids, so the chooser opens with the people already on the schedule.
     */
    private val selectedUserItems: ArrayList<ShowListItem> = ArrayList()
    /**
     * Passed to DiscussionManager.createDiscussion by btSend; the REQUEST_CODE_USER branch only
     * adds to it, and btSend acts only when it holds more than one item.
     */
    private var selectedItems = ArrayList<ShowListItem>() // 开会人

    private lateinit var btCancel: TextView
    private lateinit var tvAddAccessory: TextView
    private lateinit var etTitle: EditText
    private lateinit var ivSwitchAllDay: Switch
    private lateinit var rlBeginTime: RelativeLayout
    private lateinit var tvBeginTime: TextView
    private lateinit var rlEndTime: RelativeLayout
    private lateinit var tvEndTime: TextView
    private lateinit var rlPlayers: RelativeLayout
    private lateinit var tvPlayersName: TextView
    private lateinit var llHasClash: LinearLayout // 有冲突
    private lateinit var rlCalendar: RelativeLayout // 日程表信息
    private lateinit var ivCalendarColor: ImageView
    private lateinit var tvCalendarName: AutoSplitTextView
    private lateinit var rlRemind: RelativeLayout
    private lateinit var tvRemindType: TextView
    private lateinit var rlRepeat: RelativeLayout
    private lateinit var tvRepeatType: TextView
    private lateinit var etLocation: EditText
    private lateinit var etRemark: EditText
    private lateinit var btSave: RelativeLayout
    private lateinit var btSend: RelativeLayout
    private lateinit var rlMoreBT: RelativeLayout
    private lateinit var llMore: LinearLayout
    private lateinit var ivCalendarJump: ImageView
    private lateinit var tvHasClash: TextView
    private lateinit var ivHasClashJump: ImageView

    /**
     * Begin and end are each kept twice: as a day number plus an HHmm string here, and as
     * beginCalendar and endCalendar below. saveSchedule and updateClashInfo call toLong on the
     * HHmm strings, so they must hold digits whenever those run.
     */
    private var beginTimeHm: String = ""
    /**
     * The -1 start value is what btSave checks for: a negative day makes it show
     * schedules_choice_time and stop.
     */
    private var beginDay: Long = -1 // YYYYMMDD
    private var endTimeHm: String = ""
    private var endDay: Long = -1 // YYYYMMDD
    private var beginDateTimeKey: String = ""
    private var endDateTimeKey: String = ""

    /**
     * A negative value means the reminder is off: the remind dialog stores -1 for an empty choice
     * and saveSchedule turns any negative value into reminder.enabled = false. setAllDayMode
     * resets it to 0 and setNotAllDayMode to 900.
     */
    private var remindMillis: Long = 900 // 提前15分钟

    /**
     * Holds one of "none", "daily", "workday", "weekly", "monthly" or "yearly"; any value other
     * than "none" makes saveSchedule send repeatEndDay as endDate and scheduleDayData as
     * repeatDayTime.
     */
    private var repeatType: String = "none"
    /**
     * Starts at the maximum schedule date; only a value below that maximum produces a visible
     * end-date text in fillFromSchedule and in the repeat result.
     */
    private var repeatEndDay: Long = ScheduleTimeUtil.getMaxScheduleDate()
    /**
     * Appended to the repeat description every time tvRepeatType is rebuilt, including from the
     * begin-time callback, so it must be cleared when the rule loses its end date.
     */
    private var repeatEndText: String = ""

    private lateinit var pvBeginTime: com.velbevan.pickerview.b.a
    private lateinit var pvEndTime: com.velbevan.pickerview.b.a
    /**
     * Passed as the fourth and fifth entries of the boolean array given to .m(...) on each begin
     * or end click; setAllDayMode sets both false and setNotAllDayMode sets both true.
     */
    private var isTimePickerEnabled: Boolean = true
    private var isDayPickerEnabled: Boolean = true

    private var title: String = ""
    /**
     * Fixed range values passed with the .h(...) call on the begin click; the end click passes
     * beginCalendar in the place of startDate.
     */
    private lateinit var startDate: Calendar
    /**
     * Mirrors of the chosen begin and end instants; the time callbacks compare them to decide
     * whether the end must be moved or coloured, and setAllDayMode and setNotAllDayMode rebuild
     * them from the day and HHmm fields.
     */
    private var beginCalendar: Calendar = Calendar.getInstance()
    private var endCalendar: Calendar = Calendar.getInstance()
    private lateinit var endDate: Calendar

    /**
     * Filled by loadCalendars; a non-empty list is required before the calendar dialog opens and
     * before ivCalendarJump is shown.
     */
    private var calendarList = ArrayList<CalendarDetailData>()
    /**
     * The calendar the schedule will be saved into; btSave refuses to continue while it or its id
     * is null, and saveSchedule reads its id with !!.
     */
    private var calendarDetail: CalendarDetailData? = null

    private val attendeesList: ArrayList<SchedulesAttendeesData> = ArrayList()
    /**
     * Non-null only when the intent carried SCHEDULES_DATA; its presence switches calendar-choice
     * rules, owner data for conflicts, and the ids used on update.
     */
    private var schedulesListData: SchedulesListData? = null
    private var schedulesListDataList: ArrayList<SchedulesListData>? = null

    /**
     * Read from the CHOICE_DAY_TIME extra; initDayTime joins its digits with an hour string to
     * form a date-time key, and filterConflicts and getRepeatDescription also receive it.
     */
    private var dayTimeMillis: Long = 0
    /**
     * Occurrence day from SCHEDULES_DAY_DATA, read only in update mode; for a repeating schedule
     * it replaces the stored beginDate in fillFromSchedule and is sent as repeatDayTime.
     */
    private var scheduleDayData: Long = 0
    /**
     * The stored beginDate of the opened schedule, sent as repeatDayTime when the saved rule is
     * "none".
     */
    private var originalBeginDay: Long = 0

    /**
     * Replaced on every successful conflict query; llHasClash ignores clicks while it is empty.
     */
    private var conflictList = ArrayList<CalendarEventData>()
    private var isAllDay: Boolean = false
    private var clashMode: Int = 0

    /**
     * Set only inside submitSchedule, when the schedule being updated has a repeat rule; it sends
     * the save to RebuildScheduleDialog instead of the direct request.
     */
    private var isRepeatSeries = false // 是否是 重复系列
    /**
     * True when the intent carried a non-empty SCHEDULES_UPDATE string; it selects the update path
     * in submitSchedule and is passed to CalendarSelectDialog.
     */
    private var isUpdate: Boolean = false
    /**
     * Blocks a second save or send while one is running; the submit callbacks set it back to false
     * on success and on failure.
     */
    private var isSending = false

    /**
     * Upload callbacks do not touch the adapter themselves; they broadcast ACTION_REFRESH_LIGHTLY,
     * and this receiver answers only that action with a full adapter refresh.
     */
    private val refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (ACTION_REFRESH_LIGHTLY == action) {
                notifyAttachmentChanged()
            }
        }
    }

    /**
     * The user cache is cleared before any selection, because the REQUEST_CODE_USER result is read
     * from UserListCache. The receiver is registered here and removed in onDestroy, so it lives as
     * long as the fragment rather than its view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        UserListCache.clearAll()
        registerRefreshReceiver()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_new_schedule, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterRefreshReceiver()
    }

    /**
     * initData runs before registerListener, so the time callbacks exist and the default calendar,
     * calendar list and schedule loads have started before any click handler can run.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
    }

    /**
     * Closing the screen is done here through finish rather than left to the default back
     * handling.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    /**
     * Every lateinit view field is assigned here; reading any of them before this runs throws
     * UninitializedPropertyAccessException.
     */
    override fun bindViews(view: View) {
        rvMedia = view.findViewById(R.id.rvMedia)
        btCancel = view.findViewById<TextView>(R.id.btCancel)
        tvAddAccessory = view.findViewById(R.id.tvAddAccessory)
        etTitle = view.findViewById(R.id.etTitle)
        ivSwitchAllDay = view.findViewById(R.id.ivSwitchAllDay)
        rlBeginTime = view.findViewById(R.id.rlBeginTime)
        tvBeginTime = view.findViewById(R.id.tvBeginTime)
        rlEndTime = view.findViewById(R.id.rlEndTime)
        tvEndTime = view.findViewById(R.id.tvEndTime)
        rlPlayers = view.findViewById(R.id.rlPlayers)
        tvPlayersName = view.findViewById(R.id.tvPlayersName)
        llHasClash = view.findViewById(R.id.llHasClash)
        rlCalendar = view.findViewById(R.id.rl_item_0_layout_flow_above_chat_list)
        ivCalendarColor = view.findViewById(R.id.ivCalendarColor)
        tvCalendarName = view.findViewById(R.id.tvCalendarName)
        rlRemind = view.findViewById<RelativeLayout>(R.id.rlRemind)
        tvRemindType = view.findViewById<TextView>(R.id.tvRemindType)
        rlRepeat = view.findViewById<RelativeLayout>(R.id.rlRepeat)
        tvRepeatType = view.findViewById<TextView>(R.id.tvRepeatType)
        etLocation = view.findViewById(R.id.etLocation)
        etRemark = view.findViewById(R.id.etRemark)
        btSave = view.findViewById(R.id.btSave)
        btSend = view.findViewById(R.id.btSend)
        rlMoreBT = view.findViewById(R.id.rlMoreBT)
        llMore = view.findViewById(R.id.llMore)
        ivCalendarJump = view.findViewById(R.id.ivCalendarJump)
        tvHasClash = view.findViewById(R.id.tvHasClash)
        ivHasClashJump = view.findViewById(R.id.ivHasClashJump)
    }

    /**
     * Sets up input limits, reads the intent, builds both time callbacks, the attachment list and
     * the calendar loads, and, for an existing schedule, starts the two loads that fill the form.
     */
    private fun initData() {
        // Default subject kept when the title box is left empty; btSave and btSend only overwrite
        // it when the box has text.
        title = getString(R.string.schedules_no_subject)
        // Each field rejects emoji and caps its length: title and location at 128 characters,
        // remark at 2000.
        etTitle.filters = arrayOf<InputFilter>(EmojiInputFilter(), InputFilter.LengthFilter(128))
        etLocation.filters = arrayOf<InputFilter>(EmojiInputFilter(), InputFilter.LengthFilter(128))
        etRemark.filters = arrayOf<InputFilter>(EmojiInputFilter(), InputFilter.LengthFilter(2000))
        etTitle.requestFocus()
        KeyboardUtils.showInput(mActivity, etTitle)
        tvRemindType.text = ScheduleTimeUtil.getRemindFifteenMinLabel()

        startDate = Calendar.getInstance()
        startDate.set(1900, 1, 1)
        endDate = Calendar.getInstance()
        endDate.set(2100, 1, 1)

        // SCHEDULES_DATA marks an existing schedule; SCHEDULES_LIST_DATA is only handed on to
        // queryBeginTime in initDayTime.
        schedulesListData = mActivity.intent.getSerializableExtra("SCHEDULES_DATA") as SchedulesListData?
        @Suppress("UNCHECKED_CAST")
        schedulesListDataList = mActivity.intent.getSerializableExtra("SCHEDULES_LIST_DATA") as ArrayList<SchedulesListData>?
        if (!TextUtils.isEmpty(mActivity.intent.getStringExtra("SCHEDULES_UPDATE"))) {
            isUpdate = true
            scheduleDayData = mActivity.intent.getLongExtra("SCHEDULES_DAY_DATA", 0L)
        }
        dayTimeMillis = mActivity.intent.getLongExtra("CHOICE_DAY_TIME", 0L)
        initDayTime(dayTimeMillis)

        // Runs when a begin time is chosen: it rewrites beginTimeHm and beginDay, hides the repeat
        // row when the event now spans days, keeps the end after the begin, refreshes conflicts
        // and rebuilds the repeat text.
        pvBeginTime = com.velbevan.pickerview.b.a(mActivity, object : com.velbevan.pickerview.d.e {
            override fun a(date: Date, view: View?) {
                beginTimeHm = DateTimeUtil.getStringForMillis(date.time, "HHmm")
                beginDay = DateTimeUtil.getStringForMillis(date.time, "").toLong()
                // A positive difference means the end falls on a later day; a repeat rule is only
                // offered for single-day events, so the rule is reset to "none" and its row
                // hidden. Begin at 2330 with end one hour later at 0030 is such a case.
                if (endDay - beginDay > 0) {
                    ToastUtil.showToastMessage(getString(R.string.schedules_repeat_one_day))
                    repeatType = "none"
                    rlRepeat.visibility = View.GONE
                } else {
                    rlRepeat.visibility = View.VISIBLE
                }

                val beginText: String
                if (isAllDay) {
                    beginText = ScheduleTimeUtil.formatTime(date.time, ScheduleTimeUtil.isOutsideRange(date.time))
                } else {
                    // The end day is earlier than the new begin day, so the end is moved to one
                    // hour after the begin (3600000 ms) before the begin label is written.
                    if (endDay < beginDay) {
                        val endMillis = date.time + 3600000
                        tvEndTime.text = ScheduleTimeUtil.formatDateTime(endMillis, ScheduleTimeUtil.isOutsideRange(endMillis))
                        endCalendar.time = Date(endMillis)
                        endTimeHm = DateTimeUtil.getStringForMillis(endMillis, "HHmm")
                        endDay = DateTimeUtil.getStringForMillis(endMillis, "").toLong()
                    }
                    beginText = ScheduleTimeUtil.formatDateTime(date.time, ScheduleTimeUtil.isOutsideRange(date.time))
                }
                tvBeginTime.text = beginText
                beginCalendar.time = date

                // Date comparison covers equal instants as well, so an end equal to or before the
                // new begin is pushed 60 minutes past it: begin moved to 1030 with end at 1000 on
                // the same day gives an end of 1130.
                if (beginCalendar.time >= endCalendar.time) {
                    val endMillis = ScheduleTimeUtil.addMinutes(date.time, 60)
                    endCalendar.time = Date(endMillis)
                    endDay = DateTimeUtil.getStringForMillis(endMillis, "").toLong()
                    endTimeHm = DateTimeUtil.getStringForMillis(endMillis, "HHmm")
                    tvEndTime.text = ScheduleTimeUtil.formatDateTime(endMillis, ScheduleTimeUtil.isOutsideRange(endMillis))
                } else {
                    // Restores the normal colour that the end-time callback replaces with the
                    // accent colour when the end is not after the begin.
                    tvEndTime.setTextColor(SkinResources.getColor(context!!, R.color.skin_primary_text))
                }

                if (!isAllDay) {
                    updateClashInfo()
                }
                // The repeat description depends on beginDay, so it is rebuilt from the new day
                // each time the begin changes.
                tvRepeatType.text = ScheduleTimeUtil.getRepeatDescription(mActivity, beginDay, dayTimeMillis, repeatType) + repeatEndText
            }
        })

        // Runs when an end time is chosen; unlike the begin callback it never moves the other end,
        // it only colours the end label with the accent colour when the end is not after the
        // begin, leaving btSave's isAfter check to reject the save.
        pvEndTime = com.velbevan.pickerview.b.a(mActivity, object : com.velbevan.pickerview.d.e {
            override fun a(date: Date, view: View?) {
                endDay = DateTimeUtil.getStringForMillis(date.time, "").toLong()
                if (endDay - beginDay > 0) {
                    ToastUtil.showToastMessage(getString(R.string.schedules_repeat_one_day))
                    repeatType = "none"
                    rlRepeat.visibility = View.GONE
                } else {
                    rlRepeat.visibility = View.VISIBLE
                }

                if (isAllDay) {
                    tvBeginTime.text = ScheduleTimeUtil.formatTime(beginCalendar.timeInMillis, ScheduleTimeUtil.isOutsideRange(beginCalendar.timeInMillis))
                    tvEndTime.text = ScheduleTimeUtil.formatTime(date.time, ScheduleTimeUtil.isOutsideRange(date.time))
                } else {
                    // Only the timed mode keeps endTimeHm; in all-day mode saveSchedule writes
                    // 0000 and 2359 into both HHmm fields anyway.
                    endTimeHm = DateTimeUtil.getStringForMillis(date.time, "HHmm")
                    tvBeginTime.text = ScheduleTimeUtil.formatDateTime(beginCalendar.timeInMillis, ScheduleTimeUtil.isOutsideRange(beginCalendar.timeInMillis))
                    tvEndTime.text = ScheduleTimeUtil.formatDateTime(date.time, ScheduleTimeUtil.isOutsideRange(date.time))
                }
                endCalendar.time = date

                if (beginCalendar.time >= endCalendar.time) {
                    tvEndTime.setTextColor(SkinResources.getColor(context!!, R.color.skin_accent0))
                } else {
                    tvEndTime.setTextColor(SkinResources.getColor(context!!, R.color.skin_primary_text))
                }

                if (!isAllDay) {
                    updateClashInfo()
                }
            }
        })

        // The adapter is created before the schedule loads start, so fillFromSchedule finds
        // mediaAdapter ready when it lists stored attachments.
        initAttachmentList()
        loadDefaultCalendar()
        loadCalendars()

        // btSend builds a discussion from the chosen attendees, so it is hidden when no attendee
        // is known at this point.
        if (attendeesList.isEmpty()) {
            btSend.visibility = View.GONE
        }

        // Both loads below end in fillFromSchedule, so the form can be filled twice; whichever
        // answer arrives last decides what the fields show.
        if (schedulesListData != null) {
            originalBeginDay = schedulesListData!!.beginDate
            loadAttendees(schedulesListData!!)
            loadScheduleDetail()
        }
    }


    /**
     * Vertical scrolling of the attachment list itself is turned off. Adapter callbacks open
     * hyperlinks in WebViewActivity with an ArticleItem, show the file dialog for downloads, open
     * the image viewer, and on preview mark the item SENDING and upload it again under a fresh
     * msgId.
     */
    private fun initAttachmentList() {
        val linearLayoutManager: LinearLayoutManager = object : LinearLayoutManager(activity, VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        mediaAdapter = NewMediaAttachAdapter(activity, attachmentList)
        mediaAdapter!!.setActionListener(object : NewMediaAttachAdapter.AttachmentActionListener {
            override fun onHyperlinkClick(bingHyperlink: BingHyperlink) {
                val articleItem = ArticleItem()
                articleItem.url = bingHyperlink.url
                articleItem.mCoverUrl = bingHyperlink.coverUrl
                articleItem.title = bingHyperlink.title
                articleItem.summary = bingHyperlink.summary

                val webViewControlAction = WebViewControlAction.newAction()
                    .setUrl(bingHyperlink.url)
                    .setDescription(bingHyperlink.title)
                    .setArticle(articleItem)
                val intent: Intent = WebViewActivity.getIntent(activity, webViewControlAction)
                activity!!.startActivity(intent)
            }

            override fun onDownloadRequest(bingAttachment: SchedulesAttachmentsData) {
                showFileDialog(bingAttachment)
            }

            override fun onOpenRequest(bingAttachment: SchedulesAttachmentsData) {
                previewImageAttachmentInstance(bingAttachment)
            }
        })
        mediaAdapter!!.setPreviewListener(object : NewMediaAttachAdapter.AttachmentPreviewListener {
            override fun onPreview(bingAttachment: SchedulesAttachmentsData) {
                bingAttachment.fileStatus = FileStatus.SENDING
                uploadAttachment(bingAttachment)
            }
        })

        rvMedia.layoutManager = linearLayoutManager
        rvMedia.adapter = mediaAdapter
    }

    /**
     * Asks CalendarManager for a begin time on the chosen day, given the listed schedules, and
     * turns it into a one-hour slot. The key keeps only the hour of the result with "00" minutes,
     * so a result at 1437 becomes a begin of 1400 and an end of 1500. Nothing happens for a
     * non-positive day, and an error leaves every time field at its start value.
     */
    private fun initDayTime(choiceDayTime: Long) {
        if (choiceDayTime <= 0) {
            return
        }

        CalendarManager.getInstance().queryBeginTime(choiceDayTime, schedulesListDataList, object : CalendarResultCallback<Long> {
            override fun onResult(result: Long) {

                beginDateTimeKey = choiceDayTime.toString() + DateTimeUtil.getStringForMillis(result, "HH") + "00"
                val beginDateTime: Long = ScheduleTimeUtil.parseDateTime(beginDateTimeKey)
                val endDateTime: Long = ScheduleTimeUtil.addMinutes(beginDateTime, 60)
                beginCalendar.time = Date(beginDateTime)
                endCalendar.time = Date(endDateTime)
                beginDay = DateTimeUtil.getStringForMillis(beginDateTime, "").toLong()
                beginTimeHm = DateTimeUtil.getStringForMillis(beginDateTime, "HHmm")
                endDay = DateTimeUtil.getStringForMillis(endDateTime, "").toLong()
                endTimeHm = DateTimeUtil.getStringForMillis(endDateTime, "HHmm")

                // One flag for both labels: true when either end is outside the range, so begin
                // and end are shown in the same format.
                val isCrossYear = ScheduleTimeUtil.isOutsideRange(beginDateTime) || ScheduleTimeUtil.isOutsideRange(endDateTime)

                tvBeginTime.text = ScheduleTimeUtil.formatDateTime(beginDateTime, isCrossYear)
                tvEndTime.text = ScheduleTimeUtil.formatDateTime(endDateTime, isCrossYear)

                if (endDay - beginDay > 0) {
                    ToastUtil.showToastMessage(getString(R.string.schedules_repeat_one_day))
                    repeatType = "none"
                    rlRepeat.visibility = View.GONE
                } else {
                    rlRepeat.visibility = View.VISIBLE
                }

                updateClashInfo()
            }

            override fun onError(msg: String) {
            }
        })

    }

    /**
     * Copies a loaded schedule into the form and the shared time state. For a repeating schedule
     * with a known occurrence day the begin key uses that day rather than the stored beginDate;
     * the end day is the begin day plus spanDays when spanDays is positive, otherwise the same
     * day.
     */
    private fun fillFromSchedule(scheduleData: SchedulesListData) {
        etTitle.setText(scheduleData.title)

        // 重复
        val beginDayKey: String = if (scheduleDayData > 0 && scheduleData.repeatType != "none") {
            scheduleDayData.toString()
        } else {
            scheduleData.beginDate.toString()
        }
        var endDayKey: Any = beginDayKey

        beginDateTimeKey = beginDayKey + ScheduleTimeUtil.padFourDigits(scheduleData.beginTime)
        val beginMillis: Long = ScheduleTimeUtil.parseDateTime(beginDateTimeKey)
        if (scheduleData.spanDays > 0) {
            endDayKey = ScheduleTimeUtil.addDaysToDateInt(beginDayKey, scheduleData.spanDays.toLong())
        }

        // Copies the rule and, for the five repeating types, its end date; "none" keeps
        // repeatEndDay as it is, and an unknown string leaves repeatType at its previous value.
        when (scheduleData.repeatType) {
            "daily" -> {
                repeatType = "daily"
                repeatEndDay = scheduleData.repeatEndDate
            }
            "workday" -> {
                repeatType = "workday"
                repeatEndDay = scheduleData.repeatEndDate
            }
            "weekly" -> {
                repeatType = "weekly"
                repeatEndDay = scheduleData.repeatEndDate
            }
            "monthly" -> {
                repeatType = "monthly"
                repeatEndDay = scheduleData.repeatEndDate
            }
            "yearly" -> {
                repeatType = "yearly"
                repeatEndDay = scheduleData.repeatEndDate
            }
            "none" -> {
                repeatType = "none"
            }
        }

        endDateTimeKey = endDayKey.toString() + ScheduleTimeUtil.padFourDigits(scheduleData.endTime)
        val endMillis: Long = ScheduleTimeUtil.parseDateTime(endDateTimeKey)

        beginCalendar.time = Date(beginMillis)
        endCalendar.time = Date(endMillis)

        beginDay = DateTimeUtil.getStringForMillis(beginMillis, "").toLong()
        beginTimeHm = DateTimeUtil.getStringForMillis(beginMillis, "HHmm")
        endDay = DateTimeUtil.getStringForMillis(endMillis, "").toLong()
        endTimeHm = DateTimeUtil.getStringForMillis(endMillis, "HHmm")

        val repeatDesc = ScheduleTimeUtil.getRepeatDescription(mActivity, beginDay, dayTimeMillis, repeatType)
        val maxDate = ScheduleTimeUtil.getMaxScheduleDate()
        var repeatEndDate = ""
        // The end date is only described when it is below the maximum; "0000" is appended so the
        // day number can be parsed as a date-time key.
        if (repeatEndDay < maxDate) {
            val repeatEndKey = repeatEndDay.toString() + "0000"
            val format = getString(R.string.schedules_repeat_end_date)
            val formatted = DateTimeUtil.getStringForMillis(
                DateTimeFormatUtil.parseDateTimeToMillis(repeatEndKey),
                DateTimeUtil.getTimeFormat7(mActivity)
            )
            repeatEndDate = String.format(format, formatted)
        }
        repeatEndText = repeatEndDate
        tvRepeatType.text = repeatDesc + repeatEndText

        val isCrossYear = ScheduleTimeUtil.isOutsideRange(beginMillis) || ScheduleTimeUtil.isOutsideRange(endMillis)
        tvBeginTime.text = ScheduleTimeUtil.formatDateTime(beginMillis, isCrossYear)
        tvEndTime.text = ScheduleTimeUtil.formatDateTime(endMillis, isCrossYear)

        // 全天
        if (scheduleData.allDay) {
            this.isAllDay = true
            setAllDayMode()
        } else {
            this.isAllDay = false
            setNotAllDayMode()
        }

        // Replaces the attendees, then rebuilds the label (which also reruns the conflict query)
        // and resolves their ids into the chooser preselection.
        if (scheduleData.attendees != null) {
            attendeesList.clear()
            attendeesList.addAll(scheduleData.attendees)
            this.updateAttendeeLabel()
            this.showAttendeeList()
        }

        // Stored attachments are marked SENDED, the same state uploadSuccess sets, before they are
        // shown.
        val fileEntryList = scheduleData.attachments
        if (fileEntryList != null) {
            for (i in fileEntryList.indices) {
                fileEntryList[i].fileStatus = FileStatus.SENDED
            }
            attachmentList.clear()
            attachmentList.addAll(scheduleData.attachments)
            mediaAdapter?.notifyDataSetChanged()
        }

        // 日程表name
        loadCalendarDetail(scheduleData.calendarId)

        etLocation.setText(scheduleData.location)
        etRemark.setText(scheduleData.remark)

        // isAdded guards the context!! calls below, which would throw once the fragment is
        // detached from its activity.
        if (scheduleData.reminder != null && this.isAdded) {
            if (!scheduleData.reminder.enabled) {
                tvRemindType.text = ScheduleTimeUtil.getRemindOffLabel()
            } else {
                remindMillis = scheduleData.reminder.time

                val remindLabel: String?
                if (isAllDay) {
                    remindLabel = CalendarManager.getInstance().getAllDayRemindLabel(context!!, scheduleData.reminder.time)
                } else {
                    remindLabel = CalendarManager.getInstance().getRemindLabel(context!!, scheduleData.reminder.time)
                }
                tvRemindType.text = remindLabel
            }
        }

        // The jump arrow follows the same rule as the rlCalendar click for an existing schedule:
        // calendars loaded, the login user is the owner and the role is not "attendee_admin".
        // INVISIBLE keeps the arrow's space in the layout.
        ivCalendarJump.visibility = if (calendarList.isNotEmpty()
            && this.schedulesListData!!.ownerData.userId == LoginUserInfo.getInstance().getLoginUserId(context)
            && this.schedulesListData!!.role != "attendee_admin") View.VISIBLE else View.INVISIBLE
    }

    /**
     * 加载日程表
     */
    private fun loadCalendarDetail(calendarId: String) {
        // On success stores the calendar as calendarDetail and shows its colour and name; a
        // failure is ignored, leaving whatever calendar was already set.
        CalendarService.getCalendarDetail(mActivity, calendarId, object : ApiCallback3<CalendarDetailResponse?> {
            override fun onSuccess(calendarDetailResponse: CalendarDetailResponse?) {
                if (calendarDetailResponse?.result != null) {
                    calendarDetail = calendarDetailResponse.result
                    if (!TextUtils.isEmpty(calendarDetail!!.color)) {
                        ivCalendarColor.setColorFilter(Color.parseColor(calendarDetail!!.color))
                    }
                    tvCalendarName.setText(calendarDetail!!.name)
                }
            }

            override fun onFail(errorCode: Int, errorMsg: String?) {

            }
        })

    }

    /**
     * 加载日程表
     */
    private fun loadCalendars() {
        // Replaces calendarList with the user's calendars; failures leave it empty, which keeps
        // the calendar dialog and jump arrow off.
        CalendarManager.getInstance().queryCalendars(object : CalendarResultCallback<ArrayList<CalendarDetailData>> {
            override fun onResult(result: ArrayList<CalendarDetailData>) {
                calendarList.clear()
                calendarList.addAll(result)
            }

            override fun onError(msg: String) {
            }
        })
    }

    /**
     * 默认日程表信息
     */
    private fun loadDefaultCalendar() {
        // Applies the first calendar the login user has; an empty result sets nothing, and btSave
        // then stops with calednar_no_default.
        val userId = LoginUserInfo.getInstance().getLoginUserId(ctxApp)

        CalendarManager.getInstance().queryCalendarsByUser(userId, object : CalendarResultCallback<ArrayList<CalendarDetailData>> {
            override fun onResult(result: ArrayList<CalendarDetailData>) {
                result.firstOrNull()?.let { applyCalendarDetail(it) }
            }

            override fun onError(msg: String) {
            }
        })
    }

    /**
     * Requests the full detail by id and occurrenceId and fills the form from it; failures are
     * ignored.
     */
    private fun loadScheduleDetail() {
        CalendarService.getScheduleDetail(mActivity, schedulesListData!!.id, schedulesListData!!.occurrenceId, "", object : ApiCallback3<SchedulesDetailResponse?> {
            override fun onSuccess(schedulesDetailResponse: SchedulesDetailResponse?) {
                if (schedulesDetailResponse?.result != null) {

                    fillFromSchedule(schedulesDetailResponse.result)
                }
            }

            override fun onFail(errorCode: Int, errorMsg: String?) {
            }
        })
    }

    /**
     * Writes the fetched attendees into the passed object, which is the intent's
     * SchedulesListData, and fills the form from that list data.
     */
    private fun loadAttendees(data: SchedulesListData) {
        CalendarManager.getInstance().queryAttendees(data.id, object : CalendarResultCallback<ArrayList<SchedulesAttendeesData>> {
            override fun onResult(result: ArrayList<SchedulesAttendeesData>) {
                data.attendees = result
                this@NewSchedulesFragment.fillFromSchedule(data)
            }

            override fun onError(msg: String) {
            }
        })
    }

    /**
     * Each call creates a new UUID msgId and stores it on the attachment, so a retried upload is
     * tracked separately from the earlier attempt. The upload is started before its listener is
     * registered.
     */
    private fun uploadAttachment(attachment: SchedulesAttachmentsData) {
        val msgId = UUID.randomUUID().toString()
        attachment.msgId = msgId

        val uploadParams = HttpRequestBuilder.newBuilder()
            .setType(MediaCenterNetManager.UPLOAD_TYPE_COMMON_FILE)
            .setMsgId(msgId)
            .setFilePath(attachment.localPath)
        MediaCenterNetManager.uploadFile(activity, uploadParams)

        listenUploadProgress(attachment, msgId)
    }

    /**
     * Registers one listener per msgId. The callbacks update the attachment object in place and
     * broadcast a refresh; success stores the returned media info as mediaId, and every ending
     * removes the listener.
     */
    private fun listenUploadProgress(attachment: SchedulesAttachmentsData, msgId: String) {
        if (MediaCenterNetManager.getUploadListener(msgId, MediaCenterNetManager.UploadType.COMMON_FILE) == null) {

            val uploadTask: MediaCenterNetManager.UploadTask = object : MediaCenterNetManager.UploadTask {

                override fun getMsgId(): String {
                    return msgId
                }

                override fun getType(): MediaCenterNetManager.UploadType {
                    return MediaCenterNetManager.UploadType.COMMON_FILE
                }

                override fun uploadProgress(progress: Double) {
                    // Progress is truncated to an integer, so 42.9 shows as 42; the file dialog's
                    // list is refreshed as well.
                    attachment.progress = progress.toInt()
                    broadcastRefresh()
                    FileDialogFragment.refreshFileList()
                }

                override fun uploadSuccess(mediaInfo: String) {
                    MediaCenterNetManager.removeMediaUploadListener(this)

                    attachment.mediaId = mediaInfo
                    attachment.fileStatus = FileStatus.SENDED
                    broadcastRefresh()

                }

                override fun uploadFailed(errorCode: Int, errorMsg: String, doRefresh: Boolean) {
                    MediaCenterNetManager.removeMediaUploadListener(this)

                    // An errorCode of -99 skips both the toast and removeUploadingMedia; any other
                    // code does both. The attachment is marked SEND_FAIL in every case.
                    if (errorCode != -99) {
                        ToastUtil.showToastFormatted(R.string.upload_file_error)
                        MediaCenterNetManager.removeUploadingMedia(this.getMsgId())
                    }

                    attachment.fileStatus = FileStatus.SEND_FAIL
                    broadcastRefresh()
                }

            }

            MediaCenterNetManager.addMediaUploadListener(uploadTask)

        }

    }

    /**
     * Prefers the path returned in the intent and falls back to the path remembered when the
     * camera was launched; an empty result adds nothing.
     */
    private fun handleCameraResult(data: Intent) {
        var path = data.getStringExtra("data_img_path")
        if (StringUtils.isEmpty(path)) {
            path = imagePath
        }

        if (FileUtil.isEmpty(path)) {
            return
        }

        addImageAttachment(path!!)
    }

    private fun addImageAttachment(imagePath: String) {
        val imageData = SchedulesAttachmentsData.fromImagePath(imagePath)
        attachmentList.add(imageData)
        uploadAttachment(imageData)
        notifyAttachmentChanged()
    }

    /**
     * Only SchedulesAttachmentsData entries count toward the cap; other CalendarItem types in the
     * list are skipped by the fold.
     */
    fun countSchedulesAttachments(): Int {
        return attachmentList.fold(0) { total, item ->
            if (item is SchedulesAttachmentsData) total + 1 else total
        }
    }

    /**
     * Remaining slots, for example 1000 - 3 = 997, passed to the dropbox chooser as its maximum.
     */
    private fun maxAttachmentCount(): Int {
        return REQUEST_CODE_MAX - countSchedulesAttachments()
    }

    private fun addFileAttachment(fileData: FileData) {
        val attachment = SchedulesAttachmentsData.fromFileData(fileData)
        attachmentList.add(attachment)
        uploadAttachment(attachment)
        notifyAttachmentChanged()
    }

    /**
     * Files that already carry a mediaId are added as SENDED with no upload; the rest go through
     * addFileAttachment, which uploads them. The adapter is refreshed after each file.
     */
    private fun handleFileResult(data: Intent) {
        val fileList = data.getSerializableExtra("GET_FILE_LIST_FLAG") as ArrayList<FileData>
        for (fileData in fileList) {
            if (!StringUtils.isEmpty(fileData.mediaId)) {
                val fileEntry = SchedulesAttachmentsData.fromFileData(fileData)
                fileEntry.mediaId = fileData.mediaId
                fileEntry.fileStatus = FileStatus.SENDED
                attachmentList.add(fileEntry)

                notifyAttachmentChanged()
            } else {
                addFileAttachment(fileData)
            }
        }
    }

    /**
     * Each chosen image with a non-empty path is mapped through getRealPath and then added and
     * uploaded one by one.
     */
    private fun handleImageResult(data: Intent) {
        val imageItemList: List<MediaItem> = data.getSerializableExtra("GET_IMAGE_LIST_FLAG") as List<MediaItem>
        if (ListUtils.isEmpty(imageItemList)) {
            return
        }

        for (imageItem in imageItemList) {
            if (!FileUtil.isEmpty(imageItem.filePath)) {
                val imagePath = imageItem.filePath
                val realFilePath = FileDownloadManager.getInstance().getRealPath(imagePath, false)

                addImageAttachment(realFilePath)
            }
        }
    }

    /**
     * Each returned message is cast to FileTransferChatMessage and turned into an attachment that
     * is already SENDED, reusing its mediaId; the type is derived from the file name. The shared
     * static selection is cleared after all items are copied.
     */
    private fun handleDropboxResult(data: Intent?) {
        if (data == null) {
            return
        }

        val chatPostMessageList = data.getSerializableExtra("KEY_INTENT_SELECT_DROPBOX_SEND") as ArrayList<ChatPostMessage>
        if (ListUtils.isEmpty(chatPostMessageList)) {
            return
        }

        for (chatPostMessage in chatPostMessageList) {
            val fileTransferChatMessage = chatPostMessage as FileTransferChatMessage

            val bindAttachment = SchedulesAttachmentsData()
            bindAttachment.fileStatus = FileStatus.SENDED
            bindAttachment.progress = 0

            bindAttachment.name = fileTransferChatMessage.name
            bindAttachment.size = fileTransferChatMessage.size
            bindAttachment.type = FileData.getFileType(bindAttachment.name).toString()
            bindAttachment.mediaId = fileTransferChatMessage.mediaId


            attachmentList.add(bindAttachment)
            notifyAttachmentChanged()
        }

        DropboxBaseActivity.sSelectedItems.clear()
    }

    /**
     * Refused while a voice or video meeting is being handled. After camera permission is granted
     * the device must report a camera; the returned path is kept in imagePath for the result.
     */
    private fun takePhoto() {
        if (VoipMeetingManager.isHandlingVoip()) {

            ToastUtil.showToastFormatted(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }

        PermissionManager.getInstance().requestPermissions(mActivity, arrayOf("android.permission.CAMERA"), object : PermissionCallback {
            override fun onGranted() {
                if (!ctxApp.packageManager.hasSystemFeature("android.hardware.camera")) {
                    ToastUtil.showToastMessage(resources.getString(R.string.CAN_NOT_FOUND_CAMERA))
                    return
                }

                imagePath = AppLaunchUtil.takePhoto(this@NewSchedulesFragment, REQUEST_CODE_CAMERA_CAPTURE)
                getActivity()!!.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }

            override fun onDenied(permission: String) {
                KeyboardUtils.showPermissionDeniedAlert(getContext(), "android.permission.CAMERA")
            }
        })
    }

    /**
     * Video is offered and full-mode selection switched on only when ChatMessageSender is not in
     * limited media mode. isMultiple is true because 1 < 1000.
     */
    private fun chooseImage() {
        val intent = MediaSelectActivity.newIntent(ctxApp)

        if (!ChatMessageSender.isLimitedMediaMode()) {
            val extraSelectMedia = ListUtils.makeSingleList(SelectMediaType.VIDEO)
            intent.putExtra("DATA_SELECT_MEDIA_TYPE_ADD", extraSelectMedia as Serializable)
        }
        intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", !ChatMessageSender.isLimitedMediaMode())
        intent.setType(MIMETYPE_IMAGE)

        val fileLimit = ChooseFilesRequest.FileLimit()
        fileLimit.maxCount = REQUEST_CODE_MAX

        val chooseFilesRequest: ChooseFilesRequest = ChooseMediasRequest()
        chooseFilesRequest.fileLimit = fileLimit
        chooseFilesRequest.isMultiple = (1 < fileLimit.maxCount)

        intent.putExtra("data_choose_image_request", chooseFilesRequest)
        startActivityForResult(intent, REQUEST_CODE_IMAGE_SELECT)
    }

    /**
     * Same limit as the image chooser; the result arrives as GET_FILE_LIST_FLAG in
     * handleFileResult.
     */
    private fun chooseFile() {

        val fileLimit = ChooseFilesRequest.FileLimit()
        fileLimit.maxCount = REQUEST_CODE_MAX

        val chooseFilesRequest = ChooseFilesRequest()
        chooseFilesRequest.fileLimit = fileLimit
        chooseFilesRequest.isMultiple = (1 < fileLimit.maxCount)

        val intent = FileSelectActivity.newIntent(
            ctxApp,
            FileSelectActivity.SelectMode.SEND,
            false,
            false
        )
        intent.putExtra("data_choose_files_request", chooseFilesRequest)
        startActivityForResult(intent, REQUEST_CODE_FILE_SELECT)
    }

    /**
     * Opens the login user's own dropbox in the configured domain, limited to the attachment slots
     * still free.
     */
    private fun chooseFromDropbox() {
        val ownership = Dropbox()
        ownership.domainId = AtworkConfig.DOMAIN_ID
        ownership.mSourceId = LoginUserInfo.getInstance().getLoginUserId(mActivity)
        ownership.sourceType = Dropbox.SourceType.User
        val intent: Intent = SaveToDropboxActivity.newIntent(
            mActivity, ownership, DropboxBaseActivity.DisplayMode.Send, false
        )
        intent.putExtra("KEY_INTENT_SELECT_MAX", maxAttachmentCount())

        startActivityForResult(intent, REQUEST_CODE_DROPBOX_SELECT)
    }

    private fun registerListener() {
        // The more button reveals the extra fields once and hides itself; nothing hides llMore
        // again.
        rlMoreBT.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                rlMoreBT.visibility = View.GONE
                llMore.visibility = View.VISIBLE
            }
        })
        registerAddAccessoryListener()

        // The label written before each mode call is overwritten by the one setNotAllDayMode or
        // setAllDayMode writes. Switching to all day hides the conflict row without a query;
        // switching back reruns the query.
        ivSwitchAllDay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                KeyboardUtils.hideInput(mActivity)
                if (isAllDay) {
                    isAllDay = false
                    tvRemindType.text = ScheduleTimeUtil.getFullRemindNowLabel()
                    setNotAllDayMode()
                    updateClashInfo()
                } else {
                    isAllDay = true
                    tvRemindType.text = ScheduleTimeUtil.getRemindFifteenMinLabel()
                    setAllDayMode()
                    llHasClash.visibility = View.GONE
                }
            }
        })

        // The chain is given beginCalendar and the current enabled flags and ends with .a() and
        // .t(); the chosen date comes back through the callback passed to the constructor in
        // initData.
        rlBeginTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                KeyboardUtils.hideInput(mActivity)
                pvBeginTime.h(null, Calendar.getInstance())
                    .e(beginCalendar)
                    .d(getString(R.string.CANCEL)) // 取消按钮文字
                    .k(getString(R.string.OK))
                    .g(true)
                    .b(false)
                    .l(-0x1000000)
                    .i(16)
                    .j(Color.parseColor("#333333"))
                    .c(Color.parseColor("#333333"))
                    .h(startDate, endDate)
                    .m(booleanArrayOf(true, true, true, isTimePickerEnabled, isDayPickerEnabled, false))
                    .f(
                        getString(R.string.calednar_year), getString(R.string.calednar_month), getString(
                            R.string.calednar_day
                        ), getString(R.string.calednar_hour), getString(R.string.calednar_min), ""
                    )
                    .a()
                    .t()

            }
        })

        // Built like the begin chain but from endCalendar, and beginCalendar is passed where the
        // begin chain passes startDate.
        rlEndTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                KeyboardUtils.hideInput(mActivity)
                pvEndTime.h(null, Calendar.getInstance())
                    .e(endCalendar)
                    .d(getString(R.string.CANCEL))
                    .k(getString(R.string.OK))
                    .g(true)
                    .b(false)
                    .l(-0x1000000)
                    .i(16)
                    .j(Color.parseColor("#333333"))
                    .c(Color.parseColor("#333333"))
                    .h(beginCalendar, endDate)
                    .m(booleanArrayOf(true, true, true, isTimePickerEnabled, isDayPickerEnabled, false))
                    .f(
                        getString(R.string.calednar_year), getString(R.string.calednar_month), getString(
                            R.string.calednar_day
                        ), getString(R.string.calednar_hour), getString(R.string.calednar_min), ""
                    )
                    .a()
                    .t()
            }
        })

        // The login user is loaded first; includeSelf is true unless a calendar is set whose owner
        // is someone else. The cache is cleared and the current preselection passed in, and the
        // answer is read from UserListCache in onActivityResult.
        rlPlayers.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                KeyboardUtils.hideInput(mActivity)

                LoginUserLoader.loadLoginUser(object : ApiCallbacks.UserInfoCallback {
                    override fun onSuccess(loginUser: User) {
                        val userSelectControlAction: UserSelectControlAction =
                            UserSelectControlAction()

                        var includeSelf = true
                        if (this@NewSchedulesFragment.calendarDetail != null) {
                            includeSelf = this@NewSchedulesFragment.calendarDetail!!.owner.userId == LoginUserInfo.getInstance().getLoginUserId(context!!)
                        }

                        userSelectControlAction.includeSelf = includeSelf

                        userSelectControlAction.selectMode = UserSelectActivity.SelectMode.SELECT
                        userSelectControlAction.selectAction = UserSelectActivity.SelectAction.CALENDAR

                        UserListCache.clearAll()
                        userSelectControlAction.setSelectedItems(selectedUserItems)
                        userSelectControlAction.subtractSelected = false
                        userSelectControlAction.selectAll = true

                        val intent = UserSelectActivity.getIntent(
                            getActivity(),
                            userSelectControlAction
                        )
                        startActivityForResult(intent, REQUEST_CODE_USER)
                        activity!!.overridePendingTransition(
                            R.anim.in_from_right,
                            R.anim.out_to_left
                        )
                    }

                    override fun onFail(errorCode: Int, errorMsg: String) {
                        ErrorHandleUtil.handleBaseError(errorCode, errorMsg)
                    }
                })

            }
        })

        // For a new schedule any loaded calendar list opens the dialog; for an existing one only
        // its owner, and not an "attendee_admin" role, may change the calendar.
        rlCalendar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                KeyboardUtils.hideInput(mActivity)

                if (calendarList.isNotEmpty() && schedulesListData == null) {
                    showCalendarChoice()
                } else if (schedulesListData != null && schedulesListData!!.ownerData != null && calendarList.isNotEmpty() && schedulesListData!!.ownerData.userId == LoginUserInfo.getInstance().getLoginUserId(context) && schedulesListData!!.role != "attendee_admin") {
                    showCalendarChoice()
                }
            }
        })

        setDayTimeListeners()

        btCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                KeyboardUtils.hideInput(mActivity)
                finish()
            }
        })

        // Checks run in order: a request already running, no calendar, negative time fields, end
        // not after begin, then the isSending guard. Only after all pass is isSending set, so a
        // failed check never leaves the guard locked.
        btSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val scheduleManager = CalendarManager.getInstance()
                if (scheduleManager.isRequesting()) {
                    return
                }

                if (calendarDetail == null || calendarDetail!!.id == null) {
                    ToastUtil.showToastMessage(getString(R.string.calednar_no_default))
                    return
                }
                KeyboardUtils.hideInput(mActivity)
                if (beginTimeHm.toLong() < 0 || endTimeHm.toLong() < 0 || beginDay < 0 || endDay < 0) {
                    ToastUtil.showToastMessage(getString(R.string.schedules_choice_time))
                    return
                }
                if (ScheduleTimeUtil.isAfter(this@NewSchedulesFragment.beginDay, beginTimeHm.toLong(), endDay, this@NewSchedulesFragment.endTimeHm.toLong())) {
                    ToastUtil.showToastMessage(getString(R.string.schedules_choice_time_error))
                    return
                }
                if (isSending) return
                isSending = true

                if (!TextUtils.isEmpty(etTitle.text.toString())) {
                    title = etTitle.text.toString().trim()
                }
                saveSchedule("")
            }
        })

        // Only acts with more than one selected item: it creates a discussion named after the
        // title and, once the discussion exists, saves the schedule with its discussionId.
        btSend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val sm = CalendarManager.getInstance()
                if (sm.isRequesting()) {
                    return
                }
                KeyboardUtils.hideInput(mActivity)
                if (isSending) return
                isSending = true

                if (selectedItems.size > 1) {
                    // 标题
                    if (!TextUtils.isEmpty(etTitle.text.toString())) {
                        title = etTitle.text.toString().trim()
                    }

                    // 创建讨论组并发送日程
                    val discussionUpdateCallback = object : DiscussionUpdateCallback {
                        override fun networkFail(errorCode: Int, errorMsg: String) {
                            ErrorHandleUtil.handleError(
                                ErrorHandleUtil.Module.Group,
                                errorCode,
                                errorMsg
                            )
                        }

                        override fun onDiscussionUpdated(discussion: Discussion?) {
                            if (discussion != null) {
                                saveSchedule(discussion.discussionId)
                            }
                        }
                    }

                    DiscussionManager.getInstance().createDiscussion(
                        mActivity, selectedItems,
                        title, null, null, null, true, discussionUpdateCallback
                    )
                }
            }
        })

        // Needs both a time span text and a non-empty conflict list. Owner data falls back to the
        // login user for a new schedule or one without owner data.
        llHasClash.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val timeSpanDesc = ScheduleTimeUtil.buildTimeSpanText(
                    mActivity,
                    beginDay,
                    beginTimeHm.toLong(),
                    clashMode, endTimeHm.toLong(),
                    isAllDay
                )
                if (TextUtils.isEmpty(timeSpanDesc) || conflictList.isEmpty()) {
                    return
                }


                var ownerData: SchedulesOwnerData = SchedulesOwnerData()
                if (schedulesListData == null) {
                    ownerData.userId = LoginUserInfo.getInstance().getLoginUserId(context)
                    ownerData.domainId = LoginUserInfo.getInstance().getLoginUserDomainId(context)
                    ownerData.name = LoginUserInfo.getInstance().getLoginUserName(context)
                } else if (schedulesListData!!.ownerData == null) {
                    ownerData.userId = LoginUserInfo.getInstance().getLoginUserId(context)
                    ownerData.domainId = LoginUserInfo.getInstance().getLoginUserDomainId(context)
                    ownerData.name = LoginUserInfo.getInstance().getLoginUserName(context)
                } else {
                    ownerData = schedulesListData!!.ownerData
                }

                val conflictsListDialog = ConflictListDialog(
                    timeSpanDesc!!,
                    conflictList, attendeesList, ownerData
                )
                conflictsListDialog.show(fragmentManager!!, "ConflictsListDialog")
                conflictsListDialog.setClickListener { }
            }
        })

    }

    /**
     * The add popup is refused once the count of uploaded-type attachments reaches the cap.
     */
    private fun registerAddAccessoryListener() {
        tvAddAccessory.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (REQUEST_CODE_MAX <= countSchedulesAttachments()) {
                    ToastUtil.showToastFormatted(R.string.calendar_attachment_max_tip)
                    return
                }
                KeyboardUtils.hideInput(mActivity)

                showAddAccessoryPopup()
            }
        })
    }

    /**
     * The chosen value is stored as given; an empty value becomes -1, which saveSchedule sends as
     * reminder off.
     */
    private fun setDayTimeListeners() {
        rlRemind.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                KeyboardUtils.hideInput(mActivity)
                val remindPopDialog = RemindPopDialog(remindMillis, isAllDay)
                remindPopDialog.show(fragmentManager!!, "RemindPopDialog")
                remindPopDialog.setOnItemClickListener(object : RemindChoiceAdapter.RemindClickListener {
                    override fun onItemClick(pos: Int, remindValue: String, remindLabel: String) {
                        remindMillis = if (!TextUtils.isEmpty(remindValue)) remindValue.toLong() else -1
                        tvRemindType.text = remindLabel

                    }
                })
            }
        })

        // For an existing schedule the rule starts from its stored beginDate, otherwise from the
        // chosen beginDay; the literal 1001 must match the branch in onActivityResult.
        rlRepeat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                KeyboardUtils.hideInput(mActivity)
                var repeatStart = beginDay
                if (schedulesListData != null) repeatStart = schedulesListData!!.beginDate

                val intent = ScheduleRepeatActivity.getIntent(mActivity)
                intent.putExtra("REPEAT_TYPE", repeatType)
                intent.putExtra("REPEAT_BEGIN_TIME", repeatStart)
                intent.putExtra("REPEAT_END_TIME", repeatEndDay)

                this@NewSchedulesFragment.startActivityForResult(intent, 1001)
            }
        })
    }

    /**
     * Any result other than RESULT_OK is ignored. Camera capture is handled before the null-data
     * check because openCameraPreview works from imagePath, not from the intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK != resultCode) {
            return
        }

        if (REQUEST_CODE_CAMERA_CAPTURE == requestCode) {
            openCameraPreview()
            return
        }

        if (data == null) {
            return
        }

        when (requestCode) {
            REQUEST_CODE_CAMERA_RESULT -> handleCameraResult(data)
            REQUEST_CODE_IMAGE_SELECT -> handleImageResult(data)
            REQUEST_CODE_FILE_SELECT -> handleFileResult(data)
            REQUEST_CODE_DROPBOX_SELECT -> handleDropboxResult(data)
            // Rebuilds attendeesList from the chooser's cached items; Employee and User map their
            // fields differently and any other item type is skipped.
            REQUEST_CODE_USER -> {
                attendeesList.clear()
                val items = UserListCache.getShowListItems()
                selectedItems.addAll(items)
                for (i in items.indices) {
                    if (items[i] is Employee) {
                        val u = items[i] as Employee

                        val attendee = SchedulesAttendeesData()
                        attendee.userId = u.userId
                        attendee.domainId = u.domainId
                        attendee.showName = MemberUtil.getShowName(u)
                        attendee.username = u.username
                        attendee.avatar = u.avatar
                        attendeesList.add(attendee)

                    } else if (items[i] is User) {
                        val u = items[i] as User

                        val attendee = SchedulesAttendeesData()
                        attendee.userId = u.getId()
                        attendee.domainId = u.getDomainId()
                        attendee.showName = MemberUtil.getShowName(u)
                        attendee.username = u.getTitle()
                        attendee.avatar = u.getAvatar()
                        attendeesList.add(attendee)

                    }
                }
                updateAttendeeLabel()
                this@NewSchedulesFragment.showAttendeeList()
            }
            // repeatType is read with !!, so the repeat screen must always return
            // DATA_REPEAT_TYPE. An end time of zero or less keeps the previous repeatEndDay, and
            // the end text appears only for a positive end below the maximum with a rule other
            // than "none".
            1001 -> {
                repeatType = data.getStringExtra("DATA_REPEAT_TYPE")!!
                val endTime = data.getLongExtra("DATA_REPEAT_END_TIME", -1)

                if (endTime > 0) {
                    repeatEndDay = endTime
                }
                var repeatEndDate = ""
                if (endTime > 0 && endTime < ScheduleTimeUtil.getMaxScheduleDate() && repeatType != "none") {
                    repeatEndDate = repeatEndDay.toString() + "0000"
                    val format = getString(R.string.schedules_repeat_end_date)
                    repeatEndDate = String.format(format, formatRepeatEndDate(repeatEndDay.toString()))
                }
                repeatEndText = repeatEndDate
                tvRepeatType.text = ScheduleTimeUtil.getRepeatDescription(mActivity, beginDay, dayTimeMillis, repeatType) + repeatEndText

            }
        }

    }

    /**
     * Sends a built request. On update, a repeating schedule is handed to RebuildScheduleDialog;
     * otherwise the owner updates by id and anyone else by originalId. A new schedule is created,
     * stored locally as "all_accepted", and opens the discussion chat when one was made.
     */
    private fun submitSchedule(request: ScheduleRequest) {
        if (isUpdate) {
            if (schedulesListData!!.repeatType != "none") {
                isRepeatSeries = true
            }

            val calendarId: String = ""
            val scheduleId: String
            if (schedulesListData!!.ownerData.userId == LoginUserInfo.getInstance().getLoginUserId(context)) {
                scheduleId = schedulesListData!!.id
            } else {
                scheduleId = schedulesListData!!.originalId
            }

            if (!isRepeatSeries) {
                CalendarService.getSchedulesListByRequest(
                    context!!, scheduleId, calendarId, request,
                    object : ApiCallback3<SchedulesListResponse?> {
                        override fun onSuccess(scheduleResponse: SchedulesListResponse?) {
                            isSending = false
                            if (scheduleResponse != null) {

                                for (scheduleData in scheduleResponse.result) {
                                    CalendarManager.getInstance().insertOrUpdateSchedule(scheduleData)
                                    // The server may answer with a different id; the old id is
                                    // recorded in CalendarManager and the new one broadcast as
                                    // SCHEDULES_CHANGE_ID_DATA.
                                    if (schedulesListData!!.id != scheduleData.id) {
                                        val oldScheduleId = schedulesListData!!.id
                                        cacheScheduleId(oldScheduleId)
                                        val intent = Intent("SCHEDULES_CHANGE_ID_DATA")
                                        intent.putExtra("SCHEDULES_CHANGE_ID", scheduleData.id)
                                        LocalBroadcastManager.getInstance(mActivity)
                                            .sendBroadcast(intent)
                                    }
                                }

                                ToastUtil.showToastMessage(getString(R.string.schedules_save_suc))
                                finish()
                            }
                        }

                        override fun onFail(errorCode: Int, errorMsg: String?) {
                            isSending = false
                            ErrorHandleUtil.handleError(errorCode, errorMsg)
                        }
                    })

            } else {
                isSending = false
                val rebuildSchedulesPopDialog = RebuildScheduleDialog(request, schedulesListData!!, mActivity)
                rebuildSchedulesPopDialog.show(fragmentManager!!, "RebuildSchedulesPopDialog")
            }
        } else {
            CalendarService.getScheduleDetailByRequest(context!!, request, object : ApiCallback3<SchedulesDetailResponse?> {
                override fun onSuccess(detailResponse: SchedulesDetailResponse?) {
                    isSending = false
                    if (detailResponse != null) {
                        ToastUtil.showToastMessage(getString(R.string.schedules_save_suc))
                        detailResponse.result.attendeeStatus = "all_accepted"

                        CalendarManager.getInstance().insertOrUpdateSchedule(detailResponse.result)
                        if (!TextUtils.isEmpty(request.discussionId)) {
                            val intent = ChatDetailActivity.getIntent(
                                mActivity, request.discussionId
                            )
                            startActivity(intent)
                        }
                        finish()

                    }
                }

                override fun onFail(errorCode: Int, errorMsg: String?) {
                    isSending = false
                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                }
            })
        }

    }

    /**
     * Fills a ScheduleRequest from the form. All-day mode writes 0000 and 2359 into the HHmm
     * fields themselves, not only into the request.
     */
    private fun saveSchedule(messageId: String) {

        val request = ScheduleRequest()

        request.title = title
        request.allDay = isAllDay
        if (request.allDay) {
            beginTimeHm = "0000"
            endTimeHm = "2359"
        }
        request.beginTime = beginTimeHm.toLong()
        request.endTime = endTimeHm.toLong()
        request.beginDate = beginDay                    // YYYYMMDD
        request.endDate = endDay                        // YYYYMMDD
        request.calendarId = this.calendarDetail!!.id
        request.location = etLocation.text.toString().trim()
        request.remark = etRemark.text.toString().trim()
        if (remindMillis < 0) {
            request.reminder.enabled = false
        } else {
            request.reminder.enabled = true
            request.reminder.time = remindMillis
        }
        // endDate sent is the repeat end for a repeating rule and beginDay otherwise, so endDay
        // only reaches the request through duration below.
        request.repeatType = repeatType
        if (request.repeatType != "none") {
            request.endDate = repeatEndDay
            request.repeatDayTime = scheduleDayData     // 记录是哪一天
        } else {
            request.endDate = beginDay
            request.repeatDayTime = originalBeginDay
        }

        // 附件列表
        if (attachmentList.isNotEmpty()) {
            request.attachments = CalendarManager.getInstance().attachmentsToJson(attachmentList)
        }

        if (attendeesList.isNotEmpty()) {
            request.attendees = ScheduleJsonUtil.attendeesToJson(attendeesList) // toJson

        }
        if (!TextUtils.isEmpty(messageId)) {
            request.discussionId = messageId
        }

        // Both keys are built with 0000, so the time of day never enters the duration, only the
        // two day numbers.
        request.duration = ScheduleTimeUtil.diffHours(beginDay.toString() + "0000", endDay.toString() + "0000")

        submitSchedule(request)
    }

    /**
     * The chosen calendar is applied at once; it is only saved with the schedule.
     */
    private fun showCalendarChoice() {
        val dialog = CalendarSelectDialog(isUpdate)
        dialog.show(fragmentManager!!, "ColorChoicePopDialog")
        dialog.setStateListener(object : CalendarSelectDialog.OnCalendarSelectListener {
            override fun onCalendarSelected(calendarDetailData: CalendarDetailData) {
                applyCalendarDetail(calendarDetailData)
            }
        })
    }

    /**
     * Shared by the default calendar load and the dialog; the colour filter is applied only when a
     * colour string is present.
     */
    private fun applyCalendarDetail(calendarDetailData: CalendarDetailData) {
        calendarDetail = calendarDetailData

        tvCalendarName.setText(calendarDetail!!.name)
        if (!TextUtils.isEmpty(calendarDetail!!.color)) {
            ivCalendarColor.setColorFilter(Color.parseColor(calendarDetail!!.color))
        }
    }

    /**
     * Shows at most the first two names, each longer than 6 characters cut to 6 plus "..."; with
     * more than two attendees the total count is appended. A 10-character name shows as its first
     * 6 characters followed by "...". The conflict query reruns because attendees are part of it.
     */
    private fun updateAttendeeLabel() {
        val names = StringBuilder("")
        val dividerSize = 2
        for (i in 0 until attendeesList.size) {
            if (i <= dividerSize - 1) {
                if (!TextUtils.isEmpty(names)) {
                    names.append(",")
                }
                var nameTemp = attendeesList[i].showName
                if (nameTemp.length > 6) {
                    nameTemp = nameTemp.substring(0, 6) + "..."
                }
                names.append(nameTemp)
            }
        }
        if (attendeesList.size > dividerSize) {
            names.append("" + attendeesList.size + "")
        }
        tvPlayersName.setText(names)
        updateClashInfo()
    }

    /**
     * Rebuilds both Calendars from the day numbers and HHmm strings and resets the reminder to 900
     * with its label.
     */
    private fun setNotAllDayMode() {
        isTimePickerEnabled = true
        isDayPickerEnabled = true

        ivSwitchAllDay.isChecked = false

        remindMillis = 900L
        tvRemindType.text = CalendarManager.getInstance().getRemindLabel(context!!, 900L) // 默认提醒时间

        beginDateTimeKey = beginDay.toString() + beginTimeHm
        endDateTimeKey = endDay.toString() + endTimeHm
        val beginDateTime = ScheduleTimeUtil.parseDateTime(beginDateTimeKey)
        val endDateTime = ScheduleTimeUtil.parseDateTime(endDateTimeKey)
        beginCalendar.time = Date(beginDateTime)
        endCalendar.time = Date(endDateTime)

        val isOutsideYear = ScheduleTimeUtil.isOutsideRange(beginCalendar.timeInMillis) || ScheduleTimeUtil.isOutsideRange(endCalendar.timeInMillis)
        tvBeginTime.text = ScheduleTimeUtil.formatDateTime(beginCalendar.timeInMillis, isOutsideYear)
        tvEndTime.text = ScheduleTimeUtil.formatDateTime(endCalendar.timeInMillis, isOutsideYear)
    }

    /**
     * Both Calendars are rebuilt from 0000 on the begin day to 2359 on the end day, only dates are
     * shown, and the reminder is reset to 0. The HHmm fields are left unchanged here; saveSchedule
     * overwrites them.
     */
    private fun setAllDayMode() {
        isTimePickerEnabled = false
        isDayPickerEnabled = false

        ivSwitchAllDay.isChecked = true

        beginDateTimeKey = beginDay.toString() + "0000"
        endDateTimeKey = endDay.toString() + "2359"
        val beginDateTime = ScheduleTimeUtil.parseDateTime(beginDateTimeKey)
        val endDateTime = ScheduleTimeUtil.parseDateTime(endDateTimeKey)

        beginCalendar.time = Date(beginDateTime)
        endCalendar.time = Date(endDateTime)

        tvBeginTime.text = ScheduleTimeUtil.formatTime(beginDateTime, ScheduleTimeUtil.isOutsideRange(beginDateTime))
        tvEndTime.text = ScheduleTimeUtil.formatTime(endDateTime, ScheduleTimeUtil.isOutsideRange(endDateTime))

        remindMillis = 0L
        tvRemindType.text = CalendarManager.getInstance().getAllDayRemindLabel(context!!, 0L) // 默认提醒时间

    }

    /**
     * Resolves attendee ids into ShowListItems asynchronously; the preselection is replaced only
     * when the answer arrives.
     */
    private fun showAttendeeList() {
        val nameList = ArrayList<String>()
        for (i in 0 until attendeesList.size) {
            nameList.add(attendeesList[i].userId)
        }

        ShowNameResolver.queryShowListItems(activity, nameList, "") { list ->
            selectedUserItems.clear()
            selectedUserItems.addAll(list) // 添加已经选择的人
        }
    }

    /**
     * Hidden in all-day mode. The query covers the owner and all attendees; for an existing
     * schedule its originalId is sent in deleteIds, so the schedule being edited is not counted
     * against itself.
     */
    private fun updateClashInfo() {
        if (isAllDay) {
            llHasClash.visibility = View.GONE
            return
        }
        llHasClash.visibility = View.VISIBLE

        val beginDateTimeKey = beginDay.toString() + ScheduleTimeUtil.padFourDigits(beginTimeHm.toLong())
        val endDateTimeKey = endDay.toString() + ScheduleTimeUtil.padFourDigits(endTimeHm.toLong())

        val deleteIds = ArrayList<String>()
        var ownerData = SchedulesOwnerData()
        if (schedulesListData != null) {
            if (schedulesListData!!.ownerData != null) {
                ownerData = schedulesListData!!.ownerData

                deleteIds.add(schedulesListData!!.originalId)
            } else {
                ownerData.userId = LoginUserInfo.getInstance().getLoginUserId(context)
                ownerData.domainId = LoginUserInfo.getInstance().getLoginUserDomainId(context)
                ownerData.name = LoginUserInfo.getInstance().getLoginUserName(context)
            }
        } else {
            ownerData.userId = LoginUserInfo.getInstance().getLoginUserId(context)
            ownerData.domainId = LoginUserInfo.getInstance().getLoginUserDomainId(context)
            ownerData.name = LoginUserInfo.getInstance().getLoginUserName(context)
        }

        CalendarService.getScheduleConflicts(beginDateTimeKey.toLong(), endDateTimeKey.toLong(), ownerData, attendeesList,
            deleteIds, object : ApiCallback3<ScheduleConflictsResponse?> {
                // The answer may come after the editor has closed: the held activity gives the texts, as it gives the colours.
                override fun onSuccess(response: ScheduleConflictsResponse?) {
                    conflictList.clear()
                    if (response != null && response.result.isNotEmpty()) {
                        val beginTime = beginTimeHm.toLong()
                        val endTime = endTimeHm.toLong()

                        // The server list is narrowed by ScheduleTimeUtil.filterConflicts using
                        // the chosen day and HHmm times; only a non-empty result shows the accent
                        // text and jump arrow.
                        conflictList = ScheduleTimeUtil.filterConflicts(dayTimeMillis, beginTime, endTime, response.result)

                        if (conflictList.size > 0) {
                            tvHasClash.text = mActivity.getString(R.string.schedules_conflict)
                            tvHasClash.setTextColor(SkinResources.getColor(mActivity, R.color.skin_accent0))
                            ivHasClashJump.visibility = View.VISIBLE
                            return
                        }
                    }
                    tvHasClash.text = mActivity.getString(R.string.schedules_no_conflict)
                    tvHasClash.setTextColor(SkinResources.getColor(mActivity, R.color.skin_primary_text))
                    ivHasClashJump.visibility = View.INVISIBLE
                }

                override fun onFail(errorCode: Int, errorMsg: String?) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                }
            })
    }


    /**
     * 显示选中图片,点击图片放大
     */
    private fun previewImageAttachmentInstance(data: SchedulesAttachmentsData) {
        // The viewer reads a static list, so it is rebuilt before the index is searched. An
        // attachment whose keyId matches nothing gives an index equal to the list size.
        syncImagePreviewList()

        var crtPostion = 0
        for (chatMessage in ImageSwitchInChatActivity.imageMessageList) {
            if (chatMessage.deliveryId == data.keyId) {
                break
            }
            crtPostion++
        }

        val chatIntent = Intent()
        chatIntent.putExtra("image_count", crtPostion)
        chatIntent.setClass(ctxApp, ImageSwitchInChatActivity::class.java)

        startActivityWithAnim(chatIntent, false)

    }

    /**
     * Only image attachments enter the viewer list; each keyId becomes the deliveryId that the
     * index search above compares against.
     */
    private fun syncImagePreviewList() {
        ImageSwitchInChatActivity.imageMessageList.clear()
        val payload = getReadyAttachments()

        for (imageMessage in payload) {
            if (imageMessage.isImage()) {
                val chatMessage = ImageChatMessage()
                chatMessage.mBodyType = BodyType.Image
                chatMessage.deliveryId = imageMessage.keyId
                chatMessage.mediaId = imageMessage.mediaId
                chatMessage.isGif = imageMessage.isGif()

                ImageSwitchInChatActivity.imageMessageList.add(chatMessage)
            }
        }
    }

    /**
     * Opens the file actions dialog for one attachment and stops any voice recording.
     */
    private fun showFileDialog(info: FileStatusInfo) {
        val fileDialogFragment: FileDialogFragment = FileDialogFragment()
        fileDialogFragment.initData(null, info)
        fileDialogFragment.setOnFileOptionListener { }
        fileDialogFragment.show(childFragmentManager, "FILE_DIALOG")

        VoiceRecorder.requestStop()
    }

    /**
     * Wraps the captured imagePath in a one-item list for preview; the preview's answer returns as
     * REQUEST_CODE_CAMERA_RESULT.
     */
    private fun openCameraPreview() {
        val list = ArrayList<MediaItem>()
        val mediaItem: MediaItem = ImageItem()
        mediaItem.filePath = imagePath
        list.add(mediaItem)

        val intent: Intent =
            MediaPreviewActivity.newIntent(activity, MediaPreviewActivity.FromAction.CAMERA)
        intent.putExtra("image_select_list", list)
        startActivityForResult(intent, REQUEST_CODE_CAMERA_RESULT)
    }

    /**
     * Despite its name it returns only image attachments, whatever their upload state.
     */
    fun getReadyAttachments(): List<SchedulesAttachmentsData> {
        return attachmentList.filterIsInstance<SchedulesAttachmentsData>().filter { it.isImage() }.toMutableList()
    }

    /**
     * Sent on the application context so upload callbacks can reach the receiver registered in
     * onCreate.
     */
    fun broadcastRefresh() {
        val intent = Intent(ACTION_REFRESH_LIGHTLY)
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
    }

    private fun registerRefreshReceiver() {
        val filter: IntentFilter = IntentFilter()
        filter.addAction(ACTION_REFRESH_LIGHTLY)
        LocalBroadcastManager.getInstance(ctxApp)
            .registerReceiver(refreshReceiver, filter)
    }

    private fun unregisterRefreshReceiver() {
        LocalBroadcastManager.getInstance(ctxApp).unregisterReceiver(refreshReceiver)
    }

    /**
     * Throws if called before initAttachmentList has created the adapter.
     */
    private fun notifyAttachmentChanged() {
        mediaAdapter!!.notifyDataSetChanged()
    }

    /**
     * Items are matched back by their label strings, so the labels must differ from each other;
     * the dropbox item appears only when AtworkConfig.OPEN_DROPBOX is set.
     */
    private fun showAddAccessoryPopup() {
        val stringList: MutableList<String> = ArrayList()

        val takePhoto = getStrings(R.string.label_camera_chat_pop)
        stringList.add(takePhoto)
        val choosePhoto = getStrings(R.string.label_image_chat_pop)
        stringList.add(choosePhoto)
        val chooseFile = getStrings(R.string.label_file_chat_pop)
        stringList.add(chooseFile)

        if (AtworkConfig.OPEN_DROPBOX) {
            val dropbox = getStrings(R.string.dropbox)
            stringList.add(dropbox)
        }

        val selectDialog = ItemSelectDialog()
        val bundle = Bundle()
        val list = ArrayList<String>()
        list.addAll(stringList)
        bundle.putStringArrayList("DATA_ITEMS_LIST", list)
        selectDialog.arguments = bundle
        selectDialog.setOnItemClickListener(object : ItemSelectDialog.OnItemClickListener {
            override fun onItemClick(item: String) {
                if (getStrings(R.string.label_camera_chat_pop) == item) {
                    takePhoto()
                } else if (getStrings(R.string.label_image_chat_pop) == item) {
                    chooseImage()
                } else if (getStrings(R.string.label_file_chat_pop) == item) {
                    chooseFile()
                } else if (getStrings(R.string.dropbox) == item) {
                    chooseFromDropbox()
                }
            }
        })
        if (activity != null) selectDialog.show(childFragmentManager, "TEXT_POP_DIALOG")
    }

    /**
     * Takes an eight-character day string: characters 0 to 3 are the year, 4 to 5 the month and 6
     * to 7 the day, and the month is reduced by one because Calendar months start at zero. Any
     * other length gives "". A year equal to the current one uses the shorter format.
     */
    private fun formatRepeatEndDate(dateStr: String?): String {
        if (TextUtils.isEmpty(dateStr) || dateStr!!.length != 8) {
            return ""
        }

        val year = Calendar.getInstance().get(Calendar.YEAR).toString()

        val yyyy = dateStr.substring(0, 4).toIntOrNull() ?: 0
        val mm = dateStr.substring(4, 6).toIntOrNull() ?: 0
        val dd = dateStr.substring(6, 8).toIntOrNull() ?: 0

        val cal = Calendar.getInstance()
        cal.set(yyyy, mm - 1, dd)

        return if (year.equals(yyyy.toString(), ignoreCase = true)) {
            DateTimeUtil.getStringForMillis(cal.timeInMillis, DateTimeUtil.getTimeFormat5(mActivity))
        } else {
            DateTimeUtil.getStringForMillis(cal.timeInMillis, DateTimeUtil.getTimeFormat7(mActivity))
        }
    }

    /**
     * Records an id replaced by the server so CalendarManager keeps it among its changed schedule
     * ids.
     */
    private fun cacheScheduleId(oldScheduleId: String) {
        CalendarManager.getInstance().addChangedScheduleId(oldScheduleId)
    }
}
