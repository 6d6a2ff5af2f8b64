/*
 * Represents an integer map coordinate with a visibility flag, and turns text lists of coordinate
 * pairs into Point objects. Parsers cut the text into "a,b" pairs and pass each to parsePoint,
 * which puts the first number in y, or to parsePointWithOrder, where order 2 keeps the text order.
 * A pair that fails to parse is skipped instead of failing the whole list. The formatters write
 * coordinates back out as [x,y], [y,x] or [y,x,0].
 */
package com.obrinex.robot.robot.module.map.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Point implements Parcelable {
    int x;//地图x轴坐标
    int y;//地图y轴坐标

    /**
     * Not written to a Parcel and not copied by copyOf, so restored or copied points are visible
     * again.
     */
    boolean visible = true;//地图中当前点是否可见

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Splits on semicolons and reads each piece through parsePoint, so "1,2;3,4" gives x=2,y=1 and
     * x=4,y=3; pieces that fail to parse are dropped.
     */
    public static List<Point> parsePointList(String ordStr) {
        List<Point> venueVirtualWallPoints = new ArrayList<Point>();
        String[] pointArray = ordStr.split(";");
        for (String vw : pointArray) {
            Point point = Point.parsePoint(vw);
            if (point != null) {
                venueVirtualWallPoints.add(point);
            }
        }
        return venueVirtualWallPoints;
    }

    /**
     * Each chunk between "}," separators becomes one list, and the regex picks every
     * "number,number" pair inside it. For example, "{1,2,3,4},{5,6}" gives one list built from 1,2
     * and 3,4. The {5,6} chunk is dropped because a list needs at least two points, and chunks of
     * three characters or fewer are skipped.
     */
    public static List<List<Point>> parsePointLists(String pointArrayStr) {
        List<List<Point>> venueVirtualWallList = new ArrayList<>();
        String[] pointsArray = pointArrayStr.split("\\},");
        for (String points : pointsArray) {
            if (points != null && points.length() > 3) {
                List<Point> venueVirtualWallPoints = new ArrayList<>();
                Matcher match = Pattern.compile("[\\d-]+,[\\d-]+").matcher(points);
                while (match.find()) {
                    Point point = Point.parsePoint(match.group());
                    if (point != null) {
                        venueVirtualWallPoints.add(point);
                    }
                }
                if (venueVirtualWallPoints.size() > 1) {
                    venueVirtualWallList.add(venueVirtualWallPoints);
                }
            }
        }
        return venueVirtualWallList;
    }

    /**
     * Any order other than 2 swaps the numbers, as parsePoint does. Fields after the second are
     * ignored, and a missing or non-numeric field returns null after printing the stack trace.
     */
    public static Point parsePointWithOrder(String vw, int order) {
        try {
            String[] pointXY = vw.split(",");
            if (pointXY.length >= 2) {
                int x = 0;
                int y = 0;
                // order 2: 字符串为 x,y 顺序, 否则为 y,x
                if (order == 2) {
                    x = Integer.parseInt(pointXY[0]);
                    y = Integer.parseInt(pointXY[1]);
                } else {
                    x = Integer.parseInt(pointXY[1]);
                    y = Integer.parseInt(pointXY[0]);
                }
                return new Point(x, y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<Point> parsePointsBySemicolon(String ordStr, int order) {
        List<Point> venueVirtualWallPoints = new ArrayList<Point>();
        String[] pointArray = ordStr.split(";");
        for (String vw : pointArray) {
            Point point = Point.parsePointWithOrder(vw, order);
            if (point != null) {
                venueVirtualWallPoints.add(point);
            }
        }
        return venueVirtualWallPoints;
    }

    /**
     * Same chunking and two-point minimum as the other parsePointLists, but pair order follows the
     * order argument instead of always being swapped.
     */
    public static List<List<Point>> parsePointLists(String pointArrayStr, int order) {
        List<List<Point>> venueVirtualWallList = new ArrayList<>();
        String[] pointsArray = pointArrayStr.split("\\},");
        for (String points : pointsArray) {
            if (points != null && points.length() > 3) {
                List<Point> venueVirtualWallPoints = new ArrayList<>();
                Matcher match = Pattern.compile("[\\d-]+,[\\d-]+").matcher(points);
                while (match.find()) {
                    Point point = Point.parsePointWithOrder(match.group(), order);
                    if (point != null) {
                        venueVirtualWallPoints.add(point);
                    }
                }
                if (venueVirtualWallPoints.size() > 1) {
                    venueVirtualWallList.add(venueVirtualWallPoints);
                }
            }
        }
        return venueVirtualWallList;
    }

    /**
     * Puts the first number in y and the second in x, so "3,7" gives x=7,y=3. Text without a comma
     * or with a non-integer part returns null.
     */
    public static Point parsePoint(String s) {
        try {
            String[] pointXY = s.split(",");
            if (pointXY.length >= 2) {
                int x = Integer.parseInt(pointXY[0]);
                int y = Integer.parseInt(pointXY[1]);
                return new Point(y, x);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Takes text such as "[1,2],[3,4]": one leading "[" and one trailing "]" are removed, "],["
     * becomes ";", and each piece is parsed with the given order. With order 2, the keys are
     * "[2,1,0]" and "[4,3,0]". A duplicate point replaces the value but keeps its first insertion
     * position. Empty or null text returns null, not an empty map.
     */
    public static LinkedHashMap<String, Point> parsePointMap(String vwstr, int order) {

        if (!TextUtils.isEmpty(vwstr)) {

            if (vwstr.startsWith("["))
                vwstr = vwstr.substring(1, vwstr.length());


            if (vwstr.endsWith("]"))
                vwstr = vwstr.substring(0, vwstr.length() - 1);

            String[] vwPoints = vwstr.replace("],[", ";").split(";");
            LinkedHashMap<String, Point> venueVirtualWall = new LinkedHashMap<String, Point>();
            for (String vw : vwPoints) {
                Point point = Point.parsePointWithOrder(vw, order);
                if (point != null) {
                    venueVirtualWall.put(point.toBracketZString(), point);
                }
            }
            return venueVirtualWall;
        }
        return null;
    }

    /**
     * Reads x then y, the same order writeToParcel writes them, so both sides must change
     * together.
     */
    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel source) {
            int x = source.readInt();
            int y = source.readInt();
            return new Point(x, y);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public static Creator<Point> getCreator() {
        return CREATOR;
    }

    public void setY(int y) {
        this.y = y;
    }


    /**
     * 返回[x,y]格式
     */
    public String toXYString() {
        return new StringBuffer().append("[").append(x).append(",").append(y).append("]").toString();
    }

    /**
     * An int divided by a float uses float division: with y=50, f1=100 and f2=2 the result is 75,
     * and a divisor of 0 gives an infinite value instead of an exception.
     */
    public float subtractScaledY(float f1, float f2) {
        return f1 - (y / f2);
    }

    public float addScaledX(float startX, float scaling) {
        return startX + (x / scaling);
    }

    public float addScaledY(float startY, float scaling) {
        return startY + (y / scaling);
    }

    public String toYXString() {
        return new StringBuffer().append("[").append(y).append(",").append(x).append("]").toString();
    }

    public void setX(int x) {
        this.x = x;
    }

    /**
     * Compares only x and y, so two points that differ only in visibility are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof Point) {
            Point sp = (Point) obj;
            if (sp.x == this.x && sp.y == this.y) {
                return true;
            }
        }
        return false;
    }

    public static Point copyOf(Point orignal) {

        return new Point(orignal.getX(), orignal.getY());
    }

    public void setXY(int x, int y) {
        this.x = x;
        this.y = y;

    }

    /**
     * 返回[y,x,0]格式
     */
    public String toBracketZString() {
        return new StringBuffer().append("[").append(y).append(",").append(x).append(",").append("0]").toString();
    }

    @Override
    public String toString() {
        return "Point{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
    }
}
