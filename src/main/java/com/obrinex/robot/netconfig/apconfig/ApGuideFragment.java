/*
 * Shows the first step of the setup guide. Texts and media come from the first step of the
 * activity's RobotInfo when present, and from bundled strings and a bundled Lottie animation
 * otherwise. onActivityCreated binds views, sets the default texts and then the overrides, and
 * attaches listeners; onResume chooses the media each time the fragment resumes. Next stays
 * disabled until the user ticks the confirmation checkbox, and tapping it hands control to the
 * activity's goNextStep. The page entry and each user action report a named analytics event.
 */
package com.obrinex.robot.netconfig.apconfig;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.bumptech.glide.Glide;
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

public class ApGuideFragment extends BaseFragment {

    private ApConfigMainActivity activity;
    private TextView titleText;
    private TextView guideText;
    private ShadowButton nextButton;
    private CheckBox configSwitch;
    private ImageView guideImage;
    private LottieAnimationView lottieView;
    private RelativeLayout imageLayout;
    private RelativeLayout lottieLayout;
    private ImageView replayButton;

    /**
     * Starts unchecked with Next disabled, so the user must confirm before going on; this runs
     * before setListeners, so the setChecked call reports no event.
     */
    private void setDefaultTexts() {
        configSwitch.setChecked(false);
        nextButton.setEnabled(false);
        titleText.setText(MultiLangBuilder.getLoader().getString("networkSetup_prepare_title_text"));
        guideText.setText(MultiLangBuilder.getLoader().getString("netconfig_ap_guide_tips1"));
        nextButton.setText(MultiLangBuilder.getLoader().getString("common_next"));
        configSwitch.setText(MultiLangBuilder.getLoader().getString("deboot_opened"));

    }

    /**
     * Only the first step is read. Each of the four texts replaces its default only when
     * non-empty, so a partly filled step keeps the bundled strings for the rest; null info or an
     * empty step list keeps every default.
     */
    private void applyStepTexts() {
        if (activity.getRobotInfo() == null || activity.getRobotInfo().getSteps() == null
                || activity.getRobotInfo().getSteps().size() == 0) {
            return;
        }
        if (!TextUtils.isEmpty(activity.getRobotInfo().getSteps().get(0).getTitle())) {
            titleText.setText(activity.getRobotInfo().getSteps().get(0).getTitle());
        }

        if (!TextUtils.isEmpty(activity.getRobotInfo().getSteps().get(0).getGuideText())) {
            guideText.setText(activity.getRobotInfo().getSteps().get(0).getGuideText());
        }

        if (!TextUtils.isEmpty(activity.getRobotInfo().getSteps().get(0).getConfirmText())) {
            configSwitch.setText(activity.getRobotInfo().getSteps().get(0).getConfirmText());
        }

        if (!TextUtils.isEmpty(activity.getRobotInfo().getSteps().get(0).getBtnText())) {
            nextButton.setText(activity.getRobotInfo().getSteps().get(0).getBtnText());
        }
    }

    /**
     * Bundled first-step animation. It is used when the step gives no usable media type or the
     * download fails or its file cannot be opened.
     */
    private void showLottieStep() {
        lottieLayout.setVisibility(View.VISIBLE);
        lottieView.setAnimation(R.raw.common_step1);
        lottieView.playAnimation();
    }

    /**
     * Order matters: the defaults are set first and the step overrides are applied on top.
     */
    private void bindTexts() {
        setDefaultTexts();
        applyStepTexts();
    }

    private void bindViews() {
        titleText = getView().findViewById(R.id.tv_title);
        guideText = getView().findViewById(R.id.tv_guide_tips);
        nextButton = getView().findViewById(R.id.btn_next);
        configSwitch = getView().findViewById(R.id.config_switch);
        guideImage = getView().findViewById(R.id.image);
        imageLayout = getView().findViewById(R.id.ll_image);
        lottieLayout = getView().findViewById(R.id.ll_lottie);
        replayButton = getView().findViewById(R.id.btn_replay);
        lottieView = getView().findViewById(R.id.lottie_animation);
        // Guide media fills the screen width with a 1242x900 aspect ratio
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Integer maths, multiplying before dividing: a screen 1080 px wide gives 1080 * 900 /
        // 1242 = 782 px tall. The same params object is set on both the animation view and the
        // image view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 900 / 1242);
        lottieView.setLayoutParams(params);
        guideImage.setLayoutParams(params);
    }

    /**
     * Picks the media by the step's type, compared ignoring case: "image" loads the URL into the
     * ImageView with Glide, "lottie" downloads and plays it, and a missing or other type falls
     * back to the bundled animation. Because this runs from onResume, the choice and playback are
     * redone on every resume.
     */
    private void loadGuideImage() {
        if (activity.getRobotInfo() == null || activity.getRobotInfo().getSteps() == null
                || activity.getRobotInfo().getSteps().size() == 0
                || TextUtils.isEmpty(activity.getRobotInfo().getSteps().get(0).getGuideImageType())) {
            showLottieStep();
        } else {
            String imageType = activity.getRobotInfo().getSteps().get(0).getGuideImageType();
            String imageUrl = activity.getRobotInfo().getSteps().get(0).getGuideImageUrl();
            if ("image".equalsIgnoreCase(imageType)) {
                lottieLayout.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                Glide.with(activity).load(imageUrl).into(guideImage);
            } else if ("lottie".equalsIgnoreCase(imageType)) {
                loadLottieFromUrl(activity.getRobotInfo());
            } else {
                showLottieStep();
            }
        }
    }

    private void setListeners() {
        // The replay button shows only while the animation is stopped: it is hidden on start and
        // shown on end.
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

        replayButton.setOnClickListener(v -> {
            // A tap during playback does not restart the animation, but the replay event is
            // reported either way.
            if (!lottieView.isAnimating()) {
                lottieView.playAnimation();
            }
            // Report first step replay button
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_ONE_REPLAY");
        });

        nextButton.setOnClickListener(v -> {
            // Report first step next button
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_ONE_NEXT");
            activity.goNextStep();
        });

        configSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Report first step switch button
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_ONE_POWERON");
            // Next follows the checkbox state, so unchecking disables it again.
            if (isChecked) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_fragment_ap_guide;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before bindViews and bindTexts, which read it.
        activity = (ApConfigMainActivity) getActivity();
        bindViews();
        bindTexts();
        setListeners();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Report first step enter
        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_ONE_ENTER");
    }

    @Override
    public void onResume() {
        super.onResume();
        loadGuideImage();
    }



    /**
     * Fetches the step's URL as a raw file instead of a decoded image, so Lottie can parse it; a
     * failed download falls back to the bundled animation.
     */
    private void loadLottieFromUrl(RobotInfo robotInfo) {
        imageLayout.setVisibility(View.GONE);
        lottieLayout.setVisibility(View.VISIBLE);
        Glide.with(activity)
                .load(robotInfo.getSteps().get(0).getGuideImageUrl())
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File file, com.bumptech.glide.request.animation.GlideAnimation<? super File> transition) {
                        playLottieFile(file);
                    }

                    @Override
                    public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        showLottieStep();
                    }
                });
    }

    /**
     * Parses the downloaded file without blocking; once parsing finishes, the composition is
     * played, with its image assets looked up under "images/". A file that cannot be opened falls
     * back to the bundled animation.
     */
    private void playLottieFile(File file) {
        try {
            FileInputStream fis = new FileInputStream(file);
            LottieComposition.Factory.fromInputStream(fis, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(@Nullable LottieComposition composition) {
                    lottieView.setImageAssetsFolder("images/");
                    lottieView.setComposition(composition);
                    lottieView.playAnimation();
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showLottieStep();
        }
    }
}
