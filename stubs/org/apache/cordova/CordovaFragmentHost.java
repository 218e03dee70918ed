package org.apache.cordova;

import android.content.Intent;
import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the web container's side of CordovaInterface (the container is WebViewActivity's
 * page): the fragment that shows the page hands itself, its activity and one thread pool to the
 * plug-ins it loads.
 */
public class CordovaFragmentHost implements CordovaInterface {

    private static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();

    private final Fragment fragment;

    public CordovaFragmentHost(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Activity getActivity() {
        return fragment.requireActivity();
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public ExecutorService getThreadPool() {
        return THREAD_POOL;
    }

    /** The plug-in waiting for a screen's result, by request code. */
    private final java.util.Map<Integer, CordovaPlugin> waiting = new java.util.HashMap<>();

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        waiting.put(requestCode, command);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Hands a result from the host fragment to the plug-in that asked for it. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        CordovaPlugin command = waiting.remove(requestCode);
        if (null != command) {
            command.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
