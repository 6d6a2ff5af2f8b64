/*
 * Converts between map coordinates and view pixels and supplies the drawing state a map view
 * needs: scale and origin for the transform, pivot, zoom and offsets for the canvas, preloaded
 * bitmaps and outline colours, the paths to draw and their visibility flags. The map-to-screen
 * functions put the origin at the view centre and flip Y, so larger map Y is higher on screen;
 * toMapX and toMapY invert them. The robot's animated position comes from the shared
 * DeebotPointModel and its raw position from SinglePosHolder, both given to the constructor.
 * Polygon helpers (centroid, bounds, segment intersection, containment) choose where to place a
 * room label.
 */
package com.obrinex.robot.robot.module.map.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.map.MapGeometry;
import com.obrinex.robot.robot.module.map.bean.FloatPoint;
import com.obrinex.robot.robotdata.ecoprotocol.data.SinglePos;

import java.util.ArrayList;
import java.util.List;

public class MapRenderHelper {

    /**
     * 地图比例
     */
    public float scale;
    /**
     * 地图原点
     */
    public float originX, originY;
    /**
     * Added to startX/startY as the canvas translation in applyTransform.
     */
    public int offsetX, offsetY;//偏移值
    public Rect drawRect;
    public Bitmap deebotBitmap;
    /**
     * 充电桩图
     */
    public Bitmap chargeBitmap;

    /**
     * 地毯图
     */
    public Bitmap rugBitmap;
    public Bitmap renameBitmap;
    public int outLineColor;
    public int inLineColor;
    public float viewWidth, viewHeight;//view的宽和高
    /**
     * Only stored and returned here; applyTransform pivots on the view centre instead.
     */
    private float pivotX, pivotY;
    private Context context;
    /**
     * 引入其他model
     */
    private DeebotPointModel pointModel;


    private SinglePosHolder posHolder;

    private Path trailPath;
    private Path boundaryPath;// 整个地图探索出来的区域
    private Path routePath;
    private Path areaPath;
    /**
     * 房间
     */
    private Path roomPath;
    private boolean pathVisible = false;//路径是否可见
    private boolean boundaryVisible;
    private boolean areaVisible = false;// 是否显示规划区域
    private int startX;//绘制起始x
    private int startY;//绘制起始y
    private boolean chargeVisible = true;//是否显示充电桩
    private boolean roomVisible = true;//是否显示房间

    private float zoom = 1;
    public float extraScale = 0;
    private int drawScale = 1;
    /**
     * Scale applied to the canvas in applyTransform; zoom, by contrast, is only stored and
     * returned in this class.
     */
    public float zoomFactor = 1; //默认缩放比例
    public float baseSize = 0;

    /**
     * Loads resources right away, so the Context must resolve the referenced drawables, colours
     * and dimension; baseSize starts at the y510 dimension in pixels.
     */
    public MapRenderHelper(Context context, DeebotPointModel pointModel, SinglePosHolder posHolder) {
        this.context = context;
        this.pointModel = pointModel;
        this.posHolder = posHolder;
        baseSize = context.getResources().getDimension(R.dimen.y510);//基准大小
        loadBitmaps();
    }

    //加载bitmaps
    private void loadBitmaps() {
        deebotBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.deebot_machine);
        chargeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.charge_location);
        renameBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_rename_write);
        outLineColor = context.getResources().getColor(R.color.out_line_color);
        inLineColor = context.getResources().getColor(R.color.in_line_color);
        rugBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rug_bg);
    }

    public void setTrailPath(Path trailPath) {
        this.trailPath = trailPath;
    }

    public void setBoundaryPath(Path boundaryPath) {
        this.boundaryPath = boundaryPath;
    }

    public void setRoutePath(Path routePath) {
        this.routePath = routePath;
    }

    public void setAreaPath(Path areaPath) {
        this.areaPath = areaPath;
    }

    public void setRoomPath(Path roomPath) {
        this.roomPath = roomPath;
    }

    public float getBaseSize() {
        return baseSize;
    }

    public Path getTrailPath() {
        return trailPath;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getPivotX() {
        return pivotX;
    }

    public Path getBoundaryPath() {
        return boundaryPath;
    }

    public int getDrawScale() {
        return drawScale;
    }

    public Path getRoutePath() {
        return routePath;
    }

    public Path getAreaPath() {
        return areaPath;
    }

    public Path getRoomPath() {
        return roomPath;
    }

    public boolean isPathVisible() {
        return pathVisible;
    }

    public boolean isBoundaryVisible() {
        return boundaryVisible;
    }

    public boolean isAreaVisible() {
        return areaVisible;
    }

    public boolean isRoomVisible() {
        return roomVisible;
    }

    public boolean isChargeVisible() {
        return chargeVisible;
    }

    /**
     * 判断扫地机是否在运动
     */
    public boolean isDeebotMoving() {
        // Compares references, not coordinates. DeebotPointModel keeps drawPoint as a separate
        // object while a move runs and sets it back to deebotPoint once getCurrentDeebot sees that
        // 1000 ms have passed, so this stays true until such a call.
        return pointModel.deebotPoint != pointModel.drawPoint;
    }

    public void setPathVisible(boolean pathVisible) {
        this.pathVisible = pathVisible;
    }


    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public void setBaseSize(float baseSize) {
        this.baseSize = baseSize;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public float getZoom() {
        return zoom;
    }

    public float toScreenX(SinglePos a) {
        // Runs the raw X through MapGeometry.toMapCoordinate first, whereas the int and float
        // overloads take values already in map units.
        return viewWidth / 2 + (MapGeometry.toMapCoordinate(a.getX()) - originX) * scale;
    }

    public void setBoundaryVisible(boolean boundaryVisible) {
        this.boundaryVisible = boundaryVisible;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public SinglePos getDevicePos() {
        return posHolder.getPos();
    }

    /**
     * 当前绘制位置
     */
    public SinglePos getCurrentDeebotPos() {
        // Each call advances the DeebotPointModel animation and may mutate the returned object.
        return pointModel.getCurrentDeebot();
    }

    public void setOutLineColor(int outLineColor) {
        this.outLineColor = outLineColor;
    }

    public void setDrawScale(int drawScale) {
        this.drawScale = drawScale;
    }

    public float toScreenX(float mapX) {
        // Example: viewWidth 1000, originX 200, scale 0.5 and mapX 400 give 500 + 200 * 0.5 = 600.
        return viewWidth / 2 + (mapX - originX) * scale;
    }

    public float toScreenY(SinglePos a) {
        // Subtracts because screen Y grows downward. With viewHeight 800, originY 100, scale 0.5
        // and map Y 300, the result is 400 - 100 = 300, above the centre.
        return viewHeight / 2 - (MapGeometry.toMapCoordinate(a.getY()) - originY) * scale;
    }

    public void setAreaVisible( boolean areaVisible) {
        this.areaVisible = areaVisible;
    }

    public void setRoomVisible(boolean roomVisible) {
        this.roomVisible = roomVisible;
    }

    public void setChargeVisible(boolean chargeVisible) {
        this.chargeVisible = chargeVisible;
    }

    public float toScreenX(int mapX) {
        return viewWidth / 2 + (mapX - originX) * scale;
    }

    public float toScreenY(float mapY) {
        return viewHeight / 2 - (mapY - originY) * scale;
    }

    public FloatPoint centroid(List<FloatPoint> points) {
        // Shoelace centroid. Each edge from point i-1 to point i mod n adds half its cross product
        // to areaSum and adds the edge's coordinate sums weighted by that area over 3; the final
        // division gives the area-weighted centre. The loop runs to i == size so that the last
        // edge closes back to point 0. Winding order does not matter because numerator and
        // denominator flip sign together, but areaSum is the divisor, so the polygon needs nonzero
        // area.
        Float cx = 0f, cy = 0f, areaSum = 0f;
        for (int i = 1; i <= points.size(); i++) {
            float x0 = points.get(i % points.size()).getX();
            float y0 = points.get((i % points.size())).getY();
            float x1 = points.get(i - 1).getX();
            float y1 = points.get(i - 1).getY();
            float areaDelta = (x0 * y1 - x1 * y0) / 2;
            areaSum += areaDelta;
            cx += (x0 + x1) * areaDelta / 3;
            cy += (y0 + y1) * areaDelta / 3;
        }
        cx /= areaSum;
        cy /= areaSum;
        return new FloatPoint(cx, cy);
    }

    public FloatPoint boundsCenter(List<FloatPoint> points) {
        float minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        for (FloatPoint p : points) {
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
        }
        // Centre of the axis-aligned bounding box, which for a concave shape can differ from the
        // area centroid.
        return new FloatPoint((minX + maxX) / 2, (minY + maxY) / 2);
    }

    public void setInLineColor(int inLineColor) {
        this.inLineColor = inLineColor;
    }


    private Path toPath(List<FloatPoint> region) {
        // Starts with moveTo and continues with lineTo without calling close(); Region.setPath
        // fills the contour as closed anyway.
        Path path = new Path();
        for (int i = 0; i < region.size(); i++) {
            FloatPoint p = region.get(i);
            float x = p.getX();
            float y = p.getY();
            if (i == 0)
                path.moveTo(x, y);
            else
                path.lineTo(x, y);
        }
        return path;
    }

    public List<FloatPoint> toScreenPoints(List<SinglePos> points) {
        // Converts element by element and keeps the order, so polygon edges survive the transform.
        List<FloatPoint> res = new ArrayList<>();
        for (SinglePos p : points) {
            res.add(new FloatPoint(toScreenX(p.getX()), toScreenY(p.getY())));
        }
        return res;
    }

    public float toScreenY(int mapY) {
        return viewHeight / 2 - (mapY - originY) * scale;
    }

    /**
     * 中点
     */
    public FloatPoint centerOfBox(ArrayList<Float> r) {
        // Expects the left, top, right, bottom layout produced by boundsOf: indices 0 and 2
        // average to x, 1 and 3 to y.
        float x = (r.get(0) + r.get(2)) / 2;
        float y = (r.get(1) + r.get(3)) / 2;
        return new FloatPoint(x, y);
    }

    public FloatPoint labelPoint(ArrayList<SinglePos> posList) {
        // Lists of three or fewer points get null, so callers must handle having no label point.
        List<FloatPoint> r = toScreenPoints(posList);
        FloatPoint res = null;
        if (r != null && r.size() > 3) {
            ArrayList<Float> bounds = boundsOf(r);
            // The area centroid of a concave room can fall outside it, for example in the notch of
            // an L shape, hence the containment test.
            res = centroid(r);
            boolean inside = pathContains(toPath(r), Math.round(res.getX()), Math.round(res.getY()));
            if (!inside) {
                // 找到相交线微调一下
                FloatPoint p1, p2;
                // Horizontal probes at the centroid's y: p1 spans from the left bound to the
                // centroid, p2 from the centroid to the right bound.
                p1 = new FloatPoint(bounds.get(0), res.getY());
                p2 = new FloatPoint(bounds.get(2), res.getY());
                ArrayList<FloatPoint> lines = findIntersections(r, p1, res);
                // findIntersections stops at two hits, so size 2 means the probe crossed at least
                // two edges; the label moves to the midpoint of the first two found. If neither
                // the left nor the right probe yields two, the outside centroid is returned
                // unchanged.
                if (lines.size() == 2) {
                    res = new FloatPoint((lines.get(0).getX() + lines.get(1).getX()) / 2, lines.get(0).getY());
                } else {
                    lines = findIntersections(r, res, p2);
                    if (lines.size() == 2) {
                        res = new FloatPoint((lines.get(0).getX() + lines.get(1).getX()) / 2, lines.get(0).getY());
                    }
                }
            }
        }

        return res;
    }

    /**
     * 获取一个封包区域, left top right bottom
     */
    public ArrayList<Float> boundsOf(List<FloatPoint> points) {
        // Starts from inverted Integer extremes so that the first point replaces them; an empty
        // list returns those extremes as floats.
        float minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        for (FloatPoint p : points) {
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
        }
        ArrayList<Float> res = new ArrayList<>();
        res.add(minX);
        res.add(minY);
        res.add(maxX);
        res.add(maxY);
        return res;
    }

    public float toMapY(float p) {
        // Inverse of toScreenY: screen 300 with viewHeight 800, scale 0.5 and originY 100 gives
        // (400 - 300) / 0.5 + 100 = 300.
        return (viewHeight / 2 - p) / scale + originY;

    }


    public float toMapX(float p) {
        // Inverse of toScreenX: screen 600 with viewWidth 1000, scale 0.5 and originX 200 gives
        // 100 / 0.5 + 200 = 400.
        return (p - viewWidth / 2) / scale + originX;
    }


    /**
     * 上中点
     */
    public FloatPoint labelAbove(List<FloatPoint> points, float lifting) {
        float minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        for (FloatPoint p : points) {
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
        }

        // Screen Y grows downward, so minY is the top edge, and subtracting lifting places the
        // point above the box.
        return new FloatPoint((minX + maxX) / 2, minY - lifting);
    }

    /**
     * 多边形各边与线段 p1-p2 的交点，最多取两个
     */
    private ArrayList<FloatPoint> findIntersections(List<FloatPoint> points, FloatPoint p1, FloatPoint p2) {
        // Walks edges i to i+1 in list order, the last edge closing back to the first point, and
        // stops at the second hit.
        ArrayList<FloatPoint> res = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            FloatPoint p3 = points.get(i);
            FloatPoint p4 = points.get((i + 1) % points.size());
            FloatPoint intersection = segmentIntersection(p3, p4, p1, p2);
            if (intersection != null) {
                res.add(intersection);
            }
            if (res.size() == 2) break;
        }
        return res;
    }


    private boolean pathContains(Path path, int x, int y) {
        // Region.setPath needs a clip region, so the path's own bounds, truncated to ints, serve
        // as that clip. contains tests an integer pixel, which is why labelPoint rounds the
        // centroid.
        Region clip = new Region();
        RectF rect = new RectF();
        path.computeBounds(rect, true);
        Region r = new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        clip.setPath(path, r);
        return clip.contains(x, y);
    }

    /**
     * 线段的相交，不相交时返回null
     */
    public FloatPoint segmentIntersection(FloatPoint p1, FloatPoint p2, FloatPoint p3, FloatPoint p4) {
        // a and b are signed areas that tell which side of line p1-p2 the points p3 and p4 lie on;
        // the same sign or zero means no crossing. c does the same for p1 against line p3-p4, d is
        // that area for p2, and t = c/(b-a) is the fraction along p1-p2. Touching or collinear
        // cases return null. Example: p1(0,0), p2(2,0), p3(1,-1), p4(1,1) give a=-2, b=2, c=2,
        // d=-2, t=0.5 and the point (1,0).
        float a = ((p1.getX() - p3.getX()) * (p2.getY() - p3.getY())) - ((p1.getY() - p3.getY()) * (p2.getX() - p3.getX()));
        float b = ((p1.getX() - p4.getX()) * (p2.getY() - p4.getY())) - ((p1.getY() - p4.getY()) * (p2.getX() - p4.getX()));
        if (a * b >= 0) return null;
        float c = ((p3.getX() - p1.getX()) * (p4.getY() - p1.getY())) - ((p3.getY() - p1.getY()) * (p4.getX() - p1.getX()));
        float d = c + a - b;
        if (c * d >= 0) return null;
        float t = c / (b - a);
        float dx = t * (p2.getX() - p1.getX());
        float dy = t * (p2.getY() - p1.getY());
        return new FloatPoint(p1.getX() + dx, p1.getY() + dy);
    }

    /**
     * 下中点
     */
    public FloatPoint labelBelow(List<FloatPoint> points, float lifting) {
        float minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        for (FloatPoint p : points) {
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
        }
        // maxY is the bottom edge on screen, so adding lifting moves the point below the box.
        return new FloatPoint((minX + maxX) / 2, maxY + lifting);
    }


    public void reset() {
        // 清空之前的Path
        boundaryPath = null;
        trailPath = null;
        routePath = null;
        areaPath = null;
        roomPath = null;
        scale = 0;
        extraScale = 0;
        originX = 0;
        originY = 0;
        viewWidth = 0;
        viewHeight = 0;
        pivotX = 0;
        pivotY = 0;
    }

    /**
     * 应用一个变换
     */
    public void applyTransform(Canvas canvas) {
        // The pivot is the view centre minus startX/startY because the canvas is translated first.
        // With viewWidth 1000, startX 100 and offsetX 0, pivot 400 lands at screen 500, so zooming
        // stays centred on the view. It affects only draws issued afterwards on this canvas.
        float cx = viewWidth / 2 - getStartX();//中心
        float cy = viewHeight / 2 - getStartY();
        canvas.translate(offsetX + getStartX(), offsetY + getStartY());
        canvas.scale(zoomFactor, zoomFactor, cx, cy);
    }
}
