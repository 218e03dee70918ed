/*
 * Shows the member list of a Bing room, either read-only (SHOW, where a tap opens the member's
 * profile) or for picking members (SELECT, with per-item toggling, select all, @all and a confirm
 * button). The fragment arguments give the room id, participant type, mode and org code. initData
 * builds the adapters, and loadData then loads the room, resolves its member ids to users and
 * fetches notify settings. allItems holds every loaded member, displayItems is the list the
 * adapter renders (all members or a filtered subset), and selectedItems follows each item's select
 * flag; refreshSelection rebuilds the head strip, confirm button and select-all text from it.
 * Confirming stores selectedItems in UserListCache and finishes with RESULT_OK.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.api.sdk.user.callback.UserInfoCallback;
import com.selnotro.atwork.listener.SimpleTextWatcher;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.MemberUtil;
import com.selnotro.atwork.infrastructure.utils.PinyinUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.BingRoomManager;
import com.selnotro.atwork.manager.SessionNotifySettingManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.bing.adapter.ContactListAdapter;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.bing.model.ContactCommonListViewMode;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.group.adaptar.SelectContactHeadAdapter;
import com.selnotro.atwork.modules.group.component.HorizontalListView;
import com.selnotro.atwork.modules.group.component.SelectContactHeadItemView;
import com.selnotro.atwork.modules.search.component.SearchHeadView;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ShowNameResolver;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactCommonListFragment extends BaseFragment implements SelectContactHeadItemView.RemoveContactListener {


    private ImageView backButton;
    private TextView titleText;
    private TextView selectAllButton;
    private RecyclerView contactList;
    private SearchHeadView searchBar;

    private RelativeLayout selectBar;
    private HorizontalListView selectedHeadList;
    private TextView sureButton;
    private LinearLayout atAllLayout;
    private TextView atAllText;
    private TextView dividerText;


    /**
     * Full member list from the last load; filtering and select-all both work over it, never over
     * the filtered view.
     */
    private List<ShowListItem> allItems = new ArrayList<>();
    /**
     * The same list instance is passed to ContactListAdapter, so it is always cleared and refilled
     * in place, never reassigned.
     */
    private List<ShowListItem> displayItems = new ArrayList<>();
    /**
     * Items in the order they were selected; adds and removes mirror each item's select flag.
     */
    private List<ShowListItem> selectedItems = new ArrayList<>();
    private ContactListAdapter listAdapter;

    private SelectContactHeadAdapter headAdapter;
    /**
     * Room id that loadData passes to BingRoomManager.
     */
    private String dataKeyId;
    private ParticipantType participantType;
    private ContactCommonListViewMode listMode;
    private String orgCode;

    @Override
    protected boolean onBackPressed() {
        // The title bar back button routes here as well through onBackClick.
        finish();
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_common_list, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData reads the mode and creates listAdapter, which the mode checks below and
        // registerListener depend on.
        initData();
        if (ContactCommonListViewMode.SELECT == listMode) {
            atAllLayout.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.VISIBLE);
            dividerText.setVisibility(View.VISIBLE);
        } else {
            atAllLayout.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
            dividerText.setVisibility(View.GONE);
        }
        registerListener();
    }

    @Override
    public void onRemove(ShowListItem item) {
        selectedItems.remove(item);
        item.select(false);
        refreshSelection(false);
    }

    @Override
    protected void findViews(View rootView) {
        backButton = rootView.findViewById(R.id.title_bar_common_back);
        titleText = rootView.findViewById(R.id.title_bar_common_title);
        selectAllButton = rootView.findViewById(R.id.title_bar_common_right_text);
        contactList = rootView.findViewById(R.id.rv_contact_list);
        selectBar = rootView.findViewById(R.id.rl_select_bar);
        searchBar = rootView.findViewById(R.id.search_bar);
        selectedHeadList = rootView.findViewById(R.id.v_contact_select_head);
        sureButton = rootView.findViewById(R.id.tv_sure);
        atAllLayout = rootView.findViewById(R.id.at_all_members_layout);
        atAllText = rootView.findViewById(R.id.at_all_discussion_members_text);
        dividerText = rootView.findViewById(R.id.tv_divider);
        searchBar.initView();
        searchBar.setHint(R.string.search_label);
        // Label is "@" followed by the localized all-group text.
        atAllText.setText(new StringBuffer().append("@").append(getActivity().getString(R.string.at_all_group)));
        selectAllButton.setText(R.string.select_all);
    }


    private void registerListener() {
        selectAllButton.setOnClickListener(this::onSelectAllToggle);
        searchBar.getEditTextSearch().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isEmpty(s.toString())) {
                    // An empty query restores the full list and also rebuilds the selection UI.
                    resetDisplayItems(false);
                    searchBar.getImageViewClearSearch().setVisibility(View.GONE);
                    return;
                }
                // Filtering runs over allItems, so a shorter query can bring members back.
                List<ShowListItem> results = filterItems(s.toString());
                // Contents are swapped in place because the adapter holds this exact list.
                displayItems.clear();
                displayItems.addAll(results);
                listAdapter.notifyDataSetChanged();
                searchBar.getImageViewClearSearch().setVisibility(View.VISIBLE);

            }
        });
        selectedHeadList.setOnItemClickListener(this::onItemClick);
        backButton.setOnClickListener(this::onBackClick);
        listAdapter.setItemClickListener(this::onItemSelected);
        sureButton.setOnClickListener(this::onSureClick);
        atAllLayout.setOnClickListener(this::onAllMembersClick);
    }

    private void onSureClick(View view) {
        // Confirming needs at least one selection; otherwise a toast is shown and the screen stays
        // open.
        if (selectedItems.size() == 0) {
            ToastUtil.showToastMessage(getResources().getString(R.string.select_user_zero));
            return;
        }
        finishWithResult();
    }

    private void onAllMembersClick(View view) {
        // Selects every loaded member except the logged-in user and returns at once, without a
        // separate confirm.
        selectAll(true);
        finishWithResult();
    }

    /**
     * Example: with 3 selected the button reads the ok label followed by "(3)" in the accent
     * color; with none it shows the plain label in the secondary color.
     */
    private void updateSureButton() {
        if (ListUtils.isEmpty(selectedItems)) {
            sureButton.setText(R.string.ok);
            sureButton.setTextColor(SkinResources.getColor(AppContextHolder.getAppContext(), R.color.skin_secondary_text));
        } else {
            sureButton.setText(getResString(R.string.ok) + "(" + selectedItems.size() + ")");
            sureButton.setTextColor(SkinResources.getColor(AppContextHolder.getAppContext(), R.color.skin_secondary));
        }
    }

    private void updateSelectAllText() {
        // isAllSelected is true when allItems and selectedItems differ in size; in that case the
        // button reads select all, and when the sizes match it reads cancel select all.
        if (isAllSelected()) {
            selectAllButton.setText(R.string.select_all);
        } else {
            selectAllButton.setText(R.string.cancel_select_all);
        }
    }

    /**
     * Rebuilds the head strip from selectedItems, scrolls it to the last head when asked so a new
     * pick is visible, then refreshes the list rows, confirm button and toggle text.
     */
    private void refreshSelection(boolean shouldScrollToEnd) {
        headAdapter.clear();
        headAdapter.addAll(selectedItems);
        if (shouldScrollToEnd) {
            selectedHeadList.setLastSection();
        }
        listAdapter.notifyDataSetChanged();
        updateSureButton();
        updateSelectAllText();
    }

    private void resetDisplayItems(boolean shouldScrollToEnd) {
        displayItems.clear();
        displayItems.addAll(allItems);
        refreshSelection(shouldScrollToEnd);
    }

    private List<ShowListItem> filterItems(String search) {
        List<ShowListItem> results = new ArrayList<>();
        // The query is lowercased once; the title's pinyin conversion is tested first, then the
        // nickname, stored title pinyin and raw title, each compared as-is against the lowercased
        // query. The logged-in user never appears in results.
        search = search.toLowerCase();
        for (ShowListItem item : allItems) {
            if(item.getId().equals(LoginUserInfo.getInstance().getLoginUserId(mActivity))){
                continue;
            }
            if (!StringUtils.isEmpty(item.getTitle()) && PinyinUtils.toPinyin(item.getTitle())
                    .contains(search)) {
                results.add(item);
                continue;
            }
            String nickname = MemberUtil.getNickname(item);
            if (!StringUtils.isEmpty(nickname) && nickname.contains(search)
                    || !StringUtils.isEmpty(item.getTitlePinyin()) && item.getTitlePinyin()
                    .contains(search) || !StringUtils.isEmpty(item.getTitle()) && item.getTitle()
                    .contains(search)) {
                results.add(item);
            }
        }
        return results;
    }

    private void onItemSelected(int position) {
        // position indexes displayItems, so it is relative to the current filter, not to allItems.
        ShowListItem item = displayItems.get(position);
        if (ContactCommonListViewMode.SHOW == listMode) {
            UserManager.getInstance().loadUserById(getContext(), item.getId(), item.getDomainId(), new UserInfoCallback() {
                @Override
                public void onFail(int code, String message) {
                    ErrorHandleUtil.handleError(code, message);
                }

                @Override
                public void onSuccess(@NonNull User result) {
                    // The lookup is asynchronous; if the fragment was detached meanwhile, no
                    // activity is started.
                    if (!isAdded()) {
                        return;
                    }
                    Intent intent = PersonalInfoActivity.getIntent(getActivity(), result);
                    getActivity().startActivity(intent);
                }
            });
            return;
        }
        if (ContactCommonListViewMode.SELECT == listMode) {
            // The flag is flipped first and selectedItems updated to match, keeping the two in
            // step.
            item.select(!item.isSelect());
            if (item.isSelect()) {
                selectedItems.add(item);
            } else {
                selectedItems.remove(item);
            }
            if (!StringUtils.isEmpty(searchBar.getEditTextSearch().getText().toString())) {
                // With a search active, the full list is restored and the query cleared; clearing
                // the text fires the watcher, which resets the list and selection UI once more.
                resetDisplayItems(item.isSelect());
                searchBar.getEditTextSearch().setText("");
            } else {
                refreshSelection(item.isSelect());
            }

        }

    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onSelectAllToggle(View view) {
        // Example: 5 members loaded and 2 selected gives different sizes, so every member gets
        // selected; with all 5 selected the sizes match and every member is deselected.
        boolean selectAll = isAllSelected();
        selectAll(selectAll);
    }

    private void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // Indexes match the head strip because refreshSelection fills the head adapter straight
        // from selectedItems.
        ShowListItem item = selectedItems.get(position);
        onRemove(item);
    }

    /**
     * Works over allItems and ignores any filter; items already in the wanted state are skipped,
     * so selectedItems gets no duplicates. The logged-in user is never changed.
     */
    private void selectAll(boolean select) {
        for (ShowListItem item : allItems) {
            if(item.getId().equals(LoginUserInfo.getInstance().getLoginUserId(mActivity))){
                continue;
            }
            if (select) {
                if (!item.isSelect()) {
                    item.select(true);
                    selectedItems.add(item);
                }
            } else {
                if (item.isSelect()) {
                    item.select(false);
                    selectedItems.remove(item);
                }
            }

        }
        refreshSelection(select);
    }

    private boolean isAllSelected() {
        return allItems.size() != selectedItems.size();
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // The selection travels through UserListCache; the result intent itself carries no extras.
        UserListCache.setShowListItems(selectedItems);
        getActivity().setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initData() {
        Bundle args = getArguments();
        // Without arguments no adapters are created and nothing loads.
        if (args != null) {
            dataKeyId = (String) args.get("DATA_KEY_ID");
            participantType = (ParticipantType) args.get("DATA_TYPE");
            listMode = (ContactCommonListViewMode) args.get("DATA_MODE");
            orgCode = (String) args.get("DATA_ORG_CODE");
            if (ContactCommonListViewMode.SHOW == listMode) {
                searchBar.setVisibility(View.GONE);
                selectBar.setVisibility(View.GONE);
                titleText.setText(R.string.receiver);
            } else {
                searchBar.setVisibility(View.VISIBLE);
                selectBar.setVisibility(View.VISIBLE);
                titleText.setText(R.string.group_at_title);

            }
            // The adapter receives displayItems by reference and renders whatever it currently
            // holds.
            listAdapter = new ContactListAdapter(getActivity(), displayItems, listMode);
            headAdapter = new SelectContactHeadAdapter(getActivity(), this);
            selectedHeadList.setAdapter(headAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            contactList.setLayoutManager(layoutManager);
            contactList.setAdapter(listAdapter);
            loadData();
        }

    }

    private void loadData() {
        // Only the Bing participant type loads anything; for other types the list stays empty.
        if (participantType == ParticipantType.Bing) {
            BingRoomManager.getInstance().loadRoom(getActivity(), dataKeyId, this::onRoomLoaded);
        }

    }

    private void onRoomLoaded(BingRoom bingRoom) {
        List<String> ids = MemberUtil.getIds(bingRoom.members);
        if (ContactCommonListViewMode.SELECT == listMode) {
            // In SELECT mode the creator is added and the logged-in user is removed, so the user
            // cannot pick themselves. removeAll drops every matching id.
            ids.add(bingRoom.creatorId);
            ids.removeAll(Collections.singletonList(LoginUserInfo.getInstance().getLoginUserId(getActivity())));
        }
        // Member ids are resolved to users within orgCode asynchronously, and onContactsLoaded
        // receives the result.
        ShowNameResolver.loadUsers(AppContextHolder.getAppContext(), ids, orgCode, this::onContactsLoaded);
    }

    private void onContactsLoaded(List<User> users) {
        displayItems.clear();
        // Both lists take the same user objects, so a select flag set through one is seen through
        // the other.
        displayItems.addAll(users);
        allItems.clear();
        allItems.addAll(users);
        listAdapter.notifyDataSetChanged();
        loadCurrentMembers();
    }

    private void loadCurrentMembers() {
        // Notify settings are fetched for all loaded member ids only when the domain has
        // notifications enabled.
        if (DomainSettingsManager.getInstance().isNotifyEnabled()) {
            fetchUsers(MemberUtil.getIds(allItems));
        }

    }

    private void fetchUsers(List<String> ids) {
        SessionNotifySettingManager.getInstance().fetchNotifySettingsBatch(mActivity, ids, this::onUsersLoaded);
    }

    private void onUsersLoaded(List<User> users) {
        // Redraws the list once the notify settings batch has returned.
        listAdapter.notifyDataSetChanged();
    }


}
