/*
 * Shows a full-screen dialog where the user taps a point on the robot's map and sends a small
 * square custom-area clean around it. attach() must run before the dialog is shown: it stores the
 * robot and controller, builds the views through initView and seeds the map from cached data
 * through refreshAll. After that, map callbacks and onDataChanged keep the map, the chosen point
 * and the status text current, while the confirm button stays disabled until a point is picked or
 * set. Dismissing the dialog undoes each registration made by attach and initView.
 */
package com.obrinex.robot.robot.dr935.video;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.robot.dr935.DR935ControllerView;
import com.obrinex.robot.robot.module.errormanager.ErrorManagerApi;
import com.obrinex.robot.robot.module.map.bean.MapMode;
import com.obrinex.robot.robot.module.map.presenter.BaseMapPresenter;
import com.obrinex.robot.robot.module.map.view.MapBaseLayout;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.module.warnlist.WarningListActivity;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.APIErrorCode;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Clean;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.Event;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapState;
import com.obrinex.robot.robotdata.ecoprotocol.data.SinglePos;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sleep;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapEventListener;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapManager;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.TilteBarView;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.robot.view.warningtitleview.WarningTitleView;

import java.util.ArrayList;
import java.util.List;

public class PointToCleanDialog extends Dialog implements MapEventListener, RobotDataListener, View.OnClickListener, ErrorManagerApi.ErrorHintCallback{
    /**
     * Key under which this dialog registers with the error manager; the dismiss listener
     * unregisters with the same key.
     */
    public static final String DIALOG_TAG = "Point2Dialog";
    private Context context;
    private View contentView;
    private WarningTitleView warningTitleView;
    private DR935ControllerView videoController;

    protected MapBaseLayout mapLayout;
    protected MapManager mapData;
    protected BaseMapPresenter mapController;
    private TextView movingText;
    private Button confirmButton;

    private Robot robotManager;
    /**
     * Set by onErrorHint; while true, updateWarning hides the banner even when a warning text is
     * present.
     */
    private boolean hideWarning = false;
    /**
     * Kept so showHintDialog can tell whether its hint is already on screen and avoid opening a
     * second one.
     */
    private MessageDialog alertDialog;

    /**
     * Delegates with theme 0, which leaves the platform's default dialog theme in place.
     */
    public PointToCleanDialog(@NonNull Context context) {
        this(context, 0);
        this.context = context;
    }

    public PointToCleanDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected PointToCleanDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Runs once from attach, after mapData is set, because onMapInfoChanged and pushMapState read
     * it here.
     */
    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_point_to, null);
        setContentView(contentView);
        setupWindow();
        mapLayout = (MapBaseLayout) contentView.findViewById(R.id.deebot_map);
        movingText = (TextView) contentView.findViewById(R.id.tv_moving);
        mapController = new BaseMapPresenter(mapLayout);
        // Loads any cached map into the new presenter and switches it to spot-drawing mode before
        // the dialog is shown.
        onMapInfoChanged();
        // Fires when the user picks a point on the map; confirmButton is assigned further down,
        // but this callback only runs later, once the map is touched.
        mapController.setDevicePosListener(new BaseMapPresenter.ChargeListener() {
            @Override
            public void onChargeChanged() {
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_SELECT");
                movingText.setVisibility(View.INVISIBLE);
                confirmButton.setEnabled(true);
            }
        });
        // Registers this dialog for map events; the matching popMapState call sits in the dismiss
        // listener.
        mapData.pushMapState(this);

        confirmButton = (Button) contentView.findViewById(R.id.btn_success);
        // Starts disabled; only the point listener above or a later startCustomClean success
        // changes it, so no clean can be sent before a point exists.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);
        contentView.findViewById(R.id.iv_switch).setOnClickListener(this);

        // Reverses attach and initView: it drops the error-hint registration, reports stop and
        // cancel events, removes the data listener and pops the map state.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                robotManager.getErrorManager().unregister(DIALOG_TAG);
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_POINT_STOP");
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_POINT_CANCEL");
                robotManager.removeListener(PointToCleanDialog.this);
                mapData.popMapState(PointToCleanDialog.this);
            }
        });
        confirmButton.setText(MultiLangBuilder.getInstance().getString("common_ok"));
        mapController.setMapScale(context.getResources().getDimension(R.dimen.y220));

        TilteBarView tilteBarView = (TilteBarView) contentView.findViewById(R.id.tbv_head);
        tilteBarView.getTitleBack().setOnClickListener(this);
        warningTitleView = (WarningTitleView) contentView.findViewById(R.id.wtv_warn);
        warningTitleView.setOnClickListener(this);
    }

    /**
     * Calls the map-event callbacks directly so the clean status, map, charge marker, device
     * position, sleep animation, trace and virtual walls reflect data cached before the dialog
     * subscribed.
     */
    private void refreshAll() {
        updateCleanState();
        onMapInfoChanged();
        onComplete();
        onPrepare();
        onFinish();
        onPause();
        onReset();
    }


    /**
     * Order matters: the data listener is added first, then views are built, then state is
     * refreshed, and only after the warning banner exists is the error callback registered.
     */
    public void attach(Robot robotManager, DR935ControllerView controller) {
        this.robotManager = robotManager;
        this.videoController = controller;
        this.mapData = (MapManager)robotManager.getMapManager();
        robotManager.addListener(this);
        initView();
        refreshAll();
        // Shows the current warning at once instead of waiting for the next error-hint callback.
        updateWarning(robotManager.getErrorManager().getErrorHintMsg());
        robotManager.getErrorManager().register(DIALOG_TAG, this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {
        // Reloads the map on every show so a dialog that was hidden and shown again draws the
        // latest map.
        super.onStart();
        onMapInfoChanged();
    }

    /**
     * mapController is not null-checked, so this relies on initView having created it.
     */
    public void onMapInfoChanged() {
        if (mapData != null) {
            if (mapData.getMapInfo() != null) {
                mapController.handleMapData(mapData.getMapInfo());
            }
        }
        // Forces spot-drawing mode each time, since handleMapData may leave the presenter in a
        // different mode.
        mapController.setMapModeWithFlag(MapMode.SPOT_DRAWING, true);

    }

    @Override
    public void onStop2() {

    }

    @Override
    public void onReset() {
        // Applies the cached virtual walls when map data is available.
        if(mapData != null){
            mapController.setVWallSet(mapData.getVirtualWallMapSet());
        }
    }

    @Override
    public void onPause() {
        if (mapData != null) {
            // Redraws the cleaning trace from cached data; the second argument is passed as true.
            mapController.handleTraceData(mapData.getTraceInfo(), true);
        }
    }

    @Override
    public void onFinish() {
        // The cached value is cast only after its class name matches Sleep; any other value turns
        // the sleep animation off.
        if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_sleep"), Sleep.class.getName())) {
            Sleep sleepInfo = (Sleep) robotManager.getDataStore().get("CALCED_sleep");
            if (sleepInfo != null && sleepInfo.getEnable() == 1) {
                mapController.showSleepAnimate(true);
            } else {
                mapController.showSleepAnimate(false);
            }
        } else {
            mapController.showSleepAnimate(false);
        }
    }

    @Override
    public void onComplete() {
        // Converts the first cached charge position into map coordinates: divide by 10, then add
        // 2000. For example x = 1500 gives 150 + 2000 = 2150, and x = -305 gives -30 + 2000 = 1970
        // because integer division truncates toward zero.
        if (mapData != null && mapData.getRobotPos() != null) {
            if (mapData.getRobotPos().getChargePos() != null && !mapData.getRobotPos().getChargePos().isEmpty() && mapData.getRobotPos().getChargePos().get(0) != null) {
                SinglePos chargePos = new SinglePos();
                chargePos.setA(mapData.getRobotPos().getChargePos().get(0).getA());
                chargePos.setX(mapData.getRobotPos().getChargePos().get(0).getX() / 10 + 2000);
                chargePos.setY(mapData.getRobotPos().getChargePos().get(0).getY() / 10 + 2000);
                chargePos.setInvalid(mapData.getRobotPos().getChargePos().get(0).getInvalid());
                mapController.chargePosition(chargePos);
            }
        }
    }

    @Override
    public void notifyStatus(String status) {

    }

    @Override
    public void notifyMessage(String msg) {

    }

    @Override
    public void onCancel() {

    }

    /**
     * An empty key array is returned to the data listener interface.
     */
    @Override
    public String[] getKeys() {
        return new String[0];
    }

    @Override
    public void onDataChanged(int dataType, String property, Object data, Object parseData) {
        // Only the clean info, sleep and event properties are handled; all other properties are
        // ignored.
        if ("CALCED_cleaninfo".equals(property)) {
            updateCleanState();
        } else if ("CALCED_sleep".equals(property)) {
            onFinish();
        } else if ("CALCED_evt".equals(property) && TypeUtil.isClassNamed(
                robotManager.getDataStore().get("CALCED_evt"), Event.class.getName())) {
            Event event = (Event) robotManager.getDataStore().get("CALCED_evt");
            // For event code 1057, the cached clean state's donotClean flag is cleared and the
            // marker removed, so the updateCleanState call below takes its else branch and shows
            // the pick-a-point prompt again.
            if (event != null && event.getCode() != null && event.getCode() == 1057) {
                if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
                    CleanInfo cleanInfo = (CleanInfo) robotManager.getDataStore().get("CALCED_cleaninfo");
                    if (cleanInfo.getCleanState() != null) {
                        // Mutates the shared cached CleanInfo object in place, so other readers of
                        // that data store entry see the cleared flag too.
                        cleanInfo.getCleanState().setDonotClean(0);
                    }
                }

                if (mapController != null) {
                    mapController.setChargePos(null);
                }
                updateCleanState();
            }
        }
    }

    @Override
    public void onErrorHint(String warning, boolean isHideWarning) {
        hideWarning = isHideWarning;
        updateWarning(warning);
    }

    @Override
    public void onClick(View view) {
        // Handles the confirm, switch-to-video, title back and warning banner views, all of which
        // initView routes to this listener.
        int id = view.getId();
        if (id == R.id.btn_success) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_POINT_CONFIRM");
            SinglePos chargePos = mapController.getChargePosition();
            if (chargePos != null) {
                // Builds a 40-unit square centred on the chosen point, written as x1,y1,x2,y2. A
                // point at (2150, 1980) becomes "2130,1960,2170,2000", and updateCleanState later
                // turns this square back into its centre.
                String content = (chargePos.getX() - 20) + "," + (chargePos.getY() - 20) + ","
                        + (chargePos.getX() + 20) + "," + (chargePos.getY() + 20);
                startCustomClean(content);
            }
        } else if (id == R.id.iv_switch) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_POINT_EXCHANGE_VIDEO");
            // Switches the controller to its video view while this dialog remains open.
            videoController.openVideoOrPrivacy(true, true);
        } else if (id == R.id.title_back) {
            tryExit();
        } else if (id == R.id.wtv_warn) {
            openWarningList();
        }
    }

    @Override
    public void onPrepare() {
        // Uses the same coordinate shift as onComplete: raw value / 10 + 2000, applied to the
        // device's cached position.
        if (mapData != null && mapData.getRobotPos() != null) {
            if (mapData.getRobotPos().getDeebotPos() != null) {
                SinglePos devicePos = new SinglePos();
                devicePos.setA(mapData.getRobotPos().getDeebotPos().getA());
                devicePos.setX(mapData.getRobotPos().getDeebotPos().getX() / 10 + 2000);
                devicePos.setY(mapData.getRobotPos().getDeebotPos().getY() / 10 + 2000);
                devicePos.setInvalid(mapData.getRobotPos().getDeebotPos().getInvalid());
                mapController.setDevicePos(devicePos);
            }
        }
    }

    private void updateWarning(String warning) {
        // Returns early until initView has found the banner view.
        if (warningTitleView == null) {
            return;
        }
        if (TextUtils.isEmpty(warning) || hideWarning) {
            warningTitleView.setVisibility(View.INVISIBLE);
        } else {
            warningTitleView.setVisibility(View.VISIBLE);
            warningTitleView.setWaringText(warning);
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        // This assignment replaces all existing window flags with FLAG_DIM_BEHIND alone;
        // FULLSCREEN is added after it.
        attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Darkens the content behind the dialog to 70 percent.
        attributes.dimAmount = 0.7F;
        window.setAttributes(attributes);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        tryExit();
    }

    /**
     * Reports the return event first; then, if a customArea clean started by this dialog is
     * running, it asks for confirmation before stopping it, and otherwise closes the dialog at
     * once.
     */
    private void tryExit() {
        RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_POINT_RETURN");
        if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
            final CleanInfo cleanInfo = (CleanInfo) robotManager.getDataStore().get("CALCED_cleaninfo");
            // The same four-part test as updateCleanState: state "clean", a clean state present,
            // type "customArea" and donotClean equal to 1.
            if ("clean".equals(cleanInfo.getState()) && (cleanInfo.getCleanState() != null)
                    && "customArea".equals(cleanInfo.getCleanState().getType())
                    && (1 == cleanInfo.getCleanState().getDonotClean())) {
                MessageDialog messageDialog = new MessageDialog(contentView.getContext());
                messageDialog.setTitleText(null);
                messageDialog.setContentText(MultiLangBuilder.getInstance().getString("robotlanid_10170"), Gravity.CENTER);
                messageDialog.setCanceledOnTouchOutside(false);
                messageDialog.setCancelButton(MultiLangBuilder.getInstance().getString("common_cancel"), null);
                messageDialog.setPositiveButton(MultiLangBuilder.getInstance().getString("robotlanid_10171"), new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {
                        // Clears the flag in the cached object before the stop command, so the
                        // next updateCleanState reads the clean as finished even before the robot
                        // reports it.
                        cleanInfo.getCleanState().setDonotClean(0);
                        stopCleaning();
                        dismiss();
                    }
                });
                messageDialog.show();
                return;
            }
        }

        dismiss();
    }

    /**
     * Only one hint is shown at a time; a second call while it is visible does nothing.
     */
    private void showHintDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog = new MessageDialog(contentView.getContext());
        alertDialog.setTitleText(null);
        alertDialog.setContentText(MultiLangBuilder.getInstance().getString("robotlanid_10356"), Gravity.CENTER);
        alertDialog.setCanceledOnTouchOutside(false);
        // Passing null for the cancel button leaves the positive button as the only choice.
        alertDialog.setCancelButton(null, null);
        alertDialog.setPositiveButton(MultiLangBuilder.getInstance().getString("common_known"), new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
                dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Sends a stop command. On success the map returns to BASIC mode; on failure a toast appears
     * only for the two timeout codes, and other errors pass silently.
     */
    private void stopCleaning() {
        Clean clean = new Clean();
        clean.setAct("stop");
        ((AbstractEcoRobot)robotManager).clean(clean, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                mapController.setMapModeWithFlag(MapMode.BASIC, true);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (APIErrorCode.IOT_RESP_TIMEOUT.intValue() == errorCode || APIErrorCode.DEVICE_RESP_TIMEOUT.intValue() == errorCode) {
                    ToastUtil.show(getContext(), MultiLangBuilder.getInstance().getString("hint_timeout_upload"), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void openWarningList() {
        Intent itLogWarning = new Intent(context, WarningListActivity.class);
        itLogWarning.putExtra("robotModel", robotManager.getState().robotModel);
        itLogWarning.putExtra("appLogicId", robotManager.getState().appLogicId);
        context.startActivity(itLogWarning);
    }

    /**
     * Does nothing unless the cached clean info is a CleanInfo. An active customArea clean with
     * donotClean set shows a moving or paused status and places the marker at the square's centre;
     * any other state removes the marker, disables confirm and shows the prompt text.
     */
    private void updateCleanState() {
        if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
            CleanInfo cleanInfo = (CleanInfo) robotManager.getDataStore().get("CALCED_cleaninfo");
            if ("clean".equals(cleanInfo.getState()) && (cleanInfo.getCleanState() != null) && "customArea".equals(cleanInfo.getCleanState().getType()) && (1 == cleanInfo.getCleanState().getDonotClean())) {
                if (movingText != null) {
                    movingText.setVisibility(View.VISIBLE);
                    if ("pause".equals(cleanInfo.getCleanState().getMotionState())) {
                        // In the paused state a fixed literal label with no icon is shown, unlike
                        // the other branches, which use localized strings.
                        movingText.setCompoundDrawables(null, null, null, null);
                        movingText.setText("地宝暂停");
                    } else {
                        Drawable drawable = movingText.getContext().getResources().getDrawable(R.drawable.video_point_moving_icon);
                        // setCompoundDrawables does not size the drawable itself, so its bounds
                        // are set from its minimum size first.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        movingText.setCompoundDrawables(drawable, null, null, null);
                        movingText.setText(MultiLangBuilder.getInstance().getString("robotlanid_10168"));
                    }
                }

                if (mapController != null) {
                    String content = cleanInfo.getCleanState().getContent();
                    int pos_x = Integer.MIN_VALUE;
                    int pos_y = Integer.MIN_VALUE;
                    if (!TextUtils.isEmpty(content)) {
                        List<SinglePos> posList = new ArrayList<>();
                        // The content holds x,y pairs; if the count is odd, the trailing value is
                        // skipped because the loop runs length / 2 times.
                        String[] posArr = content.split(",");
                        for (int i = 0; i < (posArr.length / 2); i++) {
                            SinglePos singlePos = new SinglePos();
                            // Parsed as float and then cast, so fractional coordinates are
                            // truncated: "2130.7" becomes 2130.
                            singlePos.setX((int) Float.parseFloat(posArr[2 * i]));
                            singlePos.setY((int) Float.parseFloat(posArr[2 * i + 1]));
                            // Tracks the largest x and the largest y separately, which for the
                            // square built in onClick are its right and bottom edges.
                            if (pos_x < singlePos.getX()) {
                                pos_x = singlePos.getX();
                            }
                            if (pos_y < singlePos.getY()) {
                                pos_y = singlePos.getY();
                            }
                        }
                    }
                    SinglePos chargePoint = new SinglePos();
                    // Taking 20 off the maximum edges recovers the centre: for
                    // "2130,1960,2170,2000" the maximums are 2170 and 2000, which gives a marker
                    // at (2150, 1980).
                    chargePoint.setX(pos_x - 20);
                    chargePoint.setY(pos_y - 20);
                    mapController.setChargePos(chargePoint);
                }
            } else {
                if (mapController != null) {
                    mapController.setChargePos(null);
                    // Called only inside the mapController check, which relies on confirmButton
                    // having been set in the same initView run.
                    confirmButton.setEnabled(false);
                }
                if (movingText != null) {
                    movingText.setVisibility(View.VISIBLE);
                    movingText.setCompoundDrawables(null, null, null, null);
                    movingText.setText(MultiLangBuilder.getInstance().getString("robotlanid_10167"));
                }
            }

        }
    }

    /**
     * Empty content sends nothing. Otherwise it shows the controller's loading indicator, then
     * sends a customArea start with donotClean set to 1, and that flag is what updateCleanState
     * and tryExit look for later.
     */
    private void startCustomClean(final String content) {
        if (TextUtils.isEmpty(content))
            return;
        if (videoController != null) {
            videoController.setLoadingShown(true, true);
        }
        Clean clean = new Clean();
        clean.setAct("start");
        clean.setType("customArea");
        clean.setContent(content);
        clean.setDonotClean(1);
        ((AbstractEcoRobot)robotManager).clean(clean, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                // Disables confirm so the same square is not sent twice, then hides the loading
                // indicator and switches to the video view.
                confirmButton.setEnabled(false);
                if (videoController != null) {
                    videoController.setLoadingShown(false, true);
                    videoController.openVideoOrPrivacy(true, true);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (videoController != null) {
                    videoController.setLoadingShown(false, true);
                }
                // Every failure shows the timeout hint, whatever the error code, unlike
                // stopCleaning, which checks for timeout codes first.
                ToastUtil.showText(context, MultiLangBuilder.getInstance().getString("hint_timeout_upload"));
            }
        });
    }

    /**
     * Public check for callers: if the cached map state is a MapState whose state is not "built",
     * a blocking hint is shown; if there is no such cached value, nothing happens.
     */
    public void checkMapState() {
        if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_mapstate"), MapState.class.getName())) {
            MapState mapState = (MapState) robotManager.getDataStore().get("CALCED_mapstate");
            if (!"built".equals(mapState.getState())) {
                showHintDialog();
            }
        }
    }
}
