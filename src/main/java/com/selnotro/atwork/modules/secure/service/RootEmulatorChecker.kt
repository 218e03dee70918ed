/*
 * Checks for a rooted device or an emulator. After a clean result it checks again at most once
 * every 30 minutes. On a hit it shows a blocking alert on the activity, and the alert's only
 * button kills the process. Root status comes from RootBeer and emulator status from
 * EasyProtectorLib. The emulator info string and any exception are only logged.
 */
package com.selnotro.atwork.modules.secure.service

import android.content.DialogInterface
import android.os.Process
import android.view.KeyEvent
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil2
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseActivity
import com.lahm.library.EasyProtectorLib
import com.lahm.library.EmulatorCheckCallback
import com.scottyab.rootbeer.RootBeer
import com.w6s.AppContextHolder

/**
 * Root 模拟器检测
 *
 */
object RootEmulatorChecker {
    private var lastCheckTime: Long = -1

    fun check(baseActivity: BaseActivity) {
        if (!AtworkConfig.SECURE_CONFIG.isRootCheckEnabled()) {
            return
        }

        // 30分钟内只校验一次
        if (30 * 60 * 1_000 >= System.currentTimeMillis() - lastCheckTime) {
            return
        }

        var isRoot = false
        var isEmulator = false

        // If a call throws, the flags keep whatever was set before it. A device found rooted
        // before the emulator check fails still gets the alert.
        try {
            isRoot = RootBeer(AppContextHolder.appContext).isRooted()

            val info = EasyProtectorLib.checkIsRunningInEmulator(AppContextHolder.appContext, EmulatorInfoListener)

            LogUtil2.log("[security]", "[security] 是否 root -> $isRoot  是否是模拟器 -> $info")

            // isEmulator is set by this call, not by the info string above.
            isEmulator = EasyProtectorLib.b()

        } catch (e: Exception) {
            LogUtil2.log( "[security]", "[security] 检测root 与 模拟器 遇到闪退 -> ${e.localizedMessage}")
        }

        if (isRoot || isEmulator) {
            val dialog = baseActivity.verifyLegalAlertDialog ?: AtworkAlertDialog(baseActivity, AtworkAlertDialog.Type.SIMPLE)

            // This dialog object is shared with ChaosChecker's verification alert. If either alert
            // is showing, no new one is configured.
            if (dialog.isShowing) return

            showAlert(dialog, baseActivity)

        } else {
            // Only clean results move lastCheckTime, so a rooted device or an emulator is checked
            // again on every call.
            lastCheckTime = System.currentTimeMillis()
        }
    }

    object EmulatorInfoListener: EmulatorCheckCallback {
        override fun findEmulator(info: String?) {
            LogUtil2.log("[security]", "[security] EasyProtectorLib.checkIsRunningInEmulator info -> $info")
        }
    }

    private fun showAlert(dialog: AtworkAlertDialog, activity: BaseActivity) {
        dialog.run {
            setContentText(R.string.chaos2_tip)
            setCanceledOnTouchOutside(false)
            hideNegativeButton()
            setPositiveListener(RootExitOnConfirmListener)

            setOnKeyListener(RootBackKeyListener)

            show()
        }
    }

    object RootBackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            return KeyEvent.KEYCODE_BACK == keyCode
        }
    }

    object RootExitOnConfirmListener : AlertDialogActions.DialogConfirmListener {
        override fun onConfirm(actions: AlertDialogActions) {
            Process.killProcess(Process.myPid())
        }
    }

}
