/*
 * Renders a meeting template message in a chat list and lets the user join or share that meeting.
 * The constructor inflates the layout and then wires listeners, because the listeners look views
 * up by id. The overridden accessors map each base-class view hook to a view in that layout.
 * bindMessage stores the message that every click handler reads, so it must run before any tap. A
 * tap or button press leads either to joining a meeting, while a loading dialog is shown until the
 * callback returns, or to sharing the meeting through the session.
 */
package com.selnotro.atwork.modules.chat.component.chat.template

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.selnotro.atwork.R
import com.selnotro.atwork.audio.voice.recorder.TemplateActionHandler
import com.selnotro.atwork.infrastructure.manager.AccountManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView
import com.selnotro.atwork.modules.chat.component.chat.RightBasicUserChatItemView
import com.selnotro.atwork.modules.chat.component.chat.presenter.MeetingStatusPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.MessageStatusHolder
import com.selnotro.atwork.oct.R as OctR
import com.selnotro.atwork.utils.MeetingDataValidator
import com.selnotro.zoom.api.ResultCallback

class RightMeetingTemplateItemView : RightBasicUserChatItemView, MessageStatusHolder {

    /**
     * Closes the loading dialog when the join attempt reports back; the Boolean result does not
     * change what happens.
     */
    class MeetingDialogCallback(
            private val dialog: LoadingDialog2
    ) : ResultCallback<Any?> {

        override fun onResult(param: Any?) {

            val result = param as Boolean

            handleResult(result)
        }

        private fun handleResult(result: Boolean) {
            dialog.dismissLoading()
        }
    }

    /**
     * Set only in bindMessage; reading it earlier throws UninitializedPropertyAccessException,
     * because it is lateinit.
     */
    private lateinit var meetingMessage: MeetingTemplateMessage

    /**
     * Set once by the constructor; doShareMeeting does nothing while it is null.
     */
    private var session: Session? = null

    override fun getActionDividerView(): View = findViewById(R.id.vActionDivider)

    override fun getMessageRootView(): View = findViewById<RelativeLayout>(R.id.rlRoot)

    override fun getChatSendStatusView(): ChatSendStatusView = findViewById(R.id.vChatSendStatus)

    override fun getHeadingView(): TextView = findViewById(R.id.tvMeetingInfo)

    override fun getTopLabel(): TextView = findViewById(R.id.tvMeetingInfoValue)

    override fun getCaptionView(): TextView = findViewById(R.id.tvMeetingStatusValue)

    override fun getLeftContainer(): ViewGroup = findViewById<LinearLayout>(R.id.llTemplateContentView)

    override fun getRightContainer(): ViewGroup = findViewById<LinearLayout>(R.id.llMeetingStatus)

    override fun getBottomLabel(): TextView = findViewById(R.id.tvTitle)

    override fun getSecondaryLabel(): TextView = findViewById(R.id.tvMeetingStatus)

    override fun getProgressBar(): ProgressBar = findViewById(R.id.pbLoadingMeeting)

    override fun getMessage() = meetingMessage

    override fun getAvatarView(): ImageView = findViewById(R.id.ivAvatar)

    override fun getFooterContainer(): ViewGroup = findViewById<LinearLayout>(R.id.llMeetingInfo)

    override fun getDetailView(): TextView = findViewById(R.id.tvEnterMeeting)

    override fun getNoteView(): TextView = findViewById(R.id.tvCheckMeeting)

    override fun getSelectView(): ImageView = findViewById(R.id.ivSelect)

    override fun getContentRootView(): View = findViewById<LinearLayout>(R.id.llContent)

    override fun getMessageSourceView(): MessageSourceView = findViewById(R.id.vMessageSourceView)

    /**
     * The cast limits this view to MeetingTemplateMessage. The field is set before
     * super.bindMessage, so getMessage already returns this message while the base class binds.
     */
    override fun bindMessage(message: ChatPostMessage) {
        meetingMessage = message as MeetingTemplateMessage
        super.bindMessage(message)
    }

    /**
     * inflateLayout must come before initListeners, since the listeners are attached to views that
     * exist only after inflation.
     */
    constructor(context: Context, session: Session) : super(context) {
        this.session = session
        inflateLayout()
        initListeners()
        presenter = MeetingStatusPresenter(this)
    }

    private fun inflateLayout() {
        // Passing this as the root attaches the inflated views directly to this item view.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(OctR.layout.chat_right_template_meeting, this)
    }

    override fun initListeners() {
        super.initListeners()

        findViewById<LinearLayout>(R.id.llContent).setOnClickListener {

            // In select mode a tap only toggles selection and never joins or shares.
            if (selectMode) {
                meetingMessage.select = !meetingMessage.select

                updateSelectState(meetingMessage.select)

            } else {
                val enterMeetingVisibility = findViewById<TextView>(R.id.tvEnterMeeting).visibility == View.VISIBLE
                val checkMeetingVisibility = findViewById<TextView>(R.id.tvCheckMeeting).visibility == View.VISIBLE


                // a click on the bubble only triggers an action when exactly one of them is shown
                when (arrayOf(enterMeetingVisibility, checkMeetingVisibility).count { it }) {
                    1 -> {
                        // With exactly one button visible, this check only picks which action that
                        // button stands for.
                        if (findViewById<TextView>(R.id.tvEnterMeeting).visibility == View.VISIBLE) {
                            onEnterMeetingClick()
                        } else if (findViewById<TextView>(R.id.tvCheckMeeting).visibility == View.VISIBLE) {
                            onShareClick()
                        }
                    }
                }
            }

        }

        // Returns true to consume the long press only outside select mode; in select mode it
        // returns false, leaving the event unconsumed.
        findViewById<LinearLayout>(R.id.llContent).setOnLongClickListener {
            if (!selectMode) {
                chatItemLongClickListener.onMeetingTemplateLongClick(meetingMessage, getAnchorInfo())
                true
            } else {
                false
            }
        }

        // The buttons call the handlers directly, without the selectMode check the bubble tap
        // uses.
        findViewById<TextView>(R.id.tvEnterMeeting).setOnClickListener {
            onEnterMeetingClick()
        }

        findViewById<TextView>(R.id.tvCheckMeeting).setOnClickListener {
            onShareClick()
        }
    }

    /**
     * Picks the first template action whose property is "meeting_view", ignoring case, or whose
     * name equals the fixed label, and returns its value as is. Only when no action matches is a
     * URL built from the org's share URL, the meeting number and the org id.
     */
    private fun getShareContent(): String {

        // a "view meeting" action carries the link itself, otherwise it is built from the meeting number
        meetingMessage.templateActions.firstOrNull {
            ("meeting_view".equals(it.property, ignoreCase = true)
                    || "查看详情" == it.name)
        }?.run {
            return this.value
        }

        val shareUrl = AccountManager.getInstance().getBeeworksShareUrl(PersonalShareInfo.getInstance().getCurrentOrg(context))
        val meetingId = meetingMessage.meetingNum
        val orgId = PersonalShareInfo.getInstance().getCurrentOrg(context);

        return MeetingDataValidator.buildShareUrl(shareUrl, meetingId, orgId)
    }

    private fun doShareMeeting() {
        // Inside run, this refers to the session, which is passed on as the target of the share
        // action.
        session?.run {
            val shareUrl = getShareContent()
            val shareDataList = meetingMessage.templateDataList
            TemplateActionHandler.handleActionUrl(context, shareUrl, shareDataList, this)
        }
    }

    private fun enterMeeting() {
        val dialog: LoadingDialog2

        // Uppercasing makes "zoom" and "Zoom" match as well; any other meeting type does nothing
        // and shows no dialog.
        when (meetingMessage.meetingType.uppercase()) {
            "ZOOM" -> {
                dialog = LoadingDialog2(context)
                // The dialog is shown before the join call and closed only by
                // MeetingDialogCallback when a result comes back.
                dialog.showLoading(false)

                MeetingDataValidator.enterMeeting(context, "", meetingMessage.meetingNum, MeetingDialogCallback(dialog))
            }
        }

    }

    private fun onShareClick() {
        doShareMeeting()
    }

    private fun onEnterMeetingClick() {
        enterMeeting()
    }
}
