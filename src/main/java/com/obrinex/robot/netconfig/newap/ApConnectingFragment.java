/*
 * Shows an animated percentage bar while the phone connects the robot. A main-looper Handler
 * drives it through four stages, each adding one percent per message and re-queuing itself.
 * initHandler starts at stage 1 when the activity's canScanWifi is set, and at stage 3 otherwise.
 * The activity moves the bar on by calling advanceToHalf (stage 1 to 2) and advanceToFull (stage 3
 * to 4). At 49% in stage 1 and at 99% in stage 3 the fragment calls the activity's timeout methods
 * unless ssidSent or configSucceeded is set, and cancelHandler stops every stage for good.
 */
package com.obrinex.robot.netconfig.newap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseFragment;
import com.obrinex.robot.multilang.MultiLangBuilder;

public class ApConnectingFragment extends BaseFragment {

	private NewApMainActivity activity;

	private TextView tv_title, tip, backButton, progress;
	private ProgressBar progressBar;
	private LottieAnimationView lottie_animation;

	private static final int MSG_STAGE_1 = 1;
	private static final int MSG_STAGE_2 = 2;
	private static final int MSG_STAGE_3 = 3;
	private static final int MSG_STAGE_4 = 4;
	private static final int STAGE_1_DELAY_MS = 612;
	private static final int STAGE_3_DELAY_MS = 2244;
	/**
	 * Delay in milliseconds between steps of stage 2 and stage 4. It is set by advanceToHalf or
	 * advanceToFull just before they queue the first message.
	 */
	private int interval;

	// Stages 1 and 2 count up to 49%, stage 3 up to 99%, stage 4 up to 100%.
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int p;
			switch (msg.what) {
				case MSG_STAGE_1:
					// Adds 1% every 612 ms. The else branch is reached only at 49% or more, so p <
					// 50 there means exactly 49. No message is re-queued after that, so the send
					// timeout fires at most once per stage-1 run.
					p = progressBar.getProgress();
					if (progressBar.getProgress() < 49) {
						p = p + 1;
						if (handler != null) {
							handler.sendEmptyMessageDelayed(MSG_STAGE_1, STAGE_1_DELAY_MS);
						}
					} else {
						if (handler != null) {
							handler.removeMessages(MSG_STAGE_1);
						}
						if(!activity.ssidSent && p < 50) {
							activity.onSendWifiInfoTimeout();
						}
					}
					progressBar.setProgress(p);
					progress.setText(p + "%");
					break;
				case MSG_STAGE_2:

					p = progressBar.getProgress();
					if (progressBar.getProgress() < 49) {
						p = p + 1;
						if (handler != null) {
							handler.sendEmptyMessageDelayed(MSG_STAGE_2, interval);
						}
					} else {
						// Reaching 49 hands straight over to stage 3, so the count carries on
						// without a pause.
						if (handler != null) {
							handler.removeMessages(MSG_STAGE_2);
							handler.sendEmptyMessage(MSG_STAGE_3);
						}
					}
					progressBar.setProgress(p);
					progress.setText(p + "%");
					break;

				case MSG_STAGE_3:
					// At 2244 ms per percent, climbing from 49 to 99 takes about 50 × 2244 ms ≈
					// 112 s before onApConfigTimeout runs, unless advanceToFull removes the
					// pending stage-3 message first.
					p = progressBar.getProgress();
					if (p < 99) {
						p++;
						if (handler != null) {
							handler.sendEmptyMessageDelayed(MSG_STAGE_3, STAGE_3_DELAY_MS);
						}
					}else {
						if (!activity.configSucceeded) {
							activity.onApConfigTimeout();
						}
						if (handler != null) {
							handler.removeMessages(MSG_STAGE_3);
						}
					}
					progressBar.setProgress(p);
					progress.setText(p + "%");

					break;
				case MSG_STAGE_4:
					p = progressBar.getProgress();
					if (p < 100) {
						p = p + 1;
						if (handler != null) {
							handler.sendEmptyMessageDelayed(MSG_STAGE_4, interval);
						}
					} else {
						if (handler != null) {
							handler.removeMessages(MSG_STAGE_4);
						}
					}
					progressBar.setProgress(p);
					progress.setText(p + "%");
					break;
			}
		}
	};

	/**
	 * Every scheduling call in this class checks handler for null. Once it is nulled, later
	 * advance calls and re-queues do nothing, so progress cannot restart.
	 */
	private void cancelHandler() {
		if (handler != null) {
			handler.removeMessages(MSG_STAGE_1);
			handler.removeMessages(MSG_STAGE_3);
			handler.removeMessages(MSG_STAGE_2);
			handler.removeMessages(MSG_STAGE_4);
			handler = null;
		}
	}

	@Override
	public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The activity must be assigned before initHandler reads canScanWifi. The views must be
		// found before the first queued message reads progressBar.
		activity = (NewApMainActivity) getActivity();
		initView();
		setTexts();
		initHandler();
	}

	@Override
	public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CONFIGING_ENTER_WLAP");

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.netconfig_fragment_ap_scanner;
	}

	private void initView() {
		backButton = getView().findViewById(R.id.title_back);
		tv_title = getView().findViewById(R.id.tv_title);
		tip = getView().findViewById(R.id.tv_scanner_tip);
		progressBar = getView().findViewById(R.id.progress);
		lottie_animation = getView().findViewById(R.id.lottie_animation);
		progress = getView().findViewById(R.id.process_percent);
	}

	private void setTexts() {
		backButton.setVisibility(View.VISIBLE);
		backButton.setText(MultiLangBuilder.getInstance().getText("common_cancel"));
		backButton.setTextColor(getResources().getColor(R.color.color_005eb8));

		tv_title.setText(MultiLangBuilder.getInstance().getText("networkSetup_connecting_title_text"));
		tip.setText(MultiLangBuilder.getInstance().getText("networkSetup_connecting_desc_text"));
	}

	private void initHandler() {
		if (activity.canScanWifi) {
			if (handler != null) {
				handler.sendEmptyMessage(MSG_STAGE_1);
			}
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(MSG_STAGE_3);
			}
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the animation and all pending messages so nothing touches the views once the
		// fragment is gone.
		if(lottie_animation != null && lottie_animation.isAnimating()) {
			lottie_animation.cancelAnimation();
		}
		cancelHandler();
	}


	public void stopProgress() {
		// Re-setting the current value leaves the bar where it is, and cancelHandler then drops
		// every pending step.
		progressBar.setProgress(progressBar.getProgress());
		cancelHandler();
	}

	public void abortConnecting() {
		// Messages are removed first, so no timeout callback can reach the activity while it
		// handles the back press.
		cancelHandler();
		activity.handleBackPress();
	}

	public void advanceToFull() {
		// Spreads the remaining percent over at most 100 ms using integer division: at p=80,
		// div=20 and interval=5 ms; at p=99, interval=100 ms; at p=0, interval=1 ms. At 100 the
		// zero divisor becomes 100 and nothing is queued. The pending stage-3 message is removed
		// so the slow count stops.
		int p = progressBar.getProgress();
		int div = 100 -p ;
		if (div == 0) div = 100;
		 interval = 100 / div;
		if (p < 100) {
			if (handler != null)
				handler.sendEmptyMessageDelayed(MSG_STAGE_4, interval);
		}
		if (handler != null) {
			handler.removeMessages(MSG_STAGE_3);
		}
	}

	public void advanceToHalf() {
		// Uses the same arithmetic toward 50: at p=30, div=20 and interval=5 ms. At 50 or above
		// nothing is queued (0 becomes 100, and above 50 div is negative), yet stage 1 is still
		// removed.
		int p = progressBar.getProgress();
		int div = 50 -p ;
		if (div == 0) div = 100;
		interval = 100 / div;
		if (p < 50) {
			if (handler != null)
				handler.sendEmptyMessageDelayed(MSG_STAGE_2, interval);
		}
		if (handler != null) {
			handler.removeMessages(MSG_STAGE_1);
		}
	}



}
