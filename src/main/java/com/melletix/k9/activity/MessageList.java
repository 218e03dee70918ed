/*
 * Resolves an account and folder, shows that folder's messages as a list, and opens a message in a
 * reader screen. The account and folder come either from a parcelled route reference, mapped to a
 * MessageReference, or from plain "account"/"folder" extras. A background thread syncs the folder
 * through MessagingController and posts the cached list to the main thread, where showMessages
 * replaces both the messages field and the adapter. open loads one message on its own thread,
 * renders it to HTML with content, and hands that string to the reader screen.
 */
package com.melletix.k9.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.selnotro.eim.android.k9master.R;
import com.selnotro.eim.android.k9master.api.model.MessageReferenceRouteData;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.helper.MessageReferenceMapper;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.TextBody;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of an account's folder (the route "mail/MessageList": its "account" and "folder",
 * or a "message_reference", whose message is opened at once). A message tapped is opened, read on
 * AccessibleEmailContentActivity; compose writes a message from the account.
 */
public class MessageList extends K9ListActivity {
    /**
     * Bound to the main looper, so results from the worker threads reach views and the messages
     * field only on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Account account;
    private String folderName;
    /**
     * Row i of the list shows messages.get(i), so this field must be replaced together with the
     * adapter, as showMessages does. It stays empty until the first sync is posted.
     */
    private List<Message> messages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list);
        MessageReferenceRouteData routeData = getIntent().getParcelableExtra("message_reference");
        MessageReference reference = routeData == null ? null : MessageReferenceMapper.toMessageReference(routeData);
        // When a reference is present, its accountUuid and folderName win and the
        // "account"/"folder" extras are ignored.
        account = Preferences.getPreferences(this).getAccount(reference == null ? getIntent().getStringExtra("account") : reference.accountUuid);
        // A missing or unknown uuid closes the screen at once, before any listener or thread can
        // use the null account.
        if (account == null) {
            finish();
            return;
        }
        folderName = reference == null ? getIntent().getStringExtra("folder") : reference.folderName;
        findViewById(R.id.compose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes an empty path list, where AccountSetupOptions passes the attachment paths
                // it was given.
                MessageCompose.T(MessageList.this, account, new ArrayList<String>());
            }
        });
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the field, which lines up with the rows because showMessages
                // builds both from the same list.
                open(messages.get(position).getUid());
            }
        });
        // The referenced message is loaded right away, alongside the folder sync below, so the
        // reader can appear before the list fills.
        if (reference != null) {
            open(reference.uid);
        }
        // The network work runs off the main thread. synchronizeMailbox logs and swallows
        // MessagingException, so after a failed sync getMessages returns the list cached earlier
        // for this account and folder, or an empty one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MessagingController controller = MessagingController.getInstance(MessageList.this);
                // A null listener and a null folder are passed, so the controller looks the folder
                // up by name on the account's remote store.
                controller.synchronizeMailbox(account, folderName, null, null);
                final List<Message> found = controller.getMessages(account, folderName);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMessages(found);
                    }
                });
            }
        }).start();
    }

    private void showMessages(List<Message> found) {
        // The field is swapped before the adapter, so clicks index the same list the rows are
        // built from.
        messages = found;
        List<String> rows = new ArrayList<>();
        for (Message message : found) {
            // Each row is the subject, a line break, then the sender entries joined with ", ". A
            // listed message that is not a MimeMessage throws ClassCastException here, on the UI
            // thread.
            rows.add(message.getSubject() + "\n" + TextUtils.join(", ", ((MimeMessage) message).getFrom()));
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /** Loads the message in the background, then shows its subject, sender and text. */
    private void open(final String uid) {
        // The load and the HTML building run on this thread; only startActivity and the toast are
        // posted back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // loadMessageForView fetches the full message and sets SEEN on it before it is
                    // rendered here.
                    final String content = content((MimeMessage) MessagingController.getInstance(MessageList.this)
                            .loadMessageForView(account, folderName, uid));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The whole rendered HTML travels to the reader as the "content"
                            // string extra.
                            startActivity(new Intent(MessageList.this, AccessibleEmailContentActivity.class).putExtra("content", content));
                        }
                    });
                } catch (MessagingException e) {
                    // The failure is logged here, and the user only sees a generic toast, posted
                    // to the main thread.
                    Log.e("k9", "open message", e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MessageList.this, "The message could not be opened", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    /** The message as HTML: its subject, its sender, then its first text part. */
    private static String content(MimeMessage message) {
        // Descends through first children: while a body is a multipart with at least one part,
        // part 0 is taken. For example, a message whose body is a multipart with a text/plain
        // first part ends on that text/plain part.
        Part part = message;
        while (part.getBody() instanceof MimeMultipart && ((MimeMultipart) part.getBody()).getCount() > 0) {
            part = ((MimeMultipart) part.getBody()).getBodyPart(0);
        }
        // A leaf whose body is not a TextBody, such as a file part, gives empty text, so only the
        // subject and sender show.
        String text = part.getBody() instanceof TextBody ? ((TextBody) part.getBody()).getText() : "";
        // Non-HTML text is escaped and its newlines become <br>, so "a<b\nc" turns into
        // "a&lt;b<br>c". An HTML part is passed through unchanged.
        if (!"text/html".equalsIgnoreCase(part.getMimeType())) {
            text = TextUtils.htmlEncode(text).replace("\n", "<br>");
        }
        // The subject and senders are escaped too. The parts are joined by <br> in this order:
        // subject, senders joined with ", ", body.
        return TextUtils.htmlEncode(message.getSubject()) + "<br>" + TextUtils.htmlEncode(TextUtils.join(", ", message.getFrom())) + "<br>" + text;
    }
}
