/*
 * Hotspot-connection screen of the setup flow. Once its activity exists, it finds the title and
 * the Lottie view, starts the looping connecting animation and installs a single end listener.
 * connectState is the one flag shared by playSuccessAnimation, the asynchronous composition loader
 * and that listener, and the listener advances the activity only while the flag is 1.
 */
package com.obrinex.robot.netconfig.newap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseFragment;
import com.obrinex.robot.multilang.MultiLangBuilder;

/**
 * Loops the connecting animation. After playSuccessAnimation(), it plays the success animation once and
 * moves the activity to the next step when that animation ends.
 */
public class ConnectingFragment extends BaseFragment {

    private NewApMainActivity activity;
    private TextView tvTitle;
    private LottieAnimationView lottieView;
    // 为1时动画结束后进入下一步
    private int connectState = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_fragment_auto_connect;
    }

    /**
     * Runs from onActivityCreated, after the fragment's view exists, because it needs getView().
     * The title text comes from the multi-language loader by key.
     */
    private void initViews() {
        tvTitle = getView().findViewById(R.id.tv_title);
        lottieView = (LottieAnimationView) getView().findViewById(R.id.lottie_animation);
        playAnimation(R.raw.connecting_deebot, true);
        tvTitle.setText(MultiLangBuilder.getLoader().getString("networkSetup_connect_ap_title_text"));
    }

    public void playSuccessAnimation() {
        // The flag is set before the asynchronous load starts, and the loader carries it through
        // the cancel of the looping animation. The success animation's own end therefore advances
        // the step.
        connectState = 1;
        playAnimation(R.raw.connect_success, false);
    }

    /**
     * The composition is loaded from a raw resource asynchronously, so it is swapped in later
     * inside the callback. With repeat true the animation loops and never ends on its own.
     */
    protected void playAnimation(final int id, final boolean repeat) {
        LottieComposition.Factory.fromRawFile(getContext(), id, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                // The end callback of the animation being replaced must not advance the step.
                final int state = connectState;
                connectState = 0;
                // Cancelling the running animation makes the animator report its end to the
                // listener, which is why the flag is zero at this point. Setting the progress to
                // 0f starts the new composition from its beginning.
                lottieView.cancelAnimation();
                lottieView.setProgress(0f);
                lottieView.setComposition(composition);
                connectState = state;
                lottieView.playAnimation();
                lottieView.loop(repeat);
            }
        });
    }

    private void initAnimationListener() {
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only the success animation, played once with the flag at 1, reaches here with
                // state 1. The looping connecting animation reports an end only when it is
                // cancelled, and then the flag is 0.
                if (connectState == 1) {
                    activity.goToNextStep();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be NewApMainActivity; any other activity throws
        // ClassCastException here.
        activity = (NewApMainActivity) getActivity();
        initViews();
        initAnimationListener();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reported once per fragment creation, before any view exists.
        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_START_CONNECTING_WLAP");
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
