/*
 * Tracks whether data is being received for integer target codes. It tells listeners, through a
 * local DATA_RECEIVING broadcast, whether any code is active. Each start or stop call updates one
 * code and rebroadcasts the combined flag.
 */
package com.selnotro.atwork.manager;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ReceivingStateManager {

    private static ReceivingStateManager instance;

    public SparseBooleanArray receivingStates = new SparseBooleanArray();

    /**
     * Created on first call, without any locking.
     */
    public static ReceivingStateManager getInstance() {
        if (null == instance) {
            instance = new ReceivingStateManager();
        }

        return instance;
    }

    public void setReceivingState(Context context,  int targetCode, boolean receiving) {
        // Codes 1, 2 and 3 are seeded as not receiving before the first update; any other code is
        // added when first set.
        if (0 == receivingStates.size()) {
            initDefaultStates();
        }

        receivingStates.put(targetCode, receiving);

        notifyReceivingChanged(context);
    }

    public void initDefaultStates() {
        receivingStates.put(1, false);
        receivingStates.put(2, false);
        receivingStates.put(3, false);
    }

    public void stopReceiving(Context context, int targetCode) {
        setReceivingState(context, targetCode, false);
    }

    public void startReceiving(Context context, int targetCode) {
        setReceivingState(context, targetCode, true);
    }

    public void notifyReceivingChanged(Context context) {
        // Example: states 1 false, 2 true, 3 false give true; all false, or an empty array, give
        // false.
        boolean handledTitleVisible = false;

        for (int i = 0; i < this.receivingStates.size(); i++) {
            if (true == this.receivingStates.valueAt(i)) {
                handledTitleVisible = true;
                break;
            }
        }

        Intent intent = new Intent("DATA_RECEIVING");
        intent.putExtra("INTENT_RECEIVING_TITLE_HANDLED", handledTitleVisible);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
