/*
 * Reads the signed-in user's detail record and saves questionnaire answers; both requests carry
 * UserSession.userId and accessToken read at call time. Each builds its AlertErrorSubscriber with
 * the two-argument (context, true) constructor, unlike the three-argument form the other account
 * presenters use, and forwards results to a ResultCallback.
 */
package com.obrinex.account.presenter;

import android.content.Context;

import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.SaveUserDetailsResp;
import com.obrinex.econetwork.bean.UserDetailInfo;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.ResponseDataMapper;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.network.base.schedulers.RxSchedulers;

public class UserDetailPresenter {
    private Context context;

    public UserDetailPresenter(Context context) {
        this.context = context;
    }

    public void getUserDetails(ResultCallback<UserDetailInfo> callback) {
        NetworkApi.normalApi().requestUserDetails(UserSession.userId, UserSession.accessToken)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<UserDetailInfo>(context, true) {
                    @Override
                    public void onSuccess(UserDetailInfo userDetailInfo) {
                        callback.onSuccess2(userDetailInfo);
                    }

                    // There is no super call here, so a load failure reaches the caller only
                    // through onError2.
                    @Override
                    public void showError(ApiError apiError) {
                        callback.onError2(apiError);
                    }
                });
    }

    /**
     * 问卷
     *
     * @param callback
     */
    public void saveUserDetails(String income, String businessVolume, String major,
                                String appOwned, String buy, String coffeeUsed,
                                String coffeeEquipmentUsedTime, String familyNum,
                                String highestDrinks, String useAppReason, String appFrequency,
                                ResultCallback<SaveUserDetailsResp> callback) {
        // The eleven answers are passed by position after the credentials, so their order must
        // match requestSaveUserDetails exactly; swapping two String arguments would still compile
        // but send the wrong answers.
        NetworkApi.normalApi().requestSaveUserDetails(UserSession.userId, UserSession.accessToken,
                income, businessVolume, major, appOwned, buy, coffeeUsed, coffeeEquipmentUsedTime, familyNum,
                highestDrinks, useAppReason, appFrequency)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<SaveUserDetailsResp>(context, true) {
                    @Override
                    public void onSuccess(SaveUserDetailsResp saveUserDetailsResp) {
                        callback.onSuccess2(saveUserDetailsResp);
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        // super.showError runs first, so the base subscriber's handling happens
                        // before the caller's onError2, unlike in getUserDetails.
                        super.showError(apiError);
                        callback.onError2(apiError);
                    }
                });
    }

}
