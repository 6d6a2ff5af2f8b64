/*
 * Draws an overlay above the map with the area and room trace paths, a charger marker and the
 * robot bitmap, and moves a looping Lottie sleep animation next to the robot. Nothing draws until
 * setMapDrawModel supplies a MapRenderHelper. onDraw applies the helper's canvas transform, then
 * draws the trace, the marker and the robot in that order, so the robot lands on top. Map
 * positions become screen coordinates through toScreenX/toScreenY, and bitmap sizes and stroke
 * width are divided by zoomFactor. lastX and lastY carry the robot's position from one frame to
 * the next, so the animation is only re-placed when that position changes.
 */
package com.obrinex.robot.robot.module.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.map.viewmodel.MapRenderHelper;
import com.obrinex.robot.robotdata.ecoprotocol.data.SinglePos;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.util.LogUtils;

public class MapOverlayView extends FrameLayout {
    protected Paint fillPaint;
    protected Paint tracePaint;
    int secondTraceColor;
    int traceColor;
    int unitSize;
    /**
     * The starting value is far outside any real screen coordinate, so the first valid robot
     * position never matches it and always triggers a placement.
     */
    private float lastX = -2.14748365E9f;
    private float lastY = -2.14748365E9f;
    private MapRenderHelper mapModel;
    private LottieAnimationView sleepAnimation;

    /**
     * 调整睡眠动画位置
     */
    private void placeSleepAnimation(int x, int y) {
        LogUtils.logDebug("drawSleep", "start draw sleep annimation left" + x + "top=" + y);
        // The view is removed and added again with new margins because that is how its position
        // changes inside this FrameLayout.
        removeView(sleepAnimation);
        LayoutParams lp = new LayoutParams(30 * unitSize, 30 * unitSize);
        // The box is 30 * unitSize square, and its top margin puts its bottom edge at y. With
        // unitSize 3 the box is 90 px and its top sits at y - 90. The left offset of 30 is raw
        // pixels and is not scaled.
        lp.setMargins(x + 30, y - 30 * unitSize, 0, 0);
        addView(sleepAnimation, lp);
        invalidate();
        if (!sleepAnimation.isAnimating()) {
            // A progress of 1 means a finished run, so it is rewound to 0 and resumeAnimation
            // replays it from the start.
            if (sleepAnimation.getProgress() == 1f) {
                sleepAnimation.setProgress(0);
            }
            sleepAnimation.resumeAnimation();
        }
    }

    private void initPaints() {
        // FrameLayout skips onDraw by default, and this call is what lets the overlay drawing run.
        setWillNotDraw(false);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        tracePaint = new Paint();
        tracePaint.setColor(Color.WHITE);
        tracePaint.setShader(null);
        tracePaint.setStyle(Paint.Style.STROKE);
        tracePaint.setAntiAlias(true);
        tracePaint.setDither(true);
        tracePaint.setStrokeJoin(Paint.Join.ROUND);
        tracePaint.setStrokeCap(Paint.Cap.ROUND);
        tracePaint.setPathEffect(new CornerPathEffect(5));
        traceColor = getContext().getResources().getColor(R.color.mop_trace);
        // Both colors come from the same resource, so the area and room paths are drawn in the
        // same color.
        secondTraceColor = getContext().getResources().getColor(R.color.mop_trace);
    }

    /**
     * 刷新睡眠动画位置
     */
    public void updateSleepAnimation() {
        SinglePos pos = mapModel.getCurrentDeebotPos();
        if (pos != null && pos.getInvalid() == 0) {
            int x = (int) mapModel.toScreenX(pos);
            int y = (int) mapModel.toScreenY(pos);
            if (mapModel.scale != 0) {
                placeSleepAnimation(x, y);
            }
            // The animation is started even when scale is 0 and it was not placed.
            if (!sleepAnimation.isAnimating()) {
                sleepAnimation.playAnimation();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mapModel == null) {
            return;
        }
        mapModel.applyTransform(canvas);
        drawTrace(canvas);
        drawMarker(canvas);
        drawRobot(canvas);
        if (mapModel.isDeebotMoving()) {
            // This asks for another frame, so the overlay keeps redrawing for as long as the
            // helper reports movement.
            postInvalidate();
        }
    }

    public void setMapDrawModel(MapRenderHelper mapModel) {
        this.mapModel = mapModel;
    }

    public MapOverlayView(Context context) {
        this(context, null);
    }

    public MapOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        sleepAnimation = new LottieAnimationView(context);
        sleepAnimation.setAnimation(R.raw.sleep);
        sleepAnimation.loop(true);
        initPaints();
        // The cast truncates the density, so a density of 2.75 gives a unitSize of 2.
        unitSize = (int) (DisplayUtils.getScreenDensity(context));
    }

    private void drawRobot(Canvas canvas) {
        Bitmap b = mapModel.deebotBitmap;
        Rect r = new Rect(0, 0, b.getWidth(), b.getHeight());
        SinglePos pos = mapModel.getCurrentDeebotPos();
        // At scale 0 the robot ignores pos. It is drawn at full bitmap size, centered horizontally
        // and baseSize above the vertical middle.
        if (mapModel.scale == 0 && mapModel.isAreaVisible()) {
            float centerxX = canvas.getWidth() / 2;
            float centerY = canvas.getHeight() / 2 - mapModel.baseSize;
            RectF rf = new RectF(centerxX - b.getWidth() / 2, centerY - b.getHeight() / 2, centerxX + b.getWidth() / 2, centerY + b.getHeight() / 2);
            canvas.drawBitmap(b, r, rf, fillPaint);
        } else if (pos != null && pos.getInvalid() == 0 && mapModel.scale != 0) {
            float x = mapModel.toScreenX(pos);
            float y = mapModel.toScreenY(pos);
            LogUtils.logDebug("mapDraw", "deboot position x=" + x + " y=" + y);
            // Integer division runs before the float division. A 60 px bitmap at zoomFactor 2
            // gives 30 / 2 = 15, which makes a 30 px-wide rect. An odd width such as 61 loses one
            // pixel.
            float wHalf = b.getWidth() / 2 / mapModel.zoomFactor;
            float hHalf = b.getHeight() / 2 / mapModel.zoomFactor;
            RectF rf = new RectF(x - wHalf, y - hHalf, x + wHalf, y + hHalf);
            canvas.drawBitmap(b, r, rf, fillPaint);
            // Repositions the animation when it is not attached to this view, or when x or y
            // differs from the last frame.
            if (mapModel.isBoundaryVisible() && ((sleepAnimation != null && sleepAnimation.getParent() != this) || x != lastX || y != lastY)) {
                updateSleepAnimation();
            }
            lastX = x;
            lastY = y;
        } else {
            // With no valid position, or at scale 0 with the area hidden, the animation is
            // detached so it does not stay at a stale spot.
            removeSleepAnimation();
        }
    }

    public void removeSleepAnimation() {
        if (sleepAnimation != null && sleepAnimation.getParent() == this) {
            removeView(sleepAnimation);
        }
    }

    private void drawMarker(Canvas canvas) {
        SinglePos posMarker = mapModel.getDevicePos();
        if (posMarker == null) {
            return;
        }
        Bitmap bPos = mapModel.chargeBitmap;
        Rect rPos = new Rect(0, 0, bPos.getWidth(), bPos.getHeight());
        if (mapModel.scale == 0) {

            float centerxX = canvas.getWidth() / 2;
            float centerY = canvas.getHeight() / 2 - mapModel.baseSize;
            // The marker's bottom edge is set at centerY, the same point the robot is centered on
            // in the scale-0 case.
            RectF rf = new RectF(centerxX - bPos.getWidth() / 2, centerY - bPos.getHeight(), centerxX + bPos.getWidth() / 2, centerY);
            canvas.drawBitmap(bPos, rPos, rf, fillPaint);
        } else {
            float gax = mapModel.toScreenX(posMarker);
            float gay = mapModel.toScreenY(posMarker);
            float wHalfga = bPos.getWidth() / 2 / mapModel.zoomFactor;
            float HHalfga = bPos.getHeight() / 2 / mapModel.zoomFactor;
            // The rect spans two half-heights above gay, so the bitmap's bottom edge rests on the
            // marker point. A 40 px-tall bitmap at zoomFactor 2 runs from gay - 20 to gay.
            RectF rf = new RectF(gax - wHalfga, gay - HHalfga * 2, gax + wHalfga, gay);
            canvas.save();
            canvas.drawBitmap(bPos, rPos, rf, fillPaint);
            canvas.restore();
        }
    }

    private void drawTrace(Canvas canvas) {
        if (mapModel.isPathVisible()) {
            return;
        }

        LogUtils.logDebug("mapDraw", "TopLevelMapView draw trace call()");
        // The stroke width shrinks as zoomFactor grows, so zoomFactor 2 gives a width of 2.
        tracePaint.setStrokeWidth(4f / mapModel.zoomFactor);
        // Area path trace
        if (mapModel.getAreaPath() != null && !mapModel.getAreaPath().isEmpty()) {
            tracePaint.setColor(traceColor);
            canvas.drawPath(mapModel.getAreaPath(), tracePaint);
        }

        // The room path is drawn after the area path, so it covers the area path where the two
        // overlap.
        if (mapModel.getRoomPath() != null && !mapModel.getRoomPath().isEmpty()) {
            tracePaint.setColor(secondTraceColor);
            canvas.drawPath(mapModel.getRoomPath(), tracePaint);
        }
    }
}
