/*
 * Base fragment that shows a fingerprint protection prompt each time it starts, as long as the
 * subclass allows it and fingerprint protection is enabled. When the user confirms, it records the
 * current time with BiometricLockManager, lets the host activity carry on its route and then
 * finishes. It keeps the dialog it gets back so that a prompt already on screen is not shown a
 * second time.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.view.View
import com.selnotro.atwork.biometric.BiometricAuthUtil
import com.selnotro.atwork.biometric.route.BiometricLockManager
import com.selnotro.atwork.support.BaseFragment
import com.velbevan.workplus.ui.component.dialogFragment.BaseCommonPopDialogFragment

abstract class BaseBiometricAuthFragment : BaseFragment() {

    /**
     * Subclasses return false here to suppress the prompt; showBiometricPrompt checks this first,
     * so both onStart and startFingerprintAuth obey it.
     */
    protected open fun shouldShowBiometricPrompt(): Boolean {
        return true
    }

    protected fun showBiometricPrompt() {
        if (!shouldShowBiometricPrompt()) {
            return
        }

        if (BiometricAuthUtil.isFingerprintProtectEnabled()) {
            // onStart can run again while the earlier prompt is still visible, so this check keeps
            // a second dialog from stacking on top of it.
            if (biometricFragment?.isVisible == true) {
                return
            }
            biometricFragment = ProtectActionHelper.authenticate(this, object : ProtectActionListener {
                override fun onConfirm() {
                    // The confirm time is recorded first and the route proceeds next. The route
                    // step is skipped if the fragment no longer has an activity, but finish still
                    // runs.
                    BiometricLockManager.onTimeout(System.currentTimeMillis())
                    activity?.let { BiometricLockManager.onRouteProceed(it) }
                    finish()
                }

                override fun onCancel() {

                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
        showBiometricPrompt()
    }

    /**
     * This is only read for its visibility and is never cleared, so it may point to a dismissed
     * dialog.
     */
    private var biometricFragment: BaseCommonPopDialogFragment? = null

    /** Shows the fingerprint prompt now, as onStart does. */
    protected fun startFingerprintAuth() {
        showBiometricPrompt()
    }

    protected fun getResString(resId: Int, vararg args: Any): String {
        return getString(resId, *args)
    }

    /** The view that stands in for the status bar on a full-screen lock, if the layout has one. */
    protected open fun getFakeStatusBarView(): View? {
        return null
    }

    /**
     * This always returns false.
     */
    public override fun onBackPressed(): Boolean {
        return false
    }

}
