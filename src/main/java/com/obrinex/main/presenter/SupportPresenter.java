/*
 * Groups the support, agreement, area, reminder and feedback requests for one screen. Each method
 * builds a request through NetworkApi, most with the session's userId and accessToken, and
 * subscribes an AlertErrorSubscriber. Most map the response through ResponseDataMapper, so
 * onSuccess sees only the payload; checkVersion passes the whole NetWorkResponse on. Callers hear
 * of failures only where showError forwards them: in checkVersion, updateArea, fetchAgreements and
 * signAgreements. No subscriptions are kept, so nothing here can cancel a request in flight.
 */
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

public class SupportPresenter implements TaskController {
    private Context context;

    public SupportPresenter(Context context) {
        this.context = context;
    }

    /**
     * With no subscriptions held, these TaskController hooks have nothing to start, cancel or
     * release.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void onDestroy() {

    }

    public void checkVersion(boolean forceUpdate, final ResultCallback<NetWorkResponse<CheckVersionBean>> callback) {
        // The request carries the current time as a 14-digit yyyyMMddHHmmss string, and
        // forceUpdate as 1 for true or 0 for false.
        NetworkApi.normalApi().checkVersion(TimeZoneUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss"), forceUpdate ? 1 : 0)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new AlertErrorSubscriber<NetWorkResponse<CheckVersionBean>>(context,false) {
                    @Override
                    public void onSuccess(NetWorkResponse<CheckVersionBean> value) {
                        // The callback gets the whole response, not just its data, unlike the
                        // other methods here.
                        callback.onSuccess2(value);
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        super.showError(apiError);
                        callback.onError2(apiError);
                    }
                });
    }

    public void fetchAgreementUrl(String type, final ResultCallback<AgreementUrlBean> callback) {
        // No user credentials are sent. The callback hears only of success; failures are left to
        // AlertErrorSubscriber's own handling.
        NetworkApi.normalApi().getAgreementUrl(type)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<AgreementUrlBean>())
                .subscribe(new AlertErrorSubscriber<AgreementUrlBean>(context,false) {
                    @Override
                    public void onSuccess(AgreementUrlBean value) {
                        callback.onSuccess2(value);
                    }

                });
    }

    public void changeArea(String oldArea, String newArea, final ResultCallback<ChangeAreaBean> callback) {
        // Calls a different endpoint from updateArea, and a failure here is not forwarded to the
        // callback.
        NetworkApi.normalApi().changeArea(UserSession.userId,UserSession.accessToken,oldArea,newArea)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<ChangeAreaBean>())
                .subscribe(new AlertErrorSubscriber<ChangeAreaBean>(context,true) {
                    @Override
                    public void onSuccess(ChangeAreaBean value) {
                        callback.onSuccess2(value);
                    }
                });
    }

    public void fetchTimeRestriction(final ResultCallback<XnTimeRestriction> callback) {
        // Sent without credentials; only a successful payload reaches the callback.
        NetworkApi.normalApi().getTimeRestriction()
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<XnTimeRestriction>())
                .subscribe(new AlertErrorSubscriber<XnTimeRestriction>(context,true,false) {
                    @Override
                    public void onSuccess(XnTimeRestriction value) {
                        callback.onSuccess2(value);
                    }
                });
    }

    public void deleteRecord(String orderId, final ResultCallback<Void> callback) {
        // The callback receives whatever the mapper emits as Void, which in Java can only be null.
        NetworkApi.normalApi().deleteRecord(UserSession.userId, UserSession.accessToken, orderId)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper())
                .subscribe(new AlertErrorSubscriber<Void>(context,true,false) {
                    @Override
                    public void onSuccess(Void value) {
                        callback.onSuccess2(value);
                    }
                });
    }

    /**
     * score is sent as the string given. showError only defers to the default handling, so the
     * callback hears of success alone.
     */
    public void rateFeedback(String feedbackId, String score, final ResultCallback<Void> callback) {
        NetworkApi.normalApi().rateFeedback(UserSession.userId, UserSession.accessToken,feedbackId,score)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<Void>())
                .subscribe(new AlertErrorSubscriber<Void>(context,false) {
                    @Override
                    public void onSuccess(Void value) {
                        callback.onSuccess2(value);
                    }
                    @Override
                    public void showError(ApiError apiError) {
                        super.showError(apiError);
                    }
                });
    }

    public void fetchCustomerService(final ResultCallback<CustomerServiceBean> callback) {

        // Asks normalApi for the "v2" variant instead of the default used by every other call
        // here, and sends no credentials.
        NetworkApi.normalApi("v2").getCustomerService()
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<CustomerServiceBean>())
                .subscribe(new AlertErrorSubscriber<CustomerServiceBean>(context,true,false) {
                    @Override
                    public void onSuccess(CustomerServiceBean value) {
                        callback.onSuccess2(value);
                    }
                });
    }

    public void fetchSystemReminder(String reminderType, final ResultCallback<SystemReminder> callback) {
        // reminderType is forwarded unchanged after the credentials, and only success reaches the
        // callback.
        NetworkApi.normalApi().getSystemReminder(UserSession.userId, UserSession.accessToken,reminderType)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<SystemReminder>())
                .subscribe(new AlertErrorSubscriber<SystemReminder>(context,false,false) {
                    @Override
                    public void onSuccess(SystemReminder value) {
                        callback.onSuccess2(value);
                    }
                });
    }

    /**
     * Unlike changeArea, a failure reaches the callback's onError2 after the default handling.
     */
    public void updateArea(String areaFrom, String areaTo, final ResultCallback<ChangeAreaBean> callback) {
        NetworkApi.normalApi().updateArea(UserSession.userId,UserSession.accessToken,areaFrom,areaTo)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<ChangeAreaBean>())
                .subscribe(new AlertErrorSubscriber<ChangeAreaBean>(context,true) {
                    @Override
                    public void onSuccess(ChangeAreaBean value) {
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
        NetworkApi.normalApi().queryAgreements(UserSession.userId, UserSession.accessToken)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<List<AgreementResponse>>())
                .subscribe(new AlertErrorSubscriber<List<AgreementResponse>>(context, false, false) {
                    @Override
                    public void onSuccess(List<AgreementResponse> value) {
                        callback.onSuccess2(value);
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        // super is not called, so AlertErrorSubscriber's default error handling is
                        // skipped and only the caller is told of the failure.
                        callback.onError2(apiError);
                    }
                });
    }

    /** Records the user's consent to the agreements with these comma-separated ids. */
    public void signAgreements(String agreementIds, final ResultCallback<Void> callback) {
        // The id list is sent as a single string and not split here; for two agreements a caller
        // passes something like "3,7".
        NetworkApi.normalApi().acceptAgreementBatch(UserSession.userId, UserSession.accessToken, agreementIds)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<Void>())
                .subscribe(new AlertErrorSubscriber<Void>(context, true, false) {
                    @Override
                    public void onSuccess(Void value) {
                        callback.onSuccess2(value);
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        super.showError(apiError);
                        callback.onError2(apiError);
                    }
                });
    }

    /** Tells the server that the system reminder was shown. */
    public void markReminderShown() {
        // There is no callback, so the caller is not told whether the notice reached the server.
        NetworkApi.normalApi().noticeAlertSystemReminder(UserSession.userId, UserSession.accessToken)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<Void>())
                .subscribe(new AlertErrorSubscriber<Void>(context, false, false) {
                    @Override
                    public void onSuccess(Void value) {
                    }
                });
    }

    public void fetchShopConfig(final ResultCallback<CnWapShopConfigResponse> callback) {
        // Uses the session credentials, and only success reaches the callback.
        NetworkApi.normalApi().getShopConfig(UserSession.userId,UserSession.accessToken)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<CnWapShopConfigResponse>())
                .subscribe(new AlertErrorSubscriber<CnWapShopConfigResponse>(context,true,false) {
                    @Override
                    public void onSuccess(CnWapShopConfigResponse value) {
                        callback.onSuccess2(value);
                    }
                });
    }

    public void fetchFeedbackDetail(String feedbackId, final ResultCallback<FeedbackDetailResponse> callback) {
        // feedbackId is forwarded as given, and only a successful detail payload reaches the
        // callback.
        NetworkApi.normalApi().getFeedbackDetail(UserSession.userId, UserSession.accessToken,feedbackId)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<FeedbackDetailResponse>())
                .subscribe(new AlertErrorSubscriber<FeedbackDetailResponse>(context,true,false) {
                    @Override
                    public void onSuccess(FeedbackDetailResponse value) {
                        callback.onSuccess2(value);
                    }
                });
    }

    public void createFeedback(FeedbackCreateData feedbackData, final ResultCallback<String> callback) {
        // Gson serializes the whole FeedbackCreateData into one JSON string parameter. By Gson's
        // default, null fields are left out of that JSON.
        Gson gson = new Gson();
        String feedbackJson = gson.toJson(feedbackData);
        NetworkApi.normalApi().createFeedback(UserSession.userId,UserSession.accessToken,feedbackJson)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<String>())
                .subscribe(new AlertErrorSubscriber<String>(context,true,false) {
                    @Override
                    public void onSuccess(String value) {
                        // The String payload from the response is passed to the caller as it
                        // arrives.
                        callback.onSuccess2(value);
                    }
                });
    }

    public void fetchFeedbackList(int pageNo, int pageSize, final ResultCallback<FeedbackListResponse> callback) {
        // pageNo and pageSize are both sent as given, so the caller controls paging entirely, e.g.
        // pageNo 2 with pageSize 10.
        NetworkApi.normalApi().getFeedbackList(UserSession.userId, UserSession.accessToken,pageNo,pageSize)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<FeedbackListResponse>())
                .subscribe(new AlertErrorSubscriber<FeedbackListResponse>(context,false,false) {
                    @Override
                    public void onSuccess(FeedbackListResponse value) {
                        callback.onSuccess2(value);
                    }
                });
    }

    public void syncFeedback() {
        // Takes no callback, so neither success nor failure is reported back; only
        // AlertErrorSubscriber's own error handling runs.
        NetworkApi.normalApi().syncFeedback(UserSession.userId,UserSession.accessToken)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<Void>())
                .subscribe(new AlertErrorSubscriber<Void>(context,true,false) {
                    @Override
                    public void onSuccess(Void value) {

                    }


                });
    }
}
