/*
 * IntentService that handles intents built by createDeleteMessagesIntent: it reads the list of
 * message references and passes it to MessagingController.deleteMessages on the IntentService
 * worker thread.
 */
package com.melletix.k9.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.melletix.k9.Account;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.controller.MessagingController;

import java.util.ArrayList;

/** Carries out what a mail notification's actions ask: deleting its messages. */
public class NotificationActionService extends IntentService {
    /**
     * The action checked in onHandleIntent; intents with any other action are ignored.
     */
    private static final String ACTION_DELETE = "com.melletix.k9.service.NotificationActionService.DELETE";

    public NotificationActionService() {
        super("NotificationActionService");
    }

    public static Intent createDeleteMessagesIntent(Context context, Account account, ArrayList<MessageReference> references) {
        Intent intent = new Intent(context, NotificationActionService.class);
        intent.setAction(ACTION_DELETE);
        intent.putExtra("account", account.getUuid());
        // MessageReference must be Parcelable to travel in the intent.
        intent.putParcelableArrayListExtra("messages", references);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action does nothing.
        if (intent == null || !ACTION_DELETE.equals(intent.getAction())) {
            return;
        }
        ArrayList<MessageReference> references = intent.getParcelableArrayListExtra("messages");
        if (references != null) {
            // Runs on the IntentService worker thread, so deletion happens off the main thread,
            // one intent at a time; a missing list is skipped.
            MessagingController.getInstance(this).deleteMessages(references);
        }
    }
}
