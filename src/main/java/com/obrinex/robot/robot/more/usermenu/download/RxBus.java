/*
 * Process-wide event bus built on a serialized PublishSubject, so posts from any thread reach
 * subscribers one at a time. Subscribers get only events posted after they subscribe, filtered by
 * class in toObservable.
 */
package com.obrinex.robot.robot.more.usermenu.download;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {
    private final Subject<Object, Object> subject;
    /**
     * volatile lets the double-checked lazy creation in getInstance publish a fully built
     * instance.
     */
    private volatile static RxBus instance;

    private RxBus() {
        subject = new SerializedSubject<>(PublishSubject.create());
    }

    public <T> Observable<T> toObservable(Class<T> cls) {
        return subject.ofType(cls);
    }


    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        subject.onNext(event);
    }
}
