package io.reactivex.n.b;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** Stand-in for RxAndroid's AndroidSchedulers under the shortened names of the app's copy (not served). */
public class a {
    /** The main thread's scheduler. */
    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
