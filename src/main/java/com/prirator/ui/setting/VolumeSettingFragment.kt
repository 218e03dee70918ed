/*
 * Shows the settings screen for one volume: a usage bar and size text, three permission switches
 * for read-only, watermark and sharing, and a delete entry. The volume and its acl arrive in the
 * fragment arguments and are read in initData before any listener is attached. Each switch click
 * builds a chmod request plus a permission request and hands both to a repository. Delete goes
 * through a confirm dialog, then a password dialog, then PasswordConfirmListener. Leaving by the
 * back button returns the volume to the calling activity as its result.
 */
package com.prirator.ui.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtil
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.prirator.R
import com.prirator.api.request.DocRequest
import com.prirator.api.request.PermissionRequest
import com.prirator.docops.hasDeleteAuthority
import com.prirator.ui.BaseDocFragment
import com.prirator.viewmodel.VolumeSettingVM
import com.prirator.model.Volume
import com.prirator.repository.CommonRepository
import com.prirator.repository.RepositoryManager
import com.prirator.repository.VolumeCompatRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VolumeSettingFragment : BaseDocFragment() {

    private lateinit var viewModel: VolumeSettingVM

    /**
     * Set from the INTENT_VOLUME_PARAMS argument in initData; every request and the back-button
     * result are built from it.
     */
    private lateinit var volume: Volume
    /**
     * Access bits from INTENT_VOLUME_ACL. The value stays 0 when that argument is absent, and it
     * decides whether the delete entry is shown.
     */
    private var acl: Int = 0

    private lateinit var readOnlySwitch: WorkplusSwitchCompat
    private lateinit var shareSwitch: WorkplusSwitchCompat
    private lateinit var watermarkSwitch: WorkplusSwitchCompat

    private lateinit var backButton: ImageView
    private lateinit var titleView: TextView
    private lateinit var volumeNameView: TextView
    private lateinit var volumeProgressBar: ProgressBar
    private lateinit var volumeSizeView: TextView
    private lateinit var deleteVolumeView: TextView

    override fun getLayoutId(): Int {
        return R.layout.fragment_volume_setting
    }

    /**
     * Each read calls buildChmodRequest and so returns a new builder, which keeps a setForce or
     * setOperation call from one request out of the next.
     */
    internal val chmodRequestBuilder: DocRequest.DocRequestBuilder get() = buildChmodRequest()

    private fun bindListeners() {
        // Stores the volume as the activity result with RESULT_OK, then finishes the activity.
        backButton.setOnClickListener {
            activity?.let {
                val intent = Intent()
                intent.putExtra("INTENT_VOLUME_INFO", volume)
                it.setResult(Activity.RESULT_OK, intent)
            }
            activity?.finish()
        }
        // The requested read-only value is the opposite of the switch's current state. The other
        // two switches pass their current states unchanged, and this switch itself is handed to
        // the repository call.
        readOnlySwitch.setOnClickNotPerformToggle {
            val r = !readOnlySwitch.isChecked
            toggleVolumeSetting(r, watermarkSwitch.isChecked, shareSwitch.isChecked, readOnlySwitch)
        }

        // Same pattern, flipping only the watermark value.
        watermarkSwitch.setOnClickNotPerformToggle {
            val w = !watermarkSwitch.isChecked
            toggleVolumeSetting(readOnlySwitch.isChecked, w, shareSwitch.isChecked, watermarkSwitch)
        }

        // Same pattern, flipping only the share value.
        shareSwitch.setOnClickNotPerformToggle {
            val s = !shareSwitch.isChecked
            toggleVolumeSetting(readOnlySwitch.isChecked, watermarkSwitch.isChecked, s, shareSwitch)
        }

        // Starts the three-step delete flow: confirm dialog, password dialog, then
        // PasswordConfirmListener.
        deleteVolumeView.setOnClickListener { showDeleteDialog() }
    }

    private fun bindViews(holderView: View) {
        backButton = holderView.findViewById(R.id.title_bar_common_back)
        titleView = holderView.findViewById(R.id.title_bar_common_title)
        volumeNameView = holderView.findViewById(R.id.tv_volume_name)
        volumeProgressBar = holderView.findViewById(R.id.pb_size)
        volumeSizeView = holderView.findViewById(R.id.tv_volume_size)
        readOnlySwitch = holderView.findViewById(R.id.switch_doc_read_only)
        watermarkSwitch = holderView.findViewById(R.id.switch_doc_watermark)
        shareSwitch = holderView.findViewById(R.id.switch_doc_allow_share)
        deleteVolumeView = holderView.findViewById(R.id.tv_delete_volume)

        // The title and the size label are fixed strings set once here.
        titleView.text = getString(R.string.doc_volume_space_setting)
        volumeNameView.text = getString(R.string.doc_volume_space_size)
    }

    /**
     * Identifies the target volume by id, domain and type; callers add an operation or force
     * before calling build.
     */
    private fun buildChmodRequest(): DocRequest.DocRequestBuilder {
        return DocRequest.DocRequestBuilder(activity)
            .setVolumeId(volume.volumeId)
            .setDomainId(volume.domainId)
            .setVolumeType(volume.volumeType)
    }

    private fun buildPermissionRequest(): PermissionRequest {
        // Starts from the volume's stored permissions. Watermark is true only when
        // volume.watermark equals "show", so any other value reads as off.
        return PermissionRequest().apply {
            watermark = volume.watermark == "show"
            readonly = volume.readOnly
            shareable = volume.shareable
        }
    }

    private fun showDeleteDialog() {
        // First step of deletion: a cancelable classic dialog whose positive button is red and
        // opens the password dialog.
        val atworkAlertDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC)
        atworkAlertDialog.setTitle(R.string.doc_delete_volume)
        atworkAlertDialog.setContentText(R.string.doc_delete_volume_tip)
        atworkAlertDialog.setCancelable(true)
        atworkAlertDialog.setOnCancelListener(NoOpCancelListener)
        atworkAlertDialog.setPositiveTextColor(ContextCompat.getColor(atworkAlertDialog.context, R.color.doc_red_F12525))
        atworkAlertDialog.setPositiveListener { showPasswordDialog() }
        atworkAlertDialog.show()
    }

    private fun showPasswordDialog() {
        // Password input dialog. The entered text goes to PasswordConfirmListener, and the
        // positive button also hides the soft keyboard.
        val atworkAlertDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT).apply {
            setTitleText(R.string.doc_please_input_password)
            setInputHint(R.string.doc_please_input_password)
            setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            setCancelable(true)
            setInputListener(PasswordConfirmListener(this@VolumeSettingFragment))
            setPositiveListener { ScreenUtil.hideSoftInput(activity) }
        }
        atworkAlertDialog.show()
    }

    /**
     * Picks the repository by what RepositoryManager holds under VolumeCompatRepositoryTag. Null
     * falls back to CommonRepository, a VolumeCompatRepository is used directly, and any other
     * object sends no request. Both paths build the same chmod request.
     */
    private fun toggleVolumeSetting(r: Boolean, w: Boolean, s: Boolean, sw: WorkplusSwitchCompat) {
        val repository = RepositoryManager.getInstance().getRepository("VolumeCompatRepositoryTag")
        // Without a volume-compat repository the common repository applies the setting
        if (repository == null) {
            lifecycleScope.launch(Dispatchers.Main) {
                val commonRepository = RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as CommonRepository
                val docRequest = chmodRequestBuilder.setOperation("chmod").build()
                // The three values from the click replace the ones copied from the volume by
                // buildPermissionRequest.
                val permissionRequest = buildPermissionRequest().apply {
                    readonly = r
                    watermark = w
                    shareable = s
                }
                commonRepository.setVolumeSetting(docRequest, permissionRequest, sw, volume)
            }
        }
        if (repository is VolumeCompatRepository) {
            lifecycleScope.launch(Dispatchers.Main) {
                val docRequest = chmodRequestBuilder.setOperation("chmod").build()
                val permissionRequest = buildPermissionRequest().apply {
                    readonly = r
                    watermark = w
                    shareable = s
                }
                repository.setVolumeSetting(docRequest, permissionRequest, sw, volume)
            }
        }
    }

    /**
     * The arguments must carry INTENT_VOLUME_PARAMS, since the lateinit volume is read a few lines
     * below.
     */
    private fun initData() {
        arguments!!.get("INTENT_VOLUME_PARAMS")?.let {
            volume = it as Volume
        }

        arguments!!.get("INTENT_VOLUME_ACL")?.let {
            acl = it as Int
        }
        if (volume.used == 0L) {
            volumeProgressBar.progress = 0
        } else {
            // A non-empty volume always shows at least 1% usage
            var progress = (volume.used * 100 / volume.capacity).toInt()
            if (progress == 0) progress = 1
            volumeProgressBar.progress = progress
        }
        volumeSizeView.text = "${FileUtil.formatSize(volume.used)} / ${FileUtil.formatSize(volume.capacity)}"

        viewModel = ViewModelProvider(this).get(VolumeSettingVM::class.java)

        // The delete entry, and with it the whole password flow, is reachable only when
        // hasDeleteAuthority(acl) returns true.
        if (hasDeleteAuthority(acl)) {
            deleteVolumeView.visibility = View.VISIBLE
        } else {
            deleteVolumeView.visibility = View.GONE
        }

        // The switches start from the volume's stored settings; watermark uses the same "show"
        // test as buildPermissionRequest.
        watermarkSwitch.setChecked(volume.watermark == "show")
        readOnlySwitch.setChecked(volume.readOnly)
        shareSwitch.setChecked(volume.shareable)
    }

    /**
     * Sets the same RESULT_OK intent as the back button, but without finishing the activity.
     */
    fun saveVolumeResult() {
        activity?.let {
            val intent = Intent()
            intent.putExtra("INTENT_VOLUME_INFO", volume)
            it.setResult(Activity.RESULT_OK, intent)
        }
    }

    /**
     * Order matters: views must be bound before initData writes to them, and listeners are
     * attached last, once volume is set.
     */
    override fun onViewCreated(holderView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(holderView, savedInstanceState)
        bindViews(holderView)
        initData()
        bindListeners()
    }
}
