/*
 * Loads coupon-card data for the signed-in user. Each method sends a request with the session's
 * userId and accessToken and receives the NetWorkResponse wrapper. Only its getData() payload goes
 * to the ResultCallback. On failure, AlertErrorSubscriber's default handling runs first and then
 * the callback's onError2. No subscription is kept, so requests cannot be cancelled from here.
 */
package com.obrinex.main.presenter;

import android.content.Context;

import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.CardGroupCount;
import com.obrinex.econetwork.bean.MallConponCard;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.NetWorkResponse;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.network.base.schedulers.RxSchedulers;

import java.util.List;

public class CouponCardPresenter {
    private Context context;

    public CouponCardPresenter(Context context) {
        this.context = context;
    }

    public void fetchCouponCards(final ResultCallback<List<MallConponCard>> callback) {
        // The subscriber takes the whole NetWorkResponse rather than mapping it, so the payload is
        // unwrapped in onSuccess instead of by ResponseDataMapper.
        NetworkApi.normalApi().getMallCouponCards(UserSession.userId,UserSession.accessToken)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new AlertErrorSubscriber<NetWorkResponse<List<MallConponCard>>>(context,false) {
                    @Override
                    public void onSuccess(NetWorkResponse<List<MallConponCard>> value) {
                        callback.onSuccess2(value.getData());
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        // super runs first, so the default error handling happens before the
                        // caller's onError2.
                        super.showError(apiError);
                        callback.onError2(apiError);
                    }
                });
    }

    public void fetchCardGroupCounts(String groupType, final ResultCallback<List<CardGroupCount>> callback) {
        // groupType is forwarded unchanged as the argument after the session credentials, and the
        // count list is unwrapped the same way as in fetchCouponCards.
        NetworkApi.normalApi().getCardGroupCounts(UserSession.userId, UserSession.accessToken, groupType)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new AlertErrorSubscriber<NetWorkResponse<List<CardGroupCount>>>(context,false) {
                    @Override
                    public void onSuccess(NetWorkResponse<List<CardGroupCount>> value) {
                        callback.onSuccess2(value.getData());
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        super.showError(apiError);
                        callback.onError2(apiError);
                    }
                });
    }
}
