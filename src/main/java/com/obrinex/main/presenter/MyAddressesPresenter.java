/*
 * Handles the session user's address records: a paged list, save and delete. Each call sends
 * UserSession's userId and accessToken and reports the response's payload to a ResultCallback. On
 * failure, AlertErrorSubscriber's default handling runs and then onError2. List requests are held
 * in a CompositeSubscription that is unsubscribed when the owning lifecycle reaches ON_DESTROY, so
 * their results stop arriving for a destroyed screen. Save and delete subscriptions are not added
 * to it.
 */
package com.obrinex.main.presenter;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.UserReceiveInfoResponse;
import com.obrinex.econetwork.bean.UserSaveReceiveInfoResp;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.NetWorkResponse;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.network.base.schedulers.RxSchedulers;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MyAddressesPresenter implements LifecycleObserver {

    private Context context;
    private CompositeSubscription subscriptions;

    public MyAddressesPresenter(Context context) {
        this.context = context;
        // Registration happens only when the context is a LifecycleOwner. For any other context,
        // onDestroy has to be called by hand to cancel pending list requests.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
        subscriptions = new CompositeSubscription();
    }

    public void fetchAddresses(final int pageNo, final ResultCallback<UserReceiveInfoResponse> callback) {
        // The page size is fixed at 20 and pageNo is sent as given. For example, pageNo 3 asks for
        // page 3 at 20 records per page, in whatever numbering the server uses.
        Subscription subscription =NetworkApi.normalApi().getReceiveInfoList(UserSession.userId,UserSession.accessToken,pageNo,20)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new AlertErrorSubscriber<NetWorkResponse<UserReceiveInfoResponse>>(context,false) {
                    @Override
                    public void onSuccess(NetWorkResponse<UserReceiveInfoResponse> value) {
                        callback.onSuccess2(value.getData());
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        super.showError(apiError);
                        callback.onError2(apiError);
                    }

                });
        // Adding to the composite lets onDestroy cancel this request. Once the composite is
        // unsubscribed, RxJava's CompositeSubscription cancels any later addition at once, so
        // fetches after destroy deliver nothing.
        subscriptions.add(subscription);

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Unsubscribing stops delivery to every tracked list callback still waiting for a
        // response.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    public void saveAddress(String receiveInfoId, boolean isDetail, String contactName, String mobilePhoneNumber, String province, String city, String county, String detail, final ResultCallback<UserSaveReceiveInfoResp> callback) {
       // isDetail is sent as the string "1" for true and "0" for false; the other fields go
       // through unchanged.
       NetworkApi.normalApi().saveReceiveInfo(UserSession.userId, UserSession.accessToken,
               receiveInfoId,isDetail?"1":"0",contactName,mobilePhoneNumber,province,city,county,detail)
               .compose(RxSchedulers.ioToMainThread())
               .subscribe(new AlertErrorSubscriber<NetWorkResponse<UserSaveReceiveInfoResp>>(context,true) {
                   @Override
                   public void onSuccess(NetWorkResponse<UserSaveReceiveInfoResp> value) {
                       callback.onSuccess2(value.getData());
                   }

                   @Override
                   public void showError(ApiError apiError) {
                       super.showError(apiError);
                       callback.onError2(apiError);
                   }
               });
    }

    public void deleteAddress(String receiveInfoId, final ResultCallback<Void> callback) {
        NetworkApi.normalApi().deleteReceiveInfo(UserSession.userId,UserSession.accessToken,receiveInfoId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new AlertErrorSubscriber<NetWorkResponse<Void>>(context,true) {
                    @Override
                    public void onSuccess(NetWorkResponse<Void> value) {
                        // Success is reported with null, since the Void response carries no
                        // payload.
                        callback.onSuccess2(null);
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        super.showError(apiError);
                        callback.onError2(apiError);
                    }
                });
    }

}
