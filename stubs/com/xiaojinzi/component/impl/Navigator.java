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

    private int requestCode = -1;

    /** The page is opened for a result, under a random request code. */
    public Navigator requestCodeRandom() {
        this.requestCode = 1 + new java.util.Random().nextInt(0xFFFF - 1);
        return this;
    }

    /**
     * Opens the route's page for a result from a FragmentActivity (through a fragment without a
     * view, as the library does) and hands the callback the result intent; a page closed without
     * RESULT_OK is a cancel, a route without a page or a context that can't take results an error.
     */
    public void navigateForIntent(BiCallback<Intent> callback) {
        Class<?> target = findTarget();
        Intent intent = null == target ? null : new Intent(context, target).putExtras(extras);
        RouterRequest request = new RouterRequest(host, path, requestCode, intent);
        if (null == target || !(context instanceof androidx.fragment.app.FragmentActivity)) {
            callback.onError(new RouterErrorResult(request, new IllegalStateException("no page for " + host + "/" + path)));
            return;
        }
        ResultFragment fragment = new ResultFragment();
        fragment.request = request;
        fragment.callback = callback;
        ((androidx.fragment.app.FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, "router_result_" + requestCode).commitNow();
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Takes the result of the page that navigateForIntent opened, then removes itself. */
    public static class ResultFragment extends androidx.fragment.app.Fragment {
        RouterRequest request;
        BiCallback<Intent> callback;

        @Override
        public void onActivityResult(int code, int resultCode, Intent data) {
            super.onActivityResult(code, resultCode, data);
            if (null == callback || code != request.requestCode) {
                return;
            }
            if (android.app.Activity.RESULT_OK == resultCode) {
                callback.onSuccess(new RouterResult(request), null == data ? new Intent() : data);
            } else {
                callback.onCancel(request);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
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
