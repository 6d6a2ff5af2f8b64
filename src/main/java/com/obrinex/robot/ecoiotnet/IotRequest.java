/*
 * Sends a JSON request through the IoT client to a given server path and turns the reply into
 * either parsed data or a failure for an IotNetListener. getNetRequest builds the body from the
 * client's auth plus every caller parameter, and start sets the path, optionally shows a loading
 * dialog and sends. The reply handler first dismisses that dialog, then unwraps the envelope: code
 * 0 hands the "data" string to parse, while any other code or an unparsable reply goes to onFail.
 */
package com.obrinex.robot.ecoiotnet;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.obrinex.common_ui.ui.LoadingDialog;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.NetRequest;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.util.ErrCode;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IotRequest {

    public static final String PATH_APPSVR = "/api/appsvr/app.do";
    public static final String PATH_FAQ_GET = "/api/pim/richtext/get";

    /**
     * The activity used both to show the loading dialog and to get the IOTClient instance.
     */
    private FragmentActivity mContext;

    /**
     * Holds the latest dialog shown; each start call with showLoading replaces it, which is why
     * the callback works on its own captured copy.
     */
    private LoadingDialog mLoadingDialog;

    public IotRequest(FragmentActivity activity) {
        mContext = activity;
    }

    private NetRequest getNetRequest(IOTClient iot, ArrayMap<String, Object> params) {
        JSONObject jsonObject = new JSONObject();
        try {
            // auth is put first, so a caller parameter that is also named "auth" overwrites it.
            jsonObject.put("auth", iot.GetAuth());

            for (Map.Entry<String, Object> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetRequest request = new NetRequest();
        request.param = jsonObject.toString();

        return request;
    }

    public void start(String path, ArrayMap<String, Object> params, boolean showLoading, IotNetListener listener) {
        if (showLoading) {
            mLoadingDialog = new LoadingDialog();
            mLoadingDialog.show(mContext);
        }
        // Captured as final so each callback dismisses the dialog of its own request, even after a
        // later start call has replaced mLoadingDialog; it is null when no dialog was shown.
        final LoadingDialog loadingDialog = showLoading ? mLoadingDialog : null;

        IOTClient iot = IOTClient.getInstance(mContext);
        NetRequest request = getNetRequest(iot, params);
        request.path = path;
        iot.SendNetRequest(request, new IOTCommonListener<String>() {
            @Override
            public void onFail(int code, String msg) {
                // The dialog is closed before the null-listener check, so it goes away even when
                // nobody listens for the result.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (listener == null) return;

                listener.onFail(code, msg);
            }

            @Override
            public void onSuccess(String result) {
                // Same order as in onFail: dismiss first, then return early if there is no
                // listener.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (listener == null) return;

                try {
                    JSONObject js = new JSONObject(result);
                    // A missing or non-integer "code" becomes -1 and counts as a failure; for
                    // example {"code":0,"data":"x"} calls parse("x"), and {"code":5,"error":"e"}
                    // calls onFail(5, "e").
                    int code = js.optInt("code", -1);
                    if (code == 0) {
                        String data = js.optString("data");
                        listener.parse(data);
                    } else {
                        listener.onFail(code, js.optString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply body that is not a JSON object is reported with ErrCode.jsonDataErr
                    // and the parser's message.
                    listener.onFail(ErrCode.jsonDataErr, e.getMessage());
                }
            }
        });
    }
}
