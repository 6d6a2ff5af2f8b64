/*
 * Runs the waiting screen of the connect step. Lottie animations are loaded from raw resources,
 * and each one replaces whatever is playing as soon as it finishes loading.
 */
package com.obrinex.robot.netconfig.apconfig;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseFragment;
import com.obrinex.robot.multilang.MultiLangBuilder;

/**
 * Shows the looping "connecting" animation as soon as the view exists; playSuccessAnimation later swaps
 * it for the one-shot success animation.
 */
public class AutoConnectFragment extends BaseFragment {

    private TextView titleView;
    private LottieAnimationView lottieView;

    private void initViews() {
        titleView = (TextView) getView().findViewById(R.id.tv_title);
        lottieView = (LottieAnimationView) getView().findViewById(R.id.lottie_animation);
        // The connecting animation is set to loop, so it keeps playing until playSuccessAnimation
        // replaces it.
        playAnimation(R.raw.connecting_deebot, true);
        titleView.setText(MultiLangBuilder.getLoader().getString("networkSetup_connect_ap_title_text"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_fragment_auto_connect;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    public void playSuccessAnimation() {
        playAnimation(R.raw.connect_success, false);
    }

    protected void playAnimation(int res, final boolean repeat) {
        // Loading is asynchronous, and getContext is read at call time, so calls need the fragment
        // to be attached. On load, the running animation is cancelled and rewound to 0 before the
        // new one starts, and the loop flag is applied after playback has begun.
        LottieComposition.Factory.fromRawFile(getContext(), res, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                lottieView.cancelAnimation();
                lottieView.setProgress(0);
                lottieView.setComposition(composition);
                lottieView.playAnimation();
                lottieView.loop(repeat);
            }
        });
    }
}
