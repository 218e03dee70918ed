/*
 * Lists mail accounts by address and opens the inbox of the one tapped. The host app can hand over
 * its accounts, its listener and its user through R before the screen opens. If it has not, the
 * screen falls back to every account in Preferences. With no accounts at all, the screen starts
 * account setup and closes.
 */
package com.melletix.k9.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.selnotro.atwork.infrastructure.listener.AccountSetupListener;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.eim.android.k9master.api.IMailRouter;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.setup.AccountSetupBasics;
import com.melletix.k9.controller.MessagingController;
import com.xiaojinzi.component.impl.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's mail accounts; with none, an account is set up first. The host app sets
 * them up (R) with its listener, which is told when the user opens one; an account opened lists
 * its inbox (MessageList).
 */
public class Accounts extends K9ListActivity {
    public static AccountSetupListener accountSetupListener;
    public static User currentUser;
    public static User loginUser;
    /**
     * Starts empty, so until R is called onCreate uses the stored accounts.
     */
    private static List<Account> userAccounts = new ArrayList<>();

    /**
     * Static fields, so the values apply to every later launch of this screen until R is called
     * again; the same user fills both currentUser and loginUser.
     */
    public static void R(AccountSetupListener listener, ArrayList<Account> accounts, User user) {
        accountSetupListener = listener;
        userAccounts = accounts;
        currentUser = user;
        loginUser = user;
    }

    private List<Account> shown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shown = userAccounts.isEmpty() ? Preferences.getPreferences(this).getAccounts() : userAccounts;
        // With nothing to show, setup opens in place of this screen, and the early return skips
        // building an empty list.
        if (shown.isEmpty()) {
            AccountSetupBasics.launch(this);
            finish();
            return;
        }
        List<String> emails = new ArrayList<>();
        for (Account account : shown) {
            emails.add(account.getEmail());
        }
        // Rows are built in the same order as shown, so a row position indexes shown directly.
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, emails));
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Account account = shown.get(position);
                // A mail check for the account starts before its inbox opens.
                MessagingController.getInstance(Accounts.this).checkMail(Accounts.this, account, true, false, null);
                Router.withApi(IMailRouter.class).routeMessageList(Accounts.this, account.getUuid(), account.getInboxFolderName()).navigate();
                // The listener is told only after navigation starts; a missing listener is
                // skipped.
                if (accountSetupListener != null) {
                    accountSetupListener.onAccountOpened(account.getUuid());
                }
            }
        });
    }
}
