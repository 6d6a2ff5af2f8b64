/*
 * A five-button remote pad: left, top, right, bottom and a centre pause button, each turned into
 * an action code from 1 to 5 and passed to an IREventCallback. On a press, onTouch checks a few
 * conditions, then posts the code to the main-thread handler. The handler reports the code and
 * re-posts it every 300 ms until a release or a hide posts -1. Codes 1 to 4 therefore repeat while
 * held, and 5 fires once. Negative codes reach the callback directly: -1 while a map is being
 * built from IR, -3 when three or more clean points exist, and -2 the first time the guide is due.
 */
package com.obrinex.robot.atmobot.arc.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.iot.Trigger;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.utils.PreferenceUtils;

public class IRBtnsView extends RelativeLayout implements View.OnTouchListener {
	private View leftControl;
	private View topControl;
	private View rightControl;
	private View bottomControl;
	private Button pauseButton;
	private IREventCallback eventCallback;
	
	/**最后一次事件*/
	private int lastAction = 0;
	
	/**是否显示过引导*/
	private int guideState = 0;
	
	/**中心是否显示删除标志*/
	private boolean centerImg = false;
	/**
	 * True while the handler's most recent message carried a positive action, meaning a button
	 * press is being reported; a -1 message clears it.
	 */
	private boolean repeating = false;

	/**
	 * Every message runs on the main looper, so lastAction and repeating are only written on the
	 * UI thread.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(Message msg) {
			int delay = 300;
			int action = msg.what;
			repeating = action > 0;
			// Any negative message cancels all pending repeats of actions 1 to 5 and reports
			// nothing to the callback.
			if(action < 0) {
				// 停止所有方向的重复发送
				handler.removeMessages(1); 
				handler.removeMessages(2); 
				handler.removeMessages(3); 
				handler.removeMessages(4);
				handler.removeMessages(5);
				return;
			}
			
			// eventCallback is not checked here; onTouch only posts messages after confirming it
			// is non-null.
			eventCallback.onIRAction(action);
			lastAction = action;
			// The centre action is delivered once per press and is never rescheduled.
			switch (action) {
			case 5:
				return;
				default:
					break;
			}
			// A held direction button reschedules itself, so it is reported again every 300 ms
			// until a -1 message removes the pending copy.
			handler.sendEmptyMessageDelayed(action, delay);
		}
		
	};

	public IRBtnsView(Context context) {
		this(context, null);
	}

	public IRBtnsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public IRBtnsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayout(context);
	}
	
	private void initLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.aa30_purify_point_ir_btns, this, true);
		if (this.isInEditMode()) {
			return;
		}
		lastAction = 0;
		guideState = 0;
		centerImg = false;
		bindViews();
	}

	private void bindViews() {
		leftControl = findViewById(R.id.ctl_left);
		topControl = findViewById(R.id.ctl_top);
		rightControl = findViewById(R.id.ctl_right);
		bottomControl = findViewById(R.id.ctl_bottom);
		pauseButton = (Button) findViewById(R.id.ctl_pause);
		
		leftControl.setOnTouchListener(this);
		topControl.setOnTouchListener(this);
		rightControl.setOnTouchListener(this);
		bottomControl.setOnTouchListener(this);
		pauseButton.setOnTouchListener(this);
	}
	
	/**
	 * @return true if guide for center
	 */
	private boolean handleGuide() {
		// Acts on the action from the previous press, not the one being handled now, because
		// onTouch calls this before the new action is posted.
		if (5 == lastAction){ 
			// guideState: 0 means not yet read from preferences, 1 means the guide has not been
			// shown, 2 means it has. A stored non-empty string counts as shown.
			if (0 == guideState) {
				//未赋值, 根据保存的值赋值
				String spKey = GuideHelper.getSpKey(lastAction);
				String isShown = PreferenceUtils.getString(getContext(), spKey);
				if (!TextUtils.isEmpty(isShown)) {
					guideState = 2;
				}else{
					guideState = 1;
				}
			}
			if (2 != guideState) {
				//第一次
				PreferenceUtils.putString(getContext(), GuideHelper.getSpKey(lastAction), "AA30_SP_GUIDE_");
				guideState = 2;
				return true;
			}
			// Once the guide has already been seen, the centre button is reset to its add image.
			setCenterImg(false); 
		}
		return false;
	}
	
	public boolean isCenterImg() {
		return centerImg;
	}
	
	public int getLastAction() {
		return lastAction;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (eventCallback == null) {
			return false;
		}
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A press on any of the five views is consumed and ignored unless its screen position
			// lies within the radius around the pause button's centre.
			if(!isWithinPauseButton(event)) {
				return true;
			}
			
			if (PublicModel.getInstance().isLiugouMapBuilding() && Trigger.IR == PublicModel.getInstance().getBuildMapState().trigger) {
				eventCallback.onIRAction(-1);
				return true;
			}
			
			int action = 0;
			int id = v.getId();
			if (id == R.id.ctl_left) {
				action = 1;
			}
			else if (id == R.id.ctl_top) {
				action = 2;
			}
			else if (id == R.id.ctl_right) {
				action = 3;
			}
			else if (id == R.id.ctl_bottom) {
				action = 4;
			}
			else if (id == R.id.ctl_pause) {
				action = 5;
			}
			
			// Clears any queued repeat of the same action so a fresh press does not stack two
			// repeat chains.
			handler.removeMessages(action);

			if (action < 5) {
				//非中心
				if (PublicModel.getInstance().getCleanPoints().size() >= 3) {
					eventCallback.onIRAction(-3);
					return true;
				}
				
				if (handleGuide()) {
					eventCallback.onIRAction(-2);
					return true;
				}
			}
			
			// Reports the action at once; directions then keep repeating through the handler.
			handler.sendEmptyMessage(action);
			return super.onTouchEvent(event);
		}
		else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Release or cancel stops every repeat, not just the one for the view that was
			// touched.
			handler.sendEmptyMessage(-1);
		}
		return false;
	}
	

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Hiding the pad stops any repeat that is running, so no action keeps firing while it is
		// off screen.
		if (View.VISIBLE != visibility) {
			handler.sendEmptyMessage(-1);
		}
	}

	public void setCenterImg(boolean showPlus) {
		this.centerImg = showPlus;
		pauseButton.setBackgroundResource(showPlus ? R.drawable.a680_control_center_del : R.drawable.a680_control_center_add);
	}

	public void setIREventInterface(IREventCallback cb) {
		this.eventCallback = cb;
	}

	public interface IREventCallback{
		void onIRAction(int cmd);
	}

	/**
	 * 判断触摸点是否在暂停按钮中心的有效范围内
	 */
	private boolean isWithinPauseButton(MotionEvent event) {
		int[] location = new int[2];
		pauseButton.getLocationOnScreen(location);

		// 获取按钮的中心点位置
		int centerX = location[0] + pauseButton.getWidth() / 2;
		int centerY = location[1] + pauseButton.getHeight() / 2;

		// 计算触摸点与中心点之间的距离
		float dx = centerX - event.getRawX();
		float dy = centerY - event.getRawY();
		double distance = Math.sqrt(dx * dx + dy * dy);

		// 有效半径为左侧按钮宽度的4/5
		int radius = leftControl.getWidth() * 4 / 5;

		return distance <= radius;
	}

	public boolean isRepeating() {
		return repeating;
	}
}
