/*
 * Shows a list of area units, marks the one saved for the current robot model and, on a tap, saves
 * the new choice and reports it. The selected index is read from ApConfigStore under
 * "area_unit_convert" plus robotModel, with 0 as the default. initRobot both wires the rows and
 * redraws them from that index. A tap on a different row updates the index, redraws, persists it,
 * calls AreaUtil.updateAreaUnit and sends one analytics event.
 */
package com.obrinex.robot.robot.more.areaunit;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.ApConfigStore;
import com.obrinex.robot.util.AreaUtil;
import com.obrinex.robot.view.TilteBarView;

public class AreaUnitActivity extends BaseRobotActivity {

    private TilteBarView titleBar;

    private LinearLayout listLayout;

    /**
     * Position of the chosen row among the RelativeLayout children; index 0 reports the
     * square-meter event, any other index the square-foot one.
     */
    private int unitIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_unit);
        initView();
    }

    private void initView() {
        titleBar = findViewById(R.id.tbv_head);
        titleBar.setTitle(MultiLangBuilder.getInstance().getString("robotlanid_10365"));
        listLayout = findViewById(R.id.list_item);
        unitIndex = ApConfigStore.getInstance(this).getInt("area_unit_convert"+robotModel, 0);
        initRobot();
    }

    private void initRobot() {
        // Each RelativeLayout child of the list is one selectable unit, indexed in order
        int unit = 0;
        for (int i = 0; i < listLayout.getChildCount(); i++) {
            View view = listLayout.getChildAt(i);
            // Other child views are skipped and not counted, so a list of row, divider, row gives
            // the two rows units 0 and 1.
            if (view instanceof RelativeLayout) {
                final int finalUnit = unit;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the row that is already chosen does nothing, so nothing is saved
                        // or reported twice.
                        if (unitIndex!= finalUnit){
                            unitIndex = finalUnit;
                            // Run again to redraw every row's ImageView and text; it also replaces
                            // each row's listener with an equivalent one.
                            initRobot();
                            ApConfigStore.getInstance(AreaUnitActivity.this).putInt("area_unit_convert"+robotModel, unitIndex);
                            AreaUtil.updateAreaUnit(AreaUnitActivity.this,robotModel);
                            if (unitIndex==0){
                                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_DEVICE_SQUARE_METER");
                            }else {
                                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_DEVICE_SQUARE_FOOT");
                            }
                        }
                    }
                });
                updateUnitItem((RelativeLayout) view,unit);
                unit++;
            }
        }
    }

    public void title_left(View view){
        Object object = robotSession.getDataStore().get("CALCED_stats");
        robotSession.getDataStore().put("CALCED_stats", object);
        finish();
    }

    private void updateUnitItem(RelativeLayout view, int unit){
        for (int k=0;k<view.getChildCount();k++){
            View v = view.getChildAt(k);
            if (v instanceof ImageView){
                // Only the chosen row keeps its ImageView visible; every other row's is GONE.
                if (unitIndex==unit){
                    v.setVisibility(View.VISIBLE);
                }else {
                    v.setVisibility(View.GONE);
                }
            }else if (v instanceof TextView){
                ((TextView) v).setText(AreaUtil.getUnitText(unit));
            }
        }
    }

}
