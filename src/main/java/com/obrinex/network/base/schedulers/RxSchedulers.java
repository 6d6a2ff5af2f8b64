package com.obrinex.network.base.schedulers;

import rx.e_2;
import rx.m.e.a_2;
import rx.s.c_2;

public class RxSchedulers {
    public static <T> e_2.d_2<T, T> ioToMainThread() {
        return tObservable ->
                tObservable.d(c_2.f())
                        .a(a_2.a());
    }
}
