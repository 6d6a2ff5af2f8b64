/*
 * Fetches the user-center page data for the session user: per-group order counts and the page
 * info. Both methods send UserSession's userId and accessToken and receive the NetWorkResponse
 * wrapper. Only getData() is handed to the ResultCallback. On failure, AlertErrorSubscriber's
 * default handling runs first, then onError2. Nothing is tracked for cancellation.
 */
package com.obrinex.main.presenter;

import android.content.Context;

import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.OrderGroupCountResponse;
import com.obrinex.econetwork.bean.UserCenterPageInfo;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.NetWorkResponse;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.network.base.schedulers.RxSchedulers;

import java.util.List;

public class UserCenterPresenter {
    private Context context;

    public UserCenterPresenter(Context context) {
        this.context = context;
    }

    public void fetchOrderGroupCounts(final ResultCallback<List<OrderGroupCountResponse>> callback) {
        // The list payload is passed on as given, so an empty list or a null data field reaches
        // the caller unchanged.
        NetworkApi.normalApi().getOrderGroupCounts(UserSession.userId,UserSession.accessToken)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new AlertErrorSubscriber<NetWorkResponse<List<OrderGroupCountResponse>>>(context,false) {
                    @Override
                    public void onSuccess(NetWorkResponse<List<OrderGroupCountResponse>> value) {
                        callback.onSuccess2(value.getData());
                    }
                    @Override
                    public void showError(ApiError apiError) {
                        // Calling super first keeps the default error handling ahead of the
                        // caller's own onError2.
                        super.showError(apiError);
                        callback.onError2(apiError);
                    }
                });
    }

    public void fetchUserCenterInfo(final ResultCallback<UserCenterPageInfo> callback) {
        // Same flow as fetchOrderGroupCounts, for the single page-info object.
        NetworkApi.normalApi().getUserCenterInfo(UserSession.userId,UserSession.accessToken)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new AlertErrorSubscriber<NetWorkResponse<UserCenterPageInfo>>(context,false) {
                    @Override
                    public void onSuccess(NetWorkResponse<UserCenterPageInfo> value) {
                        callback.onSuccess2(value.getData());
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        // The same order holds here: default handling first, then the caller's
                        // onError2.
                        super.showError(apiError);
                        callback.onError2(apiError);
                    }
                });
    }
}
