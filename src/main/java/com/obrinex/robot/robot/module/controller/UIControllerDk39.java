/*
 * Variant of the control bar whose own layout takes the pause and continue actions from two Lottie
 * animation views instead of the image buttons. bindViews extends the base lookup with those
 * views, onClick maps them to PauseClean and ContinueClean, and setPauseContinue hides the base
 * image buttons while toggling and playing or pausing the animations. animateStateChange is a
 * separate entry point for animated changes that, unlike the base method, returns without any
 * callback when the state is unchanged and has no immediate path for a first state.
 */
package com.obrinex.robot.robot.module.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.robot.R;
import com.obrinex.robot.util.Logger;

public class UIControllerDk39 extends UIController {
    public static final String TAG = UIControllerDk39.class.getSimpleName();

    public UIControllerDk39(@NonNull Context context) {
        this(context, null);
    }

    public UIControllerDk39(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UIControllerDk39(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.controller_bottom_view_dk39, this, true);
    }
    /**
     * Set in bindViews, which runs inside the base constructor; these fields must stay without
     * initializers, because an initializer would run after the base constructor and overwrite the
     * found views.
     */
    private LottieAnimationView autoWorkView;
    private LottieAnimationView autoPauseView;

    /**
     * Slides the panel of animationTargetState and records the new state at once. When no state
     * was set yet the old panel is the idle fallback, so it is shown first and, if the new state
     * is Idle, kept visible at the end. An unchanged state returns before the interceptor is
     * touched and without calling animationListener.
     */
    public void animateStateChange(UIControllerEnum.State state, UIControllerEnum.State animationTargetState, boolean upDownSelect, boolean needAlphaAnimation, Animation.AnimationListener animationListener) {
        Logger.info(TAG, "=== changeStateAnimation: this.state " + this.currentState + " state  " + state + " ===");
        if (state.equals(this.currentState)) {
            return;
        }

        Logger.debug(TAG, "=== uicontroller changeStateAnimation last state:" + currentState + " curr state:" + state + " ===");
        if (null != this.interceptor) {
            this.interceptor.hide();
        }
        Animation animation;
        final View lastLayout = getLayoutForState(this.currentState);
        lastLayout.setVisibility(VISIBLE);
        final View layout = getLayoutForState(state);
        View animationView = getLayoutForState(animationTargetState);
        if (upDownSelect) {
            animation = UIController.createSlideAnimation(animationView,1.0f, 0.0f, ANIMATION_DURATION);
        } else {
            animation = UIController.createSlideAnimation(animationView,0.0f, 1.0f, ANIMATION_DURATION);
        }

        final View finalLastLayout = lastLayout;
        final Animation.AnimationListener listener = animationListener;
        final UIControllerEnum.State finalState = state;
        // Captured now because currentState is overwritten below before the end callback runs.
        final UIControllerEnum.State lastState = this.currentState;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
                layout.setVisibility(VISIBLE);
                onStateEntered(finalState);
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.debug(TAG, "=== uicontroller changeStateAnimation end ===");
                animating = false;
                if (null != finalLastLayout) {
                    // without a previous state the last layout is the idle layout itself, so keep it shown
                    if (finalState == UIControllerEnum.State.Idle && lastState == null) {
                        // do nothing
                    } else {
                        finalLastLayout.setVisibility(INVISIBLE);
                    }
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }
                if (null != interceptor) {
                    interceptor.show();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
        AlphaAnimation alphaAnimation = null;
        // Fade from 0.5 to 1.0 with the slide into place and from 0.5 to 0 with the slide out,
        // both run through one AnimationSet.
        if (needAlphaAnimation) {
            if (upDownSelect) {
                alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
            } else {
                alphaAnimation = new AlphaAnimation(0.5f, 0f);
            }
            alphaAnimation.setDuration(ANIMATION_DURATION);
        }
        animationView.clearAnimation();
        if (null != alphaAnimation) {
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(animation);
            animationSet.addAnimation(alphaAnimation);
            animationView.startAnimation(animationSet);
        } else {
            animationView.startAnimation(animation);
        }
        // Updated before the slide finishes, so a second call during the slide compares against
        // the new state.
        this.currentState = state;
    }

    /**
     * The dk39 layout must hold both animation views besides every base ID, and their taps go to
     * the onClick below.
     */
    @Override
    protected void bindViews() {
        super.bindViews();
        autoWorkView = (LottieAnimationView) findViewById(R.id.lav_auto_work);
        autoPauseView = (LottieAnimationView) findViewById(R.id.lav_auto_pause);
        autoWorkView.setOnClickListener(this);
        autoPauseView.setOnClickListener(this);
    }

    /**
     * Same tap filter as the base, but pause and continue come from the two animation views;
     * iv_clean_stop, iv_clean_pause and iv_clean_continue are not matched, so taps on those base
     * buttons send no event.
     */
    @Override
    public void onClick(View v) {
        if (animating) {
            return;
        }
        UIControllerEnum.ViewType vt = null;
        if (v.getId() == R.id.iv_idle_clean) {
            vt = UIControllerEnum.ViewType.Clean;
        } else if (v.getId() == R.id.iv_idle_gocharge) {
            vt = UIControllerEnum.ViewType.GoCharge;
        } else if (v.getId() == R.id.iv_idle_mapmgr) {
            vt = UIControllerEnum.ViewType.MapMgr;
        } else if (v.getId() == R.id.iv_clean_stop_right) {
            vt = UIControllerEnum.ViewType.StopRightClean;
        } else if (v.getId() == R.id.lav_auto_pause) {
            vt = UIControllerEnum.ViewType.PauseClean;
        } else if (v.getId() == R.id.lav_auto_work) {
            vt = UIControllerEnum.ViewType.ContinueClean;
        } else if (v.getId() == R.id.iv_gocharge_stop) {
            vt = UIControllerEnum.ViewType.StopGoCharge;
        } else if (v.getId() == R.id.iv_clean_stop_md) {
            vt = UIControllerEnum.ViewType.StopCleanMD;
        } else if (v.getId() == R.id.iv_clean_left) {
            vt = UIControllerEnum.ViewType.LeftClean;
        }
        if (null != vt && null != this.controlListener) {
            controlListener.onViewClicked(vt);
        }
    }


    /**
     * Hides the base pause and continue buttons on every call. true shows the pause animation and
     * hides the work one; if the pause view is already animating both are started with
     * playAnimation, otherwise both resume from where an earlier pauseAnimation left them. false
     * shows the work animation and pauses both.
     */
    @Override
    protected void setPauseContinue(boolean pause) {
        pauseButton.setVisibility(GONE);
        continueButton.setVisibility(GONE);
        if (pause) {
            autoPauseView.setVisibility(VISIBLE);
            autoWorkView.setVisibility(GONE);
            if (autoPauseView.isAnimating()) {
                autoPauseView.playAnimation();
                autoWorkView.playAnimation();
            } else {
                autoPauseView.resumeAnimation();
                autoWorkView.resumeAnimation();
            }
        } else {
            autoPauseView.setVisibility(GONE);
            autoWorkView.setVisibility(VISIBLE);
            autoPauseView.pauseAnimation();
            autoWorkView.pauseAnimation();
        }
    }
}
