package com.obrinex.robot.netconfig.newap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseFragment;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.view.ShadowButton;
import com.obrinex.route.router.Router;

/**
 * Guide step for joining the robot's access point. Each tap on replay, next or the not-found link
 * sends its own analytics event.
 */
public class ApSpotFragment extends BaseFragment {

    private ImageView replayButton;
    private ShadowButton nextButton;
    private LottieAnimationView animationView;
    private TextView titleView;
    private TextView noticeView;
    private TextView spotTipsView;
    private TextView spotTips1View;
    private TextView spotTips2View;
    private NewApMainActivity activity;

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_fragment_ap_spot;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_THREE_ENTER_WLAP");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes this fragment is only hosted by NewApMainActivity. Any other host
        // throws ClassCastException here.
        activity = (NewApMainActivity) getActivity();
        // bindViews must run first, because bindTexts, updateSpotTips and bindListeners all use the
        // view fields it fills. getView() is non-null here since the view already exists by
        // onActivityCreated.
        bindViews();
        bindTexts();
        updateSpotTips();
        bindListeners();
    }

    /**
     * The extra spot tip shows only when the host reports it can scan Wi-Fi. GONE (not INVISIBLE)
     * lets the layout close the gap.
     */
    private void updateSpotTips() {
        if (activity.canScanWifi) {
            spotTipsView.setVisibility(View.VISIBLE);
        } else {
            spotTipsView.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        titleView = getView().findViewById(R.id.tv_title);
        spotTipsView = getView().findViewById(R.id.tv_spot_tips);
        spotTips1View = getView().findViewById(R.id.tv_spot_tips1);
        spotTips2View = getView().findViewById(R.id.tv_spot_tips2);
        nextButton = getView().findViewById(R.id.btn_next);
        noticeView = getView().findViewById(R.id.tv_notice);
        replayButton = getView().findViewById(R.id.btn_replay);
        animationView = getView().findViewById(R.id.lottie_animation);
    }

    private void bindListeners() {

        // The replay button is only shown while the guide animation is not running
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                replayButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                replayButton.setVisibility(View.GONE);
            }
        });

        replayButton.setOnClickListener(v -> {
            if (!animationView.isAnimating()) {
                animationView.playAnimation();
            }
            // The replay event is sent on every tap, whether or not the animation was restarted.
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_THREE_REPLAY_WLAP");
        });
        nextButton.setOnClickListener(v -> {
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_THREE_CONNECT_WLAP");
            activity.goToNextStep();
        });

        noticeView.setOnClickListener(v -> {
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_THREE_NOT_FIND_ELNOLOR_WLAP");
            // A missing not-found FAQ URL is passed on as an empty string rather than null.
            Router.INSTANCE.build(activity, "app/webViewWithJsBridge")
                    .withString("url", activity.getConfigFaq().notFoundAPUrl == null ? "" : activity.getConfigFaq().notFoundAPUrl).navigate();
        });
    }


    private void bindTexts() {
        titleView.setText(MultiLangBuilder.getLoader().getString("networkSetup_connect_ap_title_text"));
        spotTipsView.setText(MultiLangBuilder.getLoader().getString("robotlanid_10376"));
        spotTips1View.setText(MultiLangBuilder.getLoader().getString("netconfig_ap_spot_tips1"));
        spotTips2View.setText(MultiLangBuilder.getLoader().getString("netconfig_ap_spot_tips2"));
        nextButton.setText(MultiLangBuilder.getLoader().getString("networkSetup_connect_ap_next_button"));
        // The two-argument fromHtml exists only from API 24 (N). Older devices use the
        // single-argument form, which renders like legacy mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            noticeView.setText(Html.fromHtml("<u>" + MultiLangBuilder.getLoader().getString("netconfig_undiscover_robot") + "<u/>", Html.FROM_HTML_MODE_LEGACY));
        } else
            noticeView.setText(Html.fromHtml("<u>" + MultiLangBuilder.getLoader().getString("netconfig_undiscover_robot") + "<u/>"));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

}
