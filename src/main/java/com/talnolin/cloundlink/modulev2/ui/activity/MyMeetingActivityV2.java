/*
 * Shows a paged list of meetings, lets the user open a meeting's details or join it, and reloads
 * the list on pull-to-refresh, on local broadcasts and after a call ends. Queries go to
 * MyMeetingPresenter, which reports back through the MyMeetingView methods. showConfs hands each
 * page to updateConfList, which drops entries that lack an ID or start time and then either sends
 * the page to presenter.sortAndShow or appends it to the meetings the adapter already holds.
 * showSections puts the resulting sections in the adapter. pageIndex and receivedCount are shared
 * between the request paths and updateConfList: a pageIndex of 0 makes the next response replace
 * the list, and receivedCount decides whether load-more asks for another page.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ecterminalsdk.base.TsdkVmrInfo;
import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.ConfBaseInfo;
import com.talnolin.cloundlink.bean.meeting.MeetingSection;
import com.talnolin.cloundlink.livedata.ConfBaseInfoLiveData;
import com.talnolin.cloundlink.handler.event.CallEventHandler;
import com.talnolin.cloundlink.handler.permission.CallPermissionHandler;
import com.talnolin.cloundlink.permission.result.CallResultHandler;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.presenter.MyMeetingPresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.MyMeetingView;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.modulev2.utils.DeviceUtils;
import com.talnolin.cloundlink.modulev2.utils.EmptyChecks;
import com.talnolin.cloundlink.adapter.MeetingSectionAdapter;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.common.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyMeetingActivityV2 extends BaseMvpActivityV2<MyMeetingPresenter> implements MyMeetingView, MeetingSectionAdapter.MeetingActionListener {
    private static final String TAG = MyMeetingActivityV2.class.getName();

    Toolbar toolbar;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;

    private MeetingSectionAdapter meetingAdapter;

    /**
     * This footer is inflated once in initView and reused. Every place that attaches it removes
     * all footers first, so at most one copy is ever attached.
     */
    private View footerView;
    /**
     * Holds the page asked for last. A value of 0 makes showConfs treat the response as a refresh.
     * Pull-to-refresh, the end of a call and the list-refresh broadcast reset it to 0, and only
     * onLoadMoreList raises it.
     */
    private int pageIndex = 0;
    private final int pageSize = 8;
    /**
     * Counts the entries received since the last refresh, before any are filtered out.
     * onLoadMoreList works out the next page from this number.
     */
    private int receivedCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_meeting;
    }

    @Override
    protected void initComponent() { }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.rec_main);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        initToolbar(toolbar, true, getResources().getString(R.string.cloudLink_meeting_myMeeting));
        toolbar.inflateMenu(R.menu.menu_activity_local_share);
        setSupportActionBar(toolbar);

        // Add the local broadcast to refresh the list
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talnolin.cloundlink.joinconfsuccess");
        intentFilter.addAction("com.talnolin.cloundlink.refresh_meetings_list");
        // The receiver is registered here and unregistered in onDestroy, so it lives exactly as
        // long as the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);

        meetingAdapter = new MeetingSectionAdapter(R.layout.item_contact_first_name, new ArrayList<>(), this);
        meetingAdapter.setActionListener(this);
        recyclerView.setAdapter(meetingAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (CommonUtils2.isLoadMoreSupported()) {
            refreshLayout.I(true);
        } else {
            refreshLayout.I(false);
        }
        // The footer is inflated without a parent and is only attached later, by showNetworkError
        // or updateConfList.
        footerView = View.inflate(this, R.layout.item_footer_view, null);
    }

    @Override
    protected void initData() {
        // The refresh and load-more gestures are wired to onRefreshList and onLoadMoreList before
        // the first query is sent.
        refreshLayout.N(this::onRefreshList);
        refreshLayout.M(this::onLoadMoreList);

        notifyDone();
        // The first query uses page 0, so its response takes the refresh branch of updateConfList.
        pageIndex = 0;
        presenter.queryMyConfList2(pageIndex);
    }

    @Override
    protected MyMeetingPresenter createPresenter() {
        return new MyMeetingPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.logTagged(TAG,"onStop");
        if (presenter != null) {
            // The presenter's timer is cancelled whenever the screen stops. The null check covers
            // the case where there is no presenter.
            presenter.cancelTimer();
        }
    }

    /**
     * The list is refreshed
     */
    private void onRefreshList(j_2 refreshLayout) {
        // Pull-to-refresh starts again from page 0 and takes the footer off, so the new first page
        // is shown without it.
        pageIndex = 0;
        presenter.queryMyConfList2(pageIndex);
        this.refreshLayout.I(false);
        meetingAdapter.removeAllFooterView();
    }

    /**
     * Load more lists
     */
    private void onLoadMoreList(j_2 refreshLayout) {
        // The next page is requested only when every page received so far was full, counting
        // entries before the filter in updateConfList. pageIndex is taken from that count, so a
        // request that did not arrive is asked for again. With 8 received, page 1 is fetched.
        // With 5 received, no request is made.
        int fullPages = receivedCount / pageSize;
        if (fullPages > 0 && fullPages * pageSize == receivedCount) {
            pageIndex = fullPages;
            (presenter).queryMyConfList2(pageIndex);
            this.refreshLayout.J(false);
        } else {
            // When the last page was short, or nothing has been received yet, no request is made
            // and only the refresh layout is updated.
            notifyReady();
            this.refreshLayout.q(true);
            this.refreshLayout.I(false);
        }
    }

    /**
     * click to join a meeting
     */
    @Override
    public void onJoinClicked(MeetingSection meetingSection) {
        // Joining is refused with a toast while broadcasting or recording is active.
        if (MeetingState.getInstance().isBroadcasting() || MeetingState.getInstance().isRecording()) {
            ToastUtils.showToast(getString(R.string.cloudLink_meeting_isMeeting));
            return;
        }
        MyMeetingActivityV2 activity = this;
        // joinMeeting is passed as the first callback and the permission dialog as the second. The
        // three handler classes are given to the base activity's permission flow.
        requestPermissionsWithCallback(() -> joinMeeting(meetingSection),
            (p, isDenied) -> activity.showPermissionDialog(p, isDenied),
            CallPermissionHandler.class,
            CallEventHandler.class,
            CallResultHandler.class);
    }

    private void joinMeeting(MeetingSection meetingSection) {
        showMessage(CommonUtils2.getAppContext().getResources().getString(R.string.cloudLink_meeting_joinJonfIng));
        MeetingState meetingState = MeetingState.getInstance();
        meetingState.setAllowMute(true);
        // The timeout broadcast is scheduled before joinConf2, so it is already pending while the
        // join is in progress.
        presenter.scheduleBroadcast("com.huawei.join_meeting_overtime", -1);
        presenter.joinConf2(meetingSection.getMeeting());
    }

    /**
     * Click on the list item
     * @param meetingSection the clicked section
     */
    @Override
    public void onItemClicked(MeetingSection meetingSection) {
        Intent intent = new Intent(this, MeetingDetailActivityV2.class);
        // The chosen meeting goes through the shared ConfBaseInfoLiveData rather than intent
        // extras. It is set before startActivity so the detail screen can read it.
        ConfBaseInfoLiveData.getInstance().setValue(meetingSection.getMeeting());
        startActivity(intent);
    }

    /**
     * Called when VMR info is received; it is only logged.
     * @param vnrInfo info of the VMR.
     */
    @Override
    public void showVmrInfo(TsdkVmrInfo vnrInfo) {
        AppLogger.logParams(TAG, "noticeVrmInfo()", " come into VMR");
    }

    private void resetRefreshState() {
        // If the layout has not been looked up yet, this does nothing.
        if (refreshLayout != null) {
            refreshLayout.q(true);
            refreshLayout.I(true);
        }
    }

    private void showStringToast(int id) {
        // The toast is shown only while this activity is on top, so errors that arrive after the
        // user has left the screen stay silent.
        if (!DeviceUtils.isTopActivity(MyMeetingActivityV2.class, App.getContext())) {
            return;
        }
        ToastUtils.showToast(getString(id));
    }

    @Override
    public void refreshCallState() {
        super.refreshCallState();
        // Every row is rebound after the base class has handled the new call state.
        if (meetingAdapter != null) {
            meetingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSections(List<MeetingSection> meetingSectionList) {
        if (meetingAdapter == null) {
            AppLogger.logTagged(TAG, "updateMeetingList() meetingSectionAdapter is null");
            return;
        }
        meetingAdapter.replaceData(meetingSectionList);
        // Removing the headers also removes the empty-list view that updateConfList may have
        // added.
        meetingAdapter.removeAllHeaderView();
    }

    @Override
    public void showConfs(List<ConfBaseInfo> list) {
        if (refreshLayout == null) return;
        refreshLayout.J(true);
        if (CommonUtils2.isLoadMoreSupported()) {
            refreshLayout.I(true);
        } else {
            refreshLayout.I(false);
        }
        refreshLayout.v(true);
        refreshLayout.q(true);
        // A pageIndex of 0 selects the replace path, and any other value appends. For example,
        // after onLoadMoreList sets pageIndex to 1, this response is appended.
        updateConfList(list, pageIndex == 0);
    }

    @Override
    public void showEmptyHint() {
        finishView();
        // resetRefreshState runs through runOnUiThread, so the layout is changed on the UI thread
        // whichever thread calls this.
        runOnUiThread(this::resetRefreshState);
    }

    /**
     * Called when a call has ended; reloads the first page.
     */
    @Override
    public void showLoadingDone() {
        AppLogger.logTagged(TAG, "actionCallEnd.");
        // pageIndex is reset before the flag check. Even when the reload is skipped, the next
        // response is therefore treated as a refresh. NoDurationActivityV2 clears the
        // isNoSteamDuration flag.
        pageIndex = 0;
        if (EncryptedSPTool.getBoolean(Constant.isNoSteamDuration)) {
            return;
        }
        notifyDone();
        if (presenter != null) {
            presenter.queryMyConfList2(pageIndex);
        }
    }

    @Override
    public void showFailure() {
        ToastUtils.showToast(getString(R.string.cloudLink_contacts_getConfListFailed));
        if (refreshLayout != null) {
            refreshLayout.v(false);
            refreshLayout.q(false);
        }
    }

    @Override
    public void showNetworkError() {
        if (refreshLayout != null) {
            refreshLayout.q(true);
            refreshLayout.I(true);
        }
        if (refreshLayout != null) {
            meetingAdapter.removeAllFooterView();
            meetingAdapter.addFooterView(footerView);
        }
    }

    @Override
    public void showErrorCode(int id) {
        // The toast is posted to the UI thread.
        runOnUiThread(() -> showStringToast(id));
    }

    private void updateConfList(List<ConfBaseInfo> tupConfInfoList, boolean isRefresh) {
        // On a refresh the count restarts from this page's raw size; otherwise the page's size is
        // added. A null list counts as 0. For example, 8 and then 8 gives 16, so the next
        // load-more asks for page 2.
        receivedCount = (isRefresh ? 0 : receivedCount) + (tupConfInfoList == null ? 0 : tupConfInfoList.size());
        // For a null or empty page, a refresh clears the list and shows the empty-list header. A
        // load-more adds the footer instead.
        if (EmptyChecks.isEmptyList(tupConfInfoList)) {
            AppLogger.logTagged(TAG,"setData() tupConfInfoList is empty");
            if (isRefresh) {
                meetingAdapter.getData().clear();
                meetingAdapter.notifyDataSetChanged();
                if (meetingAdapter.getItemCount() == 0) {
                    View view = LayoutInflater.from(this).inflate(R.layout.item_refresh, null);
                    meetingAdapter.addHeaderView(view);
                }
            } else {
                refreshLayout.I(false);
                meetingAdapter.removeAllFooterView();
                meetingAdapter.addFooterView(footerView);
            }
            return;
        }
        AppLogger.logParams(TAG,"setData()", "tupConfInfoList size = "+ tupConfInfoList.size());
        // Entries with an empty conference ID or start time are removed from the passed list
        // itself, so that list must support removal.
        Iterator<ConfBaseInfo> iterator = tupConfInfoList.iterator();
        while (iterator.hasNext()) {
            ConfBaseInfo next = iterator.next();
            if (EmptyChecks.isEmpty(next.getConfID()) || EmptyChecks.isEmpty(next.getStartTime())) {
                iterator.remove();
            }
        }
        if (isRefresh) {
            // The page may be empty here even though it was not empty before filtering. That case
            // is handled like an empty refresh. The header is added only if none exists, so
            // repeated empty refreshes do not stack headers.
            if (tupConfInfoList.size() == 0) {
                meetingAdapter.getData().clear();
                meetingAdapter.notifyDataSetChanged();
                if (meetingAdapter.getHeaderLayoutCount() == 0) {
                    View view = LayoutInflater.from(this).inflate(R.layout.item_refresh, null);
                    meetingAdapter.addHeaderView(view);
                }
            } else {
                presenter.sortAndShow(tupConfInfoList);
                // When load-more is unsupported, the footer is added once the adapter reports more
                // than pageSize items.
                if (!CommonUtils2.isLoadMoreSupported() && meetingAdapter.getItemCount() > pageSize) {
                    meetingAdapter.removeAllFooterView();
                    meetingAdapter.addFooterView(footerView);
                }
            }
        } else {
            List<ConfBaseInfo> confList = meetingAdapter.getMeetings();
            // This check uses the size after filtering, while receivedCount uses the size before
            // it. For example, 8 received with 2 dropped leaves 6, so the footer is added even
            // though receivedCount still grows by 8.
            if (tupConfInfoList.size() < pageSize) {
                refreshLayout.I(false);
                meetingAdapter.removeAllFooterView();
                meetingAdapter.addFooterView(footerView);
            }
            // New entries are appended to the adapter's meetings and the combined list is sorted
            // again, so earlier pages stay in the list.
            confList.addAll(tupConfInfoList);
            if (confList.size() > 0 && presenter != null) {
                presenter.sortAndShow(confList);
            }
        }
    }

    /**
     * joinconfsuccess only calls notifyReady. refresh_meetings_list resets to page 0 and asks the
     * presenter to schedule the query rather than run it at once; it is ignored when there is no
     * presenter.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.talnolin.cloundlink.joinconfsuccess":
                    notifyReady();
                    break;
                case "com.talnolin.cloundlink.refresh_meetings_list":
                    if (presenter != null) {
                        notifyReady();
                        pageIndex = 0;
                        presenter.scheduleQuery(pageIndex);
                    }
                    break;
            }
        }
    };
}
