package io.reactivex.u;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** Stand-in for RxJava 2's Schedulers under the shortened names of the app's copy (not served). */
public class a {
    /** The IO scheduler. */
    public static Scheduler b() {
        return Schedulers.io();
    }
}
