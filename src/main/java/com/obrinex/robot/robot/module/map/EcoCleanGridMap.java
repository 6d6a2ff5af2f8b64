/*
 * Renders a cleaning robot's grid map as a pannable, zoomable Android view and lets the user draw,
 * move, resize and delete virtual walls and a rectangular area, and select or rename rooms. A
 * background HandlerThread turns the grid cells and trace points of the shared CleanMapData into
 * Path objects plus a scale and origin, and posts them to a main-thread Handler that stores them
 * and asks for a redraw. Every map-to-screen conversion uses that stored geometry, and onDraw
 * layers the fills, traces, markers and walls under the pan and zoom transform. Touch handling
 * runs as a small state machine in touchMode: a down event picks the mode, move events act on it,
 * and the up event resets it. Edits go straight into the lists held by CleanMapData, and outcomes
 * are reported through MapChangeListener2.
 */
package com.obrinex.robot.robot.module.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader.TileMode;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.robot.R;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.util.LogUtils;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.map.bean.CleanMapData;
import com.obrinex.robot.robot.module.map.bean.IOTAreaPoint;
import com.obrinex.robot.robot.module.map.bean.MapAreaInfo;
import com.obrinex.robot.robot.module.map.bean.MapInfoPoint;
import com.obrinex.robot.robot.module.map.bean.Point;
import com.obrinex.robot.robot.module.map.bean.PositionInfo;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.elnolor.lib_iot_client.robot.DevicePosition;
import com.obrinex.robot.atmobot.iot.MapBuildStatus;
import com.elnolor.lib_iot_client.robot.Position;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class EcoCleanGridMap extends FrameLayout implements MapCallback {

    private static final String TAG = "EcoCleanGridMap";

    /**
     * Touch state kept in touchMode. onTouchDown sets DOWN, the hit tests in handleTouchDown and
     * checkAreaEdit may change it, onTouchMove acts on the current value, and handleTouchUp sets
     * it back to NONE.
     */
    public enum MODE {
        NONE, DRAG, ZOOM, DOWN, DRAWEREA, DRAGEREA, DRAGEREACORNER, DRAGOBSTACLE, DRAGVWALL,
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    /**
     * Width of the target-position marker in map cells, used by drawDockMarker. The marker's
     * height is a fixed 11 cells.
     */
    private static final float DOCK_MARKER_SCALE = 6.7f;
    private static final float TRACE_SCALE = 3.0f;

    /**
     * Canvas-space position of the latest move event, written by dragObstacle, startDrawArea and
     * dragWall, and read back through createObstaclePoints and checkRobotPosition.
     */
    private float currentY;
    long firstTapTime;
    long secondTapTime;
    Timer refreshTimer;
    protected Bitmap obstacleBitmap;
    protected Bitmap vertexBitmap;
    /**
     * Clip bounds of the transformed canvas saved by applyTransform on each draw. Touch handlers
     * use it to convert view coordinates to canvas coordinates, and it stays null until the first
     * full draw.
     */
    private Rect clipBounds;
    protected Bitmap areaLabelBitmap;
    private Rect textBounds;
    protected Bitmap selectedVertexBitmap;
    private LottieAnimationView sleepAnimView;
    private Context appContext;
    MapChangeListener2 mapListener;
    int outLineColor;
    int inLineColor;
    int blueCleaningColor;
    int greenColor;
    int cleanTraceColor;
    int mopTraceColor;
    int circleLineColor;
    Bitmap selectedAreaBitmap;
    Bitmap renameBitmap;
    private Path cleanAreaPath;
    private Path outerAreaPath;
    private Path rugPath;
    /**
     * Main-thread geometry used by toScreenX, toScreenY, toMapX and toMapY. It is copied from the
     * worker's bundle in uiHandler message 1, so the conversions are only meaningful after that
     * message has arrived.
     */
    private float scale;
    private Path cleanTracePath;
    /**
     * Holds the cell size from the worker bundle. It sets the fill stroke width and the dock
     * marker size.
     */
    private float preScale = 0.0F;
    private Path mopTracePath;
    private float originX;
    protected Paint paint;
    private float originY;
    protected Paint strokePaint;
    private float viewWidth;
    private float viewHeight;
    /**
     * Raw screen coordinates of the last down event or of the last processed drag step.
     * onTouchMove compares against them for the 30-pixel drag threshold and the pan delta.
     */
    protected int downRawX;
    protected int downRawY;
    Bitmap unselectedAreaBitmap;
    protected MODE touchMode = MODE.NONE;
    private int sleepOffsetY = 0;
    /**
     * Worker-side geometry written by calculateScale on the map thread. uiHandler copies it into
     * scale, preScale, originX, originY, viewWidth and viewHeight.
     */
    private float baseScale;
    private float cellSize = 0.0F;
    /**
     * Pan offset in view pixels, built up by DRAG moves and applied as a canvas translation in
     * applyTransform. resetView sets it back to zero.
     */
    private int translateX;
    private float mapOffsetX;
    private float mapOffsetY;
    private int translateY;
    private float mapWidth;
    /**
     * Last valid vector between the two pointers. pinchDistance keeps it when the second pointer
     * reads as 0 so that the distance does not jump.
     */
    float pinchDeltaX = 0;
    float pinchDeltaY = 0;
    private float mapHeight;
    private boolean landscapeMode = false;
    /**
     * Wall vertex grabbed on touch down. While it is set, dragObstacle rebuilds the wall from
     * anchorVertex to the finger.
     */
    Position selectedVertex = null;
    /**
     * Corner of the area rectangle being dragged. When it is null, a DRAGEREA move shifts the
     * whole rectangle.
     */
    Position selectedAreaPoint = null;
    /**
     * Corner of the area rectangle that carries the close marker. Tapping it clears the area in
     * checkAreaEdit.
     */
    Position cornerVertex = null;
    private CleanMapData mapData;
    private HandlerThread mapThread;
    private Handler mapHandler;
    private boolean hasInitData = false;
    private boolean isDragging = false;
    private boolean isZooming = false;
    private boolean obstacleEnabled = false;
    private boolean delVWallEnabled = false;
    private boolean editVWallEnabled = false;
    private boolean editVWallSelected = false;
    public boolean showDockIcon = false;
    /**
     * Snapshots of the area corners and of the selected wall's points taken on touch down. Move
     * handlers add the total finger offset to these copies, so the offsets do not pile up across
     * move events.
     */
    private List<Position> originalAreaPoints = new ArrayList<>();
    private List<Position> originalWallPoints = new ArrayList<>();
    private double rotationAngle = 0;
    public boolean drawEnabled = true;
    /**
     * Area fill palette indexed by pickColor as mapId modulo its length.
     */
    private int[] areaColors = new int[] { -1572868, -2950918, -2039617, -2691362, -4393484, -4854785, -4535297,
            -2826241, -532227, -1, -539211, -6708, -9759, -5153, -133150 };
    /**
     * Type of the last trace point handled. It is kept across rebuilds, so the first point of a
     * new rebuild is compared with the last point of the previous one.
     */
    private int lastPointType = 0;
    /**
     * Replaced by the view's hash code in initMapThread. It names the worker thread and is the key
     * under which setMapData registers this view as an observer.
     */
    private String threadName = "EcoCleanGridMap";
    /**
     * Created with no looper, so it runs on the looper of the thread that builds the view. It
     * receives finished paths from the map thread: what 1 carries the grid paths plus geometry,
     * and what 2 carries the trace paths.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Runs before the fields are overwritten, so it compares the worker's new geometry
                // with the geometry now in use and queues a trace rebuild only when they differ.
                scheduleTraceUpdate();
                LogUtils.logWarn(TAG, "handleMessage == 1 start");
                Bundle geometry = msg.getData();
                scale = geometry.getFloat("scale");
                preScale = geometry.getFloat("cellSize");
                originX = geometry.getFloat("originX");
                originY = geometry.getFloat("originY");
                viewWidth = geometry.getFloat("width");
                viewHeight = geometry.getFloat("height");
                // Keys must match the ones put in by the worker's message 1: path2Temp is the
                // clean area, path3Temp the outer cells and pathrugTemp the rug cells.
                HashMap<String, Path> map = (HashMap) msg.obj;
                cleanAreaPath = map.get("path2Temp");
                outerAreaPath = map.get("path3Temp");
                rugPath = map.get("pathrugTemp");
                LogUtils.logWarn(TAG,
                        "handleMessage == 1 end scale=" + scale + " preScale=" + preScale + " x_=" + originX + " y_="
                                + originY + " viewWidth=" + viewWidth + " viewHeight=" + viewHeight + " path2.isEmpty="
                                + cleanAreaPath.isEmpty() + " path3.isEmpty=" + outerAreaPath.isEmpty());
                postInvalidate();
            } else if (msg.what == 2) {
                HashMap<String, Path> map = (HashMap) msg.obj;
                // Swaps in the trace paths that message 2 built with the geometry that was current
                // when it ran.
                cleanTracePath = map.get("traceCleanPathTemp");
                mopTracePath = map.get("traceMopPathTemp");
                postInvalidate();
            }
        }
    };
    private boolean obstacleLineEnabled = false;
    private boolean isDrawingObstacle = false;
    int clickCount = 0;
    float startRotation = 0;
    float accumulatedRotation = 0;
    float currentRotation = 0;
    /**
     * Initial last-placed position of the sleep animation. hideSleepView restores the same value,
     * so the next updateSleepView with any different position places the view again.
     */
    private int sleepLeft = 0x80000001;
    private int sleepTop = 0x80000001;
    /**
     * Canvas zoom factor, clamped to 1..4 by ScaleListener. Bitmap sizes and stroke widths are
     * divided by it so they keep a constant on-screen size while the canvas scales.
     */
    private float zoomFactor = 1.0F;
    private ScaleGestureDetector scaleDetector;
    private float startX;
    private float startY;
    private float currentX;
    private Handler mainHandler;
    /**
     * Vertex of the selected wall farthest from the grabbed vertex. It stays fixed while the
     * grabbed vertex is dragged.
     */
    private Position anchorVertex;
    /**
     * When true, applyTransform shifts the whole map down by sleepOffsetY pixels.
     */
    private boolean moveDownYFlag;

    public EcoCleanGridMap(Context context) {
        this(context, null);
    }

    public EcoCleanGridMap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the scale detector, paints, bitmaps and sleep animation, then starts the map thread.
     * The thread must be running before setNeedMoveDownY, onMapReady or onMapClear post to
     * mapHandler.
     */
    public EcoCleanGridMap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        initViews(context);
        initMapThread();
    }

    /**
     * 设置可以编辑选中的VWall
     */
    private void setCanEditVWall(MapAreaInfo selected) {
        // Marks the given wall as selected and every other wall as unselected. The loops in
        // dragObstacle, dragWall, handleTouchDown and checkRobotPosition take the first selected
        // wall, so this keeps a single selection.
        selected.setSelected(true);
        editVWallSelected = true;
        for (MapAreaInfo w : mapData.virtualWalls) {
            if (w != null && w != selected) {
                w.setSelected(false);
            }
        }
        if (mapListener != null) {
            mapListener.onWallSelected(selected);
        }
    }

    public boolean getEditVWall() {
        return editVWallEnabled;
    }

    public int getLastPointType() {
        return lastPointType;
    }

    public String getThreadName() {
        return threadName;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no map or build status NONE, it hides the sleep animation and returns before
        // super.onDraw, so nothing is painted.
        if (mapData == null || mapData.getBuildStatus() == MapBuildStatus.NONE) {
            hideSleepView();
            return;
        }
        super.onDraw(canvas);
        // Draws nothing more until map info exists and the data reports itself dirty.
        if (mapData.getMapInfo() == null || !mapData.isDirty()) {
            return;
        }
        // The transform has to be applied first: every later draw uses canvas coordinates, and
        // applyTransform also saves clipBounds for touch conversion.
        applyTransform(canvas);
        // Order sets the stacking: cell fills and traces first, then the markers, and the walls
        // and the area outline last so they stay on top.
        drawInnerArea(canvas);
        drawAreas(canvas);
        drawTraces(canvas);
        drawRugArea(canvas);
        drawOuterArea(canvas);
        drawDevicePoint(canvas);
        drawRobotMarker(canvas);
        drawObstacles(canvas);
        drawAreaLabels(canvas);
        drawDockMarker(canvas);
        drawWallLines(canvas);
        updateSleepView();
        // While the position keeps changing, it asks for another frame, so the view keeps
        // redrawing until hasPositionChanged reports false.
        if (mapData.hasPositionChanged()) {
            postInvalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the worker thread if an earlier detach shut it down.
        if (mapThread == null) {
            initMapThread();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // quitSafely lets messages already due run before the looper stops. The field is cleared
        // so onAttachedToWindow starts a fresh thread.
        if (mapThread != null) {
            mapThread.quitSafely();
            mapThread = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mapData == null) {
            return super.onTouchEvent(event);
        }
        // The scale detector sees every event, including those that also go to the single-touch
        // handlers, so a pinch can change zoomFactor during any mode.
        scaleDetector.onTouchEvent(event);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
                handleTouchUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                onSecondPointerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
        }
        // Consumes every event once map data is set, so parent views do not receive the gesture.
        return true;
    }

    /**
     * Turning delete mode on switches both drawing modes off. setObstacleEnable and
     * setObstacleLineEnable clear delete mode in turn, which keeps the two kinds of mode
     * exclusive.
     */
    public void setDelVWall(boolean isDel) {
        if (isDel) {
            setObstacleEnable(false);
            setObstacleLineEnable(false);
        }
        delVWallEnabled = isDel;
        postInvalidate();
    }

    public void setEditVWall(boolean isEdit) {
        // Leaving edit mode also drops the flag that lets createObstaclePoints build four-point
        // shapes for a selected wall.
        editVWallEnabled = isEdit;
        if (!isEdit) {
            editVWallSelected = false;
        }
        postInvalidate();
    }

    public void setEditVWallSelected(boolean select) {
        editVWallSelected = select;
        postInvalidate();
    }

    public void setHasInitData(boolean hasInitData) {
        this.hasInitData = hasInitData;
    }

    public void setLandscape(boolean landscape) {
        landscapeMode = landscape;
    }

    public void setLastPointType(int lastPointType) {
        this.lastPointType = lastPointType;
    }

    /**
     * Registers this view with the data under threadName and caches the wall icon bitmaps from
     * indexes 3, 2, 4 and 6. It must be called before any touch or draw work, which dereferences
     * mapData and these bitmaps.
     */
    public void setMapData(CleanMapData data) {
        mapData = data;
        data.addObserver(threadName, this);
        obstacleBitmap = data.getBitmap(3);
        vertexBitmap = data.getBitmap(2);
        areaLabelBitmap = data.getBitmap(4);
        selectedVertexBitmap = data.getBitmap(6);
    }

    public void setNeedMoveDownY(boolean isNeedMove) {
        // Acts only on a real change and queues a trace rebuild after 30 ms on the map thread.
        if (moveDownYFlag != isNeedMove) {
            moveDownYFlag = isNeedMove;
            mapHandler.sendEmptyMessageDelayed(2, 30L);
        }
    }

    public void setObstacleEnable(boolean val) {
        obstacleEnabled = val;
        if (val) {
            delVWallEnabled = false;
        }
        postInvalidate();
    }

    public void setObstacleLineEnable(boolean val) {
        obstacleLineEnabled = val;
        if (val) {
            delVWallEnabled = false;
        }
        postInvalidate();
    }

    public void setOnMapChangeListener(MapChangeListener2 l) {
        mapListener = l;
        postInvalidate();
    }

    /**
     * Builds the wall outline from the drag start to the current point in map units, truncated to
     * ints. The corners go (x0,y0), (x0,y10), (x10,y10), (x10,y0), so consecutive points share a
     * side.
     */
    private List<Position> createObstaclePoints(MotionEvent e) {
        List<Position> pointList = new ArrayList();
        float x0 = toMapX(startX);
        float y0 = toMapY(startY);
        float x10 = toMapX(currentX);
        float y10 = toMapY(currentY);
        float xDiff = x10 - x0;
        float yDiff = y10 - y0;
        LogUtils.logDebug(TAG, "androida diffX = " + xDiff + " diffY=" + yDiff);
        Position p0 = new Position((int) x0, (int) y0);
        Position p1 = new Position((int) x0, (int) y10);
        Position p2 = new Position((int) x10, (int) y10);
        Position p3 = new Position((int) x10, (int) y0);
        pointList.add(p0);
        LogUtils.logError(TAG, "getObstacleArea :" + p0.toString() + p1.toString() + p2.toString() + p3.toString());
        // In rectangle mode, or while a selected wall is edited, all four corners are kept.
        // Otherwise only the two diagonal ends remain, giving a line wall from start to current.
        if (obstacleEnabled || editVWallSelected) {
            pointList.add(p1);
        }
        pointList.add(p2);
        if (obstacleEnabled || editVWallSelected) {
            pointList.add(p3);
        }
        return pointList;
    }

    /**
     * Compares the worker's values with the main-thread ones and, on any difference, rebuilds the
     * traces after 500 ms so they use the new scale and origin.
     */
    private void scheduleTraceUpdate() {
        if (baseScale != scale || mapWidth != viewWidth || mapHeight != viewHeight || mapOffsetX != originX
                || mapOffsetY != originY) {
            mapHandler.sendEmptyMessageDelayed(2, 500L);
        }
    }

    /**
     * Handles DRAGOBSTACLE moves. When a wall is selected, its shape is rebuilt from the drag
     * start to the finger on every move. Otherwise a new selected wall is added once the drag is
     * large enough, and because that wall is now selected, later moves resize it through the first
     * branch.
     */
    private void dragObstacle(MotionEvent event) {
        if (clipBounds == null)
            return;
        LogUtils.logError(TAG, "resetObstaclePoint touchPoint == null");
        // Converts the view coordinate to canvas space: divide by the zoom and add the clip
        // origin. For example, x=200 at zoom 2 with clip left 50 gives 150.
        currentX = ((float) event.getX() / zoomFactor + (float) clipBounds.left);
        currentY = ((float) event.getY() / zoomFactor + (float) clipBounds.top);
        int span = DisplayUtils.spToPx(getContext(), 10);
        MapAreaInfo selectVWallArea = null;
        for (int i = 0; i < mapData.virtualWalls.size(); i++) {
            if (mapData.virtualWalls.get(i).isSelected()) {
                selectVWallArea = mapData.virtualWalls.get(i);
                break;
            }
        }
        if (selectVWallArea != null) {
            // While a vertex is grabbed, the drag start is moved to the opposite vertex, so the
            // rebuilt shape keeps that corner fixed and follows the finger with the grabbed one.
            if (selectedVertex != null) {
                startX = toScreenX(anchorVertex.x);
                startY = toScreenY(anchorVertex.y);
            }
            selectVWallArea.setPositions(createObstaclePoints(event));
            postInvalidate();
            return;
        }
        // A rectangle is created only when both sides reach 10 sp, so a mostly straight drag does
        // not create a thin box.
        if (obstacleEnabled) {
            if (Math.abs(currentX - startX) >= span && Math.abs(currentY - startY) >= span) {
                LogUtils.logError(TAG, "resetObstaclePoint vWallAdd.add Obstacle1");
                MapAreaInfo vWallAdd = new MapAreaInfo();
                vWallAdd.setPositions(createObstaclePoints(event));
                vWallAdd.setSelected(true);
                mapData.virtualWalls.add(vWallAdd);
                if (mapListener != null) {
                    mapListener.onWallCreated(0);
                }
                postInvalidate();
                return;
            }
        }
        // A line needs only one axis to reach 10 sp, so horizontal or vertical lines can be drawn.
        if (obstacleLineEnabled) {
            if (Math.abs(currentX - startX) >= span || Math.abs(currentY - startY) >= span) {
                LogUtils.logError(TAG, "resetObstaclePoint vWallAdd.add Obstacle2");
                MapAreaInfo vWallAdd = new MapAreaInfo();
                vWallAdd.setPositions(createObstaclePoints(event));
                vWallAdd.setSelected(true);
                mapData.virtualWalls.add(vWallAdd);
                if (mapListener != null) {
                    mapListener.onWallCreated(0);
                }
            }
        }
        postInvalidate();
    }

    /**
     * Returns the angle of the vector from pointer 1 to pointer 0 in degrees. When pointer 1 reads
     * 0 on either axis, or the index is invalid, it returns the last stored angle.
     */
    private float computeRotation(MotionEvent event) {
        try {
            if (event.getX(1) == 0 || event.getY(1) == 0)
                return (float) Math.toDegrees(rotationAngle);
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            rotationAngle = Math.atan2(dy, dx);
        } catch (IllegalArgumentException e) {

        }
        return (float) Math.toDegrees(rotationAngle);
    }

    /**
     * Decides whether the selected wall, or the line being drawn, may be edited given where the
     * robot is, and reports a hint when it may not. It returns false when no walls exist.
     */
    private boolean checkRobotPosition() {
        if (mapData.virtualWalls.size() == 0) {
            return false;
        }

        boolean canEdit = false;
        DevicePosition vacuumStatus = mapData.getDevicePosition();
        Position robotPos = mapData.getRobotPosition();
        MapAreaInfo selectVWallArea = null;
        for (int i = 0; i < mapData.virtualWalls.size(); i++) {
            if (mapData.virtualWalls.get(i).isSelected()) {
                selectVWallArea = mapData.virtualWalls.get(i);
                break;
            }
        }
        // Case of a selected four-point wall: the robot must lie outside its bounding box and at
        // least 300 map units from every edge, and the device position must lie outside the box.
        if (selectVWallArea != null && selectVWallArea.getPositions().size() == 4) {
            Position pos0 = selectVWallArea.getPositions().get(0);
            Position pos1 = selectVWallArea.getPositions().get(1);
            Position pos2 = selectVWallArea.getPositions().get(2);
            Position pos3 = selectVWallArea.getPositions().get(3);
            float left = Math.min(pos0.x, Math.min(pos1.x, Math.min(pos2.x, pos3.x)));
            float top = Math.min(pos0.y, Math.min(pos1.y, Math.min(pos2.y, pos3.y)));
            float right = Math.max(pos0.x, Math.max(pos1.x, Math.max(pos2.x, pos3.x)));
            float bottom = Math.max(pos0.y, Math.max(pos1.y, Math.max(pos2.y, pos3.y)));
            RectF rectF = new RectF(left, top, right, bottom);
            boolean farEnough;
            if (robotPos != null) {
                // Device coordinates are converted with convertDeviceCoord so that they are in the
                // same units as the wall points.
                float robotPosX = convertDeviceCoord(robotPos.x);
                float robotPosY = convertDeviceCoord(robotPos.y);
                Position robotPosition = new Position(robotPosX, robotPosY);
                float d0 = pointToSegmentDistance(pos0, pos1, robotPosition);
                float d1 = pointToSegmentDistance(pos1, pos2, robotPosition);
                float d2 = pointToSegmentDistance(pos2, pos3, robotPosition);
                float d3 = pointToSegmentDistance(pos3, pos0, robotPosition);
                // Smallest edge distance. For example, edge distances 450, 320, 290 and 800 give
                // 290, which is under 300 and leads to hint 0.
                float finalDis = Math.min(Math.min(d0, d1), Math.min(d2, d3));
                if (rectF.contains(robotPosX, robotPosY)) { // 圈内
                    if (mapListener != null) {
                        mapListener.onPositionHint(0);
                    }
                    farEnough = false;
                } else if (!(finalDis < 300f)) {
                    farEnough = true;
                } else { // 机器人距离虚拟墙太近
                    if (mapListener != null) {
                        mapListener.onPositionHint(0);
                    }
                    farEnough = false;
                }
            } else {
                // Without a robot position, only the device-position check below can block the
                // edit.
                farEnough = true;
            }
            // Inside the box, the device position raises hint 1 and canEdit stays false, whatever
            // farEnough is.
            if (vacuumStatus != null && rectF.contains(convertDeviceCoord(vacuumStatus.position.x),
                    convertDeviceCoord(vacuumStatus.position.y))) {
                if (mapListener != null) {
                    mapListener.onPositionHint(1);
                }
            } else {
                canEdit = farEnough;
            }
        } else {
            // Case with no selected four-point wall: the robot must be at least 300 map units from
            // the segment between the drag start and the current point.
            if (robotPos != null) {
                float robotPosX = convertDeviceCoord(robotPos.x);
                float robotPosY = convertDeviceCoord(robotPos.y);
                Position robotPosition = new Position(robotPosX, robotPosY);
                float d0 = pointToSegmentDistance(new Position(toMapX(startX), toMapY(startY)),
                        new Position(toMapX(currentX), toMapY(currentY)), robotPosition);
                // Here startX/startY/currentX/currentY are screen values, so they are converted to
                // map units like the robot position.
                if (d0 < 300f) {
                    if (mapListener != null) {
                        mapListener.onPositionHint(0);
                    }
                    return canEdit;
                }
            }
            canEdit = true;
        }
        return canEdit;
    }

    /**
     * Hit testing on touch down for virtual walls. The first branch serves delete and select taps
     * when no drawing mode is on and no wall is being edited. The second finds what part of the
     * selected wall was touched, or starts drawing a new wall.
     */
    private void handleTouchDown(){
        if (!obstacleEnabled && !obstacleLineEnabled && !editVWallSelected) { //点击删除的时候走这个逻辑
            if (delVWallEnabled && mapData.virtualWalls != null && mapData.virtualWalls.size() > 0) {
                for (MapAreaInfo vWall : mapData.virtualWalls) {
                    RectF vWallBg = getWallRect(vWall, true);
                    // Returning right after removing the wall keeps the for-each loop from going
                    // on over the changed list.
                    if (vWallBg.contains(startX, startY)) {
                        mapData.virtualWalls.remove(vWall);
                        if (mapListener != null) {
                            mapListener.onWallDeleted(vWall);
                        }
                        postInvalidate();
                        return;
                    }
                }
            } else if (editVWallEnabled && mapData.virtualWalls != null
                    && mapData.virtualWalls.size() > 0) {
                selectWallAtTouch();
            }
        } else { //点击编辑的时候走这个逻辑
            LogUtils.logError(TAG, "onTouchDown setObstacle setObstacleLine=" + obstacleEnabled + "-" + obstacleLineEnabled);
            // Half the vertex bitmap width in pixels. It sets the square around each vertex that
            // counts as a hit.
            int vertexOffset = mapData.getBitmap(2).getWidth() / 2;
            selectedVertex = null;
            if (mapData.virtualWalls != null && mapData.virtualWalls.size() > 0) {
                MapAreaInfo selectVWallArea = null;
                for (int i = 0; i < mapData.virtualWalls.size(); i++) {
                    if (mapData.virtualWalls.get(i).isSelected()) {
                        selectVWallArea = mapData.virtualWalls.get(i);
                        break;
                    }
                }
                if (selectVWallArea != null) {
                    List<Position> positionList = selectVWallArea.getPositions();
                    // The icons are tested before the wall body, so a tap on the label or delete
                    // icon wins even where it overlaps the wall. The label tap widens a too-thin
                    // wall through enlargeWall, and only when the robot position check passes.
                    RectF mRectF = getAreaLabelRect(selectVWallArea);
                    if (mRectF.contains(startX, startY)) {
                        if (canEditSelection()) {
                            enlargeWall(positionList);
                            if (mapListener != null) {
                                mapListener.onWallSwapped(selectVWallArea, null);
                            }
                            postInvalidate();
                        }
                        return;
                    }
                    RectF mRectFDel = getWallRect(selectVWallArea, false);
                    if (mRectFDel.contains(startX, startY)) {
                        mapData.virtualWalls.remove(selectVWallArea);
                        if (mapListener != null) {
                            mapListener.onWallDeleted(selectVWallArea);
                        }
                        postInvalidate();
                        return;
                    }
                    // A tap inside the wall outline snapshots its points and switches to moving
                    // the whole wall. For two-point line walls the outline encloses no area, so
                    // this test does not hit.
                    Path wallPath = toPath(toScreenPoints(positionList));
                    if (pathContainsXY(wallPath, (int) startX, (int) startY)) {
                        originalWallPoints.clear();
                        for (Position p : positionList) {
                            originalWallPoints.add(new Position(p.x, p.y));
                        }
                        touchMode = MODE.DRAGVWALL;
                        return;
                    }
                    // A vertex hit picks the vertex farthest from it as the fixed anchor. Because
                    // the comparison uses >=, the last of several equally distant vertices is
                    // chosen.
                    for (Position position : positionList) {
                        float screenX = toScreenX(position.x);
                        float screenY = toScreenY(position.y);
                        RectF vertexHit = new RectF(screenX - vertexOffset, screenY - vertexOffset,
                                screenX + vertexOffset, screenY + vertexOffset);
                        if (vertexHit.contains(startX, startY)) {
                            selectedVertex = position;
                            double maxDist = 0;
                            for (Position p : positionList) {
                                if (p == position) {
                                    continue;
                                }
                                double distance = distanceBetween(p, position);
                                if (distance >= maxDist) {
                                    anchorVertex = p;
                                    maxDist = distance;
                                }
                            }
                            touchMode = MODE.DRAGOBSTACLE;
                            break;
                        }
                    }
                    // A tap that hit nothing on the selected wall may select another wall when
                    // edit mode is on. The return leaves touchMode at DOWN, so a drag then pans
                    // the map instead of drawing.
                    if (selectedVertex == null && editVWallEnabled) {
                        selectWallAtTouch();
                    }
                    return;
                }
            }
            // No selected wall: the drag draws a new wall through dragObstacle.
            isDrawingObstacle = true;
            touchMode = MODE.DRAGOBSTACLE;
        }
    }

    /**
     * Portrait only. The animation is re-placed when left or top has changed.
     */
    private void updateSleepView() {
        // Skipped until the clean-area path has been built.
        if (cleanAreaPath == null || cleanAreaPath.isEmpty()) {
            return;
        }
        boolean dirty = mapData.isReady() && mapData.isDirty();
        if (!dirty) {
            hideSleepView();
            return;
        }
        DevicePosition vacuumStatus = mapData.getDevicePosition();
        if (!isLandscape() && vacuumStatus != null) {
            // Converts the device position to view pixels. The animation is moved only when the
            // integer position differs from the last placed one.
            int left = (int) toScreenX(vacuumStatus);
            int top = (int) toScreenY(vacuumStatus);
            if (sleepLeft != left || sleepTop != top) {
                showSleepAt(left, top);
            }
            sleepAnimView.setVisibility(VISIBLE);
            if (!sleepAnimView.isAnimating()) {
                sleepAnimView.playAnimation();
            }
        }
    }

    /**
     * Starts the worker thread and its handler. Message 1 rebuilds the scale and the grid paths
     * from the map points, and message 2 rebuilds the trace paths with the geometry now in use.
     * The results go back to uiHandler, because the paths are built off the main thread and read
     * there.
     */
    private void initMapThread() {
        threadName = String.valueOf(hashCode());
        mapThread = new HandlerThread(threadName);
        LogUtils.logInfo(TAG, "mMapThread name = " + threadName);
        mapThread.start();
        mapHandler = new Handler(mapThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                float screenW;
                float screenH;
                if (msg.what == 1) {
                    ArrayList<MapInfoPoint> outList = mapData.getMapPoints();
                    // calculateScale returns by itself on an empty list, so running it before the
                    // empty check changes nothing in that case.
                    calculateScale(outList);
                    if (outList == null || outList.size() <= 0) {
                        return;
                    }
                    LogUtils.logInfo(TAG, "KEY_REFRESH_MAP return mMapThread mapList.size = " + outList.size());
                    Path cleanPath = new Path();
                    Path outLine = new Path();
                    Path rugPath = new Path();
                    int innerCnt = 0;
                    int outCnt = 0;
                    int rugAreaCnt = 0;
                    Iterator mapList = outList.iterator();
                    while (mapList.hasNext()) {
                        MapInfoPoint point = (MapInfoPoint) mapList.next();
                        // Each cell's top-left corner uses the worker geometry, with y flipped so
                        // larger map y goes up the screen, and the cell is a square cellSize wide.
                        float x_left = mapWidth / 2 + (point.getX() - mapOffsetX) * baseScale;
                        float y_top = mapHeight / 2 - (point.getY() - mapOffsetY) * baseScale;
                        float x_right = x_left + cellSize;
                        float y_bottom = y_top + cellSize;
                        // Point status picks the layer: 1 for the clean area, 2 for the outer
                        // cells, 3 for rug cells. Any other status is skipped.
                        if (1 == point.getPointStatus()) {
                            innerCnt++;
                            cleanPath.addRect(x_left, y_top, x_right, y_bottom, Path.Direction.CCW);
                        } else if (2 == point.getPointStatus()) {
                            outCnt++;
                            outLine.addRect(x_left, y_top, x_right, y_bottom, Path.Direction.CCW);
                        } else if (3 == point.getPointStatus()) {
                            rugAreaCnt++;
                            rugPath.addRect(x_left, y_top, x_right, y_bottom, Path.Direction.CCW);
                        }
                    }
                    LogUtils.logWarn(TAG, "innerCnt=" + innerCnt + " outCnt=" + outCnt + " rugCnt=" + rugAreaCnt);
                    HashMap<String, Path> pathMap = new HashMap();
                    pathMap.put("path2Temp", cleanPath);
                    pathMap.put("path3Temp", outLine);
                    pathMap.put("pathrugTemp", rugPath);
                    Bundle geometry = new Bundle();
                    geometry.putFloat("scale", baseScale);
                    geometry.putFloat("cellSize", cellSize);
                    geometry.putFloat("originX", mapOffsetX);
                    geometry.putFloat("originY", mapOffsetY);
                    geometry.putFloat("width", mapWidth);
                    geometry.putFloat("height", mapHeight);
                    // The geometry travels in a Bundle and the paths in obj, so the main thread
                    // takes both from one message together.
                    Message finishMsg = new Message();
                    finishMsg.obj = pathMap;
                    finishMsg.setData(geometry);
                    finishMsg.what = 1;
                    uiHandler.sendMessage(finishMsg);
                } else if (msg.what == 2) {
                    // Reads the main-thread geometry once into locals, so every trace point of one
                    // rebuild uses the same values.
                    float tempScale = scale;
                    float centerX = viewWidth / 2;
                    float centerY = viewHeight / 2;
                    float tempOriginX = originX;
                    float tempOriginY = originY;
                    ArrayList<PositionInfo> traceList = mapData.getTracePoints();
                    if (traceList != null && traceList.size() > 0) {
                        Path cleanTracePath = new Path();
                        Path mopTracePath = new Path();
                        PositionInfo tracePoint;
                        for (int i = 0; i < traceList.size(); i++) {
                            tracePoint = traceList.get(i);
                            screenW = centerX + (tracePoint.getX() - tempOriginX) * tempScale;
                            screenH = centerY - (tracePoint.getY() - tempOriginY) * tempScale;
                            // The first point starts a subpath in the path of its own type.
                            if (i == 0) {
                                if (tracePoint.getType() == 1) {
                                    mopTracePath.moveTo(screenW, screenH);
                                } else {
                                    cleanTracePath.moveTo(screenW, screenH);
                                }
                            }
                            // A point joins the previous one with a line only when it has the same
                            // type as the previous point and its flag is set. Otherwise it starts
                            // a new subpath. For example, clean, clean, mop, clean points with
                            // flags set give one clean line, one mop start point, and a clean
                            // subpath that starts fresh at the fourth point.
                            if (tracePoint.getType() == 0) {
                                if (tracePoint.getType() == getLastPointType() && tracePoint.isFlag()) {
                                    cleanTracePath.lineTo(screenW, screenH);
                                } else {
                                    cleanTracePath.moveTo(screenW, screenH);
                                }
                            } else if (tracePoint.getType() == 1) {
                                if (tracePoint.getType() == getLastPointType() && tracePoint.isFlag()) {
                                    mopTracePath.lineTo(screenW, screenH);
                                } else {
                                    mopTracePath.moveTo(screenW, screenH);
                                }
                            }
                            setLastPointType(tracePoint.getType());
                        }
                        HashMap<String, Path> pathMap = new HashMap();
                        pathMap.put("traceCleanPathTemp", cleanTracePath);
                        pathMap.put("traceMopPathTemp", mopTracePath);
                        Message finishMsg = new Message();
                        finishMsg.obj = pathMap;
                        finishMsg.what = 2;
                        uiHandler.sendMessage(finishMsg);
                    }
                }
            }
        };
    }

    /**
     * Stroke paint for traces with round joins and caps. The 5-pixel corner effect smooths the
     * sharp turns between trace points.
     */
    private void initStrokePaint() {
        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setShader(null);
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeJoin(Join.ROUND);
        strokePaint.setStrokeCap(Cap.ROUND);
        strokePaint.setPathEffect(new CornerPathEffect(5f));
    }

    /**
     * Picks the wall under the touch for editing. The search runs from the end of the list, so
     * where walls overlap, the one drawn last, on top, wins.
     */
    private void selectWallAtTouch() {
        MapAreaInfo selectVWallArea = null;
        for (MapAreaInfo mapAreaInfo : mapData.virtualWalls) {
            if (mapAreaInfo != null && mapAreaInfo.isSelected()) {
                selectVWallArea = mapAreaInfo;
                break;
            }
        }
        MapAreaInfo selectedWall = null;
        for (int i = mapData.virtualWalls.size() - 1; i >= 0; i--) {
            if (i >= 0) {
                MapAreaInfo tempWall = mapData.virtualWalls.get(i);
                // Stops the whole method at the first null wall, or wall with id 0, met while
                // scanning from the end, without selecting or repainting.
                if (tempWall == null || tempWall.getId() == 0) {
                    return;
                }
                List<Position> photoList = tempWall.getPositions();
                if (photoList != null && photoList.size() == 4) {
                    Path wallPath = toPath(toScreenPoints(tempWall.getPositions()));
                    if (pathContainsXY(wallPath, (int) startX, (int) startY)) {
                        selectedWall = tempWall;
                        break;
                    }
                }
            }
        }
        if (selectedWall != null) {
            // Moving the selection to a wall of the same kind needs no check. Switching kinds
            // needs the robot position check to pass and reports the swap first.
            if (selectVWallArea == null || selectVWallArea.getKind() == selectedWall.getKind()) {
                setCanEditVWall(selectedWall);
            } else {
                if (canEditSelection()) {
                    if (mapListener != null) {
                        mapListener.onWallSwapped(selectVWallArea, selectedWall);
                    }
                    setCanEditVWall(selectedWall);
                }
            }
        }
        postInvalidate();
    }

    /**
     * Returns the result of checkRobotPosition.
     */
    private boolean canEditSelection() {
        return !((!(checkRobotPosition())) || (false));
    }

    /**
     * Walls are hidden while the data reports the area visible. The dashed path effect set by
     * drawVWall is cleared afterwards so later fills are not dashed.
     */
    private void drawObstacles(Canvas canvas) {
        if (mapData.isAreaVisible()) {
            return;
        }
        if (mapData.virtualWalls.size() != 0) {
            for (MapAreaInfo vWall : mapData.virtualWalls) {
                drawVWall(vWall, canvas, vWall.isSelected(), delVWallEnabled);
            }
        }
        paint.setPathEffect(null);
    }

    /**
     * Moves the grabbed vertex to the event point in map units and lets go of it on ACTION_UP. It
     * needs clipBounds and selectedVertex to be non-null.
     */
    public void dragVertex(MotionEvent event) {
        float newX = (float) event.getX() / zoomFactor + clipBounds.left;
        float newY = (float) event.getY() / zoomFactor + clipBounds.top;
        selectedVertex.x = toMapX(newX);
        selectedVertex.y = toMapY(newY);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            selectedVertex = null;
        }
    }

    /**
     * Drawn after the traces and the rug, so the outer cells cover anything drawn beneath them.
     */
    private void drawOuterArea(Canvas canvas) {
        if (outerAreaPath == null || outerAreaPath.isEmpty()) {
            return;
        }
        paint.setStyle(Style.FILL);
        paint.setStrokeWidth(preScale);
        paint.setColor(outLineColor);
        canvas.drawPath(outerAreaPath, paint);
    }

    /**
     * Inverse of toScreenX. For example, width 1000, scale 0.1 and originX 500 map screen x 600
     * back to map x 1500.
     */
    public float toMapX(float screenX) {
        return (screenX - viewWidth / 2) / scale + originX;
    }

    /**
     * Inverse of toScreenY with the y axis flipped: screen y above the center gives map y above
     * originY.
     */
    public float toMapY(float screenY) {
        return (viewHeight / 2 - screenY) / scale + originY;
    }

    /**
     * Maps a map x to canvas pixels around the view center. For example, width 1000, originX 500,
     * scale 0.1 and map x 1500 give 500 + 100 = 600.
     */
    public float toScreenX(float mapX) {
        return viewWidth / 2 + (mapX - originX) * scale;
    }

    public boolean isLandscape() {
        return landscapeMode;
    }

    protected void handleTouchUp(MotionEvent event) {
        // Lets go of the dragged area corner at the end of an area gesture. The area tap and
        // target tap handlers then run before the mode resets.
        if (touchMode == MODE.DRAWEREA || touchMode == MODE.DRAGEREA) {
            selectedAreaPoint = null;
        }
        handleAreaTouch(event);
        handleTouchUpArea(event);
        touchMode = MODE.NONE;
    }

    private void initViews(Context context) {
        setWillNotDraw(false);
        paint = new Paint();
        appContext = context;
        // Loads the area icons and colors once. The sleep animation is built here but is only
        // added to the layout by showSleepAt.
        renameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_rename_write);
        unselectedAreaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.quyu_weixuan);
        selectedAreaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.quyu_xuanze);
        outLineColor = getContext().getResources().getColor(R.color.out_line_color);
        blueCleaningColor = getContext().getResources().getColor(R.color.blue_cleaning_bg);
        inLineColor = getContext().getResources().getColor(R.color.in_line_color);
        greenColor = getContext().getResources().getColor(R.color.color_60bf00);
        cleanTraceColor = getContext().getResources().getColor(R.color.mop_trace);
        mopTraceColor = getContext().getResources().getColor(R.color.mop_trace);
        circleLineColor = getContext().getResources().getColor(R.color.circle_line_color);
        // Vertical shift used when moveDownYFlag is set.
        sleepOffsetY = getResources().getDimensionPixelOffset(R.dimen.y270);
        sleepAnimView = new LottieAnimationView(context);
        sleepAnimView.setAnimation(R.raw.sleep);
        sleepAnimView.loop(true);
        initStrokePaint();
    }

    /**
     * A second finger switches to ZOOM, so single-finger move handling stops for the rest of the
     * gesture, and it records the start angle.
     */
    protected void onSecondPointerDown(MotionEvent event) {
        touchMode = MODE.ZOOM;
        startRotation = computeRotation(event);
        accumulatedRotation += currentRotation;
        isZooming = true;
    }

    protected void onPointerUp(MotionEvent event) {
        postInvalidate();
    }

    /**
     * Records the raw down point for the drag threshold, counts the tap for double-tap reset, and
     * converts the point to canvas space before running the wall and area hit tests.
     */
    protected void onTouchDown(MotionEvent event) {
        touchMode = MODE.DOWN;
        downRawX = (int) event.getRawX();
        downRawY = (int) event.getRawY();
        LogUtils.logDebug(TAG, "current_x=" + downRawX + "current_y=" + downRawY);
        handleTap();
        // Before the first draw, clipBounds is null and startX and startY keep their previous
        // values.
        if (clipBounds != null) {
            startX = ((float) event.getX() / zoomFactor) + clipBounds.left;
            startY = ((float) event.getY() / zoomFactor) + clipBounds.top;
        }
        // checkAreaEdit runs after the wall test, so when both apply, its mode choice replaces the
        // one set for walls.
        handleTouchDown();
        checkAreaEdit();
    }

    public float toScreenY(float mapY) {
        return viewHeight / 2 - (mapY - originY) * scale;
    }

    /**
     * Places the wall's delete icon under the wall's bounding box, horizontally centered. The
     * bounds start at large opposite values so the first point sets all four.
     */
    private Position computeObstacleIconPos(List<Position> points) {
        float left = 2.1474836E09F;
        float top = 2.1474836E09F;
        float right = -2.1474836E09F;
        float bottom = -2.1474836E09F;
        for (Position p : points) {
            left = Math.min(left, p.x);
            top = Math.min(top, p.y);
            right = Math.max(right, p.x);
            bottom = Math.max(bottom, p.y);
        }
        float xDiff = (right + left) / 2;
        // Map y grows upward, so going below the smallest y moves the icon down the screen. The
        // gap is four bitmap heights over the zoom, in map units.
        float yDiff = top - obstacleBitmap.getHeight() / zoomFactor * 4;
        float x = toScreenX(xDiff);
        float y = toScreenY(yDiff);
        return new Position(x, y);
    }

    /**
     * Builds an open polyline through the points in order. Callers close it when they need a
     * filled or clipped shape.
     */
    private Path toPath(List<Position> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Position start = points.get(i);
            float startX = start.x;
            float startY = start.y;
            if (i == 0) {
                path.moveTo(startX, startY);
            } else {
                path.lineTo(startX, startY);
            }
        }
        return path;
    }

    /**
     * Counts taps: a second tap less than 300 ms after the first resets pan and zoom. Each first
     * tap clears older pending callbacks and schedules the counter to return to zero after 300 ms.
     */
    private void handleTap() {
        clickCount++;
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if (clickCount == 1) {
            firstTapTime = System.currentTimeMillis();
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(() -> clickCount = 0, 300L);
        } else if (clickCount == 2) {
            secondTapTime = System.currentTimeMillis();
            if ((secondTapTime - firstTapTime) < 300) {
                resetView();
                postInvalidate();
            }
            clickCount = 0;
            firstTapTime = 0;
            secondTapTime = 0;
        }
    }

    /**
     * Room taps while the data reports updating. Each room hit by its polygon or by its icon
     * either toggles its selection, or, while tracking, opens a rename dialog.
     */
    private void handleAreaTouch(MotionEvent event) {
        if (!mapData.isUpdating()) {
            return;
        }
        Iterator areaList = mapData.areaPoints.iterator();
        while (areaList.hasNext()) {
            IOTAreaPoint area = (IOTAreaPoint) areaList.next();
            List<Position> points = toScreenPoints(area.getPoints());
            // Rooms with fewer than three points cannot enclose a tap and are skipped, as is every
            // room before the first draw.
            if (points == null || points.isEmpty() || points.size() < 3 || clipBounds == null) {
                continue;
            }
            Path polygon = toPath(points);
            int touchX = (int) ((float) event.getX() / zoomFactor + (float) clipBounds.left);
            int touchY = (int) ((float) event.getY() / zoomFactor + (float) clipBounds.top);
            // Uses the screen-space middle point that drawAreaLabels stored, so the icon can only
            // be hit after a label pass has run.
            RectF areaTouch = getIconRect(area.getMiddlePoint());
            boolean insideArea = pathContainsXY(polygon, touchX, touchY);
            boolean insideIcon = areaTouch != null && areaTouch.contains(touchX, touchY);
            if (!insideArea && !insideIcon) {
                continue;
            }
            if (!mapData.isTracking()) {
                area.setSelected(!area.isSelected());
                if (mapListener != null) {
                    mapListener.onAreaClicked(area);
                }
                postInvalidate();
                continue;
            }
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View dialogView = inflater.inflate(R.layout.edit_area_name, null);
            EditText edt = (EditText) dialogView.findViewById(R.id.edt);
            TextView errorTips = (TextView) dialogView.findViewById(R.id.error_tips);
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String newNameValue = s.toString().trim();
                    if (!TextUtils.isEmpty(newNameValue)) {
                        errorTips.setVisibility(View.GONE);
                    }
                }
            };
            edt.addTextChangedListener(textWatcher);
            // Rejects an insertion that contains any surrogate or other-symbol character:
            // returning an empty string drops the whole inserted text, and null keeps it
            // unchanged.
            InputFilter[] filters = {new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    for (int i = start; i < end; i++) {
                        final int type = Character.getType(source.charAt(i));
                        if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                            return "";
                        }
                    }
                    return null;
                }
            }};
            edt.setFilters(filters);
            edt.setText(area.getName());
            final AlertDialog mAlertDialog = new AlertDialog.Builder(getContext())
                    .setTitle(MultiLangBuilder.getInstance().getString("rename"))
                    .setView(dialogView)
                    .setPositiveButton(MultiLangBuilder.getInstance().getString("common_confirm"), null)
                    .setNegativeButton(MultiLangBuilder.getInstance().getString("common_cancel"), null)
                    .create();
            mAlertDialog.show();
            // The positive button's listener is replaced after show(), because getButton returns
            // the button only once the dialog is shown. Doing so keeps the dialog open, with an
            // error, when the name is empty.
            mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String nameValue = edt.getText().toString().trim();
                            if (TextUtils.isEmpty(nameValue)) {
                                errorTips.setVisibility(View.VISIBLE);
                                errorTips.setText(appContext.getString(R.string.hint_empty_name));
                            } else {
                                mAlertDialog.dismiss();
                                area.setName(nameValue);
                                if (mapListener != null) {
                                    mapListener.onAreaRenamed(area, nameValue);
                                }
                                postInvalidate();
                            }
                        }
                    });
        }
    }

    /**
     * Works only on four-point walls. It uses corners 0 and 2 as the diagonal in screen pixels,
     * widens any side of 10 pixels or less to 14 pixels, then rebuilds the four corners in map
     * units in the same order as createObstaclePoints.
     */
    private void enlargeWall(List<Position> points) {
        if (points == null || points.size() == 0) {
            return;
        }
        if (points.size() != 4) {
            return;
        }
        float left = toScreenX(points.get(0).x);
        float top = toScreenY(points.get(0).y);
        float right = toScreenX(points.get(2).x);
        float bottom = toScreenY(points.get(2).y);
        // For example, left 100 and right 105 differ by 5, so right steps up one pixel at a time
        // until it reaches 114. When left >= right, right steps down instead.
        if (Math.abs(left - right) <= 10) {
            LogUtils.logDebug(TAG, "VWALL x need enlarge");
            while (Math.abs(left - right) <= 13) {
                if (left >= right) {
                    right--;
                } else {
                    right++;
                }
            }
        }
        if (Math.abs(top - bottom) <= 10) {
            LogUtils.logDebug(TAG, "VWALL y need enlarge");
            while (Math.abs(top - bottom) <= 13) {
                if (top >= bottom) {
                    bottom--;
                } else {
                    bottom++;
                }
            }
        }
        // The list is cleared and refilled in place, so the wall object that owns it sees the new
        // corners.
        points.clear();
        float beginX = toMapX(left);
        float beginY = toMapY(top);
        float endX = toMapX(right);
        float endY = toMapY(bottom);
        Position start = new Position((int) beginX, (int) beginY);
        Position end1 = new Position((int) beginX, (int) endY);
        Position end2 = new Position((int) endX, (int) endY);
        Position end3 = new Position((int) endX, (int) beginY);
        points.add(start);
        points.add(end1);
        points.add(end2);
        points.add(end3);
    }

    /**
     * Places the wall's label icon above the bounding box, since a larger map y is higher on
     * screen, four bitmap heights over the zoom past the largest y.
     */
    private Position computeAreaLabelPos(List<Position> points) {
        float left = 2.1474836E09F;
        float top = 2.1474836E09F;
        float right = -2.1474836E09F;
        float bottom = -2.1474836E09F;

        for (Position p : points) {
            left = Math.min(left, p.x);
            top = Math.min(top, p.y);
            right = Math.max(right, p.x);
            bottom = Math.max(bottom, p.y);
        }
        float x = (right + left) / 2;
        float y = bottom + areaLabelBitmap.getHeight() / zoomFactor * 4;
        float x1 = toScreenX(x);
        float y1 = toScreenY(y);
        return new Position(x1, y1);
    }

    /**
     * Draws bitmap 0 centered on the converted device position at a constant on-screen size. It
     * waits until the clean-area path exists, so it never draws before the geometry is set.
     */
    private void drawRobotMarker(Canvas canvas) {
        if (cleanAreaPath == null || cleanAreaPath.isEmpty())
            return;
        DevicePosition mWorkState = mapData.getDevicePosition();
        if (mWorkState == null) {
            return;
        }
        Bitmap bitmap = mapData.getBitmap(0);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Same formula as toScreenX and toScreenY, applied to converted device coordinates.
        float xDiff = viewWidth / 2 + (convertDeviceCoord(mWorkState.position.x) - originX) * scale;
        float yDiff = viewHeight / 2 - (convertDeviceCoord(mWorkState.position.y) - originY) * scale;
        float dx = bitmap.getWidth() / 2 / zoomFactor;
        float dy = bitmap.getHeight() / 2 / zoomFactor;
        RectF dest = new RectF(xDiff - dx, yDiff - dy, xDiff + dx, yDiff + dy);
        canvas.drawBitmap(bitmap, rect, dest, paint);
    }

    /**
     * In landscape while cleaning, the lifted finger point becomes the target position in map
     * units, which drawDockMarker then shows.
     */
    private void handleTouchUpArea(MotionEvent event) {
        if (mapData.isCleaning() && isLandscape() && clipBounds != null) {
            if (mapListener != null) {
                mapListener.onDrawStart();
            }
            float touchX = (float) event.getX() / zoomFactor + clipBounds.left;
            float touchY = (float) event.getY() / zoomFactor + clipBounds.top;
            Position position = new Position();
            position.x = toMapX(touchX);
            position.y = toMapY(touchY);
            mapData.setTargetPosition(position);
            postInvalidate();
        }
    }

    /**
     * Acts on the mode chosen at touch down. DOWN becomes DRAG after 30 raw pixels of movement,
     * DRAG pans, and the edit modes hand off to their own handlers.
     */
    protected void onTouchMove(MotionEvent event) {
        if (touchMode == MODE.DOWN) {
            int moveX = (int) event.getRawX();
            int moveY = (int) event.getRawY();
            // Movement of 30 pixels or less on both axes stays a tap. For example, a move of (20,
            // 25) does not start a drag.
            if (Math.abs(moveX - downRawX) > 30 || Math.abs(moveY - downRawY) > 30) {
                touchMode = MODE.DRAG;
                isDragging = true;
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
            }
        } else if (touchMode == MODE.DRAG) {
            int moveX = (int) event.getRawX();
            int moveY = (int) event.getRawY();
            // Panning pauses while a pinch is in progress, but the reference point still updates,
            // so no jump happens once the pinch ends.
            if (!scaleDetector.isInProgress()) {
                float dx = moveX - downRawX;
                float dy = moveY - downRawY;
                translateX = (int) (translateX + dx);
                translateY = (int) (translateY + dy);
            }
            downRawX = moveX;
            downRawY = moveY;
            LogUtils.logDebug("translate1", "onTouchMove caled:moveX:" + translateX + "moveY" + translateY);
            isDragging = false;
            postInvalidate();
        } else if (touchMode == MODE.ZOOM) {
            LogUtils.logDebug("rotate", "zoom rotation= " + currentRotation);
            LogUtils.logDebug("rotate", "zoom eventrotation= " + (currentRotation + startRotation));
            postInvalidate();
        } else if (touchMode == MODE.DRAGOBSTACLE) {
            dragObstacle(event);
        } else if (touchMode == MODE.DRAGVWALL) {
            dragWall(event);
        } else if (touchMode == MODE.DRAWEREA) {
            startDrawArea(event);
        } else if (touchMode == MODE.DRAGEREA) {
            if (clipBounds == null) {
                return;
            }
            float touchX = (float) event.getX() / zoomFactor + clipBounds.left;
            float touchY = (float) event.getY() / zoomFactor + clipBounds.top;
            // Passes the total map offset from the down point. moveVertices adds it to the
            // snapshot taken in checkAreaEdit.
            moveVertices(toMapX(touchX) - toMapX(startX), toMapY(touchY) - toMapY(startY));
        }
    }

    /**
     * Screen position of the center of the points' bounding box.
     */
    private Position computeCenter(List<Position> points) {
        float left = 2.1474836E09F;
        float top = 2.1474836E09F;
        float right = -2.1474836E09F;
        float bottom = -2.1474836E09F;
        for (Position p : points) {
            left = Math.min(left, p.x);
            top = Math.min(top, p.y);
            right = Math.max(right, p.x);
            bottom = Math.max(bottom, p.y);
        }
        float x = toScreenX((left + right) / 2);
        float y = toScreenY((top + bottom) / 2);
        return new Position(x, y);
    }

    /**
     * Draws bitmap 5 centered on the target position, 6.7 cells wide and 11 cells tall. For
     * example, a cell size of 10 gives a 67 by 110 pixel marker. It is hidden in landscape unless
     * cleaning.
     */
    public void drawDockMarker(Canvas canvas) {
        if (showDockIcon && mapData.getTargetPosition() != null) {
            if (isLandscape() && !mapData.isCleaning()) {
                return;
            }
            Bitmap bitmap = mapData.getBitmap(5);
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            float cell = preScale;
            float halfW = DOCK_MARKER_SCALE * cell / 2.0F;
            float halfH = cell * 11.0F / 2.0F;
            float cx = toScreenX(mapData.getTargetPosition().x);
            float cy = toScreenY(mapData.getTargetPosition().y);
            canvas.drawBitmap(bitmap, rect, new RectF(cx - halfW, cy - halfH, cx + halfW, cy + halfH), paint);
        }
    }

    /**
     * In landscape while the robot runs, draws a thin ring with a radius of 300 map units around
     * the robot, the same distance checkRobotPosition requires. A faint wider band of alpha 12
     * sits just outside it.
     */
    private void drawLocationRing(Canvas canvas) {
        if (!isLandscape()) {
            return;
        }
        if (!mapData.isRunning()) {
            return;
        }
        Position position = mapData.getRobotPosition();
        if (position != null) {
            Paint ringPaint = new Paint();
            ringPaint.reset();
            ringPaint.setAntiAlias(true);
            ringPaint.setColor(circleLineColor);
            ringPaint.setStyle(Style.STROKE);
            ringPaint.setStrokeWidth(DisplayUtils.spToPx(getContext(), 1) / zoomFactor);
            float radius = scale * 300.0F;
            float cx = viewWidth / 2.0F + (convertDeviceCoord(position.x) - originX) * scale;
            float cy = viewHeight / 2.0F - (convertDeviceCoord(position.y) - originY) * scale;
            canvas.save();
            canvas.drawCircle(cx, cy, radius, ringPaint);
            ringPaint.setAlpha(12);
            float ringWidth = DisplayUtils.spToPx(getContext(), 18) / zoomFactor;
            ringPaint.setStrokeWidth(ringWidth);
            canvas.drawCircle(cx, cy, radius + ringWidth / 2.0F + 1.0F, ringPaint);
            canvas.restore();
        }
    }

    /**
     * Fills both clean and rug cells with the inner color, so rug cells have a base under the
     * texture drawRugArea adds later. It assumes rugPath was set together with cleanAreaPath.
     */
    private void drawInnerArea(Canvas canvas) {
        if (cleanAreaPath == null || cleanAreaPath.isEmpty())
            return;
        paint.setStyle(Style.FILL);
        paint.setStrokeWidth(preScale);
        paint.setColor(inLineColor);
        canvas.drawPath(cleanAreaPath, paint);
        if (!rugPath.isEmpty()) {
            canvas.drawPath(rugPath, paint);
        }
    }

    /**
     * Skipped in landscape and during auto clean. The two trace paths are stroked with the same
     * paint, changing only its color.
     */
    private void drawTraces(Canvas canvas) {
        if (isLandscape() || mapData.isAutoClean()) {
            return;
        }
        strokePaint.setStrokeWidth(4.0F);
        if (cleanTracePath != null && !cleanTracePath.isEmpty()) {
            strokePaint.setColor(cleanTraceColor);
            canvas.drawPath(cleanTracePath, strokePaint);
        }

        if (mopTracePath != null && !mopTracePath.isEmpty()) {
            strokePaint.setColor(mopTraceColor);
            canvas.drawPath(mopTracePath, strokePaint);
        }

    }

    /**
     * Removes the animation and restores the start value, so the next updateSleepView places it
     * again.
     */
    public void hideSleepView() {
        if (sleepAnimView != null) {
            removeView(sleepAnimView);
        }
        sleepLeft = 0x80000001;
        sleepTop = 0x80000001;
    }

    /**
     * Fills rooms except while cleaning. During a room clean, or while paused or returning from a
     * spot-area job without a point, rooms in getAreaIds get a transparent fill and all others a
     * light grey. While charging, each room is filled with its palette color.
     */
    private void drawAreas(Canvas canvas) {
        if (mapData.isCleaning()) {
            LogUtils.logDebug(TAG, "drawArea return1");
            return;
        }
        if (!mapData.areaPoints.isEmpty()) {
            for (IOTAreaPoint area : mapData.areaPoints) {
                List<Position> points = toScreenPoints(area.getPoints());
                // Only rooms with more than three points get their palette color. Others keep
                // whatever color the paint last had.
                if (points.size() > 3) {
                    paint.setColor(pickColor(Integer.valueOf(area.getMapId())));
                }
                paint.setStyle(Style.FILL);
                if (mapData.workStatus == CleanMapData.WorkStatus.EREA_CLEAN && mapData.getAreaIds() != null && mapData.getAreaIds().length != 0
                        || mapData.getCleanState() != null && mapData.getCleanState().type == CleanType.SPOT_AREA && mapData.getCleanState().point == null && (mapData.workStatus == CleanMapData.WorkStatus.CLEAN_PAUSE || mapData.workStatus == CleanMapData.WorkStatus.GO_CHARGE)) {
                    boolean isCleaning = false;
                    if (mapData.getAreaIds() != null) {
                        int[] areaIds = mapData.getAreaIds();
                        int count = areaIds.length;
                        // The loop checks every id even after a match. A single match is enough to
                        // use the transparent fill.
                        for (int index = 0; index < count; ++index) {
                            int cleanId = areaIds[index];
                            if (cleanId == area.getMapId()) {
                                isCleaning = true;
                            }
                        }
                    }
                    if (isCleaning) {
                        paint.setColor(Color.parseColor("#00000000"));
                    } else {
                        paint.setColor(Color.parseColor("#f4f5f7"));
                    }
                    drawPolygon(canvas, points);
                } else if (mapData.isCharging()) {
                    drawPolygon(canvas, points);
                }
            }
        }
    }

    /**
     * Expects map-unit coordinates, since wall points are tested without converting them to screen
     * space. Only four-point walls are checked, and the values are rounded to ints.
     */
    public boolean isPointInWall(float x, float y) {
        int x1 = Math.round(x);
        int y1 = Math.round(y);
        if (mapData.virtualWalls == null || mapData.virtualWalls.isEmpty()) {
            return false;
        }
        for (MapAreaInfo vWall : mapData.virtualWalls) {
            if (vWall.getPositions().size() == 4) {
                Path wallPath = toPath(vWall.getPositions());
                if (pathContainsXY(wallPath, x1, y1)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onMapReady() {
        // Asks the map thread to rebuild the grid paths and geometry.
        mapHandler.sendEmptyMessage(1);
    }

    /**
     * Undoes pan, zoom and rotation. A redraw is needed for the change to show.
     */
    public void resetView() {
        currentRotation = 0;
        accumulatedRotation = 0;
        translateX = 0;
        translateY = 0;
        zoomFactor = 1.0F;
    }

    private boolean pathContainsPoint(Path path, Point p) {
        return pathContainsXY(path, p.getX(), p.getY());
    }

    /**
     * Tests a point inside a path by turning it into a Region clipped to the path's integer
     * bounds. Open or zero-area paths give an empty region, so no point hits them.
     */
    private boolean pathContainsXY(Path path, int x, int y) {
        Region r = new Region();
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        r.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        return r.contains(x, y);
    }

    /**
     * Draws the rug cells with the tiled texture, which is decoded on each call. The shader is
     * cleared afterwards so later fills with the shared paint are not textured.
     */
    private void drawRugArea(Canvas canvas) {
        if (rugPath == null || rugPath.isEmpty())
            return;
        paint.setStyle(Style.FILL);
        paint.setStrokeWidth(preScale * 2);
        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rug_bg);
        BitmapShader mBitmapShader = new BitmapShader(mBitmap, TileMode.REPEAT, TileMode.REPEAT);
        paint.setShader(mBitmapShader);
        canvas.drawPath(rugPath, paint);
        paint.setShader(null);
    }

    /**
     * Moves the area rectangle from the snapshot in originalAreaPoints. With no corner grabbed,
     * every corner shifts by (dx, dy). With a corner grabbed, it moves freely, the opposite corner
     * stays, and its two neighbors follow on one axis each, which keeps the shape a rectangle.
     */
    private void moveVertices(float dx, float dy) {
        if (selectedAreaPoint == null) {
            for (int i = 0; i < mapData.cornerPositions.size(); i++) {
                mapData.cornerPositions.get(i).x = originalAreaPoints.get(i).x + dx;
                mapData.cornerPositions.get(i).y = originalAreaPoints.get(i).y + dy;
            }
            postInvalidate();
        } else {
            int indexDrag = mapData.cornerPositions.indexOf(selectedAreaPoint);
            int indexOpposite = oppositeIndex(indexDrag);
            List<Position> pointList = mapData.cornerPositions;
            for (int i = 0; i < mapData.cornerPositions.size(); i++) {
                if (i == indexDrag) {
                    mapData.cornerPositions.get(i).x = originalAreaPoints.get(i).x + dx;
                    mapData.cornerPositions.get(i).y = originalAreaPoints.get(i).y + dy;
                } else if (i != indexOpposite) {
                    // For corners ordered as startDrawArea builds them, index |opposite-3| shares
                    // the dragged corner's x. For example, dragging 0 gives opposite 2, so corner
                    // 1 takes the new x and corner 3, opposite plus one, takes the new y.
                    pointList.get(Math.abs(indexOpposite - 3)).x = originalAreaPoints
                            .get(Math.abs(indexOpposite - 3)).x + dx;
                    if (indexOpposite % 2 == 0) {
                        pointList.get(indexOpposite + 1).y = originalAreaPoints.get(indexOpposite + 1).y + dy;
                    } else if (indexOpposite % 2 == 1) {
                        pointList.get(indexOpposite - 1).y = originalAreaPoints.get(indexOpposite - 1).y + dy;
                    }
                }
            }
            postInvalidate();
        }
    }

    /**
     * Plain Euclidean distance.
     */
    private double distanceBetween(Position p0, Position p1) {
        float dx = p0.x - p1.x;
        float dy = p0.y - p1.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Clears geometry and paths, so the draw methods skip their layers until the worker sends new
     * data.
     */
    public void resetState() {
        scale = 0;
        preScale = 0;
        originX = 0;
        originY = 0;
        viewWidth = 0;
        viewHeight = 0;
        cleanAreaPath = null;
        outerAreaPath = null;
        rugPath = null;
        cleanTracePath = null;
        mopTracePath = null;
        baseScale = 0;
        cellSize = 0;
        mapOffsetX = 0;
        mapOffsetY = 0;
        mapWidth = 0;
        mapHeight = 0;
    }

    /**
     * Area rectangle hit testing on touch down, used only while the data reports the path visible.
     * With no rectangle it arms DRAWEREA. Otherwise it snapshots the corners, then checks the
     * close marker, the corners, and the inside of the rectangle in that order.
     */
    private void checkAreaEdit() {
        if (!mapData.isPathVisible())
            return;
        if (mapData.cornerPositions == null || mapData.cornerPositions.size() <= 0) {
            touchMode = MODE.DRAWEREA;
            return;
        }
        int vertexOffset = mapData.getBitmap(2).getWidth() / 2;
        int markerOffset = obstacleBitmap.getWidth() / 2;
        // Snapshot for moveVertices, so every move is measured from the corner positions at touch
        // down.
        originalAreaPoints.clear();
        for (Position p : mapData.cornerPositions) {
            originalAreaPoints.add(new Position(p.x, p.y));
        }
        for (Position point : mapData.cornerPositions) {
            float screenX = toScreenX(point.x);
            float screenY = toScreenY(point.y);
            RectF pointRect = new RectF(
                    screenX - vertexOffset, screenY - vertexOffset,
                    screenX + vertexOffset, screenY + vertexOffset);
            // The close marker uses the half-width of the delete icon as its hit size. A hit
            // discards the rectangle and reports onDrawEnd.
            if (cornerVertex != null) {
                float cx = toScreenX(cornerVertex.x);
                float cy = toScreenY(cornerVertex.y);
                RectF cornerRect = new RectF(
                        cx - markerOffset, cy - markerOffset,
                        cx + markerOffset, cy + markerOffset);
                if (cornerRect.contains(startX, startY)) {
                    mapData.cornerPositions = null;
                    cornerVertex = null;
                    selectedAreaPoint = null;
                    if (mapListener != null) {
                        mapListener.onDrawEnd();
                    }
                    postInvalidate();
                    return;
                }
            }
            if (pointRect.contains(startX, startY)) {
                selectedAreaPoint = point;
                touchMode = MODE.DRAGEREA;
                return;
            }
        }
        // A tap inside the rectangle but on no corner drags the whole rectangle, since
        // selectedAreaPoint stays null.
        Path areaPath = toPath(toScreenPoints(mapData.cornerPositions));
        if (pathContainsXY(areaPath, (int) startX, (int) startY)) {
            touchMode = MODE.DRAGEREA;
        }
    }

    /**
     * Distance between the first two pointers. When pointer 1 reads 0 or the index is invalid, it
     * reuses the last stored delta.
     */
    protected float pinchDistance(MotionEvent event) {
        try {
            if (event.getX(1) != 0 && event.getY(1) != 0) {
                pinchDeltaX = event.getX(0) - event.getX(1);
                pinchDeltaY = event.getY(0) - event.getY(1);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return (float) Math.sqrt(pinchDeltaX * pinchDeltaX + pinchDeltaY * pinchDeltaY);
    }

    public boolean isHasInitData() {
        return hasInitData;
    }

    /**
     * Distance from P to segment AB. It projects P onto the line, clamps the parameter to 0..1 so
     * the nearest point stays on the segment, and measures to it. For example, A (0,0), B (10,0)
     * and P (15,5) give the parameter 1.5, clamped to 1, so the distance is about 7.07.
     */
    private float pointToSegmentDistance(Position A, Position B, Position P) {
        float area;
        float bc;
        float segX = B.x - A.x;
        float segY = B.y - A.y;
        area = segX * segX + segY * segY;
        bc = (segX * (P.x - A.x) + segY * (P.y - A.y)) / area;
        if (bc > 1) {
            bc = 1;
        }
        if (bc < 0) {
            bc = 0;
        }
        float dx = A.x + segX * bc - P.x;
        float dy = A.y + segY * bc - P.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Once the drag covers 10 sp on both axes, it replaces the area with a rectangle from start to
     * finger on each move. Corners are in map units in the order (start), (start x, current y),
     * (current), (current x, start y).
     */
    private void startDrawArea(MotionEvent event) {
        if (clipBounds == null) {
            return;
        }
        currentX = (float) event.getX() / zoomFactor + clipBounds.left;
        currentY = (float) event.getY() / zoomFactor + clipBounds.top;
        int span = DisplayUtils.spToPx(getContext(), 10);
        if (Math.abs(currentX - startX) >= span && Math.abs(currentY - startY) >= span) {
            mapData.cornerPositions = new ArrayList<>();
            mapData.cornerPositions.add(new Position((int) toMapX(startX), (int) toMapY(startY)));
            mapData.cornerPositions.add(new Position((int) toMapX(startX), (int) toMapY(currentY)));
            mapData.cornerPositions.add(new Position((int) toMapX(currentX), (int) toMapY(currentY)));
            mapData.cornerPositions.add(new Position((int) toMapX(currentX), (int) toMapY(startY)));
            // Picks the corner that lands at the top-right of the screen for each drag direction.
            // For example, a drag right and down puts index 3, at current x and start y, at the
            // top-right.
            if (currentX > startX && currentY > startY) {
                cornerVertex = mapData.cornerPositions.get(3);
            } else if (currentX > startX && currentY < startY) {
                cornerVertex = mapData.cornerPositions.get(2);
            } else if (currentX < startX && currentY < startY) {
                cornerVertex = mapData.cornerPositions.get(1);
            } else if (currentX < startX && currentY > startY) {
                cornerVertex = mapData.cornerPositions.get(0);
            }
            if (mapListener != null) {
                mapListener.onWallCreated(1);
            }
            postInvalidate();
        }
    }

    /**
     * Moves every point of the selected wall by the map offset from the down point, applied to the
     * snapshot taken in handleTouchDown.
     */
    private void dragWall(MotionEvent event) {
        if (clipBounds == null) {
            return;
        }
        currentX = (float) event.getX() / zoomFactor + clipBounds.left;
        currentY = (float) event.getY() / zoomFactor + clipBounds.top;
        float xDiff = toMapX(currentX) - toMapX(startX);
        float yDiff = toMapY(currentY) - toMapY(startY);
        LogUtils.logWarn(TAG, "startX=" + startX + " startY=" + startY + " endX=" + currentX + " endY=" + currentY + " xDiff=" + xDiff + " yDiff=" + yDiff + " mScaleFactor=" + zoomFactor + " clipBounds_canvas.left=" + clipBounds.left + " clipBounds_canvas.top=" + clipBounds.top);
        MapAreaInfo selectVWallArea = null;
        for (int i = 0; i < mapData.virtualWalls.size(); i++) {
            if (mapData.virtualWalls.get(i).isSelected()) {
                selectVWallArea = mapData.virtualWalls.get(i);
                break;
            }
        }
        List<Position> pointList;
        if (selectVWallArea != null) {
            pointList = selectVWallArea.getPositions();
            for (int i = 0; i < pointList.size(); i++) {
                pointList.get(i).x = originalWallPoints.get(i).x + xDiff;
                pointList.get(i).y = originalWallPoints.get(i).y + yDiff;
            }
            postInvalidate();
        }
    }

    /**
     * Diagonal partner in a four-corner list. Any other index returns 0.
     */
    private int oppositeIndex(int index) {
        if (index == 0)
            return 2;
        if (index == 1)
            return 3;
        if (index == 2)
            return 0;
        if (index == 3)
            return 1;
        return 0;
    }

    /**
     * Brings the angle into -π..π with at most one wrap, then converts to degrees. For example, 4
     * radians becomes 4 - 6.283 = -2.283, about -130.8°.
     */
    float radiansToDegrees(float radians) {
        float degrees;
        double twoPi = 2 * Math.PI;
        if (radians > Math.PI) {
            degrees = (float) (radians - twoPi);
        } else if (radians < -Math.PI) {
            degrees = (float) (radians + twoPi);
        } else {
            degrees = radians;
        }
        degrees = (float) (degrees * 180 / Math.PI);
        return degrees;
    }

    /**
     * toScreenY for a device position after convertDeviceCoord.
     */
    public float toScreenY(DevicePosition position) {
        return viewHeight / 2 - (convertDeviceCoord(position.position.y) - originY) * scale;
    }

    /**
     * Draws the area rectangle, when the data reports walls visible, and the outline in
     * wallCornerPositions, which is drawn whether or not they are visible, as dashed green closed
     * shapes.
     */
    public void drawWallLines(Canvas canvas) {
        if (mapData.isWallVisible()) {
            List<Position> points = mapData.cornerPositions;
            if (points != null && points.size() != 0) {
                paint.reset();
                paint.setColor(greenColor);
                paint.setStyle(Style.STROKE);
                paint.setStrokeWidth(DisplayUtils.spToPx(getContext(), 3) / zoomFactor);
                LogUtils.logDebug("wallscale", "setStrokeWidth=" + DisplayUtils.spToPx(getContext(), 3) / zoomFactor);
                DashPathEffect effect = new DashPathEffect(new float[]{8f, 3f, 8f, 3f}, 1f);
                paint.setPathEffect(effect);
                Path path = toPath(toScreenPoints(mapData.cornerPositions));
                path.close();
                // Clipping to the shape hides the outer half of the stroke, so the dashed border
                // stays inside the area.
                canvas.save();
                canvas.clipPath(path);
                canvas.drawPath(path, paint);
                canvas.restore();
                // While recharging, the corner carrying the close marker gets the selected-vertex
                // bitmap and the other corners get 60%-opaque green dots sized like the vertex
                // bitmap.
                if (mapData.isRecharging()) {
                    for (int i = 0; i < mapData.cornerPositions.size(); i++) {
                        float screenX = toScreenX(mapData.cornerPositions.get(i).x);
                        float screenY = toScreenY(mapData.cornerPositions.get(i).y);
                        if (cornerVertex == mapData.cornerPositions.get(i)) {
                            drawBitmapAt(canvas, selectedVertexBitmap, screenX, screenY);
                        } else {
                            float radius;
                            paint.reset();
                            radius = vertexBitmap.getWidth() / 2 / zoomFactor;
                            paint.setAntiAlias(true);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(greenColor);
                            paint.setAlpha(153);
                            canvas.drawCircle(screenX, screenY, radius, paint);
                        }
                    }
                }
            }
        }
        List<Position> markerList = mapData.wallCornerPositions;
        if (markerList != null && markerList.size() != 0) {
            paint.reset();
            paint.setColor(greenColor);
            paint.setStyle(Style.STROKE);
            paint.setStrokeWidth(DisplayUtils.spToPx(getContext(), 3) / zoomFactor);
            LogUtils.logDebug("wallscale", "setStrokeWidth=" + DisplayUtils.spToPx(getContext(), 3) / zoomFactor);
            DashPathEffect effect2 = new DashPathEffect(new float[]{8f, 3f, 8f, 3f}, 1f);
            paint.setPathEffect(effect2);
            Path mPath = toPath(toScreenPoints(mapData.wallCornerPositions));
            mPath.close();
            canvas.save();
            canvas.clipPath(mPath);
            canvas.drawPath(mPath, paint);
            canvas.restore();
        }
    }

    /**
     * Draws bitmap 1 with its bottom center on the robot position, so the icon rises above the
     * point.
     */
    private void drawDevicePoint(Canvas canvas) {
        if (!mapData.isDirty()) {
            return;
        }
        if (cleanAreaPath == null || cleanAreaPath.isEmpty()) {
            return;
        }
        Position workPosition = mapData.getRobotPosition();
        if (workPosition == null) {
            return;
        }
        float worldX = convertDeviceCoord(workPosition.x);
        float worldY = convertDeviceCoord(workPosition.y);
        Bitmap iconBitmap = mapData.getBitmap(1);
        Rect iconRect = new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
        float centerX = viewWidth / 2 + (worldX - originX) * scale;
        float bottomY = viewHeight / 2 - (worldY - originY) * scale;
        float halfW = iconBitmap.getWidth() / 2 / zoomFactor;
        float halfH = iconBitmap.getHeight() / 2 / zoomFactor;
        RectF iconDest = new RectF(centerX - halfW, bottomY - halfH * 2, centerX + halfW, bottomY);
        canvas.save();
        canvas.drawBitmap(iconBitmap, iconRect, iconDest, paint);
        canvas.restore();
    }

    /**
     * Returns new Position objects in screen pixels and leaves the input points untouched.
     */
    private List<Position> toScreenPoints(List<Position> points) {
        List<Position> screenPoints = new ArrayList<>();
        for (Position point : points) {
            Position screenPoint = new Position();
            screenPoint.x = toScreenX(point.x);
            screenPoint.y = toScreenY(point.y);
            screenPoints.add(screenPoint);
        }
        return screenPoints;
    }

    /**
     * Fits the map extent into the drawing area. Extents are (max-min)*50 per axis with a floor of
     * 3000, the scale comes from the axis that fits more tightly with a 50-pixel margin, and the
     * origin sits at the middle of the shifted extent.
     */
    private void calculateScale(ArrayList<MapInfoPoint> outList) {
        if (outList == null || outList.size() <= 0) {
            return;
        }
        LogUtils.logInfo(TAG, "calculateScale outList.size = " + outList.size());
        float fWidth = (mapData.maxX - mapData.minX) * 50;
        float fHeight = (mapData.maxY - mapData.minY) * 50;
        LogUtils.logInfo(TAG, "calculateScale fWidth = " + fWidth + " fHeight=" + fHeight);
        // For example, maxX-minX of 40 gives 2000, which is raised to 3000.
        if (fWidth <= 3000) {
            fWidth = 3000;
        }
        if (fHeight <= 3000) {
            fHeight = 3000;
        }
        LogUtils.logInfo(TAG, "calculateScale getMeasuredWidth = " + getMeasuredWidth() + " getMeasuredHeight=" + getMeasuredHeight());
        // In portrait, the width comes from the data. The height is getMapOffsetX() minus
        // getAreaCount() when the former is non-zero, otherwise the measured height minus
        // getAreaCount(), and it falls back to screenWidth when not positive.
        if (!isLandscape()) {
            mapWidth = mapData.screenWidth;
            if (mapData.getMapOffsetX() != 0) {
                mapHeight = mapData.getMapOffsetX() - mapData.getAreaCount();
            } else {
                mapHeight = getMeasuredHeight() - mapData.getAreaCount();
            }
            if (mapHeight <= 0) {
                mapHeight = mapData.screenWidth;
            }
        } else {
            mapWidth = getMeasuredWidth();
            mapHeight = getMeasuredHeight();
            if (mapWidth == 0) {
                mapWidth = mapData.screenHeight;
            }
            if (mapHeight == 0) {
                mapHeight = mapData.screenWidth;
            }
        }
        // For example, width 1080 with extent 5000 and height 1500 with extent 3000: 1500/3000 is
        // larger than 1080/5000, so the width binds and baseScale is 1030/5000 = 0.206.
        if ((mapHeight / fHeight) > (mapWidth / fWidth)) {
            baseScale = (mapWidth - 50) / fWidth;
        } else {
            baseScale = (mapHeight - 50) / fHeight;
        }
        // A cell is 50 map units. With baseScale 0.206, cellSize is 10.3 + 0.5 = 10.8 pixels, and
        // the half pixel covers gaps between neighboring cells.
        cellSize = baseScale * 50 + 0.5F;
        // Center of the extent after moving each bound by 400. For example, minX 350 and maxX 450
        // give (2500 - 2500) / 2 = 0.
        float xSum = (mapData.maxX - 400) * 50 + (mapData.minX - 400) * 50;
        float ySum = (mapData.maxY - 400) * 50 + (mapData.minY - 400) * 50;
        mapOffsetX = xSum / 2;
        mapOffsetY = ySum / 2;
        LogUtils.logInfo(TAG, "calculateScale mScale = " + baseScale + " x_=" + mapOffsetX + " y_=" + mapOffsetY);
        LogUtils.logInfo(TAG, "calculateScale viewWidth = " + mapWidth + " viewHeight=" + mapHeight);
    }

    /**
     * Pans first, then zooms about the view center, so the zoom pivot follows the pan. The sleep
     * offset is added to the translation and taken off the pivot, which cancels it at the pivot.
     * The clip bounds are then saved for touch conversion.
     */
    private void applyTransform(Canvas canvas) {
        float pivotX = (float) getWidth() / 2;
        float pivotY = (float) getHeight() / 2 - (moveDownYFlag ? sleepOffsetY : 0);
        canvas.translate(translateX, translateY + (moveDownYFlag ? sleepOffsetY : 0));
        canvas.scale(zoomFactor, zoomFactor, pivotX, pivotY);
        clipBounds = canvas.getClipBounds();
    }

    /**
     * Draws a wall as a dashed outline. Rectangles are closed and tinted inside through a clip,
     * and lines are only stroked. In delete mode only the delete icon is added. A selected wall
     * gets vertex handles, the label icon above and the delete icon below.
     */
    private void drawVWall(MapAreaInfo area, Canvas canvas, boolean selected, boolean deleteEnabled) {
        paint.reset();
        paint.setColor(circleLineColor);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(DisplayUtils.spToPx(getContext(), 3) / zoomFactor);
        DashPathEffect effect = new DashPathEffect(new float[]{8f, 3f, 8f, 3f}, 1f);
        paint.setPathEffect(effect);
        Path path = toPath(toScreenPoints(area.getPositions()));
        if (area.isRectangle()) {
            path.close();
            canvas.save();
            canvas.clipPath(path);
            canvas.drawColor(Color.argb(26, 228, 0, 70));
            canvas.drawPath(path, paint);
            canvas.restore();
        } else if (area.isLine()) {
            canvas.drawPath(path, paint);
        }

        if (deleteEnabled) {
            RectF deleteRect = getWallRect(area, true);
            drawBitmapRect(canvas, obstacleBitmap, deleteRect);
        } else if (selected) {
            for (Position point : area.getPositions()) {
                float screenX = toScreenX(point.x);
                float screenY = toScreenY(point.y);
                drawBitmapAt(canvas, vertexBitmap, screenX, screenY);
            }
            RectF labelRect = getAreaLabelRect(area);
            drawBitmapRect(canvas, areaLabelBitmap, labelRect);
            RectF rect = getWallRect(area, false);
            drawBitmapRect(canvas, obstacleBitmap, rect);
        }
    }

    @Override
    public void onMapClear() {
        // Asks the map thread to rebuild the trace paths.
        mapHandler.sendEmptyMessage(2);
    }

    /**
     * Scales the whole bitmap into the destination rectangle.
     */
    private void drawBitmapRect(Canvas canvas, Bitmap bitmap, RectF dest) {
        Rect fromRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, fromRect, dest, paint);
    }

    /**
     * Label icon hit and draw rectangle, centered on computeAreaLabelPos at a constant on-screen
     * size.
     */
    private RectF getAreaLabelRect(MapAreaInfo area) {
        Position c = computeAreaLabelPos(area.getPositions());
        float cx = c.x;
        float cy = c.y;
        float hw = areaLabelBitmap.getWidth() / 2 / zoomFactor;
        float hh = areaLabelBitmap.getHeight() / 2 / zoomFactor;
        return new RectF(cx - hw, cy - hh, cx + hw, cy + hh);
    }

    /**
     * Room icon hit rectangle around a screen point, sized from the unselected icon. Returns null
     * when the room has no middle point yet.
     */
    private RectF getIconRect(Position p) {
        if (p == null) {
            return null;
        }
        float px = p.x;
        float py = p.y;
        float php = unselectedAreaBitmap.getWidth() / 2 / zoomFactor;
        float phh = unselectedAreaBitmap.getHeight() / 2 / zoomFactor;
        return new RectF(px - php, py - phh, px + php, py + phh);
    }

    /**
     * Delete icon rectangle centered on the computeObstacleIconPos anchor. Both values of flag
     * give the same rectangle.
     */
    private RectF getWallRect(MapAreaInfo area, boolean flag) {
        Position anchor = computeObstacleIconPos(area.getPositions());
        float bx;
        if (!flag) {
            bx = anchor.x;
        } else {
            bx = anchor.x;
        }
        float by = anchor.y;
        float hw = obstacleBitmap.getWidth() / 2 / zoomFactor;
        float hh = obstacleBitmap.getHeight() / 2 / zoomFactor;
        return new RectF(bx - hw, by - hh, bx + hw, by + hh);
    }

    /**
     * Wraps the id into the palette, so ids that differ by 15 share a color.
     */
    protected int pickColor(int i) {
        return areaColors[i % areaColors.length];
    }

    /**
     * Draws the bitmap centered on the point at a constant on-screen size.
     */
    private void drawBitmapAt(Canvas canvas, Bitmap bitmap, float centerX, float feetY) {
        float hw = bitmap.getWidth() / 2 / zoomFactor;
        float hh = bitmap.getHeight() / 2.0F / zoomFactor;
        Rect fromRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dest = new RectF(centerX - hw, feetY - hh, centerX + hw, feetY + hh);
        canvas.drawBitmap(bitmap, fromRect, dest, paint);
    }

    /**
     * Fills or strokes the open polyline with the paint's current settings.
     */
    private void drawPolygon(Canvas canvas, List<Position> points) {
        canvas.drawPath(toPath(points), paint);
    }

    /**
     * Draws room icons only while charging and not cleaning or running. It also stores each room's
     * screen-space middle point, which handleAreaTouch later uses for icon hits.
     */
    public void drawAreaLabels(Canvas canvas) {
        if (mapData.isCleaning() || mapData.isRunning() || !mapData.isCharging() || mapData.areaPoints.isEmpty()) {
            return;
        }
        Iterator mapAreaList = mapData.areaPoints.iterator();
        while (mapAreaList.hasNext()) {
            int color = Color.parseColor("#909090");

            paint.setColor(color);
            paint.setTextAlign(Align.LEFT);
            paint.setTextSize(12.0F);
            paint.setStrokeWidth(3F);
            paint.setStyle(Paint.Style.FILL);
            IOTAreaPoint area = (IOTAreaPoint) mapAreaList.next();
            if (area != null && area.getPoints().size() > 3) {
                // Only rooms with more than three points get a middle point, so smaller rooms
                // cannot be hit through their icon.
                area.setMiddlePoint(MapGeometry.computeMidPoint(toScreenPoints(area.getPoints())));
                Position midPoint = area.getMiddlePoint();
                float iconWidth = unselectedAreaBitmap.getWidth();
                paint.setTextSize(iconWidth);
                // Offset derived from the font ascent at a text size equal to the icon width. It
                // moves the icon up and left of the middle point.
                float iconOffset = Math.abs(paint.getFontMetrics().ascent) * 3.0F / 2.0F - iconWidth;
                if (mapData.isUpdating()) {
                    Bitmap bitmap;
                    if (area.isSelected()) {
                        bitmap = selectedAreaBitmap;
                        paint.setColor(Color.parseColor("#005eb8"));
                    } else {
                        bitmap = unselectedAreaBitmap;
                        paint.setColor(Color.parseColor("#909090"));
                    }

                    Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    float cx = midPoint.x - iconOffset;
                    float cy = midPoint.y - iconOffset;
                    float hw = bitmap.getWidth() / 2 / zoomFactor;
                    float hh = bitmap.getHeight() / 2 / zoomFactor;
                    RectF dst = new RectF(cx - hw, cy - hh, cx + hw, cy + hh);
                    if (mapData.isTracing()) {
                        // The room letter is the id added to the character code of 'A', so id 0
                        // shows A and id 2 shows C.
                        canvas.drawText(((char) (area.getMapId() + 65)) + "", midPoint.x, midPoint.y, paint);
                    }
                    canvas.drawBitmap(bitmap, src, dst, paint);
                } else if (mapData.isTracking()) {
                    Bitmap renameBitmap = this.renameBitmap;
                    paint.setColor(Color.parseColor("#005eb8"));

                    Rect rect = new Rect(0, 0, renameBitmap.getWidth(), renameBitmap.getHeight());
                    float cx = midPoint.x - iconOffset;
                    float cy = midPoint.y - iconOffset;
                    float hwRename = renameBitmap.getWidth() / 2 / zoomFactor;
                    int hhRename = renameBitmap.getHeight() / 2;
                    // The rename icon sits to the right of the offset point, with its bottom at
                    // that point, and is square with the side set by the icon width over the zoom.
                    RectF dstRename = new RectF(cx + iconWidth, cy - 2 * hwRename, cx + iconWidth + hwRename * 2F, cy);
                    canvas.drawBitmap(renameBitmap, rect, dstRename, paint);
                }
            }

        }
    }

    /**
     * Centers the text in a box the size of textBounds as it is before the call, then reuses
     * textBounds for the text's own bounds to offset the baseline.
     */
    private void drawCenteredText(Canvas canvas, Paint paint, String text) {
        int cHeight = textBounds.height();
        int cWidth = textBounds.width();
        paint.setTextAlign(Align.LEFT);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        float x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
        float y = cHeight / 2f + textBounds.height() / 2f - textBounds.bottom;
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Re-adds the animation view 30 px right of the point and 30 dp above it at 30 dp square, then
     * pauses it if it was running or restarts it from the start if it had finished, and records
     * the placed position.
     */
    public void showSleepAt(int x, int y) {
        LogUtils.logDebug("drawSleep", "start draw sleep annimation left" + x + "top=" + y);
        removeView(sleepAnimView);
        int screenDensity = (int) DisplayUtils.getScreenDensity(appContext);
        LayoutParams params = new LayoutParams(30 * screenDensity, 30 * screenDensity);
        int marginLeft = 30;
        int marginTop = -30 * screenDensity;
        int marginRight = 0;
        int marginBottom = 0;
        params.setMargins(x + marginLeft, y + marginTop, marginRight, marginBottom);
        addView(sleepAnimView, params);
        invalidate();
        if (sleepAnimView.isAnimating()) {
            sleepAnimView.pauseAnimation();
        } else {
            if (sleepAnimView.getProgress() == 1.0f) {
                sleepAnimView.setProgress(0.0f);
            }
            sleepAnimView.resumeAnimation();
        }
        sleepLeft = x;
        sleepTop = y;
    }

    /**
     * toScreenX for a device position after convertDeviceCoord.
     */
    public float toScreenX(DevicePosition position) {
        return (viewWidth / 2 + (convertDeviceCoord(position.position.x) - originX) * scale);
    }

    @Override
    public void onMapUpdate() {
        // A data change only needs a repaint, since the cached paths are rebuilt through
        // onMapReady and onMapClear.
        postInvalidate();
    }

    /**
     * Multiplies the zoom by each pinch step and clamps it to 1..4. For example, 3.5 times 1.2
     * gives 4.2, which is held at 4.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomFactor *= detector.getScaleFactor();
            zoomFactor = Math.max(1, Math.min(zoomFactor, 4));
            invalidate();
            return true;
        }
    }

    /**
     * Converts a device coordinate to map units by subtracting 2000 and multiplying by 10. For
     * example, 2030 becomes 300.
     */
    public float convertDeviceCoord(float deviceValue) {
        return (deviceValue - 2000) * 10;
    }

    /**
     * Callbacks for edits and taps made in this view. Each call comes from the main-thread touch
     * path, and callers check for a null listener before calling.
     */
    public interface MapChangeListener2 {
        void onMapRefreshed();

        /**
         * Called with 0 while a virtual wall is dragged into being, and with 1 on each move that
         * rebuilds the area rectangle.
         */
        void onWallCreated(int shape);

        /**
         * Called when the robot check allows a change of the selected wall: with the old and new
         * walls when switching kinds, or with the wall and null after a label tap widens it.
         */
        void onWallSwapped(MapAreaInfo first, MapAreaInfo second);

        void onWallDeleted(MapAreaInfo removed);

        void onWallSelected(MapAreaInfo selected);

        void onAreaClicked(IOTAreaPoint area);

        void onAreaRenamed(IOTAreaPoint area, String newName);

        /**
         * Called with 0 when the robot is inside or within 300 map units of the wall, and with 1
         * when the device position is inside the wall's bounding box.
         */
        void onPositionHint(int hintType);

        void onDrawStart();

        void onDrawEnd();
    }
}
