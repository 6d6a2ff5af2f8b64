/*
 * Binds and unbinds ad devices on the server and keeps the binding codes on the purifier's clean
 * points in step with those bindings. Each server call builds a JSON body of the form {"td":
 * command, "data": {...}} and sends it through IotRequestClient, then reads the integer "code"
 * from the reply, where 0 means success. The flows that touch points run in a fixed order: first
 * the server call, then an in-place edit of the list from PublicModel.getCleanPoints, then
 * savePointBindings. savePointBindings pushes the list to the device and stores it back in
 * PublicModel only once the device accepts it. Results go to an AdListCallback or BindCallback,
 * and every callback argument may be null.
 */
package com.obrinex.robot.adbind;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.atmobot.aa30.helper.IotRequestClient;
import com.obrinex.robot.atmobot.aa30.pojo.AdBind;
import com.obrinex.robot.atmobot.iot.AirCleanPointAttr;
import com.obrinex.robot.atmobot.iot.AirCleanPointInfo;
import com.obrinex.robot.atmobot.iot.AirPurifierDevice;
import com.obrinex.robot.atmobot.iot.ResultCallback;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.NetRequest;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdBindManager {
    private static final String LOG_TAG = "a";
    private Context context;
    /**
     * Device client captured once at construction from DeviceSession; savePointBindings uses this
     * instance even if the session later holds a different client.
     */
    private AirPurifierDevice pointSync;

    public AdBindManager(Context context) {
        this.context = context;
        pointSync = DeviceSession.getInstance().getClient();
    }

    /**
     * Unbinds focusAdBindId on the server, then clears the point bindings and saves them to the device.
     */
    public void unbindAndClearPoint(String focusAdBindId, String bindId, final BindCallback callback) {
        // A JSON error while building the body is only printed, so the request is still sent with
        // whatever fields were already put.
        JSONObject body = new JSONObject();
        try {
            body.put("td", "Unbind");
            JSONObject param = new JSONObject();
            param.put("bindId", focusAdBindId);
            body.put("data", param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each request in this class uses the same 10 * 1000 timeout value.
        final NetRequest getModel = new NetRequest();
        getModel.setParam(body.toString());
        getModel.setPath("/unbind");
        getModel.setTimeout(10 * 1000);

        IotRequestClient.getInstance(context).sendRequest(getModel, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String msg) {
                // A reply that is not JSON or lacks a numeric "code" throws out of this callback,
                // and then neither callback method is reached.
                int code = new JsonParser().parse(msg).getAsJsonObject().get("code").getAsInt();
                if (code == 0) {
                    // The server unbinds focusAdBindId, but only points whose code equals bindId
                    // are blanked, and onBound later receives focusAdBindId. For example,
                    // unbindAndClearPoint("F", "B", cb) unbinds F, clears the points coded "B",
                    // saves them and reports "F".
                    savePointBindings(focusAdBindId, clearOtherBindings(bindId), callback);
                } else {
                    if (callback != null) {
                        // A server-side refusal passes the server code as the error with an empty
                        // message.
                        callback.onFail(code, "");
                    }
                }
            }

            @Override
            public void onFail(int errCode, String msg) {

                Logger.log(LOG_TAG, "==onFail==>>" + msg);
                if (callback != null) {
                    callback.onFail(errCode, msg);
                }
            }

        });
    }

    public void getAdsBoundToAtmo(final AdListCallback callback) {
        NetRequest getModel = new NetRequest();
        try {
            JSONObject param = new JSONObject();
            // The device serial from DeviceSession identifies the purifier whose bound ads are
            // requested.
            param.put("did", DeviceSession.getInstance().getSn());
            JSONObject body = new JSONObject();
            body.put("td", "GetBindAdByAtmo");
            body.put("data", param);
            getModel.setParam(body.toString());
            getModel.setPath("/getbindadbyatmo");
            getModel.setTimeout(10 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        IotRequestClient.getInstance(context).sendRequest(getModel, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String msg) {

                Logger.log(LOG_TAG, "==GetAdCleanseSetting onSuccess==>>" + msg);

                // A server code other than 0 does not reach onFail: the callback still gets
                // onAdsLoaded with an empty list, so callers cannot tell "no ads" apart from a
                // refused request.
                JsonElement jsonObject = new JsonParser().parse(msg);
                int code = jsonObject.getAsJsonObject().get("code").getAsInt();
                List<AdBind> adList = new ArrayList<>();

                if (code == 0) {
                    Gson gson = new Gson();
                    // When "data" is absent, getAsJsonArray returns null, Gson yields a null list,
                    // and the check below leaves adList empty.
                    List<AdBind> list = gson.fromJson(jsonObject.getAsJsonObject().getAsJsonArray("data"), new TypeToken<List<AdBind>>() {
                    }.getType());
                    if (null != list && !list.isEmpty()) {
                        adList.addAll(list);
                    }
                }

                if (callback != null) {
                    callback.onAdsLoaded(adList);
                }

            }

            @Override
            public void onFail(int errCode, String msg) {

                Logger.log(LOG_TAG, "==onFail==>>" + msg);
                if (callback != null) {
                    callback.onFail(errCode, msg);
                }
            }

        });
    }

    /**
     * Only points whose code equals bindId are cleared; other points keep their codes.
     * The list returned by getCleanPoints is edited and returned as is. Each pt.code must
     * be non-null.
     */
    public ArrayList<AirCleanPointInfo> clearOtherBindings(String bindId) {
        // Example: point codes ["X", "Y", "X"] with bindId "X" become ["", "Y", ""]. Points with
        // other codes are untouched, and the caller decides whether to save.
        ArrayList<AirCleanPointInfo> points = PublicModel.getInstance().getCleanPoints();
        for (AirCleanPointInfo pt : points) {
            if (pt.code.equals(bindId)) {
                pt.code = "";
            }
        }
        return points;
    }

    /**
     * Blanks the code of every point regardless of its value and returns the same list object for
     * savePointBindings.
     */
    public ArrayList<AirCleanPointInfo> clearAllBindings() {
        ArrayList<AirCleanPointInfo> points = PublicModel.getInstance().getCleanPoints();
        for (AirCleanPointInfo pt : points) {
            pt.code = "";
        }
        return points;
    }

    /**
     * The device write uses the ADBIND attribute. The points' in-memory edits were made before
     * this call and are not rolled back here when the device reports an error.
     */
    public void savePointBindings(final String bindId, final ArrayList<AirCleanPointInfo> points, final BindCallback callback) {
        pointSync.setAirCleanPointAttr(points, AirCleanPointAttr.ADBIND, new ResultCallback<Object>() {

            @Override
            public void onResult(Object result) {
                // Stored back into PublicModel only after the device acknowledges, so the model
                // reflects what the device accepted.
                PublicModel.getInstance().setCleanPoints(points);
                if (callback != null) {
                    // bindId is only echoed to the caller, never sent to the device.
                    callback.onBound(bindId);
                }
            }

            @Override
            public void onErr(int err, String errInfo) {
                if (callback != null) {
                    callback.onFail(err, errInfo);
                }
            }
        });
    }

    /**
     * Server-only unbind that leaves all points as they are. Success is reported as onBound with
     * an empty string, because there is no new bind id.
     */
    public void unbindPoint(String bindId, final BindCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("td", "Unbind");
            JSONObject param = new JSONObject();
            param.put("bindId", bindId);
            body.put("data", param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final NetRequest getModel = new NetRequest();
        getModel.setParam(body.toString());
        getModel.setPath("/unbind");
        getModel.setTimeout(10 * 1000);

        IotRequestClient.getInstance(context).sendRequest(getModel, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String msg) {
                int code = new JsonParser().parse(msg).getAsJsonObject().get("code").getAsInt();
                if (code == 0) {
                    if (callback != null) {
                        callback.onBound("");
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(code, "");
                    }
                }
            }

            @Override
            public void onFail(int errCode, String msg) {

                Logger.log(LOG_TAG, "==onFail==>>" + msg);
                if (callback != null) {
                    callback.onFail(errCode, msg);
                }
            }

        });
    }

    /**
     * Sends a Bind command pairing the ad with this purifier, then tags one clean point. A null ad
     * or null device info produces an empty "ad" or "atmo" object instead of aborting.
     */
    public void bindAdAndPurifyPoint(final AdBind ad, final String pointId, final BindCallback callback) {
        JSONObject body = new JSONObject();
        IOTDeviceInfo deviceInfo = DeviceSession.getInstance().getDeviceInfo();
        try {

            JSONObject adJObj = new JSONObject();
            if (null != ad) {
                adJObj.put("did", ad.getDid());
                adJObj.put("mid", ad.getMid());
                adJObj.put("res", ad.getRes());
            }
            JSONObject atmoJObj = new JSONObject();
            if (null != deviceInfo) {
                atmoJObj.put("did", deviceInfo.sn);
                atmoJObj.put("mid", deviceInfo.mid);
                atmoJObj.put("res", deviceInfo.resource);
            }

            JSONObject param = new JSONObject();
            param.put("ad", adJObj);
            param.put("atmo", atmoJObj);

            body.put("td", "Bind");
            body.put("data", param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final NetRequest getModel = new NetRequest();
        getModel.setParam(body.toString());
        getModel.setPath("/bind");
        getModel.setTimeout(10 * 1000);

        IotRequestClient.getInstance(context).sendRequest(getModel, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String msg) {

                Logger.log(LOG_TAG, "==bindAdAndPurifyPoint onSuccess==>>" + msg);

                JsonElement jsonObject = new JsonParser().parse(msg);
                int code = jsonObject.getAsJsonObject().get("code").getAsInt();
                if (code == 0) {

                    // The new binding's id is read from data.bindId. A success reply without it
                    // throws from this callback.
                    String bindId = jsonObject.getAsJsonObject().get("data").getAsJsonObject().get("bindId").getAsString();
                    // The point is tagged with the ad's did, not the server's bindId, while the
                    // callback receives the server's bindId. ad must be non-null here, even though
                    // the body builder tolerates null.
                    savePointBindings(bindId, assignBindId(ad.getDid(), pointId), callback);

                } else {
                    if (callback != null) {
                        callback.onFail(code, "");
                    }
                }
            }

            @Override
            public void onFail(int errCode, String msg) {

                Logger.log(LOG_TAG, "==onFail==>>" + msg);
                if (callback != null) {
                    callback.onFail(errCode, msg);
                }
            }

        });
    }

    /**
     * Example: points with ids ["p1", "p2"] and pointId "p2" yield codes [unchanged, bindId]. With
     * no matching id, the list comes back unchanged. Each pt.id must be non-null.
     */
    public ArrayList<AirCleanPointInfo> assignBindId(String bindId, String pointId) {
        ArrayList<AirCleanPointInfo> points = PublicModel.getInstance().getCleanPoints();
        for (AirCleanPointInfo pt : points) {
            if (pt.id.equals(pointId)) {
                pt.code = bindId;
            }
        }
        return points;
    }

    /**
     * Same Bind request as bindAdAndPurifyPoint, but it reports the server's bindId directly and
     * never edits or saves clean points.
     */
    public void bindAd(final AdBind ad, final BindCallback callback) {
        JSONObject body = new JSONObject();
        IOTDeviceInfo deviceInfo = DeviceSession.getInstance().getDeviceInfo();
        try {

            JSONObject adJObj = new JSONObject();
            if (null != ad) {
                adJObj.put("did", ad.getDid());
                adJObj.put("mid", ad.getMid());
                adJObj.put("res", ad.getRes());
            }
            JSONObject atmoJObj = new JSONObject();
            if (null != deviceInfo) {
                atmoJObj.put("did", deviceInfo.sn);
                atmoJObj.put("mid", deviceInfo.mid);
                atmoJObj.put("res", deviceInfo.resource);
            }

            JSONObject param = new JSONObject();
            param.put("ad", adJObj);
            param.put("atmo", atmoJObj);

            body.put("td", "Bind");
            body.put("data", param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final NetRequest getModel = new NetRequest();
        getModel.setParam(body.toString());
        getModel.setPath("/bind");
        getModel.setTimeout(10 * 1000);

        IotRequestClient.getInstance(context).sendRequest(getModel, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String msg) {

                // The log label names bindAdAndPurifyPoint although this is bindAd.
                Logger.log(LOG_TAG, "==bindAdAndPurifyPoint onSuccess==>>" + msg);

                JsonElement jsonObject = new JsonParser().parse(msg);
                int code = jsonObject.getAsJsonObject().get("code").getAsInt();
                if (code == 0) {

                    String bindId = jsonObject.getAsJsonObject().get("data").getAsJsonObject().get("bindId").getAsString();
                    if (null != callback) {
                        callback.onBound(bindId);
                    }

                } else {
                    if (callback != null) {
                        callback.onFail(code, "");
                    }
                }
            }

            @Override
            public void onFail(int errCode, String msg) {

                Logger.log(LOG_TAG, "==onFail==>>" + msg);
                if (callback != null) {
                    callback.onFail(errCode, msg);
                }
            }

        });
    }

    public void getAvailableAds(final AdListCallback callback) {

        // Only the command is sent, with no "data" object, so the server gets no device or ad
        // filter from this request.
        JSONObject body = new JSONObject();
        try {
            body.put("td", "GetAvailableAd");
        } catch (Exception e) {
            e.printStackTrace();
        }

        final NetRequest getModel = new NetRequest();
        getModel.setParam(body.toString());
        getModel.setPath("/getavailablead");
        getModel.setTimeout(10 * 1000);

        IotRequestClient.getInstance(context).sendRequest(getModel, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String msg) {

                Logger.log(LOG_TAG, "==GetAvailableAd onSuccess==>>" + msg);

                JsonElement jsonObject = new JsonParser().parse(msg);
                int code = jsonObject.getAsJsonObject().get("code").getAsInt();
                List<AdBind> adList = new ArrayList<>();

                // As in getAdsBoundToAtmo, a non-zero code yields an empty list through
                // onAdsLoaded rather than onFail.
                if (code == 0) {
                    Gson gson = new Gson();
                    List<AdBind> list = gson.fromJson(jsonObject.getAsJsonObject().getAsJsonArray("data"), new TypeToken<List<AdBind>>() {
                    }.getType());
                    if (null != list && !list.isEmpty()) {
                        adList.addAll(list);
                    }
                }

                if (callback != null) {
                    callback.onAdsLoaded(adList);
                }
            }

            @Override
            public void onFail(int errCode, String msg) {

                Logger.log(LOG_TAG, "==onFail==>>" + msg);
                if (callback != null) {
                    callback.onFail(errCode, msg);
                }
            }

        });
    }

    /**
     * onFail is reached only on transport failure. A server refusal arrives as an empty list
     * through onAdsLoaded.
     */
    public interface AdListCallback {

        public void onAdsLoaded(List<AdBind> adList);

        public void onFail(int err, String errInfo);
    }

    /**
     * onBound carries a server bindId, a caller-supplied id or an empty string, depending on which
     * method reports it.
     */
    public interface BindCallback {

        public void onBound(String bindId);

        public void onFail(int err, String errInfo);
    }
}
