/*
 * Each test starts a fresh server with bob and alice, builds bob's EWS account through a helper,
 * and works the remote store and its folders. Results are checked on the server side through
 * items(user, folder) and the fields of the returned MailItem objects. Most tests call
 * getMessageCount on the inbox before getMessages, setFlags or moveMessages, and they keep that
 * order throughout. Message positions are 1-based and inclusive.
 */
package com.melletix.k9.mail.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.MailTestAccounts;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.FetchProfile;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.TextBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.ExchangeServer;

/** The EWS store lists folders, loads, marks, moves, deletes and sends mail on the Exchange stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeEwsStoreTest {
    private ExchangeServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = ExchangeServer.start();
        server.addUser("bob@corp.example", "pw");
        // Alice's password differs from bob's; she only receives mail here and never signs in.
        server.addUser("alice@corp.example", "pw2");
        context = RuntimeEnvironment.getApplication();
        K9.app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The password is a parameter so that one test can build bob's account with a wrong password.
     */
    private Account bob(String password) {
        return MailTestAccounts.ews(context, "bob@corp.example", password, server.url());
    }

    @Test
    public void listsFoldersAndLoadsTheInbox() throws Exception {
        server.addFolder("bob@corp.example", "Projects");
        server.deliver("bob@corp.example", "carol@corp.example", "Lunch", "At noon");
        server.deliver("bob@corp.example", "dave@corp.example", "Report", "Attached soon");
        ExchangeEwsStore store = (ExchangeEwsStore) bob("pw").getRemoteStore();

        List<String> names = new ArrayList<>();
        for (Folder folder : store.getPersonalNamespaces(false)) {
            names.add(folder.getName());
        }
        // Only the added folder is expected in the listing, so the inbox is not among these names.
        assertEquals(List.of("Projects"), names);

        Folder inbox = store.getFolder("INBOX");
        assertEquals(2, inbox.getMessageCount());
        // Positions 1 to 2 return both mails in delivery order, so messages[0] is "Lunch".
        Message[] messages = inbox.getMessages(1, 2, null, null);
        // An empty FetchProfile still has to load the subject and sender checked next.
        inbox.fetch(messages, new FetchProfile(), null);
        MimeMessage lunch = (MimeMessage) messages[0];
        assertEquals("Lunch", lunch.getSubject());
        assertEquals("carol@corp.example", lunch.getFrom()[0].getAddress());
        // Newly delivered mail is unread, so SEEN is not set.
        assertFalse(lunch.isSet(Flag.SEEN));

        // Passing no part loads the body, which comes back as a TextBody holding the delivered
        // text.
        inbox.fetchPart(lunch, null, null);
        assertEquals("At noon", ((TextBody) lunch.getBody()).getText());
    }

    @Test
    public void loadsThePositionsAskedForOfALargerFolder() throws Exception {
        for (int i = 1; i <= 5; i++) {
            server.deliver("bob@corp.example", "carol@corp.example", "Mail " + i, "" + i);
        }
        Folder inbox = bob("pw").getRemoteStore().getFolder("INBOX");
        assertEquals(5, inbox.getMessageCount());
        // Asking for positions 1 to 3 of five mails gives exactly three.
        assertEquals(3, inbox.getMessages(1, 3, null, null).length);
    }

    @Test
    public void aFolderOfOver1500MailsIsListedWholeOnceTheListingReached1500() throws Exception {
        // 1501 mails, one more than 1500.
        for (int i = 0; i < 1501; i++) {
            server.deliver("bob@corp.example", "carol@corp.example", "Mail " + i, "" + i);
        }
        Folder inbox = bob("pw").getRemoteStore().getFolder("INBOX");
        // The folder is counted ten times before the fetch, and all 1501 positions must then come
        // back.
        for (int listing = 0; listing < 10; listing++) {
            inbox.getMessageCount();
        }
        assertEquals(1501, inbox.getMessages(1, 1501, null, null).length);
    }

    @Test
    public void marksReadAndMovesDeletedMailToDeletedItems() throws Exception {
        ExchangeServer.MailItem first = server.deliver("bob@corp.example", "carol@corp.example", "One", "1");
        ExchangeServer.MailItem second = server.deliver("bob@corp.example", "carol@corp.example", "Two", "2");
        Account account = bob("pw");
        Folder inbox = account.getRemoteStore().getFolder("INBOX");
        inbox.getMessageCount();
        Message[] messages = inbox.getMessages(1, 2, null, null);
        inbox.fetch(messages, new FetchProfile(), null);

        // Setting SEEN on the first message has to mark its server item read.
        inbox.setFlags(new Message[]{messages[0]}, new Flag[]{Flag.SEEN}, true);
        assertTrue(first.isRead);

        // Deleting with the trash folder's name moves the mail: the inbox keeps one item and
        // deleteditems holds the second one.
        messages[1].delete(account.getTrashFolderName());
        assertEquals(1, server.items("bob@corp.example", "inbox").size());
        assertEquals(second.id, server.items("bob@corp.example", "deleteditems").get(0).id);
    }

    @Test
    public void marksMailUnreadAndMarksMailNotFetchedYet() throws Exception {
        ExchangeServer.MailItem first = server.deliver("bob@corp.example", "carol@corp.example", "One", "1");
        // The first mail is already read on the server before it is listed, and the second stays
        // unread.
        first.isRead = true;
        ExchangeServer.MailItem second = server.deliver("bob@corp.example", "carol@corp.example", "Two", "2");
        Folder inbox = bob("pw").getRemoteStore().getFolder("INBOX");
        inbox.getMessageCount();
        Message[] messages = inbox.getMessages(1, 2, null, null);
        // Only the first message is fetched; the second is listed but not fetched, and its flag
        // change must still reach the server.
        inbox.fetch(new Message[]{messages[0]}, new FetchProfile(), null);

        // Clearing SEEN has to update both the server item and the local message.
        inbox.setFlags(new Message[]{messages[0]}, new Flag[]{Flag.SEEN}, false);
        assertFalse(first.isRead);
        assertFalse(messages[0].isSet(Flag.SEEN));

        inbox.setFlags(new Message[]{messages[1]}, new Flag[]{Flag.SEEN}, true);
        assertTrue(second.isRead);
    }

    @Test
    public void countsOnlyTheUnreadMail() throws Exception {
        server.deliver("bob@corp.example", "carol@corp.example", "One", "1").isRead = true;
        server.deliver("bob@corp.example", "carol@corp.example", "Two", "2");
        // One read and one unread mail give an unread count of 1.
        assertEquals(1, bob("pw").getRemoteStore().getFolder("INBOX").getUnreadMessageCount());
    }

    @Test
    public void movesMailToTheFolderChosen() throws Exception {
        server.addFolder("bob@corp.example", "Projects");
        ExchangeServer.MailItem plan = server.deliver("bob@corp.example", "carol@corp.example", "Plan", "Q3");
        ExchangeEwsStore store = (ExchangeEwsStore) bob("pw").getRemoteStore();
        Folder inbox = store.getFolder("INBOX");
        inbox.getMessageCount();

        // Moving the only message leaves the inbox empty, and the same item id appears in
        // Projects.
        inbox.moveMessages(inbox.getMessages(1, 1, null, null), store.getFolder("Projects"));
        assertTrue(server.items("bob@corp.example", "inbox").isEmpty());
        assertEquals(plan.id, server.items("bob@corp.example", "Projects").get(0).id);
    }

    @Test
    public void sendsToTheRecipientsInbox() throws Exception {
        MimeMessage message = new MimeMessage();
        message.setSubject("Plan");
        message.setRecipients(Message.RecipientType.TO, new Address[]{new Address("alice@corp.example")});
        MimeMultipart body = new MimeMultipart();
        // The body is a multipart holding one HTML part, and the received body only needs to
        // contain its text.
        body.addBodyPart(new MimeBodyPart(new TextBody("Meet at 3"), "text/html", null));
        message.setBody(body);

        // Sent through bob's store, so the sender is bob and a copy lands in bob's sentitems.
        bob("pw").getRemoteStore().sendMessages(new Message[]{message});

        List<ExchangeServer.MailItem> received = server.items("alice@corp.example", "inbox");
        assertEquals(1, received.size());
        assertEquals("Plan", received.get(0).subject);
        assertEquals("bob@corp.example", received.get(0).from);
        assertTrue(received.get(0).body.contains("Meet at 3"));
        assertArrayEquals(new Object[]{"alice@corp.example"}, received.get(0).to.toArray());
        assertEquals(1, server.items("bob@corp.example", "sentitems").size());
    }

    @Test
    public void aWrongPasswordFailsTheCheck() throws Exception {
        try {
            // The check must throw AuthenticationFailedException; returning normally fails the
            // test.
            bob("wrong").getRemoteStore().checkSettings();
            fail("signed in with a wrong password");
        } catch (AuthenticationFailedException expected) {
        }
        // The same account with the right password passes, so the failure above came from the
        // password alone.
        bob("pw").getRemoteStore().checkSettings();
    }
}
