package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricFallbackLoginFragment
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity

class BiometricAuthenticationFallbackLoginActivity : NoFilterSingleFragmentActivity() {

    companion object launcher {

        fun launch(context: Context) {
            context.startActivity(Intent(context, BiometricAuthenticationFallbackLoginActivity::class.java))
        }

        @JvmStatic
        fun launchRoute(context: Context, action: Class<*>?) {
            context.startActivity(Intent(context, BiometricAuthenticationFallbackLoginActivity::class.java).apply {
                // Class objects are Serializable, so this uses the Serializable putExtra overload;
                // a null action is stored as is.
                putExtra("action_route_class", action)
            })
        }
    }

    /**
     * Stays null until createFragment runs; while it is null, the back key falls through to the
     * default handling.
     */
    private var fragment: BiometricFallbackLoginFragment? = null

    override fun createFragment(): BiometricFallbackLoginFragment {
        return BiometricFallbackLoginFragment().also {
            fragment = it
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            fragment?.apply {
                // For the back key, the fragment's answer is returned directly and super.onKeyDown
                // is not called.
                return handleBackPressed()
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
