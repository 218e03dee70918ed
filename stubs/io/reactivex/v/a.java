package io.reactivex.v;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/** Stand-in for RxJava 2's BehaviorSubject under the shortened names of the app's copy (not served). */
public class a<T> {
    private final BehaviorSubject<T> subject = BehaviorSubject.create();

    public static <T> a<T> r() {
        return new a<>();
    }

    public void onNext(T value) {
        subject.onNext(value);
    }

    public Observable<T> asObservable() {
        return subject;
    }
}
