/*
 * Screen with one switch that turns the robot's multi-map feature on or off. onCreate takes the
 * controller registered under "multi_map" in the robot session, registers this screen as its view
 * and loads the state while a spinner shows. Status 3 from the controller syncs the switch to the
 * loaded state, hides the spinner and shows the floor tips; when the user turns the feature on and
 * the saved flag for this robot model allows it, a tips dialog is shown as well. Failures arrive
 * through onLoadComplete, which shows a toast and resets the switch to the known state.
 */
package com.obrinex.robot.robot.more.multimap;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.prefs.MultimapPrefs;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapState;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.TilteBarView;
import com.suke.widget.SwitchButton;

public class MultiMapSettingActivity extends BaseRobotActivity implements MultiMapView, View.OnClickListener {
    private SwitchButton toggleButton;
    private TextView nameText;
    private TextView hintText;
    private ProgressBar progressBar;
    private LinearLayout floorTipsLayout;
    private TextView floorTipsText;
    private TextView floorTip1,floorTip2,floorTip3,floorTip4;
    /**
     * True while a request is in flight; the switch is hidden then and its changes are ignored.
     */
    private boolean loading;
    MultiMapGuideDialog guideDialog;
    private MultiMapController controller;
    /**
     * Binds views and sets their localized texts; runs before setupToggleListener, which needs
     * toggleButton. The title bar is optional, so a missing one only skips the title.
     */
    private void initRobot() {
        progressBar = findViewById(R.id.progressBar);
        toggleButton = findViewById(R.id.toggle_btn);
        nameText = findViewById(R.id.fun_name);
        nameText.setText(MultiLangBuilder.getInstance().getString("robotlanid_10007"));
        hintText = findViewById(R.id.fun_hint);
        hintText.setText(MultiLangBuilder.getInstance().getString("robotlanid_10008"));
        floorTipsLayout = findViewById(R.id.floor_tips_layout);
        floorTipsText = findViewById(R.id.floor_tips);
        floorTip1 = findViewById(R.id.floor_tips1);
        floorTip2 = findViewById(R.id.floor_tips2);
        floorTip3 = findViewById(R.id.floor_tips3);
        floorTip4 = findViewById(R.id.floor_tips4);
        floorTip1.setText(MultiLangBuilder.getInstance().getString("robotlanid_10010"));
        floorTip2.setText(MultiLangBuilder.getInstance().getString("robotlanid_10011"));
        floorTip3.setText(MultiLangBuilder.getInstance().getString("robotlanid_10012"));
        floorTip4.setText(MultiLangBuilder.getInstance().getString("robotlanid_10013"));
        floorTipsText.setText(MultiLangBuilder.getInstance().getString("robotlanid_10009"));
        floorTipsText.setOnClickListener(this);
        TilteBarView tilteBarView = findViewById(R.id.tbv_head);
        if (tilteBarView == null) {
            return;
        }
        tilteBarView.setTitle(MultiLangBuilder.getInstance().getString("robotlanid_10007"));
    }
    /**
     * Set only by a change the user made, so opening the screen with the feature already on does
     * not show the first-time tips.
     */
    private boolean userToggled = false;


    /**
     * Shows the floor tips and records that they were shown, so shouldShowFirstSettingTips can gate later
     * displays for this robot model.
     */
    private void requestFloorPermission() {
        MultiMapTipsDialog tipsDialog = new MultiMapTipsDialog(this);
        tipsDialog.show();
        //保存标记
        MultimapPrefs.clearShowFirstSettingTips(this, robotModel);
    }
    private void showGuide(){
        // Created on first use and reused for later taps.
        if(guideDialog==null)
            guideDialog = new MultiMapGuideDialog(this);
        guideDialog.show();
        RobotEventReporter.getInstance().sendEventNamed("ROBOT_MULTIPLEMAP_OPEN_GUIDE");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_v1_actvity_multimap);
        // Without a session only the layout is set; no controller is fetched and no listener or
        // request is set up.
        if(robotSession==null){
            return;
        }

        controller = (MultiMapController) robotSession.getFeature().getHandler("multi_map");
        initRobot();
        setupToggleListener();
        // The view is registered before loadState so the reply has a view to report to.
        controller.onEvent(this);
        setLoading(true);
        controller.loadState();

    }
    private void setupToggleListener() {
        toggleButton.setOnCheckedChangeListener((view, isChecked) -> {
            if(controller.getState()==null)
                return;
            Integer enable = controller.getState().getEnable();
            // Calls from setChecked in onStatusChanged land here too; when the switch already
            // matches the stored enable value nothing is sent. Example: enable is 1 and
            // setChecked(true) gives (1==1)==true, so the listener returns.
            if((enable==1) == isChecked) return;
            // While loading the change is dropped and no request is sent.
            if(!loading){
                userToggled = true;
                setLoading(true);
                controller.setEnable(isChecked);
                if(isChecked)
                    RobotEventReporter.getInstance().sendEventNamed("ROBOT_MULTIPLEMAP_OPEN");
                else
                    RobotEventReporter.getInstance().sendEventNamed("ROBOT_MULTIPLEMAP_CLOSE");
            }
        });
    }
    /**
     * The spinner and the switch swap places, so only one of them is visible.
     */
    public void setLoading(boolean loading){
        this.loading = loading;
        progressBar.setVisibility(loading?View.VISIBLE:View.GONE);
        toggleButton.setVisibility(loading?View.GONE:View.VISIBLE);
    }
    @Override
    public void onStatusChanged(int status) {
        // 3 is the code the controller sends after the state was loaded, set or pushed; other
        // codes are ignored here.
        if(status == 3){
            MultiMapState state = controller.getState();
            Integer enable = state.getEnable();
            toggleButton.setChecked(enable==1);
            setLoading(false);
            if(enable==1){
                // Tips open only when a toggle made on this screen turned the feature on and the
                // saved flag for this robot model still allows them.
                if(userToggled && MultimapPrefs.shouldShowFirstSettingTips(this, robotModel)){
                    requestFloorPermission();
                }
                floorTipsLayout.setVisibility(View.VISIBLE);
            }
            else{
                floorTipsLayout.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Closes the screen.
     */
    public void title_left(View view) {
        this.finish();
    }
    @Override
    public void onComplete() {

    }

    @Override
    public void onLoadComplete() {
        ToastUtil.show(this, MultiLangBuilder.getInstance().getString("hint_timeout_upload"));
        // A failed first load leaves no known state, so the spinner stays.
        MultiMapState state = controller.getState();
        // After a failed set the controller has already put the old enable value back, so the
        // switch returns to it. Example: turning the switch off fails, enable is back to 1 and the
        // switch shows on again.
        if(state != null && state.getEnable() != null){
            toggleButton.setChecked(state.getEnable()==1);
            setLoading(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the floor tips text opens the guide dialog.
        if(v.getId()==R.id.floor_tips){
            showGuide();
        }
    }
}
