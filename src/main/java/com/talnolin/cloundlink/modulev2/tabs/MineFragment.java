/*
 * "Me" tab showing the user's name and number on a card whose background image level is derived
 * from the normalized lower-case name. initListener binds the views, registers a local broadcast
 * receiver for user info results, and shows the login number or the stored account. On the first
 * time the tab becomes visible, a non-AD login shows a name at once, while an AD login passes the
 * number or stored account to the presenter. LDAP search results arrive through the LdapSearchView
 * callbacks; they pick a matching contact and show its name and UC account, or fall back to the
 * stored account name. UI updates from callbacks and broadcasts are posted to the UI thread. The
 * receiver is unregistered in onDestroy.
 */
package com.talnolin.cloundlink.modulev2.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo;
import com.huawei.ecterminalsdk.base.TsdkOnEvtSearchLdapContactsResult;
import com.huawei.ecterminalsdk.base.TsdkSearchLdapContactsResult;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpFragment;
import com.talnolin.cloundlink.modulev2.mvp.presenter.ProfilePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.LdapSearchView;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.modulev2.ui.activity.FeedbackActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.PersonalDataActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.PersonalSettingActivityV2;
import com.talnolin.cloundlink.modulev2.utils.ActivityLauncher;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.AccountUtils;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.contact.ContactNameUtils;
import com.talnolin.common.utils.ToastUtils;

import java.util.List;
import java.util.Random;

public class MineFragment extends BaseMvpFragment<ProfilePresenter> implements LdapSearchView {
    private static final String TAG = MineFragment.class.getSimpleName();


    TextView nameView;

    TextView numView;

    LinearLayout cardBgLayout;

    ImageView bgImageView;

    /**
     * Chosen once per fragment instance from 0 to 2 and passed with the name to
     * applyCardBackground on every refresh, so the card style stays the same while the fragment
     * lives.
     */
    private int avatarStyle = new Random().nextInt(3);

    /**
     * The contact picked by the last successful LDAP search; it is not cleared between searches.
     */
    private TsdkLdapContactsInfo adContact;

    private String adName = "";

    private String cachedDisplayName = "";

    /**
     * Re-read from encrypted storage in initListener, showStoredName and showFallbackName, and
     * used as the fallback name or number elsewhere.
     */
    private String storedAccount = "";

    /**
     * Makes the first-visible setup in onHiddenChanged run only once.
     */
    private boolean hiddenHandled = false;

    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onUserInfoResult(intent);
        }
    };

    public static MineFragment newInstance() {

        return new MineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initListener() {
        nameView = rootView.findViewById(R.id.name);
        numView = rootView.findViewById(R.id.num);
        cardBgLayout = rootView.findViewById(R.id.ll_card_bg);
        bgImageView = rootView.findViewById(R.id.iv_bg);

        // The receiver is registered here and unregistered in onDestroy, so the two calls must
        // stay paired.
        IntentFilter filter = new IntentFilter("com.talnolin.cloundlink.GetUserInfoResult");
        LocalBroadcastManager.getInstance(activity).registerReceiver(userInfoReceiver, filter);

        storedAccount = EncryptedSPTool.getString2(activity, Constant.loginAccount);
        // 优先显示号码，没有就显示本地账户
        String number = LoginStateManager.getInstance().getNumber();
        // The login number wins; the stored account is shown only when the number is empty.
        numView.setText(TextUtils.isEmpty(number) ? storedAccount : number);
    }

    /**
     * Used when the LDAP search fails; it prefers the stored account over the LoginStateManager
     * user name.
     */
    private void showStoredName() {
        // 显示本地账户名，没有就取LoginStateManager里的UserName
        storedAccount = EncryptedSPTool.getString2(activity, Constant.loginAccount);
        String myName = storedAccount;
        if (TextUtils.isEmpty(myName)) {
            myName = LoginStateManager.getInstance().getUserName();
        }
        AppLogger.logTagged("测试",""+myName);
        nameView.setText(myName);
    }

    /**
     * Sets the card background and gives the name and number the same text colour; night mode
     * calls it with ic_mine_card_bg_4 and white.
     */
    @Override
    public void showPage(int resourceId, int colorId) {
        cardBgLayout.setBackgroundResource(resourceId);
        nameView.setTextColor(ContextCompat.getColor(activity, colorId));
        numView.setTextColor(ContextCompat.getColor(activity, colorId));
    }

    @Override
    protected ProfilePresenter createPresenter() {
        return new ProfilePresenter();
    }


    public void personalDataOnClick(View view) {
        ActivityLauncher.startActivity(activity, PersonalDataActivityV2.class);
    }

    public void feedbackOnClick(View view) {
        // When the "feedback_update_3" flag is true (default false), only a toast is shown and the
        // feedback screen is not opened.
        if(EncryptedSPTool.getBooleanOrDefault("feedback_update_3",false)){
            ToastUtils.show(getString(R.string.cloudLink_feedback_update_3));
        }else {
            ActivityLauncher.startActivity(activity, FeedbackActivityV2.class);
        }
    }

    public void settingOnClick(View view) {
        ActivityLauncher.startActivity(activity, PersonalSettingActivityV2.class);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the card from the name currently displayed, not from a stored value.
        String name = nameView.getText().toString();
        String lowerName = ContactNameUtils.normalize(name).toLowerCase();
        //获取配置
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Outside night mode the presenter picks the level. In night mode it is the first
        // character's code times 10 plus 4; for "alice", 'a' is 97, giving 974. An empty name
        // keeps the old level, but the night background and white text are still applied.
        if (currentNightMode != Configuration.UI_MODE_NIGHT_YES) {
            //非夜间模式
            int level = presenter.applyCardBackground(lowerName, avatarStyle);
            bgImageView.setImageLevel(level);
        } else {
            //夜间模式
            if (!lowerName.isEmpty()) {
                int level = lowerName.charAt(0) * 10 + 4;
                bgImageView.setImageLevel(level);
            }
            //修改背景图片:ic_mine_card_bg_4,修改字体颜色:white
            showPage(R.drawable.ic_mine_card_bg_4, R.color.white);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(userInfoReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden如果是false为可见，只处理第一次可见
        if (!hidden && !hiddenHandled) {
            // Runs only when the tab becomes visible (hidden is false) and hiddenHandled is still
            // false; the branch depends on whether the login uses AD authentication.
            if (!CommonUtils2.isAdAuthType()) {
                // 获取LoginStateManager里的UserName，没有就取刚刚登录的账号
                String uName = LoginStateManager.getInstance().getUserName();
                if (TextUtils.isEmpty(uName)) {
                    // storedAccount was filled in initListener, which is why it can serve as the
                    // fallback here.
                    uName = storedAccount;
                }
                adName = uName;
                String lowerName = ContactNameUtils.normalize(adName).toLowerCase();
                int level = presenter.applyCardBackground(lowerName, avatarStyle);
                bgImageView.setImageLevel(level);
                nameView.setText(adName);
                AppLogger.logParams(TAG, "is not auth type AD", adName);
            } else {
                // In AD mode the number, or else the stored account, goes to changeUserName2, and
                // the name appears later through the LDAP search callbacks.
                cachedDisplayName = LoginStateManager.getInstance().getNumber();
                String displayName = TextUtils.isEmpty(cachedDisplayName) ? storedAccount : cachedDisplayName;
                presenter.changeUserName2(displayName);
            }
            hiddenHandled = true;
        }
    }

    /**
     * Reads the display name and terminal number from the broadcast extras and logs both only in
     * masked form.
     */
    private void showUserInfoFromIntent(Intent intent) {
        String name = intent.getStringExtra("GetUserInfo_DisplayName");
        String num = intent.getStringExtra("GetUserInfo_Terminal");
        String lowerName = ContactNameUtils.normalize(name).toLowerCase();
        int level = presenter.applyCardBackground(lowerName, avatarStyle);
        nameView.setText(name);
        numView.setText(num);
        bgImageView.setImageLevel(level);
        AppLogger.logParams(TAG, "onReceive()",
                "name:" + AppLogger.maskSecret(name) + ";terminal:" + AppLogger.maskSecret(num));
    }

    private void onUserInfoResult(Intent intent) {
        String action = intent.getAction();
        //获取用户信息广播接收
        if (action.equals("com.talnolin.cloundlink.GetUserInfoResult")) {
            // onReceive may run off the view's thread, so the view updates are posted with
            // runOnUiThread.
            activity.runOnUiThread(() -> showUserInfoFromIntent(intent));
        }
    }

    /**********************************AD登录************************************/
    @Override
    public void showSearchError() {
        // On search failure the stored account name is shown, on the UI thread.
        activity.runOnUiThread(() -> showStoredName());
    }

    @Override
    public void showSearchResult(String account, TsdkOnEvtSearchLdapContactsResult.Param param) {
        handleLdapSearch(account, param);
    }

    private void showAdUserInfo() {
        String lowerName = ContactNameUtils.normalize(adName).toLowerCase();
        int level = presenter.applyCardBackground(lowerName, avatarStyle);
        bgImageView.setImageLevel(level);
        nameView.setText(adName);
        numView.setText(adContact.getUcAcc());
        AppLogger.logParams(TAG, "AD success", "name:" + adName + ";num:" + adContact.getUcAcc());

    }

    private void showFallbackName() {
        storedAccount = EncryptedSPTool.getString2(activity, Constant.loginAccount);
        String fName = storedAccount;
        if (TextUtils.isEmpty(fName)) {
            fName = LoginStateManager.getInstance().getUserName();
        }
        nameView.setText(fName);
    }

    /**
     * Picks a contact from an LDAP search result, shows its name and UC account on success, and
     * otherwise falls back to the stored name. pendingAdSearch is cleared on both paths.
     */
    private void handleLdapSearch(String account,
            TsdkOnEvtSearchLdapContactsResult.Param param) {
        // Only a result code of 1 with a non-null result holding at least one contact is treated
        // as success.
        if (param.getResult() == 1) {
            // 成功
            TsdkSearchLdapContactsResult info = param.getSearchResultData();
            if (info != null && info.getCurrentCount() != 0) {
                List<TsdkLdapContactsInfo> infoList = info.getLdapContactList();
                // 根据返回的UC账号，获取对应的用户
                for (TsdkLdapContactsInfo con: infoList) {
                    String completeAccount = con.getUcAcc();
                    if (completeAccount.equals(account)) {
                        adContact = con;
                    }
                    if (completeAccount.equals(LoginStateManager.getInstance().getAccount())) {
                        adContact = con;
                    }
                    if (completeAccount.contains("@")) {
                        if (completeAccount.split("@")[0].equals(account)) {
                            adContact = con;
                        }
                    }
                }
                if (adContact != null) {
                    adName = adContact.getName();
                    //缓存用户名称
                    presenter.changeUserName2(adName);
                }
                // The return skips the fallback below, so a non-empty adName is the only way the
                // AD info is shown.
                if (!TextUtils.isEmpty(adName) && activity != null) {
                    activity.runOnUiThread(() -> showAdUserInfo());
                    AccountUtils.pendingAdSearch = null;
                    return;
                }
            }
        }
        // Reached on a failed result code, an empty result, or an empty adName. The name falls
        // back to the stored account, or else the LoginStateManager user name.
        activity.runOnUiThread(() -> showFallbackName());
        AccountUtils.pendingAdSearch = null;
        AppLogger.logParams(TAG, "AD search fail", storedAccount);
    }
}
