/*
 * Checks the contact tab of the main screen. keepFriend saves a user and a relationship of type 1
 * for it. The test signs u1 in, stores one organization linked to u1, clears the friend and
 * discussion caches and saves three friends. It then opens the main screen, switches to the
 * contact tab and waits until the organization row and the letter-grouped list have loaded. It
 * checks the organization's text, the order of headers and names, and that friends, groups, the
 * organization and a contact each start their screen with the expected extras; at the end it
 * switches back to the chat tab.
 */
package com.selnotro.atwork.modules.contact.fragment;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.Relationship;
import com.selnotro.atwork.manager.FriendManager;
import com.selnotro.atwork.infrastructure.model.orgization.Department;
import com.selnotro.atwork.infrastructure.model.orgization.OrgRelationship;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.discussion.activity.DiscussionListActivity;
import com.selnotro.atwork.modules.friend.activity.FriendListActivity;
import com.selnotro.atwork.modules.friend.model.FirstLetterItem;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.OrgDao;
import com.velbevan.db.service.dao.OrgRelationshipDao;
import com.velbevan.db.service.dao.RelationshipDao;
import com.velbevan.db.service.dao.UserDbService;
import com.velbevan.workplus.module.contact.activity.ShowDepartmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The main screen's contact tab: friends, groups, the login user's organizations, then the contacts by letter. */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    public static User keepFriend(String id, String name) {
        User user = new User();
        user.userId = id;
        user.domainId = "d1";
        user.name = name;
        // pinyin is set to the lowercased name, for example bob, zed and 9lives for the friends
        // below.
        user.pinyin = name.toLowerCase();
        UserDbService.getInstance().saveUser(user);
        Relationship relationship = new Relationship();
        relationship.userId = id;
        relationship.type = 1;
        RelationshipDao.getInstance().insertRelationship(relationship);
        return user;
    }

    @Test
    public void theContactTabListsTheOrganizationsAndTheFriendsByLetterAndOpensEach() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, "token", null, "u1", "d1");
        Organization org = new Organization();
        org.orgCode = "org1";
        org.name = "Org One";
        OrgDao.getInstance().insertOrgs(Collections.singletonList(org));
        // Links the organization to u1, the signed-in user whose organizations the tab shows.
        OrgRelationshipDao.getInstance().insertRelationships(OrgRelationship.buildRelationships("u1", 0, Collections.singletonList(org)));
        // Clearing both caches makes the managers read the friends and groups saved by this test,
        // not anything kept from an earlier test in the same process.
        FriendManager.getInstance().clearCache();
        DiscussionManager.getInstance().clearCache();
        // The friends are saved out of letter order, so any order the list shows is its own.
        keepFriend("c3", "Zed");
        keepFriend("c2", "Bob");
        keepFriend("c4", "9lives");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View contacts = activity.findViewById(R.id.main_tab_contact_view);
        // The contact view stays hidden until its tab is chosen.
        assertEquals(View.GONE, contacts.getVisibility());
        ((BottomNavigationView) activity.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_contact);
        assertEquals(View.VISIBLE, contacts.getVisibility());

        ListView list = activity.findViewById(R.id.contact_list);
        LinearLayout orgs = activity.findViewById(R.id.contact_orgs);
        // Waits for a second child in orgs, the organization row at index 1, and for more than six
        // list items; the six rows checked below start at index 1.
        waitFor(() -> orgs.getChildCount() > 1 && list.getCount() > 1 + 5);
        TextView orgRow = (TextView) orgs.getChildAt(1);
        assertEquals("Org One", orgRow.getText().toString());

        // Headers B and Z, then "#" for the name that starts with a digit.
        List<String> rows = new ArrayList<>();
        // Starts at 1, skipping the list's first item.
        for (int i = 1; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Each item is either a letter header or a User.
            rows.add(item instanceof FirstLetterItem ? ((FirstLetterItem) item).letter : ((User) item).name);
        }
        assertEquals(List.of("B", "Bob", "Z", "Zed", "#", "9lives"), rows);

        activity.findViewById(R.id.contact_friends).performClick();
        assertEquals(FriendListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.contact_groups).performClick();
        assertEquals(DiscussionListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        orgRow.performClick();
        Intent tree = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowDepartmentActivity.class.getName(), tree.getComponent().getClassName());
        // The department handed over is the organization's root, marked by id -1 and carrying the
        // org code.
        Department root = tree.getParcelableExtra("KEY_DEPARTMENT");
        assertEquals("-1", root.id);
        assertEquals("org1", root.orgCode);

        // Position 2 is Bob, because position 1 is header B.
        list.performItemClick(null, 2, 0);
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("c2", ((User) card.getParcelableExtra(PersonalInfoActivity.DATA_USER)).userId);
        // None of the taps above started any further screen.
        assertTrue(null == shadowOf(activity).getNextStartedActivity());
        // The tab chosen stays for the next main screen: back to the first.
        ((BottomNavigationView) activity.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_chat);
    }
}
