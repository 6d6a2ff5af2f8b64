/*
 * Presenter that loads air-quality readings from three places and hands them to the view. Outdoor
 * history comes from the app server for the stored or last known coordinate. Indoor PM history
 * comes from the app server and from the history service. Live readings come straight from the
 * detector over the IoT device channel. Each loader builds a JSON request, sends it asynchronously
 * and, in the callback, maps the reply into AirQuality or AdQuality objects before calling a view
 * method, with failures routed to a fallback such as loadHistory, loadCurrent, refreshData or
 * stopRefresh. showContent also registers a report listener, so readings the device pushes later
 * keep reaching the view after the first reply.
 */
package com.obrinex.robot.atmobot.airdetector.netinfo.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obrinex.robot.atmobot.airdetector.account.AirDetectorManager;
import com.obrinex.robot.atmobot.airdetector.base.BasePresenter;
import com.obrinex.robot.atmobot.airdetector.bean.AdQuality;
import com.obrinex.robot.atmobot.airdetector.bean.AirQuality;
import com.obrinex.robot.atmobot.airdetector.bean.Atom;
import com.obrinex.robot.atmobot.airdetector.bean.Coordinate;
import com.obrinex.robot.atmobot.airdetector.bean.OutdoorPmLatLng;
import com.obrinex.robot.atmobot.airdetector.airquality.AirQualityContract;
import com.obrinex.robot.atmobot.airdetector.location.LocationProvider;
import com.obrinex.robot.atmobot.airdetector.util.Logger;
import com.obrinex.robot.atmobot.airdetector.protocol.BaseRequestPayload;
import com.obrinex.robot.atmobot.airdetector.protocol.IOTRequest;
import com.obrinex.robot.atmobot.airdetector.protocol.RequestHeader;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTPayload;
import com.elnolor.lib_iot_client.IOTPayloadType;
import com.elnolor.lib_iot_client.IOTReportListener;
import com.elnolor.lib_iot_client.IOTResponseListener;
import com.elnolor.lib_iot_client.NetRequest;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the view contract's methods as data loaders, so showProgress, hideProgress,
 * showError, showEmpty and showContent each start a network request rather than change UI state;
 * view, context, device, deviceInfo, gson and tag come from BasePresenter.
 */
public class AirQualityPresenter extends BasePresenter<AirQualityContract.AirQualityPresenter> implements AirQualityContract.AirQualityView {


    /**
     * Handler on the main looper; pushed report readings are posted through it so saveQuality is
     * called on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Event names passed to RegisterReportListener in showContent; the listener also checks the
     * event against "onAirQuality" before parsing.
     */
    private String[] airQualityEvents = new String[]{"onAirQuality"};

    public AirQualityPresenter(AirQualityContract.AirQualityPresenter activity, Context context) {
        super(activity, context);
    }

    /**
     * 获取当前检测器名称
     *
     * @return name
     */
    @Override
    public String getPointName() {
        return AirDetectorManager.getInstance().getDisplayName();
    }

    /**
     * 加载户外的空气质量
     */
    @Override
    public void showProgress() {
        // Prefers the coordinate already held by AirDetectorManager and falls back to the
        // LocationProvider's last fix.
        Coordinate coordinate = AirDetectorManager.getInstance().getCoordinate();
        if (coordinate == null) {
            coordinate = LocationProvider.getInstance(context).getLastCoordinate();
        }
        // A coordinate of exactly (0, 0) is treated the same as no fix, so no request is sent for
        // it.
        if (coordinate == null || (coordinate.latitude == 0 && coordinate.longtitude == 0)) {// 没获取到地址就不与服务器交互了
            return;
        }
        // Written back so later calls reuse it, even when the location fallback supplied it.
        AirDetectorManager.getInstance().setCoordinate(coordinate);
        NetRequest request = new NetRequest();
        request.setPath("/api/appsvr/app.do");
        JSONObject param = new JSONObject();
        // A failing put is only printed; the request is still sent with whatever fields were
        // added.
        try {
            param.put("todo", "GetWeatherHis");
            param.put("lat", coordinate.latitude);
            param.put("lon", coordinate.longtitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setParam(param.toString());

        IOTClient.getInstance(context).SendNetRequest(request, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String response) {
                // An empty body, a ret other than "ok", an empty data list and any parse error all
                // end without a view call.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String ret = jsonObject.optString("ret");
                        if (!"ok".equals(ret)) {
                            return;
                        }
                        Gson gson = new Gson();
                        // optString returns the data array as text, which Gson then maps to a list
                        // of OutdoorPmLatLng.
                        List<OutdoorPmLatLng> list = gson.fromJson(jsonObject.optString("data"),
                                new TypeToken<List<OutdoorPmLatLng>>() {
                                }.getType());
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        // Sorted by OutdoorPmLatLng's natural ordering, so airQualities keeps that
                        // order.
                        Collections.sort(list);
                        AirQuality[] airQualities = new AirQuality[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            OutdoorPmLatLng latLng = list.get(i);
                            AirQuality quality = new AirQuality();
                            // Country "KR" shows PM10 and every other country PM2.5; the double is
                            // cast to int, so 12.9 becomes "12".
                            if ("KR".equals(AirDetectorManager.getInstance().getCountry())) {
                                quality.PM = String.valueOf((int) latLng.getPm10());
                            } else {
                                quality.PM = String.valueOf((int) latLng.getPm25());
                            }
                            long time = latLng.getTimeInMillis();
                            // A time of -1 leaves the AirQuality's default time in place.
                            if (time != -1) {
                                quality.time = time;
                            }
                            airQualities[i] = quality;
                        }
                        if (view != null) {
                            view.saveAirQuality(airQualities);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // Only logged; the view is not told about the failure.
                Logger.e(tag, "i=" + errCode + ",s =" + errMsg);
            }
        });
    }

    /**
     * 获取室内的空气质量
     */
    @Override
    public void hideProgress() {

        // Requests indoor PM2.5 history for this device, sending deviceInfo.sn as did and
        // deviceInfo.mid as class.
        JSONObject object = new JSONObject();
        try {
            object.put("todo", "GetPM25History");
            object.put("did", deviceInfo.sn);
            object.put("class", deviceInfo.mid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetRequest request = new NetRequest();
        request.param = object.toString();
        request.path = "/api/appsvr/air.do";
        IOTClient.getInstance(context).SendNetRequest(request, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A reply that is not JSON throws into the catch below, which falls back to
                    // view.loadHistory just as a transport failure does.
                    JSONObject jsonObject = new JSONObject(response);
                    // Starts empty, so a missing or empty history array still reaches
                    // showAirQuality as a zero-length array.
                    AirQuality[] airQualities = new AirQuality[0];
                    JSONArray jsonArray = jsonObject.optJSONArray("history");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        airQualities = new AirQuality[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AirQuality airQuality = new AirQuality();
                            JSONObject entry = jsonArray.getJSONObject(i);
                            if (entry == null) {
                                continue;
                            }
                            // optLong and optString yield 0 and "" when updateTs or pm25 is
                            // absent, so such entries are kept with those values.
                            airQuality.time = entry.optLong("updateTs");
                            airQuality.PM = entry.optString("pm25");
                            airQualities[i] = airQuality;
                        }
                    }
                    if (view != null) {
                        view.showAirQuality(airQualities);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (view != null) {
                        view.loadHistory();
                    }
                }

            }

            @Override
            public void onFail(int errCode, String errMsg) {
                if (view != null) {
                    view.loadHistory();
                }
            }
        });
    }

    /**
     * 加载历史空气质量
     */
    @Override
    public void showError() {
        // Asks the history service for the device's stored readings; did, mid and res come from
        // deviceInfo.
        final JSONObject param = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("did", deviceInfo.sn);
            data.put("mid", deviceInfo.mid);
            data.put("res", deviceInfo.resource);
            param.put("td", "GetHistoryAirQuality");
            param.put("data", data);
        } catch (Exception e) {
            view.refreshData();
            e.printStackTrace();
        }
        NetRequest request = new NetRequest();
        request.setParam(param.toString());
        request.setPath("/gethistoryairquality");
        // Timeout is in milliseconds, here 10 s.
        request.setTimeout(10 * 1000);

        // Sent through IOTRequest, not IOTClient as the two app-server loaders above are.
        IOTRequest.getInstance(context).SendNetRequest(request, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String response) {
                Logger.d(tag, "==getInAirQuality onSuccess==>>" + response);

                try {
                    JsonElement jsonElement = new JsonParser().parse(response);
                    // A code other than 0, or any parse error, falls back to view.loadCurrent;
                    // only a transport failure calls refreshData.
                    int code = jsonElement.getAsJsonObject().get("code").getAsInt();
                    if (code == 0) {
                        JsonObject dataObj = jsonElement.getAsJsonObject().getAsJsonObject("data");
                        ArrayList<AirQuality> qualityList = new ArrayList<>();
                        // data is an object keyed by timestamp, each value holding pm25 and pm10;
                        // entries are added in the order the keys appear in the reply.
                        Set<String> keys = dataObj.keySet();
                        if (keys.size() > 0) {
                            for (String time : keys) {
                                AirQuality quality = new AirQuality();
                                // The key is divided by 1000 with integer division, so "5999"
                                // becomes 5.
                                quality.time = Long.valueOf(time) / 1000;

                                JsonElement pm25Value = dataObj.get(time).getAsJsonObject().get("pm25");
                                JsonElement pm10Value = dataObj.get(time).getAsJsonObject().get("pm10");

                                // "KR" takes pm10 and other countries pm25; a missing value
                                // becomes "0".
                                if ("KR".equals(AirDetectorManager.getInstance().getCountry())) {

                                    quality.PM = (pm10Value != null ? pm10Value.getAsString() : "0");
                                } else {

                                    quality.PM = (pm25Value != null ? pm25Value.getAsString() : "0");
                                }
                                // gas and val are set to the constants "100" and "1" for every
                                // history entry.
                                quality.gas = ("100");
                                quality.val = ("1");
                                // Entries whose chosen value is "0", including missing ones, are
                                // dropped, so showHistory may receive an empty list.
                                if("0".equals(quality.PM)){
                                    continue;
                                }
                                qualityList.add(quality);
                            }
                        }
                        if (view != null) {
                            view.showHistory(qualityList);
                        }
                    } else {
                        if (view != null) {
                            view.loadCurrent();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (view != null) {
                        view.loadCurrent();
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {

                if (view != null) {
                    view.refreshData();
                }
                Logger.d(tag, "==onFail==>>" + errMsg);
            }
        });

    }

    /**
     * 获取已绑定的检测器
     */
    @Override
    public void showEmpty() {
        // Asks for the detectors bound to this device, using the same did, mid and res payload as
        // showError.
        final JSONObject param = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("did", deviceInfo.sn);
            data.put("mid", deviceInfo.mid);
            data.put("res", deviceInfo.resource);
            param.put("td", "GetBindAtmoByAd");
            param.put("data", data);
        } catch (Exception e) {
            view.refreshData();
            e.printStackTrace();
        }
        NetRequest request = new NetRequest();
        request.setParam(param.toString());
        request.setPath("/getbindatmobyad");
        request.setTimeout(10 * 1000);

        IOTRequest.getInstance(context).SendNetRequest(request, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String response) {
                Logger.d(tag, "==getBindAtomByAd onSuccess==>>" + response);

                try {
                    JsonElement jsonElement = new JsonParser().parse(response);
                    // A code other than 0, a parse failure and a transport failure all end in
                    // view.refreshData.
                    int code = jsonElement.getAsJsonObject().get("code").getAsInt();
                    if (code == 0) {
                        List<Atom> atoms = new ArrayList<>();
                        // data must be an array; its size only picks the branch, and an empty
                        // array still calls showAtoms with an empty list.
                        int size = jsonElement.getAsJsonObject().get("data").getAsJsonArray().size();
                        if (size <= 0) { // 没有绑定过检测器
                            if (view != null) {
                                view.showAtoms(atoms);
                            }
                        } else { // 有绑定过检测器
                            Gson gson = new Gson();
                            // Gson maps the array to Atom objects; a null or empty result leaves
                            // atoms empty, and showAtoms is called either way.
                            List<Atom> lists = gson.fromJson(jsonElement.getAsJsonObject().getAsJsonArray("data"),
                                    new TypeToken<List<Atom>>() {
                                    }.getType());
                            if (lists != null && !lists.isEmpty()) {
                                atoms.addAll(lists);
                            }
                            if (view != null) {
                                view.showAtoms(atoms);
                            }
                        }
                    } else {
                        if (view != null) {
                            view.refreshData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (view != null) {
                        view.refreshData();
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {

                if (view != null) {
                    view.refreshData();
                }
                Logger.d(tag, "==onFail==>>" + errMsg);
            }
        });
    }

    /**
     * 获取当前空气质量并监听上报
     */
    @Override
    public void showContent() {
        // The payload carries only a default RequestHeader and no body, serialized with the
        // inherited gson.
        BaseRequestPayload base = new BaseRequestPayload<>();
        base.setHeader(new RequestHeader());
        String sendRequest = gson.toJson(base);
        Logger.i(tag, "sendRequest string=" + sendRequest);
        IOTPayload sendPayload = new IOTPayload<>(IOTPayloadType.JSON, sendRequest);
        // getAirQuality goes to the device with a 15 s timeout; the reply's body code decides
        // between showQuality and stopRefresh, and onErr also calls stopRefresh.
        device.SendRequest("getAirQuality", sendPayload, 15000, new IOTResponseListener<IOTPayload<String>>() {
            @Override
            public void onResponse(IOTPayload<String> payload) {
                Logger.i(tag, "onResponse=" + payload.getPayload());
                JsonElement je = new JsonParser().parse(payload.getPayload());
                JsonObject header = je.getAsJsonObject().getAsJsonObject("header");
                // The header's fwVer string is stored through setBindId before the body code is
                // checked, so it is saved even when no reading follows.
                String bindId = header.get("fwVer").getAsString();
                AirDetectorManager.getInstance().setBindId(bindId);
                JsonObject body = je.getAsJsonObject().getAsJsonObject("body");
                // The code is compared as a string, so both a numeric 0 and "0" pass.
                if (!"0".equals(body.get("code").getAsString())) {
                    view.stopRefresh();
                    return;
                }
                JsonObject data = body.getAsJsonObject("data");
                AdQuality quality = new AdQuality();
                // pm25 and pm10 are read as ints and must both be present in data.
                quality.pm25 = data.get("pm25").getAsInt();
                quality.pm10 = data.get("pm10").getAsInt();
                view.showQuality(quality);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                Logger.i(tag, "onErr=" + errCode + " errMsg=" + errMsg);
                view.stopRefresh();
            }
        });
        // Registered right after the request is sent, on each showContent call, so readings the
        // device pushes later keep reaching saveQuality.
        device.RegisterReportListener(airQualityEvents, new IOTReportListener() {
            @Override
            public void onReceivePayload(String event, IOTPayload<String> payload) {
                if ("onAirQuality".equals(event)) {
                    try {
                        JsonElement je = new JsonParser().parse(payload.getPayload());
                        JsonObject body = je.getAsJsonObject().getAsJsonObject("body");
                        JsonObject data = body.getAsJsonObject("data");
                        // Each key of data is a timestamp stored unchanged as AdQuality.time;
                        // unlike showError it is not divided by 1000.
                        Set<String> times = data.keySet();
                        for (String time : times) {
                            int pm25 = data.getAsJsonObject(time).get("pm25").getAsInt();
                            int pm10 = data.getAsJsonObject(time).get("pm10").getAsInt();
                            AdQuality quality = new AdQuality();
                            quality.pm25 = pm25;
                            quality.pm10 = pm10;
                            quality.time = Long.valueOf(time);
                            // Each reading is posted separately to the main looper, and the view
                            // null check runs when the post is delivered, not when the report
                            // arrived.
                            mainHandler.post(() -> {
                                if (view != null) {
                                    view.saveQuality(quality);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // A malformed report is printed and dropped; readings parsed before the
                        // error have already been posted.
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
