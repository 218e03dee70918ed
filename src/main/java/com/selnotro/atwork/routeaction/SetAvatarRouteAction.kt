/*
 * Handles a route whose uri has action=setAvatar by requesting camera permission, then launching
 * the face biometric setup screen in NEW mode once permission is granted, or showing a
 * permission-denied message if it is refused.
 */
package com.selnotro.atwork.routeaction

import android.Manifest
import android.app.Activity
import android.content.Context
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioSetNegativeActivity
import com.selnotro.atwork.route.model.RouteParams
import com.selnotro.atwork.utils.KeyboardUtils

class SetAvatarRouteAction(request:RouteParams? = null):RouteAction(request) {

    override fun execute2(context: Context) {
        // A missing action, or any value other than setAvatar, falls through the when with no
        // effect.
        val action = request?.uri?.getQueryParameter("action")
        when (action) {
            "setAvatar" -> {
                // The cast needs an Activity context; any other context throws ClassCastException
                // here.
                PermissionManager.getInstance().requestPermissions(
                    context as Activity,
                    arrayOf(Manifest.permission.CAMERA),
                    CameraPermissionCallback(context)
                )
            }
        }
    }

    /**
     * Keeps the context so both permission outcomes can show UI from it.
     */
    private class CameraPermissionCallback(private val context: Context) :
        PermissionCallback {
        override fun onDenied(permission: String) {
            KeyboardUtils.showPermissionDenied(context, permission)
        }

        override fun onGranted() {
            FaceBioSetNegativeActivity.launchWithMode(
                context,
                FaceBioSetNegativeActivity.Mode.NEW
            )
        }
    }
}
