/*
 * Checks the screen that edits a template group's label against a local AppServer. signIn starts
 * the server and points API_URL at it, then signs in u1. It adds group g1 with the template object
 * kept in a field, and the saved label is read straight from that object. The manager's cache,
 * DiscussionCache and the DAO row for g1 are cleared before and after each test. open() queries
 * the group through the manager, starts the identity screen from a bare host activity, and waits
 * until the label has filled either the text field or the image.
 */
package com.selnotro.atwork.modules.discussion.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;
import com.velbevan.cache.DiscussionCache;
import com.velbevan.db.service.dao.DiscussionDao2;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * A template group's identity: its label, a text in a color ("text:color") or an image, read from
 * the server, changed and kept there; the save stays off while the label is incomplete.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussionTemplateIdentityActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;
    /**
     * The template set inside g1 on the server. A test changes its label before open() or reads
     * the label after saving.
     */
    private JsonObject template;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        // Set right after the server starts, so the app's requests go to this server's address.
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), null, "u1", "d1");
        server.users.add("u1", "ann", "Ann", "d1");
        server.users.add("u2", "bob", "Bob", "d1");
        // JsonParser.parseString accepts the single-quoted strings and unquoted keys used here.
        // The label "Team:1C7AFF" opens as text "Team" in color "1C7AFF".
        template = JsonParser.parseString("{id: 't1', name: 'Project', label: 'Team:1C7AFF'}").getAsJsonObject();
        server.discussions.add("g1", "Team", "u1", "u2").add("template", template);
        // Clears the copies of g1 that an earlier run left, so open() reads the group just made on
        // the server.
        DiscussionManager.getInstance().clearCache();
        DiscussionCache.getInstance().removeDiscussion("g1");
        DiscussionDao2.getInstance().deleteById("g1");
    }

    @After
    public void stopServer() {
        DiscussionManager.getInstance().clearCache();
        // the group as held here is not the one later tests make under this id
        DiscussionCache.getInstance().removeDiscussion("g1");
        DiscussionDao2.getInstance().deleteById("g1");
        // The server stops last, after the local copies of g1 are gone.
        server.stop();
    }

    private Activity open() throws InterruptedException {
        // The group is read through the manager's query and handed to the start helper as a
        // Discussion.
        Discussion group = DiscussionManager.getInstance().extractDiscussion(DiscussionManager.getInstance().queryDiscussion(context, "g1", false, false));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DiscussionTemplateIdentityActivity.start(host, group);
        // The intent the host recorded builds the identity screen.
        Activity identity = Robolectric.buildActivity(DiscussionTemplateIdentityActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // A text label fills the text field and an image label shows the image, so the wait ends
        // on whichever comes first.
        waitFor(() -> 0 != text(identity, R.id.etTextContent).length() || View.VISIBLE == identity.findViewById(R.id.ivImageIcon).getVisibility());
        return identity;
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aTextLabelIsChangedAndKept() throws Exception {
        Activity identity = open();
        assertEquals("Team", text(identity, R.id.etTextContent));
        assertEquals("1C7AFF", text(identity, R.id.etColor));

        type(identity, R.id.etTextContent, "QA");
        // The first color tile sets the color field to F12525, as the next assertion checks.
        identity.findViewById(R.id.vColorPick1).performClick();
        assertEquals("F12525", text(identity, R.id.etColor));
        identity.findViewById(R.id.title_bar_common_right_text).performClick();
        // The save joins the text and the color with a colon, so "QA" and "F12525" reach the
        // server as "QA:F12525".
        waitFor(() -> "QA:F12525".equals(template.get("label").getAsString()));
        assertEquals("QA:F12525", template.get("label").getAsString());
        // After saving, the screen finishes.
        waitFor(identity::isFinishing);
        assertTrue(identity.isFinishing());
    }

    @Test
    public void anIncompleteLabelIsNotSaved() throws Exception {
        // Replaced before open(), so the screen loads an image label instead of text.
        template.addProperty("label", "https://img.example/team.png");
        Activity identity = open();
        View save = identity.findViewById(R.id.title_bar_common_right_text);
        // an image label opens as one, its image shown
        assertEquals(View.VISIBLE, identity.findViewById(R.id.ivImageIcon).getVisibility());
        assertTrue(save.isEnabled());

        // Switching to text with the text still empty turns the save off.
        identity.findViewById(R.id.cbTypeText).performClick();
        assertFalse(save.isEnabled());
        type(identity, R.id.etTextContent, "QA");
        // A five-digit color keeps the save off; the six-digit "1C7AFF" below turns it on.
        type(identity, R.id.etColor, "1C7AF");
        assertFalse(save.isEnabled());
        type(identity, R.id.etColor, "1C7AFF");
        assertTrue(save.isEnabled());
    }
}
