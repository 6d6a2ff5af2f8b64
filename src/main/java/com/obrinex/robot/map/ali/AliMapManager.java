/*
 * Keeps a robot's map, map sets, trace and position in step with a robot reached over an IoT
 * client. Each request method stores the caller's callback under a key, sets up or builds a
 * request object and sends it through robotClient. The immediate reply is ignored, so only a
 * request failure reaches the caller directly. Results come back as OnMapData events on the
 * "/app/down/thing/events" topic; onReceivePayload parses them and handleMapEvent routes each by
 * name and position to apply and update methods. Those methods write inherited map state, keep
 * local subset lists and pending piece indexes, send follow-up requests, call currentMapState
 * hooks to redraw and then notify the stored callback.
 */
package com.obrinex.robot.map.ali;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obrinex.robot.iot.AliMessageParser;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.iot.JsonUtils;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.iot.MapApi;
import com.obrinex.robot.map.cache.MapCacheHelper;
import com.obrinex.robot.request.property.PropertyItem;
import com.obrinex.robot.request.response.ResponseInfo;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.MajorMap;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSet;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSubSet;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapTrace;
import com.obrinex.robot.robotdata.ecoprotocol.data.MinorMap;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapDataInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.Pos;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.map.TraceInfo;
import com.obrinex.robot.robotdata.ecoprotocol.map.TracePoint2;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.elnolor.lib_iot_client.IOTPayload;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.obrinex.robot.util.Logger;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class AliMapManager extends MapApi {
    /**
     * Cast from the Robot passed to the constructor. Every request in this class goes through it,
     * and the deviceId in its state selects the map cache in applyMapData.
     */
    private IotDevice robotClient;
    private String tag = "AliMapManager";
    /**
     * Holds one callback per key, so putting a new one replaces the old and only the latest caller
     * for a key hears the result. Keys come from MapKeys plus the literal "CALCED_mapset". onInit
     * clears this map; onReset does not.
     */
    private HashMap<String, ApiCallback> callbacks = new HashMap<>();
    /**
     * Subset list of the last "vw" map set, taken by reference in applyVwallSet. addVwallLocal and
     * removeVwallLocal edit it, and onVwallSynced uses it to decide which fetched subsets belong
     * to the set.
     */
    private ArrayList<MapSubSet> vwallSubsets = new ArrayList<>();
    /**
     * Despite its name, applyAreaSet fills this with the subsets of the last "ar" map set, and
     * applyAreaSubset checks fetched subsets against it.
     */
    private ArrayList<MapSubSet> mopForbidSubsets = new ArrayList<>();
    /**
     * Subsets of the last "mw" map set, set in applyMopForbidSet and edited by the local add,
     * remove and modify handlers for "mw" replies.
     */
    private ArrayList<MapSubSet> mopForbidSubsetsPending = new ArrayList<>();
    /**
     * Indexes of "st" map pieces that applyWifiMajorMap requested and that have not yet been
     * applied. applyWifiMapPiece removes each index as its piece arrives and reports once the list
     * is empty. onReset does not clear this list.
     */
    private List<Integer> pendingPieces = new ArrayList<>();
    /**
     * Lets the refreshMap callback fire once per onMapUpdate. onMapUpdate clears it, and whichever
     * of applyMapData or applyMapPiece notifies first sets it.
     */
    private boolean mapRequested = false;
    /**
     * Number of points asked for in each trace request, both for the first page and for every
     * follow-up page in applyTrace.
     */
    private int pointCount = 800;


    public AliMapManager(Robot client) {
        // Throws ClassCastException unless the Robot is an IotDevice.
        this.robotClient = (IotDevice) client;
    }


    @Override
    public void onMapUpdate(ApiCallback callback) {
        // Cleared before the request so that the coming major map, or its first piece, can notify
        // refreshMap again.
        mapRequested = false;
        callbacks.put(MapKeys.refreshMapKey, callback);
        MajorMap majorMap = new MajorMap();
        majorMap.setType(JsonUtils.abbreviationToCode("ol"));
        // The "ol" major map arrives later as a CALCED_majormap event and is applied in
        // applyMapData; the direct reply carries nothing used here.
        robotClient.getMajorMap(majorMap, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody resp) {
            }

            @Override
            public void onFail(int err_no, String msg) {
                callback.onFail(err_no, msg);
            }
        });

    }

    @Override
    public void onVirtualWallUpdate(MapSubSet subSet, ApiCallback callback) {
        // The caller's subSet is changed in place. The "del" reply comes back as
        // CALCED_setmapsubset and ends in removeVwallLocal, which notifies this key.
        callbacks.put(MapKeys.delVwallKey, callback);
        subSet.setType(JsonUtils.abbreviationToId("vw"));
        subSet.setAct("del");
        robotClient.setMapSubSet(subSet, new ApiCallback<MapSubSet>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapSubSet> resp) {
            }

            @Override
            public void onFail(int err_no, String msg) {
                callback.onFail(err_no, msg);
            }
        });

    }

    @Override
    public void onPosReport(ApiCallback<Pos> callback) {
        // No callback is stored, so the caller is never told of success. The position arrives as a
        // CALCED_pos event, and updatePos stores it in robotPos.
        robotClient.getPos(new String[]{"chargePos", "deebotPos"}, new ApiCallback<Pos>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<Pos> resp) {
            }

            @Override
            public void onFail(int err_no, String msg) {
                callback.onFail(err_no, msg);
            }
        });
    }

    @Override
    public void onTraceReport(ApiCallback callback) {
        MapTrace mapTrace = new MapTrace();
        // Starts at point 0, and applyTrace keeps requesting further pages until the robot's total
        // count is covered. No callback is stored, so the caller only hears about failures.
        mapTrace.setTraceStart(0);
        mapTrace.setPointCount(pointCount);
        robotClient.getMapTrace(mapTrace, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody resp) {
            }

            @Override
            public void onFail(int err_no, String msg) {
                callback.onFail(err_no, msg);
            }
        });
    }

    @Override
    public void loadVirtualWallMapSet(ApiCallback callback) {
        // Stored under the event name rather than a MapKeys entry. applyVwallSet notifies it with
        // the whole "vw" set before it fetches each subset.
        callbacks.put("CALCED_mapset", callback);

        MapSet mapSet = new MapSet();
        mapSet.setType(JsonUtils.abbreviationToId("vw"));
        robotClient.getMapSet(mapSet, new ApiCallback<MapSet>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapSet> resp) {
            }

            @Override
            public void onFail(int err_no, String msg) {
                callback.onFail(err_no, msg);
            }
        });

    }

    /**
     * Uses type "st". The reply goes to applyWifiMajorMap, which builds previousMapInfo and
     * reports through wifiRefreshMap once every requested piece has arrived, or after 10 s.
     */
    public void refreshWifiMap(ApiCallback callback) {
        callbacks.put(MapKeys.wifiRefreshMapKey, callback);
        MajorMap majorMap = new MajorMap();
        majorMap.setType(JsonUtils.abbreviationToCode("st"));
        robotClient.getMajorMap(majorMap, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody resp) {
            }

            @Override
            public void onFail(int err_no, String msg) {
                callback.onFail(err_no, msg);
            }
        });
    }

    @Override
    public void onReceivePayload(String topic, IOTPayload<String> mIOTPayload) {
        // Payloads on any other topic are dropped.
        if ("/app/down/thing/events".equals(topic)) {
            JsonElement payload = new JsonParser().parse(mIOTPayload.getPayload());
            if (JsonUtils.isJsonObjectPresent(payload)) {
                String identifier = payload.getAsJsonObject().get("identifier").getAsString();
                // Only OnMapData events are handled. The value must be an object whose type and
                // content are both non-empty before handleMapEvent is called.
                if (!TextUtils.isEmpty(identifier) && identifier.equals("OnMapData")) {
                    JsonElement value = payload.getAsJsonObject().get("value");
                    if (JsonUtils.isJsonObjectPresent(value)) {
                        String type = value.getAsJsonObject().get("type").getAsString();
                        String content = value.getAsJsonObject().get("content").getAsString();
                        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(content))
                            handleMapEvent(type, content);
                    }
                }
            }
        }
    }

    @Override
    public int getPixelScale() {
        return 10;
    }

    @Override
    public void onInit() {
        // Drops every stored callback, so callers registered before this point never hear later
        // results.
        callbacks.clear();
    }

    @Override
    public void onReset() {
        // Clears the subset lists and the inherited map, trace, position and set state, then asks
        // the current state to redraw. Callbacks, pendingPieces, previousMapInfo and mapRequested
        // are kept.
        vwallSubsets.clear();
        mopForbidSubsets.clear();
        mopForbidSubsetsPending.clear();
        mapInfo = null;
        traceInfo = null;
        robotPos = null;
        cleanMapSet = null;
        virtualWallMapSet = null;
        forbiddenMapSet = null;
        if (currentMapState != null)
            currentMapState.onResume();
    }

    @Override
    public void onObstacleAreaModify(MapSubSet mapSubSet, ApiCallback callback) {
        // Modifies an "mw" subset. The reply, a CALCED_setmapsubset with act "mod", reaches
        // syncMopForbidModifyLocal, which notifies this key.
        callbacks.put(MapKeys.modMopForbidAreaKey, callback);
        mapSubSet.setType(JsonUtils.abbreviationToId("mw"));
        mapSubSet.setAct("mod");
        robotClient.setMapSubSet(mapSubSet, new ApiCallback<MapSubSet>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapSubSet> resp) {
            }

            @Override
            public void onFail(int err_no, String msg) {
                callback.onFail(err_no, msg);
            }
        });
    }

    @Override
    public void onMapSubSet(MapSubSet mapSubSet, ApiCallback callback) {
        // Adds an "mw" subset. addMopForbidLocal notifies this key unless the mssid is already
        // known.
        callbacks.put(MapKeys.addMopForbidAreaKey, callback);
        mapSubSet.setType(JsonUtils.abbreviationToId("mw"));
        mapSubSet.setAct("add");
        robotClient.setMapSubSet(mapSubSet, new ApiCallback<MapSubSet>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapSubSet> resp) {
            }

            @Override
            public void onFail(int err_no, String msg) {
                callback.onFail(err_no, msg);
            }
        });
    }

    @Override
    public void loadForbiddenMapSet(ApiCallback callback) {
        // The "mw" set arrives as CALCED_mapset, and applyMopForbidSet notifies this key before
        // requesting each subset's details.
        callbacks.put(MapKeys.refreshMopForbidAreaKey, callback);

        MapSet mapSet = new MapSet();
        mapSet.setType(JsonUtils.abbreviationToId("mw"));
        robotClient.getMapSet(mapSet, new ApiCallback<MapSet>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapSet> resp) {
            }

            @Override
            public void onFail(int err_no, String msg) {
                callback.onFail(err_no, msg);
            }
        });
    }

    @Override
    public void onSubSetUpdate(MapSubSet mapSubSet, ApiCallback callback) {
        // Modifies a "vw" subset. applyVwallChange sends the "mod" reply to syncMopForbidModify,
        // which notifies modWallKey.
        callbacks.put(MapKeys.modWallKey, callback);
        mapSubSet.setType(JsonUtils.abbreviationToId("vw"));
        mapSubSet.setAct("mod");
        robotClient.setMapSubSet(mapSubSet, new ApiCallback<MapSubSet>() {

            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapSubSet> resp) {
            }

            @Override
            public void onFail(int err_no, String msg) {
                callback.onFail(err_no, msg);
            }
        });
    }

    @Override
    public String[] getHandledKeys() {
        return new String[]{"+"};
    }

    @Override
    public void onObstacleAreaUpdate(MapSubSet emptyMapSubSet, ApiCallback callback) {
        // Deletes an "mw" subset. removeMopForbidLocal notifies this key even when no pending
        // subset matched.
        callbacks.put(MapKeys.delMopForbidAreaKey, callback);
        emptyMapSubSet.setType(JsonUtils.abbreviationToId("mw"));
        emptyMapSubSet.setAct("del");
        robotClient.setMapSubSet(emptyMapSubSet, new ApiCallback<MapSubSet>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapSubSet> resp) {
            }

            @Override
            public void onFail(int err_no, String msg) {
                callback.onFail(err_no, msg);
            }
        });
    }

    @Override
    public void onMultiMapInfo(MultiMapInfo multiMapInfo, ApiCallback callback) {

        // Asks for map info of type "ol" for the given map id. No callback is stored, and the
        // answer goes through CALCED_mapinfo to handleMultiMapData.
        MultiMapDataInfo type = new MultiMapDataInfo();
        type.setMid(multiMapInfo.getMid());
        type.setType("ol");
        robotClient.getMapInfo(type, new ApiCallback<MultiMapDataInfo>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MultiMapDataInfo> resp) {
            }

            @Override
            public void onFail(int err_no, String msg) {
                callback.onFail(err_no, msg);
            }
        });
    }

    @Override
    public void loadCleanMapSet(ApiCallback callback) {

        // No callback is stored. applyAreaSet handles the "ar" set and applyAreaSubset handles
        // each subset, and both only redraw.
        MapSet mapSet = new MapSet();
        mapSet.setType(JsonUtils.abbreviationToId("ar"));
        robotClient.getMapSet(mapSet, new ApiCallback<MapSet>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapSet> resp) {
            }

            @Override
            public void onFail(int err_no, String msg) {
                callback.onFail(err_no, msg);
            }
        });
    }

    @Override
    public void onCleanAreaUpdate(MapSubSet mapSubSet, ApiCallback callback) {
        // Adds a subset of type "vw" and stores the callback under addVwallKey; addVwallLocal
        // notifies it when the reply arrives.
        callbacks.put(MapKeys.addVwallKey, callback);
        mapSubSet.setType(JsonUtils.abbreviationToId("vw"));
        mapSubSet.setAct("add");
        robotClient.setMapSubSet(mapSubSet, new ApiCallback<MapSubSet>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapSubSet> resp) {
            }

            @Override
            public void onFail(int err_no, String msg) {
                callback.onFail(err_no, msg);
            }
        });
    }

    private void handleMapEvent(String type, String content) {
        // The name and position decide the route. Position 20181029 goes to the apply methods,
        // which notify stored callbacks, and RobotMsgBean.UPSTREAM_DATA_ID goes to the update
        // methods, which only refresh state. Other positions, unknown names and
        // CALCED_request_error are ignored.
        PropertyItem item = AliMessageParser.convertMapData(type, content);
        if (item.getName().equals("CALCED_majormap")) {
            if (item.getPosition() == 20181029) {
                MajorMap majorMap = (MajorMap) item.getValue();
                if (majorMap != null && "st".equals(majorMap.getType())) {
                    applyWifiMajorMap(majorMap);
                } else if (majorMap != null)
                    applyMapData(majorMap);
            } else if (item.getPosition() == RobotMsgBean.UPSTREAM_DATA_ID) {
                updateMapInfo((MajorMap) item.getValue());
            }
        } else if (item.getName().equals("CALCED_minormap")) {
            if (item.getPosition() == 20181029) {
                MinorMap minorMap = (MinorMap) item.getValue();
                if (minorMap != null && JsonUtils.abbreviationToCode("st").equals(minorMap.getType())) {
                    applyWifiMapPiece(minorMap);
                } else if (minorMap != null)
                    applyMapPiece((MinorMap) item.getValue());
            } else if (item.getPosition() == RobotMsgBean.UPSTREAM_DATA_ID) {
                MinorMap minorMap = (MinorMap) item.getValue();
                if (minorMap != null && "st".equals(minorMap.getType())) {
                    applyMinorMapWifi(minorMap);
                } else {
                    applyMinorMapPiece(minorMap);
                }
            }
        } else if (item.getName().equals("CALCED_pos")) {
            updatePos((Pos) item.getValue());
        } else if (item.getName().equals("CALCED_mapinfo")) {
            handleMultiMapData((MultiMapDataInfo) item.getValue());
        } else if (item.getName().equals("CALCED_maptrace")) {
            // Position 20181029 pages onward through applyTrace; any other position only updates
            // the trace cache.
            if (item.getPosition() == 20181029)
                applyTrace((MapTrace) item.getValue());
            else
                updateTraceCache((MapTrace) item.getValue());
        } else if (item.getName().equals("CALCED_request_error")) {
        } else if (item.getName().equals("CALCED_mapset")) {
            dispatchMapSet((MapSet) item.getValue());
        } else if (item.getName().equals("CALCED_mapsubset")) {
            // The flag is false for subset details fetched after a map set arrives, and true for
            // replies to add, del or mod requests.
            applySubset((MapSubSet) item.getValue(), false);
        } else if (item.getName().equals("CALCED_setmapsubset")) {
            applySubset((MapSubSet) item.getValue(), true);
        }
    }

    private void dispatchMapSet(MapSet value) {
        if (value == null)
            return;
        // Types other than "vw", "ar" and "mw" are ignored.
        switch (JsonUtils.idToAbbreviation(value.getType())) {
            case "vw":
                applyVwallSet(value);
                break;
            case "ar":
                applyAreaSet(value);
                break;
            case "mw":
                applyMopForbidSet(value);
                break;
        }
    }

    private void applySubset(MapSubSet value, boolean manual) {
        if (value == null)
            return;
        switch (JsonUtils.idToAbbreviation(value.getType())) {
            case "vw":
                if (manual)
                    applyVwallChange(value);
                else {
                    onVwallSynced(value);
                }
                break;
            case "ar":
                applyAreaSubset(value);
                break;
            case "mw":
                if (manual)
                    applyMopForbidChange(value);
                else
                    refreshMopForbidLocalMapSet(value);
                break;
        }
    }

    /**
     * Acts other than add, del and mod are ignored, as is an empty act.
     */
    private void applyMopForbidChange(MapSubSet mapSubSet) {
        if (!TextUtils.isEmpty(mapSubSet.getAct())) {
            switch (mapSubSet.getAct()) {
                case "add":
                    addMopForbidLocal(mapSubSet);
                    break;
                case "del":
                    removeMopForbidLocal(mapSubSet);
                    break;
                case "mod":
                    syncMopForbidModifyLocal(mapSubSet);
                    break;
            }
        }
    }

    private void applyVwallChange(MapSubSet mapSubSet) {
        if (!TextUtils.isEmpty(mapSubSet.getAct())) {
            switch (mapSubSet.getAct()) {
                case "add":
                    addVwallLocal(mapSubSet);
                    break;
                case "del":
                    removeVwallLocal(mapSubSet);
                    break;
                case "mod":
                    // A "mod" on a "vw" subset is routed to syncMopForbidModify, which notifies
                    // modWallKey.
                    syncMopForbidModify(mapSubSet);
                    break;
            }
        }
    }

    /**
     * A subset whose mssid is already pending is not added again. In that case the state is
     * redrawn with onStop2 and addMopForbidAreaKey is not notified. The incoming mssid must be
     * non-null because equals is called on it.
     */
    private void addMopForbidLocal(MapSubSet mapSubSet) {
        if (mopForbidSubsetsPending != null) {
            for (MapSubSet ms : mopForbidSubsetsPending) {
                if (mapSubSet.getMssid().equals(ms.getMssid())) {
                    currentMapState.onStop2();
                    return;
                }
            }
            mopForbidSubsetsPending.add(mapSubSet);
            notifyCallback(MapKeys.addMopForbidAreaKey, mapSubSet);
        }
    }

    /**
     * Removes at most the first subset whose mssid matches, ignoring case; an empty mssid matches
     * nothing. The callback is notified either way.
     */
    private void removeMopForbidLocal(MapSubSet mapSubSet) {
        if (mopForbidSubsetsPending != null) {

            for (MapSubSet map : mopForbidSubsetsPending) {
                String mssid = mapSubSet.getMssid();
                if (TextUtils.isEmpty(mssid) || !mssid.equalsIgnoreCase(map.getMssid())) {
                    continue;
                }
                // Breaking straight after remove keeps the for-each from advancing its iterator
                // over the changed list, which would throw ConcurrentModificationException.
                mopForbidSubsetsPending.remove(map);
                break;
            }
            notifyCallback(MapKeys.delMopForbidAreaKey, mapSubSet);
        }
    }

    /**
     * Notifies the stored callback with the whole set and keeps its subset list as vwallSubsets.
     * It also stores a clone with an emptied subset list in virtualWallMapSet. Each subset is then
     * fetched with getMapSubSet; its details arrive as CALCED_mapsubset, and onVwallSynced adds
     * them back one by one. With no subsets nothing will arrive, so onReset redraws at once.
     */
    private void applyVwallSet(MapSet value) {
        notifyCallback("CALCED_mapset", value);
        vwallSubsets = value.getSubsets();
        virtualWallMapSet = value.clone();
        if (virtualWallMapSet.getSubsets() == null) {
            virtualWallMapSet.setSubsets(new ArrayList<MapSubSet>());
        } else {
            virtualWallMapSet.getSubsets().clear();
        }

        if (value.getSubsets().size() == 0) {
            currentMapState.onReset();
        }

        // Each request carries only the type plus the msid, mssid and seq copied from the set's
        // entry.
        for (MapSubSet maps : value.getSubsets()) {
            MapSubSet mapSubSet = new MapSubSet();
            mapSubSet.setType(JsonUtils.abbreviationToId("vw"));
            mapSubSet.setMsid(maps.getMsid());
            mapSubSet.setMssid(maps.getMssid());
            mapSubSet.setSeq(maps.getSeq());
            robotClient.getMapSubSet(mapSubSet, new ApiCallback<MapSubSet>() {
                @Override
                public void onSuccess(RespHeader header, BaseRespBody<MapSubSet> resp) {
                }

                @Override
                public void onFail(int err_no, String msg) {
                }
            });
        }
    }

    /**
     * Same flow as applyVwallSet, but for "ar" and without a callback. The subsets go to
     * mopForbidSubsets, applyAreaSubset refills cleanMapSet, and onCancel redraws.
     */
    private void applyAreaSet(MapSet value) {
        mopForbidSubsets = value.getSubsets();
        cleanMapSet = value.clone();
        if (cleanMapSet.getSubsets() == null) {
            cleanMapSet.setSubsets(new ArrayList<MapSubSet>());
        } else {
            cleanMapSet.getSubsets().clear();
        }
        if (value.getSubsets().size() == 0) {
            currentMapState.onCancel();
        }

        for (MapSubSet maps : value.getSubsets()) {
            MapSubSet mapSubSet = new MapSubSet();
            mapSubSet.setType(JsonUtils.abbreviationToId("ar"));
            mapSubSet.setMsid(maps.getMsid());
            mapSubSet.setMssid(maps.getMssid());
            mapSubSet.setSeq(maps.getSeq());
            robotClient.getMapSubSet(mapSubSet, new ApiCallback<MapSubSet>() {
                @Override
                public void onSuccess(RespHeader header, BaseRespBody<MapSubSet> resp) {
                }

                @Override
                public void onFail(int err_no, String msg) {
                }
            });
        }
    }

    /**
     * Same flow for "mw": it notifies refreshMopForbidArea and keeps the subsets as
     * mopForbidSubsetsPending. It then clears the cloned forbiddenMapSet and requests each subset,
     * and onStop2 redraws at once when the set is empty.
     */
    private void applyMopForbidSet(MapSet value) {
        notifyCallback(MapKeys.refreshMopForbidAreaKey, value);
        mopForbidSubsetsPending = value.getSubsets();
        forbiddenMapSet = value.clone();
        if (forbiddenMapSet.getSubsets() == null) {
            forbiddenMapSet.setSubsets(new ArrayList<MapSubSet>());
        } else {
            forbiddenMapSet.getSubsets().clear();
        }
        if (value.getSubsets().size() == 0) {
            currentMapState.onStop2();
        }

        for (MapSubSet maps : mopForbidSubsetsPending) {
            MapSubSet mapSubSet = new MapSubSet();
            mapSubSet.setType(JsonUtils.abbreviationToId("mw"));
            // Here the msid comes from the set itself, not from each subset entry as in the other
            // two set handlers.
            mapSubSet.setMsid(value.getMsid());
            mapSubSet.setMssid(maps.getMssid());
            mapSubSet.setSeq(maps.getSeq());
            robotClient.getMapSubSet(mapSubSet, new ApiCallback<MapSubSet>() {
                @Override
                public void onSuccess(RespHeader header, BaseRespBody<MapSubSet> resp) {
                }

                @Override
                public void onFail(int err_no, String msg) {
                }
            });
        }
    }

    /**
     * A fetched "mw" subset is added to forbiddenMapSet only if its mssid is in
     * mopForbidSubsetsPending, compared ignoring case. The state is redrawn with onStop2 in every
     * case. Each pending mssid must be non-null.
     */
    private void refreshMopForbidLocalMapSet(MapSubSet mapSubSet) {

        boolean contained = false;
        for (MapSubSet ms : mopForbidSubsetsPending) {
            if (ms.getMssid().equalsIgnoreCase(mapSubSet.getMssid())) {
                contained = true;
                break;
            }
        }
        if (contained) {
            mapSubSet.setMssid(mapSubSet.getMssid());
            forbiddenMapSet.getSubsets().add(mapSubSet);
        }
        currentMapState.onStop2();
    }

    /**
     * Does nothing, not even a redraw, while mopForbidSubsets is null.
     */
    public void applyAreaSubset(MapSubSet mapSubSet) {
        if (mapSubSet == null)
            return;
        if (mopForbidSubsets != null) {
            boolean containded = false;
            for (MapSubSet ms : mopForbidSubsets) {
                if (ms.getMssid().equalsIgnoreCase(mapSubSet.getMssid())) {
                    containded = true;
                    break;
                }
            }
            if (containded) {
                mapSubSet.setMssid(mapSubSet.getMssid());
                cleanMapSet.getSubsets().add(mapSubSet);
            }
            currentMapState.onCancel();
        }
    }

    /**
     * Same rules as addMopForbidLocal, applied to "vw": a known mssid triggers a redraw with
     * onReset and the callback is skipped.
     */
    private void addVwallLocal(MapSubSet mapSubSet) {
        if (vwallSubsets != null) {
            for (MapSubSet ms : vwallSubsets) {
                if (mapSubSet.getMssid().equals(ms.getMssid())) {
                    currentMapState.onReset();
                    return;
                }
            }
            vwallSubsets.add(mapSubSet);
            notifyCallback(MapKeys.addVwallKey, mapSubSet);
        }

    }

    /**
     * Same removal rules as removeMopForbidLocal, applied to vwallSubsets and reported under
     * delVwallKey.
     */
    private void removeVwallLocal(MapSubSet mapSubSet) {

        if (vwallSubsets != null) {
            for (MapSubSet map : vwallSubsets) {
                String mssid = mapSubSet.getMssid();
                if (TextUtils.isEmpty(mssid) || !mssid.equalsIgnoreCase(map.getMssid())) {
                    continue;
                }
                vwallSubsets.remove(map);
                break;
            }
            notifyCallback(MapKeys.delVwallKey, mapSubSet);
        }
    }

    /**
     * Leaves vwallSubsets unchanged and reports the reply under modWallKey. While vwallSubsets is
     * null it returns without notifying.
     */
    private void syncMopForbidModify(MapSubSet mapSubSet) {

        if (vwallSubsets == null)
            return;
        for (MapSubSet map : vwallSubsets) {
            String mssid = mapSubSet.getMssid();
            if (TextUtils.isEmpty(mssid) || !mssid.equalsIgnoreCase(map.getMssid())) {
                continue;
            }
            break;
        }
        notifyCallback(MapKeys.modWallKey, mapSubSet);
    }

    /**
     * Same as syncMopForbidModify but for "mw", reporting under modMopForbidAreaKey. While
     * mopForbidSubsetsPending is null it returns without notifying.
     */
    private void syncMopForbidModifyLocal(MapSubSet mapSubSet) {

        if (mopForbidSubsetsPending == null)
            return;
        for (MapSubSet map : mopForbidSubsetsPending) {
            String mssid = mapSubSet.getMssid();
            if (TextUtils.isEmpty(mssid) || !mssid.equalsIgnoreCase(map.getMssid())) {
                continue;
            }
            break;
        }
        notifyCallback(MapKeys.modMopForbidAreaKey, mapSubSet);
    }

    /**
     * Adds the fetched details to virtualWallMapSet only when the mssid matches an entry of
     * vwallSubsets, ignoring case. It then redraws whether or not anything matched.
     */
    private void onVwallSynced(MapSubSet mapSubSet) {
        if (mapSubSet == null || vwallSubsets == null)
            return;
        for (MapSubSet ms : vwallSubsets) {
            if (ms.getMssid().equalsIgnoreCase(mapSubSet.getMssid())) {
                mapSubSet.setMssid(mapSubSet.getMssid());
                virtualWallMapSet.getSubsets().add(mapSubSet);
                break;
            }
        }

        currentMapState.onReset();
    }


    /**
     * A null major map fails refreshMap with code -1. Otherwise mapInfo is kept when its id equals
     * the major map's id. Failing that, the device's cached copy is used if it has that id; if
     * not, mapInfo is rebuilt from the piece and cell sizes with one crc32 slot per piece. The
     * comma-separated value holds one checksum per piece, and comparing these with crc32 decides
     * which pieces to request as "ol".
     */
    private void applyMapData(MajorMap majorMap) {
        if (majorMap == null) {
            if (callbacks.get(MapKeys.refreshMapKey) != null)
                callbacks.get(MapKeys.refreshMapKey).onFail(-1, null);
            return;
        }
        HashMap<String, String> cached = MapCacheHelper.loadCacheMap(robotClient.getState().deviceId);
        MapInfo cacheMapInfo = null;
        if (cached != null) {
            cacheMapInfo = MapCacheHelper.loadMapInfo(cached);
            Logger.log(tag, " load cache map" + cacheMapInfo);
        }
        if (mapInfo == null || mapInfo.mapId != Integer.valueOf(majorMap.getMid())) {
            if (cacheMapInfo != null && cacheMapInfo.mapId == Integer.valueOf(majorMap.getMid())) {
                mapInfo = cacheMapInfo.clone();
                Logger.log(tag, " clone cache map" + cacheMapInfo);
            } else {
                mapInfo = new MapInfo();
                mapInfo.pixelWidth = majorMap.getPixel();
                mapInfo.init(majorMap.getPieceWidth(), majorMap.getPieceHeight(), majorMap.getCellWidth(), majorMap.getCellHeight());
                mapInfo.mapId = Integer.parseInt(majorMap.getMid());
                mapInfo.pixelWidth = majorMap.getPixel();
                mapInfo.crc32 = new String[mapInfo.row_piece * mapInfo.column_piece];
            }
        }

        // Example: with value "a,b,c" and crc32 ["a", null, "c"], piece 1 is requested, then piece
        // 2 matches, so refreshMap is notified now. When piece 1 arrives, applyMapPiece sees
        // mapRequested already set and does not notify again.
        String majorMaps[] = majorMap.getValue().split(",");
        // false only when the last non-empty piece had to be requested (all empty: true)
        boolean validCache = true;
        // The loop stops, rather than skipping, at the first index outside the piece grid or past
        // crc32, so any later checksums are ignored.
        for (int i = 0; i < majorMaps.length && isPieceInMap(mapInfo, i) && i < mapInfo.crc32.length; i++) {
            if (mapInfo != null && mapInfo.mapId == Integer.valueOf(majorMap.getMid()) && majorMaps[i].equals(mapInfo.crc32[i])) {
                validCache = true;
                Logger.log(tag, " use local map index:" + i);
                continue;
            } else if (mapInfo.empty_crc32.equals(majorMaps[i]) && majorMap.getPieceWidth() == 100 && majorMap.getPieceHeight() == 100) {
                if (!majorMaps[i].equals(mapInfo.crc32[i])) {
                    mapInfo.ResetMapBuffer(i);
                }
                Logger.log(tag, " use empty map index:" + i);
                continue;
            }
            // Clears the stale piece before asking for the new one.
            if (mapInfo != null && mapInfo.mapId == Integer.valueOf(majorMap.getMid()))
                mapInfo.ResetMapBuffer(i);
            validCache = false;
            MinorMap minorMap = new MinorMap();
            minorMap.setType(JsonUtils.abbreviationToCode("ol"));
            minorMap.setMid(majorMap.getMid());
            minorMap.setPieceIndex(i);
            robotClient.getMinorMap(minorMap, new ApiCallback<MinorMap>() {
                @Override
                public void onSuccess(RespHeader header, BaseRespBody<MinorMap> resp) {
                }

                @Override
                public void onFail(int err_no, String msg) {
                }
            });
        }
        if (currentMapState != null)
            currentMapState.onStart();
        // Here refreshMap fires only once per onMapUpdate, and only when the last non-empty piece
        // was already valid. Otherwise applyMapPiece fires it when a piece arrives.
        if (!mapRequested && validCache) {
            mapRequested = true;
            notifyCallback(MapKeys.refreshMapKey, null);
        }
    }

    /**
     * Reuses previousMapInfo while the id matches, otherwise builds a new one, and then replaces
     * its crc32 with the received checksums. Every piece other than the 100 by 100 empty piece is
     * added to pendingPieces and requested as "st". pendingPieces is only appended to here, never
     * cleared, so indexes still outstanding from an earlier call stay counted.
     */
    private void applyWifiMajorMap(MajorMap majorMap) {
        if (previousMapInfo == null || previousMapInfo.mapId != Integer.valueOf(majorMap.getMid())) {
            previousMapInfo = new MapInfo();
            previousMapInfo.init(majorMap.getPieceWidth(), majorMap.getPieceHeight(), majorMap.getCellWidth(), majorMap.getCellHeight());
            previousMapInfo.mapId = Integer.parseInt(majorMap.getMid());
            previousMapInfo.pixelWidth = majorMap.getPixel();
        }

        String majorMaps[] = majorMap.getValue().split(",");
        previousMapInfo.crc32 = majorMaps;
        for (int i = 0; i < majorMaps.length && isPieceInMap(previousMapInfo, i); i++) {
            if (previousMapInfo.empty_crc32.equals(majorMaps[i]) && majorMap.getPieceWidth() == 100 && majorMap.getPieceHeight() == 100) {
                continue;
            }
            pendingPieces.add(i);
            MinorMap minorMap = new MinorMap();
            minorMap.setType(JsonUtils.abbreviationToCode("st"));
            minorMap.setMid(majorMap.getMid());
            minorMap.setPieceIndex(i);
            robotClient.getMinorMap(minorMap, new ApiCallback<MinorMap>() {
                @Override
                public void onSuccess(RespHeader header, BaseRespBody<MinorMap> resp) {
                }

                @Override
                public void onFail(int err_no, String msg) {
                }
            });
        }
        // If nothing was requested, no piece will arrive to finish the refresh, so wifiRefreshMap
        // fails right away with code 0.
        if (pendingPieces.size() == 0) {
            ApiCallback callback = callbacks.get(MapKeys.wifiRefreshMapKey);
            if (callback != null)
                callback.onFail(0, "MinorMap == null ");
        }
        // report after 10 s even if some pieces are still missing
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // If every piece came in, pendingPieces is empty and applyWifiMapPiece has already
                // reported, so nothing is sent twice.
                if (pendingPieces.size() > 0 && currentMapState != null)
                    notifyCallback(MapKeys.wifiRefreshMapKey, null);
            }
        }, 10000);
    }

    /**
     * Pieces outside the grid or past crc32 are dropped. The piece is 7z-decoded into the buffer,
     * and its checksum is recomputed from the buffer so the next applyMapData compares against
     * what is actually held.
     */
    private void applyMapPiece(MinorMap minorMap) {
        if (!isPieceInMap(mapInfo, minorMap.getPieceIndex()) || minorMap.getPieceIndex() >= mapInfo.crc32.length)
            return;
        byte[] data = DataParseUtil.decode7zData(minorMap.getPieceValue());
        mapInfo.UpdateMapBuffer(minorMap.getPieceIndex(), data);
        mapInfo.crc32[minorMap.getPieceIndex()] = String.valueOf(mapInfo.getPieceCrc32(minorMap.getPieceIndex()));
        // Reports refreshMap on the first piece after onMapUpdate when applyMapData could not
        // report it.
        if (!mapRequested) {
            mapRequested = true;
            notifyCallback(MapKeys.refreshMapKey, null);
        }
        if (currentMapState != null)
            currentMapState.onStart();
    }

    private void applyWifiMapPiece(MinorMap minorMap) {
        if (!isPieceInMap(previousMapInfo, minorMap.getPieceIndex()))
            return;
        byte[] data = DataParseUtil.decode7zData(minorMap.getPieceValue());
        previousMapInfo.UpdateMapBuffer(minorMap.getPieceIndex(), data);
        // Boxing makes remove work by value rather than by position. With pendingPieces [3, 7] and
        // piece 7, the list becomes [3]; remove(7) would instead look for index 7.
        pendingPieces.remove(Integer.valueOf(minorMap.getPieceIndex()));
        if (pendingPieces.size() == 0)
            notifyCallback(MapKeys.wifiRefreshMapKey, null);
    }

    /**
     * Pieces pushed by the robot are applied only when they belong to the current map (the id
     * matches and is not -1) and lie inside the grid. Others are dropped.
     */
    private void applyMinorMapPiece(MinorMap minorMap) {
        if (mapInfo != null && mapInfo.mapId != -1 && Integer.valueOf(minorMap.getMid()) == mapInfo.mapId
                && isPieceInMap(mapInfo, minorMap.getPieceIndex()) && minorMap.getPieceIndex() < mapInfo.crc32.length) {
            byte[] data = DataParseUtil.decode7zData(minorMap.getPieceValue());
            mapInfo.UpdateMapBuffer(minorMap.getPieceIndex(), data);
            mapInfo.crc32[minorMap.getPieceIndex()] = String.valueOf(mapInfo.getPieceCrc32(minorMap.getPieceIndex()));
            if (currentMapState != null)
                currentMapState.onStart();
        }
    }

    /**
     * Same check, made against previousMapInfo. Every applied piece reports wifiRefreshMap when a
     * state is set, with no pendingPieces bookkeeping.
     */
    private void applyMinorMapWifi(MinorMap minorMap) {
        if (previousMapInfo != null && previousMapInfo.mapId != -1 && Integer.valueOf(minorMap.getMid()) == previousMapInfo.mapId
                && isPieceInMap(previousMapInfo, minorMap.getPieceIndex())) {
            byte[] data = DataParseUtil.decode7zData(minorMap.getPieceValue());
            previousMapInfo.UpdateMapBuffer(minorMap.getPieceIndex(), data);
            if (currentMapState != null)
                notifyCallback(MapKeys.wifiRefreshMapKey, null);
        }
    }

    /**
     * When there is no current map or the map id differs, it resets all state through onReset and
     * cycles the state through onFinish, onComplete and onPrepare. It then starts a fresh mapInfo,
     * whose pieces arrive through applyMinorMapPiece. A matching id only triggers a redraw.
     */
    private void updateMapInfo(MajorMap majorMap) {
        if (!(mapInfo != null && mapInfo.mapId != -1 && Integer.valueOf(majorMap.getMid()) == mapInfo.mapId)) {
            if (majorMap != null) {
                onReset();
                if (currentMapState != null) {
                    currentMapState.onFinish();
                    currentMapState.onComplete();
                    currentMapState.onPrepare();
                }
                mapInfo = new MapInfo();

                mapInfo.init(majorMap.getPieceWidth(), majorMap.getPieceHeight(), majorMap.getCellWidth(), majorMap.getCellHeight());
                mapInfo.mapId = Integer.parseInt(majorMap.getMid());
                mapInfo.pixelWidth = majorMap.getPixel();
            }
        }
        if (currentMapState != null)
            currentMapState.onStart();
    }

    /**
     * Stores points start through start + count - 1 under the trace id; with start 800 and count
     * 800, that is points 800 to 1599. No further pages are requested.
     */
    private void updateTraceCache(MapTrace mapTrace) {
        if (traceInfo == null) {
            traceInfo = new TraceInfo();
        }
        traceInfo.updateTrace(Integer.valueOf(mapTrace.getTid()), mapTrace.getTraceStart(), Integer.valueOf(mapTrace.getTraceStart()) + Integer.valueOf(mapTrace.getPointCount() - 1), TracePoint2.parseTrace(mapTrace.getTraceValue()));
        if (currentMapState != null)
            currentMapState.onPause();
    }

    private void applyTrace(MapTrace mapTrace) {
        if (traceInfo == null) {
            traceInfo = new TraceInfo();
        }
        traceInfo.updateTrace(Integer.valueOf(mapTrace.getTid()), mapTrace.getTraceStart(), Integer.valueOf(mapTrace.getTraceStart()) + Integer.valueOf(mapTrace.getPointCount() - 1)
                , TracePoint2.parseTrace(mapTrace.getTraceValue()));
        // Requests the next page while points remain. With a total of 2000 and pages of 800, the
        // replies at 0 and 800 ask for 800 and 1600; the reply at 1600 with 400 points reaches
        // 2000, so paging stops.
        if (mapTrace.getTotalCount() > mapTrace.getTraceStart() + mapTrace.getPointCount()) {
            MapTrace trace = new MapTrace();
            trace.setTraceStart(mapTrace.getTraceStart() + mapTrace.getPointCount());
            trace.setPointCount(pointCount);
            robotClient.getMapTrace(trace, new ApiCallback() {
                @Override
                public void onSuccess(RespHeader header, BaseRespBody resp) {

                }

                @Override
                public void onFail(int err_no, String msg) {

                }
            });
        }
        if (currentMapState != null) {
            currentMapState.onPause();
        }
    }

    /**
     * Replaces robotPos and cycles the state through onComplete and onPrepare.
     */
    private void updatePos(Pos pos) {
        robotPos = pos;
        if (currentMapState != null) {
            currentMapState.onComplete();
            currentMapState.onPrepare();
        }
    }

    /**
     * Valid indexes run from 0 to row_piece * column_piece - 1, for example 0 to 63 for an 8 by 8
     * grid. info must not be null.
     */
    private static boolean isPieceInMap(MapInfo info, int index) {
        return index >= 0 && index < info.row_piece * info.column_piece;
    }

    /**
     * Does nothing when no callback is stored under the key. The callback stays registered, so
     * each later event for the same key calls it again. The header is empty and the body carries
     * data, which may be null.
     */
    private void notifyCallback(String key, Object data) {
        ApiCallback callback = callbacks.get(key);
        if (callback != null) {
            RespHeader header = new RespHeader();
            BaseRespBody body = new BaseRespBody();
            body.setData(data);
            callback.onSuccess(header, body);
        }

    }

    /**
     * Keys for the callbacks map. Each request method and its matching local handler use the same
     * key.
     */
    private static class MapKeys {

        public static String addVwallKey = "addVwall";

        public static String delVwallKey = "delVwall";

        public static String modWallKey = "modWall";

        public static String refreshMopForbidAreaKey = "refreshMopForbidArea";
        public static String addMopForbidAreaKey = "addMopForbidArea";
        public static String delMopForbidAreaKey = "delMopForbidArea";
        public static String modMopForbidAreaKey = "modMopForbidArea";

        public static String refreshMapKey = "refreshMap";
        public static String wifiRefreshMapKey = "wifiRefreshMap";

    }

    public void onEventData(ResponseInfo responseInfo) {
        Objects.requireNonNull(responseInfo.getValue());
    }

}
