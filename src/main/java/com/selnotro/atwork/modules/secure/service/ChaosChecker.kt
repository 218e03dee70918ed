/*
 * Two separate checks, each of which can end in a blocking alert whose only button kills the
 * process. check runs a networked install-package verification on a single-thread executor,
 * rate-limited by lastCheckTime, and returns the result on the main thread to VerifyLegalCallback.
 * checkBlacklistApps matches installed app names against blacklist regexes in a background
 * coroutine, then switches to the main dispatcher to show its alert. Both alerts consume the back
 * key, so neither can be dismissed.
 */
package com.selnotro.atwork.modules.secure.service

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.AsyncTask
import android.os.Process
import android.view.KeyEvent
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.api.sdk.secure.model.response.ApkVerifyInfoResponse
import com.selnotro.atwork.api.sdk.secure.ApkVerifyInfoClient
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.VerifyApkUtil
import com.selnotro.atwork.manager.callback.ResultCallback
import com.selnotro.atwork.modules.appinfo.helper.InstalledAppHelper
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseActivity
import com.w6s.AppContextHolder
import com.w6s.base.BasicApplication
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 安装包校验与黑名单应用检测
 *
 */
object ChaosChecker {
    private var lastCheckTime: Long = -1

    private val executor = Executors.newFixedThreadPool(1)

    /**
     * 请求联网验证
     */
    @SuppressLint("StaticFieldLeak")
    private fun requestVerify(callback: ResultCallback<Boolean?>) {
        if (BasicApplication.sIsDebug) {
            return
        }

        if (!VerifyApkUtil.canVerify(AppContextHolder.appContext)) return

        if (!AtworkConfig.SECURE_CONFIG.isApkVerifyEnabled()) {
            return
        }

        // Skips the request while the interval is not over. With a 3 600 000 ms interval and a
        // last success 1 000 000 ms ago, 3 600 000 >= 1 000 000, so nothing is sent. The initial
        // -1 makes the first gap the current time plus one.
        if (AtworkConfig.SECURE_CONFIG.getApkVerifyInterval() >= System.currentTimeMillis() - lastCheckTime) {
            return
        }

        ApkVerifyTask(callback).executeOnExecutor(executor)
    }

    fun checkBlacklistApps(baseActivity: BaseActivity) {
        val manager = DomainSettingsManager.getInstance()
        // Checked here so that no coroutine starts when there is no blacklist; the coroutine reads
        // the list again itself.
        if (manager.getBlacklistApps() == null) return
        val isBlacklistApp = AtomicBoolean(false)

        // The installed app list is gathered on the calling thread; only the matching runs on
        // Dispatchers.Default.
        val installedApps = InstalledAppHelper.getInstalledApps()

        GlobalScope.launch(Dispatchers.Default) {
            BlacklistCheckCoroutine.checkBlacklistApp(installedApps, isBlacklistApp, baseActivity)
        }
    }

    fun check(baseActivity: BaseActivity) {
        requestVerify(VerifyLegalCallback(baseActivity))
    }

    class ApkVerifyTask(private val callback: ResultCallback<Boolean?>) : AsyncTask<Void, Void, Boolean?>() {
        override fun doInBackground(vararg params: Void?): Boolean? {

            val httpResult = ApkVerifyInfoClient.requestVerifyInfo(AppContextHolder.appContext)

            // There are three outcomes: null when the network call fails, false when the request
            // is rejected or the result is empty, and true otherwise.
            if (!httpResult.isNetSuccess()) return null

            if (!httpResult.isRequestSuccess() || (httpResult.resultResponse as ApkVerifyInfoResponse).result.isEmpty()) return false

            // Only a true outcome restarts the interval, so failed or rejected checks are retried
            // on the next call.
            lastCheckTime = System.currentTimeMillis()
            return true
        }

        override fun onPostExecute(result: Boolean?) {
            // onPostExecute runs on the main thread, so the callback can show a dialog directly.
            callback.onSuccess(result)
        }
    }


    class VerifyLegalCallback(private val activity: BaseActivity) : ResultCallback<Boolean?> {
        override fun onSuccess(result: Boolean?) {
            // Only an explicit false shows the alert; a null from a network failure is ignored.
            if (false == result) {
                val dialog = activity.verifyLegalAlertDialog ?: AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
                // If an alert is already on screen, it is left as it is. This includes
                // RootEmulatorChecker's alert, which uses the same verifyLegalAlertDialog.
                if (dialog.isShowing) return

                configureAlert(dialog, activity)
            }
        }
    }

    object BlacklistCheckCoroutine {

        suspend fun checkBlacklistApp(installedApps: List<String?>, isBlacklistApp: AtomicBoolean, baseActivity: BaseActivity) {
            val manage = DomainSettingsManager.getInstance()
            val blackList = manage.getBlacklistApps() ?: return

            for (blackKey in blackList) {
                val temp = ArrayList<String?>()
                for (install in installedApps) {
                    // Pattern.matches needs the whole name to match. For com\.example\..* the name
                    // com.example.mail matches, but example alone does not. An invalid blacklist
                    // entry throws PatternSyntaxException out of this coroutine.
                    if (Pattern.matches(blackKey, install)) {
                        temp.add(install)
                    }
                }
                for (key in temp) {
                    isBlacklistApp.set(true)
                }
            }
            if (!isBlacklistApp.get()) {
                return
            }
            withContext(Dispatchers.Main) {
                AtworkAlertDialog(baseActivity, AtworkAlertDialog.Type.SIMPLE).setContentText(R.string.anti_debug_tip)
                    .hideNegativeButton()
                    .setPositiveListener(BlacklistDialogExitListener)
                    .apply {
                        setOnKeyListener(BlacklistDialogKeyListener)
                        // setCancelable(false) and the key listener together leave the exit button
                        // as the only way out. This alert shows anti_debug_tip, not chaos_tip.
                        setCancelable(false)
                        show()
                    }
            }
        }

        object BlacklistDialogKeyListener : DialogInterface.OnKeyListener {
            override fun onKey(dialog: android.content.DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                return KeyEvent.KEYCODE_BACK == keyCode
            }
        }


        object BlacklistDialogExitListener: AlertDialogActions.DialogConfirmListener {
            override fun onConfirm(actions: AlertDialogActions) {
                Process.killProcess(Process.myPid())
            }

        }
    }


    object ChaosBackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            return KeyEvent.KEYCODE_BACK == keyCode
        }
    }


    object ChaosExitOnConfirmListener : AlertDialogActions.DialogConfirmListener {
        override fun onConfirm(actions: AlertDialogActions) {
            Process.killProcess(Process.myPid())
        }
    }

    private fun configureAlert(dialog: AtworkAlertDialog, activity: BaseActivity) {
        dialog.run {
            setContentText(R.string.chaos_tip)
            setCanceledOnTouchOutside(false)
            hideNegativeButton()
            setPositiveListener(ChaosExitOnConfirmListener)

            setOnKeyListener(ChaosBackKeyListener)
            show()
        }
    }




}
