/*
 * Controller activity that builds an AliCleanPresenter for IoT-backed sessions and tracks Wi-Fi
 * connectivity while it lives. A receiver registered in onCreate and removed in onDestroy updates
 * wifiState from network state broadcasts.
 */
package com.obrinex.robot.robot.dx5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.robot.bottom.DX3ControllerActivity;
import com.obrinex.robot.robot.clean.AliCleanPresenter;

public class DX5ControllerActivity extends DX3ControllerActivity {

    private WifiStateReceiver wifiReceiver;
    private NetworkInfo.State wifiState;

    {
        // The instance initializer runs before any constructor body, so tracking starts as
        // CONNECTED until a broadcast says otherwise.
        wifiState = NetworkInfo.State.CONNECTED;
    }

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

    private void showSimpleGuide() {
        // Three Wi-Fi actions are subscribed, but the receiver acts only on network state changes;
        // signal-strength and Wi-Fi enable broadcasts pass through with no effect.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiReceiver = new WifiStateReceiver();
        registerReceiver(wifiReceiver, intentFilter);
    }

    private void unregisterWifiReceiver() {
        // The null check and reset make a repeat call do nothing, since unregistering a receiver
        // that is not registered throws.
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }

    @Override
    protected RobotStatePresenter createRobotController() {
        // For sessions that are not an IotDevice, no presenter is built and the field is returned
        // as it already stands.
        boolean isIotDevice = robotSession instanceof IotDevice;
        if (isIotDevice) {
            robotController = new AliCleanPresenter((IotDevice) robotSession, this);
        }
        return robotController;
    }

    @Override
    public void initPresenters() {
        super.initPresenters();
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public boolean isControllerVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSimpleGuide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterWifiReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any loading dialog is dismissed once the parent's pause handling has run.
        dismissLoadingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
    }

    public class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts with a null or empty action are dropped before any comparison.
            if (TextUtils.isEmpty(action)) return;
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null && networkInfo.getState() != null) {
                    // Only CONNECTED and DISCONNECTED update wifiState; intermediate states such
                    // as CONNECTING keep the last value.
                    if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        if (wifiState == NetworkInfo.State.DISCONNECTED
                                || wifiState != NetworkInfo.State.CONNECTED) {
                            String message = "onReceive: " + networkInfo.getState();
                        }
                        wifiState = NetworkInfo.State.CONNECTED;
                    } else if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                        wifiState = NetworkInfo.State.DISCONNECTED;
                    }
                }
            }
        }
    }
}
