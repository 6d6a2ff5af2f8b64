/*
 * Shows the first guide step of access-point network setup: a title, tip text, an illustration,
 * and a confirmation checkbox that gates the Next button. Texts start from built-in language
 * strings, and any non-empty fields of step 0 in the activity's RobotInfo then override them. The
 * illustration comes from the same step as a plain image, a downloaded Lottie file, or the bundled
 * step-one animation as fallback. Each resume reloads the illustration and requests the
 * network-setup permissions through a new PermissionHelper, whose results arrive via
 * onActivityResult. Next calls the activity's goToNextStep.
 */
package com.obrinex.robot.netconfig.newap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.obrinex.permissions.request.PermissionHelper;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseFragment;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.netconfig.entry.RobotInfo;
import com.obrinex.robot.view.ShadowButton;
import com.obrinex.utils.permission.PermissionCodes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ApGuideOneFragment extends BaseFragment {

	private NewApMainActivity activity;
	private TextView tv_title, tv_prepare;
	private ShadowButton btn_next;
	private CheckBox config_switch;
	private RelativeLayout image_ll, lottie_ll;
	private ImageView image;

	private ImageView replay;
	private LottieAnimationView lottie_animation;
	/**
	 * Replaced on every resume, so activity results go to the most recently created helper.
	 */
	private PermissionHelper permissionHelper;

	@Override
	public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set first, since initTexts and later loadImage read the activity's RobotInfo.
		activity = (NewApMainActivity) getActivity();
		initView();
		initTexts();
		setListener();
	}

	@Override
	public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_ONE_ENTER_WLAP");

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen reloads and replays the illustration
		// and asks for permissions again.
		loadImage();
		requestNetconfigPermissions();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Uses the helper assigned in requestNetconfigPermissions. After the activity is recreated a result can
		// arrive before onResume; then there is none yet, and onResume requests the permissions.
		if (permissionHelper != null) {
			permissionHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.netconfig_fragment_ap_guide;
	}

	private void requestNetconfigPermissions() {
		// When detached it returns without creating a helper, and the next resume tries again.
		if (getActivity() == null) {
			return;
		}
		permissionHelper = new PermissionHelper(getActivity());
		permissionHelper.requestPermissions(PermissionCodes.NETCONFIG_PERMISSIONS);
	}

	private void initTexts() {
		setTexts();
		setStepTexts();
	}

	private void initView() {
		tv_title = getView().findViewById(R.id.tv_title);
		tv_prepare = getView().findViewById(R.id.tv_guide_tips);
		btn_next = getView().findViewById(R.id.btn_next);
		config_switch = getView().findViewById(R.id.config_switch);

		image = getView().findViewById(R.id.image);
		image_ll = getView().findViewById(R.id.ll_image);
		lottie_ll = getView().findViewById(R.id.ll_lottie);
		replay = getView().findViewById(R.id.btn_replay);
		lottie_animation = getView().findViewById(R.id.lottie_animation);

		int width = getResources().getDisplayMetrics().widthPixels;
		// The height keeps a 1242:900 width-to-height ratio; a 1080 px wide screen gets
		// 900*1080/1242 = 782 px. The animation and the image share the same params object.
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
		tv_prepare.setText(MultiLangBuilder.getInstance().getText("netconfig_ap_guide_tips1"));
		btn_next.setText(MultiLangBuilder.getInstance().getText("common_next"));
		config_switch.setText(MultiLangBuilder.getInstance().getText("deboot_opened"));
	}

	private void setStepTexts() {
		// Needs at least one step. Each field is replaced only when the step's value is non-empty,
		// so missing remote texts keep the defaults from setTexts.
		if (activity.getRobotInfo() != null && activity.getRobotInfo().getSteps() != null && activity.getRobotInfo().getSteps().size() != 0) {
			if (!TextUtils.isEmpty(activity.getRobotInfo().getSteps().get(0).getTitle()))
				tv_title.setText(activity.getRobotInfo().getSteps().get(0).getTitle());
			if (!TextUtils.isEmpty(activity.getRobotInfo().getSteps().get(0).getGuideText()))
				tv_prepare.setText(activity.getRobotInfo().getSteps().get(0).getGuideText());
			if (!TextUtils.isEmpty(activity.getRobotInfo().getSteps().get(0).getConfirmText()))
				config_switch.setText(activity.getRobotInfo().getSteps().get(0).getConfirmText());
			if (!TextUtils.isEmpty(activity.getRobotInfo().getSteps().get(0).getBtnText()))
				btn_next.setText(activity.getRobotInfo().getSteps().get(0).getBtnText());
		}
	}

	private void setListener() {
		// The replay icon is hidden while the animation runs and shown again when it ends.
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
			// A tap during playback does nothing, and the replay event is logged only when
			// playback actually restarts.
			if (!lottie_animation.isAnimating()) {
				lottie_animation.playAnimation();
				RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_ONE_REPLAY_WLAP");
			}
		});


		btn_next.setOnClickListener(v -> {
			RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_ONE_NEXT_WLAP");
			activity.goToNextStep();
		});

		config_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
			// Ticking enables Next and logs the power-on event each time; unticking disables Next
			// again.
			if (isChecked) {
				btn_next.setEnabled(true);
				RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_ONE_POWERON_WLAP");
			} else {
				btn_next.setEnabled(false);
			}
		});

	}

	private void loadImage() {
		// Type matching ignores case. "image" loads the URL into the ImageView and "lottie"
		// downloads the URL and plays it as an animation. An empty, unknown or absent type falls
		// back to the bundled animation.
		if (activity.getRobotInfo() != null && activity.getRobotInfo().getSteps() != null && activity.getRobotInfo().getSteps().size() != 0) {
			String type = activity.getRobotInfo().getSteps().get(0).getGuideImageType();
			if (!TextUtils.isEmpty(type)) {
				String url = activity.getRobotInfo().getSteps().get(0).getGuideImageUrl();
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
		// Bundled step-one animation from raw resources. It is the fallback for a missing step, an
		// unknown type, a failed download or a missing file.
		lottie_animation.setAnimation(R.raw.common_step1);
		lottie_animation.playAnimation();
	}

	private void loadLottie(final RobotInfo info) {
		image_ll.setVisibility(View.GONE);
		lottie_ll.setVisibility(View.VISIBLE);
		String path = info.getSteps().get(0).getGuideImageUrl();
		// downloadOnly fetches the URL into a local file instead of decoding it as a picture,
		// because the file is parsed as a Lottie composition. A failed load falls back to the
		// bundled animation.
		Glide.with(activity).load(path).downloadOnly(new SimpleTarget<File>() {
			@Override
			public void onResourceReady(File resource, com.bumptech.glide.request.animation.GlideAnimation<? super File> transition) {
				loadLottieFile(resource);
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				showLottie();
			}
		});
	}

	private void loadLottieFile(File file) {
		try {
			FileInputStream inputStream = new FileInputStream(file);
			// Parsing is asynchronous. The callback sets the folder the composition's image assets
			// are looked up in, then shows and plays it. Only a missing file is caught, and it
			// shows the bundled animation.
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
