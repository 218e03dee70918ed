/*
 * Displays a meeting template chat message and turns taps into either joining the meeting or
 * opening its link. The session constructor inflates the layout, installs the listeners and
 * attaches a MeetingStatusPresenter. The base class then reaches the sub-views through the
 * overridden getters, each resolved by getCachedView. bindMessage must run before any click or
 * getMessage call, because meetingMessage is lateinit and is assigned only there. Taps on the
 * content area act only when exactly one action button is visible, and long presses outside select
 * mode go to the chat long-click listener.
 */
package com.selnotro.atwork.modules.chat.component.chat.template

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.audio.voice.recorder.TemplateActionHandler
import com.selnotro.atwork.infrastructure.manager.AccountManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView
import com.selnotro.atwork.modules.chat.component.chat.presenter.MeetingStatusPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.MessageStatusHolder
import com.selnotro.atwork.utils.MeetingDataValidator
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.selnotro.zoom.api.ResultCallback

class LeftMeetingTemplateItemView: LeftBasicUserChatItemView, MessageStatusHolder {

    /**
     * Created on the first lookup. A stored null reads back as a miss, so an id that findViewById
     * cannot find is searched for again on every call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private lateinit var meetingMessage: MeetingTemplateMessage
    private var session: Session? = null

    /**
     * Dismisses the loading dialog on any result. The boolean is cast but never read, so onResult
     * expects the callback to deliver a Boolean.
     */
    class DismissOnResultCallback(private val loadingDialog: LoadingDialog2): ResultCallback<Any?> {

        fun dismissDialog(boolean: Boolean) {
            loadingDialog.dismiss()
        }

        override fun onResult(result: Any?) {
            dismissDialog(result as Boolean)
        }
    }


    /**
     * Only calls super: it inflates nothing, installs no listeners and leaves session null, so
     * shareMeetingInfo does nothing for views built this way.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    /**
     * Inflation must come before initListeners, because every listener is attached to a view found
     * through findViewById in the inflated layout.
     */
    constructor(context: Context, session: Session) : super(context) {
        this.session = session
        inflateLayout()
        initListeners()
        presenter = MeetingStatusPresenter(this)
    }

    /**
     * Uses the first template action whose property equals "meeting_view" ignoring case, or whose
     * name matches the fixed label exactly. When there is no such action, it builds a share URL
     * from the current org's share base and the meeting number.
     */
    private fun getMeetingLink(): String {
        val shareLinkAction = meetingMessage.templateActions.firstOrNull { "meeting_view".equals(it.property, true) || it.name =="查看详情"}
        return if(null != shareLinkAction) {
            shareLinkAction.value
        } else {
            MeetingDataValidator.buildShareUrl(AccountManager.getInstance().getBeeworksShareUrl(
                    PersonalShareInfo.getInstance().getCurrentOrg(context)),meetingMessage.meetingNum,
                    PersonalShareInfo.getInstance().getCurrentOrg(context))
        }
    }

    private fun shareMeetingInfo() {
        // Copied into a local val so the null check smart-casts; with no session the action is
        // skipped.
        val session = this.session

        if(null != session) {
            TemplateActionHandler.handleActionUrl(context, getMeetingLink(), meetingMessage.templateDataList, session)
        }
    }

    private fun enterMeeting() {
        // Uppercasing makes the match case-insensitive, so "zoom" takes the ZOOM branch; any other
        // type falls through and does nothing.
        when(meetingMessage.meetingType.uppercase()) {
            "KETIANYUN" -> {
                // no action for this meeting type
            }

            "ZOOM" -> {
                // The dialog is not cancelable, so only DismissOnResultCallback closes it once
                // enterMeeting reports back.
                val loadingDialog = LoadingDialog2(context).apply {
                    setCancelable(false)
                }
                MeetingDataValidator.enterMeeting(context, "", meetingMessage.meetingNum, DismissOnResultCallback(loadingDialog))
            }
        }
    }


    /**
     * The cast is unchecked, so T must match the real view type. For example,
     * getCachedView<TextView>(R.id.tvName) on a non-TextView fails only where the result is used
     * as a TextView.
     */
    @Suppress("unchecked_cast")
    fun <T : View?> getCachedView(res: Int): T {
        if(viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!!.get(res)
        if(view == null) {
            view = findViewById<View>(res)
            viewCache!!.put(res, view)
        }

        return view as T
    }

    private fun inflateLayout() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this as root attaches the layout's views directly to this item view.
        inflater.inflate(com.selnotro.atwork.oct.R.layout.chat_left_template_meeting, this)
    }


    /**
     * The base class's label and container roles are mapped onto meeting-specific ids; here the
     * top label is the meeting info value text.
     */
    override fun getTopLabel(): TextView = getCachedView(R.id.tvMeetingInfoValue)

    override fun getBottomLabel(): TextView = getCachedView(R.id.tvTitle)

    override fun getLeftContainer(): ViewGroup = getCachedView(R.id.llTemplateContentView)

    override fun getRightContainer(): ViewGroup = getCachedView(R.id.llMeetingStatus)

    override fun getConfirmEmergencyView(): TextView? = null

    override fun getSecondaryLabel(): TextView = getCachedView(R.id.tvMeetingStatus)

    override fun getProgressBar(): ProgressBar = getCachedView(R.id.pbLoadingMeeting)

    override fun getActionDividerView(): View = getCachedView(R.id.vActionDivider)


    override fun getHeadingView(): TextView = getCachedView(R.id.tvMeetingInfo)

    override fun getAvatarView(): ImageView = getCachedView(R.id.ivAvatar)

    override fun getContentRootView(): View = getCachedView(R.id.llContent)

    override fun getMessage(): ChatPostMessage = meetingMessage

    override fun getMessageRootView(): View = getCachedView(R.id.rlRoot)

    override fun getNameView(): TextView = getCachedView(R.id.tvName)

    override fun getSelectView(): ImageView = getCachedView(R.id.ivSelect)

    override fun getSubTitleView(): TextView = getCachedView(R.id.tvSubTitle)

    override fun getTagLinerLayout(): View = getCachedView(R.id.llTags)

    override fun bindMessage(message: ChatPostMessage) {
        // The field is set before super.bindMessage because the base binding may call getMessage,
        // which reads the lateinit field. A message of any other type fails the cast.
        meetingMessage = message as MeetingTemplateMessage
        super.bindMessage(message)
    }

    override fun getDetailView(): TextView = getCachedView(R.id.tvEnterMeeting)

    override fun initListeners() {
        super.initListeners()

        getCachedView<View>(R.id.llContent).setOnClickListener {
            // In select mode a tap only flips the message's selection flag and redraws the
            // checkbox.
            if(selectMode) {
                meetingMessage.select = !meetingMessage.select
                updateSelectState(meetingMessage.select)
            } else {
                val enterButtonView = getCachedView<TextView>(R.id.tvEnterMeeting)
                val shareButtonView = getCachedView<TextView>(R.id.tvCheckMeeting)

                // With both buttons visible the count is 2 and the tap does nothing; with only the
                // enter button visible the count is 1 and the meeting is entered.
                val listOfVisionOptions = listOf(View.VISIBLE == enterButtonView.visibility, View.VISIBLE == shareButtonView.visibility)

                // a click on the content triggers the action only when exactly one action button is shown
                if(listOfVisionOptions.count { it } == 1) {
                    when {
                        View.VISIBLE == enterButtonView.visibility -> {
                            enterMeeting()
                        }

                        View.VISIBLE == shareButtonView.visibility -> {
                            shareMeetingInfo()
                        }
                    }
                }
            }
        }

        // Returning true consumes the long press so no click follows it; in select mode false
        // leaves the event unhandled.
        getCachedView<View>(R.id.llContent).setOnLongClickListener {
            if(!selectMode) {
                chatItemLongClickListener.onMeetingTemplateLongClick(meetingMessage, anchorInfo)
                return@setOnLongClickListener true
            }

            return@setOnLongClickListener false
        }

        // The buttons act directly, with no one-visible-button rule and no select-mode check.
        getCachedView<TextView>(R.id.tvEnterMeeting).setOnClickListener {
            enterMeeting()
        }

        getCachedView<TextView>(R.id.tvCheckMeeting).setOnClickListener {
            shareMeetingInfo()
        }
    }

    override fun getFooterContainer(): ViewGroup = getCachedView(R.id.llMeetingInfo)

    override fun getCaptionView(): TextView = getCachedView(R.id.tvMeetingStatusValue)

    override fun getMessageSourceView(): MessageSourceView? = null

    /**
     * The note role is the check-meeting button, the same view whose click shares the meeting
     * link.
     */
    override fun getNoteView(): TextView = getCachedView(R.id.tvCheckMeeting)
}
