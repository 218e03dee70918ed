/*
 * Shows the new account's address, and its done button finishes setup in a fixed order. First the
 * setup listener is told, then services are enabled, then the next screen starts, and last this
 * screen finishes.
 */
package com.melletix.k9.activity.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnotro.eim.android.k9master.R;
import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.activity.MessageCompose;

import java.util.ArrayList;

/**
 * The last step of setting up an account: done tells the host app the account is made and starts
 * the mail service; with attachments to send it goes on to writing a message, else to the accounts.
 */
public class AccountSetupOptions extends K9Activity {
    public static void launch(Activity activity, Account account, boolean makeDefault, ArrayList<String> attachmentPaths) {
        Intent intent = new Intent(activity, AccountSetupOptions.class);
        intent.putExtra("account", account.getUuid());
        intent.putExtra("makeDefault", makeDefault);
        intent.putStringArrayListExtra("ATTACHMENT_PATH", attachmentPaths);
        activity.startActivity(intent);
    }

    private Account account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setup_options);
        account = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra("account"));
        // An unknown uuid closes the screen before the button is wired, so onDone never sees a
        // null account.
        if (account == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.account_email)).setText(account.getEmail());
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
    }

    private void onDone() {
        // The listener and K9.instance are both optional statics. Each step is skipped when its
        // target is null, and the rest still runs.
        if (Accounts.accountSetupListener != null) {
            Accounts.accountSetupListener.onAccountCreated(account.getUuid());
        }
        if (K9.instance != null) {
            K9.setServicesEnabled(K9.instance);
        }
        ArrayList<String> paths = getIntent().getStringArrayListExtra("ATTACHMENT_PATH");
        // A null list and an empty list both count as no attachments, and both lead to the
        // Accounts screen.
        if (paths != null && !paths.isEmpty()) {
            MessageCompose.T(this, account, paths);
        } else {
            startActivity(new Intent(this, Accounts.class));
        }
        // finish runs after the next screen has started, so this step leaves the back stack.
        finish();
    }
}
