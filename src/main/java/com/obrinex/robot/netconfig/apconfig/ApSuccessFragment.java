/*
 * Shows the setup success page. It sets the title and button texts, then, if the activity has a
 * mid, asks IOTClient for the product info and fills in the device name and icon. Back calls the
 * activity's handleBack, and the success button calls goNextStep and reports an event.
 */
package com.obrinex.robot.netconfig.apconfig;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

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

    private TextView titleText;
    private TextView backButton;
    private ShadowButton successButton;
    private ImageView robotImage;
    private TextView robotNameText;
    private ApConfigMainActivity activity;

    /**
     * An empty mid skips the request, leaving the name and image as the layout defines them.
     */
    private void loadProductInfo() {
        String mid = activity.getMid();
        if (TextUtils.isEmpty(mid)) {
            return;
        }
        IOTClient.getInstance(activity).GetIOTProductInfo(mid, new EcoRobotResponseListener<IOTProductInfo>() {
            @Override
            public void onResult(IOTProductInfo info) {
                if (info != null) {
                    // A null device name shows as an empty string; a null info leaves both views
                    // untouched.
                    robotNameText.setText(info.deviceName == null ? "" : info.deviceName);
                    Glide.with(activity).load(info.icon).into(robotImage);
                }
            }

            // Errors are ignored, so the page simply stays without product details.
            @Override
            public void onErr(int errCode, String errMsg) {
            }
        });
    }

    private void findViews() {
        titleText = getView().findViewById(R.id.tv_title);
        backButton = getView().findViewById(R.id.title_back);
        robotImage = getView().findViewById(R.id.robot_image);
        robotNameText = getView().findViewById(R.id.robot_name);
        successButton = getView().findViewById(R.id.btn_success);
    }

    private void bindClicks() {
        backButton.setOnClickListener(v -> activity.handleBack());
        successButton.setOnClickListener(v -> {
            activity.goNextStep();
            // Report success page get started button
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CONFIG_SUCCESS_BUTTON");
        });
    }

    private void setTexts() {
        titleText.setText(MultiLangBuilder.getLoader().getString("netconfig_success"));
        successButton.setText(MultiLangBuilder.getLoader().getString("common_get_started"));
    }

    // ─── Public / Protected / Override ────────────────────────────────────────

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_fragment_ap_success;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set first, because every following call reads it; the success event is reported
        // each time this callback runs.
        activity = (ApConfigMainActivity) getActivity();
        // Report success page enter
        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CONFIG_SUCCESS");
        findViews();
        setTexts();
        loadProductInfo();
        bindClicks();
    }
}
