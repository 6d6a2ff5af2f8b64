/*
 * Shows the second guide step of access-point setup, built like the first step but reading index 1
 * of the activity's RobotInfo steps and adding a notice line. Built-in texts are set first, then
 * replaced by any non-empty fields of that step, including the retry text shown as the notice. The
 * checkbox gates the Next button, which calls the activity's goToNextStep. The illustration is
 * reloaded on every resume from the step's image or Lottie URL, falling back to the bundled
 * step-two animation, and no permissions are requested here.
 */
package com.obrinex.robot.netconfig.newap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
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

public class ApGuideTwoFragment extends BaseFragment {

	private NewApMainActivity activity;
	private TextView tv_title, tv_prepare, tv_notice;
	private ShadowButton btn_next;
	private CheckBox config_switch;
	private RelativeLayout image_ll, lottie_ll;
	private ImageView image;

	private ImageView replay;
	private LottieAnimationView lottie_animation;

	@Override
	public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be assigned before initTexts, which reads the activity's RobotInfo.
		activity = (NewApMainActivity) getActivity();
		initView();
		initTexts();
		setListener();
	}

	@Override
	public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_TWO_ENTER_WLAP");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so the illustration restarts whenever the screen comes back.
		loadImage();
	}

	@Override
	protected int getLayoutId() {
		// Same layout as the first guide step; only this step fills and shows the notice view.
		return R.layout.netconfig_fragment_ap_guide;
	}

	private void initView() {
		tv_title = getView().findViewById(R.id.tv_title);
		tv_prepare = getView().findViewById(R.id.tv_guide_tips);
		tv_notice = getView().findViewById(R.id.tv_notice);
		btn_next = getView().findViewById(R.id.btn_next);
		config_switch = getView().findViewById(R.id.config_switch);

		image = getView().findViewById(R.id.image);
		image_ll = getView().findViewById(R.id.ll_image);
		lottie_ll = getView().findViewById(R.id.ll_lottie);
		replay = getView().findViewById(R.id.btn_replay);
		lottie_animation = getView().findViewById(R.id.lottie_animation);

		int width = getResources().getDisplayMetrics().widthPixels;
		// The height keeps a 1242:900 width-to-height ratio; a 720 px wide screen gets
		// 900*720/1242 = 521 px. The image and animation share these params.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, 900 * width / 1242);
		lottie_animation.setLayoutParams(params);
		image.setLayoutParams(params);

	}

	/**
	 * Built-in defaults. setStepTexts must run after this so that remote step texts can override
	 * them. Next stays disabled until the box is ticked.
	 */
	private void setTexts() {
		config_switch.setChecked(false);
		btn_next.setEnabled(false);

		tv_title.setText(MultiLangBuilder.getInstance().getText("networkSetup_prepare_title_text"));
		tv_prepare.setText(MultiLangBuilder.getInstance().getText("netconfig_ap_guide_tips2"));
		btn_next.setText(MultiLangBuilder.getInstance().getText("common_next"));
		// The notice is shown with a default text, which setStepTexts may replace with the step's
		// retry text.
		tv_notice.setVisibility(View.VISIBLE);
		tv_notice.setText(MultiLangBuilder.getInstance().getText("netconfig_reset_sound_disable"));
		config_switch.setText(MultiLangBuilder.getInstance().getText("netconfig_checkbox_sound_network"));
	}

	private void setStepTexts() {
		// Together the two size checks require at least two steps before index 1 is read; with
		// only one step every default text stays.
		if (activity.getRobotInfo() != null && activity.getRobotInfo().getSteps() != null && activity.getRobotInfo().getSteps().size() != 0
				&& activity.getRobotInfo().getSteps().size() != 1) {
			if (!TextUtils.isEmpty(activity.getRobotInfo().getSteps().get(1).getTitle()))
				tv_title.setText(activity.getRobotInfo().getSteps().get(1).getTitle());
			if (!TextUtils.isEmpty(activity.getRobotInfo().getSteps().get(1).getGuideText()))
				tv_prepare.setText(activity.getRobotInfo().getSteps().get(1).getGuideText());
			if (!TextUtils.isEmpty(activity.getRobotInfo().getSteps().get(1).getRetryText()))
				tv_notice.setText(activity.getRobotInfo().getSteps().get(1).getRetryText());
			if (!TextUtils.isEmpty(activity.getRobotInfo().getSteps().get(1).getConfirmText()))
				config_switch.setText(activity.getRobotInfo().getSteps().get(1).getConfirmText());
			if (!TextUtils.isEmpty(activity.getRobotInfo().getSteps().get(1).getBtnText()))
				btn_next.setText(activity.getRobotInfo().getSteps().get(1).getBtnText());

		}
	}

	private void setListener() {
		lottie_animation.addAnimatorListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				replay.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				replay.setVisibility(View.VISIBLE);
			}
		});
		replay.setOnClickListener(v -> {
			// Playback restarts only when idle, but the replay event is logged on every tap,
			// including while the animation is running.
			if (!lottie_animation.isAnimating())
				lottie_animation.playAnimation();
			RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_TWO_REPLAY_WLAP");
		});

		btn_next.setOnClickListener(v -> {
			RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_TWO_NEXT_WLAP");
			activity.goToNextStep();
		});

		// Ticking enables Next and logs the listen event each time; unticking disables Next again.
		config_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				btn_next.setEnabled(true);
				RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_TWO_LISTENVIDEO_WLAP");
			} else {
				btn_next.setEnabled(false);
			}
		});

	}

	private void initTexts() {
		setTexts();
		setStepTexts();
	}

	private void loadImage() {
		// Needs at least two steps. Type matching ignores case: "image" loads into the ImageView,
		// "lottie" downloads an animation file, and any other or empty type uses the bundled
		// animation.
		if (activity.getRobotInfo() != null && activity.getRobotInfo().getSteps() != null && activity.getRobotInfo().getSteps().size() != 0
				&& activity.getRobotInfo().getSteps().size() != 1) {
			String type = activity.getRobotInfo().getSteps().get(1).getGuideImageType();
			if (!TextUtils.isEmpty(type)) {
				String url = activity.getRobotInfo().getSteps().get(1).getGuideImageUrl();
				if ("image".equalsIgnoreCase(type)) {
					lottie_ll.setVisibility(View.GONE);
					image_ll.setVisibility(View.VISIBLE);
					Glide.with(activity).load(url).into(image);
				} else if ("lottie".equalsIgnoreCase(type)) {
					loadLottie(activity.getRobotInfo());
				} else {
					showLottie();
				}
			} else {
				showLottie();
			}
		} else {
			showLottie();
		}
	}

	private void showLottie() {
		lottie_ll.setVisibility(View.VISIBLE);
		// Bundled step-two animation from raw resources. It is the fallback for every missing,
		// unknown or failed step illustration.
		lottie_animation.setAnimation(R.raw.common_step2);
		lottie_animation.playAnimation();
	}

	private void loadLottie(final RobotInfo info) {
		image_ll.setVisibility(View.GONE);
		lottie_ll.setVisibility(View.VISIBLE);
		String path = info.getSteps().get(1).getGuideImageUrl();
		// The URL is downloaded as a file rather than decoded as a picture because it is parsed as
		// a Lottie composition. A failed download shows the bundled animation.
		Glide.with(activity).load(path).downloadOnly(new SimpleTarget<File>() {
			@Override
			public void onResourceReady(File resource, com.bumptech.glide.request.animation.GlideAnimation<? super File> transition) {
				loadLottieFile(resource);
			}

			@Override
			public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				showLottie();
			}

		});
	}

	private void loadLottieFile(File file) {
		try {
			FileInputStream inputStream = new FileInputStream(file);
			// The composition is parsed asynchronously, and its image assets are looked up under
			// images/. A missing file is the only caught error, and it shows the bundled
			// animation.
			LottieComposition.Factory.fromInputStream(inputStream, composition -> {
				lottie_animation.setImageAssetsFolder("images/");
				lottie_animation.setComposition(composition);
				lottie_animation.playAnimation();
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			showLottie();
		}

	}
}
