/*
 * Screen that shows the gyro detail layout and, once the layout is set, looks up the gyro map view
 * and the clean-time text view; title_left closes the screen.
 */
package com.obrinex.robot.robot.more.worklog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrinex.common_ui.ui.LoadingDialog;
import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.robot.module.map.view.GyroMapView;

public class WorkLogGyroDetailActivity extends BaseRobotActivity {
    //展示轨迹地图
    private GyroMapView gyroMapView;
    private TextView cleanTimeView;
    private TextView cleanTimeLabel;

    /**
     * Must run after setContentView, since every lookup here searches the layout set there.
     */
    private void initRobot() {
        gyroMapView = (GyroMapView) findViewById(R.id.gyromapview);
        cleanTimeView = (TextView) findViewById(R.id.tv_cleantime);
        cleanTimeLabel = (TextView) findViewById(R.id.tv_cleantime);
        // Registering a listener makes the map clickable, but taps run no code.
        findViewById(R.id.gyromapview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.worklog_activity_gyrodetail);
        initRobot();
    }

    public void title_left(View view) {
        finish();
        new LoadingDialog();
    }
}
