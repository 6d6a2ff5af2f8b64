/*
 * Water-level presenter for robots reached as an AbstractEcoRobot, which answers each request
 * through an ApiCallback. loadWaterInfo asks for the WaterInfo and keeps the returned object,
 * setLevel edits that object's amount and sends it back, and getLevelValue reads the amount. Each
 * request starts a 60-second timer that reports failure if no reply comes, and any reply cancels
 * it.
 */
package com.obrinex.robot.robot.more.wateryield;

import android.os.Handler;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.WaterInfo;
import com.obrinex.robot.robotmanager.DeviceFactory;

public class WaterYieldVMProt implements WaterYieldPresenter {
    private static final String TAG = "WaterYieldVMProt";
    private static String title = MultiLangBuilder.getLoader().getString("clean_water_volume");
    private AbstractEcoRobot client;
    private CompletionCallback callback;
    private int state = 0;

    private Handler handler;
    private Runnable errorTask;
    private Runnable timeoutTask;

    private WaterInfo waterInfo;

    @Keep
    public WaterYieldVMProt(String deviceUid) {
        this.client = (AbstractEcoRobot) DeviceFactory.getInstance().getRobot(deviceUid);
        initTasks();
    }

    private void resetState() {
        state = 0;
    }

    private void notifyCallback() {
        if (callback != null)
            callback.onComplete();
    }

    @Override
    public void setLevel(String level) {
        resetState();
        postTimeout(timeoutTask);
        // With no WaterInfo loaded nothing is sent, and the timer started above reports state 3
        // after 60 seconds.
        if(waterInfo == null){
            return ;
        }
        // In-place change, so getLevelValue reflects it before the robot confirms; a failure
        // puts the previous amount back.
        final WaterInfo sentInfo = waterInfo;
        final Integer previousAmount = waterInfo.getAmount();
        waterInfo.setAmount(Integer.valueOf(level));
        client.setWaterInfo(waterInfo, new ApiCallback<WaterInfo>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<WaterInfo> body) {
                state = 4;
                handler.removeCallbacksAndMessages(null);
                notifyCallback();
            }

            @Override
            public void onFail(int code, String msg) {
                sentInfo.setAmount(previousAmount);
                state = 3;
                handler.removeCallbacksAndMessages(null);
                notifyCallback();
            }
        });
    }

    @Override
    public void loadWaterInfo() {
        resetState();
        postTimeout(errorTask);
        // A reply arriving after the timer has fired still overwrites the state and notifies
        // again.
        client.getWaterInfo(new ApiCallback<WaterInfo>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<WaterInfo> body) {
                // The returned WaterInfo becomes the object that later saves edit and send.
                waterInfo = body.getData();
                state = 1;
                handler.removeCallbacksAndMessages(null);
                notifyCallback();
            }

            @Override
            public void onFail(int code, String msg) {
                state = 2;
                handler.removeCallbacksAndMessages(null);
                notifyCallback();
            }
        });
    }

    @Override
    public String getLevelValue() {
        // Needs a successful load first, since waterInfo is only set there; an amount of 2 is
        // returned as "2".
        return String.valueOf(waterInfo.getAmount());
    }

    @Override
    public WaterYieldConfig getConfig() {
        // Falls back to a new enabled BasicWaterYieldConfig with null arrays when the attribute is
        // missing or not a WaterYieldConfig.
        Object config = client.getAttributes().get("water_yield");
        if(null != config && config instanceof WaterYieldConfig ){
            return (WaterYieldConfig)config;
        } else {
            return new BasicWaterYieldConfig();
        }
    }

    /**
     * errorTask reports a load timeout as state 2, and timeoutTask reports a save timeout as state
     * 3.
     */
    private void initTasks() {
        handler = new Handler();
        errorTask = new Runnable() {
            @Override
            public void run() {
                state = 2;
                notifyCallback();
            }
        };
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                state = 3;
                notifyCallback();
            }
        };
    }

    public int getState() {
        return state;
    }

    @Override
    public void onEvent(CompletionCallback callback) {
        // Replacing the callback resets state and notifies at once with state 0; waterInfo is
        // kept.
        this.callback = callback;
        resetState();
        notifyCallback();
    }

    /**
     * Empty because every result comes through the ApiCallbacks.
     */
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {

    }

    public void onStatusChanged() {

    }

    private void postTimeout(Runnable task) {
        // Clearing first leaves only the newest timer pending; the delay is 60000 ms.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(task, 60 * 1000);
    }
}
