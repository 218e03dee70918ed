/*
 * Main screen that hosts three tabs (meetings, contacts, mine) as fragments kept in one container
 * and switched by hiding all of them and showing one. A ConferencePresenter drives the screen
 * through ControlView callbacks: showStatus turns session and logout messages into dialogs or a
 * return to login, showError and showPlaceholder start and stop BeforeService, and setMicState
 * toggles the network banner. initView does the startup work: it seeds audio route state, prompts
 * for notification and overlay permissions, asks the presenter to check requirements and may run
 * an update check. When the launch intent carries both site_url and random, it requests call
 * permissions and then joins an anonymous conference. The fragment fields are shared state, saved
 * and restored through the instance-state bundle, and a static flag lets other code force the
 * meeting tab on the next resume.
 */
package com.talnolin.cloundlink.modulev2;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.handler.event.CallEventHandler;
import com.talnolin.cloundlink.handler.permission.CallPermissionHandler;
import com.talnolin.cloundlink.manager.AudioRouteManager2;
import com.talnolin.cloundlink.module.contact.ui.ContactMainFragment;
import com.talnolin.cloundlink.module.contact.ui.SearchContactActivity;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.presenter.ConferencePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.ControlView;
import com.talnolin.cloundlink.modulev2.tabs.MeetingFragment;
import com.talnolin.cloundlink.modulev2.tabs.MineFragment;
import com.talnolin.cloundlink.modulev2.ui.activity.AddContactActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.InitiateMeetingActivityV2;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.modulev2.utils.ActivityLauncher;
import com.talnolin.cloundlink.modulev2.utils.DeviceUtils;
import com.talnolin.cloundlink.modulev2.utils.HandlerHolder;
import com.talnolin.cloundlink.modulev2.utils.UpdateChecker;
import com.talnolin.cloundlink.service.AuxSendService;
import com.talnolin.cloundlink.service.BeforeService;
import com.talnolin.cloundlink.service.SdkService;
import com.talnolin.cloundlink.utils.AccountUtils;
import com.talnolin.cloundlink.utils.BottomNavigationHelper;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.NotificationHelper;
import com.talnolin.cloundlink.utils.callback.StatusCallback;
import com.talnolin.common.utils.ToastUtils;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.i_2;

public class MainActivityV2 extends BaseMvpActivityV2<ConferencePresenter> implements ControlView {

    /**
     * Logging tag passed to every AppLogger call in this class.
     */
    private static final String TAG4 = MainActivityV2.class.getSimpleName();

    /**
     * Static, so it is shared by every instance; onResume reads it, selects the meeting tab once
     * and resets it to false.
     */
    public static boolean shouldSelectMeetingTab;

    BottomNavigationView bottomNavigation;
    Toolbar toolbar;
    /**
     * Network banner: shown when MeetingState reports no auto start or setMicState(false) arrives,
     * hidden on setMicState(true).
     */
    TextView tvNetwork;


    private MeetingFragment meetingFragment;
    private ContactMainFragment contactFragment;
    private MineFragment mineFragment;
    /**
     * Starts at 0, so the first back press always gives a difference above 2000 ms and shows the
     * exit hint rather than exiting.
     */
    private long lastBackPressTime = 0;
    /**
     * Filled from the launch intent extras; an anonymous join is attempted only when both this and
     * randomCode are non-empty, so the empty defaults mean no join.
     */
    private String siteUrl = "";
    private String randomCode = "";
    /**
     * Built in initView; stays null until then, which is why showError and showPlaceholder check
     * it before use.
     */
    private Intent beforeServiceIntent;

    /**
     * All three fragments are added to the same container in one transaction and stay attached, so
     * switching tabs only changes visibility and each tab keeps its state; commitAllowingStateLoss
     * lets the commit go through even after state has been saved.
     */
    private void initFragment() {
        meetingFragment = MeetingFragment.newInstance();
        contactFragment = ContactMainFragment.newInstance();
        mineFragment = MineFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, meetingFragment, "contact_fragment").add(R.id.container, contactFragment, "meeting_fragment").add(R.id.container, mineFragment, "mine_fragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Each field is checked because a restore from the bundle can leave a fragment reference null.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (meetingFragment != null) {
            transaction.hide(meetingFragment);
        }
        if (contactFragment != null) {
            transaction.hide(contactFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }


    /**
     * The UI model is ignored; any data the presenter pushes through showData just triggers
     * notifyReady.
     */
    private void handleUiEvent(Object uiModel) {
        notifyReady();
    }

    /**
     * Maps the three menu ids to tab indexes 0, 1 and 2; returning true for every id keeps the
     * tapped item shown as selected.
     */
    private boolean onBottomNavItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_meeting) {
            showFragment(0);
        } else if (itemId == R.id.action_contacts) {
            showFragment(1);
        } else if (itemId == R.id.action_mine) {
            showFragment(2);
        }
        return true;
    }

    private void joinMeetingFromSite() {

        // Uses the values captured in initView; it runs only as the grant callback of the
        // permission request there.
        presenter.joinAnonymousConference(siteUrl, randomCode);
    }

    private void onCreateMeetingClick(View view) {
        // Starting a new meeting is refused with a toast while MeetingState reports broadcasting
        // or recording.
        if (MeetingState.getInstance().isBroadcasting() || MeetingState.getInstance().isRecording()) {
            ToastUtils.show(getString(R.string.cloudLink_meeting_isMeeting));
        } else {
            ActivityLauncher.startActivity(this, InitiateMeetingActivityV2.class);
        }
    }

    private void onAddContactClick(View view) {
        ActivityLauncher.startActivity(this, AddContactActivityV2.class);
    }

    /**
     * Popup built from layout_main_menu whose two entries route taps to onCreateMeetingClick and
     * onAddContactClick.
     */
    private void showMainMenu() {
        QuickPopupBuilder
                .e(this)
                .c(R.layout.layout_main_menu)//设置contentView
                .b(new i_2().A(Gravity.END + Gravity.BOTTOM).D(R.id.action_create_meeting_tv, this::onCreateMeetingClick, true)
                        .D(R.id.action_add_local_contact_tv, this::onAddContactClick, true)
                        .a(new ColorDrawable(0)))
                .d(toolbar);
    }

    /**
     * One transaction hides every tab and then shows the chosen one; for example, index 1 hides
     * meetings and mine and shows contacts, while an index outside 0 to 2 leaves all three hidden.
     */
    private void showFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragments(transaction);
        switch (index) {
            case 0:
                transaction.show(meetingFragment);
                break;
            case 1:
                transaction.show(contactFragment);
                break;
            case 2:
                transaction.show(mineFragment);
                break;
            default:
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void hideControls() {
        // This presenter callback is answered by prompting for the overlay permission; no view is
        // hidden here.
        showFloatPermissionDialog();
    }

    @Override
    protected void initComponent() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_meeting;
    }

    @Override
    public void showStatus(Object msg) {
        // Messages are matched by their text against localized strings, so the presenter must pass
        // exactly these strings; a repeated login clears meeting state, returns to login, sets
        // App.scrambleLogin and returns early so no logout toast appears.
        if (msg.toString().equals(getString(R.string.cloudLink_login_loginRepeat))) {
            clearMeetingState(true);
            backToLoginIfNeeded();
            App.scrambleLogin = true;
            return;
        }
        if (msg.toString().equals(getString(R.string.cloudLink_theAccountIsStoppedByTheServer))) {
            // Stopped and expired accounts only get a confirm dialog here; meeting state is not
            // cleared and the screen is not left.
            showConfirmDialog(R.string.cloudLink_theAccountIsStoppedByTheServer);
        } else if (msg.toString().equals(getString(R.string.cloudLink_accountExpired))) {
            showConfirmDialog(R.string.cloudLink_accountExpired);
        } else if (msg.toString().equals(getString(R.string.cloudLink_loginout_disconnection))) {
            ToastUtils.show(getString(R.string.cloudLink_loginout_disconnection));
            clearMeetingState(true);
            backToLoginIfNeeded();
        } else {
            // Any unmatched message is treated as a logout; the success toast is suppressed when
            // the change_pwd flag is set or the account is locked out, but state is cleared either
            // way.
            if (!EncryptedSPTool.getBoolean("change_pwd") && !App.accountLockout) {
                ToastUtils.show(getString(R.string.cloudLink_logoutSuccess));
            }
            clearMeetingState(true);
            backToLoginIfNeeded();
        }
    }

    @Override
    public void setCameraState(boolean isOpen) {
        // Reports a log upload result: true shows the success toast and false the failure toast,
        // and nothing is shown once the activity is finishing; runOnUiThread runs the block at
        // once on the UI thread or posts it otherwise.
        if (!isFinishing()) {
            runOnUiThread(() -> {
                if (isOpen) {
                    ToastUtils.show(App.getContext().getString(R.string.cloudLink_mine_logUploadSuccess));
                } else {
                    ToastUtils.show(App.getContext().getString(R.string.cloudLink_mine_logUploadFail));
                }
            });
        }
    }

    @Override
    protected void initArgs(Bundle bundle) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // With a saved bundle the fragments are looked up by their saved keys instead of being
        // created again, which avoids adding duplicates to the container.
        if (bundle != null) {
            meetingFragment = (MeetingFragment) supportFragmentManager.getFragment(bundle, "meeting_fragment");
            contactFragment = (ContactMainFragment) supportFragmentManager.getFragment(bundle, "contact_fragment");
            mineFragment = (MineFragment) supportFragmentManager.getFragment(bundle, "mine_fragment");
        } else {
            initFragment();

        }
        // The meeting tab is shown in both branches, including after a restore.
        showFragment(0);
    }

    @Override
    protected void initView() {
        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvNetwork = (TextView) findViewById(R.id.tv_network);

        initToolbar(toolbar, false, getString(R.string.cloudLink_mainTitle));
        toolbar.inflateMenu(R.menu.menu_activity_main);
        setSupportActionBar(toolbar);

        // The audio route manager is seeded with the current wired headset and Bluetooth state;
        // the route update is marked pending when either one is connected.
        HandlerHolder.init();
        AudioRouteManager2 routeManager = AudioRouteManager2.Companion.getInstance();

        // 更新状态到管理器
        if (DeviceUtils.isWiredHeadsetConnected()) {
            routeManager.setWiredHeadsetConnected(true);
        }
        if (DeviceUtils.isBluetoothProfileConnected()) {
            routeManager.setBluetoothConnected(true);
        }
        routeManager.setRouteUpdatePending(DeviceUtils.isHeadsetOrBluetoothConnected());

        // Only prepared here; the service is started in showError and stopped in showPlaceholder.
        beforeServiceIntent = new Intent(this, BeforeService.class);



        BottomNavigationHelper.disableShiftMode(bottomNavigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this::onBottomNavItemSelected);


        // 检查通知权限
        if (!NotificationHelper.areNotificationsEnabled(this)) {
            showNotificationPermissionDialog();
        }
        if (!Settings.canDrawOverlays(this)) {
            showFloatPermissionDialog();
        }




        presenter.checkRequirements();

        // Local account data is cleared only when the network is ready.
        if (CommonUtils2.isNetworkReady()) {
            AccountUtils.clearLocalData();
        }

        // 自动登录或切换服务器后检测软件更新
        boolean isAutoLogin = getIntent().getBooleanExtra("is_auto_login", false);
        boolean isServerChanged = EncryptedSPTool.getBoolean("login_server_change");
        // The update check runs after an auto login or a server change unless Constant.watchFlag
        // is set; the server-change flag is reset in both cases, so it triggers at most one check.
        if (isAutoLogin || isServerChanged) {
            //检测版本
            if (!Constant.watchFlag) {
                UpdateChecker.checkVersion2(this);
            }
            // 重置标志位
            EncryptedSPTool.putBoolean("login_server_change", false);
        }
        if (getIntent().hasExtra("site_url")) {
            siteUrl = getIntent().getStringExtra("site_url");
        }
        if (getIntent().hasExtra("random")) {
            randomCode = getIntent().getStringExtra("random");
        }

        // Check if the necessary data is valid before calling the method
        if (!TextUtils.isEmpty(siteUrl) && !TextUtils.isEmpty(randomCode)) {
            requestPermissionsWithCallback(
                    this::joinMeetingFromSite,
                    (permissions, needSetting) -> {
                        showPermissionDialog(permissions, needSetting);
                    },
                    CallEventHandler.class,
                    CallPermissionHandler.class
            );
        }

        // The SDK manager instance is checked for null before the howl_auto_mute setting, which
        // defaults to true, is applied.
        if(TsdkManager.getInstance()!=null){
            TsdkManager.getInstance().setConfigParam(EncryptedSPTool.getBooleanOrDefault("howl_auto_mute", true));
        }

        if (MeetingState.getInstance().isNotAutoStart()){
            tvNetwork.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected ConferencePresenter createPresenter() {
        return new ConferencePresenter();
    }

    @Override
    public void setMicState(boolean isOpen) {
        // true hides the network banner and false shows it; the same flag is then passed to
        // setCallAutoHangUp.
        if (isOpen) {
            tvNetwork.setVisibility(View.GONE);
        } else {
            tvNetwork.setVisibility(View.VISIBLE);
        }
        setCallAutoHangUp(isOpen);
    }

    @Override
    public void showData(Object data) {
        // handleUiEvent is posted to the UI thread so the presenter may call this from any thread.
        runOnUiThread(() -> handleUiEvent(data));
    }

    @Override
    public void showLayout() {
        showMessage(getString(R.string.cloudLink_meeting_joinJonfIng));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // AuxSendService is stopped before the superclass teardown runs.
        stopService(new Intent(this, AuxSendService.class));
        AppLogger.logParams(TAG4, "onDestroy()", "MainActivityV2 destroy");
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Double press to exit: a press at 10000 ms shows the hint and stores 10000; a second
        // press at 11500 ms (1500 ≤ 2000) exits, while one at 12500 ms (2500 > 2000) shows the
        // hint again. With auto start enabled, the process exits only after the logout callback,
        // whether it succeeds or fails. Returning true consumes the key so the default back
        // handling does not close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.show(getString(R.string.cloudLink_doubleClickExit) + getString(R.string.app_name));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                if (MeetingState.getInstance().isAutoStartEnabled()) {
                    AccountUtils.logout(new StatusCallback() {
                        @Override
                        public void onSuccess() {
                            SdkService.getInstance().disconnect();
                            AppLogger.logParams(TAG4, "LogoutCallBack()", "success() -> exit app");
                            System.exit(0);
                        }

                        @Override
                        public void onFailure(int errorCode, String description) {
                            AppLogger.logParams(TAG4, "LogoutCallBack()", "fail() ->" + description);
                            System.exit(0);
                        }
                    });
                } else {
                    System.exit(0);
                }
            }

            return true;

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_search) {
            ActivityLauncher.startActivity(this, SearchContactActivity.class);
        } else if (itemId == R.id.action_add) {
            showMainMenu();
        }
        // The superclass handler still runs after the search or add action.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen signals readiness through the base class, as finishView and showData
        // do.
        super.notifyReady();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldSelectMeetingTab) {
            // setSelectedItemId also fires the navigation listener, so the meeting fragment is
            // shown through showFragment(0).
            bottomNavigation.setSelectedItemId(R.id.action_meeting);
            shouldSelectMeetingTab = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // References are stored under the keys that initArgs reads back when the activity is
        // recreated.
        supportFragmentManager.putFragment(outState, "contact_fragment", contactFragment);
        supportFragmentManager.putFragment(outState, "meeting_fragment", meetingFragment);
        supportFragmentManager.putFragment(outState, "mine_fragment", mineFragment);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showPlaceholder() {
        //关闭后台服务
        if (beforeServiceIntent != null) {
            // Stops BeforeService if initView has created its intent; the log line is written
            // either way.
            stopService(beforeServiceIntent);
        }
        AppLogger.logParams(TAG4, "stopBeforeService()", "Close the front desk service");
    }

    @Override
    public void showError() {
        //启动后台服务
        if (beforeServiceIntent != null) {
            // The intent is pinned to this package and the service is started as a foreground
            // service.
            beforeServiceIntent.setPackage(getPackageName());
            startForegroundService(beforeServiceIntent);
        }
        AppLogger.logParams(TAG4, "startBeforeService()", "Open the front desk service");
    }


    @Override
    public void finishView() {
        // Closing the view only signals readiness; showRetry routes to the same call.
        notifyReady();
    }

    @Override
    public void showRetry() {
        finishView();
    }
}
