/*
 * Lets the main screen offer switching between organizations. updateOrgSwitchVisibility shows the
 * given views only when more than one login organization is loaded, and it does so asynchronously.
 * showOrgSwitchIfNeeded loads the organization info and then opens a selection dialog that lists
 * the names, with the current organization preselected. Picking an entry goes through
 * VpnManager.ensureVpnForUser with that organization's code, and its callback dismisses the dialog
 * and reloads the fragment's data according to the fragment's type.
 */
package com.selnotro.atwork.main.fab;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData;
import com.velbevan.workplus.ui.component.skin.SkinDialogFragment;
import com.selnotro.atwork.app.display.AppHelper2;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.modules.app.fragment.AppFragment;
import com.selnotro.atwork.myaccount.ui.AppFragmentTab;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.vpn.manager.VpnManager;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class OrgSwitchHelper {

    /**
     * 更新切换组织按钮状态
     */
    public static void updateOrgSwitchVisibility(View... views) {

        // A null array returns at once, while null elements are skipped one by one in the
        // callback.
        if (null == views) {
            return;
        }

        OrganizationManager.getInstance().loadLoginOrgIdsAsync(organizations -> {

            for (View view : views) {

                if (null == view) {
                    continue;
                }

                // The views change only when the async load calls back. Example: one organization
                // hides them, two show them, and a null list hides them.
                if (null != organizations && 1 < organizations.size()) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }

            }

        });

    }

    /**
     * 显示组织切换弹窗
     */
    public static void showOrgSwitchIfNeeded(Activity activity, Fragment fragment) {
        // The callback gets an Object array whose first element is cast to List<Organization>; a
        // null result or an empty list opens no dialog.
        OrganizationManager.getInstance().saveOrganizationInfo(activity, result -> {
            if (null == result) {
                return;
            }
            List<Organization> organizations = (List<Organization>) result[0];

            if (ListUtils.isEmpty(organizations)) {
                return;
            }

            showOrgSwitchDialog(activity, fragment, organizations);

        });

    }

    /**
     * 显示组织切换Dialog
     */
    private static void showOrgSwitchDialog(Activity activity, Fragment fragment, List<Organization> organizations) {

        String currentOrgId = PersonalShareInfo.getInstance().getCurrentOrgCode(activity);

        // Parallel lists: index i in showOrgList and orgIdList refer to the same organization,
        // which lets the select listener map the clicked index back to an org code.
        List<String> showOrgList = new ArrayList<>();
        List<String> orgIdList = new ArrayList<>();
        // Stays empty when no organization matches the current code (compared ignoring case); if
        // several match, the last one wins.
        String chosen = "";

        for (Organization organization : organizations) {
            showOrgList.add(organization.getNameI18n(AppContextHolder.getAppContext()));
            orgIdList.add(organization.orgCode);
            if (currentOrgId.equalsIgnoreCase(organization.orgCode)) {
                chosen = organization.getNameI18n(AppContextHolder.getAppContext());
            }
        }

        SkinDialogFragment skinDialogFragment = new SkinDialogFragment();
        skinDialogFragment.setDialogTitle(activity.getString(R.string.switch_orgs))
                .setDialogWidth(300)
                .setSelectData(new CommonPopSelectData(showOrgList, chosen))
                .setOnSelectListener((orgIndex, str) -> VpnManager.ensureVpnForUser(orgIdList.get(orgIndex), () -> {
                    skinDialogFragment.dismiss();

                    if(fragment instanceof AppFragment) {
                        // Reads the current org code at callback time rather than using the
                        // clicked org code.
                        AppHelper2.refreshApps(PersonalShareInfo.getInstance().getCurrentOrgCode(AppContextHolder.getAppContext()), true);
                        ((AppFragment) fragment).reloadApps();
                    }

                    if(fragment instanceof AppFragmentTab) {
                        AppFragmentTab.clearCache();
                        ((AppFragmentTab) fragment).reloadData();
                    }

                }));

        // Uses the fragment's FragmentManager, so the fragment must be attached when the dialog is
        // shown.
        skinDialogFragment.show(fragment.getFragmentManager(), "org_switch");
    }


}
