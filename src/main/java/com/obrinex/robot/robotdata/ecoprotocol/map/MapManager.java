/*
 * Keeps a local copy of a robot's map state in step with the device: map pieces, cleaning trace,
 * robot and charger positions, AI objects and three kinds of map subset lists. Device pushes enter
 * through onReceivePayload, whose payload JSON is parsed on the calling thread and whose body is
 * then handled on the handler's thread, either patching state directly or starting request chains
 * through the AbstractEcoRobot client. Pull methods such as onMapUpdate, onTraceReport and the
 * three map-set loaders send requests and report to an ApiCallback once every paged or per-piece
 * response has landed. All of them write shared fields not declared here (mapInfo, traceInfo,
 * robotPos and the map sets), and onReset clears them, so piece callbacks in the push path first
 * check that mapInfo is still the instance they were sent for.
 */
package com.obrinex.robot.robotdata.ecoprotocol.map;

import android.os.Handler;

import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.iot.MapApi;
import com.obrinex.robot.map.cache.MapCacheHelper;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.MajorMap;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapAIOResbjs;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapAIObjs;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSet;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSubSet;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapTrace;
import com.obrinex.robot.robotdata.ecoprotocol.data.MinorMap;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapDataInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.Pos;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.StringUtils;
import com.elnolor.lib_iot_client.IOTPayload;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bridges MapApi to the robot protocol client: every request goes out through protocolClient, and
 * every result is written into the MapApi fields that map-drawing code reads.
 */
public class MapManager extends MapApi {
    private static final String TAG = "MapManager";
    /**
     * Every request in this class goes through this client, so it must be set before any push or
     * pull method runs.
     */
    private AbstractEcoRobot protocolClient;
    /**
     * Read and written only by onMapUpdate, which sets it to 0 on each call and raises it when
     * pieces are still pending after the first pass.
     */
    private int retryCount = 0;

    /**
     * The Robot passed in must really be an AbstractEcoRobot, because the cast here throws
     * ClassCastException for any other Robot.
     */
    public MapManager(Robot protocolClient) {
        this.protocolClient = (AbstractEcoRobot) protocolClient;
    }

    @Override
    public void onInit() {
    }

    /**
     * These six action names are returned by getHandledKeys and match the switch cases in
     * onReceivePayload; an action outside this list falls through the switch and does nothing.
     */
    private String[] mapEventNames = new String[]{"onMajorMap", "onMinorMap", "onMapTrace", "onPos", "onMapSet", "onMapInfo"};
    /**
     * Parses the payload, takes its "body" object, and posts one Runnable that switches on the
     * action name. Each case reads body.data into its own data class and then updates the shared
     * map fields or starts follow-up requests. The action and the parsed body are captured as
     * finals so the posted Runnable can use them.
     */
    @Override
    public void onReceivePayload(final String action, IOTPayload<String> payload) {
        Logger.info(TAG, "onMsg:" + payload.getPayload());
        // Without a handler there is no thread to run the update on, so the push is logged and
        // dropped before any parsing happens.
        if(getHandler() == null){
            Logger.error(TAG, "onDataReceived handler null");
            return;
        }

        final Gson gson = new Gson();
        // Parsing here, before the post, means a payload that is not a JSON object throws on the
        // calling thread rather than inside the handler's Runnable.
        JsonObject jsonObject = new JsonParser().parse(payload.getPayload()).getAsJsonObject();
        final JsonObject json = jsonObject.getAsJsonObject("body");
        // Posting moves every change to shared map state onto one handler thread, so two pushes
        // never update mapInfo or traceInfo at the same time.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                switch(action) {
                    case "onMajorMap":{
                        MajorMap majorMap = gson.fromJson(json.get("data"), MajorMap.class);
                        // Only a major map whose type is empty or "ol" is acted on; any other type
                        // is ignored and no state callback fires.
                        if (StringUtils.isEmpty(majorMap.getType()) || "ol".equals(majorMap.getType())) {
                            // A full rebuild happens when no map is held, when the held map has id
                            // -1, or when the pushed mid differs from the held mapId. Otherwise
                            // the else branch below only refreshes pieces whose checksum changed.
                            if (mapInfo == null || mapInfo.mapId == -1 || Integer.valueOf(majorMap.getMid()) != mapInfo.mapId) {
                                //mid不相同重新初始化地图
                                if (majorMap != null) {
                                    // onReset runs first, so a new map id also drops the trace,
                                    // positions and all three map sets, and calls
                                    // currentMapState.onResume before the new MapInfo exists.
                                    onReset();
                                    mapInfo = new MapInfo();
                                    mapInfo.init(majorMap.getPieceWidth(), majorMap.getPieceHeight(), majorMap.getCellWidth(), majorMap.getCellHeight());
                                    mapInfo.mapId = Integer.parseInt(majorMap.getMid());
                                    mapInfo.pixelWidth = majorMap.getPixel();
                                    // One checksum slot per piece. For an 8 by 8 piece grid this
                                    // gives 64 slots, all null until a piece is stored, which
                                    // later makes the update branch treat those pieces as changed.
                                    mapInfo.crc32 = new String[mapInfo.row_piece * mapInfo.column_piece];

                                    String[] crc32Array = majorMap.getValue().split(",");
                                    for (int x = 0; x < crc32Array.length; x++) {
                                        // A piece whose checksum equals empty_crc32 is marked as
                                        // loaded without a request, but only when the map's piece
                                        // width and height are both 100. With any other size,
                                        // every piece is fetched.
                                        if (mapInfo.empty_crc32.equals(crc32Array[x]) && majorMap.getPieceWidth() == 100 && majorMap.getPieceHeight() == 100) {
                                            //空地图，直接加载
                                            mapInfo.crc32[x] = mapInfo.empty_crc32;
                                        } else {
                                            MinorMap minorMapReport = new MinorMap();
                                            minorMapReport.setType("ol");
                                            minorMapReport.setMid(majorMap.getMid());
                                            minorMapReport.setPieceIndex(x);
                                            final int index = x;
                                            // Each piece callback keeps the MapInfo that was
                                            // current when it was sent, so a reply that arrives
                                            // after another rebuild or reset can be told apart
                                            // from a current one.
                                            final MapInfo requestMapInfo = mapInfo;
                                            protocolClient.getMinorMap(minorMapReport, new ApiCallback<MinorMap>() {
                                                @Override
                                                public void onSuccess(RespHeader header, BaseRespBody<MinorMap> result) {
                                                    // If mapInfo was replaced or cleared while this
                                                    // request was in flight, the piece belongs to an old
                                                    // map and is discarded.
                                                    if (mapInfo != requestMapInfo) {
                                                        return;
                                                    }
                                                    MinorMap minorMapReport = result.getData();
                                                    byte[] pieceBytes = DataParseUtil.decode7zData(minorMapReport.getPieceValue());
                                                    mapInfo.UpdateMapBuffer(index, pieceBytes);
                                                    // The checksum stored here is computed from the
                                                    // decoded buffer, not copied from the server's list,
                                                    // so the next major map push compares the server's
                                                    // value against the locally computed one.
                                                    mapInfo.crc32[index] = String.valueOf(mapInfo.getPieceCrc32(index));
                                                }

                                                // A failed piece is not retried here; its crc32 slot
                                                // keeps its old value, for example null, so the next
                                                // matching major map push sees a mismatch and
                                                // requests the piece again.
                                                @Override
                                                public void onFail(int errno, String error) {
                                                }
                                            });
                                        }
                                    }
                                }

                            } else {
                                // Same map id: only pieces whose server checksum differs from the
                                // stored one are fetched. For example, with 4 slots where slots 0
                                // and 2 match, only pieces 1 and 3 are requested.
                                final String[] crc32Array = majorMap.getValue().split(",");
                                for (int x = 0; x < mapInfo.crc32.length; x++) {
                                    // The length check skips slots the server list does not cover,
                                    // so a shorter list leaves the extra local pieces as they are
                                    // rather than indexing past its end.
                                    if (crc32Array.length > x && !crc32Array[x].equals(mapInfo.crc32[x])) {
                                        MinorMap minorMapReport = new MinorMap();
                                        minorMapReport.setType("ol");
                                        minorMapReport.setMid(majorMap.getMid());
                                        minorMapReport.setPieceIndex(x);
                                        final int index = x;
                                        final MapInfo requestMapInfo = mapInfo;
                                        protocolClient.getMinorMap(minorMapReport, new ApiCallback<MinorMap>() {
                                            @Override
                                            public void onSuccess(RespHeader header, BaseRespBody<MinorMap> result) {
                                                if (mapInfo != requestMapInfo) {
                                                    return;
                                                }
                                                MinorMap minorMapReport = result.getData();
                                                byte[] pieceBytes = DataParseUtil.decode7zData(minorMapReport.getPieceValue());
                                                mapInfo.UpdateMapBuffer(index, pieceBytes);
                                                // This branch stores the server's checksum string
                                                // for the piece, while the rebuild branch stores the
                                                // locally computed value. Both feed the equality
                                                // test on the next push.
                                                mapInfo.crc32[index] = crc32Array[index];
                                            }

                                            @Override
                                            public void onFail(int errno, String error) {
                                            }
                                        });
                                    }

                                }
                            }
                            // onStart fires as soon as the requests are sent, not after they
                            // complete, so listeners see the map before all pieces have arrived;
                            // later pieces land in the same mapInfo.
                            if (currentMapState != null) {
                                currentMapState.onStart();
                            }
                        }
                    }break;
                    case "onMinorMap":{
                        MinorMap map = gson.fromJson(json.get("data"), MinorMap.class);
                        // A single piece is taken only if it belongs to the map already held; a
                        // piece for another mid, or arriving before any major map, is dropped.
                        if (mapInfo == null || mapInfo.mapId == -1 || Integer.valueOf(map.getMid()) != mapInfo.mapId) {
                            return;
                        }

                        int pieceIndex = map.getPieceIndex();
                        // Rejects indexes outside the checksum array. With 64 slots, indexes 0 to
                        // 63 are accepted, while -1 or 64 are logged and ignored.
                        if (mapInfo.crc32 == null || pieceIndex < 0 || pieceIndex >= mapInfo.crc32.length) {
                            Logger.error(TAG, "onMinorMap piece index out of range:" + pieceIndex);
                            return;
                        }

                        byte[] pieceBytes = DataParseUtil.decode7zData(map.getPieceValue());
                        mapInfo.UpdateMapBuffer(pieceIndex, pieceBytes);
                        // Stores the locally computed checksum, as the rebuild branch of
                        // onMajorMap does, so a later major map push with the same value skips
                        // this piece.
                        mapInfo.crc32[pieceIndex] = String.valueOf(mapInfo.getPieceCrc32(pieceIndex));
                        if(currentMapState != null)
                            currentMapState.onStart();
                    }break;
                    case "onMapTrace":{
                        // traceInfo is created on first use here and in loadTracePage, so
                        // clearBreakPoint or onReset setting it to null just makes the next trace
                        // start empty.
                        if(traceInfo == null)
                            traceInfo = new TraceInfo();
                        MapTrace mapTrace = gson.fromJson(json.get("data"), MapTrace.class);
                        // The end index is inclusive: a page starting at 200 with 50 points covers
                        // 200 to 249.
                        traceInfo.updateTrace(Integer.valueOf(mapTrace.getTid()),mapTrace.getTraceStart(), ((Integer.valueOf(mapTrace.getTraceStart())+Integer.valueOf(mapTrace.getPointCount()))-1),
                                TracePoint2.parseTrace(mapTrace.getTraceValue()));
                        // A null first point after the update makes the whole trace reload from
                        // index 0 through onTraceReport, with no callback.
                        if(traceInfo.points.size()>0&&traceInfo.points.get(0) ==null){
                            onTraceReport(null);
                        }

                        if(currentMapState != null) {
                            // Every trace push ends with onPause on the current state listener,
                            // even when the reload above was started.
                            currentMapState.onPause();
                        }
                    }break;
                    case "onPos":{
                        Pos pos = gson.fromJson(json.get("data"), Pos.class);
                        // robotPos is built on first use and then updated field by field, so a
                        // push carrying only one of the two positions keeps the other from
                        // earlier.
                        if(robotPos == null)
                            robotPos = new Pos();
                        Logger.info("DeebotChargePos", "POS_ON=" + pos.getDeebotPos() + ";"  + "inter=" + currentMapState);
                        // A robot position fires onPrepare and a charger position fires
                        // onComplete; a push carrying both fires both, in that order.
                        if (pos.getDeebotPos() != null) {
                            robotPos.setDeebotPos(pos.getDeebotPos());
                            if(currentMapState != null)
                                currentMapState.onPrepare();
                        }

                        if (pos.getChargePos() != null) {
                            robotPos.setChargePos(pos.getChargePos());
                            if(currentMapState != null)
                                currentMapState.onComplete();
                        }
                    }break;
                    case "onMapSet":{
                        MapSet mapSet = gson.fromJson(json.get("data"), MapSet.class);
                        // Only the set type named in the push is reloaded, and the matching
                        // listener call (onCancel, onReset or onStop2) fires only after that
                        // loader reports success. A load failure is ignored.
                        if(mapSet != null && "ar".equals(mapSet.getType())) {
                            loadCleanMapSet(new ApiCallback() {
                                @Override
                                public void onSuccess(RespHeader header, BaseRespBody result) {
                                    if(currentMapState != null)
                                        currentMapState.onCancel();
                                }

                                @Override
                                public void onFail(int errno, String error) {

                                }
                            });
                        }else if(mapSet != null && "vw".equals(mapSet.getType())) {
                            loadVirtualWallMapSet(new ApiCallback() {
                                @Override
                                public void onSuccess(RespHeader header, BaseRespBody result) {
                                    if(currentMapState != null)
                                        currentMapState.onReset();
                                }

                                @Override
                                public void onFail(int errno, String error) {

                                }
                            });
                        }else if(mapSet != null && "mw".equals(mapSet.getType())) {
                            loadForbiddenMapSet(new ApiCallback() {
                                @Override
                                public void onSuccess(RespHeader header, BaseRespBody result) {
                                    if(currentMapState != null)
                                        currentMapState.onStop2();
                                }

                                @Override
                                public void onFail(int errno, String error) {

                                }
                            });
                        }
                    }break;
                    case "onMapInfo":{
                        // The map info push and onMultiMapInfo both hand their parsed data to
                        // handleMultiMapData, so the push and pull paths end in the same handling.
                        MultiMapDataInfo majorMapReport = gson.fromJson(json.get("data"), MultiMapDataInfo.class);
                        handleMultiMapData(majorMapReport);
                    }break;
                }
            }
        });
    }

    @Override
    public void onPosReport(final ApiCallback<Pos> callback) {
        // Asks for both the charger and robot position in one request and replaces robotPos as a
        // whole with the reply. The caller gets null arguments on success, so it must read
        // robotPos itself.
        protocolClient.getPos(new String[]{"chargePos", "deebotPos"}, new ApiCallback<Pos>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<Pos> result) {
                robotPos = result.getData();
                callback.onSuccess(null, null);
            }

            @Override
            public void onFail(int errno, String error) {
                callback.onFail(errno, error);
            }
        });
    }

    @Override
    public void onTraceReport(ApiCallback callback) {
        // Restarts the trace download from point 0 in pages of 200; loadTracePage keeps fetching
        // until the reported total is reached, and only then tells the callback.
        MapTrace mapTraceReport = new MapTrace();
        mapTraceReport.setTraceStart(0);
        mapTraceReport.setPointCount(200);
        loadTracePage(mapTraceReport, callback);
    }

    /**
     * Loads one trace page into traceInfo, then requests the next page from this callback, so
     * pages arrive one after another. For a total of 450: pages start at 0, 200 and 400; the last
     * holds 50 points, and 400 + 50 is not below 450, so the callback succeeds. A null callback is
     * allowed.
     */
    private void loadTracePage(final MapTrace trace, final ApiCallback callback) {
        protocolClient.getMapTrace(trace, new ApiCallback<MapTrace>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapTrace> result) {
                if(traceInfo == null)
                    traceInfo = new TraceInfo();
                traceInfo.updateTrace(Integer.valueOf(result.getData().getTid()),result.getData().getTraceStart(), ((Integer.valueOf(result.getData().getTraceStart())+ Integer.valueOf(result.getData().getPointCount()-1))),
                TracePoint2.parseTrace(result.getData().getTraceValue()));
                // The next page starts where this one ended (start plus point count). The request
                // for it always asks for 200 points, whatever the device returned this time.
                if (result.getData().getTotalCount() > result.getData().getTraceStart() + result.getData().getPointCount()) {
                    MapTrace mapTraceRequest = new MapTrace();
                    mapTraceRequest.setTraceStart(result.getData().getTraceStart() + result.getData().getPointCount());
                    mapTraceRequest.setPointCount(200);
                    loadTracePage(mapTraceRequest, callback);    //取下一页数据
                } else if (callback!=null)
                    callback.onSuccess(null, null);
            }

            @Override
            public void onFail(int errno, String error) {
                if (callback!=null)
                    callback.onFail(errno, error);
            }
        });
    }

    @Override
    public void onReport(ApiCallback callback) {
        // Downloads AI objects in pages of 200 starting at point 0, through loadAiObjectPage.
        MapAIObjs aiMapReport = new MapAIObjs();
        aiMapReport.setPointStart(0);
        aiMapReport.setPointCount(200);
        loadAiObjectPage(aiMapReport, callback);
    }

    /**
     * Fetches the "ar" map set, keeps a copy in cleanMapSet with an empty subset list, then
     * requests each listed subset's details and adds them as they arrive. Success is reported
     * once, when the number of collected subsets equals the number listed. Any single subset
     * failure is passed to the callback, so it can see several failures.
     */
    @Override
    public void loadCleanMapSet(final ApiCallback callback) {
        MapSet mapSet = new MapSet();
        mapSet.setType("ar");
        protocolClient.getMapSet(mapSet, new ApiCallback<MapSet>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapSet> result) {
                // Any code other than "0" is turned into onFail with the code parsed as an int; a
                // code that is not a number would make Integer.parseInt throw inside this
                // callback.
                if(!"0".equals(result.getCode())) {
                    callback.onFail(Integer.parseInt(result.getCode()), result.getMsg());
                    return;
                }
                if(result.getData() != null) {
                    // The listed subsets are read before cloning and kept as the reference list
                    // for matching mssids and for counting toward completion.
                    final ArrayList<MapSubSet> subsets = result.getData().getSubsets();
                    cleanMapSet = result.getData().clone();
                    if(cleanMapSet.getSubsets()==null)
                        cleanMapSet.setSubsets(new ArrayList<MapSubSet>());
                    else
                        cleanMapSet.getSubsets().clear();

                    // With no subsets there is nothing to fetch, so success is reported at once
                    // and the loop is skipped.
                    if(subsets == null || subsets.size() == 0) {
                        callback.onSuccess(header, null);
                        return;
                    }

                    // Each request carries the set's msid plus this subset's mssid and seq; the
                    // replies can come back in any order.
                    for(MapSubSet subSet : result.getData().getSubsets()) {
                        final MapSubSet mapSubSet = new MapSubSet();
                        mapSubSet.setType("ar");
                        mapSubSet.setMsid(result.getData().getMsid());
                        mapSubSet.setMssid(subSet.getMssid());
                        mapSubSet.setSeq(subSet.getSeq());
                        protocolClient.getMapSubSet(mapSubSet, new ApiCallback<MapSubSet>() {
                            @Override
                            public void onSuccess(RespHeader header, BaseRespBody<MapSubSet> result) {
                                if (result.getData() == null) {
                                    return;
                                }
                                // Matching ignores case, and the reply is given the requested
                                // mssid before it is stored, so the stored subset always carries
                                // the mssid from the set listing.
                                for (MapSubSet subset : subsets) {
                                    if(subset.getMssid().equalsIgnoreCase(mapSubSet.getMssid())) {
                                        result.getData().setMssid(mapSubSet.getMssid());
                                        cleanMapSet.getSubsets().add(result.getData());
                                        break;
                                    }
                                }

                                // Completion needs every listed subset to come back with data: a
                                // reply with null data returns early and is not counted, so
                                // success would not be reported.
                                if(subsets.size() == cleanMapSet.getSubsets().size()) {
                                    if(callback != null){
                                        callback.onSuccess(header, null);
                                    }
                                }
                            }

                            @Override
                            public void onFail(int errno, String error) {
                                callback.onFail(errno, error);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail(int errno, String error) {
                callback.onFail(errno, error);
            }
        });
    }

    /**
     * Same flow as loadCleanMapSet for type "vw", filling virtualWallMapSet. Here a null subset
     * list reports nothing, and an empty list reports success and then runs an empty loop.
     */
    @Override
    public void loadVirtualWallMapSet(final ApiCallback callback) {
        MapSet mapSet = new MapSet();
        mapSet.setType("vw");
        protocolClient.getMapSet(mapSet, new ApiCallback<MapSet>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapSet> result) {
                if(!"0".equals(result.getCode())) {
                    callback.onFail(Integer.parseInt(result.getCode()), result.getMsg());
                    return;
                }
                if(result.getData() != null && result.getData().getSubsets() != null) {
                    final ArrayList<MapSubSet> subsets = result.getData().getSubsets();
                    virtualWallMapSet = result.getData().clone();
                    if(virtualWallMapSet.getSubsets() == null)
                        virtualWallMapSet.setSubsets(new ArrayList<MapSubSet>());
                    else
                        virtualWallMapSet.getSubsets().clear();

                    if(result.getData().getSubsets().size() == 0) {
                        callback.onSuccess(header, null);
                    }
                    for(MapSubSet subSet : result.getData().getSubsets()) {
                        final MapSubSet mapSubSet = new MapSubSet();
                        mapSubSet.setType("vw");
                        mapSubSet.setMsid(result.getData().getMsid());
                        mapSubSet.setMssid(subSet.getMssid());
                        mapSubSet.setSeq(subSet.getSeq());
                        protocolClient.getMapSubSet(mapSubSet, new ApiCallback<MapSubSet>() {
                            @Override
                            public void onSuccess(RespHeader header, BaseRespBody<MapSubSet> result) {
                                if(result.getData() == null) {
                                    return;
                                }
                                for(MapSubSet subset : subsets) {
                                    if(subset.getMssid().equalsIgnoreCase(mapSubSet.getMssid())) {
                                        result.getData().setMssid(mapSubSet.getMssid());
                                        virtualWallMapSet.getSubsets().add(result.getData());
                                        break;
                                    }
                                }

                                if(subsets.size() == virtualWallMapSet.getSubsets().size()) {
                                    if(callback != null) {
                                        callback.onSuccess(header, null);
                                    }
                                }
                            }

                            @Override
                            public void onFail(int errno, String error) {
                                callback.onFail(errno, error);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail(int errno, String error) {
                callback.onFail(errno, error);
            }
        });
    }

    /**
     * Same flow as loadCleanMapSet for type "mw", filling forbiddenMapSet; a null subset list
     * reports nothing and an empty list reports success.
     */
    @Override
    public void loadForbiddenMapSet(final ApiCallback callback) {
        MapSet mapSet = new MapSet();
        mapSet.setType("mw");
        protocolClient.getMapSet(mapSet, new ApiCallback<MapSet>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapSet> result) {
                if(!"0".equals(result.getCode())) {
                    callback.onFail(Integer.parseInt(result.getCode()), result.getMsg());
                    return;
                }

                if(result.getData() != null && result.getData().getSubsets() != null) {
                    final ArrayList<MapSubSet> subsets = result.getData().getSubsets();
                    forbiddenMapSet = result.getData().clone();
                    if(forbiddenMapSet.getSubsets() == null)
                        forbiddenMapSet.setSubsets(new ArrayList<MapSubSet>());
                    else
                        forbiddenMapSet.getSubsets().clear();

                    if(result.getData().getSubsets().size() == 0) {
                        callback.onSuccess(header, null);
                    }
                    for(MapSubSet subSet : subsets) {
                        final MapSubSet mapSubSet = new MapSubSet();
                        mapSubSet.setType("mw");
                        mapSubSet.setMsid(result.getData().getMsid());
                        mapSubSet.setMssid(subSet.getMssid());
                        mapSubSet.setSeq(subSet.getSeq());
                        protocolClient.getMapSubSet(mapSubSet, new ApiCallback<MapSubSet>() {
                            @Override
                            public void onSuccess(RespHeader header, BaseRespBody<MapSubSet> result) {
                                if(result.getData() == null) {
                                    return;
                                }
                                for(MapSubSet subset : subsets) {
                                    if(subset.getMssid().equalsIgnoreCase(mapSubSet.getMssid())) {
                                        result.getData().setMssid(mapSubSet.getMssid());
                                        forbiddenMapSet.getSubsets().add(result.getData());
                                        break;
                                    }
                                }

                                if(subsets.size() == forbiddenMapSet.getSubsets().size()) {
                                    if(callback != null) {
                                        callback.onSuccess(header, null);
                                    }
                                }
                            }

                            @Override
                            public void onFail(int errno, String error) {
                                callback.onFail(errno, error);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail(int errno, String error) {
                callback.onFail(errno, error);
            }
        });
    }

    /**
     * Loads the "st" major map and its pieces into previousMapInfo rather than mapInfo, leaving
     * the live map untouched. Success comes when every piece is loaded; if any piece is still
     * missing after 10 seconds, onFail(-1) is called.
     */
    public void loadMajorMap(final ApiCallback callback) {
        MajorMap majorMapRequest = new MajorMap();
        majorMapRequest.setType("st");
        protocolClient.getMajorMap(majorMapRequest, new ApiCallback<MajorMap>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MajorMap> result) {
                Logger.info(TAG, " majormap success ");
                if (!"0".equals(result.getCode())) {
                    callback.onFail(-1, null);
                    return;
                }
                // previousMapInfo is rebuilt only for a new mid; for the same mid its buffers are
                // reused and only the pieces below are rewritten.
                if (previousMapInfo == null || previousMapInfo.mapId != Integer.valueOf(result.getData().getMid())) {
                    previousMapInfo = new MapInfo();
                    previousMapInfo.init(result.getData().getPieceWidth(), result.getData().getPieceHeight(), result.getData().getCellWidth(), result.getData().getCellHeight());
                    previousMapInfo.mapId = Integer.parseInt(result.getData().getMid());
                    previousMapInfo.pixelWidth = result.getData().getPixel();
                }
                // One flag per piece, sized from cell width times cell height. The piece loop runs
                // over the server checksum list, so the two counts must agree; when the list is
                // shorter, the extra flags stay false and success never fires.
                final boolean[] isFinish = new boolean[result.getData().getCellWidth() * result.getData().getCellHeight()];
                String[] crc32Array = result.getData().getValue().split(",");
                // The server's checksum list replaces the stored one as a whole; the piece replies
                // below do not touch it.
                previousMapInfo.crc32 = crc32Array;
                Logger.info(TAG, " major map check crc start");
                for (int x = 0; x < crc32Array.length; x++) {
                    if (previousMapInfo.empty_crc32.equals(crc32Array[x]) && result.getData().getPieceWidth() == 100 && result.getData().getPieceHeight() == 100) {
                        isFinish[x] = true;
                    } else {
                        Logger.info(TAG, " minor map start :" + x);
                        MinorMap minorMapReport = new MinorMap();
                        minorMapReport.setType("st");
                        minorMapReport.setMid(result.getData().getMid());
                        minorMapReport.setPieceIndex(x);
                        final int index = x;
                        protocolClient.getMinorMap(minorMapReport, new ApiCallback<MinorMap>() {
                            @Override
                            public void onSuccess(RespHeader header, BaseRespBody<MinorMap> result) {
                                MinorMap minorMapReport = result.getData();
                                byte[] pieceBytes = DataParseUtil.decode7zData(minorMapReport.getPieceValue());     //拼成一张大图
                                previousMapInfo.UpdateMapBuffer(index, pieceBytes);
                                isFinish[index] = true;
                                Logger.info(TAG, " index " + index);
                                if (allTrue(isFinish)) {
                                   callback.onSuccess(null,null);
                                }
                            }

                            @Override
                            public void onFail(int errno, String error) {
                            }
                        });
                    }
                }

                // When every piece was empty, no request was sent, so success has to be reported
                // here, synchronously.
                if (allTrue(isFinish)) {
                    callback.onSuccess(null,null);
                }
                // new Handler() binds to the Looper of the thread running this callback, so that
                // thread must have one. The check runs 10 seconds later and fails only if some
                // flag is still false.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (!allTrue(isFinish)) {
                            callback.onFail(-1,null);
                        }
                    }

                }, 10000);
            }

            @Override
            public void onFail(int errno, String error) {
                callback.onFail(errno, error);
            }
        });

    }

    /**
     * Loads one AI object page and then requests the next from inside this callback, with the same
     * paging rule as loadTracePage. Each page goes to aiMapInfo.updateObject with the mid, 0, the
     * first index and the inclusive last index: start 200 with 50 points gives 200 to 249.
     */
    private void loadAiObjectPage(final MapAIObjs aiMapReport, final ApiCallback callback) {
        protocolClient.getAIMap(aiMapReport, new ApiCallback<MapAIOResbjs>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapAIOResbjs> result) {
                if(aiMapInfo == null)
                    aiMapInfo = new AIMapInfo();
                aiMapInfo.updateObject(Integer.valueOf(result.getData().getMid()), 0, result.getData().getPointStart(),
                        (Integer.valueOf(result.getData().getPointStart()) + (Integer.valueOf(result.getData().getPointCount()-1))),
                        result.getData().getPointValue());
                if (result.getData().getTotalCount() > result.getData().getPointStart() + result.getData().getPointCount()) {
                    MapAIObjs aiMapRequest = new MapAIObjs();
                    aiMapRequest.setPointStart(result.getData().getPointStart() + result.getData().getPointCount());
                    aiMapRequest.setPointCount(200);
                    loadAiObjectPage(aiMapRequest, callback);    //取下一页数据
                } else if (callback!=null)
                    callback.onSuccess(null, null);
            }

            @Override
            public void onFail(int errno, String error) {
                if (callback!=null)
                    callback.onFail(errno, error);
            }
        });
    }

    /**
     * Sends the given subset as a "vw" modification, overwriting its type and act fields. On
     * success, the cached entry with the same mssid (case ignored) is replaced by the caller's
     * object; if none matches, the cache is left as it is.
     */
    @Override
    public void onSubSetUpdate(final MapSubSet subSet, final ApiCallback callback) {
        subSet.setType("vw");
        subSet.setAct("mod");
        protocolClient.setMapSubSet(subSet, new ApiCallback<MapSubSet>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapSubSet> result) {
                if(!"0".equals(result.getCode())) {
                    callback.onFail(Integer.parseInt(result.getCode()), result.getMsg());
                    return;
                }

                if(virtualWallMapSet != null && virtualWallMapSet.getSubsets() != null) {
                    for(MapSubSet subSet1 : virtualWallMapSet.getSubsets()) {
                        // Removing and then breaking at once ends the loop before the list is
                        // iterated again, so changing it inside the for-each does not reach the
                        // next iteration.
                        if(subSet1.getMssid().equalsIgnoreCase(subSet.getMssid())) {
                            virtualWallMapSet.getSubsets().remove(subSet1);
                            virtualWallMapSet.getSubsets().add(subSet);
                            break;
                        }
                    }
                }
                callback.onSuccess(header, result);
            }

            @Override
            public void onFail(int errno, String error) {
                callback.onFail(errno, error);
            }
        });
    }

    /**
     * Same as onSubSetUpdate but for type "mw" against forbiddenMapSet: sent as a modification,
     * and the matching cached entry is replaced by the caller's object.
     */
    @Override
    public void onObstacleAreaModify(final MapSubSet subSet, final ApiCallback callback) {
        subSet.setType("mw");
        subSet.setAct("mod");
        protocolClient.setMapSubSet(subSet, new ApiCallback<MapSubSet>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapSubSet> result) {
                if(!"0".equals(result.getCode())) {
                    callback.onFail(Integer.parseInt(result.getCode()), result.getMsg());
                    return;
                }

                if(forbiddenMapSet != null && forbiddenMapSet.getSubsets() != null) {
                    for(MapSubSet subSet1 : forbiddenMapSet.getSubsets()) {
                        if(subSet1.getMssid().equalsIgnoreCase(subSet.getMssid())) {
                            forbiddenMapSet.getSubsets().remove(subSet1);
                            forbiddenMapSet.getSubsets().add(subSet);
                            break;
                        }
                    }
                }
                callback.onSuccess(header, result);
            }

            @Override
            public void onFail(int errno, String error) {
                callback.onFail(errno, error);
            }
        });
    }

    /**
     * Sends an "mw" delete for the subset and, on success, removes the first cached
     * forbiddenMapSet entry with the same mssid, case ignored.
     */
    @Override
    public void onObstacleAreaUpdate(final MapSubSet subSet, final ApiCallback callback) {
        subSet.setType("mw");
        subSet.setAct("del");
        protocolClient.setMapSubSet(subSet, new ApiCallback<MapSubSet>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapSubSet> result) {
                if(!"0".equals(result.getCode())) {
                    callback.onFail(Integer.parseInt(result.getCode()), result.getMsg());
                    return;
                }

                if(forbiddenMapSet != null && forbiddenMapSet.getSubsets() != null) {
                    for(MapSubSet subSet1 : forbiddenMapSet.getSubsets()) {
                        if(subSet1.getMssid().equalsIgnoreCase(subSet.getMssid())) {
                            forbiddenMapSet.getSubsets().remove(subSet1);
                            break;
                        }
                    }
                }
                callback.onSuccess(header, result);
            }

            @Override
            public void onFail(int errno, String error) {
                callback.onFail(errno, error);
            }
        });
    }

    /**
     * Sends a "vw" add. The new mssid is assigned by the device and copied from the reply onto the
     * caller's object before it is added to virtualWallMapSet. When no virtual wall set is loaded,
     * the cache is skipped but success is still reported.
     */
    @Override
    public void onCleanAreaUpdate(final MapSubSet subSet, final ApiCallback callback) {
        subSet.setType("vw");
        subSet.setAct("add");
        protocolClient.setMapSubSet(subSet, new ApiCallback<MapSubSet>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapSubSet> result) {
                if(!"0".equals(result.getCode())) {
                    callback.onFail(Integer.parseInt(result.getCode()), result.getMsg());
                    return;
                }

                if(virtualWallMapSet != null && virtualWallMapSet.getSubsets() != null) {
                    // result.getData() must be present on a "0" reply, because the new mssid is
                    // read from it.
                    subSet.setMssid(result.getData().getMssid());
                    virtualWallMapSet.getSubsets().add(subSet);
                }
                callback.onSuccess(header, result);
            }

            @Override
            public void onFail(int errno, String error) {
                callback.onFail(errno, error);
            }
        });
    }

    /**
     * Sends an "mw" add; on success, takes the device-assigned mssid from the reply and adds the
     * caller's object to forbiddenMapSet, if that set is loaded.
     */
    @Override
    public void onMapSubSet(final MapSubSet subSet, final ApiCallback callback) {
        subSet.setType("mw");
        subSet.setAct("add");
        protocolClient.setMapSubSet(subSet, new ApiCallback<MapSubSet>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapSubSet> result) {
                if(!"0".equals(result.getCode())) {
                    callback.onFail(Integer.parseInt(result.getCode()), result.getMsg());
                    return;
                }

                if(forbiddenMapSet != null && forbiddenMapSet.getSubsets() != null) {
                    subSet.setMssid(result.getData().getMssid());
                    forbiddenMapSet.getSubsets().add(subSet);
                }
                callback.onSuccess(header, result);
            }

            @Override
            public void onFail(int errno, String error) {
                callback.onFail(errno, error);
            }
        });
    }

    /**
     * Refreshes the live map from a major map request with a null body, then fetches only the
     * pieces whose checksum differs from local data. Local data is either the current mapInfo or,
     * for a new mid, a device cache from MapCacheHelper. Success is reported when every piece flag
     * is true.
     */
    @Override
    public void onMapUpdate(final ApiCallback callback) {
        retryCount = 0;

        // The cache is loaded on every reply, before the mid comparison, but it is used only when
        // the map is rebuilt.
        protocolClient.getMajorMap((MajorMap)null, new ApiCallback<MajorMap>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MajorMap> result) {
                Logger.info(TAG, " majormap success ");
                if (!"0".equals(result.getCode())) {
                    callback.onFail(-1, null);
                    return;
                }
                // The cache is keyed by the client's deviceId; a null map means there is no cache
                // and a fresh MapInfo is built when needed.
                HashMap<String, String> map = MapCacheHelper.loadCacheMap(protocolClient.getState().deviceId);
                MapInfo mapInfoCache = null;
                if (map != null) {
                    mapInfoCache = MapCacheHelper.loadMapInfo(map);
                    Logger.info(TAG, " load cache map" + mapInfoCache);
                }
                // A missing map or a new mid triggers onReset, which clears the trace, positions
                // and map sets too, before the map is rebuilt from the cache or from scratch.
                if (mapInfo == null || mapInfo.mapId != Integer.valueOf(result.getData().getMid())) {
                    //mid不相同重新初始化地图
                    onReset();
                    // A cached map with the same mid is cloned in with its checksums, so the loop
                    // below can mark all its matching pieces as finished without any request.
                    if (mapInfoCache != null && mapInfoCache.mapId == Integer.valueOf(result.getData().getMid())) {
                        mapInfo = mapInfoCache.clone();
                        Logger.info(TAG, " clone cache map" + mapInfoCache);
                    } else {
                        mapInfo = new MapInfo();
                        mapInfo.init(result.getData().getPieceWidth(), result.getData().getPieceHeight(), result.getData().getCellWidth(), result.getData().getCellHeight());
                        mapInfo.mapId = Integer.parseInt(result.getData().getMid());
                        mapInfo.pixelWidth = result.getData().getPixel();
                        mapInfo.crc32 = new String[mapInfo.row_piece * mapInfo.column_piece];
                    }
                }
                // Flags are sized from cell width times cell height while the loop runs over the
                // checksum list, so both counts have to match for completion to be reachable.
                final boolean[] isFinish = new boolean[result.getData().getCellWidth() * result.getData().getCellHeight()];
                String[] crc32Array = result.getData().getValue().split(",");
                Logger.info(TAG, " major map check crc start, crc index 1:" + mapInfo.getPieceCrc32(1));
                for (int x = 0; x < crc32Array.length; x++) {
                    // First case: the local checksum equals the server's, so the piece is already
                    // correct locally and no request is sent.
                    if (mapInfo != null && mapInfo.mapId == Integer.valueOf(result.getData().getMid()) && crc32Array[x].equals(mapInfo.crc32[x])) {
                        isFinish[x] = true;     //local不请求
                        Logger.info(TAG, " use local map index:" + x);
                    } else if (mapInfo.empty_crc32.equals(crc32Array[x]) && result.getData().getPieceWidth() == 100 && result.getData().getPieceHeight() == 100) {        //server也不请求
                        if (!crc32Array[x].equals(mapInfo.crc32[x])) {
                            mapInfo.ResetMapBuffer(x);
                        }
                        Logger.info(TAG, " use empty map index:" + x);
                        isFinish[x] = true;
                    } else {
                        Logger.info(TAG, " minor map start :" + x);
                        MinorMap minorMapReport = new MinorMap();
                        // Third case: the piece is requested as type "ol"; the reply stores the
                        // buffer and a locally computed checksum, then marks the flag. A failed
                        // request is only logged, so its flag stays false.
                        minorMapReport.setType("ol");
                        minorMapReport.setMid(result.getData().getMid());
                        minorMapReport.setPieceIndex(x);
                        final int index = x;
                        protocolClient.getMinorMap(minorMapReport, new ApiCallback<MinorMap>() {
                            @Override
                            public void onSuccess(RespHeader header, BaseRespBody<MinorMap> result) {
                                MinorMap minorMapReport = result.getData();
                                byte[] pieceBytes = DataParseUtil.decode7zData(minorMapReport.getPieceValue());     //拼成一张大图
                                mapInfo.UpdateMapBuffer(index, pieceBytes);
                                mapInfo.crc32[index] = String.valueOf(mapInfo.getPieceCrc32(index));
                                isFinish[index] = true;
                                Logger.info(TAG, " index:" + index + " crc32:" + mapInfo.getPieceCrc32(index));
                                if (allTrue(isFinish)) {
                                    callback.onSuccess(null, null);
                                }
                            }

                            @Override
                            public void onFail(int errno, String error) {
                                Logger.info(TAG, " getMinorMap failed" + "code=" + errno + " msg=" + error);
                            }
                        });
                    }
                }

                // Success is reported here when no request was needed; otherwise the last arriving
                // piece reports it.
                if (allTrue(isFinish)) {
                    callback.onSuccess(null, null);
                } else {
                    // retryCount starts at 0 on each call, so this first pending pass always sets
                    // up the 10 second check, which calls onFail(-1) if some piece is still
                    // missing.
                    retryCount++;
                    if(retryCount <= 3) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (!allTrue(isFinish)) {
                                    callback.onFail(-1,null);
                                }
                            }

                        }, 10000);
                    }

                }
            }

            @Override
            public void onFail(int errno, String error) {
                callback.onFail(errno, error);
            }
        });

    }

    /**
     * Sends a "vw" delete and, on success, removes the first cached virtualWallMapSet entry whose
     * mssid matches, case ignored.
     */
    @Override
    public void onVirtualWallUpdate(final MapSubSet subSet, final ApiCallback callback) {
        subSet.setType("vw");
        subSet.setAct("del");
        protocolClient.setMapSubSet(subSet, new ApiCallback<MapSubSet>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapSubSet> result) {
                if(!"0".equals(result.getCode())) {
                    callback.onFail(Integer.parseInt(result.getCode()), result.getMsg());
                    return;
                }

                if(virtualWallMapSet != null && virtualWallMapSet.getSubsets() != null) {
                    for(MapSubSet subSet1 : virtualWallMapSet.getSubsets()) {
                        if(subSet1.getMssid().equalsIgnoreCase(subSet.getMssid())) {
                            virtualWallMapSet.getSubsets().remove(subSet1);
                            break;
                        }
                    }
                }
                callback.onSuccess(header, result);
            }

            @Override
            public void onFail(int errno, String error) {
                callback.onFail(errno, error);
            }
        });
    }

    /**
     * Requests "ol" map info for the given mid and passes the reply to handleMultiMapData. The
     * callback hears about failures only: after a successful reply it is not called.
     */
    @Override
    public void onMultiMapInfo(MultiMapInfo dataInfo, final ApiCallback callback) {
        Logger.info(TAG, "refreshMapDataInfo called()");
        MultiMapDataInfo getMapIpReq = new MultiMapDataInfo();
        getMapIpReq.setMid(dataInfo.getMid());
        getMapIpReq.setType("ol");
        protocolClient.getMapInfo(getMapIpReq, new ApiCallback<MultiMapDataInfo>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MultiMapDataInfo> result) {
                if(!"0".equals(result.getCode())) {
                    callback.onFail(Integer.parseInt(result.getCode()), result.getMsg());
                    return;
                }
                Logger.info(TAG, "refreshMapDataInfo onSuccess code=" + result.getCode());
                MultiMapDataInfo data = result.getData();
                handleMultiMapData(data);
            }

            @Override
            public void onFail(int errno, String error) {
                Logger.error(TAG, "refreshMapDataInfo failed " + "code=" + errno + " msg=" + error);
                callback.onFail(errno, error);
            }
        });
    }

    /**
     * The interrupted clean will not be resumed, so the trace kept for it is dropped and the next
     * clean draws a fresh one.
     */
    public void clearBreakPoint() {
        // The next onMapTrace push or trace page builds a new TraceInfo, since both create one
        // when the field is null.
        traceInfo = null;
    }

    /**
     * Clears all six cached map fields and then calls onResume on the current state listener.
     * Piece callbacks from the push path see mapInfo changed and drop their replies.
     */
    @Override
    public void onReset() {
        mapInfo = null;
        traceInfo = null;
        robotPos = null;
        cleanMapSet = null;
        virtualWallMapSet = null;
        forbiddenMapSet = null;
        if(currentMapState != null)
            currentMapState.onResume();
    }

    /**
     * Returns the field array itself, not a copy, so a caller that changes it changes the keys
     * this manager reports.
     */
    @Override
    public String[] getHandledKeys() {
        return mapEventNames;
    }

    /**
     * Returns the handler field; onReceivePayload drops every push while it is null.
     */
    public Handler getHandler(){
        return handler;
    }

    public void setTraceInfo(TraceInfo traceInfo){
        this.traceInfo = traceInfo;
    }

    public void setPos(Pos robotPos){
        this.robotPos = robotPos;
    }

    public void setArMapSet(MapSet arMapSet){
        this.cleanMapSet = arMapSet;
    }

    public void setVwMapSet(MapSet vwMapSet){
        this.virtualWallMapSet = vwMapSet;
    }

    public void setMapInfo(MapInfo mapInfo){
        this.mapInfo = mapInfo;
    }

    /**
     * This sets the String mapId field, which is separate from the int mapId kept inside mapInfo
     * that all the mid checks above compare against.
     */
    public void setMapKey(String key){
        this.mapId = key;
    }
}
