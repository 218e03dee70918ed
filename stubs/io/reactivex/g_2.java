package io.reactivex;

/** Stand-in for RxJava 2's ObservableEmitter under the shortened name of the app's copy (not served). */
public interface g_2<T> {
    void onNext(T value);

    void onError(Throwable error);

    void onComplete();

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
    }
}
