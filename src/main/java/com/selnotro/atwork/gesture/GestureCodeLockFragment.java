/*
 * Unlocks the app either by comparing a drawn gesture digest with the stored gesture code or by
 * checking the account password through AuthService. The arguments decide where success leads. A
 * route class, if given, is started, with DATA_MODE 0 for the gesture input screen. Otherwise the
 * activity returns RESULT_OK, after notifying BiometricLockManager unless closeSwitch is 1.
 * canClose, true with a route class or closeSwitch 1, shows the title bar and suppresses the
 * biometric prompt. Every failure increments a shared wrong-times counter and shows the remaining
 * tries. Once BiometricLockManager reports too many attempts, control passes to the fallback login
 * route.
 */
package com.selnotro.atwork.gesture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velbevan.workplus.ui.component.progress.LoadingDialog;
import com.selnotro.atwork.api.sdk.auth.AuthService;
import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.AppLockStatus;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.biometric.route.BiometricLockManager;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFallbackLoginActivity;
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BaseBiometricAuthFragment;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.takwolf.android.lock9.Lock9View;
import com.w6s.AppContextHolder;

/**
 *
 * >> 手势解锁 界面
 *
 *
 */
public class GestureCodeLockFragment extends BaseBiometricAuthFragment {

    private RelativeLayout rootLayout;

    private TextView titleView3;
    private ImageView backButton2;
    private Lock9View lockView;
    private TextView loginView;
    private TextView resultTipView;
    private RelativeLayout loginLayout;
    private EditText accountEdit;
    private TextView loginClickView;
    private TextView tipView;
    private RelativeLayout titleBar;

    private LoadingDialog loadingDialog;
    private Animation shakeAnimation;
    /**
     * Null when no route was passed; hasRouteClass and canClose branch on it.
     */
    private Class routeClass;

    /**
     * 0 shows the gesture view and 1 the account-password form; onBackPressed moves from 1 back to
     * 0.
     */
    private int verifyState = 0;
    /**
     * initData overwrites this with Bundle.getInt, which gives 0 when the key is absent, so the -1
     * start value does not survive onViewCreated.
     */
    private int closeSwitch = -1;

    private void onVerifySuccess() {
        // Clears the locked flag and the pending-lock setting before leaving, whichever branch
        // follows.
        AppLockStatus.sLocked = false;
        AppSettings.setLockPending(mActivity, false);

        resultTipView.setText("");

        if(hasRouteClass()) {
            Intent intent = new Intent(mActivity, routeClass);
            if(GestureCodeInputActivity.class == routeClass) {
                //因为跳转到GestureCodeInputActivity时, 必须要给标值, 所以如果未有给, 则赋与默认值
                intent.putExtra("DATA_MODE", 0);
            }
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            mActivity.finish();

        } else {
            // When closeSwitch is 1 the caller only receives RESULT_OK, and BiometricLockManager
            // is neither told about a timeout nor asked to proceed.
            if(1 != closeSwitch) {
                BiometricLockManager.INSTANCE.onTimeout(System.currentTimeMillis());
                BiometricLockManager.INSTANCE.onRouteProceed(mActivity);
            }

            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();

        }

    }


    private void startShakeAnimation() {
        this.resultTipView.startAnimation(shakeAnimation);
    }

    private void initData() {
        this.routeClass = (Class) getArguments().getSerializable("action_route_class");
        // Must run before canClose is evaluated in onViewCreated, since both fields set here are
        // read there.
        this.closeSwitch = getArguments().getInt("action_close_switch");
    }

    private boolean canClose() {
        return hasRouteClass() || 1 == closeSwitch ;
    }

    private void switchMode(int mode) {
        if(0 == mode) {
            //手势
            this.tipView.setText(R.string.please_input_gesture_code);
            this.lockView.setVisibility(View.VISIBLE);
            this.loginLayout.setVisibility(View.INVISIBLE);
            this.loginView.setText(R.string.login_with_id_and_pw);
            this.titleView3.setText(R.string.gesture_code);

        } else if(1 == mode) {
            //账号密码
            this.titleView3.setText(R.string.valid_password);
            this.tipView.setText(R.string.please_input_id_and_pw);
            this.lockView.setVisibility(View.INVISIBLE);
            this.loginLayout.setVisibility(View.VISIBLE);
            this.loginView.setText(R.string.login_with_gesture_lock);
            KeyboardUtils.showSoftInput(mActivity, accountEdit);
        }
        this.resultTipView.setText("");
    }

    private void registerListener() {
        this.backButton2.setOnClickListener((v)->onBackPressed());
        this.loginView.setOnClickListener((v)->onBiometricClick(v));
        this.loginClickView.setOnClickListener((v)->onAccountLoginClick(v));
        this.accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The login button is visible only while the field holds text, and typing clears
                // any earlier error tip.
                if(StringUtils.isEmpty(s.toString())) {
                    loginClickView.setVisibility(View.GONE);

                } else {
                    loginClickView.setVisibility(View.VISIBLE);
                    resultTipView.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.lockView.setCallBack(new Lock9View.a() {

            @Override
            public void a(String digest) {
                String pwd = PersonalShareInfo.getInstance().getGestureCode(mActivity);
                // The drawn digest must equal the stored gesture code exactly; the other two
                // callbacks count as failures without any comparison.
                if (!digest.equals(pwd)) {
                    onVerifyFail();

                } else {
                    lockView.o();
                    onVerifySuccess();
                }
            }

            @Override
            public void b(String digest) {
                onVerifyFail();
            }

            @Override
            public void c(String digest) {
                onVerifyFail();
            }
        });
        this.rootLayout.setOnClickListener((v)->onClearInputClick(v));

    }

    private void onVerifyFail() {
        PersonalShareInfo.getInstance().increaseGestureCodeWrongTimes(AppContextHolder.getContext());

        // Allows three wrong attempts. After the first failure count is 3 - 1 = 2 and the tip
        // shows "2"; at the third failure count reaches 0 and no tip or shake appears.
        int count = 3 - PersonalShareInfo.getInstance().getGestureCodeWrongTimes(AppContextHolder.getContext());
        if (count > 0) {
            this.resultTipView.setText(getStrings(R.string.input_gesture_coed_wrong_with_time, "" + count));
            startShakeAnimation();
        }
        this.lockView.p();

        // Checked after every failure independently of the local count above, so opening the
        // fallback route follows BiometricLockManager's own rule.
        if (BiometricLockManager.INSTANCE.isTooManyAttempts()) {
            BiometricAuthenticationFallbackLoginActivity.launchRoute(mActivity, routeClass);
        }
    }

    private boolean hasRouteClass() {
        return null != routeClass;
    }

    private void onBiometricClick(View v) {
        BiometricAuthenticationFallbackLoginActivity.launchRoute(getActivity(), routeClass);
    }

    private void onAccountLoginClick(View v) {
        String password = accountEdit.getText().toString();
        AuthService authManager = new AuthService(mActivity);

        // The dialog is created once in initViews and reused for each attempt; both outcomes
        // dismiss it.
        loadingDialog.show();
        // Only the typed password is sent, with an empty string as the second value.
        authManager.authenticate(mActivity, password, "", new AuthService.CheckPasswordListener() {
            @Override
            public void onAuthenticated(boolean isValid) {

                loadingDialog.dismiss();

                if(isValid) {
                    KeyboardUtils.hideSoftInput(mActivity, accountEdit);
                    onVerifySuccess();

                } else {
                    resultTipView.setText(R.string.input_login_pw_wrong);
                    startShakeAnimation();
                }
            }

            @Override
            public void onNetworkFail(int errorCode, String errorMsg) {

                loadingDialog.dismiss();
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Login, errorCode, errorMsg);
            }
        });
    }

    private void onClearInputClick(View v) {
        KeyboardUtils.hideSoftInput(mActivity, accountEdit);
    }

    @Override
    public boolean onBackPressed() {

        //密码登陆逻辑
        if(1 == verifyState) {
            switchMode(0);
            verifyState = 0;
            return true;

        } else if(canClose()) {
            mActivity.finish();
            return true;

        }
        return false;
    }

    /**
     *
     * BaseBiometricAuthFragment
     * func
     *
     */
    @Override
    protected boolean shouldShowBiometricPrompt() {
        // The biometric prompt is offered only when this screen cannot be closed, that is, with no
        // route class and closeSwitch other than 1.
        return !canClose();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gesture_code_lock, container,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the pending-lock flag on destroy as well as in onStart.
        AppSettings.setLockPending(mActivity, false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();

        AppSettings.setLockPending(mActivity, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        registerListener();
        initData();
        // Applies the initial verifyState 0, so the gesture view shows first.
        switchMode(verifyState);
        if(canClose()) {
            titleBar.setVisibility(View.VISIBLE);
            this.titleView3.setText(R.string.gesture_code);

            // Reaching here with closeSwitch other than 1 means a route class was given, so the
            // old gesture code is asked for; with closeSwitch 1 the tip from switchMode stays.
            if(1 != closeSwitch) {
                this.tipView.setText(R.string.please_input_old_gesture_code);
            }

        } else {
            titleBar.setVisibility(View.GONE);

        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void initViews(View root) {
        rootLayout = root.findViewById(R.id.rl_root);

        shakeAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.text_shake);
        titleView3 = root.findViewById(R.id.title_bar_common_title);
        backButton2 = root.findViewById(R.id.title_bar_common_back);
        lockView = root.findViewById(R.id.lock_9_view);
        loginView = root.findViewById(R.id.tv_login);
        resultTipView = root.findViewById(R.id.tv_result_tip);
        loginLayout = root.findViewById(R.id.rl_login);
        accountEdit = root.findViewById(R.id.et_login_input);
        loginClickView = root.findViewById(R.id.tv_login_click);
        tipView = root.findViewById(R.id.tv_tip_input_sth);
        titleBar = root.findViewById(R.id.title_bar_common);

        loadingDialog = new LoadingDialog(mActivity);

        initLock9View(lockView);
    }
}
