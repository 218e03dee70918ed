package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Bundle
import android.os.CancellationSignal
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnotro.atwork.oct.R
import com.velbevan.workplus.ui.component.dialogFragment.BaseCommonPopDialogFragment

/**
 * Asks for the user's fingerprint before a protected action goes on.
 */
object ProtectActionHelper {

    /**
     * Shows the fingerprint prompt over the fragment. A matching fingerprint confirms the action;
     * the cancel button cancels it. Returns the prompt, which closes itself either way.
     */
    @JvmStatic
    fun authenticate(fragment: Fragment, listener: ProtectActionListener): BaseCommonPopDialogFragment {
        val prompt = FingerprintPromptDialog()
        prompt.listener = listener
        prompt.show(fragment.childFragmentManager, "fingerprint_prompt")
        return prompt
    }
}

/**
 * The fingerprint prompt: it listens to the device's fingerprint sensor while it shows.
 */
class FingerprintPromptDialog : BaseCommonPopDialogFragment() {

    var listener: ProtectActionListener? = null
    private var cancellation: CancellationSignal? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fingerprint_prompt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
    }

    @Suppress("DEPRECATION", "MissingPermission")
    override fun onStart() {
        super.onStart()
        val manager = requireContext().getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager? ?: return
        val signal = CancellationSignal()
        cancellation = signal
        manager.authenticate(null, signal, 0, object : FingerprintManager.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
                listener?.onConfirm()
                dismissAllowingStateLoss()
            }

            override fun onAuthenticationFailed() {
                view?.findViewById<TextView>(R.id.tv_tip)?.setText(R.string.try_again)
            }
        }, null)
    }

    override fun onStop() {
        cancellation?.cancel()
        cancellation = null
        super.onStop()
    }
}
