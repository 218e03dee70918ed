/*
 * These tests drive the router in two ways. Some start SchemaRouteActivity with a link built by
 * its own intent factory, then read what the router started, toasted or finished through
 * Robolectric shadows. Others call RouteDispatcher.INSTANCE.dispatch directly on a bare host
 * activity with a built RouteParams and check the screen and service it starts. The last test
 * checks that a web URL and empty params are not taken as routes.
 */
package com.selnotro.atwork.route.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioSetNegativeActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.route.activity.SchemaRouteActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.route.model.RouteParams;
import com.selnotro.atwork.services.ImSocketService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's router: a link in the app's scheme (as SchemaRouteActivity and the web screen hand it
 * in) or a session's entry goes to its route action.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteDispatcherTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so any routing done in those callbacks has already
     * happened when the activity is returned for inspection.
     */
    private Activity route(String url) {
        return Robolectric.buildActivity(SchemaRouteActivity.class, SchemaRouteActivity.getIntent(app, url)).setup().get();
    }

    @Test
    public void setAvatarLinkOpensTheFaceCaptureForANewFace() {
        // The camera permission is granted first, so the outcome checked here is the one with the
        // permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity router = route("w6s://setAvatar?action=setAvatar");
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(FaceBioSetNegativeActivity.class.getName(), next.getComponent().getClassName());
        // The capture screen gets its mode as a serializable extra under "DATA_MODE", and the
        // route asks for the NEW mode.
        assertEquals(FaceBioSetNegativeActivity.Mode.NEW, next.getSerializableExtra("DATA_MODE"));
        // The router activity finishes itself once it has handed the link on.
        assertTrue(router.isFinishing());
    }

    @Test
    public void miniProgramLinkNeedsWeChatAndAllItsParameters() {
        // The test environment has no WeChat installed, so a link with every parameter gets as far
        // as the install check and shows that toast.
        Activity router = route("w6s://wxMiniProgram?appId=wx1&type=0&path=pages/index&username=gh_1");
        // The text is read from R.id.toast_desc inside the toast's view, because the app's toast
        // uses a custom layout.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc);
        assertEquals("未安装微信", toast.getText().toString());

        // Recorded toasts are cleared so that the count below reflects only the second link.
        ShadowToast.reset();
        // This is the same link without username, and it shows no toast at all, so the incomplete
        // link is dropped before the install check runs.
        route("w6s://wxMiniProgram?appId=wx1&type=0&path=pages/index");
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aUserSessionsEntryOpensItsChatWithTheConnection() {
        RouteParams.Builder builder = RouteParams.newBuilder();
        builder.setType("User");
        builder.setFrom("u1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // dispatch returns true when it handled the params; here the type is "User" and the sender
        // is "u1".
        assertTrue(RouteDispatcher.INSTANCE.dispatch(host, builder.build()));
        // Opening a user's chat also starts the chat connection service.
        assertEquals(ImSocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The session's from value becomes the chat screen's "Identifier" extra.
        assertEquals("u1", chat.getStringExtra("Identifier"));
    }

    @Test
    public void webPagesAreNoRoute() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An https URI is refused (false), so web pages are left to whoever called the router.
        assertFalse(RouteDispatcher.INSTANCE.dispatch(host, RouteParams.newBuilder().withUri(Uri.parse("https://example.test")).build()));
        // Params with nothing set are not a route that RouteResolver can handle.
        assertFalse(RouteResolver.canHandle(RouteParams.newBuilder().build()));
    }
}
