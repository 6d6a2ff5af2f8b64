/*
 * Drives a map screen where the user adds, deletes and renames purification points, switching
 * between modes kept in actionKind: 0 idle, 1 add, 2 delete, 3 rename, and 4, which shows the idle
 * title and ignores map touches. Map touches arrive through onMapTouched and are dispatched by
 * mode. Edits go out through MapResetPresenter while a wait dialog is shown, and presenter
 * callbacks such as refreshSettings or showConnecting call resetMode to redraw and close that
 * dialog. refreshUi syncs the title, hint, buttons and the map view's mode with actionKind, so
 * each mode change is followed by it. The fragment is the activity's BaseView between onStart and
 * onStop or finishing, and it allows at most three points.
 */
package com.obrinex.robot.atmobot.aa30.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.contrarywind.view.WheelView;
import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.aa30.helper.DataType;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.aa30.helper.MyDialog;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.presenter.mapreset.MapResetPresenter;
import com.obrinex.robot.atmobot.arc.view.AA30MapView;
import com.obrinex.robot.atmobot.arc.view.BaseView;
import com.obrinex.robot.atmobot.arc.view.SettingsView;
import com.obrinex.robot.atmobot.arc.view.ThinnerDeebotTilteView;
import com.obrinex.robot.atmobot.iot.AirCleanPointInfo;
import com.obrinex.robot.atmobot.iot.MapBuildState2;
import com.obrinex.robot.atmobot.iot.Point2;
import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.airdetector.main.IotStatusReporter;
import com.obrinex.robot.airdetector.main.MapBuildTask;
import com.obrinex.robot.airdetector.main.MapRenderState;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.utils.PreferenceUtils;
import com.elnolor.lib_iot_client.IOTDeviceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PurifyPointFragment2 extends Fragment implements View.OnClickListener, SettingsView, AA30MapView.MapStateListener {
    /**
     * Current editing mode, 0 to 4 as handled in showModeTip and onMapTouched; the title back
     * arrow is shown only when this is 0.
     */
    private int actionKind = 0;
    /**
     * 0 means the delete-warning preference has not been read yet, 1 means the warning was already
     * seen or is being shown now, and 2 is a short-lived marker that it was never seen.
     */
    private int guideShown = 0;
    /**
     * Index passed to GuideHelper.getSpKey for the one-time notice shown in delete mode.
     */
    private int guideIndex = 10;

    private View rootView;
    private GuideHelper guideHelper;

    private ThinnerDeebotTilteView titleView;
    private TextView exitView, resetMapView, nameView, delPurifyView, addPurifyView, deleteView;
    private AA30MapView mapView;
    private TextView mapHint;
    private View pointOperationLayout, midView;

    /**
     * Map data taken from PublicModel's data helper; it is replaced whenever onSyncDone rebuilds
     * the map.
     */
    private MapRenderState mapData;
    private MapResetPresenter presenter;

    /**
     * Picks title and hint keys per mode. In modes 0 and 1 the hint depends on the point count:
     * with three points both show key 10062; with two, mode 0 shows no hint and mode 1 shows key
     * 10061. Unknown modes leave title and hint unchanged.
     */
    private void showModeTip(int kind) {
        switch (kind) {
            case 0:
                setTitleAndHint(MultiLangBuilder.getLoader().getString("atomlanid_10056"), getLeftPointCount() >= 3 ? MultiLangBuilder.getLoader().getString("atomlanid_10062") : "");
                break;
            case 1:
                setTitleAndHint(MultiLangBuilder.getLoader().getString("atomlanid_10057"), getLeftPointCount() >= 3 ? MultiLangBuilder.getLoader().getString("atomlanid_10062") : MultiLangBuilder.getLoader().getString("atomlanid_10061"));
                break;
            case 2:
                setTitleAndHint(MultiLangBuilder.getLoader().getString("atomlanid_10059"), "");
                break;
            case 3:
                setTitleAndHint(MultiLangBuilder.getLoader().getString("atomlanid_10058"), MultiLangBuilder.getLoader().getString("atomlanid_10064"));
                break;
            case 4:
                setTitleAndHint(MultiLangBuilder.getLoader().getString("atomlanid_10056"), "");
                break;
        }
    }

    private void setTitleAndHint(String tilte, String hint) {
        titleView.setTitle(tilte);
        mapHint.setText(hint);
    }

    /**
     * The back arrow, title and hint, and buttons are all derived from actionKind, and the map
     * view gets the same mode so its touch handling matches.
     */
    private void refreshUi() {

        updateTitleBack();

        showModeTip(actionKind);

        updateButtonStates();

        // Guards calls made before initView has bound the map view.
        if (mapView != null) {
            mapView.setActionKind(actionKind);
            mapView.postInvalidate();
        }
    }

    /**
     * Acts only while attached and with a bound map view. It reloads the map, resyncs the UI and
     * closes the wait dialog opened by confirmAddPoints or confirmDeletePoints.
     */
    private void resetMode() {
        if (isAdded()) {
            if (null != mapView) {
                mapView.refreshMap();
                refreshUi();

                guideHelper.dismissWaitDialog();
            }
        }
    }

    public static PurifyPointFragment2 newInstance() {
        return new PurifyPointFragment2();
    }

    /**
     * Reports a quit or cancel event for modes 1, 2 and 3 only, then returns to idle. Modes 0 and
     * 4 reset without an event.
     */
    private void cancelAction() {
        switch (actionKind) {
            case 1:
                IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_PURI_POINT_ADD_QUIT");
                break;
            case 2:
                IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_PURI_POINT_DEL_CANCEL");
                break;
            case 3:
                IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_PURI_POINT_NAME_QUIT");
                break;
        }
        actionKind = 0;
        resetMode();
    }

    /**
     * Called from onStart and after an OK result, so presenter callbacks routed through the
     * activity reach this fragment again.
     */
    private void registerActivityListener() {
        if (getActivity() instanceof AA30MainActivity) {
            ((AA30MainActivity) getActivity())
                    .setBaseView((BaseView) this);
        }
    }

    /**
     * The wheel lists only names not used by other points. Submit sends a renamed copy of the
     * point through the presenter, and cancel just closes the dialog.
     */
    private void showPickerDialog(final AirCleanPointInfo point) {

        final ArrayList<String> itemsText = getAvailableOptions(point);
        final MyDialog dialog = new MyDialog(getActivity());
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.aa30_pickerview_options, null);
        applyTexts(customView, true);
        final WheelView wheelView = (WheelView) customView.findViewById(R.id.options1);
        wheelView.setCyclic(false);
        wheelView.setAdapter(new ArrayWheelAdapter<String>(itemsText));
        // A name missing from the list gives indexOf -1, which Math.max turns into 0, so the first
        // name is preselected.
        wheelView.setCurrentItem(Math.max(0, itemsText.indexOf(point.name)));
        customView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The touched point is not modified; the copy carries the chosen name.
                presenter.sendMapPoint(copyPointWithName(point, itemsText.get(wheelView.getCurrentItem())));
            }
        });
        customView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The sheet sits at the bottom and can be closed with back but not by tapping outside it.
        dialog.setContentView(customView, true).setCancelable(true).setCanceledOnTouchOutside(false).setGravity(Gravity.BOTTOM).show();
    }

    /**
     * Binds views and click listeners. The rename button is hidden for the A660, A670 and A680
     * types and shown for AA30 and the two literal product ids; any other id keeps the layout's
     * default visibility.
     */
    private void initView(View view) {
        mapView = (AA30MapView) view.findViewById(R.id.mapView);
        titleView = (ThinnerDeebotTilteView) view.findViewById(R.id.deebotTilteView);

        addPurifyView = (TextView) view.findViewById(R.id.tv_add_purify);
        delPurifyView = (TextView) view.findViewById(R.id.tv_del_purify);
        nameView = (TextView) view.findViewById(R.id.tv_name);

        resetMapView = (TextView) view.findViewById(R.id.tv_resetmap);
        exitView = (TextView) view.findViewById(R.id.tv_out);
        deleteView = (TextView) view.findViewById(R.id.tv_del);
        mapHint = (TextView) view.findViewById(R.id.map_hint);

        midView = view.findViewById(R.id.v_mid);
        pointOperationLayout = view.findViewById(R.id.ll_point_operation);

        addPurifyView.setOnClickListener(this);
        delPurifyView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        resetMapView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        exitView.setOnClickListener(this);

        mapView.setManager(true);
        String onFileName = DeviceSession.getInstance().getProductId();
        if (IOTDeviceType.ECO_DEVICE_A660.getCls().equalsIgnoreCase(onFileName)
                || IOTDeviceType.ECO_DEVICE_A670.getCls().equalsIgnoreCase(onFileName)
                || IOTDeviceType.ECO_DEVICE_A680.getCls().equalsIgnoreCase(onFileName)) {
            nameView.setVisibility(View.GONE);
        } else if (IOTDeviceType.ECO_DEVICE_AA30.getCls().equalsIgnoreCase(onFileName)
                || "m7lqzi".equalsIgnoreCase(onFileName)
                || "2q15j8".equalsIgnoreCase(onFileName)) {
            nameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Treated like a settings refresh: the map is reloaded and any wait dialog is closed.
     */
    @Override
    public void showConnecting() {
        resetMode();
    }

    @Override
    public void hideConnecting() {
    }

    /**
     * Only redraws the map; mode and selection stay as they are.
     */
    @Override
    public void showRetry() {
        mapView.postInvalidate();
    }

    /**
     * Clears the shared points, build info and data helper before handing the emptied helper to
     * the map, so the map never keeps stale data, then leaves the screen.
     */
    @Override
    public void hideRetry() {
        guideHelper.dismissWaitDialog();
        PublicModel.getInstance().setCleanPoints((ArrayList<AirCleanPointInfo>) null);
        PublicModel.getInstance().setMapBuildInfo((MapBuildState2) null);
        PublicModel.getInstance().clearDataHelper();
        mapView.setMapData(PublicModel.getInstance().getDataHelper());
        finishFragment();
    }

    @Override
    public void hideRing() {
        if (null != mapView) {
            mapView.postInvalidate();
        }
    }

    @Override
    public void refreshSettings() {
        resetMode();
    }

    @Override
    public void showWifiTip() {
    }

    /**
     * Only the wait dialog is closed; the mode and any selection are kept, so the user can try
     * again.
     */
    @Override
    public void showTimeout(TimeOutType timeOutType, DataType dataType) {
        guideHelper.dismissWaitDialog();
    }

    /**
     * guideHelper is created here, after onCreateView, so the wait and tip dialogs are ready only
     * from this point. The cast requires the host to be a BaseAa30Activity.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        guideHelper = new GuideHelper(getActivity());
        guideHelper.applyStatusBarMargin((BaseAa30Activity) getActivity(), rootView);
    }

    /**
     * Re-registers as the activity's BaseView when a screen opened from here returns RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            registerActivityListener();
        }
    }

    /**
     * Paired with the quit event reported in onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_MAP_MANAGE_ENTER");
    }

    /**
     * The presenter's blocking warning vetoes every button, including exit. The three mode buttons
     * act only from idle, so one mode cannot start inside another.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();

        if (presenter.showBlockingWarning(getActivity())) {
            return;
        }

        if (vid == R.id.tv_add_purify) {
            if (actionKind == 0) {
                actionKind = 1;
                refreshUi();
                IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_PURI_POINT_ADD");
            }

        } else if (vid == R.id.tv_del_purify) {
            if (actionKind == 0) {
                actionKind = 2;
                refreshUi();
                IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_PURI_POINT_DEL");
            }

        } else if (vid == R.id.tv_name) {
            if (actionKind == 0) {
                actionKind = 3;
                refreshUi();
                IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_PURI_POINT_NAME_ENTER");
            }

        } else if (vid == R.id.tv_out) {
            cancelAction();

        } else if (vid == R.id.tv_del) {
            // Deletion needs delete mode and at least one selected point; otherwise the tap does
            // nothing.
            if (2 == actionKind && mapView.getmSelectedPoints().size() > 0) {
                // Coordinates and names are each joined with "@", in selection order.
                IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_PURI_POINT_DEL_CONFIRM", getSelectedPointsCoords(), getSelectedPointNames());

                // delete warning
                if (guideShown == 0) {
                    // The preference is read once per fragment instance: an empty value means the
                    // warning was never shown (2), any other value means it was (1).
                    guideShown = TextUtils.isEmpty(PreferenceUtils.getString(getActivity(), GuideHelper.getSpKey(6))) ? 2 : 1;
                }
                if (1 == guideShown) {
                    confirmDeletePoints();
                } else {
                    guideShown = 1;
                    // The flag is stored before the user answers, so closing the warning with the
                    // negative button still counts as having seen it.
                    PreferenceUtils.putString(getActivity(), GuideHelper.getSpKey(6), "AA30_SP_GUIDE_");

                    final MessageDialog dialog = new MessageDialog(getContext());
                    dialog.setMessage(MultiLangBuilder.getLoader().getString("atomlanid_10185"));
                    // A null listener just closes the dialog; the selection and delete mode stay
                    // as they are.
                    dialog.setNegativeButton(MultiLangBuilder.getLoader().getString("atomlanid_10086"), (MessageDialog.OnDialogButtonListener) null);
                    dialog.setPositiveButton(MultiLangBuilder.getLoader().getString("atomlanid_10239"), new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {
                            confirmDeletePoints();
                        }
                    });
                    dialog.show();
                }
            }

        } else if (vid == R.id.tv_resetmap) {
            presenter.showResetMapDialog(getActivity());
            IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_MAP_RESET_ENTER");
        }
    }

    /**
     * initView must run before applyTexts, which sets text on the bound views. initMapData creates
     * the presenter that onClick relies on.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aa30_purify_point_manager_fragment, null);

        rootView = view.findViewById(R.id.root_view);

        initView(view);
        applyTexts(view, false);
        initMapData();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_MAP_MANAGE_QUIT");
    }

    /**
     * The presenter is created here, so map touches and clicks before onCreateView has run would
     * find it null.
     */
    private void initMapData() {
        mapData = PublicModel.getInstance().getDataHelper();
        mapView.setMapData(mapData);
        mapView.setMapStateInterface(this);
        presenter = new MapResetPresenter(this, getActivity());

        refreshUi();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerActivityListener();
    }

    /**
     * Unregisters before super.onStop so callbacks stop reaching a fragment that is no longer
     * visible.
     */
    @Override
    public void onStop() {
        if (getActivity() instanceof AA30MainActivity) {
            ((AA30MainActivity) getActivity()).setBaseView((BaseView) null);
        }
        super.onStop();
    }

    /**
     * Rebuilds only when PublicModel's checkUpdateLimit allows it; MapBuildTask then renders the
     * fresh data into the map view.
     */
    @Override
    public void onSyncDone() {
        if (PublicModel.getInstance().checkUpdateLimit()) {
            mapData = PublicModel.getInstance().getDataHelper();
            new MapBuildTask(mapData, mapView).execute();
        }
    }

    @Override
    public void onSyncFailed() {
        if (null != mapView) {
            mapView.postInvalidate();
        }
    }

    /**
     * Back handling: in any mode it cancels that mode. In idle with points it leaves at once. With
     * no points it asks for confirmation before finishing.
     */
    @Override
    public void onBaseAction() {
        Logger.log("onFragmentBack", "P2.onFragmentBack");
        if (actionKind != 0) {
            cancelAction();
        } else {
            if (getLeftPointCount() > 0) {
                finishFragment();
            } else {
                guideHelper.showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10184"), MultiLangBuilder.getLoader().getString("atomlanid_10063"), MultiLangBuilder.getLoader().getString("atomlanid_10086"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishFragment();
                    }
                }, null);
            }
        }
    }

    /**
     * Sends a copy of the pending points and shows the wait dialog. The selection is cleared in
     * every case, but actionKind stays 1, so the user remains in add mode.
     */
    private void confirmAddPoints() {
        if (mapView.getmSelectedPoints().size() > 0) {
            IotStatusReporter.getInstance(getActivity()).reportEvent("ROBOT_PURI_POINT_ADD_CONFIRM", getSelectedPointsCoords());
            presenter.updatePoints(new ArrayList<AirCleanPointInfo>(mapView.getmSelectedPoints()));
            guideHelper.showWaitDialog();
        }

        mapView.clearSelectedPoints();
        refreshUi();
    }

    /**
     * Collects ids in selection order, for example points p1 and p2 give {p1.id, p2.id}. Only a
     * non-empty send returns to idle; the selection is cleared either way.
     */
    private void confirmDeletePoints() {
        if (mapView.getmSelectedPoints().size() > 0) {
            String[] ids = new String[mapView.getmSelectedPoints().size()];
            for (int i = 0; i < mapView.getmSelectedPoints().size(); i++) {
                ids[i] = mapView.getmSelectedPoints().get(i).id;
            }

            presenter.sendCommands(ids);
            guideHelper.showWaitDialog();
            actionKind = 0;
        }

        mapView.clearSelectedPoints();
        refreshUi();
    }

    /**
     * Unregisters from the activity, tells any target fragment RESULT_OK with an empty intent,
     * then pops this fragment off the back stack.
     */
    private void finishFragment() {
        if (getActivity() instanceof AA30MainActivity) {
            ((AA30MainActivity) getActivity())
                    .setBaseView((BaseView) null);
        }

        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
        }
        getFragmentManager().popBackStack();
    }

    /**
     * Uses the map view's points once it is bound, and the shared model's list before that.
     */
    private int getLeftPointCount() {
        if (null != mapView) {
            return mapView.getLeftPoints().size();
        }

        return PublicModel.getInstance().getCleanPoints().size();
    }

    /**
     * A separator is added only once the builder holds text, so points (1,2) and (3,4) give
     * "1,2@3,4" and an empty selection gives "".
     */
    private String getSelectedPointsCoords() {
        StringBuilder coords = new StringBuilder("");

        for (AirCleanPointInfo y : mapView.getmSelectedPoints()) {
            if (!TextUtils.isEmpty(coords)) {
                coords.append("@");
            }

            coords.append(y.position.x + "," + y.position.y);
        }

        return coords.toString();
    }

    /**
     * Same joining as the coordinates, for example names A and B give "A@B".
     */
    private String getSelectedPointNames() {
        StringBuilder coords = new StringBuilder("");

        for (AirCleanPointInfo y : mapView.getmSelectedPoints()) {
            if (!TextUtils.isEmpty(coords)) {
                coords.append("@");
            }
            coords.append(y.name);
        }

        return coords.toString();
    }

    /**
     * Add is enabled only below three points, delete and rename only with at least one. The mode
     * buttons are hidden outside idle.
     */
    private void updateButtonStates() {
        addPurifyView.setEnabled(getLeftPointCount() < 3);
        delPurifyView.setEnabled(getLeftPointCount() > 0);

        pointOperationLayout.setVisibility(actionKind != 0 ? View.GONE : View.VISIBLE);
        deleteView.setEnabled(2 == actionKind && mapView.getmSelectedPoints().size() > 0);
        // In add mode, exit is disabled while a point is pending.
        exitView.setEnabled(!(1 == actionKind && mapView.getmSelectedPoints().size() > 0));

        // The delete button and its divider are hidden in add and rename modes and shown in delete
        // mode, where delete is enabled only with a selection.
        deleteView.setVisibility((1 == actionKind
                || 3 == actionKind) ? View.GONE : View.VISIBLE);

        midView.setVisibility((1 == actionKind
                || 3 == actionKind) ? View.GONE : View.VISIBLE);

        nameView.setEnabled(getLeftPointCount() > 0);
    }

    private void updateTitleBack() {
        titleView.getTitleBack().setVisibility(actionKind == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * With popup true it labels the picker sheet's views; otherwise it labels this screen's
     * buttons, which initView must have bound first.
     */
    private void applyTexts(View view, boolean popup) {

        if (popup) {
            Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
            btnCancel.setText(MultiLangBuilder.getLoader().getString("atomlanid_10086"));

            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTitle.setText(MultiLangBuilder.getLoader().getString("atomlanid_10186"));

            Button submitBtn = (Button) view.findViewById(R.id.btnSubmit);
            submitBtn.setText(MultiLangBuilder.getLoader().getString("atomlanid_10087"));

        } else {
            exitView.setText(MultiLangBuilder.getLoader().getString("atomlanid_10063"));
            deleteView.setText(MultiLangBuilder.getLoader().getString("atomlanid_10073"));
            addPurifyView.setText(MultiLangBuilder.getLoader().getString("atomlanid_10057"));
            delPurifyView.setText(MultiLangBuilder.getLoader().getString("atomlanid_10059"));
            nameView.setText(MultiLangBuilder.getLoader().getString("atomlanid_10058"));
            resetMapView.setText(MultiLangBuilder.getLoader().getString("atomlanid_10060"));
        }
    }

    /**
     * Starts from seven localized names. A point with an empty id gets all seven. Otherwise each
     * other point's name is removed, so with other points using the first and third names, five
     * remain, including this point's own name.
     */
    private ArrayList<String> getAvailableOptions(AirCleanPointInfo point) {
        String[] options = MultiLangBuilder.getLoader().getStrings(
                "atomlanid_10065", "atomlanid_10066", "atomlanid_10067", "atomlanid_10068", "atomlanid_10069", "atomlanid_10070", "atomlanid_10071"
        );

        ArrayList<String> names = new ArrayList<>(Arrays.asList(options));

        if (TextUtils.isEmpty(point.id)) {
            return names;
        }

        // names already used by other points are not offered
        for (AirCleanPointInfo cp : PublicModel.getInstance().getCleanPoints()) {
            // Skipping the point itself, by case-insensitive id, keeps its current name in the
            // list so the wheel can preselect it.
            if (point.id.equalsIgnoreCase(cp.id)) {
                continue;
            }

            names.remove(cp.name);
        }

        return names;
    }

    /**
     * Copies every field except name; the position object is shared with the source, not cloned.
     */
    private AirCleanPointInfo copyPointWithName(AirCleanPointInfo src, String name) {
        AirCleanPointInfo dest = new AirCleanPointInfo();
        dest.id = src.id;
        dest.name = name;
        dest.state = src.state;
        dest.model = src.model;
        dest.position = src.position;

        return dest;
    }

    /**
     * With nothing pending, a tap places a new point as long as fewer than three exist. With a
     * pending point, the map view's hit test decides: 2 confirms the addition, 1 reloads the map,
     * and any other result changes nothing.
     */
    private void addPoint(Point2 point) {
        if (mapView.getmSelectedPoints().isEmpty()) {
            if (mapView.getLeftPoints().size() < 3) {
                mapView.addPoint(point);
                refreshUi();
            }

        } else {
            AirCleanPointInfo selected = mapView.getmSelectedPoints().get(0);
            int ret = mapView.hitTestPoint(point, selected);

            switch (ret) {
                case 2: {
                    confirmAddPoints();
                    refreshUi();
                    break;
                }
                case 1: {
                    mapView.refreshMap();
                    refreshUi();
                    break;
                }
            }
        }
    }

    /**
     * Toggles the point in the selection. Then, for a point with a non-empty code, it shows a
     * notice once; the flag is written only by the positive button, so closing the dialog any
     * other way lets it appear again. Only the buttons are refreshed, not the title.
     */
    private void onPointSelected(AirCleanPointInfo y) {
        mapView.toggleSelectedPoint(y);

        String sp = PreferenceUtils.getString(getContext(), GuideHelper.getSpKey(guideIndex));
        if (!TextUtils.isEmpty(y.code) && TextUtils.isEmpty(sp)) {

            final MessageDialog dialog = new MessageDialog(getContext());
            dialog.setMessage(MultiLangBuilder.getLoader().getString("atomlanid_10427"));
            dialog.setPositiveButton(MultiLangBuilder.getLoader().getString("atomlanid_10007"), new MessageDialog.OnDialogButtonListener() {
                @Override
                public void onClick() {
                    PreferenceUtils.putString(getContext(), GuideHelper.getSpKey(guideIndex), "AA30_SP_GUIDE_");
                }
            });
            dialog.show();
        }

        updateButtonStates();
    }

    /**
     * y is null when the touch misses every point. Delete and rename need a hit, add uses the raw
     * position, and the map is redrawn after every touch.
     */
    @Override
    public void onMapTouched(Point2 point, AirCleanPointInfo y) {
        if (null == mapView) {
            return;
        }

        switch (actionKind) {
            case 4: {
                break;
            }
            case 1: {
                addPoint(point);
                break;
            }
            case 2: {
                if (null != y) {
                    onPointSelected(y);
                }
                break;
            }
            case 3: {
                if (null != y) {
                    showPickerDialog(y);
                }
                break;
            }

            case 0:
            default:
                break;
        }

        mapView.postInvalidate();
    }

    @Override
    public void onLongPress() {

    }

    /**
     * Serves the wheel from the given list without copying it; out-of-range indexes return ""
     * instead of throwing, and indexOf returns -1 for a missing item.
     */
    private class ArrayWheelAdapter<T> implements com.contrarywind.adapter.WheelAdapter {

        private List<T> items;

        public ArrayWheelAdapter(List<T> items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public Object getItem(int index) {
            if (index >= 0 && index < items.size()) {
                return items.get(index);
            }
            return "";
        }

        @Override
        public int indexOf(Object o) {
            return items.indexOf(o);
        }
    }
}
