/*
 * The first test delivers a mail, points a MessageReference at it and builds the confirmation
 * PendingIntent a notification would use. It then launches NotificationDeleteConfirmation with
 * that intent's saved Intent and confirms the dialog. It passes the service Intent the screen
 * starts to NotificationActionService and checks where the mail ended up on the server. The second
 * test passes no references and expects the screen to finish without a dialog or a service start.
 */
package com.melletix.k9.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.MailTestAccounts;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.activity.NotificationDeleteConfirmation;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import server.ExchangeServer;

/** A notification's delete asks first, then the action service deletes the messages on the server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionServiceTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    private ExchangeServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = ExchangeServer.start();
        server.addUser("bob@corp.example", "pw");
        context = RuntimeEnvironment.getApplication();
        K9.app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void confirmedDeleteMovesTheMessagesToDeletedItems() throws Exception {
        ExchangeServer.MailItem item = server.deliver("bob@corp.example", "carol@corp.example", "Old", "x");
        Account account = MailTestAccounts.ews(context, "bob@corp.example", "pw", server.url());
        MessageReference reference = new MessageReference();
        reference.accountUuid = account.getUuid();
        reference.folderName = account.getInboxFolderName();
        // The uid is the server item's id, which ties the reference to that mail on the server.
        reference.uid = item.id;
        ArrayList<MessageReference> references = new ArrayList<>();
        references.add(reference);
        PendingIntent pending = NotificationDeleteConfirmation.createPendingIntent(context, account, references);

        ActivityController<NotificationDeleteConfirmation> screen =
                Robolectric.buildActivity(NotificationDeleteConfirmation.class, shadowOf(pending).getSavedIntent()).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // With one reference, the dialog asks about a single message.
        assertEquals("Delete this message?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before the test looks for the
        // started service.
        shadowOf(Looper.getMainLooper()).idle();

        Intent delete = shadowOf(screen.get()).getNextStartedService();
        assertTrue(screen.get().isFinishing());
        // onHandleIntent is called directly on the created service, so the deletion completes on
        // this thread before the assertions.
        Robolectric.buildIntentService(NotificationActionService.class, delete).create().get().onHandleIntent(delete);
        assertEquals(0, server.items("bob@corp.example", "inbox").size());
        // The delete moves the mail into deleteditems rather than removing it.
        assertEquals(item.id, server.items("bob@corp.example", "deleteditems").get(0).id);
    }

    @Test
    public void withoutMessagesTheScreenClosesUnasked() {
        Account account = MailTestAccounts.ews(context, "bob@corp.example", "pw", server.url());
        PendingIntent pending = NotificationDeleteConfirmation.createPendingIntent(context, account, new ArrayList<MessageReference>());
        NotificationDeleteConfirmation screen = Robolectric.buildActivity(NotificationDeleteConfirmation.class,
                shadowOf(pending).getSavedIntent()).setup().get();
        // With an empty reference list, the screen finishes during setup.
        assertTrue(screen.isFinishing());
        // No service Intent is started when there is nothing to delete.
        assertNull(shadowOf(screen).getNextStartedService());
    }
}
