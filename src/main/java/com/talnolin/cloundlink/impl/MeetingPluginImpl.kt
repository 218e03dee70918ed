/*
 * Implements the MeetingSdk entry points that a host app calls. initApplication hands the host
 * context and Application to App and runs its onCreate. Login and join only start LoginActivityV2
 * or JoinMeetingActivityV2, passing credentials or meeting numbers as intent extras. Both logout
 * methods call logoutMeeting's counterpart logout2 and, when it returns 0, remove the same stored
 * preference keys. Only logoutMeeting reports a result, success or failure, to the
 * MeetingLoginResultListener.
 */
package com.talnolin.cloundlink.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.velbevan.workplus.meeting.api.MeetingLoginResultListener
import com.velbevan.workplus.meeting.api.MeetingSdk
import com.velbevan.workplus.meeting.model.LoginMeetingResultData
import com.talnolin.cloundlink.App
import com.talnolin.cloundlink.modulev2.session.LoginStateManager
import com.talnolin.cloundlink.modulev2.ui.activity.JoinMeetingActivityV2
import com.talnolin.cloundlink.modulev2.ui.activity.LoginActivityV2
import com.talnolin.cloundlink.utils.Constant
import com.talnolin.cloundlink.utils.EncryptedSPTool
import com.xiaojinzi.component.anno.ServiceAnno
import com.xiaojinzi.component.impl.service.ServiceManager

/**
 * The annotation marks this class as the MeetingSdk implementation for the component
 * ServiceManager, the same lookup used in onLoginCallBack.
 */
@ServiceAnno(MeetingSdk::class)
class MeetingPluginImpl : MeetingSdk {


    /**
     * App is first obtained, then given the host context and Application, and only then is
     * onCreate called by hand, so onCreate sees the injected data.
     */
    override fun initApplication(context: Context, application: Application) {
        App.getInstance()
        App.setInitData(context,application)
        App.getInstance().onCreate()
    }

    override fun initSDkAndLogin(
        activity: Activity,
        context: Application,
        account: String,
        account64: String,
        password: String,
        address: String,
        port: String,
        meetingSdkLoginListener: MeetingSdk.MeetingSdkLoginListener?
    ) {

        // Login itself is not performed here; the extras are handed to LoginActivityV2, and
        // meetingSdkLoginListener is not used.
        val intent = Intent(context, LoginActivityV2::class.java)
        intent.putExtra("account", account)
        intent.putExtra("account64", account64)
        intent.putExtra("password", password)
        intent.putExtra("host", address)
        intent.putExtra("port", port)
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the Application
        // context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        // The zero resources turn off the transition animation for the host activity as the login
        // screen opens.
        activity.overridePendingTransition(0, 0)
    }

    override fun joinMeeting(context: Context, confId: String, password: String) {
        val intent = Intent(context, JoinMeetingActivityV2::class.java)
        // JoinMeetingActivityV2 reads these extras by key; the action value 1 and ROUTE_DIRECTLY
        // are passed through unchanged.
        intent.putExtra("action", 1)
        intent.putExtra("MEETINGNO", confId)
        intent.putExtra("MEETINGPASS", password)
        intent.putExtra("ROUTE_DIRECTLY", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun logoutMeeting(context: Context) {
        // A return value of 0 from logout2 is treated as success; any other value skips clearing
        // and reports code -1.
        if (LoginStateManager.getInstance().logout2() == 0) {
            // The key removed here is the stored value of Constant.loginAccount, so the entry
            // named after the saved account string is cleared, not the loginAccount entry itself.
            EncryptedSPTool.remove(
                EncryptedSPTool.getStringValue(Constant.loginAccount)
            )
            EncryptedSPTool.remove("is_vmr")
            EncryptedSPTool.remove("vmr_acceddnumber")
            EncryptedSPTool.remove("vmr_conf_id")
            EncryptedSPTool.remove("is_vmr_2.0_id")
            EncryptedSPTool.remove("meeting_chairman")
            EncryptedSPTool.remove("feedback_update_3")

            val loginResultData = LoginMeetingResultData()
            loginResultData.code = 0
            loginResultData.message = "登出成功"

            onLoginCallBack(loginResultData)
        } else {
            val loginResultData = LoginMeetingResultData()
            loginResultData.code = -1
            loginResultData.message = "登出失败"

            onLoginCallBack(loginResultData)
        }
    }

    override fun logoutMeetingPreLogin(context: Context) {
        // This variant clears the same keys as logoutMeeting but sends no result to the listener,
        // whether logout succeeds or fails.
        if (LoginStateManager.getInstance().logout2() == 0) {
            EncryptedSPTool.remove(
                EncryptedSPTool.getStringValue(Constant.loginAccount)
            )
            EncryptedSPTool.remove("is_vmr")
            EncryptedSPTool.remove("vmr_acceddnumber")
            EncryptedSPTool.remove("vmr_conf_id")
            EncryptedSPTool.remove("is_vmr_2.0_id")
            EncryptedSPTool.remove("meeting_chairman")
            EncryptedSPTool.remove("feedback_update_3")
        }
    }



    /** MeetingLoginResultListener */
    private fun onLoginCallBack(loginMeetingResultData: LoginMeetingResultData) {
        // 监听登陆事件
        var loginResultListener = ServiceManager.get(MeetingLoginResultListener::class.java)
        // If no MeetingLoginResultListener is registered with ServiceManager, the login or logout
        // result is dropped silently.
        if (null != loginResultListener) {
            loginResultListener.loginMeetingResult(loginMeetingResultData)
        }
    }
}
