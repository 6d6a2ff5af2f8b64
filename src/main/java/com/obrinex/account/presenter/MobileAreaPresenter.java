/*
 * Fetches the list of mobile area codes from the server and hands the result or the error to a
 * ResultCallback on the main thread.
 */
package com.obrinex.account.presenter;

import android.content.Context;

import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.MobileAreaNoInfos;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.ResponseDataMapper;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.network.base.schedulers.RxSchedulers;

public class MobileAreaPresenter {

    private Context context;

    public MobileAreaPresenter(Context context) {
        this.context = context;
    }

    public void queryMobileAreas(
            final ResultCallback<MobileAreaNoInfos> mobileAreasResultCallback) {
        // The subscription is not kept, so nothing here can cancel the request; the callback runs
        // whenever the response arrives.
        NetworkApi.normalApi().getMobileAreaNos()
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<MobileAreaNoInfos>(context, true, false) {
                    @Override
                    public void onSuccess(MobileAreaNoInfos result) {
                        mobileAreasResultCallback.onSuccess2(result);
                    }

                    @Override
                    public void showError(ApiError error) {
                        // The error goes only to the callback, without the superclass error
                        // handling.
                        mobileAreasResultCallback.onError2(error);
                    }
                });
    }
}
