/*
 * Signs user u1 in by storing a token the server issues, with u1 a member of org1, then drives the
 * main screen's Apps tab and what its app items launch. Apps are registered on the server per org
 * as JSON, and the org to show is chosen by writing current_org to shared preferences before the
 * main screen is built. Once the list fills, the tests walk its views for group titles and app
 * items. A tap may start the app's own package, open a light app's page, show a not-installed
 * toast, open a service app's chat, or prompt for an offline package download. Screens and the
 * socket service go into fields so teardown destroys them before the server stops.
 */
package com.selnotro.atwork.modules.main.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.manager.ChatNotificationManager;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.component.AppItemCommonView;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.services.ImSocketServiceTest;
import com.selnotro.atwork.oct.R;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityAppTabTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    /** The screens a test opens, closed after it (a live one keeps receivers). */
    private ActivityController<MainActivity> main;
    private ActivityController<WebViewActivity> page;
    private ActivityController<ChatDetailActivity> chat;
    /**
     * Only the service-app test starts the socket connection; the other tests leave this null.
     */
    private ServiceController<ImSocketService> connection;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        Context context = RuntimeEnvironment.getApplication();
        // The token is set directly instead of going through a login screen; server.signIn issues
        // an access token the server accepts for u1.
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
        // org1 lives in domain d1, which the service-app message also names as its sender's and
        // receiver's domain.
        server.orgs.add("org1", "Org One", "d1");
        server.orgs.join("org1", "u1");
    }

    @After
    public void stopServer() {
        if (page != null) {
            page.destroy();
        }
        if (chat != null) {
            chat.destroy();
        }
        if (connection != null) {
            connection.destroy();
        }
        // The shared config singleton is reloaded from an empty JSON object, so a later test does
        // not start with config loaded in this one.
        BeeWorks.getInstance().load("{}");
        if (main != null) {
            main.destroy();
        }
        // The server is stopped last, after every screen and the service that may still talk to it
        // are gone.
        server.stop();
    }

    /** An app of org1 on the server, with one bundle. */
    private void addApp(String id, String category, String kind, String bundle) {
        // The JSON is built by plain concatenation: id, category, kind and bundle go in unescaped,
        // and bundle is a list of fields without braces. For id web it gives a bundle with id
        // web-main and title entry web, and the list shows that title.
        server.apps.add("org1", JsonParser.parseString("{\"appId\":\"" + id + "\",\"title\":\"title " + id + "\",\"category\":\"" + category
                + "\",\"appKind\":\"" + kind + "\",\"appType\":\"Access\",\"appBundles\":[{\"id\":\"" + id + "-main\",\"title\":\"entry " + id + "\","
                + bundle + "}]}").getAsJsonObject());
    }

    /**
     * Depth-first walk that collects app items and text views in layout order; it does not descend
     * into an app item, so an item's own name text is never taken for a group title.
     */
    private static void collect(View view, List<View> found) {
        if (view instanceof AppItemCommonView || view instanceof TextView) {
            found.add(view);
        }
        if (view instanceof ViewGroup && !(view instanceof AppItemCommonView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * The main looper is idled first so pending list updates are in the views before they are
     * walked. Text views with non-empty text count as group titles and empty ones are dropped.
     */
    private static List<AppItemCommonView> appItems(ListView list, List<String> titles) {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> found = new ArrayList<>();
        collect(list, found);
        List<AppItemCommonView> items = new ArrayList<>();
        for (View view : found) {
            if (view instanceof AppItemCommonView) {
                items.add((AppItemCommonView) view);
            } else if (((TextView) view).getText().length() > 0) {
                titles.add(((TextView) view).getText().toString());
            }
        }
        return items;
    }

    @Test
    public void appTabListsTheOrgsAppsFromTheServerInGroupsAndTappingOneLaunchesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // current_org selects which org's apps the tab shows.
        context.getSharedPreferences("personal_share_info", Context.MODE_PRIVATE).edit().putString("current_org", "org1").apply();
        // self points at this app's own package, so it counts as installed; gone points at a
        // package that is not.
        addApp("self", "Tools", "NATIVE_APP", "\"bundleType\":\"NATIVE\",\"androidPackage\":\"" + context.getPackageName() + "\"");
        addApp("gone", "Office", "NATIVE_APP", "\"bundleType\":\"NATIVE\",\"androidPackage\":\"not.installed.app\"");
        addApp("web", "Tools", "LIGHT_APP", "\"bundleType\":\"LIGHT\",\"platformUrls\":{\"MOBILE\":\"https://web.test/home\"},\"settings\":{\"mobileSettings\":{}}");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View appTab = activity.findViewById(R.id.main_tab_app_view);
        // The app tab's view stays hidden until its tab is selected.
        assertEquals(View.GONE, appTab.getVisibility());

        ((com.google.android.material.bottomnavigation.BottomNavigationView) activity.findViewById(R.id.main_bottom_navigation))
                .setSelectedItemId(R.id.main_tab_app);
        assertEquals(View.VISIBLE, appTab.getVisibility());
        ListView groups = activity.findViewById(R.id.main_tab_app_groups);
        assertEquals("Apps", ((TextView) activity.findViewById(R.id.main_tab_title)).getText().toString());
        // The groups sort by their pinyin once the sync stored the server's apps.
        waitFor(() -> 3 <= appItems(groups, new ArrayList<>()).size());
        List<String> titles = new ArrayList<>();
        List<AppItemCommonView> items = appItems(groups, titles);
        // Only the two group headers are non-empty text views, Office before Tools.
        assertEquals(Arrays.asList("Office", "Tools"), titles);
        // Three apps in two groups: Tools holds self and web, Office holds gone.
        assertEquals(3, items.size());
        List<String> names = new ArrayList<>();
        for (AppItemCommonView item : items) {
            names.add(((TextView) item.findViewById(R.id.tv_app_name)).getText().toString());
        }
        // The first item is the only app in Office, the first group.
        assertEquals("entry gone", names.get(0));

        // The installed package starts at its launcher screen, in a new task.
        items.get(names.indexOf("entry self")).performClick();
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launched.getComponent().getClassName());
        // Masking with the flag checks that NEW_TASK is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // A light app opens its mobile page in the app's web view, titled with the app's name.
        items.get(names.indexOf("entry web")).performClick();
        Intent pageIntent = shadowOf(activity).getNextStartedActivity();
        // The light app's page reaches the web view screen as a WebViewControlAction in this
        // extra.
        WebViewControlAction page = pageIntent.getParcelableExtra("DATA_WEBVIEW_CONTROL_ACTION");
        assertEquals("https://web.test/home", page.getUrl());
        assertEquals("entry web", Robolectric.buildActivity(WebViewActivity.class, pageIntent).setup().get()
                .getSupportActionBar().getTitle().toString());

        // A package that is not installed opens nothing and says so.
        items.get(0).performClick();
        // Null shows the tap on the missing package started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("The app is not installed", ShadowToast.getTextOfLatestToast());

        ((com.google.android.material.bottomnavigation.BottomNavigationView) activity.findViewById(R.id.main_bottom_navigation))
                .setSelectedItemId(R.id.main_tab_chat);
        // Switching back to the chat tab hides the app view again.
        assertEquals(View.GONE, appTab.getVisibility());
    }

    /** The service app u-helpdesk opens its chat from the Apps tab, titled with its name; a message it sends shows there. */
    @Test
    public void tappingAServiceAppOpensItsChatWhereItsMessageShows() throws Exception {
        // current_org again selects org1's apps for the tab.
        RuntimeEnvironment.getApplication().getSharedPreferences("personal_share_info", Context.MODE_PRIVATE).edit().putString("current_org", "org1").apply();
        // The service app has kind SERVE_NO and a bundle with no bundleType; it is the tab's only
        // app.
        server.apps.add("org1", JsonParser.parseString("{\"appId\":\"u-helpdesk\",\"title\":\"IT Helpdesk\",\"category\":\"Service\",\"appKind\":\"SERVE_NO\","
                + "\"appBundles\":[{\"id\":\"u-helpdesk-main\",\"title\":\"IT Helpdesk\"}]}").getAsJsonObject());
        // The socket connection is started before the main screen and kept for teardown.
        connection = ImSocketServiceTest.signInAndConnect(server, "u1");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.get().findViewById(R.id.main_bottom_navigation))
                .setSelectedItemId(R.id.main_tab_app);
        ListView groups = main.get().findViewById(R.id.main_tab_app_groups);
        waitFor(() -> !appItems(groups, new ArrayList<>()).isEmpty());
        // Taps the only app item in the list.
        appItems(groups, new ArrayList<>()).get(0).performClick();
        // The chat screen starts after asynchronous work, so the test waits with peek and leaves
        // the intent queued for the next line.
        waitFor(() -> null != shadowOf(main.get()).peekNextStartedActivity());
        chat = Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        assertEquals("IT Helpdesk", ((TextView) chat.get().findViewById(R.id.title_bar_common_title)).getText().toString());

        // Delivers a text message from the app to u1 in org1, which the open chat should receive
        // over the connection.
        server.bings.deliver(JsonParser.parseString("{\"delivery_id\":\"u-ticket\",\"delivery_time\":1000,\"from\":\"u-helpdesk\",\"from_type\":\"APP\",\"from_domain\":\"d1\","
                + "\"to\":\"u1\",\"to_type\":\"USER\",\"to_domain\":\"d1\",\"body\":{\"body_type\":\"TEXT\",\"content\":\"ticket 7 closed\",\"org_id\":\"org1\"}}").getAsJsonObject());
        RecyclerView messages = chat.get().findViewById(R.id.chat_detail_messages);
        // Waits until the message list holds exactly one row.
        waitFor(() -> 1 == messages.getChildCount());
        assertEquals("ticket 7 closed", ((TextView) messages.getChildAt(0).findViewById(R.id.chat_message_content)).getText().toString());
    }

    /** An offline bundle's fields: its package, a zip in the media center holding its index.html, is at its download URL. */
    private String offlineBundle(String id) throws Exception {
        ByteArrayOutputStream pack = new ByteArrayOutputStream();
        // try-with-resources closes the zip stream, which writes the archive's end records before
        // toByteArray reads the bytes.
        try (ZipOutputStream zip = new ZipOutputStream(pack)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(("<h1>" + id + "</h1>").getBytes(StandardCharsets.UTF_8));
        }
        // The media id returned by put becomes the download path, and the signed-in user's access
        // token goes in the query.
        String url = server.url() + "medias/" + server.media.put(id + ".zip", pack.toByteArray(), "u1")
                + "?access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(RuntimeEnvironment.getApplication());
        return "\"bundleType\":\"LIGHT\",\"offline\":true,\"androidDownloadUrl\":\"" + url + "\",\"platformUrls\":{\"MOBILE\":\"local://" + id
                + "/index.html\"},\"settings\":{\"mobileSettings\":{}}";
    }

    /** The prompt the tap raised: nothing opens until Update has downloaded and unpacked the package, then the app's page does, from its files. */
    private void updateOpensThePageFromItsPackage(Activity activity, String id) throws Exception {
        // The tap raised this prompt, so it is the latest dialog.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("The app's offline package must be downloaded first", ((TextView) prompt.findViewById(R.id.tv_content)).getText().toString());
        // Nothing may start before the user agrees.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // The bright button is Update, which starts the download and unpacking.
        prompt.findViewById(R.id.tv_bright_color).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // The web view is the view of the fragment placed in the content container.
        String loaded = shadowOf((WebView) page.get().getSupportFragmentManager().findFragmentById(android.R.id.content).getView()).getLastLoadedUrl();
        // The package unpacks to offline_apps/<appId>/<bundleId>/; for u-offline the page is
        // .../offline_apps/u-offline/u-offline-main/index.html.
        assertTrue(loaded, loaded.matches("file:///.*/offline_apps/" + id + "/" + id + "-main/index\\.html"));
        // Reads the unpacked file from disk and checks it holds what the zip entry held.
        assertEquals("<h1>" + id + "</h1>", new String(Files.readAllBytes(Paths.get(URI.create(loaded))), StandardCharsets.UTF_8));
    }

    @Test
    public void tappingAnOfflineAppDownloadsItsPackageOnceTheUserAgreesAndOpensItsPage() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("personal_share_info", Context.MODE_PRIVATE).edit().putString("current_org", "org1").apply();
        addApp("u-offline", "Tools", "LIGHT_APP", offlineBundle("u-offline"));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.get().findViewById(R.id.main_bottom_navigation))
                .setSelectedItemId(R.id.main_tab_app);
        waitFor(() -> !appItems(main.get().findViewById(R.id.main_tab_app_groups), new ArrayList<>()).isEmpty());
        List<AppItemCommonView> items = appItems(main.get().findViewById(R.id.main_tab_app_groups), new ArrayList<>());
        // Taps the only app, the offline one, which should raise the download prompt.
        items.get(0).performClick();
        updateOpensThePageFromItsPackage(main.get(), "u-offline");
    }

    @Test
    public void anOfflineAppsNotificationOpensTheMainScreenWhichDownloadsItsPackageOnceTheUserAgrees() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The bundle id u-notice-main is the one the unpacked path is expected to end in.
        AppBundles bundle = new Gson().fromJson("{\"id\":\"u-notice-main\",\"appId\":\"u-notice\"," + offlineBundle("u-notice") + "}", AppBundles.class);
        Session session = new Session("u-notice", AtworkConfig.DOMAIN_ID, SessionType.LightApp);
        session.name = "Notice";
        // Posts an app notification for the light app session, carrying the offline bundle.
        ChatNotificationManager.getInstance().showAppNotification(context, session, "news", false, false, bundle);

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is found by the hash of the app id and gives the intent its pending
        // intent would send.
        Intent opens = shadowOf(shadowOf(notifications).getNotification("u-notice".hashCode()).contentIntent).getSavedIntent();
        // Built from the notification's intent with no tab tap, the main screen raises the same
        // download prompt.
        main = Robolectric.buildActivity(MainActivity.class, opens).setup();
        updateOpensThePageFromItsPackage(main.get(), "u-notice");
    }
}
