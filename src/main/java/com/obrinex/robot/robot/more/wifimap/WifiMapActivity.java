/*
 * Hosts the Wi-Fi map screen: it localises the labels, wires a fresh WifiMapData into the
 * WifiGridMap, picks a view model by session type and starts it with itself as the callback. The
 * view model reports back through showMap, which hands the MapInfo to WifiMapData and so to the
 * view, or through onLoadFailed; either one closes the loading dialog.
 */
package com.obrinex.robot.robot.more.wifimap;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.TilteBarView;

public class WifiMapActivity extends BaseRobotActivity implements WifiMapView {

    protected WifiMapViewModel viewModel;
    private WifiGridMap mapView;
    private WifiMapData mapData;

    @Override
    public void onComplete() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_map);
        // Without a session the layout shows its default labels and no map is requested.
        if (robotSession == null) {
            return;
        }
        ((TilteBarView) findViewById(R.id.tbv_head)).setTitle(MultiLangBuilder.getInstance().getString("wifi_map_name"));
        ((TextView) findViewById(R.id.wifi_streth)).setText(MultiLangBuilder.getInstance().getString("wifi_strenth"));
        ((TextView) findViewById(R.id.strengh_strong)).setText(MultiLangBuilder.getInstance().getString("wifi_strenth_strong"));
        ((TextView) findViewById(R.id.strengh_week)).setText(MultiLangBuilder.getInstance().getString("wifi_strenth_week"));
        ((TextView) findViewById(R.id.routor_text)).setText(MultiLangBuilder.getInstance().getString("common_router"));

        mapView = (WifiGridMap) findViewById(R.id.deebot_map);
        // The view becomes an observer here, before the view model starts, so it is registered
        // when the first build finishes.
        mapData = new WifiMapData(this);
        mapView.setCleanMapData(mapData);
        // The feature handler is the fallback; any of the three session types below replaces it.
        viewModel = (WifiMapViewModel) robotSession.getFeature().getHandler("wifimap_func");
        showLoadingDialog(true);
        if (robotSession instanceof BaseRobot) {
            viewModel = new WifiMapVM(robotModel);
        } else if (robotSession instanceof AbstractEcoRobot) {
            viewModel = new WifiMapPresenter(robotModel);
        } else if (robotSession instanceof IotDevice) {
            viewModel = new LegacyWifiMapPresenter(robotModel);
        }

        if (viewModel != null) {
            viewModel.start();
            viewModel.onEvent(this);
        }
        RobotEventReporter.getInstance().sendEventNamed("ROBOT_DEVICE_INFO_WIFIMAP");
    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // For WifiMapVM this removes the robot listener added in start.
        if (viewModel != null) {
            viewModel.onStatusChanged();
        }
    }

    @Override
    public void showMap(MapInfo mapInfo) {
        dismissLoadingDialog();
        // A null map only closes the dialog; the previous map stays.
        if (mapInfo != null) {
            mapData.setMapInfo(mapInfo);
        }
    }

    public void title_left(View view) {
        finish();
    }

    @Override
    public void onLoadFailed() {
        dismissLoadingDialog();
        ToastUtil.show(WifiMapActivity.this, MultiLangBuilder.getInstance().getString("hint_timeout_request"));
    }
}
