package io.reactivex;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

/** Stand-in for RxJava 2's ObservableEmitter under the shortened name of the app's copy (not served): the served one. */
public interface g_2<T> extends ObservableEmitter<T> {

    /** Hands on to the served emitter. */
    final class Wrapper<T> implements g_2<T> {
        private final ObservableEmitter<T> emitter;

        Wrapper(ObservableEmitter<T> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onNext(T value) { emitter.onNext(value); }

        @Override
        public void onError(Throwable error) { emitter.onError(error); }

        @Override
        public void onComplete() { emitter.onComplete(); }

        @Override
        public void setDisposable(Disposable d) { emitter.setDisposable(d); }

        @Override
        public void setCancellable(Cancellable c) { emitter.setCancellable(c); }

        @Override
        public boolean isDisposed() { return emitter.isDisposed(); }

        @Override
        public ObservableEmitter<T> serialize() { return emitter.serialize(); }

        @Override
        public boolean tryOnError(Throwable t) { return emitter.tryOnError(t); }
    }
}
