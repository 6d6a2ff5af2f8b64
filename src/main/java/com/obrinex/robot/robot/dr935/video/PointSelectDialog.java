/*
 * Shows a bottom dialog where the user places a point on the robot's map and sends the robot
 * there, as a small customArea run with donotClean set to 1. bind must come first: it stores the
 * robot, activity and map manager, then setupViews inflates the layout and registers this dialog
 * as a map listener, and initContent replays every map callback once to draw the current state.
 * Map events then flow through the MapEventListener callbacks into MapController. Confirm stays
 * disabled until the user places a point, and cancel is shown only while a point run is active.
 * Dismissing the dialog removes the listener.
 */
package com.obrinex.robot.robot.dr935.video;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.map.bean.MapMode;
import com.obrinex.robot.robot.module.map.controller.MapController;
import com.obrinex.robot.robot.module.map.view.MapBaseLayout;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.APIErrorCode;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Clean;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.SinglePos;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sleep;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapEventListener;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapManager;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.ShadowLayout;

import java.util.ArrayList;

public class PointSelectDialog extends Dialog implements MapEventListener, View.OnClickListener {
    public static final String KEY_ORIENTATION = "orientation";
    public static final String KEY_IS_MOVING = "isMoving";
    public static final String TAG = "PointDialog";
    /**
     * Read from the bundle by getLayoutId. Value 2 selects the horizontal layout.
     */
    private int orientation;
    private Robot robotManager;
    protected MapController mapController;
    /**
     * Set in bind from the robot's map manager. Callbacks null-check it before use.
     */
    protected MapManager mapState;
    protected MapBaseLayout mapLayout;
    private TextView movingText;
    private Button confirmButton;
    private Button cancelButton;
    private ShadowLayout cancelLayout;
    private AIVideoActivitiy activity;
    /**
     * Must be set before getLayoutId runs, because inflation reads the orientation from it.
     */
    private Bundle bundle;
    private View rootView;
    private Context context;

    public PointSelectDialog(@NonNull Context context) {
        this(context, 0);
        this.context = context;
    }

    public PointSelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected PointSelectDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Needs bind to have set robotManager, because the listener registration and
     * updateButtonsState use it. The order matters: the bundle is stored before inflation,
     * mapController is created before onMapInfoChanged draws with it, and the buttons are found
     * before updateButtonsState sets their visibility. Each call registers a map listener, and
     * only the dismiss handler removes one.
     */
    public void setupViews(Bundle bundle) {
        this.bundle = bundle;
        this.rootView = LayoutInflater.from(this.context).inflate(this.getLayoutId(), null);
        this.setContentView(this.rootView);
        this.setupWindow();
        this.mapLayout = (MapBaseLayout) this.rootView.findViewById(R.id.deebot_map);
        this.movingText = (TextView) this.rootView.findViewById(R.id.tv_moving);
        this.mapController = new MapController(this.mapLayout);
        this.onMapInfoChanged();
        // MapController reports the placed point through this callback. Enabling confirm here is
        // the only way it becomes enabled after being disabled below.
        this.mapController.setDevicePosListener(new MapController.ChargeListener() {
            @Override
            public void onChargeChanged() {
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_SELECT");
                PointSelectDialog.this.confirmButton.setEnabled(true);
            }
        });
        this.robotManager.getMapManager().addMapListener(this);
        this.confirmButton = (Button) this.rootView.findViewById(R.id.btn_success);
        this.cancelButton = (Button) this.rootView.findViewById(R.id.btn_cancel);
        this.cancelLayout = (ShadowLayout) this.rootView.findViewById(R.id.sl_cancel);
        this.confirmButton.setEnabled(false);
        this.confirmButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        // Unregistering on dismiss stops map events from reaching a closed dialog.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PointSelectDialog.this.robotManager.getMapManager().removeMapListener(PointSelectDialog.this);
            }
        });
        this.rootView.findViewById(R.id.close_pt_dialog).setOnClickListener(this);
        ((TextView) this.rootView.findViewById(R.id.pd_title)).setText(MultiLangBuilder.getLoader().getString("robotlanid_10167"));
        this.movingText.setText(MultiLangBuilder.getLoader().getString("robotlanid_10168"));
        this.confirmButton.setText(MultiLangBuilder.getLoader().getString("common_ok"));
        this.cancelButton.setText(MultiLangBuilder.getLoader().getString("robotlanid_10228"));
        this.updateButtonsState();
        this.mapController.setMapScale(0.0F);
    }

    private void setupWindow() {
        Window window = this.getWindow();
        // dimAmount needs FLAG_DIM_BEHIND to take effect. Assigning flags replaces every other
        // window flag.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog spans the full width, and its height fits the content.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.7F;
        window.setAttributes(layoutParams);
    }

    protected int getLayoutId() {
        Logger.log("PointDialog", "getLayoutId");
        // Bundle.getInt returns 0 when the key is missing, so a missing value selects the vertical
        // layout. The bundle itself must not be null.
        this.orientation = this.bundle.getInt("orientation");
        return 2 == this.orientation?R.layout.dialog_point_to_hor:R.layout.dialog_point_to_ver;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_POINT_STOP");
            // The dialog is dismissed without waiting for the stop reply, so the reply's view
            // changes apply to a dialog that is already closed.
            this.stopCleaning();
            this.dismiss();
        } else if (id == R.id.btn_success) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_POINT_CONFIRM");
            // With the point at (100, 250), the area sent is "80,230,120,270". A null point means
            // none was placed, and nothing is sent.
            SinglePos chargePos = this.mapController.getChargePosition();
            if(chargePos != null) {
                // Square area of 20 units on each side of the chosen point
                int x1 = chargePos.getX().intValue() - 20;
                int y1 = chargePos.getY().intValue() - 20;
                int x2 = chargePos.getX().intValue() + 20;
                int y2 = chargePos.getY().intValue() + 20;
                this.startAreaClean(x1 + "," + y1 + "," + x2 + "," + y2);
            }
        } else if (id == R.id.close_pt_dialog) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_BROADCAST_POINT_CANCEL");
            // Close only dismisses; an active point run keeps going.
            this.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Empty content returns before the loading view is shown, so no spinner is left showing.
     * Loading appears only when an activity is bound and not finishing. robotManager must be an
     * AbstractEcoRobot, or the cast throws.
     */
    public void startAreaClean(String content) {
        if(TextUtils.isEmpty(content)) {
            return;
        }

        if(this.activity != null && !this.activity.isFinishing()) {
            activity.showLoading();
        }

        Clean clean = new Clean();
        clean.setAct("start");
        clean.setType("customArea");
        clean.setContent(content);
        // Together with type customArea, this flag is the marker that updateButtonsState,
        // updateCleanState and VideoControlBar.updateButtons test to recognise a point run.
        clean.setDonotClean(1);
        AbstractEcoRobot robot = (AbstractEcoRobot) this.robotManager;
        robot.clean(clean, new ApiCallback() {
            // Once the robot accepts the run, confirm is locked and the cancel controls are shown.
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
                PointSelectDialog.this.confirmButton.setEnabled(false);
                if(PointSelectDialog.this.activity != null && !PointSelectDialog.this.activity.isFinishing() && !PointSelectDialog.this.activity.isFinishing()) {
                    PointSelectDialog.this.activity.hideLoading();
                }

                PointSelectDialog.this.cancelButton.setVisibility(View.VISIBLE);
                PointSelectDialog.this.cancelLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(int code, String message) {
                if(PointSelectDialog.this.activity != null && !PointSelectDialog.this.activity.isFinishing() && !PointSelectDialog.this.activity.isFinishing()) {
                    PointSelectDialog.this.activity.hideLoading();
                }

            }
        });
    }

    /**
     * The required entry point. The fields are assigned before setupViews reads them, and
     * initContent runs last because it updates views that setupViews creates.
     */
    public void bind(Robot robotManager, AIVideoActivitiy activity, Bundle bundle) {
        this.robotManager = robotManager;
        this.activity = activity;
        this.mapState = (MapManager) robotManager.getMapManager();
        this.setupViews(bundle);
        this.initContent();
    }

    /**
     * Cancel is visible only during a point run. Otherwise it is INVISIBLE, which keeps its layout
     * space.
     */
    public void updateButtonsState() {
        boolean isPlaying = false;
        // Checking the class name before the cast means a store holding nothing, or another type,
        // leaves isPlaying false instead of failing the cast.
        if(TypeUtil.isClassNamed(this.robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
            CleanInfo cleanInfo = (CleanInfo)this.robotManager.getDataStore().get("CALCED_cleaninfo");
            isPlaying = "clean".equals(cleanInfo.getState()) && "customArea".equals(cleanInfo.getCleanState().getType()) && 1 == cleanInfo.getCleanState().getDonotClean().intValue();
        }

        this.cancelButton.setVisibility(isPlaying?View.VISIBLE:View.INVISIBLE);
        this.cancelLayout.setVisibility(isPlaying?View.VISIBLE:View.INVISIBLE);
    }

    /**
     * Replays each map callback once so the dialog shows the current state without waiting for
     * events. The robot's clean state is applied first; then the map, charger (onComplete), robot
     * position (onPause), sleep animation (onFinish), trace (onPrepare) and virtual walls
     * (onReset) are drawn.
     */
    private void initContent() {
        if(TypeUtil.isClassNamed(this.robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
            CleanInfo cleanInfo = (CleanInfo)this.robotManager.getDataStore().get("CALCED_cleaninfo");
            this.updateCleanState(cleanInfo);
        }

        this.onMapInfoChanged();
        this.onComplete();
        this.onPause();
        this.onFinish();
        this.onPrepare();
        this.onReset();
    }

    /**
     * Uses the same point-run test as updateButtonsState. During a point run, it rebuilds the
     * marker from the area the robot reports, so a run started elsewhere or before the dialog
     * opened still shows its point.
     */
    public void updateCleanState(CleanInfo cleanInfo) {
        boolean isSpotCleaning = "clean".equals(cleanInfo.getState()) && "customArea".equals(cleanInfo.getCleanState().getType()) && 1 == cleanInfo.getCleanState().getDonotClean().intValue();
        if(isSpotCleaning) {
            if(this.movingText != null) {
                // A paused run hides the moving hint; any other motion state shows it.
                if("pause".equals(cleanInfo.getCleanState().getMotionState())) {
                    this.movingText.setVisibility(View.INVISIBLE);
                } else {
                    this.movingText.setVisibility(View.VISIBLE);
                }
            }

            if(this.mapController != null) {
                // The content is read as x,y pairs and the largest x and largest y are kept.
                // Example: "80,230,120,270" gives maxX 120 and maxY 270, so the point is (100,
                // 250), which reverses what onClick sent. Each part must be numeric or parseFloat
                // throws. A fraction is cut off by the int cast ("80.7" becomes 80), and a final
                // unpaired value is ignored.
                String areaContent = cleanInfo.getCleanState().getContent();
                int maxX = Integer.MIN_VALUE;
                int maxY = Integer.MIN_VALUE;
                if(!TextUtils.isEmpty(areaContent)) {
                    ArrayList content = new ArrayList();
                    String[] points = areaContent.split(",");
                    for(int i = 0; i < points.length / 2; ++i) {
                        SinglePos point = new SinglePos();
                        point.setX((int)Float.parseFloat(points[i * 2]));
                        point.setY((int)Float.parseFloat(points[i * 2 + 1]));

                        if(maxX < point.getX().intValue()) {
                            maxX = point.getX().intValue();
                        }

                        if(maxY < point.getY().intValue()) {
                            maxY = point.getY().intValue();
                        }
                    }
                }
                // The chosen point lies 20 units inside the area's largest corner
                SinglePos pos = new SinglePos();
                pos.setX(maxX - 20);
                pos.setY(maxY - 20);
                this.mapController.setChargePos(pos);
            }
        } else {
            // Outside a point run, the marker is cleared, confirm is disabled, and the hint and
            // cancel controls are hidden.
            if (this.mapController != null) {
                this.mapController.setChargePos(null);
                this.confirmButton.setEnabled(false);
            }
            if (this.movingText != null) {
                this.movingText.setVisibility(View.INVISIBLE);
            }
            if (this.cancelButton != null) {
                this.cancelButton.setVisibility(View.INVISIBLE);
            }
            if (this.cancelLayout != null) {
                this.cancelLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sends only act "stop", with no type or area. The robotManager cast has the same requirement
     * as in startAreaClean.
     */
    public void stopCleaning() {
        Clean clean = new Clean();
        clean.setAct("stop");
        AbstractEcoRobot robot = (AbstractEcoRobot) this.robotManager;
        robot.clean(clean, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
                // On success, the map leaves SPOT_DRAWING for BASIC mode and the cancel controls
                // are hidden.
                PointSelectDialog.this.mapController.setMapModeWithFlag(MapMode.BASIC, true);
                PointSelectDialog.this.cancelButton.setVisibility(View.INVISIBLE);
                PointSelectDialog.this.cancelLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFail(int code, String message) {
                // Only the two timeout codes produce a toast; any other failure is silent.
                if(APIErrorCode.IOT_RESP_TIMEOUT.intValue() == code || APIErrorCode.DEVICE_RESP_TIMEOUT.intValue() == code) {
                    ToastUtil.show(PointSelectDialog.this.getContext(), MultiLangBuilder.getLoader().getString("hint_timeout_upload"), Toast.LENGTH_SHORT);
                }

            }
        });
    }

    @Override
    public void notifyStatus(String err) {
    }

    @Override
    public void notifyMessage(String msg) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // The map is redrawn each time the dialog is shown.
        onMapInfoChanged();
    }

    /**
     * With no map manager or map data, it still switches to SPOT_DRAWING, so a point can be
     * placed. It needs mapController, so it can run only after setupViews.
     */
    public void onMapInfoChanged() {
        if(this.mapState != null && this.mapState.getMapInfo() != null) {
            this.mapController.handleMapData(this.mapState.getMapInfo());
        }

        this.mapController.setMapModeWithFlag(MapMode.SPOT_DRAWING, true);
    }

    @Override
    public void onComplete() {
        // Only the first charger entry is used, and only when every link in the chain is present.
        if(this.mapState != null && this.mapState.getRobotPos() != null && this.mapState.getRobotPos().getChargePos() != null && !this.mapState.getRobotPos().getChargePos().isEmpty() && this.mapState.getRobotPos().getChargePos().get(0) != null) {
            SinglePos pos = new SinglePos();
            pos.setA(this.mapState.getRobotPos().getChargePos().get(0).getA());
            // Integer division truncates toward zero before 2000 is added. Example: x = 12345
            // gives 1234 + 2000 = 3234, and x = -15 gives -1 + 2000 = 1999. onPause uses the same
            // conversion.
            pos.setX(this.mapState.getRobotPos().getChargePos().get(0).getX().intValue() / 10 + 2000);
            pos.setY(this.mapState.getRobotPos().getChargePos().get(0).getY().intValue() / 10 + 2000);
            pos.setInvalid(this.mapState.getRobotPos().getChargePos().get(0).getInvalid());
            this.mapController.chargePosition(pos);
        }

    }

    @Override
    public void onFinish() {
        // The sleep animation shows only when the store holds a Sleep with enable 1. Any other
        // value, or none at all, hides it.
        if(TypeUtil.isClassNamed(this.robotManager.getDataStore().get("CALCED_sleep"), Sleep.class.getName())) {
            Sleep sleep = (Sleep)this.robotManager.getDataStore().get("CALCED_sleep");
            if(sleep != null && sleep.getEnable().intValue() == 1) {
                this.mapController.showSleepAnimate(true);
            } else {
                this.mapController.showSleepAnimate(false);
            }
        } else {
            this.mapController.showSleepAnimate(false);
        }

    }

    @Override
    public void onPrepare() {
        if(this.mapState != null) {
            // Trace data is redrawn only when a map manager was bound.
            this.mapController.handleTraceData(this.robotManager.getMapManager().getTraceData(), false);
        }

    }

    @Override
    public void onReset() {
        if(this.mapState != null) {
            this.mapController.setVWallSet(this.mapState.getVirtualWallMapSet());
        }

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        // Applies the same coordinate conversion as onComplete, here to the robot's own position.
        if(this.mapState != null && this.mapState.getRobotPos() != null && this.mapState.getRobotPos().getDeebotPos() != null) {
            SinglePos pos = new SinglePos();
            pos.setA(this.mapState.getRobotPos().getDeebotPos().getA());
            pos.setX(this.mapState.getRobotPos().getDeebotPos().getX().intValue() / 10 + 2000);
            pos.setY(this.mapState.getRobotPos().getDeebotPos().getY().intValue() / 10 + 2000);
            pos.setInvalid(this.mapState.getRobotPos().getDeebotPos().getInvalid());
            this.mapController.setDevicePos(pos);
        }

    }

    @Override
    public void onStop2() {
    }

    @Override
    public void onCancel() {
    }
}
