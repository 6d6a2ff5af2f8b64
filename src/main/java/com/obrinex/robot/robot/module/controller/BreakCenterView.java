/*
 * Extends the center view with a countdown text and an underlined, clickable break-point text, and
 * plays Lottie mode animations inside the work container. findViews has to run before setBreakDnd,
 * setBreakDndClickListener or updateCountdownLayout, because these use breakDndView without a null
 * check. The countdown setters skip quietly when the layout has no countdown view.
 */
package com.obrinex.robot.robot.module.controller;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.robot.R;
import com.obrinex.robot.util.Logger;

public class BreakCenterView extends UICenterViewV2 {
    protected TextView breakDndView;
    protected TextView countdownView;

    public BreakCenterView(@NonNull Context context) {
        super(context);
    }

    public BreakCenterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BreakCenterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.controller_center_view_v3, this, true);
    }

    @Override
    protected View inflateModePage() {
        return View.inflate(getContext(), R.layout.controller_center_mode_page_v2, null);
    }

    /**
     * Needs findViews to have run, since breakDndView is dereferenced directly.
     */
    public void setBreakDnd(String text) {
        breakDndView.setText(text);
    }

    @Override
    protected void findViews() {
        super.findViews();
        // findViewById returns null when the layout lacks this id, and the countdown setters below
        // guard against that.
        countdownView = findViewById(R.id.tv_break_countdown);
        breakDndView = findViewById(R.id.tv_break_dnd);
        // Underlining is added to the existing paint flags of this text.
        breakDndView.getPaint().setFlags(breakDndView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public void setCountdown(String text) {
        if (countdownView != null) {
            countdownView.setText(text);
        }
    }

    public void setCountdownVisible(boolean visible) {
        if (countdownView != null) {
            countdownView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setBreakDndClickListener(boolean visible, OnClickListener listener) {
        Logger.debug(UICenterView.TAG, "=== break point Status dnd text: " + breakDndView.getText());
        // INVISIBLE rather than GONE keeps the text's space, so neighbouring views do not shift
        // when it is hidden.
        breakDndView.setVisibility(visible ? VISIBLE : INVISIBLE);
        breakDndView.setOnClickListener(listener);
    }

    @Override
    protected void playAnimation(int resId, boolean isLoop) {
        // A resource id of 0 means there is no animation, so nothing is added.
        if (resId == 0) return;

        // Each call creates a fresh animation view and adds it on top of whatever workContainer
        // already holds; nothing is removed here.
        modeAnim = new LottieAnimationView(getContext());
        // Bitmaps referenced by the animation are looked up under the "images/" assets folder.
        modeAnim.setImageAssetsFolder("images/");
        modeAnim.setAnimation(resId);
        modeAnim.loop(isLoop);
        modeAnim.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        workContainer.addView(modeAnim, lp);
        modeAnim.playAnimation();
    }

    public void updateCountdownLayout(boolean withCountdown, boolean isVacuumMax) {
        setCountdownVisible(withCountdown);

        if (withCountdown) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) breakDndView.getLayoutParams();
            // The margin is y10 when isVacuumMax is set and y160 otherwise. It is only written
            // while the countdown is shown, so hiding the countdown keeps the last margin.
            lp.bottomMargin = (int) (context.getResources().getDimension(isVacuumMax ? R.dimen.y10 : R.dimen.y160));
            breakDndView.setLayoutParams(lp);
        }
    }
}
