/*
 * Lets the user pick members of a discussion that is loaded asynchronously by id. Members appear
 * in a list with a search header and an optional "at all" header row, and picked contacts are
 * mirrored in a horizontal head strip. Selection state lives in two lists: selectedList holds
 * toggleable picks, and initialSelectedList holds cached contacts shown as pre-selected and
 * locked. Click paths update a contact's select flag and selectedList together, then call
 * refreshList to rebuild both adapters and the button labels. Confirming writes the picks to
 * UserListCache and to a UserSelectListener from ServiceManager, then finishes with RESULT_OK; the
 * back view clears the cache instead.
 */
package com.selnotro.atwork.modules.discussion.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velbevan.workplus.api.UserSelectListener;
import com.velbevan.workplus.api.model.UserSelectData;
import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.selnotro.atwork.api.sdk.discussion.DiscussionCallback;
import com.selnotro.atwork.contact.adapter.ContactSelectAdapter;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager;
import com.selnotro.atwork.datasync.DiscussionService;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.ErrorCodes;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.MemberUtil;
import com.selnotro.atwork.infrastructure.utils.PinyinUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.listener.SimpleTextWatcher;
import com.selnotro.atwork.manager.SessionNotifySettingManager;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.discussion.component.AtAllDiscussionMembersView;
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction;
import com.selnotro.atwork.modules.group.adaptar.SelectContactHeadAdapter;
import com.selnotro.atwork.modules.group.component.HorizontalListView;
import com.selnotro.atwork.modules.group.component.SelectContactHeadItemView;
import com.selnotro.atwork.modules.search.component.SearchHeadView;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.w6s.AppContextHolder;
import com.xiaojinzi.component.impl.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class DiscussionAtSelectFragment extends BaseFragment implements SelectContactHeadItemView.RemoveContactListener {
    private static final String TAG = DiscussionAtSelectFragment.class.getSimpleName();

    private View backView;
    private TextView titleText;
    private TextView selectAllView;
    private ListView listView;
    private ContactSelectAdapter memberAdapter;
    private HorizontalListView selectHeadView;
    private SelectContactHeadAdapter adapter;
    private SearchHeadView searchHeadView;
    private AtAllDiscussionMembersView atAllView;
    private TextView sureView;
    private Discussion discussion;
    private LoadingDialog2 progressDialog;
    /**
     * Contacts picked on this screen, in pick order; the head strip is refilled from this list, so
     * a strip position equals an index here.
     */
    private List<ShowListItem> selectedList = new ArrayList<>();
    /**
     * Contacts taken from UserListCache when not in multi-select mode; refreshList forces their
     * select flag on, and onMemberItemClick ignores clicks on them.
     */
    private List<ShowListItem> initialSelectedList = new ArrayList<>();

    private String discussionId;
    /**
     * Drives behaviour by value: 0 shows the at-all row, 1 and 2 bring in the limits in
     * isOverLimit, 1 and 3 lock initialSelectedList in the adapter, and 2 hides select-all.
     */
    private int selectType;
    private boolean multiSelect;
    /**
     * When true, confirm may finish with nothing picked and the confirm button keeps its active
     * colour.
     */
    private boolean allowEmptySelect = false;
    /**
     * Passed to the adapter as its item mode; the value 2 also makes loadDiscussion request all
     * members.
     */
    private int discussionType;
    /**
     * When set, every loop over memberContacts skips the login user, and isAllSelected compares
     * against the member count minus one.
     */
    private boolean excludeSelf;
    /**
     * Stays 0 without a control action, in which case canSelectMore is false for every pick.
     */
    private int maxCount;

    private DiscussionMemberSelectControlAction controlAction;

    @Override
    protected boolean onBackPressed() {
        // Unlike the back view, this path leaves UserListCache untouched.
        finish();
        return false;
    }

    @Override
    protected void initViews(View contentView) {

        backView = contentView.findViewById(R.id.discussion_at_back);
        titleText = (TextView) contentView.findViewById(R.id.discussion_at_title);
        selectHeadView = (HorizontalListView) contentView.findViewById(R.id.discussion_at_select_head);
        listView = (ListView) contentView.findViewById(R.id.discussion_at_list_view);
        sureView = (TextView) contentView.findViewById(R.id.tv_sure);
        selectAllView = (TextView) contentView.findViewById(R.id.discussion_at_select_all);

        // Both header views are built in code and attached to the list in initData.
        searchHeadView = new SearchHeadView(getActivity());
        atAllView = new AtAllDiscussionMembersView(context);

        searchHeadView.init();
        searchHeadView.setHint(R.string.search_label);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discussion_at, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before initData, so selectType is still its default 0 when registerListener tests
        // it; onAtAllClick therefore checks selectType again itself.
        registerListener();
        initData();
    }


    private void initData() {

        adapter = new SelectContactHeadAdapter(getActivity(), this);
        selectHeadView.setAdapter(adapter);

        // Detaches any adapter before the search header is added, and the member adapter is
        // attached right after it.
        listView.setAdapter(null);

        listView.addHeaderView(searchHeadView);

        memberAdapter = new ContactSelectAdapter(getActivity(), true);
        listView.setAdapter(memberAdapter);

        if (getArguments() != null) {
            // Each setting comes from a getter of the parcelable control action as it stands, for
            // example discussionId from getName and selectType from getMinCount.
            controlAction = getArguments().getParcelable("DATA_DISCUSSION_MEMBER_SELECT_CONTROL_ACTION");
            if (controlAction != null) {
                discussionId = controlAction.getName();
                selectType = controlAction.getMinCount();
                multiSelect = controlAction.isMultiple();
                allowEmptySelect = controlAction.isSearchable();
                discussionType = controlAction.getStartIndex();
                excludeSelf = controlAction.isShowCheckbox();
                maxCount = controlAction.getMaxSelectCount();
                memberAdapter.setItemMode(discussionType);
            }

            // The list stays empty until the async load sets discussion; until then discussion is
            // null.
            loadDiscussion(discussionId);
            // The at-all row becomes the second header after the search row; only type 0 shows its
            // member part.
            listView.addHeaderView(atAllView);

            if (selectType == 0) {
                atAllView.setMembersVisibility(View.VISIBLE);
            } else {
                atAllView.setMembersVisibility(View.GONE);
            }
        }

        // The cached selection becomes editable picks in multi-select mode, otherwise a fixed
        // initial set.
        if (!ListUtils.isEmpty(UserListCache.getShowListItems())) {
            if (multiSelect) {
                selectedList.addAll(UserListCache.getShowListItems());
            } else {
                initialSelectedList.addAll(UserListCache.getShowListItems());
            }
        }


        if (2 == selectType) {
            selectAllView.setVisibility(View.GONE);
        }


        // For types 1 and 3 the adapter is given the ids of the initial contacts as not
        // selectable.
        if ((3 == selectType) ||
                (1 == selectType)) {
            memberAdapter.setNotAllowedSelectedContacts(MemberUtil.getIds(initialSelectedList));
        }

    }


    @Override
    public void onRemove(ShowListItem contact) {
        selectedList.remove(contact);
        contact.select(false);
        refreshList(false);
    }

    /**
     * Counts the next pick: with maxCount 5, four picks give 5 <= 5 and allow one more, while five
     * picks refuse.
     */
    public boolean canSelectMore() {
        return selectedList.size() + 1 <= maxCount;
    }


    /**
     * Only when user info sync is enabled, gathers every member's userId and fetches notify
     * settings in one batch; needs discussion to be loaded, so it is called from onDiscussion.
     */
    private void fetchDiscussionMembers() {
        if (DomainSettingsManager.getInstance().isUserInfoSyncEnabled()) {
            List<String> discussionMemberIds = new ArrayList<>();
            for (DiscussionMember member : discussion.members) {
                discussionMemberIds.add(member.userId);
            }
            fetchUsers(discussionMemberIds);
        }
    }

    private void fetchUsers(List<String> userIds) {
        SessionNotifySettingManager.getInstance().fetchNotifySettingsBatch(
                context,
                userIds,
                this::refreshAdapter);
    }

    /**
     * The fetched list is not read; the callback only redraws the rows.
     */
    private void refreshAdapter(List afterCache) {
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
    }


    private void registerListener() {
        // Hides the keyboard on touch and returns false so scrolling and item clicks still happen.
        listView.setOnTouchListener((v, event) -> {
            KeyboardUtils.hideSoftInput(getActivity(), searchHeadView.getEditTextSearch());
            return false;
        });


        selectHeadView.setOnItemClickListener((parent, contentView, position, id) -> onSelectHeadItemClick(parent, contentView, position, id));

        selectAllView.setOnClickListener(view -> onSelectAllClick(view));

        backView.setOnClickListener(view -> onBackClick(view));

        listView.setOnItemClickListener((parent, contentView, position, id) -> onMemberItemClick(parent, contentView, position, id));

        if (selectType == 0) {
            atAllView.setOnClickListener(view -> onAtAllClick(view));
        }

        sureView.setOnClickListener(view -> onSureClick(view));

        // An empty query rebuilds the full list via refreshList; any other text replaces the
        // adapter contents with searchMembers results and shows the clear icon.
        searchHeadView.getEditTextSearch().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (StringUtils.isEmpty(s.toString())) {

                    refreshList(true);
                    searchHeadView.getImageViewClearSearch().setVisibility(View.GONE);
                    return;

                } else {

                    List<ShowListItem> searchResult = searchMembers(s.toString());
                    memberAdapter.clear();
                    memberAdapter.addAll(searchResult);
                    searchHeadView.getImageViewClearSearch().setVisibility(View.VISIBLE);
                }

            }
        });
    }

    private void onSelectHeadItemClick(AdapterView<?> parent, View contentView, int position, long id) {
        ShowListItem contact = selectedList.get(position);
        onRemove(contact);
    }

    /**
     * When all are selected, it deselects every counted contact. Otherwise it first checks
     * maxCount and then the type limit. For example, with maxCount 10 and 10 member contacts, 11 >
     * 10 shows the tips toast and nothing is selected.
     */
    private void onSelectAllClick(View view) {
        if (discussion == null) {
            return;
        }
        if (this.isAllSelected()) {
            for (ShowListItem contact : discussion.memberContacts) {
                if (this.excludeSelf && contact.getId().equals(LoginUserInfo.getInstance().getLoginUserId(context))) {
                    continue;
                }
                if (contact.isSelect()) {
                    contact.select(false);
                    selectedList.remove(contact);
                }
            }
            refreshList(true);
        } else {
            if (discussion.memberContacts.size() + 1 > maxCount) {
                ToastUtil.showToastMessage(this.controlAction.getTips());
            } else {
                // members.size() - 1 counts every member but one as about to be picked;
                // computeSelectedCount then adds the initial contacts before isOverLimit compares.
                if (isOverLimit(computeSelectedCount(discussion.members.size() - 1))) {
                    showLimitReached();
                } else {
                    selectAllMembers();
                }
                refreshList(true);
            }
        }
    }


    private void onBackClick(View view) {

        // Empties the shared cache so no selection is handed back after leaving this way.
        UserListCache.setShowListItems(new ArrayList<>());
        finish();
    }


    /**
     * The parent's getItemAtPosition is used so the offset of the header rows is applied to the
     * position.
     */
    private void onMemberItemClick(AdapterView<?> parent, View contentView, int position, long id) {

        ShowListItem contact = (ShowListItem) parent.getItemAtPosition(position);

        if (!initialSelectedList.contains(contact)) {
            // Checks run in order: the maxCount cap with the tips toast, then the type limit with
            // a dialog, and only then the toggle. For type 2 with no initial contacts and one
            // pick, 1 + 1 = 2 > 1 brings up the dialog.
            if (!contact.isSelect() && !this.canSelectMore()) {
                ToastUtil.showToastMessage(controlAction.getTips());
            } else if (!contact.isSelect() && isOverLimit(computeSelectedCount(selectedList.size()) + 1)) {

                showLimitReached();

            } else {
                contact.select(!contact.isSelect());
                if (contact.isSelect()) {
                    selectedList.add(contact);
                } else {
                    selectedList.remove(contact);
                }
                refreshList(contact.isSelect());
                // Clearing the search text fires the watcher with empty text, which rebuilds the
                // full unfiltered list.
                searchHeadView.getEditTextSearch().setText("");
            }
        }
    }


    /**
     * Selects every counted member without any limit check and confirms at once.
     */
    private void onAtAllClick(View view) {
        if (selectType != 0) {
            return;
        }
        selectAllMembers();
        finishWithResult();
    }

    private void onSureClick(View view) {
        // Confirm needs at least one pick unless empty selection is allowed; otherwise it shows a
        // toast and stays.
        if (allowEmptySelect || selectedList.size() != 0) {
            finishWithResult();
        } else {
            ToastUtil.showToastMessage(getResources().getString(R.string.select_user_zero));
        }
    }

    /**
     * With picks, the label is the ok text plus the count, so three picks give "(3)" appended; the
     * colour marks whether confirm is enabled.
     */
    private void updateSureButton() {

        if (allowEmptySelect || !ListUtils.isEmpty(selectedList)) {
            if (selectedList.size() > 0) {
                sureView.setText(getStringById(R.string.ok) + "(" + selectedList.size() + ")");
            } else {
                sureView.setText(getStringById(R.string.ok));
            }
            sureView.setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_secondary));
        } else {
            sureView.setText(R.string.ok);
            sureView.setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_secondary_text));
        }
    }

    private void updateSelectAllText() {
        if (isAllSelected()) {
            selectAllView.setText(R.string.cancel_select_all);
        } else {
            selectAllView.setText(R.string.select_all);
        }
    }


    /**
     * Rebuilds the member rows from discussion.memberContacts each time, so any search filter is
     * dropped. It also re-marks initial contacts as selected, refills the head strip from
     * selectedList, and optionally scrolls it to the newest pick. It needs discussion to be
     * loaded.
     */
    private void refreshList(boolean scrollToLast) {

        //刷新memberAdapter
        memberAdapter.clear();
        List<ShowListItem> effectiveContacts = new ArrayList<>();
        for (ShowListItem contact : discussion.memberContacts) {
            if (excludeSelf && contact.getId().equals(LoginUserInfo.getInstance().getLoginUserId(context))) {
                continue;
            }
            if (initialSelectedList.contains(contact)) {
                contact.select(true);
            }
            effectiveContacts.add(contact);
        }
        memberAdapter.clear();
        memberAdapter.addAll(effectiveContacts);

        //刷新adapter
        adapter.clear();
        adapter.addAll(selectedList);

        if (scrollToLast) {
            selectHeadView.setLastSection();
        }

        updateSureButton();

        updateSelectAllText();

    }

    /**
     * Tries four matches in turn: pinyin of the title, the member name pinyin, the stored title
     * pinyin, and the raw title. The first hit adds the contact and moves on, so each contact
     * appears once. The query is lowercased first, so "Li" is matched as "li", also against the
     * raw title.
     */
    private List<ShowListItem> searchMembers(String query) {

        List<ShowListItem> searchResult = new ArrayList<>();
        query = query.toLowerCase();

        for (ShowListItem contact : discussion.memberContacts) {
            if (this.excludeSelf && contact.getId().equals(LoginUserInfo.getInstance().getLoginUserId(context))) {
                continue;
            }
            if (!StringUtils.isEmpty(contact.getTitle())) {
                String pinyin = PinyinUtils.toPinyin(contact.getTitle());
                if (pinyin.contains(query)) {
                    searchResult.add(contact);
                    continue;
                }
            }
            String pyName = MemberUtil.getNamePinyin(contact);
            if (!StringUtils.isEmpty(pyName) && pyName.contains(query)) {
                searchResult.add(contact);
                continue;
            }
            if (!StringUtils.isEmpty(contact.getTitlePinyin()) && contact.getTitlePinyin().contains(query)) {
                searchResult.add(contact);
                continue;
            }

            if (!StringUtils.isEmpty(contact.getTitle()) && contact.getTitle().contains(query)) {
                searchResult.add(contact);
                continue;
            }
        }
        return searchResult;
    }


    /**
     * Adds only contacts not yet flagged, so selectedList gets no duplicates; callers do any limit
     * checks before calling.
     */
    private void selectAllMembers() {
        if (discussion == null) {
            return;
        }
        for (ShowListItem contact : discussion.memberContacts) {
            if (excludeSelf && contact.getId().equals(LoginUserInfo.getInstance().getLoginUserId(context))) {
                continue;
            }
            if (!contact.isSelect()) {
                contact.select(true);
                selectedList.add(contact);
            }
        }
    }


    /**
     * The result Intent carries no extras; the selection is passed on through UserListCache and
     * the listener before the activity result is set.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        UserListCache.setShowListItems(selectedList);

        UserSelectListener listener = ServiceManager.get(UserSelectListener.class);
        if (listener != null) {
            listener.setUserSelectData(toUserSelectData(selectedList));
        }

        getActivity().setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /** The picked contacts as the meeting module's UserSelectData (as WorkplusApiHelper maps them). */
    private static ArrayList<UserSelectData> toUserSelectData(List<ShowListItem> contacts) {
        ArrayList<UserSelectData> list = new ArrayList<>();
        for (ShowListItem contact : contacts) {
            UserSelectData data = new UserSelectData();
            data.userId = contact.getId();
            data.avatar = contact.getAvatar();
            data.domainId = contact.getDomainId();
            data.name = contact.getParticipantTitle();
            list.add(data);
        }
        return list;
    }

    /**
     * Adds the initial contacts plus one for the login user when that user is not among them. For
     * example, 2 picks with 3 initial contacts give 6 without self and 5 with self; an empty
     * initial list returns 2 unchanged.
     */
    private int computeSelectedCount(int selectedCount) {
        if (!ListUtils.isEmpty(initialSelectedList)) {
            boolean hasMyself = false;
            for (ShowListItem contact : initialSelectedList) {
                if (User.isLoginUser(getActivity(), contact.getId())) {
                    hasMyself = true;
                    break;
                }
            }
            if (hasMyself) {
                selectedCount += initialSelectedList.size();
            } else {
                selectedCount += initialSelectedList.size() + 1;//把有可能原始会议的我而统计进来
            }
        }
        return selectedCount;
    }

    /**
     * Compares counts against discussion.members, not membership. With 6 members and excludeSelf
     * set, 5 picks count as all selected.
     */
    private boolean isAllSelected() {
        if (!this.excludeSelf) {
            return selectedList.size() == discussion.members.size();
        }
        return selectedList.size() == discussion.members.size() - 1;

    }


    // select type 1 is capped by the meeting member limit, select type 2 allows a single member
    private boolean isOverLimit(int selectedContacts) {
        return (1 == selectType && AtworkConfig.VOIP_MEMBER_LIMIT < selectedContacts) ||
                (2 == selectType && 1 < selectedContacts);
    }

    /**
     * For type 1 the dialog shows the meeting limit minus the initial contacts; for other types it
     * shows 1.
     */
    private void showLimitReached() {
        int maxSize = 1 == selectType ? AtworkConfig.VOIP_MEMBER_LIMIT - initialSelectedList.size() : 1;
        //超过人数上限，弹窗
        VoipMeetingManager.showMemberLimitDialog(getActivity(), maxSize);
    }

    /**
     * Shows a loading dialog while loading; discussionType 2 asks for all members. On success,
     * cached picks are flagged before the first rebuild, then member info is fetched and the
     * dialog is dismissed.
     */
    private void loadDiscussion(String discussionId) {
        progressDialog = new LoadingDialog2(getActivity());
        progressDialog.show(false);

        boolean loadAll = 2 == discussionType;
        DiscussionManager.getInstance().loadDiscussion(getActivity(), discussionId, true, loadAll, new DiscussionCallback() {

            @Override
            public void onDiscussion(@NonNull Discussion result) {
                discussion = result;
                memberAdapter.setDomainId(discussionId);
                selectInitialMembers();
                refreshList(true);
                fetchDiscussionMembers();
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A missing discussion is removed from the local sessions and discussion store
                // before the toast; other errors go to the shared group error handler.
                if (ErrorCodes.DISCUSSION_NOT_FOUND == errorCode) {
                    ChatSessionManager.getInstance().removeSessionInBackground(discussionId);
                    DiscussionService.getInstance().removeDiscussionAsync(discussionId);
                    showToastById(R.string.discussion_not_found);
                } else {
                    ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Group, errorCode, errorMsg);
                }
            }
        });
    }


    /**
     * 选择初时成员
     */
    private void selectInitialMembers() {
        // Matching uses selectedList.contains, so it depends on ShowListItem equality between
        // cached items and loaded member contacts.
        for (ShowListItem contact : discussion.memberContacts) {
            if (excludeSelf && contact.getId().equals(LoginUserInfo.getInstance().getLoginUserId(context))) {
                continue;
            }
            if (selectedList.contains(contact)) {//选择list中可能包含当前member列表中的成员
                contact.select(true);
            }
        }
    }

}
