/*
 * Shows the robot's map in landscape, lets the user mark spot areas and returns the chosen map
 * ids. onCreate asks the robot to refresh its map. A MapInfo reply under RefreshMap loads the map
 * and requests spot areas. A MapSet reply under RefreshSpotArea loads the areas, marks those whose
 * ids came in the intent and redraws. Save returns the ids of all selected areas, while back
 * closes without a result. The activity listens to the robot session from onCreate until
 * onDestroy.
 */
package com.obrinex.robot.robot.more.appointment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.robot.module.map.EcoCleanGridMap;
import com.obrinex.robot.robot.module.map.bean.CleanMapData;
import com.obrinex.robot.robot.module.map.bean.IOTAreaPoint;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.elnolor.lib_iot_client.robot.MapInfo;
import com.elnolor.lib_iot_client.robot.MapSet;

import java.util.ArrayList;
import java.util.Iterator;

public class AreaSelectActivity extends BaseRobotActivity implements View.OnClickListener, RobotDataListener {
    public static final String TAG = AreaSelectActivity.class.getName();
    public static final String KEY_SELECT_ID_LIST = "selectIdList";
    public static final int REQUEST_CODE = 0;
    protected EcoCleanGridMap gridMap;
    private FrameLayout mapLayout;
    public CleanMapData mapData;
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    private ImageView backButton;
    private ImageView saveButton;

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.deebot_erea_select_layout);
        // Without a robot session the layout is shown but no map is loaded and no listener is
        // added, so no data arrives and onDestroy skips the removal.
        if (this.robotSession == null) {
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        this.mapLayout = (FrameLayout) findViewById(R.id.deebot_map_layout);
        this.gridMap = new EcoCleanGridMap(this);
        this.gridMap.setLandscape(true);
        // -1 for width and height is MATCH_PARENT, so the map fills the frame.
        this.mapLayout.addView(this.gridMap, -1, -1);
        this.mapData = new CleanMapData(this);
        this.mapData.setUpdating(true);
        this.mapData.setCharging(true);
        this.mapData.setTracing(true);
        // The preselected ids replace the empty list and may be null when the caller passed none;
        // the RefreshSpotArea handling allows for that.
        this.selectedIds = getIntent().getIntegerArrayListExtra("selectIdList");
        this.gridMap.setMapData(this.mapData);
        this.backButton = (ImageView) findViewById(R.id.back_to_small);
        this.backButton.setOnClickListener(this);
        this.saveButton = (ImageView) findViewById(R.id.save_right_ok);
        this.saveButton.setOnClickListener(this);
        showLoadingDialogSafely();
        ((BaseRobot) this.robotSession).refreshMap();
        this.robotSession.addListener(this);
    }

    @Override
    public void onDataChanged(int code, String key, Object oldValue, Object newValue) {
        switch (key) {
            case "RefreshMap":
                // Any other RefreshMap value ends loading with a timeout dialog, and spot areas
                // are never requested.
                if (newValue != null && newValue instanceof MapInfo) {
                    this.mapData.setMapInfo((MapInfo) newValue);
                    ((BaseRobot) this.robotSession).refreshSpotArea();
                } else {
                    dismissLoadingDialog();
                    showTimeoutDialog();
                }
                break;
            case "RefreshSpotArea":
                // Loading ends here on both outcomes; a value that is not a MapSet shows the
                // timeout dialog instead.
                dismissLoadingDialog();
                if (newValue instanceof MapSet) {
                    this.mapData.setAreaMapSet((MapSet) newValue);
                    // Areas listed in the intent are marked selected: for example, ids [3, 5]
                    // select the areas with map ids 3 and 5 and leave the others as they are.
                    if (!(this.selectedIds == null || this.selectedIds.size() == 0)) {
                        Iterator<IOTAreaPoint> it = this.mapData.areaPoints.iterator();
                        while (it.hasNext()) {
                            IOTAreaPoint next = it.next();
                            if (this.selectedIds.contains(next.getMapId())) {
                                next.setSelected(true);
                            }
                        }
                    }
                    this.gridMap.postInvalidate();
                } else {
                    showTimeoutDialog();
                }
                break;
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_to_small) {
            finish();
        } else if (id == R.id.save_right_ok) {
            // Collects the map id of each selected area, in area order; with none selected, an
            // empty list is returned.
            ArrayList arrayList = new ArrayList();
            Iterator<IOTAreaPoint> it = this.mapData.areaPoints.iterator();
            while (it.hasNext()) {
                IOTAreaPoint next = it.next();
                if (next.isSelected()) {
                    arrayList.add(Integer.valueOf(next.getMapId()));
                }
            }
            Intent intent = new Intent();
            intent.putExtra("selectIdList", arrayList);
            // The result code is 2017, not RESULT_OK, and the list goes under the same
            // selectIdList key that the caller used.
            setResult(2017, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.robotSession != null) {
            this.robotSession.removeListener(this);
        }
    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }
}
