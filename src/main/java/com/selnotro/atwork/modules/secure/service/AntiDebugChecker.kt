/*
 * Runs a debugger check on a background executor. When the check reports a debugger, it shows an
 * alert on the activity that cannot be dismissed, and the alert's only button kills the process.
 * check gates on the secure config and stores the activity in mBaseActivity, which checkTask and
 * AntiDebugDialogRunnable read later, so the alert goes to whichever activity called check last.
 * checkRunning stops a second check from starting while one is running.
 */
package com.selnotro.atwork.modules.secure.service

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Process
import android.view.KeyEvent
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.utils.DebugDetectUtil
import com.w6s.AppContextHolder
import common.thread.pool.ExecutorHolder

object AntiDebugChecker {
    private lateinit var mBaseActivity: BaseActivity
    private var checkRunning = false

    @SuppressLint("StaticFieldLeak")
    private fun startCheck() {
        // 已经在检测, 不用再次检测
        if (this.checkRunning) {
            return
        }

        ExecutorHolder.getExecutor().execute(checkTask)
    }

    fun check(baseActivity: BaseActivity) {
        if (!AtworkConfig.SECURE_CONFIG.isAntiDebugEnabled()) {
            return
        }

        this.mBaseActivity = baseActivity
        this.startCheck()
    }

    private val checkTask = Runnable {
        try {
            checkRunning = true

            val detected = DebugDetectUtil.isBeingDebugged(AppContextHolder.appContext)
            checkRunning = false

            if (detected) {
                mBaseActivity.runOnUiThread(AntiDebugDialogRunnable(detected))
            }

        } catch (e: Exception) {
            e.printStackTrace()
            checkRunning = false
        }
    }


    class AntiDebugDialogRunnable(private val detected: Boolean) : Runnable {

        override fun run() {
            // Reuses the activity's own dialog if it has one, otherwise creates a simple one. It
            // does not check whether that dialog is already showing.
            val dialog = mBaseActivity.checkAntiDebugAlertDialog ?: AtworkAlertDialog(mBaseActivity, AtworkAlertDialog.Type.SIMPLE)

            configureAlert(dialog, mBaseActivity)
        }
    }

    private fun configureAlert(dialog: AtworkAlertDialog, activity: BaseActivity) {
        dialog.run {
            setContentText(R.string.anti_debug_tip)
            setCanceledOnTouchOutside(false)
            hideNegativeButton()
            setPositiveListener(ExitOnConfirmListener)

            setOnKeyListener(AntiDebugBackKeyListener)

            show()
        }
    }

    object AntiDebugBackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            // Returning true for the back key consumes it, so back cannot close the alert. Other
            // keys fall through to the dialog's default handling.
            return KeyEvent.KEYCODE_BACK == keyCode
        }

    }

    object ExitOnConfirmListener : AlertDialogActions.DialogConfirmListener {
        override fun onConfirm(actions: AlertDialogActions) {
            Process.killProcess(Process.myPid())
        }

    }

}
