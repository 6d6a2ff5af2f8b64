package com.obrinex.robot.netconfig.newap;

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
 * Screen shown while the robot looks for the home Wi-Fi. It sets the title and loops the
 * search_wifi animation.
 */
public class ApAutoConnectFragment extends BaseFragment {

    private TextView titleView;
    private LottieAnimationView animationView;
    private NewApMainActivity activity;

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_fragment_auto_connect;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_START_CONNECTING_WLAP");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (NewApMainActivity) getActivity();
        // This relies on getView() being non-null, which holds once onActivityCreated runs.
        startSearch();

    }

    private void startSearch() {
        titleView = getView().findViewById(R.id.tv_title);
        animationView = getView().findViewById(R.id.lottie_animation);
        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_DISCOVER_HOME_WIFI_WLAP");
        titleView.setText(MultiLangBuilder.getLoader().getString("robotlanid_10377"));
        playAnimation(R.raw.search_wifi,true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void playAnimation(int animationRes, boolean isLoop) {
        // The composition loads asynchronously, so the view is only reconfigured inside the
        // callback. Progress is reset to 0 before the new composition is set, so playback starts
        // from the beginning.
        LottieComposition.Factory.fromRawFile(getContext(), animationRes, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                animationView.cancelAnimation();
                animationView.setProgress(0);
                animationView.setComposition(composition);
                animationView.playAnimation();
                animationView.loop(isLoop);
            }
        });
    }
}
