/*
 * Has the user draw a gesture code twice to set it, then stores it. The integer "DATA_MODE"
 * argument decides what follows: mode 0 returns RESULT_OK, and mode 2 switches the code lock on
 * and starts login verification. The first Lock9View callback drives a two-step confirmation held
 * in firstInputDone and firstInputPattern. The first drawing is remembered, a matching second one
 * is saved, and a mismatch resets both so the user starts over. The other two callbacks show an
 * error tip with a shake. In mode 2 the title bar can offer a skip action when the domain setting
 * allows it, and back asks to log out instead of leaving.
 */
package com.selnotro.atwork.gesture;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.modules.biometricAuthentication.fragment.GestureLockLowStrengthDialog;
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.login.helper.LoginHelper;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseActivity;
import com.selnotro.atwork.support.BaseFragment;
import com.takwolf.android.lock9.Lock9View;
import com.w6s.AppContextHolder;

/**
 *
 * >> 手势密码 / 设置手势密码 界面
 *
 */
public class GestureCodeInputFragment extends BaseFragment {

    private TextView titleView;
    private ImageView backButton;
    private TextView rightTextView;
    private Lock9View lockView;
    private TextView tipView;
    private TextView resultTipView;
    private TextView demoView;


    private Animation shakeAnimation;
    /**
     * Together with firstInputPattern, records whether the first of the two drawings is done;
     * resetFirstInput clears both together so they stay consistent.
     */
    private boolean firstInputDone = false;
    private String firstInputPattern = "";
    /**
     * Read from the "DATA_MODE" argument in initData; only 0 and 2 lead to any action in the
     * callbacks and in onBackPressed.
     */
    private int mode = 0;

    private void startShakeAnimation() {
        this.resultTipView.startAnimation(shakeAnimation);
    }

    private void initData() {
        // Bundle.getInt yields 0 when the key is absent, so a missing argument behaves as mode 0.
        // This runs before updateTitleAndRight, which reads mode.
        this.mode = getArguments().getInt("DATA_MODE");
    }

    private void resetFirstInput() {
        this.firstInputPattern ="";
        this.firstInputDone = false;
    }
    private void onLogoutConfirmed(AlertDialogActions c) {
        logout();
    }

    private void registerListener() {
        this.backButton.setOnClickListener((v)->onBackPressed());
        this.demoView.setOnClickListener((v)->showLowStrengthDemo(v));
        this.rightTextView.setOnClickListener((v)->onJumpClick(v));
        this.lockView.setCallBack(new Lock9View.a() {
            @Override
            public void a(String digest) {
                // In any other mode this handler ignores the drawing.
                if(0 == mode || 2 == mode) {
                    if(!firstInputDone) {
                        firstInputDone = true;
                        firstInputPattern = digest;
                        lockView.i();
                        resultTipView.setText(R.string.please_input_gesture_code_again);
                    } else if(!firstInputPattern.equals(digest)) {
                        resetFirstInput();
                        resultTipView.setText(R.string.please_input_gesture_code_right);
                        startShakeAnimation();
                        lockView.p();
                    } else {
                        // Saves the confirmed digest and resets the LoginUserInfo lock fields
                        // before the mode-specific exit.
                        PersonalShareInfo.getInstance().setGestureCode(mActivity, digest);
                        LoginUserInfo.getInstance().mIsInitOpenCodeLock = true;
                        LoginUserInfo.getInstance().mLastCodeLockTime = -1;
                        resultTipView.setText("");
                        ToastUtil.showToastFormatted(R.string.input_gesture_code_success);

                        if(0 == mode){
                            mActivity.setResult(Activity.RESULT_OK);
                            mActivity.finish();

                        } else if(2 == mode) {
                            // In mode 2 the lock setting is reset to -1, the gesture code is
                            // switched on, and login verification takes over before this screen
                            // closes.
                            clearLockSettings();
                            PersonalShareInfo.getInstance().setGestureCodeEnabled(mActivity, true);
                            LoginUserInfo.getInstance().mIsInitOpenCodeLock = true;
                            LoginHelper.startVerification((BaseActivity) mActivity);
                            mActivity.finish();
                        }
                    }
                }
            }

            @Override
            public void b(String digest) {
                // If a first entry is recorded and this drawing differs, it is reported as a
                // mismatch and the two-step entry restarts. Otherwise, including on the very first
                // drawing, the gesture_lock_pwd_low_strength tip is shown. Both paths shake the
                // tip.
                if(!StringUtils.isEmpty(firstInputPattern) &&
                        !firstInputPattern.equals(digest)) {
                    resetFirstInput();
                    resultTipView.setText(R.string.please_input_gesture_code_right);

                } else {
                    resultTipView.setText(R.string.gesture_lock_pwd_low_strength);
                }
                startShakeAnimation();
                lockView.p();

            }

            @Override
            public void c(String digest) {
                // Shows at_least_4_points_wrong and leaves any recorded first entry in place.
                resultTipView.setText(R.string.at_least_4_points_wrong);
                startShakeAnimation();
                lockView.p();
            }
        });
    }

    private void showLowStrengthDemo(View v) {
        new GestureLockLowStrengthDialog()
                .show(getFragmentManager(), "GestureLockLowStrengthDemoDialog");
    }

    private void onJumpClick(View v) {
        // The setting is read afresh here even though updateTitleAndRight only shows this button
        // in mode 2 with skip ENABLED.
        if(CommonUsingSetting.ENABLED == DomainSettingsManager.getInstance().getGestureCodeSkipSetting()) {
            clearLockSettings();
            LoginHelper.startVerification((BaseActivity) getActivity());
            finish(false);
        }
    }

    private void logout() {
        LoginUserLoader.clearLoginUser();
        BeeWorks beeWorks = BeeWorks.getInstance();
        // The account login screen opens only when BeeWorks has a config with account login
        // enabled; any other case, including no config, opens LoginWithAccountActivity.
        if(beeWorks.hasConfig() && beeWorks.config.login.getAccountLogin().isEnabled()) {
            startActivity(AccountLoginActivity.getLoginIntent(mActivity));
        } else {
            startActivity(LoginWithAccountActivity.getLoginIntent(mActivity));
        }
        mActivity.finish();
    }

    private void updateTitleAndRight() {
        this.titleView.setText(R.string.gesture_code);
        // For example, mode 2 with skip ENABLED shows the over_jump text, while mode 0 or a skip
        // setting other than ENABLED hides it.
        if(2 == this.mode && CommonUsingSetting.ENABLED == DomainSettingsManager.getInstance().getGestureCodeSkipSetting()) {
            this.rightTextView.setVisibility(View.VISIBLE);
            this.rightTextView.setText(getString(R.string.over_jump));
            int titleColor = ContextCompat.getColor(getActivity(), R.color.skin_primary_text);
            this.rightTextView.setTextColor(titleColor);

        } else {
            this.rightTextView.setVisibility(View.GONE);

        }
    }

    private void clearLockSettings() {
        PersonalShareInfo.getInstance().setLockSetting(mActivity, -1);
    }

    /**
     *
     * BaseFragment
     * func
     *
     */
    @Override
    protected boolean onBackPressed() {
        // Mode 0 simply closes the activity, mode 2 asks for confirmation and logs out on the
        // positive button, and other modes do nothing.
        if( 0 == mode) {
            mActivity.finish();

        } else if( 2 == mode ) {
            new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                    .setContentText(R.string.ask_sure_to_log_out)
                    .setPositiveListener((c)-> onLogoutConfirmed(c))
                    .show();

        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gesture_code_input, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initData();
        registerListener();
        updateTitleAndRight();
    }

    @Override
    protected void initViews(View root) {
        shakeAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.text_shake);

        this.titleView = root.findViewById(R.id.title_bar_common_title);
        this.backButton = root.findViewById(R.id.title_bar_common_back);
        this.rightTextView = root.findViewById(R.id.title_bar_common_right_text);
        this.lockView = root.findViewById(R.id.lock_9_view);
        this.tipView = root.findViewById(R.id.tv_tip_input_sth);
        this.resultTipView = root.findViewById(R.id.tv_result_tip);
        this.demoView = root.findViewById(R.id.tv_watch_demo);

        String prefix = getStrings(R.string.low_strength_demo_prefix);
        String suffix = getStrings(R.string.low_strength_demo_suffix);
        String content = prefix + suffix;

        SpannableString spannableString = new SpannableString(content);
        int color = SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_secondary);
        // content ends with suffix, so lastIndexOf returns content.length() minus suffix.length().
        // With prefix "ab" and suffix "cd", the span covers indexes 2 to 4, colouring and
        // underlining only the suffix.
        spannableString.setSpan(new ForegroundColorSpan(color), content.lastIndexOf(suffix), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), content.lastIndexOf(suffix), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        demoView.setText(spannableString);

        initLock9View(lockView);

        this.lockView.setGestureLockLowStrength(AtworkConfig.GESTURE_LOCK_CONFIG.getLowStrengthPasswords());
        // The demo link is shown only when the configured low-strength list has entries, the same
        // list handed to lockView just above.
        ViewUtil.setVisible(demoView, !ListUtils.isEmpty(AtworkConfig.GESTURE_LOCK_CONFIG.getLowStrengthPasswords()));

    }
}
