/*
 * Exercises ChatNotificationManager with a Session for bob, named Bob, that holds two unread ids.
 * The posted notification is read through Robolectric's shadow under the id "bob".hashCode().
 * signIn stores a fixed login for user "me" and zeroes BaseManager.lastNotifyTime before each
 * test. The tests cover the text and tap target of a plain message, the mute and push switches
 * against an emergency message, and a session whose entry is a URL that routes through
 * SchemaRouteActivity.
 */
package com.selnotro.atwork.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.route.activity.SchemaRouteActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A chat message that arrives while the app is in the background raises a notification that opens
 * its chat; the user's and the session's switches hold it back unless the message is an emergency.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatNotificationManagerTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private Context context;
    private NotificationManager notifications;
    /**
     * Rebuilt in signIn, so shield, entryType and entryValue changes in one test do not reach
     * another.
     */
    private Session session;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        LoginUserInfo.getInstance().setLoginToken(context, "token", "", "me", AtworkConfig.DOMAIN_ID);
        session = new Session("bob", AtworkConfig.DOMAIN_ID, SessionType.User);
        session.name = "Bob";
        // These two unread ids are what the count 2 in each expected notification text reflects.
        session.setUnreadIds(java.util.Arrays.asList("m1", "m2"), true);
        // lastNotifyTime is a static on BaseManager; zeroing it gives every test the same starting
        // value.
        BaseManager.lastNotifyTime = 0;
    }

    private TextChatMessage message(String text) {
        TextChatMessage message = new TextChatMessage();
        message.from = "bob";
        message.to = "me";
        message.text = text;
        return message;
    }

    private Notification posted() {
        // Returns null when nothing has been posted under that id, which the muted cases rely on.
        return shadowOf(notifications).getNotification("bob".hashCode());
    }

    @Test
    public void aMessageNotifiesWithItsTextAndOpensTheChat() {
        ChatNotificationManager.getInstance().notify(context, message("lunch\nat noon?"), session, false);

        Notification notification = posted();
        assertNotNull(notification);
        assertEquals("Bob", notification.extras.getString(Notification.EXTRA_TITLE));
        // The expected text starts with a bracketed prefix carrying the unread count 2. The
        // newline in the message is expected to come out as a space.
        assertEquals("[2条]lunch at noon?", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent returns the intent inside the PendingIntent; it must target
        // ChatDetailActivity with the Identifier extra set to bob.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatDetailActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("bob", opens.getStringExtra("Identifier"));
    }

    @Test
    public void aMutedSessionOrNotificationsOffHoldBackAllButEmergencies() {
        // A muted session posts nothing.
        session.shield = true;
        ChatNotificationManager.getInstance().notify(context, message("hi"), session, false);
        assertNull(posted());

        session.shield = false;
        // Push notices off also holds back an unmuted session. This setting stays off for the
        // emergency case below.
        PersonalShareInfo.getInstance().setPushNoticeEnabled(context, false);
        ChatNotificationManager.getInstance().notify(context, message("hi"), session, false);
        assertNull(posted());

        // The session is now muted and push notices are off, yet a message flagged emergency still
        // posts, with the same count prefix.
        session.shield = true;
        TextChatMessage emergency = message("fire drill");
        emergency.emergency = true;
        ChatNotificationManager.getInstance().notify(context, emergency, session, false);
        assertEquals("[2条]fire drill", posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aSessionEnteringAnAppLinkOpensItThroughTheRouter() {
        // With entry type To_URL, notifySession points the tap intent at SchemaRouteActivity,
        // carrying the entry value under SchemaRouteActivity.URL instead of opening the chat.
        session.entryType = Session.EntryType.To_URL;
        session.entryValue = "mailto:bob@example.com";

        ChatNotificationManager.getInstance().notifySession(context, session);

        Intent opens = shadowOf(posted().contentIntent).getSavedIntent();
        assertEquals(SchemaRouteActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("mailto:bob@example.com", opens.getStringExtra(SchemaRouteActivity.URL));

        // the route screen hands the link on to the app that claims it, and closes
        SchemaRouteActivity route = Robolectric.buildActivity(SchemaRouteActivity.class, opens).setup().get();
        // getNextStartedActivity returns the intent the route screen started during setup: an
        // ACTION_VIEW on the same link.
        Intent handedOn = shadowOf(route).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handedOn.getAction());
        assertEquals("mailto:bob@example.com", handedOn.getDataString());
        assertTrue(route.isFinishing());
    }
}
