/*
 * Shows the entry screen for binding and starts QR scanning from either the entry text or the QR
 * image. Both taps go through the same camera permission request. On grant the scan activity
 * opens; on denial an alert names the first denied permission. Listeners are attached in
 * onViewCreated because requireView throws before the view exists. Back presses close the fragment
 * through finish.
 */
package com.selnotro.atwork.lite.bind

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.KeyboardUtils

class LiteBindEntryFragment : BaseFragment() {

    /**
     * Calls finish and then returns false.
     */
    override fun onBackIntercept() = false.also { finish() }

    private fun requestCameraAndScan() {
        com.yanzhenjie.permission.AndPermission.with(activity).runtime().permission(Manifest.permission.CAMERA).onGranted(object : com.yanzhenjie.permission.Action<List<String>> {
            override fun onAction(data: List<String>?) {
                val intent = QrcodeScanActivity.getIntent(context)
                startActivity(intent)
            }
        }).onDenied(object : com.yanzhenjie.permission.Action<List<String>> {
            override fun onAction(data: List<String>) {
                // Only the first denied permission is reported; with a single camera request this
                // is the camera.
                KeyboardUtils.alertPermissionDenied(context, data[0], false)
            }
        }).start()
    }

    private fun registerListener() {
        requireView().findViewById<TextView>(R.id.tvEntry).setOnClickListener {
            requestCameraAndScan()
        }
        requireView().findViewById<ImageView>(R.id.ivW6sLiteQrcodeClickScan).setOnClickListener {
            requestCameraAndScan()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lite_bind_entry, group, false)
    }

    override fun setupViews(view: View) {
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        registerListener()
    }
}
