/*
 * Tracks the robot's current faults, worn-out consumables and an occupied-by-another-user state in
 * one mixed list, and turns robot data updates into hint text and modal dialogs. Each update
 * arrives through onDataChanged. It passes the update to the error, conflict and lifespan handlers
 * in that order, then reports the recomputed hint and dialog state to the single registered
 * callback. Dialogs need an Activity set through setActivity. When a PriorityManager is set,
 * device-error and lifespan dialogs are queued as priority tasks, and the dialog buttons finish
 * those tasks. Once the conflict flag is in the list, later updates are dropped apart from
 * re-showing the occupied dialog, until the flag leaves the list.
 */
package com.obrinex.robot.robot.module.errormanager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.BigDataTracker;
import com.obrinex.robot.prefs.ConsumerPrefs;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.logic.PriorityManager;
import com.obrinex.robot.robot.module.logic.PriorityTask;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.module.warnlist.WarningDetailActivity;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.elnolor.lib_iot_client.robot.ComponentLifespan;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.DeviceErr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Acts as a RobotDataListener for incoming robot data and as the ErrorManagerApi that screens use
 * to attach an Activity, register for hints and read messages.
 */
public class ErrorManager implements RobotDataListener,ErrorManagerApi {
    private static final String TAG = "CommomErrorManager";
    private PriorityManager presenter;
    /**
     * Mixes DeviceErr entries with the String flags from ErrorManagerApi. Device errors and
     * expired flags are both inserted at index 0, so the single-entry case of getErrorHintMsg
     * reads whichever was inserted last.
     */
    private ArrayList<Object> errorList = new ArrayList();
    private ErrorHintCallback callback;
    private String ownerTag;
    /**
     * Holds the last device error whose dialog was requested. showDeviceErrorDialog skips a repeat
     * of it, and it is reset when device errors clear or a dialog button is pressed.
     */
    private DeviceErr lastDeviceErr;
    /**
     * Holds the result of the last getErrorHintMsg call and starts empty.
     */
    private String hintMsg = "";
    private Activity activity;
    /**
     * The occupied, lifespan and device-error dialogs all share this one slot. Each new dialog
     * replaces the reference, so isDialogShowing reflects only the most recently created one.
     */
    private MessageDialog dialog;
    private Robot robotManager;
    private boolean hintEnabled = true;

    public ErrorManager(Robot robotManager) {
        this.robotManager = robotManager;
    }

    /**
     * Removes only DeviceErr entries and leaves String flags, such as the expired and conflict
     * flags, in place. It uses the iterator's remove so the list can shrink while the loop runs.
     */
    private void clearDeviceErrors() {
        Iterator<Object> it = errorList.iterator();
        while (it.hasNext()) {
            if (it.next() instanceof DeviceErr) {
                it.remove();
            }
        }
    }

    @Override
    public String getErrorHintMsg() {
        // Keeps the previous hint when the single entry is a String that matches none of the three
        // expired flags, such as the conflict flag.
        String res = hintMsg;
        int size = errorList == null ? 0 : errorList.size();
        //排除滤网到期、滚刷到期、边刷到期
        if (errorList.contains(HEPA_DUE_FLAG) || errorList.contains(ROLL_DUE_FLAG) || errorList.contains(SIDEBRUSH_DUE_FLAG)) {
            // A due flag lowers the count by one, so a due flag together with one other entry
            // takes the single-entry path.
            size--;
        }
        if (size > 1) {
            // The number shown is the full list size followed by the localized error_msg_count
            // text. For example, three device errors give "3" plus that suffix.
            res = errorList.size() + MultiLangBuilder.getLoader().getString("error_msg_count");
        } else if (size == 1) {
            // The first entry is the latest device error or expired flag, because both are added
            // at the front.
            Object object = errorList.get(0);
            if (object instanceof DeviceErr) {
                final DeviceErr errorState = (DeviceErr) object;
                res = getDeviceErrMsg(errorState.getValue());
            } else if (object instanceof String) {
                if (SIDEBRUSH_EXPIRED_FLAG.equals(object)) {
                    res = getExpiredMsg(ComponentType.SIDEBRUSH);
                } else if (HEPA_EXPIRED_FLAG.equals(object)) {
                    res = getExpiredMsg(ComponentType.DUSTCASEHEAP);
                } else if (ROLL_EXPIRED_FLAG.equals(object)) {
                    res = getExpiredMsg(ComponentType.BRUSH);
                }
            }
        } else {
            res = "";
        }
        hintMsg = res;
        Logger.debug(TAG, "=== getErrorHintMsg " + hintMsg + " ===");
        return hintMsg;
    }

    @Override
    public PriorityManager getPresenter() {
        return presenter;
    }

    @Override
    public void detachActivity() {
        // After this, dialog requests return early until setActivity is called again. A dialog
        // that is already showing is not dismissed here.
        this.activity = null;
    }

    @Override
    public void clearErrors() {
        // Clearing also removes the conflict flag, which lets onDataChanged resume normal handling
        // of updates.
        errorList.clear();
    }

    /**
     * Builds the non-cancelable occupied notice. The positive and cancel buttons get empty labels
     * and null listeners, and the neutral acknowledgement button finishes the current Activity.
     */
    public void showOccupyDialog() {
        if (activity == null) {
            return;
        }
        dialog = new MessageDialog(activity);
        String message = MultiLangBuilder.getLoader().getString("dialog_occupy_content");
        dialog.setContentText(message);
        dialog.setPositiveButton("", null);
        dialog.setCancelButton("", (MessageDialog.OnDialogButtonListener) null);
        dialog.setNeutralButton(
                MultiLangBuilder.getLoader().getString("common_known"),
                new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {
                        // The Activity may have been detached while the dialog was up, so it is
                        // checked again at click time.
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
        );
        dialog.setCancelable(false);
        // Checks the dialog just assigned above, and shows it only while the Activity is not
        // destroyed.
        if (!isDialogShowing()) {
            if (activity != null && !activity.isDestroyed()) {
                dialog.show();
            }
        }
    }

    @Override
    public String[] getKeys() {
        // Lists the data keys that onDataChanged routes to its three handlers.
        return new String[]{"key_error", "key_msg", "ComponentLifespan"};
    }

    private void handleConflictMsg(String key, Object object) {
        // Acts only on key_msg updates whose object has the RobotMsgBean class name.
        if ("key_msg".equals(key) && TypeUtil.isClassNamed(object, RobotMsgBean.class.getName())) {
            RobotMsgBean robotMsgBean = (RobotMsgBean) object;
            // 103: the robot is occupied by another user
            if (robotMsgBean.errorCode == 103 && !errorList.contains(CONFLICT_FLAG)) {
                // Clearing first leaves the conflict flag as the only entry, dropping device
                // errors and expired flags.
                errorList.clear();
                errorList.add(CONFLICT_FLAG);
                showOccupyDialog();
            }
        }
    }

    @Override
    public ArrayList<Object> getErrorList() {
        // Returns the list itself, not a copy, so any change a caller makes affects the hint and
        // the flag checks.
        return errorList;
    }

    @Override
    public String getDeviceErrMsg(String errType) {
        String res;
        if (DeviceErr.HOST_HANG.getValue().equals(errType)) {
            res = MultiLangBuilder.getLoader().getString("error_robot_hang");
        } else if (DeviceErr.WHEEL_ABNORMAL.getValue().equals(errType)) {
            res = MultiLangBuilder.getLoader().getString("error_drive_wheel");
        } else if (DeviceErr.DOWN_SENSOR_ABNORMAL.getValue().equals(errType)) {
            res = MultiLangBuilder.getLoader().getString("error_down_sensor");
        } else if (DeviceErr.STUCK.getValue().equals(errType)) {
            res = MultiLangBuilder.getLoader().getString("error_trapped");
        } else if (DeviceErr.SIDE_BRUSH_ABNORMAL.getValue().equals(errType)) {
            res = MultiLangBuilder.getLoader().getString("error_side_brush");
        } else if (DeviceErr.ROLL_ABNORMAL.getValue().equals(errType)) {
            res = MultiLangBuilder.getLoader().getString("error_roll_brush");
        } else if (DeviceErr.NO_DUST_BOX.getValue().equals(errType)) {
            res = MultiLangBuilder.getLoader().getString("error_dust_case");
        } else if (DeviceErr.LDS.getValue().equals(errType)) {
            res = MultiLangBuilder.getLoader().getString("error_lds_stoped");
        } else if (DeviceErr.FORWARDLOOKING_ERROR.getValue().equals(errType)) {
            //前撞传感器脏
            res = MultiLangBuilder.getLoader().getString("error_front_collision_sensor_clear");
        } else if (DeviceErr.BUMP_ABNORMAL.getValue().equals(errType)) {
            //前撞板卡住
            res = MultiLangBuilder.getLoader().getString("error_collision_plate_lock");
        } else if (DeviceErr.WHEEL_HANG.getValue().equals(errType)) {
            //驱动轮悬空
            res = MultiLangBuilder.getLoader().getString("error_drive_wheel_hang");
        } else {
            res = "";
        }
        return res;
    }


    @Override
    public void setPresenter(PriorityManager presenter) {
        this.presenter = presenter;
    }

    @Override
    public void register(String tag, ErrorHintCallback cb) {
        // Only one callback is kept, so a later register replaces both the earlier callback and
        // its tag.
        this.callback = cb;
        this.ownerTag = tag;
    }

    @Override
    public void unregister(String tag) {
        // A null or empty tag clears whatever callback is registered. Otherwise only the current
        // owner's tag clears it, so an unregister from a replaced owner does nothing.
        if (TextUtils.isEmpty(tag) || tag.equals(ownerTag)) {
            callback = null;
            ownerTag = null;
        }
    }

    /**
     * Scans every entry without stopping early and compares DeviceErr entries with equals. String
     * flags never match.
     */
    private boolean containsError(DeviceErr errorState) {
        boolean contains = false;
        for (Object entry : errorList) {
            if (entry instanceof DeviceErr && ((DeviceErr) entry).equals(errorState)) {
                contains = true;
            }
        }
        return contains;
    }


    @Override
    public void onDataChanged(final int id, final String key, final Object oldObj, Object newObj) {
        Logger.debug(TAG, "=== onDataReceived CommomErrorManager \tkey " + key + " \tnewObj=" + newObj + " ===");
        //拦截占用弹窗
        if (errorList.contains(CONFLICT_FLAG)) {
            if (!isDialogShowing()) {
                showOccupyDialog();
            }
            return;
        }
        //error
        handleKeyError(id, key, newObj);
        //user conflict
        handleConflictMsg(key, newObj);
        //lifespan
        handleLifespan(key, newObj);
        // Notifies after all three handlers so the hint covers this update. getErrorHintMsg also
        // refreshes the cached hintMsg.
        if (callback != null) {
            callback.onErrorHint(getErrorHintMsg(), isDialogShowing());
        }
    }

    @Override
    public String getExpiringMsg(ComponentType type) {
        String res;
        if (type == ComponentType.SIDEBRUSH) {
            res = MultiLangBuilder.getLoader().getString("side_brush_expiring");
        } else if (type == ComponentType.BRUSH) {
            res = MultiLangBuilder.getLoader().getString("roll_brush_expiring");
        } else if (type == ComponentType.DUSTCASEHEAP) {
            res = MultiLangBuilder.getLoader().getString("filter_expiring");
        } else {
            res = "";
        }
        return res;
    }

    /**
     * Sorts each component's remaining percent into three bands per type: 0 or below means
     * expired, 1 to 5 means due, and above 5 clears both states. Each dialog is shown once per
     * flag, keyed by robot model in ConsumerPrefs, so a warning is not repeated until the part
     * rises above 5 percent again.
     */
    private void handleLifespan(String key, Object newObj) {
        // Only the ArrayList type is checked here; each element is cast to ComponentLifespan
        // inside the loop.
        if ("ComponentLifespan".equals(key) && newObj instanceof ArrayList) {
            ArrayList<ComponentLifespan> lifeSpans = (ArrayList<ComponentLifespan>) newObj;
            Iterator it = lifeSpans.iterator();
            while (it.hasNext()) {
                int percent;
                ComponentLifespan span = (ComponentLifespan) it.next();
                Logger.info(TAG, "=== dealComponentLifeSpan: span.type " + span.type + "  span.total " + span.total + "  span.left " + span.left + " ===");
                // The bands below compare the int that calcPercent returns from total and left.
                percent = LifeSpanActivity.calcPercent(Float.valueOf(span.total).floatValue(), Float.valueOf(span.left).floatValue());
                Logger.debug(TAG, "=== dealComponentLifeSpan:  span.type " + span.type + "  left  " + percent + " ===");
                // When expired, the due flag gives way to the expired flag, placed at the front so
                // a single-entry hint picks it up. The one-time dialog passes value 0 to get the
                // expired wording.
                if (span.type == ComponentType.SIDEBRUSH && percent <= 0) {
                    errorList.remove(SIDEBRUSH_DUE_FLAG);
                    if (!errorList.contains(SIDEBRUSH_EXPIRED_FLAG)) {
                        errorList.add(0, SIDEBRUSH_EXPIRED_FLAG);
                    }
                    // The prefs flag is stored per robot model, so the expired dialog appears once
                    // for each model until the part recovers above 5 percent.
                    if (!ConsumerPrefs.isFlagSet(activity,robotManager.getState().robotModel, SIDEBRUSH_EXPIRED_FLAG)) {
                        showLifespanDialog(ComponentType.SIDEBRUSH, 0);
                        ConsumerPrefs.setFlag(activity, robotManager.getState().robotModel, SIDEBRUSH_EXPIRED_FLAG);
                    }
                } else if (span.type == ComponentType.SIDEBRUSH && percent <= 5) {
                    if (!ConsumerPrefs.isFlagSet(activity, robotManager.getState().robotModel, SIDEBRUSH_DUE_FLAG)) {
                        showLifespanDialog(ComponentType.SIDEBRUSH, 1);
                        ConsumerPrefs.setFlag(activity, robotManager.getState().robotModel, SIDEBRUSH_DUE_FLAG);
                    }
                } else if (span.type == ComponentType.SIDEBRUSH && percent > 5) {
                    errorList.remove(SIDEBRUSH_DUE_FLAG);
                    errorList.remove(SIDEBRUSH_EXPIRED_FLAG);
                    ConsumerPrefs.clearFlag(activity, robotManager.getState().robotModel, SIDEBRUSH_DUE_FLAG);
                    ConsumerPrefs.clearFlag(activity, robotManager.getState().robotModel, SIDEBRUSH_EXPIRED_FLAG);
                } else if (span.type == ComponentType.BRUSH && percent <= 0) {
                    errorList.remove(ROLL_DUE_FLAG);
                    if (!errorList.contains(ROLL_EXPIRED_FLAG)) {
                        errorList.add(0, ROLL_EXPIRED_FLAG);
                    }
                    if (!ConsumerPrefs.isFlagSet(activity, robotManager.getState().robotModel, ROLL_EXPIRED_FLAG)) {
                        //show lifespan dialog
                        showLifespanDialog(ComponentType.BRUSH, 0);
                        ConsumerPrefs.setFlag(activity, robotManager.getState().robotModel, ROLL_EXPIRED_FLAG);
                    }
                } else if (span.type == ComponentType.BRUSH && percent <= 5) {
                    if (!ConsumerPrefs.isFlagSet(activity, robotManager.getState().robotModel, ROLL_DUE_FLAG)) {
                        //show lifespan dialog
                        showLifespanDialog(ComponentType.BRUSH, 1);
                        ConsumerPrefs.setFlag(activity, robotManager.getState().robotModel, ROLL_DUE_FLAG);
                    }
                } else if (span.type == ComponentType.BRUSH && percent > 5) {
                    errorList.remove(ROLL_DUE_FLAG);
                    errorList.remove(ROLL_EXPIRED_FLAG);
                    ConsumerPrefs.clearFlag(activity, robotManager.getState().robotModel, ROLL_DUE_FLAG);
                    ConsumerPrefs.clearFlag(activity, robotManager.getState().robotModel, ROLL_EXPIRED_FLAG);
                } else if (span.type == ComponentType.DUSTCASEHEAP && percent <= 0) {
                    errorList.remove(HEPA_DUE_FLAG);
                    if (!errorList.contains(HEPA_EXPIRED_FLAG)) {
                        errorList.add(0, HEPA_EXPIRED_FLAG);
                    }
                    if (!ConsumerPrefs.isFlagSet(activity, robotManager.getState().robotModel, HEPA_EXPIRED_FLAG)) {
                        showLifespanDialog(ComponentType.DUSTCASEHEAP, 0);
                        ConsumerPrefs.setFlag(activity, robotManager.getState().robotModel, HEPA_EXPIRED_FLAG);
                    }
                } else if (span.type == ComponentType.DUSTCASEHEAP && percent <= 5) {
                    if (!ConsumerPrefs.isFlagSet(activity, robotManager.getState().robotModel, HEPA_DUE_FLAG)) {
                        //show lifespan dialog
                        showLifespanDialog(ComponentType.DUSTCASEHEAP, 1);
                        ConsumerPrefs.setFlag(activity, robotManager.getState().robotModel, HEPA_DUE_FLAG);
                    }
                } else if (span.type == ComponentType.DUSTCASEHEAP && percent > 5) {
                    errorList.remove(HEPA_DUE_FLAG);
                    errorList.remove(HEPA_EXPIRED_FLAG);
                    ConsumerPrefs.clearFlag(activity, robotManager.getState().robotModel, HEPA_DUE_FLAG);
                    ConsumerPrefs.clearFlag(activity, robotManager.getState().robotModel, HEPA_EXPIRED_FLAG);
                }
            }
        }
    }

    /**
     * A null or empty key_error list clears the device errors and dismisses the dialog. A
     * non-empty list replaces the device errors at the front of errorList, and for upstream
     * updates the first newly appeared error gets a dialog.
     */
    private void handleKeyError(int id, String key, Object newObj) {
        if ("key_error".equals(key)) {
            if (TypeUtil.isClassNamed(newObj, ArrayList.class.getName())) {
                final ArrayList<DeviceErr> newlist = (ArrayList<DeviceErr>)newObj;
                // ArrayList.remove(Object) drops one occurrence each of NO_ERROR and BATTERY_LOW
                // from the list passed in. A list holding only these then counts as empty.
                newlist.remove(DeviceErr.NO_ERROR);
                newlist.remove(DeviceErr.BATTERY_LOW);
                if (newlist.isEmpty()) {
                    clearDeviceErrors();
                    // Resetting lets the same error open a dialog again when it comes back.
                    lastDeviceErr = null;
                    if (dialog != null) {
                        if (activity != null && !activity.isDestroyed()) {
                            dialog.dismiss();
                        }
                    }
                } else {
                    // Reverses the list so the last-reported error comes first. For example,
                    // incoming [A, B, C] with B already listed becomes [C, B, A], oldList becomes
                    // [B] and addList becomes [C, A], so C gets the dialog.
                    Collections.reverse(newlist);
                    // oldList keeps only the incoming errors that are already in errorList;
                    // addList is what remains, the new ones.
                    ArrayList<DeviceErr> oldList = new ArrayList(newlist);
                    oldList.retainAll(errorList);
                    ArrayList<DeviceErr> addList = (ArrayList<DeviceErr>) newlist.clone();
                    addList.removeAll(oldList);
                    // Dialogs respond only to updates with id UPSTREAM_DATA_ID; updates with other
                    // ids still refresh the list below.
                    if (id == RobotMsgBean.UPSTREAM_DATA_ID) {
                        if (!addList.isEmpty()) {
                            showDeviceErrorDialog(addList.get(0));
                        } else {
                            // When nothing new arrived, the current dialog is dismissed.
                            if (dialog != null) {
                                if (activity != null && !activity.isDestroyed()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                    // Drops the old device errors and inserts the new list at the front, keeping
                    // String flags behind it.
                    clearDeviceErrors();
                    errorList.addAll(0, newlist);
                }
            } else if (newObj == null) {
                clearDeviceErrors();
                lastDeviceErr = null;
                if (dialog != null) {
                    if (activity != null && !activity.isDestroyed()) {
                        dialog.dismiss();
                    }
                }
            }
        }
    }

    @Override
    public boolean isDialogShowing() {
        // Looks only at the dialog most recently assigned to the shared slot.
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void showLifespanDialog(final ComponentType type, final int value) {
        if (activity == null) {
            return;
        }
        //value = 0 Expired; value = other Expiring
        if(presenter == null) {
            buildLifespanDialog(type, value, null);
        } else {
            PriorityTask task = new PriorityTask() {
                @Override
                protected void execute() {
                    buildLifespanDialog(type, value, this);
                }
            };
            task.setPriority(110);
            presenter.replaceTask(task, 110);
        }
    }

    /**
     * For the main brush, when appLogicId is one of the four listed values, a second line with the
     * carpet_effect text is appended to both the expired and the expiring message.
     */
    private void buildLifespanDialog(final ComponentType type, final int value, final PriorityTask task) {
        String msg;
        if (value == 0) {
            msg = getExpiredMsg(type);
            if(type == ComponentType.BRUSH && robotManager!= null && robotManager.getState() != null && robotManager.getState().appLogicId != null && ("DN_5".equals(robotManager.getState().appLogicId)
                    || "D_OZMO_900".equals(robotManager.getState().appLogicId) || "DN_2".equals(robotManager.getState().appLogicId) || "DN_2G".equals(robotManager.getState().appLogicId))) {
                msg += "\n" + MultiLangBuilder.getLoader().getString("carpet_effect");
            }
        } else {
            msg = getExpiringMsg(type);
            if(type == ComponentType.BRUSH && robotManager!= null && robotManager.getState() != null && robotManager.getState().appLogicId != null && ("DN_5".equals(robotManager.getState().appLogicId) || "D_OZMO_900".equals(robotManager.getState().appLogicId)|| "DN_2".equals(robotManager.getState().appLogicId) || "DN_2G".equals(robotManager.getState().appLogicId))) {
                msg += "\n" + MultiLangBuilder.getLoader().getString("carpet_effect");
            }
        }
        // An unknown type gives an empty message, and then no dialog is built.
        if (!TextUtils.isEmpty(msg)) {
            dialog = new MessageDialog(activity);
            dialog.setContentText(msg);
            dialog.setNeutralButton("", null);
            dialog.setCancelButton(MultiLangBuilder.getLoader().getString("common_ignore"),
                    activity.getResources().getDimension(R.dimen.x46),
                    activity.getResources().getColor(R.color.color_e40046),
                    new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {
                            // Both buttons refresh the hint with dialogShowing false and finish
                            // the queued task when there is one.
                            if (callback != null) {
                                callback.onErrorHint(getErrorHintMsg(), false);
                            }
                            if(task != null) {
                                task.finish();
                            }
                        }
                    });
            dialog.setPositiveButton(MultiLangBuilder.getLoader().getString("common_check"),
                    activity.getResources().getDimension(R.dimen.x46),
                    activity.getResources().getColor(R.color.color_005eb8),
                    new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {
                            if (callback != null) {
                                callback.onErrorHint(getErrorHintMsg(), false);
                            }
                            if(task != null) {
                                task.finish();
                            }
                            // When already on LifeSpanActivity, the check button does not start
                            // another one.
                            if (activity != null && activity instanceof LifeSpanActivity) {
                                return;
                            }
                            // Passes robotModel and appLogicId as extras to the lifespan screen.
                            Intent intent = new Intent(activity, LifeSpanActivity.class);
                            intent.putExtra("robotModel", robotManager.getState().robotModel);
                            intent.putExtra("appLogicId", robotManager.getState().appLogicId);
                            activity.startActivity(intent);
                        }
                    });
            dialog.setCancelable(false);
            if (!isDialogShowing()) {
                if (activity != null && !activity.isDestroyed()) {
                    dialog.show();
                }
            }
        }
    }

    public void showDeviceErrorDialog(final DeviceErr errorState) {
        if (activity == null) {
            return;
        }
        // Compared with ==. Because lastDeviceErr is set even when the dialog is only queued, the
        // same error reported again does not queue a second task.
        if (lastDeviceErr == errorState) {
            return;
        }
        if (presenter == null) {
            executeShowDeviceErrorDialog(errorState, null);
        } else {
            PriorityTask task = new PriorityTask() {
                @Override
                protected void execute() {
                    executeShowDeviceErrorDialog(errorState, this);
                }
            };
            // Unlike the lifespan task, setPriority is not called on this task; only replaceTask
            // receives 110.
            presenter.replaceTask(task, 110);
        }
        lastDeviceErr = errorState;
    }

    private void executeShowDeviceErrorDialog(final DeviceErr errorState, final PriorityTask task) {
        // Unknown error values give empty text and no dialog.
        String msg = getDeviceErrMsg(errorState.getValue());
        if (!TextUtils.isEmpty(msg)) {
            Logger.info(TAG, "===  executeShowDeviceErrorDialog: dialog " + dialog + " ===");

            // Dismisses an existing dialog first so that the new fault replaces it on screen.
            if (dialog != null) {
                if (activity != null && !activity.isDestroyed()) {
                    dialog.dismiss();
                }
            }
            dialog = new MessageDialog(activity);
            dialog.setContentText(msg);
            dialog.setNeutralButton("", null);
            dialog.setCancelButton(MultiLangBuilder.getLoader().getString("common_ignore"),
                    activity.getResources().getDimension(R.dimen.x46),
                    activity.getResources().getColor(R.color.color_e40046),
                    new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {
                            // Ignore records the fault as ignored, refreshes the hint, finishes
                            // the task and resets lastDeviceErr so the same fault can show again.
                            BigDataTracker.reportFaultIgnored("",errorState.getValue());
                            if (callback != null) {
                                callback.onErrorHint(getErrorHintMsg(), false);
                            }
                            if(task != null) {
                                task.finish();
                            }
                            lastDeviceErr = null;
                        }
                    });
            dialog.setPositiveButton(MultiLangBuilder.getLoader().getString("common_check"),
                    activity.getResources().getDimension(R.dimen.x46),
                    activity.getResources().getColor(R.color.color_005eb8),
                    new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {
                            // Check records a fault-detail view and opens WarningDetailActivity
                            // with the error as an extra, then does the same cleanup as Ignore.
                            BigDataTracker.reportFaultDetail("",errorState.getValue());
                            if (activity != null) {
                                Intent intent = new Intent(activity, WarningDetailActivity.class);
                                intent.putExtra("appLogicId", robotManager.getState().appLogicId);
                                intent.putExtra("robotModel", robotManager.getState().robotModel);
                                intent.putExtra("intent_device_error", errorState);
                                activity.startActivity(intent);
                            }
                            if (callback != null) {
                                callback.onErrorHint(getErrorHintMsg(), false);
                            }
                            if(task != null) {
                                task.finish();
                            }
                            lastDeviceErr = null;
                        }
                    });
            dialog.setCancelable(false);
            Logger.info(TAG, "=== executeShowDeviceErrorDialog: isShowingDialog() " + isDialogShowing() + " ===");
            if (!isDialogShowing()) {
                if (activity != null && !activity.isDestroyed()) {
                    dialog.show();
                }
            }
            Logger.info(TAG, "=== executeShowDeviceErrorDialog: After executeShowDeviceErrorDialog ===");
        }
    }

    @Override
    public String getExpiredMsg(ComponentType type) {
        String res;
        if (type == ComponentType.SIDEBRUSH) {
            res = MultiLangBuilder.getLoader().getString("consumable_sidebrush_expired");
        } else if (type == ComponentType.BRUSH) {
            res = MultiLangBuilder.getLoader().getString("consumable_mainbrush_expired");
        } else if (type == ComponentType.DUSTCASEHEAP) {
            res = MultiLangBuilder.getLoader().getString("consumable_hepa_expired");
        } else {
            res = "";
        }
        return res;
    }

}
