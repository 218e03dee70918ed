/*
 * Validates the entered address, creates a new account from it, and passes the account to the
 * server-type step. The address is split at its '@' into a user part and a domain. The user part,
 * with the URI-encoded password, fills both the store and transport URIs, whose host is "mail."
 * plus the domain. The user part also becomes the account name. The screen finishes after
 * forwarding any attachment paths it was started with.
 */
package com.melletix.k9.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selnotro.eim.android.k9master.R;
import com.melletix.k9.Account;
import com.melletix.k9.EmailAddressValidator;
import com.melletix.k9.Notifier;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;

/**
 * The first step of setting up an account: its address and password. The new account's URIs hold
 * them until the server type is chosen (AccountSetupAccountType).
 */
public class AccountSetupBasics extends K9Activity {
    /**
     * Starts the screen from an existing activity, so it joins that activity's task.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, AccountSetupBasics.class));
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountSetupBasics.class);
        // A context that is not an Activity, such as an application or service, has no task.
        // Starting an activity from it requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setup_basics);
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });
    }

    private void onNext() {
        // The address is trimmed, so stray spaces around it neither fail validation nor reach the
        // URIs.
        String email = ((EditText) findViewById(R.id.account_email)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.account_password)).getText().toString();
        // The split below relies on the address containing '@'. With none, indexOf gives -1 and
        // substring throws, so validation must pass first.
        if (!new EmailAddressValidator().isValidAddress(email)) {
            Notifier.showMessage(this, getString(R.string.account_setup_bad_email));
            return;
        }
        // For example, user part x and domain y.z give account name x and host mail.y.z.
        String user = email.substring(0, email.indexOf('@'));
        String domain = email.substring(email.indexOf('@') + 1);
        // Uri.encode escapes ':' and '@', so a password "p:w@d" becomes "p%3Aw%40d". The user-info
        // can then be split at its first ':' and the host found after the '@'.
        String userInfo = Uri.encode(user) + ":" + Uri.encode(password);
        Account account = Preferences.getPreferences(this).newAccount();
        account.setEmail(email);
        account.setName(user);
        account.setStoreUri("placeholder://" + userInfo + "@mail." + domain);
        account.setTransportUri("placeholder://" + userInfo + "@mail." + domain);
        // The "ATTACHMENT_PATH" list from this screen's intent is forwarded unchanged and may be
        // null.
        AccountSetupAccountType.startWithAttachments(this, account, true,
                getIntent().getStringArrayListExtra("ATTACHMENT_PATH"));
        finish();
    }
}
