/*
 * Shows one login device passed in through the activity's intent: its name as title and row, its
 * platform and its last login time. The rename entry opens the rename screen with the same device
 * and closes this one.
 */
package com.selnotro.atwork.modules.device.fragment

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.device.LoginDeviceInfo
import com.selnotro.atwork.modules.device.activity.LoginDeviceModifyInfoActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment

/**
 * One device the user signed in on: its name, platform and last sign-in; its name can be changed.
 */
class LoginDeviceDetailFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_device_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the device extra the method stops here, leaving the layout unfilled and the back
        // button unwired.
        val device = requireActivity().intent.getParcelableExtra<LoginDeviceInfo>("DATA_LOGIN_DEVICE_DETAIL") ?: return
        view.findViewById<TextView>(R.id.title_bar_common_title).text = device.name
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { finish() }
        view.findViewById<TextView>(R.id.tv_name).text = device.name
        view.findViewById<TextView>(R.id.tv_desc).text = device.platform
        // DateFormat.format renders the time as year-month-day hours:minutes in 24-hour form.
        view.findViewById<TextView>(R.id.tvTime).text = DateFormat.format("yyyy-MM-dd HH:mm", device.lastLoginTime)
        view.findViewById<View>(R.id.tv_next).setOnClickListener {
            startActivity(LoginDeviceModifyInfoActivity.newIntent(requireContext(), device))
            // This screen finishes as the rename screen opens, so returning from it does not show
            // the name as it was before the rename.
            finish()
        }
    }
}
