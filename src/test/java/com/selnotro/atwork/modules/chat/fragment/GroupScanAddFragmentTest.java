/*
 * Tests GroupScanAddFragment with u7, who is not a member, signed in, and group g1 held by u1 and
 * u2 on the server. The fragment gets a code for g1 under data_group_scan_info and shows the group
 * name. The first Join uses a code whose userId is u9, not a member: no activity starts, u7 is not
 * added and canClick turns true again. The code's userId is then set to u2, the looper advances
 * four seconds and Join is tapped again. This time ChatDetailActivity opens for g1 and the server
 * lists u7 as a member.
 */
package com.selnotro.atwork.modules.chat.fragment;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.api.sdk.qrcode.responseModel.WorkplusQrCodeInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import server.AppServer;

/** A scanned group code: Join asks the server to let the user in, and once in, opens the group's chat. */
@RunWith(RobolectricTestRunner.class)
public class GroupScanAddFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u7"), null, "u7", "d1");
        server.discussions.add("g1", "Team", "u1", "u2");
        com.selnotro.atwork.infrastructure.utils.Taps.forget();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void joinWithAMembersCodeOpensTheGroupChatAndAStrangersCodeDoesNot() throws Exception {
        WorkplusQrCodeInfo code = new WorkplusQrCodeInfo();
        code.discussionId = "g1";
        code.domainId = "d1";
        code.name = "Team";
        // u9 is not a member of g1, so the server refuses a join through this code.
        code.userId = "u9";
        code.qrKey = "key";
        Bundle args = new Bundle();
        args.putParcelable("data_group_scan_info", code);
        GroupScanAddFragment fragment = new GroupScanAddFragment();
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("Team", ((TextView) activity.findViewById(R.id.tv_group_name)).getText().toString());

        activity.findViewById(R.id.tv_join).performClick();
        // the refused join hands the button back
        waitFor(() -> ReflectionHelpers.<Boolean>getField(fragment, "canClick"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNull(opened);
        // The id is searched with its quotes, so only a member id exactly "u7" counts, not one
        // that merely contains it.
        assertTrue(!server.discussions.discussions.get("g1").get("members").toString().contains("\"u7\""));

        // The code now names u2, who is a member of g1.
        code.userId = "u2";
        // The second tap comes four seconds of looper time after the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        activity.findViewById(R.id.tv_join).performClick();
        // peek waits without consuming the intent, so the following get still returns it.
        waitFor(() -> null != shadowOf(activity).peekNextStartedActivity());
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The chat is opened for the group through the Identifier extra.
        assertEquals("g1", opened.getStringExtra("Identifier"));
        assertTrue(server.discussions.discussions.get("g1").get("members").toString().contains("\"u7\""));
    }
}
