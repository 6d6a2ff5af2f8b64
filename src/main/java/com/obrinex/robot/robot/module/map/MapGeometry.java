/*
 * Static geometry helpers for map drawing and hit testing; no state is kept between calls. Point
 * lists become open Android Paths, which containsPoint turns into a Region to test integer points.
 * computeMidPoint chains computeBounds, centerOf, containsPoint and segment crossings to find a
 * point that tends to fall inside a polygon even when its bounding-box center does not.
 */
package com.obrinex.robot.robot.module.map;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.obrinex.robot.robot.module.map.bean.FloatPoint;
import com.obrinex.robot.robotdata.ecoprotocol.data.SinglePos;
import com.elnolor.lib_iot_client.robot.Position;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图相关的几何计算
 */
public class MapGeometry {


    /**
     * The first point starts the path and each later one adds a straight line; the path stays
     * open, and an empty list gives an empty path.
     */
    public static Path buildPath(List<FloatPoint> points) {
        Path    path  = new Path();
        FloatPoint point = null;
        for (int j = 0; j < points.size(); ++j) {
            point = points.get(j);
            if (j == 0) {
                path.moveTo(point.getX(), point.getY());
            } else
                path.lineTo(point.getX(), point.getY());
        }
        return path;
    }

   // 点a与点b的距离
    public static double distance(FloatPoint a, FloatPoint b) {
        float dx = a.getX() - b.getX();
        float dy = a.getY() - b.getY();
        return Math.sqrt(dx * dx + dy * dy);
    }
    // 点p与线段ab的距离
    public static float distanceToSegment(SinglePos a, SinglePos b, SinglePos p) {
        float dx    = b.getX() - a.getX();
        float dy    = b.getY() - a.getY();
        // Projects p onto line ab as a fraction of ab, then clamps it to 0..1 so the nearest point
        // stays on the segment; e.g. a=(0,0), b=(10,0), p=(15,3) gives 1.5, clamped to 1, so the
        // distance is measured from (10,0), sqrt(34) ≈ 5.83.
        float ratio = ((p.getX() - a.getX()) * dx + (p.getY() - a.getY()) * dy) / (dx * dx + dy * dy);
        if (ratio > 1)
            ratio = 1;
        if (ratio < 0)
            ratio = 0;
        float sx   = a.getX() + dx * ratio;
        float sy   = (a.getY() + ratio * dy);
        float dsx  = sx - p.getX();
        float dasy = sy - p.getY();
        return (float) (Math.sqrt(dsx * dsx + dasy * dasy));
    }

    private static Path buildPositionPath(List<Position> points) {
        Path     path = new Path();
        Position p;
        for (int i = 0; i < points.size(); i++) {
            p = points.get(i);
            float x = p.x;
            float y = p.y;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        return path;
    }

    public static float toMapCoordinate(float x) {
        // Shifts by 2000, then scales by 10, e.g. 2050 becomes 500.
        return  ((x - 2000f) * 10);
    }


    public static Position segmentIntersection(Position p1, Position p2, Position p3, Position p4) {
        float p1x = p1.x;
        float p1y = p1.y;
        float p2x = p2.x;
        float p2y = p2.y;
        float p3x = p3.x;
        float p3y = p3.y;
        float p4x = p4.x;
        float p4y = p4.y;

        float left, right;
        left  = (p1x - p3x) * (p2y - p3y) - (p1y - p3y) * (p2x - p3x);
        right = (p1x - p4x) * (p2y - p4y) - (p1y - p4y) * (p2x - p4x);
        // left and right are cross products placing p3 and p4 relative to line p1p2; a
        // non-negative product means both lie on one side or one lies on the line, so touching or
        // collinear segments give null.
        if (left * right >= 0) {
            return null;
        }
        float cross = (p3x - p1x) * (p4y - p1y) - (p3y - p1y) * (p4x - p1x);
        // cross + left - right equals the same cross product taken for p2, so this checks that p1
        // and p2 lie on opposite sides of line p3p4.
        if ((cross + left - right) * cross >= 0) {
            return null;
        }
        // Fraction along p1p2 where the crossing lies; e.g. p1=(0,0), p2=(2,0), p3=(1,-1),
        // p4=(1,1) gives left -2, right 2, cross 2, ratio 0.5, point (1,0).
        float ratio = cross / (right - left);

        float ix = p1x + (p2x - p1x) * ratio;
        float iy = p1y + (p2y - p1y) * ratio;

        return new Position(ix, iy);
    }

    public static boolean containsPoint(Path path, int x, int y) {
        Region  aRegion   = new Region();
        RectF   rectF     = new RectF();
        path.computeBounds(rectF, true);
        // The clip region is the path's bounds truncated to ints, and only integer points are
        // tested.
        aRegion.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        return aRegion.contains(x, y);
    }

    public static Position computeMidPoint(List<Position> points) {
        Position mid = null;
        // A null list or one with three or fewer points returns null; otherwise the bounding-box
        // center is kept unless it falls outside the outline.
        if (points != null && points.size() > 3) {
            ArrayList<Float> bounds = computeBounds(points);
            mid = centerOf(bounds);
            Position l = new Position(bounds.get(0), mid.y);
            Position r = new Position(bounds.get(2), mid.y);
            if (!containsPoint(buildPositionPath(points), Math.round(mid.x), Math.round(mid.y))) {
                // When the center is outside, a horizontal segment from the left edge to the
                // center is tested against the outline, and exactly two crossings give their
                // midpoint. Failing that, the center-to-right-edge segment is tried; if that also
                // fails, the box center stays.
                ArrayList<Position> inner = findIntersections(points, l, mid);
                if (inner.size() == 2) {
                    mid = new Position((inner.get(0).x + inner.get(1).x) / 2, inner.get(0).y);
                } else {
                    inner = findIntersections(points, mid, r);
                    if (inner.size() == 2) {
                        mid = new Position((inner.get(0).x + inner.get(1).x) / 2, inner.get(0).y);
                    }
                }
            }
        }
        return mid;
    }

    public static ArrayList<Float> computeBounds(List<Position> poses) {
        float minX = 2.1474836E9f;
        float minY = 2.1474836E9f;
        float maxX = -2.1474836E9f;
        float maxY = -2.1474836E9f;

        for (Position p : poses) {
            float x = p.x;
            float y = p.y;

            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }

        // The order is minX, minY, maxX, maxY, which centerOf relies on; an empty list returns the
        // starting values unchanged, with each min above its max.
        ArrayList<Float> values = new ArrayList<>();
        values.add(minX);
        values.add(minY);
        values.add(maxX);
        values.add(maxY);
        return values;
    }

    public static Position centerOf(ArrayList<Float> bounds) {
        return new Position((bounds.get(0) + bounds.get(2)) / 2, (bounds.get(1) + bounds.get(3)) / 2);
    }

    private static ArrayList<Position> findIntersections(List<Position> points, Position p0, Position p1) {
        ArrayList<Position> inner = new ArrayList<Position>();
        // Checks consecutive point pairs only and stops once two crossings are found, so later
        // crossings are ignored.
        for (int i = 0; i < points.size() - 1; i++) {
            Position q0 = points.get(i);
            Position q1 = points.get(i + 1);
            Position t = segmentIntersection(q0, q1, p0, p1);
            if (t != null) {
                inner.add(t);
            }
            if (inner.size() == 2) {
                break;
            }
        }
        return inner;
    }
}
