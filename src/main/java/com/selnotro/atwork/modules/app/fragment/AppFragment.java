package com.selnotro.atwork.modules.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.app.display.AppHelper2;
import com.selnotro.atwork.feature.search.util.SearchResultHandler;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.main.fab.OrgSwitchHelper;
import com.selnotro.atwork.modules.app.adapter.AppGroupCommonAdapter;
import com.selnotro.atwork.myaccount.ui.AppFragmentTab;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.AppLaunchUtil;
import com.velbevan.db.service.dao.AppDao;

/**
 * The app tab: the current org's apps in groups (tapping one opens it), under the switch to another
 * of the user's orgs, shown when there is more than one. The first time it shows, the org's apps are
 * synced from the server; the list follows each refresh of the apps and of the tabs.
 */
public class AppFragment extends Fragment {

    /** Whether a bundle being downloaded opens once it is done (the user tapped it). */
    public static boolean openAfterDownload;

    private AppGroupCommonAdapter appGroupAdapter;
    private View orgSwitchView;

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadApps();
            OrgSwitchHelper.updateOrgSwitchVisibility(orgSwitchView);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_tab, container, false);
        appGroupAdapter = new AppGroupCommonAdapter(requireActivity());
        // Its items take taps only in the editable state.
        appGroupAdapter.setEditable(true);
        appGroupAdapter.setOnAppItemClickEventListener(bundle -> {
            // A service app opens its chat, as the search's hit does.
            if (bundle.isServiceApp()) {
                SearchResultHandler.openSearchResult(requireActivity(), "", bundle, null, null);
            } else {
                AppLaunchUtil.startApp(requireActivity(), bundle);
            }
        });
        ((ListView) view.findViewById(R.id.main_tab_app_groups)).setAdapter(appGroupAdapter);
        orgSwitchView = view.findViewById(R.id.app_org_switch);
        orgSwitchView.setOnClickListener(v -> OrgSwitchHelper.showOrgSwitchIfNeeded(requireActivity(), this));
        IntentFilter filter = new IntentFilter("ACTION_REFRESH_APP_HEAVILY");
        filter.addAction(AppFragmentTab.ACTION_REFRESH_TABS);
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(refreshReceiver, filter);
        OrgSwitchHelper.updateOrgSwitchVisibility(orgSwitchView);
        AppHelper2.syncDefaultApps();
        reloadApps();
        return view;
    }

    /** Shows the current org's apps as stored. */
    public void reloadApps() {
        String orgCode = PersonalShareInfo.getInstance().getCurrentOrg(requireContext());
        appGroupAdapter.setItems(AppHelper2.buildAppGroups(requireContext(), AppDao.getInstance().queryAllApps(orgCode)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver);
    }
}
