/*
 * Converts the cell list of a MapBoundsModel and the trace list of a TraceModel into Android Path
 * objects on a background looper. refreshMap queues message 1. That message fits the cell bounds
 * into the view through calculateScale, puts each cell's rectangle into one of three paths by
 * status, and writes the paths plus the scale, origin and view size into the MapRenderHelper.
 * refreshTrace queues message 2, which reuses those stored values to project trace positions the
 * same way, so traces line up with cells only after a map build has run. Both end with
 * postInvalidate on the view.
 */
package com.obrinex.robot.robot.module.map.render;

import android.graphics.Path;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.map.bean.MapInfoPoint;
import com.obrinex.robot.robot.module.map.bean.PositionInfo;
import com.obrinex.robot.robot.module.map.presenter.BaseMapPresenter;
import com.obrinex.robot.robot.module.map.view.BasicMapView;
import com.obrinex.robot.robot.module.map.viewmodel.MapBoundsModel;
import com.obrinex.robot.robot.module.map.viewmodel.MapRenderHelper;
import com.obrinex.robot.robot.module.map.viewmodel.TraceModel;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.util.LogUtils;

import java.util.ArrayList;

/**
 * Builds the map cell paths and the trace paths on one HandlerThread that every builder shares,
 * stores them in the MapRenderHelper and asks the view to redraw. Both rebuilds run on the same
 * thread, so they never overlap each other.
 */
public class MapPathBuilder {
    private static final String TAG = "b";

    /**
     * Called on the background thread after each map build; the flag is true when scale, origin or
     * view size differ from the values stored by the previous build.
     */
    public interface OnMapUpdateListener {
        void onMapUpdated(boolean hasStateChanged);
    }

    /**
     * Type of the previously processed trace point, starting at 0. It survives between refreshes,
     * so the first point of a new trace is compared with the last point of the previous one.
     */
    private int traceType;

    public int getTraceType() {
        return traceType;
    }


    public void setTraceType(int traceTypeTemp) {
        this.traceType = traceTypeTemp;
    }

    /**
     * Set by calculateScale: pixels per point unit, and the point coordinates of the bounds
     * centre, which is drawn at the view centre.
     */
    private float scale, originX, originY;
    private float viewWidth, viewHeight;
    private float viewPadding;

    private MapBoundsModel mapGrid;
    private MapRenderHelper drawState;
    private TraceModel traceState;

    private Handler mapHandler;
    /**
     * Static, so every builder posts onto one looper thread, created by whichever instance runs
     * first.
     */
    private static HandlerThread mapThread;
    private BasicMapView mapView;
    private OnMapUpdateListener listener;

    private float screenWidth, screenHeight;
    /**
     * Replaced by this instance's hash code; it names the thread only when this instance is the
     * one that creates it.
     */
    private String threadName = TAG;
    /**
     * Side of one cell in pixels, padded by half a pixel in calculateScale.
     */
    private float cellPixelSize = 0;

    /**
     * Reads the models and view from the presenter, so they must already exist; the screen size is
     * kept as a fallback for when the view is not yet measured.
     */
    public MapPathBuilder(BaseMapPresenter basePresenter) {
        mapGrid = basePresenter.getMapViewModel();
        drawState = basePresenter.getMapDrawModel();
        traceState = basePresenter.getVWallViewModel();
        mapView = basePresenter.getBasicMapView();
        screenWidth = DisplayUtils.getScreenWidth(mapView.getContext());
        screenHeight = DisplayUtils.getScreenHeight(mapView.getContext());
        initThreadAndHandler();
    }


    /**
     * Does nothing when there are no cells, leaving the previous scale and origin in place.
     */
    private void calculateScale() {

        ArrayList<MapInfoPoint> mapList = mapGrid.getPoints();
        if (mapList == null || mapList.size() <= 0) {
            return;
        }
        LogUtils.logInfo(TAG, "calculateScale outList.size = " + mapList.size());

        // Extent of the bounding box in point units, floored at 3000 so a tiny map is not blown up
        // to fill the view; for example, 20 cells of gridSize 50 give 1000, which is raised to
        // 3000.
        float fmapWidth = (mapGrid.maxX - mapGrid.minX) * mapGrid.gridSize;
        float fmapHeight = (mapGrid.maxY - mapGrid.minY) * mapGrid.gridSize;
        LogUtils.logInfo(TAG, "calculateScale fWidth = " + fmapWidth + " fHeight=" + fmapHeight);
        if (fmapWidth <= 3000.0F) fmapWidth = 3000.0F;
        if (fmapHeight <= 3000.0F) fmapHeight = 3000.0F;
        LogUtils.logInfo(TAG, "calculateScale getMeasuredWidth = " + mapView.getMeasuredWidth() + " getMeasuredHeight=" + mapView.getMeasuredHeight());
        if (mapView.getMeasuredWidth() != 0) {
            viewWidth = mapView.getMeasuredWidth();
        } else {
            viewWidth = screenWidth;
        }
        float inset = 0;
        // The first height computed from a measured view is stored as pivotY and reused by every
        // later call. Before measurement getMeasuredHeight is 0, so the height minus the inset is
        // zero or negative, and the check below falls back to the screen height.
        if (drawState.getPivotY() != 0) {
            viewHeight = drawState.getPivotY();
        } else {
            inset = drawState.getBaseSize();
            if (drawState.getStartY() != 0) {
                // A non-zero startY reserves a further resource-defined height on top of the base
                // size.
                float extraHeight = mapView.getContext().getResources().getDimensionPixelOffset(R.dimen.y270);
                inset += extraHeight;
            }

            viewHeight = mapView.getMeasuredHeight() - inset;

            if (mapView.getMeasuredHeight() != 0) {//已经测量完毕，可以用mapview高度测量处理
                drawState.setPivotY(viewHeight);
            }
        }

        if (viewHeight <= 0) viewHeight = screenHeight;

        LogUtils.logInfo(TAG, "viewHeightTemp = " + viewHeight + " viewWidthTemp=" + viewWidth + " cellWidth=" + mapGrid.gridSize);

        float baseScaler;
        // Picks the tighter axis. With a 1080 x 1500 view and a 3000 x 3000 extent, 1500/3000 =
        // 0.5 beats 1080/3000 = 0.36, so width limits. At drawScale 1 with gridSize 50 that gives
        // scale = (1080 - 50) / 3000 ≈ 0.343; at drawScale 4 it is 1080 * 0.75 / 3000 = 0.27
        // instead.
        if (viewHeight / fmapHeight > viewWidth / fmapWidth) {
            baseScaler = viewWidth;
            if (drawState.getDrawScale() == 1) {
                scale = (baseScaler - mapGrid.gridSize) / fmapWidth;
            } else {
                scale = (baseScaler * (1 - (float) 1 / (float) drawState.getDrawScale())) / fmapWidth;//控制缩放
            }
        } else {
            baseScaler = viewHeight;
            if (drawState.getDrawScale() == 1) {
                scale = (baseScaler - mapGrid.gridSize) / fmapHeight;
            } else {
                scale = (baseScaler * (1 - (float) 1 / (float) drawState.getDrawScale())) / fmapHeight;//控制缩放
            }
        }
        // With gridSize 50 and scale 0.343 this gives 17.17 + 0.5 ≈ 17.7 pixels per cell side.
        cellPixelSize = (mapGrid.gridSize * scale) + 0.5f;

        // Centre of the bounds in the same centred point coordinates MapDataTask produces: the
        // coordinates of minX and maxX are summed here and halved below. With width 100, minX 40,
        // maxX 70 and gridSize 50 the sum is -500 + 1000 = 500, so originX is 250.
        float x_1 = ((mapGrid.maxX - (mapGrid.getMapInfo().width / 2)) * mapGrid.gridSize)
                + ((mapGrid.minX - (mapGrid.getMapInfo().width / 2)) * mapGrid.gridSize);
        float y_1 = ((mapGrid.maxY - (mapGrid.getMapInfo().height / 2)) * mapGrid.gridSize)
                + ((mapGrid.minY - (mapGrid.getMapInfo().height / 2)) * mapGrid.gridSize);
        originX = x_1 / 2;
        originY = y_1 / 2;

        LogUtils.logInfo(TAG, "calculateScale mScale = " + scale + " x_=" + originX + " y_=" + originY);
        LogUtils.logInfo(TAG, "calculateScale viewWidth = " + viewWidth + " viewHeight=" + viewHeight);

    }

    /**
     * Compares the freshly computed values with those stored by the last build, so it must run
     * before message 1 overwrites them.
     */
    private boolean hasStateChanged() {
        return (scale != drawState.scale)
                || (viewWidth != drawState.viewWidth)
                || (viewHeight != drawState.viewHeight)
                || (originX != drawState.originX)
                || (originY != drawState.originY);
    }

    private void initThreadAndHandler() {
        threadName = String.valueOf(hashCode());
        // Started by the first builder only, so no thread is left behind by a builder's screen.
        if (mapThread == null) {
            mapThread = new HandlerThread(threadName);
            mapThread.start();
        }

        LogUtils.logInfo(TAG, "mMapThread name = " + threadName);
        // Messages from all builders run one at a time on the shared looper, in the order they
        // were queued.
        mapHandler = new Handler(mapThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        // calculateScale reads the same point list, so an empty list returns here
                        // before any path, stored value or listener is touched.
                        calculateScale();
                        ArrayList<MapInfoPoint> mapList = mapGrid.getPoints();
                        if (mapList == null || mapList.size() <= 0) {
                            return;
                        }
                        LogUtils.logInfo(TAG, "mMapThread mapList.size = " + mapList.size());
                        Path inner = new Path();
                        Path outter = new Path();
                        Path outter_3rd = new Path();
                        int numInner = 0, numOuter = 0;
                        for (int i = 0; i < mapList.size(); i++) {
                            MapInfoPoint mapInfo = mapList.get(i);
                            // A cell at the origin lands at the view centre; y is subtracted
                            // because screen y grows downward. With scale 0.343 and originX 250, a
                            // cell at x 1250 starts 343 pixels right of the centre.
                            float left = (float) ((viewWidth / 2) + ((mapInfo.getX() - originX) * scale));
                            float top = (float) ((viewHeight / 2) - ((mapInfo.getY() - originY) * scale));

                            // Rectangle size follows the current zoom but positions do not, so
                            // zoom enlarges cells about their top-left corners.
                            float right = left + (cellPixelSize * drawState.getZoom());
                            float bottom = top + (cellPixelSize * drawState.getZoom());
                            // Status 1 goes to the trail path, 2 to the boundary path and 3 to the
                            // route path; any other status is not drawn.
                            if (1 == mapInfo.getPointStatus()) {
                                numInner++;
                                inner.addRect(left, top, right, bottom, Path.Direction.CCW);
                            } else if (2 == mapInfo.getPointStatus()) {
                                outter.addRect(left, top, right, bottom, Path.Direction.CCW);
                                numOuter++;
                            } else if (3 == mapInfo.getPointStatus()) {
                                outter_3rd.addRect(left, top, right, bottom, Path.Direction.CCW);
                            }
                        }
                        LogUtils.logWarn(TAG, "innerCnt=" + numInner + " outCnt=" + numOuter);
                        drawState.setTrailPath(inner);
                        drawState.setBoundaryPath(outter);
                        drawState.setRoutePath(outter_3rd);
                        // The new values are stored so message 2 can project traces with the
                        // geometry just used for the cells.
                        boolean hasStateChanged = hasStateChanged();
                        drawState.scale = scale;
                        drawState.extraScale = cellPixelSize;
                        drawState.originX = originX;
                        drawState.originY = originY;
                        drawState.viewWidth = viewWidth;
                        drawState.viewHeight = viewHeight;
                        if (listener != null) {
                            listener.onMapUpdated(hasStateChanged);//通知地图已经更新
                        }
                        // postInvalidate is the form of invalidate that may be called from a
                        // thread other than the UI thread.
                        mapView.postInvalidate();
                    }
                    break;
                    case 2: {
                        // These locals shadow the fields and take the geometry last stored by
                        // message 1, with the view size already halved.
                        float scale = drawState.scale;
                        float viewWidth = drawState.viewWidth / 2;
                        float viewHeight = drawState.viewHeight / 2;
                        float x_mapOffset = drawState.originX;
                        float y_mapOffset = drawState.originY;

                        ArrayList<PositionInfo> traces = traceState.getTraces();
                        // Fewer than two positions leave the previously stored trace paths
                        // unchanged.
                        if (traces == null || traces.size() <= 1) return;
                        Path traceCleanPathTemp = new Path();
                        Path roomPathTemp = new Path();
                        int traceSize = traces.size();
                        boolean hasTrace = false;
                        boolean hasRoomTrace = false;
                        // A point extends its path only when its type matches the point before it
                        // and its flag is set; otherwise it starts a new subpath there. For types
                        // 0, 0, 1, 1, all flagged and with a previous type of 0, the first point
                        // moves and then draws a zero-length line on the clean path, and the
                        // second draws. The third moves on the room path because the type changed,
                        // and the fourth draws.
                        for (int i = 0; i < traceSize; i++) {
                            PositionInfo position = traces.get(i);
                            float x1 = viewWidth + scale * (position.getX() - x_mapOffset);
                            float y1 = viewHeight - scale * (position.getY() - y_mapOffset);
                            if (i == 0) {
                                if (position.getType() == 1) {
                                    roomPathTemp.moveTo(x1, y1);
                                } else {
                                    traceCleanPathTemp.moveTo(x1, y1);
                                }
                            }

                            // Positions of any other type, such as the -1 placeholders from
                            // TraceDataTask, add to neither path but still become the previous
                            // type, so the next point starts a new subpath.
                            if (position.getType() == 0) {
                                if (position.getType() == getTraceType() && position.isFlag()) {
                                    traceCleanPathTemp.lineTo(x1, y1);
                                    hasTrace = true;
                                } else {
                                    traceCleanPathTemp.moveTo(x1, y1);
                                }
                            } else if (position.getType() == 1) {
                                if (position.getType() == getTraceType() && position.isFlag()) {
                                    roomPathTemp.lineTo(x1, y1);
                                    hasRoomTrace = true;
                                } else {
                                    roomPathTemp.moveTo(x1, y1);
                                }
                            }
                            setTraceType(position.getType());
                        }
                        // A path that received only moves is cleared, so it is stored empty.
                        if (!hasTrace) {
                            traceCleanPathTemp.reset();
                        }
                        if (!hasRoomTrace) {
                            roomPathTemp.reset();
                        }
                        LogUtils.logWarn(TAG, "traceCleanPathTemp.isempty=" + traceCleanPathTemp.isEmpty());
                        drawState.setAreaPath(traceCleanPathTemp);
                        drawState.setRoomPath(roomPathTemp);
                        mapView.postInvalidate();
                    }
                    break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * Queues a trace rebuild, which projects with the geometry of the last completed map build.
     */
    public void refreshTrace() {
        mapHandler.sendEmptyMessage(2);
    }

    /**
     * The listener lives in one field read when message 1 runs, so when several refreshes are
     * queued each build notifies whichever listener is stored at that moment.
     */
    public void refreshMap(OnMapUpdateListener listener) {//耗时操作
        mapHandler.sendEmptyMessage(1);
        this.listener = listener;

    }
}
