/*
 * Drives the multi-map controls on the cleaning panel: the multi-map entry button, the relocation
 * button that shows the map in use, a red dot for a new map, and a chain of three first-use guide
 * overlays. The constructor registers this object with the robot for data changes, and destroy
 * unregisters it. Changes to the multilayer map, clean info or advanced mode keys post
 * refreshGuides to the main thread. refreshGuides recomputes every visibility from the
 * MultiMapInfos in the robot's data store, the panel's robot state and mode, the controller's
 * clean and map states, and per-device MultimapPrefs flags. The prefs flags are cleared as the
 * user dismisses each guide, so each guide shows once per device.
 */
package com.obrinex.robot.robot.more.multimap;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinex.common_utils.utils.log.CommonLogger;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.prefs.MultimapPrefs;
import com.obrinex.robot.clean.bottom.BaseSubPresenter;
import com.obrinex.robot.clean.bottom.CleanPanelHost;
import com.obrinex.robot.clean.bottom.CleanStep;
import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.data.AdvancedMode;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfos;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.Logger;

public class MultiMapCardController extends BaseSubPresenter implements View.OnClickListener {
    private FrameLayout multiMapButton;
    private LinearLayout locationButton;
    private TextView mapNameText;
    private RelativeLayout firstGuide;
    private RelativeLayout secondGuide;
    private RelativeLayout thirdGuide;
    private ImageView redIcon;
    private final static String TAG = MultiMapCardController.class.getName();

    /**
     * The listener is added before initViews, so initViews must not depend on data callbacks; it
     * only needs the panel's content view to be inflated.
     */
    public MultiMapCardController(Robot robotManager, RobotStatePresenter controller, CleanPanelHost view) {
        super(robotManager, controller, view);
        robotManager.addListener(this);

        initViews();
    }

    @Override
    public void onDataChanged(int dataType, String key, Object oldValue, Object newValue) {
        if ("CALCED_multilayermap".equals(key)) {
            Logger.log(TAG, "received CALCED_KEY_MULTILAYERMAP");
            postToMainThread(() -> refreshGuides());
        } else if ("CALCED_cleaninfo".equals(key)) {
            postToMainThread(() -> refreshGuides());

        } else if ("CALCED_advancemode".equals(key)) {
            // Advanced-mode changes matter only for robots whose attributes contain
            // "senior_guide".
            if (robotManager == null || !robotManager.getAttributes().containsKey("senior_guide")) {
                return;
            }
            // The data store returns Object, so the class name is checked before the cast to
            // AdvancedMode.
            if (!TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_advancemode"), AdvancedMode.class.getName())) {
                return;
            }
            AdvancedMode advancedMode = (AdvancedMode) robotManager.getDataStore().get("CALCED_advancemode");
            if (advancedMode != null && advancedMode.getEnable() != null) {
                // enable 1 re-runs the normal evaluation. Any other non-null value, such as 0,
                // hides all six multi-map views at once. A null enable changes nothing.
                if (advancedMode.getEnable() == 1) {
                    postToMainThread(() -> refreshGuides());

                } else {
                    postToMainThread(() -> {
                    multiMapButton.setVisibility(View.GONE);
                    redIcon.setVisibility(View.GONE);
                    thirdGuide.setVisibility(View.GONE);
                    firstGuide.setVisibility(View.GONE);
                    secondGuide.setVisibility(View.GONE);
                    locationButton.setVisibility(View.GONE);
                    });
                }
            }
        }
    }

    @Override
    public void destroy() {
        robotManager.removeListener(this);
    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }

    @Override
    public void stop() {
        CommonLogger.log(TAG, "refreshUI called");
        refreshGuides();
    }

    /**
     * Recomputes every multi-map view. The early returns leave each view as the previous call set
     * it, so while cleaning, paused, remote-controlled or returning, the buttons keep their last
     * visibility.
     */
    private void refreshGuides() {
        // For "senior_guide" robots with advanced mode switched to 0, nothing is updated here; the
        // advanced-mode branch of onDataChanged handles hiding.
        if (robotManager != null && robotManager.getAttributes().containsKey("senior_guide") && TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_advancemode"), AdvancedMode.class.getName())) {
            AdvancedMode advancedMode = (AdvancedMode) robotManager.getDataStore().get("CALCED_advancemode");
            if (advancedMode != null && advancedMode.getEnable() != null && advancedMode.getEnable() == 0) {
                return; // advanced features are switched off
            }
        }
        if (view.getRobotState() == CleanStep.CLEANING || view.getRobotState() == CleanStep.PAUSED || view.getRobotState() == CleanStep.REMOTE_CONTROL || view.getRobotState() == CleanStep.RETURNING) {
            return;
        }
        MultiMapInfos multiMapInfos = (MultiMapInfos) robotManager.getDataStore().get("CALCED_multilayermap");
        if (multiMapInfos == null) {
            return;
        }
        if (view.getRobotState() == CleanStep.CLEANING || view.getRobotState() == CleanStep.RETURNING) {
            return;
        }
        Logger.log(TAG, "multiMapInfos is not null, isEnable=" + multiMapInfos.isEnable() + "multimaps size=" + multiMapInfos.getInfo().size());
        // The entry button shows only when multi-map is enabled (1), the clean state is "idle",
        // the panel mode is 1 and the robot is not offline.
        boolean showMultiMap = multiMapInfos.getEnable() == 1 && "idle".equals(controller.getCleanState2()) && view.getMode() == 1 && view.getRobotState() != CleanStep.OFFLINE;
        if (showMultiMap) {
            multiMapButton.setVisibility(View.VISIBLE);
        } else {
            multiMapButton.setVisibility(View.GONE);
        }
        String newMapId = "";
        MultiMapInfo usingMap = null;
        // Both picks keep the last match in list order. For entries A(status 0, built 1) and
        // B(status 0, built 1), newMapId ends as B's mid; usingMap likewise ends as the last entry
        // with using 1.
        for (MultiMapInfo multiMap : multiMapInfos.getInfo()) {
            if (multiMap.getStatus() == 0 && multiMap.getBuilt() == 1) {
                newMapId = multiMap.getMid();
                Logger.log(TAG, "newMapId is =" + newMapId);
            }
            if (multiMap.getUsing() == 1) {
                usingMap = multiMap;
            }
        }
        // The red dot needs the entry button to be visible, a new built map, and the per-device
        // pref saying that map id is still new.
        boolean showRedIcon = showMultiMap && !TextUtils.isEmpty(newMapId) && MultimapPrefs.hasNewMap(view.getContext(), robotManager.getState().deviceId, newMapId);
        Logger.log(TAG, "showRedIcon is =" + showRedIcon);
        if (showRedIcon) {
            redIcon.setVisibility(View.VISIBLE);
        } else {
            redIcon.setVisibility(View.GONE);
        }
        // The toast is shown once per device and map id: its pref flag is cleared right after
        // showing, so later refreshes skip it.
        boolean showNewMapToast = showMultiMap && !TextUtils.isEmpty(newMapId) && MultimapPrefs.isNewMapToastPending(view.getContext(), robotManager.getState().deviceId, newMapId);
        Logger.log(TAG, "showNewMapToast is =" + showNewMapToast);
        if (showNewMapToast) {
            String toast = MultiLangBuilder.getLoader().getString("robotlanid_10057");
            Toast.makeText(view.getContext(), toast, Toast.LENGTH_LONG).show();
            MultimapPrefs.clearNewMapToast(view.getContext(), robotManager.getState().deviceId, newMapId);
        }

        // Same conditions as the entry button plus a map state other than "none"; the click
        // listener is attached here rather than in initViews.
        boolean showLocationButton
                = multiMapInfos.getEnable() == 1 && view.getMode() == 1 && !"none".equals(controller.getMapState())
                && "idle".equals(controller.getCleanState2()) && view.getRobotState() != CleanStep.OFFLINE;
        if (showLocationButton) {
            locationButton.setVisibility(View.VISIBLE);
            locationButton.setOnClickListener(this);
            // The map name appears only when the map in use is built; otherwise the text is
            // blanked rather than kept from an earlier refresh.
            boolean mapSame = usingMap != null && usingMap.getBuilt() == 1;

            mapNameText.setText(mapSame ? usingMap.getDisplayName() : "");
        } else {
            locationButton.setVisibility(View.GONE);
        }

        // New-map guide path. It starts only when the red dot shows and the first-enter-red flag
        // is set; checking that the second and third guides are hidden stops a refresh from
        // restarting a chain already on screen. With the relocation flag set the user sees third
        // guide, then second guide, then the manage screen (opened with true); otherwise second
        // guide leads straight to it.
        if (showRedIcon && MultimapPrefs.isFirstEnterMultimapRed(view.getContext(), robotManager.getState().deviceId)
                && secondGuide.getVisibility() == View.GONE && thirdGuide.getVisibility() == View.GONE) {
            Logger.log(TAG, "show 新环境地图引导");
            if (MultimapPrefs.isFirstTriggerRelocation(view.getContext(), robotManager.getState().deviceId)) {
                thirdGuide.setVisibility(View.VISIBLE);
                thirdGuide.setOnClickListener(v -> {
                    thirdGuide.setVisibility(View.GONE);
                    secondGuide.setVisibility(View.VISIBLE);
                    MultimapPrefs.clearFirstTriggerRelocation(view.getContext(), robotManager.getState().deviceId);
                    secondGuide.setOnClickListener(v1 -> {
                        secondGuide.setVisibility(View.GONE);
                        MultimapPrefs.clearFirstEnterMultimapRed(view.getContext(), robotManager.getState().deviceId);
                        view.openMultiMapManage(true);
                    });
                });
            } else {
                secondGuide.setVisibility(View.VISIBLE);
                secondGuide.setOnClickListener(v -> {
                    MultimapPrefs.clearFirstEnterMultimapRed(view.getContext(), robotManager.getState().deviceId);
                    secondGuide.setVisibility(View.GONE);
                    view.openMultiMapManage(true);
                });
            }
        } else if (showMultiMap && MultimapPrefs.isFirstEnterMultimap(view.getContext(), robotManager.getState().deviceId) && !showRedIcon
                && firstGuide.getVisibility() == View.GONE && thirdGuide.getVisibility() == View.GONE) {
            Logger.log(TAG, "show 多层地图入口引导");
            firstGuide.setVisibility(View.VISIBLE);
            boolean finalShowLocationButton = showLocationButton;
            firstGuide.setOnClickListener(v -> {
                firstGuide.setVisibility(View.GONE);
                if (finalShowLocationButton) {
                    thirdGuide.setVisibility(View.VISIBLE);
                    thirdGuide.setOnClickListener(v1 -> {
                        thirdGuide.setVisibility(View.GONE);
                        MultimapPrefs.clearFirstTriggerRelocation(view.getContext(), robotManager.getState().deviceId);
                        MultimapPrefs.clearFirstEnterMultimap(view.getContext(), robotManager.getState().deviceId);
                    });
                } else {
                    MultimapPrefs.clearFirstEnterMultimap(view.getContext(), robotManager.getState().deviceId);
                }
            });
        }
    }

    /**
     * Every view is looked up in the panel's content view, so that view must already hold these
     * ids when the constructor runs.
     */
    protected void initViews() {
        multiMapButton = (FrameLayout) view.getContentView().findViewById(R.id.multi_map_btn);
        locationButton = (LinearLayout) view.getContentView().findViewById(R.id.location_btn);
        firstGuide = (RelativeLayout) view.getContentView().findViewById(R.id.multi_map_guide1);
        ((TextView) firstGuide.findViewById(R.id.guide_tips)).setText(MultiLangBuilder.getLoader().getString("robotlanid_10017"));
        secondGuide = (RelativeLayout) view.getContentView().findViewById(R.id.multi_map_guide2);
        ((TextView) secondGuide.findViewById(R.id.guide_tips)).setText(MultiLangBuilder.getLoader().getString("robotlanid_10016"));
        thirdGuide = (RelativeLayout) view.getContentView().findViewById(R.id.multi_map_guide3);
        ((TextView) thirdGuide.findViewById(R.id.guide_tips)).setText(MultiLangBuilder.getLoader().getString("robotlanid_10018"));
        mapNameText = (TextView) view.getContentView().findViewById(R.id.map_name);
        redIcon = (ImageView) view.getContentView().findViewById(R.id.red_icon);
        multiMapButton.setOnClickListener(this);
        // The guides start with this object as click listener, but onClick ignores their ids, so
        // taps on them do nothing until refreshGuides installs its own listeners.
        firstGuide.setOnClickListener(this);
        secondGuide.setOnClickListener(this);
        thirdGuide.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The relocation button hides the controller's loading state and reports
        // "ROBOT_RECOLATION"; the entry button opens map management with false, unlike the guide
        // chain, which passes true.
        if (view.getId() == R.id.location_btn) {
            controller.hideLoading();
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_RECOLATION");
        } else if (view.getId() == R.id.multi_map_btn) {
            // The parameter named view shadows the panel field, hence this.view.
            this.view.openMultiMapManage(false);
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_MULTIPLEMAP");
        }

    }
}
