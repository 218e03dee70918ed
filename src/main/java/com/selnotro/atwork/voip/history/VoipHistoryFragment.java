/*
 * Lists the VoIP meeting history from VoipHistoryLoader and lets the user start a new call or
 * search users. The adapter is built once on meetingGroups in onActivityCreated. onStart and every
 * refresh broadcast call loadData, whose results replace that list's contents in place. The
 * refresh receiver is registered in onCreate and removed in onDestroy, and the static
 * sendRefreshBroadcast lets other code trigger it. Starting a call loads the logged-in user and
 * opens the user selector with that user preselected under request code 1. On an OK result it
 * loads the user again and passes the cached selection plus that user to VoipSelectModeActivity.
 */
package com.selnotro.atwork.voip.history;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.api.sdk.user.ApiCallbacks;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.features.search.dialog.SearchUserDialog;
import com.selnotro.atwork.features.voip.loader.VoipHistoryLoader;
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingGroup;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.modules.search.component.SearchHeadView;
import com.selnotro.atwork.modules.search.model.SearchAction;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.modules.voip.activity.VoipSelectModeActivity;
import com.selnotro.atwork.modules.voip.adapter.VoipHistoryAdapter;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class VoipHistoryFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<VoipMeetingGroup>> {

    private static final String TAG = VoipHistoryFragment.class.getSimpleName();

    /**
     * Action shared by sendRefreshBroadcast and the receiver's filter; it travels only through
     * LocalBroadcastManager, within this app's process.
     */
    private static final String REFRESH_VOIP_HISTORY = "action_refresh";

    private TextView titleView;
    private ImageView backBtn;
    private SearchHeadView searchBar;
    private TextView startVoipView;
    private RecyclerView historyList;

    private VoipHistoryAdapter adapter;
    /**
     * The adapter holds this same list instance, so results must be copied into it rather than
     * assigned. A new list would leave the adapter showing stale rows.
     */
    private List<VoipMeetingGroup> meetingGroups;


    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the refresh action reloads. The receiver stays registered from onCreate to
            // onDestroy, so a refresh can arrive while the fragment is stopped.
            if (REFRESH_VOIP_HISTORY.equals(intent.getAction())) {
                loadData();
            }
        }
    };

    private void setupTexts() {
        titleView.setText(R.string.session_title_voip_meeting);
        searchBar.setHint(R.string.voip_search_tip);
    }

    private void initData() {

        meetingGroups = new ArrayList<VoipMeetingGroup>();


        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Created in onActivityCreated, which precedes the first onStart, so the list and adapter
        // exist before loadData's first results arrive.
        adapter = new VoipHistoryAdapter(getActivity(), meetingGroups);
        historyList.setLayoutManager(manager);
        historyList.setAdapter(adapter);

    }


    private void onStartVoipClick(View view) {

        // An ongoing system call, and then an ongoing VoIP meeting, each stop the flow with a
        // toast before any user is loaded.
        if(KeyboardUtils.isHandlingSystemCall()) {
            ToastUtil.showToastFormatted(R.string.alert_is_handling_system_call);
            return ;
        }

        if(VoipMeetingManager.isHandlingMeeting()) {
            ToastUtil.showToastFormatted(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }

        // UserListCache is emptied here and read back in onActivityResult, so each new call starts
        // from an empty cache.
        UserListCache.clearAll();
        final List<User> selected = new ArrayList<>();
        // The selector opens only after the logged-in user loads; on a failure the error is
        // reported and nothing opens.
        LoginUserLoader.load(new ApiCallbacks.UserInfoCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(errorCode,errorMsg);
            }


            @Override
            public void onUserLoaded(@NonNull User user) {
                // The current user goes in as the first and only preselected member.
                selected.add(user);

                final UserSelectControlAction action = new UserSelectControlAction();
                action.setSelectMode(UserSelectActivity.SelectMode.SELECT);
                action.setSelectAction(UserSelectActivity.SelectAction.VOIP);
                action.setSelectedItems(selected);
                action.setFromTag(TAG);

                Intent intent = UserSelectActivity.newIntent(getActivity(), action);
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(intent, 1);
            }
        });


    }

    private void onSearchFocusChanged(View v, boolean hasFocus) {
        if(hasFocus) {
            SearchUserDialog dialog = new SearchUserDialog();
            dialog.setSearchAction(SearchAction.VOIP);
            dialog.setSearchContent(SearchContent.SEARCH_USER);
            dialog.show(getActivity().getSupportFragmentManager(), "SearchDialog");

            // Clearing focus right away lets the next tap focus the bar again and reopen the
            // dialog.
            searchBar.getEditTextSearch().clearFocus();
        }
    }

    @Override
    public Loader<List<VoipMeetingGroup>> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; the only loader used is the one loadData creates with id 0.
        return new VoipHistoryLoader(getActivity());
    }

    private void loadData() {
        // initLoader hands back the existing loader after the first call, so forceLoad is what
        // makes each call load afresh rather than reuse the last result.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    public static void sendRefreshBroadcast() {
        // Every fragment instance currently registered reloads its history when this is sent.
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(new Intent(REFRESH_VOIP_HISTORY));
    }


    @Override
    public void onLoadFinished(Loader<List<VoipMeetingGroup>> loader, List<VoipMeetingGroup> data) {

        // Clear followed by addAll keeps the adapter's list instance. notifyDataSetChanged then
        // redraws all rows; for example, 3 old groups become the 5 loaded ones.
        meetingGroups.clear();
        meetingGroups.addAll(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Left empty, so the list keeps its last rows after a reset.
     */
    @Override
    public void onLoaderReset(Loader<List<VoipMeetingGroup>> loader) {

    }

    @Override
    protected void bindViews(View rootView) {
        backBtn = rootView.findViewById(R.id.title_bar_common_back);
        titleView = rootView.findViewById(R.id.title_bar_common_title);
        searchBar = rootView.findViewById(R.id.search_bar);
        startVoipView = rootView.findViewById(R.id.tv_start_voip_conf);
        historyList = rootView.findViewById(R.id.rv_voip_history);
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 1 continues; cancelling the selector does nothing.
        if(1 == requestCode && Activity.RESULT_OK == resultCode) {

            LoginUserLoader.load(new ApiCallbacks.UserInfoCallback() {
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorCode,errorMsg);
                }


                @Override
                public void onUserLoaded(@NonNull User user) {
                    List<ShowListItem> usersInGroup = UserListCache.getShowListItems();
                    // The current user is appended to the cached selection. The cast below needs
                    // the cache to return an ArrayList, or it throws ClassCastException.
                    usersInGroup.add(user);

                    Intent intent = VoipSelectModeActivity.newIntent(getActivity(), (ArrayList<ShowListItem>)usersInGroup);

                    startActivity(intent);
                }
            });

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESH_VOIP_HISTORY);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(refreshReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voip_history, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the fragment.
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloading on every start refreshes the history whenever the fragment comes back into
        // view, for example on return from the selector.
        loadData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        registerListener();
        setupTexts();
    }

    private void registerListener() {
        backBtn.setOnClickListener(v -> finish());
        startVoipView.setOnClickListener(v -> onStartVoipClick(v));

        searchBar.getEditTextSearch().setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChanged(v, hasFocus));
    }
}
