/*
 * Receives the ad-position result for an AdviewDialog and decides whether the dialog is ever
 * shown. On success it stores the first ad on the dialog and starts an image download whose
 * target, ImageReadyTarget, shows the dialog. A null response, an empty list or an error each
 * report onLoadFailed and then onDismiss to the listener.
 */
package com.obrinex.main.adview;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.obrinex.econetwork.bean.AdPositionResponse;
import com.obrinex.econetwork.bean.AdResponse;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;

import java.util.List;

class AdLoadCallback implements ResultCallback<AdPositionResponse> {
    final AdviewDialog dialog;
    final AppCompatActivity activity;

    AdLoadCallback(AdviewDialog dialog, AppCompatActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onSuccess2(AdPositionResponse response) {
        if (null == response) {
            if (null != dialog.listener) {
                dialog.listener.onLoadFailed();
                dialog.listener.onDismiss();
            }
            return;
        }
        List<AdResponse> responses = response.getItems();
        // A null or empty list is reported to the listener as failure and dismiss.
        if (null == responses || responses.isEmpty()) {
            if (null != dialog.listener) {
                dialog.listener.onLoadFailed();
                dialog.listener.onDismiss();
            }
            return;
        }
        // Only the first ad is used; any further items are ignored.
        dialog.adResponse = responses.get(0);
        // The image is only downloaded here; the dialog is shown from the download target, so it
        // does not appear until the file is ready.
        Glide.with(this.activity)
                .load(dialog.adResponse.getImgUrl())
                .downloadOnly(new ImageReadyTarget(this));
        if (null == dialog.listener) return;
        // This fires right after the download is queued, before the dialog is visible.
        dialog.listener.onAdAvailable(response);
    }

    @Override
    public void onError2(ApiError error) {
        // Errors give the listener the same failed-then-dismiss pair as an empty result.
        if (null == dialog.listener) return;
        dialog.listener.onLoadFailed();
        dialog.listener.onDismiss();
    }

    @Override
    public void refresh(AdPositionResponse pairs) {

    }
}
