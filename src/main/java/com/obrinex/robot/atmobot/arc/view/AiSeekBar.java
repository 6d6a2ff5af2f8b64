/*
 * Draws a ring-shaped range picker with two thumbs and turns drags on it into a start angle and an
 * end angle. Angles are in degrees clockwise from 6 o'clock: arcPointAt turns an angle into the
 * top-left corner of a thumb bitmap on the ring, and toArcPoint maps a touch back to such an
 * angle. onSizeChanged must run before drawing or touch handling, because it sets the center, the
 * radius, the default range of 120 to 240 degrees and the nine tick points. A gesture goes through
 * isTouchArc to pick a thumb, then changeArcPoint on each move to apply the limits, then
 * snapToTick on release; the last two report both angles divided by 360 to the ProgressListener
 * and redraw.
 */
package com.obrinex.robot.atmobot.arc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obrinex.robot.R;

public class AiSeekBar extends View {
    private static final String TAG = AiSeekBar.class.getSimpleName();
    /**
     * Pixel lengths for major ticks (every 40 degrees) and minor ticks; the major length also
     * pulls the label circle inward in drawLabels.
     */
    private static final float TICK_MAJOR_LENGTH = 35;//长刻度线
    private static final float TICK_MINOR_LENGTH = 30;//短刻度线



    /**
     * x and y are where a thumb bitmap's top-left corner goes, half a thumb up and left of the
     * ring point; sweepAngle is the angle that produced them.
     */
    class ArcPoint {
        // 坐标点
        float x;
        // 坐标点
        float y;
        // 对应圆弧扫过的角度
        float sweepAngle;

        @Override
        public String toString() {
            return "ArcPoint{" +
                    "x=" + x +
                    ", y=" + y +
                    ", sweepAngle=" + sweepAngle +
                    '}';
        }
    }

    /**
     * Which thumb the gesture moves; set by isTouchArc on a hit and null until the first hit, in
     * which case changeArcPoint and snapToTick move neither thumb.
     */
    enum ThumbType {
        START,
        END
    }

    /** 起始点画笔 */
    private Paint startThumbPaint;
    /** 结束点画笔 */
    private Paint endThumbPaint;
    /** 背景圆画笔 */
    private Paint bgPaint;
    /** 弧笔 */
    private Paint arcPaint;
    /** 刻度画笔 */
    private Paint tickPaint;
    /** 标签文字画笔 */
    private Paint labelPaint;
    /** 辅助线画笔 */
    private Paint axisPaint;
    /** 圆弧渐变 */
    private Shader gradientShader;

    /** 视图宽度 */
    private int viewWidth;
    /** 视图高度 */
    private int viewHeight;
    /** 中心点坐标 */
    private int centerX, centerY;
    /** 滑块尺寸 */
    private int thumbSize = 90;
    /** 背景圆半径—-由视图宽度决定 */
    private int radius;
    /** 弧内缩距离 */
    private int arcInset;
    /** 选择变化监听 */
    private ProgressListener progressListener;
    /** 起始滑块图片 */
    private Bitmap startBitmap;
    /** 结束滑块图片 */
    private Bitmap endBitmap;
    /** 起始滑块位置 */
    private ArcPoint startPoint;
    /** 结束滑块位置 */
    private ArcPoint endPoint;
    /** 刻度表上各刻度点的坐标位置（左上角） */
    private ArcPoint[] tickPoints;
    /** 上一次滑块1位置 */
    private ArcPoint lastStartPoint;
    /** 上一次滑块2位置 */
    private ArcPoint lastEndPoint;
    /** 滑块1起始角度 */
    private float startAngle;
    /** 滑块2相对滑块1角度 */
    private float sweepAngle;
    /** 当前滑动的滑块 */
    private ThumbType currentThumb;
    /** 阴影范围 */
    private static final int TOUCH_SLOP = 25;
    /** 当前刻度标签的角度 */
    private float labelAngle;
    /** 刻度线长度 */
    private float tickLength;
    /** 标签文字大小 */
    private int textSize;

    /** 刻度标签 */
    private int[] progressLevels = new int[]{75, 65, 55, 45, 35, 25, 15, 5, 0};

    /** 标记拖拽状态 */
    private boolean dragging;
    /** 渐变色 */
    private int[] gradientColors = new int[]{
            ContextCompat.getColor(getContext(), R.color.gradient_0f73c0),
            ContextCompat.getColor(getContext(), R.color.gradient_56cc8a),
            ContextCompat.getColor(getContext(), R.color.gradient_e19b37),
            ContextCompat.getColor(getContext(), R.color.gradient_e98877)};
    /** 渐变色区间 */
    private float[] gradientPositions = new float[]{0.25f, 0.625f, 0.75f, 0.875f, 1.00f};
    /** 滑块是否重叠 */
    private boolean thumbsOverlap = false;

    public AiSeekBar(Context context) {
        this(context, null);
    }

    public AiSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Paints and scaled bitmaps are built once here, but all geometry waits for onSizeChanged.
     */
    public AiSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * The background ring and the gradient arc both use a stroke as wide as a thumb, so thumbs
     * centred on the ring radius sit inside that band.
     */
    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setColor(ContextCompat.getColor(getContext(), R.color.circle_bg));
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStrokeWidth(thumbSize);

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeWidth(5);
        tickPaint.setColor(Color.WHITE);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setFakeBoldText(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        textSize = 40;
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(textSize);

        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setColor(Color.BLUE);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(3);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(thumbSize);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        startThumbPaint = new Paint();
        startThumbPaint.setAntiAlias(true);
        startThumbPaint.setStyle(Paint.Style.FILL);
        startThumbPaint.setStrokeWidth(2);
        startThumbPaint.setColor(ContextCompat.getColor(getContext(), R.color.gradient_0f73c0));

        endThumbPaint = new Paint();
        endThumbPaint.setAntiAlias(true);
        endThumbPaint.setStyle(Paint.Style.FILL);
        endThumbPaint.setStrokeWidth(2);
        endThumbPaint.setColor(ContextCompat.getColor(getContext(), R.color.gradient_e19b37));

        startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.start);
        startBitmap = Bitmap.createScaledBitmap(startBitmap, thumbSize, thumbSize, true);
        endBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.end);
        endBitmap = Bitmap.createScaledBitmap(endBitmap, thumbSize, thumbSize, true);

        // One slot per progress level (nine), filled in onSizeChanged.
        tickPoints = new ArcPoint[progressLevels.length];
    }

    /** 映射触摸坐标到 角度表上点 */
    private ArcPoint toArcPoint(int x, int y) {
        // sin is the horizontal share of the distance to the center, so asin gives the angle
        // between the touch and the vertical axis, from 0 to 90.
        float dis = (float) Math.sqrt(Math.pow(Math.abs(x - centerX), 2) + Math.pow(Math.abs(y - centerY), 2));
        float sin = (float) Math.abs(centerX - x) / dis;
        float sindex = (float) Math.toDegrees(Math.asin(sin));

        // 左下象限角度不变，其余象限换算为以6点方向为零度的顺时针角度
        if (x >= centerX || y <= centerY) {
            // Upper-left becomes 180 - a, upper-right 180 + a, lower-right 360 - a; a touch 100 px
            // left of and 100 px above the center gives a = 45 and so 135.
            if (x < centerX && y < centerY) {
                sindex = 90 - sindex + 90;
            } else if (x > centerX && y < centerY) {
                sindex = sindex + 180;
            } else if (x > centerX && y > centerY) {
                sindex = 90 - sindex + 270;
            } else if (x < centerX) {
                sindex = 90;
            } else if (y < centerY) {
                sindex = 180;
            } else if (x > centerX) {
                sindex = 270;
            } else {
                sindex = 0;
            }
        }
        // Only the direction is kept and the distance from the center is dropped, so the result
        // lies on the ring.
        return arcPointAt(sindex);
    }

    /**
     * The radius comes from the width alone: with a 600 px wide view and 90 px thumbs, arcInset is
     * 45 and radius 255, so the band spans 210 to 300 px from the center and thumbs run along its
     * middle.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        arcInset = thumbSize / 2;
        radius = viewWidth / 2 - arcInset;
        // Each resize resets the range to 120..240 and the last-snapped positions, dropping any
        // earlier selection.
        startAngle = 120;
        sweepAngle = 120;
        startPoint = arcPointAt(startAngle);
        endPoint = arcPointAt(startAngle + sweepAngle);
        lastStartPoint = startPoint;
        lastEndPoint = endPoint;
        for (int i = 0; i < progressLevels.length; i++) {
            // 360 / 9 is integer 40, so the ticks sit at 40, 80, ... 360; the last one coincides
            // with 0 at 6 o'clock, outside the 40..320 range the thumbs are held to.
            tickPoints[i] = arcPointAt(360 / progressLevels.length * (i + 1));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Ring band first, then ticks and labels, then the coloured arc over them, with the thumb
        // bitmaps drawn last so they sit on top.
        canvas.drawCircle(centerX, centerY, radius, bgPaint);
        drawTicks(canvas);
        drawLabels(canvas);
        drawArc(canvas);
        canvas.save();
        canvas.drawBitmap(startBitmap, startPoint.x, startPoint.y, startThumbPaint);
        canvas.drawBitmap(endBitmap, endPoint.x, endPoint.y, endThumbPaint);
        canvas.restore();
    }

    /** 绘制辅助轴 */
    private void drawAxis(Canvas canvas, int width, int height, int centerX, int centerY) {
        canvas.drawLine(0, 0, width, 0, axisPaint);
        canvas.drawLine(0, 0, 0, height, axisPaint);
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.drawLine(0, 0, width, 0, axisPaint);
        canvas.drawLine(0, 0, 0, height, axisPaint);
        canvas.restore();
    }

    /** 绘制刻度线 */
    private void drawTicks(Canvas canvas) {
        canvas.save();
        // Rotating by 270 moves a line drawn left of the center (9 o'clock) to 6 o'clock, angle 0;
        // each pass then turns the canvas a further 4 degrees clockwise.
        canvas.rotate(270, centerX, centerY);
        int count = 0;
        // 90 steps of 4 degrees cover the full circle; i % 10 == 0 exactly when count is a
        // multiple of 40, so major ticks fall on 40, 80, ... 320, matching the labels.
        for (int i = 0; i < 90; i++) {
            if (i % 10 == 0) {
                tickPaint.setStrokeWidth(4);
                tickPaint.setAlpha(255);
                tickLength = TICK_MAJOR_LENGTH;
            } else {
                tickPaint.setStrokeWidth(3);
                tickPaint.setAlpha(153);
                tickLength = TICK_MINOR_LENGTH;
            }
            // Only 40..320 is marked. With radius = centerX - thumbSize/2 the band's inner edge is
            // thumbSize px from the left edge, so each tick starts 3 px toward the center from it.
            if (count >= 40 && count <= 320) {
                // 绘制直线
                canvas.drawLine(thumbSize + 3, centerY, (thumbSize + 3 + tickLength), centerY, tickPaint);
            }
            // 将画布按x轴正方向旋转4度
            canvas.rotate(4, centerX, centerY);
            count += 4;
        }
        canvas.restore();
    }

    /**
     * Canvas angles start at 3 o'clock, so adding 90 turns the angles 40..320 into 130..410; the
     * texts run from 75 down to 5, and progressLevels' trailing 0 at the 360 tick gets no label.
     */
    private void drawLabels(Canvas canvas) {
        canvas.save();
        canvas.translate(centerX, centerY);
        // With radius 255 this is 255 - 35 - 20 - 45 - 15 = 140 px, using integer halves of
        // textSize and thumbSize.
        float drawLabelRadius = radius - TICK_MAJOR_LENGTH - textSize / 2 - thumbSize / 2 - 15;
        for (int i = 0; i < 8; i++) {
            labelAngle = 40 * (i+1) + 90;
            float labelX = (float) Math.cos(labelAngle * Math.PI / 180) * drawLabelRadius;
            float labelY = (float) Math.sin(labelAngle * Math.PI / 180) * drawLabelRadius;
            // The paint centres text horizontally; adding textSize/2 - 6 to the baseline lowers
            // the text so it sits roughly centred on the point.
            canvas.drawText(String.valueOf(75 - i * 10), labelX, labelY + textSize / 2 - 6, labelPaint);
        }
        canvas.restore();
    }

    /** 在array中查找等于key的最后一个下标，找不到返回-1 */
    private int indexOfValue(int key, int[] array) {
        int index = -1;
        for (int i = 0; i < array.length; i++) {
            if (array[i] == key) {
                index = i;
            }
        }
        return index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            // A press only starts a drag near a thumb; isTouchArc has already chosen that thumb,
            // and changeArcPoint then applies the limits.
            case MotionEvent.ACTION_DOWN:
                boolean touchArc = isTouchArc(x, y);
                String s = "onTouchEvent: touchArc=" + touchArc;
                if (touchArc) {
                    dragging = true;
                    changeArcPoint(x, y);
                    return true;
                }
                // On a miss the result comes from View's default handling, and if that is false
                // the rest of the gesture is not delivered to this view.
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    changeArcPoint(x, y);
                    return true;
                }
                break;

            // Release always snaps, even without a drag: it re-snaps the thumb from the latest
            // hit, or moves nothing if no thumb has been hit yet.
            case MotionEvent.ACTION_UP:
                dragging = false;
                snapToTick(x, y);
                break;
        }
        return super.onTouchEvent(event);
    }

    // 依据所点击点快速移动到最近的刻度
    private void snapToTick(int x, int y) {
        // A release while the thumbs overlap returns the moved thumb to its last snapped spot
        // instead of to a tick, and still reports and redraws.
        if (thumbsOverlap) {
            if (currentThumb == ThumbType.START) {
                startPoint = lastStartPoint;
            } else if (currentThumb == ThumbType.END) {
                endPoint = lastEndPoint;
            }
            if (progressListener != null) {
                progressListener.onProgressChanged(startPoint.sweepAngle / 360, endPoint.sweepAngle / 360);
            }
            invalidate();
            return;
        }

        // With currentThumb null this reads endPoint, but the result is then assigned to neither
        // thumb.
        ArcPoint touchPoint = currentThumb == ThumbType.START ? startPoint : endPoint;
        float[] disTicks = new float[tickPoints.length];
        float curAngle = touchPoint.sweepAngle;
        for (int i = 0; i < tickPoints.length; i++) {
            // The gap is plain angle difference with no wrap at 360. An angle of 10 degrees is 30
            // from the 40 tick but 350 from the 360 tick, so it goes to 40.
            disTicks[i] = Math.abs(curAngle - tickPoints[i].sweepAngle);
        }

        // Only a strictly smaller gap replaces the minimum, so ties keep the earlier tick: 60
        // degrees is 20 from both 40 and 80 and snaps to 40.
        int minIndex = 0;
        float minValue = disTicks[0];
        for (int i = 1; i < disTicks.length; i++) {
            if (minValue > disTicks[i]) {
                minValue = disTicks[i];
                minIndex = i;
            }
        }
        ArcPoint arcPoint = tickPoints[minIndex];
        if (currentThumb == ThumbType.START) {
            startPoint = arcPoint;
        } else if (currentThumb == ThumbType.END) {
            endPoint = arcPoint;
        }
        // Both last positions are refreshed so a later overlap undo returns to these snapped
        // spots.
        lastStartPoint = startPoint;
        lastEndPoint = endPoint;
        if (progressListener != null) {
            // Progress is the angle as a fraction of a turn: a thumb on the 80 tick reports
            // 80/360, about 0.222.
            progressListener.onProgressChanged(startPoint.sweepAngle / 360, endPoint.sweepAngle / 360);
        }
        invalidate();
    }

    // 调整滑块位置
    private void changeArcPoint(int x, int y) {
        ArcPoint arcPoint = toArcPoint(x, y);
        String s = "changeArcPoint: x=" + arcPoint.x + ",y=" + arcPoint.y + ",degree=" + arcPoint.sweepAngle + ",currentType=" + currentThumb;
        if (currentThumb == ThumbType.START) {
            startPoint = arcPoint;
            // The start thumb never goes below 40 degrees and the end thumb never above 320.
            // Neither thumb is allowed past the other.
            if (arcPoint.sweepAngle < 40) {
                startPoint = arcPointAt(40);// 小于40度时，圆点卡在40度位置
            }
            // Checked after the 40 limit: dragging the start thumb to 300 while the end sits at
            // 240 leaves it at 240.
            if (startPoint.sweepAngle > endPoint.sweepAngle) {
                startPoint = arcPointAt(endPoint.sweepAngle);
            }
        } else if (currentThumb == ThumbType.END) {
            endPoint = arcPoint;
            if (arcPoint.sweepAngle > 320) {
                endPoint = arcPointAt(320);
            }
            if (endPoint.sweepAngle < startPoint.sweepAngle) {
                endPoint = arcPointAt(startPoint.sweepAngle);
            }
        }
        // Both thumbs are equal squares, so the distance between their corners equals the distance
        // between their centers; overlap means that distance is at most thumbSize + TOUCH_SLOP,
        // 115 px, and snapToTick reads the flag on release.
        double pow = Math.pow(startPoint.x - endPoint.x, 2) + Math.pow(startPoint.y - endPoint.y, 2);
        float actual_distance = ((float) Math.abs(Math.sqrt(pow))) - TOUCH_SLOP;
        if (actual_distance <= thumbSize) {
            thumbsOverlap = true;
        } else {
            thumbsOverlap = false;
        }
        // Reports on every move with the unsnapped angles.
        if (progressListener != null) {
            progressListener.onProgressChanged(startPoint.sweepAngle / 360, endPoint.sweepAngle / 360);
        }
        invalidate();
    }


    /**
     * The touch must be within 70 px (thumbSize/2 + TOUCH_SLOP) on each axis of the ring point in
     * its own direction, which rejects presses well inside or outside the band; then a thumb
     * center within the same reach wins, start first.
     */
    private boolean isTouchArc(int x, int y) {
        String s = "isTouchArc: x=" + x + ",y=" + y;
        ArcPoint arcPoint = toArcPoint(x, y);
        // Each delta compares the touch with a center, found as a stored top-left corner plus
        // thumbSize/2.
        float deltaX = Math.abs(x - (arcPoint.x + thumbSize / 2));
        float deltaY = Math.abs(y - (arcPoint.y + thumbSize / 2));
        float deltaStartX = Math.abs(x - (startPoint.x + thumbSize / 2));
        float deltaStartY = Math.abs(y - (startPoint.y + thumbSize / 2));
        float deltaEndX = Math.abs(x - (endPoint.x + thumbSize / 2));
        float deltaEndY = Math.abs(y - (endPoint.y + thumbSize / 2));
        //滑块有阴影大小，所以扩大判断区域
        int arcRadiusDistance = thumbSize / 2 + TOUCH_SLOP;
        if (deltaX > arcRadiusDistance || deltaY > arcRadiusDistance) {
            s = "isTouchArc: deltaX=" + deltaX + ",deltaY=" + deltaY + ",arcRadiusDistance=" + arcRadiusDistance;
            return false;
        }
        if (deltaStartX <= arcRadiusDistance && deltaStartY <= arcRadiusDistance) {
            s = "isTouchArc: deltaStartX=" + deltaStartX + ",deltaStartY=" + deltaStartY + ",arcRadiusDistance=" + arcRadiusDistance;
            // The thumb moves to the projected point at once; changeArcPoint, called next,
            // computes the same point and applies the limits.
            startPoint = arcPoint;
            currentThumb = ThumbType.START;
            return true;
        }
        if (deltaEndX <= arcRadiusDistance && deltaEndY <= arcRadiusDistance) {
            s = "isTouchArc: deltaEndX=" + deltaEndX + ",deltaEndY=" + deltaEndY + ",arcRadiusDistance=" + arcRadiusDistance;
            endPoint = arcPoint;
            currentThumb = ThumbType.END;
            return true;
        }
        return false;
    }

    /** 以6点方向为零度、顺时针旋转的角度，计算圆弧上对应滑块的左上角坐标 */
    private ArcPoint arcPointAt(float degrees) {
        ArcPoint arcPoint = new ArcPoint();
        // sin moves left and cos moves down from the center, so 0 is below, 90 left, 180 above,
        // 270 right; with center (300,300) and radius 255, 90 degrees gives (0, 255).
        float arcPointX = (float) (centerX - Math.sin(degrees * Math.PI / 180) * (radius)) - (thumbSize / 2);
        float arcPointY = (float) (centerY + Math.cos(degrees * Math.PI / 180) * (radius)) - (thumbSize / 2);
        arcPoint.x = arcPointX;
        arcPoint.y = arcPointY;
        arcPoint.sweepAngle = degrees;
        return arcPoint;
    }

    /** 绘制圆弧 */
    private void drawArc(Canvas canvas) {
        // SweepGradient starts at 3 o'clock and runs clockwise; rotating it by 90 starts it at 6
        // o'clock, so colour follows the same angle as the thumbs, spread evenly since no
        // positions are passed.
        gradientShader = new SweepGradient(centerX, centerY, gradientColors, null);
        Matrix gradientMatrix = new Matrix();
        gradientMatrix.postRotate(90, centerX, centerY);
        gradientShader.setLocalMatrix(gradientMatrix);
        arcPaint.setShader(gradientShader);
        // This oval matches the ring's radius only when the view is square, because radius comes
        // from the width alone.
        RectF oval = new RectF(arcInset, arcInset, viewWidth - arcInset, viewHeight - arcInset);
        // 顺时针绘制方式 向右一直旋转360才能回到0度角度
        float start = startPoint.sweepAngle + 90;
        // For the default 120..240 range this draws from canvas angle 210 with a sweep of 120.
        float sweep = endPoint.sweepAngle - startPoint.sweepAngle;
        canvas.drawArc(oval, start, sweep, false, arcPaint);
    }


    /**
     * One listener is kept; null stops the callbacks, since every call site checks for it.
     */
    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * The thumb limits keep both values between 40/360 and 320/360, about 0.111 to 0.889.
     */
    public interface ProgressListener {
        /**
         * @param startProgress 起点角度占整圆的比例
         * @param endProgress   终点角度占整圆的比例
         */
        void onProgressChanged(float startProgress, float endProgress);
    }
}
