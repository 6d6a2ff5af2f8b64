/*
 * Transformer for Observable.compose that subscribes on the io scheduler and delivers results on
 * the Android main thread, so subscriber callbacks may update views.
 */
package com.obrinex.network.base.schedulers;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxSchedulers {
    public static <T> Observable.Transformer<T, T> ioToMainThread() {
        return tObservable ->
                tObservable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
    }
}
