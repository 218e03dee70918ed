/*
 * Cordova plugin with two actions: openEmail opens a mail session for the local email app's
 * account, and writeEmail composes a message from a WriteEmailRequest. Both first require
 * EmailUtils.hasEmailPermission and fail with -1 and a message when it is false. writeEmail also
 * rejects a file path with no media behind it, and answers 10001 when no mail account is signed
 * in. The mail work itself always runs through requestPermissionsThen, which asks for contact and
 * calendar permissions and then passes the action to VpnManager.tryLaunchVpn as its callback.
 */
package com.selnotro.atwork.cordova.plugin.email

import android.Manifest.permission.READ_CALENDAR
import android.Manifest.permission.WRITE_CALENDAR
import android.Manifest.permission.WRITE_CONTACTS
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.vpn.manager.BaseActionCallback
import com.selnotro.atwork.vpn.manager.VpnManager
import com.selnotro.atwork.cordova.plugin.email.model.WriteEmailRequest
import com.selnotro.atwork.cordova.plugin.model.ErrorResult
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.EmailUtils
import com.w6s.ctxApp
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

class EmailCordovaPlugin: CordovaPlugin() {

    /**
     * On grant the action goes straight to tryLaunchVpn; on denial a settings dialog is shown
     * first, and the VPN step with the action runs only when the dialog is dismissed while its
     * dismissible flag is set.
     */
    private fun requestPermissionsThen(action: () -> Unit) {
        PermissionManager.getInstance().requestPermissions(cordova.activity, arrayOf(WRITE_CONTACTS, READ_CALENDAR,WRITE_CALENDAR), object: PermissionCallback {
            override fun onDenied(permission: String) {
                val alterDialog: AtworkAlertDialog = AtworkUtil.getAuthSettingDialog(cordova.activity, permission)
                alterDialog.setOnDismissListener { dialog ->
                    if (alterDialog.dismissible) {
                        VpnManager.tryLaunchVpn(cordova.activity, "mail", object: BaseActionCallback() {
                            override fun execute() {
                                action()
                            }
                        })
                    }
                }
                alterDialog.show()
            }

            override fun onGranted() {
                VpnManager.tryLaunchVpn(cordova.activity, "mail", object: BaseActionCallback() {
                    override fun execute() {
                        action()
                    }
                })
            }
        })

    }

    /**
     * Creates the local email app entry from the application context and opens a mail session for
     * its account id in the current activity.
     */
    private fun openMailSettings() {
        val localEmailApp = EmailUtils.createLocalEmailApp(ctxApp)
        EmailUtils.openEmailSessionById(cordova.activity, false, localEmailApp.accountId)
    }

    private fun handleOpenEmail(rawArgs: String, context: CallbackContext) {
        // When email is disabled the call ends here with -1 and a message, before any permission
        // prompt.
        if (!EmailUtils.hasEmailPermission(ctxApp)) {
            val error = ErrorResult(-1)
            error.message = "域设置邮件已关闭, 请打开后再试!"
            context.error(error)
            return
        }
        requestPermissionsThen { openMailSettings() }
    }

    private fun handleWriteEmail(rawArgs: String, context: CallbackContext) {

        // A null parse result, such as unreadable argument text, is answered with a bare -1 and
        // nothing else runs.
        val writeEmailRequest = GsonHelper.parseJsonArrayText(rawArgs, WriteEmailRequest::class.java)

        if (writeEmailRequest == null) {
            val error = ErrorResult(-1)
            context.error(error)
            return
        }

        if (EmailUtils.hasEmailPermission(ctxApp)) {
            // A given filePath for which hasMedia reports no media is rejected with -1; an empty
            // filePath skips this check.
            if (!StringUtils.isEmpty(writeEmailRequest.filePath) && !writeEmailRequest.hasMedia()) {
                context.error(ErrorResult(-1))
                return
            }

            // A missing mail account gets code 10001 instead of -1, so the web side can tell it
            // apart from the other failures.
            if (EmailUtils.hasEmailAccounts(ctxApp)) {
                requestPermissionsThen {
                    EmailUtils.composeEmail(cordova.activity, writeEmailRequest)
                }
            } else {
                context.error(ErrorResult(10001, "邮箱未登录"))
            }
        } else {
            val error = ErrorResult(-1)
            error.message = "域设置邮件已关闭, 请打开后再试!"
            context.error(error)
        }
    }


    /**
     * Both known actions return true at once, and their replies, if any, arrive through context
     * later; unknown actions return false.
     */
    override fun execute(action: String, rawArgs: String, context: CallbackContext): Boolean {
        return when (action) {
            "openEmail" -> {
                handleOpenEmail(rawArgs, context)
                true
            }
            "writeEmail" -> {
                handleWriteEmail(rawArgs, context)
                true
            }
            else -> {
                false
            }
        }
    }

}
