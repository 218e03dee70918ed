/*
 * Login screen that takes optional credentials and a server address from its launching Intent,
 * prefills the form from encrypted preferences, and then starts a login through LoginPresenter.
 * Every registered broadcast goes to the presenter, which answers through the JoinView callbacks;
 * most of them post their work to the UI thread before touching views. On success the account
 * moves to the end of a stored history list, its password and device id are saved, the video
 * definition policy is set, code 0 goes to any MeetingLoginResultListener and the screen closes.
 * showName reports code -1 and also closes. initData writes into the edit fields, so it needs the
 * views that initView looks up.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.velbevan.workplus.meeting.api.MeetingLoginResultListener;
import com.velbevan.workplus.meeting.model.LoginMeetingResultData;
import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.sdk.conf.helper.AttendeeConverter;
import com.talnolin.cloundlink.modulev2.contact.adapter.LoginHistoryAdapter;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.presenter.LoginPresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.JoinView;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.utils.DeviceUtils;
import com.talnolin.cloundlink.modulev2.utils.HandlerHolder;
import com.talnolin.cloundlink.modulev2.utils.SdkSetup;
import com.talnolin.cloundlink.modulev2.widget.CustomAlertDialog;
import com.talnolin.cloundlink.modulev2.widget.NullMenuEditText;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.AccountUtils;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.MaxLengthFilter;
import com.talnolin.common.utils.ToastUtils;
import com.xiaojinzi.component.impl.service.ServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述：登录页面
 */
 public class LoginActivityV2 extends BaseMvpActivityV2<LoginPresenter> implements JoinView, BroadcastListener,
         View.OnClickListener {
    // 外部传入的字段（从Intent获取）
    String account, account64, password, host;
    /**
     * Falls back to 5061 when the Intent has no "port" extra.
     */
    int port;
    boolean logoutMeeting;

     EditText userNameEdit;              // 用户名输入框
     NullMenuEditText passwordEdit;      // 密码输入框
     Button loginButton;                 // 登录按钮
     Toolbar toolbar;
     View glideLine;                     // 下拉指示线（作为PopupWindow锚点）
     ImageView userNameClean;            // 清空用户名按钮
     ImageView passwordClean;            // 清空密码按钮
     ImageView passwordShow;             // 显示/隐藏密码按钮

    private boolean autoFillDone = false;
    /**
     * Checked together with pendingPassword in initData; nothing shown assigns either, so they
     * stay empty.
     */
    private String pendingAccount = "";
    private String pendingPassword = "";
    private boolean isLoggingIn = false;

    private PopupWindow historyPopup = null;            // 历史用户下拉弹窗
    private LoginHistoryAdapter historyAdapter = null;  // 历史用户列表适配器
    /**
     * Filled by initData with at most five stored accounts, newest first, and handed to the
     * adapter when the popup is first built.
     */
    private List<String> historyUsers = new ArrayList<>();  // 历史用户列表（最多5个）

    // 监听的广播动作
    private String[] broadcastActions = {
            "com.talnolin.cloundlink.conf.gettempuserresult",         // 获取临时会议用户结果
            "com.talnolin.cloundlink.call.end",                       // 会议通话结束
            "com.talnolin.cloundlink.login.success",                  // 登录成功
            "com.talnolin.cloundlink.login.failed",                   // 登录失败
            "com.talnolin.cloundlink.login.authfailed",               // 登录认证失败
            "com.talnolin.cloundlink.login.firstchangepwd",           // 第一次登录需要改密
            "com.talnolin.cloundlink.conf.conf_call_failed",          // 会议中通话失败
            "com.talnolin.cloundlink.closeactivity",                  // 关闭当前页面
            "com.talnolin.cloundlink.networkstate"                    // 网络状态变化
    };

    /**
     * 显示Toast提示（从资源ID获取字符串）
     * @param resId 字符串资源ID
     */
    private void showToastById(int resId) {
        ToastUtils.showToast(getString(resId));
    }

    //通知其他模块，登录结果
    private void notifyMeetingResult(LoginMeetingResultData data) {
        // Looked up through the component ServiceManager; when no module provides the listener,
        // the result is dropped.
        MeetingLoginResultListener listener = ServiceManager.get(MeetingLoginResultListener.class);
        if (listener != null) {
            listener.loginMeetingResult(data);
        }
    }

    /**
     * 显示历史用户下拉弹窗
     * @param accounts 历史用户账号列表
     */
    private void showHistoryPopup(List<String> accounts) {
        // The popup, adapter and listener are built only on the first call and reused; later calls
        // just toggle visibility, so the adapter keeps the list it was first given.
        if (historyPopup == null) {
            // 创建弹窗View
            View popupView = getLayoutInflater().inflate(R.layout.login_history_user_layout, null);
            ListView listView = popupView.findViewById(R.id.lv_history_user);
            // 设置适配器并保存引用
            historyAdapter = new LoginHistoryAdapter(this, R.layout.item_login_history, accounts);
            listView.setAdapter(historyAdapter);
            popupView.setBackgroundResource(R.drawable.dialog_background);

            historyPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            historyPopup.setOutsideTouchable(true);
            // Overrides the focusable flag passed to the constructor just above.
            historyPopup.setFocusable(false);

            historyAdapter.setListener(new LoginHistoryAdapter.OnHistoryActionListener() {
                @Override
                public void onItemClick(int position) {
                    // Reads through the adapter's own list so the clicked position matches the row
                    // shown.
                    String account = historyAdapter.getAccounts().get(position);
                    // onLoginSuccess stores each password under the account string itself as the
                    // key, so this gets that account's saved password.
                    String pwd =  EncryptedSPTool.getStringValue(account);
                    userNameEdit.setText(account);
                    passwordEdit.setText(pwd);
                    historyPopup.dismiss();
                }

                @Override
                public void onCurrentAccountRemoved() {
                    // The current account was removed, so its password field and the stored
                    // current-login account are both cleared before a replacement is chosen.
                    passwordEdit.setText("");
                    EncryptedSPTool.remove(Constant.loginAccount);

                    // Checks the list captured from the first call's argument.
                    if(accounts.isEmpty()){
                        // 列表为空时清空用户名
                        userNameEdit.setText("");
                    }else {
                        // 显示列表中的第一个账号并设为当前登录账号
                        String lastAccount = accounts.get(0);
                        // Index 0 is the most recently used account because initData reverses the
                        // stored order; it also becomes the stored current-login account.
                        userNameEdit.setText(lastAccount);
                        EncryptedSPTool.putString(Constant.loginAccount, lastAccount);
                    }
                }
            });
        }

        // 显示或隐藏弹窗
        if (historyPopup.isShowing() || historyUsers.size() <= 0) {
            historyPopup.dismiss();
        } else {
            // Opens directly below glideLine with no offset.
            historyPopup.showAsDropDown(glideLine, 0, 0);
        }
    }

    /**
     * 关闭当前页面
     */
    private void finishActivity() {
        finish();
    }

    /**
     * 显示入会错误提示（仅当登录页面在最前且之前有未登录就入会时）
     */
    private void showJoinMeetingError() {
        // The flag is read first, but the error is shown only when this screen is also the top
        // activity.
        boolean joinNoLogin = EncryptedSPTool.getBooleanOrDefault("join_meeting_nologin", false);
        if (!DeviceUtils.isTopActivity(LoginActivityV2.class, App.getContext())) {
            return;
        }
        if (joinNoLogin) {
            // showErrorCode posts the toast to the UI thread.
            showErrorCode(R.string.cloudLink_joinconf_err_749);
        }
    }

    private void resetLoginState() {
        // autoLoginFlag is static, so a value set by another instance also clears the password
        // here.
        if (this.autoLoginFlag) {
            this.passwordEdit.setText("");
        }

        this.notifyDone();
    }

    private void showError(Object value) {
        this.onCallStatusChanged(value);
    }

    private void showLoginFailed() {
        // Shows the failure toast, then ends the busy state via notifyDone.
        ToastUtils.showToast(this.getString(R.string.cloudLink_login_loginFail));
        this.notifyDone();
    }

    private void onLoginSuccess(LoginMeetingResultData meetingResultData) {
        this.notifyDone();

        // account64 and password hold whatever loginOnClick or the launching Intent last set, so
        // those are the credentials saved.
        String account = this.account64;
        String pwd = this.password;
        String deviceId = com.talnolin.cloundlink.utils.DeviceUtils.getDeviceId(this);
        // The stored list runs oldest to newest; a known account moves to the end and a new one is
        // appended, e.g. [a, b, c] logging in as a gives [b, c, a]. The list has no size cap here.
        LinkedList<String> accounts = EncryptedSPTool.getList(this, "account", String.class);
        LinkedList<String> temp = new LinkedList(accounts);
        if (accounts.contains(account)) {
            temp.remove(account);
            temp.add(account);
        } else {
            temp.add(account);
        }

        EncryptedSPTool.putList(this, "account", temp);
        // The password is keyed by the account and the device id by account + Constant.deviceId;
        // initData compares that device id with the current one on the next start.
        EncryptedSPTool.putString(account, pwd);
        EncryptedSPTool.putString(account + Constant.deviceId, deviceId);
        EncryptedSPTool.putBoolean("join_meeting_nologin", false);
        EncryptedSPTool.putBoolean(Constant.isLogout, false);
        EncryptedSPTool.putString(Constant.loginAccount, account);

        // The key joins the constants Constant.loginAccount and Constant.definitionSetting, not
        // the account value, so every account reads the same key.
        String s = EncryptedSPTool.getStringValue(Constant.loginAccount + "_" + Constant.definitionSetting);
        // "1" selects policy 1; any other value selects policy 2 and stores "2", so later logins
        // read "2".
        if (s.equals("1")) {
            SdkSetup.setVideoDefinitionPolicy(1);
        } else {
            SdkSetup.setVideoDefinitionPolicy(2);
            EncryptedSPTool.putString(Constant.loginAccount + "_" + Constant.definitionSetting, "2");
        }

        Log.e("test", "=====登录成功=====");
        // An exception from the result object or the listener is only printed, so the screen still
        // closes below.
        try {
            meetingResultData.setCode(0);
            meetingResultData.setMessage("登录成功");
            this.notifyMeetingResult(meetingResultData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clears the App-wide flags and the static autoLoginFlag, then closes with no transition
        // animation.
        App.isLogout = 0;
        EncryptedSPTool.putBoolean("change_pwd", false);
        EncryptedSPTool.putString("meeting_chairman", "");
        App.isOnCreateForApp = false;
        autoLoginFlag = false;
        this.finish();
        this.overridePendingTransition(0, 0);
    }

    /**
     * 跳转到第一次改密页面
     * @param dialog 提示对话框
     */
    private void goToFirstChangePwd(CustomAlertDialog dialog) {
        Intent intent = new Intent(LoginActivityV2.this, FirstChangePwdActivityV2.class);
        intent.putExtra("userName", userNameEdit.getText().toString());
        intent.putExtra("passWord", passwordEdit.getText().toString());
        // Request code 16; onActivityResult only calls super, so nothing here reacts to the
        // result.
        startActivityForResult(intent, 16);
        dialog.dismiss();
    }

     /**
      * 使用传入的账号登录
      */
     public void loginWithStoredAccount() {
            // Uses the Intent values, which are null when an extra was missing; a repeat tap too
            // soon shows a toast instead of logging in.
            if(CommonUtils2.isNotFastClick()) {
                //登录
                presenter.loginWithCheck(account64,password,host,port);
            } else {
                ToastUtils.showToast(getString(R.string.cloudLink_fast_click));
            }
     }

     private static final String TAG = LoginActivityV2.class.getSimpleName();
     //自动登陆
     public static boolean autoLoginFlag= false;

     @Override
     protected int getLayoutId() {
         return R.layout.activity_login_meeting;
     }

     @Override
     public void onBroadcastReceived(String event, Object data) {
         // Forwards each event registered in initData unchanged; the presenter picks which
         // JoinView callback follows.
         presenter.onEvent(event, data);
     }

     @Override
     protected void initComponent() {
         //获取传入的参数信息
         account = this.getIntent().getStringExtra("account");
         account64 = this.getIntent().getStringExtra("account64");
         password = this.getIntent().getStringExtra("password");
         host = this.getIntent().getStringExtra("host");
         port = this.getIntent().getIntExtra("port", 5061);
         logoutMeeting = this.getIntent().getBooleanExtra("logoutMeeting", false);
     }

     @Override
     public void showJoining() {
         // Resets the login state first; if a join without login was recorded, the error check
         // runs 2 s later, and onStop clears callbacks queued on HandlerHolder's handler.
         this.finishView();
         if (EncryptedSPTool.getBooleanOrDefault("join_meeting_nologin", false)) {
             HandlerHolder.getInstance().postDelayed(() -> {
                 this.showJoinMeetingError();
             }, 2000L);
         }


     }

     @Override
     public void showName(String s) {
         // Re-enables input; the login button turns on only when a password is present.
         if (!TextUtils.isEmpty(passwordEdit.getText().toString())) {
             loginButton.setEnabled(true);
         }

         userNameEdit.setEnabled(true);
         passwordEdit.setEnabled(true);

         LoginMeetingResultData loginMeetingResultData = new LoginMeetingResultData();
         try {
             // Code -1 with message s goes to the listener, then the screen closes without
             // animation.
             loginMeetingResultData.setCode(-1);
             loginMeetingResultData.setMessage(s);
             this.notifyMeetingResult(loginMeetingResultData);
         } catch (Exception e) {
             e.printStackTrace();
         }

         this.finish();
         this.overridePendingTransition(0, 0);
     }

     @Override
     public void showLoading() {
         // Posts the login-failed toast and notifyDone to the UI thread.
         this.runOnUiThread(() -> {
             this.showLoginFailed();
         });
     }

     @Override
     public void clearState() {
         this.runOnUiThread(() -> {
             // Closes the screen on the UI thread.
             this.finishActivity();
         });
     }

     @Override
     public void showErrorCode(int i) {
         this.runOnUiThread(() -> {
             this.showToastById(i);
         });
     }

     public void historyLoginUserList(View view) {
            if(CommonUtils2.isNotFastClick()) {
                // Repeat taps within the fast-click window do nothing, with no toast.
                showHistoryPopup(historyUsers);
            }
     }

     @Override
     protected void initData() {
         //初始化数据
         String account = EncryptedSPTool.getStringValue(Constant.loginAccount);
         String pwd = EncryptedSPTool.getStringValue(account);

         userNameEdit.setText(account);
         passwordEdit.setText(pwd);

         // Puts the cursor after the prefilled account name.
         userNameEdit.setSelection(account.length());
         boolean isLogout = EncryptedSPTool.getBoolean(Constant.isLogout);
         // Both flags are reset to false every time this screen loads its data.
         EncryptedSPTool.putBoolean("join_meeting_nologin_ing", false);
         EncryptedSPTool.putBoolean("feedback_update_3", false);
         ConferenceManager.getInstance().setProtocol(AttendeeConverter.toProtocolType(0));
         LinkedList<String> accounts = EncryptedSPTool.getList(this, "account", String.class);
         // Stored order is oldest first; reversing and taking five gives newest first, e.g. [a, b,
         // c, d, e, f, g] becomes [g, f, e, d, c].
         if (accounts.size() > 0) {
             LinkedList<String> temp = new LinkedList(accounts);
             //将所有的数据，按顺序反转一遍，目的：把最新登录的账号，放在第一位
             Collections.reverse(temp);
             // Cleared first so a second initData call doesn't duplicate entries.
             historyUsers.clear();
             if (temp.size() >= 5) {
                 historyUsers.addAll(temp.subList(0, 5));
             } else {
                 historyUsers.addAll(temp);
             }
         }

         //注册广播
         BroadcastManager.getInstance().registerBroadcast(this, this.broadcastActions);

         // Does nothing when no account, no password, or a logout was recorded; only then is the
         // device id checked.
         if (CommonUtils2.isEmpty(account) || CommonUtils2.isEmpty(pwd) || isLogout) {

         } else {
             String userDeviceId = EncryptedSPTool.getStringValue(account + Constant.deviceId);
             String deviceId = com.talnolin.cloundlink.utils.DeviceUtils.getDeviceId(this);
             AppLogger.logTagged(TAG, "userDeviceId: " + userDeviceId + ", deviceId: " + deviceId);
             // No device id saved for this account: the password is wiped from the field and from
             // storage. A mismatching id falls through both branches and keeps the prefilled
             // password.
             if (TextUtils.isEmpty(userDeviceId)) {
                 passwordEdit.setText("");
                 EncryptedSPTool.putString(account, "");
             } else if (userDeviceId.equals(deviceId) && TextUtils.isEmpty(this.pendingAccount) && TextUtils.isEmpty(this.pendingPassword)) {
                 // Reached only when the saved device id equals this device's and nothing is
                 // pending.
                 this.autoFillDone = false;

             }
         }

         // Runs whatever the branches above decided, with the Intent's credentials rather than the
         // prefilled fields.
         loginWithStoredAccount();
     }

     @Override
     protected void initView() {
         this.userNameEdit = findViewById(R.id.et_user_name);
         this.passwordEdit = findViewById(R.id.et_user_pass);
         this.loginButton = findViewById(R.id.btn_login);
         this.toolbar = findViewById(R.id.toolbar);
         this.glideLine = findViewById(R.id.v_glide_line);
         this.userNameClean = findViewById(R.id.iv_user_name_clean);
         this.passwordClean = findViewById(R.id.iv_user_pass_clean);
         this.passwordShow = findViewById(R.id.iv_password_show);

         initToolbar(toolbar, true, getString(R.string.app_name));
         this.userNameClean.setOnClickListener(this);
         this.passwordClean.setOnClickListener(this);
         this.passwordShow.setOnClickListener(this);

         AccountUtils.getInstance(App.getContext()).initialize();
         this.setupListeners();
         // Passwords are capped at 32 characters, with the too-long string passed to the filter.
         this.passwordEdit.setFilters(new InputFilter[]{new MaxLengthFilter(32, getString(R.string.cloudLink_login_password_ToLong))});
         // Starts disabled; setMuted and showName turn it on once input is enabled and a password
         // exists.
         this.loginButton.setEnabled(false);
         // Sets up HandlerHolder before showJoining can post its delayed check.
         HandlerHolder.init();
     }

     public void loginOnClick(View view) {
         // Trimmed input is copied into account64 and password, so onLoginSuccess saves what was
         // typed here.
         String followAccount = this.userNameEdit.getText().toString().trim();
         String followAccountPwd = this.passwordEdit.getText().toString().trim();
         if(CommonUtils2.isNotFastClick()) {
             this.account64 = followAccount;
             this.password = followAccountPwd;
             presenter.loginWithCheck(followAccount, followAccountPwd, this.host, this.port);
         } else {
             ToastUtils.showToast(getString(R.string.cloudLink_fast_click));
         }

     }

     public void loginSettingOnClick(View view) {
         startActivity(new Intent(this, LoginSettingActivityV2.class));
     }

     @Override
     public void setMuted(boolean enable) {
         // The button is enabled only when input is allowed and the password field is non-empty;
         // the fields follow the flag.
         if (!TextUtils.isEmpty(passwordEdit.getText().toString()) && enable) {
             loginButton.setEnabled(true);
         } else {
             loginButton.setEnabled(false);
         }
         userNameEdit.setEnabled(enable);
         passwordEdit.setEnabled(enable);
     }

     @Override
     public void showMuteHint() {
         // Single-button dialog; confirming opens the first password-change page and dismisses the
         // dialog.
         CustomAlertDialog dialog = new CustomAlertDialog(this);
         dialog.setHideNoButton(true);
         dialog.setYesButton(getString(R.string.cloudLink_sure), null, () -> {
             goToFirstChangePwd(dialog);
         });
         dialog.setMessage(getString(R.string.cloudLink_login_firstChangePwd), null);
         dialog.show();
     }

     @Override
     protected LoginPresenter createPresenter() {
         return new LoginPresenter();
     }

     private void setupListeners() {
     }


     @Override
     public void showData(Object value) {

         // Hands the value to onCallStatusChanged on the UI thread.
         this.runOnUiThread(() -> {
             this.showError(value);
         });
     }

     @Override
     protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
     }

     @Override
     protected void onDestroy() {
         super.onDestroy();
         // Clears the history list, then unregisters the broadcasts registered in initData.
         this.historyUsers.clear();
         //注销广播
         BroadcastManager.getInstance().unregisterBroadcast(this, this.broadcastActions);
     }

     @Override
     protected void onNewIntent(Intent intent) {
         super.onNewIntent(intent);
     }

     @Override
     protected void onResume() {
         super.onResume();
         // One-shot App flags: each shows its message once and is reset, so returning to this
         // screen doesn't repeat it.
         if (App.accountLockout) {
             presenter.showMessageDialog(this.getString(R.string.cloudLink_login_pwd_23));
             App.accountLockout = false;
         }

         if (App.scrambleLogin) {
             presenter.showMessageDialog(this.getString(R.string.cloudLink_login_loginRepeat));
             App.scrambleLogin = false;
         }


     }

     @Override
     protected void onStop() {
         super.onStop();
         // A null token removes every callback and message on that handler, including a pending
         // delayed join error.
         HandlerHolder.getInstance().getHandler().removeCallbacksAndMessages((Object)null);
     }

     @Override
     public void showTip() {
         // A fresh result object; onLoginSuccess fills in code 0 and the success message.
         final LoginMeetingResultData loginMeetingResultData = new LoginMeetingResultData();
         this.runOnUiThread(() -> {
             this.onLoginSuccess(loginMeetingResultData);
         });
     }

     @Override
     public void finishView() {
         // Runs resetLoginState on the UI thread.
         this.runOnUiThread(() -> {
             this.resetLoginState();
         });
     }

     @Override
     public void onClick(View view) {

     }

     @Override
     public void updateView() {

     }
 }
