package com.trello.rxlifecycle2;

import io.reactivex.f_2;

/**
 * Stand-in for RxLifecycle 2's RxLifecycle under the shortened names of the app's copy (not served): a binds a
 * stream to a lifecycle subject, ending it at the subject's first event.
 */
public class b {
    public static <T, R> f_2.Transformer<T> a(io.reactivex.v.a<R> lifecycle) {
        return upstream -> upstream.takeUntil(lifecycle.asObservable());
    }
}
