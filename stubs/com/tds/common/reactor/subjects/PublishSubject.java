// Stand-in for TapSDK's reactive subject (closed): each item goes to the subscribers present when
// it is published; a subscriber that throws gets the error on its onError.
package com.tds.common.reactor.subjects;

import com.tds.common.reactor.functions.Action1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PublishSubject<T> {
    private final List<Action1<? super T>[]> subscribers = new CopyOnWriteArrayList<>();

    public static <T> PublishSubject<T> create() {
        return new PublishSubject<>();
    }

    @SuppressWarnings("unchecked")
    public void subscribe(Action1<? super T> onNext, Action1<Throwable> onError) {
        subscribers.add(new Action1[]{onNext, onError});
    }

    @SuppressWarnings("unchecked")
    public void onNext(T item) {
        for (Action1[] s : subscribers) {
            try {
                s[0].call(item);
            } catch (RuntimeException e) {
                s[1].call(e);
            }
        }
    }
}
