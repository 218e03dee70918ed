/*
 * Requests write-contacts and read/write-calendar permissions through PermissionManager, with
 * MailPermissionCallback handling the outcome. On grant, it calls VpnManager.tryLaunchVpn with
 * "mail", and the mail page opens only when that callback's execute runs. On denial, it shows the
 * settings alert and takes the same VPN-then-mail path when the alert is dismissed with
 * isDismissible set. The nested classes are inner so they can reach the activity and the outer
 * openMailPage.
 */
package com.selnotro.atwork.menuactions

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.vpn.manager.BaseActionCallback
import com.selnotro.atwork.vpn.manager.VpnManager
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.EmailUtils
import com.w6s.AppContextHolder

// Asks for the contact and calendar permissions, then opens the mail page
class ContactPermissionHelper {
    /**
     * Builds the local email app from the application context and opens its email session by that
     * app's id on the given activity.
     */
    private fun openMailPage(context: Activity) {
        EmailUtils.openEmailSessionById(
            context, false,
            EmailUtils.createLocalEmailApp(
                AppContextHolder.get()
            ).id
        )
    }

   /**
    * Keeps the requesting activity so that every nested callback opens the VPN and the mail page
    * on that same activity.
    */
   inner class MailPermissionCallback(private val context: Activity) :
        PermissionCallback {
        override fun onDenied(permission: String) {
            val dialog: AtworkAlertDialog =
                AtworkUtil.getAuthSettingAlert(context, permission)
            dialog.setOnDismissListener(DialogDismissListener(dialog))
            dialog.show()
        }

        override fun onGranted() {
            VpnManager.tryLaunchVpn(context, "mail", GrantedCallback())
        }

        inner class GrantedCallback : BaseActionCallback() {
            override fun execute() {
                openMailPage(context)
            }

        }

        inner class DialogDismissListener(private val dialog: AtworkAlertDialog) :
            DialogInterface.OnDismissListener {
            override fun onDismiss(dialogInterface: DialogInterface?) {
                // Only a dismissal where isDismissible is true goes on to the VPN and the mail
                // page; any other dismissal ends the flow without opening mail.
                if (dialog.isDismissible) {
                    VpnManager.tryLaunchVpn(context, "mail", AuthRetryCallback())
                }
            }

            private inner class AuthRetryCallback : BaseActionCallback() {
                override fun execute() {
                    openMailPage(context)
                }

            }
        }
    }

    fun requestPermissions(context: Activity) {
        // All three permissions go in one request, so one callback handles the result for the
        // whole set.
        PermissionManager.getInstance().requestPermissions(
            context,
            arrayOf(
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
            ),
            MailPermissionCallback(context)
        )
    }
}
