package com.selnotro.atwork.modules.device.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment

/**
 * Tells a user signing in on a new device that it can't be authorized: the account has no phone
 * number to send the code to.
 */
class LoginDeviceAuthNoMobileWarnFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_device_no_mobile_warn, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.login_device_auth)
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { finish() }
        view.findViewById<View>(R.id.tv_done).setOnClickListener { finish() }
    }
}
