/*
 * Renders a map's cleaning areas and lets a tap toggle which of them are selected. onDraw applies
 * MapRenderHelper's canvas transform and then paints, in order, the area fills, the boundary path,
 * the tiled route pattern and, when the model is not visible, an icon at each area's centre, so
 * later layers cover earlier ones. Selection is held in the model's keys collection. onTouchUp
 * converts the release point to map coordinates, tests it against each area's polygon and icon
 * box, and toggles the area id in keys. Every drawing step shares one Paint, so each step sets its
 * own style and color before drawing.
 */
package com.obrinex.robot.robot.module.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.obrinex.common_utils.utils.log.CommonLogger;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.robot.module.map.MapGeometry;
import com.obrinex.robot.robot.module.map.bean.FloatPoint;
import com.obrinex.robot.robot.module.map.viewmodel.MapRenderHelper;
import com.obrinex.robot.robot.module.map.viewmodel.MapViewState;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSubSet;

import java.util.Iterator;
import java.util.List;

/**
 * 区域地图视图组件
 * <p>
 * 负责渲染区域多边形、区域图标，并处理区域点击选择交互。
 */
public class AreaMapView extends View implements TouchHandler {

    public static final String TAG = AreaMapView.class.getName();
    /**
     * Bitmaps drawn at each area's centre; getIconBounds sizes the tap box from unselectedIcon for
     * both states.
     */
    Bitmap unselectedIcon;
    Bitmap selectedIcon;
    /**
     * Supplies mapSet, the selected-id collection keys, labels, the visible flag, and the per-id
     * point and path caches that handleAreaTap fills.
     */
    private MapViewState areaModel;
    private MapRenderHelper mapViewModel;
    private Paint paint;
    /**
     * Palette indexed through pickColor; its length of 15 is the modulus.
     */
    private int[] fillColors;
    private int highlightColor;
    private int defaultColor;
    private int outlineColor;

    /**
     * Sets the model, helper, resources and paint; the two-argument constructor below sets none of
     * them.
     */
    public AreaMapView(Context context, MapViewState model, MapRenderHelper viewModel) {
        super(context);
        this.areaModel = model;
        this.mapViewModel = viewModel;
        this.initResources();
        this.paint = new Paint();
    }

    private void initResources() {
        this.fillColors = new int[]{-1572868, -2950918, -2039617, -2691362, -4393484, -4854785, -4535297, -2826241, -532227, -1, -539211, -6708, -9759, -5153, -133150};
        this.highlightColor = Color.parseColor("#badbff");
        this.defaultColor = Color.parseColor("#f4f5f7");
        this.unselectedIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.quyu_weixuan);
        this.selectedIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.quyu_xuanze);
        this.outlineColor = this.getContext().getResources().getColor(R.color.out_line_color);
    }

    /**
     * Fills each subset's polygon after converting its positions with toScreenPoints. In visible
     * mode, subsets whose id appears in labels are left unfilled and the rest use defaultColor;
     * otherwise every subset gets its palette color from pickColor.
     */
    private void drawAreas(Canvas canvas) {
        if (!this.areaModel.mapSet.getSubsets().isEmpty()) {
            for (MapSubSet subset : this.areaModel.mapSet.getSubsets()) {
                List<FloatPoint> points = this.mapViewModel.toScreenPoints((List) subset.getAreaPosition());
                if (points.size() > 3) {
                    // getMssid() is parsed as a decimal integer here, so a non-numeric id throws
                    // NumberFormatException. The color is set here only for more than three points;
                    // the non-visible branch below sets it for every area.
                    this.paint.setColor(this.pickColor(Integer.valueOf(subset.getMssid()).intValue()));
                }

                // Set on every pass because drawOutline, drawPattern and drawAreaIcons reset or
                // change the shared paint during the previous onDraw.
                this.paint.setStyle(Paint.Style.FILL);
                if (this.areaModel.isVisible()) {
                    // Linear scan of labels by string equality; a null labels array means no
                    // subset is skipped.
                    boolean customSelect = false;
                    if (this.areaModel.getLabels() != null) {
                        String[] labels = this.areaModel.getLabels();
                        int count = labels.length;

                        for (int index = 0; index < count; ++index) {
                            String label = labels[index];
                            if (label.equals(subset.getMssid())) {
                                customSelect = true;
                            }
                        }
                    }

                    if (!customSelect) {
                        this.paint.setColor(this.defaultColor);
                        this.fillArea(canvas, points);
                    }
                } else {
                    // Not visible: fill with the subset's palette color.
                    this.paint.setColor(this.pickColor(Integer.valueOf(subset.getMssid()).intValue()));
                    this.fillArea(canvas, points);
                }
            }
        }

    }

    /**
     * Builds a new Path on every call; drawing does not use the path cache that handleAreaTap
     * fills.
     */
    private void fillArea(Canvas canvas, List<FloatPoint> points) {
        canvas.drawPath(MapGeometry.buildPath(points), this.paint);
    }

    /**
     * Example: id 17 gives 17 % 15 = 2, so fillColors[2]; ids 15 and 30 wrap to index 0. Only
     * non-negative ids land in the 0 to 14 range.
     */
    private int pickColor(int mssid) {
        return this.fillColors[mssid % this.fillColors.length];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CommonLogger.log(TAG, "EreaMapView ondraw called");
        // areaModel itself is dereferenced here, so it must be non-null; a null mapSet or helper
        // skips the whole frame.
        if (this.areaModel.mapSet == null || this.mapViewModel == null) {
            CommonLogger.log(TAG, "areaInfoModel.ereaMapSet==null");
            return;
        }
        // Must run before any drawing so the map-coordinate geometry below lands in the right
        // place on screen.
        this.mapViewModel.applyTransform(canvas);
        this.drawAreas(canvas);
        this.drawOutline(canvas);
        this.drawPattern(canvas);
        // Icons appear only in non-visible mode, the same mode in which drawAreas uses palette
        // colors.
        if (!this.areaModel.isVisible()) {
            this.drawAreaIcons(canvas);
        }

    }

    private void drawOutline(Canvas canvas) {
        if (this.mapViewModel.getBoundaryPath() != null && !this.mapViewModel.getBoundaryPath().isEmpty()) {
            // reset clears the fill color left by drawAreas before the outline color is applied.
            this.paint.reset();
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setStrokeWidth(this.mapViewModel.extraScale);
            this.paint.setColor(this.outlineColor);
            canvas.drawPath(this.mapViewModel.getBoundaryPath(), this.paint);
        }

    }

    private void drawPattern(Canvas canvas) {
        if (this.mapViewModel.getRoutePath() != null && !this.mapViewModel.getRoutePath().isEmpty()) {
            this.paint.reset();
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setStrokeWidth((float) 2.0 * this.mapViewModel.extraScale);
            // Decodes the tile bitmap on every draw; REPEAT in both directions tiles it across the
            // whole route path.
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.rug_bg);
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            this.paint.setShader(bitmapShader);
            canvas.drawPath(this.mapViewModel.getRoutePath(), this.paint);
            // Clearing the shader keeps the tile from painting over the icons that are drawn next
            // with the same paint.
            this.paint.setShader(null);
        }
    }

    public AreaMapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 在区域中心绘制选中/未选中图标
     * 选中时绘制 quyu_xuanze 图标并使用蓝色，未选中时绘制 quyu_weixuan 图标并使用灰色
     */
    public void drawAreaIcons(Canvas canvas) {
        if (!this.areaModel.mapSet.getSubsets().isEmpty()) {
            Iterator iterator = this.areaModel.mapSet.getSubsets().iterator();

            while (iterator.hasNext()) {
                this.paint.setColor(Color.parseColor("#909090"));
                this.paint.setTextAlign(Paint.Align.LEFT);
                this.paint.setTextSize(12.0F);
                this.paint.setStrokeWidth(3.0F);
                this.paint.setStyle(Paint.Style.FILL);
                MapSubSet subset = (MapSubSet) iterator.next();
                FloatPoint p = this.mapViewModel.labelPoint(subset.getAreaPosition());
                // Only subsets with more than three positions get an icon, the same threshold
                // drawAreas uses; labelPoint is still computed for the others.
                if (subset.getAreaPosition().size() > 3) {
                    Rect src;
                    Bitmap icon;
                    // 根据选中状态显示不同图标，并设置对应颜色
                    if (this.areaModel.keys.contains(subset.getMssid())) {
                        icon = this.selectedIcon;
                        this.paint.setColor(Color.parseColor("#005eb8")); // 选中时蓝色
                    } else {
                        icon = this.unselectedIcon;
                        this.paint.setColor(Color.parseColor("#909090")); // 未选中时灰色
                    }
                    src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
                    float left = p.getX();
                    float top = p.getY();
                    // Bitmap size is divided by zoomFactor, mirroring the screen-to-map conversion
                    // in handleAreaTap. Example: a 48-pixel-wide icon at zoomFactor 2 gives halfW
                    // = 48 / 2 / 2 = 12, a 24-unit box. getWidth() / 2 is integer division, so a
                    // 49-pixel width also gives 24 before the divide.
                    float halfW = icon.getWidth() / 2 / this.mapViewModel.zoomFactor;
                    float halfH = icon.getHeight() / 2 / this.mapViewModel.zoomFactor;
                    RectF dst = new RectF(left - halfW, top - halfH, left + halfW, top + halfH);
                    canvas.drawBitmap(icon, src, dst, this.paint);
                }
            }

        }
    }

    /**
     * 获取区域图标在地图坐标系中的矩形范围，用于点击检测
     */
    private RectF getIconBounds(MapSubSet mapSubSet) {
        // A null result tells the caller there is no icon to hit.
        if (mapSubSet == null) return null;
        FloatPoint p = this.mapViewModel.labelPoint(mapSubSet.getAreaPosition());
        float left = p.getX();
        float top = p.getY();
        // Uses unselectedIcon's size whatever the area's state, with the same integer halving and
        // zoom division as drawAreaIcons.
        float halfW = this.unselectedIcon.getWidth() / 2 / this.mapViewModel.zoomFactor;
        float halfH = this.unselectedIcon.getHeight() / 2 / this.mapViewModel.zoomFactor;
        return new RectF(left - halfW, top - halfH, left + halfW, top + halfH);
    }

    /**
     * 点击检测：遍历所有区域，判断点击坐标是否在区域多边形或区域图标范围内，若命中则切换选中状态
     */
    private void handleAreaTap(MotionEvent event) {
        if (this.areaModel.mapSet == null) return;

        for (MapSubSet mapSubSet : this.areaModel.mapSet.getSubsets()) {
            List<FloatPoint> points;

            // 使用缓存的坐标点，避免重复转换
            if (this.areaModel.getPointsByKey().containsKey(mapSubSet.getMssid())) {
                points = (List) this.areaModel.getPointsByKey().get(mapSubSet.getMssid());
            } else {
                points = this.mapViewModel.toScreenPoints((List) mapSubSet.getAreaPosition());
                this.areaModel.getPointsByKey().put(mapSubSet.getMssid(), points);
            }

            // Polygons with fewer than three points cannot enclose a tap and are skipped, as is a
            // null cached entry.
            if (points == null || points.isEmpty() || points.size() < 3) {
                continue;
            }

            Path path;
            // 使用缓存的 Path 对象，避免每次触摸都重新构建
            if (this.areaModel.getPathsByKey().containsKey(mapSubSet.getMssid())) {
                path = (Path) this.areaModel.getPathsByKey().get(mapSubSet.getMssid());
            } else {
                path = MapGeometry.buildPath(points);
                this.areaModel.getPathsByKey().put(mapSubSet.getMssid(), path);
            }

            // Screen to map: divide by zoomFactor, then add the drawRect origin. Example: x = 300
            // at zoomFactor 2 with drawRect.left 50 gives 300 / 2 + 50 = 200; the int cast drops
            // any fraction.
            int targetX = (int) (event.getX() / this.mapViewModel.zoomFactor + this.mapViewModel.drawRect.left);
            int targetY = (int) (event.getY() / this.mapViewModel.zoomFactor + this.mapViewModel.drawRect.top);

            RectF iconBounds = this.getIconBounds(mapSubSet);

            // The loop does not stop at a hit, so a tap inside overlapping areas toggles each of
            // them.
            if (MapGeometry.containsPoint(path, targetX, targetY) || (iconBounds != null && iconBounds.contains(targetX, targetY))) {
                // 切换选中状态：已选中则移除，未选中则添加
                if (this.areaModel.keys.contains(mapSubSet.getMssid())) {
                    this.areaModel.keys.remove(mapSubSet.getMssid());
                } else {
                    this.areaModel.keys.add(mapSubSet.getMssid());
                    // Only adding an area reports the event; removing one sends nothing.
                    RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_AREA_COMFIRM");
                }

                // postInvalidate queues a redraw and may be called off the UI thread.
                this.postInvalidate();
            }
        }
    }

    @Override
    public void onTouchDown(MotionEvent event) {

    }

    @Override
    public boolean onTouchMove(MotionEvent event) {
        // Moves are not used here; selection is decided on release.
        return false;
    }

    @Override
    public void onTouchUp(MotionEvent event) {
        CommonLogger.log(TAG, "ereaSelectEvent up");
        // Selection is toggled on release, so a press alone changes nothing.
        this.handleAreaTap(event);
    }
}
