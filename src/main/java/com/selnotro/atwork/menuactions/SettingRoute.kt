/*
 * Opens a settings screen chosen by the path of the request URI, or logs the user out. An empty
 * path opens general settings unless action is switch, which opens nothing. /account with
 * action=logout leaves any running VoIP meeting. After a short delay it clears the login user,
 * opens a login screen, finishes the activity and disconnects the IM socket. Unknown paths do
 * nothing.
 */
package com.selnotro.atwork.menuactions

import android.app.Activity
import android.os.Handler
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.manager.CallManager
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationGroupSettingActivity
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity
import com.selnotro.atwork.modules.setting.activity.ChangePasswordActivity
import com.selnotro.atwork.modules.setting.activity.SettingScreenActivity
import com.selnotro.atwork.modules.setting.activity.SettingsActivity
import com.selnotro.atwork.modules.setting.activity.W6sAccountAndSecureSettingActivity
import com.selnotro.atwork.modules.vpn.activity.VpnListActivity
import com.selnotro.atwork.route.model.RouteParams
import com.selnotro.atwork.routeaction.RouteAction
import com.selnotro.atwork.setting.fragment.FontSizeSettingFragment
import com.selnotro.atwork.setting.fragment.LanguageSettingFragment
import com.selnotro.atwork.services.ImSocketService

class SettingRoute(params: RouteParams) : RouteAction(params) {
    fun open(context: Activity) {
        // Throws if the request or its URI is null, because the non-null assertion applies to the
        // whole chain.
        val uri = request?.uri!!

        // Only an empty path is handled here; a null path skips this block and matches no case
        // below, so nothing opens.
        if (uri.path == "") {
            val action = request?.uri?.getQueryParameter("action")
            if (action == "switch") {
                // the switch action opens no page
            } else {
                context.startActivity(SettingsActivity.newIntent(context))
            }

            return;
        }

        when (uri.path) {


            "/genernal" -> {
                // "/genernal" and the empty path open the same screen.
                context.startActivity(SettingsActivity.newIntent(context))
            }
            "/vpn" -> {
                context.startActivity(VpnListActivity.newIntent(context))

            }
            "/language" -> {
                context.startActivity(SettingScreenActivity.newIntent(context, LanguageSettingFragment::class.java))
            }
            "/account/pwd" -> {
                openPasswordPage(context);
            }
            "/fontSize" -> {
                context.startActivity(SettingScreenActivity.newIntent(context, FontSizeSettingFragment::class.java))
            }
            "/bioAuth" -> {
                BiometricAuthenticationGroupSettingActivity.launch(context);
            }
            "/account" -> {
                val action = request?.uri?.getQueryParameter("action")
                if (action == "logout") {
                    // The leave call reports through a callback and is not awaited; the redirect
                    // runs on its own 100 ms timer whatever the outcome.
                    leaveVoipMeeting(context);

                    delayedLoginRedirect(context);
                } else {
                    context.startActivity(W6sAccountAndSecureSettingActivity.newIntent(context))
                }
            }
        }
    }

    private fun delayedLoginRedirect(activity: Activity) {
        // The runnable is posted with a 100 ms delay to a Handler bound to the calling thread's
        // looper, and it uses the captured activity when it runs.
        Handler().postDelayed(object : Runnable {
            override fun run() {

                LoginUserLoader.clearLoginUser()

                val beeWorks = BeeWorks.getInstance()

                // AccountLoginActivity is chosen only when BeeWorks is enabled and its login
                // config is enabled; any other case opens LoginWithAccountActivity.
                if (beeWorks.isBeeWorksEnabled && beeWorks.config.loginConfig.get().isEnabled()) {
                    activity.startActivity(AccountLoginActivity.newIntent(activity))
                } else {
                    activity.startActivity(LoginWithAccountActivity.newIntent(activity))
                }


                // RESULT_OK is set before finish so that a caller that started this activity for a
                // result receives it; the socket disconnects last.
                activity.setResult(Activity.RESULT_OK);
                activity.finish()
                ImSocketService.disconnect()

            }
        }, 100)
    }

    private fun leaveVoipMeeting(activity: Activity) {
        // A leave request is sent only when a meeting is active and the call manager has call
        // info; without call info nothing is sent.
        if (VoipMeetingManager.isInMeeting()) {
            if (VoipMeetingManager.isInMeeting()) {
                CallManager.getInstance().getCallInfo()?.let {
                    // Only the meeting id and the current login user are passed; the other
                    // arguments are null.
                    CallManager.leaveMeeting(activity, null, null, it.meetingId, LoginUserLoader.getLoginUser(), null, object : CallManager.SimpleMeetingCallback {
                        override fun onSuccess() {
                            LogUtil.debug("VOIP", "leave success")
                        }

                        override fun onError(errorCode: Int, errorMsg: String?) {
                        }

                    })
                }

            }
        }
    }

    private fun openPasswordPage(activity: Activity) {
        // With web password enabled, the configured password URL opens in a WebView with visible
        // set to false; otherwise the native change-password screen opens.
        if (AtworkConfig.isWebPasswordEnabled()) {
            activity.startActivity(
                WebViewActivity.getIntent(activity,
                    WebViewControlAction.create()
                        .setUrl(AtworkConfig.webConfig.passwordUrl)
                        .setVisible(false))
            )
        } else {
            activity.startActivity(ChangePasswordActivity.newIntent(activity))
        }
    }
}
