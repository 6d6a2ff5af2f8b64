/*
 * Holds the mutable state a map view needs: paths built by MapBuildTask, grid bounds, the view
 * transform, decoded marker bitmaps and the robot's animated pose. The four coordinate helpers
 * convert between map units and screen pixels using scale, center and view size, with Y flipped
 * because screen Y grows downward. setTargetState records a start pose and the deltas to the
 * target. getInterpolatedState then moves the current pose linearly toward the target over 2000 ms
 * and snaps to it afterwards.
 */
package com.obrinex.robot.airdetector.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.iot.AirCleanPointInfo;
import com.obrinex.robot.atmobot.iot.MapInfo;
import com.obrinex.robot.atmobot.iot.Point2;
import com.obrinex.robot.atmobot.iot.RobotPose;
import com.obrinex.robot.atmobot.iot.TraceInfo;

import java.util.ArrayList;

/**
 * State holder for map rendering data: paths, bounds, view transform,
 * bitmaps and the animated robot pose.
 */
public class MapRenderState {

    // Map data
    private Path normalPath;
    private Path disabledPath;
    private Path tracePath;
    private Path wallPath;
    private MapInfo mapInfo;
    private Point2 origin;
    private TraceInfo traceInfo;

    // Bounds
    public int minX, minY, maxX, maxY;

    // View transform
    public float scale;
    public float centerX, centerY;
    public float cellSize;
    /**
     * These stay 0 until layoutMap copies the view's measured size into them.
     */
    public float viewWidth, viewHeight;

    // Map grid
    private byte[][] grid;

    // Animation state
    private RobotPose currentState;
    private RobotPose targetState;
    private RobotPose previousState;
    private long animStartTime;
    private float animDeltaX, animDeltaY;
    private int animDeltaAngle;

    // Ready flag
    private boolean ready = true;

    // Bitmap resources
    public Bitmap pointNormalBitmap;
    public Bitmap pointDisableBitmap;
    public Bitmap pointCleanedBitmap;
    public Bitmap purifyPointSelBitmap;
    public Bitmap purifyPointUnselBitmap;
    public Bitmap moreChargePointBitmap;
    public Bitmap moreChargePointDisBitmap;
    public Bitmap moreChargePointCledBitmap;
    public Bitmap chargePointSelBitmap;
    public Bitmap chargePointUnselBitmap;
    public Bitmap machineBitmap;
    public Bitmap pointOkBitmap;
    public Bitmap pointCancelBitmap;
    public Bitmap chargePointBitmap;
    public Bitmap chargePointDisBitmap;
    public Bitmap pointComConfigureBitmap;
    public Bitmap pointComConfigureDisBitmap;

    public MapRenderState(Context context) {

        // With min above max, any loop from min to max runs zero times until computeBounds finds a
        // set cell.
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;
        scale = 0f;
        cellSize = 0f;
        viewWidth = 0f;
        viewHeight = 0f;

        // Load bitmap resources
        Resources res = context.getResources();
        pointNormalBitmap = BitmapFactory.decodeResource(res, R.drawable.a680_point_normal);
        pointDisableBitmap = BitmapFactory.decodeResource(res, R.drawable.a680_point_disable);
        pointCleanedBitmap = BitmapFactory.decodeResource(res, R.drawable.a680_point_cleaned);
        purifyPointSelBitmap = BitmapFactory.decodeResource(res, R.drawable.a680_purify_point_sel);
        purifyPointUnselBitmap = BitmapFactory.decodeResource(res, R.drawable.a680_purify_point_unsel);
        moreChargePointBitmap = BitmapFactory
                .decodeResource(res, R.drawable.a680_more_charge_point);
        moreChargePointDisBitmap = BitmapFactory
                .decodeResource(res, R.drawable.a680_more_charge_point_dis);
        moreChargePointCledBitmap = BitmapFactory
                .decodeResource(res, R.drawable.a680_more_charge_point_cled);
        chargePointSelBitmap = BitmapFactory
                .decodeResource(res, R.drawable.a680_charge_point_sel);
        chargePointUnselBitmap = BitmapFactory
                .decodeResource(res, R.drawable.a680_charge_point_unsel);
        machineBitmap = BitmapFactory.decodeResource(res, R.drawable.a680_machine);
        pointOkBitmap = BitmapFactory.decodeResource(res, R.drawable.a680_point_ok);
        pointCancelBitmap = BitmapFactory.decodeResource(res, R.drawable.a680_point_cancel);
        chargePointBitmap = BitmapFactory.decodeResource(res, R.drawable.a680_charge_point);
        chargePointDisBitmap = BitmapFactory
                .decodeResource(res, R.drawable.a680_charge_point_dis);
        pointComConfigureBitmap = BitmapFactory
                .decodeResource(res, R.drawable.aa30_point_com_configure);
        pointComConfigureDisBitmap = BitmapFactory
                .decodeResource(res, R.drawable.aa30_point_com_configure_dis);
    }

    public byte[][] getGrid() {
        return grid;
    }

    public void setNormalPath(Path path) {
        normalPath = path;
    }

    public void setDisabledPath(Path path) {
        disabledPath = path;
    }

    public void setTracePath(Path path) {
        tracePath = path;
    }

    public void setWallPath(Path path) {
        wallPath = path;
    }

    public void setTraceInfo(TraceInfo info) {
        traceInfo = info;
    }

    public void setMapInfo(MapInfo info) {
        if (info != null) {
            // A clone of the argument is stored rather than the argument itself, and a null
            // argument keeps the previous map.
            mapInfo = info.clone();
        }
    }

    public void setOrigin(Point2 point) {
        origin = point;
    }

    public void setReady(boolean v) {
        ready = v;
    }

    public boolean isReady() {
        return ready;
    }

    public void setGrid(byte[][] g) {
        grid = g;
    }

    public Path getNormalPath() {
        return normalPath;
    }

    public Path getDisabledPath() {
        return disabledPath;
    }

    public Path getTracePath() {
        return tracePath;
    }

    public Path getWallPath() {
        return wallPath;
    }

    public MapInfo getMapInfo() {
        return mapInfo;
    }

    public Point2 getOrigin() {
        if (origin == null) {
            // A default Point2 is created lazily, so this never returns null.
            origin = new Point2();
        }
        return origin;
    }

    public TraceInfo getTraceInfo() {
        return traceInfo;
    }

    public boolean hasNormalPath() {
        // A null path and an empty path both count as having no normal area.
        return getNormalPath() != null && !getNormalPath().isEmpty();
    }

    public float mapXToScreenX(float x) {
        // With viewWidth 1000, centerX 0 and scale 0.2, map x 500 lands at 500 + 100 = 600.
        return viewWidth / 2.0F + (x - centerX) * scale;
    }

    public float mapYToScreenY(float y) {
        // The subtraction flips the axis, so a larger map Y is drawn higher on screen.
        return viewHeight / 2.0F - (y - centerY) * scale;
    }

    public float screenXToMapX(float x) {
        // This is the inverse of mapXToScreenX. While scale is still 0, the float division yields
        // infinity or NaN.
        return (x - viewWidth / 2.0F) / scale + centerX;
    }

    public float screenYToMapY(float y) {
        return (viewHeight / 2.0F - y) / scale + centerY;
    }

    private float scaleCoord(float base) {
        // Same shift and factor as MapBuildTask.scaleCoord, so 2100 becomes 1000.
        return (base - 2000f) * 10f;
    }

    // ===================== Animation =====================

    public void setTargetState(RobotPose state) {
        // A null pose is ignored.
        if (state == null) {
            return;
        }
        if (targetState != null) {
            // A new pose at the same position as the current target is ignored even if its angle
            // differs.
            if (targetState.position.x == state.position.x
                    && targetState.position.y == state.position.y) {
                return;
            }
        }
        targetState = state;
        if (currentState == null) {
            // The first pose is adopted without animation; current and target are then the same
            // object, so no animation runs.
            currentState = state;
        } else {
            // The start pose is copied because getInterpolatedState later overwrites currentState
            // in place.
            previousState = new RobotPose();
            previousState.position.x = currentState.position.x;
            previousState.position.y = currentState.position.y;
            previousState.angle = currentState.angle;
            animDeltaX = targetState.position.x - currentState.position.x;
            animDeltaY = targetState.position.y - currentState.position.y;
            animDeltaAngle = targetState.angle - currentState.angle;
            // Turn the shorter way round
            if ((float) animDeltaAngle < -180f) {
                // The angle delta is wrapped to the shorter turn. Going from 350 to 10 gives -340,
                // which becomes 20.
                animDeltaAngle += 360;
            } else if ((float) animDeltaAngle > 180f) {
                animDeltaAngle -= 360;
            }
            animStartTime = System.currentTimeMillis();
        }
    }

    public RobotPose getInterpolatedState() {
        if (currentState == null) {
            return new RobotPose();
        }
        // Reference equality decides this, so the animation is over once currentState is the
        // target object itself.
        if (previousState == null || currentState == targetState) {
            return currentState;
        }
        float prevX = previousState.position.x;
        float prevY = previousState.position.y;
        int prevAngle = previousState.angle;
        long elapsed = System.currentTimeMillis() - animStartTime;
        if (elapsed >= 2000) {
            // After 2000 ms the pose snaps to the target object, which also makes isAnimating
            // return false.
            currentState = targetState;
            return currentState;
        }
        // Position moves linearly in time. With 500 ms elapsed and a delta of 40, x is the start
        // value plus 10.
        currentState.position.x = prevX + (float) elapsed * animDeltaX / 2000;
        currentState.position.y = prevY + (float) elapsed * animDeltaY / 2000;
        // The angle uses integer division, so a delta of 90 at 1000 ms gives 45.
        currentState.angle = prevAngle + (int) ((long) animDeltaAngle * elapsed / 2000);
        return currentState;
    }

    public boolean isAnimating() {
        return currentState != targetState;
    }

    public ArrayList<AirCleanPointInfo> buildTargetMarkers() {
        // With no target pose this returns null, not an empty list.
        if (targetState == null || targetState.position == null) {
            return null;
        }
        ArrayList<AirCleanPointInfo> list = new ArrayList<>();
        AirCleanPointInfo p = new AirCleanPointInfo();
        // Only one marker is built, at the target position after the scaleCoord shift, with x and
        // y kept in their own fields.
        p.position = new Point2(
                scaleCoord(targetState.position.x),
                scaleCoord(targetState.position.y));
        list.add(p);
        return list;
    }
}
