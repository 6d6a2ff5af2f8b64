package com.obrinex.utils.countdown;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a "send code" button: while running the button shows the seconds left
 * ("59s"); at the end it shows its label again, is enabled and the listener is told.
 * The caller disables the button when it starts the count.
 */
public class ButtonCountDown {

    public interface OnFinishListener {
        void onCountDownFinished();
    }

    private final TextView button;
    private final String label;
    private final CountDownTimer timer;
    private OnFinishListener listener;

    public ButtonCountDown(TextView button, String label, int totalSeconds, int intervalSeconds) {
        this.button = button;
        this.label = label;
        this.timer = new CountDownTimer(totalSeconds * 1000L, intervalSeconds * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                ButtonCountDown.this.button.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                finish();
            }
        };
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public void start() {
        timer.start();
    }

    /**
     * Stops the count without telling the listener; the button keeps its current state.
     */
    public void cancel() {
        timer.cancel();
    }

    private void finish() {
        button.setText(label);
        button.setEnabled(true);
        if (listener != null) {
            listener.onCountDownFinished();
        }
    }
}
