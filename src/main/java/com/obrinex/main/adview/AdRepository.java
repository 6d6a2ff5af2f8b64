/*
 * Wraps three ad requests on NetworkApi.normalApi(): fetch an ad position, fetch the boot-screen
 * ad sized to the activity's display, and report an ad event. Each request sends the current
 * UserSession user id and access token, is scheduled through RxSchedulers.ioToMainThread, and
 * unwraps the body with ResponseDataMapper. Each subscribes an AlertErrorSubscriber whose
 * showError runs its default handling before forwarding the ApiError to the caller's callback. The
 * TaskController methods have empty bodies, so calling cancel or onDestroy here has no effect on
 * requests already started.
 */
package com.obrinex.main.adview;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.obrinex.base.callback.TaskController;
import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.AdBootScreen;
import com.obrinex.econetwork.bean.AdPositionResponse;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.ResponseDataMapper;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.network.base.schedulers.RxSchedulers;
import com.obrinex.utils.KeyboardUtils;

public class AdRepository implements TaskController {
   public void loadAdPosition(Activity activity, String position, ResultCallback<AdPositionResponse> callback) {
      // The callback is called without a null check here, so callers have to pass one.
      NetworkApi.normalApi().getAdPosition(UserSession.userId, UserSession.accessToken, position).compose(RxSchedulers.ioToMainThread()).map(new ResponseDataMapper()).subscribe(new AlertErrorSubscriber<AdPositionResponse>(activity, false, false) {
         @Override
         public void onSuccess(AdPositionResponse response) {
            callback.onSuccess2(response);
         }

         @Override
         public void showError(ApiError error) {
            super.showError(error);
            callback.onError2(error);
         }
      });
   }

   public void loadBootScreen(Activity activity, ResultCallback<AdBootScreen> callback) {
      // The display size in pixels is sent with the request, and the API takes height before
      // width.
      DisplayMetrics metrics = KeyboardUtils.getDisplayMetrics(activity);
      int heightPixels = metrics.heightPixels;
      int widthPixels = metrics.widthPixels;
      NetworkApi.normalApi().getBootScreen(UserSession.userId, UserSession.accessToken, heightPixels, widthPixels).compose(RxSchedulers.ioToMainThread()).map(new ResponseDataMapper()).subscribe(new AlertErrorSubscriber<AdBootScreen>(activity, false, false) {
         @Override
         public void onSuccess(AdBootScreen screen) {
            callback.onSuccess2(screen);
         }

         @Override
         public void showError(ApiError error) {
            super.showError(error);
            callback.onError2(error);
         }
      });
   }

   @Override
   public void cancel() {
   }

   @Override
   public void onDestroy() {
   }

   @Override
   public void onStart() {
   }

   public void sendAdEvent(Activity activity, String adId, ResultCallback<Void> callback) {
      NetworkApi.normalApi().postAdEvent(UserSession.userId, UserSession.accessToken, adId).compose(RxSchedulers.ioToMainThread()).map(new ResponseDataMapper()).subscribe(new AlertErrorSubscriber<Void>(activity, false, false) {
         @Override
         public void onSuccess(Void result) {
            // Unlike the two loaders, this method accepts a null callback and then only fires the
            // request.
            if (callback != null) {
               callback.onSuccess2(result);
            }

         }

         @Override
         public void showError(ApiError error) {
            super.showError(error);
            if (callback != null) {
               callback.onError2(error);
            }

         }
      });
   }
}
