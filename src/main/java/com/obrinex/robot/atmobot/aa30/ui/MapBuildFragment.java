/*
 * Runs the map-building screen. The user steers the robot with IR buttons, marks up to three
 * points on an AA30MapView and then stops the build. All build state is read from the PublicModel
 * singleton: the build status, the build action, the clean points and the render data.
 * MapResetPresenter reports through the SettingsView callbacks, which lead to onBuildStateChanged;
 * that method leaves the page once the robot is no longer building, unless stopBuild has already
 * started. The back button, the activity's back action and hideRetry lead to stopBuild, which
 * sends STOP and then calls exitPage. exitPage reports to the target fragment and pops the back
 * stack. newInstance sets the model's ready flag and exitPage clears it.
 */
package com.obrinex.robot.atmobot.aa30.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obrinex.robot.R;
import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.airdetector.main.MapBuildTask;
import com.obrinex.robot.airdetector.main.MapRenderState;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.atmobot.aa30.helper.DataType;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.presenter.mapreset.MapResetPresenter;
import com.obrinex.robot.atmobot.arc.view.AA30MapView;
import com.obrinex.robot.atmobot.arc.view.BaseView;
import com.obrinex.robot.atmobot.arc.view.IRBtnsView;
import com.obrinex.robot.atmobot.arc.view.SettingsView;
import com.obrinex.robot.atmobot.iot.AirCleanPointInfo;
import com.obrinex.robot.atmobot.iot.BuildMapAction;
import com.obrinex.robot.atmobot.iot.MapBuildStatus;
import com.obrinex.robot.atmobot.iot.Point2;
import com.obrinex.robot.atmobot.iot.ResultCallback;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.utils.PreferenceUtils;

import java.util.ArrayList;

public class MapBuildFragment extends Fragment implements View.OnClickListener, SettingsView, IRBtnsView.IREventCallback {

    private AA30MapView mapView;
    private IRBtnsView irBtns;
    private TextView hintText;
    private ImageButton controlButton;
    private TextView titleText;
    private TextView finishButton;
    private ImageButton backButton;
    private GuideHelper dialogHelper;
    /**
     * stopBuild sets this to true so that state callbacks arriving while STOP is pending do not
     * trigger exitPage early; onActivityCreated resets it to false.
     */
    private boolean buildStarted = false;
    private MapResetPresenter mapPresenter;
    /**
     * Render data shared by the map view, point uploads and onSyncDone; onSyncDone reloads it from
     * the model.
     */
    private MapRenderState mapData;
    private View rootView;

    private void initView(View rootView) {
        mapView = (AA30MapView) rootView.findViewById(R.id.mapView);
        backButton = (ImageButton) rootView.findViewById(R.id.ib_back);
        controlButton = (ImageButton) rootView.findViewById(R.id.ib_control);

        irBtns = (IRBtnsView) rootView.findViewById(R.id.ir_btns);
        irBtns.setIREventInterface(this);
        titleText = (TextView) rootView.findViewById(R.id.map_title);
        hintText = (TextView) rootView.findViewById(R.id.map_hint);
        finishButton = (TextView) rootView.findViewById(R.id.setPoint_done);
        backButton.setOnClickListener(this);
        controlButton.setOnClickListener(this);

        mapView.setManager(true);
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the map collapses the IR pad back to the control button unless a
                // repeating IR action is running; returning false lets the map view still handle
                // the event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!irBtns.isRepeating()) {
                        irBtns.setVisibility(View.GONE);
                        controlButton.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Tag 0 is point placement and tag 1 is the preparing phase. With tag 0, 0 points and a last
     * IR action of 0 show hint00, 2 points show "2/3", and 3 or more show the maximum hint; the
     * finish button is visible for any count above 0.
     */
    private void updateBuildUi(int tag) {

        switch (tag) {
            case 0:// map build
                int cnt = getPointCount();
                finishButton.setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);

                if (cnt >= 3) {
                    hintText.setText(R.string.a680_map_point_max);
                } else {
                    if (irBtns.getLastAction() == 0 && cnt == 0) {
                        hintText.setText(R.string.a680_map_hint00);
                    } else {
                        hintText.setText(cnt + "/3");
                    }
                }
                break;
            case 1:
                finishButton.setVisibility(View.GONE);
                hintText.setText(R.string.a680_map_hint01);
                break;
            default:
                break;
        }
        // Title uses the loader text only for tag 1; tag 0 and unknown tags get the start-build
        // title.
        titleText.setText(1 == tag ? MultiLangBuilder.getLoader().getText("atomlanid_10043") : getString(R.string.a680_start_build_map));
    }

    private void showPrepareFragment(int cmd) {
        // The guide appears only while the preference for this command's key is empty. Setting the
        // target fragment sends the guide's result to onActivityResult, which registers this
        // fragment again.
        if (TextUtils.isEmpty(PreferenceUtils.getString(getActivity(), GuideHelper.getSpKey(cmd)))) {
            Fragment guide = GuideFragment.newInstance(cmd);
            guide.setTargetFragment(this, 0);
            dialogHelper.replaceFragment(android.R.id.content, guide, true);
        }
    }

    private String[] getPointNames() {
        // Holds one slot with the id of the last clean point; with no points the slot stays null.
        String[] ret = new String[1];
        ArrayList<AirCleanPointInfo> list = PublicModel.getInstance().getCleanPoints();
        if (!list.isEmpty()) {
            ret[0] = list.get(list.size() - 1).id;
        }
        return ret;
    }

    // left points
    private int getPointCount() {
        // Prefers the map view's remaining points and falls back to the model's clean points while
        // mapView is not set.
        if (mapView != null) {
            return mapView.getLeftPoints().size();
        } else {
            return PublicModel.getInstance().getCleanPoints().size();
        }
    }

    private void initMap() {
        mapData = PublicModel.getInstance().getDataHelper();
        mapView.setMapData(mapData);
        mapView.setMapStateInterface(new AA30MapView.MapStateListener() {
            @Override
            public void onMapTouched(Point2 point, AirCleanPointInfo pointInfo) {

            }

            @Override
            public void onLongPress() {

            }
        });
        // The presenter receives this fragment as its SettingsView, which is how showConnecting
        // and refreshSettings reach onBuildStateChanged.
        mapPresenter = new MapResetPresenter(this, getActivity());
        refreshMap();
    }

    private void refreshMap() {
        syncBuildState();
        // With three or more points no more can be placed, so the IR pad is hidden in favour of
        // the control button.
        if (getPointCount() >= 3) {
            irBtns.setVisibility(View.GONE);
            controlButton.setVisibility(View.VISIBLE);
        }
        if (mapView != null) {
            mapView.setActionKind(0);
            mapView.postInvalidate();
        }
    }

    private void onBuildStateChanged() {
        // Exits when the fragment is attached, no stop was requested and the status is no longer
        // BUILDING, for example after the robot finishes building on its own.
        if (isAdded() && !buildStarted && MapBuildStatus.BUILDING != PublicModel.getInstance().getMapBuildInfo().status) {
            exitPage();
            return;
        }
        // The exit check requires the fragment to be added, so exitPage is not reached when it is
        // detached.
        if (!isAdded()) {
            return;
        }
        if (mapView == null) {
            return;
        }
        // Any wait dialog left from an upload or a stop is closed before the map and the hint UI
        // are redrawn.
        dialogHelper.dismissWaitDialog();
        mapView.refreshMap();
        refreshMap();
    }

    private void setFinishHint() {
        finishButton.setText(R.string.a660_setpoint_done_hint);
    }

    public static MapBuildFragment newInstance() {
        // Marks the model ready before the fragment exists; exitPage is the only place here that
        // sets it back to false.
        PublicModel.getInstance().setReady(true);
        return new MapBuildFragment();
    }

    private void registerActivity() {
        if (getActivity() instanceof AA30MainActivity) {
            ((AA30MainActivity) getActivity()).setBaseView((BaseView) this);
        }
    }

    private void stopBuild() {
        // Set before the request is sent, so onBuildStateChanged cannot exit on its own while the
        // stop is in flight.
        buildStarted = true;
        dialogHelper.showWaitDialog();
        mapPresenter.sendBuildMapAction(BuildMapAction.STOP, new ResultCallback<Object>() {
            @Override
            public void onResult(Object o) {
                dialogHelper.dismissWaitDialog();
                // On success the presenter is released before leaving. On error the page stays
                // open and shows a toast only when the code equals PublicModel.requestCode.
                mapPresenter.onDestroy();
                exitPage();
            }

            @Override
            public void onErr(int code, String msg) {
                dialogHelper.dismissWaitDialog();
                if (PublicModel.requestCode != code) {
                    return;
                }
                dialogHelper.showToast(MultiLangBuilder.getLoader().getText("atomlanid_10237"));
            }
        });
    }

    private void syncBuildState() {
        // Outside the BUILDING status the hint and title are left as they are; the PREPARING
        // action selects tag 1 and any other action selects tag 0.
        if (MapBuildStatus.BUILDING == PublicModel.getInstance().getMapBuildInfo().status) {
            if (BuildMapAction.PREPARING == PublicModel.getInstance().getBuildMapState().action) {
                updateBuildUi(1);
            } else {
                updateBuildUi(0);
            }
        }
    }

    @Override
    public void showConnecting() {
        // Connection and settings updates both lead to the same build-state check.
        onBuildStateChanged();
    }

    @Override
    public void hideConnecting() {

    }

    @Override
    public void refreshSettings() {
        onBuildStateChanged();
    }

    @Override
    public void showWifiTip() {

    }

    @Override
    public void hideRing() {
        if (mapView != null) {
            mapView.postInvalidate();
        }
    }

    @Override
    public void showRetry() {
        // Redraws the map so it reflects the latest state.
        mapView.postInvalidate();
    }

    @Override
    public void hideRetry() {
        dialogHelper.dismissWaitDialog();
        // Closes any open wait dialog, and stopBuild then shows a new one for the STOP request.
        stopBuild();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dialogHelper.applyStatusBarMargin((BaseAa30Activity) getActivity(), rootView);
        buildStarted = false;
        // Shows the guide for command 4 once the activity exists, because replaceFragment needs
        // the activity's content view.
        showPrepareFragment(4);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only a successful result, such as the guide finishing, registers this fragment with the
        // activity again.
        if (Activity.RESULT_OK == resultCode) {
            registerActivity();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_back) {
            // The on-screen back button follows the same rules as the activity's back action.
            onBaseAction();
        } else if (id == R.id.ib_control) {
            irBtns.setVisibility(View.VISIBLE);
            controlButton.setVisibility(View.GONE);
        }
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aa30_purify_point_ir_fragment, null);

        rootView = view.findViewById(R.id.root_view);
        dialogHelper = new GuideHelper(getActivity());

        // initView must run before initMap because initMap and refreshMap use mapView and irBtns.
        initView(view);
        setFinishHint();
        initMap();
        registerActivity();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        registerActivity();
    }

    @Override
    public void onSyncDone() {
        // Rebuilds the render data only when the model's update limit check passes, then redraws
        // it through a MapBuildTask.
        if (PublicModel.getInstance().checkUpdateLimit()) {
            mapData = PublicModel.getInstance().getDataHelper();
            new MapBuildTask(mapData, mapView).execute();
        }
    }

    @Override
    public void onSyncFailed() {
        if (mapView != null) {
            mapView.postInvalidate();
        }
    }

    @Override
    public void onBaseAction() {
        // Back is ignored while the robot is preparing or an IR action is repeating, so a stop
        // cannot interrupt those.
        if (BuildMapAction.PREPARING == PublicModel.getInstance().getBuildMapState().action) {
            return;
        }
        if (irBtns.isRepeating()) {
            return;
        }
        int pointCnt = getPointCount();
        // With points placed the user must confirm before stopping; with none the stop is sent at
        // once.
        if (pointCnt > 0) {
            dialogHelper.showTipsDialog("", getString(R.string.a680_map_point_finish), MultiLangBuilder.getLoader().getText("atomlanid_10150"),
                    MultiLangBuilder.getLoader().getText("atomlanid_10086"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stopBuild();
                        }
                    }, null);
        } else {
            stopBuild();
        }
    }

    @Override
    public void showTimeout(TimeOutType outType, DataType type) {
        dialogHelper.dismissWaitDialog();
    }

    @Override
    public void onIRAction(int action) {
        // All IR input is ignored during the preparing phase.
        if (BuildMapAction.PREPARING == PublicModel.getInstance().getBuildMapState().action) {
            return;
        }
        // 1 to 4 move the robot, 5 toggles the point at the center button
        switch (action) {
            case 1:
            case 2:
            case 3:
            case 4:
                mapPresenter.moveRobot(action);
                break;
            case 5:
                uploadPoints(irBtns.isCenterImg());
                break;
            // Negative action codes only show messages and never send commands to the robot.
            case -3:
                dialogHelper.showToast(MultiLangBuilder.getLoader().getText("atomlanid_10062"));
                break;
            case -2:
                dialogHelper.showTipsDialog("", getString(R.string.a680_map_point_moved), MultiLangBuilder.getLoader().getText("atomlanid_10007"), null, null, null);
                break;
            case -1:
                dialogHelper.showTipsDialog("", getString(R.string.aa680_warning_liugou), MultiLangBuilder.getLoader().getText("atomlanid_10007"), null, null, null);
                break;
        }
    }

    private void exitPage() {
        if (getActivity() instanceof AA30MainActivity) {
            ((AA30MainActivity) getActivity()).setBaseView((BaseView) null);
        }
        if (getTargetFragment() != null) {
            // The result is RESULT_OK either way; the intent's action is "MapCreated" only when at
            // least one point exists and is null otherwise.
            String action = null;
            if (getPointCount() > 0) {
                action = "MapCreated";
            }
            Intent intent = new Intent(action);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
        PublicModel.getInstance().setReady(false);
        // Clears the activity's saved-state flag before the fragment manager pops this page.
        getActivity().onStateNotSaved();
        getFragmentManager().popBackStack();
    }

    private void uploadPoints(boolean action) {
        dialogHelper.showWaitDialog();
        // When the center button shows its set image, the last point id is sent as the zone list
        // and the button is reset. Otherwise the map's target markers are added and the button is
        // set.
        if (action) {
            DeviceSession.getInstance().getClient().setZones(getPointNames(), new ResultCallback<Object>() {

                @Override
                public void onResult(Object o) {
                    dialogHelper.dismissWaitDialog();
                    irBtns.setCenterImg(false);
                }

                @Override
                public void onErr(int code, String msg) {
                    dialogHelper.dismissWaitDialog();
                    if (PublicModel.requestCode != code) {
                        return;
                    }
                    dialogHelper.showToast(MultiLangBuilder.getLoader().getText("atomlanid_10237"));
                }
            });
        } else {
            ArrayList<AirCleanPointInfo> cur = mapData.buildTargetMarkers();
            // A null marker list means there is nothing to add, so the wait dialog is closed
            // without a request.
            if (cur == null) {
                dialogHelper.dismissWaitDialog();
                return;
            }
            DeviceSession.getInstance().getClient().addAirCleanPoints(cur, new ResultCallback<ArrayList<AirCleanPointInfo>>() {

                @Override
                public void onResult(ArrayList<AirCleanPointInfo> o) {
                    dialogHelper.dismissWaitDialog();
                    irBtns.setCenterImg(true);
                }

                @Override
                public void onErr(int code, String msg) {
                    dialogHelper.dismissWaitDialog();
                    // Code 701 shows its own re-add message; any other code shows a toast only
                    // when it equals PublicModel.requestCode.
                    if (701 == code) {
                        dialogHelper.showToastRes(R.string.a680_map_point_readd);
                    } else {
                        if (PublicModel.requestCode != code) {
                            return;
                        }
                        dialogHelper.showToast(MultiLangBuilder.getLoader().getText("atomlanid_10237"));
                    }
                }
            });
        }
    }

}
