/*
 * Turns a MapInfo byte grid into a list of MapInfoPoint values and tells registered MapCallback
 * observers about it. setMapInfo stores the grid and starts a BuildMapTask. The task's background
 * step finds the bounds of cells valued 11 or more and emits one point per cell in that rectangle;
 * its main-thread step publishes the list and calls each observer's onMapReady. Observers are kept
 * by key in a map guarded by its own lock, and the bounds and minSpecialType are public fields
 * that WifiGridMap reads while scaling.
 */
package com.obrinex.robot.robot.more.wifimap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.map.MapCallback;
import com.obrinex.robot.robot.module.map.bean.MapInfoPoint;
import com.obrinex.robot.robot.module.map.bean.Point;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.util.Logger;
import com.obrinex.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WifiMapData {
    public static String TAG = "WifiMapData";
    public HashMap<String, MapCallback> observers = new HashMap<>();
    /**
     * The bounds start at the Integer extremes so the first counted cell sets each one.
     */
    public int minX = 0x7fffffff;
    public int minY = 0x7fffffff;
    public int maxX = 0x80000000;
    public int maxY = 0x80000000;
    /**
     * Lowered during builds to the smallest cell value from 5 to 59 that is under it; WifiGridMap
     * anchors the router at a cell of this value.
     */
    public int minSpecialType = 60;
    public String mapName;
    private MapInfo mapInfo;
    private ArrayList<MapInfoPoint> pointList;
    private Point robotPoint;
    private boolean hasData = false;
    private int updateCount = 0;
    protected Bitmap robotIcon;
    protected Bitmap robotIconBackup;
    protected Bitmap chargeIcon;
    protected Bitmap workNodeIcon;
    protected Bitmap selectPointIcon;
    protected Bitmap deleteWallIcon;
    protected Bitmap virtualWallIcon;
    public float screenWidth;
    public float screenHeight;

    public WifiMapData(Context context) {
        robotIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.deebot_machine);
        robotIconBackup = BitmapFactory.decodeResource(context.getResources(), R.drawable.deebot_machine);
        chargeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.charge_location);
        workNodeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.select_work_node);
        selectPointIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.select_point);
        deleteWallIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.delete_wall_node);
        virtualWallIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.vtrual_wall_ok_default);
        screenWidth = DisplayUtils.getScreenWidth(context);
        screenHeight = DisplayUtils.getScreenHeight(context);
    }

    private void computeBounds() {
        MapInfo info = mapInfo;
        if (null == info) {
            return;
        }
        // Empty buffers, including a single empty row, leave the bounds and hasData untouched.
        if (info.buffer == null || info.buffer.length == 0 || (info.buffer.length == 1 && info.buffer[0].length == 0)) {
            return;
        }
        MapInfo buildGridMapInfo = new MapInfo();
        buildGridMapInfo.buffer = copyBuffer(info.buffer);
        buildGridMapInfo.height = info.height;
        buildGridMapInfo.width = info.width;

        // The buffer is indexed [x][y] with width as the first dimension, so each buffer[i] needs
        // at least height entries.
        for (int i = 0; i < info.width; i++) {
            for (int j = 0; j < info.height; j++) {
                // Only values of 11 or more count toward the bounds, the same threshold
                // getColorForLevel starts at; negative bytes never count.
                if (info.buffer[i][j] >= 11) {
                    minX = Math.min(minX, i);
                    minY = Math.min(minY, j);
                    maxX = Math.max(maxX, i);
                    maxY = Math.max(maxY, j);
                    // This runs on the AsyncTask worker thread, so the onMapUpdate it triggers
                    // reaches observers off the main thread, and only the first time.
                    setHasData(true);
                }
            }
        }
    }

    private void notifyDataChanged() {
        // The observers lock is held for the whole loop, so addObserver and removeObserver wait
        // until every callback returns.
        synchronized (observers) {
            Iterator<Map.Entry<String, MapCallback>> iterator = observers.entrySet().iterator();
            while (iterator.hasNext()) {
                iterator.next().getValue().onMapUpdate();
            }
        }
    }

    private void notifyMapRefresh() {
        // Called from onPostExecute, so onMapReady runs on the main thread.
        synchronized (observers) {
            Logger.d(TAG, "observers.size=" +  observers.size());
            Iterator<Map.Entry<String, MapCallback>> iterator = observers.entrySet().iterator();
            while (iterator.hasNext()) {
                iterator.next().getValue().onMapReady();
            }

        }
    }

    public boolean hasData() {
        return hasData;
    }

    public MapInfo getMapInfo() {
        return mapInfo;
    }

    public ArrayList<MapInfoPoint> getPoints() {
        return pointList;
    }

    public Point getRobotPoint() {
        return robotPoint;
    }

    public void resetUpdateCount() {
        synchronized (WifiMapData.this) {
            updateCount = 0;
        }
    }

    public void setMapInfo(MapInfo mapInfo) {
        this.mapInfo = mapInfo;
        // Each call starts a separate task; AsyncTask's default serial executor runs them one
        // after another, and each replaces pointList when it finishes.
        new BuildMapTask().execute();
    }

    public void setHasData(boolean hasData) {
        // Repeated values are ignored, so observers hear only real changes.
        if (hasData == this.hasData) {
            return;
        }
        this.hasData = hasData;
        notifyDataChanged();
    }

    public void setRobotPoint(Point robotPoint) {
        this.robotPoint = robotPoint;
    }

    public byte[][] copyBuffer(byte[][] buffer) {
        // Returns null for the same empty shapes computeBounds rejects; other rows are copied one
        // by one, so ragged rows keep their own lengths.
        if (buffer == null || buffer.length == 0 || (buffer.length == 1 && buffer[0].length == 0)) {
            return null;
        }
        byte[][] newByte = new byte[buffer.length][];
        for (int i = 0; i < buffer.length; i++) {
            newByte[i] = new byte[buffer[i].length];
            System.arraycopy(buffer[i], 0, newByte[i], 0, newByte[i].length);
        }
        return newByte;
    }

    public void addObserver(String observerKey, MapCallback callback) {
        synchronized (observers) {
            // An existing key keeps its first callback; a repeated registration is ignored.
            if (!observers.containsKey(observerKey)) {
                observers.put(observerKey, callback);
            }
        }
    }

    public void removeObserver(String observerKey) {
        synchronized (observers) {
            if (observers.containsKey(observerKey)) {
                observers.remove(observerKey);
            }
        }
    }

    private class BuildMapTask extends AsyncTask<Void, Integer, HashMap> {
        @Override
        protected HashMap doInBackground(Void... objects) {
            resetUpdateCount();
            ArrayList<MapInfoPoint> mapList = new ArrayList<>();
            HashMap resultMap = new HashMap();
            resultMap.put("map", mapList);
            computeBounds();
            if (!hasData()) {
                return resultMap;
            }
            // Every cell in the inclusive bounds rectangle becomes a point, including 0 cells that
            // get no status; bounds 380–420 by 390–410 give 41 × 21 = 861 points.
            for (int i = minX; i <= maxX; i++) {
                for (int j = minY; j <= maxY; j++) {
                    // Grid index 400 is coordinate 0 and each cell is 50 units, so index 420
                    // becomes 1000 and 380 becomes −1000.
                    int x = (i - 400) * 50;
                    int y = (j - 400) * 50;
                    if (null == mapInfo || mapInfo.buffer == null || mapInfo.buffer.length == 0 || (mapInfo.buffer.length == 1 && mapInfo.buffer[0].length == 0)) {
                        continue;
                    }
                    LogUtils.log("tracemapbuffer", "sUpdateCount=" + updateCount +" mapInfo.buffer[i][j] "+mapInfo.buffer[i][j]);
                    MapInfoPoint p = new MapInfoPoint(x, y);

                    if (mapInfo.buffer[i][j] != 0 ) {
                        if (mapInfo.buffer[i][j] == 1) {
                            p.setPointStatus(1);
                            LogUtils.log("tracemapbuffer", "sUpdateCount=" + updateCount + " mapInfo.type=1");
                        } else if (mapInfo.buffer[i][j] == 2) {
                            p.setPointStatus(2);
                        } else if (mapInfo.buffer[i][j] == 3) {
                            p.setPointStatus(3);
                        } else if (mapInfo.buffer[i][j] > 3) {
                            p.setPointStatus(4);
                            p.setPointType(mapInfo.buffer[i][j]);
                            if ((mapInfo.buffer[i][j] < minSpecialType) && mapInfo.buffer[i][j] != 4)
                                minSpecialType = mapInfo.buffer[i][j];
                        }
                    }

                    mapList.add(p);
                }
            }
            return resultMap;
        }

        @Override
        protected void onPostExecute(HashMap result) {
            if (null == result) {
                return;
            }
            // Published on the main thread before observers are told, so WifiGridMap's map thread
            // reads the new list through getPoints.
            pointList = (ArrayList<MapInfoPoint>) result.get("map");
            notifyMapRefresh();
        }
    }
}
