/*
 * Invites people to a Zoom meeting and posts a meeting card into chat. onCreate turns the long
 * "meetingId" extra into a string key, and loadMeetingInfo resolves it from MeetingInfoCache. The
 * meeting's createMeetingParams then decide the path: a non-empty discussionId opens the
 * discussion member picker, and otherwise the current organization is loaded and the user picker
 * opens. onActivityResult reads the picked entries from UserListCache and sends invitations
 * through sendInviteMessage. Once the meeting user is fetched by meeting number, it asks
 * ZoomMeetingService to invite the same people; meetingInfo, discussionId and selectedUsers carry
 * state between these steps.
 */
package com.selnotro.atwork.modules.meeting.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.velbevan.cache.MeetingInfoCache
import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.api.sdk.user.callback.UserInfoCallback
import com.selnotro.atwork.feature.chat.service.ChatMessageSender
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader
import com.selnotro.atwork.infrastructure.manager.AccountManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.model.user.UserListCache
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.meeting.manager.MeetingStatus
import com.selnotro.atwork.modules.meeting.manager.MeetingStatusManagers
import com.selnotro.atwork.modules.meeting.manager.MeetingType
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.MeetingDataValidator
import com.selnotro.zoom.api.MeetingListener
import com.selnotro.zoom.api.ResultCallback
import com.selnotro.zoom.api.ZoomMeetingService
import com.selnotro.zoom.api.model.MeetingUser
import com.selnotro.zoom.api.model.ParticipantsData
import com.selnotro.zoom.api.model.ResponseMeetingInfo
import com.w6s.AppContextHolder
import com.xiaojinzi.component.impl.service.ServiceManager

abstract class ZoomMeetingInviteBasicActivity: FragmentActivity() {

    /**
     * Set on the first organization callback only; the null check in onCreate uses it so a
     * repeated callback cannot open the user picker twice.
     */
    private var organization: Organization? = null

    /**
     * Assigned in loadMeetingInfo's cache-hit branch and read with !! by the picker and result
     * code, so those steps must run after a successful load.
     */
    private var meetingInfo: ResponseMeetingInfo? = null

    /**
     * A non-empty value switches sendInviteMessage from one-to-one user sessions to a single
     * discussion session.
     */
    private var discussionId: String? = null

    /**
     * Request codes 17 and 18 let onActivityResult tell the user picker's result from the
     * discussion picker's.
     */
    private var inviteUserRequestCode: Int = 17

    private var discussionRequestCode = 18

    /**
     * Preselection list handed by reference to both pickers; rebuilt from the meeting
     * participants, and on the discussion path the login user is added too.
     */
    private val selectedUsers = ArrayList<User>()

    private val lock = Any()

    /**
     * String form of the long intent extra, used as cache key, message meeting number and inside
     * the meeting URLs.
     */
    private var meetingId = ""

    private fun openUserSelect() {

        // Clears the shared selection cache so onActivityResult later reads only what this picker
        // returns.
        UserListCache.clearAll()

        //设置选人数控对象
        val control = UserSelectControlAction()
        // Select mode with the meeting's participants preselected, the current user selectable and
        // the choice capped by the meeting's maxCount; meetingInfo must be non-null here.
        control.selectMode = UserSelectActivity.SelectMode.SELECT
        control.selectedItems = selectedUsers

        control.subtractSelected = false
        control.includeSelf = true
        control.maxCount = meetingInfo!!.maxCount



        startActivityForResult(UserSelectActivity.createIntent(this, control), inviteUserRequestCode)
    }

    /**
     * A cache hit stores the info, rebuilds selectedUsers and reports true synchronously. A miss
     * registers a listener on ZoomMeetingService for this meetingId, and a not-found response
     * reports false.
     */
    private fun loadMeetingInfo(callback: ResultCallback<Boolean>) {

        val meetingInfo = MeetingInfoCache.getInstance().getMeetingInfo(meetingId)

        if (meetingInfo != null) {
            this.meetingInfo = meetingInfo
            fillSelectedUsers()
            callback.onResult(true)
        } else {
            val service = ServiceManager.get(ZoomMeetingService::class.java)
            if (service != null) {
                service.registerListener(this, meetingId, object : MeetingListener {
                    override fun onMeetingInfoAck(meetingInfo: ResponseMeetingInfo) {


                    }

                    override fun onMeetingNoFound(meetingId: String, message: String) {
                        callback.onResult(false)
                    }
                })
            }
        }
    }

    /**
     * Sends one meeting template message, then marks the meeting STARTING in the ZOOM status
     * manager. With discussionId empty it goes to the user session userId; otherwise it goes to
     * the discussion session, and participantIds become mentions. Returns without sending when
     * meetingInfo is null.
     */
    private fun sendInviteMessage(domainId:String, userId: String?, participantIds: String?) {

       meetingInfo ?: return

        val beeworksShareUrl = AccountManager.getInstance().getBeeworksShareUrl(PersonalShareInfo.getInstance().getCurrentOrg(this))

        val templateActions: MutableList<TemplateMessage.TemplateAction> = ArrayList();

        // Both actions carry the same meeting URL built from the share URL, meetingId and current
        // org; only property, label and color differ.
        val action = TemplateMessage.TemplateAction()
        action.property = "meeting_enter"
        action.name = getString(R.string.meeting_enter)
        action.color = "#434DF4"
        action.value = MeetingDataValidator.buildMeetingUrl(beeworksShareUrl, meetingId, PersonalShareInfo.getInstance().getCurrentOrg(this))

        templateActions.add(action)

        val action2 = TemplateMessage.TemplateAction()
        action2.property = "meeting_view"
        action2.name = getString(R.string.app_meeting_notify_info)
        action2.color = "#666666"
        action2.value = MeetingDataValidator.buildMeetingUrl(beeworksShareUrl, meetingId, PersonalShareInfo.getInstance().getCurrentOrg(this))
        templateActions.add(action2)

        val loginUserName = LoginUserInfo.getInstance().getLoginUserName(this)
        val logineUserAvatar = LoginUserInfo.getInstance().getLoginUserAvatar(this)


        // Start time is first the current time with offset, and meeting type 1 sets it again
        // below; content and summary share one invitation text naming the login user.
        val builder = MeetingTemplateMessage.newBuilder()
                .setMeetingId(meetingInfo!!.meetingId)
                .setMeetingNum(meetingId)
                .setMeetingName(meetingInfo!!.meetingName)
                .setMeetingType("ZOOM")
                .setTemplateType(TemplateType.MEETING)
                .setMeetingStartTime(DateTimeUtil.getCurrentTimeWithOffset())
                .setContent(getString(R.string.meeting_action_invite_from_sb, LoginUserInfo.getInstance().getLoginUserName(AppContextHolder.getContext())))
                .setActions(templateActions)
                .setContents(MeetingTemplateMessage.meetingTemplateContents())
                .setDataList(MeetingTemplateMessage.meetingTemplateDataList(meetingInfo!!.meetingName, meetingInfo!!.meetingPassword))
                .setDomainId(domainId)
                .setFromName(loginUserName)
                .setFromAvatar(logineUserAvatar)
                .setSummary(getString(R.string.meeting_action_invite_from_sb, LoginUserInfo.getInstance().getLoginUserName(AppContextHolder.getContext())))

        val session = Session()
        session.domainId = domainId
        //判断如果传过来的讨论组ID为空或者为null 则走人对应的渠道
        if(TextUtils.isEmpty(discussionId)){
            session.id = userId
            session.type = SessionType.User
            builder.setSessionId(userId).setParticipantType(ParticipantType.User)
        } else {
            session.id = discussionId
            session.type = SessionType.Discussion
            builder.setSessionId(discussionId).setParticipantType(ParticipantType.Discussion)
        }
        // Mentions are set only for a non-empty id list, which the user-picker path never passes.
        if(!TextUtils.isEmpty(participantIds)){
           builder
                   .setAtUsers(participantIds)

        }

        // Type 1 adds the meeting's own start time and a ringtone, and type 2 adds the reserved
        // start and end; any other type keeps only the fields set above.
        when(meetingInfo!!.meetingType){
            // 即时会议
            1 -> {
                builder
                        .setMeetingStartTime(meetingInfo!!.startTime)
                        .setRingtone("meeting_calling_ring_agora.wav")
            }
            // 预约会议
            2 -> {
                builder
                        .setMeetingReserveStartTime(meetingInfo!!.reserveStartTime)
                        .setMeetingReserveEndTime(meetingInfo!!.reserveEndTime)
            }
        }

        val meetingTemplateMessage = builder.build()


        // Each call shows its own success toast, so the user-picker path shows one per invited
        // user.
        ChatMessageSender.sendMessage(session, meetingTemplateMessage)
        ToastUtil.showToastFormatted(R.string.send_success)

        val manager = MeetingStatusManagers.getManager(MeetingType.ZOOM)
        manager?.updateStatus(meetingTemplateMessage.meetingId, MeetingStatus.STARTING)
    }

    /**
     * Replaces selectedUsers with id and name copies of the participants; a null or empty list
     * leaves it unchanged, which after onCreate's clear means empty.
     */
    private fun fillSelectedUsers() {
        val participants = meetingInfo?.participants
        if (participants.isNullOrEmpty()) {
            return
        }

        selectedUsers.clear()
        for (p in participants) {
            val user = User()
            user.id = p.id
            user.name = p.name
            selectedUsers.add(user)
        }
    }

    /**
     * Loads the login user asynchronously and appends it to selectedUsers before opening the
     * discussion picker with the discussion id as name and at least three members; a load failure
     * closes the activity.
     */
    private fun openDiscussionMemberSelect() {

        LoginUserLoader.load(object : UserInfoCallback {
            override fun onUserLoaded(user: User) {

                selectedUsers.add(user)

                val control = DiscussionMemberSelectControlAction()
                control.members = selectedUsers
                control.name = discussionId
                control.minCount = 3

                val intent = DiscussionMemberSelectActivity.createIntent(AppContextHolder.getContext(), control)
                startActivityForResult(intent, discussionRequestCode)
            }

            override fun onLoadFailed(errorCode: Int, errorMsg: String) {
                finish()
            }
        })
    }


    /**
     * Every result, including cancel or an unknown request code, reaches finish() at the bottom;
     * the fetch and invite callbacks started here complete after finish has been requested.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {

            if (requestCode == inviteUserRequestCode) { //用户
                // User path: one invitation per picked entry, each to that user's own session in
                // its domain; three picked users give three messages and three status updates.
                val users = UserListCache.getShowListItems()
                
                val participants = ArrayList<ParticipantsData>()

                for (showItem in users) {
                    val p = ParticipantsData()
                    p.id = showItem.id
                    p.name = showItem.participantTitle
                    p.title = showItem.participantTitle
                    participants.add(p)
                    sendInviteMessage(showItem.domainId, showItem.id, null)
                }

                // Without a meeting number the Zoom invite step is skipped; returning here avoids
                // reaching finish() a second time.
                if (meetingInfo?.meetingNumber.isNullOrEmpty()) {
                    finish()
                    return
                }

                val meetingNumber = meetingInfo?.meetingNumber!!
                // Fetches the meeting user for the number, then asks ZoomMeetingService to invite
                // the collected participants to meetingInfo's meetingId; the invite result is
                // ignored.
                MeetingDataValidator.fetchMeetingUser(this, meetingNumber, object : ResultCallback<MeetingUser> {
                    override fun onResult(result: MeetingUser) {
                        val service = ServiceManager.get(ZoomMeetingService::class.java)
                        if (service != null) {
                            service.inviteParticipants(this@ZoomMeetingInviteBasicActivity, result, 0, meetingInfo!!.meetingId!!, participants, object : ResultCallback<Boolean> {
                                override fun onResult(result: Boolean) {

                                }
                            })

                        }
                    }
                })
            } else if (requestCode == discussionRequestCode) { //讨论组
                // Discussion path: all picked ids go into one message to the discussion session as
                // a comma-joined mention list, e.g. ids a and b become "a,b".
                val users = UserListCache.getShowListItems()

                val participants = ArrayList<ParticipantsData>()
                val atIds = ArrayList<String>()
                var domainId=""

                for (showItem in users) {
                    // domainId ends as the last entry's domain; with no entries it stays empty.
                    domainId = showItem.domainId
                    val p = ParticipantsData()
                    p.id = showItem.id
                    p.name = showItem.participantTitle
                    p.title = showItem.participantTitle
                    participants.add(p)

                    atIds.add(showItem.id)
                }
                sendInviteMessage(domainId, null, StringUtils.join(atIds, ","))


                if (meetingInfo?.meetingNumber.isNullOrEmpty()) {
                    finish()
                    return
                }

                val meetingNumber = meetingInfo?.meetingNumber!!
                MeetingDataValidator.fetchMeetingUser(this, meetingNumber, object : ResultCallback<MeetingUser> {
                    override fun onResult(result: MeetingUser) {
                        val service = ServiceManager.get(ZoomMeetingService::class.java)
                        if (service != null) {
                            service.inviteParticipants(this@ZoomMeetingInviteBasicActivity, result, 0, meetingInfo!!.meetingId!!, participants, object : ResultCallback<Boolean> {
                                override fun onResult(result: Boolean) {

                                }

                            })

                        }
                    }
                })
            }

        }

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra yields 0, so meetingId becomes "0"; 12345L becomes "12345".
        var meetingId = intent.getLongExtra("meetingId", 0L)
        selectedUsers.clear()
        this.meetingId = "$meetingId"

        loadMeetingInfo(object : ResultCallback<Boolean> {
            override fun onResult(result: Boolean) {

                if (result) {

                    // Meetings created from a discussion go to the discussion picker; all others
                    // load the organization first.
                    val params = meetingInfo!!.createMeetingParams
                    if (params != null && !TextUtils.isEmpty(params.discussionId)) {
                        discussionId = params.discussionId
                        openDiscussionMemberSelect()
                    } else {
                        OrganizationManager.getInstance().loadCurrentOrganizationAsync(AppContextHolder.getContext()
                                , object : OrganizationManager.OrganizationCallback {
                            override fun onOrganizationLoaded(org: Organization) {
                                if (organization == null) {
                                    organization = org
                                    openUserSelect()
                                }
                            }
                        })
                    }

                } else {
                    // Meeting not found closes the activity without opening any picker.
                    finish()
                }
            }
        })

    }
}
