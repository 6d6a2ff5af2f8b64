package com.obrinex.main.presenter;

import android.content.Context;

import com.obrinex.base.callback.TaskController;
import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.AgreementResponse;
import com.obrinex.econetwork.bean.AgreementUrlBean;
import com.obrinex.econetwork.bean.ChangeAreaBean;
import com.obrinex.econetwork.bean.CheckVersionBean;
import com.obrinex.econetwork.bean.CnWapShopConfigResponse;
import com.obrinex.econetwork.bean.CustomerServiceBean;
import com.obrinex.econetwork.bean.FeedbackCreateData;
import com.obrinex.econetwork.bean.FeedbackDetailResponse;
import com.obrinex.econetwork.bean.FeedbackListResponse;
import com.obrinex.econetwork.bean.SystemReminder;
import com.obrinex.econetwork.bean.XnTimeRestriction;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.NetWorkResponse;
import com.obrinex.econetwork.retrofit.ResponseDataMapper;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.network.base.schedulers.RxSchedulers;
import com.obrinex.utils.TimeZoneUtils;
import com.google.gson.Gson;

import java.util.List;

/**
 * Support-area requests: version check, agreements, area change, feedback, customer service and
 * shop config. The TaskController hooks are empty, so they neither track nor cancel any request.
 * Where showError is not overridden, the caller's callback receives only success calls.
 */
public class SupportPresenter implements TaskController {
    private Context context;

    public SupportPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * forceUpdate is sent as 1 or 0. Unlike the other methods here, the whole NetWorkResponse is
     * handed back, not just its data.
     */
    public void checkVersion(boolean forceUpdate, final ResultCallback<NetWorkResponse<CheckVersionBean>> callback) {
        // The current time is sent as fourteen digits in the pattern "yyyyMMddHHmmss": year,
        // month, day, hour, minute, second.
        NetworkApi.normalApi().checkVersion(TimeZoneUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss"), forceUpdate ? 1 : 0)
                .a(RxSchedulers.ioToMainThread())
                .a(new AlertErrorSubscriber<NetWorkResponse<CheckVersionBean>>(context,false) {
                    @Override
                    public void onSuccess2(NetWorkResponse<CheckVersionBean> value) {
                        callback.onSuccess2(value);
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        super.showError(apiError);
                        callback.onError2(apiError);
                    }
                });
    }

    /**
     * Sent without the user id or token. ResponseDataMapper comes before the subscriber, so
     * onSuccess2 receives AgreementUrlBean directly.
     */
    public void fetchAgreementUrl(String type, final ResultCallback<AgreementUrlBean> callback) {
        NetworkApi.normalApi().getAgreementUrl(type)
                .a(RxSchedulers.ioToMainThread())
                .q(new ResponseDataMapper<AgreementUrlBean>())
                .a(new AlertErrorSubscriber<AgreementUrlBean>(context,false) {
                    @Override
                    public void onSuccess2(AgreementUrlBean value) {
                        callback.onSuccess2(value);
                    }

                });
    }

    /**
     * Takes the same kind of arguments and returns the same bean as updateArea, but calls
     * changeArea on the server. Errors do not reach the callback here, while updateArea forwards
     * them.
     */
    public void changeArea(String oldArea, String newArea, final ResultCallback<ChangeAreaBean> callback) {
        NetworkApi.normalApi().changeArea(UserSession.userId,UserSession.accessToken,oldArea,newArea)
                .a(RxSchedulers.ioToMainThread())
                .q(new ResponseDataMapper<ChangeAreaBean>())
                .a(new AlertErrorSubscriber<ChangeAreaBean>(context,true) {
                    @Override
                    public void onSuccess2(ChangeAreaBean value) {
                        callback.onSuccess2(value);
                    }
                });
    }

    /**
     * Sent without the user id or token.
     */
    public void fetchTimeRestriction(final ResultCallback<XnTimeRestriction> callback) {
        NetworkApi.normalApi().getTimeRestriction()
                .a(RxSchedulers.ioToMainThread())
                .q(new ResponseDataMapper<XnTimeRestriction>())
                .a(new AlertErrorSubscriber<XnTimeRestriction>(context,true,false) {
                    @Override
                    public void onSuccess2(XnTimeRestriction value) {
                        callback.onSuccess2(value);
                    }
                });
    }

    /**
     * The payload type is Void, so the callback always receives null.
     */
    public void deleteRecord(String orderId, final ResultCallback<Void> callback) {
        NetworkApi.normalApi().deleteRecord(UserSession.userId, UserSession.accessToken, orderId)
                .a(RxSchedulers.ioToMainThread())
                .q(new ResponseDataMapper())
                .a(new AlertErrorSubscriber<Void>(context,true,false) {
                    @Override
                    public void onSuccess2(Void value) {
                        callback.onSuccess2(value);
                    }
                });
    }

    /**
     * score is sent as a string unchanged. The payload is Void, so success always passes null.
     * Errors go only to the base handler, not to the callback.
     */
    public void rateFeedback(String feedbackId, String score, final ResultCallback<Void> callback) {
        NetworkApi.normalApi().rateFeedback(UserSession.userId, UserSession.accessToken,feedbackId,score)
                .a(RxSchedulers.ioToMainThread())
                .q(new ResponseDataMapper<Void>())
                .a(new AlertErrorSubscriber<Void>(context,false) {
                    @Override
                    public void onSuccess2(Void value) {
                        callback.onSuccess2(value);
                    }
                    @Override
                    public void showError(ApiError apiError) {
                        super.showError(apiError);
                    }
                });
    }

    /**
     * The only request that uses the "v2" API variant. It is sent without the user id or token.
     */
    public void fetchCustomerService(final ResultCallback<CustomerServiceBean> callback) {

        NetworkApi.normalApi("v2").getCustomerService()
                .a(RxSchedulers.ioToMainThread())
                .q(new ResponseDataMapper<CustomerServiceBean>())
                .a(new AlertErrorSubscriber<CustomerServiceBean>(context,true,false) {
                    @Override
                    public void onSuccess2(CustomerServiceBean value) {
                        callback.onSuccess2(value);
                    }
                });
    }

    /**
     * reminderType is passed to the server unchanged.
     */
    public void fetchSystemReminder(String reminderType, final ResultCallback<SystemReminder> callback) {
        NetworkApi.normalApi().getSystemReminder(UserSession.userId, UserSession.accessToken,reminderType)
                .a(RxSchedulers.ioToMainThread())
                .q(new ResponseDataMapper<SystemReminder>())
                .a(new AlertErrorSubscriber<SystemReminder>(context,false,false) {
                    @Override
                    public void onSuccess2(SystemReminder value) {
                        callback.onSuccess2(value);
                    }
                });
    }

    /**
     * Unlike changeArea, this method forwards errors to the callback after the base handler has
     * seen them.
     */
    public void updateArea(String areaFrom, String areaTo, final ResultCallback<ChangeAreaBean> callback) {
        NetworkApi.normalApi().updateArea(UserSession.userId,UserSession.accessToken,areaFrom,areaTo)
                .a(RxSchedulers.ioToMainThread())
                .q(new ResponseDataMapper<ChangeAreaBean>())
                .a(new AlertErrorSubscriber<ChangeAreaBean>(context,true) {
                    @Override
                    public void onSuccess2(ChangeAreaBean value) {
                        callback.onSuccess2(value);
                    }
                    @Override
                    public void showError(ApiError apiError) {
                        super.showError(apiError);
                        callback.onError2(apiError);
                    }
                });
    }

    public void fetchAgreements(final ResultCallback<List<AgreementResponse>> callback) {
    }

    public void fetchShopConfig(final ResultCallback<CnWapShopConfigResponse> callback) {
        NetworkApi.normalApi().getShopConfig(UserSession.userId,UserSession.accessToken)
                .a(RxSchedulers.ioToMainThread())
                .q(new ResponseDataMapper<CnWapShopConfigResponse>())
                .a(new AlertErrorSubscriber<CnWapShopConfigResponse>(context,true,false) {
                    @Override
                    public void onSuccess2(CnWapShopConfigResponse value) {
                        callback.onSuccess2(value);
                    }
                });
    }

    public void fetchFeedbackDetail(String feedbackId, final ResultCallback<FeedbackDetailResponse> callback) {
        NetworkApi.normalApi().getFeedbackDetail(UserSession.userId, UserSession.accessToken,feedbackId)
                .a(RxSchedulers.ioToMainThread())
                .q(new ResponseDataMapper<FeedbackDetailResponse>())
                .a(new AlertErrorSubscriber<FeedbackDetailResponse>(context,true,false) {
                    @Override
                    public void onSuccess2(FeedbackDetailResponse value) {
                        callback.onSuccess2(value);
                    }
                });
    }

    /**
     * feedbackData is serialised to JSON with Gson and sent as a single string parameter. Success
     * yields a String payload.
     */
    public void createFeedback(FeedbackCreateData feedbackData, final ResultCallback<String> callback) {
        Gson gson = new Gson();
        String feedbackJson = gson.toJson(feedbackData);
        NetworkApi.normalApi().createFeedback(UserSession.userId,UserSession.accessToken,feedbackJson)
                .a(RxSchedulers.ioToMainThread())
                .q(new ResponseDataMapper<String>())
                .a(new AlertErrorSubscriber<String>(context,true,false) {
                    @Override
                    public void onSuccess2(String value) {
                        callback.onSuccess2(value);
                    }
                });
    }

    /**
     * Unlike the address list, the page size here is chosen by the caller.
     */
    public void fetchFeedbackList(int pageNo, int pageSize, final ResultCallback<FeedbackListResponse> callback) {
        NetworkApi.normalApi().getFeedbackList(UserSession.userId, UserSession.accessToken,pageNo,pageSize)
                .a(RxSchedulers.ioToMainThread())
                .q(new ResponseDataMapper<FeedbackListResponse>())
                .a(new AlertErrorSubscriber<FeedbackListResponse>(context,false,false) {
                    @Override
                    public void onSuccess2(FeedbackListResponse value) {
                        callback.onSuccess2(value);
                    }
                });
    }

    /**
     * No callback is taken, and the success result is ignored.
     */
    public void syncFeedback() {
        NetworkApi.normalApi().syncFeedback(UserSession.userId,UserSession.accessToken)
                .a(RxSchedulers.ioToMainThread())
                .q(new ResponseDataMapper<Void>())
                .a(new AlertErrorSubscriber<Void>(context,true,false) {
                    @Override
                    public void onSuccess2(Void value) {

                    }


                });
    }
}
