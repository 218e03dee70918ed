package io.reactivex.o;

import io.reactivex.disposables.Disposable;

/** Stand-in for RxJava 2's Disposable under the shortened name of the app's copy (not served): the served one. */
public interface b extends Disposable {
    static b of(Disposable disposable) {
        return new b() {
            @Override
            public void dispose() { disposable.dispose(); }

            @Override
            public boolean isDisposed() { return disposable.isDisposed(); }
        };
    }
}
