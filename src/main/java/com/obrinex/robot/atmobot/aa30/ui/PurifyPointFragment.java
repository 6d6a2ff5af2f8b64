/*
 * Shows the robot's map, drives the map-building workflow and switches between all-area and
 * single-point purifying. Every screen state is read from the shared PublicModel singleton: build
 * status, relocalisation result, cleaning state, charge state and map id. Presenter and map-view
 * callbacks funnel into refreshMapStatus, which rebuilds title, hint, create button and radio
 * group from that state. The create button's shown text is read back in onClick to choose the next
 * build action, so the labels set during refresh and the comparisons made on click must stay in
 * step. Views are bound in onCreateView, and the presenter and the AA30 flag are set in
 * onActivityCreated.
 */
package com.obrinex.robot.atmobot.aa30.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.aa30.helper.DataType;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.aa30.helper.PmLabelFormatter;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.presenter.mapreset.MapResetPresenter;
import com.obrinex.robot.atmobot.arc.view.AA30MapView;
import com.obrinex.robot.atmobot.arc.view.SettingsView;
import com.obrinex.robot.atmobot.arc.view.ThinnerDeebotTilteView;
import com.obrinex.robot.atmobot.iot.AirCleanPointInfo;
import com.obrinex.robot.atmobot.iot.BuildMapAction;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanInfo2;
import com.obrinex.robot.atmobot.iot.CleanStatus;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.MapBuildReloc;
import com.obrinex.robot.atmobot.iot.MapBuildState2;
import com.obrinex.robot.atmobot.iot.MapBuildStatus;
import com.obrinex.robot.atmobot.iot.Point2;
import com.obrinex.robot.atmobot.iot.Pm25Info;
import com.obrinex.robot.atmobot.iot.ResultCallback;
import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.airdetector.main.IotStatusReporter;
import com.obrinex.robot.airdetector.main.MapBuildTask;
import com.obrinex.robot.airdetector.main.MapRenderState;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.utils.PreferenceUtils;
import com.elnolor.lib_iot_client.IOTDeviceType;

import java.util.ArrayList;

/**
 * Receives SettingsView callbacks from the presenter built in initPresenter, and map events from
 * AA30MapView once setMapStateInterface(this) has run.
 */
public class PurifyPointFragment extends Fragment implements SettingsView, View.OnClickListener, AA30MapView.MapStateListener {
    private ThinnerDeebotTilteView titleView;
    private AA30MapView mapView;
    private TextView createMapButton;
    private View ccyLayout;
    private View handlerView;
    private TextView mapTipView;
    private TextView titleHintView;
    private TextView mapStatusView;
    private View inOutLevelLayout;
    private TextView inNumView;
    private TextView indoorLevelView;
    private TextView outNumView;
    private TextView outdoorLevelView;
    private RadioGroup pointTypeGroup;
    private RadioButton allPointRadio;
    private RadioButton singlePointRadio;
    private MapResetPresenter mapBuildPresenter;
    private GuideHelper dialogHelper;
    /**
     * Keeps guide 2 to one showing per fragment instance; startBuildAction, setPanelVisibility and
     * onActivityResult all set it before showing the guide.
     */
    private boolean hasShownMapHint = false;
    /**
     * Set in onActivityCreated from the session's product id; chooses between the AA30 strings,
     * drawables and flows and the other model's.
     */
    private boolean isAa30;
    /**
     * Cached from PublicModel in refreshMapStatus and onSyncDone; resetMapState and
     * setMapDataLoaded flip its ready flag, and each of them does nothing while it is null.
     */
    private MapRenderState mapDataHolder;

    public static PurifyPointFragment newInstance() {
        return new PurifyPointFragment();
    }

    /**
     * Handler for the title's right button. With a built map, AA30 opens PurifyPointFragment2 with
     * this fragment as target, and the other model opens the presenter's reset dialog. Otherwise
     * the robot is still building, so the user must confirm before a STOP action is sent.
     */
    private void confirmStopBuild() {
        if (PublicModel.getInstance().getMapBuildInfo().status == MapBuildStatus.BUILT) {
            if (isAa30) {
                Fragment purifyPointFragment2 = PurifyPointFragment2.newInstance();
                purifyPointFragment2.setTargetFragment(this, 0);
                dialogHelper.replaceFragment(android.R.id.content, purifyPointFragment2, false);
            } else {
                mapBuildPresenter.showResetMapDialog(getActivity());
            }
        } else {
            dialogHelper.showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10155"),
                    MultiLangBuilder.getLoader().getString("atomlanid_10150"),
                    MultiLangBuilder.getLoader().getString("atomlanid_10086"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_MAP_CONFIRM");
                            startBuildAction(BuildMapAction.STOP);
                        }
                    }, null);
        }
    }

    /**
     * A fresh START clears the cached map through hideRetry. When the button shows the label set
     * for PAUSE/STOP (atomlanid_10051), the START comes from resumeBuild and the partial map is
     * kept.
     */
    private void startBuildAction(BuildMapAction action) {
        if (BuildMapAction.START == action) {
            if (!MultiLangBuilder.getLoader().getString("atomlanid_10051").equals(createMapButton.getText().toString())) {
                hideRetry();
            }
            // Guide 5 shows only until its preference key has been written.
            showPointFragment(5);
        }

        // The wait dialog stays up until the presenter answers; both callbacks dismiss it first.
        dialogHelper.showWaitDialog();
        mapBuildPresenter.sendBuildMapAction(action, new ResultCallback<Object>() {
            @Override
            public void onResult(Object result) {
                dialogHelper.dismissWaitDialog();
                // After a stop, guide 2 is shown at most once. After any other action, a non-AA30
                // robot whose PublicModel is not yet ready is taken to MapBuildFragment.
                if (BuildMapAction.STOP == action) {
                    if (!hasShownMapHint) {
                        hasShownMapHint = true;
                        showPointFragment(2);
                    }
                } else {
                    if (!isAa30 && !PublicModel.getInstance().isReady()) {
                        Fragment mapBuildFragment = MapBuildFragment.newInstance();
                        mapBuildFragment.setTargetFragment(PurifyPointFragment.this, 0);
                        dialogHelper.replaceFragment(android.R.id.content, mapBuildFragment, false);
                    }
                }
            }

            @Override
            public void onErr(int error, String msg) {
                dialogHelper.dismissWaitDialog();
                // Only an error code equal to PublicModel.requestCode gives a toast; every other
                // failure closes the wait dialog silently.
                if (PublicModel.requestCode != error) {
                    return;
                }
                dialogHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10237"));
            }
        });
    }

    /**
     * Guide ids used here: 1 from the map tip, 2 after a stop or once a map is built, 5 on build
     * start, 6 on entering single-point mode.
     */
    private void showPointFragment(int guideBuildSinglePoint) {
        // the tip guide is always shown, other guides only until they have been read
        if (1 == guideBuildSinglePoint ||
                TextUtils.isEmpty(PreferenceUtils.getString(getActivity(), GuideHelper.getSpKey(guideBuildSinglePoint)))) {
            Fragment fragment = GuideFragment.newInstance(guideBuildSinglePoint);
            dialogHelper.replaceFragment(android.R.id.content, fragment, true);
        }
    }

    /**
     * Central redraw. It returns unless the fragment is attached to AA30MainActivity. Level and
     * cleaning views are updated first, then the map data is rebound, then the build status sets
     * title, hint and button. The relocalisation result comes last and may overwrite them.
     */
    private void refreshMapStatus() {
        if (!isAdded() || !(getActivity() instanceof AA30MainActivity)) {
            return;
        }
        updateLevelViews();
        updateCleaningView();
        mapDataHolder = PublicModel.getInstance().getDataHelper();
        mapView.setMapData(mapDataHolder);

        MapBuildState2 mapBuildState = PublicModel.getInstance().getMapBuildInfo();
        if (mapBuildState.status != null) {
            // Hidden for every non-null status; only the BUILT branch shows it again, through
            // updateRadioGroupVisibility.
            pointTypeGroup.setVisibility(View.GONE);

            switch (mapBuildState.status) {
                case BUILDING:
                    // A map still being built must not keep the previous map's ready state, so
                    // this runs before the labels change.
                    resetMapState();

                    titleView.setRightVisible(View.GONE);

                    // The labels follow the build action. PREPARING hides the button, START/RESUME
                    // offers the pause label (atomlanid_10050), PAUSE/STOP offers the resume label
                    // (atomlanid_10051). onClick matches these same strings.
                    BuildMapAction buildMapAction = PublicModel.getInstance().getBuildMapState().action;
                    switch (buildMapAction) {
                        case PREPARING:
                            //准备中
                            setTitleAndHint(MultiLangBuilder.getLoader().getString("atomlanid_10043"),
                                    isAa30 ? MultiLangBuilder.getLoader().getString("atomlanid_10049") : getString(R.string.a680_map_hint01));
                            setCreateButtonText("");
                            break;

                        case START:
                            //建图中
                        case RESUME:
                            //继续操作
                            setTitleAndHint(MultiLangBuilder.getLoader().getString("atomlanid_10042"),
                                    "");
                            setCreateButtonText(MultiLangBuilder.getLoader().getString("atomlanid_10050"));

                            titleView.setRightDrawable(R.drawable.aa30_map_set_confirm);
                            titleView.setRightVisible(View.VISIBLE);
                            break;

                        case PAUSE:
                            //暂停
                        case STOP:
                            //停止
                            setTitleAndHint(MultiLangBuilder.getLoader().getString("atomlanid_10044"),
                                    "");
                            setCreateButtonText(MultiLangBuilder.getLoader().getString("atomlanid_10051"));

                            titleView.setRightDrawable(R.drawable.aa30_map_set_confirm);
                            titleView.setRightVisible(View.VISIBLE);
                            break;
                    }
                    break;

                case BUILT:
                    // With false this only runs resetMapState; the ready flag is not set.
                    setMapDataLoaded(false);

                    updateRadioGroupVisibility();

                    // Map id 1 is the single-point mode set by enterSinglePurify and onMapTouched;
                    // id 0 is the all-area mode.
                    if (1 == PublicModel.getInstance().getMapId()) {
                        titleHintView.setText(MultiLangBuilder.getLoader().getString("atomlanid_10383"));
                    } else {
                        titleHintView.setText(MultiLangBuilder.getLoader().getString("atomlanid_10308"));
                    }

                    titleView.setRightVisible(View.VISIBLE);
                    titleView.setRightDrawable(isAa30 ? R.drawable.a680_map_edit_selector : R.drawable.aa30_reset_tv_selete);

                    // This branch calls no setTitle, so during auto cleaning the title set by
                    // updateCleaningView stays in place.
                    titleView.setLeftDrawable(R.drawable.a680_down_back_selector);
                    setCreateButtonText("");
                    break;

                case NONE:
                    setTitleAndHint(isAa30 ? MultiLangBuilder.getLoader().getString("atomlanid_10045") : getString(R.string.a680_no_buildmap),
                            isAa30 ? MultiLangBuilder.getLoader().getString("atomlanid_10046") : getString(R.string.a680_no_buildmap_tip));

                    titleView.setRightVisible(View.GONE);
                    setCreateButtonText(isAa30 ? MultiLangBuilder.getLoader().getString("atomlanid_10047") : getString(R.string.a680_start_build_map));
                    break;
            }
        }

        // Handled after the status switch so its labels win. For example, BUILT with RELOCLIFTOK
        // ends with title atomlanid_10052 and, on AA30, hint atomlanid_10308.
        MapBuildReloc reloc = mapBuildState.reloc;
        if (reloc != null) {
            switch (reloc) {
                case RELOCLIFTSTART:
                    //开始重定位
                case RECOVERING:
                    //正在恢复地图
                    if (null != mapDataHolder) {
                        // Only marks the holder ready; resetMapState is not run here.
                        mapDataHolder.setReady(true);
                    }
                    break;

                case RELOCLIFTOK:
                    //举起重定位成功
                case RELOCONCHGOK:
                    //充电座重定位成功
                case RECOVEROK:
                    //恢复地图成功
                case RELOCGOCHGOK:
                    // Sets ready to true, and resetMapState then sees it ready, cycles the
                    // presenter's lifecycle and clears the flag again.
                    setMapDataLoaded(true);

                    setTitleAndHint(MultiLangBuilder.getLoader().getString("atomlanid_10052"),
                            isAa30 ? MultiLangBuilder.getLoader().getString("atomlanid_10308") : "");
                    titleView.setRightVisible(View.VISIBLE);
                    titleView.setRightDrawable(isAa30 ? R.drawable.a680_map_edit_selector : R.drawable.aa30_reset_tv_selete);
                    setCreateButtonText("");
                    break;

                case RELOCLIFTFAIL:
                    //举起重定位失败
                    setMapDataLoaded(true);
                    // The relocalisation-failure dialog appears only when the current build action
                    // is PAUSE.
                    if (BuildMapAction.PAUSE == PublicModel.getInstance().getBuildMapState().action) {
                        dialogHelper.showTipsDialog("",
                                getActivity().getResources().getString(R.string.aa30_reloc_rebuild_fail), MultiLangBuilder.getLoader().getString("atomlanid_10007"), null, null, null);
                    }
                    break;

                case RECOVERFAIL:
                    //恢复地图失败
                    setMapDataLoaded(true);
                    break;
            }
        }

        // Shown only for NONE; a null status hides it.
        mapTipView.setVisibility(MapBuildStatus.NONE == mapBuildState.status ? View.VISIBLE : View.GONE);
        mapView.postInvalidate();
    }

    /**
     * Auto cleaning replaces the title and hides the hint; any later setTitleAndHint call in
     * refreshMapStatus overrides this title again.
     */
    private void updateCleaningView() {
        if (!isAdded()) {
            return;
        }
        CleanInfo2 cleanInfo2 = PublicModel.getInstance().getCleanState();

        if (cleanInfo2.cleanType == CleanType.AUTO && cleanInfo2.status == CleanStatus.CLEANNING) {
            // auto cleaning: show the indoor/outdoor levels and disable the right title button
            inOutLevelLayout.setVisibility(View.VISIBLE);
            titleView.getTvRight().setEnabled(false);
            titleView.setTitle(MultiLangBuilder.getLoader().getString("atomlanid_10040"));
            titleHintView.setVisibility(View.GONE);
        } else {
            inOutLevelLayout.setVisibility(View.GONE);
            titleView.getTvRight().setEnabled(true);
            titleHintView.setVisibility(View.VISIBLE);
        }
        mapView.postInvalidate();
    }

    //初始化地图状态值
    private void resetMapState() {
        if (null == mapDataHolder) {
            return;
        }
        if (mapDataHolder.isReady()) {
            mapBuildPresenter.onPause();
            mapBuildPresenter.onStop();
            mapBuildPresenter.onDestroy();
            mapBuildPresenter.onResume();
            mapDataHolder.setReady(false);
        }
        if (null == mapDataHolder.getOrigin()) {
            mapBuildPresenter.onPause();
        }
    }

    /**
     * Same auto-cleaning test as updateCleaningView and onMapTouched; the mode choice is hidden
     * while it holds.
     */
    private void updateRadioGroupVisibility() {
        CleanInfo2 cleanInfo2 = PublicModel.getInstance().getCleanState();
        if (cleanInfo2.cleanType == CleanType.AUTO && cleanInfo2.status == CleanStatus.CLEANNING) {
            // 清扫过程隐藏
            pointTypeGroup.setVisibility(View.GONE);
        } else {
            pointTypeGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skips the redraw once the fragment is detached or before views exist.
     */
    @Override
    public void showConnecting() {
        if (!isAdded() || null == mapView) {
            return;
        }
        mapView.refreshMap();
    }

    /**
     * Checking a radio fires the listener from initListeners, but the handlers test the map id
     * first. With id 1, checking the single radio reaches enterSinglePurify, which needs id 0 and
     * so does nothing. Ids other than 0 and 1 leave both radios unchanged.
     */
    @Override
    public void hideConnecting() {
        int mapId = PublicModel.getInstance().getMapId();
        if (1 == mapId) {
            singlePointRadio.setChecked(true);
        } else if (0 == mapId) {
            allPointRadio.setChecked(true);
        }
    }

    @Override
    public void showWifiTip() {
        updateLevelViews();
    }

    /**
     * When the drawer is open, the panel visibility rules are applied again with the new state.
     */
    @Override
    public void refreshSettings() {
        refreshMapStatus();

        if (getActivity() instanceof AA30MainActivity && ((AA30MainActivity) getActivity()).isDrawerOpen()) {
            setPanelVisibility(View.VISIBLE);
        }
    }

    /**
     * VISIBLE with no map makes the panel INVISIBLE and returns early. Otherwise VISIBLE enables
     * the handle unless mapping or IR cleaning is running. GONE shows guide 2 once for a built map
     * and reloads the map before hiding. INVISIBLE is applied as is.
     */
    public void setPanelVisibility(int visibility) {
        if (View.VISIBLE == visibility) {
            if (PublicModel.getInstance().isMapBuildNone()) {
                // no map: hide the panel
                ccyLayout.setVisibility(View.INVISIBLE);
                return;
            } else {
                handlerView.setEnabled(!PublicModel.getInstance().isInMappingOrIrClean());
            }
        } else {
            if (View.GONE == visibility) {
                if (MapBuildStatus.BUILT == PublicModel.getInstance().getMapBuildInfo().status
                        && !hasShownMapHint) {
                    hasShownMapHint = true;
                    showPointFragment(2);
                }

                refreshMap();
            }
        }
        ccyLayout.setVisibility(visibility);
    }

    /**
     * Does nothing before onCreateView has bound the map view.
     */
    @Override
    public void hideRing() {
        if (null != mapView) {
            mapView.postInvalidate();
            dialogHelper.dismissWaitDialog();
        }
    }

    @Override
    public void showRetry() {
        refreshMapStatus();
    }

    /**
     * Shows or hides the prompt to build a map (its button and tip).
     */
    public void setGuideVisibility(int visibility) {
        createMapButton.setVisibility(visibility);
        mapTipView.setVisibility(visibility);
    }

    public void clearPoints() {
        mapView.clearSelectedPoints();
    }

    /**
     * The presenter reload comes before the redraw so that refreshMapStatus reads the reloaded
     * state.
     */
    public void refreshMap() {
        mapBuildPresenter.reloadMap();
        refreshMapStatus();
    }

    /**
     * Resets the shared cleaning points, build info and map data, then gives the map view the
     * fresh holder that getDataHelper now returns.
     */
    @Override
    public void hideRetry() {
        dialogHelper.dismissWaitDialog();

        PublicModel.getInstance().setCleanPoints(null);
        PublicModel.getInstance().setMapBuildInfo(null);
        PublicModel.getInstance().clearDataHelper();
        mapView.setMapData(PublicModel.getInstance().getDataHelper());
    }

    /**
     * Runs after onCreateView, so the views already exist. AA30 means the enum's class id or
     * either of the two extra product ids. The presenter must exist before any click, because
     * onClick calls it first.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        dialogHelper = new GuideHelper(getActivity());
        String cls = DeviceSession.getInstance().getProductId();
        boolean isAa30 = IOTDeviceType.ECO_DEVICE_AA30.getCls().equalsIgnoreCase(cls)
                || "m7lqzi".equalsIgnoreCase(cls)
                || "2q15j8".equalsIgnoreCase(cls);
        this.isAa30 = isAa30;

        // The tip text depends on isAa30, so it is set here rather than in initView.
        mapTipView.setText(isAa30 ? MultiLangBuilder.getLoader().getString("atomlanid_10048") : getString(R.string.a660_warning_yaokong));

        initPresenter();
        initListeners();
    }

    /**
     * -1 is Activity.RESULT_OK; any other result leaves the screen unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (-1 == resultCode) {
            refreshMap();

            // A non-empty action opens the drawer. The guide-2 check is posted to the map view, so
            // it runs after the current message, once the reload has updated the build status.
            if (!TextUtils.isEmpty(data.getAction())) {
                if (getActivity() instanceof AA30MainActivity) {
                    ((AA30MainActivity) getActivity()).setDrawerExpanded(true);
                }
                mapView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PublicModel.getInstance().getMapBuildInfo().status == MapBuildStatus.BUILT && !hasShownMapHint) {
                            hasShownMapHint = true;
                            showPointFragment(2);
                        }
                    }
                });
            }
        }
    }

    /**
     * The presenter's blocking warning takes precedence over every click. The create button's
     * shown text picks the action: either start label runs the start checks, atomlanid_10050
     * pauses, atomlanid_10051 resumes, and the preparing label does nothing.
     */
    @Override
    public void onClick(View v) {
        if (mapBuildPresenter.showBlockingWarning(getActivity())) {
            return;
        }
        int id = v.getId();
        if (id == R.id.bt_create_map) {
            String btText = createMapButton.getText().toString();
            if (MultiLangBuilder.getLoader().getString("atomlanid_10047").equals(btText)
                    || getString(R.string.a680_start_build_map).equals(btText)) {
                IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_MAP_START");
                checkBeforeStartBuild();
            } else if (MultiLangBuilder.getLoader().getString("atomlanid_10050").equals(btText)) {
                IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_MAP_STOP");
                startBuildAction(BuildMapAction.PAUSE);
            } else if (MultiLangBuilder.getLoader().getString("atomlanid_10051").equals(btText)) {
                IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_MAP_CONTINUE");
                resumeBuild();
            } else if (MultiLangBuilder.getLoader().getString("atomlanid_10043").equals(btText)) {
            }
        } else if (id == R.id.tv_map_tip) {
            IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_MAP_ATTENTIONS_READ");
            showPointFragment(1);
        }
    }

    /**
     * A charge hint result of 1 or 2 cancels the resume. Wired charging shows a tip instead of
     * starting, and any other state goes on to startMapBuild.
     */
    private void resumeBuild() {
        int chargeHint = PublicModel.getInstance().showChargeHint(getActivity(), false);
        if (1 == chargeHint || 2 == chargeHint) {
            return;
        }
        if (ChargeState.WIRE_CHARGING == PublicModel.getInstance().getChargeState()) {
            dialogHelper.showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10177"),
                    MultiLangBuilder.getLoader().getString("atomlanid_10007"), null, null, null);
        } else {
            startMapBuild();
        }
    }

    /**
     * Building starts only when the battery is above the threshold and the robot is charging in
     * its slot; every other case shows a tip. For example, an AA30 at 25% and slot charging gets
     * atomlanid_10156, at 80% and not charging gets atomlanid_10158, and at 80% and slot charging
     * starts.
     */
    private void checkBeforeStartBuild() {
        int chargeHint = PublicModel.getInstance().showChargeHint(getActivity(), false);
        if (1 == chargeHint || 2 == chargeHint) {
            return;
        }

        // The threshold is 30 for AA30 and 50 otherwise, inclusive, so exactly 30% on AA30 is
        // still refused.
        if (PublicModel.getInstance().getBatteryLevelValue() <= (isAa30 ? 30 : 50)) {
            if (ChargeState.SLOT_CHARGING == PublicModel.getInstance().getChargeState() || ChargeState.WIRE_CHARGING == PublicModel.getInstance().getChargeState()) {
                String desc = isAa30 ? MultiLangBuilder.getLoader().getString("atomlanid_10156")
                        : MultiLangBuilder.getLoader().getString("atomlanid_10166");
                dialogHelper.showTipsDialog("", desc,
                        MultiLangBuilder.getLoader().getString("atomlanid_10007"), null, null, null);
            } else {
                String desc = isAa30 ? MultiLangBuilder.getLoader().getString("atomlanid_10157")
                        : MultiLangBuilder.getLoader().getString("atomlanid_10167");
                dialogHelper.showTipsDialog("", desc,
                        MultiLangBuilder.getLoader().getString("atomlanid_10007"), null, null, null);
            }
        } else {
            if (ChargeState.WIRE_CHARGING == PublicModel.getInstance().getChargeState()) {
                dialogHelper.showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10177"),
                        MultiLangBuilder.getLoader().getString("atomlanid_10007"), null, null, null);
            } else if (ChargeState.SLOT_CHARGING != PublicModel.getInstance().getChargeState()) {
                String desc = isAa30 ? MultiLangBuilder.getLoader().getString("atomlanid_10158")
                        : MultiLangBuilder.getLoader().getString("atomlanid_10168");
                dialogHelper.showTipsDialog("", desc,
                        MultiLangBuilder.getLoader().getString("atomlanid_10007"), null, null, null);
            } else {
                startMapBuild();
            }
        }
    }

    /**
     * Going to the charger or running a spot clean needs the user's confirmation before START is
     * sent; otherwise START is sent at once.
     */
    private void startMapBuild() {
        CleanInfo2 cleanInfo = PublicModel.getInstance().getCleanState();
        boolean isSingleClean = cleanInfo.cleanType == CleanType.SPOT && cleanInfo.status == CleanStatus.CLEANNING;

        // ask for confirmation while going to charge or spot cleaning
        if (ChargeState.GOING == PublicModel.getInstance().getChargeState() || isSingleClean) {
            dialogHelper.showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10149"),
                    MultiLangBuilder.getLoader().getString("atomlanid_10150"),
                    MultiLangBuilder.getLoader().getString("atomlanid_10086"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startBuildAction(BuildMapAction.START);
                        }
                    }, null);
        } else {
            startBuildAction(BuildMapAction.START);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before bindStaticTexts, because the latter sets texts on the radio
        // fields that initView assigns.
        final View view = inflater.inflate(R.layout.aa30_fragment_purify_point, null);
        initView(view);
        bindStaticTexts(view);
        return view;
    }

    @Override
    public void onLongPress() {
    }

    @Override
    public void onBaseAction() {
    }

    /**
     * Touches count only in single-point mode (map id 1) and outside auto cleaning. The touched
     * point's own position wins over the raw touch. The selection is replaced with that one point,
     * not added to.
     */
    @Override
    public void onMapTouched(Point2 position, AirCleanPointInfo pointInfo) {
        if (1 == PublicModel.getInstance().getMapId()) {
            CleanInfo2 cleanInfo2 = PublicModel.getInstance().getCleanState();

            if (!(cleanInfo2.cleanType == CleanType.AUTO && cleanInfo2.status == CleanStatus.CLEANNING)) {
                ArrayList<Point2> points = new ArrayList<Point2>();
                if (pointInfo != null) {
                    points.add(pointInfo.position);
                } else {
                    points.add(position);
                }
                PublicModel.getInstance().setMapData(1, points);
                mapView.postInvalidate();
            }
        }
    }

    @Override
    public void onSyncDone() {
        // A new MapBuildTask starts only when PublicModel's checkUpdateLimit allows it, and it
        // gets the freshly fetched holder and the map view.
        if (PublicModel.getInstance().checkUpdateLimit()) {
            mapDataHolder = PublicModel.getInstance().getDataHelper();
            new MapBuildTask(mapDataHolder, mapView).execute();
        }
    }

    @Override
    public void onSyncFailed() {
        if (isAdded() && null != mapView) {
            mapView.postInvalidate();
        }
    }

    /**
     * On AA30 the status line copies the title only when the map is not built, no mapping or IR
     * clean is running and the title is not atomlanid_10052; otherwise it is cleared.
     */
    private void setTitleAndHint(String title,
                                 String hint) {
        titleView.setTitle(title);
        titleHintView.setText(hint);

        if (isAa30) {
            boolean showPreString = MapBuildStatus.BUILT != PublicModel.getInstance().getMapBuildInfo().status
                    && !PublicModel.getInstance().isInMappingOrIrClean() && !title.equals(MultiLangBuilder.getLoader().getString("atomlanid_10052"));

            mapStatusView.setText(showPreString ? title : "");
        }
    }

    /**
     * An empty text hides the button, and the text shown is what onClick later compares.
     */
    private void setCreateButtonText(String text) {
        if (TextUtils.isEmpty(text)) {
            createMapButton.setVisibility(View.GONE);
        } else {
            createMapButton.setVisibility(View.VISIBLE);
            createMapButton.setText(text);
        }
    }

    /**
     * onResume is called at once because the presenter is created after the fragment's own
     * onResume may already have run. The first refreshMapStatus fills the screen from the current
     * shared state.
     */
    private void initPresenter() {
        mapBuildPresenter = new MapResetPresenter(this, getActivity());
        mapBuildPresenter.onResume();
        mapView.setMapStateInterface(this);
        refreshMapStatus();
    }

    private void initListeners() {
        // Both handlers check the map id themselves, so checks made in code through hideConnecting
        // do not switch the mode again.
        pointTypeGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == R.id.rb_all_point) {
                exitSinglePurify();
            } else if (checkedId == R.id.rb_single_point) {
                enterSinglePurify();
            }
        });
    }

    private void initView(View view) {
        titleView = (ThinnerDeebotTilteView) view.findViewById(R.id.deebotTilteView);
        // The right title button serves both to stop a build and to edit or reset a built map;
        // confirmStopBuild chooses between them.
        titleView.getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmStopBuild();
            }
        });
        titleHintView = (TextView) view.findViewById(R.id.textView_title_hint);
        mapView = (AA30MapView) view.findViewById(R.id.mapView);
        createMapButton = (TextView) view.findViewById(R.id.bt_create_map);
        mapTipView = (TextView) view.findViewById(R.id.tv_map_tip);
        if (!isAa30) {
            // 8 = Paint.UNDERLINE_TEXT_FLAG
            mapTipView.getPaint().setFlags(8);
            mapTipView.getPaint().setAntiAlias(true);
        }

        mapView.setManager(false);

        createMapButton.setOnClickListener(this);
        mapTipView.setOnClickListener(this);

        ccyLayout = view.findViewById(R.id.ll_ccy);
        handlerView = view.findViewById(R.id.iv_handler);
        mapStatusView = (TextView) view.findViewById(R.id.tv_map_status);
        inOutLevelLayout = view.findViewById(R.id.in_out_level);
        inNumView = (TextView) view.findViewById(R.id.tv_in_num);
        indoorLevelView = (TextView) view.findViewById(R.id.indoor_level);
        outNumView = (TextView) view.findViewById(R.id.tv_out_num);
        outdoorLevelView = (TextView) view.findViewById(R.id.outdoor_level);
        pointTypeGroup = (RadioGroup) view.findViewById(R.id.rg_pointtype);
        allPointRadio = (RadioButton) view.findViewById(R.id.rb_all_point);
        singlePointRadio = (RadioButton) view.findViewById(R.id.rb_single_point);
    }

    /**
     * Indoor values come from getSettings and outdoor values from getTempSettings; each pair is
     * left as it was when its data is missing.
     */
    private void updateLevelViews() {
        if (!isAdded()) {
            return;
        }
        Pm25Info pm25Info = PublicModel.getInstance().getSettings();
        bindLevelInfo(inNumView, indoorLevelView, pm25Info);

        pm25Info = PublicModel.getInstance().getTempSettings();
        bindLevelInfo(outNumView, outdoorLevelView, pm25Info);
    }

    // level "1"~"4"
    private void bindLevelInfo(TextView numView, TextView levelView, Pm25Info pm25Info) {
        // With a null info or an empty value or level, the old texts and background stay.
        if (null == pm25Info || TextUtils.isEmpty(pm25Info.pm25) || TextUtils.isEmpty(pm25Info.level)) {
            return;
        }

        String levelText = MultiLangBuilder.getLoader().getString("atomlanid_10012");
        int bgRes = R.drawable.aa30_bg_high_tip;
        switch (pm25Info.level) {
            case "1":
                levelText = MultiLangBuilder.getLoader().getString("atomlanid_10012");
                bgRes = R.drawable.aa30_bg_high_tip;
                break;

            case "2":
                levelText = MultiLangBuilder.getLoader().getString("atomlanid_10013");
                bgRes = R.drawable.aa30_bg_header_tip;
                break;

            case "3":
                levelText = MultiLangBuilder.getLoader().getString("atomlanid_10014");
                bgRes = R.drawable.aa30_bg_low_pollute_tip;
                break;

            case "4":
                levelText = MultiLangBuilder.getLoader().getString("atomlanid_10112");
                bgRes = R.drawable.aa30_bg_low_tip;
                break;

            default:
                break;
        }

        numView.setText(pm25Info.pm25);
        levelView.setText(levelText);
        levelView.setBackgroundResource(bgRes);
    }

    /**
     * Sets the localised labels once at creation; the PM labels go through PmLabelFormatter.
     */
    private void bindStaticTexts(View view) {
        String indoorText = PmLabelFormatter.formatPmLabel(MultiLangBuilder.getLoader().getString("atomlanid_10011"));
        ((TextView) view.findViewById(R.id.indoor_value)).setText(indoorText);

        String outdoorText = PmLabelFormatter.formatPmLabel(MultiLangBuilder.getLoader().getString("atomlanid_10010"));
        ((TextView) view.findViewById(R.id.outdoor_value)).setText(outdoorText);

        allPointRadio.setText(MultiLangBuilder.getLoader().getString("atomlanid_10094"));
        singlePointRadio.setText(MultiLangBuilder.getLoader().getString("atomlanid_10309"));
    }

    /**
     * Works only on AA30 with a built map, outside auto cleaning and from all-area mode (id 0).
     * setMapData(1, null) switches the mode with no point selected, and the refresh then shows the
     * single-point hint.
     */
    private void enterSinglePurify() {
        if (isAa30 && PublicModel.getInstance().getMapBuildInfo().status == MapBuildStatus.BUILT) {
            CleanInfo2 cleanInfo2 = PublicModel.getInstance().getCleanState();

            if (!(cleanInfo2.cleanType == CleanType.AUTO && cleanInfo2.status == CleanStatus.CLEANNING)
                    && PublicModel.getInstance().getMapId() == 0) {
                showPointFragment(6);
                PublicModel.getInstance().setMapData(1, null);
                refreshMapStatus();

                IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_SINGLE_PURI_ENTER");
            }
        }
    }

    /**
     * Only acts when leaving single-point mode; going back to id 0 with null drops the selected
     * point.
     */
    public void exitSinglePurify() {
        if (1 == PublicModel.getInstance().getMapId()) {
            PublicModel.getInstance().setMapData(0, null);
            IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_SINGLE_PURI_QUIT");
            refreshMapStatus();
        }
    }

    /**
     * The timeout's type and data are ignored; only the wait dialog is closed.
     */
    @Override
    public void showTimeout(TimeOutType timeOutType, DataType dataType) {
        dialogHelper.dismissWaitDialog();
    }

    /**
     * When loaded and a holder exists it is marked ready, and resetMapState then runs in every
     * case.
     */
    private void setMapDataLoaded(boolean loaded) {
        if (loaded && null != mapDataHolder) {
            mapDataHolder.setReady(true);
        }
        resetMapState();
    }

}
