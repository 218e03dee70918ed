/*
 * Builds and renders the ordered rows of the "me" screen, each row a ListItem added only when its
 * account, domain or config flag allows it. reloadItems clears the items list and refills it
 * section by section, and getView binds every row into a recycled MeFunctionsItemView. On each
 * bind, updateItemState picks a notice dot or badge for the row, and the dark-mode and VPN rows
 * get a toggle switch. A VPN switch click is throttled, then shows a loading dialog and a progress
 * view, then hands off by the current VPN type. The vpnOpening flag is shared across binds so the
 * VPN row keeps its loading look when redrawn.
 */
package com.selnotro.atwork.aboutme.adapter;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.SwitchCompat;

import com.velbevan.workplus.skin.theme.SkinThemeManager;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.selnotro.atwork.api.sdk.app.model.LightNoticeData;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.listener.DataCallback;
import com.selnotro.atwork.infrastructure.listener.DataObserver;
import com.selnotro.atwork.infrastructure.manager.AccountManager;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.app.Shortcut;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.infrastructure.permission.PermissionManager;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.DeviceUtil;
import com.selnotro.atwork.infrastructure.utils.LocaleUtils;
import com.selnotro.atwork.infrastructure.utils.MapUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.aboutme.component.MeFunctionsItemView;
import com.selnotro.atwork.modules.aboutme.model.ListItem;
import com.selnotro.atwork.modules.aboutme.model.ListItemType;
import com.selnotro.atwork.modules.aboutme.model.ShortcutListItem;
import com.selnotro.atwork.modules.aboutme.model.TextListItem;
import com.selnotro.atwork.main.fab.CommonNameProvider;
import com.selnotro.atwork.notice.tab.NoticeManager;
import com.selnotro.atwork.redenvelope.helper.RedEnvelopeUtil;
import com.selnotro.atwork.vpn.client.SangforVpnLauncher;
import com.selnotro.atwork.vpn.manager.VpnManager;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.AppLaunchUtil;
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil;
import com.selnotro.atwork.utils.DateTimeFormatUtil;
import com.selnotro.atwork.utils.EmailUtils;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.w6s.AppContextHolder;
import com.w6s.base.BasicApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class AboutMeAdapter extends BaseAdapter {
    /**
     * Switch of the most recently bound VPN row, overwritten on every bindVpnItem call.
     */
    private SwitchCompat vpnSwitch;

    /**
     * Created once in the constructor; shown when a VPN toggle starts and closed through
     * dismissDialog.
     */
    private LoadingDialog2 dialogManager;
    /**
     * True from a VPN switch click until the failure path or setVpnOpening(false) clears it;
     * bindVpnItem passes it to showSwitch so a redrawn row keeps its progress state.
     */
    private boolean vpnOpening = false;
    private Activity activity;
    /**
     * Rows in display order; getCount and getItem read it directly, so a list position is an index
     * into this list.
     */
    private List<ListItem> items = new ArrayList<>();
    /**
     * A TreeMap iterates its keys in ascending order, which fixes the order of the shortcut groups
     * in the list.
     */
    private TreeMap<Integer, ArrayList<Shortcut>> shortcutMap =
            new TreeMap<>();
    /**
     * -1 means no toggle yet, so the first click's elapsed time (now minus -1) exceeds any switch
     * interval and is never throttled.
     */
    private long lastVpnToggleTime = -1;

    private DataCallback callback = new DataCallback() {

    };

    private DataObserver observer = new DataObserver() {

    };

    /**
     * reloadItems runs here while shortcutMap is still empty, so shortcut rows appear only after
     * setShortcutMap and another reloadItems.
     */
    public AboutMeAdapter(Activity activity) {
        this.activity = activity;
        reloadItems();

        dialogManager = new LoadingDialog2(this.activity);
    }
    
    /**
     * Only swaps the map; the rows are not rebuilt until reloadItems is called.
     */
    public void setShortcutMap(TreeMap<Integer, ArrayList<Shortcut>> shortcutMap){
        this.shortcutMap = shortcutMap;
    }
    
    /**
     * 设置 VPN 是否正在连接
     */

    public void setVpnOpening(boolean vpnOpening) {
        // Takes effect on the next getView through bindVpnItem; this setter does not notify the
        // list itself.
        this.vpnOpening = vpnOpening;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an item after reloadItems reorders or
        // drops rows.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only this adapter creates the row views and they are all MeFunctionsItemView, so the
        // cast below holds for recycled views.
        if(null == view) {
            view = new MeFunctionsItemView(activity);
        }

        MeFunctionsItemView itemView = (MeFunctionsItemView) view;

        ListItem listItem = getItem(position);
        // A recycled view may still carry the previous row's notice, so updateItemState must run
        // on every bind to set or clear it.
        itemView.refresh(listItem);
        updateItemState(itemView, listItem);

        // Rows other than dark mode and VPN hide the switch explicitly, so a view recycled from a
        // switch row loses its switch.
        if(ListItemType.DARK == listItem.type) {
            bindDarkModeItem(itemView);
        } else if (ListItemType.VPN_OPEN == listItem.type) {
            bindVpnItem(itemView);
        } else {
            itemView.showSwitch(false, false);
        }

        return view;
    }

    /**
     * Shows at most one notice, chosen by row type, and returns as soon as one is shown; every
     * other case reaches hideNotice. For example, a SETTING row shows a dot when needSettingNotice
     * is true; a CIRCLE row with the circle feature off, or with no notice data, is cleared.
     * MAIL_SETTING rows are always cleared.
     */
    public void updateItemState(MeFunctionsItemView meFunctionsItemView, ListItem listItem){
        if(ListItemType.SETTING == listItem.type && KeyboardUtils.needSettingNotice(activity)){
            meFunctionsItemView.showDot();
            return;
        } else if (ListItemType.CIRCLE == listItem.type && AccountManager.getInstance().isCircleEnabled(PersonalShareInfo.getInstance().getCurrentOrgCode(activity))) {
            //同事圈 红点Notice
            LightNoticeData lightNoticeData = NoticeManager.getInstance().getNoticeData(NoticeManager.getInstance().getFoundColleagueKey(activity));
            if(null != lightNoticeData) {
                meFunctionsItemView.showLightNotice(lightNoticeData);
                return;
            }
        } else if(ListItemType.MAIL == listItem.type && DomainSettingsManager.getInstance().isEmailEnabled()){
            LightNoticeData lightNoticeData = NoticeManager.getInstance().getNoticeData(NoticeManager.getInstance().getEmailNoticeKey());
            if(null != lightNoticeData) {
                meFunctionsItemView.showLightNotice(lightNoticeData);
                return;
            }
        } else if(ListItemType.MAIL_SETTING == listItem.type){
        }else if(ListItemType.SHORTCUT == listItem.type){
            // The cast holds because addShortcutItems adds only ShortcutListItem objects for the
            // SHORTCUT type; the notice is looked up under the "me" tab name and the shortcut's
            // id.
            String type = ((ShortcutListItem)listItem).shortcut.shortcutId;
            LightNoticeData lightNoticeData = NoticeManager.getInstance().getTabNotice(CommonNameProvider.getName("me"), type);
            if(null != lightNoticeData) {
                meFunctionsItemView.showLightNotice(lightNoticeData);
                return;
            }
        }
        meFunctionsItemView.hideNotice();
    }
    
    private void addShortcutItems() {
        // With an empty shortcut map no shortcut rows are added.
        if(MapUtils.isEmpty(shortcutMap)){
            return;
        }
        Set<Integer> keys = shortcutMap.keySet();
        for (Integer key : keys) {
            List<Shortcut> itemList = shortcutMap.get(key);
            for(int i=0;i<itemList.size();i++){
                Shortcut shortcut = itemList.get(i);
                ShortcutListItem shortcutListItem = new ShortcutListItem();
                shortcutListItem.shortcut = shortcut;
                // Only the first shortcut of each group stays visible. For example, groups {1: [A,
                // B], 2: [C]} add rows A (visible), B (hidden) and C (visible).
                if(i != 0){
                    shortcutListItem.visible = false;
                }
                items.add(shortcutListItem);
            }
        }
    }

    private void addUserItems() {
        // User rows are added in this order: circle, favorite, points store, wallet, each under
        // its own flag.
        if (AccountManager.getInstance().isCircleEnabled(PersonalShareInfo.getInstance().getCurrentOrgCode(activity))) {
            TextListItem circleItem = TextListItem.newItem()
                    .setType(ListItemType.CIRCLE)
                    .setTitle(BasicApplication.getResourceString(R.string.college_circle))
                    .setIcon(R.mipmap.icon_x_dark_moments)
                    .setIconFont(R.string.w6s_skin_icf_me_circle);
            items.add(circleItem);
        }

        if (AtworkConfig.FAVORITE_CONFIG.isOpen()) {
            TextListItem favoriteItem = TextListItem.newItem()
                    .setType(ListItemType.FAVORITE)
                    .setTitle(BasicApplication.getResourceString(R.string.favorite))
                    .setIcon(R.mipmap.icon_aboutme_favorite)
                    .setIconFont(R.string.w6s_skin_icf_me_favorite);
            items.add(favoriteItem);
        }

        // pointNumStore is checked for null first because the config may not define it.
        if(BeeWorks.getInstance().config.pointNumStore != null && BeeWorks.getInstance().config.pointNumStore.isEnabled()) {
            TextListItem pointNumItem = TextListItem.newItem()
                    .setType(ListItemType.POINT_NUM_STORE)
                    .setTitle(BasicApplication.getResourceString(R.string.point_num_store))
                    .setIcon(R.mipmap.icon_pointnum_dark)
                    .setIconFont(R.string.w6s_skin_icf_me_integral);
            items.add(pointNumItem);
        }

        if (RedEnvelopeUtil.isWalletEnabled()) {
            TextListItem walletItem = TextListItem.newItem()
                    .setType(ListItemType.WALLET)
                    .setTitle(BasicApplication.getResourceString(R.string.wallet))
                    .setIcon(R.mipmap.icon_my_wallet);
            items.add(walletItem);
        }
    }

    /**
     * Download center before points, each added only when its own flag is on.
     */
    private void addExtraItems() {
        addDownloadItem();
        addIntegralItem();
    }

    /**
     * Settings rows in order: dropbox, docs center, mail, mail settings, calendar, contact and
     * vote, each behind its own flag.
     */
    private void addSettingsItems() {
        if (AtworkConfig.DROPBOX_ENABLED) {
            TextListItem item = TextListItem.newItem()
                    .setType(ListItemType.DROPBOX)
                    .setTitle(BasicApplication.getResourceString(R.string.my_dropbox))
                    .setIcon(R.mipmap.icon_dropbox);
            this.items.add(item);
        }

        
        if (!DomainSettingsManager.getInstance().isDocCenterDisabled() && !DeviceUtil.isDocsCenterHidden(activity)) {
            TextListItem docsItem = TextListItem.newItem()
                    .setType(ListItemType.DOCS_CENTER)
                    .setTitle(BasicApplication.getResourceString(R.string.docs_center))
                    .setIcon(R.mipmap.icon_doc_entry)
                    .setIconFont(R.string.w6s_skin_icf_me_dc);
            this.items.add(docsItem);
        }

        if (EmailUtils.isEmailEnabled(activity)) {
            //邮箱
            TextListItem mailItem = TextListItem.newItem()
                    .setType(ListItemType.MAIL)
                    .setTitle(BasicApplication.getResourceString(R.string.my_email))
                    .setIcon(R.mipmap.icon_email)
                    .setIconFont(R.string.w6s_skin_icf_me_email);
            items.add(mailItem);

            //邮箱配置
            if (DeviceUtil.isMailSettingEnabled(AppContextHolder.getContext())) {
                TextListItem mailSettingItem = TextListItem.newItem()
                        .setType(ListItemType.MAIL_SETTING)
                        .setTitle(BasicApplication.getResourceString(R.string.my_email_setting))
                        .setIcon(R.mipmap.icon_me_email_setting)
                        .setIconFont(R.string.w6s_skin_icf_common_setting);
                items.add(mailSettingItem);

                //日历
                TextListItem calendarItem = TextListItem.newItem()
                        .setType(ListItemType.CALENDAR)
                        .setTitle(BasicApplication.getResourceString(R.string.my_calendar))
                        .setIcon(R.mipmap.icon_my_calendar);
                items.add(calendarItem);
            }
        }

        TextListItem darkModeItem = TextListItem.newItem()
                .setType(ListItemType.DARK)
                .setTitle("暗黑模式")
                .setIcon(R.mipmap.icon_dark_mode);

        if (AtworkConfig.CONTACT_CONFIG.isEnabled()) {
            TextListItem contactItem = TextListItem.newItem()
                    .setType(ListItemType.CONTACT)
                    .setTitle(BasicApplication.getResourceString(R.string.item_contact))
                    .setIcon(R.mipmap.icon_contact_dark);
            items.add(contactItem);
        }

        // The vote row needs a non-empty vote URL.
        if (!StringUtils.isEmpty(AtworkConfig.VOTE_CONFIG.getUrl())) {
            TextListItem voteItem = TextListItem.newItem()
                    .setType(ListItemType.VOTE)
                    .setTitle(BasicApplication.getResourceString(R.string.my_poll))
                    .setIcon(R.mipmap.icon_aboutme_vote)
                    .setIconFont(R.string.w6s_skin_icf_me_vote);
            items.add(voteItem);
        }
    }


    private void addVpnItems() {
        // The org-level VPN flag and the global VPN config must both be on; the switch row goes
        // first, then the settings row, which carries the current VPN settings as its extra.
        if (AccountManager.getInstance().isVpnEnabled(PersonalShareInfo.getInstance().getCurrentOrgCode(AppContextHolder.getContext())) && AtworkConfig.VPN_CONFIG.isEnabled()) {
            TextListItem vpn = TextListItem.newItem().setType(ListItemType.VPN_OPEN).setTitle(BasicApplication.getResourceString(R.string.sxf_vpn)).setIcon(R.mipmap.icon_connect_switch);
            TextListItem vpnSetting = TextListItem.newItem().setType(ListItemType.VPN_SETTING).setTitle(BasicApplication.getResourceString(R.string.config_vpn_setting)).setIcon(R.mipmap.icon_vpn_setting).setExtra(VpnManager.getCurrentVpnSettings());
            items.add(vpn);
            items.add(vpnSetting);
        }

    }

    /**
     * Adds the settings row, then the about row. The about title is the "about" text, plus the
     * domain's app name when shouldShowAppName allows it.
     */
    private void addAboutItem() {
        TextListItem settingItem = TextListItem.newItem()
                .setType(ListItemType.SETTING)
                .setTitle(BasicApplication.getResourceString(R.string.setting))
                .setIcon(R.mipmap.icon_me_set)
                .setIconFont(R.string.w6s_skin_icf_common_setting);

        StringBuilder sb = new StringBuilder();
        sb.append(BasicApplication.getResourceString(R.string.about));
        if(shouldShowAppName()) {
            // An empty domain app name, or a NullPointerException from any null link in the config
            // chain, falls back to the fixed default name.
            try {
                String domainAppName = BeeWorks.getInstance().config.domainInfo.appName;
                if(!TextUtils.isEmpty(domainAppName)) {
                    sb.append(domainAppName);
                } else {
                    sb.append("WorkPlus");
                }
            }catch (NullPointerException e) {
                sb.append("WorkPlus");
            }
        }

        TextListItem info = TextListItem.newItem()
                .setType(ListItemType.ABOUT)
                .setTitle(sb.toString())
                .setIcon(R.mipmap.icon_dark_me_info);
        this.items.add(settingItem);
        this.items.add(info);
    }

    private void addFeedbackItem() {
        TextListItem feedbackItem = TextListItem.newItem()
                .setType(ListItemType.FEEDBACK)
                .setTitle(BasicApplication.getResourceString(R.string.feedback))
                .setIconFont(R.string.w6s_skin_icf_me_feedback);
        items.add(feedbackItem);

    }

    /**
     * 添加积分
     */

    private void addIntegralItem() {
        if(AccountManager.getInstance().isIntegralEnabled(PersonalShareInfo.getInstance().getCurrentOrgCode(activity))) {
            TextListItem integralItem = TextListItem.newItem().setType(ListItemType.INTEGRAL).setTitle(BasicApplication.getResourceString(R.string.my_integral)).setIcon(R.mipmap.icon_my_wallet);
            items.add(integralItem);
        }
    }

    /**
     * 添加下载中心
     */

    private void addDownloadItem() {
        if (AtworkConfig.DOWNLOAD_CONFIG.isOpen()) {
            TextListItem downLoadItem = TextListItem.newItem().setType(ListItemType.DOWNLOAD).setTitle(BasicApplication.getResourceString(R.string.down_load)).setIcon(R.mipmap.icon_my_down_load)
                    .setIconFont(R.string.w6s_skin_icf_me_download);
            items.add(downLoadItem);
        }
    }

    /**
     * Clears first so repeated calls do not duplicate rows. The sections follow a fixed order:
     * user, extra, settings, shortcuts, VPN, feedback and about, so settings and about always end
     * the list.
     */
    public void reloadItems() {
        items.clear();


        addUserItems();

        addExtraItems();

        addSettingsItems();
        
        addShortcutItems();
        
        addVpnItems();

        addFeedbackItem();

        addAboutItem();


        // Makes the ListView re-read items and rebind every visible row.
        notifyDataSetChanged();
    }

    /**
     * The switch's checked state here is its state before the click, because the click does not
     * toggle it. Unchecked leads to startVpnConnection and checked leads to connectVpn, and both
     * go through the same throttle and loading setup.
     */
    private void onVpnSwitchClicked(MeFunctionsItemView meFunctionsItemView) {

        if (!VpnManager.hasVpnSettings()) {
            ToastUtil.showToastFormatted(R.string.vpn_no_list);
            return;
        }

        // The throttle applies only when the switch is unchecked. For example, with a 5000 ms
        // interval and a last toggle 3000 ms ago, the click shows a toast with the formatted
        // interval and stops.
        if (!meFunctionsItemView.switchButton.isChecked() && System.currentTimeMillis() - lastVpnToggleTime < AtworkConfig.VPN_CONFIG.getSwitchInterval()) {
            ToastUtil.showToastFormatted(R.string.vpn_too_frequent, DateTimeFormatUtil.formatDurationWithUnits(AtworkConfig.VPN_CONFIG.getSwitchInterval()));
            return;
        }

        // The time is recorded before the attempt, so failed attempts also start a new interval.
        lastVpnToggleTime = System.currentTimeMillis();
        resetVpnState();

        // Hides the switch behind a progress view; vpnOpening keeps that look if the row is
        // redrawn before the attempt ends.
        vpnOpening = true;
        meFunctionsItemView.progressView.setVisibility(View.VISIBLE);
        dialogManager.show(false);
        meFunctionsItemView.switchButton.setVisibility(View.GONE);

        if (!meFunctionsItemView.switchButton.isChecked()) {
            startVpnConnection();
        } else {
            connectVpn();
        }
    }

    public void resetVpnState() {
    }

    /**
     * Dispatches on the current VPN type; types other than the two checked here do nothing.
     */
    public void startVpnConnection() {
        if (VpnType.SANGFOR == VpnManager.getCurrentVpnType()) {
            checkPhoneStatePermission();
        } else if (VpnType.OPENVPN == VpnManager.getCurrentVpnType()) {
            connectOpenVpn();
        }
    }

    /**
     * Matches the positive-listener signature; the dialog actions argument is ignored.
     */
    private void openAppSettings(AlertDialogActions alertDialogActions) {
        AppLaunchUtil.openAppDetailSettings(activity);
    }

    /**
     * The switch mirrors the current skin mode. A click switches to light mode if the switch is
     * checked, otherwise to dark mode, then toggles the switch by hand because the click does not
     * toggle it.
     */
    public void bindDarkModeItem(MeFunctionsItemView meFunctionsItemView) {
        meFunctionsItemView.showSwitch(true, false);
        meFunctionsItemView.switchButton.setChecked(SkinThemeManager.INSTANCE.isDarkMode());
        meFunctionsItemView.switchButton.setOnClickNotPerformToggle(() -> {
            if (meFunctionsItemView.switchButton.isChecked()) {
                SkinThemeManager.INSTANCE.switchToLightMode();
            } else {
                SkinThemeManager.INSTANCE.switchToDarkMode();
            }
            meFunctionsItemView.switchButton.toggle();
        });
    }

    /**
     * 绑定 vpn item
     */
    public void bindVpnItem(MeFunctionsItemView meFunctionsItemView) {
        // The progress state comes from vpnOpening; the checked state comes from the persisted
        // "VPN should open" flag, not from the live connection.
        meFunctionsItemView.showSwitch(true, vpnOpening);
        vpnSwitch = meFunctionsItemView.switchButton;
        vpnSwitch.setChecked(LoginUserInfo.getInstance().getVpnShouldOpen(AppContextHolder.getContext()));
        meFunctionsItemView.switchButton.setOnClickNotPerformToggle(() -> onVpnSwitchClicked(meFunctionsItemView));
    }

    /**
     * Runs only when applying the VPN client settings returns false. It shows the permission
     * dialog if phone-state permission is missing, otherwise a toast. In both cases it clears
     * vpnOpening, closes the loading dialog, persists "should open" as false and notifies, so the
     * row redraws with a visible, unchecked switch.
     */
    private void checkPhoneStatePermission() {

        if (!SangforVpnLauncher.applySangforSettings(activity)) {
            if (!PermissionManager.getInstance().hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
                showPhoneStatePermissionDialog();
            } else {
                ToastUtil.showToastMessage(BasicApplication.getResourceString(R.string.vpn_auth_error_by_others));
            }

            vpnOpening = false;
            dismissDialog();
            LoginUserInfo.getInstance().setVpnShouldOpen(activity, false);
            notifyDataSetChanged();
        }
    }
    
    /**
     * Has only a positive button, which opens the app's system detail settings so the phone-state
     * permission can be granted by hand.
     */
    public void showPhoneStatePermissionDialog() {
        AtworkAlertDialog alertDialog = KeyboardUtils.createPermissionDialog(activity, Manifest.permission.READ_PHONE_STATE);
        alertDialog.hideNegativeButton();
        alertDialog.setContentText(BasicApplication.getResourceString(R.string.require_auth_content_need_reload,
                BasicApplication.getResourceString(com.umeng.umzid.R.string.app_name), BasicApplication.getResourceString(R.string.auth_phone_state_name),
                AppInfoUtil.getAppName(activity)));
        alertDialog.setPositiveListener(this::openAppSettings);
        alertDialog.show();
    }
    
    private void connectVpn() {
        if (VpnType.SANGFOR == VpnManager.getCurrentVpnType()) {
            connectSangfor();
        } else if (VpnType.OPENVPN == VpnManager.getCurrentVpnType()) {
        }
    }

    private void connectOpenVpn() {
    }

    private void connectSangfor() {
    }

    /**
     * Null check guards calls made before the constructor has assigned dialogManager.
     */
    public void dismissDialog() {
        if (null != dialogManager) {
            dialogManager.dismiss();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * The app name is shown only when the hide flag is off and the locale is Chinese.
     */
    private boolean shouldShowAppName() {
        return !AtworkConfig.ABOUT_HIDE_APP_NAME && LocaleUtils.LocaleUtil.isChinese(activity);
    }

}
