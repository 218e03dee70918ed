/*
 * Tests the call notifications from VoipCallNotifier by reading them back from Robolectric's
 * shadow NotificationManager under id 1911. shown reads whichever notification is currently posted
 * under that id, and target gives the activity class its tap intent opens. The invite test checks
 * the title, the text, that it is not ongoing and that it targets the default Agora call screen.
 * The call test switches the SDK type to QSY and checks the formatted call length, the ongoing
 * flag and the QSY screen, then confirms cancelling removes the notification. Because voipSdkType
 * is a static setting, the @After method puts it back to AGORA.
 */
package com.selnotro.atwork.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.VoipSdkType;
import com.selnotro.atwork.modules.voip.activity.agora.AgoraCallActivity;
import com.selnotro.atwork.modules.voip.activity.qsy.QsyCallActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoipCallNotifierTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void agora() {
        // The ongoing-call test switches the SDK to QSY, so this resets it to AGORA for the tests
        // that follow.
        AtworkConfig.voipSdkType = VoipSdkType.AGORA;
    }

    private Notification shown() {
        // Returns null once nothing is posted under this id, which the cancel check relies on.
        return shadowOf(manager).getNotification(1911);
    }

    private String target(Notification notification) {
        // The tap target is read from the intent saved inside the notification's PendingIntent.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void inviteNamesTheCallerAndOpensTheCallScreen() {
        UserHandleInfo caller = new UserHandleInfo();
        caller.nickname = "Ann";
        VoipCallNotifier.getInstance().showInviteNotification(context, VoipType.VIDEO, caller);

        Notification invite = shown();
        assertEquals("Ann", invite.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("invites you to a video call", invite.extras.getString(Notification.EXTRA_TEXT));
        // An invite is not marked ongoing.
        assertEquals(0, invite.flags & Notification.FLAG_ONGOING_EVENT);
        // No SDK type is set in this test, so the default AGORA choice opens AgoraCallActivity.
        assertEquals(AgoraCallActivity.class.getName(), target(invite));

        caller.nickname = "";
        VoipCallNotifier.getInstance().showInviteNotification(context, VoipType.VOICE, caller);
        // With an empty nickname a generic title is used; the new invite replaces the first
        // because it uses the same id.
        assertEquals("Voice and video call", shown().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void ongoingCallShowsItsLengthUntilCancelled() {
        AtworkConfig.voipSdkType = VoipSdkType.QSY;
        // 65 seconds is 1 minute and 5 seconds, so the text ends in "01:05".
        VoipCallNotifier.getInstance().showCallNotification(context, 65);

        Notification call = shown();
        assertEquals("Call in progress, tap to return 01:05", call.extras.getString(Notification.EXTRA_TEXT));
        assertNotEquals(0, call.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(QsyCallActivity.class.getName(), target(call));

        // A negative length leaves the time off, and the text ends after "return".
        VoipCallNotifier.getInstance().showCallNotification(context, -1);
        assertEquals("Call in progress, tap to return", shown().extras.getString(Notification.EXTRA_TEXT));

        VoipCallNotifier.getInstance().cancelCallNotification(context);
        assertNull(shown());
    }
}
