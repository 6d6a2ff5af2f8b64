package com.obrinex.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical letter index. Touching or dragging reports the letter under the finger and shows it in
 * an optional hint TextView.
 */
public class SideBar2 extends View {

	// A-Z 字母
	public String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#" };
	private OnLetterChangedListener listener;
	// 选中
	private int lastIndex = -1;

	private Paint paint = new Paint();

	private TextView hintView;

	public SideBar2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SideBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar2(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY(); // 点击y坐标
		final int oldLastIndex = lastIndex;
		final OnLetterChangedListener listener = this.listener;
		// Scaled by the number of letters, so every entry maps to an equal share of the height.
		final int index = (int) (y / getHeight() * letters.length); // 点击y坐标所占总高度的比例*字母数=点击的索引

		switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// On release or cancel, the background and highlight are cleared and the hint is hidden.
				setBackgroundDrawable(new ColorDrawable(0x00000000));
				lastIndex = -1;
				invalidate();
				if (hintView != null) 
					hintView.setVisibility(View.INVISIBLE);
				break;

			default:
				// Fires only when the index changes, so holding still does not repeat the
				// callback.
				if (oldLastIndex != index) {
					if (index >= 0 && index < letters.length) {
						if (listener != null)
							listener.onLetterChanged(letters[index]);
						if (hintView != null) {
							hintView.setText(letters[index]);
							hintView.setVisibility(View.VISIBLE);
						}

						lastIndex = index;
						invalidate();
					}
				}
				break;
		}
		// Consumes every event, so the whole gesture stays with this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int height = getHeight();
		final int width = getWidth();
		// Rows are the height divided by the number of letters, matching the touch mapping.
		final float singleHeight = (float) height / letters.length; // 每个字母高度
		
		
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.rgb(33, 65, 98));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(32);
			if (i == lastIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// reset clears the highlight colour and fake bold before the next letter.
			paint.reset();// 重置画笔
		}
	}

	/**
	 * 字母监听接口
	 */
	public interface OnLetterChangedListener {
		void onLetterChanged(String s);
	}

	public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
		this.listener = listener;
	}

	public void setTextView(TextView hintView) {
		this.hintView = hintView;
	}
	
	/**
	 * New letters change what is drawn and how touches map to rows.
	 */
	public void setaZ(String[] letters) {
		this.letters = letters;
	}

}
