/*
 * Drives the connecting screen's percentage bar with a chain of delayed main-thread messages, each
 * adding one point and rescheduling itself. startProgress uses the activity's canScanWifi flag to
 * pick the first phase: a slow climb to 49, or a slower climb to 99. The activity then steers the
 * chain with startHalfProgress (a fast fill to 49 that then hands over to the slow phase),
 * startFinalProgress (a fast fill to 100), stopProgress or cancelConnect. If a phase runs out
 * first, the handler calls the activity's onSsidPwdTimeout or onIotTimeout.
 */
package com.obrinex.robot.netconfig.apconfig;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseFragment;
import com.obrinex.robot.multilang.MultiLangBuilder;

public class ApConnectingFragment extends BaseFragment {

    /**
     * Message codes for the four phases; releaseHandler removes each code by name, so any new code
     * must be added there too.
     */
    private static final int MSG_STEP_ONE = 1;
    private static final int MSG_STEP_TWO = 2;
    private static final int MSG_STEP_THREE = 3;
    private static final int MSG_STEP_FOUR = 4;
    /**
     * At 612 ms per point, step one reaches 49 and runs its timeout check after roughly 49 × 612 ≈
     * 30 seconds.
     */
    private static final int STEP_ONE_DELAY_MS = 612;
    /**
     * At 2244 ms per point, step two alone takes roughly 99 × 2244 ≈ 222 seconds to reach 99 and
     * raise the IoT timeout.
     */
    private static final int STEP_TWO_DELAY_MS = 2244;

    private TextView backButton;
    private TextView titleText;
    private TextView tipText;
    private LottieAnimationView lottieView;
    private ProgressBar progressBar;
    private TextView percentText;

    private ApConfigMainActivity activity;
    /**
     * Per-point delay shared by steps three and four; startHalfProgress and startFinalProgress
     * each overwrite it before queuing their phase.
     */
    private int stepDelay;

    /**
     * Every send below checks for null, so once the handler is dropped no phase can reschedule
     * itself or fire a timeout callback.
     */
    private void releaseHandler() {
        if (progressHandler != null) {
            progressHandler.removeMessages(MSG_STEP_ONE);
            progressHandler.removeMessages(MSG_STEP_TWO);
            progressHandler.removeMessages(MSG_STEP_THREE);
            progressHandler.removeMessages(MSG_STEP_FOUR);
            progressHandler = null;
        }
    }

    private void findViews() {
        backButton = getView().findViewById(R.id.title_back);
        titleText = getView().findViewById(R.id.tv_title);
        tipText = getView().findViewById(R.id.tv_scanner_tip);
        progressBar = getView().findViewById(R.id.progress);
        lottieView = getView().findViewById(R.id.lottie_animation);
        percentText = getView().findViewById(R.id.process_percent);
    }

    private void setupTexts() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setText(MultiLangBuilder.getLoader().getString("common_cancel"));
        backButton.setTextColor(getResources().getColor(R.color.color_005eb8));
        titleText.setText(MultiLangBuilder.getLoader().getString("networkSetup_connecting_title_text"));
        tipText.setText(MultiLangBuilder.getLoader().getString("networkSetup_connecting_desc_text"));
    }

    /**
     * Without Wi-Fi scanning, the bar skips step one and starts on the slow 0-to-99 phase; the
     * first message is sent at once, so 1% shows immediately.
     */
    private void startProgress() {
        if (activity.canScanWifi) {
            if (progressHandler != null) {
                progressHandler.sendEmptyMessage(MSG_STEP_ONE);
            }
        } else {
            if (progressHandler != null) {
                progressHandler.sendEmptyMessage(MSG_STEP_TWO);
            }
        }
    }

    // ─── Public / Protected / Override ────────────────────────────────────────

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_fragment_ap_scanner;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be cast before startProgress, which reads canScanWifi; a host of any other type
        // throws ClassCastException here.
        activity = (ApConfigMainActivity) getActivity();
        findViews();
        setupTexts();
        startProgress();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Report connecting page enter
        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CONFIGING_ENTER");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lottieView != null && lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
        releaseHandler();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void stopProgress() {
        progressBar.setProgress(progressBar.getProgress());
        releaseHandler();
    }

    public void cancelConnect() {
        // Timers are stopped before leaving, so no timeout callback reaches the activity
        // afterwards.
        releaseHandler();
        activity.handleBack();
    }

    public void startFinalProgress() {
        // Example: from 60, remaining is 40 and stepDelay becomes 100 / 40 = 2 ms by integer
        // division, so the last 40 points take about 80 ms; at 100 the divisor falls back to 100,
        // giving 1.
        int current = progressBar.getProgress();
        int remaining = 100 - current;
        // Spread the remaining percent over roughly 100 ms
        stepDelay = 100 / (remaining == 0 ? 100 : remaining);
        if (current < 100 && progressHandler != null) {
            progressHandler.sendEmptyMessageDelayed(MSG_STEP_FOUR, stepDelay);
        }
        // Removing step two stops the slow climb, so only step four advances the bar from here.
        if (progressHandler != null) {
            progressHandler.removeMessages(MSG_STEP_TWO);
        }
    }

    /**
     * Example: from 20, remaining is 30 and stepDelay becomes 100 / 30 = 3 ms. Removing step one
     * stops its 612 ms loop and its SSID timeout check from running alongside step three.
     */
    public void startHalfProgress() {
        int current = progressBar.getProgress();
        int remaining = 50 - current;
        stepDelay = 100 / (remaining == 0 ? 100 : remaining);
        if (current < 50 && progressHandler != null) {
            progressHandler.sendEmptyMessageDelayed(MSG_STEP_THREE, stepDelay);
        }
        if (progressHandler != null) {
            progressHandler.removeMessages(MSG_STEP_ONE);
        }
    }

    // ─── Handler / Callbacks ──────────────────────────────────────────────────

    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        // The handler is bound to the main looper, so every phase runs on the UI thread and may
        // touch views directly; it is created with the fragment, before startProgress runs.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STEP_ONE:
                    // Step one: below 49 it adds a point and reschedules; at 49 it stops and, if
                    // the activity has not yet sent the SSID, reports the credential timeout.
                    int progress = progressBar.getProgress();
                    if (progressBar.getProgress() < 49) {
                        progress++;
                        if (progressHandler != null) {
                            progressHandler.sendEmptyMessageDelayed(MSG_STEP_ONE, STEP_ONE_DELAY_MS);
                        }
                    } else {
                        if (progressHandler != null) {
                            progressHandler.removeMessages(MSG_STEP_ONE);
                        }
                        if (!activity.hasSentSsid && progress < 50) {
                            activity.onSsidPwdTimeout();
                        }
                    }
                    progressBar.setProgress(progress);
                    percentText.setText(progress + "%");
                    break;

                case MSG_STEP_TWO:
                    // Step two: slow climb to 99; on reaching 99 it stops, and if configSucceeded
                    // is still false it reports the IoT timeout.
                    progress = progressBar.getProgress();
                    if (progress < 99) {
                        progress++;
                        if (progressHandler != null) {
                            progressHandler.sendEmptyMessageDelayed(MSG_STEP_TWO, STEP_TWO_DELAY_MS);
                        }
                    } else {
                        if (!activity.configSucceeded) {
                            activity.onIotTimeout();
                        }
                        if (progressHandler != null) {
                            progressHandler.removeMessages(MSG_STEP_TWO);
                        }
                    }
                    progressBar.setProgress(progress);
                    percentText.setText(progress + "%");
                    break;

                case MSG_STEP_THREE:
                    // Step three: fast fill to 49 at stepDelay, then it queues step two at once,
                    // so the slow climb continues from 49.
                    progress = progressBar.getProgress();
                    if (progress < 49) {
                        progress++;
                        if (progressHandler != null) {
                            progressHandler.sendEmptyMessageDelayed(MSG_STEP_THREE, stepDelay);
                        }
                    } else {
                        if (progressHandler != null) {
                            progressHandler.removeMessages(MSG_STEP_THREE);
                            progressHandler.sendEmptyMessage(MSG_STEP_TWO);
                        }
                    }
                    progressBar.setProgress(progress);
                    percentText.setText(progress + "%");
                    break;

                case MSG_STEP_FOUR:
                    // Step four: fast fill to 100 at stepDelay, stopping there with no callback.
                    progress = progressBar.getProgress();
                    if (progress < 100) {
                        progress++;
                        if (progressHandler != null) {
                            progressHandler.sendEmptyMessageDelayed(MSG_STEP_FOUR, stepDelay);
                        }
                    } else {
                        if (progressHandler != null) {
                            progressHandler.removeMessages(MSG_STEP_FOUR);
                        }
                    }
                    progressBar.setProgress(progress);
                    percentText.setText(progress + "%");
                    break;

                default:
                    break;
            }
        }
    };
}
