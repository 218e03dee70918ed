/*
 * Handles the password typed into the volume delete dialog. When the password is non-empty, it
 * starts a forced delete through the volume-compat repository inside the fragment's lifecycle
 * scope.
 */
package com.prirator.ui.setting

import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.prirator.repository.RepositoryManager
import com.prirator.repository.VolumeCompatRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PasswordConfirmListener(private val fragment: VolumeSettingFragment) : AtworkAlertDialog.InputConfirmListener {
    override fun onInputConfirmed(input: String) {
        // An empty password ends here, so no delete request is sent.
        if (TextUtils.isEmpty(input)) {
            return
        }

        val repository = RepositoryManager.getInstance()
            .getRepository("VolumeCompatRepositoryTag")
                as VolumeCompatRepository

        fragment.lifecycleScope.launch(Dispatchers.Main) {
            // A fresh builder, marked to force the delete.
            val docRequest = fragment.chmodRequestBuilder.setForce(true).build()
            repository.deleteVolume(docRequest, input, fragment.activity!!)
        }
    }
}
