/*
 * Composes and sends a mail message from one account. T starts the screen with the account's uuid
 * and attachment paths. onCreate picks the account, fills the recipients and lists the attachment
 * paths. send builds a MIME message from the fields, queues it with the messaging controller,
 * starts sending on a background thread and closes the screen at once.
 */
package com.melletix.k9.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnotro.eim.android.k9master.R;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.TextBody;

import java.util.ArrayList;
import java.util.List;

/** Writes a message from an account: recipients, subject and text; sending puts it in the outbox and sends it. */
public class MessageCompose extends K9Activity {
    public static void T(Context context, Account account, List<String> attachmentPaths) {
        Intent intent = new Intent(context, MessageCompose.class);
        // The screen looks the account up again by this uuid, so the account must still be held by
        // Preferences.
        intent.putExtra("account", account.getUuid());
        intent.putStringArrayListExtra("ATTACHMENT_PATH", new ArrayList<>(attachmentPaths));
        if (!(context instanceof android.app.Activity)) {
            // Android needs this flag to start an activity from a context that is not an activity,
            // such as a service or the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private Account account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_compose);
        account = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra("account"));
        if (account == null) {
            // An unknown or missing uuid falls back to the default account, which is still null
            // when there are no accounts.
            account = Preferences.getPreferences(this).getDefaultAccount();
        }
        String[] to = getIntent().getStringArrayExtra(Intent.EXTRA_EMAIL);
        if (to != null) {
            ((EditText) findViewById(R.id.to)).setText(String.join(", ", to));
        }
        ArrayList<String> paths = getIntent().getStringArrayListExtra("ATTACHMENT_PATH");
        ((TextView) findViewById(R.id.attachments)).setText(paths == null ? "" : String.join("\n", paths));
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // With no account there is nothing to send from, so the screen just closes.
        if (account == null) {
            finish();
            return;
        }
        final MimeMessage message = new MimeMessage();
        List<Address> to = new ArrayList<>();
        for (String address : ((EditText) findViewById(R.id.to)).getText().toString().split(",")) {
            if (!address.trim().isEmpty()) {
                to.add(new Address(address.trim()));
            }
        }
        // The sender is the account's address, with its name as the display name.
        message.setFrom(new Address(account.getEmail(), account.getName()));
        message.setRecipients(Message.RecipientType.TO, to.toArray(new Address[0]));
        message.setSubject(((EditText) findViewById(R.id.subject)).getText().toString());
        // The store sends the text of a multipart's parts, as HTML.
        MimeMultipart body = new MimeMultipart();
        // The text is HTML-escaped before it becomes the HTML part, so typed "<b>" is sent as
        // "&lt;b&gt;" and shows literally.
        body.addBodyPart(new MimeBodyPart(new TextBody(TextUtils.htmlEncode(
                ((EditText) findViewById(R.id.message_content)).getText().toString())), "text/html", null));
        message.setBody(body);
        final MessagingController controller = MessagingController.getInstance(this);
        // The message is queued before sending starts, so the send has something to pick up.
        controller.queueMessage(account, message);
        // The synchronous send runs on its own thread so the screen is not blocked; finish does
        // not wait for it, so the outcome is never shown here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                controller.sendPendingMessagesSynchronous(account);
            }
        }).start();
        finish();
    }
}
