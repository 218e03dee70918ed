/*
 * Shows the contact screen as a ListView. Its header holds the search, friends and groups rows,
 * plus a section that lists the user's organizations. Below the header, an adapter lists the
 * sorted contacts and groups. Each onStart fetches the organizations and the contacts again and
 * starts listening for friend changes; onStop stops listening. Contact loads can overlap, so each
 * load is numbered and only the latest one reaches the adapter. Taps route by item type: a User
 * opens its card, a Discussion its chat, and an organization row opens its department tree at a
 * synthetic root.
 */
package com.selnotro.atwork.modules.contact.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.contact.adapter.LetterIndexAdapter;
import com.selnotro.atwork.contact.personal.FriendCacheNotifier;
import com.selnotro.atwork.contact.personal.SearchFragment;
import com.selnotro.atwork.contactsort.ContactListSorter;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.orgization.Department;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.contact.component.ContactTitleView;
import com.selnotro.atwork.modules.discussion.activity.DiscussionListActivity;
import com.selnotro.atwork.modules.friend.activity.FriendListActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.velbevan.workplus.module.contact.activity.ShowDepartmentActivity;

import java.util.List;

/**
 * The contact screen: search in the current organization, the friends, the groups, each
 * organization of the login user (its tree), then the star contacts, friends and groups under their letters
 * (ContactListSorter). Each row opens its screen; a contact its card, a group its chat.
 */
public class ContactFragment extends BaseFragment {

    private LetterIndexAdapter adapter;
    private ListView listView;
    private LinearLayout orgsView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.contact_list);
        // Inflated against listView without attaching, so the header gets the list's layout params
        // but ListView adds it itself.
        View header = LayoutInflater.from(requireContext()).inflate(R.layout.contact_header, listView, false);
        header.findViewById(R.id.contact_search).setOnClickListener(v -> openSearch());
        TextView friendsRow = header.findViewById(R.id.contact_friends);
        friendsRow.setText(R.string.workplus_friends);
        friendsRow.setOnClickListener(v -> startActivity(FriendListActivity.getIntent(requireContext())));
        TextView groupsRow = header.findViewById(R.id.contact_groups);
        groupsRow.setText(R.string.groups);
        groupsRow.setOnClickListener(v -> startActivity(DiscussionListActivity.getIntent(requireContext())));
        orgsView = header.findViewById(R.id.contact_orgs);
        // The organization section starts with its title at child 0; showOrgs relies on that
        // position.
        orgsView.addView(new ContactTitleView(requireContext(), R.string.organization));
        ((ViewGroup) header).addView(new ContactTitleView(requireContext(), R.string.item_contact));
        // Passing false makes the header unselectable, so taps on it never reach the item click
        // listener below.
        listView.addHeaderView(header, null, false);
        adapter = new LetterIndexAdapter(requireContext(), false, false);
        listView.setAdapter(adapter);
        // getItemAtPosition goes through the adapter ListView wraps around headers, so position
        // already counts the header and yields the adapter's item.
        listView.setOnItemClickListener((parent, row, position, id) -> open((ShowListItem) parent.getItemAtPosition(position)));
    }

    /** The friends stored changed (the sync after sign-in): the contacts are listed again. */
    private final BroadcastReceiver friendsChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadContacts();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // The callback can come after the fragment left its activity; showOrgs checks isAdded for
        // that case.
        OrganizationManager.getInstance().loadOrgsAsync(this::showOrgs);
        loadContacts();
        // Registered here and unregistered in onStop, so friend changes only reload the list while
        // the fragment is started.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(friendsChangedReceiver, new IntentFilter(FriendCacheNotifier.ACTION_FRIENDS_CHANGED));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(friendsChangedReceiver);
    }

    private void showOrgs(List<Organization> organizations) {
        if (!isAdded()) {
            return;
        }
        // The first child is the section's title.
        orgsView.removeViews(1, orgsView.getChildCount() - 1);
        for (Organization organization : organizations) {
            TextView row = (TextView) LayoutInflater.from(requireContext()).inflate(R.layout.contact_row, orgsView, false);
            row.setText(organization.name);
            row.setOnClickListener(v -> openOrganization(organization));
            orgsView.addView(row);
        }
    }

    /** The number of the latest load: loads run side by side, and one that ends after a later one holds older rows. */
    private int lastLoad;

    private void loadContacts() {
        // Load numbers increase by one per call. If load 1 finishes after load 2 has started,
        // lastLoad is 2, and load 1's result is dropped.
        int load = ++lastLoad;
        ContactListSorter.INSTANCE.loadShowList(contacts -> {
            if (load == lastLoad) {
                showContacts(contacts);
            }
        });
    }

    private void showContacts(List<ShowListItem> contacts) {
        // Results that arrive after the fragment is detached are dropped rather than touching the
        // adapter.
        if (isAdded()) {
            adapter.setContacts(contacts);
        }
    }

    /** The organization's tree opens at its root, "-1". */
    private void openOrganization(Organization organization) {
        Department root = new Department();
        // The root carries the organization's code, domain and name. Its path and full-name path
        // are built from the code and name; for orgCode "abc" the path is "/abc/".
        root.id = "-1";
        root.orgCode = organization.orgCode;
        root.domainId = organization.domainId;
        root.name = organization.name;
        root.path = "/" + organization.orgCode + "/";
        root.fullNamePath = "/" + organization.name + "/";
        ShowDepartmentActivity.launch(requireActivity(), root);
    }

    private void openSearch() {
        SearchFragment search = new SearchFragment();
        Bundle args = new Bundle();
        // The search is scoped to the organization currently stored for the user and shown as a
        // child dialog fragment.
        args.putString("data_org_code", PersonalShareInfo.getInstance().getCurrentOrg(requireContext()));
        search.setArguments(args);
        search.show(getChildFragmentManager(), "contact_search");
    }

    private void open(ShowListItem item) {
        // Only User and Discussion items act on a tap; any other item type does nothing.
        if (item instanceof User) {
            startActivity(PersonalInfoActivity.getIntent(requireActivity(), (User) item));
        } else if (item instanceof Discussion) {
            DiscussionManager.getInstance().openDiscussionChat(requireActivity(), (Discussion) item);
        }
    }
}
