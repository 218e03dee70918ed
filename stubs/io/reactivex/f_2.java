package io.reactivex;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for RxJava 2's Observable under the shortened names of the app's copy (the copy is not served): hands
 * on to the served RxJava 2 Observable. d creates one from a source, e ticks at an interval, n fires once after a
 * delay; c composes, l subscribes on a scheduler, g observes on one, i subscribes a consumer, a an observer.
 */
public class f_2<T> {

    /** The source of d: it gets the emitter of each subscription. */
    public interface OnSubscribe<T> {
        void subscribe(g_2<T> emitter) throws Exception;
    }

    /** The transformer of c. */
    public interface Transformer<T> {
        Observable<T> apply(Observable<T> upstream);
    }

    final Observable<T> observable;

    f_2(Observable<T> observable) {
        this.observable = observable;
    }

    public static <T> f_2<T> d(OnSubscribe<T> source) {
        return new f_2<>(Observable.create(emitter -> source.subscribe(new g_2.Wrapper<>(emitter))));
    }

    public static f_2<Long> e(long initialDelay, long period, TimeUnit unit) {
        return new f_2<>(Observable.interval(initialDelay, period, unit));
    }

    public static f_2<Long> n(long delay, TimeUnit unit) {
        return new f_2<>(Observable.timer(delay, unit));
    }

    public f_2<T> c(Transformer<T> transformer) {
        return new f_2<>(transformer.apply(observable));
    }

    public f_2<T> l(Scheduler scheduler) {
        return new f_2<>(observable.subscribeOn(scheduler));
    }

    public f_2<T> g(Scheduler scheduler) {
        return new f_2<>(observable.observeOn(scheduler));
    }

    public io.reactivex.o.b i(Consumer<? super T> consumer) {
        return io.reactivex.o.b.of(observable.subscribe(consumer));
    }

    public void a(Observer<? super T> observer) {
        observable.subscribe(observer);
    }
}
