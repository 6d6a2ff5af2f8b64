/*
 * Water-level presenter for robots driven through BaseRobot messages. loadWaterInfo and setLevel
 * each record the message id the robot returns and start a 60-second timer. onDataReceived matches
 * a "key_msg" acknowledgement for "WaterPermeability" against those ids to set a state from 1 to 4
 * and notify the callback. The level itself arrives separately as a "WaterPermeability" value.
 * Only one timer is pending at a time.
 */
package com.obrinex.robot.robot.more.wateryield;

import android.os.Handler;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotMsgBean;

public class WaterYieldVM implements WaterYieldPresenter {
    private static final String TAG = "WaterYieldVM";
    private static String title = MultiLangBuilder.getLoader().getString("clean_water_volume");
    private CompletionCallback callback;
    private int requestMsgId = 0;
    private int state = 0;
    private String waterPermeability;

    private Handler handler;
    private Runnable errorTask;
    private Runnable timeoutTask;
    /**
     * Ids of the pending save and query; 0 means none pending, and each is cleared once its
     * acknowledgement is handled so a repeat is ignored.
     */
    private int setLevelMsgId = 0;
    private int queryMsgId = 0;

    private BaseRobot robotManager;

    @Keep
    public WaterYieldVM(String deviceUid) {
        this.robotManager = (BaseRobot) DeviceFactory.getInstance().getRobot(deviceUid);
        initTasks();
    }

    /**
     * Also clears the held level, so getLevelValue returns null until a new value arrives.
     */
    private void resetState() {
        state = 0;
        waterPermeability = null;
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

    private void notifyCallback() {
        if (callback != null)
            callback.onComplete();
    }

    /*
     * 执行设置命令
     */
    @Override
    public void setLevel(String level) {
        resetState();
        postTimeout(timeoutTask);
        // level must be a decimal string such as "2"; Integer.valueOf throws NumberFormatException
        // otherwise.
        setLevelMsgId = robotManager.setWaterPermeability(Integer.valueOf(level));
    }

    @Override
    public void loadWaterInfo() {
        resetState();
        postTimeout(errorTask);
        queryMsgId = robotManager.getWaterPermeability();
    }

    @Override
    public String getLevelValue() {
        return waterPermeability;
    }

    @Override
    public WaterYieldConfig getConfig() {
        // The robot's "water_yield" attribute supplies the config when it is a WaterYieldConfig.
        // Otherwise a new enabled BasicWaterYieldConfig with null arrays is returned, so the guide
        // dialog will not open.
        Object config = robotManager.getAttributes().get("water_yield");
        if(config != null && config instanceof WaterYieldConfig ){
            return (WaterYieldConfig)config;
        } else {
            return new BasicWaterYieldConfig();
        }
    }

    private void postTimeout(Runnable task) {
        // Clearing all callbacks first means starting a load cancels a pending save's timer and
        // the reverse; the delay is 60 × 1000 = 60000 ms.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(task, 60 * 1000);
    }

    public void onStatusChanged() {

    }

    /**
     * 消息处理
     */
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
        //机器回复成功或失败
        if ("key_msg".equals(key) && TypeUtil.isClassNamed(newValue, RobotMsgBean.class.getName())) {
            RobotMsgBean bean = (RobotMsgBean) newValue;
            if (bean.key.equals("WaterPermeability")) {
                if (bean.flag && requestMsgId != 0 && bean.msgId == requestMsgId) {
                    requestMsgId = (bean.flag) ? 0 : -1;
                    notifyCallback();
                } else if (bean.flag && setLevelMsgId != 0 && bean.msgId == setLevelMsgId) {
                    // A matching acknowledgement cancels the timer, so the timer cannot later
                    // overwrite this state.
                    state = 4;
                    handler.removeCallbacksAndMessages(null);
                    notifyCallback();
                    // 防止连续收到确认
                    setLevelMsgId = 0;
                } else if(bean.flag && (queryMsgId != 0) && (bean.msgId == queryMsgId)){
                    state = 1;
                    handler.removeCallbacksAndMessages(null);
                    notifyCallback();
                    queryMsgId = 0;
                } else if (!bean.flag && setLevelMsgId != 0 && bean.msgId == setLevelMsgId) {
                    state = 3;
                    handler.removeCallbacksAndMessages(null);
                    notifyCallback();
                    setLevelMsgId = 0;
                } else if (!bean.flag && queryMsgId != 0 && bean.msgId == queryMsgId) {
                    state = 2;
                    handler.removeCallbacksAndMessages(null);
                    notifyCallback();
                    queryMsgId = 0;
                }
            }
        }

        // 数值
        if("WaterPermeability".equals(key) && newValue instanceof Integer) {
            // The value arrives separately from the acknowledgement. If the ack comes first,
            // getLevelValue is still null when state 1 is reported, so state 1 is reported again here.
            waterPermeability = String.valueOf(newValue);
            // The stored text, e.g. "3" from 3, matches the activity's level codes; outside state
            // 1 it is kept without notifying.
            if (state == 1) {
                notifyCallback();
            }
        }
    }



    @Override
    public void onEvent(CompletionCallback callback) {
        // Replacing the callback resets state and level, then notifies at once with state 0;
        // passing null unregisters, and the notify is skipped.
        this.callback = callback;
        resetState();
        notifyCallback();
    }

    @Override
    public int getState() {
        return state;
    }
}
