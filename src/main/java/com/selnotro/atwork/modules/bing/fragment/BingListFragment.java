/*
 * Shows the user's bing rooms as a list under three top tabs (all, new bing, starred). The all tab
 * also has a send/receive sub-filter, picked through a popup. Each tab or sub-filter change asks
 * BingRoomManager for the rooms matching the current top filter and its stored sub-filter, then
 * copies the result into the rooms list that the adapter also renders. Older pages come from
 * BingService.loadMore, keyed by the oldest delivery time seen so far, and paging is allowed only
 * on the unfiltered all view. A local broadcast receiver lives from onCreate to onDestroy and
 * either repaints the rows or reloads the rooms.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.selnotro.atwork.bing.helper.BingMessageHelper;
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.component.recyclerview.listener.OnItemClickListener;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.manager.BingRoomManager;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.activity.NewBingActivity;
import com.selnotro.atwork.modules.bing.adapter.BingListAdapter;
import com.selnotro.atwork.modules.bing.component.SendOrReceiveFilterPopup;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.bing.model.BingSecondFilter;
import com.selnotro.atwork.modules.bing.model.BingTopFilter;
import com.selnotro.atwork.modules.bing.service.BingService;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.DisplayInfo;
import com.selnotro.atwork.utils.ImageDisplayKt;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Acts as the refresh listener for the swipe layout and as the adapter's load-more listener.
 */
public class BingListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout swipeRefreshLayout;

    private ImageView backButton;

    private TextView titleText;

    private ImageView startButton;

    private ImageView searchButton;

    private View fakeStatusBar;

    private RecyclerView recyclerView;

    /**
     * The adapter holds this same list instance, so it is always refilled in place and never
     * reassigned, and item clicks index into it by adapter position.
     */
    private List<BingRoom> rooms = new ArrayList<>();

    private BingListAdapter listAdapter;

    /**
     * Holds one sub-filter per top filter. A missing entry is read as ALL by isFilterActive, but
     * loadRooms passes the raw value, which may be null.
     */
    private HashMap<BingTopFilter, BingSecondFilter> secondFilters = new HashMap<>();

    private BingTopFilter topFilter = BingTopFilter.ALL;

    private RelativeLayout selectAllLayout;

    private RelativeLayout selectNewLayout;

    private RelativeLayout selectStarLayout;

    private TextView selectAllText;

    private TextView selectNewText;

    private TextView selectStarText;

    private View selectAllLine;
    private View selectNewLine;
    private View selectStarLine;

    private ImageView selectArrow;

    private View noDataLayout;

    private TextView noDataText;

    /**
     * -1 marks "no paging cursor yet". The first load-more seeds it from the last room in the
     * list, and each successful page moves it to the smallest delivery time returned.
     */
    private long lastDeliveryTime = -1;

    private boolean hasMore = true;

    private View maskLayer;

    private LoadingDialog2 loadingDialog;

    @Override
    protected View getFakeStatusBar() {
        return null;
    }

    /**
     * Redraws the rows after the base class reapplies the skin, so row colours follow the new
     * theme.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        refreshAdapter();
    }

    /**
     * The receiver is registered before any view exists, so its handlers must cope with a null
     * adapter. It is paired with the unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerRefreshReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bing_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterRefreshReceiver();
    }

    /**
     * Requires a non-empty rooms list on the first call, because the cursor is seeded from its
     * last element. The cursor is copied into a local so the callback compares against the value
     * used for this request. Example: last room at 1000 gives loadMore(1000); a page with messages
     * at 900 and 950 then sets the cursor to 900.
     */
    @Override
    public void onLoadMoreRequested() {
        if (-1L == lastDeliveryTime) {
            lastDeliveryTime = rooms.get(rooms.size() - 1).deliveryTime;
        }
        long lastDeliveryTime = this.lastDeliveryTime;
        BingService.getInstance().loadMore(lastDeliveryTime, loadResult -> {
            onLoadMoreResult(lastDeliveryTime, loadResult);
        });
    }

    /**
     * Left empty; setupViews disables the swipe layout, so the pull gesture cannot start a
     * refresh.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }

    @Override
    protected void findViews(View rootView) {
        swipeRefreshLayout = rootView.findViewById(R.id.swipeLayout);
        backButton = rootView.findViewById(R.id.title_bar_common_back);
        titleText = rootView.findViewById(R.id.title_bar_common_title);
        fakeStatusBar = rootView.findViewById(R.id.v_fake_statusbar);
        startButton = rootView.findViewById(R.id.iv_bing_start);
        searchButton = rootView.findViewById(R.id.iv_bing_search);
        selectAllLayout = rootView.findViewById(R.id.select_all);
        selectNewLayout = rootView.findViewById(R.id.select_new_bing);
        selectStarLayout = rootView.findViewById(R.id.select_star);
        selectAllLine = rootView.findViewById(R.id.line_select_all);
        selectNewLine = rootView.findViewById(R.id.line_select_new_bing);
        selectStarLine = rootView.findViewById(R.id.line_select_star);
        selectAllText = rootView.findViewById(R.id.tv_select_all);
        selectNewText = rootView.findViewById(R.id.tv_select_new_bing);
        selectStarText = rootView.findViewById(R.id.tv_select_star);
        selectArrow = rootView.findViewById(R.id.iv_select_all);
        noDataLayout = rootView.findViewById(R.id.layout_no_data);
        noDataText = rootView.findViewById(R.id.tv_no_data);
        recyclerView = rootView.findViewById(R.id.rv_bing_list);
        maskLayer = rootView.findViewById(R.id.v_mask_layer);
        loadingDialog = new LoadingDialog2(getActivity());
    }

    /**
     * setupViews and initData run after the views are bound. initData builds the adapter before
     * updateLoadMoreState and loadRooms use it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerListener();
        setupViews();
        initData();
        BingMessageHelper.showWatermark(getActivity(), maskLayer);
    }

    /**
     * Picks the starting tab from the arguments, seeds that tab's sub-filter as ALL, builds the
     * list and starts the first load. The tab styling is applied after loadRooms, but loadRooms
     * has already read topFilter, so the query uses the chosen tab. Passing 0 keeps the arrow at
     * rest on the all tab.
     */
    private void initData() {
        Bundle extras = getArguments();

        //是否需要默认选中有新bing
        if (null != extras) {
            boolean showDefaultTabNewBing = extras.getBoolean("DATA_BING_HAS_UNREAD");
            if (showDefaultTabNewBing) {
                topFilter = BingTopFilter.NEW;
            }
        }

        secondFilters.put(topFilter, BingSecondFilter.ALL);

        setupList();
        updateLoadMoreState();
        loadRooms(false);

        if (BingTopFilter.NEW == topFilter) {
            selectNewFilter();
        } else if (BingTopFilter.STAR == topFilter) {
            selectStarFilterState();
        } else if (BingTopFilter.ALL == topFilter) {
            selectAllFilter(0);
        }
    }

    /**
     * Paging is allowed only on the unfiltered all view, because loadMore is keyed by a delivery
     * time alone and carries no filter.
     */
    private void updateLoadMoreState() {
        if (isFilterActive()) {
            listAdapter.setEnableLoadMore(false);
        } else {
            listAdapter.setEnableLoadMore(true);
        }
    }

    private void setupList() {
        listAdapter = new BingListAdapter(getActivity(), rooms);
        listAdapter.setOnLoadMoreListener(this, recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);
        // The position indexes into the shared rooms list, which the adapter displays directly.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                BingRoom room = rooms.get(position);
                Intent intent = BingDetailActivity.getStartIntent(getActivity(), room.roomId);
                startActivity(intent);
            }
        });
    }

    private void setupViews() {
        titleText.setText(R.string.message_bing);
        noDataText.setText(R.string.no_data_temp);
        // Pull-to-refresh is switched off, although the listener stays attached.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Builds the search icon with a skin-tinted icon-font glyph at 17dp and a mipmap image as
        // the other source.
        DisplayInfo searchBtnDisplayInfo = new DisplayInfo();
        searchBtnDisplayInfo.setIconRes(R.mipmap.icon_search);
        searchBtnDisplayInfo.setIconfontRes(R.string.w6s_skin_c_secondary_text_icf_search);
        searchBtnDisplayInfo.setSizeDp(17f);
        searchBtnDisplayInfo.setTintColorInt(SkinResources.getColor(AppContextHolder.getAppContext(), R.color.skin_icf_primary));
        ImageDisplayKt.displayImage(searchButton, searchBtnDisplayInfo);
    }

    /**
     * On failure the adapter is told the page failed and the cursor is left unchanged. On success
     * the cursor moves to the oldest message in the page, even when that page turns out to be the
     * last.
     */
    private void onLoadMoreResult(long deliveryTime, BingService.BingLoadResult loadResult) {
        if (!loadResult.success) {
            listAdapter.loadMoreFail();
            return;
        }

        BingPostMessage lastMessage = CollectionsKt.minByOrNull(loadResult.messages.values(), item -> item.deliveryTime);
        if (null != lastMessage) {
            lastDeliveryTime = lastMessage.deliveryTime;
        }

        // When this is the last page, load-more is marked ended and then switched off, so no
        // further requests are made.
        if (isLastPage(deliveryTime, loadResult)) {
            listAdapter.loadMoreEnd(true);
            listAdapter.setEnableLoadMore(false);
            LogUtil.debug("load more bing   -> " + loadResult.messages.size());
            hasMore = false;
        } else {
            listAdapter.loadMoreComplete();
        }
    }

    /**
     * The parameter is the cursor used for the request, not the field updated just before this
     * call. A page of two or more messages is never treated as the last one, even if all share the
     * cursor time.
     */
    private boolean isLastPage(long lastDeliveryTime, BingService.BingLoadResult loadResult) {
        // 无数据说明完成全部加载
        if (0 == loadResult.messages.size()) {
            return true;
        }

        // 仅有的一条bing还是上一次加载的最后一条 说明已完成全部加载
        if (1 == loadResult.messages.size()) {
            for (BingPostMessage bingPostMessage : loadResult.messages.values()) {
                if (lastDeliveryTime == bingPostMessage.deliveryTime) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The incoming list shadows the field and is copied into it, keeping the adapter's reference
     * valid. The loading dialog is dismissed whether or not loadRooms showed it, and calibration
     * is scheduled after every load.
     */
    private void onRoomsLoaded(boolean scrollToFirst, List<BingRoom> rooms) {
        this.rooms.clear();
        this.rooms.addAll(rooms);
        listAdapter.setSortedData(this.rooms);
        // Turns paging off when the new data does not fill a page, which also covers the
        // first-page case of onLoadMoreRequested.
        listAdapter.disableLoadMoreIfNotFullPage();
        refreshAdapter();

        if (scrollToFirst) {
            recyclerView.scrollToPosition(0);
        }


        if (this.rooms.size() <= 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }

        loadingDialog.dismiss();

        BingRoomManager.getInstance().scheduleCalibration();
    }

    private void registerListener() {
        startButton.setOnClickListener(this::onStartBingClick);
        searchButton.setOnClickListener(this::onSearchClick);
        backButton.setOnClickListener(this::onBackClick);
        selectAllLayout.setOnClickListener(this::onAllFilterClick);
        selectNewLayout.setOnClickListener(this::onNewFilterClick);
        selectStarLayout.setOnClickListener(this::selectStarFilter);
    }

    private void onStartBingClick(View view) {
        BingSourceInfo sourceInfo = new BingSourceInfo(SourceType.USER);
        Intent intent = NewBingActivity.getStartIntent(getActivity(), sourceInfo, null);
        startActivity(intent);
    }

    private void onSearchClick(View view) {
        new BingSearchFragment2().show(getChildFragmentManager(), "bingSearch");
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Despite its name, this records that the all tab is already the selected tab. The first tap
     * on All only selects the tab; a second tap opens the popup. Tapping New or Star clears it.
     * initData does not set it, so opening on the all tab still needs two taps to reach the popup.
     */
    private boolean filterPopupOpen = false;

    /**
     * Rooms are reloaded in both branches, including when the popup is being opened.
     */
    private void onAllFilterClick(View view) {
        if (filterPopupOpen) {
            selectAllFilter(180f);
            showFilterPopup();
        } else {
            selectAllFilter(0);
            filterPopupOpen = true;
        }

        updateLoadMoreState();
        loadRooms(false);
    }

    private void onNewFilterClick(View view) {
        filterPopupOpen = false;
        selectNewFilter();
        updateLoadMoreState();
        loadRooms(false);
    }

    private void selectStarFilter(View view) {
        filterPopupOpen = false;
        selectStarFilterState();
        updateLoadMoreState();
        loadRooms(false);
    }

    /**
     * arrowTo is the arrow's target rotation in degrees: 180 while the popup opens, 0 otherwise. A
     * missing sub-filter entry is created as ALL, so the label always has a value to show.
     */
    private void selectAllFilter(float arrowTo) {
        topFilter = BingTopFilter.ALL;
        selectAllText.setTextColor(SkinResources.getColor(AppContextHolder.getAppContext(), R.color.skin_secondary));
        selectNewText.setTextColor(SkinResources.getColor(AppContextHolder.getAppContext(), R.color.skin_secondary_text));
        selectStarText.setTextColor(SkinResources.getColor(AppContextHolder.getAppContext(), R.color.skin_secondary_text));
        selectAllLine.setVisibility(View.VISIBLE);
        selectNewLine.setVisibility(View.INVISIBLE);
        selectStarLine.setVisibility(View.INVISIBLE);
        ViewCompat.animate(selectArrow).setDuration(200).setInterpolator(new DecelerateInterpolator()).rotation(arrowTo).start();

        BingSecondFilter secondFilter = secondFilters.get(topFilter);
        if (null == secondFilter) {
            secondFilter = BingSecondFilter.ALL;
            secondFilters.put(topFilter, secondFilter);
        }
        showFilterLabel(secondFilter);
    }

    /**
     * Creates no sub-filter entry, so loadRooms passes null for NEW unless initData stored ALL for
     * it.
     */
    private void selectNewFilter() {
        topFilter = BingTopFilter.NEW;
        selectAllText.setTextColor(SkinResources.getColor(getContext(), R.color.skin_secondary_text));
        selectNewText.setTextColor(SkinResources.getColor(getContext(), R.color.skin_secondary));
        selectStarText.setTextColor(SkinResources.getColor(getContext(), R.color.skin_secondary_text));
        selectAllLine.setVisibility(View.INVISIBLE);
        selectNewLine.setVisibility(View.VISIBLE);
        selectStarLine.setVisibility(View.INVISIBLE);
        ViewCompat.animate(selectArrow).setDuration(200).setInterpolator(new DecelerateInterpolator()).rotation(0).start();
    }

    /**
     * The all tab's label is left as is, so it keeps showing its send/receive choice while Star is
     * selected.
     */
    private void selectStarFilterState() {
        topFilter = BingTopFilter.STAR;
        selectAllText.setTextColor(SkinResources.getColor(getContext(), R.color.skin_secondary_text));
        selectNewText.setTextColor(SkinResources.getColor(getContext(), R.color.skin_secondary_text));
        selectStarText.setTextColor(SkinResources.getColor(getContext(), R.color.skin_secondary));
        selectAllLine.setVisibility(View.INVISIBLE);
        selectNewLine.setVisibility(View.INVISIBLE);
        selectStarLine.setVisibility(View.VISIBLE);
        ViewCompat.animate(selectArrow).setDuration(200).setInterpolator(new DecelerateInterpolator()).rotation(0).start();

        BingSecondFilter secondFilter = secondFilters.get(topFilter);
        if (null == secondFilter) {
            secondFilter = BingSecondFilter.ALL;
            secondFilters.put(topFilter, secondFilter);
        }

    }

    /**
     * Only the all tab's text carries the sub-filter label; any value outside the three cases
     * leaves the text unchanged.
     */
    private void showFilterLabel(BingSecondFilter secondFilter) {
        if (BingSecondFilter.ALL == secondFilter) {
            selectAllText.setText(R.string.all);
        } else if (BingSecondFilter.SEND == secondFilter) {
            selectAllText.setText(R.string.from_sending);
        } else if (BingSecondFilter.RECEIVE == secondFilter) {
            selectAllText.setText(R.string.from_receiving);
        }
    }

    /**
     * The popup opens with the current sub-filter preselected, and dismissing it turns the arrow
     * back to 0 degrees.
     */
    private void showFilterPopup() {
        SendOrReceiveFilterPopup sendOrReceiveFilterPopup = new SendOrReceiveFilterPopup(getActivity());
        BingSecondFilter secondFilter = secondFilters.get(topFilter);
        sendOrReceiveFilterPopup.setOnPopupDismissListener(this::resetArrow);
        sendOrReceiveFilterPopup.setFilterMode(secondFilter);
        sendOrReceiveFilterPopup.setPopItemOnClickListener(this::onSecondFilterPicked);
        sendOrReceiveFilterPopup.showAtAnchor(selectAllLayout);
    }

    private void resetArrow() {
        ViewCompat.animate(selectArrow).setDuration(200).setInterpolator(new DecelerateInterpolator()).rotation(0).start();
    }

    /**
     * Maps the popup index to a sub-filter: 0 gives SEND, 1 gives RECEIVE and any other index
     * keeps ALL. The choice is stored under the current top filter, and the list scrolls to the
     * top after reloading.
     */
    private void onSecondFilterPicked(String filterLabel, int filterIndex) {
        BingSecondFilter secondFilter = BingSecondFilter.ALL;
        if (0 == filterIndex) {
            secondFilter = BingSecondFilter.SEND;
        } else if (1 == filterIndex) {
            secondFilter = BingSecondFilter.RECEIVE;
        }

        secondFilters.put(topFilter, secondFilter);
        showFilterLabel(secondFilter);
        updateLoadMoreState();
        loadRooms(true);
    }

    /**
     * The loading dialog appears only when the manager reports no rooms; onRoomsLoaded always
     * dismisses it.
     */
    private void loadRooms(boolean scrollToFirst) {
        if (!BingRoomManager.getInstance().hasRooms()) {
            loadingDialog.show();
        }

        BingRoomManager.getInstance().loadFilteredRooms(getActivity(), topFilter, secondFilters.get(topFilter),  rooms -> {
            onRoomsLoaded(scrollToFirst, rooms);
        });
    }

    /**
     * ACTION_REFRESH_UI_ADAPTER only redraws the rows. ACTION_REFRESH_UI_TOTALLY reloads from the
     * manager, but only once the adapter exists, since the receiver is live from onCreate.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_REFRESH_UI_ADAPTER".equals(action)) {
                refreshAdapter();
            } else if ("ACTION_REFRESH_UI_TOTALLY".equals(action) && null != listAdapter) {
                loadRooms(false);
            }
        }
    };

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_REFRESH_UI_ADAPTER");
        filter.addAction("ACTION_REFRESH_UI_TOTALLY");
        // Uses the application context, so register and unregister reach the same
        // LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).registerReceiver(refreshReceiver, filter);
    }

    private void unregisterRefreshReceiver() {
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).unregisterReceiver(refreshReceiver);
    }

    /**
     * The null check covers skin changes and broadcasts that arrive before setupList has built the
     * adapter.
     */
    private void refreshAdapter() {
        if (null != listAdapter) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * NEW and STAR always count as filtered. ALL counts as filtered only with SEND or RECEIVE; for
     * example, ALL with a missing or ALL sub-filter returns false and paging stays on.
     */
    private boolean isFilterActive() {
        if (BingTopFilter.ALL == topFilter) {
            BingSecondFilter secondFilter = secondFilters.get(topFilter);
            if (null == secondFilter || BingSecondFilter.ALL == secondFilter) {
                return false;
            }
        }
        return true;
    }
}
