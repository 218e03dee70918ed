/*
 * Follows the new-group flow from the main screen's entry against a local AppServer, from screen
 * to screen through the intents the app records. signIn adds three users and template t1,
 * "Project", which has one feature. It then refreshes the templates and waits until the DAO counts
 * a remote one. openTemplates calls handleNewDiscussionChat on a bare host and builds the started
 * screen, expecting two rows. Member picking does not run UserSelectActivity. Each test instead
 * fills UserListCache and calls the content fragment's onActivityResult with RESULT_OK and null
 * data, using request codes 11 and 7. What was made is then checked in the server's discussions
 * map.
 */
package com.selnotro.atwork.modules.discussion.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.discussion.template.DiscussionTemplateRepository;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.infrastructure.utils.Taps;
import com.selnotro.atwork.main.popup.extension.MainFabPopupExtensionKt;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.DiscussionDao;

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

/**
 * A new group from the main screen's entry: with templates held, the templates list opens; a
 * template makes a group of the picked members under its name, the plain entry with one person
 * opens a chat with them.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussionTemplatesActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), null, "u1", "d1");
        server.users.add("u1", "ann", "Ann", "d1");
        server.users.add("u2", "bob", "Bob", "d1");
        server.users.add("u3", "cid", "Cid", "d1");
        // The template is stored under id t1, and a group made from it carries "t1" as its
        // template id.
        server.discussions.templates.put("t1", JsonParser.parseString("{id: 't1', name: 'Project', tagPinned: true,"
                + " features: [{id: 'f1', name: 'Wiki', type: 'Custom', layouts: ['1'], definitions: {url: 'https://wiki.example/'}}]}").getAsJsonObject());
        DiscussionManager.getInstance().clearCache();
        // The templates are held once fetched; the new-group entry reads only what is held.
        DiscussionTemplateRepository.INSTANCE.refreshTemplates(context);
        // Signing in is not finished until at least one remote template is stored.
        waitFor(() -> 0 != DiscussionDao.countRemoteTemplates());
    }

    /** ClickUtils keeps the last tap's time from test to test while each test's clock starts again. */
    @Before
    @After
    public void forgetTaps() {
        Taps.forget();
    }

    @After
    public void stopServer() {
        DiscussionManager.getInstance().clearCache();
        server.stop();
    }

    /**
     * Expects the adapter to be set; while it is null, getAdapter().getItemCount() throws
     * NullPointerException.
     */
    private static int count(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /**
     * The width is fixed at exactly 1080 and the height is capped at 8000, so rows get view
     * holders. findViewHolderForAdapterPosition returns null for a position not laid out, and then
     * this line throws.
     */
    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Takes the next recorded intent, loads the class it names and builds that screen through
     * setup. A screen that is not a FragmentActivity fails the cast.
     */
    private static FragmentActivity next(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        try {
            return (FragmentActivity) Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class turns into a failed assertion, so callers need not declare
            // ClassNotFoundException.
            throw new AssertionError(e);
        }
    }

    /**
     * Each user has only an id and domain d1; users("u2", "u3") gives two items.
     */
    private static List<ShowListItem> users(String... ids) {
        List<ShowListItem> users = new ArrayList<>();
        for (String id : ids) {
            User user = new User();
            user.userId = id;
            user.domainId = "d1";
            users.add(user);
        }
        return users;
    }

    private FragmentActivity openTemplates() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MainFabPopupExtensionKt.handleNewDiscussionChat(host);
        // The templates screen may start after the call returns, so the test waits for an intent.
        // peek leaves the intent for next() to take.
        waitFor(() -> null != shadowOf(host).peekNextStartedActivity());
        FragmentActivity templates = next(host);
        assertEquals(DiscussionTemplatesActivity.class, templates.getClass());
        // the plain entry, then Project
        waitFor(() -> 2 == count(templates, R.id.rvDiscussionTemplateList));
        assertEquals(2, count(templates, R.id.rvDiscussionTemplateList));
        return templates;
    }

    @Test
    public void aTemplateMakesAGroupOfThePickedMembers() throws Exception {
        FragmentActivity templates = openTemplates();
        // Row 1 is the Project template; row 0 is the plain entry.
        row(templates, R.id.rvDiscussionTemplateList, 1).performClick();
        FragmentActivity create = next(templates);
        assertEquals(DiscussionCreateWithTemplateActivity.class, create.getClass());

        // The first member tile starts the user picker, as the next line checks.
        row(create, R.id.rvMembers, 0).performClick();
        assertEquals(UserSelectActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        // The picked users go in through UserListCache before the result call, because the data
        // intent passed is null.
        UserListCache.setShowListItems(users("u2", "u3"));
        create.getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(11, Activity.RESULT_OK, null);
        // Bob, Cid, the add and remove tiles
        assertEquals(4, count(create, R.id.rvMembers));
        ((EditText) create.findViewById(R.id.etName)).setText("Launch");
        create.findViewById(R.id.title_bar_common_right_text).performClick();

        // Saving starts the chat of the new group once the server has made it.
        waitFor(() -> null != shadowOf(create).peekNextStartedActivity());
        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The group is found by the name typed, "Launch"; get() throws if no group has that name.
        JsonObject made = server.discussions.discussions.values().stream()
                .filter(discussion -> "Launch".equals(discussion.get("name").getAsString())).findFirst().get();
        assertEquals("t1", made.getAsJsonObject("template").get("id").getAsString());
        // Three members are expected, with u2 and u3 picked.
        assertEquals(3, made.getAsJsonArray("members").size());
    }

    @Test
    public void thePlainEntryWithOnePersonOpensAChat() throws Exception {
        FragmentActivity templates = openTemplates();
        // The plain entry goes straight to the user picker, with no screen in between.
        row(templates, R.id.rvDiscussionTemplateList, 0).performClick();
        assertEquals(UserSelectActivity.class.getName(), shadowOf(templates).getNextStartedActivity().getComponent().getClassName());
        UserListCache.setShowListItems(users("u2"));
        // Only u2 is picked, so the test expects a chat to open rather than a group.
        templates.getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(7, Activity.RESULT_OK, null);

        Intent chat = shadowOf(templates).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // An empty map shows that no group was made on the server.
        assertEquals(0, server.discussions.discussions.size());
    }
}
