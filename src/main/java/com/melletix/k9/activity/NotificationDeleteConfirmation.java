/*
 * Confirms and then triggers deletion of messages chosen from a notification. createPendingIntent
 * packs an account uuid and message references into an intent that starts this activity. onCreate
 * reads them back and finishes at once if either is missing; otherwise it either deletes straight
 * away or shows dialog 1, depending on the user setting. The dialog's confirm action deletes and
 * finishes, cancel only finishes, and the actual deletion is handed to NotificationActionService.
 */
package com.melletix.k9.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selnotro.atwork.infrastructure.utils.ServiceUtil;
import com.selnotro.eim.android.k9master.R;
import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.service.NotificationActionService;

import java.util.ArrayList;

public class NotificationDeleteConfirmation extends Activity
{
    public static PendingIntent createPendingIntent(Context context, Account account, ArrayList<MessageReference> messageReferences)
    {
        Intent i = new Intent(context, NotificationDeleteConfirmation.class);
        i.putExtra("account", account.getUuid());
        i.putExtra("messages", messageReferences);

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The account number is the request code, so each account has its own pending intent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one for that account with the
        // latest message list.
        return PendingIntent.getActivity(context, account.getAccountNumber(), i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Account account;  // 邮件所属的账户
    private ArrayList<MessageReference> messages; // 需要删除的邮件列表

    @Override
    public void onCreate(Bundle savedInstanceState)         // 当activity被创建时执行的方法
    {
        super.onCreate(savedInstanceState);

        Log.v("test","NotificationDeleteConfirmation");
        setTheme((K9.getK9Theme() == K9.Theme.LIGHT) ? R.style.Theme_K9_Dialog_Translucent_Light : R.style.Theme_K9_Dialog_Translucent_Dark);//设置主题

        Preferences prefs = Preferences.getPreferences(this);
        Intent i = getIntent();

        account = prefs.getAccount(i.getStringExtra("account"));
        messages = i.getParcelableArrayListExtra("messages");

        if (account == null || messages == null || messages.isEmpty()) { // 如果账号为空或邮件列表为空
            finish();
            return;
        }

        // When no confirmation is wanted, the activity shows nothing and ends right after starting
        // the delete.
        if (!K9.confirmDeleteFromNotification()) { // 是否需要显示确认删除提示框
            performDelete();
            finish();
        } else {
            showDialog(1);// showDialog(1); 将触发onCreateDialog回调函数
        }
    }

    @Override
    public Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case 1:
            {
                // The message is left empty here and filled in by onPrepareDialog, since the count
                // depends on the current message list.
                return ConfirmationDialog.create(
                           this, id,
                           R.string.dialog_confirm_delete_title,
                           "",
                           R.string.dialog_confirm_delete_confirm_button,
                           R.string.dialog_confirm_delete_cancel_button,
                           new Runnable()                          // 相当于OnClickListener
                {
                    public void run()                                   // 点击确定后回调的函数
                    {
                        performDelete();
                        finish();
                    }
                }
                , new Runnable()
                {
                    public void run()
                    {
                        finish();
                    }
                });

            }

            default:
            {
                return super.onCreateDialog(id);
            }
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog)
    {
        AlertDialog alert = (AlertDialog)dialog;

        switch (id)
        {
            case 1:
            {
                // Runs each time the dialog is shown, so the text follows the message list. With 3
                // messages, the plural resource is chosen for quantity 3 and 3 is passed as its
                // format argument.
                int messageCount = messages.size();
                alert.setMessage(getResources().getQuantityString(
                                     R.plurals.dialog_confirm_delete_messages, messageCount, messageCount));
            }
        }
        super.onPrepareDialog(id, dialog);
    }

    private void performDelete() // 删除指定的邮件消息
    {
        // The delete is only requested here. The service does the work, and both callers finish
        // this activity straight after.
        ServiceUtil.startService(this, NotificationActionService.createDeleteMessagesIntent(this, account, messages));
    }
}
