/*
 * Draws a 24-hour PM line chart with an outdoor curve from an array and an indoor curve from a
 * list, over five country-specific threshold levels and seven time labels four hours apart.
 * setData stores the readings, rebuilds the time window and labels from the current clock, then
 * requests a redraw. onMeasure records the view size, and onLayout (when the size changed) has the
 * inner Surface compute axis geometry and create the paints that onDraw and refreshValRes rely on.
 * Each curve's latest point gets a dot and a framed value label. The frame bitmaps are decoded on
 * construction and attach and recycled on detach.
 */
package com.obrinex.robot.atmobot.airdetector.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.obrinex.robot.atmobot.airdetector.R;
import com.obrinex.robot.atmobot.airdetector.bean.AirQuality;
import com.obrinex.robot.multilang.MultiLangBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AirLineChartView extends View implements View.OnTouchListener {
    private static final String TAG = AirLineChartView.class.getSimpleName();

    private final int fMintIME = 30;

    //坐标系尺寸与画笔
    private Surface surface;

    /**
     * Outdoor readings. onDraw divides their time by 1000 before placing them, while the window
     * bounds are in seconds.
     */
    private AirQuality[] airQualityOut;
    /**
     * Indoor readings. Their time goes to getXPx unchanged, so it is compared directly with the
     * second-based window.
     */
    private ArrayList<AirQuality> airQualityIn;

    /**
     * Five threshold strings from initYLabels. Indexes 3 and 4 bound the upper band in getYPx, and
     * values above index 4 get the red frame. While null, onDraw draws nothing.
     */
    private String[] YLabels;
    private String[] XLabels;
    /**
     * Window bounds in seconds, set by initXTimes to the last 24 hours ending at the latest half
     * hour.
     */
    private long startTime;
    private long endTime;

    /**
     * Decoded in initBitmap and recycled and nulled on detach, so they are only usable while
     * attached.
     */
    private Bitmap frame_indoor;
    private Bitmap frame_outdoor;
    private Bitmap frame_red;
    /**
     * Remembered so that re-decoding after a reattach uses the palette last chosen in
     * refreshValRes.
     */
    private int indoorFrameRes = R.drawable.ad_blue_indoor;
    private int outdoorFrameRes = R.drawable.ad_blue_outdoor;

    public AirLineChartView(Context context) {
        this(context, null);
    }

    public AirLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AirLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The cast drops any fraction of the pixel result.
     */
    private int dp2px(Context context, int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    private int sp2px(Context context, int spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics());
    }

    private void init() {
        surface = new Surface();
        surface.density = getResources().getDisplayMetrics().density;
        initBitmap();
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // onTouch always returns true, so this view consumes every touch it receives.
        this.setOnTouchListener(this);
    }

    private void initBitmap() {
        // The null checks let both the constructor and onAttachedToWindow call this without
        // decoding twice.
        if (frame_indoor == null) {
            frame_indoor = BitmapFactory.decodeResource(getResources(), indoorFrameRes);
        }
        if (frame_outdoor == null) {
            frame_outdoor = BitmapFactory.decodeResource(getResources(), outdoorFrameRes);
        }
        if (frame_red == null) {
            frame_red = BitmapFactory.decodeResource(getResources(), R.drawable.aa30_frame_red);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initBitmap();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmap();
    }

    private void recycleBitmap() {
        if (frame_indoor != null && !frame_indoor.isRecycled()) {
            frame_indoor.recycle();
            frame_indoor = null;
        }
        if (frame_outdoor != null && !frame_outdoor.isRecycled()) {
            frame_outdoor.recycle();
            frame_outdoor = null;
        }
        if (frame_red != null && !frame_red.isRecycled()) {
            frame_red.recycle();
            frame_red = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first setData there are no labels, so nothing is drawn.
        if (XLabels == null || YLabels == null) return;
        // Width of one half-hour slot, since 48 slots cover the 24-hour axis.
        float unitX = surface.XLength * 1.0f / 48;

        //XPoint-竖坐标区域宽度，用于设置绘制到x轴的起始点
        int viewLeft = surface.XPoint - dp2px(getContext(), 20);
        surface.initTextPaint(Surface.XY_TITLE);
        // Width of "0" at title size. It serves as the unit for label offsets and frame sizes
        // below.
        float titleSize = surface.xyTextPaint.measureText("0");
        surface.initTextPaint(Surface.XY_CONTENT);

		/* 画Y竖坐标*/
        for (int i = 0; i < YLabels.length; i++) {
            // For example, with default labels and label "75", sy = YPoint - YLength * 48.9 / 100.
            float sy = surface.getYPx(Integer.parseInt(YLabels[i]));
            // Index 0 is the solid baseline. The dash set at index 1 stays on the paint, so all
            // later grid lines are dashed.
            if (i == 0) {
                surface.xyTextPaint.setPathEffect(null);
            } else if (1 == i) {
                //1表示建议线
                surface.xyTextPaint.setPathEffect(new DashPathEffect(
                        new float[]{8, 8},
                        0));
            } else if (i % 2 == 0) {
                // For even indexes, fills the band between this level and the one below it. With
                // default labels that is 35–75 and 115–300. It is drawn before the line so the
                // line stays on top.
                canvas.drawRect(
                        viewLeft, //画建议线左边
                        sy,       //画建议线上边
                        surface.XPoint + surface.XLength,           //画建议线右边
                        surface.getYPx(Integer.parseInt(YLabels[i - 1])),//画建议线底边
                        surface.bgPaint
                );
            }
            canvas.drawLine(viewLeft, sy, surface.XPoint + surface.XLength, sy,
                    surface.xyTextPaint);
        }

        try {

            /** 绘制X轴坐标*/
            surface.xyTextPaint.setPathEffect(null);
            for (int i = 0; i < XLabels.length; i++) {
                // Seven labels with six gaps of XLength/6, each gap being four hours.
                float x = viewLeft + i * (surface.XLength * 1.0f / 6);
                //绘制刻度线
                canvas.drawLine(x, surface.YPoint, x, surface.YPoint - surface.YLength,
                        surface.xyTextPaint);
                //绘制刻度
                canvas.drawText(XLabels[i], x, surface.YPoint + titleSize * 1.8f, surface.xyTextPaint);
            }
            // Saved so the outdoor label can be drawn after the indoor curve and moved if the two
            // overlap.
            float lastOutX = 0, lastOutY = 0;
            int lastOutIndex = -1;
            if (this.airQualityOut != null && this.airQualityOut.length > 0) {
                float x = 0, y = 0;
                Path path = new Path();
                int index = -1;
                for (int i = 0, k = airQualityOut.length; i < k; i++) {
                    Log.e(TAG, "airQualityOut[" + i + "]=" + airQualityOut[i].PM);
                    x = surface.getXPx(airQualityOut[i].time / 1000);
                    // getXPx returns -1 for times outside the window, so those readings are
                    // skipped.
                    if (x < 0) {
                        continue;
                    }
                    y = surface.getYPx(Integer.parseInt(airQualityOut[i].PM));
                    if (index == -1) {
                        path.moveTo(viewLeft + x, y);
                    } else {
                        float pretX = surface.getXPx(airQualityOut[i - 1].time / 1000);
                        // A gap wider than 2.2 slots (about 66 minutes) starts a new segment.
                        // Readings 30 minutes apart (1 slot) are joined, but 90 minutes apart (3
                        // slots) breaks the line.
                        if (Math.abs(x - pretX) > unitX * 2.2) {
                            path.moveTo(viewLeft + x, y);
                        } else {
                            // Both control points sit at the horizontal midpoint, the first at the
                            // previous reading's y and the second at the current y. This gives a
                            // smooth S-shaped step between readings.
                            float point1X = (viewLeft + x + pretX + viewLeft) * 0.5f;
                            path.cubicTo(
                                    point1X,
                                    viewLeft - (viewLeft - surface.getYPx(Integer.parseInt(airQualityOut[i - 1].PM))),
                                    point1X, y,
                                    viewLeft + x, y
                            );
                        }
                    }
                    index = i;
                }
                // The same paint is switched to FILL for the dot, so STROKE is set again before
                // each path is drawn.
                surface.outLinePaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, surface.outLinePaint);

                // y still holds the last in-window reading's y, because skipped readings continue
                // before y is assigned.
                if (index >= 0) {
                    x = viewLeft + surface.getXPx(airQualityOut[index].time / 1000);
                    surface.outLinePaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x, y, 8, surface.outLinePaint);

                    // With indoor data, this label is deferred so it can be drawn after, and
                    // possibly moved above, the indoor label.
                    if (airQualityIn == null || airQualityIn.size() == 0) {
                        drawLastOutNum(canvas, index, x, y, titleSize);
                    }
                    lastOutX = x;
                    lastOutY = y;
                    lastOutIndex = index;
                }
            }

            if (this.airQualityIn != null && this.airQualityIn.size() > 0) {
                float x = 0, y = 0;
                int index = -1;
                Path path = new Path();
                for (int i = 0, k = airQualityIn.size(); i < k; i++) {
                    x = surface.getXPx(airQualityIn.get(i).time);
                    if (x < 0) {
                        continue;
                    }
                    y = surface.getYPx(Integer.parseInt(airQualityIn.get(i).PM));
                    if (index == -1) {
                        path.moveTo(viewLeft + x, y);
                    } else {
                        float pretX = surface.getXPx(airQualityIn.get(i - 1).time);
                        // Indoor readings break the line at gaps wider than 1.2 slots, about 36
                        // minutes.
                        if (Math.abs(x - pretX) > unitX * 1.2) {
                            path.moveTo(viewLeft + x, y);
                        } else {
                            float point1X = (viewLeft + x + pretX + viewLeft) * 0.5f;
                            path.cubicTo(
                                    point1X,
                                    viewLeft - (viewLeft - surface.getYPx(Integer.parseInt(airQualityIn.get(i - 1).PM))),
                                    point1X, y,
                                    viewLeft + x, y
                            );
                        }
                    }
                    index = i;
                }
                surface.inLinePaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, surface.inLinePaint);

                if (index >= 0) {
                    x = viewLeft + surface.getXPx(airQualityIn.get(index).time);
                    surface.inLinePaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x, y, 8, surface.inLinePaint);

                    // Frame 8 titleSize wide and 4 tall, with its bottom at the point, so it sits
                    // centred above the dot.
                    RectF rectF = new RectF(
                            x - 4 * titleSize,
                            y - 4 * titleSize,
                            x + 4 * titleSize,
                            y
                    );
                    int val = Integer.parseInt(airQualityIn.get(index).PM);
                    Bitmap bitmap = frame_indoor;
                    if (val > Integer.valueOf(YLabels[4])) {
                        bitmap = frame_red;
                    }
                    canvas.drawBitmap(bitmap, null, rectF, surface.inLinePaint);
                    surface.initTextPaint(Surface.XY_RECT);
                    Paint.FontMetricsInt fontMetrics = surface.xyTextPaint.getFontMetricsInt();
                    // Places the baseline so the text's ascent-to-descent box is vertically
                    // centred in the frame.
                    float textY = rectF.top
                            + (rectF.bottom - rectF.top - fontMetrics.bottom + fontMetrics.top) / 2f
                            - fontMetrics.top;
                    canvas.drawText(MultiLangBuilder.getInstance().getString("atomlanid_10382") + " " + val,
                            rectF.centerX(), textY, surface.xyTextPaint);
                }

                // 室外标签与室内标签过近时，室外标签放到室内标签上方
                if (lastOutIndex >= 0) {
                    // If the two labels are within 2.5 titleSize vertically, the outdoor label is
                    // lifted to 2.5 titleSize above the indoor point. Drawing it last keeps it on
                    // top.
                    if (index >= 0 && Math.abs(lastOutY - y) <= 2.5f * titleSize) {
                        lastOutY = y - 2.5f * titleSize;
                    }
                    drawLastOutNum(canvas, lastOutIndex, lastOutX, lastOutY, titleSize);
                }
            }
            // Centre x for the Y labels. It is measured with whatever text size the paint last
            // received.
            float xYTitlesSize = surface.xyTextPaint.measureText(YLabels[0]) * 2.9f;
            // The empty first entry aligns indexes with YLabels. The loop starts at 1, so the
            // baseline gets no title.
            String[] yTitles = MultiLangBuilder.getInstance().getStrings("", "atomlanid_10012", "atomlanid_10013",
                    "atomlanid_10014", "atomlanid_10112");
            // Each level's value is drawn 0.7 titleSize below its grid line and its title 1.7
            // titleSize below.
            for (int i = 1; i < YLabels.length; i++) {
                surface.initTextPaint(Surface.Y_VALUE);
                //绘制刻度数值
                canvas.drawText(YLabels[i], xYTitlesSize,
                        surface.getYPx(Integer.parseInt(YLabels[i])) + titleSize * 0.7f,
                        surface.xyTextPaint);
                surface.initTextPaint(Surface.Y_TITLE);
                //绘制刻度标题
                canvas.drawText(yTitles[i], xYTitlesSize,
                        surface.getYPx(Integer.parseInt(YLabels[i])) + titleSize * 1.7f,
                        surface.xyTextPaint);
            }
        } catch (Exception e) {
            // Any exception, such as a PM string that fails to parse, stops the remaining drawing
            // and is only logged.
            Log.e(TAG, "onDraw.Exception=" + e);
            e.printStackTrace();
        }

        super.onDraw(canvas);
    }

    /**
     * Draws the outdoor frame and value for the reading at index, with the frame's bottom centre
     * at (x, y).
     */
    private void drawLastOutNum(Canvas canvas, int index, float x, float y, float titleSize) {
        try {
            RectF rectF = new RectF(
                    x - 4 * titleSize,
                    y - 4 * titleSize,
                    x + 4 * titleSize,
                    y);
            // A bad PM string skips just this label, because only NumberFormatException is caught
            // here.
            int val = Integer.parseInt(airQualityOut[index].PM);
            Bitmap bitmap = frame_outdoor;
            if (val > Integer.valueOf(YLabels[4])) {
                bitmap = frame_red;
            }
            canvas.drawBitmap(bitmap, null, rectF, surface.outLinePaint);
            surface.initTextPaint(Surface.XY_RECT);
            Paint.FontMetricsInt fontMetrics = surface.xyTextPaint.getFontMetricsInt();
            float textY = rectF.top
                    + (rectF.bottom - rectF.top - fontMetrics.bottom + fontMetrics.top) / 2f
                    - fontMetrics.top;
            canvas.drawText(MultiLangBuilder.getInstance().getString("atomlanid_10115") + " " + val,
                    rectF.centerX(), textY, surface.xyTextPaint);
        } catch (NumberFormatException e) {
            Log.e(TAG, "drawLastOutNum.Exception=" + e);
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            // Builds the axis geometry from the size stored in onMeasure and creates the paints.
            // Before this has run, the Surface paints do not exist.
            surface.init();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		/* 得到视图的高和宽*/
        surface.height = getMeasuredHeight();
        surface.width = getMeasuredWidth();
    }

    /**
     * 刷新色值
     */
    public void refreshValRes(int level) {
        // Levels 1 to 4 pick a palette. Any other value resets the line colours to blue but leaves
        // the frames and resource ids unchanged.
        int inLineColor = getResources().getColor(R.color.ad_blue_indoor);
        int outLineColor = getResources().getColor(R.color.ad_blue_outdoor);
        switch (level) {
            case 1:
                inLineColor = getResources().getColor(R.color.ad_blue_indoor);
                outLineColor = getResources().getColor(R.color.ad_blue_outdoor);
                indoorFrameRes = R.drawable.ad_blue_indoor;
                outdoorFrameRes = R.drawable.ad_blue_outdoor;
                // The resource ids are updated too, so a detach and reattach re-decodes this same
                // palette.
                frame_indoor = BitmapFactory.decodeResource(getResources(), R.drawable.ad_blue_indoor);
                frame_outdoor = BitmapFactory.decodeResource(getResources(), R.drawable.ad_blue_outdoor);
                break;
            case 2:
                inLineColor = getResources().getColor(R.color.ad_green_indoor);
                outLineColor = getResources().getColor(R.color.ad_green_outdoor);
                indoorFrameRes = R.drawable.ad_green_indoor;
                outdoorFrameRes = R.drawable.ad_green_outdoor;
                frame_indoor = BitmapFactory.decodeResource(getResources(), R.drawable.ad_green_indoor);
                frame_outdoor = BitmapFactory.decodeResource(getResources(), R.drawable.ad_green_outdoor);
                break;
            case 3:
                inLineColor = getResources().getColor(R.color.ad_orange_indoor);
                outLineColor = getResources().getColor(R.color.ad_orange_outdoor);
                indoorFrameRes = R.drawable.ad_orange_indoor;
                outdoorFrameRes = R.drawable.ad_orange_outdoor;
                frame_indoor = BitmapFactory.decodeResource(getResources(), R.drawable.ad_orange_indoor);
                frame_outdoor = BitmapFactory.decodeResource(getResources(), R.drawable.ad_orange_outdoor);
                break;
            case 4:
                inLineColor = getResources().getColor(R.color.ad_red_indoor);
                outLineColor = getResources().getColor(R.color.ad_red_outdoor);
                indoorFrameRes = R.drawable.ad_red_indoor;
                outdoorFrameRes = R.drawable.ad_red_outdoor;
                frame_indoor = BitmapFactory.decodeResource(getResources(), R.drawable.ad_red_indoor);
                frame_outdoor = BitmapFactory.decodeResource(getResources(), R.drawable.ad_red_outdoor);
                break;
        }
        // Written to both the live paints and the Surface fields, so paints rebuilt by a later
        // layout keep this palette.
        surface.inLinePaint.setColor(inLineColor);
        surface.outLinePaint.setColor(outLineColor);
        surface.inLineColor = inLineColor;
        surface.outLineColor = outLineColor;
        postInvalidate();
    }

    public void setData(AirQuality[] airQualityOut, ArrayList<AirQuality> airQualityIn, String country) {
        // A null argument keeps the previously set data for that curve.
        if (airQualityOut != null) {
            this.airQualityOut = airQualityOut;
        }
        if (airQualityIn != null) {
            this.airQualityIn = airQualityIn;
        }
        // The window and labels are recomputed from the clock on every call, so the chart follows
        // the current time.
        this.initXTimes();
        this.initXLabels();
        this.initYLabels(country);

        this.postInvalidate();
    }

    private void initXLabels() {
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);

        DecimalFormat decimalFormat = new DecimalFormat("00");
        // Minutes floor to 00 or 30. At 14:47 the labels run 14:30, 18:30, 22:30, 02:30, 06:30,
        // 10:30, 14:30.
        String mm = decimalFormat.format(minute / 30 * 30);
        this.XLabels = new String[7];
        // Index 6 holds the current hour, and each earlier index steps back four hours.
        for (int i = 0; i < 7; i++) {
            if (i != 0) {
                calendar.add(Calendar.HOUR_OF_DAY, -4);
            }
            String hh = decimalFormat.format(calendar.get(Calendar.HOUR_OF_DAY));
            XLabels[6 - i] = hh.concat(":").concat(mm);
        }
    }

    private void initXTimes() {
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        // Floors the current minute to a half-hour boundary so the window end matches the X
        // labels.
        calendar.set(Calendar.MINUTE, minute / 30 * 30);
        this.endTime = calendar.getTimeInMillis() / 1000;
        calendar.add(Calendar.HOUR_OF_DAY, -24);
        this.startTime = calendar.getTimeInMillis() / 1000;
    }

    private void initYLabels(String country) {
        // The country code picks the five thresholds. Indexes 3 and 4 shape the Y scale and the
        // red-frame limit.
        if ("JP".equalsIgnoreCase(country)) {
            YLabels = new String[]{"0", "15", "35", "70", "250"};
        } else if ("KR".equalsIgnoreCase(country)) {
            YLabels = new String[]{"0", "15", "35", "75", "250"};
        } else {
            YLabels = new String[]{"0", "35", "75", "115", "300"};
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * 辅助类
     */
    private class Surface {
        private static final int XY_TITLE = 0;//标题字号，用于测量文字尺寸
        private static final int XY_CONTENT = 1;//网格线及x轴刻度
        private static final int Y_VALUE = 2;//y轴刻度数值
        private static final int Y_TITLE = 3;//y轴刻度标题
        private static final int XY_RECT = 4;//当前数据矩形框内容
        /**
         * Filled from onMeasure and used by initCoordinateValue.
         */
        private int height;
        private int width;
        //原点x坐标
        private final int XPoint;
        //底部留白高度
        private final int marginBottom;
        /**
         * Colours read once in the constructor and applied when initPaint creates the paints.
         */
        private int bgColor;
        private int titleColor;
        private int gridColor;
        // xy文字画笔，室外曲线画笔，室内曲线画笔，背景画笔
        private Paint xyTextPaint, outLinePaint, inLinePaint, bgPaint;
        // 原点y坐标，x轴长度，y轴长度
        private int YPoint, XLength, YLength;
        private float density;

        public int outLineColor, inLineColor;

        /**
         * XPoint leaves 57dp on the left for Y labels, and marginBottom leaves 28dp below the axis
         * for X labels.
         */
        private Surface() {
            XPoint = dp2px(getContext(), 57);
            marginBottom = dp2px(getContext(), 28);
            outLineColor = getResources().getColor(R.color.ad_blue_outdoor);
            inLineColor = getResources().getColor(R.color.ad_blue_indoor);
            bgColor = getResources().getColor(R.color.aa30_log_rect);
            titleColor = getResources().getColor(R.color.title_color);
            gridColor = getResources().getColor(R.color.color_a7a9ac);
        }

        /**
         * Maps a second-based time linearly across XLength. For example, a time 12 hours after
         * startTime gives 0.5 × XLength, and anything outside the window gives -1.
         */
        private float getXPx(long time) {
            if (time > endTime || time < startTime) {
                return -1;
            }
            float percent = 1.0f * (time - startTime) / (endTime - startTime);
            return XLength * percent;
        }

        /**
         * Values up to YLabels[3] fill 0–75% of YLength, values up to YLabels[4] fill 75–100%, and
         * higher values clamp to 102%. With defaults, 200 maps to 75 + 25 × 85 / 185 = 86.5%, and
         * 400 maps to 102%.
         */
        private float getYPx(int value) {
            int poorEnd = Integer.valueOf(YLabels[4]);
            int poorStart = Integer.valueOf(YLabels[3]);
            float percent;
            if (value <= poorStart) {
                percent = value * 75f / poorStart;
            } else if (value > poorEnd) {
                percent = 102;
            } else {
                percent = 75f + 25f * (value - poorStart) / (poorEnd - poorStart);
            }
            return YPoint - YLength * percent / 100;
        }


        /**
         * Defaults to 12dp in grid colour. XY_TITLE uses 15dp in title colour, Y_TITLE uses 7dp,
         * and XY_RECT uses white. Y_VALUE and XY_CONTENT keep the default.
         */
        private void initTextPaint(int type) {
            int titleSize = 12;
            int textColor = gridColor;

            switch (type) {
                case XY_TITLE:
                    titleSize = 15;
                    textColor = titleColor;
                    break;
                case Y_TITLE:
                    titleSize = 7;
                    break;
                case XY_RECT:
                    textColor = Color.WHITE;
                    break;
                default:
                    break;
            }
            xyTextPaint.setColor(textColor);
            xyTextPaint.setTextSize(dp2px(getContext(), titleSize));


        }

        public void init() {
            // Coordinates come first, then the paints. Both need the width and height from
            // onMeasure.
            initCoordinateValue();
            initPaint();
        }

        private void initCoordinateValue() {
            // y轴原点位于底部留白之上
            YPoint = height - marginBottom;
            //x坐标只算到绘制区域结束，右侧留出20dp
            XLength = width - XPoint - dp2px(getContext(), 20);
            // Leaves 50sp above the plot for the raised value labels.
            YLength = YPoint - sp2px(getContext(), 50);
        }

        private void initPaint() {

            // x y轴刻度文字画笔
            xyTextPaint = new Paint();
            xyTextPaint.setAntiAlias(true);
            xyTextPaint.setTextAlign(Paint.Align.CENTER);
            xyTextPaint.setTypeface(Typeface.DEFAULT);
            // This paint also draws the grid and tick lines, so its stroke width sets their
            // thickness.
            xyTextPaint.setStrokeWidth(2);

            // 曲线画笔
            outLinePaint = new Paint();
            outLinePaint.setColor(outLineColor);
            outLinePaint.setStyle(Paint.Style.STROKE);
            outLinePaint.setAntiAlias(true);
            outLinePaint.setStrokeWidth(6);

            inLinePaint = new Paint();
            inLinePaint.setColor(inLineColor);
            inLinePaint.setStyle(Paint.Style.STROKE);
            inLinePaint.setAntiAlias(true);
            inLinePaint.setStrokeWidth(6);

            //背景画笔
            bgPaint = new Paint();
            bgPaint.setColor(bgColor);
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setAntiAlias(true);
        }
    }
}
