/*
 * Presenter that does nothing: loading and saving are no-ops, getState is always 0, getLevelValue
 * is always "1" and getConfig returns null. Its constructor ignores both arguments.
 */
package com.obrinex.robot.robot.more.wateryield;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.base.DataCallback;

public class WaterYieldVMSDS implements WaterYieldPresenter, DataCallback {
    private static String title = "水量调节";
    private static final String ROUTE = "eco://EcoRobotSDK/WaterYield";
    private CompletionCallback callback;

    @Keep
    public WaterYieldVMSDS(String url, String params) {
    }

    private void notifyCallback() {
        if (callback != null)
            callback.onComplete();
    }

    public int getState() {
        return 0;
    }

    @Override
    public void onEvent(CompletionCallback callback) {
        this.callback = callback;
        // Notifies at once, but with state fixed at 0 the activity's onComplete returns every
        // time.
        notifyCallback();
    }

    @Override
    public WaterYieldConfig getConfig() {
        // A null config leaves the activity's guide link shown and its super row untouched, and
        // the guide dialog returns early.
        return null;
    }

    @Override
    public void setLevel(String level) {

    }

    @Override
    public void loadWaterInfo() {

    }

    @Override
    public String getLevelValue() {
        return "1";
    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {

    }
    @Override
    public void onStatusChanged() {

    }
}
