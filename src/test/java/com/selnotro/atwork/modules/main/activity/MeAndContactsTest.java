/*
 * Robolectric tests that sign in through the splash and login screens against a local AppServer,
 * then walk the Me, contact and chat tabs and the settings screens. startServer clears in-memory
 * sessions, groups and a cached user, starts the server and adds Alice's account in org1; each
 * test adds its own data to the server before calling signIn. started and next check that the next
 * started intent names the expected class and build that activity. main and mainScreen are set by
 * signIn and replaced by logOutAndSignIn, and stopServer uses both, so each test must sign in.
 * Work done after sign-in is observed with waitFor polling.
 */
package com.selnotro.atwork.modules.main.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.audio.voice.recorder.OpenDocHelper;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksConfig;
import com.selnotro.atwork.infrastructure.manager.AccountManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.aboutme.component.MyAccountUserInfoItemView;
import com.selnotro.atwork.modules.aboutme.model.ListItem;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationGroupSettingActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationSettingsActivity;
import com.selnotro.atwork.modules.contact.activity.ContactActivity;
import com.selnotro.atwork.modules.device.activity.LoginDeviceManagerActivity;
import com.selnotro.atwork.modules.discussion.activity.DiscussionListActivity;
import com.selnotro.atwork.modules.friend.activity.FriendListActivity;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity;
import com.selnotro.atwork.modules.login.activity.LoginActivity;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.modules.setting.activity.ChangePasswordActivity;
import com.selnotro.atwork.modules.setting.activity.SettingsActivity;
import com.selnotro.atwork.modules.setting.activity.W6sAccountAndSecureSettingActivity;
import com.selnotro.atwork.modules.vpn.activity.VpnListActivity;
import com.selnotro.atwork.modules.wallet.activity.MyIntegralActivity;
import com.selnotro.atwork.modules.wallet.activity.MyWalletActivity;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.gesture.GestureCodeTest;
import com.velbevan.cache.UserCache;
import com.velbevan.workplus.module.docs_center.activity.DocDetailActivity;
import com.velbevan.db.service.dao.DiscussionDao2;
import com.selnotro.atwork.myaccount.ui.MyAccountFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.AppServer;

/** Alice signs in from the launcher; the Me tab's rows, her contacts, groups and friends, her gesture code, password and log out. */
@RunWith(RobolectricTestRunner.class)
public class MeAndContactsTest {

    /**
     * JUnit applies this rule around each test in the class.
     */
    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    /**
     * Set by signIn and replaced by logOutAndSignIn; stopServer pauses, stops and destroys the
     * current one.
     */
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;
    /**
     * Set only by chatTab and destroyed in teardown when present.
     */
    private ServiceController<ImSocketService> connection;

    @Before
    public void startServer() throws Exception {
        // The sessions, groups and Bob kept in memory by an earlier test's user and server go.
        ChatSessionManager.getInstance().replaceSessions(new java.util.ArrayList<>());
        DiscussionManager.getInstance().clearCache();
        UserCache.getInstance().removeUser("u-bob");
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        // Accounts made with addAccount are referred to elsewhere as u- plus the account name,
        // such as u-alice, u-quinn and u-marta.k.
        server.login.addAccount("alice", "s3cret", "Alice");
        server.users.add("u-bob", "bob", "Bob", "atwork");
        server.orgs.add("org1", "Org One", "atwork");
        // Alice's membership of org1 is what signIn waits for before it returns.
        server.orgs.join("org1", "u-alice");
    }

    @After
    public void stopServer() {
        // The selected tab is kept for the next start: back to the first one.
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_chat);
        // The main screen was built with setup and never finished, so its lifecycle is ended here.
        mainScreen.pause().stop().destroy();
        if (null != connection) {
            connection.destroy();
        }
        // These statics are set by the integral, circle and settings-row tests; nulling them keeps
        // their org settings, vote and points-store entries from carrying into later tests.
        AccountManager.getInstance().orgSettings = null;
        BeeWorks.getInstance().config.vote = null;
        BeeWorks.getInstance().config.pointNumStore = null;
        server.stop();
    }

    /**
     * Same as started, but returns only the built activity.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        return started(from, type).get();
    }

    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) throws InterruptedException {
        // A start can happen from a background callback. The wait peeks, leaving the intent
        // queued, and the next line removes it, so every started screen is taken once, in order.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The next queued intent must name the expected class, or the test fails. An earlier start
        // that was never taken would be compared first.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup drives create, start, resume and visibility on a new instance that receives the
        // same intent.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The launcher, the login screen and Alice's password: the main screen once her organisation is current. */
    private void signIn() throws Exception {
        signIn("alice");
    }

    private void signIn(String account) throws Exception {
        // The splash is started with its own createIntent, the way the launcher starts it.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, SplashActivity.createIntent(app)).setup().get();
        // Moving the main looper's clock on by one second runs the splash's delayed step, after
        // which the login screen is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LoginActivity login = next(splash, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_input)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("s3cret");
        login.findViewById(R.id.tvBtnLogin).performClick();
        // A successful login starts MainActivity; its controller is kept so teardown and
        // logOutAndSignIn can end it.
        mainScreen = started(login, MainActivity.class);
        main = mainScreen.get();
        // signIn returns only once org1 is the current org, so rows and settings that depend on
        // the org can be checked.
        waitFor(() -> "org1".equals(PersonalShareInfo.getInstance().getCurrentOrg(app)));
    }

    /**
     * Selects the Me tab first, so its list exists and is current before it is returned.
     */
    private ListView meTab() {
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_about_me);
        return main.findViewById(R.id.main_tab_me_items);
    }

    /**
     * Clicks the first row whose ListItem title, resolved with the list's context, equals the
     * given title, passing the index as both position and id. If no row matches it throws an
     * AssertionError naming the title.
     */
    private static void tapRow(ListView rows, String title) {
        ListAdapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(((ListItem) adapter.getItem(i)).getTitle(rows.getContext()))) {
                rows.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String pageUrl(Intent webView) {
        // Web screens get their target as a WebViewControlAction parcelable under this key; the
        // tests compare its URL.
        return ((WebViewControlAction) webView.getParcelableExtra("DATA_WEBVIEW_CONTROL_ACTION")).getUrl();
    }

    private static void tapFunction(Activity wallet, int position) throws InterruptedException {
        RecyclerView functions = wallet.findViewById(R.id.rv_wallet_functions);
        // The header, then (once Alice's wallet is read) the group envelope, my envelopes, income and expenses, the pay password.
        waitFor(() -> functions.getAdapter().getItemCount() == 5);
        // Nothing lays this list out, so it is measured and laid out by hand; a 4000-pixel height
        // leaves room for all five holders to exist.
        functions.measure(0, 0);
        functions.layout(0, 0, 1080, 4000);
        functions.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void theIntegralRowAndTheWalletRowWithItsRedEnvelopePagesOpen() throws Exception {
        // Turns on integral for org1 in domain atwork, which the wait below reads back through
        // AccountManager.
        server.content.orgSettings.put("atwork", JsonParser.parseString("{\"org1\":{\"domain_id\":\"atwork\",\"integral_enabled\":true}}").getAsJsonObject());
        signIn();
        // The org's settings are loaded after sign-in.
        waitFor(() -> AccountManager.getInstance().isIntegralEnabled("org1"));
        ListView rows = meTab();
        tapRow(rows, "My bonus points");
        next(main, MyIntegralActivity.class);

        // An envelope sent by u-alice, with a time one minute after now and a congratulations text
        // set on the returned record.
        server.wallet.addRedEnvelope("e1", "u-alice", 300, 3, System.currentTimeMillis() + 60_000).congratulations = "cheers";
        tapRow(rows, "Wallet");
        Activity wallet = next(main, MyWalletActivity.class);

        // Income and expenses, then my envelopes: pages shipped in the app's assets.
        tapFunction(wallet, 3);
        // Position 3, income and expenses, starts a web screen on the packaged detail page; only
        // its intent is checked, and the screen is not built.
        waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        assertEquals("file:///android_asset/www/red-envelope/detail.html", pageUrl(shadowOf(wallet).getNextStartedActivity()));
        // Position 2, my envelopes, is built, and the WebView inside its page fragment is checked
        // for the home page with the red_envelope theme.
        tapFunction(wallet, 2);
        WebViewActivity home = next(wallet, WebViewActivity.class);
        WebView page = (WebView) home.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        assertEquals("file:///android_asset/www/red-envelope/home.html?theme=red_envelope", shadowOf(page).getLastLoadedUrl());
        // AssetManager.open throws if a file is missing, so opening and closing each one checks
        // all three pages are packaged.
        for (String file : new String[]{"home.html", "detail.html", "red-envelope.js"}) {
            app.getAssets().open("www/red-envelope/" + file).close();
        }

        // The page's calls: Alice's token from the app, her envelopes from the server, one opened in the app's detail.
        WebViewActivity.PageFragment bridge = (WebViewActivity.PageFragment) shadowOf(page).getJavascriptInterface("cordovaBridge");
        bridge.exec("UserAuthPlugin_Old", "getAccessToken", "token", "[]");
        // The plugin's answer is posted to the main looper; idling runs it, and the JavaScript it
        // evaluates carries Alice's access token back to the page.
        shadowOf(Looper.getMainLooper()).idle();
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(app);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains(token));
        // The envelope list is read directly with the same token, as the page does, and e1 must be
        // first under sent.
        String listed = HttpClient2.getInstance().getHttp(server.url() + "domains/atwork/red-envelopes?access_token=" + token).responseText;
        assertEquals("e1", JsonParser.parseString(listed).getAsJsonObject().getAsJsonObject("result").getAsJsonArray("sent")
                .get(0).getAsJsonObject().get("id").getAsString());
        // Routing to e1's detail must start RedEnvelopeDetailActivity from the web screen.
        bridge.exec("WalletPlugin", "routeRedEnvelopeDetail", "detail", "[{\"id\":\"e1\"}]");
        next(home, RedEnvelopeDetailActivity.class);
    }

    @Test
    public void theContactsRowOpensTheContactScreen() throws Exception {
        signIn();
        tapRow(meTab(), "Contacts");
        next(main, ContactActivity.class);
    }

    private ListView contactTab() {
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_contact);
        // Selects the contact tab before returning its list, as meTab does for the Me tab.
        return main.findViewById(R.id.contact_list);
    }

    /**
     * Compares the title of each position holding a ShowListItem and skips other items. Returns
     * true on the first match, and false for an empty list or no match.
     */
    private static boolean lists(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ShowListItem && name.equals(((ShowListItem) list.getItemAtPosition(i)).getTitle())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theUsersAliceFollowsAreOnTheContactTabAfterSignIn() throws Exception {
        server.users.addFollowing("u-alice", "u-bob");
        signIn();
        ListView list = contactTab();
        // The followed users arrive after sign-in in the background, so the tab is polled until
        // Bob is listed.
        waitFor(() -> lists(list, "Bob"));
    }

    /** Alice signs out and Quinn signs in: his contact tab lists the user he follows, not the one Alice follows. */
    @Test
    public void theContactTabListsTheNextUsersContactsAfterASignOut() throws Exception {
        server.users.addFollowing("u-alice", "u-bob");
        server.login.addAccount("quinn", "pa55word", "Quinn");
        server.users.add("u-rhea", "rhea", "Rhea", "atwork");
        // Quinn follows Rhea, and Alice follows Bob, so each user's contact tab has one name the
        // other's must not show.
        server.users.addFollowing("u-quinn", "u-rhea");
        signIn();
        ListView alices = contactTab();
        waitFor(() -> lists(alices, "Bob"));

        logOutAndSignIn("quinn");
        ListView quinns = contactTab();
        // Both conditions are checked in the same poll, so a list still holding Alice's Bob keeps
        // the wait going even after Rhea shows.
        waitFor(() -> lists(quinns, "Rhea") && !lists(quinns, "Bob"));
    }

    /** Me → Settings → Account and security → Log out; the login screen then signs in the next user. */
    private void logOutAndSignIn(String account) throws Exception {
        W6sAccountAndSecureSettingActivity accountPage = accountAndSecurity();
        ((ListView) accountPage.findViewById(R.id.lv_settings)).performItemClick(null, 3, 3);
        // Advancing the looper by 200 ms lets the delayed log-out steps run before the login
        // screen is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The screen started is LoginWithAccountActivity, which is assigned to a LoginActivity
        // variable, so it is a subclass with the same login fields and button.
        LoginActivity login = next(accountPage, LoginWithAccountActivity.class);
        // The previous user's main screen is ended before the next user signs in, so only the new
        // one stays live.
        mainScreen.pause().stop().destroy();
        ((EditText) login.findViewById(R.id.et_login_input)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("pa55word");
        login.findViewById(R.id.tvBtnLogin).performClick();
        mainScreen = started(login, MainActivity.class);
        // Unlike signIn, this does not wait for the current org.
        main = mainScreen.get();
    }

    /** The chat tab, as the connection that the main screen started (run as the system runs it) pulls the user's messages. */
    private RecyclerView chatTab() throws InterruptedException {
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_chat);
        // Robolectric records started services without running them; this waits until the main
        // screen has asked for ImSocketService.
        waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedService();
            return null != started && ImSocketService.class.getName().equals(started.getComponent().getClassName());
        });
        // The service is then created and given a start command by hand, with flags 0 and start id
        // 1, as the system would on that request.
        connection = Robolectric.buildService(ImSocketService.class).create().startCommand(0, 1);
        return main.findViewById(R.id.main_tab_chat_sessions);
    }

    private static String titles(RecyclerView sessions) {
        // Reads the titles of the session rows currently attached as children, in order, formatted
        // as a list such as [Ivo]; rows that are not attached are not counted.
        return java.util.stream.IntStream.range(0, sessions.getChildCount()).mapToObj(i ->
                ((TextView) sessions.getChildAt(i).findViewById(R.id.chat_session_title)).getText().toString()).toList().toString();
    }

    /**
     * Builds a one-to-one TEXT message from one user to another, with the given id as delivery_id
     * and the given time as delivery_time, for the server to deliver.
     */
    private static JsonObject message(String id, long time, String from, String name, String to) {
        return JsonParser.parseString("{\"delivery_id\":\"" + id + "\",\"delivery_time\":" + time + ",\"from\":\"" + from + "\",\"from_type\":\"USER\",\"to\":\""
                + to + "\",\"to_type\":\"USER\",\"body\":{\"body_type\":\"TEXT\",\"content\":\"hi\",\"my_name\":\"" + name + "\"}}").getAsJsonObject();
    }

    /**
     * Alice, in two groups and a chat with Lea, logs out; Petra, whose chat with Ivo is older than Alice's, sees only it
     * and her group, and Quinn, in no group, sees none.
     */
    @Test
    public void afterALogOutTheNextUsersTabsListOnlyHerChatsAndGroups() throws Exception {
        server.login.addAccount("petra", "pa55word", "Petra");
        server.login.addAccount("quinn", "pa55word", "Quinn");
        server.discussions.add("g-berlin", "Berlin trip", "u-alice", "u-bob");
        server.discussions.add("g-ops", "Ops weekly", "u-alice");
        server.discussions.add("g-crit", "Design crit", "u-petra", "u-bob");
        // Lea's message to Alice is at time 2000 and Ivo's to Petra at 1000, so Petra's chat is
        // older than Alice's sync point.
        server.bings.deliver(message("m-lea", 2000, "u-lea", "Lea", "u-alice"));
        server.bings.deliver(message("m-ivo", 1000, "u-ivo", "Ivo", "u-petra"));
        signIn();
        RecyclerView alicesChats = chatTab();
        waitFor(() -> titles(alicesChats).contains("Lea"));
        ListView alices = contactTab();
        waitFor(() -> lists(alices, "Berlin trip") && lists(alices, "Ops weekly"));

        // Her pull is over: it has moved the sync point past Lea's message.
        waitFor(() -> 2001 == PersonalShareInfo.getInstance().getLastMessagesSyncTime(app));
        // Alice's socket service is destroyed before she logs out, and chatTab then starts a new
        // one for Petra.
        connection.destroy();
        logOutAndSignIn("petra");
        RecyclerView petrasChats = chatTab();
        // Exactly [Ivo]: Lea's chat with Alice must be gone, and Ivo's message must still be
        // pulled even though it is older than 2001.
        waitFor(() -> "[Ivo]".equals(titles(petrasChats)));
        ListView petras = contactTab();
        waitFor(() -> lists(petras, "Design crit") && !lists(petras, "Berlin trip") && !lists(petras, "Ops weekly"));
        main.findViewById(R.id.contact_groups).performClick();
        ListView groups = next(main, DiscussionListActivity.class).findViewById(R.id.lw_items);
        // Only Design crit includes u-petra among the three groups on the server.
        waitFor(() -> groups.getCount() == 1 && "Design crit".equals(((Discussion) groups.getItemAtPosition(0)).name));

        logOutAndSignIn("quinn");
        // Called only to show the tab whose groups button is clicked next; the returned list is
        // not used.
        contactTab();
        main.findViewById(R.id.contact_groups).performClick();
        Activity quinns = next(main, DiscussionListActivity.class);
        // With no groups, the list screen shows its empty-state layout.
        waitFor(() -> View.VISIBLE == quinns.findViewById(R.id.layout_no_discussions).getVisibility());
    }

    @Test
    public void theGroupsAliceIsInAreUnderGroupsAfterSignIn() throws Exception {
        server.discussions.add("g1", "Team", "u-alice", "u-bob");
        server.discussions.add("g2", "Lunch", "u-alice");
        server.discussions.add("g3", "Bob's own", "u-bob");
        signIn();
        // Waits until g2 is in the local store before opening the group list that reads it.
        waitFor(() -> null != DiscussionDao2.getInstance().findById("g2"));
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_contact);
        main.findViewById(R.id.contact_groups).performClick();
        ListView list = next(main, DiscussionListActivity.class).findViewById(R.id.lw_items);
        // Only g1 and g2 include u-alice. The names are sorted so that the list's own order does
        // not matter.
        waitFor(() -> list.getCount() == 2);
        assertEquals("[Lunch, Team]", java.util.stream.IntStream.range(0, 2)
                .mapToObj(i -> ((Discussion) list.getItemAtPosition(i)).name).sorted().toList().toString());
    }

    /**
     * Bob and Cleo each make a group with Alice: her connection brings the groups' notices at sign-in, and her contact tab
     * lists each once, under its letter with Bob, whom she follows; a group Cleo makes while the tab is open shows on it.
     */
    @Test
    public void theGroupsColleaguesMakeWithAliceAreListedOnceOnTheContactTab() throws Exception {
        server.users.add("u-cleo", "cleo", "Cleo", "atwork");
        server.users.addFollowing("u-alice", "u-bob");
        for (String[] group : new String[][]{{"u-bob", "Harbour audit"}, {"u-cleo", "Quiz night"}}) {
            // Each group is created on the server before Alice signs in, with its creator's token
            // and Alice as the only member named in the request.
            HttpClient2.getInstance().postHttp(server.url() + "discussions?access_token=" + server.signIn(group[0]),
                    "{\"name\":\"" + group[1] + "\",\"members\":[{\"user_id\":\"u-alice\",\"domain_id\":\"atwork\"}]}");
        }
        // The IM socket address is pointed at the server's IM endpoint before sign-in, so the
        // connection that chatTab starts reaches this server.
        BeeWorks.getInstance().config.socketAddress = server.im.address();
        signIn();
        RecyclerView chats = chatTab();
        waitFor(() -> titles(chats).contains("Harbour audit") && titles(chats).contains("Quiz night"));
        ListView list = contactTab();
        waitFor(() -> lists(list, "Harbour audit") && lists(list, "Quiz night") && lists(list, "Bob"));
        // Only ShowListItem entries are kept, and letter headers come between them: B before Bob,
        // H before Harbour audit, Q before Quiz night. Each group appears once.
        assertEquals("[B, Bob, H, Harbour audit, Q, Quiz night]", java.util.stream.IntStream.range(0, list.getCount())
                .mapToObj(list::getItemAtPosition).filter(ShowListItem.class::isInstance).map(item -> ((ShowListItem) item).getTitle()).toList().toString());
        // Cleo's third group is created only after Alice is online, so it has to reach the already
        // open tab over the live connection.
        waitFor(() -> server.im.isOnline("u-alice"));
        HttpClient2.getInstance().postHttp(server.url() + "discussions?access_token=" + server.signIn("u-cleo"),
                "{\"name\":\"Yoga club\",\"members\":[{\"user_id\":\"u-alice\",\"domain_id\":\"atwork\"}]}");
        waitFor(() -> lists(list, "Yoga club"));
    }

    @Test
    public void bobsRequestFromTheAddPageIsAcceptedOnAlicesNewFriendsPage() throws Exception {
        signIn();
        // Bob's card of Alice opens the add page; its button sends his request (as its script does).
        String addPage = HttpClient2.getInstance().getHttp(server.url() + "pages/friends/add?user_id=u-alice&domain_id=atwork").responseText;
        assertTrue(addPage.contains("<h3>Alice</h3>"));
        String bob = server.signIn("u-bob");
        // Bob's request is posted with his own token to Alice's friend-applications.
        assertTrue(HttpClient2.getInstance().postHttp(server.url() + "users/u-alice/friend-applications?access_token=" + bob, "{}").isRequestSuccess());

        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_contact);
        main.findViewById(R.id.contact_friends).performClick();
        Activity friends = next(main, FriendListActivity.class);
        // The new friends' dot tells of Bob's request.
        waitFor(() -> View.VISIBLE == friends.findViewById(R.id.v_notice_dot).getVisibility());
        // The title bar's right text opens the new-friends web page; only its intent is read.
        friends.findViewById(R.id.title_bar_common_right_text).performClick();
        Intent newFriends = shadowOf(friends).getNextStartedActivity();
        assertEquals(server.url() + "pages/friends/new", pageUrl(newFriends));
        // The page served at that URL refers to the friend-applications endpoint that the next
        // calls use.
        assertTrue(HttpClient2.getInstance().getHttp(pageUrl(newFriends)).responseText.contains("friend-applications"));
        // The page lists Bob's request and accepts it, as its script does with Alice's token.
        String alice = LoginUserInfo.getInstance().getLoginUserAccessToken(app);
        String requests = HttpClient2.getInstance().getHttp(server.url() + "users/u-alice/friend-applications?access_token=" + alice).responseText;
        // Alice's list holds Bob's request in APPLYING status before she accepts it.
        assertTrue(requests.contains("\"status\":\"APPLYING\"") && requests.contains("\"user_id\":\"u-bob\""));
        assertTrue(HttpClient2.getInstance().postHttp(server.url() + "users/u-alice/friend-applications/u-bob?access_token=" + alice, "{}").isRequestSuccess());

        // A new FriendListActivity reads the friends again; it must list two entries with Bob at
        // position 1, and its dot must hide.
        Activity friendsAgain = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        ListView list = friendsAgain.findViewById(R.id.lw_items);
        waitFor(() -> list.getCount() == 2);
        assertEquals("Bob", ((User) list.getItemAtPosition(1)).name);
        waitFor(() -> View.GONE == friendsAgain.findViewById(R.id.v_notice_dot).getVisibility());
    }

    @Test
    public void accountAndSecurityOpensTheSignedInDevicesAndSetsAGestureCode() throws Exception {
        signIn();
        W6sAccountAndSecureSettingActivity account = accountAndSecurity();
        ListView accountRows = account.findViewById(R.id.lv_settings);
        // Row 2 of the account page opens the signed-in devices and row 1 the security settings
        // group.
        accountRows.performItemClick(null, 2, 2);
        next(account, LoginDeviceManagerActivity.class);
        accountRows.performItemClick(null, 1, 1);
        BiometricAuthenticationGroupSettingActivity group = next(account, BiometricAuthenticationGroupSettingActivity.class);
        RecyclerView groupRows = group.findViewById(R.id.rvSettingList);
        // Laid out by hand so the first row exists as a child to click.
        groupRows.measure(0, 0);
        groupRows.layout(0, 0, 480, 800);
        groupRows.getChildAt(0).performClick();
        BiometricAuthenticationSettingsActivity bio = next(group, BiometricAuthenticationSettingsActivity.class);

        // The gesture code row's switch: the code drawn twice is stored and the lock is on.
        RecyclerView bioRows = bio.findViewById(R.id.rvSettingList);
        bioRows.measure(0, 0);
        bioRows.layout(0, 0, 480, 800);
        bioRows.getChildAt(0).findViewById(R.id.switch_common).performClick();
        // The switch's start of the code input is delayed; a one-second advance lets it run before
        // the for-result start is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult setup = shadowOf(bio).getNextStartedActivityForResult();
        assertEquals(GestureCodeInputActivity.class.getName(), setup.intent.getComponent().getClassName());
        Activity input = Robolectric.buildActivity(GestureCodeInputActivity.class, setup.intent).setup().get();
        // The same code is drawn twice, the second time to confirm it.
        GestureCodeTest.draw(input, "1235");
        GestureCodeTest.draw(input, "1235");
        // The input screen's result is delivered by hand to the settings screen, which then stores
        // the code.
        shadowOf(bio).receiveResult(setup.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertTrue(PersonalShareInfo.getInstance().isGestureCodeSet(app));
        assertEquals("1235", PersonalShareInfo.getInstance().getGestureCode(app));
    }
    /** Me → Settings → Account and security. */
    private W6sAccountAndSecureSettingActivity accountAndSecurity() throws InterruptedException {
        tapRow(meTab(), "Settings");
        SettingsActivity settings = next(main, SettingsActivity.class);
        ListView settingRows = settings.findViewById(R.id.lv_settings);
        // The last row opens account and security; the id passed is 0, not the position.
        settingRows.performItemClick(null, settingRows.getCount() - 1, 0);
        return next(settings, W6sAccountAndSecureSettingActivity.class);
    }

    @Test
    public void thePasswordIsChangedOnceTheCurrentOneIsRightAndTheNewOneSignsIn() throws Exception {
        signIn();
        W6sAccountAndSecureSettingActivity account = accountAndSecurity();
        ((ListView) account.findViewById(R.id.lv_settings)).performItemClick(null, 0, 0);
        ChangePasswordActivity change = next(account, ChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.et_original_password)).setText("wrong");
        ((EditText) change.findViewById(R.id.et_new_password)).setText("n3wpassword");
        ((EditText) change.findViewById(R.id.et_new_password_again)).setText("n3wpassword");
        change.findViewById(R.id.title_bar_common_right_text).performClick();
        // A wrong current password shows this toast and leaves the screen open.
        waitFor(() -> "The current password is wrong".equals(MyAccountFragmentTest.toast()));
        assertFalse(change.isFinishing());

        ((EditText) change.findViewById(R.id.et_original_password)).setText("s3cret");
        change.findViewById(R.id.title_bar_common_right_text).performClick();
        // With the right current password the screen finishes and the success toast follows.
        waitFor(change::isFinishing);
        assertEquals("Password changed", MyAccountFragmentTest.toast());
        String signIn = "{\"grant_type\":\"password\",\"client_id\":\"alice\",\"client_secret\":\"%s\"}";
        // The token endpoint must now accept the new password and refuse the old one.
        assertTrue(HttpClient2.getInstance().postHttp(server.url() + "token", String.format(signIn, "n3wpassword")).responseText.contains("access_token"));
        assertFalse(HttpClient2.getInstance().postHttp(server.url() + "token", String.format(signIn, "s3cret")).responseText.contains("access_token"));
    }

    @Test
    public void logOutReturnsToTheLoginScreenSignedOut() throws Exception {
        signIn();
        W6sAccountAndSecureSettingActivity account = accountAndSecurity();
        ListView rows = account.findViewById(R.id.lv_settings);
        // The adapter's item 3 is the Log out label, the row that logOutAndSignIn clicks.
        assertEquals("Log out", rows.getAdapter().getItem(3));
        rows.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        next(account, LoginWithAccountActivity.class);
        assertTrue(account.isFinishing());
        // After logging out the app no longer counts as signed in.
        assertFalse(LoginUserInfo.getInstance().isLogin(app));
    }

    /** The colleague circle opens on its widget release's own page, unpacked from the package in the media center. */
    @Test
    public void theRowsTheSettingsTurnOnOpenTheirScreens() throws Exception {
        ByteArrayOutputStream circle = new ByteArrayOutputStream();
        // A zip holding main/index.html is stored in the media center as circle.zip, owned by
        // u-alice.
        try (ZipOutputStream zip = new ZipOutputStream(circle)) {
            zip.putNextEntry(new ZipEntry("main/index.html"));
            zip.write("<h1>Circle</h1>".getBytes(StandardCharsets.UTF_8));
        }
        // The colleagueCircle widget release 4 points to that media id.
        server.content.addWidgetRelease("colleagueCircle", 4, server.media.put("circle.zip", circle.toByteArray(), "u-alice"));
        // Turns on the circle for org1 and gives it one VPN setting, which the VPN and circle rows
        // need.
        server.content.orgSettings.put("atwork", JsonParser.parseString("{\"org1\":{\"domain_id\":\"atwork\",\"circle_enabled\":true,"
                + "\"vpn_settings\":[{\"id\":\"v1\",\"name\":\"Office\",\"type\":\"sangfor\"}]}}").getAsJsonObject());
        // The vote and points-store config are static and set before sign-in; teardown nulls both
        // again.
        BeeWorks.getInstance().config.vote = new BeeWorksConfig.Vote();
        BeeWorks.getInstance().config.vote.myVote = "https://polls.test/mine";
        BeeWorks.getInstance().config.pointNumStore = new BeeWorksConfig.PointNumStore();
        BeeWorks.getInstance().config.pointNumStore.url = "https://store.test/";
        signIn();
        waitFor(() -> AccountManager.getInstance().isCircleEnabled("org1"));
        ListView rows = meTab();
        tapRow(rows, "VPN");
        next(main, VpnListActivity.class);
        tapRow(rows, "My polls");
        // My polls and Points store start web screens on the configured URLs; only their intents
        // are checked.
        assertEquals("https://polls.test/mine", pageUrl(shadowOf(main).getNextStartedActivity()));
        tapRow(rows, "Points store");
        assertEquals("https://store.test/", pageUrl(shadowOf(main).getNextStartedActivity()));
        tapRow(rows, "Colleague circle");
        WebViewActivity circlePage = next(main, WebViewActivity.class);
        String loaded = shadowOf((WebView) circlePage.getSupportFragmentManager().findFragmentById(android.R.id.content).getView()).getLastLoadedUrl();
        // The page loads from a file path ending in widget/colleagueCircle/4/main/index.html, with
        // an orgId query.
        assertTrue(loaded, loaded.matches("file:///.*/widget/colleagueCircle/4/main/index\\.html\\?orgId=.*"));
        assertEquals("<h1>Circle</h1>", new String(Files.readAllBytes(Paths.get(loaded.substring(7, loaded.indexOf('?')))), StandardCharsets.UTF_8));
    }

    /**
     * Marta signs in as "Marta.K": her user name and the name she typed stay "marta.k" once the Me tab has saved her
     * profile, so the doc she downloaded before it (a doc card's detail) still opens from its file.
     */
    @Test
    public void theTypedUserNameStaysThroughTheMeTabAndADocDownloadedBeforeItOpensFromItsFile() throws Exception {
        server.login.addAccount("marta.k", "s3cret", "Marta Kowal");
        server.orgs.join("org1", "u-marta.k");
        DocChatMessage card = new DocChatMessage();
        // The doc card takes its volume and item ids from the doc store on the server, and the
        // file's bytes sit in the media center under the item's media_id.
        card.volumeId = server.docs.addVolume("org1", "custom", "Design", "u-marta.k");
        JsonObject item = server.docs.addItem(card.volumeId, "", "notes.txt", "file", 5, "u-marta.k");
        item.addProperty("media_id", server.media.put("notes.txt", "hello".getBytes(StandardCharsets.UTF_8), "u-marta.k"));
        card.id = item.get("id").getAsString();
        card.name = "notes.txt";
        card.volumeType = "custom";
        card.ownerCode = "org1";
        card.itemType = "file";
        card.size = 5;
        // Marta signs in with a different case from her account name, marta.k.
        signIn("Marta.K");
        LoginUserInfo info = LoginUserInfo.getInstance();
        // Her names are stored once her profile, fetched after sign-in, comes back.
        waitFor(() -> !info.getLoginUserUserName(app).isEmpty());
        // Both stored names are lower case, as the account was added, not as she typed them.
        assertEquals("marta.k marta.k", info.getLoginUserUserName(app) + " " + info.getLoginUserRealUserName(app));
        // A file this small downloads as its detail opens.
        OpenDocHelper.Companion.getInstance().checkDocInfo(main, card);
        Activity first = next(main, DocDetailActivity.class);
        View downloading = first.findViewById(R.id.view_downloading_layout);
        TextView done = first.findViewById(R.id.tv_doc_ops_btn);
        // Done: its progress row stays with no transfer running, or the detail, refreshed, offers to open the file.
        waitFor(() -> View.VISIBLE == downloading.getVisibility() && !MediaCenterNetManager.isDownloading(card.volumeId + card.id)
                || first.getString(R.string.doc_open_by_others).equals(done.getText().toString()));

        // The Me tab shows her profile as the server now has it, once it has saved it.
        server.users.user("u-marta.k").addProperty("gender", "female");
        meTab();
        LinearLayout rows = main.findViewById(R.id.ll_user_info_place);
        // The first user-info row must show Female, the gender now set on the server, which
        // confirms the Me tab has read her profile.
        waitFor(() -> "Female".equals(((MyAccountUserInfoItemView) rows.getChildAt(0)).getMyAccountValue().getText().toString()));
        // Her names are unchanged after the profile is saved.
        assertEquals("marta.k marta.k", info.getLoginUserUserName(app) + " " + info.getLoginUserRealUserName(app));

        // Its detail offers to open the file it finds, complete, where it was downloaded.
        OpenDocHelper.Companion.getInstance().checkDocInfo(main, card);
        Activity detail = next(main, DocDetailActivity.class);
        TextView ops = detail.findViewById(R.id.tv_doc_ops_btn);
        waitFor(() -> detail.getString(R.string.doc_open_by_others).equals(ops.getText().toString()));
    }
}
