/*
 * Shows a full-screen pop-up for a meeting notice, and can ring and vibrate from the moment it is
 * constructed. onCreateView inflates the layout, caches the views, fills in the title, organizer
 * and meeting number, then wires the handlers. The enter, detail, background-tap and back-key
 * paths each dismiss the dialog and stop the ringtone and vibration, and onStop stops them again.
 * Enter passes the meeting number to MeetingDataValidator.enterMeeting, while detail opens a web
 * view at the address from resolveDetailUrl with template values filled in.
 */
package com.selnotro.atwork.meeting.notice

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.ui.component.dialogFragment.BaseCommonPopDialogFragment
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.selnotro.atwork.infrastructure.manager.AccountManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingNoticeData
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.MeetingDataValidator
import com.selnotro.atwork.modules.voip.support.call.util.CallVibrator
import com.selnotro.atwork.modules.voip.notification.NotificationHelper
import com.selnotro.atwork.app.link.WebViewControlHelper
import com.selnotro.atwork.audio.voice.recorder.TemplateActionHandler
import com.selnotro.zoom.api.ResultCallback
import com.w6s.AppContextHolder

class MeetingNoticeDialog(
    private val activity: Activity,
    private val message: MeetingNoticeData
) : BaseCommonPopDialogFragment() {
    private lateinit var titleView: TextView
    private lateinit var userNumView: TextView
    private lateinit var numView: TextView
    private lateinit var enterLayout: RelativeLayout
    private lateinit var detailLayout: RelativeLayout
    private lateinit var rootLayout: RelativeLayout

    init {
        // The alert runs only when startTime is positive and reserveStartTime is not. For example,
        // startTime 1 with reserveStartTime 0 rings, but any positive reserveStartTime stays
        // silent. It starts in the constructor, before any view exists.
        if (message.startTime > 0 && message.reserveStartTime <= 0) {
            NotificationHelper.getInstance().playRingtone(activity)
            CallVibrator.vibrate(AppContextHolder.appContext, longArrayOf(1000, 500, 1000, 500), true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NORMAL with a no-title theme lets the layout fill the dialog window without a
        // title bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Because the parent is null, the layout params declared on the XML root are not applied.
        val rootView = inflater.inflate(R.layout.component_meeting_notice_dialog, null)

        titleView = rootView.findViewById(R.id.tv_meeting_notice_title)
        userNumView = rootView.findViewById(R.id.tv_meeting_notice_username)
        numView = rootView.findViewById(R.id.tv_meeting_notice_meeting_num)
        enterLayout = rootView.findViewById(R.id.rl_meeting_enter)
        detailLayout = rootView.findViewById(R.id.rl_meeting_detail_info)
        rootLayout = rootView.findViewById(R.id.rl_root)

        // The lateinit fields must be assigned first, or bindViews and registerListener throw
        // UninitializedPropertyAccessException.
        bindViews()
        // registerListener dereferences dialog, which DialogFragment creates before onCreateView
        // when it shows as a dialog.
        registerListener()

        return rootView
    }

    override fun onStop() {
        super.onStop()
        // This covers any way the dialog leaves the screen that does not go through the handlers
        // below.
        NotificationHelper.getInstance().stopRingtone()
        CallVibrator.cancelVibrate(AppContextHolder.appContext)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background keeps the default dialog frame from drawing behind the
        // layout.
        val window = dialog!!.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun setupWindow(rootView: View) {
        // Only the status bar is made transparent here.
        StatusBarUtil.transparentStatusBar(dialog!!.window)
    }

    private fun bindViews() {
        titleView.text = message.meetingName
        // Each format string takes a single argument: the organizer name here, the meeting number
        // below.
        userNumView.text = String.format(activity.getString(R.string.meeting_notify_username), message.organizerName)
        numView.text = String.format(activity.getString(R.string.meeting_notify_num), message.meetingNo)
    }

    private fun registerListener() {
        enterLayout.setOnClickListener {
            // With a null or empty meeting number the tap does nothing, so the dialog stays open
            // and keeps alerting.
            if (TextUtils.isEmpty(message.meetingNo)) {
                return@setOnClickListener
            }

            val loadingDialog = LoadingDialog2(activity)

            loadingDialog.setCancelable(false)

            // The empty check above keeps meetingNo non-null here, as on the detail click.
            MeetingDataValidator.enterMeeting(activity, "", message.meetingNo!!, ResultCallback<Boolean> {
                // The loading dialog is dismissed when enterMeeting reports, whether the result is
                // true or false.
                loadingDialog.dismiss()
            })

            // The notice closes at once, without waiting for the enter callback.
            dismiss()
            NotificationHelper.getInstance().stopRingtone()
            CallVibrator.cancelVibrate(AppContextHolder.appContext)
        }

        detailLayout.setOnClickListener {

            if (TextUtils.isEmpty(message.meetingNo)) {
                return@setOnClickListener
            }

            val detailUrl = resolveDetailUrl()
            // Values from templateDatas are substituted into the chosen address.
            val fillUrl = TemplateActionHandler.fillTemplateValues(detailUrl, message.templateDatas)
            val action = WebViewControlAction.create()
                .setUrl(fillUrl)
                .setShowActionBar(true)
                .setVisible(true)
                .setShowMenu(true)

            WebViewControlHelper.handleControlAction(activity, action)
            dismiss()
            NotificationHelper.getInstance().stopRingtone()
            CallVibrator.cancelVibrate(AppContextHolder.appContext)
        }

        // The enter and detail children consume their own clicks, so only other taps reach this
        // handler.
        rootLayout.setOnClickListener {

            dismiss()
            NotificationHelper.getInstance().stopRingtone()
            CallVibrator.cancelVibrate(AppContextHolder.appContext)
        }

        dialog!!.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN){
                dismiss()
                NotificationHelper.getInstance().stopRingtone()
                CallVibrator.cancelVibrate(AppContextHolder.appContext)
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
    }

    /**
     * 取 property 为 "meeting_view" 或 name 为 "查看详情" 的 action 的 value 作为详情地址, 否则按会议号拼接分享地址.
     */
    private fun resolveDetailUrl(): String {
        // The first matching action wins. property is compared ignoring case, while name must
        // match exactly.
        val action = message.templateAction.firstOrNull {
            "meeting_view".equals(it.property, true) ||
                "查看详情" == it.name
        }

        if (action != null) {
            return action.value
        }

        // This fallback runs only when no action matched. meetingNo is non-null here because the
        // detail click, the sole caller, returns early on an empty number.
        val defaultBaseUrl =
            AccountManager.getInstance().getBeeworksShareUrl(PersonalShareInfo.getInstance().getCurrentOrg(context))
        return MeetingDataValidator.buildShareUrl(
            defaultBaseUrl,
            message.meetingNo!!,
            PersonalShareInfo.getInstance().getCurrentOrg(context)
        )
    }
}
