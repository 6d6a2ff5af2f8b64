/*
 * Draws a ring gauge open at the bottom: a grey 300-degree track, a round cap at each end, and a
 * coloured arc sized by data against maxData. The arc's colour depends on whether total is above
 * warnValue. startProgress animates data from 0 up to total. A Timer thread sends tick numbers to
 * a Handler, which sets data, tells the ProgressListener and redraws. The stroke width is 0 until
 * setMaxAndData or setMaxDataAndWidth is called.
 */
package com.obrinex.robot.atmobot.arc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class SuppliesProgressBar extends View {
	private Paint paint;

	private int trackColor;
	private int normalColor;
	private int warnColor;
	private int warnValue = 5;
	private ProgressListener progressListener;

	/**
	 * Converts a value in the given TypedValue unit to pixels using the screen metrics, e.g. 20 dp
	 * at density 2 gives 40 px.
	 */
	public static float toPixels(Context context, int unit, int value) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(unit, value, metrics);
	}

	private Timer timer;
	private TimerTask timerTask;
	float strokeWidth;
	int total;
	int maxData = 300, data = 0;
	/**
	 * gapAngle places both ends and scales the progress arc, while the track's 300-degree sweep is
	 * fixed, which matches the default of 60.
	 */
	float gapAngle = 60;

	public SuppliesProgressBar(Context context) {
		this(context, null);
	}

	public SuppliesProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SuppliesProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init();
	}

	public void setColor(int color) {
		normalColor = color;
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);

		trackColor = 0xffDAD9D9;
		normalColor = 0xff253746;
		warnColor = 0xffec3e3e;

		setData(10);
	}

	public void setColors(int trackColor, int normalColor, int warnColor) {
		this.trackColor = trackColor;
		this.normalColor = normalColor;
		this.warnColor = warnColor;
	}

	public void setCurrentProgress(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public void setCurrentTotal(int total) {
		this.total = total;

	}

	public void setmWarnValue(int warnValue) {
		this.warnValue = warnValue;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

		int centerX = width / 2;
		int centerY = height / 2;

		// Uses the smaller half-size minus a 20 px margin, e.g. a 200x160 view gives 80 - 20 = 60.
		int radius = centerX > centerY ? centerY : centerX;
		radius -= 20;
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(trackColor);
		RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

		canvas.save();
		// Rotating 120 degrees clockwise from three o'clock starts the track at lower left, so its
		// 300-degree sweep ends at lower right and leaves the bottom 60 degrees open.
		canvas.rotate(gapAngle / 2 + 90, centerX, centerY);
		canvas.drawArc(oval, 0, 300, false, paint);
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(1);
		// The start cap turns normalColor only when the bar is full and otherwise keeps the track
		// colour; the same colour then carries over to the end cap.
		if (data >= maxData) {
			paint.setColor(normalColor);
		}
		canvas.drawCircle(centerX + radius, centerY, strokeWidth / 2, paint);

		canvas.restore();

		canvas.save();
		canvas.rotate(90 - gapAngle / 2, centerX, centerY);

		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(1);
		canvas.drawCircle(centerX + radius, centerY, strokeWidth / 2, paint);
		canvas.restore();

		// With maxData 300 and data 150, (360 - 60) / 300 * 150 = 150 degrees.
		float degrees = (360 - gapAngle) / maxData * data;

		// Tests total, not data: with warnValue 5, a total of 5 gives warnColor and a total of 6
		// gives normalColor.
		int color = this.total > warnValue ? normalColor : warnColor;
		paint.setColor(color);

		if (data <= 0) {
			return;
		}

		canvas.save();
		// Rotating by 60 - degrees makes the arc end at the lower-right end, so it grows
		// counter-clockwise; 150 degrees spans from the top to that end.
		canvas.rotate(90 - (gapAngle / 2 + degrees), centerX, centerY);

		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(strokeWidth);

		canvas.drawArc(oval, 0, degrees, false, paint);
		canvas.restore();

		canvas.save();
		// Redraws the lower-right cap in the progress colour over the cap drawn before it.
		canvas.rotate(90 - gapAngle / 2, centerX, centerY);

		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(1);
		canvas.drawCircle(centerX + radius, centerY, strokeWidth / 2, paint);
		canvas.restore();

	}

	public void setMaxAndData(int max, int data) {
		setMaxDataAndWidth(max, data, 20);
	}

	/**
	 * Stores the values and the stroke width in dp but asks for no redraw.
	 */
	public void setMaxDataAndWidth(int max, int data, int dp) {
		this.maxData = max;
		this.data = data;
		strokeWidth = toPixels(getContext(), TypedValue.COMPLEX_UNIT_DIP, dp);
	}

	public void startProgress(int total) {
		setCurrentTotal(total);
		stopTimer();
		if (total < 1) {
			setData(0);
			if (progressListener != null) {
				progressListener.onProgressChanged(0, 0);
			}
			invalidate();
			return;
		}
		// Resetting tick makes each run count up from 1.
		tick = 0;
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				tick++;
				// The timer runs on its own thread, so the tick goes as the message's what to the
				// Handler, which changes the view on the Handler's thread.
				handler.sendEmptyMessage(tick);
			}
		};
		// The first tick is immediate and the rest follow every 15 ms, so a total of 100 takes
		// about 1.5 s.
		timer.schedule(timerTask, 0, 15);
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
		// Clearing queued ticks stops a cancelled run from changing data after a restart.
		handler.removeCallbacksAndMessages(null);
	}

	int tick = 0;

	public void setData(int data) {
		this.data = data;
	}

	private int spareValue = 10;

	/**
	 * A Handler made without a Looper binds to the thread that builds the view, so the view must
	 * be built on a Looper thread.
	 */
	private Handler handler = new Handler() {// 接收发送过来的消息
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// On the final tick, data is set to total, the timer stops and total/total is reported
			// once.
			if (msg.what >= total) {
				setData(total);
				stopTimer();
				if (progressListener != null) {
					progressListener.onProgressChanged(total, total);
				}
				invalidate();
				return;
			}
			if (progressListener != null) {
				progressListener.onProgressChanged(msg.what, total);
			}
			setData(msg.what);
			invalidate();
		}

	};

	public interface ProgressListener {

		void onProgressChanged(int progress, int total);
	}

}
