/*
 * Shows the user's friends grouped by initial letter, with a side bar for jumping, either to
 * browse profiles or to pick users inside UserSelectActivity. onActivityCreated sets up the title,
 * reads the selection arguments, creates the adapter, wires listeners and registers a receiver for
 * friend-request updates. Each onStart forces the loader. When the loader finishes, its list is
 * shown and passed to FriendManager, and a background fetch starts. That fetch stores fresh users
 * in the database and shows them again on the main thread. The users field is the list the adapter
 * displays, and selection callbacks flip the selected flag on its objects.
 */
package com.selnotro.atwork.modules.friend.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.db.service.dao.UserDbService;
import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.component.sortlistview.SideBar;
import com.selnotro.atwork.modules.auth.api.AuthApi;
import com.selnotro.atwork.modules.friend.loader.FriendListLoader;
import com.selnotro.atwork.modules.friend.util.LetterHelper;
import com.selnotro.atwork.listener.result.ShowItemListener;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.manager.FriendManager;
import com.selnotro.atwork.manager.SessionNotifySettingManager;
import com.selnotro.atwork.manager.friend.FriendApplicationsKt;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.friend.adapter.FriendListAdapter;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.w6s.AppContextHolder;
import com.w6s.base.BasicApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FriendListFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<List<User>>,
		ShowItemListener {

	private static final String TAG = FriendListFragment.class.getSimpleName();

	private RelativeLayout hasFriendsLayout;

	private ListView listView;

	private SideBar sideBar;

	private TextView dialogText;

	private TextView noFriendsText;

	private ImageView backButton;

	private TextView newFriendButton;

	private TextView titleText;

	private FriendListAdapter adapter;

    /**
     * The list handed to the adapter; its objects carry the selected flags that onItemAdded,
     * onItemRemoved and markSelectedUsers change.
     */
    private List<User> users = new ArrayList<>();

	private View noticeDot;

	private UserSelectControlAction selectParams;
	/**
	 * Stays NO_SELECT when no selection arguments arrive. Only SELECT turns on selection behavior;
	 * other modes just hide the title bar.
	 */
	private UserSelectActivity.SelectMode selectMode = UserSelectActivity.SelectMode.NO_SELECT;
	private UserSelectActivity.SelectAction selectAction;

    /**
     * Replaced with the host activity's lists in initData when a selection mode is used; both
     * kinds of ids mark users as selected.
     */
    private List<String> preselectedIds = new ArrayList<>();
	private List<String> disabledIds = new ArrayList<>();

	private View titleBar;

	/**
	 * True only when the selection parameters allow exactly one user, which makes a click finish
	 * the screen at once.
	 */
	private boolean singleSelect = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_friends, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitleBar();
		// initData creates the adapter, which registerListener's callbacks and the loader started
		// later in onStart both use, so it must run first.
		initData();
		registerListener();
		// FriendManager tells of new friend requests (queryFriendApplications): the dot follows them.
		LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).registerReceiver(refreshReceiver, new IntentFilter("ACTION_REFRESH_NEW_FRIEND_APPLIES"));
	}

	@Override
	protected void initViews(View view) {
		listView = (ListView) view.findViewById(R.id.lw_items);
		backButton = (ImageView) view.findViewById(R.id.title_bar_common_back);
		titleBar = view.findViewById(R.id.friends_title);
		newFriendButton = (TextView) view.findViewById(R.id.title_bar_common_right_text);
		noticeDot = view.findViewById(R.id.v_notice_dot);
		titleText = (TextView) view.findViewById(R.id.title_bar_common_title);
		hasFriendsLayout = (RelativeLayout) view.findViewById(R.id.rl_having_friends);
		noFriendsText = (TextView) view.findViewById(R.id.tv_no_friends);
		sideBar = (SideBar) view.findViewById(R.id.sidebar);
		dialogText = (TextView) view.findViewById(R.id.dialog);
		// The side bar shows the currently touched letter in this text view.
		sideBar.setTextView(dialogText);
	}

	private void initTitleBar() {
		titleText.setText(getResources().getString(R.string.workplus_friends));

			// The right title button opens the new-friend web page; it is styled with the skin's
			// primary text color.
			newFriendButton.setText(R.string.new_friend_in_btn);
			newFriendButton.setTextColor(SkinResources.getColor(AppContextHolder.getAppContext(),R.color.skin_primary_text));
			newFriendButton.setVisibility(View.VISIBLE);

	}

	private void initData() {
		if (getArguments() != null) {
			selectParams = getArguments().getParcelable("DATA_USER_SELECT_PARAMS");
			if (selectParams != null) {
				selectMode = selectParams.getSelectMode();
				selectAction = selectParams.getSelectAction();
                // A max count of 1 means single select; any other count keeps multi select.
                singleSelect = (1 == selectParams.getMaxCount());
            }
		}

		// Any mode other than NO_SELECT hides the title bar and, when hosted by
		// UserSelectActivity, takes its preselected and disabled ids.
		if(!UserSelectActivity.SelectMode.NO_SELECT.equals(selectMode)) {
			titleBar.setVisibility(View.GONE);

			if(getActivity() instanceof UserSelectActivity) {
				UserSelectActivity userSelectActivity = (UserSelectActivity) getActivity();
				preselectedIds = userSelectActivity.getPreselectedIds();
				disabledIds = userSelectActivity.getDisabledIds();
			}
		}

		// The adapter gets isSelectMode(), which is true only for SELECT, so other modes render
		// ordinary rows.
		adapter = new FriendListAdapter(getActivity(), isSelectMode(), singleSelect);
		listView.setAdapter(adapter);
	}

	private boolean shouldShowNoticeDot(){
		if(isSelectMode()){
			return false;
		}

		// Outside select mode, the dot is shown whenever stored friend application ids are
		// non-empty.
		return !ListUtils.isEmpty(PersonalShareInfo.getInstance().getFriendApplyIds(AppContextHolder.getAppContext()));
	}

	private void refreshNoticeDot(){
		boolean shouldShow = shouldShowNoticeDot();

		ViewUtil.setVisible(noticeDot, shouldShow);
	}

	@Override
	public Loader<List<User>> onCreateLoader(int id, Bundle args) {
		// Created for loader id 0 with no arguments.
		return new FriendListLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<User>> loader, final List<User> data) {
		users.clear();
		// Every loader delivery also starts a server fetch, whose result later replaces users
		// again on the main thread.
		loadFriendsInBackground();
		if (!ListUtils.isEmpty(data)) {
			users.addAll(data);
		}
        // The loader's list is passed on as is, even when it is null or empty.
        FriendManager.getInstance().replaceFriends(data);

        // Empty handling uses the loader's list, while the adapter is filled from the users field.
        showUsers(data);
	}

	@Override
	public void onLoaderReset(Loader<List<User>> loader) {

	}

	/**
	 * 后台刷新好友列表
	 */
	private void loadFriendsInBackground() {
		// Each call creates a new single-thread executor; shutdown lets the submitted task finish
		// and then ends the thread.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.submit(() -> {
            loadFriendsFromDb();
        });
		executor.shutdown();
	}

	private void loadFriendsFromDb() {
	    // The request's result is used right away on this worker thread, before any UI work.
	    final AuthApi.UserListResult result = new AuthApi(getContext()).request(new AuthApi.UserListResult());
	    if(ListUtils.isEmpty(result.users)){
	        return;
        }

	    // The fetch stops when the host is finishing or the fragment is detached, so nothing is
	    // stored or shown for a closing screen.
	    if(hostActivity.isFinishing()){
	        return;
        }

	    if(!isAdded()){
	        return;
        }

		UserDbService.getInstance().batchInsertUsers(result.users, 5);
		// View and adapter changes must run on the main thread, so the display step is posted
		// there.
		BasicApplication.runOnMainThread(()-> {
			showFetchedUsers(result);
		});
	}


	private void showFetchedUsers(AuthApi.UserListResult result) {
		List<User> users = result.users;
		// Replaces the adapter's source list with the fetched users before redrawing.
		this.users.clear();
		this.users.addAll(users);
		showUsers(users);
	}

	private void showUsers(List<User> users) {
		// An empty list swaps in the no-friends text and leaves the adapter's previous items
		// untouched.
		if (ListUtils.isEmpty(users)) {
			hasFriendsLayout.setVisibility(View.GONE);
			noFriendsText.setVisibility(View.VISIBLE);
			return;
		}
		hasFriendsLayout.setVisibility(View.VISIBLE);
		noFriendsText.setVisibility(View.GONE);

		sideBar.setLetters(LetterHelper.getLetters(users));

		// Flags are set before setUsers sorts and groups the same objects; disabledIds become the
		// ids the rows are bound with.
		markSelectedUsers(this.users);
		adapter.setUsers(this.users);
		adapter.setSelectedIds(disabledIds);
		adapter.notifyDataSetChanged();
		if (users.isEmpty()) {
			return;
		}

		// Fetches notify settings for the shown ids; when they arrive, a redraw makes each row
		// read its flag again.
		syncUserStatus(users);
	}


	private void syncUserStatus(final List<User> users) {
		List<String> ids = User.toIds(users);
		SessionNotifySettingManager.getInstance().fetchNotifySettingsBatch(hostActivity, ids,
				list -> onStatusChanged(list));
	}
    private void onStatusChanged(List notifySettings){
		adapter.notifyDataSetChanged();
    }

	private void onNewFriendClick(View v) {
		// Opens the new-friend URL in WebViewActivity, with the button's text as the page
		// description.
		String url = UrlConstantManager.getInstance().getNewFriendUrl();
		WebViewControlAction webViewControlAction = WebViewControlAction.create()
				.setUrl(url)
				.setDescription(getString(R.string.new_friend_in_btn))
				.setVisible(false);
		startActivity(WebViewActivity.getIntent(hostActivity, webViewControlAction));
	}
	private boolean isSelectMode() {
		return UserSelectActivity.SelectMode.SELECT == this.selectMode;
	}
	private void registerListener() {
		backButton.setOnClickListener(v -> onBack());
		newFriendButton.setOnClickListener(v -> onNewFriendClick(v));
		// Exactly one click listener is set, chosen by whether the mode is SELECT.
		if (!isSelectMode()) {
			listView.setOnItemClickListener((parent, view, position, id) -> onUserClickNormal(parent, view, position, id));
		}
		if (isSelectMode()) {
			listView.setOnItemClickListener((parent, view, position, id) -> onUserClickSelect(parent, view, position, id));
		}
		sideBar.setOnTouchingLetterChangedListener(s -> onLetterChanged(s));
	}


	private void onUserClickNormal(AdapterView<?> parent, View view, int position, long id) {
		// Header rows are ignored; only User rows open the profile screen.
		ShowListItem showListItem = (ShowListItem) parent.getItemAtPosition(position);
		if (showListItem instanceof User) {
			User selectedUser = (User) showListItem;
			startActivity(PersonalInfoActivity.getIntent(getActivity(), selectedUser));
		}
	}

	private void onUserClickSelect(AdapterView<?> parent, View view, int position, long id) {
		ShowListItem showListItem = (ShowListItem) parent.getItemAtPosition(position);
		if (!(showListItem instanceof User)) {
			return;
		}
		User selectedUser = (User) showListItem;
		if (getActivity() instanceof UserSelectActivity) {
			UserSelectActivity activity = (UserSelectActivity) getActivity();
			// In single select, the picked user is put in UserListCache, and the host returns
			// RESULT_OK with an empty Intent and closes.
			if (singleSelect) {
				selectedUser.prepare();
				UserListCache.setShowListItems(ListUtils.toList(selectedUser));
				Intent data = new Intent();
				hostActivity.setResult(Activity.RESULT_OK, data);
				hostActivity.finish();
				return;
			}

			// A user already in the activity's selection is ignored; the check relies on User's
			// equals.
			if (activity.getSelectedUsers().contains(selectedUser)) {
				return;
			}

			// A not-yet-selected user beyond the limit gets the tip toast; if the limit is
			// reached, the click is silently dropped.
			if(!selectedUser.selected && !activity.isWithinLimit()){
				showToast(selectParams.getTips());
				return;
			}
			if(!selectedUser.selected && activity.isLimitReached()) {
				return;
			}

			selectedUser.prepare();
			activity.addSelectedUser(selectedUser);
		}
	}

	private void onLetterChanged(String letter) {
		// Uses the first character of the touched letter; -1 means there is no such header, so the
		// list stays where it is.
		int position = adapter.getLetterPosition(letter.charAt(0));
		if (position != -1) {
			listView.setSelection(position);
		}
	}

	@Override
	protected boolean onBack() {
		finish();
		// Finishes the screen and returns false.
		return false;
	}

	@Override
	public void onListUpdated(List<? extends ShowListItem> showListItems) {

	}

	@Override
	public void onListLoaded(List<? extends ShowListItem> showListItems) {

	}

	@Override
	public void onStart() {
		super.onStart();
		// forceLoad makes the loader deliver on every start, so coming back to the screen reloads
		// and refetches the list.
		getLoaderManager().initLoader(0, null, this).forceLoad();

		FriendApplicationsKt.queryFriendApplications(FriendManager.getInstance(), AppContextHolder.getAppContext());

		// Updates the dot now from stored ids; the broadcast updates it again when the query
		// reports back.
		refreshNoticeDot();
	}

	@Override
	public void onItemAdded(ShowListItem item) {
		// Flags only the first user with the matching id, then redraws the list.
		for (User user : users) {
			if (user.userId.equals(item.getId())) {
				user.selected = true;
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void applySkin() {
		super.applySkin();

		// Skinning can run before the views are found, so a missing list is skipped.
		if (listView == null) {
			return;
		}

		listView.setBackgroundColor(SkinResources.getColor(AppContextHolder.getAppContext(), R.color.skin_surface_background1_normal));
	}

	@Override
	public void onItemRemoved(ShowListItem item) {
		// The reverse of onItemAdded: clears the flag of the first matching user and redraws.
		for (User user : users) {
			if (user.userId.equals(item.getId())) {
				user.selected = false;
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ACTION_REFRESH_NEW_FRIEND_APPLIES".equals(intent.getAction())) {
				refreshNoticeDot();
			}
		}
	};

	public void markSelectedUsers(List<User> users) {
		// Nothing is marked when both id lists are empty.
		if (ListUtils.isEmpty(preselectedIds) && ListUtils.isEmpty(disabledIds)) {
			return;
		}
		for (User user : users) {
			// Flags are only set here, never cleared, so a user stays marked until replaced by a
			// new object.
			if (preselectedIds.contains(user.userId) || disabledIds.contains(user.userId)) {
				user.selected = true;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated.
		LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
