/*
 * Renders a robot map in a FrameLayout from a MapRenderState: filled and dashed paths, clean-point
 * icons with names and markers, a base-station icon and a robot icon, all under a user pan,
 * pinch-zoom and two-finger rotate transform. onTouchEvent drives a small state machine (DOWN,
 * DRAG, ZOOM) along with a delayed long-press task and a double-tap reset. A plain tap is turned
 * back into map coordinates by screenToMap and reported, with any point near it, to the
 * MapStateListener. Icons are drawn with the inverse rotation and a 1/scaleFactor scale about
 * their own centre, so they stay upright and keep their size while the map moves. setMapData must
 * run before any touch or full draw, since mapData is used without a null check.
 */
package com.obrinex.robot.atmobot.arc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.aa30.view.AnimateView.WindAnimateView;
import com.obrinex.robot.atmobot.iot.AirCleanPointInfo;
import com.obrinex.robot.atmobot.iot.AirCleanPointState_Enum;
import com.obrinex.robot.atmobot.iot.CleanStatus;
import com.obrinex.robot.atmobot.iot.Point2;
import com.obrinex.robot.atmobot.iot.RobotPose;
import com.obrinex.robot.common.app.ApiRequest;
import com.obrinex.robot.airdetector.main.MapRenderState;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.elnolor.lib_iot_client.IOTDeviceType;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 地图绘制View
 */
public class AA30MapView extends FrameLayout {
    /**
     * Shared by every draw; setPaint and setupPathPaint change its style, colour and effects, so
     * each path draw must set it up first, and bitmap draws reuse whatever was set last.
     */
    private Paint paint;
    /**
     * Wall-clock milliseconds of the previous ACTION_DOWN, read by checkDoubleTap.
     */
    private long lastTapTime;
    /**
     * Raw screen position of the last down or the last drag step; each DRAG move adds the
     * difference and then resets these, so panning builds up step by step.
     */
    private float downX, downY;
    /**
     * Fraction of the pointNormalBitmap width used to shift the cancel and ok icons left and right
     * of a point; getIconRect and hitTestPoint both use it, so the drawn icons and their hit areas
     * stay in line.
     */
    private final float widthRatio = 2 / 3.0f;
    /**
     * Points drawn on the map, reloaded from PublicModel; a CopyOnWriteArrayList lets draw loops
     * iterate without throwing if the list changes meanwhile.
     */
    private CopyOnWriteArrayList<AirCleanPointInfo> leftPoints = new CopyOnWriteArrayList<>();
    /**
     * Selection is matched by id, ignoring case, in isSelected and toggleSelectedPoint.
     */
    private CopyOnWriteArrayList<AirCleanPointInfo> selectedPoints = new CopyOnWriteArrayList<>();
    /**
     * Centring shift set by centerMap; it places the map's viewWidth by viewHeight box in the
     * middle of the view.
     */
    private float offsetX;
    private float offsetY = 0;
    /**
     * User pan from DRAG moves, cleared by resetTransform.
     */
    private float translateX;
    private float translateY = 0;
    private ScaleGestureDetector scaleDetector;
    /**
     * Picks drawLabeledPoints over drawPlainPoints in drawPointIcons.
     */
    private boolean isAa30Device;
    private TouchState touchState = TouchState.NONE;
    /**
     * The values 0, 1, 2 and 4 are each tested below to change tap handling, icon choice and
     * whether the base station is drawn.
     */
    private int actionKind = 0;
    /**
     * Set on ACTION_POINTER_UP so that the final ACTION_UP of a multi-finger gesture is not
     * reported as a tap.
     */
    private boolean pointerUpPending = false;

    /**
     * Angle between the two pointers when the second finger lands; rotateDelta is measured from
     * it.
     */
    private float startAngle = 0;
    /**
     * Rotation kept from earlier gestures; the total map rotation everywhere is baseAngle +
     * rotateDelta.
     */
    private float baseAngle = 0;
    private float rotateDelta = 0;
    /**
     * Kept within 0.33 to 3 by ScaleListener.
     */
    private float scaleFactor = 1f;
    private boolean isManager = false;

    private MapRenderState mapData;
    /**
     * 0 for a normal press, 1 after a double tap, 2 after a long press; any nonzero value stops
     * onTouchUp from reporting a tap.
     */
    private int pressMode = 0;
    private FrameLayout.LayoutParams layoutParams;
    private WindAnimateView windAnimateView;
    private ArrayList<String> selectedPids = new ArrayList<>();
    /**
     * Hit radius of the cancel and ok icons, as a fraction of the pointOkBitmap height.
     */
    private float hitRatio = 0.7f;
    /**
     * drawAllPoints matches this against leftPoints by exact position and type, not by reference.
     */
    private AirCleanPointInfo bindPoint;
    private boolean drawDeebot = true;
    private boolean needDrawAnim = true;

    /**
     * onMapTouched receives the tap in map coordinates and the first point within range of it, or
     * null.
     */
    public interface MapStateListener {
        void onLongPress();

        void onMapTouched(Point2 touchPoint, AirCleanPointInfo selectedPoint);
    }

    private MapStateListener mapStateListener;

    public AA30MapView(Context context) {
        this(context, null);
    }

    public AA30MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AA30MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default.
     */
    private void init() {
        setWillNotDraw(false);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        paint = new Paint();
        paint.setAntiAlias(true);

        // The point list is copied here, so later changes in PublicModel show up only after
        // setMapData or refreshMap.
        selectedPoints.clear();
        leftPoints = new CopyOnWriteArrayList<>(PublicModel.getInstance().getCleanPoints());
        String productId = ApiRequest.getInstance().getProductId();
        isAa30Device = IOTDeviceType.ECO_DEVICE_AA30.getCls().equalsIgnoreCase(productId)
                || "m7lqzi".equalsIgnoreCase(productId) || "2q15j8".equalsIgnoreCase(productId);
    }

    /**
     * Returns the angle in degrees of the vector from pointer 1 to pointer 0; e.g. pointer 0 at
     * (100,200) and pointer 1 at (100,100) gives atan2(100,0) = 90.
     */
    private float angleBetweenPointers(MotionEvent e) {
        double dx = e.getX(0) - e.getX(1);
        double dy = e.getY(0) - e.getY(1);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }


    public AirCleanPointInfo getBindPoint() {
        return bindPoint;
    }

    public CopyOnWriteArrayList<AirCleanPointInfo> getLeftPoints() {
        return leftPoints;
    }

    /**
     * Returns a shallow copy, so callers can change the returned list without touching the view's
     * own list.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<String> getSelPids() {
        return (ArrayList<String>) selectedPids.clone();
    }

    public CopyOnWriteArrayList<AirCleanPointInfo> getmSelectedPoints() {
        return selectedPoints;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMap(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a normal path, touches go to FrameLayout and none of the gesture handling runs.
        if (!mapData.hasNormalPath()) return super.onTouchEvent(event);

        // The detector gets each event first, so its isInProgress is current when onTouchMove
        // checks it.
        scaleDetector.onTouchEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Only flagged here; the state is reset when the last finger lifts.
                pointerUpPending = true;
                break;

            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;

            // A cancelled gesture drops the pending long press and returns to idle without
            // reporting a tap.
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressTask);
                pointerUpPending = false;
                touchState = TouchState.NONE;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setActionKind(int actionKind) {
        this.actionKind = actionKind;
    }

    public void setBindPoint(AirCleanPointInfo bindPoint) {
        this.bindPoint = bindPoint;
    }

    public void setDrawDeebot(boolean drawDeebot) {
        this.drawDeebot = drawDeebot;
    }

    public void setManager(boolean manager) {
        isManager = manager;
    }

    /**
     * Reloads the points and resets pan, zoom and rotation; centerMap posts its work, so the
     * centring runs after layout.
     */
    public void setMapData(MapRenderState mapData) {
        this.mapData = mapData;
        leftPoints = new CopyOnWriteArrayList<>(PublicModel.getInstance().getCleanPoints());
        resetTransform();
    }

    public void setMapStateInterface(MapStateListener l) {
        this.mapStateListener = l;
    }

    public void setNeedDrawAnim(boolean needDrawAnim) {
        this.needDrawAnim = needDrawAnim;
    }

    /**
     * Keeps the caller's list itself rather than a copy; null clears the current list instead.
     */
    public void setSelPids(ArrayList<String> selPids) {
        if (selPids == null)
            this.selectedPids.clear();
        else
            this.selectedPids = selPids;
    }

    /**
     * DOWN is a finger that has not yet moved 30 px, DRAG is panning, and ZOOM lasts from a second
     * finger until the gesture ends.
     */
    private enum TouchState {NONE, DRAG, ZOOM, DOWN}

    /**
     * When the second finger lands, the rotation of the last gesture is folded into baseAngle and
     * measuring restarts from the current angle; e.g. baseAngle 10 and rotateDelta 25 become
     * baseAngle 35 and rotateDelta 0. A third finger changes only the state.
     */
    private void onPointerDown(MotionEvent event) {
        touchState = TouchState.ZOOM;
        if (2 == event.getPointerCount()) {
            startAngle = angleBetweenPointers(event);
            baseAngle += rotateDelta;
            rotateDelta = 0;
        }
    }

    /**
     * pressMode is cleared before checkDoubleTap, so only a second down within 200 ms sets it to
     * 1. The long press fires after 500 ms unless a DRAG or ZOOM move, an up or a cancel removes
     * it first.
     */
    private void onTouchDown(MotionEvent event) {
        touchState = TouchState.DOWN;
        pressMode = 0;
        checkDoubleTap();

        downX = event.getRawX();
        downY = event.getRawY();

        postDelayed(longPressTask, 500);
    }

    /**
     * Moving more than 30 raw pixels on either axis turns DOWN into DRAG and restarts the
     * reference there, so the slop distance is not applied to the pan; e.g. a down at x 100 and a
     * move to 135 starts the drag, and a next move to 140 pans by 5.
     */
    private void onTouchMove(MotionEvent event) {
        if (touchState == TouchState.DOWN) {

            if (Math.abs(event.getRawX() - downX) > 30 ||
                    Math.abs(event.getRawY() - downY) > 30) {

                touchState = TouchState.DRAG;
                downX = event.getRawX();
                downY = event.getRawY();
            }
            return;
        }

        if (touchState == TouchState.DRAG) {
            float x = event.getRawX();
            float y = event.getRawY();

            // While a pinch is in progress the pan is held, but the reference still follows the
            // finger, so the map does not jump when the pinch ends.
            if (!scaleDetector.isInProgress()) {
                translateX += x - downX;
                translateY += y - downY;
            }

            downX = x;
            downY = y;

            removeCallbacks(longPressTask);
            invalidate();
            return;
        }

        // Rotation is measured from startAngle while more than one finger is down; scaling is
        // handled apart from this by ScaleListener.
        if (touchState == TouchState.ZOOM) {
            if (event.getPointerCount() > 1) {
                rotateDelta = angleBetweenPointers(event) - startAngle;
            }
            removeCallbacks(longPressTask);
            invalidate();
        }
    }

    /**
     * A drag or multi-finger gesture ends here without a tap, as does a press that became a double
     * tap or long press.
     */
    private void onTouchUp(MotionEvent event) {
        removeCallbacks(longPressTask);

        if (pointerUpPending || touchState == TouchState.DRAG) {
            pointerUpPending = false;
            touchState = TouchState.NONE;
            return;
        }

        if (pressMode != 0) return;

        Point2 touch = screenToMap(event);

        // When true, the tap is reported only if it lands on a nonzero grid cell; otherwise it is
        // reported in any case. It is true for actionKind 1 with nothing selected and for
        // actionKind 0 when the map id is 1.
        boolean hasTouchPoint = false;
        if (1 == actionKind) hasTouchPoint = selectedPoints.isEmpty();
        else if (actionKind == 0) hasTouchPoint = 1 == PublicModel.getInstance().getMapId();

        if (hasTouchPoint) {
            if (isInsideGrid(touch))
                mapStateListener.onMapTouched(touch, findPointAt(touch));
        } else {
            Log.e("MapTouch", "mapStateInterface=" + mapStateListener + ";");
            mapStateListener.onMapTouched(touch, findPointAt(touch));
        }
    }

    /**
     * Removes the first entry whose id matches p's, ignoring case, or else appends p; a point with
     * an empty or null id never matches, so each toggle of it appends it again.
     */
    public void toggleSelectedPoint(AirCleanPointInfo p) {
        if (isSelected(p)) {
            CopyOnWriteArrayList<AirCleanPointInfo> l = selectedPoints;
            for (AirCleanPointInfo pp : l)
                if (pp != null && !TextUtils.isEmpty(pp.id) && pp.id.equalsIgnoreCase(p.id)) {
                    selectedPoints.remove(pp);
                    break;
                }
        } else {
            selectedPoints.add(p);
        }
    }

    /**
     * Posted so that getWidth and getHeight hold their laid-out values; the offsets are cut to
     * whole pixels, and a dimension is added to the vertical one that differs when isManager is
     * set. E.g. a 1080 px wide view and a 800 px map width give offsetX = 540 - 400 = 140.
     */
    private void centerMap() {
        post(new Runnable() {
            @Override
            public void run() {
                float viewCenterX = getWidth() / 2f;
                float viewCenterY = getHeight() / 2f;

                offsetX = (int) (viewCenterX - mapData.viewWidth / 2f);
                offsetY = (int) (viewCenterY - mapData.viewHeight / 2f) + getResources().getDimensionPixelOffset(isManager ? R.dimen.dimens_0 : R.dimen.dimens_30);

                invalidate();
            }
        });
    }

    /**
     * Setting pressMode to 2 makes the following ACTION_UP skip the tap report.
     */
    private Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            pressMode = 2;
            // 长按时间
            mapStateListener.onLongPress();
        }
    };

    /**
     * The robot pose goes through toPixel and then to screen coordinates; without a normal path
     * the icon sits in the view centre, raised by toPixel(x)/4. The map rotation is subtracted
     * from the pose angle so the heading stays right on screen, e.g. angle 90 and no user rotation
     * gives -360, which is upright, and the 1/scaleFactor scale keeps its size fixed.
     */
    private void drawRobotIcon(Canvas canvas) {
        if (!drawDeebot) return;

        RobotPose state = mapData.getInterpolatedState();
        Rect srcRect = new Rect(0, 0, mapData.machineBitmap.getWidth(), mapData.machineBitmap.getHeight());

        float x = mapData.mapXToScreenX(toPixel(state.position.x));
        float y = mapData.mapYToScreenY(toPixel(state.position.y));

        if (!mapData.hasNormalPath()) {
            x = getWidth() / 2f;
            y = getHeight() / 2f - toPixel(state.position.x) / 4f;
        }

        float hw = mapData.machineBitmap.getWidth() / 2f;
        float hh = mapData.machineBitmap.getHeight() / 2f;

        RectF destRectF = new RectF(x - hw, y - hh, x + hw, y + hh);

        canvas.save();

        float animAngle = -(state.angle + 270);
        float uiAngle = baseAngle + rotateDelta;
        canvas.rotate(animAngle - uiAngle, x, y);

        float zoom = 1f / scaleFactor;
        canvas.scale(zoom, zoom, x, y);

        canvas.drawBitmap(mapData.machineBitmap, srcRect, destRectF, paint);
        canvas.restore();
    }

    /**
     * postInvalidate lets this be called from threads other than the UI thread.
     */
    public void refreshMap() {
        selectedPoints.clear();
        leftPoints = new CopyOnWriteArrayList<>(PublicModel.getInstance().getCleanPoints());
        postInvalidate();
    }

    /**
     * Draw order sets the layering: paths first, then point icons, names and markers, the base
     * station, and the robot last, on top.
     */
    private void drawMap(Canvas canvas) {
        // 地图是否绘制
        boolean isBuildNone = PublicModel.getInstance().isMapBuildNone();
        if (isBuildNone) {
            setAnimState(false);
            return;
        }

        applyMapTransform(canvas);

        drawSolidPath(canvas);
        drawPlannedPath(canvas);
        drawPlaceholder(canvas);
        drawExtraPath(canvas);

        drawPointIcons(canvas);
        drawPointLabels(canvas);

        drawAllPoints(canvas);
        drawRobotPositions(canvas);
        drawRobotLocation(canvas);      // 基站

        // The wind animation shows only when enabled, while cleaning, and with a normal path;
        // otherwise it is removed.
        setAnimState(needDrawAnim && CleanStatus.CLEANNING == PublicModel.getInstance().getCleanState().status && mapData.hasNormalPath());
        drawRobotIcon(canvas);

        // Keeps redrawing every frame while mapData reports an animation.
        if (mapData.isAnimating())
            invalidate();
    }

    /**
     * Compares ids ignoring case; null p or entries with empty ids never match.
     */
    private boolean isSelected(AirCleanPointInfo p) {
        if (p != null) {
            for (AirCleanPointInfo pp : selectedPoints) {
                if (pp != null && !TextUtils.isEmpty(pp.id) && pp.id.equalsIgnoreCase(p.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Nothing is drawn without a normal path or with no points.
     */
    private void drawPointIcons(Canvas canvas) {
        if (!mapData.hasNormalPath() || leftPoints.size() <= 0)
            return;
        if (isAa30Device) drawLabeledPoints(canvas);
        else drawPlainPoints(canvas);
    }

    private void drawPlainPoints(Canvas canvas) {
        CopyOnWriteArrayList<AirCleanPointInfo> l = leftPoints;
        for (AirCleanPointInfo point : l)
            drawPointStatusIcon(point, canvas);
    }

    /**
     * Skipped for actionKind 2 and 4, and for actionKind 0 when the map id is 1; a map id of 2
     * picks the disabled bitmap. Without a normal path the icon is drawn at the view centre.
     */
    private void drawRobotLocation(Canvas canvas) {
        if (2 == actionKind || 4 == actionKind || (actionKind == 0 && 1 == PublicModel.getInstance().getMapId()))
            return;
        Bitmap bmp = 2 == PublicModel.getInstance().getMapId() ? mapData.chargePointDisBitmap : mapData.chargePointBitmap;
        Point2 origin = mapData.getOrigin();
        Rect srcRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());

        float x = mapData.mapXToScreenX(toPixel(origin.x));
        float y = mapData.mapYToScreenY(toPixel(origin.y));
        if (!mapData.hasNormalPath()) {
            x = getWidth() / 2f;
            y = getHeight() / 2f;
        }

        float hw = bmp.getWidth() / 2f;
        float hh = bmp.getHeight() / 2f;

        RectF destRectF = new RectF(x - hw, y - hh, x + hw, y + hh);
        canvas.save();

        float angle = -baseAngle - rotateDelta;
        canvas.rotate(angle, x, y);

        float zoom = 1f / scaleFactor;
        canvas.scale(zoom, zoom, x, y);

        canvas.drawBitmap(bmp, srcRect, destRectF, paint);
        canvas.restore();
    }

    /**
     * Clears every user transform and centres the map again.
     */
    public void resetTransform() {
        rotateDelta = 0f;
        baseAngle = 0f;
        translateX = 0f;
        translateY = 0f;
        scaleFactor = 1f;
        centerMap();
    }


    /**
     * Any positive map id becomes 1. Model "1" uses the charge-point bitmaps and anything else the
     * purify-point ones; actionKind 2 shows selection from selectedPoints, actionKind 4 from
     * selectedPids, and otherwise a nonzero map id gives the disabled icon, else cleaned or normal
     * by state. E.g. map id 3, actionKind 0, model "1" gives moreChargePointDisBitmap.
     */
    private Bitmap pickPointBitmap(AirCleanPointInfo p) {
        int mapId;
        if (PublicModel.getInstance().getMapId() > 0)
            mapId = 1;
        else mapId = 0;
        if ("1".equals(p.model)) {
            if (2 == actionKind)
                return isSelected(p) ? mapData.chargePointSelBitmap : mapData.chargePointUnselBitmap;

            if (4 == actionKind) return selectedPids.contains(p.id)
                    ? mapData.chargePointSelBitmap
                    : mapData.chargePointUnselBitmap;
            return mapId != 0
                    ? mapData.moreChargePointDisBitmap
                    : p.state == AirCleanPointState_Enum.CLEANED
                    ? mapData.moreChargePointCledBitmap
                    : mapData.moreChargePointBitmap;
        }

        if (2 == actionKind)
            return isSelected(p) ? mapData.purifyPointSelBitmap : mapData.purifyPointUnselBitmap;

        if (4 == actionKind) return selectedPids.contains(p.id)
                ? mapData.purifyPointSelBitmap
                : mapData.purifyPointUnselBitmap;
        return mapId != 0
                ? mapData.pointDisableBitmap
                : p.state == AirCleanPointState_Enum.CLEANED
                ? mapData.pointCleanedBitmap
                : mapData.pointNormalBitmap;
    }

    /**
     * The cancel and ok icons are drawn inside the same save and restore, so they share the
     * counter-rotation and inverse scale; they appear only in actionKind 1 for points without an
     * id, such as those made by addPoint.
     */
    private void drawPointIconWithLabel(AirCleanPointInfo point, Canvas canvas) {

        Bitmap bmp = pickPointBitmap(point);

        float x = mapData.mapXToScreenX(point.position.x);
        float y = mapData.mapYToScreenY(point.position.y);

        Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());

        float halfW = bmp.getWidth() / 2f;
        float halfH = bmp.getHeight() / 2f;

        canvas.save();

        float angle = -baseAngle - rotateDelta;
        canvas.rotate(angle, x, y);

        float zoom = 1f / scaleFactor;
        canvas.scale(zoom, zoom, x, y);

        RectF dst = new RectF(x - halfW, y - halfH, x + halfW, y + halfH);
        canvas.drawBitmap(bmp, src, dst, paint);

        if (actionKind == 1 && TextUtils.isEmpty(point.id)) drawDirectionIcons(point, canvas);

        // ✅ 恢复
        canvas.restore();
    }

    /**
     * Draws a rounded box 50 px tall, from 130 to 80 px above the point and padded 9 px past the
     * text on each side; the baseline formula centres the text in it. One paint draws the box in
     * the name colour and then the text in white.
     */
    private void drawPointName(AirCleanPointInfo point, Canvas canvas) {
        if (TextUtils.isEmpty(point.name)) return;

        float x = mapData.mapXToScreenX(point.position.x);
        float y = mapData.mapYToScreenY(point.position.y);

        canvas.save();

        float angle = -baseAngle - rotateDelta;
        canvas.rotate(angle, x, y);

        float zoom = 1f / scaleFactor;
        canvas.scale(zoom, zoom, x, y);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(40);
        textPaint.setColor(getResources().getColor(R.color.a680_map_name_color));

        float halfW = textPaint.measureText(point.name) / 2f + 9;

        RectF rect = new RectF(x - halfW, y - 130, x + halfW, y - 80);
        canvas.drawRoundRect(rect, 30, 30, textPaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = (rect.bottom + rect.top - fm.bottom - fm.top) / 2f;

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        canvas.drawText(point.name, rect.centerX(), baseline, textPaint);

        canvas.restore();
    }

    /**
     * Multiplies the scale and clamps it; e.g. 2.8 times 1.2 gives 3.36, which becomes 3.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(0.33f, Math.min(scaleFactor, 3f));
            invalidate();
            return true;
        }
    }

    /**
     * The new point has no id, so it is added to both lists and, on labeled devices in actionKind
     * 1, is drawn with cancel and ok icons.
     */
    public void addPoint(Point2 p) {
        AirCleanPointInfo point = new AirCleanPointInfo();
        point.position = p;
        selectedPoints.add(point);
        leftPoints.add(point);
    }

    /**
     * Every point with a code gets a marker, shown enabled only when the map id is 0. The second
     * loop then finds the bound point by exact float position and type and draws it enabled with
     * its position icon.
     */
    private void drawAllPoints(Canvas canvas) {
        for (AirCleanPointInfo point : leftPoints)
            if (!TextUtils.isEmpty(point.code))
                drawPointMarker(point, PublicModel.getInstance().getMapId() == 0, canvas);

        if (bindPoint != null && mapData.hasNormalPath() && actionKind == 0 && PublicModel.getInstance().getMapId() > 0)
            for (AirCleanPointInfo point : leftPoints)
                if (point.position.x == bindPoint.position.x
                        && point.position.y == bindPoint.position.y
                        && point.position.type == bindPoint.position.type) {
                    drawMapPosition(canvas, point.position);
                    drawPointMarker(point, true, canvas);
                }
    }

    /**
     * After the position icon, every coded point at exactly the same position and type also gets
     * an enabled marker.
     */
    private void drawMapPosition(Canvas canvas, Point2 point) {
        Bitmap bmp = mapData.pointNormalBitmap;
        Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());

        float cx = mapData.mapXToScreenX(point.x);
        float cy = mapData.mapYToScreenY(point.y);

        float hw = bmp.getWidth() / 2f;
        float hh = bmp.getHeight() / 2f;

        RectF dst = new RectF(cx - hw, cy - hh, cx + hw, cy + hh);

        canvas.save();

        float angle = -baseAngle - rotateDelta;
        canvas.rotate(angle, cx, cy);

        float zoom = 1f / scaleFactor;
        canvas.scale(zoom, zoom, cx, cy);

        canvas.drawBitmap(bmp, src, dst, paint);
        canvas.restore();

        for (AirCleanPointInfo p : leftPoints)
            if (p.position.x == point.x
                    && p.position.y == point.y
                    && p.position.type == point.type
                    && !TextUtils.isEmpty(p.code))
                drawPointMarker(p, true, canvas);
    }

    private void drawLabeledPoints(Canvas canvas) {
        for (AirCleanPointInfo point : leftPoints)
            drawPointIconWithLabel(point, canvas);
    }

    /**
     * Rotates p about the point's centre by the map rotation and multiplies the offset by
     * scaleFactor, so a tap can be compared with icon offsets laid out without the per-icon
     * counter-transform; e.g. an offset of (10,0) at 90 degrees and scale 2 gives (0,20).
     */
    private Point2 toRotatedPoint(Point2 p, AirCleanPointInfo point) {
        float cx = mapData.mapXToScreenX(p.x);
        float cy = mapData.mapYToScreenY(p.y);

        float centerX = mapData.mapXToScreenX(point.position.x);
        float centerY = mapData.mapYToScreenY(point.position.y);

        float dx = (float) ((cx - centerX) * Math.cos(Math.toRadians(baseAngle + rotateDelta))
                - (cy - centerY) * Math.sin(Math.toRadians(baseAngle + rotateDelta)));

        float dy = (float) ((cx - centerX) * Math.sin(Math.toRadians(baseAngle + rotateDelta))
                + (cy - centerY) * Math.cos(Math.toRadians(baseAngle + rotateDelta)));

        return new Point2(centerX + dx * scaleFactor, centerY + dy * scaleFactor);
    }

    /**
     * Divides map coordinates by 50 and shifts by 400 into an 800 by 800 grid; e.g. x = -1000
     * gives cell 380. Casting truncates toward zero, so -20025 gives -0.5 and falls in cell 0. An
     * index out of range or a null grid gives false.
     */
    private boolean isInsideGrid(Point2 point) {
        int x = (int) (point.x / 50f + 400);
        int y = (int) (point.y / 50f + 400);
        if (x < 0 || x >= 800 || y < 0 || y >= 800) {
            return false;
        }
        byte[][] grid = mapData.getGrid();
        return grid != null && grid[x][y] != 0;
    }

    /**
     * Returns the first point within range in list order, or null.
     */
    private AirCleanPointInfo findPointAt(Point2 point) {
        for (AirCleanPointInfo p : leftPoints) {
            if (isNearPoint(point, p)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Used on devices that are not labeled; the icon depends only on model and cleaned state, not
     * on actionKind or map id.
     */
    private void drawPointStatusIcon(AirCleanPointInfo point, Canvas canvas) {
        Bitmap bitmap;

        if ("1".equals(point.model))
            bitmap = point.state == AirCleanPointState_Enum.CLEANED
                    ? mapData.moreChargePointCledBitmap
                    : mapData.moreChargePointBitmap;
        else bitmap = point.state == AirCleanPointState_Enum.CLEANED
                ? mapData.pointCleanedBitmap
                : mapData.pointNormalBitmap;

        float x = mapData.mapXToScreenX(point.position.x);
        float y = mapData.mapYToScreenY(point.position.y);

        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        float halfW = bitmap.getWidth() / 2f;
        float halfH = bitmap.getHeight() / 2f;

        canvas.save();

        float angle = -baseAngle - rotateDelta;
        canvas.rotate(angle, x, y);

        float zoom = 1f / scaleFactor;
        canvas.scale(zoom, zoom, x, y);

        RectF dst = new RectF(x - halfW, y - halfH, x + halfW, y + halfH);
        canvas.drawBitmap(bitmap, src, dst, paint);

        canvas.restore();
    }

    /**
     * The half sizes are whole numbers, so an odd-sized bitmap is drawn one pixel smaller.
     */
    private void drawPointMarker(AirCleanPointInfo point, boolean enabled, Canvas canvas) {

        float cx = mapData.mapXToScreenX(point.position.x);
        float cy = mapData.mapYToScreenY(point.position.y);

        Bitmap bmp = enabled ? mapData.pointComConfigureBitmap : mapData.pointComConfigureDisBitmap;

        canvas.save();

        float angle = -baseAngle - rotateDelta;
        canvas.rotate(angle, cx, cy);

        float zoom = 1f / scaleFactor;
        canvas.scale(zoom, zoom, cx, cy);

        int hw = bmp.getWidth() / 2;
        int hh = bmp.getHeight() / 2;

        Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        RectF dst = new RectF(cx - hw, cy - hh, cx + hw, cy + hh);

        canvas.drawBitmap(bmp, src, dst, paint);

        canvas.restore();
    }

    /**
     * Centres an icon widthRatio times the normal icon width left or right of the point and half
     * its height above; pointOkBitmap gives the size for both sides.
     */
    private RectF getIconRect(AirCleanPointInfo point, boolean isLeft) {
        float cx = mapData.mapXToScreenX(point.position.x);
        float cy = mapData.mapYToScreenY(point.position.y);
        float offset = mapData.pointNormalBitmap.getWidth() * widthRatio;
        float x, y;
        if (isLeft) {
            x = cx - offset;
            y = cy - mapData.pointNormalBitmap.getHeight() / 2;
        } else {
            x = cx + offset;
            y = cy - mapData.pointNormalBitmap.getHeight() / 2;
        }
        int halfWidth = mapData.pointOkBitmap.getWidth() / 2;
        int halfHeight = mapData.pointOkBitmap.getHeight() / 2;
        return new RectF(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
    }

    /**
     * Undoes applyMapTransform: subtracts the view centre plus pan, rotates by the negative total
     * angle, divides by scale, adds the centre back and removes the centring offset before mapData
     * converts to map units. It uses view-relative coordinates, while dragging uses raw ones.
     */
    private Point2 screenToMap(MotionEvent e) {

        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;

        float dx = e.getX() - (centerX + translateX);
        float dy = e.getY() - (centerY + translateY);

        float angle = -baseAngle - rotateDelta;

        float rx = (float) (dx * Math.cos(Math.toRadians(angle))
                - dy * Math.sin(Math.toRadians(angle)));

        float ry = (float) (dx * Math.sin(Math.toRadians(angle))
                + dy * Math.cos(Math.toRadians(angle)));

        float sx = centerX + rx / scaleFactor - offsetX;
        float sy = centerY + ry / scaleFactor - offsetY;

        float mx = mapData.screenXToMapX(sx);
        float my = mapData.screenYToMapY(sy);

        return new Point2(mx, my);
    }

    /**
     * Returns 1 for the cancel icon, 2 for ok and 0 for neither; cancel is tested first, so
     * overlaps count as cancel. E.g. a 60 px ok icon gives a radius of 42 px.
     */
    public int hitTestPoint(Point2 p, AirCleanPointInfo point) {
        float cx = mapData.mapXToScreenX(point.position.x);
        float cy = mapData.mapYToScreenY(point.position.y);

        float hitRadius = mapData.pointOkBitmap.getHeight() * hitRatio;

        float offset = mapData.pointNormalBitmap.getWidth() * widthRatio;

        float cancelX = cx - offset;
        float okX = cx + offset;
        float iconY = cy - mapData.pointNormalBitmap.getHeight() / 2;

        Point2 rotated = toRotatedPoint(p, point);

        double distCancel = Math.sqrt(Math.pow(rotated.x - cancelX, 2) + Math.pow(rotated.y - iconY, 2));
        double distOk = Math.sqrt(Math.pow(rotated.x - okX, 2) + Math.pow(rotated.y - iconY, 2));
        if (distCancel <= hitRadius) return 1;
        if (distOk <= hitRadius) return 2;
        return 0;
    }

    /**
     * Worked example: m = 2050 gives (2050 - 2000) * 10 = 500.
     */
    private float toPixel(float m) {
        float r = 20f;
        return (m - 100 * r) * (1 / 0.1f);
    }

    private void drawPlaceholder(Canvas canvas) {
    }

    /**
     * The radius is a third of the normal icon height in integer division; e.g. height 90 gives
     * 30.
     */
    private boolean isNearPoint(Point2 p, AirCleanPointInfo point) {
        float cx = mapData.mapXToScreenX(point.position.x);
        float cy = mapData.mapYToScreenY(point.position.y);

        Point2 rotated = toRotatedPoint(p, point);

        double dist = Math.sqrt(Math.pow(rotated.x - cx, 2) + Math.pow(rotated.y - cy, 2));

        return dist <= mapData.pointNormalBitmap.getHeight() / 3;
    }

    /**
     * Drawn under the caller's transform, so they turn and scale with the point icon.
     */
    private void drawDirectionIcons(AirCleanPointInfo point, Canvas canvas) {
        Rect srcRectDelete = new Rect(0, 0, mapData.pointCancelBitmap.getWidth(), mapData.pointCancelBitmap.getHeight());
        Rect srcRectAdd = new Rect(0, 0, mapData.pointOkBitmap.getWidth(), mapData.pointOkBitmap.getHeight());
        RectF direcLeftDstRectF = getIconRect(point, true);
        RectF direcRightDstRectF = getIconRect(point, false);

        canvas.drawBitmap(mapData.pointCancelBitmap, srcRectDelete, direcLeftDstRectF, paint);
        canvas.drawBitmap(mapData.pointOkBitmap, srcRectAdd, direcRightDstRectF, paint);
    }

    /**
     * Same conditions as the bound-point loop in drawAllPoints, drawing every map point from
     * PublicModel.
     */
    private void drawRobotPositions(Canvas canvas) {
        if (mapData.hasNormalPath() && actionKind == 0 && PublicModel.getInstance().getMapId() > 0) {
            for (Point2 point : PublicModel.getInstance().getMapPoints())
                drawMapPosition(canvas, point);
        }
    }

    /**
     * Drawn only for a non-empty trace path, dashed.
     */
    private void drawExtraPath(Canvas canvas) {
        if (mapData.getTracePath() != null && !mapData.getTracePath().isEmpty()) {
            setupPathPaint();
            canvas.drawPath(mapData.getTracePath(), paint);
        }
    }

    /**
     * Dividing the width by scaleFactor keeps the line cellSize wide on screen after canvas
     * scaling; the 8-on, 8-off dashes are in canvas units and do grow with zoom.
     */
    private void setupPathPaint() {
        paint.setColor(Color.WHITE);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        float baseWidth = mapData.cellSize;
        float extraWidth = baseWidth / scaleFactor;
        paint.setStrokeWidth(extraWidth);

        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
    }

    private void drawSolidPath(Canvas canvas) {
        if (mapData.hasNormalPath()) {
            setPaint(R.color.a680_map_solid_50);
            canvas.drawPath(mapData.getNormalPath(), paint);
        }
    }

    private void drawPlannedPath(Canvas canvas) {
        if (mapData.getDisabledPath() != null && !mapData.getDisabledPath().isEmpty()) {
            setPaint(R.color.a5095e1);
            canvas.drawPath(mapData.getDisabledPath(), paint);
        }
    }

    private void drawPointLabels(Canvas canvas) {
        if (mapData.hasNormalPath() && leftPoints.size() > 0)
            for (AirCleanPointInfo point : leftPoints)
                drawPointName(point, canvas);
    }

    /**
     * Pans first, then scales and rotates about the view centre; without a normal path the canvas
     * is left as is.
     */
    private void applyMapTransform(Canvas canvas) {
        if (mapData.hasNormalPath()) {
            float posX = translateX + offsetX;
            float posY = translateY + offsetY;
            canvas.translate(posX, posY);

            float px = getWidth() / 2f - offsetX;
            float py = getHeight() / 2f - offsetY;

            canvas.scale(scaleFactor, scaleFactor, px, py);
            canvas.rotate(baseAngle + rotateDelta, px, py);
        }
    }

    /**
     * Creates the animation view once and places a 160 px box with its corner 80 px left and above
     * the robot's screen point, so it is centred there. Turning it off removes all child views.
     */
    private void setAnimState(boolean state) {
        if (state) {
            RobotPose s = mapData.getInterpolatedState();
            if (s.position != null) {
                float x = mapData.mapXToScreenX(toPixel(s.position.x)) - 80;
                float y = mapData.mapYToScreenY(toPixel(s.position.y)) - 80;

                if (windAnimateView == null) {
                    windAnimateView = new WindAnimateView(getContext());
                    windAnimateView.setAnimationStyle(getContext(), 1);
                    windAnimateView.setAnimating(true);
                    addView(windAnimateView);
                }

                layoutParams = new LayoutParams(160, 160);
                layoutParams.setMargins((int) x, (int) y, 0, 0);
                windAnimateView.setLayoutParams(layoutParams);

                windAnimateView.setScaleX(1 / scaleFactor);
                windAnimateView.setScaleY(1 / scaleFactor);
            }
        } else {
            if (windAnimateView != null) {
                windAnimateView.setAnimating(false);
                removeAllViews();
                windAnimateView = null;
            }
        }
    }

    /**
     * Fills with a colour from resources; the stroke width is set here too.
     */
    private void setPaint(int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(mapData.cellSize);
        paint.setColor(getContext().getResources().getColor(color));
    }

    /**
     * Two downs less than 200 ms apart reset the view, e.g. at 1000 and 1150 ms. The time is saved
     * on every down, so three quick taps reset twice.
     */
    private void checkDoubleTap() {
        long touch = System.currentTimeMillis();
        if (touch - lastTapTime < 200) {
            pressMode = 1;
            resetTransform();
        }
        lastTapTime = touch;
    }

    public void clearSelectedPoints() {
        selectedPoints.clear();
    }
}
