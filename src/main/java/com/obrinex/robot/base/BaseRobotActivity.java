package com.obrinex.robot.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obrinex.robot.handler.registry.ReflectiveHandlerRegistry;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.errormanager.ErrorManagerApi;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.NetworkUtils2;
import com.obrinex.robot.view.TilteBarView;
import com.obrinex.robot.view.dialog.LoadingDialog;
import com.obrinex.robot.view.dialog.MessageDialog;

/**
 * Base of the robot screens. The opener passes the robot's model code as "appLogicId" and its
 * serial number as "robotModel"; the robot object comes from {@link DeviceFactory}. It also gives
 * the screens their loading, message and timeout dialogs and the text helpers that read the
 * language files.
 */
public class BaseRobotActivity extends FragmentActivity implements DialogCreator {
    private static final String TAG = "BaseRobotActivity";

    /** Model code, e.g. "DR_935". */
    public String appLogicId;
    /** Serial number of the robot. */
    public String robotModel;
    /** The robot's product class (its mid), the class id its screens send the cloud. */
    public String robotName;
    /** The robot of this screen, null when the device is not in the device list. */
    public Robot robotSession;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected boolean isNetworkConnected = true;

    protected LoadingDialog loadingDialog;
    private MessageDialog messageDialog;
    private BroadcastReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        appLogicId = intent.getStringExtra("appLogicId");
        robotModel = intent.getStringExtra("robotModel");
        if (!TextUtils.isEmpty(robotModel)) {
            robotSession = DeviceFactory.getInstance().createRobot(this, appLogicId, robotModel);
        }
        if (robotSession != null && robotSession.getState() != null) {
            robotName = robotSession.getState().complete().mid;
        } else {
            Logger.warn(TAG, "no robot for " + appLogicId + " " + robotModel);
            if (isRobotRequired()) {
                finish();
                return;
            }
        }
        if (needsNetworkMonitor()) {
            registerNetworkReceiver();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A robot dropped from the cache meanwhile (device list refreshed, robot removed) is
        // looked up again; a screen that needs it closes when it is gone.
        if (shouldResumeRobot() && !TextUtils.isEmpty(robotModel)
                && DeviceFactory.getInstance().getRobots().get(robotModel) == null) {
            robotSession = DeviceFactory.getInstance().createRobot(this, appLogicId, robotModel);
            if (robotSession == null && isRobotRequired()) {
                finish();
            }
        }
        // The robot's error module shows its dialogs on the robot screen in front.
        if (robotSession != null) {
            robotSession.getErrorManager().setActivity(this);
        }
    }

    /** Screens that manage the robot themselves (router, firmware update, guides) return false. */
    protected boolean shouldResumeRobot() {
        return true;
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Screens that cannot work without their robot close at once when it is missing. */
    protected boolean isRobotRequired() {
        return false;
    }

    /** Screens that want {@link #onNetworkChanged(boolean)} return true. */
    protected boolean needsNetworkMonitor() {
        return false;
    }

    protected void onNetworkChanged(boolean connected) {
    }

    private void registerNetworkReceiver() {
        if (!needsNetworkMonitor()) {
            throw new IllegalStateException("Activity must overwrite method needsNetworkMonitor and return true");
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                isNetworkConnected = NetworkUtils2.getInstance().isNetworkConnected(context);
                onNetworkChanged(isNetworkConnected);
            }
        };
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The error module of the robot (errors, consumables, hints). */
    public ErrorManagerApi createRobotModule() {
        return robotSession == null ? null : robotSession.getErrorManager();
    }

    /** The robot's handler registry, which hands store changes to the screens' handlers. */
    public ReflectiveHandlerRegistry getDataDispatcher() {
        return robotSession == null ? null : robotSession.getFeature();
    }

    // ---- texts

    protected String getLangText(String key) {
        return MultiLangBuilder.getLoader().getString(key);
    }

    public void setTextById(int viewId, String key) {
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(getLangText(key));
        }
    }

    public void setViewText(int viewId, String key) {
        setTextById(viewId, key);
    }

    public void setTitleTextById(int titleBarId, String key) {
        View view = findViewById(titleBarId);
        if (view instanceof TilteBarView) {
            ((TilteBarView) view).setTitle(getLangText(key));
        } else if (view instanceof TextView) {
            ((TextView) view).setText(getLangText(key));
        }
    }

    public void setTitleBarText(int titleBarId, String key) {
        setTitleTextById(titleBarId, key);
    }

    /** Title, left and right texts of a title bar; a null key leaves that text as it is. */
    public void setTitleBar(int titleBarId, String titleKey, String leftKey, String rightKey) {
        View view = findViewById(titleBarId);
        if (!(view instanceof TilteBarView)) {
            return;
        }
        TilteBarView titleBar = (TilteBarView) view;
        if (titleKey != null) {
            titleBar.setTitle(getLangText(titleKey));
        }
        if (leftKey != null) {
            titleBar.setLeftText(getLangText(leftKey));
        }
        if (rightKey != null) {
            titleBar.setRightText(getLangText(rightKey));
        }
    }

    public void replaceFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    // ---- loading dialog

    public void showLoadingDialog(boolean cancellable) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(cancellable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /** Shows the loading dialog from any thread. */
    public void showLoadingDialogSafely() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showLoadingDialog(false);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog(false);
                }
            });
        }
    }

    public boolean isLoadingDialogShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // ---- message dialogs

    private MessageDialog newMessageDialog(String title, String content, int gravity) {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        messageDialog = new MessageDialog(this);
        if (!TextUtils.isEmpty(title)) {
            messageDialog.setTitleText(title);
        }
        messageDialog.setContentText(content, gravity);
        return messageDialog;
    }

    private MessageDialog showDialog(MessageDialog dialog) {
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /** One button. */
    public MessageDialog showMessageDialog(String buttonText, String content, int gravity,
                                           MessageDialog.OnDialogButtonListener listener) {
        MessageDialog dialog = newMessageDialog(null, content, gravity);
        dialog.setPositiveButton(buttonText, listener);
        return showDialog(dialog);
    }

    /** Cancel and confirm; only confirm calls the listener. */
    public MessageDialog showMessageDialog(String cancelText, String confirmText, String content, int gravity,
                                           MessageDialog.OnDialogButtonListener listener) {
        MessageDialog dialog = newMessageDialog(null, content, gravity);
        if (!TextUtils.isEmpty(cancelText)) {
            dialog.setCancelButton(cancelText, null);
        }
        dialog.setPositiveButton(confirmText, listener);
        return showDialog(dialog);
    }

    public MessageDialog showConfirmDialog(String content, String buttonText,
                                           MessageDialog.OnDialogButtonListener listener) {
        return showConfirmDialog(null, buttonText, content, Gravity.CENTER, listener);
    }

    public MessageDialog showConfirmDialog(String title, String buttonText, String content, int gravity,
                                           MessageDialog.OnDialogButtonListener listener) {
        MessageDialog dialog = newMessageDialog(title, content, gravity);
        dialog.setPositiveButton(buttonText, listener);
        return showDialog(dialog);
    }

    public MessageDialog showDialogWithOptionalButton(String content, String cancelText,
                                                      MessageDialog.OnDialogButtonListener cancelListener,
                                                      String confirmText,
                                                      MessageDialog.OnDialogButtonListener confirmListener) {
        return showDialogWithOptionalButton(null, content, confirmText, confirmListener, cancelText, cancelListener);
    }

    public MessageDialog showDialogWithOptionalButton(String title, String content, String confirmText,
                                                      MessageDialog.OnDialogButtonListener confirmListener,
                                                      String cancelText,
                                                      MessageDialog.OnDialogButtonListener cancelListener) {
        MessageDialog dialog = newMessageDialog(title, content, Gravity.CENTER);
        dialog.setCancelButton(cancelText, cancelListener);
        dialog.setPositiveButton(confirmText, confirmListener);
        return showDialog(dialog);
    }

    /** The showDialog forms the controller screens call. */
    public MessageDialog showDialog(String buttonText, String content, int gravity,
                                    MessageDialog.OnDialogButtonListener listener) {
        return showMessageDialog(buttonText, content, gravity, listener);
    }

    public MessageDialog showDialog(String cancelText, String confirmText, String content, int gravity,
                                    MessageDialog.OnDialogButtonListener listener) {
        return showMessageDialog(cancelText, confirmText, content, gravity, listener);
    }

    public MessageDialog showDialog(String title, String content, int gravity, String confirmText,
                                    MessageDialog.OnDialogButtonListener confirmListener, String cancelText,
                                    MessageDialog.OnDialogButtonListener cancelListener) {
        MessageDialog dialog = newMessageDialog(title, content, gravity);
        if (!TextUtils.isEmpty(cancelText)) {
            dialog.setCancelButton(cancelText, cancelListener);
        }
        dialog.setPositiveButton(confirmText, confirmListener);
        return showDialog(dialog);
    }

    public MessageDialog showDialog(String content, String buttonText, MessageDialog.OnDialogButtonListener listener) {
        return showConfirmDialog(content, buttonText, listener);
    }

    /** One button; cancelable tells whether back and outside taps close it. */
    public MessageDialog showDialog(String buttonText, String content, int gravity,
                                    MessageDialog.OnDialogButtonListener listener, boolean cancelable) {
        MessageDialog dialog = newMessageDialog(null, content, gravity);
        dialog.setPositiveButton(buttonText, listener);
        dialog.setCancelable(cancelable);
        return showDialog(dialog);
    }

    /** One button with its text colour; isOutTouch tells whether back and outside taps close it. */
    public MessageDialog showDialog(String title, String message, String positiveText, int positiveTextColor,
                                    MessageDialog.OnDialogButtonListener positiveListener, boolean isOutTouch) {
        MessageDialog dialog = newMessageDialog(title, message, Gravity.CENTER);
        dialog.setPositiveButton(positiveText, 16, positiveTextColor, positiveListener);
        dialog.setCancelable(isOutTouch);
        return showDialog(dialog);
    }

    /** Negative and positive buttons, each with its own listener. */
    public MessageDialog showDialog(String title, String message, String negativeText,
                                    MessageDialog.OnDialogButtonListener negativeListener, String positiveText,
                                    MessageDialog.OnDialogButtonListener positiveListener) {
        return showDialogWithOptionalButton(title, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    /** Positive, negative and a third (neutral) button; viewVisible shows or hides the third one. */
    public MessageDialog showDialog(String title, String message, int positiveTextId, String threeText,
                                    int negativeTextId, MessageDialog.OnDialogButtonListener positiveListener,
                                    String threeBgColor, int viewVisible,
                                    MessageDialog.OnDialogButtonListener threeListener) {
        MessageDialog dialog = newMessageDialog(title, message, Gravity.CENTER);
        dialog.setCancelButton(getString(negativeTextId), null);
        dialog.setPositiveButton(getString(positiveTextId), positiveListener);
        if (viewVisible == android.view.View.VISIBLE) {
            dialog.setNeutralButton(threeText, threeListener);
        }
        return showDialog(dialog);
    }

    /** The request got no answer in time. */
    protected MessageDialog showTimeoutDialog() {
        return showTimeoutDialogWithCallback(null);
    }

    public MessageDialog showTimeoutDialogWithCallback(MessageDialog.OnDialogButtonListener listener) {
        dismissLoadingDialog();
        return showMessageDialog(getLangText("common_known"), getLangText("hint_timeout_request"),
                Gravity.CENTER, listener);
    }
}
