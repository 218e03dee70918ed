/*
 * Supplies the shared base for MVP activities: onCreate builds the presenter, content view and
 * ButterKnife bindings in a fixed order, and onDestroy detaches the presenter and closes the
 * dialogs. One loading dialog field is replaced by showMessage and closed through notifyReady,
 * finishView or hideLoading on the UI thread. Call-status events go from onCallStatusChanged to
 * handleCallInfo. That method either opens NoDurationActivityV2 when the isNoSteamDuration
 * preference is set, or picks one of four toast methods by the call's focus flag and by whether a
 * contact-related activity is running. On resume, a call held in MeetingState reopens the
 * incoming-call screen.
 */
package com.talnolin.cloundlink.modulev2.mvp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.CallInfo;
import com.talnolin.cloundlink.module.contact.ui.ContactDetailActivity;
import com.talnolin.cloundlink.module.contact.ui.DialActivity;
import com.talnolin.cloundlink.module.contact.ui.RecentCallsActivity;
import com.talnolin.cloundlink.module.meeting.ui.InvitedPointCallActivity;
import com.talnolin.cloundlink.modulev2.base.BasePermissionActivityV2;
import com.talnolin.cloundlink.modulev2.session.CallSessionManager;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;
import com.talnolin.cloundlink.modulev2.ui.activity.LoginActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.NoDurationActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.SplashActivityV2;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.modulev2.utils.DeviceUtils;
import com.talnolin.cloundlink.modulev2.utils.EmptyChecks;
import com.talnolin.cloundlink.modulev2.utils.language.LocaleManager;
import com.talnolin.cloundlink.modulev2.widget.CustomAlertDialog;
import com.talnolin.cloundlink.service.AuxSendService;
import com.talnolin.cloundlink.service.MinimizeService;
import com.talnolin.cloundlink.utils.ActivityHelper;
import com.talnolin.cloundlink.utils.AppContextHolder;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.NotificationHelper;
import com.talnolin.cloundlink.utils.TimerHelper;
import com.talnolin.common.utils.ToastUtils;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Base Activity class for MVP-based activities.
 * Centralizes common Activity functionality like presenter lifecycle,
 * locale handling, loading dialogs, keyboard management, and call state
 * notifications.
 */
public abstract class BaseMvpActivityV2<P extends BasePresenter>
        extends BasePermissionActivityV2
        implements SettingsView {

    public static String TAG = BaseMvpActivityV2.class.getSimpleName();

    /**
     * Holds at most one loading dialog at a time; showMessage calls f() on the previous instance
     * before replacing it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Created by createPresenter during onCreate and set back to null in onDestroy after detach,
     * so it is null before onCreate and after onDestroy.
     */
    protected P presenter;
    /**
     * Kept so that showConfirmDialog opens no second dialog while one is showing, and so that
     * onDestroy can dismiss it.
     */
    private CustomAlertDialog confirmDialog;

    // =========================
    // Lifecycle
    // =========================

    protected abstract int getLayoutId();
    /**
     * onCreate calls these hooks in this order: initComponent, createPresenter, getLayoutId,
     * initArgs, initView, initData.
     */
    protected abstract void initView();
    protected abstract void initComponent();
    protected abstract void initData();
    /**
     * May return null; then nothing is attached, and onDestroy skips detach.
     */
    protected abstract P createPresenter();

    /**
     * Receives the savedInstanceState bundle, not intent extras, so it is null on a fresh start.
     */
    protected void initArgs(Bundle bundle) {
        // Optional
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void disableAutofill() {
        // Excludes the decor view and all of its descendants from autofill, which covers every
        // field in the layout.
        getWindow().getDecorView()
                .setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String className = getClass().getSimpleName();
        // Only these two activity classes, matched by simple name, get their window shrunk to a
        // 1x1 area at the top-left corner; a renamed subclass would lose this.
        if ("LoginActivityV2".equals(className)
                || "JoinMeetingActivityV2".equals(className)) {
            Window window = getWindow();
            window.setGravity(Gravity.LEFT | Gravity.TOP);
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = 0;
            params.height = 1;
            params.width = 1;
            window.setAttributes(params);
        }

        AppLogger.logParams(TAG, getClass().getSimpleName(), "onCreate");

        // A non-null bundle means the activity is being recreated from saved state. Both services
        // are then stopped and the app restarts from SplashActivityV2 in a cleared task, but the
        // rest of onCreate still runs for this instance.
        if (savedInstanceState != null) {
            stopService(new Intent(this, MinimizeService.class));
            stopService(new Intent(this, AuxSendService.class));

            Intent intent = new Intent(this, SplashActivityV2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        // initComponent runs before the presenter exists. setContentView must come before
        // ButterKnife.bind so the bound views are inflated, and initView runs only after binding,
        // when the view fields are set.
        initComponent();
        initPresenter();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initArgs(savedInstanceState);
        disableAutofill();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // The incoming-call screen is started before super.onResume, so a pending call is
        // redirected before this activity finishes resuming.
        resumeCallScreen();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppLogger.logParams(TAG, getClass().getSimpleName(), "onDestroy");

        // The presenter is detached and dropped here, so any presenter callback that arrives later
        // must expect a detached view.
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }

        if (loadingDialog != null) {
            loadingDialog.f();
        }

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    // =========================
    // Common utilities
    // =========================

    protected void initToolbar(Toolbar toolbar, boolean isHomeAsUp, String title) {
        // Sets the toolbar's title and back icon before it becomes the support action bar.
        // isHomeAsUp controls only the up affordance; the home item is always routed to
        // onBackPressed.
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isHomeAsUp);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After the back action, the result still comes from super, so the home item is not
        // reported as consumed here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Pops one fragment back-stack entry when there is one. The activity's default back
        // handling runs only when the stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The configuration change is applied first by super, and then LocaleManager refreshes the
        // resources for this activity.
        LocaleManager.refreshResources(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity goes through the context that
        // LocaleManager.wrapContext returns.
        super.attachBaseContext(LocaleManager.wrapContext(newBase));
    }

    @Override
    public AppCompatDelegate getDelegate() {
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    private void initPresenter() {
        // Attaches the presenter with this activity passed both as the view and as the context.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attach(this, this);
        }
    }

    // =========================
    // UI helpers
    // =========================

    @SuppressLint("CheckResult")
    public void showControls() {
        // Waits 600 milliseconds on the io scheduler and then opens NoDurationActivityV2 on the
        // main thread.
        Observable.timer(600L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> gotoNoDurationPage(t));
    }

    public void showConfirmDialog(int message) {
        // The stored meeting state is cleared on every call, even when a dialog is already showing
        // and the method returns early.
        clearMeetingState(true);

        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }

        // The dialog has no "no" button and cannot be cancelled, so the confirm button is the only
        // way out, and it leads to logoutAndNavigate.
        confirmDialog = new CustomAlertDialog(this);
        confirmDialog.setMessage(getString(message), null);
        confirmDialog.setHideNoButton(true);
        confirmDialog.setCancelable(false);
        confirmDialog.setYesButton(getString(R.string.cloudLink_sure), null, this::logoutAndNavigate);
        confirmDialog.show();
    }

    private void logoutAndNavigate() {
        confirmDialog.dismiss();
        backToLoginIfNeeded();
    }

    protected void backToLoginIfNeeded() {
        // Uses the first app task's top activity to decide whether the login screen is already in
        // front.
        ActivityManager manager =
                (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = manager.getAppTasks();

        // With no app tasks, the method returns before App.isLogout is set.
        if (EmptyChecks.isEmptyList(appTasks)) {
            return;
        }

        String topActivityName =
                appTasks.get(0).getTaskInfo().topActivity.getClassName();

        // The logout flag is set even when the login screen is already on top and no navigation
        // follows.
        App.isLogout = 1;
        if (topActivityName.equals(LoginActivityV2.class.getName())) {
            return;
        }

        // The loading dialog is closed only on the path that opens LoginActivityV2 in a cleared
        // task.
        notifyReady();

        Intent intent = new Intent(this, LoginActivityV2.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    protected void clearMeetingState(boolean isLogout) {
        // Stores the logout flag and then removes the keys for the last meeting, so that later
        // reads of these keys find nothing.
        EncryptedSPTool.putBoolean(Constant.isLogout, isLogout);
        EncryptedSPTool.remove("is_vmr");
        EncryptedSPTool.remove("vmr_acceddnumber");
        EncryptedSPTool.remove("vmr_conf_id");
        EncryptedSPTool.remove("is_vmr_2.0_id");
        EncryptedSPTool.remove("meeting_chairman");
        EncryptedSPTool.remove("feedback_update_3");
    }

    protected void setCallAutoHangUp(boolean autoHangUp) {
        MeetingState.getInstance().setAutoHangUp(autoHangUp);
    }

    protected void updateButtonState(View targetView) {
        if (targetView == null) {
            return;
        }

        // Enabled state and background both follow MeetingState.isAutoStartEnabled. For example,
        // false gives a disabled view with the gray shape. A null view is ignored.
        targetView.setEnabled(
                MeetingState.getInstance().isAutoStartEnabled());

        if (MeetingState.getInstance().isAutoStartEnabled()) {
            targetView.setBackgroundResource(R.drawable.shape_button);
        } else {
            targetView.setBackgroundResource(R.drawable.shape_button_gray);
        }
    }

    // =========================
    // Toast helpers
    // =========================

    public void showJoinErrorToast(int event) {
        // Maps a reason code to a join-failure toast. For example, 50331749 shows the 503 message.
        // The code 50331708 shows nothing, and any other unlisted code shows the conference-ended
        // message.
        switch (event) {
            case 50331648:
            case 50331750:
                ToastUtils.show(
                        getString(R.string.cloudLink_meeting_confNotExit));
                break;
            case 50331749:
                ToastUtils.show(
                        getString(R.string.cloudLink_meeting_join_503));
                break;
            case 50331770:
                ToastUtils.show(
                        getString(R.string.cloudLink_meeting_failed));
                break;
            case 50331776:
                // For this code, the toast text depends on whether the stored join_meeting_nologin
                // flag is set.
                if (EncryptedSPTool.getBoolean("join_meeting_nologin")) {
                    ToastUtils.show(
                            getString(R.string.cloudLink_joinconf_err_749));
                    break;
                }
                ToastUtils.show(
                        getString(R.string.cloudLink_joinconf_error));
                break;
            case 50331817:
                // The TLS toast appears only when suppression is off. When it is on, the toast is
                // skipped once and suppression is reset to false, so the next such event shows the
                // toast again.
                if (!ConferenceManager.getInstance().isTlsErrorSuppressed()) {
                    ToastUtils.show(
                            getString(R.string.cloudLink_meeting_tls_error));
                    break;
                }
                ConferenceManager.getInstance().setTlsErrorSuppressed(false);
                break;
            default:
                if (event != 50331708) {
                    ToastUtils.show(getString(R.string.cloudLink_meeting_confEnd));
                }
                break;
        }
    }

    /**
     * Used for non-focus calls started from a contact screen. Every code not listed shows the
     * generic call-ended toast.
     */
    private void showCallEndToast(int event) {
        switch (event) {
            case 50331750:
                ToastUtils.show(
                        getString(R.string.cloudLink_meeting_userOffline));
                break;
            case 50331770:
                ToastUtils.show(
                        getString(R.string.cloudLink_call_failed));
                break;
            case 50331781:
                ToastUtils.show(
                        getString(R.string.cloudLink_meeting_callHangUp));
                break;
            case 50331801:
                ToastUtils.show(
                        getString(R.string.cloudLink_meeting_endCall));
                break;
            default:
                ToastUtils.show(
                        getString(R.string.cloudLink_meeting_callEnd));
                break;
        }
    }

    /**
     * Used for non-focus calls when no contact screen is running. Two codes can show nothing:
     * 50331754 shows a toast only when the join_meeting_nologin flag is set, and 50331770 only
     * when MeetingState marks an outgoing call.
     */
    public void showCallErrorToast(int event) {
        switch (event) {
            case 50331648:
            case 50331750:
                ToastUtils.show(
                        getString(R.string.cloudLink_meeting_confNotExit));
                break;
            case 50331678:
            case 50331801:
                ToastUtils.show(
                        getString(R.string.cloudLink_meeting_endCall));
                break;
            case 50331754:
                if (EncryptedSPTool.getBoolean("join_meeting_nologin")) {
                    ToastUtils.show(
                            getString(R.string.cloudLink_joinconf_err_749));
                }
                break;
            case 50331769:
                ToastUtils.show(
                        getString(R.string.cloudLink_meeting_callEnd));
                break;
            case 50331770:
                if (MeetingState.getInstance().isOutgoingCall()) {
                    ToastUtils.show(
                            getString(R.string.cloudLink_call_failed));
                }
                break;
            case 50331776:
                if (EncryptedSPTool.getBoolean("join_meeting_nologin")) {
                    ToastUtils.show(
                            getString(R.string.cloudLink_joinconf_err_749));
                    break;
                }
                ToastUtils.show(
                        getString(R.string.cloudLink_joinconf_error));
                break;
            case 50331781:
                ToastUtils.show(
                        getString(R.string.cloudLink_meeting_callHangUp));
                break;
            case 50331817:
                if (!ConferenceManager.getInstance().isTlsErrorSuppressed()) {
                    ToastUtils.show(
                            getString(R.string.cloudLink_meeting_call_tls_error));
                    break;
                }
                ConferenceManager.getInstance().setTlsErrorSuppressed(false);
                break;
            default:
                // When auto start is off, the call-ended text is shown on NoDurationActivityV2
                // after a delay, instead of as a toast.
                if (MeetingState.getInstance().isNotAutoStart()) {
                    showNoDurationPageDelayed(
                            getString(R.string.cloudLink_meeting_callEnd));
                } else {
                    ToastUtils.show(
                            getString(R.string.cloudLink_meeting_callEnd));
                }
                break;
        }
    }

    /**
     * Used for focus calls started from a contact screen. Unlisted codes report that the
     * conference ended successfully.
     */
    public void showConfEndToast(int event) {
        switch (event) {
            case 50331750:
                ToastUtils.show(
                        getString(R.string.cloudLink_meeting_userOffline));
                break;
            case 50331770:
                ToastUtils.show(
                        getString(R.string.cloudLink_meeting_failed));
                break;
            default:
                ToastUtils.show(
                        getString(R.string.cloudLink_meeting_endConfSuccess));
                break;
        }
    }

    // =========================
    // Event handling
    // =========================

    public void onCallStatusChanged(Object value) {
        // The loading dialog is closed for every value, but only a CallInfo moves on to
        // handleCallInfo, and that runs on the UI thread.
        finishView();
        if (value instanceof CallInfo) {
            runOnUiThread(() -> handleCallInfo(value));
        }
    }

    private void handleCallInfo(Object value) {
        // While the isNoSteamDuration preference is set, no toast is shown; the no-duration page
        // opens after 600 ms, and that page clears the flag.
        if (EncryptedSPTool.getBoolean(Constant.isNoSteamDuration)) {
            showControls();
            return;
        }

        CallInfo info = (CallInfo) value;
        if (info == null) {
            return;
        }

        AppLogger.logParams(
                TAG,
                "CallEnd()",
                "reasonCode = " + info.getReasonCode()
                        + ";isFocus = " + info.isFocus());

        // Picks the toast method from two flags. For example, isFocus true with DialActivity
        // running leads to showConfEndToast, and isFocus false with no contact screen running
        // leads to showCallErrorToast.
        if (info.isFocus()) {
            if (isContactCall()) {
                showConfEndToast(info.getReasonCode());
            } else {
                showJoinErrorToast(info.getReasonCode());
            }
        } else {
            if (isContactCall()) {
                showCallEndToast(info.getReasonCode());
            } else {
                showCallErrorToast(info.getReasonCode());
            }
        }
    }

    protected void resumeCallScreen() {
        // Does nothing unless MeetingState holds a CallInfo; that call then decides every extra
        // set below.
        if (MeetingState.getInstance().getCallInfo() == null) {
            return;
        }

        NotificationHelper.cancelAllIfEnabled(this);

        // The ringing tone is read from ringing.wav at the root of external storage.
        String ringingPath =
                Environment.getExternalStorageDirectory()
                        + File.separator + "ringing.wav";
        CallSessionManager.getInstance().startPlayRingingTone(ringingPath);

        // Both branches open InvitedPointCallActivity with the call info. The VOICE_JOIN_TYPE
        // value is 4 or 1 for a focus call and 9 or 6 otherwise, with the higher value used for
        // video. The custom category is left out only for a focus video call.
        if (MeetingState.getInstance().getCallInfo().isFocus()) {
            Intent intent = new Intent(this, InvitedPointCallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra(
                    "call_info",
                    MeetingState.getInstance().getCallInfo());

            if (MeetingState.getInstance().getCallInfo().isVideoCall()) {
                intent.putExtra("VOICE_JOIN_TYPE", 4);
            } else {
                intent.addCategory("android.intent.category.cloundlink");
                intent.putExtra("VOICE_JOIN_TYPE", 1);
            }

            ActivityHelper.startActivitySafely(
                    AppContextHolder.getContext(), intent);
        } else {
            Intent intent = new Intent(this, InvitedPointCallActivity.class);
            intent.putExtra(
                    "call_info",
                    MeetingState.getInstance().getCallInfo());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addCategory("android.intent.category.cloundlink");

            if (MeetingState.getInstance().getCallInfo().isVideoCall()) {
                intent.putExtra("VOICE_JOIN_TYPE", 9);
            } else {
                intent.putExtra("VOICE_JOIN_TYPE", 6);
            }

            ActivityHelper.startActivitySafely(
                    App.getContext(), intent);
        }
    }

    // =========================
    // Loading state
    // =========================

    @Override
    public void showMessage(String message) {
        // Each call builds a new LoadingDialog with the given message, after calling f() on any
        // existing one.
        if (loadingDialog != null) {
            loadingDialog.f();
        }

        loadingDialog = new LoadingDialog(this)
                .p(message)
                .n(false);
        loadingDialog.n(true);
        loadingDialog.v();
    }

    public void notifyReady() {
        // runOnUiThread lets this be called from worker threads, such as presenter callbacks.
        runOnUiThread(this::dismissLoadingDialog);
    }

    @Override
    public void notifyDone() {
        // Despite its name, this shows the loading dialog with the loading string.
        showMessage(getString(R.string.cloudLink_login_loadinig));
    }

    @Override
    public void hideLoading() {
        notifyReady();
    }

    @Override
    public void finishView() {
        notifyReady();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.f();
        }
    }

    // =========================
    // Keyboard handling
    // =========================

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. The keyboard is hidden when the focused view is an EditText
        // and the touch falls outside it, and the event is always passed on to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutsideEditText(view, ev)) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchOutsideEditText(View view, MotionEvent event) {
        // Returns false for a null or non-EditText focus, so dispatchTouchEvent never dereferences
        // a null view.
        if (!(view instanceof EditText)) {
            return false;
        }

        int[] location = {0, 0};
        view.getLocationInWindow(location);

        int left = location[0];
        int top = location[1];
        int bottom = top + view.getHeight();
        int right = left + view.getWidth();

        // The bounds are exclusive. For an EditText at (100,200) with size 300x50, a touch at
        // (50,220) counts as outside, and so does one exactly at x=100.
        return !(event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom);
    }

    // =========================
    // Helpers
    // =========================

    protected void showNoDurationPageDelayed(String message) {
        // Opens NoDurationActivityV2 with the message after a delay of 600 through TimerHelper.
        TimerHelper.postDelayed(
                600,
                () -> showNoDurationPage(message));
    }

    private void showNoDurationPage(String message) {
        Intent intent =
                new Intent(this, NoDurationActivityV2.class);
        // The activity is started with CLEAR_TOP, and then isNoSteamDuration is reset so that
        // later call-status events go back to toasts.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("showNoNetDialogInfo", message);
        startActivity(intent);
        EncryptedSPTool.putBoolean(
                Constant.isNoSteamDuration, false);
    }

    /**
     * Does the same as showNoDurationPage but passes no message extra; it is the subscriber used
     * by showControls.
     */
    private void gotoNoDurationPage(Long t) throws Exception {
        Intent intent =
                new Intent(this, NoDurationActivityV2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        EncryptedSPTool.putBoolean(
                Constant.isNoSteamDuration, false);
    }

    private boolean isContactCall() {
        // Checks DialActivity, then ContactDetailActivity, then RecentCallsActivity, logs the
        // first one found running and returns true. Otherwise it logs this activity's name and
        // returns false.
        if (DeviceUtils.isActivityRunning(DialActivity.class, this)) {
            AppLogger.logParams(TAG, "isContactCall",
                    DialActivity.class.getSimpleName());
            return true;
        }
        if (DeviceUtils.isActivityRunning(ContactDetailActivity.class, this)) {
            AppLogger.logParams(TAG, "isContactCall",
                    ContactDetailActivity.class.getSimpleName());
            return true;
        }
        if (DeviceUtils.isActivityRunning(RecentCallsActivity.class, this)) {
            AppLogger.logParams(TAG, "isContactCall",
                    RecentCallsActivity.class.getSimpleName());
            return true;
        }
        AppLogger.logParams(TAG, "isContactCall",
                getClass().getSimpleName());
        return false;
    }

    // ---- a message from the strings, as the presenters pass it ----
    @Override
    public void showMessage(int messageRes) {
        // Resolves the string resource and then goes through the same dialog replacement as
        // showMessage(String).
        showMessage(this.getString(messageRes));
    }
}
