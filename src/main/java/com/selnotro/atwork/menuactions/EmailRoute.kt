/*
 * Turns a search value into a mail draft addressed to matching employees. send stores the activity
 * and checks for email accounts on the device. It then loads employees for the search value,
 * collects their addresses and reports through ResultCallback whether any were found. Composing
 * runs only after a permission request and a VPN launch attempt tagged "mail".
 * requestContactPermission reads the activity that send stored, so send must run first. With no
 * email account, only a permission request is made and the callback is not invoked.
 */
package com.selnotro.atwork.menuactions

import android.Manifest
import android.app.Activity
import com.selnotro.atwork.datasync.EmployeeService
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.utils.EmailUtils
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.vpn.manager.BaseActionCallback
import com.selnotro.atwork.vpn.manager.VpnManager
import com.w6s.ctxApp

class EmailRoute(private var searchValue: String, private val callBack: ResultCallback) {

    /**
     * Set by send and read later by requestContactPermission and its callbacks; calling
     * requestContactPermission before send leaves it uninitialized and throws.
     */
    private lateinit var mContext: Activity

    /**
     * Receives true as soon as at least one address is collected, before the permission and
     * compose steps run, and false when none were.
     */
    interface ResultCallback {
        fun onResult(success: Boolean)
    }

    fun send(context: Activity) {
        this.mContext = context

        // The account check uses the application context, not the activity passed in.
        if (!EmailUtils.hasEmailAccounts(ctxApp)) {
            ContactPermissionHelper().requestPermissions(context)
            return
        }

        EmployeeService.getInstance().loadEmployee(searchValue, object : EmployeeService.GenericCallback {
            override fun onResult(vararg os: Any?) {
                if (os == null) return

                val emails = ArrayList<String>()
                for (o in os) {
                    o?.let {
                        // Each non-null element is cast to Employee; an element of another type
                        // would throw ClassCastException here.
                        val employee = o as Employee
                        emails.add(employee.email)
                    }
                }
                // For example, three results with one null give two addresses, so the callback
                // gets true and one draft is composed to both.
                if (emails.size > 0) {
                    callBack.onResult(true)
                    requestContactPermission { EmailUtils.composeEmailTo(context, emails); }
                } else {
                    callBack.onResult(false)
                }
            }
        })
    }

    fun requestContactPermission(emailAction: () -> Unit) {
        // Requests contacts and calendar permissions; both the granted path and the denied path
        // can still reach the email action through the VPN launch attempt.
        PermissionManager.getInstance().requestPermissions(mContext, arrayOf(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
            object : PermissionCallback {
                override fun onGranted() {
                    VpnManager.tryLaunchVpn(mContext, "mail", object : BaseActionCallback() {
                        override fun execute() {
                            emailAction()
                        }
                    })
                }

                override fun onDenied(permission: String) {
                    val dialog = AtworkUtil.getAuthSettingAlert(mContext, permission)
                    dialog.setOnDismissListener {
                        // Only a dismissible dialog goes on to the mail step; otherwise
                        // emailAction is never called.
                        if (dialog.isDismissible) {
                            VpnManager.tryLaunchVpn(mContext, "mail", object : BaseActionCallback() {
                                override fun execute() {
                                    emailAction()
                                }
                            })
                        }
                    }
                    dialog.show()
                }
            })
    }

}
