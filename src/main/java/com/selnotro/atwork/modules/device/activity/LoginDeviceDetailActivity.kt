/*
 * Hosts LoginDeviceDetailFragment as a single-fragment screen for one login device, which
 * newIntent puts into the opening intent.
 */
package com.selnotro.atwork.modules.device.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.model.device.LoginDeviceInfo
import com.selnotro.atwork.modules.device.fragment.LoginDeviceDetailFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class LoginDeviceDetailActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return LoginDeviceDetailFragment()
    }

    companion object {

        fun newIntent(context: Context, loginDeviceInfo: LoginDeviceInfo): Intent {
            val intent = Intent(context, LoginDeviceDetailActivity::class.java)
            // The key matches the one LoginDeviceModifyInfoActivity uses; whatever reads the
            // device must use this exact string.
            intent.putExtra("DATA_LOGIN_DEVICE_DETAIL", loginDeviceInfo)
            return intent
        }

    }
}
