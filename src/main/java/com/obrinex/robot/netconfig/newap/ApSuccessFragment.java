/*
 * Shows the success screen after access-point setup. Once the activity exists it logs a success
 * event, then fills the robot's name and icon from IOT product info fetched for the activity's
 * robot id. The title-bar back view returns through the activity's back handling, and the main
 * button continues with goToNextStep.
 */
package com.obrinex.robot.netconfig.newap;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseFragment;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.view.ShadowButton;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTProductInfo;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

public class ApSuccessFragment extends BaseFragment {

	private NewApMainActivity activity;

	private TextView title, addDevice, titleText;
	private ImageView logo;
	private ShadowButton success;

	@Override
	public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (NewApMainActivity) getActivity();
		RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CONFIG_SUCCESS_WLAP");
		initView();
		setTexts();
		loadProductInfo();
		setListener();
	}
	@Override
	protected int getLayoutId() {
		return R.layout.netconfig_fragment_ap_success;
	}

	private void initView() {
		titleText = getView().findViewById(R.id.tv_title);
		// The title bar's back view serves as this screen's exit control.
		addDevice = getView().findViewById(R.id.title_back);
		logo = getView().findViewById(R.id.robot_image);
		title = getView().findViewById(R.id.robot_name);
		success = getView().findViewById(R.id.btn_success);

	}

	private void setListener() {
		addDevice.setOnClickListener(v -> {
			activity.handleBackPress();
		});

		success.setOnClickListener(v -> {
			// The next step is requested before the button event is logged.
			activity.goToNextStep();
			RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CONFIG_SUCCESS_BUTTON_WLAP");
		});

	}

	private void setTexts() {
		titleText.setText(MultiLangBuilder.getInstance().getText("netconfig_success"));
		success.setText(MultiLangBuilder.getInstance().getText("common_get_started"));
	}

	private void loadProductInfo() {
		String did = activity.getRobotId();
		// Without a robot id no lookup is made, and the name and logo keep their layout contents.
		if (TextUtils.isEmpty(did))
			return;

		IOTClient.getInstance(activity).GetIOTProductInfo(did, new EcoRobotResponseListener<IOTProductInfo>() {
			@Override
			public void onResult(IOTProductInfo iotProductInfo) {
				// Views are updated only for a non-null result, and a null device name shows as
				// empty text. Errors are ignored, so the views stay as laid out.
				if (iotProductInfo != null) {
					title.setText(iotProductInfo.deviceName == null ? "" : iotProductInfo.deviceName);
					Glide.with(activity).load(iotProductInfo.icon).into(logo);
				}
			}

			@Override
			public void onErr(int code, String msg) {
			}
		});
	}
}
