/*
 * Mop-change reminder model for a robot looked up by device id and used as an IotDevice. A fetch
 * sends getProperties, but the reminder itself arrives later as a pushed data event. That event
 * caches the reminder, marks the shared result bean successful and calls the view's onComplete.
 * Writes send a full DusterRemind (enable plus period) through setDusterRemind, and only failures
 * come back, through onResult with a tag naming the request. A view must be registered with
 * onEvent first, or every notice is dropped.
 */
package com.obrinex.robot.robot.more.mopchangeremind;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.DusterRemind;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotMsgBean;

public class LocalMopChangeRemindModel implements MopChangeRemindModel {
    private MopChangeRemindView view;
    private IotDevice api;
    private DusterRemind remind;
    /**
     * One bean is created here and only mutated afterwards, so getResultBean is never null in this
     * model; its flag holds the outcome of the latest reply or event.
     */
    private RobotMsgBean resultBean = new RobotMsgBean();

    public LocalMopChangeRemindModel(String did) {
        // The cast fails at construction if the robot for this id is not an IotDevice.
        api = (IotDevice) DeviceFactory.getInstance().getRobot(did);
    }

    @Override
    public boolean isEnabled() {
        if (remind == null) {
            return false;
        }
        return remind.getEnable() == 1;
    }

    @Override
    public DusterRemind getRemind() {
        return remind;
    }

    @Override
    public RobotMsgBean getResultBean() {
        return resultBean;
    }

    @Override
    public void fetchRemind() {
        // The success callback does nothing, so a successful load reaches the view only when the
        // value later comes in through onDataReceived.
        api.getProperties(new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {

            }

            @Override
            public void onFail(int code, String msg) {
                resultBean.flag = false;
                if (view != null) {
                    view.onResult(MopChangeRemindView.TAG_GET_MOP_CHANGE_REMIND);
                }
            }
        });
    }

    private void notifyView() {
        if (view != null) {
            view.onComplete();
        }
    }

    @Override
    public void setPeriod(int period) {
        DusterRemind dusterRemind = new DusterRemind();
        // Choosing a period also switches the reminder on, because the request always carries
        // enable = 1.
        dusterRemind.setEnable(1);

        dusterRemind.setPeriod(period);
        api.setDusterRemind(dusterRemind, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {

            }

            @Override
            public void onFail(int code, String msg) {
                resultBean.flag = false;
                if (view != null) {
                    view.onResult(MopChangeRemindView.TAG_SET_MOP_TIME_REMIND);
                }
            }
        });
    }

    @Override
    public void setEnable(boolean enable) {
        DusterRemind dusterRemind = new DusterRemind();
        dusterRemind.setEnable(enable ? 1 : 0);
        // With nothing cached, 30 minutes is sent so the request is still complete; with a cached
        // period of 45, the request carries 45 instead.
        dusterRemind.setPeriod(30);
        if (remind != null) {
            Integer period = remind.getPeriod();
            if (period != null) {
                dusterRemind.setPeriod(period);
            }
        }
        api.setDusterRemind(dusterRemind, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {

            }

            @Override
            public void onFail(int code, String msg) {
                resultBean.flag = false;
                if (view != null) {
                    view.onResult(MopChangeRemindView.TAG_SET_MOP_CHANGE_REMIND);
                }
            }
        });
    }

    @Override
    public void onEvent(CompletionCallback callback) {
        if (callback instanceof MopChangeRemindView) {
            view = (MopChangeRemindView) callback;
        }
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
        // Only the computed reminder key with a DusterRemind value is handled, and any other
        // update is ignored; key must be non-null because equals is called on it.
        if (key.equals("CALCED_dusterremind") && TypeUtil.isClassNamed(newValue, DusterRemind.class.getName())) {
            remind = (DusterRemind) newValue;
            resultBean.flag = true;
            notifyView();
        }
    }
}
