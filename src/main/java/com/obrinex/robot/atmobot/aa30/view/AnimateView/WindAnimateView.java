/*
 * Plays a repeating two-layer animation. Two image views share one loaded Animation, and a
 * main-looper Handler alternates starting it on each of them. setAnimationStyle picks the resource
 * and image for both layers, and it must run before setAnimating, which returns early while the
 * animation is unset. setAnimating(true) shows the layers and posts message 1; setAnimating(false)
 * drops pending messages 1 and 2, clears the animations and hides the layers.
 */
package com.obrinex.robot.atmobot.aa30.view.AnimateView;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.obrinex.robot.R;

public class WindAnimateView extends RelativeLayout {

    private ImageView tweenIcon1;
    private ImageView tweenIcon2;
    private Animation tweenAnimation;

    /**
     * Messages 1 and 2 schedule each other 1600 ms apart, so the layers start at 0, 1600, 3200 ms
     * and so on, alternating.
     */
    private Handler animHandler = new Handler(Looper.getMainLooper()) {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void handleMessage(Message msg) {
            // Once the view is detached no follow-up message is sent, so the chain ends.
            if (!isAttachedToWindow()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    tweenIcon1.startAnimation(tweenAnimation);
                    animHandler.sendEmptyMessageDelayed(2, 1600L);
                    break;
                case 2:
                    tweenIcon2.startAnimation(tweenAnimation);
                    animHandler.sendEmptyMessageDelayed(1, 1600L);
                    break;
            }
        }
    };

    public WindAnimateView(Context context) {
        this(context, null);
    }

    public WindAnimateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.aa30_map_anim, this, true);
        // In the layout editor the image views stay null, which setAnimating tolerates.
        if (isInEditMode()) {
            return;
        }
        tweenIcon1 = (ImageView) findViewById(R.id.iv_anim_tween1);
        tweenIcon2 = (ImageView) findViewById(R.id.iv_anim_tween2);
    }

    public WindAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setAnimationStyle(Context context, int style) {
        // Other style values leave the previous animation and images in place.
        switch (style) {
            case 0:
                tweenAnimation = AnimationUtils.loadAnimation(context, R.anim.aa30_scale_anim);
                tweenIcon1.setImageResource(R.drawable.aa30_main_circle);
                tweenIcon2.setImageResource(R.drawable.aa30_main_circle);
                break;
            case 1:
                tweenAnimation = AnimationUtils.loadAnimation(context, R.anim.aa30_scale_anim_map);
                tweenIcon1.setImageResource(R.drawable.aa30_map_circle);
                tweenIcon2.setImageResource(R.drawable.aa30_map_circle);
                break;
            case 2:
                tweenAnimation = AnimationUtils.loadAnimation(context, R.anim.aa30_scale_anim_btn);
                tweenIcon1.setImageResource(R.drawable.aa30_control_anim);
                tweenIcon2.setImageResource(R.drawable.aa30_control_anim);
                break;
        }
    }

    public void setAnimating(boolean isAnimating) {
        if (tweenIcon1 == null || tweenIcon2 == null || tweenAnimation == null) {
            return;
        }

        if (isAnimating) {
            // Layer one's visibility works as the running flag, so a second start posts no extra
            // message 1.
            if (tweenIcon1.getVisibility() != VISIBLE) {
                tweenIcon1.setVisibility(VISIBLE);
                tweenIcon2.setVisibility(VISIBLE);
                animHandler.sendEmptyMessage(1);
            }
        } else {
            // Pending messages go first so that no delayed message restarts a layer after it is
            // cleared.
            animHandler.removeMessages(1);
            animHandler.removeMessages(2);
            if (View.INVISIBLE != tweenIcon1.getVisibility()) {
                tweenIcon1.clearAnimation();
                tweenIcon1.setVisibility(View.INVISIBLE);
            }
            if (View.INVISIBLE != tweenIcon2.getVisibility()) {
                tweenIcon2.clearAnimation();
                tweenIcon2.setVisibility(View.INVISIBLE);
            }
        }
    }
}
