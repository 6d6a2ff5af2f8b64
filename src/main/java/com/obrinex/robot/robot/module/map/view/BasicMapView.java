/*
 * FrameLayout that draws a robot map through a MapRenderHelper and turns touches into panning,
 * pinch zoom and a double-tap reset. setMapDrawModel must be called first, because drawing and
 * touch handling both read the helper. Each draw applies the helper's transform, paints trail and
 * route, the rug pattern and the boundary, then asks sibling views to redraw. Touches pass through
 * a ScaleGestureDetector and are then dispatched by action; down, up and move are forwarded to
 * sibling TouchHandler views before this view pans by changing the helper's offsets. The parent
 * group used for that forwarding is cached on the first draw, so touch handling relies on a draw
 * having happened.
 */
package com.obrinex.robot.robot.module.map.view;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.map.viewmodel.MapRenderHelper;
import com.obrinex.robot.util.LogUtils;

public class BasicMapView extends FrameLayout {


    //==============================================================================================
    // ENUM DEFINITIONS
    //==============================================================================================
    public enum MODE { NONE, DRAG, ZOOM, DOWN, DRAGEREACORNER, DRAGOBSTACLE, DRAGVWALL }

    //==============================================================================================
    // CONSTANT STATIC FINAL FIELDS
    //==============================================================================================
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_INVALID = -1;
    private static final String TAG ="BasicMapView" ;

    //==============================================================================================
    // PRIVATE FIELDS
    //==============================================================================================
    private ScaleGestureDetector scaleDetector;
    /**
     * Parent cached lazily in onDraw and reused by the touch handlers to reach sibling views.
     */
    private ViewGroup parentGroup;
    /**
     * Main-looper handler, created on the first tap, that runs the delayed tap-count reset.
     */
    private Handler handler;
    private int circleLineColor;
    private int mopTraceColorAlt;
    private int mopTraceColor;
    private int blueColor;
    private int cleaningBgColor;

    //==============================================================================================
    // INSTANCE STATE
    //==============================================================================================
    protected Paint paint;
    protected Paint strokePaint;
    /**
     * Moves from DOWN to DRAG past the slop and to ZOOM on a second pointer; it returns to NONE on
     * up or shortly after a pointer lifts.
     */
    protected MODE mode = MODE.NONE;
    float zoomStartAngle = 0;
    /**
     * Accumulates rotation each time a pinch starts; resetTransform zeroes it.
     */
    float baseRotation = 0;
    /**
     * Raw screen coordinates of the last reference point; a drag re-bases them on every move.
     */
    protected int downX;
    protected int downY;
    float rotation = 0;
    /**
     * Last computed two-finger angle in radians, kept so calculateRotation can fall back to it.
     */
    private double angle = 0.0;
    private MapRenderHelper drawModel;
    private boolean canTouchable = true;
    int tapCount = 0;
    long lastTapTime;
    long tapTime;

    //==============================================================================================
    // CONSTRUCTORS
    //==============================================================================================
    public BasicMapView(Context context) {
        this(context, null);
    }

    public BasicMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasicMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The detector is fed every touch event in onTouchEvent and drives zoomFactor through
        // ScaleListener.
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        initResources(context);
    }

    //==============================================================================================
    // PUBLIC METHODS
    //==============================================================================================
    public boolean getCanTouchable() {
        return canTouchable;
    }

    public void setCanTouchable(boolean canTouchable) {
        this.canTouchable = canTouchable;
    }

    public void setMapDrawModel(MapRenderHelper drawModel) {
        this.drawModel = drawModel;
    }

    /**
     * Needs a non-null helper. It does not invalidate, so callers such as handleTap post the
     * redraw themselves.
     */
    public void resetTransform() {
        rotation = baseRotation = 0;
        drawModel.offsetX = 0;
        drawModel.offsetY = 0;
        drawModel.zoomFactor = 1;
    }

    //==============================================================================================
    // DRAWING AND TOUCH HANDLING
    //==============================================================================================
    // A second tap within 300 ms of the first resets the map transform
    private void handleTap() {
        // Example: a first tap at t=1000 stores lastTapTime and schedules tapCount=0 at 1300. A
        // second tap at 1200 gives 200 < 300 and resets the map. A tap after 1300 finds the
        // counter cleared and starts a new sequence.
        ++tapCount;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        if (tapCount == 1) {
            lastTapTime = System.currentTimeMillis();
            // Drops any earlier pending counter reset, so only the latest first tap's 300 ms timer
            // is live.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> tapCount = 0 , 300);
        } else if (tapCount == 2) {
            tapTime = System.currentTimeMillis();

            // Timestamps are checked as well as the timer, so a late second tap never resets the
            // map.
            if (tapTime - lastTapTime < 300) {
                resetTransform();
                postInvalidate();
            }
            // Clears the counters so a third tap starts over; the still-pending runnable later
            // sets tapCount to 0 again, which does no harm.
            tapCount = 0;
            lastTapTime = 0;
            tapTime = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawModel == null) {
            return;
        }
        // The transform is applied first, so the recorded clip bounds are in the transformed map
        // coordinates.
        drawModel.applyTransform(canvas);
        drawModel.drawRect = canvas.getClipBounds();

        // Later layers paint over earlier ones, so the boundary fill ends up on top.
        drawBaseArea(canvas);
        drawPatternArea(canvas);
        drawFillArea(canvas);

        if (parentGroup == null) {
            parentGroup = (ViewGroup) this.getParent();
        }
        // Sibling overlays redraw on every frame so they stay aligned with the map transform.
        for (int i = 0; i < parentGroup.getChildCount(); i++) {
            View v = parentGroup.getChildAt(i);
            if (v != this) {
                v.postInvalidate();
            }
        }
        // While the robot is moving, each frame requests the next one, giving a continuous redraw
        // loop.
        if (drawModel.isDeebotMoving()) {
            postInvalidate();
        }
    }

    /**
     * White anti-aliased stroke with round joins and caps; CornerPathEffect(5) rounds sharp path
     * corners with a radius of 5.
     */
    private void initStrokePaint() {
        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setShader(null);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setPathEffect(new CornerPathEffect(5));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
       // With the charger hidden, events are consumed but ignored, so the map cannot be moved or
       // zoomed.
       if (!drawModel.isChargeVisible()) {
           return true;
       }
        scaleDetector.onTouchEvent(event);
        // ANDing the raw action with its masked form leaves just the low action byte, so
        // pointer-index bits never prevent a match.
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                onZoomStart(event);
                break;
        }
        return true;
    }

    protected void onTouchDown(MotionEvent event) {
        mode = MODE.DOWN;
        // Raw coordinates are screen based and unaffected by the map transform or the view's
        // position.
        downX = (int) event.getRawX();
        downY = (int) event.getRawY();
        handleTap();
        for (int i = 0; i < parentGroup.getChildCount(); i++) {

            View v = parentGroup.getChildAt(i);
            if (v != this && v instanceof TouchHandler) {
                TouchHandler h = (TouchHandler) v;
                h.onTouchDown(event);
            }
        }
    }

    protected void onTouchUp(MotionEvent event) {
        // An up while zooming is ignored, so siblings get no onTouchUp if the last finger lifts
        // within 100 ms of the pinch ending.
        if (mode == MODE.ZOOM) {
            return;
        }
        mode = MODE.NONE;
        for (int i = 0; i < parentGroup.getChildCount(); i++) {

            View v = parentGroup.getChildAt(i);
            if (v != this && v instanceof TouchHandler) {
                TouchHandler h = (TouchHandler) v;
                h.onTouchUp(event);
            }
        }
    }

    protected void onPointerUp(MotionEvent event) {

        // Mode stays ZOOM for 100 ms; afterwards it is NONE, which neither pans nor starts a drag
        // until the next down.
        postDelayed(() -> mode = MODE.NONE,100);
        postInvalidate();
    }

    protected void onTouchMove(MotionEvent event) {
        // Zooming itself happens in ScaleListener; moves here only trigger a redraw.
        if (mode == MODE.ZOOM) {
            LogUtils.logDebug( "rotate", "zoom rotation= " + rotation);
            LogUtils.logDebug( "rotate", "zoom eventrotation= " + (rotation + zoomStartAngle));
            postInvalidate();
        } else {
            // Siblings get the first claim on a move; the first that returns true ends handling
            // and the map does not pan.
            for (int i = 0; i < parentGroup.getChildCount(); i++) {
                View v = parentGroup.getChildAt(i);
                if (v != this && v instanceof TouchHandler) {
                    TouchHandler h = (TouchHandler) v;
                    boolean handled = h.onTouchMove(event);
                    if (handled) {
                        return;
                    }
                }
            }
            if (mode == MODE.DOWN) {
                int moveX = (int) event.getRawX();
                int moveY = (int) event.getRawY();
                // A 30 px slop separates taps from drags. From a down at (100,100), a move to
                // (120,125) stays DOWN, while (131,100) enters DRAG and re-bases the reference to
                // that point, so panning starts without a 31 px jump.
                if (Math.abs(moveX - downX) > 30 || Math.abs(moveY - downY) > 30) {
                    mode = MODE.DRAG;
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                }
            } else if (mode == MODE.DRAG) {
                int moveX = (int) event.getRawX();
                int moveY = (int) event.getRawY();
                // During a pinch the offsets are frozen, but the reference point is still updated,
                // so panning resumes without a jump.
                if (!scaleDetector.isInProgress()) {
                    float dx = moveX - downX;
                    float dy = moveY - downY;
                    // Offsets grow by the raw pixel delta; a move from (200,300) to (210,295) adds
                    // 10 to offsetX and -5 to offsetY.
                    drawModel.offsetX += dx;
                    drawModel.offsetY += dy;
                }
                downX = moveX;
                downY = moveY;
                LogUtils.logDebug("translate1","onTouchMove caled:moveX:"+drawModel.offsetX+"moveY"+drawModel.offsetY);
                postInvalidate();
            }
        }
    }

    protected void onZoomStart(MotionEvent event) {
        mode = MODE.ZOOM;
        // Records the starting two-finger angle and folds the current rotation into baseRotation.
        zoomStartAngle = calculateRotation(event);
        baseRotation += rotation;
    }

    private void initResources(Context context) {
        setWillNotDraw(false);
        paint = new Paint();
        cleaningBgColor = getContext().getResources().getColor(R.color.blue_cleaning_bg);
        blueColor = getContext().getResources().getColor(R.color.blue_005EB7);
        mopTraceColor = getContext().getResources().getColor(R.color.mop_trace);
        mopTraceColorAlt = getContext().getResources().getColor(R.color.mop_trace);
        circleLineColor= getContext().getResources().getColor(R.color.circle_line_color);
        initStrokePaint();
    }

    /**
     * Returns the angle in degrees of the line between the first two pointers,
     * or the last computed angle when the second pointer is unavailable.
     */
    private float calculateRotation(MotionEvent event) {
        // getX(1) throws IllegalArgumentException when there is no second pointer; the catch keeps
        // the previous angle.
        try {
            // A second pointer with x or y exactly 0 is treated as missing and also keeps the
            // previous angle.
            if (event.getX(1) != 0 && event.getY(1) != 0) {
                double x = (event.getX(0) - event.getX(1));
                double y = (event.getY(0) - event.getY(1));
                // Example: pointer 0 at (200,100) and pointer 1 at (100,200) give x=100, y=-100,
                // atan2 = -π/4, returned as -45 degrees.
                angle = Math.atan2(y, x);
            }
        } catch (IllegalArgumentException ignore) {
        }
        return (float) Math.toDegrees(angle);
    }

    private void drawBaseArea(Canvas canvas) {
        // The route path is drawn only when a trail exists, in the same inLineColor fill under the
        // rug pattern.
        if (drawModel.getTrailPath() == null || drawModel.getTrailPath().isEmpty()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(drawModel.extraScale);
        paint.setColor(drawModel.inLineColor);
        canvas.drawPath(drawModel.getTrailPath(), paint);
        if (drawModel.getRoutePath() == null || drawModel.getRoutePath().isEmpty()) {
            return;
        }
        canvas.drawPath(drawModel.getRoutePath(), paint);
    }

    private void drawPatternArea(Canvas canvas) {
        if (drawModel.getRoutePath() == null || drawModel.getRoutePath().isEmpty()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(drawModel.extraScale * 2);
        // A new shader is built on each draw and tiles the rug bitmap in both directions across
        // the route region.
        BitmapShader shader = new BitmapShader(drawModel.rugBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        canvas.drawPath(drawModel.getRoutePath(), paint);
        // The shader is cleared so the boundary fill that follows uses its plain color instead of
        // the pattern.
        paint.setShader(null);
    }

    private void drawFillArea(Canvas canvas) {
        if (drawModel.getBoundaryPath() == null || drawModel.getBoundaryPath().isEmpty()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(drawModel.extraScale);
        paint.setColor(drawModel.outLineColor);
        // Filled with outLineColor as the last layer of the map drawing.
        canvas.drawPath(drawModel.getBoundaryPath(), paint);
    }


    //==============================================================================================
    // INNER CLASSES
    //==============================================================================================
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The scale factor accumulates and is clamped to 1–4. Example: 3.5 × 1.2 = 4.2 becomes
            // 4, and 1 × 0.8 = 0.8 becomes 1.
            drawModel.zoomFactor *= detector.getScaleFactor();

            drawModel.zoomFactor = Math.max(1, Math.min(drawModel.zoomFactor, 4.0f));

            invalidate();
            return true;
        }
    }
}
