/*
 * A developer settings screen that edits the BeeWorks server configuration and keeps several named
 * copies of it in BeeWorksTestApiData. On start, onActivityCreated takes the BeeWorks singleton
 * and the stored current key, and fillFields copies them into the inputs. Saving goes the other
 * way: the input values are written into the beeWorks field's config, serialized to JSON under the
 * typed label, and BeeWorks.getInstance() is persisted. Switching loads a stored JSON by label
 * into beeWorks and refills the inputs. The fields beeWorks and currentLabel are shared across
 * these paths, and the lateinit views must be bound by initViews before any of them run.
 */
package com.selnotro.atwork.apisetting

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.ChoiceDialog
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData
import com.velbevan.workplus.ui.component.skin.SkinDialogFragment
import com.selnotro.atwork.devenv.DevEnvironmentInitializer
import com.selnotro.atwork.feature.beeworks.manager.BeeWorksConfigHandler
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksEncryption
import com.selnotro.atwork.infrastructure.beeworks.HttpDnsConfig
import com.selnotro.atwork.infrastructure.beeworks.ZoomConfig
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.infrastructure.shared.AppSettings
import com.selnotro.atwork.infrastructure.shared.dev.BeeWorksTestApiData
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtils
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.KeyboardUtils
import com.google.android.material.textfield.TextInputEditText
import com.w6s.AppContextHolder

/**
 * Screen state lives in two fields: beeWorks, the configuration being edited, and currentLabel,
 * the name it is stored under; every save, switch and refill reads or updates both.
 */
class ApiSettingFragment : BaseFragment() {
    private lateinit var backButton: ImageView
    private lateinit var titleText: TextView
    private lateinit var rightText: TextView
    private lateinit var rightText2: TextView

    private lateinit var labelInput: TextInputEditText
    private lateinit var apiAddressInput: TextInputEditText
    private lateinit var socketAddressInput: TextInputEditText
    private lateinit var adminUrlInput: TextInputEditText
    private lateinit var domainIdInput: TextInputEditText
    private lateinit var currentDomainIdInput: TextInputEditText
    private lateinit var deviceIdInput: TextInputEditText
    private lateinit var profileInput: TextInputEditText
    private lateinit var zoomUrlInput: TextInputEditText
    private lateinit var zoomAppKeyInput: TextInputEditText
    private lateinit var zoomAppSecretInput: TextInputEditText
    private lateinit var zoomWebDomainInput: TextInputEditText
    private lateinit var loginEncryptCheckBox: AppCompatCheckBox
    private lateinit var httpDnsCheckBox: AppCompatCheckBox
    private lateinit var saveButton: Button
    private lateinit var scanQrCodeButton: Button

    /**
     * Starts as the BeeWorks singleton in onActivityCreated and is replaced by a freshly
     * deserialized object in switchConfig; saveConfig writes the input values into whichever
     * object it holds at that moment.
     */
    private lateinit var beeWorks: BeeWorks

    /**
     * Name of the stored entry the inputs belong to; validateAndSave compares it with the label
     * input to detect a rename, and while it is empty fillFields falls back to the stored current
     * key.
     */
    private var currentLabel: String = ""

    /**
     * The two right-hand title texts act as the switch and clear actions wired up in
     * registerListener.
     */
    private fun initTitleBar() {
        titleText.text = "API 设置"
        rightText.text = "切换"
        rightText.visibility = View.VISIBLE
        rightText2.text = "清除"
        rightText2.visibility = View.VISIBLE
    }

    private fun registerListener() {
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })

        // After confirmation, the clear action drops the stored test configurations, persists the
        // BeeWorks singleton, clears BeeWorksConfigHandler and closes the screen.
        rightText2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AtworkAlertDialog(
                    activity,
                    AtworkAlertDialog.Type.SIMPLE
                )
                    .setContentText("确定清除修改的配置吗?")
                    .setPositiveListener(object : AlertDialogActions.DialogConfirmListener {
                        override fun onConfirm(dialog: AlertDialogActions?) {
                            BeeWorksTestApiData.getInstance().clear(AppContextHolder.get())
                            BeeWorks.getInstance().save(AppContextHolder.get())
                            BeeWorksConfigHandler.clear()
                            finish()
                        }
                    })
                    .show()
            }
        })

        // Lists every stored key with the current key preselected; picking one hands its label to
        // switchConfig, which reloads the inputs from that entry.
        rightText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val context: Context = AppContextHolder.get()
                val itemList: List<String> =
                    BeeWorksTestApiData.getInstance().getKeyList(context)

                val currentKey: String = BeeWorksTestApiData.getInstance().getCurrentKey(context)

                val selectDialog = SkinDialogFragment()
                val fragmentManager = fragmentManager

                // The picker is shown only while the fragment is attached to a fragment manager;
                // otherwise the tap does nothing.
                if (fragmentManager != null) {
                    selectDialog.setSelectData(CommonPopSelectData(itemList, currentKey))
                        .setChoiceListener(object : ChoiceDialog.ChoiceListener {
                            override fun onChoiceSelected(index: Int, value: String) {
                                switchConfig(value)
                            }
                        })
                        .show(fragmentManager, "w6sSelectDialogFragment")
                }
            }
        })

        saveButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                validateAndSave()
            }
        })

        // The camera permission is requested first; only on grant is the scanner started, with
        // request code 377, which onActivityResult matches to read the scanned JSON.
        scanQrCodeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                PermissionManager.getInstance()
                    .requestPermissions(
                        activity, arrayOf(Manifest.permission.CAMERA),
                        object : PermissionCallback {
                            override fun onDenied(permission: String) {
                                KeyboardUtils.showPermissionDenied(activity, permission)
                            }

                            override fun onGranted() {
                                val intent: Intent =
                                    QrcodeScanActivity.createIntent(activity)
                                intent.putExtra("DATA_FROM_CORDOVA", true)
                                startActivityForResult(intent, 377)
                            }
                        })
            }
        })
    }

    /**
     * Finishes the host activity directly and returns false.
     */
    override fun onBackPressed(): Boolean {
        mActivity.finish()
        return false
    }

    /**
     * Only label, API address, admin URL, device id and domain id are required; socket address,
     * profile and the zoom fields may be left empty. Example: currentLabel is "dev" and the label
     * input now reads "test", so a dialog opens. Confirming stores a new "test" entry and keeps
     * "dev". The negative action first removes "dev". Either way switchConfig("test") follows.
     * With the label unchanged, saveConfig runs without a callback.
     */
    private fun validateAndSave() {
        val label = labelInput.text.toString()
        val apiAddress = apiAddressInput.text.toString()
        val socketAddress = socketAddressInput.text.toString()
        val adminUrl = adminUrlInput.text.toString()
        val domainId = domainIdInput.text.toString()
        val deviceId = deviceIdInput.text.toString()
        val profile = profileInput.text.toString()
        val zoomUrl = zoomUrlInput.text.toString()
        val isLoginEncypt = loginEncryptCheckBox.isChecked
        val isHttpDnsEnable = httpDnsCheckBox.isChecked

        if (TextUtils.isEmpty(label)
            || TextUtils.isEmpty(apiAddress)
            || TextUtils.isEmpty(adminUrl)
            || TextUtils.isEmpty(deviceId)
            || TextUtils.isEmpty(domainId)
        ) {
            ToastUtil.showToastMessage("请输入完整label, api地址, adminUrl, domainId, deviceId")
            return
        }

        // A changed label means the user must choose between keeping the old entry and replacing
        // it before anything is written.
        if (currentLabel != label) {
            AtworkAlertDialog(
                activity,
                AtworkAlertDialog.Type.SIMPLE
            )
                .setContentText("配置名称已经修改, 请问是否保存为新的配置?")
                .setPositiveListener(object : AlertDialogActions.DialogConfirmListener {
                    override fun onConfirm(dialog: AlertDialogActions?) {
                        saveConfig(callback = {
                            newLabel: String -> switchConfig(newLabel)
                        })
                    }
                })
                .setNegativeText("更新处理")
                .setNegativeListener(object : AlertDialogActions.DialogActionListener {
                    override fun onAction(dialog: AlertDialogActions?) {
                        // drop the entry stored under the old label before saving under the new one
                        BeeWorksTestApiData.getInstance()
                            .remove(AppContextHolder.get(), currentLabel)
                        saveConfig(callback = {
                                newLabel: String -> switchConfig(newLabel)
                        })
                    }
                })
                .show()
            return
        }

        saveConfig()
    }

    /**
     * Every input is read again here rather than reusing validateAndSave's values, so the method
     * also works when called on its own. The callback receives the saved label only after storage,
     * refill and toast are done, letting switchConfig read the entry that was just stored.
     */
    fun saveConfig(callback: ((label: String) -> Unit)? = null) {
        val label = labelInput.text.toString()
        val apiAddress = apiAddressInput.text.toString()
        val socketAddress = socketAddressInput.text.toString()
        val adminUrl = adminUrlInput.text.toString()
        val domainId = domainIdInput.text.toString()
        val deviceId = deviceIdInput.text.toString()
        val profile = profileInput.text.toString()
        val zoomUrl = zoomUrlInput.text.toString()
        val zoomAppKey = zoomAppKeyInput.text.toString()
        val zoomAppSecret = zoomAppSecretInput.text.toString()
        val zoomWebDomain = zoomWebDomainInput.text.toString()
        val isLoginEncypt = loginEncryptCheckBox.isChecked
        val isHttpDnsEnable = httpDnsCheckBox.isChecked

        // Set before fillFields runs at the end, so the label input keeps the label just saved
        // instead of the stored current key.
        currentLabel = label

        beeWorks.config.apiAddress = apiAddress
        beeWorks.config.socketAddress = socketAddress
        beeWorks.config.adminUrl = adminUrl
        beeWorks.config.domainId = domainId
        // The safe calls mean the checkbox states are written only when the loginEncryption and
        // httpDnsOption objects already exist; otherwise the ticks are not kept in the stored
        // JSON.
        beeWorks.config.loginEncryption?.isLoginEncrypted = isLoginEncypt
        beeWorks.config.httpDnsConfig?.httpDnsOption?.isEnabled = isHttpDnsEnable
        beeWorks.config.profile = profile
        // Unlike encryption and HTTP DNS, a missing zoom config is created, so the four zoom
        // inputs are always stored, even when empty.
        if (null == beeWorks.config.zoomConfig) {
            beeWorks.config.zoomConfig = ZoomConfig()
        }
        beeWorks.config.zoomConfig?.url = zoomUrl
        beeWorks.config.zoomConfig?.appKey = zoomAppKey
        beeWorks.config.zoomConfig?.appSecret = zoomAppSecret
        beeWorks.config.zoomConfig?.webDomain = zoomWebDomain

        // The device id is not part of the BeeWorks config: it goes to AppSettings and to the
        // runtime AtworkConfig.DEVICE_ID, which fillFields reads back.
        AppSettings.setDeviceId(AppContextHolder.get(), deviceId)
        AtworkConfig.DEVICE_ID = deviceId

        val context: Context = AppContextHolder.get()
        // The whole beeWorks object is serialized to JSON and stored under the label typed in the
        // input.
        BeeWorksTestApiData
            .getInstance()
            .save(context, label, JsonUtils.toJson(beeWorks))

        BeeWorks.getInstance().save(AppContextHolder.get())
        fillFields()

        ToastUtil.showToastMessage("保存成功")

        if (callback != null) {
            callback(label)
        }
    }

    /**
     * Marks the label as current in storage, then replaces beeWorks with the object deserialized
     * from that label's stored JSON and refills every input from it.
     */
    fun switchConfig(label: String) {
        currentLabel = label

        BeeWorksTestApiData.getInstance().setCurrentKey(AppContextHolder.get(), label)
        BeeWorks.getInstance().save(AppContextHolder.get())

        val json: String = BeeWorksTestApiData.getInstance()
            .getBeeWorksJson(AppContextHolder.get(), label)
        // From here on, saveConfig writes into this deserialized copy rather than into the object
        // the fragment started with.
        beeWorks = JsonUtils.fromJson(json, BeeWorks::class.java)

        fillFields()

        showToast("切换成功")
    }

    /**
     * The optional argument lets a scanned configuration be displayed without replacing beeWorks;
     * those values are persisted only if the user then saves, because saveConfig reads the inputs.
     */
    private fun fillFields(beeWorksValue: BeeWorks? = null) {
        val beeWorksNow = beeWorksValue ?: beeWorks

        // An empty currentLabel shows the key BeeWorksTestApiData reports as current instead.
        if (StringUtils.isEmpty(currentLabel)) {
            labelInput.setText(
                BeeWorksTestApiData.getInstance()
                    .getCurrentKey(AppContextHolder.get())
            )
        } else {
            labelInput.setText(
                currentLabel
            )
        }
        apiAddressInput.setText(beeWorksNow.config.apiAddress)
        socketAddressInput.setText(beeWorksNow.config.socketAddress)
        adminUrlInput.setText(beeWorksNow.config.adminUrl)
        domainIdInput.setText(
            beeWorksNow.config.domainId
        )
        // This read-only view shows the domain id the app is running with
        // (AtworkConfig.DOMAIN_ID), which can differ from the configured one shown just above.
        currentDomainIdInput.setText(
            AtworkConfig.DOMAIN_ID
        )
        // The device id comes from the runtime AtworkConfig value, not from beeWorksNow, so a
        // scanned configuration never changes it.
        deviceIdInput.setText(AtworkConfig.DEVICE_ID)
        profileInput.setText(
            beeWorksNow.config.profile
        )

        val zoomConfig: ZoomConfig? = beeWorksNow.config.zoomConfig
        zoomUrlInput.setText(zoomConfig?.url)
        zoomAppKeyInput.setText(zoomConfig?.appKey)
        zoomAppSecretInput.setText(zoomConfig?.appSecret)
        zoomWebDomainInput.setText(zoomConfig?.webDomain)

        val loginEncryption: BeeWorksEncryption? = beeWorksNow.config.loginEncryption
        // A missing encryption object or a null flag both leave the box unticked; only an explicit
        // true ticks it.
        loginEncryptCheckBox.isChecked = loginEncryption != null && true == loginEncryption.isLoginEncrypted

        val httpDnsConfig: HttpDnsConfig? = beeWorksNow.config.httpDnsConfig
        // The box is ticked only when both the config and its option exist and isEnabled is
        // exactly true.
        val isHttpDnsEnable = httpDnsConfig != null &&
                httpDnsConfig.httpDnsOption != null &&
                true == httpDnsConfig.httpDnsOption?.isEnabled
        httpDnsCheckBox.isChecked = isHttpDnsEnable
    }

    /**
     * Runs after onViewCreated, so the views are bound and the listeners registered before the
     * initial fill. The environment setup runs before the singleton is read.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DevEnvironmentInitializer.INSTANCE.initEnvironments()

        beeWorks = BeeWorks.getInstance()
        currentLabel = BeeWorksTestApiData.getInstance().getCurrentKey(AppContextHolder.get())
        fillFields()
    }

    /**
     * Only request code 377 with RESULT_OK is handled. The "result" extra is parsed as BeeWorks
     * JSON: a failed parse shows a toast, and a successful one only fills the inputs. The beeWorks
     * field stays unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (377 == requestCode && Activity.RESULT_OK == resultCode) {
            if (null != data) {
                val extras: Bundle? = data.extras
                val result = extras?.getString("result")
                val beeWorks: BeeWorks? = JsonUtils.fromJson(result, BeeWorks::class.java)
                if (null == beeWorks) {
                    toast("不是 beeworks json :)")
                } else {
                    fillFields(beeWorks)
                }
            }

            return
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without attaching it; the framework attaches the returned view to
        // the container.
        return inflater.inflate(R.layout.fragment_api_setting, container, false)
    }

    /**
     * The title texts and click listeners are set up once per view creation, after the views have
     * been bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTitleBar()
        registerListener()
    }

    /**
     * Binds every lateinit view; reading any of them before this runs throws
     * UninitializedPropertyAccessException, and initTitleBar, registerListener and fillFields read
     * all of them.
     */
    override fun initViews(view: View) {
        backButton = view.findViewById(R.id.title_bar_common_back)
        titleText = view.findViewById(R.id.title_bar_common_title)
        rightText = view.findViewById(R.id.title_bar_common_right_text)
        rightText2 = view.findViewById(R.id.title_bar_common_right2_text)

        labelInput = view.findViewById(R.id.et_label)
        apiAddressInput = view.findViewById(R.id.et_api_address)
        socketAddressInput = view.findViewById(R.id.et_socket_address)
        adminUrlInput = view.findViewById(R.id.et_admin_url)
        domainIdInput = view.findViewById(R.id.et_domain_id)
        currentDomainIdInput = view.findViewById(R.id.et_current_domain_id)
        deviceIdInput = view.findViewById(R.id.et_device_id)
        profileInput = view.findViewById(R.id.et_profile)
        zoomUrlInput = view.findViewById(R.id.et_zoom_url)
        zoomAppKeyInput = view.findViewById(R.id.et_zoom_appKey)
        zoomAppSecretInput = view.findViewById(R.id.et_zoom_appSecret)
        zoomWebDomainInput = view.findViewById(R.id.et_zoom_webDomain)
        loginEncryptCheckBox = view.findViewById(R.id.cb_login_encrypt)
        httpDnsCheckBox= view.findViewById(R.id.cb_http_dns)
        saveButton = view.findViewById(R.id.save)
        scanQrCodeButton = view.findViewById(R.id.scan_qrcode)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
