/*
 * Connects the app to a meeting SDK's UserSelectListener interface, and @ServiceAnno registers the
 * class as the provider of that interface. sendInviteMessage turns a W6sMeetingInfo into a meeting
 * template message, sends it to a user or discussion session and marks the meeting as starting.
 * The two selection methods store the caller's listener in mListener, load the login user and then
 * open a member picker. setUserSelectData later hands a chosen list to whichever listener was
 * stored last, and a failed login-user load answers the listener with an empty list.
 */
package com.selnotro.atwork.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.velbevan.workplus.api.UserSelectListener
import com.velbevan.workplus.api.model.UserSelectData
import com.velbevan.workplus.api.model.UserSelectDataListener
import com.velbevan.workplus.api.model.W6sMeetingInfo
import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.api.sdk.user.ApiCallbacks
import com.selnotro.atwork.feature.chat.service.ChatMessageSender
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader
import com.selnotro.atwork.infrastructure.manager.AccountManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.model.user.UserListCache
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.meeting.manager.MeetingStatus
import com.selnotro.atwork.modules.meeting.manager.MeetingStatusManagers
import com.selnotro.atwork.modules.meeting.manager.MeetingType
import com.selnotro.atwork.oct.R
import com.w6s.AppContextHolder
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(UserSelectListener::class)
class WorkplusApiHelper : UserSelectListener {

    /**
     * Listener from the most recent selection call, and the one that setUserSelectData reports to.
     */
    var mListener: UserSelectDataListener? = null

    /**
     * Copies the id, avatar and domain of each contact and takes participantTitle as the name,
     * keeping the input order, so an empty input gives an empty list.
     */
    fun contactListToMeetingUserSelect(contactList: List<ShowListItem>): ArrayList<UserSelectData> {
        val list = arrayListOf<UserSelectData>()
        for (contact in contactList) {
            val userSelectData = UserSelectData()
            userSelectData.userId = contact.id
            userSelectData.avatar = contact.avatar
            userSelectData.domainId = contact.domainId
            userSelectData.name = contact.participantTitle
            list.add(userSelectData)
        }
        return list
    }

    override fun sendInviteMessage(
        context: Context,
        domainId: String,
        sessionId: String?,
        discussionId: String?,
        meetingInfo: W6sMeetingInfo
    ) {
        // Share host for the current org, and both actions build their URL from it with the same
        // meeting number and org.
        val host = AccountManager.getInstance().getBeeworksShareUrl(
            PersonalShareInfo.getInstance().getCurrentOrg(context)
        )

        val actions = ArrayList<TemplateMessage.TemplateAction>()
        val action1 = TemplateMessage.TemplateAction().apply {
            property = "meeting_enter"
            name = context.getString(R.string.meeting_enter)
            color = "#434DF4"
            // meetingNum!! throws NullPointerException when the meeting has no number, before
            // anything is sent.
            value = MeetingDataValidator.buildMeetingUrl(
                host,
                meetingInfo.meetingNum!!,
                PersonalShareInfo.getInstance().getCurrentOrg(context)
            )
        }
        actions.add(action1)

        val action2 = TemplateMessage.TemplateAction().apply {
            property = "meeting_view"
            name = context.getString(R.string.app_meeting_notify_info)
            color = "#666666"
            value = MeetingDataValidator.buildMeetingUrl(
                host,
                meetingInfo.meetingNum!!,
                PersonalShareInfo.getInstance().getCurrentOrg(context)
            )
        }
        actions.add(action2)

        val fromUserName = LoginUserInfo.getInstance().getLoginUserName(context)
        val fromUserAvatar = LoginUserInfo.getInstance().getLoginUserAvatar(context)
        // The start time defaults to the current time here, and the type switch below may
        // overwrite it.
        val templateMessageBuilder = MeetingTemplateMessage.newBuilder()
            .setMeetingId(meetingInfo.meetingId)
            .setMeetingNum(meetingInfo.meetingNum)
            .setMeetingName(meetingInfo.meetingName)
            .setMeetingType("ZOOM")
            .setTemplateType(TemplateType.MEETING)
            .setMeetingStartTime(DateTimeUtil.getCurrentTimeWithOffset())
            .setTitle(
                context.getString(
                    R.string.meeting_action_invite_from_sb,
                    LoginUserInfo.getInstance().getLoginUserName(AppContextHolder.getContext())
                )
            )
            .setActions(actions)
            .setContents(MeetingTemplateMessage.meetingTemplateContents())
            .setDataList(MeetingTemplateMessage.meetingTemplateDataList(meetingInfo.meetingName, meetingInfo.meetingNum))
            .setToDomainId(domainId)
            .setTo(sessionId)
            .setSenderName(fromUserName)
            .setSenderAvatar(fromUserAvatar)
            .setSummary(
                context.getString(
                    R.string.meeting_action_invite_from_sb,
                    LoginUserInfo.getInstance().getLoginUserName(AppContextHolder.getContext())
                )
            )

        // The session identifier is sessionId whether the target is a discussion or a single user.
        val session = Session()
        session.domainId = domainId
        session.identifier = sessionId
        // A non-empty discussionId makes both the session and the message discussion-typed and
        // attaches the id, while a null or empty one falls back to a one-to-one user session. The
        // cast reaches setDiscussionId on the meeting Builder.
        if (!TextUtils.isEmpty(discussionId)) {
            session.type = SessionType.Discussion
            (templateMessageBuilder.setParticipantType(ParticipantType.Discussion) as MeetingTemplateMessage.Builder)
                .setDiscussionId(discussionId)
        } else {
            session.type = SessionType.User
            templateMessageBuilder.setParticipantType(ParticipantType.User)
        }

        // Type 1 replaces the default start time with meetingInfo.startTime and adds a ringtone,
        // and type 2 adds reserved start and end times. Any other type keeps the current-time
        // start. The times a type reads must be non-null, or !! throws.
        when (meetingInfo.type) {
            1 -> {
                templateMessageBuilder
                    .setMeetingStartTime(meetingInfo.startTime!!)
                    .setRingtone("meeting_calling_ring_agora.wav")
            }
            2 -> {
                templateMessageBuilder
                    .setMeetingReserveStartTime(meetingInfo.reserveStartTime!!)
                    .setMeetingReserveEndTime(meetingInfo.reserveEndTime!!)
            }
        }

        // The message is built only after the participant type and times are set, and the toast
        // and status update follow the send call.
        val message = templateMessageBuilder.build()
        ChatMessageSender.send(session, message)

        ToastUtil.showToastFormatted(R.string.send_success)
        // Marks the meeting as STARTING in the ZOOM-type status manager, and a null manager skips
        // this step.
        MeetingStatusManagers.getManager(MeetingType.ZOOM)?.updateStatus(message.meetingId, MeetingStatus.STARTING)
    }

    /**
     * Forwards a picked list to the stored listener, and nothing happens if no selection call has
     * stored one.
     */
    override fun setUserSelectData(dataList: ArrayList<UserSelectData>) {
        mListener?.onUserSelectData(dataList)
    }

    override fun userSelectAction(activity: Activity, maxCount: Int, mUserSelectDataList: List<UserSelectData>, listener: UserSelectDataListener) {

        mListener = listener

        // Turns the caller's preselected entries into User objects for the picker's selectedItems.
        val selectedUsers = arrayListOf<User>()
        for (selectData in mUserSelectDataList) {
            val user = User()
            user.userId = selectData.userId
            user.avatar = selectData.avatar
            user.domainId = selectData.domainId
            user.name = selectData.name
            selectedUsers.add(user)
        }
        // The picker opens only after the login user loads. On error the listener gets an empty
        // list, and the error code and message go to ErrorHandleUtil.
        LoginUserLoader.loadLoginUser(object : ApiCallbacks.UserInfoCallback {
            override fun onSelectError(errorCode: Int, errorMsg: String) {
                mListener?.onUserSelectData(ArrayList())
                ErrorHandleUtil.handleError(errorCode, errorMsg)
            }

            override fun onUserSelected(loginUser: User) {
                val controlAction = UserSelectControlAction().apply {
                    includeSelf = true
                    selectMode = UserSelectActivity.SelectMode.SELECT
                    selectAction = UserSelectActivity.SelectAction.ZOOM_MEETING
                    // Clears the shared user list cache before the new picker opens.
                    UserListCache.clearAll()
                    selectedItems = selectedUsers
                    subtractSelected = false
                    includeSelf = true
                    selectAll = true
                    // maxCount passes through unchanged as the picker's limit.
                    setMaxCount(maxCount)
                }
                val intent = UserSelectActivity.newIntent(activity, controlAction)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }

        })

    }


    override fun userSelectActionByDiscussion(activity: Activity, maxSelect: Int, discussionId: String, mUserSelectDataList: List<UserSelectData>, listener: UserSelectDataListener) {

        // The preselection here is only the loaded login user.
        mListener = listener
        LoginUserLoader.loadLoginUser(DiscussionUserSelectCallback(discussionId, maxSelect, activity, listener))
    }

    /**
     * Holds the discussion parameters until the login user loads, and reports errors to its own
     * listener field, which is the same listener just stored in mListener.
     */
    private class DiscussionUserSelectCallback(val discussionId: String, val maxSelect: Int, val activity: Activity, val listener: UserSelectDataListener) : ApiCallbacks.UserInfoCallback {
        override fun onSelectError(errorCode: Int, errorMsg: String) {
            listener.onUserSelectData(ArrayList())
            ErrorHandleUtil.handleError(errorCode, errorMsg)
        }

        /**
         * Preselects only the loaded login user and opens the discussion member picker for
         * discussionId, limited to maxSelect.
         */
        override fun onUserSelected(user: User) {
            val userSelectList: java.util.ArrayList<User> = java.util.ArrayList<User>()
            userSelectList.add(user)
            val discussionMemberSelectControlAction = DiscussionMemberSelectControlAction().apply {
                setSelectedContacts(userSelectList)
                setDiscussionId(discussionId)
                setSelectAction(UserSelectActivity.SelectAction.ZOOM_MEETING)
                setMode(3)
                setMaxCount( maxSelect )
            }
            // The intent is built from the app context but started from the given activity.
            val intent = DiscussionMemberSelectActivity.newIntent(AppContextHolder.getContext(), discussionMemberSelectControlAction)
            activity.startActivity(intent)
        }
    }

}
