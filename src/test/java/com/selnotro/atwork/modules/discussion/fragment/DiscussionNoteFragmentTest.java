package com.selnotro.atwork.modules.discussion.fragment;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.infrastructure.utils.Taps;
import com.selnotro.atwork.modules.discussion.activity.DiscussionNoteActivity;
import com.selnotro.atwork.modules.discussion.component.DiscussionNoteItem;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.ActivityResultHelper;
import com.selnotro.atwork.support.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * A member writes a new note of the group: its topic, an example line and the lines written, made
 * on the server, after which the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussionNoteFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        server.users.add("u1", "ann", "Ann", "d1");
        server.users.add("u2", "bob", "Bob", "d1");
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), null, "u1", "d1");
        // Besides the token, the user's basic details are set: u1, d1, ann and Ann.
        LoginUserInfo.getInstance().setLoginUserBasic(context, "u1", "d1", null, "ann", "Ann", null, null);
        server.discussions.add("g1", "Team", "u1", "u2");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The note screen as a group's screen opens it: through launch, on the caller's result helper. */
    private Activity openNewNote(String discussionId) {
        // Only create runs here; the result helper is registered before the host is started and
        // resumed.
        ActivityController<BaseActivity> host = Robolectric.buildActivity(BaseActivity.class).create();
        ActivityResultHelper<BaseActivity> results = new ActivityResultHelper<>(host.get());
        results.register();
        host.start().resume();
        User creator = new User();
        creator.userId = "u1";
        creator.name = "Ann";
        // The host and its registered helper are passed with g1's id and Ann as the creator.
        DiscussionNoteActivity.Companion.launch(host.get(), results, 0, discussionId, creator, null);
        // The note screen is built from the intent the host recorded.
        return Robolectric.buildActivity(DiscussionNoteActivity.class, shadowOf(host.get()).getNextStartedActivity()).setup().get();
    }

    /** Send, with any earlier test's tap forgotten (else taken for a second tap of the same one). */
    private static void send(Activity note) {
        Taps.forget();
        note.findViewById(R.id.title_bar_common_right_text).performClick();
    }

    private static DiscussionNoteItem line(Activity note, int index) {
        // Expects each child of the queue to be a DiscussionNoteItem; any other child fails the
        // cast.
        return (DiscussionNoteItem) ((ViewGroup) note.findViewById(R.id.llNoteQueue)).getChildAt(index);
    }

    @Test
    public void aNewNoteIsMadeOnTheServer() throws Exception {
        Activity note = openNewNote("g1");
        line(note, 0).getEdItemTextView().setText("name: dish");
        line(note, 1).getEdItemTextView().setText("Ann: cake");
        send(note);

        waitFor(() -> note.isFinishing());
        assertTrue(note.isFinishing());
        // Only one note is sent, so the first entry under g1 is it; next() throws if none was
        // made.
        JsonObject made = server.discussions.notes.get("g1").values().iterator().next();
        assertEquals("name: dish", made.get("format").getAsString());
        assertEquals(1, made.getAsJsonArray("contents").size());
        assertEquals("Ann: cake", made.getAsJsonArray("contents").get(0).getAsJsonObject().get("content").getAsString());
    }

    /** With the server down the note is not made: the failure is told and the screen stays. */
    @Test
    public void aNoteSentWhileTheServerIsDownTellsTheFailure() throws Exception {
        Activity note = openNewNote("g1");
        line(note, 1).getEdItemTextView().setText("Ann: cake");
        // The server stops after the screen has opened, so only the send meets it down.
        server.stop();
        send(note);

        // The test waits for any toast, then the fail string is expected as the latest toast
        // view's tag.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(context.getString(R.string.create_discussion_note_fail), ShadowToast.getLatestToast().getView().getTag());
        // On failure the screen stays open.
        assertFalse(note.isFinishing());
    }
}
