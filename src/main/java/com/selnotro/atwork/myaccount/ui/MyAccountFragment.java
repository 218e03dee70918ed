/*
 * Shows the logged-in user's profile: a header with avatar, name and signature, rows built from
 * the domain's user schema settings, and one tab per employee record. Each onResume starts a
 * callback chain: initData loads the login user, loadOrgInfo loads employee records for the user's
 * organizations, onEmployeesLoaded joins and sorts them and calls refreshUi, then loadUserInfo
 * fetches the user from the server, stores it and reloads employees. currentUser, the employees
 * list shared with the pager adapter and the itemViews map keyed by schema property are the shared
 * state.
 */
package com.selnotro.atwork.myaccount.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.velbevan.workplus.skin.theme.view.SkinViewUtils;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.user.ApiCallbacks;
import com.selnotro.atwork.component.viewPager.AdjustHeightViewPager;
import com.selnotro.atwork.datasync.EmployeeService;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.domain.UserSchemaSettingItem;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.DeviceUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.aboutme.activity.ModifyMyInfoActivity;
import com.selnotro.atwork.modules.aboutme.activity.ModifyPersonalSignatureActivity;
import com.selnotro.atwork.modules.aboutme.activity.PersonalQrcodeActivity;
import com.selnotro.atwork.modules.aboutme.component.MyAccountUserInfoItemView;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.common.fragment.AvatarPickFragment;
import com.selnotro.atwork.modules.contact.activity.UserAvatarPreviewActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.aboutme.adapter.EmployeePagerAdapter;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ImageLoader;
import com.google.android.material.tabs.TabLayout;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 个人信息详情
 */
public class MyAccountFragment extends AvatarPickFragment implements View.OnClickListener {

    private static final String TAG = MyAccountFragment.class.getSimpleName();

    private ImageView avatarEditImage;
    private ImageView qrCodeImage;
    private ImageView accountNameArrow;

    private AdjustHeightViewPager viewPager;
    private TabLayout tabLayout;
    private EmployeePagerAdapter pagerAdapter;

    private LinearLayout infoLayout;
    private LinearLayout infoPlaceLayout;
    private LinearLayout leftPlaceLayout;
    private LinearLayout rightPlaceLayout;
    private LinearLayout avatarLayout;

    private RelativeLayout signatureLayout;
    private RelativeLayout baseInfoLayout;
    private TextView accountNameText;
    private TextView signatureText;
    private TextView editText;
    private TextView titleText;
    private ImageView avatarImage;

    private User currentUser;

    private int selectedPage = 0;
    private boolean initialized = false;
    /**
     * The same list instance is handed to the pager adapter in setupTabs; it is cleared and
     * refilled in place, never replaced, so the adapter sees each change after
     * notifyDataSetChanged.
     */
    private List<Employee> employees = new ArrayList<>();
    private int currentPage = 0;
    /**
     * Horizontal offset of the tab strip, saved before the tabs are rebuilt and restored after; -1
     * until the first rebuild.
     */
    private int scrollX = -1;

    /**
     * Row views keyed by schema property name, such as "gender" or "birthday"; fillUserInfo,
     * setupInfoItems and the click handlers all look rows up here.
     */
    private Map<String, MyAccountUserInfoItemView> itemViews = new HashMap<>();

    /**
     * Makes one row view per schema item. put replaces any earlier view under the same key, so a
     * repeat call leaves exactly one view per property.
     */
    private void initItemViews() {
        List<UserSchemaSettingItem> itemList = DomainSettingsManager.getInstance().getUserSchemaSettingItems();
        for (UserSchemaSettingItem item : itemList) {
            itemViews.put(item.getProperty(), new MyAccountUserInfoItemView(getActivity()));
        }

    }

    /**
     * Default click handling for a row: it opens the generic edit screen with the row's schema
     * item and its current displayed text.
     */
    public void bindItemListener(String id) {
       MyAccountUserInfoItemView view = itemViews.get(id);
        if (view != null) {
            view.setOnClickListener(v -> {
                editItem(view, v);
            });
        }
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }

    /**
     * Selected tab colour; highlightTab applies it to custom tab views.
     */
    private int getSecondaryColor() {
        return SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_secondary);
    }

    /**
     * Unselected tab colour; onTabUnselected restores custom tab views to it.
     */
    private int getSecondaryTextColor() {
        return SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_secondary_text);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // Reapplies user data and tab colours after a skin change; refreshUi does nothing until
        // currentUser is loaded.
        refreshUi();
    }


    private void setupTabs() {
        pagerAdapter = new EmployeePagerAdapter(this, currentUser, employees);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Applies only to plain tab text; once setupTabViews sets custom views, highlightTab and
        // onTabUnselected colour them instead.
        tabLayout.setTabTextColors(getSecondaryColor(), getSecondaryTextColor());
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // The pager's height is recomputed from the page view tagged TAG_PREFIX plus the
                // position, so a taller or shorter employee page is not cut off or padded.
                viewPager.resetHeight(viewPager.findViewWithTag(AdjustHeightViewPager.TAG_PREFIX + tab.getPosition()));
                if (tab.getCustomView() != null) {
                    highlightTab(tab);
                }
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                if (tab.getCustomView() != null) {
                   TextView tv = tab.getCustomView().findViewById(R.id.tv_custom);
                    // Reverses highlightTab: it clears the skin binding, drops the fake bold and
                    // sets the unselected colour.
                    SkinViewUtils.removeSkin(tv);
                    tv.getPaint().setFakeBoldText(false);
                    tv.setTextColor(getSecondaryTextColor());
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    highlightTab(tab);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPage is what setupTabViews reads to re-highlight the right tab after the
                // tabs are rebuilt.
                currentPage = position;
                viewPager.resetHeight(viewPager.findViewWithTag(AdjustHeightViewPager.TAG_PREFIX + position));
                selectedPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void editItem(MyAccountUserInfoItemView itemView, View v) {
        startModifyInfo(itemView.getUserSchemaSettingItem(), itemView.getMyAccountValue().getText().toString());
    }

    private void refreshTabHeight() {
        viewPager.resetHeight(viewPager.findViewWithTag(AdjustHeightViewPager.TAG_PREFIX + viewPager.getCurrentItem()));
    }

    private void onAvatarClick(View v) {

        // Both the avatar row and the pencil icon open the same pop dialog from the parent class.
        showTextPopDialog();
    }

    private void onAvatarEditClick(View v) {

        showTextPopDialog();
    }

    private void openQrCodeFromItem(View v) {
        startActivity(PersonalQrcodeActivity.getIntent(hostActivity, currentUser));
    }


    private void editGender(MyAccountUserInfoItemView itemView, View v) {
        startModifyInfo(itemView.getUserSchemaSettingItem(), itemView.getMyAccountValue().getText().toString());
    }

    private void editBirthday(MyAccountUserInfoItemView itemView, View v) {
        Long birthdayLong = null;
        // birthday is parsed as a whole number of milliseconds; a non-numeric string makes
        // Long.valueOf throw NumberFormatException. With no birthday, the current time is passed,
        // so the editor opens on today.
        if (!StringUtils.isEmpty(currentUser.birthday)) {
            birthdayLong = Long.valueOf(currentUser.birthday);
        } else {
            birthdayLong = System.currentTimeMillis();
        }
        startModifyInfo(itemView.getUserSchemaSettingItem(), birthdayLong.toString());
    }

    private void editSignature(View v) {
        // Acts only when fillUserInfo made the signature row visible, that is when personal
        // signatures are enabled for the domain.
        if (signatureLayout.getVisibility() == View.VISIBLE) {
            startActivity(ModifyPersonalSignatureActivity.getIntent(getActivity(), currentUser.getSignature()));
        }
    }

    private void editAccountName(View v) {
        // The arrow is visible only when setupInfoItems found an editable "name" schema item, so
        // the itemViews lookup then has that item's view.
        if (accountNameArrow.getVisibility() == View.VISIBLE) {
            startModifyInfo(itemViews.get("name").getUserSchemaSettingItem(), accountNameText.getText().toString());
        }
    }

    private void openHelpPage(View v) {
        String url = String.format(UrlConstantManager.getInstance().getHelpUrl());
        WebViewControlAction webViewControlAction = WebViewControlAction.create().setUrl(url).setVisible(false);

        startActivity(WebViewActivity.getIntent(hostActivity, webViewControlAction));
    }

    @Override
    protected void findViews(View view) {
        infoLayout = (LinearLayout) view.findViewById(R.id.public_my_account_info_layout);
        titleText = (TextView) view.findViewById(R.id.title_bar_common_title);
        infoPlaceLayout = (LinearLayout) view.findViewById(R.id.ll_user_info_place);
        accountNameArrow = (ImageView) view.findViewById(R.id.image_account_name);
        baseInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_account_base_info);
        signatureLayout = (RelativeLayout) view.findViewById(R.id.rl_personal_signature);

        qrCodeImage = (ImageView) view.findViewById(R.id.title_bar_common_right_img);
        signatureText = (TextView) view.findViewById(R.id.tv_personal_info);
        avatarImage = view.findViewById(R.id.image_personal_avatar);
        avatarEditImage = view.findViewById(R.id.image_update_personal_avatar);
        accountNameText = view.findViewById(R.id.personal_info_account_name);
        leftPlaceLayout = view.findViewById(R.id.ll_user_info_left_place);
        rightPlaceLayout = view.findViewById(R.id.ll_user_info_right_place);
        avatarLayout = view.findViewById(R.id.personal_avatar_layout);

        // itemViews must be built here, before onViewCreated lays the rows out in setupInfoItems
        // and attaches listeners in registerListener.
        initItemViews();

        viewPager = view.findViewById(R.id.my_account_viewPager);
        tabLayout = view.findViewById(R.id.my_account_tabLayout);
        setupTabs();

        infoLayout.setVisibility(View.VISIBLE);
        editText = (TextView) view.findViewById(R.id.title_bar_common_right_text);
        editText.setText(R.string.edit);

        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Leaves 190 dp for the avatar and icons beside the name; on a 1080 px screen at density
        // 3, 190 dp is 570 px, so the name is capped at 510 px.
        int maxWidth = screenWidth - DensityUtil.dip2px(190.0F);
        accountNameText.setMaxWidth(maxWidth);
        titleText.setText(R.string.personal_info_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // Some device types get a separate layout; both layouts must contain every view id that
        // findViews looks up.
        if (DeviceUtil.isHcbmDevice(getContext())) {
            view = inflater.inflate(R.layout.fragment_my_account_hcbm, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_my_account, container, false);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so currentUser, employees and
        // itemViews survive while the views are recreated.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the rows and attaches the listeners, but no user data is shown until the onResume
        // chain sets currentUser.
        setupInfoItems();
        registerListener();
    }

    private void fillUserInfo() {
        List<UserSchemaSettingItem> itemList = DomainSettingsManager.getInstance().getUserSchemaSettingItems();
        for (UserSchemaSettingItem item: itemList) {
            // Expects a view in itemViews for every schema property, as initItemViews builds them
            // from the same settings list.
            MyAccountUserInfoItemView view = itemViews.get(item.getProperty());
            view.setMyAccountItemInfo(currentUser, item);
        }

        ImageLoader.displayImage(currentUser.avatar, avatarImage, ImageLoader.getDefaultOptions(R.mipmap.icon_default_photo, -1));
        accountNameText.setText(currentUser.getShowName());
            if (DomainSettingsManager.getInstance().isPersonalSignatureEnabled()) {
                signatureLayout.setVisibility(View.VISIBLE);
                // An empty signature shows a prompt string instead of blank text.
                signatureText.setText(StringUtils.isEmpty(currentUser.getSignature()) ?
                        getResources().getString(R.string.enter_personal_signature) :
                        currentUser.getSignature());
            } else {
                signatureLayout.setVisibility(View.GONE);
            }
    }

    private void updateEditVisibility() {
        // Decides only from employees.get(0); with no employees the edit button keeps its current
        // visibility.
        if (!ListUtils.isEmpty(employees)) {
            if (employees.get(0).isH3cTypeB()) {
                editText.setVisibility(View.VISIBLE);
            } else {
                editText.setVisibility(View.GONE);
            }
        }
    }

    private void setupTabViews() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Replaces each tab's default view with the adapter's custom view, then highlights
                // the tab at currentPage because the new views start unhighlighted.
                tab.setCustomView(pagerAdapter.createTabView(getActivity(), i));
                if (currentPage == i) {
                    highlightTab(tab);
                }
            }
        }
    }

    private void refreshUi() {
        // Skin changes and employee callbacks can arrive before the login user is loaded; until
        // then there is nothing to show.
        if (currentUser == null) {
            return;
        }
        fillUserInfo();
        updateTabLayoutVisibility();
    }

    private void registerListener() {
        View backBtn = getView().findViewById(R.id.title_bar_common_back);
        backBtn.setOnClickListener(this);

        Iterator<Map.Entry<String, MyAccountUserInfoItemView>> it = itemViews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, MyAccountUserInfoItemView> item = it.next();
            String id = item.getKey();
            // qr_code, avatar, gender and birthday get their own handlers; every other property
            // falls back to bindItemListener.
            switch (id) {
                case "qr_code": {
                    MyAccountUserInfoItemView view = itemViews.get(id);
                    if (view != null) {
                        view.setOnClickListener(v -> openQrCodeFromItem(v));
                    }
                    break;
                }
                case "avatar": {
                    MyAccountUserInfoItemView view = itemViews.get(id);
                    if (view != null) {
                        view.setOnClickListener(v -> onAvatarClick(v));
                    }
                    break;
                }
                case "gender": {
                    MyAccountUserInfoItemView view = itemViews.get(id);
                    if (view != null) {
                        view.setOnClickListener(v -> editGender(view, v));
                    }
                    break;
                }
                case "birthday": {
                    MyAccountUserInfoItemView view = itemViews.get(id);
                    if (view != null) {
                        view.setOnClickListener(v -> editBirthday(view, v));
                    }
                    break;
                }
                default:
                    bindItemListener(id);
            }

        }
        // Header controls use lambdas; onClick handles only the back button.
        signatureLayout.setOnClickListener(v -> editSignature(v));
        baseInfoLayout.setOnClickListener(v -> editAccountName(v));
        editText.setOnClickListener(v -> openHelpPage(v));
        qrCodeImage.setOnClickListener(v -> openPersonalQrCode(v));
        avatarLayout.setOnClickListener(v -> previewAvatar(v));
        avatarEditImage.setOnClickListener(v -> onAvatarEditClick(v));
    }

    private void openPersonalQrCode(View v) {
        startActivity(PersonalQrcodeActivity.getIntent(hostActivity, currentUser));
    }

    private void previewAvatar(View v) {
        final String avatar = this.currentUser.avatar;
        // With no avatar, or only a default one, tapping shows the pick dialog instead of a
        // preview.
        if (StringUtils.isEmpty(avatar) || !this.currentUser.hasCustomAvatar()) {
            showTextPopDialog();
        } else {
            startActivity(UserAvatarPreviewActivity.getIntent(getActivity(), avatar));
        }
    }

    private void updateTabLayoutVisibility() {
        tabLayout.setBackgroundColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_surface_background1_normal));
        viewPager.setBackgroundColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_surface_background1_normal));
        // Tabs are hidden when the org config turns employee info off or when no employee records
        // are loaded.
        if (!AtworkConfig.ORG_CONFIG.isShowEmployeeInfo()) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            return;
        }
        if (ListUtils.isEmpty(employees)) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            Collections.sort(employees);
            // notifyDataSetChanged makes the TabLayout rebuild its tabs from the adapter, so the
            // scroll offset is saved first and the custom views are set again afterwards.
            scrollX = tabLayout.getScrollX();
            pagerAdapter.notifyDataSetChanged();
            setupTabViews();
            tabLayout.scrollTo(scrollX, 0);

            //延时刷新 viewPager 高度
            viewPager.postDelayed(() -> refreshTabHeight(), 500);
        }
    }

    private void setupInfoItems() {
        infoPlaceLayout.removeAllViews();
        leftPlaceLayout.removeAllViews();
        rightPlaceLayout.removeAllViews();
        List<UserSchemaSettingItem> enabledItemList = new ArrayList<>();
        List<UserSchemaSettingItem> itemList = DomainSettingsManager.getInstance().getUserSchemaSettingItems();
        // Sorts the list returned by the settings manager in place, so rows follow the schema
        // order.
        Collections.sort(itemList);
        Boolean nameModifiable = false;
        for (UserSchemaSettingItem item: itemList) {
            String itemName = item.getProperty();
            // qr_code, avatar and name are shown in the header, not as rows, so they are left out
            // of the row list.
            if (item.isVisible() && !itemName.equals("qr_code") && !itemName.equals("avatar") && !itemName.equals("name")) {
                enabledItemList.add(item);
            }
            if (itemName.equals("name") && item.isEditable()) {
                nameModifiable = true;
            }
            // The QR icon is only ever made visible here; a hidden qr_code item leaves it as the
            // layout or an earlier call set it.
            if (itemName.equals("qr_code")) {
                if (item.isVisible()) {
                    qrCodeImage.setVisibility(View.VISIBLE);
                }
            }
        }
        if (nameModifiable) {
            accountNameArrow.setVisibility(View.VISIBLE);
        } else {
            accountNameArrow.setVisibility(View.GONE);
        }

        Iterator<UserSchemaSettingItem> iterator = enabledItemList.iterator();
        while (iterator.hasNext()) {
            UserSchemaSettingItem schemaItem = iterator.next();
            MyAccountUserInfoItemView v = itemViews.get(schemaItem.getProperty());
            if (v != null && schemaItem.isVisible()) {
                // Non-editable rows are added but disabled, so they show their value without
                // opening an editor.
                if (schemaItem.isEditable()) {
                    v.setEnabled(true);
                } else {
                    v.setEnabled(false);
                }
                infoPlaceLayout.addView(v);
            }
        }
        if (infoPlaceLayout.getChildCount() > 0) {
            // Hides the divider under the last row. For example, with gender, birthday and email
            // visible, the email row has no divider.
            MyAccountUserInfoItemView v = (MyAccountUserInfoItemView) infoPlaceLayout.getChildAt(infoPlaceLayout.getChildCount()-1);
            v.setDividerVisible(false);
        }

    }

    private void startModifyInfo(UserSchemaSettingItem itemType, String value) {
        Activity  activity = getActivity();
        // Opens the generic edit screen with the schema item and its current value as text.
        Intent it = ModifyMyInfoActivity.getIntent(activity, itemType, value);
        startActivity(it);
    }

    private void loadEmployees() {
        // Reloads the employee records from the employee manager after the server user fetch.
        EmployeeManager.getInstance().queryUserEmployees(AppContextHolder.getContext(), currentUser.userId, true, new EmployeeManager.QueryEmployeeListener() {
            @Override
            public void onSuccess(List<Organization> orgs, List<Employee> emps) {
                // The answer may arrive after the screen has closed; touching views then would
                // fail.
                if (!isAdded()) {
                    return;
                }
                // An empty or failed result keeps the employees already shown.
                if (!ListUtils.isEmpty(emps)) {
                    employees.clear();
                    employees.addAll(emps);
                    updateEditVisibility();

                    refreshUi();

                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void highlightTab(TabLayout.Tab tab) {
        // Callers check getCustomView first; the custom view must contain tv_custom.
        TextView tv = tab.getCustomView().findViewById(R.id.tv_custom);
        tv.setTextColor(getSecondaryColor());
        tv.getPaint().setFakeBoldText(true);
    }

    public void loadUserInfo() {
        // Errors go to the shared error handler, and the screen keeps the data it already shows.
        UserManager.getInstance().fetchSelfInfo(getActivity(), new ApiCallbacks.UserInfoCallback() {

            @Override
            public void onFail(int errorCode, String errorMessage){
                ErrorHandleUtil.handleError(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(@NonNull User userInfo) {
                // Same guard as loadEmployees: an answer that comes after a log out closed the screen is not this user's.
                if (!isAdded()) {
                    return;
                }
                // saveLoginUser sets currentUser before fillUserInfo reads it; loadEmployees then
                // refreshes the tabs.
                saveLoginUser(userInfo);
                fillUserInfo();
                loadEmployees();
            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();
        // Runs the whole load chain on each resume, so changes made in the edit screens show when
        // the user comes back.
        initData();
    }

    private void initData() {
        LoginUserLoader.load(new ApiCallbacks.UserInfoCallback() {

            @Override
            public void onFail(int errorCode, String errorMessage) {
                ErrorHandleUtil.handleError(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(User user) {
                // currentUser is set before the org query, so later steps in the chain can use it.
                currentUser = user;
                OrganizationManager.getInstance().queryLoginOrgs(list ->
                        loadOrgInfo(user, list));
            }
        });
    }

    private void loadOrgInfo(User user, List<Organization> list) {
        // Employee records are requested for the user in each login organization by its code.
        ArrayList<String> orgCodeList = Organization.getOrgCodeList(list);
        EmployeeService.getInstance().loadEmployeesByIds(user.userId, orgCodeList, (list2) -> onEmployeesLoaded(list, list2));
    }

    private void onEmployeesLoaded(List<Organization> orgs, List<Employee> list) {
        // Checked before any field or view is touched, since the load may finish after the screen
        // has closed.
        if (!isAdded()) {
            return;
        }
        employees.clear();
        employees.addAll(list);
        for (Employee emp: employees) {
            for (Organization org: orgs) {
                // Org codes are matched ignoring case; the first match supplies name, logo and
                // sort order, and an employee with no match keeps its own values.
                if (org.orgCode.equalsIgnoreCase(emp.orgCode)) {
                    emp.setOrgInfo(org.getNameI18n(AppContextHolder.getContext()), org.logo, org.getSortOrder());
                    break;
                }
            }
        }
        // Sorted before updateEditVisibility, so get(0) there is the first employee in sort order.
        Collections.sort(employees);
        updateEditVisibility();
        refreshUi();
        // Local data is shown first, then the server copy of the user is fetched.
        loadUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }




    @Override
    public void onClick(View v) {
        // Only the back button is routed here; all other views have their own lambdas.
        switch (v.getId()) {
            case R.id.title_bar_common_back:
                finish();
                break;
        }

    }

    /**
     * 重写父类的方法
     */
    @Override
    protected void onAvatarUploaded(String filePath) {
        // The uploaded file's id is sent as the new avatar value.
        String avatarMediaId = filePath;
        UserManager.getInstance().modifyAvatar(getActivity(), avatarMediaId, new ApiCallbacks.ActionCallback() {

            @Override
            public void onSuccess() {
                MyAccountFragment.this.newAvatarUrl = avatarMediaId;
                MyAccountFragment.this.currentUser.avatar = avatarMediaId;
                UserManager.getInstance().notifyUserUpdated(currentUser);
                fillUserInfo();
                toast(R.string.update_avatar_success);
                dismissUploadDialog();
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // handleBaseError returns true when it has already dealt with the error; otherwise
                // a generic failure toast is shown. The upload dialog is dismissed in both cases.
                if (!ErrorHandleUtil.handleBaseError(errorCode, errorMessage)) {
                    toast(R.string.update_avatar_fail);
                }
                dismissUploadDialog();
            }
        });
    }

    /**
     * Last avatar this screen uploaded; saveLoginUser uses it to keep the new avatar when a server
     * answer still has the old one.
     */
    private String newAvatarUrl;
    void saveLoginUser(User account) {
        // For example, after uploading "m2", a fetch that still returns "m1" is changed to "m2"
        // before it is stored.
        if (!StringUtils.isEmpty(newAvatarUrl) && !newAvatarUrl.equalsIgnoreCase(account.avatar)) {
            account.avatar = newAvatarUrl;
        }
        currentUser = account;

        // Writes the user's basic fields to the stored login info, then tells listeners the user
        // changed.
        LoginUserInfo.getInstance().setLoginUserBasic(hostActivity, account.userId, account.domainId, null, account.username, account.name, account.avatar, account.gender);
        UserManager.getInstance().notifyUserUpdated(account);
    }


    public void onReset() {

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
