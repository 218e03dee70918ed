/*
 * Drives sign-in for the login screens. performLogin sends the account, password, captcha token
 * and device id, then routes the callback result to success handling, error handling or a
 * device-authorization screen. onLoginSuccess resets app state, stores the account, fetches the
 * user's profile and schedules punches. It also hands dispatchLoginResult to an agreement check as
 * that check's continuation. dispatchLoginResult either opens the password change or goes to the
 * biometric setup check before leaving the login activity. Other static helpers reload the
 * captcha, reopen the login page, refresh employees and user info, and inspect stored login state.
 */
package com.selnotro.atwork.login.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult;
import com.selnotro.atwork.api.sdk.user.callback.UserInfoCallback;
import com.selnotro.atwork.app.manager.AppManager;
import com.selnotro.atwork.biometric.route.BiometricLockManager;
import com.selnotro.atwork.feature.login.api.AuthApi;
import com.selnotro.atwork.login.callback.DeviceAuthLoginCallback;
import com.selnotro.atwork.routeaction.MainRouteAction;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.shared.user.setting.AccountSettings;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.ScreenUtil;
import com.selnotro.atwork.infrastructure.utils.StringCheckUtil;
import com.selnotro.atwork.manager.AgreementManager;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.device.activity.LoginDeviceAuthActivity;
import com.selnotro.atwork.modules.device.activity.LoginDeviceAuthNoMobileWarnActivity;
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.modules.login.model.LoginControlState;
import com.selnotro.atwork.modules.login.model.LoginControlViewBundle;
import com.selnotro.atwork.modules.setting.activity.ChangePasswordActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseActivity;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ImageDisplayHelper;
import com.selnotro.atwork.utils.ImageViewUtil;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.OutFieldPunchHelper;
import com.w6s.AppContextHolder;

public class LoginHelper {


    /**
     * Static flag shared by every call. When true, dispatchLoginResult always takes the
     * change-password route unless password changes are disabled for the domain.
     */
    private static boolean isNeedCheck;


    /**
     * 执行登录
     */
    public static void performLogin(BaseActivity baseActivity, LoginControlState loginControlState) {
        final String account = loginControlState.getAccount();
        final String password = loginControlState.getPassword();
        final String verifyCode = loginControlState.getToken();
        final LoginControlViewBundle controlViewBundle = loginControlState.getLoginControlViewBundle();
        final boolean isRememberPassword = loginControlState.isRememberPassword();

        // Each of the three callback paths dismisses the loading dialog first, so the dialog never
        // stays up after any result.
        new AuthApi(baseActivity).login(account, password, verifyCode, AppInfoUtil.getDeviceId(AppContextHolder.getContext()), new DeviceAuthLoginCallback() {
            @Override
            public void onVerifyResult(String userName, boolean isNewDevice) {
                controlViewBundle.loadingDialog.dismiss();
                onLoginSuccess(baseActivity, isNewDevice, account, password);
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                controlViewBundle.loadingDialog.dismiss();
                // For these two codes, the server message is only shown as a toast; the captcha
                // and the view stay as they are.
                if (errorCode == 201041 || errorCode == 201042) {
                    ToastUtil.showShortToast(ErrorHandleUtil.getErrorMsg(errorMsg));

                } else {
                    if (errorCode == 201009) {
                        // This code reveals the secure layout and loads a fresh captcha on the UI
                        // thread.
                        showLoginView(baseActivity, controlViewBundle);
                    } else if (errorCode == 201032 || errorCode == 201033) {
                        if (controlViewBundle.passwordInput != null) {
                            // new Handler() binds to the calling thread's Looper. The field is
                            // cleared through runOnUiThread about 100 ms later.
                            Handler handler = new Handler();
                            handler.postDelayed(() -> baseActivity.runOnUiThread(() -> controlViewBundle.passwordInput.setText("")), 100);

                        }
                        String fullUrl = AtworkConfig.changePasswordUrl.get();
                        // The configured URL is a format pattern, and the account fills its
                        // placeholder. For example, a pattern ending "?account=%s" with "user01"
                        // gives "...?account=user01".
                        String url = String.format(fullUrl, account);
                        WebViewControlAction action = WebViewControlAction.create()
                                .setFullScreen(true)
                                .setVisible(false)
                                .setUrl(url)
                                .setHideNavigation(false);
                        baseActivity.startActivity(WebViewActivity.getIntent(baseActivity, action));

                    } else {
                        //刷新验证码
                        if (isRememberPassword) {
                            loadCaptcha(controlViewBundle.captchaView);
                        }
                        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Login, errorCode, errorMsg);

                    }
                }
            }

            @Override
            public void onDeviceNeedAuth(LoginDeviceNeedAuthResult loginDeviceNeedAuthResult) {
                controlViewBundle.loadingDialog.dismiss();

                // With a phone number on the result, the device-auth screen receives the whole
                // result; without one, a warning screen opens instead.
                if (!StringCheckUtil.isEmpty(loginDeviceNeedAuthResult.getUserPhone())) {
                    Intent intent = LoginDeviceAuthActivity.createIntent(baseActivity, loginDeviceNeedAuthResult);
                    baseActivity.startActivity(intent);
                } else {
                    Intent intent = LoginDeviceAuthNoMobileWarnActivity.newIntent(baseActivity);
                    baseActivity.startActivity(intent);
                }
            }
        });
    }

    public static void loadCaptcha(ImageView captchaView) {
        long timeStamp = System.currentTimeMillis();
        // The domain id fills the first two placeholders and the current time in milliseconds
        // fills the third, so each call requests a distinct URL.
        String urlVerifyImg = String.format(UrlConstantManager.getInstance().getVerifyImageUrl(), AtworkConfig.getDomainId(), AtworkConfig.getDomainId(), timeStamp);
        ImageDisplayHelper.displayImage(urlVerifyImg, captchaView, ImageDisplayHelper.getDefaultOptions());
    }

    /**
     * 登录跳转
     */
    public static void openChangePassword(Activity baseActivity, String account, boolean notInitPassword) {
        baseActivity.startActivity(ChangePasswordActivity.createIntent(baseActivity, ChangePasswordActivity.Mode.INIT_CHANGE, account, notInitPassword));
        // The transition must be set right after startActivity to apply to that launch.
        baseActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public static void startVerification(BaseActivity baseActivity) {
        new MainRouteAction().execute2(baseActivity);
    }

    public static void onLoginSuccess(Activity activity, final boolean isNewDevice, String account, String password) {
        ImageDisplayHelper.init(activity);

        updateLastSyncTime(activity);
        AppManager.getInstance().reset();

        // This is computed before saveLoginAccount overwrites the stored account, so it compares
        // against the previous sign-in. The lambda captures this value, not a later one.
        boolean realAccountLogin = AppSettings.isSameLoginAccount(activity, account);
        // The login agreement, when the server asks for it, is signed before sign-in goes on.
        new AgreementManager(activity, () -> dispatchLoginResult(activity, isNewDevice, realAccountLogin, password)).checkSignAgreement();

        // Marks the account as changed, if it differs from the stored one, before storing the new
        // account.
        saveLoginAccount(activity, account);

        // This runs asynchronously; on success the login user basics are stored with the username
        // in lowercase.
        loadUserInfo(activity, account);
        OutFieldPunchHelper.scheduleAllOrgPunches(activity);

        KeyboardUtils.init(activity.getApplicationContext());
    }

    /**
     * 登录成功后跳转
     */
    public static void dispatchLoginResult(Activity activity, boolean isNewDevice, boolean realAccountLogin, String password) {
        if (!CommonUsingSetting.DISABLED.equals(DomainSettingsManager.getInstance().getPasswordChangeSetting())) {

            // A stored validity period of exactly 0 counts as an initial password that must be
            // changed.
            boolean initPassword = 0 == PersonalShareInfo.getInstance().getPasswordValidityPeriod(activity);

            // Any one of the three triggers opens the change screen. realAccountLogin becomes its
            // notInitPassword flag.
            if (isNeedCheck || initPassword || isNewDevice) {
                openChangePassword(activity, password, realAccountLogin);
                activity.finish();
                // Under FORCE, the stored change state is set back to 0 after the screen is
                // opened.
                if (CommonUsingSetting.FORCE.equals(DomainSettingsManager.getInstance().getPasswordChangeSetting())) {
                    PersonalShareInfo.getInstance().setPasswordChangeState(activity, 0);
                }

                // Returning here skips the biometric setup check for this sign-in.
                return;
            }
        }

        // The login activity is finished only when the check returns true; otherwise it stays
        // open.
        if (checkLoginAuth(activity, false)) {
            activity.finish();
        }
    }


    public static boolean checkLoginAuth(Activity activity, boolean changePwd) {
        // A fresh route action is built on each call, and changePwd is passed through unchanged.
        return BiometricLockManager.checkSetupRequired(activity, new MainRouteAction(), changePwd);
    }


    public static void openLoginPage(Activity activity) {
        LoginUserLoader.clear();
        BeeWorks beeWorks = BeeWorks.getInstance();
        // isInitialized is tested first so the login config is read only after BeeWorks has
        // loaded. Otherwise, or when account login is off, the other login screen opens.
        if (beeWorks.isInitialized() && beeWorks.config.loginConfig.getAccountLoginSetting().isEnabled()) {
            activity.startActivity(AccountLoginActivity.createIntent(activity));
        } else {
            activity.startActivity(LoginWithAccountActivity.createIntent(activity));
        }

        // Finishing after the start call leaves only the new login page in the task.
        activity.finish();
    }


    public static void refreshEmployees() {
        String logonUserId = LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getContext());
        // The fetch uses the stored user id; with a null callback, no result comes back to this
        // caller.
        EmployeeManager.getInstance().fetchEmployees(AppContextHolder.getContext(), logonUserId, true, null);
    }

    public static void refreshUserInfo() {
        // The stored username goes through loadUserInfo, which stores it again in lowercase.
        String logonUserName = LoginUserInfo.getInstance().getLoginUserUserName(AppContextHolder.getContext());
        loadUserInfo(AppContextHolder.getContext(), logonUserName);
    }

    private static void updateLastSyncTime(Context context) {
        // Only sync type 1 moves the start time. With 0 days it is set to the current time plus
        // offset. Otherwise, with 7 days and a stored time 30 days ago, it becomes 7 days ago; a
        // stored time 2 days ago is left as it is.
        if (1 == AppSettings.getMessageSyncType(context)) {
            int daysCount = AppSettings.getMessageSyncDays(context);
            if (0 == daysCount) {
                PersonalShareInfo.getInstance().setLastMessagesSyncTime(context, DateTimeUtil.getCurrentTimeWithOffset(), null);
            } else {
                long lastMessagesSyncTime = PersonalShareInfo.getInstance().getLastMessagesSyncTime(context);
                long daysAgo = DateTimeUtil.getDaysAgoMillis(daysCount);
                if (daysAgo > lastMessagesSyncTime) {
                    PersonalShareInfo.getInstance().setLastMessagesSyncTime(context, daysAgo, null);
                }
            }
        }
    }

    private static void saveLoginAccount(Context context, String account) {
        // The changed flag is only ever set here, never cleared.
        if (!AppSettings.isSameLoginAccount(context, account)) {
            AccountSettings.setAccountChanged(context, true);
        }

        AppSettings.saveLoginAccount(context, account);
    }

    private static void loadUserInfo(final Context context, final String username) {
        UserManager.getInstance().fetchSelfInfo(context, new UserInfoCallback() {
            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleBaseError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(@NonNull User user) {
                // The username must be non-null. For example, "User01" is stored as "user01", so
                // later comparisons see lowercase.
                LoginUserInfo.getInstance().setLoginUserBasic(context, user.userId, user.domainId, username.toLowerCase(), user.name, user.getShowName(), user.avatar, user.status);
                UserManager.getInstance().notifyUserUpdated(user);

            }
        });
    }


    /**
     * Sizes the logo to fill what remains of 45% of the screen height. For example, on a 2000px
     * screen the target is 900; with a 500px secure layout and a 200px bottom view, the logo gets
     * 200px.
     */
    private static void setupKeyboardLayout(final LoginControlViewBundle controlViewBundle) {
        controlViewBundle.secureLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int secureLayoutHeight = controlViewBundle.secureLayout.getHeight();
                int btmHeight = controlViewBundle.bottomView.getHeight();
                LogUtil.debug("secureLayoutHeight -> " + secureLayoutHeight);
                int expectedHeight = (int) (ScreenUtil.getScreenHeight(AppContextHolder.getContext()) * 0.45);
                int diffHeight = expectedHeight - secureLayoutHeight - btmHeight;

                ImageViewUtil.setViewHeight(controlViewBundle.logoView, diffHeight);

                // Removing the listener after the first pass keeps later layouts from resizing the
                // logo again.
                controlViewBundle.secureLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private static void showLoginView(Activity activity, final LoginControlViewBundle controlViewBundle) {

        // View changes are posted to the UI thread because this is called from a network callback.
        activity.runOnUiThread(() -> {
            setupKeyboardLayout(controlViewBundle);
            controlViewBundle.secureLayout.setVisibility(View.VISIBLE);
            loadCaptcha(controlViewBundle.captchaView);
        });
    }



    /** The version of the scheme that stored login data is kept under. */
    private static final int ENCRYPT_VERSION = 1;

    /** Stored login data was written under this encrypt version, or there is none yet. */
    public static boolean isEncryptVersionMatched(Context context) {
        // Reads key "encrypt_version" from the "login_helper" preferences. A missing key defaults
        // to the current version, and a stored 0, for example, gives false.
        int stored = context.getSharedPreferences("login_helper", Context.MODE_PRIVATE).getInt("encrypt_version", ENCRYPT_VERSION);
        return ENCRYPT_VERSION == stored;
    }

    /** A user id is on record from an earlier sign-in. */
    public static boolean isLoginHistoryValid(Context context) {
        // A null or empty stored id gives false.
        return !StringCheckUtil.isEmpty(LoginUserInfo.getInstance().getLoginUserId(context));
    }
}
