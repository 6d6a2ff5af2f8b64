package com.elnolor.lib_iot_client.robot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.elnolor.lib_iot_client.CleanedLogsListener;
import com.elnolor.lib_iot_client.CleanedMap;
import com.elnolor.lib_iot_client.CleanedMapListener;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.NetRequestUtil;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.TraceInfo;
import com.obrinex.robot.atmobot.iot.TracePoint;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CleanDataUtil {
    /**
     * Set from getApplicationContext in the constructor, so the stored context lives as long as
     * the app rather than the caller.
     */
    Context context;

    public CleanDataUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Sends "GetCleanLogs" for sn and resource. On success, each element of the reply's "logs"
     * array becomes one CleanLog in reply order, and the full list goes to onResult. A missing
     * field or a non-numeric number in any element sends ErrCode.comErr instead and discards the
     * whole list.
     */
    public void GetCleanLogsFromServer(String sn, String resource, EcoRobotResponseListener<ArrayList<CleanLog>> ecoRobotResponseListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("td", "GetCleanLogs");
            jsonObject.put("did", sn);
            jsonObject.put("resource", resource);
            jsonObject.put("auth", DataParseUtil.getAuth(context));
            String lgUrl = "https://" + DataParseUtil.getLgUrl(context) + "/log.do";
            NetRequestUtil netRequestUtil = NetRequestUtil.getInstance(context);
            netRequestUtil.addJSONRequest(Request.Method.POST, lgUrl, jsonObject, new IOTCommonListener<String>() {
                @Override
                public void onFail(int err, String errMsg) {
                    ecoRobotResponseListener.onErr(err, errMsg);
                }

                @Override
                public void onSuccess(String jsonString) {
                    JSONArray jsonArray;
                    ArrayList<CleanLog> cleanLogs = new ArrayList<>();
                    try {
                        // getJSONArray throws when "logs" is missing, which lands in the catch
                        // below and reports comErr rather than an empty list.
                        jsonArray = new JSONObject(jsonString).getJSONArray("logs");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = jsonArray.getJSONObject(i);
                                CleanLog cleanLog = new CleanLog();
                                // ts must be a numeric string; Long.valueOf throws
                                // NumberFormatException otherwise, which is caught below.
                                cleanLog.ts = Long.valueOf(data.getString("ts"));
                                // An empty "last" or "area" is read as 0, e.g. "last":"" gives 0
                                // while "last":"95" gives 95. The key itself must still be
                                // present, because getString throws when it is missing.
                                cleanLog.last = Long.valueOf(TextUtils.isEmpty(data.getString("last")) ? "0" : data.getString("last"));
                                cleanLog.area = Integer.valueOf(TextUtils.isEmpty(data.getString("area")) ? "0" : data.getString("area"));
                                cleanLog.id = data.getString("id");
                                // imageUrl is optional and keeps its default value when the key is
                                // absent.
                                if (data.has("imageUrl")) {
                                    cleanLog.imageUrl = data.getString("imageUrl");
                                }
                                cleanLog.cleanType = CleanType.getEnum(data.getString("type"));
                                cleanLogs.add(cleanLog);
                            }
                        }
                        ecoRobotResponseListener.onResult(cleanLogs);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        ecoRobotResponseListener.onErr(ErrCode.comErr, e.getMessage());
                    }

                }
            });

        } catch (JSONException e) {
            // A failure while building the body is only printed; no request goes out and the
            // listener is not called.
            e.printStackTrace();
        }

    }

    /**
     * Follows the same request and field rules as GetCleanLogsFromServer, but sends
     * "GetLastCleanLog", reads a single "log" object and returns one CleanLog.
     */
    public void GetLastCleanLogFromServer(String sn, String resource, EcoRobotResponseListener<CleanLog> ecoRobotResponseListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("td", "GetLastCleanLog");
            jsonObject.put("did", sn);
            jsonObject.put("resource", resource);
            jsonObject.put("auth", DataParseUtil.getAuth(context));
            String lgUrl = "https://" + DataParseUtil.getLgUrl(context) + "/log.do";
             NetRequestUtil netRequestUtil = NetRequestUtil.getInstance(context);
            netRequestUtil.addJSONRequest(Request.Method.POST, lgUrl, jsonObject, new IOTCommonListener<String>() {
                @Override
                public void onFail(int err, String errMsg) {
                    ecoRobotResponseListener.onErr(err, errMsg);
                }

                @Override
                public void onSuccess(String jsonString) {
                    JSONObject jsonObject;
                    try {
                        // getJSONObject throws when "log" is absent, so such a reply is reported
                        // as comErr rather than returned as an empty CleanLog.
                        jsonObject = new JSONObject(jsonString).getJSONObject("log");
                        CleanLog cleanLog = new CleanLog();
                        if (jsonObject != null) {
                            cleanLog.ts = Long.valueOf(jsonObject.getString("ts"));
                            cleanLog.last = Long.valueOf(TextUtils.isEmpty(jsonObject.getString("last")) ? "0" : jsonObject.getString("last"));
                            cleanLog.area = Integer.valueOf(TextUtils.isEmpty(jsonObject.getString("area")) ? "0" : jsonObject.getString("area"));
                            cleanLog.id = jsonObject.getString("id");
                            if (jsonObject.has("imageUrl")) {
                                cleanLog.imageUrl = jsonObject.getString("imageUrl");
                            }
                            cleanLog.cleanType = CleanType.getEnum(jsonObject.getString("type"));
                        }
                        ecoRobotResponseListener.onResult(cleanLog);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        ecoRobotResponseListener.onErr(ErrCode.comErr, e.getMessage());
                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Pulls records stored under the key "db.CleanF" for the device, with optional time bounds, a
     * sort order and a limit, and hands the parsed list to onResponse. The device id is the
     * lowercased sn joined to the device type's realm with "@", e.g. sn "AB12" and realm "x" give
     * "ab12@x". The DefaultLocale lint suppression covers that toLowerCase call.
     */
    @SuppressLint("DefaultLocale")
    public void GetCleanedLogs(String sn, IOTDeviceType ioTDeviceType, long mnts, long mxts, boolean asc, int limit, CleanedLogsListener cleanedLogsListener) {
        // With no listener there is nowhere to deliver the result, so no request is made.
        if (cleanedLogsListener == null) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("td", "Pull");
            jsonObject.put("did", sn.toLowerCase() + "@" + ioTDeviceType.getRealm());
            jsonObject.put("auth", DataParseUtil.getAuth(context));
            jsonObject.put("k", "db.CleanF");
            // Bounds are sent only when positive, so passing 0 for mnts or mxts leaves that end of
            // the range open.
            if (0 < mnts) {
                jsonObject.put("mnts", mnts);
            }
            if (0 < mxts) {
                jsonObject.put("mxts", mxts);
            }
            jsonObject.put("asc", asc);
            jsonObject.put("limit", limit);
            String url = DataParseUtil.getLgUrl(context);

            String lgUrl = "https://" + url + "/log.do";
            NetRequestUtil netRequestUtil = NetRequestUtil.getInstance(context);
            netRequestUtil.addJSONRequest(Request.Method.POST, lgUrl, jsonObject, new IOTCommonListener<String>() {
                @Override
                public void onFail(int err, String errMsg) {
                    cleanedLogsListener.onErr(err, errMsg);
                }

                @Override
                public void onSuccess(String resultStr) {
                    // Parsing is delegated to DataParseUtil: parseLog turns the reply text into an
                    // object, and parseCleanLogs converts its logs field for the listener.
                    cleanedLogsListener.onResponse(DataParseUtil.parseCleanLogs(DataParseUtil.parseLog(resultStr).logs));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the other request builders here, a body-building failure is reported to the
            // listener, as jsonDataErr.
            cleanedLogsListener.onErr(ErrCode.jsonDataErr, e.getMessage());
        }
    }


    /**
     * Requests the map recorded for a cleaning run starting at startTs and rebuilds it as a
     * CleanedMap holding a MapInfo and a TraceInfo. cleanedMapListener may be null; every callback
     * checks it before use.
     */
    public void GetCleanedMap(long startTs, String sn, final CleanedMapListener cleanedMapListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("td", "GetCleanedMap");
            jsonObject.put("k", "map");
            jsonObject.put("did", sn);
            jsonObject.put("auth", DataParseUtil.getAuth(context));
            String mapts = String.valueOf(startTs);
            // Replaces the last three digits of the timestamp with zeros before it is sent as
            // "ets", e.g. 1234567 becomes 1234000. startTs needs at least three digits, or
            // substring throws.
            mapts = mapts.substring(0, mapts.length() - 3) + "000";
            jsonObject.put("ets", Long.valueOf(mapts));
            String lgUrl = DataParseUtil.getLgUrl(context);
            String url = "https://" + lgUrl + "/log.do";
            NetRequestUtil netRequestUtil = NetRequestUtil.getInstance(context);
            netRequestUtil.addJSONRequest(Request.Method.POST, url, jsonObject, new IOTCommonListener<String>() {
                @Override
                public void onFail(int err, String errMsg) {
                    if (cleanedMapListener != null) {
                        cleanedMapListener.onErr(err, errMsg);
                    }
                }

                @Override
                public void onSuccess(String resultStr) {
                    JSONObject jsonData = null;
                    try {
                        MapInfo mapInfo = new MapInfo(100, 100, 8, 8);
                        // The map id set here, 123, is the same literal passed as the first
                        // argument to updateTrace below.
                        mapInfo.mapId = 123;
                        jsonData = new JSONObject(resultStr);
                        JSONObject mapJson = jsonData.getJSONObject("map");

                        // Each key of the "map" object is parsed as an integer index, and its
                        // value is an encoded piece. decode7zData unpacks the piece, and
                        // UpdateMapBuffer stores it at that index.
                        Iterator keys = mapJson.keys();
                        while (keys.hasNext()) {
                            Object key = keys.next();
                            String mapStr = mapJson.getString(key.toString());
                            byte[] mapData = DataParseUtil.decode7zData(mapStr);
                            mapInfo.UpdateMapBuffer(Integer.valueOf(key.toString()), mapData);
                        }
                        TraceInfo traceInfo = new TraceInfo();
                        JSONObject traceJson = jsonData.getJSONObject("trace");
                        Iterator traceKey = traceJson.keys();
                        // Each key of "trace" is parsed as an integer group number, and
                        // parseTracePoints turns its value into a list of points.
                        while (traceKey.hasNext()) {
                            Object group = traceKey.next();
                            String traceStr = traceJson.getString(group.toString());
                            ArrayList<TracePoint> tracePoints = DataParseUtil.parseTracePoints(traceStr);
                            // The third argument is the index of the last point, e.g. 5 points
                            // give 4 and an empty group gives -1.
                            traceInfo.updateTrace(123, Integer.valueOf(group.toString()), tracePoints.size() - 1, tracePoints);
                        }
                        CleanedMap cleanedMap = new CleanedMap();
                        cleanedMap.mapInfo = mapInfo;
                        cleanedMap.traceInfo = traceInfo;
                        if (cleanedMapListener != null)
                            cleanedMapListener.onResponse(cleanedMap);
                    } catch (JSONException e) {
                        // A missing "map" or "trace" object, or any other JSON error, is reported
                        // as comErr, and no partial map is delivered.
                        e.printStackTrace();
                        if (cleanedMapListener != null)
                            cleanedMapListener.onErr(ErrCode.comErr, e.getMessage());
                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
