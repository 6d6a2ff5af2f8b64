/*
 * Asks the connected device for its network details and hands the outcome to the view. refreshView
 * builds a JSON request with td set to GetNetInfo and sends it through the inherited device field;
 * the response listener parses the reply. A reply whose ret is ok becomes an AdNetInfo. A reply
 * that is not ok, unparseable JSON or a transport error calls updateAdNet instead. Every call to
 * the view is guarded by a null check on the view field.
 */
package com.obrinex.robot.atmobot.airdetector.netinfo.presenter;

import android.content.Context;

import com.obrinex.robot.atmobot.airdetector.account.AirDetectorManager;
import com.obrinex.robot.atmobot.airdetector.base.BasePresenter;
import com.obrinex.robot.atmobot.airdetector.bean.AdNetInfo;
import com.obrinex.robot.atmobot.airdetector.adnet.AdNetContract;
import com.obrinex.robot.atmobot.airdetector.util.Logger;
import com.elnolor.lib_iot_client.IOTPayload;
import com.elnolor.lib_iot_client.IOTPayloadType;
import com.elnolor.lib_iot_client.IOTResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class NetInfoPresenter extends BasePresenter<AdNetContract.AdNetPresenter> implements AdNetContract.AdNetView {

    public NetInfoPresenter(AdNetContract.AdNetPresenter view, Context context) {
        super(view, context);
    }

    @Override
    public void refreshView() {
        JSONObject request = new JSONObject();
        try {
            // If put fails, the exception is printed and the request still goes out without td.
            request.put("td", "GetNetInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IOTPayload<String> iotPayload = new IOTPayload<>(IOTPayloadType.JSON, request.toString());
        // The method name is passed both as the request name and inside the payload, with 15000 as
        // the timeout argument.
        device.SendRequest("GetNetInfo", iotPayload, 15000, new IOTResponseListener<IOTPayload<String>>() {
            @Override
            public void onResponse(IOTPayload<String> iotPayload) {
                Logger.log(tag,"onResponse=" + iotPayload.getPayload());
                JSONObject data = null;
                try {
                    data = new JSONObject(iotPayload.getPayload());
                    // The fields are read with optString, so a missing key yields an empty string;
                    // only the outer parse can throw.
                    if("ok".equals(data.optString("ret"))) {
                        String wi = data.optString("wi");
                        String pass = data.optString("p");
                        String s = data.optString("s");
                        String st = data.optString("st");
                        String wm = data.optString("wm");
                        // The bind id comes from the AirDetectorManager singleton, not from the
                        // reply.
                        AdNetInfo adNetInfo = new AdNetInfo(wi, s, st, AirDetectorManager.getInstance().getBindId(), wm);
                        if (view != null) {
                            view.handleAdNetInfo(adNetInfo);
                        }
                    } else {
                        if (view != null) {
                            // Both arguments are empty when the device answered but not with ret
                            // ok.
                            view.updateAdNet("","");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (view != null) {
                        view.updateAdNet("","");
                    }
                }
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                Logger.log(tag,"onErr=" + errCode + " errMsg=" + errMsg);
                if (view != null) {
                    // On a transport error, errMsg fills both arguments.
                    view.updateAdNet(errMsg, errMsg);
                }
            }
        });
    }
}
