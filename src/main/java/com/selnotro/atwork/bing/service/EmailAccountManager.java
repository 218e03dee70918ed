/*
 * Looks up a stored K9Account by email address on the inherited executor and reports the result on
 * the main thread: onAccountLoaded for a found account, or onAccountEmpty when the DAO returns
 * null.
 */
package com.selnotro.atwork.bing.service;

import android.os.AsyncTask;

import com.velbevan.db.service.MessageService;
import com.velbevan.db.service.dao.K9AccountDao;
import com.selnotro.atwork.infrastructure.model.email.K9Account;

public class EmailAccountManager extends MessageService {
    private static EmailAccountManager instance = new EmailAccountManager();

    private EmailAccountManager() {
    }

    public static EmailAccountManager getInstance() {
        return instance;
    }

    public interface EmailAccountCallback {
        void onAccountLoaded(K9Account account);

        void onAccountEmpty();
    }

    /**
     * The callback must be non-null, because exactly one of its two methods is always called.
     */
    public void queryAccount(final String emailAddress, final EmailAccountCallback callback) {
        new AsyncTask<Void, Void, K9Account>() {
            @Override
            protected K9Account doInBackground(Void... params) {
                return K9AccountDao.getInstance().queryAccount(emailAddress);
            }

            @Override
            protected void onPostExecute(K9Account k9Account) {
                super.onPostExecute(k9Account);

                if (null == k9Account) {
                    callback.onAccountEmpty();
                    return;
                }

                callback.onAccountLoaded(k9Account);
            }
        }.executeOnExecutor(executor);
    }
}
