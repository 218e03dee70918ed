package io.reactivex.internal.observers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Stand-in for RxJava 2's disposable observer under the shortened name of the app's copy (not served). */
public abstract class a<T> implements Observer<T> {
    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }

    public void dispose() {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
