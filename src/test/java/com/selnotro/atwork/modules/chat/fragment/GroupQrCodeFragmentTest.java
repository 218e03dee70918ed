/*
 * Tests GroupQrCodeFragment against an AppServer holding discussion g1, named Team, whose members
 * are u1 and u2. open(userId) signs that user in and passes a Discussion for g1 under
 * data_discussion. It then adds the fragment to a fresh FragmentActivity with commitNow, so its
 * view exists on return. The test checks that member u1 sees a 600-pixel-wide code bitmap, the
 * group name and a "Valid until" line. It also checks that u1 saves the code through the title bar
 * menu, inserting into the external images store. A non-member, u7, gets the server's refusal as a
 * toast and no image.
 */
package com.selnotro.atwork.modules.chat.fragment;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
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

/** A member sees the group's QR code with its expiry and saves it to the album; a stranger is told no. */
@RunWith(RobolectricTestRunner.class)
public class GroupQrCodeFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        // u7, used later as the stranger, is not among these members.
        server.discussions.add("g1", "Team", "u1", "u2");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private GroupQrCodeFragment open(String userId) {
        // Each call signs in the given user with a fresh server token, so the second open makes
        // requests as u7.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn(userId), null, userId, "d1");
        Discussion discussion = new Discussion();
        discussion.discussionId = "g1";
        discussion.orgId = "d1";
        discussion.name = "Team";
        Bundle args = new Bundle();
        args.putParcelable("data_discussion", discussion);
        GroupQrCodeFragment fragment = new GroupQrCodeFragment();
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so requireView works when open returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static String toast() {
        // Returns null until any toast has been shown, so waitFor can poll before the first toast.
        return null == ShadowToast.getLatestToast() ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc)).getText().toString();
    }

    @Test
    public void aMemberSeesAndSavesTheCodeAndAStrangerIsRefused() throws Exception {
        GroupQrCodeFragment fragment = open("u1");
        ImageView code = fragment.requireView().findViewById(R.id.iv_qrcode);
        waitFor(() -> null != code.getDrawable());
        // The generated code bitmap must be 600 pixels wide.
        assertEquals(600, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
        assertEquals("Team", ((TextView) fragment.requireView().findViewById(R.id.tv_group_name)).getText().toString());
        assertTrue(((TextView) fragment.requireView().findViewById(R.id.tv_valid_time)).getText().toString().startsWith("Valid until "));

        fragment.requireView().findViewById(R.id.title_bar_common_right_text).performClick();
        // Idling the looper lets the menu opened by the title bar tap be added under
        // TEXT_POP_DIALOG.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("TEXT_POP_DIALOG");
        // The menu's items sit two levels below its root view; the first item is the save action.
        ViewGroup items = (ViewGroup) ((ViewGroup) ((ViewGroup) menu.getView()).getChildAt(0)).getChildAt(0);
        items.getChildAt(0).performClick();
        // Saving inserts a row into the external images store, which is where the album reads
        // from.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(context.getContentResolver()).getInsertStatements().get(0).getUri());

        GroupQrCodeFragment stranger = open("u7");
        // The toast shows the server's refusal text for a user outside the discussion.
        waitFor(() -> "not a member of the discussion".equals(toast()));
        assertNull(((ImageView) stranger.requireView().findViewById(R.id.iv_qrcode)).getDrawable());
    }
}
