/*
 * Shows and edits the app's lock settings: a fingerprint switch, a gesture-code switch,
 * gesture-code editing, and which situations the lock protects along with how long it lasts. The
 * list is rebuilt from stored preferences on every resume and whenever a local "ACTION_REFRESH"
 * broadcast arrives, and the adapter reads the shared settingItems list in place. Switch taps flip
 * the switch straight away, then confirm through ProtectActionHelper or a gesture-code activity,
 * whose result is saved in onActivityResult. Back and the right-hand title button decide whether a
 * pending lock route carries on or resumes. When the domain forces a lock and no lock method is
 * set, leaving the screen offers logout instead.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R as AtworkR
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData
import com.selnotro.atwork.component.CommonPopSelectDialog
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.biometric.BiometricAuthUtil
import com.selnotro.atwork.biometric.icon.RefreshBroadcaster
import com.selnotro.atwork.biometric.route.BiometricLockManager
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationProtectSettingActivity
import com.selnotro.atwork.modules.biometricAuthentication.adapter.AdapterItemClickListener
import com.selnotro.atwork.modules.biometricAuthentication.adapter.BiometricAuthenticationSettingListAdapter
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationSettingItemType
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity
import com.selnotro.atwork.modules.biometricAuthentication.fragment.DurationTextKt.formatDurationMinutes
import com.selnotro.atwork.modules.biometricAuthentication.fragment.DurationTextKt.getProtectDurationText
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.w6s.AppContextHolder

class BiometricAuthenticationSettingsFragment : BaseFragment() {

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvRightest: TextView
    private lateinit var adapter: BiometricAuthenticationSettingListAdapter
    /**
     * Read from the "INTENT_DATA_MODE" argument. 0 hides the right-hand title button. 1 counts as
     * protect mode only when the domain setting is ENABLED.
     */
    private var mode = 0
    /**
     * The adapter is given this same list, so it is cleared and refilled in place rather than
     * replaced. Click positions index straight into it, so its order must match what the adapter
     * last drew.
     */
    private val settingItems = arrayListOf<BiometricAuthenticationSettingItemType>()
    /**
     * Values are in minutes. The selection handler turns them into milliseconds, so 5 is stored as
     * 300000.
     */
    private val protectDurationSelectList = arrayListOf<Long>(0, 5, 10)
    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_biometric_authentication_settings, container, false)
    }

    /**
     * initData must run before registerListener, because registerListener sets listeners on the
     * lateinit adapter that initData creates. It uses tvTitle, tvRightest and ivBack, which
     * bindTitleBar assigns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTitle()
        initData()
        registerListener()
        registerBroadcast()
    }

    /**
     * Pairs with registerBroadcast in onViewCreated, so the receiver is registered only while the
     * view exists.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unregisterBroadcast()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Rebuilding on resume picks up changes made in activities launched from here, such as gesture
     * setup or protect settings, and also after onActivityResult has saved a result.
     */
    override fun onResume() {
        super.onResume()
        refreshUi()
    }

    /**
     * Rebuilds the screen when a local broadcast with action "ACTION_REFRESH" arrives. Any other
     * action is ignored.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "ACTION_REFRESH" -> refreshUi()
            }
        }
    }

    private fun refreshUi() {
        updateTopRightButton()
        updateItemList()
    }

    /**
     * Example: with fingerprint hardware, a gesture code set, fingerprint not enabled, the
     * biometric config on, biometric support present and protect type START_CLIENT, the list
     * becomes GESTURE_CODE, EDIT_GESTURE_CODE, PROTECT_SETTING, PROTECT_DURATION_SETTING.
     * FINGER_PRINT is left out because isFingerPrintChecked returns false.
     */
    private fun updateItemList() {
        synchronized(settingItems) {
            settingItems.clear()
            if (canUseFingerPrint()) {
                settingItems.add(BiometricAuthenticationSettingItemType.FINGER_PRINT)
            }
            if (canUseGestureCode()) {
                settingItems.add(BiometricAuthenticationSettingItemType.GESTURE_CODE)
            }
            if (PersonalShareInfo.getInstance().isGestureCodeSet(AppContextHolder.getAppContext())) {
                settingItems.add(BiometricAuthenticationSettingItemType.EDIT_GESTURE_CODE)
            }
            if (BiometricAuthUtil.hasBiometricSupport()) {
                settingItems.add(BiometricAuthenticationSettingItemType.PROTECT_SETTING)
                if (BiometricAuthenticationProtectSettingType.START_CLIENT == BiometricAuthUtil.getProtectSettingType()) {
                    settingItems.add(BiometricAuthenticationSettingItemType.PROTECT_DURATION_SETTING)
                }
            }
        }
        // Called after the lock is released, so the adapter redraws from the finished list.
        adapter.notifyDataSetChanged()
    }

    /**
     * mode 0 always hides the button. Otherwise it shows the "done" style in protect mode and the
     * default style outside it.
     */
    private fun updateTopRightButton() {
        if (mode == 0) {
            tvRightest.visibility = View.GONE
        } else {
            if (isProtectModeEnabled()) {
                showRightTextDone()
            } else {
                showRightTextDefault()
            }
        }
    }

    /**
     * Without hardware the row never shows. With the biometric config off it always shows.
     * Otherwise isFingerPrintChecked decides.
     */
    private fun canUseFingerPrint(): Boolean {
        if (!BiometricAuthUtil.isHardwareEnabled()) return false
        if (!AtworkConfig.BIOMETRIC_CONFIG.isEnabled) return true
        return isFingerPrintChecked()
    }

    /**
     * Returns false only when a gesture code is set and fingerprint is not enabled, so the row
     * hides while the other method is the active one. With neither method active it returns true.
     */
    private fun isFingerPrintChecked() = when {
        PersonalShareInfo.getInstance().isFingerPrintEnabled(AppContextHolder.getAppContext()) -> true
        PersonalShareInfo.getInstance().isGestureCodeSet(AppContextHolder.getAppContext()) -> false
        else -> true
    }

    /**
     * Mirrors canUseFingerPrint but needs no hardware check. isGestureCodeChecked hides the row
     * only when fingerprint is enabled and no gesture code is set.
     */
    private fun canUseGestureCode(): Boolean {
        if (!AtworkConfig.BIOMETRIC_CONFIG.isEnabled) return true
        return isGestureCodeChecked()
    }

    private fun isGestureCodeChecked() = when {
        PersonalShareInfo.getInstance().isGestureCodeSet(AppContextHolder.getAppContext()) -> true
        PersonalShareInfo.getInstance().isFingerPrintEnabled(AppContextHolder.getAppContext()) -> false
        else -> true
    }

    private fun registerBroadcast() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_REFRESH")
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext())
                .registerReceiver(broadcastReceiver, intentFilter)
    }

    private fun unregisterBroadcast() {
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext())
                .unregisterReceiver(broadcastReceiver)
    }

    /**
     * With no arguments, mode keeps its default of 0.
     */
    private fun initData() {
        arguments?.let {
            mode = it.getInt("INTENT_DATA_MODE")
        }
        adapter = BiometricAuthenticationSettingListAdapter(settingItems)
        requireView().findViewById<RecyclerView>(AtworkR.id.rvSettingList).adapter = adapter
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            // The lock-route flag is set before handleBackPressed, which may finish the screen or
            // open the logout dialog.
            if (BiometricAuthUtil.hasBiometricSupport() || isProtectModeEnabled())
                PersonalShareInfo.getInstance().setNeedLockRoute(context, true)
            handleBackPressed()
        }
        // A pending route action is carried on, and the gesture lock time reset, only with
        // biometric support or in protect mode. The lock-route flag is set and the screen finished
        // in every case.
        tvRightest.setOnClickListener {
            if (BiometricAuthUtil.hasBiometricSupport() || isProtectModeEnabled()) {
                if (BiometricLockManager.hasPendingRouteAction()) {
                    activity?.run {
                        BiometricLockManager.onRouteProceed(this)
                        resetGestureLockTime()
                    }
                }
            }
            PersonalShareInfo.getInstance().setNeedLockRoute(context, true)
            finish()
        }
        // Row taps for navigation items. The switch rows are handled by switchListener, so they
        // fall through to the empty else branch here.
        adapter.clickListener = (object : AdapterItemClickListener {
            override fun onItemClick(commonItemView: CommonItemView, position: Int) {
                when (settingItems[position]) {
                    BiometricAuthenticationSettingItemType.EDIT_GESTURE_CODE -> {
                        openGestureCodeLock()
                    }
                    BiometricAuthenticationSettingItemType.PROTECT_SETTING -> {
                        openProtectSettings()
                    }
                    BiometricAuthenticationSettingItemType.PROTECT_DURATION_SETTING -> {
                        showProtectDurationSelect()
                    }
                    else -> {
                    }
                }
            }
        })
        // Switch taps, looked up by position in settingItems. Only the two toggle rows react.
        adapter.switchListener = (object : FragmentItemClickListener {
            override fun onItemClick(commonItemView: CommonItemView, position: Int) {
                when (settingItems[position]) {
                    BiometricAuthenticationSettingItemType.FINGER_PRINT -> {
                        toggleFingerPrint(commonItemView)
                    }
                    BiometricAuthenticationSettingItemType.GESTURE_CODE -> {
                        toggleGestureCode(commonItemView)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * The dialog lists the durations as formatted text and preselects the current value's text.
     * The chosen position maps back to protectDurationSelectList.
     */
    private fun showProtectDurationSelect() {
        val commonPopSelectDialog = CommonPopSelectDialog()
        commonPopSelectDialog.data = CommonPopSelectData(
                protectDurationSelectList.map { formatDurationMinutes(it) },
                getProtectDurationText())
        commonPopSelectDialog.setOnSelectListener(object : CommonPopSelectDialog.OnSelectListener {
            override fun onSelect(position: Int, value: String) {
                val duration = protectDurationSelectList[position]
                // Minutes are turned into milliseconds, so 10 is stored as 600000. Then the list
                // is redrawn so the row shows the new value.
                PersonalShareInfo.getInstance().setProtectDuration(AppContextHolder.getAppContext(), duration * 60 * 1000L)
                adapter.notifyDataSetChanged()
            }
        })
        commonPopSelectDialog.show(fragmentManager!!, "bioAuthProtectDurationSelectPopup")
    }

    private fun openProtectSettings() {
        activity?.run {
            BiometricAuthenticationProtectSettingActivity.launch(this)
        }
    }

    /**
     * Refused, with a notice, when no system fingerprint is enrolled or when turning it off would
     * leave no lock method under a FORCE policy.
     */
    private fun toggleFingerPrint(commonItemView: CommonItemView) {
        if (!BiometricAuthUtil.hasEnrolledFingerprint()) {
            showNotice(R.string.notice_to_set_system_biometric_authentication)
            return
        }
        if (isFingerPrintCloseBlocked()) {
            showNotice(R.string.notice_cannot_close_all_biometric_authentication)
            return
        }
        // The switch is flipped before confirmation and its new state is captured. After 500 ms,
        // authentication saves that state on confirm. On cancel it only sends the refresh
        // broadcast, which rebuilds the list from the unchanged preference.
        commonItemView.switchBtn.toggle()
        val enabled = commonItemView.switchBtn.isChecked
        commonItemView.postDelayed({
            ProtectActionHelper.authenticate(this, object : ProtectActionListener {
                override fun onConfirm() {
                    PersonalShareInfo.getInstance().setFingerPrintProtect(
                            AppContextHolder.getAppContext(), enabled)
                }

                override fun onCancel() {
                    RefreshBroadcaster.sendRefreshBroadcast()
                }
            })
        }, 500)
    }

    /**
     * True only when the domain setting is FORCE, no gesture code is set and fingerprint is
     * currently on. In that case switching fingerprint off would leave nothing protecting the app.
     */
    private fun isFingerPrintCloseBlocked() = when {
        CommonUsingSetting.FORCE != DomainSettingsManager.getInstance().commonUsingSetting -> false
        PersonalShareInfo.getInstance().isGestureCodeSet(AppContextHolder.getAppContext()) -> false
        !PersonalShareInfo.getInstance().isFingerPrintEnabled(AppContextHolder.getAppContext()) -> false
        else -> true
    }

    /**
     * Here the switch is flipped visually as well, but nothing is saved yet. The gesture
     * activity's result is what enables or disables the code, in onActivityResult.
     */
    private fun toggleGestureCode(commonItemView: CommonItemView) {
        if (isGestureCodeCloseBlocked()) {
            showNotice(R.string.notice_cannot_close_all_biometric_authentication)
            return
        }
        commonItemView.switchBtn.toggle()
        commonItemView.postDelayed({
            launchGestureCodeSetup()
        }, 500)
    }

    /**
     * Request code 1 when a code already exists, which turns it off. Request code 0 when none
     * exists, which sets one up. onActivityResult branches on these same codes.
     */
    private fun launchGestureCodeSetup() {
        if (PersonalShareInfo.getInstance().isGestureCodeSet(AppContextHolder.getAppContext())) {
            startActivityForResult(GestureCodeLockActivity.createModeIntent(activity, 1), 1)
        } else {
            startActivityForResult(GestureCodeInputActivity.createModeIntent(activity, 0), 0)
        }
    }

    /**
     * Mirror of isFingerPrintCloseBlocked: it blocks only when the setting is FORCE, a gesture
     * code is set and fingerprint is off.
     */
    private fun isGestureCodeCloseBlocked() = when {
        CommonUsingSetting.FORCE != DomainSettingsManager.getInstance().commonUsingSetting -> false
        !PersonalShareInfo.getInstance().isGestureCodeSet(AppContextHolder.getAppContext()) -> false
        PersonalShareInfo.getInstance().isFingerPrintEnabled(AppContextHolder.getAppContext()) -> false
        else -> true
    }

    private fun initTitle() {
        tvTitle.text = getStrings(R.string.biometric_authentication)
    }

    override fun bindTitleBar(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)
    }

    /**
     * Stores -1 as the gesture code lock time.
     */
    private fun resetGestureLockTime() {
        PersonalShareInfo.getInstance().setCodeLockTime(AppContextHolder.getAppContext(), -1)
    }

    /**
     * The label reads "done" with biometric support and "over_jump" without it. It is always
     * enabled-coloured and visible.
     */
    private fun showRightTextDone() {
        tvRightest.setTextColor(SkinResources.getColor(AppContextHolder.getAppContext(), R.color.skin_primary_text))
        if (BiometricAuthUtil.hasBiometricSupport()) {
            tvRightest.setText(R.string.done)
        } else {
            tvRightest.setText(R.string.over_jump)
        }
        tvRightest.visibility = View.VISIBLE
    }

    /**
     * The button is disabled and shown in the secondary colour when there is no biometric support.
     * That pairs with the tvRightest click handler only advancing the route when support exists or
     * protect mode is on.
     */
    private fun showRightTextDefault() {
        tvRightest.setText(R.string.done)
        tvRightest.isEnabled = BiometricAuthUtil.hasBiometricSupport()
        if (tvRightest.isEnabled) {
            tvRightest.setTextColor(SkinResources.getColor(AppContextHolder.getAppContext(), R.color.skin_primary_text))
        } else {
            tvRightest.setTextColor(SkinResources.getColor(AppContextHolder.getAppContext(), R.color.skin_secondary_text))
        }
        tvRightest.visibility = View.VISIBLE
    }

    /**
     * Clears the loaded user. It then opens the account login screen when BeeWorks and its login
     * config are both enabled, and the plain account login otherwise, before finishing.
     */
    private fun logout() {
        LoginUserLoader.clear()
        with(BeeWorks.getInstance()) {
            startActivity(if (this.isBeeWorksEnabled && this.config.loginConfig.get().isEnabled) {
                AccountLoginActivity.createIntent(hostContext)
            } else {
                LoginWithAccountActivity.createIntent(hostContext)
            })
        }
        finish()
    }

    /**
     * A forced logout applies only when the domain setting is FORCE and no biometric support is
     * available yet.
     */
    private fun isForceLogout() = when {
        CommonUsingSetting.FORCE != DomainSettingsManager.getInstance().commonUsingSetting -> false
        else -> !BiometricAuthUtil.hasBiometricSupport()
    }

    private fun isProtectModeEnabled() = 1 == mode
            && CommonUsingSetting.ENABLED == DomainSettingsManager.getInstance().commonUsingSetting

    private fun openGestureCodeLock() {
        startActivity(GestureCodeLockActivity.createIntent(activity, GestureCodeInputActivity::class.java))
    }

    /**
     * Under a forced logout it only shows a confirmation dialog and returns true, without
     * finishing. Otherwise it resumes a pending route when neither biometric support nor protect
     * mode applies, or proceeds it and resets the lock time when either applies. It then finishes
     * and returns false.
     */
    override fun handleBackPressed(): Boolean {
        if (isForceLogout()) {
            AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
                    .setContentText(R.string.ask_sure_to_log_out)
                    .setPositiveListener(object : AlertDialogActions.DialogConfirmListener {
                        override fun onConfirm(alertDialog: AlertDialogActions?) {
                            logout()
                        }
                    }).show()
            return true
        }
        if (!BiometricAuthUtil.hasBiometricSupport() && !isProtectModeEnabled()) {
            if (BiometricLockManager.hasPendingRouteAction()) {
                // 没有启用密码保护
                activity?.run { BiometricLockManager.onRouteResume(this) }
            }
        } else {
            if (BiometricLockManager.hasPendingRouteAction()) {
                // 启用了密码保护
                activity?.run {
                    BiometricLockManager.onRouteProceed(this)
                    resetGestureLockTime()
                }
            }
        }
        finish()
        return false
    }

    /**
     * Only RESULT_OK is handled. On cancel nothing is saved, and the next onResume redraws the
     * list from the stored preferences.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            // 1: 关闭手势密码, 0: 开启手势密码
            if (1 == requestCode) {
                // Turning the code off also clears the last lock time, calls
                // BiometricLockManager.onTimeout and sets the protect duration to 0.
                PersonalShareInfo.getInstance().setCodeLockEnabled(hostContext, false)
                LoginUserInfo.getInstance().mLastCodeLockTime = -1
                BiometricLockManager.onTimeout()
                PersonalShareInfo.getInstance().setProtectDuration(AppContextHolder.getAppContext(), 0L)
            } else if (0 == requestCode) {
                // Turning the code on also sets mIsInitOpenCodeLock on the logged-in user's info.
                PersonalShareInfo.getInstance().setCodeLockEnabled(hostContext, true)
                LoginUserInfo.getInstance().mIsInitOpenCodeLock = true
            }
        }
    }

    companion object
}
