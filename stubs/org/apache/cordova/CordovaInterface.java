package org.apache.cordova;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.concurrent.ExecutorService;

/**
 * Stand-in for Cordova's view of the web container that hosts a plug-in (the container is not part
 * of this build): the screen and fragment that show the page, and a pool for background work.
 */
public interface CordovaInterface {

    Activity getActivity();

    Fragment getFragment();

    ExecutorService getThreadPool();
}
