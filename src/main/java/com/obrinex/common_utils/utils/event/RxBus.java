package com.obrinex.common_utils.utils.event;

import rx.u.c_2;
import rx.u.e_2;
import rx.u.f_2;

public class RxBus {

    private static volatile RxBus sInstance;

    private final f_2<Object, Object> bus;

    private RxBus() {
        bus = new e_2<>(c_2.O());
    }

    public <T> rx.e_2<T> toObservable(Class<T> eventType) {
        return bus.b(eventType);
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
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
