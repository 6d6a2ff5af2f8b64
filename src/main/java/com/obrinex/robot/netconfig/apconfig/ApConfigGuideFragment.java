/*
 * Shows the second guide step of AP network setup: default localized texts, optionally replaced by
 * the robot's step config at index 1, plus a guide picture. The picture comes from that step as a
 * remote image or a remote Lottie file downloaded through Glide. When the config is missing, fails
 * or has another type, the bundled common_step2 animation plays instead. The next button stays
 * disabled until the confirm checkbox is ticked, and pressing it calls the host's goNextStep().
 * Texts and listeners are bound once per view; the picture reloads on each onResume().
 */
package com.obrinex.robot.netconfig.apconfig;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseFragment;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.netconfig.entry.RobotInfo;
import com.obrinex.robot.view.ShadowButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * ap网络配网引导页
 */
public class ApConfigGuideFragment extends BaseFragment {

    /**
     * Host activity supplying robot info and the next-step exit; the cast requires
     * ApConfigMainActivity.
     */
    private ApConfigMainActivity activity;

    private TextView titleView;
    private TextView guideTipsView;
    private TextView noticeView;

    private ShadowButton nextButton;
    private CheckBox configSwitch;

    private ImageView guideImageView;

    private RelativeLayout imageLayout;

    private RelativeLayout lottieLayout;
    private ImageView replayButton;
    private LottieAnimationView lottieView;

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_fragment_ap_guide;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (ApConfigMainActivity) getActivity();

        findViews();

        bindTexts();

        bindListeners();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reported in onCreate, so it fires once per fragment creation, not on each return to the
        // screen.
        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_TWO_ENTER");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen reloads and replays the guide picture.
        loadGuideImage();
    }

    private void bindDefaultTexts() {

        // This runs before bindListeners(), so setChecked(false) reports no checkbox event.
        configSwitch.setChecked(false);
        nextButton.setEnabled(false);

        titleView.setText(MultiLangBuilder.getLoader().getString("networkSetup_prepare_title_text"));
        guideTipsView.setText(MultiLangBuilder.getLoader().getString("netconfig_ap_guide_tips2_two"));
        nextButton.setText(MultiLangBuilder.getLoader().getString("common_next"));

        noticeView.setVisibility(View.VISIBLE);
        noticeView.setText(MultiLangBuilder.getLoader().getString("netconfig_reset_sound_disable"));
        configSwitch.setText(MultiLangBuilder.getLoader().getString("netconfig_checkbox_sound_networktwo"));

    }

    private void bindStepTexts() {

        // Step index 1 is the second step; with fewer than two steps the defaults stay. Each
        // non-empty field of that step replaces one default text and empty ones keep it.
        if (activity.getRobotInfo() == null ||
                activity.getRobotInfo().getSteps() == null ||
                activity.getRobotInfo().getSteps().size() == 0 ||
                activity.getRobotInfo().getSteps().size() == 1) {

            // 没有第二步的配置时 不用更新文案
            return;
        }

        if (!TextUtils.isEmpty(activity.getRobotInfo().getSteps().get(1).getTitle())) {
            titleView.setText(activity.getRobotInfo().getSteps().get(1).getTitle());
        }

        if (!TextUtils.isEmpty(activity.getRobotInfo().getSteps().get(1).getGuideText())) {
            guideTipsView.setText(activity.getRobotInfo().getSteps().get(1).getGuideText());
        }

        if (!TextUtils.isEmpty(activity.getRobotInfo().getSteps().get(1).getRetryText())) {
            noticeView.setText(activity.getRobotInfo().getSteps().get(1).getRetryText());
        }

        if (!TextUtils.isEmpty(activity.getRobotInfo().getSteps().get(1).getConfirmText())) {
            configSwitch.setText(activity.getRobotInfo().getSteps().get(1).getConfirmText());
        }

        if (!TextUtils.isEmpty(activity.getRobotInfo().getSteps().get(1).getBtnText())) {
            nextButton.setText(activity.getRobotInfo().getSteps().get(1).getBtnText());
        }

    }

    private void showLottieAnimation() {

        // Makes lottieLayout visible but leaves imageLayout's visibility as it is.
        lottieLayout.setVisibility(View.VISIBLE);

        lottieView.setAnimation(R.raw.common_step2);
        lottieView.playAnimation();
    }

    private void bindTexts() {

        bindDefaultTexts();

        bindStepTexts();

    }

    private void findViews() {
        titleView = getView().findViewById(R.id.tv_title);
        guideTipsView = getView().findViewById(R.id.tv_guide_tips);
        noticeView = getView().findViewById(R.id.tv_notice);

        nextButton = getView().findViewById(R.id.btn_next);
        configSwitch = getView().findViewById(R.id.config_switch);

        guideImageView = getView().findViewById(R.id.image);
        imageLayout = getView().findViewById(R.id.ll_image);

        lottieLayout = getView().findViewById(R.id.ll_lottie);
        replayButton = getView().findViewById(R.id.btn_replay);
        lottieView = getView().findViewById(R.id.lottie_animation);

        final DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels= dm.widthPixels;
        // Sizes both views to full screen width with a 1242:900 ratio in integer maths: a
        // 1080-pixel-wide screen gives 1080 * 900 / 1242 = 782 pixels of height. The same params
        // object is shared by both views.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthPixels,widthPixels * 900/1242);
        lottieView.setLayoutParams(layoutParams);
        guideImageView.setLayoutParams(layoutParams);
    }

    private void loadGuideImage() {

        if (activity.getRobotInfo() == null ||
                activity.getRobotInfo().getSteps() == null ||
                activity.getRobotInfo().getSteps().size() == 0 ||
                activity.getRobotInfo().getSteps().size() == 1 ||
                TextUtils.isEmpty(activity.getRobotInfo().getSteps().get(1).getGuideImageType())) {
            showLottieAnimation();
            return;
        }

        String type = activity.getRobotInfo().getSteps().get(1).getGuideImageType();
        String imageUrl = activity.getRobotInfo().getSteps().get(1).getGuideImageUrl();

        // Types compare case-insensitively; "image" loads the URL as a still picture and hides the
        // Lottie area.
        if ("image".equalsIgnoreCase(type)) {

            lottieLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);

            Glide.with(activity).load(imageUrl).into(guideImageView);
            return;
        }

        if ("lottie".equalsIgnoreCase(type)) {
            loadLottieFileFromUrl(activity.getRobotInfo());
            return;
        }

        // An unknown type also falls back to the bundled animation.
        showLottieAnimation();

    }

    private void bindListeners() {

        // The replay button is hidden while an animation runs and shown when it ends, for the
        // bundled and downloaded animations alike.
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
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

        replayButton.setOnClickListener((view) -> {
            // Replays only when stopped, so taps during playback don't restart it; the event is
            // reported on every tap.
            if (!lottieView.isAnimating()) {
                lottieView.playAnimation();
            }

            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_TWO_REPLAY");
        });


        nextButton.setOnClickListener((view) -> {

            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_TWO_NEXT");

            activity.goNextStep();
        });

        // The next button's enabled state follows the checkbox, and each change is reported.
        configSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {

            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_TWO_LISTENVIDEO");

            if (isChecked) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        });

    }

    private void loadLottieFileFromUrl(RobotInfo result) {

        imageLayout.setVisibility(View.GONE);
        lottieLayout.setVisibility(View.VISIBLE);

        // Glide downloads the step's Lottie file to a local file rather than decoding it as an
        // image; a failed download falls back to the bundled animation.
        Glide.with(activity)
                .load(result.getSteps().get(1).getGuideImageUrl())
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, com.bumptech.glide.request.animation.GlideAnimation<? super File> transition) {
                        playLottieFile(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        showLottieAnimation();
                    }
                });
    }

    private void playLottieFile(File lottieFile) {

        try {
            // Parses the file asynchronously; a null composition also falls back to the bundled
            // animation.
            LottieComposition.Factory.fromInputStream(new FileInputStream(lottieFile),
                    new OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(@Nullable LottieComposition composition) {

                            if (composition == null) {
                                showLottieAnimation();
                                return;
                            }

                            // Image assets named in the composition are looked up under the app's
                            // "images/" assets folder.
                            lottieView.setImageAssetsFolder("images/");
                            lottieView.setComposition(composition);
                            lottieView.playAnimation();

                        }
                    });

        } catch (FileNotFoundException e) {

            // A missing file falls back to the bundled animation.
            e.printStackTrace();
            showLottieAnimation();
        }


    }

}
