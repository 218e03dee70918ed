/*
 * Supplies a ReceiptMessage for a message. A cached receipt for the session that is at least as
 * new as timeStamp short-cuts the database lookup. Otherwise ReceiptDb is queried in the
 * background and the callback gets the stored receipt on the main thread.
 */
package com.selnotro.atwork.bing.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.velbevan.db.service.MessageService;
import com.velbevan.db.service.dao.ReceiptDb;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.shared.ReceiptCacheHelper;
import com.w6s.AppContextHolder;

import java.util.UUID;

public class ReceiptMessageManager extends MessageService {
    private static ReceiptMessageManager instance = new ReceiptMessageManager();

    private ReceiptMessageManager() {
    }

    public interface ReceiptCallback {
        void onReceiptLoaded(ReceiptMessage message);
    }

    public static ReceiptMessageManager getInstance() {
        return instance;
    }

    @SuppressLint("StaticFieldLeak")
    public void loadReceiptMessage(final String sessionId, final String messageId, final long timeStamp, final ReceiptCallback callback) {
        ReceiptCacheHelper.CachedReceipt receipt = ReceiptCacheHelper.ReceiptCache.getCachedReceipt(AppContextHolder.getContext(), sessionId);
        // The database is queried when there is no cache entry or the cached timestamp is older
        // than timeStamp. For example, a cached 1000 with timeStamp 1500 queries ReceiptDb, while
        // timeStamp 800 takes the else branch.
        if(receipt == null || receipt.getTimestamp()<timeStamp){
            new AsyncTask<Void, Void, ReceiptMessage>() {
                @Override
                protected ReceiptMessage doInBackground(Void... params) {
                    return ReceiptDb.getInstance().queryReceipt(sessionId, messageId);
                }

                @Override
                protected void onPostExecute(ReceiptMessage message) {
                    callback.onReceiptLoaded(message);
                }
            }.executeOnExecutor(executor);
        }else{
            // Builds an otherwise empty receipt with a random identifier and delivers it at once
            // on the calling thread instead of from onPostExecute.
            ReceiptMessage receiptMessage = new ReceiptMessage();
            receiptMessage.identifier = UUID.randomUUID().toString();
            callback.onReceiptLoaded(receiptMessage);
        }
    }
}
