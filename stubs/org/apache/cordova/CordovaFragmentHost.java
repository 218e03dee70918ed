package org.apache.cordova;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the web container's side of CordovaInterface (the container is not part of this
 * build): the fragment that shows the page hands itself, its activity and one thread pool to the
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
}
