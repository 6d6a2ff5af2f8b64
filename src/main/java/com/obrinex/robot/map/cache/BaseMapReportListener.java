/*
 * Base for map report listeners that hold the latest map data (map, sets, trace, robot position)
 * for subclasses to load and expose. Subclasses fill this state through the abstract load and
 * update methods. The class also joins a map sent in numbered text pieces: it collects pieces per
 * map id, decodes the joined text with 7z when every index has arrived, caches the MapInfo by id,
 * and sends that id to mapListener. A stack of MapEventListener states decides which state is
 * current.
 */
package com.obrinex.robot.map.cache;

import android.os.Handler;

import com.obrinex.robot.robotdata.ecoprotocol.data.MapSet;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSubSet;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapDataInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.Pos;
import com.obrinex.robot.robotdata.ecoprotocol.map.AIMapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapEventListener;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.map.MessageCallback;
import com.obrinex.robot.robotdata.ecoprotocol.map.TraceInfo;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.IOTReportListener;
import com.elnolor.lib_iot_client.util.DataParseUtil;

import java.util.HashMap;
import java.util.Stack;

public abstract class BaseMapReportListener implements IOTReportListener {

    /**
     * The top of the stack is the current state; popMapState restores it after another state is
     * removed.
     */
    protected Stack<MapEventListener> mapStack = new Stack<MapEventListener>();

    protected MapInfo mapInfo;
    protected MapInfo previousMapInfo;

    protected AIMapInfo aiMapInfo;

    protected MapSet cleanMapSet;
    protected MapSet obstacleMapSet;
    protected MapSet virtualWallMapSet;
    protected MapSet forbiddenMapSet;

    protected TraceInfo traceInfo;

    protected Pos robotPos;

    protected String mapId;

    protected MapEventListener currentMapState;

    protected MessageCallback mapListener;

    protected Handler handler;

    /**
     * Map id to (piece index to piece); a map's pieces are kept here after it is joined.
     */
    protected HashMap<String, HashMap<Integer, MultiMapDataInfo>> multiMapData = new HashMap<>();

    /**
     * Decoded maps by map id string, filled once all of a map's pieces have arrived.
     */
    protected HashMap<String, MapInfo> mapInfoCache = new HashMap<>();

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 返回像素尺寸比率
     */
    public int getPixelScale() {
        return 1;
    }

    public void setPreviousMapInfo(MapInfo info) {
        previousMapInfo = info;
    }

    public void pushMapState(MapEventListener mapState) {
        mapStack.push(mapState);
        currentMapState = mapState;
    }

    /**
     * Removes the given state wherever it sits, not only at the top. The new top then runs
     * onComplete, onPrepare, onPause, onReset and onFinish in that order. An empty stack leaves no
     * current state.
     */
    public void popMapState(MapEventListener mapState) {
        mapStack.remove(mapState);
        if (mapStack.size() > 0) {
            currentMapState = mapStack.peek();
            if (currentMapState != null) {
                currentMapState.onComplete();
                currentMapState.onPrepare();
                currentMapState.onPause();
                currentMapState.onReset();
                currentMapState.onFinish();
            }
        } else {
            currentMapState = null;
        }
    }

    /**
     * An empty array gives true.
     */
    public boolean allTrue(boolean[] flags) {
        for (int i = 0; i < flags.length; i++) {
            if (!flags[i]) return false;
        }
        return true;
    }

    /**
     * 分片地图数据收齐后拼接、解码并缓存
     */
    protected void handleMultiMapData(MultiMapDataInfo multiMapDataInfo) {
        if (multiMapDataInfo == null)
            return;
        // Rejects the piece when totalCount is zero or less or the index falls outside 0 to
        // totalCount-1; for example, index 3 of 3 is dropped.
        if (multiMapDataInfo.getTotalCount() <= 0 || multiMapDataInfo.getIndex() < 0
                || multiMapDataInfo.getIndex() >= multiMapDataInfo.getTotalCount()) {
            Logger.info("Mulitimap", "Mulitimap:invalid piece index");
            return;
        }
        HashMap<Integer, MultiMapDataInfo> multiData = new HashMap<>();
        if (multiMapData.get(multiMapDataInfo.getMid()) == null) {
            multiMapData.put(multiMapDataInfo.getMid(), multiData);
        } else {
            multiData = multiMapData.get(multiMapDataInfo.getMid());
        }

        // A repeated index never overwrites the stored piece.
        if (multiData.get(multiMapDataInfo.getIndex()) == null) {
            multiData.put(multiMapDataInfo.getIndex(), multiMapDataInfo);
            // Completion is counted by distinct indices. With totalCount 3 and pieces arriving as
            // 2, 0, 1, the join happens on the third piece.
            if (multiData.size() == multiMapDataInfo.getTotalCount()) {
                String[] data = new String[multiMapDataInfo.getTotalCount()];
                for (MultiMapDataInfo info : multiData.values()) {
                    // Earlier pieces were checked only against their own totalCount, so each one
                    // is checked again against this array before it is placed.
                    if (info.getIndex() < 0 || info.getIndex() >= data.length) {
                        Logger.info("Mulitimap", "Mulitimap:invalid piece index");
                        return;
                    }
                    data[info.getIndex()] = info.getValue();
                }
                StringBuilder sb = new StringBuilder();
                // Joins the pieces in index order, whatever order they arrived in.
                for (int i = 0; i < multiMapDataInfo.getTotalCount(); i++) {
                    sb.append(data[i]);
                }
                String joinedData = sb.toString();
                Logger.info("Mulitimap", "Mulitimap:" + multiMapDataInfo.getMid() + "  data=" + joinedData);
                byte[] buff = DataParseUtil.decode7zData(joinedData);
                if (buff == null || buff.length == 0) {
                    Logger.info("Mulitimap", "Mulitimap:data bytes is null");
                    // the pieces are dropped, so that a resent map is joined again
                    multiMapData.remove(multiMapDataInfo.getMid());
                    return;
                }

                final MapInfo mapInfo = new MapInfo();
                // Integer.parseInt needs the mid to be a decimal integer, or it throws
                // NumberFormatException.
                mapInfo.mapId = Integer.parseInt(multiMapDataInfo.getMid());
                mapInfo.init(multiMapDataInfo.getWidth(), multiMapDataInfo.getHeight());
                mapInfo.UpdateMapBuffer(buff);
                // For example, a pixel of 50 with the default scale of 1 gives a pixelWidth of 50.
                mapInfo.pixelWidth = multiMapDataInfo.getPixel() * getPixelScale();
                mapInfoCache.put(multiMapDataInfo.getMid(), mapInfo);
                if (mapListener != null) {
                    mapListener.onMessage(multiMapDataInfo.getMid());
                }
            }
        } else {
            // A piece for an already joined map ends up here, and the id is sent again only when
            // the decoded map is in the cache.
            if (mapListener != null && mapInfoCache.get(multiMapDataInfo.getMid()) != null) {
                mapListener.onMessage(multiMapDataInfo.getMid());
            }
        }

    }

    public abstract void onInit();

    public abstract void loadVirtualWallMapSet(ApiCallback callback);

    public void onReport(ApiCallback callback) {
    }

    public abstract void loadCleanMapSet(ApiCallback callback);

    public abstract void onTraceReport(ApiCallback callback);

    public abstract void onPosReport(ApiCallback<Pos> callback);

    public abstract void onMapUpdate(ApiCallback callback);

    public abstract void onSubSetUpdate(MapSubSet mapSubSet, ApiCallback callback);

    public abstract void onMapSubSet(MapSubSet mapSubSet, ApiCallback callback);

    public abstract void onCleanAreaUpdate(MapSubSet mapSubSet, ApiCallback callback);

    public abstract void onVirtualWallUpdate(MapSubSet mapSubSet, ApiCallback callback);

    public abstract void onObstacleAreaModify(MapSubSet mapSubSet, ApiCallback callback);

    public abstract void onObstacleAreaUpdate(MapSubSet mapSubSet, ApiCallback callback);

    public abstract void loadForbiddenMapSet(ApiCallback callback);

    public abstract void onReset();

    public abstract void onMultiMapInfo(MultiMapInfo multiMapInfo, ApiCallback callback);

    public MessageCallback getMapListener() {
        return mapListener;
    }

    public void setMapListener(MessageCallback mapListener) {
        this.mapListener = mapListener;
    }

    public MapInfo getMapInfo() {
        return mapInfo;
    }

    public Pos getRobotPos() {
        return robotPos;
    }

    public TraceInfo getTraceInfo() {
        return traceInfo;
    }

    public MapSet getCleanMapSet() {
        return cleanMapSet;
    }

    public MapSet getForbiddenMapSet() {
        return forbiddenMapSet;
    }

    public MapSet getVirtualWallMapSet() {
        return virtualWallMapSet;
    }

    public String getMapId() {
        return mapId;
    }

    public AIMapInfo getAiMapInfo() {
        return aiMapInfo;
    }

    public void setAiMapInfo(AIMapInfo aiMapInfo) {
        this.aiMapInfo = aiMapInfo;
    }

    public MapInfo getPreviousMapInfo() {
        return previousMapInfo;
    }

    public MapEventListener getCurrentMapState() {
        return currentMapState;
    }

    public HashMap<String, MapInfo> getMapInfoCache() {
        return mapInfoCache;
    }

    public abstract String[] getHandledKeys();

}
