/*
 * Holds the state of one robot cleaning map for drawing and tells registered MapCallback observers
 * when it changes. Raw grid data comes in through setMapInfo. That runs MapLoadTask, which erodes
 * isolated cells, widens the occupied bounds and turns every cell in those bounds into a
 * MapInfoPoint before onMapReady fires. Trace data comes in through setTraceInfo or loadTrace,
 * which run TraceLoadTask and then fire onMapClear. Area and virtual-wall sets are rebuilt into
 * IOTAreaPoint and MapAreaInfo lists, and robot positions from updateDevicePosition are smoothed
 * by getDevicePosition over one second. Setters that notify do so at once on the caller's thread,
 * including from background work.
 */
package com.obrinex.robot.robot.module.map.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.map.MapCallback;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.atmobot.iot.AppWorkMode;
import com.elnolor.lib_iot_client.robot.CleanState;
import com.elnolor.lib_iot_client.robot.DevicePosition;
import com.obrinex.robot.atmobot.iot.MapBuildStatus;
import com.elnolor.lib_iot_client.robot.MapDetails;
import com.elnolor.lib_iot_client.robot.MapInfo;
import com.elnolor.lib_iot_client.robot.MapSet;
import com.elnolor.lib_iot_client.robot.Position;
import com.obrinex.robot.atmobot.iot.TraceInfo;
import com.obrinex.robot.atmobot.iot.TracePoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 地图基础类
 */
public class CleanMapData {
    /**
     * Indexes accepted by getBitmap; each one picks a decoded bitmap, and BITMAP_ROBOT chooses the
     * working or idle image from workMode.
     */
    public static final int BITMAP_ROBOT = 0;
    public static final int BITMAP_CHARGE = 1;
    public static final int BITMAP_WORK_NODE = 2;
    public static final int BITMAP_DELETE_WALL_NODE = 3;
    public static final int BITMAP_VIRTUAL_WALL_OK = 4;
    public static final int BITMAP_SELECT_POINT = 5;
    public static final int BITMAP_CUSTOM_AREA_DELETE = 6;
    public static String TAG = "CleanMapData";

    public static final int MAX_SEGMENTS = 8;

    /**
     * Time in milliseconds over which getDevicePosition moves the shown position from its start
     * point to the latest reported one.
     */
    public static final int INTERP_DURATION_MS = 1000;

    /**
     * Map units per grid cell: MapLoadTask turns cell index i into (i - 400) * GRID_SCALE, so cell
     * 410 becomes 500 and cell 395 becomes -250.
     */
    public static final int GRID_SCALE = 50;

    /**
     * The constructor does not create this map, so clear() checks it for null before clearing.
     */
    public HashMap<Integer, AreaPoint> areaPointMap;
    /**
     * Rebuilt by setVirtualWallMapSet; as a copy-on-write list, readers iterating it while it is
     * rebuilt see a consistent snapshot.
     */
    public CopyOnWriteArrayList<MapAreaInfo> virtualWalls;
    /**
     * One entry per area of areaMapSet, in set order; clearSelection and collectSelectedIds read
     * their selected flags.
     */
    public List<IOTAreaPoint> areaPoints;
    public MapSet virtualWallMapSet;
    public MapSet areaMapSet;
    /**
     * The constructor does not create this list: hasCustomArea treats null as no area, while
     * getCornerPositions needs it set and no more than four entries long.
     */
    public List<Position> cornerPositions;
    /**
     * Four corners built by setCornerPositions from two opposite points, an empty list for any
     * other count, or null when it receives null.
     */
    public List<Position> wallCornerPositions;
    public WorkStatus workStatus = WorkStatus.NONE;
    protected Bitmap robotIdleBitmap;
    protected Bitmap robotWorkingBitmap;
    protected Bitmap chargeBitmap;
    protected Bitmap workNodeBitmap;

    protected Bitmap selectPointBitmap;

    protected Bitmap customAreaDeleteBitmap;

    protected Bitmap deleteWallNodeBitmap;
    protected Bitmap virtualWallOkBitmap;
    public float screenWidth = 0.0f;
    public float screenHeight = 0.0f;
    private boolean isAreaVisible;
    private boolean isAutoClean;
    private boolean isCharging;
    private boolean isCleaning;
    private boolean isEnabled;
    public boolean isMapLoading;
    private boolean isPathVisible;
    private boolean isRecharging;
    private boolean isRunning;
    private boolean isSpotClean;
    private boolean isTracing;
    private boolean isUpdating;
    private boolean isWallVisible;
    /**
     * Signed turn in degrees, kept within -180..180, from the interpolation start angle to the
     * latest angle, spread over INTERP_DURATION_MS.
     */
    private int angularVelocity;
    private int areaCount;
    /**
     * Clock time in milliseconds of the last accepted position report, which is when the current
     * interpolation started.
     */
    private long lastPositionTime;
    private float mapOffsetX;
    private float mapOffsetY;
    private float mapScaleX;
    private float mapScaleY;
    /**
     * Full displacement from the interpolation start to the latest position, spread over
     * INTERP_DURATION_MS rather than given per millisecond.
     */
    private float velocityX;
    private float velocityY;
    private DevicePosition displayPosition;    // 当前显示位置（会被插值修改）
    private DevicePosition targetDevicePosition;     // 插值起点
    private DevicePosition lastDevicePosition;       // 最近一次收到的位置
    /**
     * Keyed by caller-chosen strings; addObserver keeps the first callback for a key, and each
     * notify method locks this map while calling back.
     */
    public HashMap<String, MapCallback> observers = new HashMap<>();
    /**
     * Map ids of selected areas, written by collectSelectedIds or setAreaIds; left unchanged when
     * no area is selected.
     */
    private int[] areaIds;
    public boolean isMapReady;
    public int minX;
    public int minY;
    public int maxX;
    public int maxY;
    public String mapKey;
    /**
     * Bounds of nonzero cells after erosion, as buffer indexes. They start at opposite extremes,
     * so the first comparison takes the cell's own index. If no cell survives they stay crossed,
     * and MapLoadTask's loops then run zero times.
     */
    public int filterMinX = Integer.MAX_VALUE;
    public int filterMinY = Integer.MAX_VALUE;
    public int filterMaxX = Integer.MIN_VALUE;
    public int filterMaxY = Integer.MIN_VALUE;
    private Point homePoint;
    private MapInfo mapInfo;
    private MapBuildStatus buildStatus;
    /**
     * Built by MapLoadTask for cells inside the bounds and replaced as a whole on each finished
     * load.
     */
    private ArrayList<MapInfoPoint> mapPoints;
    /**
     * Replaced as a whole by TraceLoadTask's onPostExecute or by setTracePoints; items hold map
     * units produced by toMapUnit.
     */
    private ArrayList<PositionInfo> tracePoints;
    private Position robotPosition;
    private Position targetPosition;
    private TraceInfo traceInfo;
    private AppWorkMode workMode;

    private CleanState cleanState;

    /**
     * Rebuilds tracePoints from the current traceInfo without replacing it.
     */
    public void loadTrace() {
        new TraceLoadTask().execute();
    }

    /**
     * Resets walls, areas, paths, positions and filter bounds, then reports onMapUpdate once;
     * mapPoints, tracePoints, minX..maxY and updateCount keep their values.
     */
    public void clear() {
        if (this.virtualWalls != null) {
            this.virtualWalls.clear();
        }
        if (this.areaPoints != null) {
            this.areaPoints.clear();
        }
        if (this.areaPointMap != null && !this.areaPointMap.isEmpty()) {
            this.areaPointMap.clear();
        }
        this.virtualWallMapSet = null;
        this.areaMapSet = null;
        this.mapPath = new Path();
        this.tracePath = new Path();
        this.traceInfo = null;
        this.mapInfo = null;
        this.displayPosition = null;
        this.targetDevicePosition = null;
        this.lastDevicePosition = null;
        this.robotPosition = null;
        this.homePoint = null;
        this.isDirty = false;
        this.isFiltered = false;
        // Back to the crossed starting values, so the next filterUsefulData pass computes bounds
        // from scratch instead of widening old ones.
        this.filterMinX = Integer.MAX_VALUE;
        this.filterMinY = Integer.MAX_VALUE;
        this.filterMaxX = Integer.MIN_VALUE;
        this.filterMaxY = Integer.MIN_VALUE;
        notifyMapChanged();
    }

    /*
     * What the controller screens (DN3, DR930) let the user do on the map: edit virtual walls,
     * draw or move the custom area rectangle, and whether a break-point clean is pending or the
     * robot sleeps.
     */
    private boolean isEditable;
    private boolean isCustomAreaDrawing;
    private boolean isCustomAreaEditable;
    private boolean isCustomAreaVisible;
    private boolean isVirtualWallEditing;
    private boolean isContinueClean;
    private boolean isSleeping;
    /** A virtual-wall edit was interrupted (the robot started working) and waits to go on. */
    public boolean editPaused;

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        this.isEditable = editable;
    }

    public boolean isCustomAreaDrawing() {
        return isCustomAreaDrawing;
    }

    public void setCustomAreaDrawing(boolean drawing) {
        this.isCustomAreaDrawing = drawing;
    }

    public boolean isCustomAreaEditable() {
        return isCustomAreaEditable;
    }

    public void setCustomAreaEditable(boolean editable) {
        this.isCustomAreaEditable = editable;
    }

    public boolean isCustomAreaVisible() {
        return isCustomAreaVisible;
    }

    public void setCustomAreaVisible(boolean visible) {
        this.isCustomAreaVisible = visible;
    }

    public boolean isVirtualWallEditing() {
        return isVirtualWallEditing;
    }

    public void setVirtualWallEditing(boolean editing) {
        this.isVirtualWallEditing = editing;
    }

    public boolean isContinueClean() {
        return isContinueClean;
    }

    public void setContinueClean(boolean continueClean) {
        this.isContinueClean = continueClean;
    }

    public boolean isSleeping() {
        return isSleeping;
    }

    public void setSleeping(boolean sleeping) {
        this.isSleeping = sleeping;
    }

    /** A custom area is set when its corners are known. */
    public boolean hasCustomArea() {
        return cornerPositions != null && !cornerPositions.isEmpty();
    }

    /**
     * Unselects every area point; collectSelectedIds is not called, so areaIds still holds the
     * previous selection.
     */
    public void clearSelection() {
        if (!this.areaPoints.isEmpty()) {
            for (int i = 0; i < this.areaPoints.size(); i++) {
                IOTAreaPoint areaPoint = this.areaPoints.get(i);
                if (areaPoint != null) {
                    areaPoint.setSelected(false);
                }
            }
        }
    }

    /**
     * Counts map updates since the last MapLoadTask began. The first two calls return true, and
     * the third and later calls return false until resetUpdateCount runs. A burst of setMapInfo
     * calls therefore launches at most two MapLoadTasks before the first of them resets the count.
     */
    public boolean tryUpdate() {
        boolean isAllowUpdate = true;
        synchronized (this) {
            int i = this.updateCount + 1;
            this.updateCount = i;
            Logger.verbose("PublicModel", "sUpdateCount=" + this.updateCount);
            // Example: counts 1 and 2 allow an update; count 3 is the first one refused.
            if (i >= 3) {
                isAllowUpdate = false;
            }
        }
        return isAllowUpdate;
    }

    /**
     * Converts traceInfo into PositionInfo items off the main thread and hands them over in
     * onPostExecute under the key "trace".
     */
    private class TraceLoadTask extends AsyncTask<Void, Integer, HashMap> {
        @Override
        protected HashMap doInBackground(Void... voids) {
            ArrayList<PositionInfo> tracePoints = new ArrayList<>();
            HashMap result = new HashMap();
            result.put("trace", tracePoints);
            // Reads the field once, so a setTraceInfo arriving mid-run does not switch lists
            // halfway; the TracePoint list itself is read directly, not copied.
            TraceInfo info = traceInfo;
            // With no trace, both paths are reset here and an empty list still reaches
            // onPostExecute, so observers get onMapClear with empty tracePoints.
            if (info == null || info.points == null || info.points.size() == 0) {
                tracePath.reset();
                mapPath.reset();
                return result;
            }
            ArrayList<TracePoint> points = info.points;
            int size = points.size();
            for (int i = 0; i < size; i++) {
                TracePoint tracePoint = points.get(i);
                if (tracePoint != null) {
                    // The y coordinate goes first and x second into PositionInfo, each through
                    // toMapUnit; for example, y = 2005 becomes 50.
                    PositionInfo positionInfo = new PositionInfo(toMapUnit(tracePoint.y), toMapUnit(tracePoint.x));
                    positionInfo.setType(tracePoint.type);
                    // Carries connectedWithPrevious over as the point's flag.
                    positionInfo.setFlag(tracePoint.connectedWithPrevious);
                    tracePoints.add(positionInfo);
                } else {
                    Logger.verbose("drawtrace1", "tracePoint==null i=" + i);
                }
            }
            return result;
        }

        /**
         * Runs on the main thread; replaces tracePoints as a whole and reports onMapClear rather
         * than onMapUpdate.
         */
        @Override
        protected void onPostExecute(HashMap result) {
            if (result == null) {
                return;
            }
            tracePoints = (ArrayList<PositionInfo>) result.get("trace");
            notifyMapCleared();
        }
    }

    public boolean isAutoClean() {
        return this.isAutoClean;
    }

    public boolean isCharging() {
        return this.isCharging;
    }

    public boolean isAreaVisible() {
        return this.isAreaVisible;
    }

    public boolean isCleaning() {
        return this.isCleaning;
    }

    public boolean isTracing() {
        return this.isTracing;
    }

    public boolean isWallVisible() {
        return this.isWallVisible;
    }

    public boolean isEnabled() {
        return this.isEnabled;
    }

    public boolean isReady() {
        // Ready means the isFiltered flag, which only setReady and clear() change.
        return this.isFiltered;
    }

    public boolean isSpotClean() {
        return this.isSpotClean;
    }

    /**
     * Compares references: true while an interpolation is under way, false before a second report
     * arrives or once getDevicePosition has locked onto the latest one.
     */
    public boolean hasPositionChanged() {
        return displayPosition != lastDevicePosition;
    }

    public void setMapScaleX(float mapScaleX) {
        this.mapScaleX = mapScaleX;
    }

    public void setTracking(boolean isTracking) {
        this.isTracking = isTracking;
    }

    public void setDirty(boolean isDirty) {
        // Notifies only on a real change. filterUsefulData calls this from MapLoadTask's
        // background thread, so the first true after a reset reaches observers on that thread.
        if (isDirty != this.isDirty) {
            this.isDirty = isDirty;
            notifyMapChanged();
        }
    }

    public void setAutoClean(boolean isAutoClean) {
        this.isAutoClean = isAutoClean;
    }

    public void setCharging(boolean isCharging) {
        this.isCharging = isCharging;
    }

    public MapBuildStatus getBuildStatus() {
        return this.buildStatus;
    }

    public MapInfo getMapInfo() {
        return this.mapInfo;
    }

    public ArrayList<MapInfoPoint> getMapPoints() {
        return this.mapPoints;
    }

    public float getMapOffsetX() {
        return this.mapOffsetX;
    }

    public float getMapOffsetY() {
        return this.mapOffsetY;
    }

    public float getMapScaleY() {
        return this.mapScaleY;
    }

    public float getMapScaleX() {
        return this.mapScaleX;
    }

    public int[] getAreaIds() {
        return this.areaIds;
    }

    public Point getHomePoint() {
        return this.homePoint;
    }

    public Position getTargetPosition() {
        return targetPosition;
    }

    public TraceInfo getTraceInfo() {
        return this.traceInfo;
    }

    public ArrayList<PositionInfo> getTracePoints() {
        return this.tracePoints;
    }


    public boolean isUpdating() {
        return this.isUpdating;
    }


    public boolean isPathVisible() {
        return this.isPathVisible;
    }

    public boolean isRecharging() {
        return this.isRecharging;
    }

    public boolean isRunning() {
        return this.isRunning;
    }

    public boolean isTracking = false;

    public boolean isTracking() {
        return this.isTracking;
    }

    public boolean isDirty() {
        return this.isDirty;
    }

    public void setMapScaleY(float mapScaleY) {
        this.mapScaleY = mapScaleY;
    }

    public CleanState getCleanState() {
        return cleanState;
    }

    /**
     * 获取设备平滑后的插值位置
     * 每次调用都会基于当前时间重新计算
     */
    public DevicePosition getDevicePosition() {
        if (displayPosition == null) return null;
        // With no interpolation yet, or after locking onto the latest report, the stored position
        // is returned unchanged.
        if (targetDevicePosition == null || displayPosition == lastDevicePosition) {
            return displayPosition;
        }

        // 基于插值起点和速度直接计算当前应该在的位置
        float baseX = targetDevicePosition.position.x;
        float baseY = targetDevicePosition.position.y;
        int baseAngle = targetDevicePosition.angle;

        // Time since updateDevicePosition accepted the latest report.
        long elapsed = System.currentTimeMillis() - lastPositionTime;
        // Once a full second has passed, the display becomes the very object last reported, so the
        // next call returns early through the reference check above.
        if (elapsed >= INTERP_DURATION_MS) {
            // 超过插值时长，锁定到最新位置
            displayPosition = lastDevicePosition;
        } else {
            // Writes into displayPosition itself, and after a lock that is the object a caller
            // passed to updateDevicePosition. Example: start x = 100 and latest x = 300 give
            // velocityX = 200, so at 250 ms x = 100 + 200 * 250 / 1000 = 150.
            displayPosition.position.x = baseX + velocityX * elapsed / INTERP_DURATION_MS;
            // Y uses the same formula. The angle uses integer math: start 350 with a turn of +20
            // at 500 ms gives 350 + 20 * 500 / 1000 = 360, and the sum is not wrapped back into
            // 0..359.
            displayPosition.position.y = baseY + velocityY * elapsed / INTERP_DURATION_MS;
            // 角度插值：使用基准角度 + 角速度 * 耗时
            displayPosition.angle = baseAngle + (int) (angularVelocity * elapsed / INTERP_DURATION_MS);
        }
        return displayPosition;
    }


    public int getAreaCount() {
        return this.areaCount;
    }

    public MapSet getAreaMapSet() {
        return this.areaMapSet;
    }


    public void setAreaVisible(boolean isAreaVisible) {
        this.isAreaVisible = isAreaVisible;
    }


    public void setCleaning(boolean isCleaning) {
        this.isCleaning = isCleaning;
    }

    public void setTracing(boolean isTracing) {
        this.isTracing = isTracing;
    }


    /**
     * Stores the trace and starts a TraceLoadTask at once; each call starts its own task.
     */
    public void setTraceInfo(TraceInfo traceInfo) {
        this.traceInfo = traceInfo;
        new TraceLoadTask().execute();
    }

    public void setWallVisible(boolean isWallVisible) {
        this.isWallVisible = isWallVisible;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }


    public void setReady(boolean isReady) {
        // Notifies only when the flag flips.
        if (this.isFiltered != isReady) {
            this.isFiltered = isReady;
            notifyMapChanged();
        }
    }

    public void setSpotClean(boolean isSpotClean) {
        this.isSpotClean = isSpotClean;
    }

    public void setMapOffsetY(float mapOffsetY) {
        this.mapOffsetY = mapOffsetY;
    }


    public Position getRobotPosition() {
        return this.robotPosition;
    }


    public void setRobotPosition(Position robotPosition) {
        this.robotPosition = robotPosition;
    }

    public void setRunning(boolean isRunning) {
        // Observers are notified before isRunning is assigned, so one reading isRunning() inside
        // onMapUpdate still gets the old value.
        if (isRunning != this.isRunning) {
            notifyMapChanged();
        }
        this.isRunning = isRunning;
    }

    public void setTracePoints(ArrayList<PositionInfo> tracePoints) {
        this.tracePoints = tracePoints;
    }

    public void setRecharging(boolean isRecharging) {
        this.isRecharging = isRecharging;
    }

    /**
     * Returns copies in a four-slot array, and slots past the list's size stay null; the list must
     * be non-null with at most four entries.
     */
    public Position[] getCornerPositions() {
        Position[] corners = new Position[4];
        for (int i = 0; i < this.cornerPositions.size(); i++) {
            Position position = new Position();
            position.x = this.cornerPositions.get(i).x;
            position.y = this.cornerPositions.get(i).y;
            corners[i] = position;
        }
        return corners;
    }

    public void setMapOffsetX(float mapOffsetX) {
        this.mapOffsetX = mapOffsetX;
    }

    public void setAreaCount(int areaCount) {
        this.areaCount = areaCount;
    }

    public void setMapPoints(ArrayList<MapInfoPoint> mapPoints) {
        this.mapPoints = mapPoints;
    }

    public void setTargetPosition(Position targetPosition) {
        this.targetPosition = targetPosition;
    }

    public void setCleanState(CleanState cleanState) {
        this.cleanState = cleanState;
    }

    public AppWorkMode getWorkMode() {
        return this.workMode;
    }

    public void setBuildStatus(MapBuildStatus buildStatus) {
        this.buildStatus = buildStatus;
    }

    public void setAreaMapSet(MapSet areaMapSet) {
        this.areaMapSet = areaMapSet;
        if (areaMapSet != null) {
            Logger.debug(TAG, "ereaMapSet.msid=" + areaMapSet.msid);
        }
        // areaPoints must already exist, which the constructor ensures. The old points and their
        // selection are dropped even when the new set is null or empty.
        this.areaPoints.clear();
        if (areaMapSet != null && areaMapSet.maps != null && areaMapSet.maps.size() != 0) {
            for (MapDetails map : areaMapSet.maps) {
                // Selection from the old points is not carried over to these new objects.
                IOTAreaPoint areaPoint = new IOTAreaPoint();
                areaPoint.setMapId(map.mid);
                areaPoint.setMsId(areaMapSet.msid);
                if (TextUtils.isEmpty(map.name)) {
                    // Unnamed areas get a letter from their id: ids below 26 have 65 added, so id
                    // 0 is "A" and id 2 is "C"; larger ids have 97 added instead.
                    if (areaPoint.getMapId() < 26) {
                        areaPoint.setName(String.valueOf((char) (areaPoint.getMapId() + 65)));
                    } else {
                        areaPoint.setName(String.valueOf((char) (areaPoint.getMapId() + 97)));
                    }
                } else {
                    areaPoint.setName(map.name);
                }
                areaPoint.setPoints(map.pointSet);
                this.areaPoints.add(areaPoint);
            }
        }
        // 同步区域点的选中状态到 areaIds
        collectSelectedIds();
        // Reports onMapUpdate even when the set was null and the list is now empty.
        notifyMapChanged();


    }

    public void setUpdating(boolean isUpdating) {
        this.isUpdating = isUpdating;
    }

    /**
     * Called at the start of MapLoadTask's background work, which lets tryUpdate allow further
     * setMapInfo calls again.
     */
    public void resetUpdateCount() {
        synchronized (this) {
            this.updateCount = 0;
        }
    }

    /**
     * The field is replaced on every call, even when no load starts, so a launched but not yet
     * running MapLoadTask reads the newest MapInfo rather than the one current at launch.
     */
    public void setMapInfo(MapInfo mapInfo) {
        this.mapInfo = mapInfo;
        if (tryUpdate()) {
            if(!isMapLoading) {
                new MapLoadTask().execute();
            }
        }
    }

    /**
     * Erodes and bounds the grid in the background, builds MapInfoPoint items when isDirty is set,
     * and publishes bounds and points in onPostExecute.
     */
    private class MapLoadTask extends AsyncTask<Void, Integer, HashMap> {
        @Override
        protected HashMap doInBackground(Void... voids) {
            resetUpdateCount();
            ArrayList<MapInfoPoint> mapInfoPoints = new ArrayList<>();
            HashMap result = new HashMap();
            result.put("map", mapInfoPoints);
            MapInfo currentMapInfo = getMapInfo();
            // filterUsefulData erodes currentMapInfo.buffer in place. The filter bounds only widen here;
            // only clear() puts them back to their sentinels.
            filterUsefulData(currentMapInfo);
            result.put("minX", filterMinX);
            result.put("minY", filterMinY);
            result.put("maxX", filterMaxX);
            result.put("maxY", filterMaxY);
            // isDirty becomes true once any cell survives erosion, in this load or an earlier one,
            // and only clear() or setDirty(false) resets it.
            if (isDirty()) {
                Logger.info(TAG, "KEY_REFRESH_MAP return filterUsefulData " + filterMinX + " minY" + filterMinY + " maxX" + filterMaxX + " maxY" + filterMaxY);

                // Every cell inside the bounds becomes a point, empty ones included, so the list
                // holds (maxX - minX + 1) * (maxY - minY + 1) items.
                for (int i = filterMinX; i <= filterMaxX; i++) {
                    for (int j = filterMinY; j <= filterMaxY; j++) {
                        int x = (i - 400) * GRID_SCALE;
                        int y = (j - 400) * GRID_SCALE;
                        // Checked per cell; when the grid is null or empty no point is added, even
                        // though the loops still walk the stored bounds.
                        if (currentMapInfo != null && currentMapInfo.buffer != null && currentMapInfo.buffer.length != 0 && (currentMapInfo.buffer.length != 1 || currentMapInfo.buffer[0].length != 0)) {
                            MapInfoPoint mapItem = new MapInfoPoint(x, y);
                            // Status is set only for values 1, 2 and 3; 0 and any other value keep
                            // MapInfoPoint's default status.
                            if (currentMapInfo.buffer[i][j] != 0) {
                                if (currentMapInfo.buffer[i][j] == 1) {
                                    mapItem.setPointStatus(1);
                                } else if (currentMapInfo.buffer[i][j] == 2) {
                                    mapItem.setPointStatus(2);
                                } else if (currentMapInfo.buffer[i][j] == 3) {
                                    mapItem.setPointStatus(3);
                                }
                            }
                            mapInfoPoints.add(mapItem);
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(HashMap result) {
            if (result == null) {
                return;
            }
            // Unboxes the Integers stored in doInBackground into the public bounds on the main
            // thread, after which onMapReady fires.
            minX = (int) result.get("minX");
            maxX = (int) result.get("maxX");
            minY = (int) result.get("minY");
            maxY = (int) result.get("maxY");
            mapPoints = (ArrayList<MapInfoPoint>) result.get("map");

            notifyMapRefreshed();
        }
    }

    public void setWorkMode(AppWorkMode workMode) {
        this.workMode = workMode;
    }

    /**
     * Read and written only inside blocks synchronized on this, in tryUpdate and resetUpdateCount.
     */
    private int updateCount = 0;

    /**
     * 收集所有选中的地图ID
     */
    private void collectSelectedIds() {
        ArrayList<Integer> selectedIds = new ArrayList<>();
        for (IOTAreaPoint point : this.areaPoints) {
            if (point.isSelected()) {
                selectedIds.add(point.getMapId());
            }
        }
        // With nothing selected, areaIds is left as it was rather than emptied.
        if (selectedIds.size() != 0) {
            Integer[] ids = new Integer[selectedIds.size()];
            this.areaIds = new int[selectedIds.size()];
            selectedIds.toArray(ids);
            for (int index = 0; index < ids.length; index++) {
                this.areaIds[index] = ids[index];
            }
        }
    }

    /**
     * Rebuilds virtualWalls from the set without notifying observers; a null or empty set leaves
     * the list empty.
     */
    public void setVirtualWallMapSet(MapSet virtualWallMapSet) {
        this.virtualWallMapSet = virtualWallMapSet;
        if (virtualWallMapSet != null) {
            Logger.debug(TAG, "vituralWallmapSet.msid=" + this.virtualWallMapSet.msid);
        }
        this.virtualWalls.clear();
        if (virtualWallMapSet == null || virtualWallMapSet.maps == null || virtualWallMapSet.maps.size() == 0) {
            return;
        }
        for (MapDetails map : virtualWallMapSet.maps) {
            MapAreaInfo mapAreaInfo = new MapAreaInfo();
            // The map id becomes the wall's kind.
            mapAreaInfo.setKind(map.mid);
            mapAreaInfo.setPositions(map.pointSet);
            // Ids come from the clock in milliseconds, so walls built within the same millisecond
            // of this loop share an id.
            mapAreaInfo.setId(System.currentTimeMillis());
            this.virtualWalls.add(mapAreaInfo);
        }
    }

    public void setPathVisible(boolean isPathVisible) {
        this.isPathVisible = isPathVisible;
    }

    private boolean isDirty;

    /**
     * Backs isReady and setReady.
     */
    private boolean isFiltered;

    /**
     * Package-private; reset by TraceLoadTask when there is no trace and replaced by clear().
     */
    Path mapPath = new Path();

    Path tracePath = new Path();

    /**
     * The first buffer index runs over width and the second over height. Neighbours are read from
     * a copy, so cells cleared earlier in the pass don't change later counts. Results are written
     * back into currentMapInfo.buffer.
     */
    private void filterUsefulData(MapInfo currentMapInfo) {
        // Skips a null grid, an empty one, or one whose single row is empty.
        if (currentMapInfo != null && currentMapInfo.buffer != null && currentMapInfo.buffer.length != 0 && (currentMapInfo.buffer.length != 1 || currentMapInfo.buffer[0].length != 0)) {
            // The copy holds the values from before this pass: each cell's neighbour sum is read
            // from it while results go into the original.
            MapInfo mapInfo = new MapInfo();
            mapInfo.buffer = this.copyBuffer(currentMapInfo.buffer);
            mapInfo.height = currentMapInfo.height;
            mapInfo.width = currentMapInfo.width;

            // The loops run to width and height, so the buffer must be at least width by height.
            for (int i = 0; i < currentMapInfo.width; i++) {
                for (int j = 0; j < currentMapInfo.height; j++) {
                    if (currentMapInfo.buffer[i][j] != 0) {
                        currentMapInfo.buffer[i][j] = this.erodePixel(i, j, currentMapInfo.buffer[i][j], mapInfo);
                    }


                    // Only cells still nonzero after erosion widen the bounds and mark the map
                    // dirty.
                    if (currentMapInfo.buffer[i][j] != 0) {
                        this.filterMinX = Math.min(this.filterMinX, i);
                        this.filterMinY = Math.min(this.filterMinY, j);
                        this.filterMaxX = Math.max(this.filterMaxX, i);
                        this.filterMaxY = Math.max(this.filterMaxY, j);
                        setDirty(true);
                    }
                }
            }
            Logger.info(TAG, "filterUsefulData return filterUsefulData " + filterMinX + " minY" + filterMinY + " maxX" + filterMaxX + " maxY" + filterMaxY);
        }
    }

    /**
     * 深拷贝二维数组
     */
    public byte[][] copyBuffer(byte[][] src) {
        // Returns null for null, empty or single-empty-row input; filterUsefulData checks the same
        // cases before calling.
        if (src == null || src.length == 0 || (src.length == 1 && src[0].length == 0)) {
            return null;
        }

        byte[][] dst = new byte[src.length][];
        for (int i = 0; i < src.length; i++) {
            // Each row gets its own array of the same length, so rows of differing lengths keep
            // their lengths.
            dst[i] = new byte[src[i].length];
            System.arraycopy(src[i], 0, dst[i], 0, dst[i].length);
        }
        return dst;
    }


    private byte erodePixel(int i, int j, byte value, MapInfo calcuInfo) {
        byte erodePixel = value;
        // Only interior cells with a value below 3 can be erased; border cells and cells of 3 or
        // more are returned as given.
        if (i - 1 >= 0 && j - 1 >= 0
                && i + 1 < calcuInfo.width && j + 1 < calcuInfo.height
                && calcuInfo.buffer[i][j] < 3) {
            // 周围8个点
            int[] surrounds = {
                    calcuInfo.buffer[i - 1][j - 1], calcuInfo.buffer[i - 1][j], calcuInfo.buffer[i - 1][j + 1],
                    calcuInfo.buffer[i][j - 1], calcuInfo.buffer[i][j + 1],
                    calcuInfo.buffer[i + 1][j - 1], calcuInfo.buffer[i + 1][j], calcuInfo.buffer[i + 1][j + 1]
            };

            int count = 0;
            // Neighbours of value 1, 2 or 3 add that value; 0 and any other value add nothing.
            for (int surround : surrounds) {
                if (surround == 0) {
                    count += 0;
                } else if (surround == 1) {
                    count += 1;
                } else if (surround == 2) {
                    count += 2;
                } else if (surround == 3) {
                    count += 3;
                }
            }
            // Example: a 1 whose neighbours include three cells of 1 sums to 3 and is cleared;
            // with two neighbours of 2 instead, it sums to 4 and stays.
            if (count < 4) {
                erodePixel = 0;
            }
        }
        return erodePixel;
    }

    /**
     * Accepts a new report and sets up interpolation toward it from wherever the display currently
     * is; getDevicePosition then advances along that path.
     */
    public void updateDevicePosition(DevicePosition position) {
        // A report at the same x and y is ignored even if its angle changed; only
        // samePositionCount grows.
        if (lastDevicePosition != null
                && lastDevicePosition.position.x == position.position.x
                && lastDevicePosition.position.y == position.position.y) {
            samePositionCount++;
            return;
        }
        samePositionCount = 0;
        lastDevicePosition = position;
        // 首次数据，直接设置
        if (displayPosition == null) {
            // The first report becomes both the display and the latest position as one object, so
            // getDevicePosition returns it without interpolation.
            displayPosition = position;
            return;
        }
        // 设置新目标，从当前显示位置开始插值
        targetDevicePosition = new DevicePosition();
        targetDevicePosition.position.x = displayPosition.position.x;
        targetDevicePosition.position.y = displayPosition.position.y;
        targetDevicePosition.angle = displayPosition.angle;
        // 计算速度
        velocityX = lastDevicePosition.position.x - displayPosition.position.x;
        velocityY = lastDevicePosition.position.y - displayPosition.position.y;
        angularVelocity = lastDevicePosition.angle - displayPosition.angle;
        // Wraps the turn into -180..180 so the robot turns the short way: from 350 to 10, the raw
        // -340 becomes +20.
        if (angularVelocity < -180) {
            angularVelocity += 360;
        } else if (angularVelocity > 180) {
            angularVelocity -= 360;
        }

        lastPositionTime = System.currentTimeMillis();
    }

    /**
     * Expands two opposite corners into four, clockwise from the first.
     */
    public void setCornerPositions(List<Position> cornerPositions) {
        if (cornerPositions == null) {
            // A null list clears only wallCornerPositions and returns without touching
            // cornerPositions or notifying.
            wallCornerPositions = null;
            return;
        } else {
            List<Position> corners = new ArrayList<>();
            // Example: (10,20) and (50,80) give (10,20), (50,20), (50,80), (10,80); any count
            // other than two gives an empty list.
            if (cornerPositions.size() == 2) {
                Position topLeft = cornerPositions.get(0);
                Position bottomRight = cornerPositions.get(1);
                corners.add(topLeft);
                //topRight
                corners.add(new Position(bottomRight.x, topLeft.y));
                corners.add(bottomRight);
                //bottomLeft
                corners.add(new Position(topLeft.x, bottomRight.y));
            }
            wallCornerPositions = corners;
        }
        // The custom area corners are emptied, so hasCustomArea turns false after a new wall
        // rectangle is set.
        if (this.cornerPositions != null) {
            this.cornerPositions.clear();
        }
        notifyMapChanged();
    }

    public void setAreaIds(int[] areaIds) {
        this.areaIds = areaIds;
    }

    public void setHomePoint(Point homePoint) {
        this.homePoint = homePoint;
    }

    /**
     * Shifts by 2000, then multiplies by 10: 2005 becomes 50 and 1990 becomes -100.
     */
    private float toMapUnit(float coord) {
        return (coord - 2000) * 10;
    }

    // 按类型返回对应的 Bitmap
    public Bitmap getBitmap(int index) {
        // Any index outside 0..6 falls through to null.
        switch (index) {
            case BITMAP_ROBOT:
                // Both robot images are decoded from the same drawable in the constructor, so
                // either branch returns the same picture.
                if (AppWorkMode.CLEANING == this.workMode || AppWorkMode.GOING_CHARGE == this.workMode) {
                    return this.robotWorkingBitmap;
                } else {
                    return this.robotIdleBitmap;
                }
            case BITMAP_CHARGE:
                return this.chargeBitmap;
            case BITMAP_WORK_NODE:
                return this.workNodeBitmap;
            case BITMAP_DELETE_WALL_NODE:
                return this.deleteWallNodeBitmap;
            case BITMAP_VIRTUAL_WALL_OK:
                return this.virtualWallOkBitmap;
            case BITMAP_SELECT_POINT:
                return this.selectPointBitmap;
            case BITMAP_CUSTOM_AREA_DELETE:
                return this.customAreaDeleteBitmap;
        }
        return null;
    }

    /**
     * A key already present keeps its first callback; call removeObserver first to replace it.
     */
    public void addObserver(String key, MapCallback obs) {
        synchronized (observers) {
            if (!observers.containsKey(key)) {
                observers.put(key, obs);
            }
        }
    }

    public void removeObserver(String key) {
        synchronized (observers) {
            if (observers.containsKey(key)) {
                observers.remove(key);
            }
        }
    }

    // ========== 通知 ==========
    private void notifyMapChanged() {
        // Callbacks run while this lock is held and the map is being iterated, so a callback must
        // not add or remove observers.
        synchronized (observers) {
            for (HashMap.Entry<String, MapCallback> stringObserverEntry : observers.entrySet()) {
                MapCallback obs = stringObserverEntry.getValue();
                obs.onMapUpdate();
            }
        }
    }

    /**
     * Fires onMapReady after MapLoadTask publishes new points and bounds.
     */
    private void notifyMapRefreshed() {
        synchronized (observers) {
            Logger.debug(TAG, "observers.size=" + observers.size());
            for (HashMap.Entry<String, MapCallback> stringObserverEntry : observers.entrySet()) {
                MapCallback obs = stringObserverEntry.getValue();
                obs.onMapReady();
            }
        }
    }

    /**
     * Fires onMapClear, which TraceLoadTask uses to announce a new trace point list.
     */
    private void notifyMapCleared() {
        synchronized (observers) {
            for (HashMap.Entry<String, MapCallback> stringObserverEntry : observers.entrySet()) {
                MapCallback obs = stringObserverEntry.getValue();
                obs.onMapClear();
            }
        }
    }

    /**
     * Counts consecutive reports at an unchanged x and y; the next moved report resets it to zero.
     */
    private int samePositionCount;

    /**
     * Task kinds for workStatus, which starts at NONE.
     */
    public enum WorkStatus {
        AUTO_CLEAN,          // 全局清扫
        EREA_CLEAN,          // 区域清扫
        SPOT_CLEAN,          // 点扫
        GO_CHARGE,           // 回充
        CUSTOM_EREA,         // 自定义区域
        CHARGING,            // 充电中
        CLEAN_PAUSE,         // 清扫暂停
        NONE                 // 无任务/空闲状态
    }

    /**
     * Decodes every bitmap getBitmap can return, creates the virtual wall and area lists that the
     * set methods clear without null checks, and reads the screen size once.
     */
    public CleanMapData(Context context) {
        robotIdleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.deebot_machine);
        robotWorkingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.deebot_machine);
        chargeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.charge_location);
        workNodeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.select_work_node);
        selectPointBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.select_point);
        customAreaDeleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.custom_area_delete);
        deleteWallNodeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.delete_wall_node);
        virtualWallOkBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vtrual_wall_ok_default);

        virtualWalls = new CopyOnWriteArrayList<MapAreaInfo>();
        areaPoints = new ArrayList<>();

        screenWidth = DisplayUtils.getScreenWidth(context);
        screenHeight = DisplayUtils.getScreenHeight(context);

    }
}
