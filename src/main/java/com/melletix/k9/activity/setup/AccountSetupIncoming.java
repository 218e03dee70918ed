/*
 * Edits the user, password and host held in an account's store URI and writes the rebuilt URI
 * back. The screen is reached two ways. start opens it in the setup flow with makeDefault and
 * attachment paths, and it then continues to AccountSetupOptions. f opens it with ACTION_EDIT, and
 * it simply finishes after saving. onCreate parses the stored URI to prefill the fields and closes
 * the screen if parsing fails. save keeps the scheme and any explicit port from that parsed URI.
 * The static b is true from onCreate until onDestroy.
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
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;

import java.net.URI;
import java.util.ArrayList;

/**
 * The incoming server of an IMAP, POP3 or WebDAV account: user, password and server, written back
 * into the account's store URI. An Exchange (EWS) account is edited on AccountEwsSetup. Only the
 * Exchange store is built in, so these settings are kept and not checked.
 */
public class AccountSetupIncoming extends K9Activity {
    /** Whether the screen is open. */
    public static boolean b = false;

    public static void start(Context context, Account account, boolean makeDefault, ArrayList<String> attachmentPaths) {
        Intent intent = new Intent(context, AccountSetupIncoming.class);
        intent.putExtra("account", account.getUuid());
        intent.putExtra("makeDefault", makeDefault);
        intent.putStringArrayListExtra("ATTACHMENT_PATH", attachmentPaths);
        context.startActivity(intent);
    }

    /** Edits the account's incoming settings; an Exchange account goes to AccountEwsSetup. */
    public static void f(Activity activity, Account account, boolean isEdit, boolean authError) {
        // A null store URI also gets the generic screen, whose onCreate then fails to parse it and
        // finishes.
        if (account.getStoreUri() != null && account.getStoreUri().startsWith("exchangeEws")) {
            activity.startActivity(AccountEwsSetup.createEditIntent(activity, account, !isEdit, authError));
            return;
        }
        Intent intent = new Intent(activity, AccountSetupIncoming.class);
        // save checks for ACTION_EDIT to finish instead of continuing setup; start leaves the
        // action unset.
        intent.setAction(Intent.ACTION_EDIT);
        intent.putExtra("account", account.getUuid());
        activity.startActivity(intent);
    }

    private Account account;
    private URI storeUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any early finish, so b is true even for a screen that closes at once;
        // onDestroy clears it again.
        b = true;
        setContentView(R.layout.account_setup_ews);
        // An unknown uuid leaves account null. getStoreUri then throws inside the try below, and
        // the catch turns that into finish.
        account = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra("account"));
        try {
            storeUri = new URI(account.getStoreUri());
        } catch (Exception e) {
            finish();
            return;
        }
        // java.net.URI returns the decoded user-info. Splitting with limit 2 keeps any later ':'
        // in the password, so "u:p:q" gives user "u" and password "p:q".
        String[] userInfo = storeUri.getUserInfo() == null ? new String[0] : storeUri.getUserInfo().split(":", 2);
        ((EditText) findViewById(R.id.account_username)).setText(userInfo.length > 0 ? userInfo[0] : "");
        ((EditText) findViewById(R.id.account_password)).setText(userInfo.length > 1 ? userInfo[1] : "");
        ((EditText) findViewById(R.id.account_server)).setText(storeUri.getHost());
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String user = ((EditText) findViewById(R.id.account_username)).getText().toString();
        String password = ((EditText) findViewById(R.id.account_password)).getText().toString();
        String server = ((EditText) findViewById(R.id.account_server)).getText().toString();
        account.setStoreUri(storeUri.getScheme() + "://" + Uri.encode(user) + ":" + Uri.encode(password) + "@" + server
                + (storeUri.getPort() > 0 ? ":" + storeUri.getPort() : ""));
        // Edit mode ends here. The setup flow instead goes on to the options step, passing its
        // extras through.
        if (Intent.ACTION_EDIT.equals(getIntent().getAction())) {
            finish();
            return;
        }
        AccountSetupOptions.launch(this, account, getIntent().getBooleanExtra("makeDefault", false),
                getIntent().getStringArrayListExtra("ATTACHMENT_PATH"));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        b = false;
    }
}
