/*
 * Routes a launch request to a screen picked from the robot_function_path extra, opens it for a
 * result and passes that result back before finishing. Paths RouterIntentFactory knows open at
 * once; otherwise DeviceCheckTask polls the cached device list every 500 ms for a device whose sn
 * equals robotModel, refreshing the list on polls 1, 11 and 21 and giving up after 21 misses. With
 * robot_online_check set, IOTClient first checks the device is online, with a 5-second fallback to
 * the offline dialog. Handler messages 1 and 2 show and dismiss the shared wait dialog.
 */
package com.obrinex.robot.router;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.obrinex.robot.robotmanager.RobotFeatureNames;
import com.obrinex.robot.view.dialog.LoadingDialog;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.utils.KeyboardUtils;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RouterActivity extends BaseRobotActivity {
    /**
     * Extras of the launch intent; startRouting copies them onto the target intent so the opened
     * screen gets the same appLogicId, robotModel and other values.
     */
    private Bundle bundle;
    /**
     * Target screen intent, set by handleIntent from RouterIntentFactory or by DeviceCheckTask
     * from findDeviceIntent; null while the device is still not found.
     */
    private Intent intent;
    private LoadingDialog deviceWaitDialog;
    private DeviceCheckTask deviceCheckTask;
    /**
     * This is set once the launch intent is handled, or after state restore, so that onResume does
     * not handle the launch intent again.
     */
    private boolean intentHandled = false;
    /**
     * Copied from the robot_online_check extra and false when that extra is missing; when true, a
     * found device is checked online before routing.
     */
    private boolean checkDevice = false;
    /**
     * Message 1 builds and shows a new wait dialog whose cancel finishes the activity; message 2
     * dismisses the current one. Both skip the work once the activity is finishing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!isFinishing()) {
                        deviceWaitDialog = new LoadingDialog(RouterActivity.this);
                        deviceWaitDialog.setCancelable(true);
                        deviceWaitDialog.setCanceledOnTouchOutside(false);
                        deviceWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                RouterActivity.this.finish();
                            }
                        });
                        deviceWaitDialog.show();
                    }

                    break;
                case 2:
                    if (!isFinishing()) {
                        if (deviceWaitDialog != null) {
                            deviceWaitDialog.dismiss();
                        }
                    }
                    break;

            }
        }
    };
    private String deviceSN;
    private String robot_function_path;
    private String robotModel;
    /**
     * Number of failed DeviceCheckTask polls in the current attempt; handleIntent resets it to 0
     * and the task resets it after giving up.
     */
    private int retryCount = 0;


    /**
     * One poll of the device list; instead of looping it posts a fresh instance, so
     * handler.removeCallbacksAndMessages in onDestroy stops further polls.
     */
    public class DeviceCheckTask implements Runnable {

        @Override
        public void run() {
            if (RouterActivity.this.isFinishing()) {
                return;
            }
            RouterActivity.this.intent = RouterActivity.this.findDeviceIntent();
            if (RouterActivity.this.intent == null) {
                // Only the first miss shows the wait dialog, so repeated polls don't stack
                // dialogs.
                if (RouterActivity.this.retryCount == 0) {
                    RouterActivity.this.handler.sendEmptyMessage(1);
                }
                RouterActivity.this.retryCount++;
                // Count values 1, 11 and 21 trigger a list refresh; the result lands
                // asynchronously in DeviceFactory and is seen by a later poll.
                if (RouterActivity.this.retryCount % 10 == 1) {
                    RouterActivity.this.fetchDeviceList(RouterActivity.this);
                }

                // Polls 1 to 20 reschedule after 500 ms; on poll 21 the dialog is dismissed and
                // the activity finishes, about 10 seconds after the first poll.
                if (RouterActivity.this.retryCount <= 20) {
                    RouterActivity.this.handler.postDelayed(new DeviceCheckTask(), 500);
                } else {
                    RouterActivity.this.retryCount = 0;
                    RouterActivity.this.handler.sendEmptyMessage(2);
                    RouterActivity.this.finish();
                }
            } else {
                // Every listed device whose sn equals robotModel gets its own wait dialog check,
                // fallback and online query; without the check, routing happens at once.
                if (RouterActivity.this.checkDevice) {
                    for (IOTDeviceInfo device : DeviceFactory.getInstance().getIotDevices()) {
                        if (device.sn.equals(RouterActivity.this.robotModel)) {

                            // Shows the wait dialog only if none is visible, since an earlier miss
                            // may already have shown one.
                            if(RouterActivity.this.deviceWaitDialog == null || !RouterActivity.this.deviceWaitDialog.isShowing()) {
                                RouterActivity.this.handler.sendEmptyMessage(1);
                            }
                            // Fallback on a separate main-looper Handler: if the wait dialog is
                            // still up after 5 seconds, it is replaced by the offline dialog,
                            // which also makes the later online callback return without routing.
                            new Handler(RouterActivity.this.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(RouterActivity.this.deviceWaitDialog != null && RouterActivity.this.deviceWaitDialog.isShowing() && !RouterActivity.this.isFinishing()) {
                                        RouterActivity.this.deviceWaitDialog.dismiss();
                                        RouterActivity.this.showOfflineDialog(device);
                                    }
                                }
                            }, 5000);

                            // Asks IOTClient whether the device is usable, passing 10000L; the
                            // callback routes on true and posts the offline dialog on false.
                            IOTClient.getInstance(RouterActivity.this).CheckDeviceIsOnLine(device, 10000L, (canUse) -> {
                                // Once the fallback has shown the offline dialog, or the activity
                                // is finishing, this callback does nothing.
                                if((RouterActivity.this.offlineHintDialog == null || !RouterActivity.this.offlineHintDialog.isShowing()) && !RouterActivity.this.isFinishing()) {
                                    RouterActivity.this.handler.sendEmptyMessage(2);
                                    if(canUse) {
                                        // The Robot is created before the target screen starts.
                                        RouterActivity.this.initEcoDevice(true);
                                        RouterActivity.this.startRouting(RouterActivity.this.intent);
                                    } else {
                                        if (!RouterActivity.this.isFinishing()) {
                                            RouterActivity.this.handler.post(new RouteDeviceTask(this, device));
                                        }
                                    }
                                }
                            });

                        }
                    }
                } else {
                    RouterActivity.this.initEcoDevice(true);
                    RouterActivity.this.startRouting(RouterActivity.this.intent);
                }
            }

        }

        /**
         * Closes the wait dialog and shows the offline dialog for a device the online check
         * reported unusable; skipped if the activity is finishing.
         */
        class RouteDeviceTask implements Runnable {
            IOTDeviceInfo iDevice ;

            public RouteDeviceTask(Runnable runnable, IOTDeviceInfo ioTDeviceInfo) {
                iDevice = ioTDeviceInfo;
            }

            @Override
            public void run() {
                if(!RouterActivity.this.isFinishing()) {
                    RouterActivity.this.deviceWaitDialog.dismiss();
                    RouterActivity.this.showOfflineDialog(iDevice);
                }
            }

        }
    }

    private MessageDialog offlineHintDialog;

    /**
     * The launch intent is processed on the first resume only; the flag is set before handleIntent
     * so a resume during routing does not start a second pass.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!this.intentHandled) {
            this.intentHandled = true;
            this.handleIntent(this.getIntent());
        }
    }

    /**
     * Copies the launch extras onto the target and starts it for a result with the path's code as
     * request code; onActivityResult then forwards the result and finishes.
     */
    private void startRouting(Intent intent) {
        if (intent != null) {
            intent.putExtras(this.bundle);
        }
        this.startActivityForResult(intent, this.getFunctionCode(this.robot_function_path));
    }

    /**
     * Reads appLogicId into deviceSN, plus robotModel and robot_function_path; with no extras at
     * all the activity just finishes.
     */
    private void handleIntent(Intent newIntent) {
        this.retryCount = 0;
        this.bundle = newIntent.getExtras();
        if (this.bundle == null) {
            this.finish();
        } else {
            this.deviceSN = this.bundle.getString("appLogicId");
            this.robotModel = this.bundle.getString("robotModel");
            this.robot_function_path = this.bundle.getString("robot_function_path");
            // robot_online_check is honored only when present; otherwise checkDevice is reset to
            // false so a previous launch's value does not carry over.
            boolean hasCheckDevice = this.bundle.containsKey("robot_online_check");
            if (hasCheckDevice) {
                this.checkDevice = this.bundle.getBoolean("robot_online_check");
            } else {
                this.checkDevice = false;
            }

            // Known paths route immediately without an online robot; other paths need both a path
            // and appLogicId to start polling 10 ms later, else the activity finishes.
            this.intent = this.initRobot();
            if (this.intent == null) {
                if (!TextUtils.isEmpty(this.robot_function_path) && !TextUtils.isEmpty(this.deviceSN)) {
                    this.handler.postDelayed(new DeviceCheckTask(), 10);
                } else {
                    this.finish();
                }
            } else {
                // Direct routes clear the event reporter's robot listener instead of creating a
                // Robot.
                this.initEcoDevice(false);
                this.startRouting(this.intent);
            }

        }
    }

    /**
     * The text depends on the device's ota flag; dismissing the dialog finishes the activity.
     */
    private void showOfflineDialog(IOTDeviceInfo iDevice) {
        String tips = "";
        if(iDevice.ota) {
            tips = MultiLangBuilder.getLoader().getString("robot_offline_hint2");
        } else {
            tips = MultiLangBuilder.getLoader().getString("deviceList_offline_dialog_content_text");
        }
        this.offlineHintDialog = new MessageDialog(RouterActivity.this);
        this.offlineHintDialog.setTitleText(MultiLangBuilder.getLoader().getString("common_robot_offline"));
        this.offlineHintDialog.setContentText(tips, 3);
        this.offlineHintDialog.setOnDismissListener((dialog) -> RouterActivity.this.finish());
        this.offlineHintDialog.setCancelButton(MultiLangBuilder.getLoader().getString("common_known"), () -> {});
        this.offlineHintDialog.show();
    }

    /**
     * Returns null for an empty or null path, and otherwise whatever RouterIntentFactory resolves,
     * which is null for paths it does not map.
     */
    private Intent initRobot() {
        return !TextUtils.isEmpty(this.robot_function_path) ? RouterIntentFactory.resolveIntent(this, this.robot_function_path) : null;
    }

    @Override
    protected boolean shouldResumeRobot() {
        return false;
    }

    /**
     * Walks the cached list until a device's sn equals robotModel; returns null when the list is
     * null or has no such device.
     */
    private Intent findDeviceIntent() {
        List<IOTDeviceInfo> deviceList = DeviceFactory.getInstance().getIotDevices();
        if (deviceList == null) {
            return null;
        } else {
            Iterator<IOTDeviceInfo> iterator = deviceList.iterator();
            IOTDeviceInfo device;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                device = iterator.next();
            } while(!device.sn.equals(this.robotModel));

            // control, more_list and off_line_map use createRouteIntent with deviceSN; every other
            // path uses createMoreListIntent, which also gets robotModel.
            return !"control".equals(this.robot_function_path) && !"more_list".equals(this.robot_function_path) && !"off_line_map".equals(this.robot_function_path) ? DeviceRouteIntents.createMoreListIntent(this, this.robot_function_path, this.deviceSN, this.robotModel) : DeviceRouteIntents.createRouteIntent(this, this.robot_function_path, this.deviceSN);

        }
    }

    /**
     * With isOnline true, creates the Robot through DeviceFactory and, if that returns one,
     * attaches its state to the event reporter and calls uploadEvents; with false, clears the
     * reporter's robot listener.
     */
    private void initEcoDevice(boolean isOnline) {
        if (isOnline) {
            Robot robot = DeviceFactory.getInstance().createRobot(this, this.deviceSN, this.robotModel);
            if (robot != null) {
                RobotEventReporter.sendDefaultEvents().setRobotListener(robot.getState());
                RobotEventReporter.sendDefaultEvents().uploadEvents();
            }
        } else {
            RobotEventReporter.sendDefaultEvents().setRobotListener((RobotConfig) null);
        }

    }

    /**
     * Returns 10000 plus the index, in RobotFeatureNames.getFields(), of the first String field
     * equal to functionValue; a match at index 4 gives 10004. No match and any reflection
     * exception both keep key 0 and give 10000, the same code as a match at index 0.
     */
    public int getFunctionCode(String functionValue) {
        int key = 0;

        try {
            Field[] fields = RobotFeatureNames.class.getFields();

            for(int i = 0; i < fields.length; ++i) {
                // Passing the class object works because all these fields are static and Field.get
                // ignores its argument for static fields.
                if (fields[i].get(RobotFeatureNames.class) instanceof String && fields[i].get(RobotFeatureNames.class).equals(functionValue)) {
                    key = i;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return key + 10000;
    }

    /**
     * Passes the child screen's result code and data straight back to this activity's caller, then
     * finishes; a failing setResult is ignored so the activity still closes.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            this.setResult(resultCode, data);
        } catch (Exception ignored) {

        }

        this.getFunctionCode("control");
        this.finish();
    }

    /**
     * Chooses simplified Chinese when the account area is CN and English otherwise, and stores a
     * successful result in DeviceFactory for the next DeviceCheckTask poll; errors are ignored, so
     * polling runs on until its limit.
     */
    public void fetchDeviceList(Context context) {
        IOTClient iotClient = IOTClient.getInstance(context);
        IOTLanguage iotLanguage;
        if ("CN".equals(RobotSdk.getAccount().getArea())) {
            iotLanguage = IOTLanguage.IOTCLIENT_LANG_SIMPLIFIED_CHINESE;
        } else {
            iotLanguage = IOTLanguage.IOTCLIENT_LANG_ENGLISH;
        }

        iotClient.GetGlobalDeviceList(IotClientManager.getInstance().getLanguage(), iotLanguage, KeyboardUtils.getClientId(this.getApplicationContext()), new EcoRobotResponseListener<ArrayList<IOTDeviceInfo>>() {
            public void onResult(ArrayList<IOTDeviceInfo> result) {
                DeviceFactory.getInstance().setIotDevices(result);
            }

            public void onErr(int errCode, String errorMessage) {
            }
        });
    }

    /**
     * Removing all callbacks and messages stops pending DeviceCheckTasks and dialog messages; the
     * 5-second fallback sits on a separate Handler and relies on its own isFinishing check.
     */
    protected void onDestroy() {
        if (this.deviceWaitDialog != null) {
            this.deviceWaitDialog.dismiss();
        }
        this.handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public boolean isRobotRequired() {
        return false;
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Runs before onResume in the Android lifecycle, which is why setting the flag here is early
     * enough.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.intentHandled = true;
    }
}
