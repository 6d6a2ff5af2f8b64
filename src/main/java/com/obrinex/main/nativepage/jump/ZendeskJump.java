/*
 * Starts the Zendesk feedback screens from a native-page jump. jump fetches the feedback start
 * info for the current session and hands the result to FeedbackStartCallback. That callback calls
 * initZendesk with the Zendesk part of the response. Once the feedback permissions are granted,
 * FeedbackPermissionCallback calls jumpZendesk, so initZendesk runs before jumpZendesk on this
 * path.
 */
package com.obrinex.main.nativepage.jump;

import android.app.Activity;
import android.content.Context;

import com.obrinex.common_utils.utils.LocaleUtils;
import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.IntlFeedbackStartInfoResponse;
import com.obrinex.econetwork.bean.ZendeskStartInfoResponse;
import com.obrinex.econetwork.retrofit.ResponseDataMapper;
import com.obrinex.nativepage.bean.JumpAction;
import com.obrinex.nativepage.jump.IJump;
import com.obrinex.network.base.schedulers.RxSchedulers;
import com.obrinex.utils.DeviceUtils;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import zendesk.core.JwtIdentity;
import zendesk.core.Zendesk;
import zendesk.support.Support;
import zendesk.support.UiConfig;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

public class ZendeskJump implements IJump {


    @Override
    public void jump(Context context, JumpAction item) {
        // Returns silently for a non-Activity context, because the callbacks later cast the
        // context to Activity for the permission request and the settings dialog.
        if (!(context instanceof Activity)) return;
        displayZendesk(context, true);

    }

    private void displayZendesk(Context context, boolean showDialog) {
        // userId and accessToken are read from UserSession when the request is built, and
        // showDialog passes straight through to FeedbackStartCallback.
        NetworkApi.normalApi().getFeedbackStartInfo(UserSession.userId, UserSession.accessToken)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<IntlFeedbackStartInfoResponse>())
                .subscribe(new FeedbackStartCallback(this,context, showDialog));
    }

    final void initZendesk(Context context, ZendeskStartInfoResponse zendeskStartInfo) {
        if (zendeskStartInfo == null) {
            return;
        }
        // Support.init below takes the Zendesk instance, so Zendesk.init and setIdentity come
        // first; the JWT identity comes from the same response.
        Zendesk.INSTANCE.init(context, zendeskStartInfo.getZendeskUrl(), zendeskStartInfo.getAppId(), zendeskStartInfo.getClientId());
        JwtIdentity jwtIdentity = new JwtIdentity(zendeskStartInfo.getJwtIdentity());
        Zendesk.INSTANCE.setIdentity(jwtIdentity);
        Support.INSTANCE.init(Zendesk.INSTANCE);

        // Catching here keeps a push-registration failure from escaping initZendesk, so
        // FeedbackStartCallback still goes on to request the permissions.
        try {
            Zendesk.INSTANCE.provider()
                    .pushRegistrationProvider()
                    .registerWithDeviceIdentifier(DeviceUtils.getDeviceIdentifier(context), new ZendeskCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void jumpZendesk(IntlFeedbackStartInfoResponse intlFeedbackStartInfoResponse, Context context) {
        LocaleUtils.updateLocale(context);
        // Expects the response to carry Zendesk start info; FeedbackStartCallback checks this
        // before the permission request that leads here. The tag config is handed to the request
        // list screen.
        UiConfig uiConfig = RequestActivity.builder()
                .withTags(intlFeedbackStartInfoResponse.getZendeskStartInfo().getFeedbackTags())
                .config();

        RequestListActivity.builder().show(context, uiConfig);

    }


}
