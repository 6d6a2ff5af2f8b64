/*
 * Renders a robot's cleaning map as stacked layers inside a RelativeLayout: a grid background, a
 * crop of an off-screen cell bitmap, and a positioned robot icon. Map buffers and robot positions
 * enter through addMapInfo and addRobotPosition, which post to a background "gridmap"
 * HandlerThread. That thread either draws cells into mapBitmap or updates deebotX/deebotY, then
 * signals UpdateHandler, which recomputes the crop rectangles and repaints the visible layers on
 * its own thread. rebuildLayers, refreshMap, clearMap, redrawTotalMap and the position update
 * synchronize on the view, so they do not interleave. Bitmaps are created in rebuildLayers, which
 * runs from onLayout and setShowCount, because their sizes derive from the view's width and
 * height.
 */
package com.obrinex.robot.robot.module.map.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.robot.R;
import com.obrinex.robot.util.LogUtils;
import com.obrinex.robot.util.ViewUtils;
import com.elnolor.lib_iot_client.robot.DevicePosition;
import com.elnolor.lib_iot_client.robot.MapInfo;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;


public class GyroMapView extends RelativeLayout {

    private static final String TAG = "GyroMapView";

    /**
     * Bitmap pixels per map cell; updateViewSize picks 2, 3 or 4 from the view size.
     */
    private int cellPixelSize = 3;

    /**
     * Cells per side of the full map (mapBitmap and the incoming buffer), then cells per side of
     * the visible window; XML attributes can override both.
     */
    private int totalCount = 240;
    private int showCount = 150;

    /**
     * Top-left cell of the visible window inside the full map; resetOffsets sets both to
     * (totalCount - showCount) / 2, which is 45 for the defaults, centering the window.
     */
    private int offsetX = 45;
    private int offsetY = 45;
    private int initialOffsetX;
    private int initialOffsetY;
    /**
     * Robot position in map cells, not pixels; refreshDeebot converts it to layout margins.
     */
    private float deebotX = 120;
    private float deebotY = 120;
    private int defaultTotalCount;
    private int defaultShowCount;
    /**
     * Background thread and handler that run redrawTotalMap and position updates away from the
     * thread that owns the views.
     */
    private HandlerThread gridThread;
    private Handler gridHandler;
    private UpdateHandler updateHandler;
    private int defaultBgColor;
    private int defaultLineColor;
    private int defaultCleanColor;
    private int defaultCleanBorderColor;
    /**
     * Padding in cells placed before the visible window inside frontBitmap, so the square window
     * is centered along the view's longer side.
     */
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int mapWidth;
    private int mapHeight;
    private int viewWidth;
    private int viewHeight;
    private ImageView mapBgView;
    private ImageView mapFrontView;
    private ImageView deebotView;

    private int deebotSize;
    /**
     * Side length in pixels of the square mapBitmap, totalCount * cellPixelSize.
     */
    private int totalMapSize;
    private Bitmap bgBitmap;
    private Bitmap mapBitmap;
    private Bitmap frontBitmap;
    private Bitmap deebotBitmap;
    private Canvas bgCanvas;
    private Canvas mapCanvas;
    private Canvas frontCanvas;
    private Paint linePaint;
    private Paint cleanPaint;
    private Paint cleanBorderPaint;
    private Rect srcRect;
    private Rect destRect;
    /**
     * View pixels per map cell, used to place the robot icon.
     */
    private float scale;

    private int bgColor;
    private int lineColor;
    private int cleanColor;
    private int cleanBorderColor;

    /**
     * Scratch list of visible cells gathered by redrawTotalMap and cleared after each draw.
     */
    private List<MapCell> redrawCells;

    protected LottieAnimationView sleepAnimView;


    public GyroMapView(Context context) {
        this(context, null);
    }

    public GyroMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the default colors must exist before readAttributes falls back to them, and
     * the paints are built only after the attribute colors are resolved.
     */
    public GyroMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadDefaultColors();
        readAttributes(context, attrs, defStyle);
        initViews();
        initPaints();
        initRects();
        initHandlers();
    }

    /**
     * Runs on the looper of the thread that calls initHandlers, so the view work after a
     * grid-thread update happens there. The weak reference lets a queued message outlive the view
     * without keeping the view in memory.
     */
    static class UpdateHandler extends Handler {
        WeakReference<GyroMapView> viewRef;

        UpdateHandler(GyroMapView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            GyroMapView view = viewRef.get();
            LogUtils.logDebug(TAG, "=== MyHandler  updateRect");
            if (view != null) {
                view.updateRects();
                view.refreshMap();
            }
        }
    }

    // Converts a device coordinate into grid cell units.
    private static float convertPosition(float position) {
        // For example, 2012.0 gives (2012 - 2000) * 10 = 120, the center of the default 240-cell
        // map.
        return (position - 2000.0F) * 10;
    }

    private void initHandlers() {
        // Recreated after each detach: onDetachedFromWindow quits the thread and nulls the field,
        // and onAttachedToWindow then calls this method again.
        gridThread = new HandlerThread("gridmap");
        gridThread.start();
        this.gridHandler = new Handler(gridThread.getLooper()) {
            // Shared centering shift: redrawTotalMap writes it and position messages add it, which
            // keeps the robot aligned with the shifted cells. Both run on this one thread.
            MapCell mapCell = new MapCell();

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        MapInfo mapInfo = (MapInfo) msg.obj;
                        redrawTotalMap(mapInfo, mapCell);
                        updateHandler.sendEmptyMessage(0);
                        LogUtils.logDebug(TAG, "=== initMapHandler  handleMessage  mapInfo=" + mapInfo);
                        break;
                    case 2:
                        DevicePosition position = (DevicePosition) msg.obj;
                        synchronized (GyroMapView.this) {
                            // X is mirrored the same way as the buffer rows in redrawTotalMap.
                            // With totalCount 240, a raw x of 2012 converts to 120, giving 240 -
                            // 120 + shift.
                            deebotX = totalCount - convertPosition(position.position.x) + mapCell.cellX;
                            deebotY = convertPosition(position.position.y) + mapCell.cellY;
                        }
                        updateHandler.sendEmptyMessage(0);
                        LogUtils.logDebug(TAG, "=== initMapHandler handleMessage: deebotX " + deebotX + " deebotY " + deebotY + " === " + "delta " + mapCell.cellX + "," + mapCell.cellY);
                        break;
                }
            }
        };
        // The no-argument Handler constructor binds to the calling thread's looper.
        updateHandler = new UpdateHandler(this);

        redrawCells = new ArrayList<>();
    }

    private void initRects() {
        srcRect = new Rect();
        destRect = new Rect();
    }

    private void initPaints() {
        linePaint = new Paint();
        // Stroke width 0 draws one-pixel hairlines regardless of any scale.
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(0);

        cleanPaint = new Paint();
        cleanPaint.setColor(cleanColor);
        cleanPaint.setStyle(Paint.Style.FILL);

        cleanBorderPaint = new Paint();
        cleanBorderPaint.setColor(cleanBorderColor);
        cleanBorderPaint.setStyle(Paint.Style.FILL);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_clean_map, this, true);
        mapBgView = (ImageView) findViewById(R.id.map_bg);
        mapFrontView = (ImageView) findViewById(R.id.map_front);
        deebotView = (ImageView) findViewById(R.id.map_deebot);
        sleepAnimView = (LottieAnimationView) findViewById(R.id.lav_sleep_anim);


        // The robot icon stays hidden until showMap.
        deebotView.setVisibility(GONE);
    }

    private void loadDefaultColors() {
        defaultTotalCount = totalCount;
        defaultShowCount = showCount;
        defaultBgColor = getResources().getColor(R.color.gyromap_bg);
        defaultLineColor = getResources().getColor(R.color.gyromap_line);
        defaultCleanColor = getResources().getColor(R.color.gyromap_clean);
        defaultCleanBorderColor = getResources().getColor(R.color.gyromap_border_clean);

    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GyroMapView, defStyle, 0);

        int count = typedArray.getIndexCount();
        // Only attributes present in XML are visited, so totalCount and showCount keep their field
        // values when those attributes are absent.
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.GyroMapView_totalCount) {
                totalCount = typedArray.getInt(attr, defaultTotalCount);
            } else if (attr == R.styleable.GyroMapView_showCount) {
                showCount = typedArray.getInt(attr, defaultShowCount);
            } else if (attr == R.styleable.GyroMapView_backgroundColor) {
                bgColor = typedArray.getColor(attr, defaultBgColor);
            } else if (attr == R.styleable.GyroMapView_lineColor) {
                lineColor = typedArray.getColor(attr, defaultLineColor);
            } else if (attr == R.styleable.GyroMapView_cleansColor) {
                cleanColor = typedArray.getColor(attr, defaultCleanColor);
            } else if (attr == R.styleable.GyroMapView_cleansBorderColor) {
                cleanBorderColor = typedArray.getColor(attr, defaultCleanBorderColor);
            }
        }

        typedArray.recycle();

        // Runs after the counts are read, so the initial offsets and robot position match any XML
        // counts.
        resetOffsets();

        // A color left unset stays 0 and takes the resource default; a color explicitly set to 0
        // in XML is replaced the same way.
        if (bgColor == 0) {
            bgColor = defaultBgColor;
        }
        if (lineColor == 0) {
            lineColor = defaultLineColor;
        }
        if (cleanColor == 0) {
            cleanColor = defaultCleanColor;
        }
        if (cleanBorderColor == 0) {
            cleanBorderColor = defaultCleanBorderColor;
        }
    }

    protected void resetOffsets() {
        // With the defaults, (240 - 150) / 2 = 45 cells of margin on each side, and the robot
        // starts at cell 120, 120.
        initialOffsetX = (totalCount - showCount) / 2;
        initialOffsetY = (totalCount - showCount) / 2;
        offsetX = initialOffsetX;
        offsetY = initialOffsetY;
        deebotX = totalCount / 2;
        deebotY = totalCount / 2;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach the constructor has already started the thread; after a detach the
        // field is null and the handlers are rebuilt.
        if (gridThread == null) {
            initHandlers();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Quitting drops any map or position messages still queued.
        gridThread.quit();
        gridThread = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LogUtils.logDebug(TAG, "=== onLayout: changed " + changed + " ===");
        // Bitmaps are rebuilt only when the size or position changed, since rebuilding discards
        // the drawn map.
        if (changed) {
            rebuildLayers();
        }
    }

    protected synchronized void rebuildLayers() {
        // updateViewSize must run first, because drawGrid and the bitmap builders read the sizes
        // it sets. The new mapBitmap starts empty, so cells show again only after the next map
        // message.
        updateViewSize();
        drawGrid();
        initFrontBitmap();
        initMapBitmap();
        initDeebotBitmap();
    }

    private void initDeebotBitmap() {
        deebotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_deebot);
        int s = ViewUtils.dp2px(getContext(), 15.0F);
        deebotSize = s;
        deebotBitmap = Bitmap.createScaledBitmap(deebotBitmap, s, s, true);
        deebotView.setImageBitmap(deebotBitmap);
    }

    private void initMapBitmap() {
        // ARGB_4444 keeps an alpha channel, so undrawn cells stay transparent over the grid.
        mapBitmap = Bitmap.createBitmap(totalMapSize, totalMapSize, Bitmap.Config.ARGB_4444);
        mapCanvas = new Canvas(mapBitmap);
    }

    private void initFrontBitmap() {
        frontBitmap = Bitmap.createBitmap(mapWidth, mapHeight, Bitmap.Config.ARGB_4444);
        frontCanvas = new Canvas(frontBitmap);
    }

    public synchronized void refreshMap() {
        if (frontCanvas != null) {
            // Cleared first because transparent parts of the crop would otherwise leave the
            // previous frame showing.
            frontCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // srcRect selects the showCount-cell window at the current offsets, and destRect
            // places it after the padding. The alpha of cleanPaint also applies to this bitmap
            // draw.
            frontCanvas.drawBitmap(mapBitmap, srcRect, destRect, cleanPaint);
        }
        mapFrontView.setImageBitmap(frontBitmap);
        refreshDeebot();
    }

    public void updateGyroTopPadding(int cleanBoxWidth) {
        // s is the padding ratio that updateViewSize uses; for a 1080 x 1920 view it is 0.39, so a
        // 540 px box (ratio 0.50) raises paddingTop to 150 * 0.50 = 75 cells. The new padding
        // shows on the next updateRects, and a later rebuildLayers resets it.
        float s = computeScale(viewHeight, viewWidth);
        // Locale.US keeps '.' as the separator, so Float.valueOf can parse the formatted text.
        DecimalFormat format = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));

        if (viewHeight > viewWidth) {
            // The box's share of the view width; padding moves only when it exceeds s. Only
            // portrait views are affected.
            Float ration = Float.valueOf(format.format((float) cleanBoxWidth / viewWidth));
            if (ration > s) paddingTop = (int) (showCount * ration);
        }

        LogUtils.logDebug(TAG, "=== updateGyroTopPadd: paddingTop " + paddingTop + " ===");
    }

    /**
     * Returns half the excess of the long side over the short one, rounded to two decimals: for
     * 1080 x 1920, 1920 / 1080 - 1 = 0.777... rounds to 0.78 and the method returns 0.39.
     * Multiplied by showCount, this gives the cells of padding that center the square window along
     * the longer side.
     */
    private float computeScale(int height, int width) {
        float maxValue = Math.max(height, width);
        float minValue = Math.min(height, width);
        DecimalFormat rationFormat = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
        Float ration = Float.valueOf(rationFormat.format(maxValue / minValue - 1));
        return ration / 2;
    }

    private void updateViewSize() {
        viewWidth = getWidth();
        viewHeight = getHeight();

        int horizontalSize;
        float ration;

        LogUtils.logDebug(TAG, "mViewWidth=" + viewWidth + ",mViewHeight=" + viewHeight);

        if (viewWidth <= viewHeight) {
            // Compares against the current cellPixelSize, so the result can depend on the previous
            // call. On the first call, a portrait view narrower than 450 px gets 2 px cells.
            if (viewWidth < showCount * cellPixelSize) {
                cellPixelSize = 2;
            } else {
                cellPixelSize = 3;
            }

            ration = computeScale(viewHeight, viewWidth);
            horizontalSize = viewWidth;
            paddingLeft = 0;
            // Centers the window vertically: 150 * 0.39 gives 58 cells for a 1080 x 1920 view.
            paddingTop = (int) (showCount * ration);

            mapWidth = showCount * cellPixelSize;
            // Keeps the view's aspect ratio: 150 cells at 3 px give 450 px of width, and a 1080 x
            // 1920 view then gives 450 * 1920 / 1080 = 800 px of height.
            mapHeight = mapWidth * viewHeight / viewWidth;
        } else {
            if (viewHeight < showCount * cellPixelSize) {
                cellPixelSize = 3;
            } else {
                cellPixelSize = 4;
            }

            ration = computeScale(viewHeight, viewWidth);
            horizontalSize = viewHeight;
            paddingTop = 0;
            paddingLeft = (int) (showCount * ration);

            mapHeight = showCount * cellPixelSize;
            mapWidth = mapHeight * viewWidth / viewHeight;
        }

        totalMapSize = totalCount * cellPixelSize;

        // View pixels per cell along the shorter side, for example 1080 / 150 = 7.2.
        scale = horizontalSize / Float.valueOf(showCount);


        LogUtils.logDebug(TAG, "paddingLeft=" + paddingLeft + ",paddingTop=" + paddingTop);
    }

    /**
     * Both rectangles are in bitmap pixels. src covers showCount cells of mapBitmap from the
     * offsets (135 to 585 for offset 45 and 3 px cells), and dest starts after the padding in
     * frontBitmap. Only UpdateHandler calls this, so offset or padding changes show after the next
     * update message.
     */
    private void updateRects() {
        srcRect.left = offsetX * cellPixelSize;
        srcRect.top = offsetY * cellPixelSize;
        srcRect.right = (offsetX + showCount) * cellPixelSize;
        srcRect.bottom = (offsetY + showCount) * cellPixelSize;

        destRect.left = paddingLeft * cellPixelSize;
        destRect.top = paddingTop * cellPixelSize;
        destRect.right = (paddingLeft + showCount) * cellPixelSize;
        destRect.bottom = (paddingTop + showCount) * cellPixelSize;

        LogUtils.logDebug(TAG, "=== src: " + srcRect.left + ", " + srcRect.top + ", " + srcRect.right + ", " + srcRect.bottom);
        LogUtils.logDebug(TAG, "=== des: " + destRect.left + ", " + destRect.top + ", " + destRect.right + ", " + destRect.bottom);
    }

    private void refreshDeebot() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) deebotView.getLayoutParams();
        LogUtils.logInfo(TAG, "=== deebotX: " + deebotX + ", deebotY: " + deebotY);
        // Converts cells to view pixels and centers the icon: with deebotX 120, offsetX 45,
        // paddingLeft 0 and scale 7.2, the result is 75 * 7.2 = 540, minus half the icon size.
        int leftMargin = (int) ((deebotX - offsetX + paddingLeft) * scale - deebotSize / 2);
        // Only the upper bound is clamped, which keeps the icon inside the right and bottom edges.
        if (leftMargin > viewWidth - deebotSize)
            leftMargin = viewWidth - deebotSize;
        int topMargin = (int) ((deebotY - offsetY + paddingTop) * scale - deebotSize / 2);
        if (topMargin > viewHeight - deebotSize)
            topMargin = viewHeight - deebotSize;

        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        LogUtils.logDebug(TAG, "=== refreshDeebot: leftMargin " + leftMargin + " topMargin " + topMargin + ", " + deebotView.getVisibility() + " ===");
        deebotView.setLayoutParams(params);
        deebotView.invalidate();
    }

    public void showMap() {
        LogUtils.logDebug(TAG, "=== showMap:  ===");
        deebotView.setVisibility(VISIBLE);
        mapFrontView.setVisibility(VISIBLE);
    }

    public synchronized void clearMap() {
        LogUtils.logDebug(TAG, "=== clearMap:  ===");
        // Dropping queued messages stops a pending map or position from repainting over the
        // cleared map.
        gridHandler.removeCallbacksAndMessages(null);
        updateHandler.removeCallbacksAndMessages(null);
        deebotView.setVisibility(INVISIBLE);
        mapFrontView.setVisibility(INVISIBLE);
        offsetX = initialOffsetX;
        offsetY = initialOffsetY;
        deebotX = totalCount / 2;
        deebotY = totalCount / 2;
        if (mapCanvas != null)
            mapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        refreshMap();
    }

    /**
     * Only stored; the grid picks it up the next time drawGrid runs in rebuildLayers.
     */
    public void setmBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Updates the paint, but the grid bitmap already drawn keeps its old lines until drawGrid runs
     * again.
     */
    public void setmLineColor(int lineColor) {
        this.lineColor = lineColor;
        linePaint.setColor(lineColor);
    }

    /**
     * Applies to cells drawn by the next redrawTotalMap; cells already drawn keep their color.
     */
    public void setmCleanColor(int mCleanColor) {
        this.cleanColor = mCleanColor;
        cleanPaint.setColor(mCleanColor);
    }

    public void setmCleanBorderColor(int mCleanBorderColor) {
        this.cleanBorderColor = mCleanBorderColor;
        cleanBorderPaint.setColor(mCleanBorderColor);
    }

    /**
     * Draws 80 lines across the shorter side and as many as fit along the longer one, at the same
     * spacing. For 1080 x 1920 the spacing is 1080 / 80 = 13 px, giving 80 columns and 1920 / 13 +
     * 1 = 148 rows.
     */
    private void drawGrid() {
        // RGB_565 has no alpha channel, which suits an opaque background.
        bgBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
        bgCanvas = new Canvas(bgBitmap);

        bgCanvas.drawColor(bgColor);

        int rows;
        int cols;
        int horizontalSize;

        int layoutSize = 80;
        if (viewWidth <= viewHeight) {
            horizontalSize = viewWidth / layoutSize;
            cols = layoutSize;
            rows = viewHeight / horizontalSize + 1;
        } else {
            horizontalSize = viewHeight / layoutSize;
            cols = viewWidth / horizontalSize + 1;
            rows = layoutSize;
        }

        for (int i = 0; i < cols; i++) {
            float cellX = horizontalSize * i;
            bgCanvas.drawLine(cellX, 0, cellX, viewHeight, linePaint);
        }
        for (int j = 0; j < rows; j++) {
            float cellY = horizontalSize * j;
            bgCanvas.drawLine(0, cellY, viewWidth, cellY, linePaint);
        }

        mapBgView.setImageBitmap(bgBitmap);
    }

    public void addMapInfo(MapInfo mapInfo) {
        LogUtils.logDebug(TAG, "=== addMapInfo ===");
        // Messages without a buffer are dropped here because redrawTotalMap indexes the buffer
        // directly.
        if (mapInfo != null && mapInfo.buffer != null) {
            Message msg = gridHandler.obtainMessage();
            msg.obj = mapInfo;
            msg.what = 1;
            gridHandler.sendMessage(msg);
        } else {
            LogUtils.logDebug(TAG, "=== mapInfos == null || mapInfos.buffer == null ===");
        }
    }

    public void addTestMap() {
        // Skips the null checks of addMapInfo; the sample buffer, with no box corner, takes the
        // same grid-thread path as real data.
        MapInfo mapInfo = new MapInfo();
        mapInfo.buffer = createTestBuffer();
        Message msg = gridHandler.obtainMessage();
        msg.obj = mapInfo;
        msg.what = 1;
        gridHandler.sendMessage(msg);
    }

    public void addRobotPosition(DevicePosition position) {
        LogUtils.logDebug(TAG, "=== addRobotPosition:  ===");
        if (position != null) {
            LogUtils.logDebug(TAG, "=== addRobotPosition: x " + (showCount - convertPosition(position.position.x)) + " y " + convertPosition(position.position.y) + " ===");
            Message msg = gridHandler.obtainMessage();
            msg.obj = position;
            msg.what = 2;
            gridHandler.sendMessage(msg);
        }
    }

     public void setShowCount(int cnt) {
        // A repeated value is ignored so the drawn map is not discarded. A new value recenters the
        // window and the robot and rebuilds the bitmaps, so the view must already be laid out.
        if(showCount == cnt) return;

        LogUtils.logInfo(TAG, "=== change show count");

        showCount = cnt;
        resetOffsets();
        rebuildLayers();
    }

    // Sample buffer with a cleaned block in the bottom-right corner.
    private byte[][] createTestBuffer() {
        // Sized to the default 240, matching the totalCount that redrawTotalMap loops over.
        byte[][] buffer = new byte[240][];
        for (int i = 0; i < 240; i++) {
            buffer[i] = new byte[240];
        }
        for (int i = 230; i < 240; i++) {
            for (int j = 230; j < 240; j++) {
                buffer[i][j] = 1;
            }
        }
        return buffer;
    }

    /**
     * Replaces the whole map with the buffer's cells, so the buffer must be at least totalCount by
     * totalCount. It keeps only cells of type 1 or 2 inside the window from the box corner to
     * showCount beyond it, inclusive at both ends. Their bounding box sets the shift that centers
     * them in the full map before they are drawn.
     */
    private synchronized void redrawTotalMap(MapInfo mapInfo, MapCell mapCell) {
        float topLeftStartX = mapInfo.boxTopLeft != null ? mapInfo.boxTopLeft.x : 0;
        float topLeftStartY = mapInfo.boxTopLeft != null ? mapInfo.boxTopLeft.y : 0;
        float topLeftEndX = topLeftStartX + showCount;
        float topLeftEndY = topLeftStartY + showCount;

        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        LogUtils.logDebug(TAG, "=== calculateRedrawTotalMap: topLeftStartX " + topLeftStartX + " topLeftStartY " + topLeftStartY
                + " topLeftEndX " + topLeftEndX + " topLeftEndY " + topLeftEndY + " ===");
        if (mapCanvas != null)
            mapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        boolean containVisible = false;
        for (int i = 0; i < totalCount; i++) {
            for (int j = 0; j < totalCount; j++) {
                // Rows are mirrored: with the default count, row 0 becomes x = 240 and row 239
                // becomes x = 1, matching the mirrored robot x.
                int x = totalCount - i;
                int y = j;
                if (mapInfo.buffer[i][j] == 1 || mapInfo.buffer[i][j] == 2) {
                    if (x >= topLeftStartX && x <= topLeftEndX && y >= topLeftStartY && y <= topLeftEndY) {
                        minX = Math.min(minX, x);
                        minY = Math.min(minY, y);
                        maxX = Math.max(maxX, x);
                        maxY = Math.max(maxY, y);

                        redrawCells.add(new MapCell(x, y, mapInfo.buffer[i][j]));

                        containVisible = true;
                    }
                }
            }
        }

        LogUtils.logInfo(TAG, "=== calculateRedrawTotalMap min (" + minX + "," + minY + "), max (" + maxX + "," + maxY + " )");

        // When nothing is visible, the map stays cleared and the previous shift is kept for
        // position updates.
        if (!containVisible) return;

        // Shift the visible area so that it is centered in the total map.
        mapCell.cellX = totalCount / 2 - (minX + maxX) / 2;
        // Example: if x runs from 20 to 60, the center is 40, so cells shift by 120 - 40 = 80.
        mapCell.cellY = totalCount / 2 - (minY + maxY) / 2;

        for (MapCell cell : redrawCells) {
            drawCell(cell.cellX + mapCell.cellX, cell.cellY + mapCell.cellY, cell.cellType);
        }

        LogUtils.logInfo(TAG, "=== calculateRedrawTotalMap  count " + redrawCells.size() + " x " + mapCell.cellX + " y " + mapCell.cellY);

        // Cleared so the next message starts from an empty list.
        redrawCells.clear();

    }

    private void drawCell(int cellX, int cellY, int cellType) {
        if (mapCanvas == null) return;
        // The +1 leaves a one-pixel gap on the left and top of each cell: with 3 px cells, cell 10
        // fills 31 to 33. Type 1 uses cleanPaint; any other type uses the border paint.
        mapCanvas.drawRect(cellX * cellPixelSize + 1, cellY * cellPixelSize + 1,
                cellX * cellPixelSize + cellPixelSize, cellY * cellPixelSize + cellPixelSize,
                (cellType == 1 ?  cleanPaint : cleanBorderPaint));
    }

    public void setSleepAnimVisible(boolean visible) {
        // Shown only next to a visible robot icon, one icon width to the right and two icon
        // heights above it. For example, an icon at (518, 800) with size 45 gives (563, 710). The
        // animation starts only if it is not already running.
        if (visible) {
            if (deebotView.getVisibility() == VISIBLE) {
                RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) deebotView.getLayoutParams();
                int deebotLeft = pm.leftMargin;
                int deebotTop = pm.topMargin;

                int newLeft = deebotLeft + deebotSize;
                int newTop = deebotTop - 2*deebotSize;

                LayoutParams lp = (LayoutParams) sleepAnimView.getLayoutParams();
                lp.leftMargin = newLeft;
                lp.topMargin = newTop;
                sleepAnimView.setLayoutParams(lp);

                sleepAnimView.setVisibility(VISIBLE);
                if (!sleepAnimView.isAnimating()) {
                    sleepAnimView.playAnimation();
                }

                sleepAnimView.invalidate();
            }
        } else {
            if (sleepAnimView.isAnimating()) {
                sleepAnimView.clearAnimation();
            }
            sleepAnimView.setVisibility(GONE);
        }
    }

    /**
     * Holds a cell position and type; the grid handler's instance holds a shift instead, and its
     * cellType goes unused.
     */
    class MapCell {
        int cellX;
        int cellY;
        int cellType;

        public MapCell() {
        }

        public MapCell(int cellX, int cellY, int cellType) {
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellType = cellType;
        }
    }

}
