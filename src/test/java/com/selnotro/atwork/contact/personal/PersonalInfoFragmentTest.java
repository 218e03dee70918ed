/*
 * Opens Bob's contact card against a local AppServer where Ann (f1) follows Bob (f2) and Bob has a
 * signature property. openCard signs in f1 with the given token, builds the activity from Bob's
 * user and checks the name shown at once. The first test uses a token the server issued: it waits
 * for the signature from the server, then taps the avatar view, which unfollows here, and waits
 * for the server's follow list and the toast. The second uses a token the server rejects and
 * checks that the unfollow fails with its toast while the follow stays on the server.
 */
package com.selnotro.atwork.contact.personal;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.contact.fragment.ContactFragmentTest;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** A contact's card (PersonalInfoActivity hosting PersonalInfoFragment): the server's details, and the favorite star. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;

    private User bob;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        // The static API URL points at this server so that the card's requests reach it.
        AtworkConfig.API_URL = server.url();
        server.users.add("f1", "ann", "Ann", "d1");
        server.users.add("f2", "bob", "Bob", "d1").addProperty("signature", "Out on Fridays");
        server.users.addFollowing("f1", "f2");
        // The user returned by ContactFragmentTest.keepFriend is the one each card is opened with.
        bob = ContactFragmentTest.keepFriend("f2", "Bob");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Activity openCard(String token) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The token decides whether the server accepts the card's calls; f1 and d1 match the
        // server's user Ann.
        LoginUserInfo.getInstance().setLoginToken(context, token, null, "f1", "d1");
        Activity activity = Robolectric.buildActivity(PersonalInfoActivity.class, PersonalInfoActivity.getIntent(context, bob)).setup().get();
        // The name is asserted without waiting, so it must be shown from the user passed in.
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.personal_info_account_name)).getText().toString());
        return activity;
    }

    private static Object toast() {
        // The latest toast's text, read from its view tag, or null when no toast has been shown.
        return null == ShadowToast.getLatestToast() ? null : ShadowToast.getLatestToast().getView().getTag();
    }

    private static boolean shown(String text) {
        // Searches every toast shown so far, not only the latest, because two failures may show
        // their toasts in either order.
        for (android.widget.Toast shown : org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (text.equals(shown.getView().getTag())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theCardShowsTheServersDetailsAndTheStarUnfollows() throws Exception {
        Activity activity = openCard(server.signIn("f1"));
        View signature = activity.findViewById(R.id.rl_personal_signature);
        // The signature comes from the server, so the test polls until its row is visible.
        waitFor(() -> View.VISIBLE == signature.getVisibility());
        assertEquals("Out on Fridays", ((TextView) activity.findViewById(R.id.tv_personal_info)).getText().toString());

        activity.findViewById(R.id.image_avatar_contact).performClick();
        // Polling the server's follow list confirms that the unfollow reached the server before
        // the toast is checked.
        waitFor(() -> !server.users.follows("f1", "f2"));
        waitFor(() -> "Removed from favorites".equals(toast()));
        assertEquals("Removed from favorites", toast());
    }

    @Test
    public void aRefusedUnfollowKeepsTheFriend() throws Exception {
        // A token the server does not accept makes both the user fetch and the unfollow fail.
        Activity activity = openCard("not-a-token");
        activity.findViewById(R.id.image_avatar_contact).performClick();
        // the refused user fetch tells its own failure too, before or after this one
        waitFor(() -> shown("Could not save the change"));
        assertTrue(shown("Could not save the change"));
        // The server still has f1 following f2.
        assertTrue(server.users.follows("f1", "f2"));
    }
}
