/*
 * Listens for robot data updates on the error, message and lifespan keys and keeps a mixed list of
 * integer device error codes and string markers for consumables and user conflict. onDataChanged
 * passes each update through handleDeviceError, handleUserConflict and handleLifeSpan in that
 * order, then hands the hint from getErrorHintMsg and the dialog state to every registered
 * callback. With no PriorityManager set, dialogs are shown at once; otherwise they are wrapped in
 * a PriorityTask of priority 110 that the show methods finish when they bail out early or a button
 * is pressed. One dialog field is shared by device error, consumable and user conflict dialogs,
 * and nothing is shown until setActivity supplies an activity.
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
import com.obrinex.robot.robot.module.warnlist.WarningListActivity;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.robotdata.ecoprotocol.data.DeviceError;
import com.obrinex.robot.robotdata.ecoprotocol.data.LifeSpan;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.DeviceErr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

public class DeviceErrorManager implements RobotDataListener, ErrorManagerApi {

    private static final String TAG = "ProtErrorManager";
    /**
     * Set only on device error dialogs, so clearing error codes dismisses those and leaves
     * consumable and conflict dialogs open.
     */
    private static final String DIALOG_TAG = "error_tag";
    /**
     * Most recently built dialog of any kind; isDialogShowing checks only this reference, and each
     * show method replaces it.
     */
    protected MessageDialog dialog;
    protected Activity activity;
    protected Robot robotManager;
    protected PriorityManager presenter;
    /**
     * Code most recently passed to showErrorCode; repeats of it are ignored until a dialog button
     * or an empty error report sets it back to null.
     */
    protected Integer lastErrorCode;
    /**
     * Holds Integer device codes and String markers such as "SIDEBRUSH_EXPIRED" or
     * "USER_CONFLICT"; markers are inserted at index 0 while codes are appended, and
     * clearErrorCodes removes only the Integer entries.
     */
    protected ArrayList<Object> errorList = new ArrayList<>();
    protected String hintMsg = "";

    /**
     * Callbacks keyed by caller-chosen name; registering again with the same key replaces the
     * earlier callback.
     */
    private HashMap<String, ErrorHintCallback> listeners = new HashMap<>();
    private boolean enabled = true;

    public DeviceErrorManager(Robot robot) {
        robotManager = robot;
    }

    @Override
    public String[] getKeys() {
        // onDataChanged compares incoming keys against these same strings to choose the handler.
        return new String[]{"CALCED_error",
                "key_msg",
                "CALCED_lifespan"};
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ArrayList<Object> getErrorList() {
        return errorList;
    }

    @Override
    public String getErrorHintMsg() {
        // A DUE marker lowers the count by one, so an approaching replacement alone does not count
        // as an error; the decrement happens once even if several DUE markers are present.
        int size = (errorList == null) ? 0 : errorList.size();
        if (errorList.contains("HEPA_DUE") || errorList.contains("ROLL_DUE") || errorList.contains("SIDEBRUSH_DUE")) {
            size--;
        }
        if (size > 1) {
            // The count text uses the full list size, not the adjusted count; a list of three
            // entries gives "3" followed by the localized suffix.
            hintMsg = errorList.size() + MultiLangBuilder.getInstance().getCommonValue("error_msg_count");

        } else if (size == 1) {
            // With one counted entry the first element decides: an Integer goes through
            // getDeviceErrMsg, one of the three EXPIRED strings maps to its component message, and
            // any other string leaves the hint empty.
            Object code = errorList.get(0);
            hintMsg = "";
            if (code instanceof Integer) {
                hintMsg = getDeviceErrMsg(String.valueOf(code));
            } else if (code instanceof String) {
                if ("SIDEBRUSH_EXPIRED".equals(code)) {
                    hintMsg = getExpiredMsg(ComponentType.SIDEBRUSH);
                } else if ("HEPA_EXPIRED".equals(code)) {
                    hintMsg = getExpiredMsg(ComponentType.DUSTCASEHEAP);
                } else if ("ROLL_EXPIRED".equals(code)) {
                    hintMsg = getExpiredMsg(ComponentType.BRUSH);
                }
            }
        } else {
            hintMsg = "";
        }
        Logger.log(TAG, "=== getErrorHintMsg " + hintMsg + " ===");
        return hintMsg;
    }

    @Override
    public PriorityManager getPresenter() {
        return presenter;
    }

    @Override
    public void detachActivity() {
        this.activity = null;
    }

    @Override
    public void clearErrors() {
        errorList.clear();
    }

    @Override
    public void setPresenter(PriorityManager presenter) {
        this.presenter = presenter;
    }

    protected void notifyListeners(String hintMsg, boolean dialogShowing) {
        // Null callbacks stored through register are skipped rather than called.
        for (String key : listeners.keySet()) {
            if (listeners.get(key) != null) {
                listeners.get(key).onErrorHint(hintMsg, dialogShowing);
            }
        }
    }

    @Override
    public void register(String key, ErrorHintCallback callback) {
        listeners.put(key, callback);
    }

    @Override
    public void unregister(String key) {
        // A null or empty key removes every callback at once.
        if (TextUtils.isEmpty(key)) {
            listeners.clear();
        } else {
            listeners.remove(key);
        }
    }

    /**
     * Flag 0 asks for the expired message and any other value for the expiring one; does nothing
     * without an activity, and with a presenter the dialog waits in the queue at priority 110.
     */
    public void requestComponentDialog(final ComponentType type, final int flag) {

        if (activity == null) {
            return;
        }
        if (presenter == null) {
            showComponentDialog(type, flag, null);
        } else {
            PriorityTask priorityTask = new PriorityTask() {
                @Override
                protected void execute() {
                    showComponentDialog(type, flag, this);
                }
            };
            priorityTask.setPriority(110);
            presenter.replaceTask(priorityTask, 110);
        }
    }

    // flag 为 0 时显示过期提示，否则显示预警提示
    private void showComponentDialog(ComponentType type, int flag, final PriorityTask task) {
        String msg;
        if (flag == 0) {
            msg = getExpiredMsg(type);
        } else {
            msg = getExpiringMsg(type);
        }
        // An unknown component gives an empty message, and an open dialog blocks a second one;
        // either way the task is finished at once instead of waiting for a button click.
        if (TextUtils.isEmpty(msg) || isDialogShowing()) {
            if (task != null) {
                task.finish();
            }
            return;
        }
        // Unlike the device error dialog, an existing dialog is not dismissed here, since this
        // point is reached only when none is showing.
        dialog = new MessageDialog(activity);
        dialog.setContentText(msg);
        dialog.setNeutralButton("", null);
        dialog.setCancelButton(MultiLangBuilder.getInstance().getCommonValue("common_ignore"), activity.getResources().getDimension(R.dimen.x46),
                activity.getResources().getColor(R.color.color_e40046), new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {
                        notifyListeners(getErrorHintMsg(), false);
                        if (task != null) {
                            task.finish();
                        }
                    }
                });
        dialog.setPositiveButton(MultiLangBuilder.getInstance().getCommonValue("common_check"), activity.getResources().getDimension(R.dimen.x46),
                activity.getResources().getColor(R.color.color_005eb8), new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {
                        notifyListeners(getErrorHintMsg(), false);
                        if (task != null) {
                            task.finish();
                        }
                        // Skips opening the lifespan screen when the user is already on it.
                        if (activity != null && !(activity instanceof LifeSpanActivity)) {
                            Intent intent = new Intent(activity, LifeSpanActivity.class);
                            intent.putExtra("robotModel", robotManager.getState().robotModel);
                            intent.putExtra("appLogicId", robotManager.getState().appLogicId);
                            activity.startActivity(intent);
                        }
                    }
                });
        dialog.setCancelable(false);
        // The activity may have started finishing while the dialog was built, so showing is
        // checked again.
        if (!isDialogShowing() && activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 显示单个Error dialog
     */
    public void showErrorCode(final Integer errorCode) {
        if (activity == null) {
            return;
        }
        // The same code reported again is dropped; this also covers a second report that arrives
        // while the first is still queued, because lastErrorCode is set before the task runs.
        if (Objects.equals(lastErrorCode, errorCode)) {
            return;
        }
        if (presenter == null) {
            showDeviceErrorDialog(errorCode, null);
        } else {
            PriorityTask priorityTask = new PriorityTask() {

                @Override
                protected void execute() {
                    showDeviceErrorDialog(errorCode, this);
                }
            };
            // The queued task gets priority 110 only through replaceTask; setPriority is not
            // called on it here.
            presenter.replaceTask(priorityTask, 110);
        }
        lastErrorCode = errorCode;
    }

    /**
     * 具体执行弹出Error dialog
     */
    public void showDeviceErrorDialog(final Integer errorCode, final PriorityTask task) {

        // The activity can be gone by the time a queued task runs, so it is checked again before
        // any dialog is built.
        if (activity == null || activity.isFinishing()) {
            if (task != null) {
                task.finish();
            }
            return;
        }

        String msg = getDeviceErrMsg(String.valueOf(errorCode));
        // Codes with no mapped text produce no dialog; getDeviceErrMsg returns an empty string for
        // them.
        if (TextUtils.isEmpty(msg)) {
            if (task != null) {
                task.finish();
            }
            return;
        }
        Logger.log(TAG, "===  executeShowDeviceErrorDialog: dialog " + dialog + " ===");
        // A new device error replaces any open dialog, including a consumable or conflict dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new MessageDialog(activity);
        dialog.setContentText(msg);
        dialog.setNeutralButton("", null);
        dialog.setCancelButton(MultiLangBuilder.getInstance().getCommonValue("common_ignore"), activity.getResources().getDimension(R.dimen.x46),
                activity.getResources().getColor(R.color.color_e40046), new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {
                        // Ignoring reports the fault to analytics and clears lastErrorCode so the
                        // same code can raise a dialog on its next report.
                        BigDataTracker.reportFaultIgnored("", String.valueOf(errorCode));
                        notifyListeners(getErrorHintMsg(), false);
                        if (task != null) {
                            task.finish();
                        }
                        lastErrorCode = null;
                    }
                });
        dialog.setPositiveButton(MultiLangBuilder.getInstance().getCommonValue("common_check"), activity.getResources().getDimension(R.dimen.x46),
                activity.getResources().getColor(R.color.color_005eb8), new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {
                        // Checking reports the fault, opens the warning list for this robot's
                        // model and logic id, then clears lastErrorCode like the ignore button.
                        BigDataTracker.reportFaultDetail("", String.valueOf(errorCode));
                        Intent intent = new Intent(activity, WarningListActivity.class);
                        intent.putExtra("robotModel", robotManager.getState().robotModel);
                        intent.putExtra("appLogicId", robotManager.getState().appLogicId);
                        activity.startActivity(intent);
                        notifyListeners(getErrorHintMsg(), false);
                        if (task != null) {
                            task.finish();
                        }
                        lastErrorCode = null;
                    }
                });
        dialog.setCancelable(false);
        dialog.setTag(DIALOG_TAG);
        Logger.log(TAG, "=== executeShowDeviceErrorDialog: isShowingDialog() " + isDialogShowing() + " ===");
        // The old dialog was dismissed and the new one is not shown yet, so this normally passes
        // unless the activity is finishing.
        if (!isDialogShowing() && activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        Logger.log(TAG, "=== executeShowDeviceErrorDialog: After executeShowDeviceErrorDialog ===");
    }

    /**
     * 显示用户冲突dialog
     */
    public void showUserConflictDialog() {

        // Built without a presenter task, so it appears directly and ahead of any queued dialogs.
        if (activity == null) {
            return;
        }
        dialog = new MessageDialog(activity);
        dialog.setContentText(MultiLangBuilder.getInstance().getCommonValue("dialog_occupy_content"));
        // Only the neutral button stays; pressing it closes the current activity, and the dialog
        // cannot be cancelled.
        dialog.setPositiveButton("", null);
        dialog.setCancelButton("", (MessageDialog.OnDialogButtonListener) null);
        dialog.setNeutralButton(MultiLangBuilder.getInstance().getCommonValue("common_known"), new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        dialog.setCancelable(false);

        if (!isDialogShowing() && activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }


    private boolean containsErrorCode(Integer errorCode) {
        boolean exist = false;
        for (Object object : errorList) {
            if (object instanceof Integer && ((Integer) object).equals(errorCode)) {
                exist = true;
            }
        }
        return exist;
    }

    @Override
    public void onDataChanged(int id, String key, Object oldObj, Object newObj) {
        Logger.log(TAG, "=== onDataReceived CommomErrorManager \tkey " + key + " \tnewObj=" + newObj + " ===");
        // Once the conflict marker is in the list, every later update only re-shows the conflict
        // dialog if it is closed; the handlers and callbacks are skipped.
        if (errorList.contains("USER_CONFLICT")) {
            if (!isDialogShowing()) {
                showUserConflictDialog();
            }
            return;
        }

        // Errors run first because handleUserConflict may clear the whole list, and lifespan
        // markers come last so they are re-added after that clear.
        handleDeviceError(id, key, newObj);
        handleUserConflict(key, newObj);
        handleLifeSpan(key, newObj);
        notifyListeners(getErrorHintMsg(), isDialogShowing());
    }

    /**
     * 处理用户冲突，并弹出提示
     */
    private void handleUserConflict(String key, Object data) {
        // A message bean whose errorCode is 103 marks a conflict: the list is emptied of all codes
        // and markers and holds only "USER_CONFLICT" from then on.
        if ("key_msg".equals(key) && TypeUtil.isClassNamed(data, RobotMsgBean.class.getName())) {
            int errCode = ((RobotMsgBean) data).errorCode;
            if (errCode == 103 && !errorList.contains("USER_CONFLICT")) {
                errorList.clear();
                errorList.add("USER_CONFLICT");
                showUserConflictDialog();
            }
        }
    }

    private void handleLifeSpan(String key, Object data) {
        if ("CALCED_lifespan".equals(key) && data instanceof ArrayList) {
            // The list is cast without checking its elements, so it must contain only LifeSpan
            // objects.
            ArrayList<LifeSpan> mLifeSpanlist = ((ArrayList<LifeSpan>) data);
            for (LifeSpan span : mLifeSpanlist) {
                Logger.log(TAG, "=== dealComponentLifeSpan: span.type " + span.getType() + "  span.total " + span.getTotal() + "  span.left " + span.getLeft() + " ===");
                // Total and left are turned into a percent by LifeSpanActivity; the branches below
                // use 0 or less as expired, 1 to 5 as due, and above 5 as healthy.
                int left = LifeSpanActivity.calcPercent(Float.valueOf(span.getTotal().intValue()), Float.valueOf(span.getLeft().intValue()));
                Logger.log(TAG, "=== dealComponentLifeSpan:  span.type " + span.getType() + "  left  " + left + " ===");

                // Expired: any DUE marker gives way to an EXPIRED marker placed at the front once.
                // The dialog appears only if the per-model preference flag is unset, and the flag
                // is then set, so it shows once until the part recovers.
                if ("sideBrush".equals(span.getType()) && left <= 0) {
                    errorList.remove("SIDEBRUSH_DUE");
                    if (!errorList.contains("SIDEBRUSH_EXPIRED")) {
                        errorList.add(0, "SIDEBRUSH_EXPIRED");
                    }
                    if (!ConsumerPrefs.isFlagSet(activity, robotManager.getState().robotModel, "SIDEBRUSH_EXPIRED")) {
                        requestComponentDialog(ComponentType.SIDEBRUSH, 0);
                        ConsumerPrefs.setFlag(activity, robotManager.getState().robotModel, "SIDEBRUSH_EXPIRED");
                    }
                } else if ("sideBrush".equals(span.getType()) && left <= 5) {
                    if (!ConsumerPrefs.isFlagSet(activity, robotManager.getState().robotModel, "SIDEBRUSH_DUE")) {
                        requestComponentDialog(ComponentType.SIDEBRUSH, 1);
                        ConsumerPrefs.setFlag(activity, robotManager.getState().robotModel, "SIDEBRUSH_DUE");
                    }
                } else if ("sideBrush".equals(span.getType()) && left > 5) {
                    errorList.remove("SIDEBRUSH_DUE");
                    errorList.remove("SIDEBRUSH_EXPIRED");
                    ConsumerPrefs.clearFlag(activity, robotManager.getState().robotModel, "SIDEBRUSH_DUE");
                    ConsumerPrefs.clearFlag(activity, robotManager.getState().robotModel, "SIDEBRUSH_EXPIRED");
                } else if ("brush".equals(span.getType()) && left <= 0) {
                    errorList.remove("ROLL_DUE");
                    if (!errorList.contains("ROLL_EXPIRED")) {
                        errorList.add(0, "ROLL_EXPIRED");
                    }
                    if (!ConsumerPrefs.isFlagSet(activity, robotManager.getState().robotModel, "ROLL_EXPIRED")) {
                        requestComponentDialog(ComponentType.BRUSH, 0);
                        ConsumerPrefs.setFlag(activity, robotManager.getState().robotModel, "ROLL_EXPIRED");
                    }
                } else if ("brush".equals(span.getType()) && left <= 5) {
                    if (!ConsumerPrefs.isFlagSet(activity, robotManager.getState().robotModel, "ROLL_DUE")) {
                        requestComponentDialog(ComponentType.BRUSH, 1);
                        ConsumerPrefs.setFlag(activity, robotManager.getState().robotModel, "ROLL_DUE");
                    }
                } else if ("brush".equals(span.getType()) && left > 5) {
                    errorList.remove("ROLL_DUE");
                    errorList.remove("ROLL_EXPIRED");
                    ConsumerPrefs.clearFlag(activity, robotManager.getState().robotModel, "ROLL_DUE");
                    ConsumerPrefs.clearFlag(activity, robotManager.getState().robotModel, "ROLL_EXPIRED");
                } else if ("heap".equals(span.getType()) && left <= 0) {
                    errorList.remove("HEPA_DUE");
                    if (!errorList.contains("HEPA_EXPIRED")) {
                        errorList.add(0, "HEPA_EXPIRED");
                    }
                    if (!ConsumerPrefs.isFlagSet(activity, robotManager.getState().robotModel, "HEPA_EXPIRED")) {
                        requestComponentDialog(ComponentType.DUSTCASEHEAP, 0);
                        ConsumerPrefs.setFlag(activity, robotManager.getState().robotModel, "HEPA_EXPIRED");
                    }
                } else if ("heap".equals(span.getType()) && left <= 5) {
                    if (!ConsumerPrefs.isFlagSet(activity, robotManager.getState().robotModel, "HEPA_DUE")) {
                        requestComponentDialog(ComponentType.DUSTCASEHEAP, 1);
                        ConsumerPrefs.setFlag(activity, robotManager.getState().robotModel, "HEPA_DUE");
                    }
                } else if ("heap".equals(span.getType()) && left > 5) {
                    errorList.remove("HEPA_DUE");
                    errorList.remove("HEPA_EXPIRED");
                    ConsumerPrefs.clearFlag(activity, robotManager.getState().robotModel, "HEPA_DUE");
                    ConsumerPrefs.clearFlag(activity, robotManager.getState().robotModel, "HEPA_EXPIRED");
                }
            }
        }
    }

    private void handleDeviceError(int id, String key, Object data) {
        if ("CALCED_error".equals(key)) {
            if (TypeUtil.isClassNamed(data, DeviceError.class.getName())) {
                ArrayList<Integer> code = ((DeviceError) data).getCode();
                // These calls remove one occurrence of the values 0 and 101, not the entries at
                // those indexes; the list returned by getCode is changed in place.
                code.remove(Integer.valueOf(0));
                code.remove(Integer.valueOf(101));
                // Nothing left after filtering counts as all clear: codes are dropped,
                // lastErrorCode is reset and only a tagged device error dialog is dismissed.
                if (code.isEmpty()) {
                    clearErrorCodes();
                    lastErrorCode = null;
                    if (dialog != null && activity != null && !activity.isFinishing() && DIALOG_TAG.equals(dialog.getTag())) {
                        dialog.dismiss();
                    }
                } else {
                    // Reversing puts the last reported code first. For example [7, 8, 9] becomes
                    // [9, 8, 7]; if errorList already holds 8, objs is [8], errors is [9, 7], and
                    // 9 is shown.
                    Collections.reverse(code);
                    ArrayList<Integer> objs = new ArrayList<>(code);
                    // objs keeps the codes already in errorList, and removing them from a copy of
                    // code leaves errors with only the new ones.
                    objs.retainAll(errorList);
                    ArrayList<Integer> errors = (ArrayList<Integer>) code.clone();
                    errors.removeAll(objs);
                    // Only upstream data can raise or dismiss dialogs; other ids just refresh the
                    // list below.
                    if (id == RobotMsgBean.UPSTREAM_DATA_ID) {
                        if (!errors.isEmpty()) {
                            showErrorCode(errors.get(0));
                        } else {
                            // Every reported code was already known, so the current dialog is
                            // dismissed here, without checking its tag, unless its code is still reported.
                            if (dialog != null && activity != null && !activity.isFinishing() && !code.contains(lastErrorCode)) {
                                dialog.dismiss();
                            }
                        }
                    }
                    // The new codes replace all old Integer entries while the string markers stay
                    // at the front of the list.
                    clearErrorCodes();
                    errorList.addAll(code);
                }
            } else if (data == null) {
                clearErrorCodes();
                lastErrorCode = null;
                if (dialog != null && activity != null && !activity.isFinishing() && DIALOG_TAG.equals(dialog.getTag())) {
                    dialog.dismiss();
                }
            }
        }
    }

    private void clearErrorCodes() {
        // Removal goes through the iterator so the loop over errorList does not fail while entries
        // are removed; String markers are kept.
        Iterator<Object> iterator = errorList.iterator();
        while (iterator.hasNext()) {
            Object entry = iterator.next();
            if (entry instanceof Integer) {
                iterator.remove();
            }
        }
    }

    @Override
    public String getDeviceErrMsg(String errCode) {
        // The code's string form is compared with each DeviceErr value, and a code matching none
        // returns the empty string.
        String errorMsg = "";
        if (DeviceErr.HOST_HANG.getValue().equals(errCode)) {
            errorMsg = MultiLangBuilder.getInstance().getCommonValue("error_robot_hang");
        } else if (DeviceErr.WHEEL_ABNORMAL.getValue().equals(errCode)) {
            errorMsg = MultiLangBuilder.getInstance().getCommonValue("error_drive_wheel");
        } else if (DeviceErr.DOWN_SENSOR_ABNORMAL.getValue().equals(errCode)) {
            errorMsg = MultiLangBuilder.getInstance().getCommonValue("error_down_sensor");
        } else if (DeviceErr.STUCK.getValue().equals(errCode)) {
            errorMsg = MultiLangBuilder.getInstance().getCommonValue("error_trapped");
        } else if (DeviceErr.SIDE_BRUSH_ABNORMAL.getValue().equals(errCode)) {
            errorMsg = MultiLangBuilder.getInstance().getCommonValue("error_side_brush");
        } else if (DeviceErr.ROLL_ABNORMAL.getValue().equals(errCode)) {
            errorMsg = MultiLangBuilder.getInstance().getCommonValue("error_roll_brush");
        } else if (DeviceErr.NO_DUST_BOX.getValue().equals(errCode)) {
            errorMsg = MultiLangBuilder.getInstance().getCommonValue("error_dust_case");
        } else if (DeviceErr.LDS.getValue().equals(errCode)) {
            errorMsg = MultiLangBuilder.getInstance().getCommonValue("error_lds_stoped");
        } else if (DeviceErr.FORWARDLOOKING_ERROR.getValue().equals(errCode)) {
            errorMsg = MultiLangBuilder.getInstance().getCommonValue("error_front_collision_sensor_clear");
        } else if (DeviceErr.BUMP_ABNORMAL.getValue().equals(errCode)) {
            errorMsg = MultiLangBuilder.getInstance().getCommonValue("error_collision_plate_lock");
        } else if (DeviceErr.WHEEL_HANG.getValue().equals(errCode)) {
            errorMsg = MultiLangBuilder.getInstance().getCommonValue("error_drive_wheel_hang");
        }
        return errorMsg;
    }

    // 消耗品寿命过期
    @Override
    public String getExpiredMsg(ComponentType type) {
        // Component types other than these three return the empty string, which makes
        // showComponentDialog finish its task without a dialog.
        String consumablesMsg = "";
        if (type == ComponentType.SIDEBRUSH) {
            // 边刷寿命过期
            consumablesMsg = MultiLangBuilder.getInstance().getCommonValue("consumable_sidebrush_expired");
        } else if (type == ComponentType.BRUSH) {
            // 主刷寿命过期
            consumablesMsg = MultiLangBuilder.getInstance().getCommonValue("consumable_mainbrush_expired");
        } else if (type == ComponentType.DUSTCASEHEAP) {
            // 滤网寿命过期
            consumablesMsg = MultiLangBuilder.getInstance().getCommonValue("consumable_hepa_expired");
        }
        return consumablesMsg;
    }

    // 消耗品寿命预警
    @Override
    public String getExpiringMsg(ComponentType type) {
        // Same mapping as getExpiredMsg but with the expiring texts; unmatched types again return
        // the empty string.
        String consumablesMsg = "";
        if (type == ComponentType.SIDEBRUSH) {
            // 边刷寿命预警
            consumablesMsg = MultiLangBuilder.getInstance().getCommonValue("side_brush_expiring");
        } else if (type == ComponentType.BRUSH) {
            consumablesMsg = MultiLangBuilder.getInstance().getCommonValue("roll_brush_expiring");
        } else if (type == ComponentType.DUSTCASEHEAP) {
            consumablesMsg = MultiLangBuilder.getInstance().getCommonValue("filter_expiring");
        }
        return consumablesMsg;
    }

}
