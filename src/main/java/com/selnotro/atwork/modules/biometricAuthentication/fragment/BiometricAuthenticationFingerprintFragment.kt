/*
 * Presents a fingerprint lock screen: once the view is inflated it sets the title and wires the
 * back arrow, fingerprint icon and login link, and each time the fragment starts it prompts for
 * system biometric setup if no fingerprint is enrolled. The prompt dialog is kept in one field, so
 * a prompt that is already showing is not opened again, and it is dismissed when the view is torn
 * down. The login link hands off to the fallback login activity.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.biometric.BiometricAuthUtil
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFallbackLoginActivity
import com.selnotro.atwork.oct.R

class BiometricAuthenticationFingerprintFragment : BaseBiometricAuthFragment() {

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView

    /**
     * Null when no prompt exists; kept so onStart can skip a second prompt while one is showing
     * and onDestroyView can close it.
     */
    private var alertDialog: AtworkAlertDialog? = null

    override fun initViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_biometric_authentication_fingerprint_lock, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateTitle()
        registerListener()
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so coming back to this screen after a fingerprint has been enrolled
        // skips the prompt.
        showBiometricSettingDialog()
    }

    override fun onDestroyView() {
        // Closed together with the view, and the field is cleared so the next start builds a new
        // dialog.
        alertDialog?.dismiss()
        alertDialog = null
        super.onDestroyView()
    }

    private fun isFingerprintAuthEnabled(): Boolean {
        return false
    }

    private fun updateTitle() {
        tvTitle.text = getResString(R.string.fingerprint_auth)

        // The section heading's visibility follows the same flag that decides whether back closes
        // this screen.
        if (isFingerprintAuthEnabled()) {
            requireView().findViewById<View>(R.id.titleBiometricAuthentication).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.titleBiometricAuthentication).visibility = View.GONE
        }
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        requireView().findViewById<ImageView>(R.id.ivFingerPrintAuth).setOnClickListener {
            startFingerprintAuth()
        }

        requireView().findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            activity?.apply {
                BiometricAuthenticationFallbackLoginActivity.launcher.launch(this)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Closes the screen only when the flag is set; false is returned in both cases.
        if (isFingerprintAuthEnabled()) {
            finish()
        }
        return false
    }

    override fun getFakeStatusBarView(): View {
        return requireView().findViewById<View>(R.id.vFakeStatusbar)
    }

    // Asks the user to set up system biometrics unless that is already done
    private fun showBiometricSettingDialog() {
        if (BiometricAuthUtil.hasEnrolledFingerprint()) return

        // Guards against stacking a second dialog when onStart runs again while the first is still
        // on screen.
        if (alertDialog?.isShowing == true) return

        activity?.let {
            alertDialog = AtworkAlertDialog(it, AtworkAlertDialog.Type.SIMPLE)
                .setContentText(R.string.notice_to_set_system_biometric_authentication)
                .hideNegativeButton()

            alertDialog?.show()
        }

    }

}
