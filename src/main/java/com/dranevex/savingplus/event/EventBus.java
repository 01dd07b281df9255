package com.dranevex.savingplus.event;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The app's one event bus. Any object can be posted; subscribers of toObservable get the events
 * posted after they subscribe, on the posting thread unless they add observeOn. Unsubscribing the
 * returned Subscription stops delivery.
 */
public class EventBus {

    private static EventBus instance;

    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> toObservable() {
        return bus;
    }
}
