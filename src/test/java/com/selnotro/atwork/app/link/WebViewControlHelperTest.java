/*
 * Checks how WebViewControlHelper dispatches a WebViewControlAction from an activity.
 * handleControlAction sends an ordinary web url to WebViewActivity with the action as an extra,
 * and sends an app-scheme url on as a VIEW intent. canHandleUrl claims only the routed url, and
 * loadPage opens the web view whatever the scheme. Each result is read from Robolectric's shadow
 * of the activity, which hands started intents back one at a time, so the assertions must take
 * them in the order they were started.
 */
package com.selnotro.atwork.app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewControlHelperTest {

    /**
     * Declared as a JUnit rule, so it runs around each test method in this class.
     */
    @Rule
    public final OpenScreens screens = new OpenScreens();

    // Callers hand in the screen they sit on (a chat's service menu, a meeting notice).
    private final Activity app = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aWebPageOpensInTheWebViewAndAnAppLinkGoesToTheRouter() {
        WebViewControlHelper.INSTANCE.handleControlAction(app,
                WebViewControlAction.create().setUrl("https://news.test/a?id=7").setDescription("News"));
        // getNextStartedActivity removes the intent it returns, so the next call sees only what
        // the following action started.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The action travels as a Parcelable under this extra key, and url and description must
        // survive that trip.
        WebViewControlAction sent = opened.getParcelableExtra("DATA_WEBVIEW_CONTROL_ACTION");
        assertEquals("https://news.test/a?id=7", sent.getUrl());
        assertEquals("News", sent.description);

        // An app-scheme link is a route: the router hands it on as a VIEW intent, not to the web view.
        WebViewControlHelper.INSTANCE.handleControlAction(app, WebViewControlAction.create().setUrl("w6s://chat?id=u1"));
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, routed.getAction());
        assertEquals(Uri.parse("w6s://chat?id=u1"), routed.getData());
    }

    @Test
    public void anEmptyUrlOpensNothingAndOnlyRoutesCountAsHandled() {
        WebViewControlHelper.INSTANCE.handleControlAction(app, WebViewControlAction.create());
        // With no url set, the helper starts nothing and the shadow returns null.
        assertNull(shadowOf(app).getNextStartedActivity());

        assertFalse(WebViewControlHelper.INSTANCE.canHandleUrl(app, ""));
        // A plain web url is not claimed, and the next line shows it does not fall back to opening
        // the web view either.
        assertFalse(WebViewControlHelper.INSTANCE.canHandleUrl(app, "https://news.test/"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Claiming the route also starts it, so its VIEW intent is already waiting in the shadow.
        assertTrue(WebViewControlHelper.INSTANCE.canHandleUrl(app, "w6s://chat?id=u1"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        // loadPage skips the router: even an app link opens in the web view.
        WebViewControlHelper.INSTANCE.loadPage(app, WebViewControlAction.create().setUrl("w6s://chat?id=u1"));
        // The intent targets the web view even though the url uses the app scheme.
        assertEquals(WebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
