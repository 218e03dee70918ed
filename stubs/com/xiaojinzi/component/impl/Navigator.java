/*
 * Stand-in for the component router library (not served): one route (host/path) with its extras.
 * navigate() opens the page that the host's route table (the generated <Host>RouterGenerated in
 * this package, found by name as the library's auto registration finds it) holds for host/path;
 * a route that no table holds opens nothing.
 */
package com.xiaojinzi.component.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.xiaojinzi.component.bean.RouterBean;
import com.xiaojinzi.component.support.Action;
import com.xiaojinzi.component.support.Consumer;

import java.util.ArrayList;

public class Navigator {

    private static final String TAG = "Router";

    private final Context context;
    private final Bundle extras = new Bundle();
    private String host = "";
    private String path = "";
    private Action afterStartAction;
    private Consumer<Intent> intentConsumer;

    Navigator(Context context) {
        this.context = context;
    }

    public Navigator host(String host) {
        this.host = host;
        return this;
    }

    public Navigator path(String path) {
        this.path = path;
        return this;
    }

    public Navigator putString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Navigator putStringArray(String key, String[] value) {
        extras.putStringArray(key, value);
        return this;
    }

    public Navigator putStringArrayList(String key, ArrayList<String> value) {
        extras.putStringArrayList(key, value);
        return this;
    }

    public Navigator putParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public Navigator afterStartAction(Action action) {
        this.afterStartAction = action;
        return this;
    }

    public Navigator intentConsumer(Consumer<Intent> consumer) {
        this.intentConsumer = consumer;
        return this;
    }

    /** The page that host/path opens, or null when no module's route table holds it. */
    Class<?> findTarget() {
        if (host == null || host.isEmpty()) {
            return null;
        }
        String tableName = Navigator.class.getPackage().getName() + "."
                + Character.toUpperCase(host.charAt(0)) + host.substring(1) + "RouterGenerated";
        try {
            ModuleRouterImpl table = (ModuleRouterImpl) Class.forName(tableName).newInstance();
            RouterBean bean = table.getRouterMap().get(host + "/" + path);
            return bean == null ? null : bean.getTargetClass();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    /** Opens the route's page; returns whether one was started. */
    public boolean navigate() {
        Class<?> target = findTarget();
        if (target == null) {
            Log.w(TAG, "no route for " + host + "/" + path);
            return false;
        }
        Intent intent = new Intent(context, target).putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intentConsumer != null) {
            intentConsumer.accept(intent);
        }
        context.startActivity(intent);
        if (afterStartAction != null) {
            afterStartAction.run();
        }
        return true;
    }
}
