/*
 * Drives ArticleClickHandler from a bare activity that plays the chat screen, then inspects the
 * intent it starts. The open helper fixes the session and message, so every case also checks that
 * the delivery id and the session id ride along in the action. The last case runs end to end
 * against a local AppServer. The server serves a zipped bundle, the handler asks first, and the
 * test taps the dialog's button and waits for the download and unpack. It then builds
 * WebViewActivity from the started intent and reads the url its web view loaded.
 */
package com.selnotro.atwork.audio.voice.recorder;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.app.LightApp;
import com.selnotro.atwork.infrastructure.model.app.Settings;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.AppServer;

/** A tapped article opens its page in the web view: its own url, or the article server's page for its id. */
@RunWith(RobolectricTestRunner.class)
public class ArticleClickHandlerTest {

    /**
     * Declared as a JUnit rule, so it runs around each test method.
     */
    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Activity chat = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Opens the item in a user session with 'u2' and message 'msg-1', and returns the action
     * handed to WebViewActivity. It fails if anything other than the web view was started or if
     * either id is missing from the action.
     */
    private WebViewControlAction open(ArticleItem item) {
        Session session = new Session("u2", "d1", SessionType.User);
        session.name = "Bob";
        ArticleChatMessage message = new ArticleChatMessage();
        message.deliveryId = "msg-1";

        ArticleClickHandler.openArticle(chat, session, message, item);

        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewControlAction action = started.getParcelableExtra("DATA_WEBVIEW_CONTROL_ACTION");
        assertEquals("msg-1", action.messageId);
        assertEquals("u2", action.sessionId);
        return action;
    }

    @Test
    public void anArticleOpensItsPageInTheWebView() {
        ArticleItem item = new ArticleItem();
        item.url = "https://news.example/1";
        // The FULL_SCREEN display mode turns into the action's fullScreen flag.
        item.displayMode = ArticleItem.DisplayMode.FULL_SCREEN;

        WebViewControlAction action = open(item);

        assertEquals("https://news.example/1", action.url);
        assertTrue(action.fullScreen);
    }

    @Test
    public void anArticleWithoutUrlOpensTheArticleServersPage() {
        // ARTICLE_URL_PREFIX is a mutable static shared by the whole process, so it is saved here
        // and restored in finally. The resulting url is the prefix followed by the item id, here
        // '.../articles/' plus 'a7'.
        String prefix = AtworkConfig.ARTICLE_URL_PREFIX;
        AtworkConfig.ARTICLE_URL_PREFIX = "http://127.0.0.1/articles/";
        ArticleItem item = new ArticleItem();
        item.id = "a7";
        try {
            assertEquals("http://127.0.0.1/articles/a7", open(item).url);
        } finally {
            AtworkConfig.ARTICLE_URL_PREFIX = prefix;
        }
    }

    /** A light app's local page whose bundle is offline: its package is downloaded once the user agrees, unpacked, and the page loads from there. */
    @Test
    public void anOfflineBundlesPageLoadsFromItsUnpackedPackage() throws Exception {
        AppServer server = AppServer.start();
        try {
            ByteArrayOutputStream pkg = new ByteArrayOutputStream();
            // try-with-resources closes the zip, which writes its central directory before pkg's
            // bytes are taken.
            try (ZipOutputStream zip = new ZipOutputStream(pkg)) {
                zip.putNextEntry(new ZipEntry("index.html"));
                zip.write("<h1>Notes</h1>".getBytes(StandardCharsets.UTF_8));
            }
            AppBundles bundle = new AppBundles();
            bundle.id = "b-notes";
            bundle.offline = true;
            // The same local url is set as the item's contentSource below.
            bundle.platformUrls.put("MOBILE", "local://notes/index.html");
            // Points the download at the server's media endpoint for the zip stored as u-nora,
            // with that user's access token as a query parameter.
            bundle.androidDownloadUrl = server.url() + "medias/" + server.media.put("notes.zip", pkg.toByteArray(), "u-nora") + "?access_token=" + server.signIn("u-nora");
            bundle.settings = new Settings();
            bundle.settings.mobileSettings = new Settings.MobileSettings();
            LightApp app = new LightApp();
            app.appId = "a-notes";
            app.appBundles.add(bundle);
            // Links the bundle to its app before the handler reads it.
            AppBundles.bindBundles(app);
            ArticleItem item = new ArticleItem();
            item.contentSource = "local://notes/index.html";

            ArticleClickHandler.openAppArticle(chat, app, new ArticleChatMessage(), item);
            // The handler asks before downloading, and clicking the tv_bright_color view of the
            // newest dialog accepts.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
            // The download and unpack finish off the main thread, so the test polls with peek
            // until the page intent appears. Peek leaves the intent queued for the next line.
            waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
            // The loaded url is read from the WebView that serves as the view of the fragment in
            // android.R.id.content.
            String loaded = shadowOf((WebView) page.getSupportFragmentManager().findFragmentById(android.R.id.content).getView()).getLastLoadedUrl();
            // Unpacked files live under filesDir/offline_apps/<appId>/<bundleId>, here
            // offline_apps/a-notes/b-notes/index.html.
            assertEquals("file://" + chat.getFilesDir().getAbsolutePath() + "/offline_apps/a-notes/b-notes/index.html", loaded);
            assertEquals("<h1>Notes</h1>", new String(Files.readAllBytes(Paths.get(loaded.substring(7))), StandardCharsets.UTF_8));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop();
        }
    }
}
