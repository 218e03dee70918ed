/*
 * Hosts LoginDeviceManagerFragment as a single-fragment screen; newIntent builds a plain intent
 * with no extras, so the caller passes no input.
 */
package com.selnotro.atwork.modules.device.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.device.fragment.LoginDeviceManagerFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class LoginDeviceManagerActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return LoginDeviceManagerFragment()
    }

    companion object {

        fun newIntent(context: Context): Intent {
            return Intent(context, LoginDeviceManagerActivity::class.java)
        }
    }
}
