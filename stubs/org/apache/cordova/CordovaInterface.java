package org.apache.cordova;

import android.content.Intent;
import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.concurrent.ExecutorService;

/**
 * Stand-in for Cordova's view of the web container that hosts a plug-in (the container is
 * WebViewActivity's page): the screen and fragment that show the page, and a pool for background work.
 */
public interface CordovaInterface {

    Activity getActivity();

    Fragment getFragment();

    ExecutorService getThreadPool();

    /** Starts a screen for its result, which comes back to the plug-in's onActivityResult. */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);
}
