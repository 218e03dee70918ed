/*
 * Renames the login device passed in through the activity's intent under the same extra key the
 * detail screen reads. Done trims the edited name, ignores it if blank, sends it through
 * LoginDeviceApi, and closes on success or shows a toast on failure.
 */
package com.selnotro.atwork.modules.device.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.device.LoginDeviceInfo
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment

/**
 * Renames a device the user signed in on; the screen closes once the server took the new name.
 */
class LoginDeviceModifyInfoFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_device_modify_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the device extra the screen stays unwired, and Done does nothing.
        val device = requireActivity().intent.getParcelableExtra<LoginDeviceInfo>("DATA_LOGIN_DEVICE_DETAIL") ?: return
        val nameInput = view.findViewById<EditText>(R.id.et_real_name)
        nameInput.setText(device.name)
        view.findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.login_device_rename)
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { finish() }
        view.findViewById<View>(R.id.tv_done).setOnClickListener {
            val name = nameInput.text.toString().trim()
            // A blank or whitespace-only name is dropped without any message.
            if (name.isEmpty()) {
                return@setOnClickListener
            }
            // The callback arrives on the main thread; the screen stays open after a failure so
            // the name can be sent again.
            LoginDeviceApi.rename(requireContext(), device.deviceId, name) { ok ->
                if (ok) finish() else showToast(R.string.request_failed)
            }
        }
    }
}
