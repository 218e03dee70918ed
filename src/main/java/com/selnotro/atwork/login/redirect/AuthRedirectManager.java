/*
 * Decides where the app goes after start-up (the main screen, a login screen or a lite binding
 * screen) and schedules that move on a Handler supplied by the caller. routeAfterStart is the
 * entry point: it checks the stored encryption version, forced or version-driven re-login, and
 * login state. It then posts a Runnable built by postLoginDelayed or postMainDelayed. The Handler
 * and the pending Runnables are kept on the single shared instance, so cancelPending can withdraw
 * them before they run. The class also holds an optional RouteAction that builds a redirect Intent
 * on demand.
 */
package com.selnotro.atwork.login.redirect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.feature.beeworks.handler.BeeWorksConfigHandler;
import com.selnotro.atwork.routeaction.RouteAction;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksVersion;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.SupportParams;
import com.selnotro.atwork.manager.LoginRecordManager;
import com.selnotro.atwork.modules.lite.activity.LiteBindEntryActivity;
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity;
import com.selnotro.atwork.modules.login.activity.LoginActivity;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.login.helper.LoginHelper;
import com.selnotro.atwork.utils.OutFieldPunchHelper;
import com.w6s.AppContextHolder;

public class AuthRedirectManager {

    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static AuthRedirectManager instance;

    /**
     * The handler from the latest post call; cancelPending removes callbacks only from this one.
     */
    public Handler handler;

    private RouteAction intentProvider;

    /**
     * Pending navigation task; it is set to null when it runs or when cancelPending is called.
     */
    public Runnable mainRunnable;

    public Runnable loginRunnable;

    private AuthRedirectManager() {
    }

    // a logged-in user must log in again when the configured login version is newer than the stored one
    private boolean isReLoginRequired(Context context) {
        if (!LoginUserInfo.getInstance().isLogin(context)) {
            return false;
        }
        BeeWorksVersion loginSdkVersion = BeeWorks.getInstance().version;
        // Without a configured version there is nothing to compare, so no re-login is required.
        if (loginSdkVersion == null) {
            return false;
        }
        SupportParams loginConfig = LoginUserInfo.getInstance().getLoginConfig(context);
        // A logged-in user with no stored login config counts as outdated and must log in again.
        if (loginConfig == null) {
            return true;
        }
        // For example, a configured version of 5 against a stored 4 forces re-login; equal
        // versions do not.
        return loginSdkVersion.getVersion() > loginConfig.getVersion();
    }

    public static AuthRedirectManager getInstance() {
        if (instance == null) {
            instance = new AuthRedirectManager();
        }
        return instance;
    }

    private static Intent createLoginIntent(Context context, boolean switchTenant) {
        BeeWorks beeWorks = BeeWorks.getInstance();
        // Returning users (stored user id, valid history, not switching tenant) get screens suited
        // to a saved account. In every branch, an enabled account login in a loaded config takes
        // precedence and yields AccountLoginActivity.
        if (!switchTenant && !TextUtils.isEmpty(LoginUserInfo.getInstance().getLoginUserId(context)) && LoginHelper.isLoginHistoryValid(context)) {
            // With login records enabled and a last record present, the fallback is LoginActivity;
            // without a record it is LoginWithAccountActivity.
            if (AtworkConfig.LOGIN_RECORD_ENABLED && LoginRecordManager.getInstance().getLastLoginRecord(context) != null) {
                if (beeWorks.isConfigLoaded() && beeWorks.config.loginSettings.getAccountLogin().isEnabled()) {
                    return AccountLoginActivity.createIntent(context);
                }
                return LoginActivity.createIntent(context, false);
            }
            if (beeWorks.isConfigLoaded() && beeWorks.config.loginSettings.getAccountLogin().isEnabled()) {
                return AccountLoginActivity.createIntent(context);
            }
            return LoginWithAccountActivity.createIntent(context, false);
        }

        // New users and tenant switches fall back to LoginActivity unless account login is
        // enabled.
        if (beeWorks.isConfigLoaded() && beeWorks.config.loginSettings.getAccountLogin().isEnabled()) {
            return AccountLoginActivity.createIntent(context);
        }
        return LoginActivity.createIntent(context, false);
    }

    private void startLoginActivity(Activity activity, boolean switchTenant) {
        startLoginWithIntent(activity, null, switchTenant);

        // The task has fired, so its reference is dropped.
        loginRunnable = null;

    }

    private void startMainActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();

        mainRunnable = null;
    }

    private void clearLoginAndRetry(Activity activity, Handler handler, long delayedTime, AlertDialogActions dialog) {
        // The stored user is cleared before login is scheduled, and switchTenant true sends
        // createLoginIntent straight to the new-user branch.
        LoginUserInfo.getInstance().clear(activity);
        postLoginDelayed(activity, handler, delayedTime, true);

    }

    private boolean shouldForceLogin(Activity activity) {
        // Either a force-login flag in personal settings or a newer login config version requires
        // a fresh login.
        if (PersonalShareInfo.getInstance().isForceLogin(activity)) {
            return true;
        }
        if (isReLoginRequired(activity)) {
            return true;
        }
        return false;
    }

    public void cancelPending() {
        // The handler stays null until the first post call, so nothing can be pending before then.
        if (null != handler) {
            handler.removeCallbacks(mainRunnable);
            handler.removeCallbacks(loginRunnable);
        }

        mainRunnable = null;
        loginRunnable = null;
    }

    private void startLiteBind(Activity activity) {
        activity.startActivity(LiteBindEntryActivity.createIntent(activity));
        activity.finish();
    }

    private void postLoginDelayed(final Activity activity, final Handler handlerForDelay, long delayedTime, boolean switchTenant) {
        loginRunnable = () -> startLoginActivity(activity, switchTenant);

        // Remembered so cancelPending can later remove this task from the same handler.
        this.handler = handlerForDelay;
        handlerForDelay.postDelayed(loginRunnable, delayedTime);
    }

    public static void startLoginWithIntent(Activity activity, Intent intent, boolean switchTenant) {
        if (null == activity) {
            return;
        }

        Intent createLoginIntent = createLoginIntent(activity, switchTenant);
        // The caller's intent travels to the login screen as an extra; startLoginActivity passes
        // null here.
        createLoginIntent.putExtra("DATA_ACTION_INTENT", intent);

        activity.startActivity(createLoginIntent);
        // Finishing the calling activity removes it from the back stack, so Back does not return
        // to it.
        activity.finish();
    }

    private void postMainDelayed(final Activity activity, final Handler handler, long delayedTime) {
        mainRunnable = () -> startMainActivity(activity);
        this.handler = handler;

        handler.postDelayed(mainRunnable, delayedTime);
    }

    public void resetIntentProvider() {
        setIntentProvider(null);
    }

    public RouteAction getIntentProvider() {
        return intentProvider;
    }

    @Nullable
    public Intent getRedirectIntent(Context context) {
        RouteAction intentProvider = getIntentProvider();
        // Returns null when no provider is set, including after resetIntentProvider.
        if (intentProvider == null) {
            return null;
        }

        return intentProvider.createIntent(context);
    }

    public void setIntentProvider(RouteAction intentProvider) {
        this.intentProvider = intentProvider;
    }

    public void routeAfterStart(Activity activity, Handler handler, long delayedTime) {
        // A changed encryption version blocks all routing until the user confirms the dialog.
        if (LoginHelper.isEncryptVersionMatched(activity)) {
            if (shouldForceLogin(activity)) {
                // In the forced case, the force-login flag is overwritten and the stored user
                // cleared before the login screen is scheduled.
                PersonalShareInfo.getInstance().setForceLoginFlag(AppContextHolder.getAppContext(), -1);
                LoginUserInfo.getInstance().clear(activity);
                postLoginDelayed(activity, handler, delayedTime, false);
            } else if (LoginUserInfo.getInstance().isLogin(activity)) {
                // Logged-in users trigger a punch report across all organizations before the
                // delayed move to the main screen.
                OutFieldPunchHelper.reportPunchForAllOrgs(AppContextHolder.getAppContext());
                postMainDelayed(activity, handler, delayedTime);
            }
            else if (BeeWorks.getInstance().config.isLiteEnabled() && BeeWorksConfigHandler.ApiSettingsCleaner.needLiteBind()){
                // Lite binding starts at once and ignores delayedTime.
                startLiteBind(activity);
            }
            else {
                postLoginDelayed(activity, handler, delayedTime, false);
            }
        } else {
            new AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
                    .setContentText(R.string.encrypt_version_change_tip)
                    .hideNegativeButton()
                    .setDismissible(true)
                    .setPositiveListener((atworkAlertDialog) -> clearLoginAndRetry(activity, handler, delayedTime, atworkAlertDialog))
                    .show();
        }
    }
}
