/*
 * Extends the clean panel with spot-clean settings: an area picker with three sizes and a times
 * picker with one or two passes. Both choices are stored per robot model as picker indexes in
 * SpotAreaPrefs, restored when the views are bound, and pushed to the controller when it
 * implements SpotCleanSettings. Each clean-info update first hides the pickers while the robot is
 * busy and resets the stored choice once a spot clean runs, then takes the parent's route. A step
 * guide dialog explains the area sizes and opens on the first tap of the area picker.
 */
package com.obrinex.robot.clean.bottom;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.BigDataTracker;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.prefs.GuidePrefs;
import com.obrinex.robot.prefs.SpotAreaPrefs;
import com.obrinex.robot.robot.dk4.SpotCleanSettings;
import com.obrinex.robot.robot.module.controller.UICenterView;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.PopPicker;
import com.obrinex.robot.view.dialog.SpotGuideDialog;
import com.obrinex.robot.view.dialog.SpotGuideStepsDialog;
import com.elnolor.lib_iot_client.robot.Area;

public class SpotCleanPanel extends CleanModePanel {
    private static final String TAG = SpotCleanPanel.class.getSimpleName();
    protected PopPicker areaPicker;
    protected PopPicker timesPicker;
    protected Area area;
    /**
     * Set in bindViews only when the controller implements SpotCleanSettings; every use is
     * null-checked, so without it choices are stored but not sent.
     */
    protected SpotCleanSettings modeListener;
    /**
     * Indexed by picker position; set in the init methods and read by the selection handlers.
     */
    protected int[] areaIcons, timesIcons;
    /**
     * Created on first use and reused by later guides.
     */
    protected SpotGuideDialog guideDialog;

    public SpotCleanPanel(Robot robotManager, RobotStatePresenter controller, CleanPanelHost view, UICenterView.ShowEndListener centerListener) {
        super(robotManager, controller, view, centerListener);
    }
    /** False for robots without a water box (DK_4G); they sweep only. */
    protected boolean waterBoxSupported = true;

    public void setWaterBoxSupported(boolean supported) {
        this.waterBoxSupported = supported;
    }

    /**
     * Null until initSpotArea has found the picker.
     */
    public View getAreaPickerView(){
        return areaPicker!=null?areaPicker.getPickerView():null;
    }
    public View getTimesPickerView(){
        return timesPicker!=null?timesPicker.getPickerView():null;
    }

    /**
     * Passes per spot clean as stored for this model: 1 or 2.
     */
    public int getSpotTime() {
        // The stored value is the picker index, 0 or 1, so adding 1 gives the pass count; with
        // nothing stored the default 0 yields 1.
        return SpotAreaPrefs.getSpotCount(view.getContext(), robotManager.getState().robotModel, "key_sp_spot_count", 0) + 1;
    }

    /**
     * Restores the stored area index, default 1, and sends the matching size to the controller:
     * index 0 sends (1, 1), 1 sends (2, 2) and 2 sends (3, 2), the same table onAreaSelected uses.
     * Returns early if the layout has no area picker.
     */
    protected void initSpotArea(){
        int spotCountArea = SpotAreaPrefs.getSpotCount(view.getContext(), robotManager.getState().robotModel, "key_sp_spot_area", 1);
        areaPicker = view.getContentView().findViewById(R.id.ctp_spotarea);
        if(areaPicker == null)
            return;
        if(spotCountArea == 0){
            if(modeListener != null) {
                modeListener.setSpotArea(1, 1);
            }
        }else if(spotCountArea == 1){
            if(modeListener != null) {
                modeListener.setSpotArea(2, 2);
            }
        }else if(spotCountArea == 2){
            if(modeListener != null) {
                modeListener.setSpotArea(3, 2);
            }
        }
        areaIcons = new int[]{
                R.drawable.com_number_normal11_new, R.drawable.com_number_normal22_new, R.drawable.com_number_normal32_new
        };
        areaPicker.init(new String[]{MultiLangBuilder.getLoader().getText("controller_area_1plus1"), MultiLangBuilder.getLoader().getText("controller_area_2plus2"), MultiLangBuilder.getLoader().getText("controller_area_3plus2")},
                areaIcons, MultiLangBuilder.getLoader().getText("robotlanid_10245"), spotCountArea, new PopPicker.OnPopActionListener() {
                    @Override
                    public void onItemSelected(int index) {
                        onAreaSelected(index);
                    }

                    @Override
                    public void onHelpClick() {
                        showSpotGuide();
                    }
                });
        areaPicker.setHelpEnable(true);
        areaPicker.setPopCancelOutside(true);
        // Until the guide flag is set the pop view stays hidden; the first tap unhides it and
        // opens the guide, which sets the flag.
        areaPicker.setHidePopView(!GuidePrefs.getFlag(view.getContext(), robotManager.getState().robotModel, "key_sp_spot"));
        areaPicker.setTimesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!GuidePrefs.getFlag(view.getContext(), robotManager.getState().robotModel, "key_sp_spot")){
                    areaPicker.setHidePopView(false);
                    showSpotGuide();
                }
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_SPOT_SELECT");
            }
        });
    }

    /**
     * Restores the stored pass index, default 0, and sends index + 1 to the controller, e.g. index
     * 1 means two passes; this picker has no help action and its tap listener does nothing.
     */
    protected void initSpotTimes(){
        int spotCountTime = SpotAreaPrefs.getSpotCount(view.getContext(), robotManager.getState().robotModel, "key_sp_spot_count", 0);
        timesPicker = view.getContentView().findViewById(R.id.ctp_spottimes);
        if(timesPicker == null)
            return;
        if(modeListener != null) {
            modeListener.setSpotTime(spotCountTime + 1);
        }
        timesIcons = new int[]{
                R.drawable.com_number_normal, R.drawable.com_number_normal2
        };
        timesPicker.init(new String[]{MultiLangBuilder.getLoader().getText("once"), MultiLangBuilder.getLoader().getText("twice")}, timesIcons, MultiLangBuilder.getLoader().getText("robotlanid_10246"), spotCountTime, new PopPicker.OnPopActionListener() {
            @Override
            public void onItemSelected(int position) {
                onTimesSelected(position);
            }

            @Override
            public void onHelpClick() {

            }
        });
        timesPicker.setHelpEnable(false);
        timesPicker.setPopCancelOutside(true);
        timesPicker.setTimesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * In the usable states any clean state other than idle, including none, hides both pickers;
     * only showSpotPickers shows them again.
     */
    protected void refreshSpotState(){
        if(view.getRobotState() != CleanStep.OFFLINE && view.getRobotState() != CleanStep.ERROR && view.getRobotState() != CleanStep.UPGRADING && view.getRobotState() != CleanStep.RELOCATING) {
            if(controller.getCleanState2() == null || !"idle".equals(controller.getCleanState2())){
                if(areaPicker != null) {
                    areaPicker.setVisibility(View.GONE);
                }
                if(timesPicker != null) {
                    timesPicker.setVisibility(View.GONE);
                }
                // Once a spot clean is running, the stored choice goes back to the defaults.
                if("clean".equals(controller.getCleanState2())) {
                    CleanInfo cleanInfo = (CleanInfo) robotManager.getDataStore().get("CALCED_cleaninfo");
                    if(cleanInfo != null && cleanInfo.getCleanState() != null) {
                        if("spot".equals(cleanInfo.getCleanState().getType())){
                            setDefaultSpot();
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the defaults, area index 1 and pass index 0, moves both pickers to them and asks the
     * controller to reset its own spot values.
     */
    protected void setDefaultSpot(){
        Logger.d(TAG, "=== set default spot");
        SpotAreaPrefs.setSpotCount(view.getContext(), robotManager.getState().robotModel, "key_sp_spot_area", 1);
        SpotAreaPrefs.setSpotCount(view.getContext(), robotManager.getState().robotModel, "key_sp_spot_count", 0);
        if(areaPicker != null)
            areaPicker.setSelected(1);
        if(timesPicker != null)
            timesPicker.setSelected(0);
        if(modeListener != null) {
            modeListener.resetSpot();
        }
    }

    /**
     * The host context must be an Activity for the cast below. The three area buttons map to
     * indexes 0, 1 and 2, the confirm button has no action, and the guide flag is set after
     * showing, so later picker taps no longer open the guide.
     */
    protected void showSpotGuide(){
        Logger.i(TAG, "showSpotGuide: ");
        if (null == guideDialog) {
            guideDialog = SpotGuideStepsDialog.newInstance();
        }
        guideDialog.setCancelable(false);
        guideDialog.updateArea(area);
        // Both size hints go through formatGuideText, so a text without the placeholder is shown
        // empty.
        String hori = MultiLangBuilder.getLoader().getText("length_x_m");
        String verti = MultiLangBuilder.getLoader().getText("width_x_m");
        hori = formatGuideText(hori);
        verti = formatGuideText(verti);
        guideDialog.setHoriTipText(hori);
        guideDialog.setVerticalTipText(verti);
        guideDialog.setCancelableOnTouchOutside(false);
        guideDialog.setArea1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAreaSelected(0);
            }
        });
        guideDialog.setArea2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAreaSelected(1);
            }
        });

        guideDialog.setArea3ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAreaSelected(2);
            }
        });
        guideDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        guideDialog.showDialog((Activity) view.getContext(), "borderguide");
        GuidePrefs.setFlag(view.getContext(), robotManager.getState().robotModel, "key_sp_spot", true);
    }

    @Override
    public void onDataChanged(int period, String key, Object type1Value, Object type2Value) {
        // Runs before the parent, so the picker refresh is posted ahead of the parent's clean-info
        // render.
        if("CALCED_cleaninfo".equals(key)){
            postToMainThread(()->{
                refreshSpotState();
            });
        }
        super.onDataChanged(period, key, type1Value, type2Value);
    }

    @Override
    public CleanModePanel refreshCard(boolean a9Flag) {
        workCleanFlag = a9Flag;
        centerView.setWorkCleanRawIds(new int[]{R.raw.edgewise, a9Flag?0:R.raw.auto, R.raw.fixed_point_type});
        return this;
    }

    protected String formatGuideText(String desc){
        // fills the [Integer] placeholder with 2; text without it yields ""
        if(TextUtils.isEmpty(desc)){
            return "";
        }
        if(desc.contains("[Integer]")){
            desc = desc.replace("[Integer]", "2");
        }else {
            return "";
        }
        return desc;
    }

    /**
     * Position must be 0 to 2 because it indexes areaIcons; the picker image is updated, the index
     * stored, the size pair sent to the controller when present and the choice reported, e.g.
     * position 2 sends (3, 2) and reports "3*2".
     */
    protected void onAreaSelected(int position) {

        areaPicker.setTimesBgImg(areaIcons[position]);

        SpotAreaPrefs.setSpotCount(view.getContext(), robotManager.getState().robotModel, "key_sp_spot_area", position);
        if(position == 0){
            if(modeListener != null) {
                modeListener.setSpotArea(1, 1);
            }
            BigDataTracker.reportSpotSelect("1*1");
        }else if(position == 1){
            if(modeListener != null) {
                modeListener.setSpotArea(2, 2);
            }
            BigDataTracker.reportSpotSelect("2*2");
        }else if(position == 2){
            if(modeListener != null) {
                modeListener.setSpotArea(3, 2);
            }
            BigDataTracker.reportSpotSelect("3*2");
        }
    }

    /**
     * Position 0 or 1 indexes timesIcons; the stored index plus one is the pass count sent to the
     * controller.
     */
    protected void onTimesSelected(int position) {

        timesPicker.setTimesBgImg(timesIcons[position]);

        SpotAreaPrefs.setSpotCount(view.getContext(), robotManager.getState().robotModel, "key_sp_spot_count", position);
        if(modeListener != null) {
            modeListener.setSpotTime(position + 1);
        }
    }

    /**
     * Mode 2 is the spot slot from getCleanModeIndex, so the pickers show only for spot mode and
     * hide for every other mode.
     */
    public void showSpotPickers(int mode){

        if(areaPicker!=null)
            areaPicker.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);

        if(timesPicker!=null)
            timesPicker.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void bindViews() {
        if (controller instanceof SpotCleanSettings) {
            modeListener = (SpotCleanSettings) controller;
        }

        warningTitleView = view.getContentView().findViewById(R.id.wtv_warn);
        warningTitleView.setOnClickListener(this);

        centerView = view.getContentView().findViewById(R.id.rl_center_ui);
        centerView.setHomeResNames(new int[]{R.drawable.static_border, R.drawable.static_auto, R.drawable.static_spot2},
                new String[]{MultiLangBuilder.getLoader().getText("clean_mode_hint_border"), MultiLangBuilder.getLoader().getText("clean_mode_hint_auto"), MultiLangBuilder.getLoader().getText("clean_mode_hint_spot")},
                new String[]{MultiLangBuilder.getLoader().getText("clean_mode_hint_border_desc"), MultiLangBuilder.getLoader().getText("clean_mode_hint_auto_desc"), MultiLangBuilder.getLoader().getText("clean_mode_hint_spot_desc")});
        centerView.setWorkCleanRawIds(new int[]{R.raw.edgewise, workCleanFlag?0:R.raw.auto, R.raw.fixed_point_type});

        initSpotArea();
        initSpotTimes();
    }
}
