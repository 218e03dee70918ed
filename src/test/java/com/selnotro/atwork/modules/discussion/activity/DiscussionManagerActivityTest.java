/*
 * Tests the management screens of a group made from a template: the manager reached from the chat
 * title, the member-tag screen, and the quick-entry screens. Every change is checked on the
 * server's stored copy (held()) and on the screen. The seeded group g1 has members u1, u2 and u3.
 * Its template has tag Dev, which Bob holds, and one written entry, Wiki. Template t1 lists Wiki
 * plus the Tasks app for the app picker. next() builds whatever screen the previous one started,
 * so a test walks a chain of screens. Results from screens that are not built are fed straight
 * into the waiting fragment's onActivityResult.
 */
package com.selnotro.atwork.modules.discussion.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature;
import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.chat.model.ChatSession;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.AppServer;

/**
 * A group made from a template, managed from its chat's title: its member tags (added, given to
 * members, kept while they have members) and its quick entries (listed, an app's added, a written
 * one changed, one removed), each change kept by the server and shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussionManagerActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;
    private JsonObject template;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), null, "u1", "d1");
        server.users.add("u1", "ann", "Ann", "d1");
        server.users.add("u2", "bob", "Bob", "d1");
        server.users.add("u3", "cid", "Cid", "d1");
        JsonObject group = server.discussions.add("g1", "Team", "u1", "u2", "u3");
        // tagPinned is set true on the group's template.
        template = JsonParser.parseString("{id: 't1', name: 'Project', tagPinned: true,"
                + " tags: [{id: 'tag1', name: 'Dev', sort: 1}],"
                + " features: [{id: 'f1', name: 'Wiki', type: 'Custom', layouts: ['1'], definitions: {url: 'https://wiki.example/'}}]}").getAsJsonObject();
        group.add("template", template);
        // members[1] is u2, because members follow the order given to add(), so Bob holds tag1.
        group.getAsJsonArray("members").get(1).getAsJsonObject().add("tags", JsonParser.parseString("['tag1']"));
        // This is the server's own copy of template t1. The app picker lists its app entries, here
        // only Tasks.
        server.discussions.templates.put("t1", JsonParser.parseString("{id: 't1', name: 'Project',"
                + " features: [{id: 'f1', name: 'Wiki'}, {id: 'a1', name: 'Tasks', layouts: ['1'], definitions: {app_id: 'tasks', entry_id: 'a1'}}]}").getAsJsonObject());
        DiscussionManager.getInstance().clearCache();
        // what an earlier test left held of the group
        DiscussionCache.getInstance().removeDiscussion("g1");
        DiscussionDao2.getInstance().deleteById("g1");
        // Clears UserListCache, which carries picked members between screens, so no earlier pick
        // leaks into this test.
        UserListCache.clearAll();
    }

    @After
    public void stopServer() {
        DiscussionManager.getInstance().clearCache();
        server.stop();
    }

    private Discussion group() {
        // Reads g1 the way the screens do, so assertions see the app's view of the group.
        return DiscussionManager.getInstance().extractDiscussion(DiscussionManager.getInstance().queryDiscussion(context, "g1", false, false));
    }

    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    private static View row(Activity activity, int listId, int position) {
        return laidOut(activity, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The rows of data (a quick adapter's empty view is an item too). */
    private static int count(Activity activity, int listId) {
        // Rows of data only: for a quick adapter, getItemCount would also count its empty view,
        // while getData() holds just the data.
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(listId)).getAdapter();
        return adapter instanceof com.chad.library.adapter.base.BaseQuickAdapter
                ? ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) adapter).getData().size() : adapter.getItemCount();
    }

    /** The screen the given one started, built and shown. */
    private static FragmentActivity next(Activity from) {
        // getNextStartedActivity removes the intent it returns. Each call therefore builds the
        // next screen started, in order, and a screen started twice needs two calls.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        try {
            // Builds the class named in the intent with that same intent. The cast fails if the
            // screen is not a FragmentActivity.
            return (FragmentActivity) Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Fragment fragmentOf(FragmentActivity activity) {
        // The screens under test put their fragment in the content view; results are delivered to
        // that fragment.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The text of the latest toast (ToastUtil shows its own view). */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc)).getText().toString();
    }

    private JsonArray held(String field) {
        // Reads the server's stored template, not the app's cache, so it shows what was saved.
        return server.discussions.discussions.get("g1").getAsJsonObject("template").getAsJsonArray(field);
    }

    @Test
    public void aGroupsTitleOpensItsManagerWithTagsAndEntries() throws Exception {
        ChatSessionManager.getInstance().getOrCreateSessionSync(ChatSession.create(SessionType.Discussion, group()));
        Activity chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.newIntent(context, "g1")).setup().get();
        chat.findViewById(R.id.title_bar_common_title).performClick();
        // The title tap starts the manager asynchronously. peek leaves the intent in place for
        // next() to take.
        waitFor(() -> null != shadowOf(chat).peekNextStartedActivity());

        FragmentActivity manager = next(chat);
        assertEquals(DiscussionManagerActivity.class, manager.getClass());
        // The manager lists two items: tags at row 0 and entries at row 1.
        waitFor(() -> 2 == count(manager, R.id.rvManagerItemList));
        assertEquals(2, count(manager, R.id.rvManagerItemList));

        row(manager, R.id.rvManagerItemList, 0).performClick();
        assertEquals(DiscussionManagerTagActivity.class, next(manager).getClass());
        row(manager, R.id.rvManagerItemList, 1).performClick();
        assertEquals(DiscussionManagerEntryActivity.class, next(manager).getClass());
    }

    private FragmentActivity openTags() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Launching from a plain Activity records the start on it, so next(host) can build the tag
        // screen.
        DiscussionManagerTagActivity.Companion.launch(host, group());
        FragmentActivity tags = next(host);
        // Dev (1): its title, the add and remove tiles, and Bob
        waitFor(() -> 4 == count(tags, R.id.rvTagList));
        assertEquals(4, count(tags, R.id.rvTagList));
        return tags;
    }

    @Test
    public void aTagIsAddedAndGivenToAMember() throws Exception {
        FragmentActivity tags = openTags();

        // The title bar's right text opens the input dialog for a new tag name.
        tags.findViewById(R.id.title_bar_common_right_text).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_text)).setText("QA");
        // tv_bright_color is the dialog's confirm tap that creates the tag.
        input.findViewById(R.id.tv_bright_color).performClick();
        // QA's title and its add tile follow
        waitFor(() -> 6 == count(tags, R.id.rvTagList));
        // The server now holds two tags, and the new tag's id is read from the server's copy.
        assertEquals(2, held("tags").size());
        String qa = held("tags").get(1).getAsJsonObject().get("id").getAsString();
        assertEquals("QA", group().template.getTags().get(1).getName());

        // Rows are Dev's four, then QA's title at row 4 and its add tile at row 5. The add tile
        // opens the member picker.
        row(tags, R.id.rvTagList, 5).performClick();
        assertEquals(DiscussionMemberSelectActivity.class.getName(), shadowOf(tags).getNextStartedActivity().getComponent().getClassName());
        // Stands in for the picker's result: Cid (members[2]) is put in UserListCache, where the
        // picker leaves its picks.
        UserListCache.setShowListItems(Collections.singletonList(group().members.get(2)));
        // Delivers that result with request code 16 straight to the tag fragment.
        fragmentOf(tags).onActivityResult(16, Activity.RESULT_OK, null);
        // The tag is given on the server asynchronously, so the test waits until u3 has tags.
        waitFor(() -> server.discussions.discussions.get("g1").getAsJsonArray("members").get(2).getAsJsonObject().has("tags"));
        // u3's tags hold exactly the new QA id.
        assertEquals("[\"" + qa + "\"]", server.discussions.discussions.get("g1").getAsJsonArray("members").get(2).getAsJsonObject().get("tags").toString());
        // QA now has Cid: its remove tile and Cid join
        waitFor(() -> 8 == count(tags, R.id.rvTagList));
        assertEquals(8, count(tags, R.id.rvTagList));
    }

    @Test
    public void aTagWithMembersStays() throws Exception {
        FragmentActivity tags = openTags();
        // Row 0 is Dev's title row; its remove icon is refused because Bob still has the tag.
        row(tags, R.id.rvTagList, 0).findViewById(R.id.ivRemoveTag).performClick();
        assertEquals(context.getString(R.string.cannot_remove_tag_mapping_member), toastText());
        // The server still holds only the one tag.
        assertEquals(1, held("tags").size());
    }

    private FragmentActivity openEntries() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DiscussionManagerEntryActivity.Companion.launch(host, group());
        FragmentActivity entries = next(host);
        // Only the Wiki entry is listed at first.
        waitFor(() -> 1 == count(entries, R.id.rvEntryList));
        assertEquals(1, count(entries, R.id.rvEntryList));
        return entries;
    }

    @Test
    public void anAppsEntryIsAddedFromTheTemplatesApps() throws Exception {
        FragmentActivity entries = openEntries();
        // A null feature means a new app entry rather than a change to one.
        DiscussionAddOrModifyAppEntryActivity.Companion.launch(entries, group(), null);
        FragmentActivity add = next(entries);
        // clSelectApp opens the app picker screen.
        add.findViewById(R.id.clSelectApp).performClick();
        FragmentActivity pick = next(add);
        // the template's apps but the one the group has
        waitFor(() -> 1 == count(pick, R.id.rvEntries));
        // Only Tasks is offered, so it is at row 0.
        assertEquals(1, count(pick, R.id.rvEntries));
        row(pick, R.id.rvEntries, 0).performClick();
        // tvSure finishes the picker with the chosen app as its result intent.
        pick.findViewById(R.id.tvSure).performClick();
        Intent picked = shadowOf(pick).getResultIntent();
        // Request code 9 carries the picked app back to the add screen's fragment.
        fragmentOf(add).onActivityResult(9, Activity.RESULT_OK, picked);
        assertEquals("Tasks", ((TextView) add.findViewById(R.id.tvAppName)).getText().toString());

        // Saving appends Tasks as the second stored feature.
        add.findViewById(R.id.title_bar_common_right_text).performClick();
        waitFor(() -> 2 == held("features").size());
        JsonObject tasks = held("features").get(1).getAsJsonObject();
        assertEquals("a1", tasks.get("id").getAsString());
        // The saved entry has layouts ["1","2"], although the template listed it only in layout 1.
        assertEquals("[\"1\",\"2\"]", tasks.get("layouts").toString());
        // The add screen closes once the save has gone through.
        waitFor(add::isFinishing);
        assertTrue(add.isFinishing());
    }

    @Test
    public void aWrittenEntryIsChangedAndAnEntryRemoved() throws Exception {
        FragmentActivity entries = openEntries();
        DiscussionFeature wiki = group().template.getFeatures().get(0);
        // The icon is set on the copy of Wiki passed to the edit screen.
        wiki.setIcon("icon1");
        DiscussionAddOrModifyCustomEntryActivity.Companion.launch(entries, group(), wiki);
        FragmentActivity edit = next(entries);
        ((EditText) edit.findViewById(R.id.etUrl)).setText("not a web address");
        edit.findViewById(R.id.title_bar_common_right_text).performClick();
        // The text in etUrl is not a web address, so saving is refused with this toast and nothing
        // is sent.
        assertEquals(context.getString(R.string.please_input_legal_url), toastText());

        ((EditText) edit.findViewById(R.id.etName)).setText("Docs");
        ((EditText) edit.findViewById(R.id.etUrl)).setText("https://docs.example/");
        edit.findViewById(R.id.title_bar_common_right_text).performClick();
        // The change is saved asynchronously, so the test waits until the stored name is Docs.
        waitFor(() -> "Docs".equals(held("features").get(0).getAsJsonObject().get("name").getAsString()));
        JsonObject docs = held("features").get(0).getAsJsonObject();
        assertEquals("Docs", docs.get("name").getAsString());
        // The new URL is stored under definitions.url.
        assertEquals("https://docs.example/", docs.getAsJsonObject("definitions").get("url").getAsString());

        // The remove icon on the only row deletes it from the server's features.
        row(entries, R.id.rvEntryList, 0).findViewById(R.id.ivRemove).performClick();
        waitFor(() -> 0 == held("features").size());
        assertEquals(0, held("features").size());
        // the list shows its empty view
        BaseQuickAdapter<?, ?> shown = (BaseQuickAdapter<?, ?>) ((RecyclerView) entries.findViewById(R.id.rvEntryList)).getAdapter();
        // The list's data empties, though the adapter still shows one empty-view item.
        waitFor(() -> shown.getData().isEmpty());
        assertEquals(0, shown.getData().size());
    }
}
