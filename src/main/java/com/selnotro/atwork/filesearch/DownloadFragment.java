/*
 * Hosts the download screen: a tab bar over a ViewPager whose pages filter the downloaded files by
 * type. Once the view exists it asks FileDataLoader for all files, with the fragment's handler as
 * the reply target; a message with what 4240 carries the new list into setupTabs, which creates
 * and wires the pager adapter the first time and afterwards only hands it the new list. A local
 * REFRESH_DOWN_LOAD_VIEW_PAGER broadcast repeats the load, and onDestroy drops pending messages
 * and unregisters the receiver. Tab and page listeners write the selected position into
 * MyDownLoadActivity.currentTab, which the pager adapter reads when rebuilding pages.
 */
package com.selnotro.atwork.filesearch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.velbevan.workplus.skin.theme.view.SkinViewUtils;
import com.selnotro.atwork.component.viewPager.AdjustHeightViewPager;
import com.selnotro.atwork.feature.download.adapter.DownloadPagerAdapter;
import com.selnotro.atwork.infrastructure.filequery.FileDataLoader;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.modules.downLoad.activity.MyDownLoadActivity;
import com.selnotro.atwork.modules.downLoad.activity.MyDownLoadSearchActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.google.android.material.tabs.TabLayout;
import com.w6s.AppContextHolder;

import java.util.List;

public class DownloadFragment extends BaseFragment {

    private DownloadPagerAdapter pagerAdapter;
    private ImageView backButton;
    private TabLayout tabLayout;
    private View searchEntry;
    private AdjustHeightViewPager viewPager;
    private Boolean dataChanged = false;
    private List<FileData> fileDatas;
    /**
     * Index of the tab highlighted by initTabViews; starts at the first tab and is updated on each
     * page change.
     */
    private int selectedTab = 0;
    private int lastMessageWhat;

    /**
     * Created without a Looper argument, so it delivers messages on the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            lastMessageWhat = msg.what;
            // 4240: the file list has been loaded
            if (lastMessageWhat == 4240) {
                // Empties the old list in place only when a new one has arrived; that old list
                // object is still the one the pager adapter holds until setFileDatas swaps in the
                // new one.
                if (fileDatas != null && msg.obj != null) {
                    fileDatas.clear();
                }
                // A null payload leaves fileDatas null and skips setupTabs, so the tabs keep
                // showing the previous pages.
                fileDatas = (List<FileData>)msg.obj;
                if (fileDatas != null) {
                    setupTabs();
                }
            }
        }
    };

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("REFRESH_DOWN_LOAD_VIEW_PAGER".equals(intent.getAction())){
                dataChanged = true;
                requestDownloadList();
            }
        }
    };

    private void registerRefreshReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_DOWN_LOAD_VIEW_PAGER");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Assumes the tab has the custom view from createTabView with its tv_custom text view; callers
     * check getCustomView first or have just set it.
     */
    private void highlightTab(TabLayout.Tab tab) {
        ((TextView) tab.getCustomView().findViewById(R.id.tv_custom)).setTextColor(getSelectedTextColor());
    }

    private void unregisterRefreshReceiver(){
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(refreshReceiver);
    }

    /**
     * Runs after unregisterRefreshReceiver in onDestroy, since unregistering needs the same
     * receiver reference.
     */
    private void clearRefreshReceiver(){
        refreshReceiver = null;
    }

    private void registerListener() {
        backButton.setOnClickListener((v) -> {
            finish();
        });
        searchEntry.setOnClickListener((v) -> {
            openSearch(v);
        });
    }

    private void requestDownloadList() {
        FileDataLoader.getInstance().loadAllFiles(handler);
    }

    private int getSelectedTextColor() {
        return  SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_secondary);
    }

    private int getUnselectedTextColor() {
        return SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_secondary_text);
    }
    private void setupTabs() {
        // Only the first loaded list builds the adapter and attaches listeners; later loads skip
        // this so the listeners are not added twice.
        if (pagerAdapter == null) {
            pagerAdapter = new DownloadPagerAdapter(mActivity, tabLayout, fileDatas);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                    // Writes the position to the shared currentTab so the pager adapter keeps this
                    // page when it rebuilds the others.
                    MyDownLoadActivity.currentTab = tab.getPosition();
                    viewPager.measureCurrentView(viewPager.findViewWithTag(AdjustHeightViewPager.TAG_BASE + tab.getPosition()));
                    if (tab.getCustomView() != null) {
                        highlightTab(tab);
                    }
                }
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // change unselected appearance
                    if (tab.getCustomView() != null) {
                        TextView textView = (TextView)tab.getCustomView().findViewById(R.id.tv_custom);
                        SkinViewUtils.applyAppTypeface(textView);
                        textView.setTextColor(getUnselectedTextColor());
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
                    // Keeps selectedTab, the shared currentTab and the tab bar in step when the
                    // page changes by swiping.
                    selectedTab = position;
                    viewPager.measureCurrentView(viewPager.findViewWithTag(AdjustHeightViewPager.TAG_BASE + position));
                    MyDownLoadActivity.currentTab = position;
                    tabLayout.getTabAt(position).select();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Added after the listener above, it lets TabLayout follow scroll offsets and page
            // selection as well.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            initTabViews();
        } else {
            // Later loads reuse the existing pages: setFileDatas resets the adapter's refresh
            // count and triggers the rebuild of the non-current pages.
            pagerAdapter.setFileDatas(fileDatas);
        }
        dataChanged = false;
    }

    private void openSearch(View view) {
        startActivity(MyDownLoadSearchActivity.newIntent(mActivity));
    }

    private void initTabViews() {
        // set the tab views and highlight the selected tab
        for (int index=0; index<tabLayout.getTabCount(); index++) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(getActivity(), index));
                if (selectedTab == index) {
                    highlightTab(tab);
                }
            }
        }
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_download, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops all pending messages, so a late load result is not handled
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        // Must stay paired with registerRefreshReceiver in onViewCreated, since
        // LocalBroadcastManager keeps the receiver registered until told otherwise.
        unregisterRefreshReceiver();
        clearRefreshReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The result comes back as a message to handler, which builds the tabs in setupTabs.
        requestDownloadList();
        registerRefreshReceiver();
        registerListener();
    }

    @Override
    protected void findViews(View view) {
        backButton = view.findViewById(org.apache.cordova.R.id.back_btn);
        searchEntry = view.findViewById(R.id.ll_search_entry);
        tabLayout = view.findViewById(R.id.my_download_tabLayout);
        viewPager = view.findViewById(R.id.my_download_viewPager);
    }
}
