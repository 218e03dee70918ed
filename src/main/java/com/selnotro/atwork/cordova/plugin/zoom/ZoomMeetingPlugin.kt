/*
 * Bridges Cordova calls from web pages to native meeting features: starting, joining, inviting to,
 * sharing and opening meetings. `execute` sends each action name to a handler, and the
 * `canExecute` flag admits only one action at a time; each path sets the flag back to true,
 * sometimes only after an async step. Each handler reads its argument as JSON array text into a
 * model and falls back to the current org when no org code is given. Most paths look up the
 * meeting user and then call `ZoomRouter` or `ZoomMeetingService`. The invite path runs in order:
 * `loadMeetingInfo`, then `sendMeetingMessage`, then `pickMembers`, then `onActivityResult`, and
 * the later steps read the `meetingInfo`, `discussionId` and sender fields that the earlier steps
 * set.
 */
package com.selnotro.atwork.cordova.plugin.zoom

import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.velbevan.cache.MeetingInfoCache
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.api.sdk.user.ApiCallbacks
import com.selnotro.atwork.cordova.plugin.zoom.model.JoinMeetingData
import com.selnotro.atwork.cordova.plugin.zoom.model.OpenNativeMeetingData
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.AccountManager
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.model.user.UserListCache
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.ClickUtils
import com.selnotro.atwork.utils.ChatMessageSender
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader
import com.selnotro.atwork.modules.meeting.manager2.MeetingNoticeManager
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.MeetingDataValidator
import com.selnotro.zoom.api.ResultCallback
import com.selnotro.zoom.api.ShareListener
import com.selnotro.zoom.api.MeetingListener
import com.selnotro.zoom.api.MeetingOptions
import com.selnotro.zoom.api.ZoomMeetingService
import com.selnotro.zoom.api.ZoomRouter
import com.selnotro.zoom.api.model.MeetingUser
import com.selnotro.zoom.api.model.ResponseMeetingInfo
import com.selnotro.zoom.api.model.RouterMeetingInfo
import com.selnotro.zoom.api.model.ShareMeetingData
import com.selnotro.zoom.api.settings.MeetingSettings
import com.w6s.AppContextHolder
import com.xiaojinzi.component.impl.BiCallback
import com.xiaojinzi.component.impl.RouterErrorResult
import com.xiaojinzi.component.impl.RouterRequest
import com.xiaojinzi.component.impl.RouterResult
import com.xiaojinzi.component.impl.Router
import com.xiaojinzi.component.impl.service.ServiceManager
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

/**
 * Holds per-call state in fields, so a later callback or activity result reads values left by the
 * action that started it.
 */
class ZoomMeetingPlugin : CordovaPlugin() {

    /**
     * Request code for the member picker started by pickMembers; onActivityResult acts only on
     * results carrying this code.
     */
    private val discussionRequestCode = 1
    private val secondaryRequestCode = 2

    /**
     * Sender identity saved by sendMeetingMessage before it opens the member picker, because
     * onActivityResult needs it later to build the invite.
     */
    private var senderId = ""
    private var senderName = ""

    /**
     * The callback of the most recent execute call; the router callbacks report through this
     * field, not through their own parameter.
     */
    private var callbackContext: CallbackContext? = null
    /**
     * Set by loadMeetingInfo from the cache or the service, and read with !! once meeting info has
     * loaded, so it must be filled before those reads.
     */
    private var meetingInfo: ResponseMeetingInfo? = null
    /**
     * Discussion id from the meeting's create params; when it is non-empty, onActivityResult sends
     * one invite to that discussion.
     */
    private var discussionId: String? = null

    /**
     * Gate that blocks a new action until the current one has reached a point where it sets this
     * back to true.
     */
    private var canExecute = true

    /**
     * Returns true for every known action even though the work runs asynchronously, and false only
     * for unknown actions, after reopening the gate.
     */
    override fun execute(action: String?, data: String?, callback: CallbackContext): Boolean {
        // A call arriving within the fast-click window is reported as handled, but no callback is
        // ever invoked for it.
        if (ClickUtils.checkFastClick(500)) {
            return true
        }
        if (!canExecute) return true
        // Closed before dispatch; every branch, permission result or async handler is responsible
        // for reopening it.
        canExecute = false
        callbackContext = callback
        // The lazy delegate builds the settings on first access, which is the next line, so the
        // meeting base URL is written before any action runs.
        val settings by lazy { MeetingSettings(cordova.activity) }
        settings.meetingBaseUrl = DomainSettingsManager.getInstance().meetingBaseUrl
        when (action) {
            FUN_START_MEETING -> {
                startMeeting(data, callback)
                return true
            }
            FUN_JOIN_MEETING -> {
                checkPermissions(object : ResultCallback<Boolean> {
                    override fun onResult(result: Boolean) {
                        // A refused permission reopens the gate and ends the call without
                        // answering the callback.
                        if (!result) {
                            canExecute = true
                            return
                        }
                        joinMeeting(data, callback)
                    }
                })
                return true
            }
            FUN_INVITE_MEETING -> {
                inviteMeeting(data, callback)
                return true
            }
            FUN_SHARE_MEETING -> {
                shareMeeting(data, callback)
                return true
            }
            FUN_OPEN_NATIVE_MEETING -> {
                checkPermissions(object : ResultCallback<Boolean> {
                    override fun onResult(result: Boolean) {
                        if (!result) {
                            canExecute = true
                            return
                        }
                        openNativeMeeting(data, callback)
                    }
                })
                return true
            }
        }
        // Unknown action: reopen the gate so later calls are not blocked.
        canExecute = true
        return false
    }

    /**
     * Opens a native meeting screen chosen by `type`: 1 creates an immediate meeting, 2 joins one,
     * 3 books a reservation; any other value or a null model launches nothing.
     */
    private fun openNativeMeeting(data: String?, callback: CallbackContext) {
        val openNativeMeetingData = GsonHelper.parseJsonArrayText(data, OpenNativeMeetingData::class.java)
        var orgCode = openNativeMeetingData?.orgCode
        // An empty or missing org code falls back to the org currently selected in personal
        // settings.
        if (TextUtils.isEmpty(orgCode)) {
            orgCode = PersonalShareInfo.getInstance().getCurrentOrg(cordova.activity)
        }
        // The !! throws if both the given org code and the current org are null.
        MeetingDataValidator.queryMeetingUser(cordova.activity, orgCode!!, object : ResultCallback<MeetingUser> {
            override fun onResult(meetingUser: MeetingUser) {
                // Without a meeting user id nothing is launched and the callback is left
                // unanswered.
                if (TextUtils.isEmpty(meetingUser.userId)) {
                    canExecute = true
                    return
                }
                val settings by lazy { MeetingSettings(cordova.activity) }
                settings.meetingLoginUserId = LoginUserInfo.getInstance().getLoginUserId(cordova.activity)
                // The account name comes from the current org, even when the request named a
                // different org code.
                meetingUser.accountName = AccountManager.getInstance().getAccountName(PersonalShareInfo.getInstance().getCurrentOrg(cordova.activity))
                when (openNativeMeetingData?.type) {
                   1 -> {
                       Router.withApi(ZoomRouter::class.java)
                           .createMeet(cordova.activity, "IMMEDIATELY_TYPE", meetingUser, object : BiCallback<Intent> {

                               override fun onSuccess(result: RouterResult, t: Intent) {
                                   callbackContext?.success()
                               }

                               override fun onCancel(request: RouterRequest?) {
                                   callbackContext?.error()
                               }

                               override fun onError(errorResult: RouterErrorResult) {
                                   callbackContext?.error()
                               }

                           })

                   }
                   2 -> {
                       Router.withApi(ZoomRouter::class.java)
                           .joinMeet(cordova.activity, "JUMP_TYPE", meetingUser, object : BiCallback<Intent> {

                               override fun onSuccess(result: RouterResult, t: Intent) {
                                   callbackContext?.success()
                               }

                               override fun onCancel(request: RouterRequest?) {
                                   callbackContext?.error()
                               }

                               override fun onError(errorResult: RouterErrorResult) {
                                   callbackContext?.error()
                               }

                       })

                   }
                   3 -> {
                       Router.withApi(ZoomRouter::class.java)
                           .reservationMeet(cordova.activity, "JUMP_TYPE", meetingUser, object : BiCallback<Intent> {

                               override fun onSuccess(result: RouterResult, t: Intent) {
                                   callbackContext?.success()
                               }

                               override fun onCancel(request: RouterRequest?) {
                                   callbackContext?.error()
                               }

                               override fun onError(errorResult: RouterErrorResult) {
                                   callbackContext?.error()
                               }

                       })

                   }
                }
                // Reopened right after the route is requested, before its BiCallback reports
                // success, cancel or error.
                canExecute = true
            }
        })
    }

    /**
     * Asks for storage permissions first and only then for camera and microphone, so the callback
     * gets true only when both stages are granted.
     */
    private fun checkPermissions(callback: ResultCallback<Boolean>) {
        AndPermission.with(this.cordova.activity)
                .runtime()
                .permission("android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE")
                .onGranted(Action<List<String>> {
                    AndPermission.with(cordova.activity)
                            .runtime()
                            .permission("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
                            .onGranted(Action<List<String>> { callback.onResult(true) })
                            .onDenied(Action<List<String>> {
                                // A false result is delivered only when the denied list has
                                // entries.
                                if (!it.isNullOrEmpty()) {
                                    callback.onResult(false)
                                }
                            })
                            .start()
                })
                .onDenied(Action<List<String>> {
                    // A storage denial reopens the gate directly; the callback is not called in
                    // this case.
                    canExecute = true
                })
                .start()
    }

    /**
     * Books a reservation meeting from the parsed RouterMeetingInfo, after resolving the meeting
     * user for the org.
     */
    private fun startMeeting(data: String?, callback: CallbackContext) {
        val routerMeetingInfo = GsonHelper.parseJsonArrayText(data, RouterMeetingInfo::class.java)
        // If the JSON cannot be parsed, the gate is reopened and no callback is sent.
        if (routerMeetingInfo == null) {
            canExecute = true
            return
        }
        var orgCode = routerMeetingInfo.orgCode
        if (TextUtils.isEmpty(orgCode)) {
            orgCode = PersonalShareInfo.getInstance().getCurrentOrg(cordova.activity)
        }
        MeetingDataValidator.queryMeetingUser(cordova.activity, orgCode!!, object : ResultCallback<MeetingUser> {
            override fun onResult(result: MeetingUser) {
                // Reopened as soon as the user lookup returns, before the user id check, so an
                // empty id still frees the plugin.
                canExecute = true
                if (TextUtils.isEmpty(result.userId)) {
                    return
                }
                val settings by lazy { MeetingSettings(cordova.activity) }
                settings.meetingLoginUserId = LoginUserInfo.getInstance().getLoginUserId(cordova.activity)
                result.accountName = AccountManager.getInstance().getAccountName(PersonalShareInfo.getInstance().getCurrentOrg(cordova.activity))
                Router.withApi(ZoomRouter::class.java)
                    .reservationMeet(cordova.activity, "JUMP_TYPE", routerMeetingInfo, result, object : BiCallback<Intent> {

                        override fun onSuccess(result: RouterResult, t: Intent) {
                            callbackContext?.success()
                        }

                        override fun onCancel(request: RouterRequest?) {
                            callbackContext?.error()
                        }

                        override fun onError(errorResult: RouterErrorResult) {
                            callbackContext?.error()
                        }

                    })
            }
        })
    }

    /**
     * Reopens the gate at once, because the rest is driven by the enterMeeting callback; a failed
     * parse returns with no callback.
     */
    private fun joinMeeting(data: String?, callback: CallbackContext) {
        canExecute = true
        val joinMeetingData = GsonHelper.parseJsonArrayText(data, JoinMeetingData::class.java) ?: return
        var orgCode = joinMeetingData.orgCode
        if (TextUtils.isEmpty(orgCode)) {
            orgCode = PersonalShareInfo.getInstance().getCurrentOrg(cordova.activity)
        }
        val loadingDialog = LoadingDialog2(cordova.activity)
        // The loading dialog stays up until enterMeeting reports, and is dismissed after the
        // callback has been answered.
        loadingDialog.showLoading(false)
        MeetingDataValidator.enterMeeting(cordova.activity, orgCode, joinMeetingData.meetingNo, object : ResultCallback<Boolean> {
            override fun onResult(result: Boolean) {
                if (result) {
                    callback.success()
                } else {
                    callback.error()
                }
                loadingDialog.dismissLoading()
                // Meeting options are set only after the join result arrives, and only when the
                // meeting service is registered.
                val zoomMeetingApi = ServiceManager.get(ZoomMeetingService::class.java) ?: return
                zoomMeetingApi.setMeetingOptions(cordova.activity, object : MeetingOptions {
                    // Whether to show a join meeting loading page
                    override fun isDefaultLoadingPictureShow(): Boolean {
                        return true
                    }

                    override fun onMeetingJoined() {}
                    override fun onMeetingLeft() {}
                })
            }
        })
    }

    /**
     * Shares meeting details through the meeting service, using the share type from the BeeWorks
     * zoom config.
     */
    private fun shareMeeting(data: String?, callback: CallbackContext) {
        canExecute = true
        val shareMeetingData = GsonHelper.parseJsonArrayText(data, ShareMeetingData::class.java) ?: return
        // The service API needs a FragmentActivity; any other host activity ends the call
        // silently.
        if (cordova.activity !is FragmentActivity) {
            return
        }
        val zoomMeetingApi = ServiceManager.get(ZoomMeetingService::class.java) ?: return
        zoomMeetingApi.shareMeeting(cordova.activity as FragmentActivity, shareMeetingData, BeeWorks.getInstance().config.zoomConfig.shareConfig.shareType, object : ShareListener {
            override fun onShareFinished() {
                callback.success()
            }

            override fun onCancel() {
                callback.error()
            }
        })
    }

    /**
     * Parses the share data and starts the invite flow; a null parse does nothing further.
     */
    private fun inviteMeeting(data: String?, callback: CallbackContext) {
        canExecute = true
        val shareMeetingData = GsonHelper.parseJsonArrayText(data, ShareMeetingData::class.java)
        shareMeetingData?.let {
            sendMeetingMessage(it)
        }
    }

    /**
     * All four fields (sender id, sender name, meeting id, org code) must be non-empty; if any is
     * missing, no message is built.
     */
    private fun sendMeetingMessage(shareMeetingData: ShareMeetingData) {
        if (TextUtils.isEmpty(shareMeetingData.senderId)) {
            return
        }
        if (TextUtils.isEmpty(shareMeetingData.senderName)) {
            return
        }
        if (TextUtils.isEmpty(shareMeetingData.meetingId)) {
            return
        }
        if (TextUtils.isEmpty(shareMeetingData.orgCode)) {
            return
        }
        val orgCode = shareMeetingData.orgCode!!
        val meetingId = shareMeetingData.meetingId!!
        loadMeetingInfo(orgCode, meetingId, object : ResultCallback<Boolean> {
            override fun onResult(result: Boolean) {
                if (!result) return
                // Built with no session or participant type, because the transfer screen lets the
                // user pick recipients.
                val meetingMessage = MeetingNoticeManager.createInviteMessage(cordova.activity, shareMeetingData.senderId!!, shareMeetingData.senderName!!, null, null, meetingInfo!!)
                val options = meetingInfo!!.createMeetingParams
                // A meeting tied to a discussion goes to the member picker instead, so the sender
                // fields and discussion id are stored for onActivityResult.
                if (options != null && !TextUtils.isEmpty(options.discussionId)) {
                    discussionId = options.discussionId
                    senderId = shareMeetingData.senderId!!
                    senderName = shareMeetingData.senderName!!
                    pickMembers()
                    return
                }
                val list: MutableList<MeetingTemplateMessage> = ArrayList()
                list.add(meetingMessage)
                // Opens the transfer screen in SEND mode with the single invite message.
                val transferMessageControlAction = TransferMessageControlAction().apply {
                    sendMessageList = list
                    sendMode = TransferMessageMode.SEND
                }
                val intent = TransferMessageActivity.TransferMessageIntentFactory.getIntent(AppContextHolder.getContext(), transferMessageControlAction)
                cordova.activity.startActivity(intent)
            }
        })
    }

    /**
     * Fills the meetingInfo field, first from the cache keyed by meeting id and otherwise from the
     * meeting service, which also writes it to the cache.
     */
    private fun loadMeetingInfo(orgCode: String, meetingId: String, callback: ResultCallback<Boolean>) {
        val cachedMeetingInfo = MeetingInfoCache.getInstance().getMeetingInfo(meetingId)
        if (cachedMeetingInfo != null) {
            meetingInfo = cachedMeetingInfo
            // Only true is ever passed; if the service is not registered, the callback never fires
            // at all.
            callback.onResult(true)
            return
        }
        MeetingDataValidator.queryMeetingUser(cordova.activity, orgCode, object : ResultCallback<MeetingUser> {
            override fun onResult(result: MeetingUser) {
                val zoomMeetingApi = ServiceManager.get(ZoomMeetingService::class.java) ?: return
                zoomMeetingApi.queryMeetingInfo(cordova.activity, result, 0, meetingId, object : MeetingListener {
                    override fun onMeetingInfoLoadFinished(meetingInfo: ResponseMeetingInfo) {
                        // The qualified name is needed because the parameter hides the plugin
                        // field of the same name.
                        this@ZoomMeetingPlugin.meetingInfo = meetingInfo
                        MeetingInfoCache.getInstance().putMeetingInfo(meetingId, meetingInfo)
                        callback.onResult(true)
                    }
                })
            }
        })
    }

    /**
     * Opens the discussion member picker with the logged-in user already selected and the
     * discussion id as the name.
     */
    private fun pickMembers() {
        LoginUserLoader.load(object : ApiCallbacks.UserInfoCallback {
            override fun onUserLoaded(user: User) {
                val users: MutableList<User> = ArrayList()
                users.add(user)
                val controlAction = DiscussionMemberSelectControlAction()
                controlAction.members = users
                controlAction.name = discussionId
                // The picker needs at least 3 members.
                controlAction.minCount = 3
                val intent = DiscussionMemberSelectActivity.getIntent(AppContextHolder.getContext(), controlAction)
                cordova.startActivityForResult(this@ZoomMeetingPlugin, intent, discussionRequestCode)
            }

            // A network failure loading the user opens no picker, so the invite ends silently.
            override fun networkFail(errorCode: Int, errorMsg: String?) {}
        })
    }

    /**
     * Sends invites for the members picked in the discussion picker; a null intent, for example on
     * back navigation, sends nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (intent == null) return
        if (discussionRequestCode == requestCode) {
            // The selected members are read from UserListCache, not from the returned intent.
            val userList: List<ShowListItem> = UserListCache.getShowListItems()
            for (user in userList) {
                val session = Session()
                session.domainId = user.getDomainId()
                session.name = user.getParticipantTitle()
                var pType: ParticipantType
                // With a discussion id, the session targets the discussion, and its domain and
                // name come from the first selected item.
                if (!TextUtils.isEmpty(discussionId)) {
                    session.identifier = discussionId
                    session.type = SessionType.Discussion
                    pType = ParticipantType.Discussion
                } else {
                    session.identifier = user.getId()
                    session.type = SessionType.User
                    pType = ParticipantType.User
                }
                val meetingMessage = MeetingNoticeManager.createInviteMessage(
                    cordova.activity,
                    senderId,
                    senderName,
                    session,
                    pType,
                    meetingInfo!!
                )
                // Each pass sends one message and shows a success toast.
                ChatMessageSender.sendMessage(meetingMessage)
                ToastUtil.showToastFormatted(R.string.send_success)
                // For a discussion the loop stops after one send: 3 picked members with
                // discussionId "d1" give 1 message, while an empty id gives 3 messages, one per
                // user.
                if (SessionType.Discussion == session.type) break
            }

        }
    }

    /**
     * Action names that the web side passes to execute; any other name makes execute return false.
     */
    companion object {
        const val FUN_START_MEETING = "startMeeting"
        const val FUN_JOIN_MEETING = "joinMeeting"
        const val FUN_INVITE_MEETING = "inviteMeeting"
        const val FUN_SHARE_MEETING = "shareMeeting"
        const val FUN_OPEN_NATIVE_MEETING = "openNativeMeeting"
    }
}
