package com.obrinex.robot.robot.module.offline_map;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.OffLineMap;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

/**
 * The last map an offline robot left on the server, the same page for every model. Without a
 * stored map only the offline tip shows.
 */
public class OffLineMapActivity extends BaseRobotActivity {
    private ImageView mapView;
    private TextView timeView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_map);
        setTitleTextById(R.id.tbv_head, "robot_offline");
        ((TextView) findViewById(R.id.tv_offline_tip)).setText(MultiLangBuilder.getInstance().getString("robot_offline"));
        mapView = findViewById(R.id.iv_offline_map);
        timeView = findViewById(R.id.tv_offline_time);
        loadMap();
    }

    protected void loadMap() {
        RobotConfig state = robotSession == null ? null : robotSession.getState();
        if (state == null) {
            return;
        }
        String resource = state.deviceInfo == null ? null : state.deviceInfo.resource;
        EcoRobotResponseListener<OffLineMap> listener = new EcoRobotResponseListener<OffLineMap>() {
            @Override
            public void onResult(OffLineMap map) {
                showMap(map);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                showMap(null);
            }
        };
        if (robotSession instanceof BaseRobot) {
            ((BaseRobot) robotSession).getOfflineMap(this, state.did, resource, listener);
        } else if (robotSession instanceof AbstractEcoRobot) {
            ((AbstractEcoRobot) robotSession).getOfflineMap(this, state.did, resource, listener);
        }
    }

    protected void showMap(OffLineMap map) {
        if (isFinishing() || map == null || TextUtils.isEmpty(map.getImageUrl())) {
            return;
        }
        Glide.with(this).load(map.getImageUrl()).into(mapView);
        timeView.setText(map.getTs());
    }
}
