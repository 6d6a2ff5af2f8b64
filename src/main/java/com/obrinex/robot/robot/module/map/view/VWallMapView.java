/*
 * Draws virtual walls and mop-forbid areas over the map and turns touches into creating, resizing,
 * moving, confirming and deleting them. handleTouchDown converts the finger position into
 * map-drawing coordinates, picks a target and stores a mode in viewModel.selectedIndex.
 * onTouchMove then sends each move to createWallOnMove for mode 2 or moveWallByDrag for mode 1,
 * and ignores moves in mode 0. The current mode chooses whether walls come from the view model's
 * wallAreas or virtualWallAreas list, and activeArea marks the wall being edited. Before onSave is
 * reported, the active wall is grown to a minimum size and checked against the dock and robot
 * positions, with outcomes sent through the VWallListener.
 */
package com.obrinex.robot.robot.module.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.obrinex.common_utils.utils.log.CommonLogger;
import com.obrinex.robot.R;
import com.obrinex.robot.clean.bottom.VirtualWallController;
import com.obrinex.robot.robot.module.map.bean.FloatPoint;
import com.obrinex.robot.robot.module.map.bean.MapShapeData;
import com.obrinex.robot.robot.module.map.MapGeometry;
import com.obrinex.robot.robot.module.map.presenter.BaseMapPresenter;
import com.obrinex.robot.robot.module.map.viewmodel.MapRenderHelper;
import com.obrinex.robot.robot.module.map.viewmodel.MapWallViewModel;
import com.obrinex.robot.robotdata.ecoprotocol.data.SinglePos;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VWallMapView extends View implements TouchHandler {
    private static final String LOG_TAG = VWallMapView.class.getName();
    //绘制工具
    private Paint paint;

    /**
     * Receives onSave, onDelete, onEditBegin, onMoveBegin, onNearDock and onCoverRobot; every call
     * site checks it for null, so without a listener the view still edits walls but reports
     * nothing.
     */
    private BaseMapPresenter.VWallListener gestureListener;

    /**
     * Corner of the active wall whose handle was hit on touch-down, reset to null at the start of
     * each edit-state touch-down; while set, createWallOnMove resizes around the far corner
     * instead of the touch-down point.
     */
    public FloatPoint selectedPoint = null;

    /**
     * Their pixel sizes divided by zoomFactor give the size of handles and buttons in map-drawing
     * units, so they keep a constant size on screen at any zoom.
     */
    protected Bitmap selectBitmap, deleteBitmap, okBitmap, forbidBitmap;

    private MapWallViewModel viewModel;
    private MapRenderHelper viewport;

    /**
     * Touch positions in map-drawing coordinates: start is set on touch-down, or moved to the
     * anchor corner while resizing, and current is updated on each move.
     */
    float startX, startY, currentX, currentY;

    /**
     * Corner of the active wall farthest from selectedPoint, found on touch-down; it stays fixed
     * as the rectangle's anchor while the grabbed corner is dragged.
     */
    private FloatPoint nearestPoint;

    /**
     * Sets the view model, viewport, paint and bitmaps that drawing and touch handling rely on.
     */
    public VWallMapView(Context context, MapWallViewModel viewModel, MapRenderHelper viewport) {
        super(context);
        this.viewModel = viewModel;
        this.viewport = viewport;
        initBitmaps(context);
    }

    private void initBitmaps(Context context) {
        paint = new Paint();

        deleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.delete_wall_node);
        okBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vtrual_wall_ok_default);
        selectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.select_work_node);
        forbidBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.select_work_node_mopforbid);
    }

    /**
     * Box of the confirm button, centred where viewport.labelAbove places it, used both for
     * drawing and hit testing so the two match; at zoomFactor 2 a 60×40 bitmap gives halves of 15
     * and 10, a 30×20 box in map-drawing units.
     */
    private RectF getOkButtonRect(List<FloatPoint> points) {
        FloatPoint okLabelPos = viewport.labelAbove(points, okBitmap.getHeight() / viewport.zoomFactor);
        float okWorldX = okLabelPos.getX();
        float okWorldY = okLabelPos.getY();
        float halfOkWidth = (okBitmap.getWidth() / 2) / viewport.zoomFactor;
        float halfOkHeight = (okBitmap.getHeight() / 2) / viewport.zoomFactor;
        return new RectF(
                okWorldX - halfOkWidth,
                okWorldY - halfOkHeight,
                okWorldX + halfOkWidth,
                okWorldY + halfOkHeight
        );
    }

    /**
     * Same as getOkButtonRect but for the delete button, placed with viewport.labelBelow;
     * drawWallShape draws into this box and handleTouchDown tests touches against it.
     */
    private RectF getDeleteButtonRect(List<FloatPoint> points) {
        FloatPoint deleteLabelPos = viewport.labelBelow(points, deleteBitmap.getHeight() / viewport.zoomFactor);
        float deleteWorldX = deleteLabelPos.getX();
        float deleteWorldY = deleteLabelPos.getY();
        float halfDeleteWidth = (deleteBitmap.getWidth() / 2) / viewport.zoomFactor;
        float halfDeleteHeight = (deleteBitmap.getHeight() / 2) / viewport.zoomFactor;
        return new RectF(
                deleteWorldX - halfDeleteWidth,
                deleteWorldY - halfDeleteHeight,
                deleteWorldX + halfDeleteWidth,
                deleteWorldY + halfDeleteHeight
        );
    }

    /**
     * Leaves viewModel, viewport, paint and the bitmaps unset; onDraw then draws nothing because
     * viewport is null.
     */
    public VWallMapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The viewport transform is applied first so walls, stored in map-drawing coordinates, follow
     * the map's zoom and offset.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (viewport == null) {
            return;
        }
        viewport.applyTransform(canvas);
        drawVWalls(canvas);
    }

    /**
     * In edit state (dirty, or pendingReload raised by setCanEditVWall) it tests in order the
     * confirm button, the delete button, the wall interior (mode 1), the corner handles (mode 2)
     * and finally other walls; with no active wall it goes straight to mode 2 to draw a new one.
     * Outside edit state it only tries to select a wall, leaving mode 0 so the following moves do
     * nothing.
     */
    private void handleTouchDown(MotionEvent event) {
        viewModel.selectedIndex = 0;
        if (viewport.drawRect != null) {
            // Inverse of the viewport transform: with zoomFactor 2 and drawRect.left 50, a touch
            // at x 300 becomes 300 / 2 + 50 = 200. If drawRect is null, start keeps the previous
            // touch's value.
            startX = event.getX() / viewport.zoomFactor + viewport.drawRect.left;
            startY = event.getY() / viewport.zoomFactor + viewport.drawRect.top;
        }
        CopyOnWriteArrayList<MapShapeData> areaList;

        areaList = getVwallTypeArray();

        if (viewModel.isDirty() || viewModel.isPendingReload()) {
            // Half the handle bitmap's width in map-drawing units, the half-side of the square hit
            // area around each corner.
            float bitmapShift = (selectBitmap.getWidth() / 2) / viewport.zoomFactor;
            selectedPoint = null;

            // Nothing to edit, so the gesture starts drawing a new wall from the touch point.
            if (areaList == null || areaList.size() <= 0 || viewModel.activeArea == null) {
                viewModel.selectedIndex = 2;
                return;
            }

            List<FloatPoint> drawPoints = viewModel.activeArea.getPoints();

            RectF areaRect = getOkButtonRect(drawPoints);
            if (areaRect.contains(startX, startY)) {
                // The wall is enlarged to its minimum size before it is checked and before
                // onSave, so both see the final corners. If placement is rejected, the touch is
                // consumed and the wall keeps its enlarged size.
                enlargeWallPoints(drawPoints);
                if (canPlaceWall()) {
                    BaseMapPresenter.VWallListener callback = gestureListener;
                    if (callback != null) {
                        callback.onSave();
                    }
                    postInvalidate();
                }
                return;
            }

            areaRect = getDeleteButtonRect(drawPoints);
            if (areaRect.contains(startX, startY)) {
                // Removes the active wall from the current mode's list; activeArea itself is not
                // cleared here.
                areaList.remove(viewModel.activeArea);
                BaseMapPresenter.VWallListener listener = gestureListener;
                if (listener != null) {
                    listener.onDelete();
                }
                postInvalidate();
                return;
            }

            Path areaPath = MapGeometry.buildPath(drawPoints);
            // Touch inside the wall: its corners are copied so moveWallByDrag can offset from the
            // original positions instead of adding up each move's delta. The touch is truncated to
            // integers for the containment test.
            if (MapGeometry.containsPoint(areaPath, (int) startX, (int) startY)) {
                viewModel.points.clear();
                for (FloatPoint p : drawPoints) {
                    viewModel.points.add(new FloatPoint(p.getX(), p.getY()));
                }
                viewModel.selectedIndex = 1;
                return;
            }

            // Each corner has a square hit area centred on it; the first corner in list order that
            // contains the touch wins.
            for (FloatPoint p2 : drawPoints) {
                float px = p2.getX();
                float py = p2.getY();
                RectF boundsRect = new RectF(px - (float) bitmapShift, py - (float) bitmapShift, px + (float) bitmapShift, py + (float) bitmapShift);
                if (boundsRect.contains(startX, startY)) {
                    selectedPoint = p2;
                    // Keeps the other point with the largest MapGeometry.distance to the grabbed
                    // one; because of >=, a later tie replaces an earlier one.
                    double maxDist = 0;
                    for (FloatPoint q : drawPoints) {
                        if (q == p2) {
                            continue;
                        }
                        double dist2 = MapGeometry.distance(q, p2);
                        if (dist2 >= maxDist) {
                            maxDist = dist2;
                            nearestPoint = q;
                        }
                    }
                    viewModel.selectedIndex = 2;
                    return;
                }
            }
            // A touch on none of the active wall's controls may still pick a different wall.
            if (selectedPoint == null && viewModel.isLoaded()) {
                selectTouchedWall(areaList);
            }
            return;
        } else if (!viewModel.isLoaded() || areaList == null || areaList.size() <= 0) {
            return;
        } else {
            selectTouchedWall(areaList);
        }
    }

    /**
     * Rebuilds every corner as its snapshot in viewModel.points plus the finger's offset from
     * touch-down; a snapshot corner (100,100) with the finger moved from (150,150) to (170,140)
     * becomes (120,90). handleTouchDown takes that snapshot just before setting mode 1, so it
     * holds one entry per corner.
     */
    private boolean moveWallByDrag(MotionEvent event) {

        currentX = (event.getX()) / viewport.zoomFactor + viewport.drawRect.left;
        currentY = (event.getY()) / viewport.zoomFactor + viewport.drawRect.top;

        float deltaX = currentX - startX;
        float deltaY = currentY - startY;

        MapShapeData currentWall = viewModel.activeArea;
        if (currentWall == null) {
            return true;
        }

        List<FloatPoint> drawSets = currentWall.getPoints();
        for (int i = 0, size = drawSets.size(); i < size; i++) {
            drawSets.get(i).setX(viewModel.points.get(i).getX() + deltaX);
            drawSets.get(i).setY(viewModel.points.get(i).getY() + deltaY);
        }
        postInvalidate();
        return true;
    }

    /**
     * With an active wall, each move rebuilds its points from the anchor to the finger. Without
     * one, a new wall is created only once the drag passes maxLen, which is 10 sp converted to
     * pixels and compared with distances in map-drawing units.
     */
    private boolean createWallOnMove(MotionEvent event) {
        currentX = event.getX() / viewport.zoomFactor + viewport.drawRect.left;
        currentY = event.getY() / viewport.zoomFactor + viewport.drawRect.top;

        final int maxLen = DisplayUtils.spToPx(getContext(), 10);

        CopyOnWriteArrayList<MapShapeData> _areas = null;
        MapShapeData current = viewModel.activeArea;
        if (current != null) {
            // When a corner was grabbed, the anchor becomes the farthest corner so the opposite
            // side stays in place; otherwise the anchor stays the touch-down point.
            if(selectedPoint != null) {
                startX = nearestPoint.getX();
                startY = nearestPoint.getY();
            }
            current.setPoints(getVWallPoints());
            postInvalidate();
            return true;
        } else {
            _areas = getVwallTypeArray();
        }

        // Rectangle mode needs both sides at least maxLen so the new wall is not a thin strip;
        // with maxLen 30, a 40×20 drag creates nothing yet, while in line mode below the 40 alone
        // is enough. Once activeArea is set, later moves take the resize branch above.
        if(viewModel.isEnabled() && (Math.abs(currentX - startX) >= maxLen && Math.abs(currentY - startY) >= maxLen)) {
            MapShapeData newWall = new MapShapeData();
            newWall.setPoints(getVWallPoints());
            newWall.setClosed(true);

            viewModel.activeArea = newWall;
            // Adding to the mode's list makes the new wall drawn from now on and hittable by later
            // touches.
            _areas.add(newWall);

            BaseMapPresenter.VWallListener callback = gestureListener;
            if (callback != null) {
                callback.onEditBegin();
            }
            postInvalidate();
            return true;
        }
        if(!viewModel.isEnabled() && (Math.abs(currentX - startX) >= maxLen || Math.abs(currentY - startY) >= maxLen)) {
            MapShapeData newWall = new MapShapeData();
            newWall.setPoints(getVWallPoints());
            newWall.setClosed(true);

            viewModel.activeArea = newWall;
            _areas.add(newWall);

            BaseMapPresenter.VWallListener callback = gestureListener;
            if (callback != null) {
                callback.onEditBegin();
            }
        }
        postInvalidate();
        return true;
    }

    /**
     * Corners of the axis-aligned rectangle spanned by start and current, in the order start,
     * (startX,currentY), current, (currentX,startY), so indexes 0 and 2 are opposite;
     * enlargeWallPoints and rotateIndex rely on this order. When isEnabled is false only the two
     * diagonal ends are kept, giving a two-point line.
     */
    private List<FloatPoint> getVWallPoints() {
        List<FloatPoint> pointList = new ArrayList<>();
        FloatPoint p0 = new FloatPoint(startX, startY);
        FloatPoint p1 = new FloatPoint(startX, currentY);
        FloatPoint p2 = new FloatPoint(currentX, currentY);
        FloatPoint p3 = new FloatPoint(currentX, startY);
        pointList.add(p0);
        if(viewModel.isEnabled()) {
            pointList.add(p1);
        }
        pointList.add(p2);
        if(viewModel.isEnabled()) {
            pointList.add(p3);
        }
        return pointList;
    }

    /**
     * virtualWallAreas in MOP_FORBID_MODE; wallAreas in VWALL_MODE and in any other mode.
     */
    private CopyOnWriteArrayList<MapShapeData> getVwallTypeArray() {
        CopyOnWriteArrayList<MapShapeData> areaList = viewModel.wallAreas;
        if (viewModel.getMode() == VirtualWallController.VWALL_MODE) {
            areaList = viewModel.wallAreas;
        } else if(viewModel.getMode() == VirtualWallController.MOP_FORBID_MODE) {
            areaList = viewModel.virtualWallAreas;
        }
        return areaList;
    }

    /**
     * Mop-forbid areas are drawn only while not editing; ordinary walls are drawn afterwards, so
     * they appear on top where the two overlap.
     */
    private void drawVWalls(Canvas canvas) {
        int area_edit_color = Color.argb(26, 228, 0, 70);
        area_edit_color = getContext().getResources().getColor(R.color.circle_line_color);
        if (!viewModel.isEditing() && !viewModel.virtualWallAreas.isEmpty()) {
            CommonLogger.debug(LOG_TAG, "VWallMapView drawVirtualWall 222");

            Bitmap selectBitmap = forbidBitmap;
            int fillColor = Color.argb(8, 247, 165, 1);
            int strokeColor = getContext().getResources().getColor(R.color.mopforbid_line_color);
            for (MapShapeData area : viewModel.virtualWallAreas) {
                drawWallShape(area, canvas, area == viewModel.activeArea, viewModel.showWalls, selectBitmap, fillColor, strokeColor);
            }
        }
        if (!viewModel.wallAreas.isEmpty()) {

            CommonLogger.debug(LOG_TAG, "VWallMapView drawVirtualWall 111");

            Bitmap selectBitmap = this.selectBitmap;
            int fillColor = Color.argb(26, 228, 0, 70);
            int strokeColor = getContext().getResources().getColor(R.color.circle_line_color);
            for (MapShapeData area : viewModel.wallAreas) {
                drawWallShape(area, canvas, area == viewModel.activeArea, viewModel.showWalls, selectBitmap, fillColor, strokeColor);
            }
        }
        // Clears the dash effect so the shared paint is not left dashed after the walls are drawn.
        paint.setPathEffect(null);
    }

    /**
     * Stroke width is 3 sp divided by zoomFactor, so after the canvas is scaled the outline stays
     * about 3 sp wide. With showWalls set, each wall gets only a delete button; otherwise only the
     * active wall gets corner handles plus confirm and delete buttons.
     */
    private synchronized void drawWallShape(MapShapeData area, Canvas canvas, boolean isActive, boolean showWalls, Bitmap selectBitmap, int fillColor, int strokeColor) {
        float scaleFactor = viewport.zoomFactor;
        paint.reset();

        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(DisplayUtils.spToPx(getContext(), 3) / scaleFactor);
        // Dash intervals of 8 on and 3 off with phase 1 are in canvas units, so dash length scales
        // with the zoom.
        PathEffect effect = new DashPathEffect(new float[] {8, 3, 8, 3}, 1);
        paint.setPathEffect(effect);

        Path areaPath = MapGeometry.buildPath(area.getPoints());
        // Rectangle mode closes the path and clips to it so the fill tints only the interior; line
        // mode only strokes the path.
        if(viewModel.isEnabled()) {
            areaPath.close();
            // save and restore confine the clip to this wall, so later walls and the buttons are
            // not clipped by it.
            canvas.save();
            canvas.clipPath(areaPath);
            canvas.drawColor(fillColor);
            canvas.drawPath(areaPath, paint);
            canvas.restore();
        } else {
            canvas.drawPath(areaPath, paint);
        }

        if (showWalls) {
            RectF deleteRect = getDeleteButtonRect(area.getPoints());
            Rect imgRect = new Rect(0, 0, deleteBitmap.getWidth(), deleteBitmap.getHeight());
            canvas.drawBitmap(deleteBitmap, imgRect, deleteRect, paint);
        } else if (isActive) {
            for (FloatPoint p : area.getPoints()) {
                drawNode(canvas, selectBitmap, p.getX(), p.getY());
            }

            Rect okImgRect = new Rect(0, 0, okBitmap.getWidth(), okBitmap.getHeight());
            Rect deleteImgRect = new Rect(0, 0, deleteBitmap.getWidth(), deleteBitmap.getHeight());
            canvas.drawBitmap(okBitmap, okImgRect, getOkButtonRect(area.getPoints()), paint);
            canvas.drawBitmap(deleteBitmap, deleteImgRect, getDeleteButtonRect(area.getPoints()), paint);
        }
    }

    /**
     * Draws a bitmap centred on a map-drawing point at its pixel size divided by zoomFactor, so it
     * appears at native size on screen once the canvas is scaled.
     */
    private void drawNode(Canvas canvas, Bitmap bmp, float worldX, float worldY) {
        float halfWidth = (bmp.getWidth() / 2) / viewport.zoomFactor;
        float halfHeight = (bmp.getHeight() / 2.0f) / viewport.zoomFactor;
        Rect imgRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        RectF screenRect = new RectF(worldX - halfWidth, worldY - halfHeight, worldX + halfWidth, worldY + halfHeight);
        canvas.drawBitmap(bmp, imgRect, screenRect, paint);
    }

    /**
     * Makes the given wall the edited one: it is marked closed, every other wall in the current
     * list is marked open, and pendingReload is raised so the next touch-down takes the edit
     * branch of handleTouchDown. The listener, if any, then gets onMoveBegin.
     */
    public void setCanEditVWall(MapShapeData area){
        area.setClosed(true);
        viewModel.activeArea =  area;

        viewModel.setPendingReload(true);
        CopyOnWriteArrayList<MapShapeData> areaList = getVwallTypeArray();
        for (MapShapeData _area : areaList) {
            if(_area != null && _area != area){
                _area.setClosed(false);
            }
        }

        BaseMapPresenter.VWallListener callback = gestureListener;
        if(callback == null) return;
        callback.onMoveBegin();
    }

    /**
     * Works only on four-point lists and treats corners 0 and 2 as opposite. On each axis where
     * they are 10 units or less apart, corner 2 moves away one unit at a time until the gap
     * exceeds 13: x values 100 and 105 become 100 and 114. Equal values step down, so 100 and 100
     * become 100 and 86.
     */
    private void enlargeWallPoints(List<FloatPoint> pointList) {
        if(pointList == null || pointList.size() == 0) {
            return;
        }
        if(pointList.size() != 4) {
            return;
        }
        float p1x = pointList.get(0).getX();
        float p1y = pointList.get(0).getY();
        float p2x = pointList.get(2).getX();
        float p2y = pointList.get(2).getY();
        if(Math.abs(p1x - p2x) <= 10) {
            LogUtils.logDebug(LOG_TAG, "VWALL x need enlarge");
            while (Math.abs(p1x - p2x) <= 13) {
                if(p1x >= p2x) {
                    p2x--;
                } else {
                    p2x++;
                }
            }
        }
        if(Math.abs(p1y - p2y) <= 10) {
            while (Math.abs(p1y - p2y) <= 13) {
                if(p1y >= p2y) {
                    p2y--;
                } else {
                    p2y++;
                }
            }
        }
        // The list is refilled with four new point objects in getVWallPoints order, so earlier
        // references to the old points no longer belong to the wall.
        pointList.clear();
        FloatPoint floatPoint1 = new FloatPoint(p1x, p1y);
        FloatPoint floatPoint2 = new FloatPoint(p1x, p2y);
        FloatPoint floatPoint3 = new FloatPoint(p2x, p2y);
        FloatPoint floatPoint4 = new FloatPoint(p2x, p1y);
        pointList.add(floatPoint1);
        pointList.add(floatPoint2);
        pointList.add(floatPoint3);
        pointList.add(floatPoint4);
    }
    /**
     * 当选中某个区域的时候，因为几个区域是叠加的，因此需要对多个区域进行排查
     * @param areaList wallAreaList
     */
    private void selectTouchedWall(CopyOnWriteArrayList<MapShapeData> areaList) {
        // Walks the list from the end, so where walls overlap, the one drawn last (on top) is
        // tested first. A null entry stops the search without a redraw. Walls without exactly four
        // points, such as two-point lines, are skipped, and the first wall that contains the touch
        // ends the loop.
        if (areaList == null) return;
        if (areaList.size() == 0) return;
        // 选中后禁止再选中其它
        for (int i = areaList.size() - 1; i >= 0 ; i--) {
            MapShapeData area = areaList.get(i);
            if(area == null) {
                return;
            }
            List<FloatPoint> pointList = area.getPoints();
            if (pointList == null) continue;
            if(pointList.size() != 4) {
                continue;
            }
            Path areaPath = MapGeometry.buildPath(area.getPoints());

            if (MapGeometry.containsPoint(areaPath, (int)startX, (int)startY)) {
                // Touching another wall while one is active first enlarges and validates the active wall. If it
                // passes and a listener is set, the touched wall waits in pendingArea while
                // confirmation is requested.
                if(viewModel.activeArea != null && !viewModel.activeArea.getId().equals(area.getId())){
                    enlargeWallPoints(viewModel.activeArea.getPoints());
                    if(canPlaceWall()){
                        BaseMapPresenter.VWallListener callback = gestureListener;
                        if(callback != null) {
                            viewModel.pendingArea = area;
                            callback.onSave();
                        }
                    }
                } else {
                    // No other wall is active, or the touched wall is the active one, so it
                    // becomes the edited wall directly.
                    setCanEditVWall(area);
                }
                break;
            }
        }
        postInvalidate();
    }

    /**
     * 防止虚拟墙覆盖到充电座位置或机器人当前位置
     */
    private boolean isPositionValid() {
        // The check runs only when the current mode's list has walls, or when the mode is neither
        // VWALL_MODE nor MOP_FORBID_MODE; an empty list gives false. With neither a dock nor a
        // robot position known, the wall passes.
        if (!(viewModel.getMode() == VirtualWallController.VWALL_MODE
                ? (viewModel.wallAreas.size() == 0)
                : ((viewModel.getMode() == VirtualWallController.MOP_FORBID_MODE)
                ? (viewModel.virtualWallAreas.size() == 0) : false))) {
            SinglePos currentRobotPos = viewport.getCurrentDeebotPos();
            SinglePos devicePosition = viewport.getDevicePos();
            if (devicePosition == null && currentRobotPos == null) {
                return true;
            }

            SinglePos singlePosImg = null;

            if (devicePosition != null) {
                SinglePos singlePosMap = devicePosition;
                // The dock position is converted with MapGeometry.toMapCoordinate so it can be
                // compared with the wall corners, which are converted below with viewport.toMapX
                // and toMapY.
                singlePosImg = new SinglePos((int) MapGeometry.toMapCoordinate(singlePosMap.getX().intValue()), (int) MapGeometry.toMapCoordinate(singlePosMap.getY().intValue()));
            }

            // For a four-point wall the corners are bounded by an axis-aligned box. The dock fails
            // if it is inside the box or closer than MapWallViewModel.maxPoints to any edge, so
            // with maxPoints 20 a dock 15 units outside an edge is rejected. The robot check still
            // runs afterwards, so onNearDock and onCoverRobot can both fire for one wall.
            if(viewModel.activeArea != null && viewModel.activeArea.getPoints().size() == 4) {
                List<FloatPoint> pointList = viewModel.activeArea.getPoints();
                FloatPoint fp0 = pointList.get(0);
                FloatPoint fp1 = pointList.get(1);
                FloatPoint fp2 = pointList.get(2);
                FloatPoint fp3 = pointList.get(3);
                SinglePos singlePos0 = new SinglePos((int) viewport.toMapX(fp0.getX()), (int) viewport.toMapY(fp0.getY()));
                SinglePos singlePos1 = new SinglePos((int) viewport.toMapX(fp1.getX()), (int) viewport.toMapY(fp1.getY()));
                SinglePos singlePos2 = new SinglePos((int) viewport.toMapX(fp2.getX()), (int) viewport.toMapY(fp2.getY()));
                SinglePos singlePos3 = new SinglePos((int) viewport.toMapX(fp3.getX()), (int) viewport.toMapY(fp3.getY()));

                CommonLogger.debug(LOG_TAG, "singlePos1 x=" + singlePos0.getX() + "singlePos1 y=" + singlePos0.getY());
                CommonLogger.debug(LOG_TAG, "singlePos2 x=" + singlePos1.getX() + "singlePos1 y=" + singlePos1.getY());
                CommonLogger.debug(LOG_TAG, "singlePos3 x=" + singlePos2.getX() + "singlePos1 y=" + singlePos2.getY());
                CommonLogger.debug(LOG_TAG, "singlePos4 x=" + singlePos3.getX() + "singlePos1 y=" + singlePos3.getY());
                float left = Math.min(singlePos0.getX().intValue(), Math.min(singlePos1.getX().intValue(), Math.min(singlePos2.getX(), singlePos3.getX())));
                float top = Math.min(singlePos0.getY().intValue(), Math.min(singlePos1.getY().intValue(), Math.min(singlePos2.getY(), singlePos3.getY())));
                float right = Math.max(singlePos0.getX().intValue(), Math.max(singlePos1.getX().intValue(), Math.max(singlePos2.getX(), singlePos3.getX())));
                float bottom = Math.max(singlePos0.getY().intValue(), Math.max(singlePos1.getY().intValue(), Math.max(singlePos2.getY(), singlePos3.getY())));
                RectF robotRect = new RectF(left, top, right, bottom);

                boolean valid = true;
                if(singlePosImg != null) {
                    float d_01 = MapGeometry.distanceToSegment(singlePos0, singlePos1, singlePosImg);
                    float d_12 = MapGeometry.distanceToSegment(singlePos1, singlePos2, singlePosImg);
                    float d_23 = MapGeometry.distanceToSegment(singlePos2, singlePos3, singlePosImg);
                    float d_30 = MapGeometry.distanceToSegment(singlePos3, singlePos0, singlePosImg);
                    float chargeDistancesMin = Math.min(Math.min(d_01, d_12), Math.min(d_23, d_30));
                    CommonLogger.debug(LOG_TAG, "chargeDistancsMin=" + chargeDistancesMin);
                    if (robotRect.contains(singlePosImg.getX(), singlePosImg.getY())
                            || (chargeDistancesMin < MapWallViewModel.maxPoints)) {
                        BaseMapPresenter.VWallListener callback = gestureListener;
                        if (callback != null) {
                            callback.onNearDock();
                        }
                        valid = false;
                    }
                }
                if (currentRobotPos != null) {
                    // The robot position uses the same toMapCoordinate conversion as the dock; a
                    // robot inside the box rejects the wall whether or not a listener is set.
                    if (robotRect.contains(MapGeometry.toMapCoordinate(currentRobotPos.getX()),
                            MapGeometry.toMapCoordinate(currentRobotPos.getY()))) {
                        BaseMapPresenter.VWallListener callback = gestureListener;
                        if (callback == null) return false;
                        callback.onCoverRobot();
                        return false;
                    }
                }
                return valid;
            } else {
                // Without a four-point active wall, only the segment from start to current is
                // measured against the dock, and the robot position is not checked. With no dock
                // the distance is Float.MAX_VALUE, so the check passes.
                float chargeDistancesMin = singlePosImg == null ? Float.MAX_VALUE : MapGeometry.distanceToSegment(
                        new SinglePos((int) viewport.toMapX(startX), (int) viewport.toMapY(startY)),
                        new SinglePos((int) viewport.toMapX(currentX), (int) viewport.toMapY(currentY)), singlePosImg);
                if (chargeDistancesMin < MapWallViewModel.maxPoints) {
                    BaseMapPresenter.VWallListener callback = gestureListener;
                    if (callback == null) return false;
                    callback.onNearDock();
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps a corner index to its diagonally opposite index in getVWallPoints order (0 and 2, 1 and
     * 3); any other index gives 0.
     */
    private int rotateIndex(int index) {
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

    public BaseMapPresenter.VWallListener getGestureListener() {
        return gestureListener;
    }

    /**
     * Passing null silences every callback.
     */
    public void setGestureListener(BaseMapPresenter.VWallListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    /// -----------------------------------
    /// onTouchListener
    /// -----------------------------------
    @Override
    public void onTouchDown(MotionEvent event) {
        handleTouchDown(event);
    }

    /**
     * Touch-up does nothing; selectedIndex keeps its value until the next touch-down resets it.
     */
    @Override
    public void onTouchUp(MotionEvent event) {
    }

    @Override
    public boolean onTouchMove(MotionEvent event) {
        // Moves are ignored unless the view model is loaded or dirty.
        if (!viewModel.isLoaded() && !viewModel.isDirty()) return false;
        int index = viewModel.selectedIndex;
        // 2: create or resize the wall, 1: move the whole wall
        if(index == 2) {
            return createWallOnMove(event);
        }else if(index == 1) {
            return moveWallByDrag(event);
        }
        return false;
    }

    /**
     * Called after enlargeWallPoints, so the validation sees the wall's final corners.
     */
    private boolean canPlaceWall() {
        if(!isPositionValid()) {
            return false;
        }
        return true;
    }
}
