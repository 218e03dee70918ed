/*
 * Hosts LoginDeviceModifyInfoFragment as a single-fragment screen for one login device, which
 * newIntent passes as an intent extra.
 */
package com.selnotro.atwork.modules.device.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.model.device.LoginDeviceInfo
import com.selnotro.atwork.modules.device.fragment.LoginDeviceModifyInfoFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class LoginDeviceModifyInfoActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return LoginDeviceModifyInfoFragment()
    }

    companion object {

        fun newIntent(context: Context, loginDeviceInfo: LoginDeviceInfo): Intent {
            val intent = Intent(context, LoginDeviceModifyInfoActivity::class.java)
            // The key is the same one LoginDeviceDetailActivity uses; the reading side must use
            // this exact string, and LoginDeviceInfo must be a type putExtra accepts.
            intent.putExtra("DATA_LOGIN_DEVICE_DETAIL", loginDeviceInfo)
            return intent
        }

    }
}
