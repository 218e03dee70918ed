/*
 * Opens the QR code scanner behind two gates. An active VoIP meeting blocks it with a toast.
 * Otherwise camera permission is requested, and the scanner activity starts only when that
 * permission is granted.
 */
package com.selnotro.atwork.menuactions

import android.Manifest
import android.app.Activity
import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.route.model.RouteParams
import com.selnotro.atwork.routeaction.RouteAction
import com.selnotro.atwork.utils.AtworkUtil

class QrcodeRoute(params: RouteParams) : RouteAction(params) {
    fun open(context: Activity) {
        requestCameraPermission(context);
    }

    private fun requestCameraPermission(activity: Activity) {
        val permissionArr = arrayOf(Manifest.permission.CAMERA)
        // The meeting check runs before the permission request, so no permission prompt appears
        // during a meeting.
        if (VoipMeetingManager.isInMeeting()) {
            ToastUtil.showToastFormatted(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }
        PermissionManager.getInstance().requestPermissions(activity, permissionArr, object : PermissionCallback {
            override fun onGranted() {
                activity.startActivity(QrcodeScanActivity.newIntent(activity))
            }
            // On denial, the notice for the refused permission is shown and the scanner does not
            // open.
            override fun onDenied(permission: String) {
                AtworkUtil.showPermissionDenied(activity, permission)
            }
        })
    }
}
