/*
 * Shows a modal dialog whose content is inflated once in the constructor and holds a Lottie view;
 * each time show is called, that view is loaded with the loading.json animation, started and set
 * to loop.
 */
package com.obrinex.robot.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.robot.R;

public class LoadingDialog extends Dialog {

    protected LottieAnimationView animView;
    private View contentView;
    private Context context;

    public LoadingDialog(@NonNull Context context) {
        this(context, 0);
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        // A theme id of 0 selects R.style.dialog instead.
        super(context, themeResId != 0 ? themeResId : R.style.dialog);

        this.context = context;
        setupContentView();
    }

    private void setupContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading_with_animation, null);
        setContentView(contentView);
    }

    public void bindAnimation(View view) {
        animView = (LottieAnimationView) view.findViewById(R.id.loading_anim);
        animView.setAnimation("loading.json");
        animView.playAnimation();
        animView.loop(true);
    }

    @Override
    public void dismiss() {
        // Calling dismiss on a dialog that is not showing does nothing.
        if (context != null && isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void show() {
        // Rebinding on every show restarts the animation on the view found in the stored content.
        if (contentView != null) {
            bindAnimation(contentView);
        }
        super.show();
    }
}
