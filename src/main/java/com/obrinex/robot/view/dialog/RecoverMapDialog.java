/*
 * A loading dialog shown while a map is being recovered. It inflates its layout once at
 * construction. Each show() fills in the tip text, starts a looping Lottie animation and arms a
 * timeout that dismisses the dialog on its own. The tip comes from setTipText when that text is
 * non-empty, otherwise from the multi-language loader's "map_recovering" string. dismiss() closes
 * a showing window and also cancels any pending timeout, so a manual dismiss stops the timer and
 * the timer's own dismiss takes the same path.
 */
package com.obrinex.robot.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.Logger;

public class RecoverMapDialog extends Dialog {

    protected LottieAnimationView animationView;
    private View rootView;
    private String logTag = "RecoverMapLoadDialog";
    /**
     * 120 * 1000 ms gives two minutes, counted from the most recent show(), before the dialog
     * closes itself.
     */
    private int timeoutMillis = 120 * 1000;
    private Handler timeoutHandler;

    private String tipText;

    private Context context;

    public RecoverMapDialog(@NonNull Context context) {
        this(context, 0);
    }

    public RecoverMapDialog(@NonNull Context context, int themeResId) {
        // A theme id of 0 means none was given, so R.style.dialog is used instead.
        super(context, themeResId != 0 ? themeResId : R.style.dialog);
        this.context = context;
        initView();
    }

    public void setTipText(String text) {
        tipText = text;
    }

    private void initView() {
        // The layout is inflated with a null parent, so its root's layout_ attributes are not
        // applied from a container.
        rootView = LayoutInflater.from(context).inflate(R.layout.recovermap_dialog_loading_with_animation, null);
        setContentView(rootView);
    }

    public void setupAnimation(View view) {
        animationView = (LottieAnimationView) view.findViewById(R.id.loading_anim);
        animationView.setAnimation("recover_loading.json");
        animationView.playAnimation();
        animationView.loop(true);
    }

    /**
     * The previous handler's callbacks are cleared before it is replaced, so a second show()
     * restarts the countdown instead of leaving an older timeout that could close the dialog
     * early. new Handler() binds to the calling thread's looper, so show() must run on a looper
     * thread.
     */
    private void startTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.info(logTag, "===》超时");
                dismiss();
            }
        }, timeoutMillis);
    }

    @Override
    public void dismiss() {
        // super.dismiss() runs only for a showing dialog, but the timeout cleanup below runs
        // either way.
        if(context != null && isShowing()) {
            super.dismiss();
        }
        if (timeoutHandler != null) {
            Logger.info(logTag, "====removeCallbacks");
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void show() {
        if (rootView != null) {
            TextView text = (TextView) rootView.findViewById(R.id.tip);
            if (!TextUtils.isEmpty(tipText)) {
                text.setText(tipText);
            } else {
                text.setText(MultiLangBuilder.getLoader().getString("map_recovering"));
            }
            // The animation is set and restarted on every show, not only the first.
            setupAnimation(rootView);
            startTimeout();
        }
        super.show();
    }

}
