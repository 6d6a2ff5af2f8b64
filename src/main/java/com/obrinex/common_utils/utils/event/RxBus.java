/*
 * Process-wide event bus: post pushes any object into one shared subject, and toObservable gives
 * each subscriber a stream holding only the events of the requested type.
 */
package com.obrinex.common_utils.utils.event;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {

    private static volatile RxBus sInstance;

    private final Subject<Object, Object> bus;

    private RxBus() {
        // Serializing the subject lets post be called from several threads; a publish subject
        // delivers only events posted after the subscriber joins.
        bus = new SerializedSubject<>(PublishSubject.create());
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    public static RxBus getInstance() {
        if (sInstance == null) {
            synchronized (RxBus.class) {
                if (sInstance == null) {
                    sInstance = new RxBus();
                }
            }
        }
        return sInstance;
    }

    public void post(Object object) {
        bus.onNext(object);
    }
}
