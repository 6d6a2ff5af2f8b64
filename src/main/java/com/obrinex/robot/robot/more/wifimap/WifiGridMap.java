/*
 * Renders a Wi-Fi strength map as coloured squares with a router icon on top. The view registers
 * with a WifiMapData, and its onMapReady sends message 1 to the map thread, which runs
 * calculateScale and then turns every point into screen rectangles. The results travel back in a
 * HashMap inside a message to uiHandler. That handler copies the scalars, swaps in the new cells
 * and router rectangle, and requests a redraw, which onDraw and drawMap then paint.
 */
package com.obrinex.robot.robot.more.wifimap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.map.MapCallback;
import com.obrinex.robot.robot.module.map.bean.MapInfoPoint;
import com.obrinex.robot.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Draws the Wi-Fi map from WifiMapData. Cell geometry is computed on a HandlerThread that every map
 * view shares, then copied into the drawing fields on the thread that built this view.
 */
public class WifiGridMap extends FrameLayout implements MapCallback {
    private static final String TAG = "WifiGridMap";
    /**
     * Map-thread results: the centre of the occupied bounds in point coordinates and the view size
     * measured while scaling; uiHandler copies them into offsetX, offsetY, viewWidth and
     * viewHeight.
     */
    private float centerX;
    private float centerY;
    private float measuredHeight;
    private float measuredWidth;
    private float scale;
    private float offsetX;
    private float offsetY;
    private float viewWidth;
    private float viewHeight;
    private Path innerPath;
    private Path outerPath;
    protected Bitmap routerBitmap;

    private String observerKey = TAG;
    private float mapScale;
    private static HandlerThread mapThread;
    private Handler mapHandler;
    private WifiMapData mapData;
    /**
     * Screen rectangle of the cell the router icon is anchored to, or null when no point matched
     * minSpecialType.
     */
    public RectF chargePointRect;

    /**
     * Replaced whole by uiHandler with a list the map thread built fresh for that message and no
     * longer references.
     */
    public ArrayList<MapCell> mapPoints = new ArrayList<>();

    private float preScale = 0;
    private float cellSize = 0;

    private boolean isReady = false;

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only one handled; its obj is the HashMap sent by mapHandler.
            if (msg.what == 1) {
                Logger.e(TAG, "handleMessage == 1 start");
                // These scalars come from fields the map thread wrote before sending, not from the
                // message.
                scale = mapScale;
                preScale = cellSize;
                offsetX = centerX;
                offsetY = centerY;
                viewWidth = measuredWidth;
                viewHeight = measuredHeight;
                HashMap tmpMap = (HashMap) msg.obj;
                innerPath = (Path) tmpMap.get("path2Temp");
                outerPath = (Path) tmpMap.get("path3Temp");
                mapPoints = (ArrayList<MapCell>) tmpMap.get("cellsTemp");
                chargePointRect = (RectF) tmpMap.get("chargeRectTemp");

                Logger.e(TAG, "handleMessage == 1 end " +
                        "scale=" + scale + " preScale=" + preScale + " x_=" + offsetX + " y_=" + offsetY +
                        " viewWidth=" + viewWidth + " viewHeight=" + viewHeight +
                        " path2.isEmpty=" + innerPath.isEmpty() +
                        " path3.isEmpty=" + outerPath.isEmpty());


                WifiGridMap.this.postInvalidate();
            }
        }
    };

    @Override
    public void onMapReady() {
        // Reached from WifiMapData.notifyMapRefresh on the main thread; the work is handed to the
        // map thread so it does not run here.
        mapHandler.sendEmptyMessage(1);

    }

    @Override
    public void onMapUpdate() {

    }

    @Override
    public void onMapClear() {

    }

    public boolean isReady() {
        return isReady;
    }

    protected Paint paint;
    int lineOutColor;
    int lineInColor;

    public WifiGridMap(Context context) {
        this(context, null);
    }

    public WifiGridMap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WifiGridMap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initResources runs first so the paint and bitmap exist before any draw; initThread then
        // sets observerKey, the key setCleanMapData registers under.
        initResources(context);
        initThread();
    }

    private void initResources(Context context) {
        // ViewGroups skip onDraw by default; without this nothing below would be painted.
        setWillNotDraw(false);
        paint = new Paint();
        lineOutColor = getContext().getResources().getColor(R.color.out_line_color);
        lineInColor = getContext().getResources().getColor(R.color.in_line_color);
        routerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi_route);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mapData == null) {
            return;
        }
        super.onDraw(canvas);

        // hasData turns true only after a buffer cell of 11 or more was found, so a map holding
        // only lower values draws nothing.
        if (mapData.getMapInfo() != null && mapData.hasData()) {
            drawMap(canvas);
        }
    }

    private void drawMap(Canvas canvas) {
        if (mapPoints.size() == 0) {
            return;
        }
        for (MapCell cell : mapPoints) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(preScale);
            // Type 4 cells are skipped; other types pick a colour band, e.g. 35 gives #bbdafd,
            // while types 5 to 10 come back fully transparent.
            if (cell.getType() != 4) {
                paint.setColor(Color.parseColor(getColorForLevel(cell.getType())));
                canvas.drawRect(cell.getRect(), paint);
            }
        }

        // The icon is centred on the top-left corner of the chosen cell: a 64-pixel-wide bitmap
        // spans left − 32 to left + 32, and the halves use integer division.
        if (chargePointRect != null) {
            paint.setColor(lineInColor);
            Rect src = new Rect(0, 0, routerBitmap.getWidth(), routerBitmap.getHeight());
            RectF des = new RectF(chargePointRect.left - routerBitmap.getWidth() / 2, chargePointRect.top - routerBitmap.getHeight() / 2, chargePointRect.left + routerBitmap.getWidth() / 2, chargePointRect.top + routerBitmap.getHeight() / 2);
            canvas.drawBitmap(routerBitmap, src, des, paint);
        }

    }

    /**
     * Bands of ten starting at 11; 51 and above share one colour, and anything below 11 is
     * transparent, so such cells paint nothing visible.
     */
    private String getColorForLevel(int level) {
        if (level >= 51) {
            return "#f7fbff";
        } else if (level >= 41) {
            return "#ddebfa";
        } else if (level >= 31) {
            return "#bbdafd";
        } else if (level >= 21) {
            return "#a2cdfc";
        } else if (level >= 11) {
            return "#7fbafb";
        }
        return "#00FFFFFF";
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setCleanMapData(WifiMapData worldMapData) {
        mapData = worldMapData;
        // The key comes from initThread; addObserver ignores a key already present, so repeated
        // calls with the same data do not add the callback twice.
        mapData.addObserver(observerKey, this);
    }

    private boolean pathContains(Path path, int x, int y) {
        Region region = new Region();
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        Region clip = new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        region.setPath(path, clip);
        return region.contains(x, y);
    }

    private void calculateScale() {
        ArrayList<MapInfoPoint> outList = mapData.getPoints();
        // With no points the previous scale and centre stay in place.
        if (outList != null && outList.size() > 0) {
            Logger.d(TAG, "calculateScale outList.size = " + outList.size());
            int width = mapData.maxX - mapData.minX;
            int height = mapData.maxY - mapData.minY;

            // 50 is the step in point coordinates between neighbouring grid cells, the same step
            // WifiMapData uses in (i − 400) * 50.
            int wc = 50;
            int hc = 50;
            float fWidth = width * wc;
            float fHeight = height * hc;

            Logger.d(TAG, "calculateScale fWidth = " + fWidth + " fHeight=" + fHeight);
            // 地图尺寸的最小值
            if (fWidth <= 3000) {
                // A 40-cell span gives 2000 and is raised to 3000, so small maps are not magnified
                // beyond that span.
                fWidth = 3000;
            }
            if (fHeight <= 3000) {
                fHeight = 3000;
            }

            Logger.d(TAG, "calculateScale getMeasuredWidth = " + getMeasuredWidth() + " getMeasuredHeight=" + getMeasuredHeight());
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();
            // The side with less room per unit decides: a 1080×1920 view over 3000×3000 gives 0.64
            // > 0.36, so mapScale = (1080 − 50) / 3000 ≈ 0.343, leaving 50 pixels of margin in
            // total.
            if (((measuredHeight / fHeight) > (measuredWidth / fWidth))) {
                mapScale = (measuredWidth - 50.0F) / fWidth;
            } else {
                mapScale = (measuredHeight - 50.0F) / fHeight;
            }
            // 四舍五入一下
            cellSize = 50.0F * mapScale + 0.5f;

            // 400为地图中心点对应的格数
            float offsetX_Sum = (mapData.maxX - 400) * 50 + (mapData.minX - 400) * 50;
            float offsetY_Sum = (mapData.maxY - 400) * 50 + (mapData.minY - 400) * 50;

            // Half the summed offsets is the midpoint of the bounds in point coordinates: minX 380
            // and maxX 420 give (1000 − 1000) / 2 = 0, while minX 400 and maxX 440 give 2000 / 2 =
            // 1000.
            centerX = offsetX_Sum / 2;
            centerY = offsetY_Sum / 2;


            Logger.d(TAG, "calculateScale mScale = " + mapScale + " x_=" + centerX + " y_=" + centerY);
            Logger.d(TAG, "calculateScale viewWidth = " + measuredWidth + " viewHeight=" + measuredHeight);
        }
    }

    private void initThread() {
        // The hash code replaces TAG as the observer key; the first view's also names the thread.
        // Each instance gets its own key as far as hash codes differ.
        observerKey = String.valueOf(this.hashCode());
        // Started by the first map view only, so no thread is left behind by a closed screen.
        if (mapThread == null) {
            mapThread = new HandlerThread(observerKey);
            mapThread.start();
        }
        Logger.d(TAG, "mMapThread name = " + observerKey);

        // Each view gets its own handler on the shared looper, so builds from several views are
        // processed one at a time.
        mapHandler = new Handler(mapThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Must run before the loop, which reads the mapScale, cellSize, centerX,
                    // centerY and measured size that it sets.
                    calculateScale();

                    ArrayList<MapInfoPoint> mapList = mapData.getPoints();

                    // An empty list sends nothing back, so the previous drawing stays.
                    if (mapList != null && mapList.size() > 0) {
                        Logger.d(TAG, "mMapThread mapList.size = " + mapList.size());

                        Path path2Temp = new Path();
                        Path path3Temp = new Path();
                        Path pathrugTemp = new Path();
                        ArrayList<MapCell> cellsTemp = new ArrayList<>();
                        RectF chargeRectTemp = null;

                        int innerCnt = 0;
                        int outCnt = 0;

                        int size = mapList.size();
                        for (int i = 0; i < size; i++) {
                            MapInfoPoint p = mapList.get(i);
                            //某个点在当前地图中具体的位置
                            float left = measuredWidth / 2f + (p.getX() - centerX) * mapScale;
                            // Map y is subtracted so that larger y draws higher: with centerY 0,
                            // mapScale 0.343 and a height of 1920, y = 1000 gives top ≈ 960 − 343
                            // = 617.
                            float top = measuredHeight / 2f - (p.getY() - centerY) * mapScale;
                            // Squares are cellSize wide while neighbours sit 50 × mapScale apart,
                            // so at 0.343 they are about 17.7 pixels on a 17.2-pixel step and
                            // overlap slightly.
                            float right = cellSize + left;
                            float bottom = cellSize + top;
                            // Statuses 1 to 3 only feed the paths; only status 4 points become
                            // MapCells and so reach drawMap.
                            if (1 == p.getPointStatus()) {
                                innerCnt++;
                                path2Temp.addRect(left, top, right, bottom, Path.Direction.CCW);
                            } else if (2 == p.getPointStatus()) {
                                outCnt++;
                                path3Temp.addRect(left, top, right, bottom, Path.Direction.CCW);
                            } else if (3 == p.getPointStatus()) {
                                pathrugTemp.addRect(left, top, right, bottom, Path.Direction.CCW);
                            } else if (4 == p.getPointStatus()) {

                                RectF rectF = new RectF(left, top, right, bottom);
                                // The router cell is the first status-4 point in list order (x
                                // outer, y inner) whose type equals minSpecialType.
                                if (p.getPointType() == mapData.minSpecialType && chargeRectTemp == null) {
                                    chargeRectTemp = rectF;
                                }
                                cellsTemp.add(new MapCell(rectF, p.getPointType()));
                            }
                        }

                        Logger.e(TAG, "innerCnt=" + innerCnt + " outCnt=" + outCnt);

                        HashMap<String, Object> tmpMap = new HashMap();
                        // Keys must match the reads in uiHandler.
                        tmpMap.put("path2Temp", path2Temp);
                        tmpMap.put("cellsTemp", cellsTemp);
                        tmpMap.put("chargeRectTemp", chargeRectTemp);
                        tmpMap.put("path3Temp", path3Temp);
                        tmpMap.put("pathrugTemp", pathrugTemp);

                        Message msgTemp = new Message();
                        msgTemp.obj = tmpMap;
                        msgTemp.what = 1;
                        uiHandler.sendMessage(msgTemp);
                    }

                }
            }
        };
    }
}
