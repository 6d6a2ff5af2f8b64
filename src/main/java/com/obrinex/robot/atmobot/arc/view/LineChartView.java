/*
 * Draws a 24-hour PM2.5 line chart that compares outdoor and indoor readings. setData stores the
 * records, fixes a 24-hour window that ends at the current half hour, builds seven time labels,
 * and picks five value thresholds by account area. Then it asks for a redraw. ChartPainter holds
 * the sizes, paints and coordinate mapping. onMeasure feeds it the view size, and layoutPlot turns
 * that into the plot box and creates the paints. onDraw needs both label arrays and layoutPlot's
 * paints. It draws banded gridlines, time ticks, a smoothed path for each series, and bubble
 * labels holding the newest values. The frame bitmaps are released when the view is detached and
 * decoded again on attach.
 */
package com.obrinex.robot.atmobot.arc.view;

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
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.aa30.helper.PmLabelFormatter;
import com.obrinex.robot.atmobot.iot.Pm25Info;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.api.RobotSdk;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class LineChartView extends View implements View.OnTouchListener {

	private ArrayList<Pm25Info> indoorRecords;
	/**
	 * Outdoor timestamps are in milliseconds and are divided by 1000 before mapping. Indoor
	 * timestamps are passed to timeToX unchanged, as seconds.
	 */
	private Pm25Info[] outdoorRecords;
	private String[] timeLabels;
	private String[] valueLabels;

	/**
	 * startTime and endTime are epoch seconds; timeToX maps this span onto the plot width.
	 */
	private long startTime;
	private long endTime;

	private Bitmap indoorFrame;
	private Bitmap outdoorFrame;
	private Bitmap redFrame;

	/**
	 * Length of one slot in minutes. It is used to floor the current minute and to size one slot
	 * on the x axis, 48 slots per day.
	 */
	private final int sampleMinutes = 30;
	private ChartPainter painter;

	public LineChartView(Context context) {
		this(context, null);
	}

	public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init();
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
		painter = new ChartPainter();
		painter.density = getResources().getDisplayMetrics().density;
		
		loadBitmaps();

		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setOnTouchListener(this);
	}

	private void loadBitmaps() {
		// Each frame is decoded only when its field is null, so a re-attach after recycleBitmaps
		// reloads them without duplicating live bitmaps.
		if (indoorFrame == null) {
			indoorFrame = BitmapFactory.decodeResource(getResources(), R.drawable.aa30_frame_indoor);
		}
		if (outdoorFrame == null) {
			outdoorFrame = BitmapFactory.decodeResource(getResources(), R.drawable.aa30_frame_outdoor);
		}
		if (redFrame == null) {
			redFrame = BitmapFactory.decodeResource(getResources(), R.drawable.aa30_frame_red);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		loadBitmaps();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Frees the frame bitmaps and nulls the fields; onAttachedToWindow decodes them again if
		// the view returns.
		recycleBitmaps();
	}

	private void recycleBitmaps() {
		if (indoorFrame != null && !indoorFrame.isRecycled()) {
			indoorFrame.recycle();
			indoorFrame = null;
		}
		if (outdoorFrame != null && !outdoorFrame.isRecycled()) {
			outdoorFrame.recycle();
			outdoorFrame = null;
		}
		if (redFrame != null && !redFrame.isRecycled()) {
			redFrame.recycle();
			redFrame = null;
		}
			
	}

	/**
	 * A null argument keeps the previously set series, so one series can be refreshed on its own.
	 * The time window and labels are always recomputed.
	 */
	public void setData(Pm25Info[] outdoorPmInfos, ArrayList<Pm25Info> indoorPmInfos) {
		if (outdoorPmInfos != null) {
			outdoorRecords = outdoorPmInfos;
		}
		if (indoorPmInfos != null) {
			indoorRecords = indoorPmInfos;
		}

		setTimeRange();
		buildTimeLabels();
		loadValueLabels();

		postInvalidate();
	}

	private void setTimeRange() {
		// 当前时间取整到半小时
		Calendar calendar = Calendar.getInstance();
		int minutes = calendar.get(Calendar.MINUTE);
		// Floors the minute to 0 or 30. Example: 14:47 becomes 14:30, and endTime is that moment
		// in seconds.
		calendar.set(Calendar.MINUTE, minutes / sampleMinutes * sampleMinutes);
		endTime = calendar.getTimeInMillis() / 1000;
		// 24小时前
		calendar.add(Calendar.HOUR_OF_DAY, -24);
		// The window is exactly 24 hours, so at 14:30 startTime is 14:30 the previous day.
		startTime = calendar.getTimeInMillis() / 1000;
	}

	/**
	 * Recomputes the floored minute separately from setTimeRange, walking back in 4-hour steps and
	 * filling from the right. Example: at 14:47 the labels read 14:30, 18:30, 22:30, 02:30, 06:30,
	 * 10:30, 14:30.
	 */
	private void buildTimeLabels() {
		Calendar calendar = Calendar.getInstance();
		final int minutes = calendar.get(Calendar.MINUTE);
		final DecimalFormat timeFormat = new DecimalFormat("00");
		final String minutesPart = timeFormat.format(minutes / sampleMinutes * sampleMinutes);

		timeLabels = new String[7];
		for (int i = 0; i < timeLabels.length; i++) {
			if (i != 0) {
				calendar.add(Calendar.HOUR_OF_DAY, -4);
			}
			int index = 6 - i;
			timeLabels[index] = timeFormat.format(calendar.get(Calendar.HOUR_OF_DAY)).concat(":").concat(minutesPart);
		}
	}

	/**
	 * Five ascending thresholds. valueToY scales against the fourth and fifth, and the fifth also
	 * decides when a bubble turns red.
	 */
	private void loadValueLabels() {
		String country = RobotSdk.getAccount().getArea();
		if ("JP".equalsIgnoreCase(country)) {
			valueLabels = new String[] { "0", "15", "35", "70", "250" };
		} else if ("KR".equalsIgnoreCase(country)) {
			valueLabels = new String[] { "0", "15", "35", "75", "250" };
		} else {
			valueLabels = new String[] { "0", "35", "75", "115", "300" };
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Paints and plot dimensions exist only after the first layout that changes size, so
		// onDraw must not run before that.
		if (changed) {
			painter.layoutPlot();
		}
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Stored here for layoutPlot, which runs afterwards in onLayout.
		painter.viewHeight = getMeasuredHeight();
		painter.viewWidth = getMeasuredWidth();
	}


	@Override
	protected void onDraw(Canvas canvas){
		// Nothing is drawn until setData has built both label arrays.
		if (timeLabels == null || valueLabels == null) {
			return;
		}
		// 每30分钟占的宽度
		float partWidth = painter.plotWidth * 1f / (24 * 60 / sampleMinutes);

		// 左上角标题
		int leftPos11 = painter.leftOffset - dpToPx(getContext(), 20);
		painter.applyTextStyle(0);
		float charWidth = painter.textPaint.measureText("0");
		String text = PmLabelFormatter.formatPmLabel(MultiLangBuilder.getInstance().getString("atomlanid_10111"));
		canvas.drawText(text, leftPos11 + 7 * charWidth, leftPos11 * 0.8f, painter.textPaint);

		
		// pm25刻度的横线
		painter.applyTextStyle(1);
		for (int i = 0; i < valueLabels.length; i++) {
			int iVal = Integer.parseInt(valueLabels[i]);
			float y = painter.valueToY(iVal);
			// The first threshold line is solid. The dash set at index 1 stays on the paint for
			// all later lines until it is cleared after the loop.
			if (i == 0) {
				painter.textPaint.setPathEffect(null); // 清除虚线效果
			} else if (1 == i) {
				// 添加虚线效果
				painter.textPaint.setPathEffect(new DashPathEffect(new float[] { 8, 8 }, 0));
			} else {
				// 绘制间隔背景色
				if (i % 2 == 0) {
					canvas.drawRect(leftPos11, y, painter.leftOffset + painter.plotWidth, painter.valueToY(Integer.parseInt(valueLabels[i - 1])), painter.rectPaint);
				}
			}
			canvas.drawLine(leftPos11, y, painter.leftOffset + painter.plotWidth, y, painter.textPaint);
		}

		try {
			painter.textPaint.setPathEffect(null);

			// 横坐标时间的标签和虚线
			for (int i = 0; i < timeLabels.length; i++) {
				// Seven ticks split the width into six 4-hour steps, matching the seven labels.
				float x = leftPos11 + i * (painter.plotWidth * 1f / 6);
				canvas.drawLine(x, painter.plotBottom, x, painter.plotBottom - painter.plotHeight, painter.textPaint);
				canvas.drawText(timeLabels[i], x, painter.plotBottom + charWidth * 1.8f, painter.textPaint);
			}

			// 绘制户外点
			int j = -1;
			float x2 = 0f;
			float y2 = 0f;
			float xOut = 0f;
			if (outdoorRecords != null && outdoorRecords.length > 0) {
				Path outdoorPath = new Path();
				int outLen = outdoorRecords.length;
				for (int i = 0; i < outLen; i++) {
					Logger.log("LineChartView", "airQualityOut[" + i + "]=" + outdoorRecords[i].pm25);
					x2 = painter.timeToX(outdoorRecords[i].timestamp/1000);
					// timeToX returns -1 for readings outside the window; those readings are
					// skipped and do not break the path.
					if (x2 < 0) {
						continue;
					}
					y2 = painter.valueToY(Integer.parseInt(outdoorRecords[i].pm25));
					if (j < 0) {
						outdoorPath.moveTo(x2+ leftPos11, y2);
					}else{
						float xPre = painter.timeToX(outdoorRecords[i -1].timestamp/1000);
						// A gap wider than 2.2 slots, about 66 minutes, starts a new subpath
						// instead of joining the points.
						if(Math.abs(x2 - xPre) > 2.2 * partWidth){
							outdoorPath.moveTo(x2 + leftPos11, y2);
						} else {
							float xPre11 = painter.valueToY(Integer.parseInt(outdoorRecords[i -1].pm25));
							// Both control points sit at the horizontal midpoint. The first takes
							// the previous point's y and the second the current y, which gives an
							// S-shaped step between readings.
							outdoorPath.cubicTo((leftPos11 + xPre + leftPos11 + x2)/2, 
										leftPos11-(leftPos11 - xPre11),
										(leftPos11 + xPre+ leftPos11 + x2)/2, y2, 
									 	x2+ leftPos11, y2);
						}
					}
					// Index of the newest plotted outdoor reading, used for the end dot and the
					// outdoor bubble.
					j = i;
				}
				painter.outdoorPaint.setStyle(Paint.Style.STROKE);
				canvas.drawPath(outdoorPath, painter.outdoorPaint);

				if (j >= 0) {
				xOut = painter.timeToX(outdoorRecords[j].timestamp/1000) + leftPos11;
				painter.outdoorPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(xOut, y2, 8, painter.outdoorPaint);
				// With no indoor data, the outdoor bubble is drawn here. Otherwise it is drawn
				// after the indoor bubble.
				if (indoorRecords == null || indoorRecords != null && indoorRecords.isEmpty()) {
					drawLatestLabel(canvas, j, xOut, y2, charWidth);
				}
				}
			}

			// 绘制室内点
			if (indoorRecords != null && indoorRecords.size() > 0) {
				Path indoorPath = new Path();
				int jIn = -1;
				float xIn = 0;
				float yIn = 0f;
				for (int i = 0; i < indoorRecords.size(); i++) {
					xIn = painter.timeToX(indoorRecords.get(i).timestamp);
					if (xIn < 0) {
						continue;
					}
					yIn = painter.valueToY(Integer.parseInt(indoorRecords.get(i).pm25));
					if (jIn < 0) {
						indoorPath.moveTo(xIn + leftPos11, yIn);
					}else{
						float xPre = painter.timeToX(indoorRecords.get(i -1).timestamp);
						// The indoor series breaks at gaps above 1.2 slots, about 36 minutes,
						// which is tighter than the outdoor series.
						if(Math.abs(xIn - xPre) > 1.2*partWidth){
							indoorPath.moveTo(xIn + leftPos11, yIn);
						} else {
							float xPre11 = painter.valueToY(Integer.parseInt(indoorRecords.get(i -1).pm25));
							indoorPath.cubicTo((leftPos11 + xPre+ leftPos11 + xIn)/2, 
										leftPos11-(leftPos11 - xPre11),
										(leftPos11 + xPre+ leftPos11 + xIn)/2, yIn, 
									 	xIn + leftPos11, yIn);
						}
					}
					jIn = i;
				}

				painter.indoorPaint.setStyle(Paint.Style.STROKE);
				canvas.drawPath(indoorPath, painter.indoorPaint);

				if (jIn >= 0) {
				xIn = painter.timeToX(indoorRecords.get(jIn).timestamp) + leftPos11;
				painter.indoorPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(xIn, yIn, 8, painter.indoorPaint);

				// The bubble is eight character widths wide and four high, centred on the last
				// point, with its bottom edge on the point.
				RectF dst = new RectF(xIn - 4 * charWidth, yIn - 4 * charWidth, xIn + 4 * charWidth, yIn);
				int inFloor = Integer.parseInt(indoorRecords.get(jIn).pm25);
				Bitmap bmp;
				// A reading above the highest threshold uses the red frame instead of the indoor
				// one.
				if (inFloor > Integer.valueOf(valueLabels[4])) {
					bmp = redFrame;// 超过最高档为红色
				} else {
					bmp = indoorFrame;
				}
				canvas.drawBitmap(bmp, null, dst, painter.indoorPaint);

				painter.applyTextStyle(4);
				Paint.FontMetricsInt fmi = painter.textPaint.getFontMetricsInt();
				float xOffset = dst.centerX();
				// Centres the text vertically in the bubble using the font metrics, where fmi.top
				// is negative above the baseline.
				float yOffset = dst.top + (dst.bottom - dst.top - fmi.bottom + fmi.top) / 2f - fmi.top;
				text = MultiLangBuilder.getInstance().getString("atomlanid_10114") + " " + inFloor;
				canvas.drawText(text, xOffset, yOffset, painter.textPaint);

				// 户外最新值标签, 与室内标签太近时上移
				if (j >= 0) {
					float div = Math.abs(y2 - yIn);
					float outTextV = 2.5f * charWidth;
					// When the two newest values are within 2.5 character widths vertically, the
					// outdoor bubble is raised above the indoor point so the two do not overlap.
					float yOut = div <= outTextV ? yIn - outTextV : y2;
					drawLatestLabel(canvas, j, xOut, yOut, charWidth);
				}
				} else if (j >= 0) {
					drawLatestLabel(canvas, j, xOut, y2, charWidth);
				}
			}

			// 纵坐标刻度值及等级名称
			float rightPos = painter.textPaint.measureText(valueLabels[0]) * 2.9f;
			// Entry 0 is empty so the level names line up with threshold indexes 1 to 4; the loop
			// skips index 0.
			String[] rightStr = MultiLangBuilder.getInstance().getStrings("", "atomlanid_10012", "atomlanid_10013", "atomlanid_10014", "atomlanid_10112");
			for (int i = 1; i < valueLabels.length; i++) {
				painter.applyTextStyle(2);
				float y = painter.valueToY(Integer.parseInt(valueLabels[i]));
				canvas.drawText(valueLabels[i], rightPos, y + charWidth * 0.7f, painter.textPaint);
				painter.applyTextStyle(3);
				canvas.drawText(rightStr[i], rightPos, y + charWidth * 1.7f, painter.textPaint);
			}
		
		} catch (Exception e) {
            Logger.log("LineChartView", "onDraw.Exception=" + e);
			e.printStackTrace();
		}

		super.onDraw(canvas);
	}

	private void drawLatestLabel(Canvas canvas, int index, float x, float y, float charWidth) {
		try {
			RectF dst;
			// The same bubble geometry as the indoor label: eight character widths wide, with its
			// bottom at y.
			dst = new RectF(x - 4 * charWidth, y - 4 * charWidth, x + 4 * charWidth, y);
			int outFloor = Integer.parseInt(outdoorRecords[index].pm25);
			Bitmap bmp;
			if (outFloor > Integer.valueOf(valueLabels[4])) {
				bmp = redFrame;// 超过最高档为红色
			} else {
				bmp = outdoorFrame;
			}
			canvas.drawBitmap(bmp, null, dst, painter.outdoorPaint);

			painter.applyTextStyle(4);
			Paint.FontMetricsInt fmi = painter.textPaint.getFontMetricsInt();
			float xOffset = dst.centerX();
			float yOffset = dst.top + (dst.bottom - dst.top - fmi.bottom + fmi.top) / 2f - fmi.top;
			String text = MultiLangBuilder.getInstance().getString("atomlanid_10115") + " " + outFloor;

			canvas.drawText(text, xOffset, yOffset, painter.textPaint);
		} catch (NumberFormatException e) {
            Logger.log("LineChartView", "drawLastOutNum.Exception=" + e);
		}
	}

	/**
	 * Holds the plot geometry, the paints and the value and time to pixel mapping. Its dp offsets
	 * and colours are fixed when it is built, and the sizes come from onMeasure.
	 */
	private class ChartPainter {

		/**
		 * 画布高宽
		 */
		private int viewHeight;
		private int viewWidth;
		/**
		 * 颜色
		 */
		private final int outdoorColor;
		private final int indoorColor;
		private final int rectColor;
		private final int titleColor;
		private final int grayColor;

		/**
		 * 左边纵坐标左边，字体大小，及位置等
		 */
		private final int leftOffset;
		/**
		 * 下边横坐标左边，字体大小，及位置等
		 */
		private final int bottomOffset;

		/**
		 * 绘图区域底边位置
		 */
		private int plotBottom;

		/**
		 * 绘图区域宽度
		 */
		private int plotWidth;
		/**
		 * 绘图区域高度
		 */
		private int plotHeight;

		private Paint textPaint;
		private Paint outdoorPaint;
		private Paint indoorPaint;
		private Paint rectPaint;

		private float density;

		private ChartPainter() {
			leftOffset = dpToPx(getContext(), 57);
			bottomOffset = dpToPx(getContext(), 28);
			outdoorColor = getResources().getColor(R.color.aa30_log_outdoor);
			indoorColor = getResources().getColor(R.color.aa30_log_indoor);
			rectColor = getResources().getColor(R.color.aa30_log_rect);
			titleColor = getResources().getColor(R.color.title_color);
			grayColor = getResources().getColor(R.color.color_a7a9ac);
		}
		
		/**
		 * Style 0 is the title at 15 dp. Style 3 is the level name at 7 dp. Style 4 is white
		 * bubble text at 12 dp. Any other style is gray at 12 dp.
		 */
		private void applyTextStyle(int textStyle) {
	        int color = grayColor;
	        int dpSize = 12;
	        switch (textStyle) {
	        case 0:
	            color = titleColor;
	            dpSize = 15;
	            break;
	        case 3:
	            dpSize = 7;
	            break;
	        case 4:
	            color = Color.WHITE;
	            break;
	        case 1:
	        case 2:
	        default:
	            break;
	        }
			textPaint.setColor(color);
			textPaint.setTextSize(dpToPx(getContext(), dpSize));
	    }

		/**
		 * 计算相关尺寸和位置
		 */
		public void layoutPlot() {
			// 绘图区域底边
			plotBottom = viewHeight - bottomOffset;
	
			// Leaves leftOffset on the left for the axis labels and 20 dp on the right.
			plotWidth = viewWidth - leftOffset - dpToPx(getContext(), 20);
	
			// The plot's top edge sits 50 sp below the view's top.
			plotHeight = plotBottom - spToPx(getContext(), 50);
	
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTypeface(Typeface.DEFAULT);
			textPaint.setStrokeWidth(2);
	
			outdoorPaint = new Paint();
			outdoorPaint.setColor(outdoorColor);
			outdoorPaint.setStyle(Paint.Style.STROKE);
			outdoorPaint.setAntiAlias(true);
			outdoorPaint.setStrokeWidth(6);
	
			indoorPaint = new Paint();
			indoorPaint.setColor(indoorColor);
			indoorPaint.setStyle(Paint.Style.STROKE);
			indoorPaint.setAntiAlias(true);
			indoorPaint.setStrokeWidth(6);
	
			rectPaint = new Paint();
			rectPaint.setColor(rectColor);
			rectPaint.setStyle(Paint.Style.FILL);
			rectPaint.setAntiAlias(true);
		}

		/**
		 * 将pm25值转换为纵坐标
		 */
		private float valueToY(int pmValue) {
			// Up to the fourth threshold fills 75% of plotHeight, up to the fifth the remaining
			// 25%, and anything above is drawn 2% higher. Example with 0/35/75/115/300: 50 maps to
			// 32.6%, 200 to 86.5%, and 400 to 102%.
			float perCen = 0;

			int level3Value = Integer.valueOf(valueLabels[4]);
			int level2Value = Integer.valueOf(valueLabels[3]);

			if (pmValue <= level2Value) {
				perCen = 75f * pmValue / level2Value;
			} else if (pmValue > level3Value) {
				perCen = 75 + 25 + 2;// 超出最高档时画在顶线之上
			} else {
				perCen = 75 + 25f * (pmValue - level2Value) / (level3Value - level2Value);
			}
			return plotBottom - plotHeight * perCen / 100;
		}

		/**
		 * 将秒级时间转换为横坐标, 超出范围返回-1
		 */
		private float timeToX(long sec) {
			// Example: a reading 12 hours after startTime returns half of plotWidth, before the
			// leftPos11 shift applied by onDraw.
			if (sec > endTime || sec < startTime) {
				return -1;
			}
	
			float perCen = (float) (sec - startTime) / (endTime - startTime);
			return plotWidth * perCen;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every touch on the chart, so no touch reaches the views behind it.
		return true;
	}

	private int spToPx(Context context, int spValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
	}

	private int dpToPx(Context context, int dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
	}

}
