/*
 * Shows a screen for inviting members to the current organization, with a list of share options
 * and an optional organization switcher. Views are bound in initViews, click listeners are
 * attached in onViewCreated, and initData runs in onActivityCreated: it fills the list from two
 * resource arrays and starts async loads of the current organization and of the user's
 * organization count. currentOrganization is the shared state: showOrganization and onOrgSelected
 * set it, and both invite actions read it. One invite action fetches an invite URL, builds an
 * ArticleItem and hands it to the host activity. The other opens a web view on a QR-code URL.
 */
package com.selnotro.atwork.e.orgshare;

import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.component.OrgSwitchDialogFragment;
import com.selnotro.atwork.datasync.OrganizationService;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.invite.OrgInviteApi;
import com.selnotro.atwork.settings.adapter.SettingsItemAdapter;
import com.selnotro.atwork.infrastructure.beeworks.UserNameHelper;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.UserAccount;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.manager.OrgSettingsManager;
import com.selnotro.atwork.modules.aboutatwork.activity.OrgInviteShareActivity;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.w6s.AppContextHolder;

import java.util.List;

public class OrgShareInviteFragment extends BaseFragment {
    private View inviteLayout;

    private ImageView backButton;
    private TextView copyrightText;
    private ListView shareListView;
    private TextView titleText;

    private TextView orgNameText;

    private TextView switchText;

    /**
     * Stays null until the async load calls showOrganization; while it is null, neither invite
     * action sends a request.
     */
    private Organization currentOrganization;
    private SettingsItemAdapter adapter;
    private String[] itemNames;
    /**
     * Obtained in initData and recycled in onDestroy, so it must not be read after the fragment is
     * destroyed.
     */
    private TypedArray itemIcons;

    private void initData() {
        itemNames = getResources().getStringArray(R.array.org_share_invite_array);
        itemIcons = getResources().obtainTypedArray(R.array.org_share_invite_img_array);
        // The adapter gets the names and icons as two parallel arrays. onItemClicked casts the
        // clicked item to String and matches it against string resources, so its behavior does not
        // depend on list position.
        adapter = new SettingsItemAdapter(activity, itemNames, itemIcons);
        titleText.setText(R.string.org_invite_to_share);
        shareListView.setAdapter(adapter);
        // Passing null removes the row dividers.
        shareListView.setDivider(null);
        copyrightText.setText(UserNameHelper.getCopyright(AppContextHolder.getContext(), true));

        // Both loads report back through callbacks: the first fills the org name and
        // currentOrganization, the second shows or hides the switch entry.
        OrganizationManager.getInstance().loadCurrentOrganizationAsync(getActivity(), this::showOrganization);
        OrganizationService.getInstance().countOrgRelationships(LoginUserInfo.getInstance().getLoginUserId(getActivity()), this::updateSwitchVisibility);
    }

    private void showOrganization(Organization org) {
        orgNameText.setText(org.getNameI18n(AppContextHolder.getContext()));
        this.currentOrganization = org;
    }

    // The switch entry only makes sense when the user belongs to more than one organization
    private void updateSwitchVisibility(int orgsSize) {
        // A count of 0 or 1 hides the entry with GONE, so it takes no layout space. A count of 2
        // or more shows it.
        if (1 >= orgsSize) {
            switchText.setVisibility(View.GONE);
        } else {
            switchText.setVisibility(View.VISIBLE);
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Dismisses the dialog first, then persists the switch by orgCode. It then updates the label
     * and currentOrganization so later invite actions use the newly chosen organization.
     */
    private void onOrgSelected(OrgSwitchDialogFragment orgSwitchDialogFragment, Organization org) {
        orgSwitchDialogFragment.dismiss();
        OrgSettingsManager.getInstance().switchOrganization(AppContextHolder.getContext(), org.orgCode, true);
        orgNameText.setText(org.getNameI18n(AppContextHolder.getContext()));
        currentOrganization = org;
    }

    /**
     * The callback payload carries the organization list in objects[0] as an unchecked cast. A
     * null array or an empty list returns without showing any dialog.
     */
    private void showOrgSwitchDialog(Object[] objects) {
        if (objects == null) {
            return;
        }

        List<Organization> orgs = (List<Organization>) objects[0];
        if (ListUtils.isEmpty(orgs)) {
            return;
        }

        OrgSwitchDialogFragment orgSwitchDialogFragment = new OrgSwitchDialogFragment();
        orgSwitchDialogFragment.putArgs(0, getString(R.string.switch_orgs));
        orgSwitchDialogFragment.setOrganizations(orgs);
        orgSwitchDialogFragment.setOrgSelectListener(org -> {
            onOrgSelected(orgSwitchDialogFragment, org);
        });

        orgSwitchDialogFragment.show(getFragmentManager(), "org_switch");
    }

    private void onSwitchClicked(View switchView) {
        OrganizationManager.getInstance().saveOrganizationInfo(getActivity(), this::showOrgSwitchDialog);

    }

    private void registerListener() {
        backButton.setOnClickListener(this::onBackClicked);
        switchText.setOnClickListener(this::onSwitchClicked);
        shareListView.setOnItemClickListener(this::onItemClicked);
    }

    /**
     * Dispatches on the clicked item's text. Items that match neither invite string do nothing.
     */
    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        String item = (String) parent.getItemAtPosition(position);
        UserAccount userAccount = LoginUserInfo.getInstance().getLoginUserBasic(activity);

        if (getString(R.string.org_share_invite_member).equals(item)) {
            // The callback may fire after the fragment detaches. getString needs an attached
            // context, so onFail checks isAdded before showing the toast.
            OrgInviteApi.InviteUrlCallback inviteUrlCallback = new OrgInviteApi.InviteUrlCallback() {

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    if (isAdded()) {
                        ToastUtil.show(getString(R.string.get_org_qr_url_fail));
                    }
                }

                @Override
                public void onSuccess(String inviteUrl) {
                    // Reloads the current organization instead of reading currentOrganization, so
                    // the article is built from freshly loaded data.
                    OrganizationManager.getInstance().loadCurrentOrganizationAsync(activity, org -> {
                        buildInviteArticle(inviteUrl, userAccount, org);//生成文章
                    });
                }
            };
            // With no organization loaded yet, no request is made and the user gets no feedback.
            if (currentOrganization != null) {
                OrgInviteApi.getInstance().fetchInviteUrl(activity, currentOrganization.orgCode, inviteUrlCallback);
            }
        } else if (getString(R.string.org_qrcode_invite_member).equals(item) && currentOrganization != null) {
            String orgQRCodeUrl = UrlConstantManager.getInstance().getOrgQrCodeUrl();
            // Fills the pattern's format specifiers in order: the org code, the URL-encoded app
            // name from com.umeng.umzid.R, then Boolean.TRUE. String.format ignores any arguments
            // left over.
            String orgUrl = String.format(orgQRCodeUrl, currentOrganization.orgCode, Uri.encode(getString(com.umeng.umzid.R.string.app_name)), Boolean.TRUE);
            WebViewControlAction webViewControlAction = WebViewControlAction.create()
                    .setUrl(orgUrl)
                    .setVisible(false);

            startActivity(WebViewActivity.getIntent(getActivity(), webViewControlAction));
        }

    }

    private void buildInviteArticle(String inviteUrl, UserAccount userAccount, Organization org) {
        // Runs from an async callback, so the isAdded check stops getString from being called on a
        // detached fragment. When detached, nothing is shared. The host activity is cast to
        // OrgInviteShareActivity, so this fragment only works inside that activity.
        if (isAdded()) {
            ArticleItem articleItem = new ArticleItem();
            articleItem.url = inviteUrl;
            articleItem.coverMediaId = org.logo;
            // Both strings are built from resource templates filled with org.name. The summary is
            // prefixed with the user's name: for user "A" and org "B", it becomes "A" followed by
            // the summary template formatted with "B".
            articleItem.title = String.format(getString(R.string.invite_you_to_join), org.name);
            articleItem.summary = userAccount.name + String.format(getString(R.string.invite_to_join_org_summary), org.name);
            articleItem.mOrgCode = org.orgCode;
            articleItem.mOrgOwner = org.owner;
            articleItem.mOrgAvatar = org.logo;
            articleItem.mOrgName = org.name;
            articleItem.mOrgDomainId = org.domainId;
            ((OrgInviteShareActivity) activity).shareArticleItem(articleItem);
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Closes the screen on back. It returns false whatever happens.
        finish();
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_org_share_invite, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // registerListener dereferences the view fields that initViews assigns, so those fields
        // must be set before this call.
        registerListener();
    }

    @Override
    protected void initViews(View rootView) {
        inviteLayout = rootView.findViewById(R.id.org_share_invite_layout);
        backButton = rootView.findViewById(R.id.title_bar_common_back);
        copyrightText = rootView.findViewById(R.id.tv_about_copyright_common);
        shareListView = rootView.findViewById(R.id.lw_org_invite);
        titleText = rootView.findViewById(R.id.title_bar_common_title);
        orgNameText = rootView.findViewById(R.id.tv_org_name);
        switchText = rootView.findViewById(R.id.tv_switch);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the TypedArray obtained in initData. Recycling it a second time would throw.
        itemIcons.recycle();
    }
}
