/*
 * Lets the mail entry continue only when email permission is present. It then asks for contacts
 * and calendar permissions, routes through the VPN and opens a local email session. Control runs
 * checkAndRequestPermission, then requestContactsPermission, then VpnManager.tryLaunchVpn with the
 * tag "mail". Only that callback's execute reaches onComplete, which calls showAuthAlert. The
 * granted path and the dismissed-denial path end in the same VPN call, so the session opens in
 * both cases unless the alert is not dismissible.
 */
package com.selnotro.atwork.mail.permission

import android.Manifest
import android.app.Activity
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.EmailUtils
import com.selnotro.atwork.vpn.manager.BaseActionCallback
import com.selnotro.atwork.vpn.manager.VpnManager
import com.w6s.ctxApp

/**
 * The request covers WRITE_CONTACTS and both calendar permissions. onComplete is never called
 * directly here, only from inside the VPN callback.
 */
private fun requestContactsPermission(activity: Activity, onComplete: () -> Unit) {
    PermissionManager.getInstance().requestPermissions(activity,
        arrayOf(Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
        ),
        object : PermissionCallback {
            override fun onGranted() {
                VpnManager.tryLaunchVpn(activity, "mail", object : BaseActionCallback() {
                    override fun execute() {
                        onComplete.invoke()
                    }
                })
            }

            override fun onDenied(permission: String) {
                val atworkAlertDialog: AtworkAlertDialog =
                    AtworkUtil.getAuthSettingAlert(activity, permission)
                // Whether a denial still continues depends on the dismissible flag as read when
                // the dialog closes; when it is false the flow stops there.
                atworkAlertDialog.setOnDismissListener {
                    if (atworkAlertDialog.dismissible){
                        VpnManager.tryLaunchVpn(activity, "mail", object : BaseActionCallback() {
                            override fun execute() {
                                onComplete.invoke()
                            }
                        })
                    }
                }
                atworkAlertDialog.show()
            }
        }
    )
}

private fun showAuthAlert(activity: Activity) {
    val emailApp = EmailUtils.createLocalEmailApp(ctxApp)
    EmailUtils.openEmailSessionById(activity, false, emailApp.appId)
}

fun checkAndRequestPermission(activity: Activity) {
    if (!EmailUtils.hasEmailPermission(ctxApp))
        return

    requestContactsPermission(activity) {
        showAuthAlert(activity)
    }
}
