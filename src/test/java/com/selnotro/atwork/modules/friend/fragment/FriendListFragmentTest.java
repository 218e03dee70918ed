/*
 * Robolectric tests of FriendListActivity. Setup starts a local AppServer with three users in
 * domain d1, where f1 follows f3 and f2. Rows are read as letters for letter items and titles for
 * the rest. One test signs in f1 for real, checks the lettered list, and checks that a tap starts
 * PersonalInfoActivity with the tapped user. The other tests use a token the server never issued
 * and expect the friends stored on the device, sorted under letters.
 */
package com.selnotro.atwork.modules.friend.fragment;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.contact.fragment.ContactFragmentTest;
import com.selnotro.atwork.modules.friend.activity.FriendListActivity;
import com.selnotro.atwork.modules.friend.model.FirstLetterItem;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.UserDbService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** The friends screen: the server's friends of the login user, under their letters; a tap opens the card. */
@RunWith(RobolectricTestRunner.class)
public class FriendListFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        server.users.add("f1", "ann", "Ann", "d1");
        server.users.add("f2", "bob", "Bob", "d1");
        server.users.add("f3", "cid", "Cid", "d1");
        // f3 is followed before f2, yet Bob is expected before Cid, so the list is sorted rather
        // than kept in follow order.
        server.users.addFollowing("f1", "f3");
        server.users.addFollowing("f1", "f2");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Maps each item to its letter if it is a FirstLetterItem, otherwise to its title.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            ShowListItem item = (ShowListItem) list.getItemAtPosition(i);
            rows.add(item instanceof FirstLetterItem ? ((FirstLetterItem) item).letter : item.getTitle());
        }
        return rows;
    }

    @Test
    public void theServersFriendsAreListedByLetterAndATapOpensTheCard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("f1"), null, "f1", "d1");
        Activity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lw_items);
        // Four rows are expected, two letters and two friends. f1 itself is not among them.
        waitFor(() -> 4 == list.getCount());

        assertEquals(List.of("B", "Bob", "C", "Cid"), rows(list));
        // Position 1 is Bob, right under the letter B.
        list.performItemClick(null, 1, 0);
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), card.getComponent().getClassName());
        // The tapped user travels as a parcelable under DATA_USER, with id f2.
        assertEquals("f2", ((User) card.getParcelableExtra(PersonalInfoActivity.DATA_USER)).userId);
    }

    @Test
    public void theStoredFriendsShowWhenTheServerRefuses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Dee is stored on the device only. The server holds no such user and will refuse the
        // token below.
        ContactFragmentTest.keepFriend("f9", "Dee");
        LoginUserInfo.getInstance().setLoginToken(context, "not-a-token", null, "f1", "d1");
        Activity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lw_items);
        // Two rows are expected: the letter D and Dee.
        waitFor(() -> 2 == list.getCount());

        assertEquals(List.of("D", "Dee"), rows(list));
    }

    @Test
    public void aCapitalisedPinyinIsListedUnderItsLetter() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContactFragmentTest.keepFriend("f7", "bob");
        ContactFragmentTest.keepFriend("f8", "cat");
        User cid = ContactFragmentTest.keepFriend("f9", "Cid");
        // The pinyin is overwritten with a capitalised "Cid" and the user is saved again.
        cid.pinyin = "Cid";
        UserDbService.getInstance().saveUser(cid);
        LoginUserInfo.getInstance().setLoginToken(context, "not-a-token", null, "f1", "d1");
        Activity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lw_items);
        waitFor(() -> 5 == list.getCount());

        // "Cid" is expected under C after "cat", next to the lower-case names, so letter and order
        // are taken from the pinyin regardless of case.
        assertEquals(List.of("B", "bob", "C", "cat", "Cid"), rows(list));
    }
}
