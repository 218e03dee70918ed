/*
 * Runs the face login settings screen. It loads the signed-in user, lists the face login switch,
 * and adds a change-face item when face login is on and the config allows it. Each action then
 * passes through some of these steps: agreement signing, camera permission, face capture or
 * recognition, and an upload. Recognition results arrive in onDetectResult and camera captures
 * arrive in onActivityResult under request code 18. Codes 48 and 49 resume a flow once the
 * agreement screen returns. Every successful upload ends in saveFaceBioSetting, which saves and
 * broadcasts the user, rebuilds the list and may finish the activity. needsFaceVerify and
 * cameraAuthorized must be set before a flow starts, because its result handlers read them later.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.FaceBizInfo
import com.selnotro.atwork.api.sdk.faceBio.responseModel.SetFaceBioFilmResult
import com.selnotro.atwork.api.sdk.faceBioAuth.model.FaceBioToggle
import com.selnotro.atwork.api.sdk.user.ApiCallbacks
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.plugin.face.FaceBioAuthCallback
import com.selnotro.atwork.infrastructure.plugin.face.FaceDetectCallback
import com.selnotro.atwork.infrastructure.plugin.face.model.FaceState
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricCameraActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioValidPasswordActivity
import com.selnotro.atwork.modules.biometricAuthentication.adapter.FaceBioSettingListAdapter
import com.selnotro.atwork.modules.biometricAuthentication.model.FaceBioSetting
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.login.activity.LoginSignAgreementActivity
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.KeyboardUtils
import com.w6s.AppContextHolder
import com.w6s.face_bio_lib.FaceBioApi
import com.w6s.face_bio_lib.FaceBioLauncher
import com.w6s.face_bio_lib.FaceBioProvider
import com.w6s.face_bio_lib.params.FaceBioParams

/**
 * 人脸设置fragment
 */
class FaceBioSettingFragment : BaseFragment(), FaceDetectCallback {
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var adapter: FaceBioSettingListAdapter
    private lateinit var loadingDialog: LoadingDialog2
    /**
     * Set by the initial load and refreshed before every switch or item action, so later steps
     * read the current agreement and face id flags.
     */
    private var loginUser: User? = null
    /**
     * When true, a successful save closes the activity with RESULT_OK instead of leaving the
     * screen open.
     */
    private var requestFaceBioConfig = false
    /**
     * Passed to setResult on every exit. It stays RESULT_CANCELED unless finishWithResult runs
     * with requestFaceBioConfig set.
     */
    private var resultCode = Activity.RESULT_CANCELED
    /**
     * Value uploaded as the enabled flag by onDetectResult and request code 17, and then stored by
     * saveFaceBioSetting. enableFaceLogin sets it to false, while disableFaceLogin and a
     * successful photo update set it to true.
     */
    private var needsFaceVerify = true
    /**
     * True only after the change-face item is tapped, and reset by disableFaceLogin. It decides
     * whether the camera warning dialog is skipped and which mode the retry dialog passes.
     */
    private var cameraAuthorized = false
    /**
     * Backing list shared with the adapter. Click positions index into it, so it must only change
     * through updateSettingItems, which notifies the adapter afterwards.
     */
    private val bioAuthList = arrayListOf<FaceBioSetting>()

    override fun initViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        loadingDialog = LoadingDialog2(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_face_bio_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTitle()
        // initData must run before registerListener, because the listeners are attached to the
        // lateinit adapter that initData creates.
        initData()
        registerListener()

    }

    /**
     * 初始化标题
     */
    private fun setupTitle() {
        tvTitle.text = getResourceString(R.string.face_bio_setting)
    }

    private fun initData() {
        adapter = FaceBioSettingListAdapter(bioAuthList)
        // The list id is resolved through com.selnotro.atwork.R, not the imported R.
        requireView().findViewById<RecyclerView>(com.selnotro.atwork.R.id.rvSettingList).adapter = adapter
        // With no arguments or no such key, this is false and saving never closes the screen.
        requestFaceBioConfig = arguments?.getBoolean("INTENT_REQUEST_FACE_BIO_CONFIG", false) ?: false
        showLoading()
        // The list stays empty until this succeeds. On error it stays empty, so no switch or item
        // can be tapped.
        LoginUserLoader.load(object : ApiCallbacks.UserInfoCallback {
            override fun onError(code: Int, errorMsg: String) {
                hideLoading()
                ErrorHandleUtil.handleError(code, errorMsg)
            }

            override fun onSuccess(user: User) {
                hideLoading()
                loginUser = user
                updateSettingItems(user)
            }
        })

    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        // Only the FACE_LOGIN switch acts. The user is refetched first so the agreement and face
        // id flags are current. The switch does not toggle on a tap, so its state before the tap
        // picks the flow: on runs enableFaceLogin (which uploads false), off runs disableFaceLogin.
        adapter.switchListener = { commonItemView: CommonItemView, position ->
            when (bioAuthList[position]) {
                FaceBioSetting.FACE_LOGIN -> {
                    showLoading()
                    // The user is fetched again so the agreement and face id checks below use the
                    // server's current values.
                    UserManager.getInstance().fetchSelfInfo(context, object : ApiCallbacks.UserInfoCallback {
                        override fun onSuccess(user: User) {
                            loginUser = user
                            hideLoading()
                            if (commonItemView.switchBtn.isChecked) {
                                enableFaceLogin()
                            } else {
                                disableFaceLogin()
                            }
                        }

                        override fun onError(code: Int, errorMsg: String?) {
                            hideLoading()
                            showAuthErrorDialog(code)
                        }
                    })
                }
                else -> {}
            }
        }


        adapter.setOnItemClickListener { _, _, position ->
            when (bioAuthList[position]) {
                FaceBioSetting.CHANGE_FACE_NEGATIVE -> {
                    showLoading()
                    // The user is refreshed before the camera flow, because
                    // requestCameraPermission reads the agreement flag from loginUser.
                    UserManager.getInstance().fetchSelfInfo(context, object : ApiCallbacks.UserInfoCallback {
                        override fun onSuccess(user: User) {
                            loginUser = user
                            hideLoading()
                            // Set before asking for permission so that openBiometricCamera skips
                            // the first-time warning and a retry dialog passes mode 1.
                            cameraAuthorized = true
                            requestCameraPermission()
                        }

                        override fun onError(code: Int, errorMsg: String?) {
                            hideLoading()
                            showAuthErrorDialog(code)
                        }
                    })
                }
                else -> {}
            }
        }
    }

    private fun showLoading() {
        // Routed through runOnUiThread so callers on any thread can use it. The call is dropped
        // when no activity is attached.
        activity?.runOnUiThread {
            loadingDialog.showLoading()
        }
    }

    private fun hideLoading() {
        activity?.runOnUiThread {
            loadingDialog.dismissLoading()
        }
    }

    private fun showAuthErrorDialog(code: Int) {
        // Avoids building a dialog or resolving strings once the fragment has no context.
        if (isDetached || context == null) {
            return
        }
        // The range is inclusive, so 214430 through 214435 give the retry dialog. For example,
        // 214433 shows the dialog, while 214436 falls through to the toast.
        if (code in 214430..214435) {
            val dialog = AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
            dialog.setContentText(getString(R.string.change_face_negative_failed))
                .setPositiveText(R.string.try_again)
                .setNegativeText(R.string.cancel)
                .setPositiveListener(object : AlertDialogActions.DialogConfirmListener {
                    override fun onConfirm(dialogActions: AlertDialogActions?) {
                        // For this provider the retry runs face auth again with the back camera
                        // and this fragment as callback. Any other provider reopens the capture
                        // screen under code 18.
                        if ("faceplusplus" == FaceBioProvider().provider) {
                            val username = loginUser!!.username
                            val bundle = FaceBioParams()
                            bundle.cameraMode = Camera.CameraInfo.CAMERA_FACING_BACK
                            bundle.username = username
                            FaceBioLauncher.getInstance().startFaceBioAuth(mActivity, bundle, this@FaceBioSettingFragment)
                        } else {
                            BiometricCameraActivity.launcher.launchForResult(
                                this@FaceBioSettingFragment,
                                18,
                                if (!TextUtils.isEmpty(loginUser?.mFaceId) && !cameraAuthorized) -1 else 1
                            )
                        }
                    }
                })
                .setNegativeListener(FaceBioDismissListener(dialog))
            dialog.show()
            return
        }
        // Any other failure shows only a toast with the numeric code formatted into the message.
        ToastUtil.showToastMessage(String.format(getString(R.string.cloud_auth_fail), code.toString()))
    }

    /**
     * 打开人脸拍摄页
     */
    private fun openBiometricCamera() {
        // After a change-face tap the capture screen opens directly. Otherwise the user must first
        // confirm the warning dialog.
        if (cameraAuthorized) {
            BiometricCameraActivity.launcher.launchForResult(this@FaceBioSettingFragment, 18, 1)
            return
        }

        AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
            .setContentText(R.string.first_time_open_face_login_warn)
            .setPositiveText(R.string.open_camera)
            .setPositiveListener(object : AlertDialogActions.DialogConfirmListener {
                override fun onConfirm(dialogActions: AlertDialogActions?) {
                    BiometricCameraActivity.launcher.launchForResult(this@FaceBioSettingFragment, 18, 1)
                }
            })
            .show()

    }

    private fun requestCameraPermission() {
        activity?.let { activity ->
            loginUser?.let { user ->
                PermissionManager.getInstance().requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.CAMERA),
                    object : PermissionCallback {
                        override fun onGranted() {
                            // Without a signed agreement the user goes to the agreement screen,
                            // and request code 49 reopens the camera when it returns OK.
                            if (user.mFaceAgreementSigned) {
                                //如果是agree协议跳过，直接打开相机
                                openBiometricCamera()
                            } else {
                                //否则跳转到协议
                                startLoginAgreement(49)
                            }

                        }

                        override fun onDenied(permission: String) {
                            KeyboardUtils.showPermissionDeniedAlert(activity, permission)
                        }
                    })
            }
        }
    }

    /**
     * 初始化设置item
     */
    private fun updateSettingItems(user: User) {
        adapter.user = user
        // The list is cleared first so repeated refreshes after each save do not duplicate
        // entries.
        bioAuthList.clear()
        bioAuthList.add(FaceBioSetting.FACE_LOGIN)
        // Example: with face login enabled and a null faceBio config, both items show. With face
        // login disabled, only the switch shows.
        if (user.mFaceBioEnabled && isFaceBioAllowed()) {
            bioAuthList.add(FaceBioSetting.CHANGE_FACE_NEGATIVE)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * When the config has no faceBio section, face bio counts as allowed. Otherwise the setting's
     * isEnabled flag decides.
     */
    private fun isFaceBioAllowed(): Boolean =
        BeeWorks.getInstance().config.faceBio?.let { it.setting.isEnabled } ?: true

    override fun onBackPressed(): Boolean {
        // The result is set before finish so the caller receives RESULT_OK only after
        // finishWithResult has changed resultCode.
        activity?.setResult(resultCode)
        activity?.finish()
        return false
    }

    private fun startLoginAgreement(requestCode: Int) {
        // The agreement screen is started from the host activity with the given request code (48
        // resumes recognition, 49 opens the camera).
        mActivity.startActivityForResult(LoginSignAgreementActivity.newIntent(mActivity, null), requestCode)
    }

    /**
     * 人脸检测结果
     */
    override fun onDetectResult(detectResult: FaceState) {
        // The detect result's title becomes the toggle's constructor argument and its content
        // becomes the additional face id. The enabled flag comes from whichever flow set
        // needsFaceVerify.
        val uploadEntity = FaceBioToggle(detectResult.title)
        uploadEntity.additionalFaceId.faceId = detectResult.content
        uploadEntity.enabled = needsFaceVerify
        uploadFaceInfo(uploadEntity)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any cancelled or failed result, whatever its request code, clears a loading dialog left
        // open by the flow that launched it.
        if (resultCode != Activity.RESULT_OK) {
            hideLoading()
        }
        // Code 18 is the capture screen. Its photo path is required and is sent on as the new face
        // photo.
        if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
            showLoading()
            val filePath = data!!.getStringExtra("BIO_FACE_PHOTO_PATH")!!
            updateFacePhoto(filePath)
        } else if (requestCode == 34 && resultCode == Activity.RESULT_OK && data != null) {
            data.getParcelableExtra<FaceBizInfo>(LoginSignAgreementActivity.INTENT_FACE_AGREEMENT_INFO)!!
        } else if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            showLoading()
            // Code 17 uploads the returned photo path as the token with an empty title, using the
            // current needsFaceVerify as the enabled flag.
            val uploadEntity = FaceBioToggle("")
            uploadEntity.enabled = needsFaceVerify
            val filePath = data.getStringExtra("BIO_FACE_PHOTO_PATH")!!
            uploadEntity.token = filePath
            uploadFaceInfo(uploadEntity)
        }
        // Code 48 is the agreement screen opened by enableFaceLogin or disableFaceLogin. Once it
        // is signed, recognition starts.
        if (requestCode == 48 && resultCode == Activity.RESULT_OK) {
            showLoading()
            startFaceRecognition()
        }
        // Code 49 is the agreement screen from the change-face flow. Once it is signed, the camera
        // opens.
        if (requestCode == 49 && resultCode == Activity.RESULT_OK) {
            openBiometricCamera()
        }
        // Code 32 restarts the change-face flow at the camera permission request.
        if (requestCode == 32 && resultCode == Activity.RESULT_OK) {
            requestCameraPermission()
        }

    }

    /**
     * Called back by the face auth launcher when detection fails. It clears the loading started in
     * startFaceRecognition.
     */
    override fun onError(code: Int, errorMsg: String) {
        hideLoading()
        ToastUtil.showToastMessage(String.format(getString(R.string.cloud_auth_fail), code))
    }


    /**
     * 上传用户人脸信息
     */
    private fun uploadFaceInfo(uploadEntity: FaceBioToggle) {
        // The application context is passed rather than the fragment's, so the request does not
        // depend on the fragment still being attached.
        FaceBioApi.instance.updateFaceBioSetting(AppContextHolder.getAppContext(), uploadEntity, object : FaceBioAuthCallback<BasicResponseJSON> {
            override fun onError(code: Int, errorMsg: String) {
                loadingDialog.dismissLoading()
                showAuthErrorDialog(code)
            }

            override fun onSuccess(result: BasicResponseJSON) {
                loadingDialog.dismissLoading()
                ToastUtil.showToastFormatted(R.string.face_valided)
                // The session id is stored as the face id only when it is non-empty. Otherwise the
                // user's current face id is kept.
                saveFaceBioSetting(needsFaceVerify, uploadEntity.sessionId)
            }
        })
    }

    private fun enableFaceLogin() {
        activity?.let {
            loadingDialog.showLoading(false)
            // Set before recognition starts so that onDetectResult uploads enabled as false.
            needsFaceVerify = false
            loginUser?.let {
                if (it.mFaceAgreementSigned) {
                    startFaceRecognition()
                } else {
                    startLoginAgreement(48)
                }
            }
        }
    }

    /**
     * 关闭人脸登录
     */
    private fun disableFaceLogin() {
        // Cleared so that any later camera opening shows the first-time warning again.
        cameraAuthorized = false
        loginUser?.let { user ->
            activity?.let { activity ->
                needsFaceVerify = true
                // When the config disallows face bio, the face id check is skipped and recognition
                // (or the agreement first) always runs.
                if (!isFaceBioAllowed()) {
                    if (user.mFaceAgreementSigned) {
                        startFaceRecognition()
                    } else {
                        startLoginAgreement(48)
                    }
                    return
                }
                // A user with a face id must pass recognition. A user without one is sent to
                // password validation instead, and no result comes back here.
                if (!StringUtils.isEmpty(user.mFaceId)) {
                    if (user.mFaceAgreementSigned) {
                        //如果是agree协议跳过，直接开启人脸识别
                        startFaceRecognition()
                    } else {
                        //否则跳转到协议
                        startLoginAgreement(48)
                    }
                } else {
                    FaceBioValidPasswordActivity.launcher.launch(activity)
                }
            }
        }
    }

    /**
     * 刷新设置
     */
    private fun saveFaceBioSetting(enabled: Boolean, faceId: String?) {
        loginUser?.let { user ->
            faceId?.takeIf { it.isNotEmpty() }?.let {
                user.mFaceId = it
            }
            user.mFaceBioEnabled = enabled
            // The updated user is broadcast first, then the list is rebuilt so the change-face
            // item appears or disappears to match mFaceBioEnabled.
            UserManager.getInstance().notifyUserUpdated(user)
            updateSettingItems(user)
            finishWithResult()
        }
    }

    private fun startFaceRecognition() {
        val params = FaceBioParams()
        // A user without a face id is captured with the front camera. Otherwise cameraMode is -1.
        if (TextUtils.isEmpty(loginUser?.mFaceId)) {
            params.cameraMode = Camera.CameraInfo.CAMERA_FACING_FRONT
        } else {
            params.cameraMode = -1
        }
        params.username = loginUser?.username!!
        PermissionManager.getInstance().requestPermissions(
            activity,
            arrayOf(Manifest.permission.CAMERA),
            object : PermissionCallback {
                override fun onDenied(permission: String) {
                    KeyboardUtils.showPermissionDeniedAlert(activity, permission)
                }

                // Loading is shown only after permission is granted. The outcome arrives in
                // onDetectResult or onError.
                override fun onGranted() {
                    loadingDialog.showLoading(false)
                    FaceBioLauncher.getInstance().startFaceBioAuth(activity as Activity, params, this@FaceBioSettingFragment)
                }
            })
    }

    private fun updateFacePhoto(filePath: String) {
        context?.let { context ->
            showLoading()
            // The second argument is true when the user has no face id yet. On success, the
            // returned face id replaces the stored one.
            FaceBioApi.instance.setFaceBioFilm(
                context,
                TextUtils.isEmpty(loginUser?.mFaceId),
                filePath,
                object : FaceBioAuthCallback<SetFaceBioFilmResult> {
                    override fun onError(code: Int, errorMsg: String) {
                        hideLoading()
                        showAuthErrorDialog(code)
                    }

                    override fun onSuccess(result: SetFaceBioFilmResult) {
                        hideLoading()
                        ToastUtil.showToastFormatted(R.string.update_face_negative_successful)
                        // A new face photo always saves face login as enabled, whatever flow set
                        // needsFaceVerify before.
                        needsFaceVerify = true
                        saveFaceBioSetting(needsFaceVerify, result.result.faceId)
                    }
                }
            )
        }
    }

    /**
     * 结束当前页面并返回结果
     */
    private fun finishWithResult() {
        // When the screen was not opened for configuration, it stays open after a save so the user
        // can see the refreshed list.
        if (requestFaceBioConfig) {
            resultCode = Activity.RESULT_OK
            onBackPressed()
        }
    }
}
