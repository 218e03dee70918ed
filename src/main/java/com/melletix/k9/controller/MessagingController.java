/*
 * Routes mail operations to each account's remote store and caches the results in memory. Folder
 * names are cached per account uuid, and message lists per key "uuid/folder". synchronizeMailbox
 * fills the message cache, getMessages and getFolderNames read the caches, deleteMessages prunes
 * them and prepareSettingsCheck clears them. Outgoing messages wait in a per-account outbox until
 * sendPendingMessagesSynchronous takes them. checkMail runs on one shared single-thread executor,
 * so queued checks never overlap. Most methods that reach a store catch MessagingException, log it
 * and return.
 */
package com.melletix.k9.controller;

import android.content.Context;
import android.util.Log;

import com.melletix.k9.Account;
import com.melletix.k9.AccountStats;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.activity.setup.AccountSetupCheckSettings;
import com.melletix.k9.k.e_2;
import com.melletix.k9.mail.FetchProfile;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.store.ExchangeEwsStore;
import com.melletix.k9.search.a;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.core.service.item.Item;

/**
 * Runs the mail work of the accounts against their remote stores: folder lists, the inbox's
 * messages, counts, sending and deleting. What it found is kept by account and folder.
 */
public class MessagingController {
    /**
     * The shared instance. getInstance replaces it whenever it is called with a different
     * application context.
     */
    private static MessagingController instance;
    /**
     * A single thread runs tasks from execute in submission order, never two at once. It is
     * static, so cancelAll swaps it for every instance.
     */
    private static ExecutorService worker = Executors.newSingleThreadExecutor();

    private final Context context;
    private final Map<String, List<String>> folderNames = new HashMap<>();
    /**
     * Keyed by uuid + "/" + folder name, so account U's INBOX is "U/INBOX". The map and its lists
     * are synchronized because worker threads, callers and deleteMessages all touch them.
     */
    private final Map<String, List<Message>> messages = Collections.synchronizedMap(new HashMap<String, List<Message>>());
    /**
     * A plain HashMap, so it is only touched under this object's monitor: in queueMessage and in
     * the block in sendPendingMessagesSynchronous.
     */
    private final Map<String, List<Message>> outbox = new HashMap<>();

    private MessagingController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MessagingController getInstance(Context context) {
        // The check compares identities. The same application context keeps the instance and its
        // caches, while a different one starts a fresh instance with empty caches.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MessagingController(context);
        }
        return instance;
    }

    /** Drops the folders and messages kept for the account, which a check of new settings may change. */
    public void prepareSettingsCheck(Context context, Account account, AccountSetupCheckSettings.CheckDirection direction) {
        // Only INCOMING clears anything. Only the inbox's message list is dropped; the cached
        // lists of other folders stay.
        if (direction == AccountSetupCheckSettings.CheckDirection.INCOMING) {
            folderNames.remove(account.getUuid());
            messages.remove(account.getUuid() + "/" + account.getInboxFolderName());
        }
    }

    /** Lists the account's folders on its server. */
    public void listFolders(Account account, boolean refreshRemote, e_2 listener) {
        try {
            List<String> names = new ArrayList<>();
            // The folder list replaces the account's earlier one only on success. On failure the
            // old list stays cached.
            for (Folder folder : account.getRemoteStore().getPersonalNamespaces(refreshRemote)) {
                names.add(folder.getName());
            }
            folderNames.put(account.getUuid(), names);
        } catch (MessagingException e) {
            Log.e("k9", "listFolders", e);
        }
    }

    public List<String> getFolderNames(Account account) {
        List<String> names = folderNames.get(account.getUuid());
        // Returns the stored list itself when there is one. The empty fallback list is not stored.
        return names == null ? new ArrayList<String>() : names;
    }

    /** Loads the folder's messages from the server, with their flags and headers. */
    public void synchronizeMailbox(Account account, String folderName, e_2 listener, Folder providedRemoteFolder) {
        try {
            // A folder supplied by the caller replaces the lookup by name, but the cache key still
            // uses folderName.
            Folder folder = providedRemoteFolder != null ? providedRemoteFolder : account.getRemoteStore().getFolder(folderName);
            folder.open(0);
            int count = folder.getMessageCount();
            // A count of 0 skips the server call. Otherwise the range 1 to count is requested,
            // with no date limit and no listener.
            Message[] found = count == 0 ? new Message[0] : folder.getMessages(1, count, null, null);
            FetchProfile profile = new FetchProfile();
            profile.add(FetchProfile.Item.FLAGS);
            profile.add(FetchProfile.Item.ENVELOPE);
            // Only FLAGS and ENVELOPE are fetched, not BODY; the full content is fetched later by
            // loadMessageForView.
            folder.fetch(found, profile, null);
            // The array is copied into a new synchronized ArrayList so deleteMessages can remove
            // from it. A failed sync never reaches this line, so the earlier entry stays.
            messages.put(account.getUuid() + "/" + folderName, Collections.synchronizedList(new ArrayList<>(Arrays.asList(found))));
        } catch (MessagingException e) {
            Log.e("k9", "synchronizeMailbox", e);
        }
    }

    public List<Message> getMessages(Account account, String folderName) {
        List<Message> found = messages.get(account.getUuid() + "/" + folderName);
        // Returns the cached synchronized list itself, so later deletes show up in it. The empty
        // fallback list is not stored.
        return found == null ? new ArrayList<Message>() : found;
    }

    /** Loads the whole message from the server, and marks it read there. */
    public Message loadMessageForView(Account account, String folderName, String uid) throws MessagingException {
        // Looks the folder up fresh and ignores the message cache. Failures reach the caller as
        // MessagingException rather than being logged here.
        Folder folder = account.getRemoteStore().getFolder(folderName);
        Message message = folder.getMessage(uid);
        folder.fetchPart(message, null, null);
        message.setFlag(Flag.SEEN, true);
        return message;
    }

    /**
     * In the background: syncs the inbox, then hands the Exchange calendar's appointments to the
     * host app when the account syncs its calendar.
     */
    public void checkMail(Context context, final Account account, boolean ignoreLastCheckedTime, boolean useManualWakeLock, final e_2 listener) {
        // The work is queued on the shared worker, so checkMail returns at once.
        execute(new Runnable() {
            @Override
            public void run() {
                synchronizeMailbox(account, account.getInboxFolderName(), listener, null);
                // The calendar step runs only after the inbox sync has finished. It also needs
                // useCompression("SYNC_CAL") to be true and a setup listener to be registered.
                if (account.useCompression("SYNC_CAL") && Accounts.accountSetupListener != null) {
                    try {
                        // A store that is not an ExchangeEwsStore throws ClassCastException here.
                        // The catch below handles it together with MessagingException, so it is
                        // only logged.
                        List<Item> events = ((ExchangeEwsStore) account.getRemoteStore()).getCalendarEvents();
                        List<Appointment> appointments = new ArrayList<>();
                        // A null result is treated as no events, and the listener still receives
                        // an empty list.
                        if (events != null) {
                            for (Item event : events) {
                                // Only Appointment items are forwarded; other calendar items are
                                // dropped.
                                if (event instanceof Appointment) {
                                    appointments.add((Appointment) event);
                                }
                            }
                        }
                        Accounts.accountSetupListener.onAppointmentsReceived(account.getEmail(), "EWS", appointments);
                    } catch (MessagingException | ClassCastException e) {
                        Log.e("k9", "calendar", e);
                    }
                }
            }
        });
    }

    /** The unread messages of the inboxes of the search's accounts. */
    public void getSearchAccountStatsSynchronous(a search, e_2 listener) {
        // Unread counts are summed over the search's accounts. An account whose store call fails
        // is logged and adds nothing to the total.
        AccountStats stats = new AccountStats();
        for (Account account : search.getAccounts()) {
            try {
                // Only each account's inbox folder is counted.
                stats.unreadMessageCount += account.getRemoteStore().getFolder(account.getInboxFolderName()).getUnreadMessageCount();
            } catch (MessagingException e) {
                Log.e("k9", "unread count", e);
            }
        }
        // With a null listener the sum is computed but reported to no one.
        if (listener != null) {
            listener.b(search, stats);
        }
    }

    /** Keeps a message in the account's outbox until the pending messages are sent. */
    public synchronized void queueMessage(Account account, Message message) {
        // The account's list is created on first use. Duplicates are kept, so queuing the same
        // message twice sends it twice.
        List<Message> pending = outbox.get(account.getUuid());
        if (pending == null) {
            pending = new ArrayList<>();
            outbox.put(account.getUuid(), pending);
        }
        pending.add(message);
    }

    /** Sends the messages of the account's outbox; those that fail stay there. */
    public void sendPendingMessagesSynchronous(Account account) {
        List<Message> pending;
        synchronized (this) {
            // The outbox is taken out under the lock. Messages queued during the send start a new
            // list and wait for the next call.
            pending = outbox.remove(account.getUuid());
        }
        if (pending == null || pending.isEmpty()) {
            return;
        }
        try {
            // The whole batch goes to the store in a single call.
            account.getRemoteStore().sendMessages(pending.toArray(new Message[0]));
        } catch (MessagingException e) {
            Log.e("k9", "send", e);
            // On failure the batch is queued again, behind anything queued in the meantime. For
            // example, if batch A,B fails while C was queued, the outbox becomes C,A,B.
            for (Message message : pending) {
                queueMessage(account, message);
            }
        }
    }

    /** Deletes the messages: moved to the account's trash folder. */
    public void deleteMessages(List<MessageReference> references) {
        for (MessageReference reference : references) {
            // References whose account is unknown are skipped without a log.
            Account account = Preferences.getPreferences(context).getAccount(reference.accountUuid);
            if (account == null) {
                continue;
            }
            try {
                Folder folder = account.getRemoteStore().getFolder(reference.folderName);
                // The message is looked up by uid and deleted toward the trash folder. A failure
                // for one reference is logged and the loop goes on to the next.
                folder.delete(new Message[]{folder.getMessage(reference.uid)}, account.getTrashFolderName());
                List<Message> kept = messages.get(account.getUuid() + "/" + reference.folderName);
                if (kept != null) {
                    // The walk runs backwards, so removing index i does not shift entries still to
                    // be checked. Every cached entry with that uid is removed.
                    for (int i = kept.size() - 1; i >= 0; i--) {
                        if (reference.uid.equals(kept.get(i).getUid())) {
                            kept.remove(i);
                        }
                    }
                }
            } catch (MessagingException e) {
                Log.e("k9", "delete", e);
            }
        }
    }

    /** Drops the work not yet started. */
    public static synchronized void cancelAll() {
        // shutdownNow interrupts a running task and returns the queued ones, which are discarded
        // here. Later execute calls go to the new executor.
        worker.shutdownNow();
        worker = Executors.newSingleThreadExecutor();
    }

    /**
     * Synchronized on the class, like cancelAll, so a task is never handed to an executor while
     * that executor is being replaced.
     */
    private static synchronized void execute(Runnable task) {
        worker.execute(task);
    }
}
