/*
 * Guides the user to connect the phone to the robot's own access point. It fills in localized
 * texts and plays a Lottie guide animation; when the animation ends, a replay button appears. From
 * here the user moves on to the next setup step or opens a help page. The next step, the FAQ link
 * and whether Wi-Fi scanning is possible all come from the hosting ApConfigMainActivity.
 */
package com.obrinex.robot.netconfig.apconfig;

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

public class ApSpotFragment extends BaseFragment {

    private ApConfigMainActivity mainActivity;
    private TextView titleView;
    private TextView spotTipsView;
    private TextView spotTips1View;
    private TextView spotTips2View;
    private TextView noticeView;
    private ShadowButton nextButton;
    private ImageView replayButton;
    private LottieAnimationView animationView;

    private void initViews() {
        titleView = (TextView) getView().findViewById(R.id.tv_title);
        spotTipsView = (TextView) getView().findViewById(R.id.tv_spot_tips);
        spotTips1View = (TextView) getView().findViewById(R.id.tv_spot_tips1);
        spotTips2View = (TextView) getView().findViewById(R.id.tv_spot_tips2);
        nextButton = (ShadowButton) getView().findViewById(R.id.btn_next);
        noticeView = (TextView) getView().findViewById(R.id.tv_notice);
        replayButton = (ImageView) getView().findViewById(R.id.btn_replay);
        animationView = (LottieAnimationView) getView().findViewById(R.id.lottie_animation);
        // Lottie loads any images the animation refers to from the images/ assets folder.
        animationView.setImageAssetsFolder("images/");
    }

    private void bindListeners() {
        // The replay button is visible only while the animation is not running: it is hidden at
        // start and shown again at the end.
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

        replayButton.setOnClickListener(view -> {
            // A tap during playback does not restart the animation, but the replay event is still
            // logged.
            if (!animationView.isAnimating()) {
                animationView.playAnimation();
            }
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_THREE_REPLAY");
        });

        nextButton.setOnClickListener(view -> {
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_THREE_CONNECT");
            mainActivity.goNextStep();
        });

        noticeView.setOnClickListener(view -> {
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_THREE_NOT_FIND_ELNOLOR");
            // A null not-found URL from the host's FAQ is passed as "", so the web page opens with
            // an empty address.
            Router.INSTANCE.build(mainActivity, "app/webViewWithJsBridge")
                    .withString("url", mainActivity.getConfigFaq().notFoundAPUrl != null ? mainActivity.getConfigFaq().notFoundAPUrl : "")
                    .navigate();
        });
    }

    private void setTexts() {
        titleView.setText(MultiLangBuilder.getLoader().getString("networkSetup_connect_ap_title_text"));
        spotTipsView.setText(MultiLangBuilder.getLoader().getString("robotlanid_10376"));
        spotTips1View.setText(MultiLangBuilder.getLoader().getString("netconfig_ap_spot_tips1"));
        spotTips2View.setText(MultiLangBuilder.getLoader().getString("netconfig_ap_spot_tips2"));
        nextButton.setText(MultiLangBuilder.getLoader().getString("networkSetup_connect_ap_next_button"));
        // From API 24 on, the flagged fromHtml is used and older versions use the one-argument
        // form; either way the text is underlined so it reads as a link.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            noticeView.setText(Html.fromHtml("<u>" + MultiLangBuilder.getLoader().getString("netconfig_undiscover_robot") + "<u/>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            noticeView.setText(Html.fromHtml("<u>" + MultiLangBuilder.getLoader().getString("netconfig_undiscover_robot") + "<u/>"));
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_fragment_ap_spot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be ApConfigMainActivity. mainActivity must be assigned
        // before updateSpotTips and bindListeners, which both use it.
        mainActivity = (ApConfigMainActivity) getActivity();
        initViews();
        setTexts();
        updateSpotTips();
        bindListeners();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry event is logged in onCreate, before the view exists, so it fires once each
        // time a fragment instance is created.
        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_THREE_ENTER");
    }

    private void updateSpotTips() {
        // The first tip is shown only when the host's canScanWifi flag is set.
        if (mainActivity.canScanWifi) {
            spotTipsView.setVisibility(View.VISIBLE);
        } else {
            spotTipsView.setVisibility(View.GONE);
        }
    }
}
