package com.selnotro.atwork.modules.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.api.sdk.contact.model.ContactRange;
import com.selnotro.atwork.api.sdk.org.callback.EmployeesTreeCallback;
import com.selnotro.atwork.api.sdk.organization.responseModel.EmployeeResult;
import com.selnotro.atwork.api.sdk.organization.responseModel.OrganizationResult;
import com.selnotro.atwork.contact.adapter.OrganizationTreeAdapter;
import com.selnotro.atwork.infrastructure.model.ContactModel;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.listener.result.ShowItemListener;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.manager.model.CachedSeniorState;
import com.selnotro.atwork.modules.discussion.fragment.DiscussionListFragment;
import com.selnotro.atwork.modules.friend.fragment.FriendListFragment;
import com.selnotro.atwork.modules.group.adaptar.SelectContactHeadAdapter;
import com.selnotro.atwork.modules.group.component.HorizontalListView;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseActivity;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.velbevan.workplus.ui.component.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks contacts: the friends (FriendListFragment in SELECT mode), the current organization's
 * tree, where a department row opens or closes its level and an employee row is picked, or the
 * groups (DiscussionListFragment). The picked
 * ones show as heads (a tap on a head's remove drops it); OK hands them back through UserListCache
 * with RESULT_OK. The control action (DATA_USER_SELECT_PARAMS) gives the mode, the action, the ids
 * already picked and the most that may be picked; without one, the defaults of
 * UserSelectControlAction apply.
 */
public class UserSelectActivity extends BaseActivity {

    public static final String DATA_USER_SELECT_PARAMS = "DATA_USER_SELECT_PARAMS";

    public enum SelectMode {
        SELECT, NO_SELECT
    }

    /** What the picked contacts are for. */
    public enum SelectAction {
        DISCUSSION, CALENDAR, ZOOM_MEETING, VOIP, SCOPE, SEARCH
    }

    private UserSelectControlAction controlAction;
    private final List<ShowListItem> alreadySelected = new ArrayList<>();
    private final List<ShowListItem> selectedItems = new ArrayList<>();
    private final List<String> preselectedIds = new ArrayList<>();
    private final List<String> disabledIds = new ArrayList<>();
    private SelectContactHeadAdapter headAdapter;
    private TextView okView;
    private ListView orgTreeView;
    private OrganizationTreeAdapter orgTreeAdapter;
    private final ContactRange contactRange = new ContactRange();
    private String orgCode;

    public static Intent newIntent(Context context, UserSelectControlAction controlAction) {
        Intent intent = new Intent(context, UserSelectActivity.class);
        intent.putExtra(DATA_USER_SELECT_PARAMS, controlAction);
        return intent;
    }

    public static Intent getStartIntent(Context context, UserSelectControlAction controlAction) {
        return newIntent(context, controlAction);
    }

    public static Intent getIntent(Context context, UserSelectControlAction controlAction) {
        return newIntent(context, controlAction);
    }

    public static Intent createIntent(Context context, UserSelectControlAction controlAction) {
        return newIntent(context, controlAction);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_select);
        controlAction = getIntent().getParcelableExtra(DATA_USER_SELECT_PARAMS);
        if (null == controlAction) {
            controlAction = new UserSelectControlAction();
        }
        // The ones chosen before (set with setSelectedItems) stay chosen and can't be picked again when
        // the control action subtracts them; else, as the preselected items, they start picked and can be dropped.
        List<ShowListItem> picked = new ArrayList<>();
        (controlAction.getSubtractSelected() ? alreadySelected : picked).addAll(UserListCache.getShowListItems());
        for (ShowListItem item : alreadySelected) {
            disabledIds.add(item.getId());
        }
        if (null != controlAction.getPreselectedItems()) {
            picked.addAll(controlAction.getPreselectedItems());
        }
        for (ShowListItem item : picked) {
            preselectedIds.add(item.getId());
            item.select(true);
            selectedItems.add(item);
        }

        TextView titleView = findViewById(R.id.title_bar_common_title);
        titleView.setText(R.string.select_contacts);
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        okView = findViewById(R.id.title_bar_common_right_text);
        okView.setVisibility(View.VISIBLE);
        okView.setOnClickListener(v -> onOk());

        HorizontalListView headsView = findViewById(R.id.user_select_heads);
        headAdapter = new SelectContactHeadAdapter(this, this::removeItem);
        headsView.setAdapter(headAdapter);
        headAdapter.addAll(selectedItems);

        orgTreeView = findViewById(R.id.user_select_org_tree);
        orgTreeView.setOnItemClickListener((parent, view, position, id) -> onTreeItemClick(orgTreeAdapter.getItem(position)));
        findViewById(R.id.user_select_tab_friends).setOnClickListener(v -> showTab(R.id.user_select_friends));
        findViewById(R.id.user_select_tab_org).setOnClickListener(v -> showTab(R.id.user_select_org_tree));
        findViewById(R.id.user_select_tab_groups).setOnClickListener(v -> showTab(R.id.user_select_groups));
        if (null == getSupportFragmentManager().findFragmentById(R.id.user_select_friends)) {
            addPage(R.id.user_select_friends, new FriendListFragment());
        }
        refreshOk();
    }

    /** A page of the picker: the fragment in its container, picking as the control action says. */
    private void addPage(int containerId, Fragment page) {
        Bundle args = new Bundle();
        args.putParcelable(DATA_USER_SELECT_PARAMS, controlAction);
        page.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(containerId, page).commit();
    }

    /** Shows the friends, the organization's tree or the groups, each made the first time. */
    private void showTab(int pageId) {
        for (int id : new int[]{R.id.user_select_friends, R.id.user_select_org_tree, R.id.user_select_groups}) {
            findViewById(id).setVisibility(id == pageId ? View.VISIBLE : View.GONE);
        }
        if (R.id.user_select_org_tree == pageId && null == orgTreeAdapter) {
            loadOrgTree();
        }
        if (R.id.user_select_groups == pageId && null == getSupportFragmentManager().findFragmentById(R.id.user_select_groups)) {
            addPage(R.id.user_select_groups, new DiscussionListFragment());
        }
    }

    /** The current organization's first level, as the tree's root row. */
    private void loadOrgTree() {
        orgCode = PersonalShareInfo.getInstance().getCurrentOrg(this);
        Organization organization = new Organization();
        organization.orgCode = orgCode;
        orgTreeAdapter = new OrganizationTreeAdapter(this, isSelectMode(), controlAction.getSelectAction(), organization,
                (result, range) -> loadLevel(result), (contact, range) -> onTreeItemClick(contact));
        orgTreeAdapter.setCurrentRange(contactRange);
        orgTreeAdapter.setItems(selectedItems);
        orgTreeAdapter.setNotAllowedContacts(disabledIds);
        orgTreeView.setAdapter(orgTreeAdapter);
        loadLevel(null);
    }

    /** Loads a department's children and employees under its row (the root when null). */
    private void loadLevel(OrganizationResult parent) {
        String deptId = null == parent ? "-1" : parent.id;
        int level = null == parent ? 0 : parent.level + 1;
        OrganizationManager.getInstance().loadEmployeesTreeAsync(this, orgCode, deptId, level, contactRange,
                CachedSeniorState.newInstance().setSenior(false), new EmployeesTreeCallback() {
                    @Override
                    public void onTreeLoaded(int loadStatus, List<OrganizationResult> results) {
                        if (results.isEmpty()) {
                            return;
                        }
                        OrganizationResult loaded = results.get(0);
                        if (null == parent) {
                            orgTreeAdapter.setOrganizationResult(loaded);
                            orgTreeAdapter.add(loaded);
                        } else {
                            parent.expand = true;
                        }
                        int at = orgTreeAdapter.getPosition(null == parent ? loaded : parent) + 1;
                        for (ContactModel sub : loaded.subContactModel()) {
                            sub.level = null == parent ? 1 : level;
                            orgTreeAdapter.insert(sub, at++);
                        }
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        ErrorHandleUtil.handleError(errorCode, errorMsg);
                    }
                });
    }

    private void onTreeItemClick(ContactModel model) {
        if (model instanceof OrganizationResult) {
            OrganizationResult department = (OrganizationResult) model;
            if (department.expand) {
                collapse(department);
            } else {
                loadLevel(department);
            }
            return;
        }
        if (!isSelectMode()) {
            return;
        }
        EmployeeResult employee = (EmployeeResult) model;
        if (disabledIds.contains(employee.userId)) {
            return;
        }
        ShowListItem picked = findSelected(employee.userId);
        if (null != picked) {
            removeItem(picked);
        } else if (!isWithinLimit()) {
            ToastUtil.showToastMessage(controlAction.getTips());
        } else {
            addSelectedUser(employee.toEmployee());
        }
    }

    /** Takes out the rows below the department, deeper than it. */
    private void collapse(OrganizationResult department) {
        department.expand = false;
        int at = orgTreeAdapter.getPosition(department) + 1;
        while (at < orgTreeAdapter.getCount() && orgTreeAdapter.getItem(at).level > department.level) {
            orgTreeAdapter.remove(orgTreeAdapter.getItem(at));
        }
    }

    private ShowListItem findSelected(String id) {
        for (ShowListItem item : selectedItems) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    private boolean isSelectMode() {
        return SelectMode.SELECT == controlAction.getSelectMode();
    }

    /** The ids picked before the screen opened. */
    public List<String> getPreselectedIds() {
        return preselectedIds;
    }

    public List<String> getSelectedIds() {
        return getPreselectedIds();
    }

    /** The ids chosen before that stay chosen (the control action subtracts them), which can't be picked here. */
    public List<String> getDisabledIds() {
        return disabledIds;
    }

    public List<String> getUnselectableIds() {
        return getDisabledIds();
    }

    public List<ShowListItem> getSelectedItems() {
        return selectedItems;
    }

    public List<ShowListItem> getSelectedUsers() {
        return getSelectedItems();
    }

    /**
     * Whether one more may be picked: fewer than the control action's most are picked, the ones
     * chosen before counted too when the control action subtracts them.
     */
    public boolean isWithinLimit() {
        int taken = selectedItems.size() + (controlAction.getSubtractSelected() ? disabledIds.size() : 0);
        return taken < controlAction.getMaxCount();
    }

    public boolean isAllowedToSelectMore() {
        return isWithinLimit();
    }

    /** Picking is blocked when the screen only shows contacts (its mode isn't SELECT). */
    public boolean isLimitReached() {
        return !isSelectMode();
    }

    public boolean isSelectBlocked() {
        return isLimitReached();
    }

    public void addSelectedUser(ShowListItem item) {
        if (null != findSelected(item.getId()) || disabledIds.contains(item.getId())) {
            return;
        }
        item.select(true);
        selectedItems.add(item);
        headAdapter.add(item);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShowItemListener) {
                ((ShowItemListener) fragment).onItemAdded(item);
            }
        }
        refreshOk();
    }

    /** An item whose own flag is set is picked, else it is dropped. */
    public void selectItem(ShowListItem item) {
        if (item.isSelect()) {
            addSelectedUser(item);
        } else {
            removeItem(item);
        }
    }

    private void removeItem(ShowListItem item) {
        ShowListItem picked = findSelected(item.getId());
        if (null == picked) {
            return;
        }
        picked.select(false);
        selectedItems.remove(picked);
        headAdapter.remove(picked);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShowItemListener) {
                ((ShowItemListener) fragment).onItemRemoved(picked);
            }
        }
        refreshOk();
    }

    private void refreshOk() {
        okView.setText(getString(R.string.ok) + "(" + selectedItems.size() + ")");
        if (null != orgTreeAdapter) {
            orgTreeAdapter.notifyDataSetChanged();
        }
    }

    /** The ones chosen before and the picked ones go back. */
    private void onOk() {
        List<ShowListItem> result = new ArrayList<>(alreadySelected);
        result.addAll(selectedItems);
        UserListCache.setShowListItems(result);
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
