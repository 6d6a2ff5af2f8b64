/*
 * Plane geometry helpers for drawing: moving a point a distance along an angle in degrees, finding
 * a point's angle around a square's center, and placing a point on a circle. Angles grow from +x
 * toward +y, so in screen coordinates, where y points down, they turn clockwise.
 */
package com.obrinex.robot.atmobot.aa30.helper;

import android.graphics.PointF;

public class GeometryUtils {

  // 图上任意一点P(x0, y0)，以它为起点，沿某一角度α，取一长度为s的线段，这时线段另一个端点P1的坐标为
  public static PointF offsetPoint(float x, float y, float s, float angle) {
    float x1, y1;
    float reloff = (float) (angle * Math.PI / 180);

    // Each quadrant is handled separately but gives the same point as x + cos(angle)*s, y +
    // sin(angle)*s; the exact multiples of 90 avoid rounding, e.g. angle 180 gives exactly (x - s,
    // y). Negative angles take this first branch, which still holds for them.
    if (angle < 90) {
      x1 = x + (float) Math.cos(reloff) * s;
      y1 = y + (float) Math.sin(reloff) * s;
    } else if (angle == 90) {
      x1 = x;
      y1 = y + s;
    } else if (angle > 90 && angle < 180) {
      float rad = (float) ((180 - angle) * Math.PI / 180);
      x1 = x - (float) Math.cos(rad) * s;
      y1 = y + (float) Math.sin(rad) * s;
    } else if (angle == 180) {
      x1 = x - s;
      y1 = y;
    } else if (angle > 180 && angle < 270) {
      float rad = (float) ((angle - 180) * Math.PI / 180);
      x1 = x - (float) Math.cos(rad) * s;
      y1 = y - (float) Math.sin(rad) * s;
    } else if (angle == 270) {
      x1 = x;
      y1 = y - s;
    } else {
      float rad = (float) ((360 - angle) * Math.PI / 180);
      x1 = x + (float) Math.cos(rad) * s;
      y1 = y - (float) Math.sin(rad) * s;
    }

    return (new PointF(x1, y1));
  }

  public static PointF offsetPointAtAngle(float x, float y, float s, float initAngle, float clockwiseAngle) {
    // The sum is wrapped with %, e.g. 300 + 90 gives 30; a negative sum stays negative and is
    // handled by the first branch of offsetPoint.
    float angle = (initAngle + clockwiseAngle) % 360;
    return offsetPoint(x, y, s, angle);
  }

  // 计算点(x, y)相对于中心点(center, center)的角度
  public static double angleBetween(float x, float y, float center) {
    double angle;
    // Uses the same angle convention as offsetPoint. With center 100: (150, 150) gives 45, (50,
    // 150) gives 135, (50, 50) gives 225 and (150, 50) gives 270 + 45 = 315.
    if (x > center) {
      if (y <= center) // 第一象限
        angle = 270 + Math.toDegrees(Math.atan((x - center) / (center - y)));
      else// 第四象限
        angle = Math.toDegrees(Math.atan((y - center) / (x - center)));
    } else {
      if (y <= center) // 第二象限
        angle = 180 + Math.toDegrees(Math.atan((center - y) / (center - x)));
      else// 第三象限
        angle = 90 + Math.toDegrees(Math.atan((center - x) / (y - center)));
    }
    // Wraps the one case that reaches 360: for a point directly right of the center, (x -
    // center)/0 is infinite, atan gives 90, and 270 + 90 = 360 becomes 0.
    return angle % 360;
  }

  // 在原点O(0, 0)处以正方向为起点，沿逆时针方向旋转角度α，即得到射线P(x, y)。当有一距离s时，它的位置是：
  public static PointF pointOnCircle(int ox, int oy, int s, float angle) {
    PointF p = new PointF();
    // Every branch reduces to x = s*cos(angle) + 1 and y = s*sin(angle) + s, e.g. s = 10 gives
    // (11, 10) at angle 0 and (1, 20) at angle 90. Angles outside 0 to 360 match no branch and
    // return the default (0, 0).
    if (angle >= 0 && angle < 90) {
      p.x = (float) (Math.cos(angle * Math.PI / 180) * s + 1);
      p.y = (float) ((double) s * (Math.sin(angle * Math.PI / 180) + 1));
    } else if (angle >= 90 && angle < 180) {
      p.x = (float) (-Math.sin((angle - 90) * Math.PI / 180) * s + 1);
      p.y = (float) ((double) s * (Math.cos((angle - 90) * Math.PI / 180) + 1));
    } else if (angle >= 180 && angle < 270) {
      p.x = (float) (-Math.cos((angle - 180) * Math.PI / 180) * s + 1);
      p.y = (float) ((double) s * (1 - Math.sin((angle - 180) * Math.PI / 180)));
    } else if (angle >= 270 && angle <= 360) {
      p.x = (float) (Math.sin((angle - 270) * Math.PI / 180) * s + 1);
      p.y = (float) ((double) s * (1 - Math.cos((angle - 270) * Math.PI / 180)));
    }

    return p;
  }
}
