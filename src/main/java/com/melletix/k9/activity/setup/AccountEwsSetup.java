/*
 * Activity that configures an Exchange EWS account identified by the uuid in its intent. It
 * prefills the username and server from per-address server configurations, or guesses a URL from
 * the mail domain, and submits on its own when configurations exist and it was not opened for an
 * auth error. A submission requires a username and password, then a worker thread writes store and
 * transport URIs and option flags to the account. The worker checks the settings remotely, lists
 * folders, syncs the inbox and opens the options screen. On an authentication failure it moves
 * serverIndex to the next configuration and refills the fields, which submits again. The destroyed
 * and finishRequested flags set in onDestroy stop the worker from going on with a closed screen.
 */
package com.melletix.k9.activity.setup;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.organizationSetting.EmailSettings;
import com.selnotro.atwork.infrastructure.utils.LogUtil2;
import com.selnotro.eim.android.k9master.R;
import com.melletix.k9.Account;
import com.melletix.k9.Notifier;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.helper.EmailSettingsHelper;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.CertificateValidationException;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.StoreUris;
import com.melletix.k9.mail.TransportUris;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *递过来的intent中可能包括这些extra：
 action："android.intent.action.EDIT"
 isNew：是否为新建的account
 account：account的uuid
 AUTH_ERROR：是否因认证失败进入
 ATTACHMENT_PATH：附件路径列表
 */
public class AccountEwsSetup extends K9Activity {
    private EditText usernameField;
    private EditText passwordField;
    private TextView serverLabel;
    private EditText serverField;
    private CheckBox mobileCompression;
    private CheckBox wifiCompression;
    private CheckBox otherCompression;
    private CheckBox syncCalendar;
    private Button nextButton;
    private ProgressBar progressBar;

    private Account account;
    private boolean newAccount;
    private boolean authError;

    /**
     * Set in onDestroy; the worker thread and the posted failure-dialog runnable check it before
     * touching the UI.
     */
    private boolean destroyed;
    private ProgressDialog progressDialog;
    /**
     * Set together with destroyed; when the worker sees it, it calls finish and returns without
     * opening the next screen.
     */
    private boolean finishRequested;
    private Thread worker;
    /**
     * Created during construction on the UI thread, so runnables posted from the worker run there.
     */
    private Handler handler = new Handler();
    /**
     * Taken from the ATTACHMENT_PATH extra and passed on to the options screen; null when the
     * extra is absent.
     */
    private ArrayList<String> attachmentPaths;
    // 当前使用的后台邮箱配置序号
    private int serverIndex = 0;

    private void bindNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSave();
            }
        });
    }

    /**
     * Called from the worker thread, so it posts to the handler; msgLabel is a string resource id,
     * and the neutral button only dismisses, leaving the fields for editing.
     */
    private void showFailureDialog(final int msgLabel) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                progressBar.setIndeterminate(false);
                new AlertDialog.Builder(AccountEwsSetup.this)
                        .setTitle(getString(R.string.account_setup_failed_dlg_title))
                        .setMessage(getString(msgLabel))
                        .setCancelable(false)
                        .setNeutralButton(
                                getString(R.string.account_setup_failed_dlg_edit_details_action),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .create().show();
            }
        });
    }

    /**
     * Safe to call off the UI thread; the dialog is created once, and ProgressDialog.show already
     * displays it, so later calls only reshow the same instance if it was dismissed.
     */
    private void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog == null) {
                    progressDialog = ProgressDialog.show(AccountEwsSetup.this, "", "");
                }
                if(progressDialog.isShowing()) {
                    return;
                }
                progressDialog.show();
            }
        });
    }

    private void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Runs on the worker thread and builds one "ExchangeEws" ServerSettings with the endpoint both
     * as host and under the "ServerApi" extra. The same settings are encoded into the store and
     * the transport URI, so incoming and outgoing mail use one server.
     */
    private void applySettings(String username, String password, String endpoint) {

        Map<String, String> extraSettings = new HashMap<>();
        extraSettings.put("ServerApi", endpoint);

        // FIXME: Hard-coded port
        ServerSettings settings = new ServerSettings("ExchangeEws", endpoint,
                443, ConnectionSecurity.NONE, null, username, password, extraSettings);
        account.setStoreUri(StoreUris.createStoreUri(settings));
        account.setTransportUri(TransportUris.createTransportUri(settings));

        // Save compression settings
        account.setCompression("MOBILE", mobileCompression.isChecked());
        account.setCompression("WIFI", wifiCompression.isChecked());
        account.setCompression("OTHER", otherCompression.isChecked());

        //Save sync calendar settings
        account.setCompression("SYNC_CAL", syncCalendar.isChecked());
    }

    /**
     * Each call starts a new worker thread; the fields are passed in as read on the UI thread, and
     * only the checkbox states are read later inside applySettings.
     */
    private void checkAndSaveAccount(final String username, final String password,
                                     final String serverUrl) {
        worker = new Thread() {
            @Override
            public void run() {
                showProgressDialog();
                applySettings(username, password, serverUrl);

                // The settings are already applied to the account before the thread drops to
                // background priority for the network work.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                try {
                    // The activity may have closed between the tap and this point; both flags are
                    // checked before any network call.
                    if (destroyed) {
                        return;
                    }
                    if (finishRequested) {
                        finish();
                        return;
                    }
                    MessagingController ctrl = MessagingController.getInstance(getApplication());
                    ctrl.prepareSettingsCheck(AccountEwsSetup.this, account, AccountSetupCheckSettings.CheckDirection.INCOMING);
                    ctrl.prepareSettingsCheck(AccountEwsSetup.this, account, AccountSetupCheckSettings.CheckDirection.OUTGOING);

                    // An authentication or certificate failure here gets its own catch below; any
                    // other Throwable goes to the last catch.
                    account.getRemoteStore().checkSettings();

                    // 账号配置成功后，刷新文件夹并同步一次收件箱
                    MessagingController.getInstance(getApplication())
                            .listFolders(account, true, null);
                    MessagingController.getInstance(getApplication())
                            .synchronizeMailbox(account, account.getInboxFolderName(), null, null);

                    // Checked again because the check, folder listing and inbox sync can take long
                    // enough for the user to leave the screen.
                    if (destroyed) {
                        return;
                    }
                    if (finishRequested) {
                        finish();
                        return;
                    }

                    account.setDeletePolicy(2);

                    // On success the dialog is hidden, the options screen opens with this account
                    // and the attachment paths, and this screen finishes.
                    hideProgressDialog();
                    AccountSetupOptions.launch(AccountEwsSetup.this, account, true, attachmentPaths);
                    finish();

                } catch (final AuthenticationFailedException afe) {
                    // If another server configuration exists for this address, the index moves on
                    // and the fields are refilled on the UI thread. populateFields then submits
                    // again by itself, so each configuration is tried in turn. The failure dialog
                    // appears only after the last one, or at once for a server typed in (no
                    // configuration).
                    List<EmailSettings> settingLists = EmailSettingsHelper.findEmailSettings(AccountEwsSetup.this, account.getEmail());
                    // 还有下一个后台配置时，换用它重新尝试
                    if(null != settingLists && serverIndex + 1 < settingLists.size()) {
                        serverIndex ++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                populateFields();
                            }
                        });
                        return;
                    }
                    showFailureDialog(R.string.account_setup_failed_dlg_auth_message_fmt);

                } catch (CertificateValidationException cve) {
                    Log.e("k9", "Error while testing settings", cve);
                    showFailureDialog(R.string.account_setup_failed_dlg_server_message_fmt);
                } catch (final Throwable t) {
                    Log.e("k9", "Error while testing settings", t);
                    LogUtil2.log("k9", "k9 -> " + Log.getStackTraceString(t));
                    // Below Lollipop, any error other than the two caught above shows a "service
                    // not supported" message instead of the generic server message; the finally
                    // block still runs after this return.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        showFailureDialog(R.string.account_exchange_service_not_support);
                        return;
                    }

                    showFailureDialog(R.string.account_setup_failed_dlg_server_message_fmt);
                } finally {
                    // Runs on every exit from the try, including the early returns for destroyed,
                    // finishRequested and a retry with the next configuration.
                    hideProgressDialog();
                }
            }
        };
        worker.start();
    }

    /**
     * Reads the fields on the UI thread; only the username and password must be non-empty, and the
     * server text is passed through as typed.
     */
    private void attemptSave() {
        String usernameInput = usernameField.getText().toString();
        String password = passwordField.getText().toString();
        String endpointInput = serverField.getText().toString();

        if (!validateInputs(usernameInput, password, endpointInput)) {
            return;
        }

        checkAndSaveAccount(usernameInput, password, endpointInput);
    }

    /**
     * Logs the exception and shows its message inside the bad-URI text as an error notice.
     */
    private void showSetupError(Exception ex) {
        Log.e("k9", "Failure", ex);
        String errorMessage = getString(R.string.account_setup_bad_uri, ex.getMessage());
        Notifier.showError(getApplication(), errorMessage);
    }

    /**
     * Called from onCreate and again after each auth failure that has another configuration left.
     * Each call re-reads the intent, reloads the account and fills the fields for the current
     * serverIndex. Any exception, such as a missing account or an undecodable store URI, goes to
     * showSetupError.
     */
    private void populateFields() {
        String accountUuid = getIntent().getStringExtra("account");
        account = Preferences.getPreferences(this).getAccount(accountUuid);
        newAccount = getIntent().getBooleanExtra("isNew", true);
        authError = getIntent().getBooleanExtra("AUTH_ERROR", false);
        ServerSettings settings;
        try {
            settings = StoreUris.decodeStoreUri(account.getStoreUri());

            String password = settings.password;

            // The password field is filled only when the stored URI carries one.
            if (password != null) {
                passwordField.setText(password);
            }

            this.mobileCompression.setChecked(account.useCompression("MOBILE"));
            this.wifiCompression.setChecked(account.useCompression("WIFI"));
            this.otherCompression.setChecked(account.useCompression("OTHER"));

            // 日历同步固定开启
            this.syncCalendar.setChecked(true);

            String email = account.getEmail();
            // Without an address containing '@', the method returns here, leaving the username and
            // server empty and not submitting.
            if (TextUtils.isEmpty(email)) {
                return;
            }
            if (!email.contains("@")) {
                return;
            }
            String[] emailParts = email.split("@");
            String domain = emailParts[1];
            // The local part is a first guess, replaced below when a configuration for the address
            // exists.
            if (settings.username != null) {
                usernameField.setText(emailParts[0]);
            }
            boolean hasEmailSettings = EmailSettingsHelper.hasEmailSettings(this, account);
            if (hasEmailSettings) {
                List<EmailSettings> settingLists = EmailSettingsHelper.findEmailSettings(AccountEwsSetup.this, account.getEmail());
                if (settingLists != null) {
                    // serverIndex picks the configuration being tried, and emailAsUsername chooses
                    // between the full address and its local part.
                    usernameField.setText(settingLists.get(serverIndex).emailAsUsername ? account.getEmail() : account.getEmail().split("@")[0]);
                    serverField.setText(settingLists.get(serverIndex).serverUrl);
                }

            } else {
                String guessedUrl = "https://mail."+domain+"/ews/exchange.asmx";
                serverField.setText(guessedUrl);
            }

            // A screen opened for an auth error does not submit on its own, so the user can
            // correct the password first; otherwise this call and the retry in the auth catch step
            // through the configurations in turn.
            if(hasEmailSettings && !authError) {
                attemptSave();
            }

        } catch (Exception e) {
            showSetupError(e);
        }
    }

    /**
     * Builds an ACTION_EDIT intent carrying the account uuid and the isNew and AUTH_ERROR flags
     * that populateFields reads.
     */
    public static Intent createEditIntent(Context context, Account account, boolean isNew, boolean authError) {
        Intent intent = new Intent(context, AccountEwsSetup.class);
        intent.setAction(Intent.ACTION_EDIT);
        intent.putExtra("isNew", isNew);
        intent.putExtra("account", account.getUuid());
        intent.putExtra("AUTH_ERROR", authError);

        return intent;

    }

    /**
     * No isNew extra is set, so populateFields treats the account as new (default true), and
     * AUTH_ERROR defaults to false.
     */
    public static void launch(Activity launchingActivity, Account account, ArrayList<String> attachmentPaths) {
        Intent intent = new Intent(launchingActivity, AccountEwsSetup.class);
        intent.putExtra("account", account.getUuid());
        intent.putStringArrayListExtra("ATTACHMENT_PATH", attachmentPaths);
        launchingActivity.startActivity(intent);
    }

    private boolean validateInputs(String usernameInput, String password, String endpointInput) {
        if (TextUtils.isEmpty(usernameInput)) {
            Notifier.showMessage(this, getString(R.string.account_setup_username_not_empty));
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            Notifier.showMessage(this, getString(R.string.account_setup_password_not_empty));
            return false;
        }
        return true;
    }

    /**
     * newAccount is set before the try in populateFields, so it is known here even when filling
     * the fields failed.
     */
    @Override
    public void onBackPressed() {
        if (newAccount) {
            // 新建的账号在返回时删除
            if(account != null) {
                Preferences.getPreferences(this).deleteAccount(account);
            }
            AccountSetupBasics.launch(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setup_ews);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setIcon(getResources().getDrawable(R.drawable.navigation));
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.Actionbar_display_home_bg));
        }
        // actionbar title color
        TextView actionbarTitleTextView = (TextView) findViewById(Resources.getSystem().getIdentifier("action_bar_title", "id", "android"));
        if (actionbarTitleTextView != null) {
            actionbarTitleTextView.setTextColor(getResources().getColor(R.color.actionbar_text_color));
        }
        attachmentPaths = getIntent().getStringArrayListExtra("ATTACHMENT_PATH");
        usernameField = (EditText)findViewById(R.id.account_username);
        passwordField = (EditText)findViewById(R.id.account_password);
        serverLabel = (TextView)findViewById(R.id.account_ews_server_label);
        serverField = (EditText)findViewById(R.id.account_server);
        mobileCompression = (CheckBox)findViewById(R.id.compression_mobile);
        wifiCompression = (CheckBox)findViewById(R.id.compression_wifi);
        otherCompression = (CheckBox)findViewById(R.id.compression_other);
        syncCalendar = (CheckBox)findViewById(R.id.sync_calendar);
        progressBar = (ProgressBar)findViewById(R.id.progress);
        nextButton = (Button)findViewById(R.id.next);

        bindNextButton();

        // Runs last because it reads all the views bound above and may submit at once through
        // attemptSave.
        populateFields();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These flags are what the worker thread checks before and after its network calls.
        destroyed = true;
        finishRequested = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home button goes through onBackPressed, so a new account is also deleted on that
        // path.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
