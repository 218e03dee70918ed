package com.trello.rxlifecycle2;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

/**
 * Stand-in for RxLifecycle 2's RxLifecycle under the shortened names of the app's copy (not served): a binds a
 * stream to a lifecycle subject, ending it at the subject's first event.
 */
public class b {
    public static <T, R> ObservableTransformer<T, T> a(Observable<R> lifecycle) {
        return upstream -> upstream.takeUntil(lifecycle);
    }
}
