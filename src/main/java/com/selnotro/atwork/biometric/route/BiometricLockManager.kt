/*
 * A process-wide singleton that decides when to put a biometric or gesture-code lock screen in
 * front of navigation and when to ask the user to set biometric protection up. Routes come in
 * through onShow for tagged routes and through routeActivity or routeActivityWithIntent for
 * activities. A route held back by a lock or setup screen is parked in pendingRouteAction;
 * onRouteProceed later runs and clears it, and onRouteResume only prepares it. markLockIfNeeded
 * arms lockPending, onTimeout disarms it and stores the leave time, and recordVerifyTime opens a
 * short grace window. All of this state is kept in plain, unsynchronized fields of the object.
 */
package com.selnotro.atwork.biometric.route

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.app.manager.AppManager
import com.selnotro.atwork.biometric.BiometricAuthUtil
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.login.callback.LoginFlowChecker
import com.selnotro.atwork.login.helper.LoginHelper
import com.selnotro.atwork.manager.callback.ResultCallback
import com.selnotro.atwork.modules.aboutatwork.activity.AppUpgradeActivity
import com.selnotro.atwork.modules.advertisement.activity.AdvertisementActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFallbackLoginActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFingerPrintLockActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationSettingsActivity
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.selnotro.atwork.modules.chat.data.ChatSessionManager
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.voip.activity.agora.AgoraCallActivity
import com.selnotro.atwork.modules.voip.activity.qsy.QsyCallActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.route.dispatch.ActivityInfoCache
import com.selnotro.atwork.route.model.RouteIntent
import com.selnotro.atwork.routeaction.RouteAction
import com.selnotro.atwork.services.support.KeepAliveActivity
import com.selnotro.atwork.utils.KeyboardUtils
import com.w6s.AppContextHolder
import common.thread.pool.ExecutorHolder

object BiometricLockManager : RouteListener {

    /**
     * Compared with the failed-attempt count stored in PersonalShareInfo; at 3 or more,
     * gesture-code users are sent to the fallback login instead of the gesture lock.
     */
    private const val FAILED_ATTEMPT_THRESHOLD = 3
    /**
     * Grace window of 30 seconds after recordVerifyTime during which shouldShowLock returns false,
     * even if the lock timeout has passed.
     */
    private const val RECENT_VERIFY_GRACE_MILLIS = 30 * 1000L

    /**
     * Fully qualified class names filled in by init; if the last entry of the stack built in
     * hasProtectedRoute has one of these names, no lock is requested.
     */
    private var exemptClassNames = HashSet<String>()
    /**
     * Item ids added by routeLockedAction before it shows the unlock screen, and removed again
     * through removeSkippedIdentifier.
     */
    private var skippedIdentifiers = HashSet<String>()
    /**
     * Hash codes of contexts that currently have a setup dialog open, so a second showSetupDialog
     * call for the same context is ignored until the dialog is dismissed.
     */
    private val shownContextHashes = HashSet<Int>()

    private var verified = false
    /**
     * Set by markLockIfNeeded and cleared by onTimeout; onShow diverts an unprotected route to the
     * unlock screen only while this is true.
     */
    private var lockPending = false
    /**
     * -1 means no leave time has been recorded, which isLockExpired treats as already expired.
     */
    private var lastLeaveTime = -1L
    /**
     * Starting at -1 makes the elapsed time roughly the current epoch time, far beyond the grace
     * window, so no grace applies before the first verification.
     */
    private var lastVerifyTime = -1L
    /**
     * The route held back while a lock or setup screen is shown, to be run or prepared once the
     * user comes back.
     */
    private var pendingRouteAction: RouteAction? = null

    private fun clearRouteAction() {
        pendingRouteAction = null
    }

    /**
     * Example: a stored count of 2 gives false, and 3 gives true.
     */
    fun isTooManyAttempts(): Boolean {
        val count = PersonalShareInfo.getInstance().getFailedAttemptCount(AppContextHolder.getAppContext())
        return count >= FAILED_ATTEMPT_THRESHOLD
    }

    /**
     * Example: verified at 1000 ms and checked at 25000 ms gives an elapsed time of 24000, which
     * is within 30000, so true; checked at 32000 it is false.
     */
    private fun isRecentlyVerified(): Boolean {
        val elapsed = System.currentTimeMillis() - lastVerifyTime
        return RECENT_VERIFY_GRACE_MILLIS >= elapsed
    }

    /**
     * Example: leaving at 10000 ms with a stored timeout of 5000 ms makes the lock expired from
     * 15000 ms onward.
     */
    private fun isLockExpired(): Boolean {
        if (-1L == lastLeaveTime) {
            return true
        }
        val expiryTime = lastLeaveTime + PersonalShareInfo.getInstance().getLockTimeoutMillis(AppContextHolder.getAppContext())
        return expiryTime <= System.currentTimeMillis()
    }

    override fun addExemptClassName(className: String) {
        exemptClassNames.add(className)
    }

    override fun removeSkippedIdentifier(identifier: String) {
        skippedIdentifiers.remove(identifier)
    }

    private fun clearLockPending() {
        lockPending = false
    }

    override fun addSkippedIdentifier(identifier: String) {
        skippedIdentifiers.add(identifier)
    }

    fun isVerified(): Boolean {
        return verified
    }

    fun setVerified(v: Boolean) {
        verified = v
    }

    override fun recordVerifyTime() {
        lastVerifyTime = System.currentTimeMillis()
    }

    fun setPendingRouteAction(action: RouteAction?) {
        pendingRouteAction = action
    }

    override fun hasPendingRouteAction(): Boolean {
        return null != pendingRouteAction
    }

    fun isLockPending(): Boolean {
        return lockPending
    }

    /**
     * Every check must pass: KeyboardUtils.isAvailable, logged-in user, a protect setting other
     * than NONE, and biometric support; only then do the expiry and grace-window checks decide.
     */
    private fun shouldShowLock(): Boolean {
        val context = AppContextHolder.getAppContext()
        if (!KeyboardUtils.isAvailable(context)) return false
        if (!LoginUserInfo.getInstance().isLogin(context)) return false
        if (BiometricAuthenticationProtectSettingType.NONE == BiometricAuthUtil.getProtectSettingType()) return false
        if (!BiometricAuthUtil.hasBiometricSupport()) return false
        return isLockExpired() && !isRecentlyVerified()
    }

    /**
     * Only ever sets the flag; a true value stays until onTimeout clears it.
     */
    fun markLockIfNeeded() {
        if (shouldShowLock()) {
            lockPending = true
        }
    }

    /**
     * The argument is stored as lastLeaveTime, so isLockExpired compares it as a timestamp; a
     * value of 0 or less also drops the parked route. The failed-attempt count is reset to 0 and
     * lockPending is cleared each time.
     */
    override fun onTimeout(timeout: Long) {
        if (timeout <= 0) {
            clearRouteAction()
        }
        PersonalShareInfo.getInstance().setFailedAttemptCount(AppContextHolder.getAppContext(), 0)
        clearLockPending()
        lastLeaveTime = timeout
    }

    /**
     * checkItemProtected may answer later, on the main thread, when the item is a valid Session. A
     * protected item always goes to routeLockedAction; otherwise the route is parked behind the
     * unlock screen only when a lock is pending and some stack tag is protected, and is run
     * directly in every other non-null case.
     */
    override fun onShow(context: Context, action: TaggedIntentRoute?) {
        checkItemProtected(action, { isProtected ->
            if (isProtected) {
                routeLockedAction(context, action)
            } else {
                if (isLockPending() && hasProtectedRoute(action)) {
                    LogUtil.log("shouldRoute bio lock~~~~")
                    setPendingRouteAction(action)
                    showUnlockScreen(context)
                } else if (null != action) {
                    action.execute2(context)
                }
            }
        })
    }

    override fun onRouteProceed(context: Context) {
        // Runs the parked route, if any, and then forgets it, so each parked route runs at most
        // once through this path.
        pendingRouteAction?.execute2(context)
        clearRouteAction()
    }

    override fun onRouteResume(context: Context) {
        // Only a TaggedIntentRoute is prepared here, and the parked route is kept, so a later
        // onRouteProceed can still run it.
        val action = pendingRouteAction
        if (action is TaggedIntentRoute) {
            action.prepare(context)
        }
    }

    /**
     * With a gesture code set, three or more failed attempts lead to the fallback login and fewer
     * lead to the gesture lock; without a gesture code the fingerprint lock is always shown.
     */
    private fun showUnlockScreen(context: Context) {
        if (PersonalShareInfo.getInstance().isGestureCodeSet(AppContextHolder.getAppContext())) {
            if (isTooManyAttempts()) {
                BiometricAuthenticationFallbackLoginActivity.launcher.launch(context)
            } else {
                context.startActivity(GestureCodeLockActivity.getIntent(context))
            }
        } else {
            BiometricAuthenticationFingerPrintLockActivity.launcher.launch(context)
        }
    }

    /**
     * The app lookup runs on the shared executor; onPostExecute then hands the result, which may
     * be null, to the callback on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private fun findAppBundles(identifier: String?, callback: ResultCallback<AppBundles?>) {
        object : AsyncTask<Void?, Void?, AppBundles?>() {
            protected override fun doInBackground(vararg params: Void?): AppBundles? {
                return findAppBundlesById(identifier)
            }

            protected override fun onPostExecute(result: AppBundles?) {
                callback.onSuccess(result)
            }
        }.executeOnExecutor(ExecutorHolder.getExecutor())
    }

    private fun findAppBundlesById(id: String?): AppBundles? {
        val app = findAppById(id)
        return app?.getAppBundles()
    }

    /**
     * The order matters: an unavailable KeyboardUtils check answers false first, and isFlag forces
     * true before the item type is examined. A null action or an unknown item type gives false,
     * and a Session counts only when valid and its app bundles are accessible.
     */
    private fun checkItemProtected(action: TaggedIntentRoute?, callback: (Boolean) -> Unit) {
        if (!KeyboardUtils.isAvailable(AppContextHolder.getAppContext())) {
            callback(false)
            return
        }
        if (null != action && action.isFlag) {
            callback(true)
            return
        }
        val item = if (null != action) action.item else null
        if (item is App) {
            val appBundles = item.getAppBundles()
            callback(appBundles?.isAccessible ?: false)
        } else if (item is AppBundles) {
            callback(item.isAccessible)
        } else if (item is Session && item.isSessionValid) {
            findAppBundles(item.identifier, object : ResultCallback<AppBundles?> {
                override fun onSuccess(result: AppBundles?) {
                    callback(result?.isAccessible ?: false)
                }
            })
        } else {
            callback(false)
        }
    }

    /**
     * The route's own tags entry is added after the cached activity entries, so it is the one
     * checked against the exempt names. Example: a cached entry whose tags include one that parses
     * to an item type BiometricAuthUtil reports as protected returns true, unless the last entry
     * is exempt.
     */
    private fun hasProtectedRoute(action: TaggedIntentRoute?): Boolean {
        if (BiometricAuthenticationProtectSettingType.NONE == BiometricAuthUtil.getProtectSettingType()) {
            return false
        }
        if (!KeyboardUtils.isAvailable(AppContextHolder.getAppContext())) {
            return false
        }
        if (!LoginUserInfo.getInstance().isLogin(AppContextHolder.getAppContext())) {
            return false
        }
        // The cached entries are copied into a new list, so appending the route's tags does not
        // change ActivityInfoCache.
        val activityStack = ArrayList(ActivityInfoCache.entries)
        val tags = action?.tags
        if (null != tags) {
            activityStack.add(tags)
        }
        // the top activity being exempt means no lock is needed
        if (exemptClassNames.contains(activityStack.lastOrNull()?.name)) {
            return false
        }
        for (entry in activityStack) {
            for (tag in entry.tags) {
                val protectType = BiometricAuthenticationProtectItemType.parse(tag)
                if (protectType != null && BiometricAuthUtil.isProtected(protectType)) {
                    return true
                }
            }
        }
        return false
    }

    fun routeActivity(activity: Activity) {
        routeActivityWithIntent(activity, null)
    }

    fun routeActivityWithIntent(activity: Activity, intent: Intent?) {
        val routeAction = if (null != intent) RouteIntent(intent) else null
        handleActivityRoute(activity, routeAction)
    }

    /**
     * Returns true when the route was run or needs no gate, and false when it was parked behind a
     * setup dialog. A destroyed or finishing activity, or a non-main activity in the login flow
     * with no route, is left alone; biometric support or a DISABLED domain setting runs the route
     * at once.
     */
    private fun handleActivityRoute(activity: Activity, action: RouteAction?): Boolean {
        if (activity.isDestroyed) {
            return true
        }
        if (activity.isFinishing) {
            return true
        }
        // Applies only when there is no route to run, so a route passed in by intent is still
        // handled during the login flow.
        if (null == action && activity is LoginFlowChecker && activity.isInLoginFlow && activity !is MainActivity) {
            return true
        }
        if (BiometricAuthUtil.hasBiometricSupport()) {
            action?.execute2(activity)
            return true
        }
        if (CommonUsingSetting.DISABLED == DomainSettingsManager.getInstance().biometricSetting) {
            action?.execute2(activity)
            return true
        }
        if (CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().biometricSetting) {
            pendingRouteAction = action
            // This forced dialog cannot be dismissed; the user either opens biometric settings or
            // is sent to the login page.
            showSetupDialog(activity, null, { dialog ->
                dialog.setContentText(R.string.force_to_set_biometric_authentication)
                    .setPositiveListener { BiometricAuthenticationSettingsActivity.launcher.launch(activity, 1) }
                    .setDismissible(false)
                    .setPositiveText(R.string.go_to_setting)
                    .setNegativeText(R.string.logout)
                    .setNegativeListener { LoginHelper.openLoginPage(activity) }
                    .show()
            })
            return false
        }
        // With an ENABLED setting, the prompt appears only once, because it is marked as shown
        // right after the dialog is requested.
        val shouldShow = shouldPromptSetup()
        if (shouldShow) {
            pendingRouteAction = action
            showSetupDialog(activity, 1, { dialog -> dialog.show() })
            PersonalShareInfo.getInstance().setSetupPromptShown(AppContextHolder.getAppContext(), true)
            return false
        }
        action?.execute2(activity)
        return true
    }

    @JvmStatic
    fun checkSetupRequired(activity: Activity, action: RouteAction?, isForce: Boolean): Boolean {
        if (BiometricAuthUtil.hasBiometricSupport()) {
            action?.execute2(activity)
            return true
        }
        if (CommonUsingSetting.DISABLED == DomainSettingsManager.getInstance().biometricSetting) {
            action?.execute2(activity)
            return true
        }
        if (CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().biometricSetting) {
            // Setup mode 2 is stored for the forced case only; the ENABLED case below leaves the
            // stored setup mode unchanged.
            PersonalShareInfo.getInstance().setSetupMode(activity, 2)
            pendingRouteAction = action
            if (isForce) {
                showSetupDialog(activity, null, { dialog ->
                    dialog.setContentText(R.string.force_to_set_biometric_authentication)
                        .setPositiveListener {
                            BiometricAuthenticationSettingsActivity.launcher.launch(activity, 1)
                            activity.finish()
                        }
                        .show()
                })
            } else {
                BiometricAuthenticationSettingsActivity.launcher.launch(activity, 1)
                activity.finish()
            }
            return false
        }
        val shouldShow = shouldPromptSetup()
        if (shouldShow) {
            pendingRouteAction = action
            if (isForce) {
                showSetupDialog(activity, 1, { dialog ->
                    dialog.setPositiveListener {
                        BiometricAuthenticationSettingsActivity.launcher.launch(activity, 1)
                        activity.finish()
                    }.show()
                })
            } else {
                BiometricAuthenticationSettingsActivity.launcher.launch(activity, 1)
                activity.finish()
            }
            PersonalShareInfo.getInstance().setSetupPromptShown(AppContextHolder.getAppContext(), true)
            return false
        }
        action?.execute2(activity)
        return true
    }

    /**
     * The dialog is never shown here; configure must call show. A non-null mode makes the default
     * positive button open settings with that mode, and configure may replace the texts and
     * listeners. A prompt the user skipped is suppressed only for mode 1.
     */
    private fun showSetupDialog(context: Context, mode: Int?, configure: (AtworkAlertDialog) -> Unit) {
        if (PersonalShareInfo.getInstance().isSetupPromptSkipped(context) && mode == 1) {
            return
        }
        if (shownContextHashes.contains(context.hashCode())) {
            return
        }
        shownContextHashes.add(context.hashCode())
        val dialog = AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
            .setContentText(R.string.notice_to_set_biometric_authentication)
            .setDismissListener {
                // Removing the hash on dismissal lets the same context show a setup dialog again
                // later.
                shownContextHashes.remove(context.hashCode())
                PersonalShareInfo.getInstance().setPromptDismissed(context, true)
            }
            .setPositiveListener {
                if (null != mode) {
                    BiometricAuthenticationSettingsActivity.launcher.launch(context, mode)
                }
            }
        configure(dialog)
    }

    /**
     * An empty id gives null at once; otherwise an app is looked up only for a valid chat session
     * with that id, within that session's domain.
     */
    private fun findAppById(id: String?): App? {
        if (StringUtils.isEmpty(id)) {
            return null
        }
        var app: App? = null
        val session = ChatSessionManager.getInstance().getSessionById(id, null)
        if (null != session && session.isSessionValid) {
            app = AppManager.getInstance().findApp(AppContextHolder.getAppContext(), id, session.domainId)
        }
        return app
    }

    /**
     * Parks the route and records the item id before showing anything. Without biometric support,
     * a mode-2 setup dialog is shown instead, and its negative button prepares the route.
     */
    fun routeLockedAction(context: Context, action: TaggedIntentRoute?) {
        pendingRouteAction = action
        val identifier = action?.item?.id
        if (null != identifier) {
            addSkippedIdentifier(identifier)
        }
        if (BiometricAuthUtil.hasBiometricSupport()) {
            LogUtil.log("must Route bio lock~~~~")
            showUnlockScreen(context)
        } else {
            showSetupDialog(context, 2, { dialog ->
                dialog.setNegativeListener { action?.prepare(context) }.show()
            })
        }
    }

    private fun shouldPromptSetup(): Boolean {
        // Any setting other than ENABLED, including FORCE, gives false here; FORCE is handled
        // before this is reached.
        if (CommonUsingSetting.ENABLED != DomainSettingsManager.getInstance().biometricSetting) {
            return false
        }
        return !PersonalShareInfo.getInstance().isSetupPromptShown(AppContextHolder.getAppContext())
    }

    /**
     * Runs on first access to the object, so the exempt call, lock, gesture, keep-alive,
     * advertisement and upgrade screens are registered before any route is checked.
     */
    init {
        addExemptClassName(AgoraCallActivity::class.java.name)
        addExemptClassName(QsyCallActivity::class.java.name)
        addExemptClassName(BiometricAuthenticationFingerPrintLockActivity::class.java.name)
        addExemptClassName(GestureCodeLockActivity::class.java.name)
        addExemptClassName(GestureCodeInputActivity::class.java.name)
        addExemptClassName(KeepAliveActivity::class.java.name)
        addExemptClassName(BiometricAuthenticationFallbackLoginActivity::class.java.name)
        addExemptClassName(AdvertisementActivity::class.java.name)
        addExemptClassName(AppUpgradeActivity::class.java.name)
    }
}
