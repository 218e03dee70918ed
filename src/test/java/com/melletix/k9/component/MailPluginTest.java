/*
 * Each test starts a fresh ExchangeServer with two users and stops it afterwards. The test gets
 * the MailAccountController service and builds EWS accounts for both users against the server's
 * URL, which is why the server has to be running first. It then delivers mail and drives the
 * controller through listing accounts, looking up an account's email, reading the combined unread
 * count and deleting accounts.
 */
package com.melletix.k9.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.MailTestAccounts;
import com.selnotro.eim.android.k9master.api.MailAccountController;
import com.xiaojinzi.component.impl.service.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Pair;
import server.ExchangeServer;

/** The host app reaches the mail accounts through the MailAccountController service. */
@RunWith(RobolectricTestRunner.class)
public class MailPluginTest {
    private ExchangeServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = ExchangeServer.start();
        server.addUser("bob@corp.example", "pw");
        server.addUser("alice@corp.example", "pw");
        context = RuntimeEnvironment.getApplication();
        // Set before any account is built, so the static application reference already points at
        // the Robolectric application when account code runs.
        K9.app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsCountsAndDeletesAccounts() {
        MailAccountController mail = ServiceManager.get(MailAccountController.class);
        // The service lookup must resolve to the MailPlugin implementation, so the calls below
        // exercise that class.
        assertTrue(mail instanceof MailPlugin);
        Account bob = MailTestAccounts.ews(context, "bob@corp.example", "pw", server.url());
        MailTestAccounts.ews(context, "alice@corp.example", "pw", server.url());
        server.deliver("bob@corp.example", "carol@corp.example", "One", "1");
        server.deliver("alice@corp.example", "carol@corp.example", "Two", "2");
        server.deliver("alice@corp.example", "carol@corp.example", "Three", "3");

        // Bob's account is built first and is expected at index 0; each pair holds the account's
        // uuid first and, second, an object that getAccountEmail accepts.
        Pair<String, Object>[] accounts = mail.getAccounts(context);
        assertEquals(2, accounts.length);
        assertEquals(bob.getUuid(), accounts[0].getFirst());
        assertEquals("bob@corp.example", mail.getAccountEmail(accounts[0].getSecond()));
        // Anything that is not an account gives null rather than an exception.
        assertNull(mail.getAccountEmail("not an account"));

        // Starting at -1 makes the assertion fail if the callback never runs before the
        // synchronous call returns.
        AtomicInteger unread = new AtomicInteger(-1);
        mail.getSearchAccountUnreadStatsSynchronous(context, count -> {
            unread.set(count);
            // The callback is a Kotlin function type, so the Java lambda must hand back Unit.
            return kotlin.Unit.INSTANCE;
        });
        // Three is one unread mail for bob plus two for alice, so the count spans both accounts.
        assertEquals(3, unread.get());

        // Deleting something that is not an account changes nothing; both accounts are still
        // listed.
        mail.deleteAccount(context, "not an account");
        assertEquals(2, mail.getAccounts(context).length);
        mail.deleteAccount(context, bob);
        assertEquals(1, mail.getAccounts(context).length);
        // Once deleted, bob's uuid no longer resolves to an account.
        assertNull(mail.getAccount(context, bob.getUuid()));
    }
}
