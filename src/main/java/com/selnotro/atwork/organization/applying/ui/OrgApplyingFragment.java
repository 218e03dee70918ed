/*
 * A screen listing organizations with applications. onViewCreated registers a local receiver for
 * "refresh_org_apply". onActivityCreated then sets the title, binds the adapter to applyingList,
 * wires the back button and row clicks, and sends that broadcast, so the first load runs through
 * the receiver, which starts or force-loads loader 0. onLoadFinished replaces the list contents,
 * sorts them and refreshes the adapter. Tapping a row opens the org's apply web page and reports
 * the item to OrgApplyManager on a separate thread.
 */
package com.selnotro.atwork.organization.applying.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.organization.applying.adapter.ApplyingAdapter;
import com.selnotro.atwork.organization.applying.loader.OrgApplyingLoader;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.manager.OrgApplyManager;
import com.selnotro.atwork.manager.model.ApplyingItem;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OrgApplyingFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<ApplyingItem>> {

    public ListView listView;
    public ImageView backButton;

    private ApplyingAdapter adapter;
    private  List<ApplyingItem> applyingList;
    private BroadcastReceiver refreshReceiver;
    private TextView titleText;
    private View titleBarView;
    /**
     * Used only in onLoadFinished, to serialise the clear, refill and sort of applyingList.
     */
    private Object lock = new Object();

    private void setApplyingTitle() {
        titleText.setText(getResources().getString(R.string.org_applying));
    }

    private void sendApplyNotification(ApplyingItem item) {
        OrgApplyManager.getInstance().handleApplyAccepted(mActivity, item);
    }

    private void initData() {
        // Must run before any load result arrives, because onLoadFinished writes into this list
        // and adapter.
        applyingList = new ArrayList<>();
        adapter = new ApplyingAdapter(getActivity(), applyingList);
        listView.setAdapter(adapter);
    }

    private void onApplyingItemClicked(AdapterView<?> parent, View view, int position, long id) {
        ApplyingItem item = applyingList.get(position);
        // The URL template receives the org code first and the domain id second.
        String url = String.format(UrlConstantManager.getInstance().getOrgApplyingUrl(), item.orgCode, AtworkConfig.DOMAIN_ID);
        WebViewControlAction webViewControlAction = WebViewControlAction.create().setUrl(url).setVisible(false);
        Intent i = WebViewActivity.getIntent(getActivity(), webViewControlAction);

        // A one-off single-thread executor keeps handleApplyAccepted off the main thread. shutdown
        // stops new tasks but lets the submitted one finish.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> sendApplyNotification(item));
        executor.shutdown();

        startActivity(i);
    }

    /**
     * Uses the application context, so any code can trigger a refresh without a reference to this
     * fragment.
     */
    public static void sendRefreshBroadcast() {
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(new Intent("refresh_org_apply"));
    }

    private void registerRefreshReceiver() {
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equalsIgnoreCase("refresh_org_apply")) {
                    // forceLoad is needed in both branches because AsyncTaskLoader does not start
                    // loading by itself when started. The loader is created on the first broadcast
                    // and reused on later ones.
                    if (null != getLoaderManager().getLoader(0)){
                        getLoaderManager().getLoader(0).forceLoad();
                    } else {
                        getLoaderManager().initLoader(0, null, OrgApplyingFragment.this).forceLoad();
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(refreshReceiver, new IntentFilter("refresh_org_apply"));
    }

    private void unregisterRefreshReceiver() {
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(refreshReceiver);
    }

    private void registerListener() {
        backButton.setOnClickListener(v -> finish());
        listView.setOnItemClickListener((parent, view, position, id) -> onApplyingItemClicked(parent, view, position, id));
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }

    @Override
    public Loader<List<ApplyingItem>> onCreateLoader(int id, Bundle args) {
        return new OrgApplyingLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<ApplyingItem>> loader, List<ApplyingItem> data) {
        synchronized (lock) {
            applyingList.clear();
            applyingList.addAll(data);
            // Sorted by ApplyingItem's natural ordering, not by the loader's code order.
            Collections.sort(applyingList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<ApplyingItem>> loader) {}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_org_applying, container, false);
    }

    @Override
    protected void findViews(View rootView) {
        listView = rootView.findViewById(R.id.lw_applying_org);
        backButton = rootView.findViewById(R.id.title_bar_common_back);
        titleBarView = rootView.findViewById(R.id.applying_org_title);
        titleText = rootView.findViewById(R.id.title_bar_common_title);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setApplyingTitle();
        initData();
        registerListener();
        sendRefreshBroadcast();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, since each new view registers a fresh
        // receiver.
        unregisterRefreshReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerRefreshReceiver();
    }
}
