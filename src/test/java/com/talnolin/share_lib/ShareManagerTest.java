/*
 * Checks each share mode of the ShareManager singleton through Robolectric shadows: the clipboard
 * and toast for a copied link, the started intent for a text message, and the toasts shown when no
 * app takes a mail or a WeChat share. booked() builds a scheduled meeting's parameters, and
 * several tests reuse it, changing fields where needed. The application is handed to CommonSdk
 * before each test.
 */
package com.talnolin.share_lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.talnolin.common.CommonSdk;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A meeting invitation shared as a copied link, a text message, a mail or to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CommonSdk.init(app);
    }

    /**
     * These are the parameters for a meeting booked ahead. meetingBefore is true, and the sender,
     * subject, time, guest link, access number and password together make up the full invitation
     * text.
     */
    private static ShareParams booked() {
        ShareParams params = new ShareParams();
        params.setMeetingBefore(true);
        params.setSenderName("Ann");
        params.setSubject("Weekly");
        params.setMeetingTime("2026-12-15 10:00");
        params.setGuestLink("https://meet.example/42");
        params.setAccessNumber("42");
        params.setGuestPwd("123456");
        return params;
    }

    @Test
    public void aCopiedLinkHoldsTheWholeInvitation() {
        ShareManager.Companion.getInstance().share(ShareMode.COPY_LINK_MODE, booked(), app);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The booked text joins lines with CRLF and puts a blank line between sections: the
        // header, then subject and time, then the link, then the ID and password block.
        assertEquals("Ann invites you to a meeting\r\n\r\nSubject: Weekly\r\nTime: 2026-12-15 10:00"
                + "\r\n\r\nLink: https://meet.example/42\r\n\r\nJoin the meeting with this ID:\r\nMeeting ID: 42"
                + "\r\nPassword: 123456", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to the clipboard", ShadowToast.getTextOfLatestToast());

        // A meeting in progress is described by title and meetingId instead. With showLink false,
        // the link section is left out of the copied text even though a URL is set.
        ShareParams now = new ShareParams();
        now.setTitle("Standup");
        now.setMeetingId("7");
        now.setUrl("https://meet.example/7");
        now.setShowLink(false);
        ShareManager.Companion.getInstance().share(ShareMode.COPY_LINK_MODE, now, app);
        assertEquals("You are invited to join a meeting in progress\r\n\r\nSubject: Standup"
                + "\r\n\r\nJoin the meeting with this ID:\r\nMeeting ID: 7",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aTextMessageOpensTheMessagingAppWithTheInvitation() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager.Companion.getInstance().share(ShareMode.SMS_MODE, booked(), screen);
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        // The message body ends with a CRLF after the password, which the copied text does not
        // have.
        assertEquals(true, sms.getStringExtra("sms_body").endsWith("Meeting ID: 42\r\nPassword: 123456\r\n"));
    }

    @Test
    public void withoutAMessagingAppATextMessageShareLeavesTheScreenOpen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // With checkActivities(true), starting an activity that nothing resolves throws, which
        // stands for a device with no messaging app. The assertion shows the failed share leaves
        // the screen open.
        shadowOf(app).checkActivities(true);
        ShareManager.Companion.getInstance().share(ShareMode.SMS_MODE, booked(), screen);
        assertEquals(false, screen.isFinishing());
    }

    @Test
    public void withoutAMailAppOrWeChatTheUserIsTold() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).checkActivities(true);
        // Intents still don't resolve here, so the mail share ends in a toast rather than a
        // started app.
        ShareManager.Companion.getInstance().share(ShareMode.EMAIL_MODE, booked(), screen);
        assertEquals("No mail app is installed", ShadowToast.getTextOfLatestToast());

        ShareManager.Companion.getInstance().share(ShareMode.WEI_CHAT_MODE, booked(), app);
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());

        // Clearing the URL changes the WeChat toast, so a share with no link is reported by its
        // own message.
        ShareParams noLink = booked();
        noLink.setUrl(null);
        ShareManager.Companion.getInstance().share(ShareMode.WEI_CHAT_MODE, noLink, app);
        assertEquals("The meeting has no link to share", ShadowToast.getTextOfLatestToast());
    }
}
