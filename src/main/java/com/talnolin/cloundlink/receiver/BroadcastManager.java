/*
 * A process-wide singleton maps each action name to a list of listeners. register adds a listener
 * once under each action and unregister removes it. send calls every listener of that action in
 * registration order, directly on the main thread or through a posted task from any other thread.
 * Lists stay in the map after their last listener leaves. Every register and unregister alias
 * forwards to these two methods.
 */
package com.talnolin.cloundlink.receiver;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The module's in-process broadcasts: a listener registers for action names, and each send of one
 * of those actions reaches it with the data sent, on the main thread (at once when sent from it).
 */
public class BroadcastManager {
    private static final BroadcastManager INSTANCE = new BroadcastManager();

    /**
     * The concurrent map lets any thread register and send. The copy-on-write lists let delivery
     * keep iterating while a listener unregisters itself, without ConcurrentModificationException.
     */
    private final Map<String, List<BroadcastListener>> listeners = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static BroadcastManager getInstance() {
        return INSTANCE;
    }

    public void register(BroadcastListener listener, String... actions) {
        if (listener == null || actions == null) {
            return;
        }
        for (String action : actions) {
            // computeIfAbsent creates each list atomically, and the contains check stops a
            // repeated register from delivering twice.
            List<BroadcastListener> list = listeners.computeIfAbsent(action, k -> new CopyOnWriteArrayList<>());
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unregister(BroadcastListener listener, String... actions) {
        if (listener == null || actions == null) {
            return;
        }
        for (String action : actions) {
            List<BroadcastListener> list = listeners.get(action);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    public void send(String action, Object data) {
        List<BroadcastListener> list = listeners.get(action);
        if (list == null || list.isEmpty()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(list, action, data);
        } else {
            // The posted task iterates the live list only when it runs, so a listener removed
            // between send and delivery is skipped, while one added in that gap is called.
            mainHandler.post(() -> deliver(list, action, data));
        }
    }

    private void deliver(List<BroadcastListener> list, String action, Object data) {
        for (BroadcastListener listener : list) {
            listener.onBroadcastReceived(action, data);
        }
    }

    public void registerBroadcast(BroadcastListener listener, String... actions) { register(listener, actions); }

    public void registerListener(BroadcastListener listener, String... actions) { register(listener, actions); }

    public void registerReceiver(BroadcastListener listener, String... actions) { register(listener, actions); }

    public void unRegisterBroadcast(BroadcastListener listener, String... actions) { unregister(listener, actions); }

    public void unregisterBroadcast(BroadcastListener listener, String... actions) { unregister(listener, actions); }

    public void unRegisterListener(BroadcastListener listener, String... actions) { unregister(listener, actions); }

    public void unregisterListener(BroadcastListener listener, String... actions) { unregister(listener, actions); }

    public void unregisterReceiver(BroadcastListener listener, String... actions) { unregister(listener, actions); }

    public void sendBroadcast(String action, Object data) { send(action, data); }
}
