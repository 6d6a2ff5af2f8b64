package com.obrinex.robot.robot.more.lifespan;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.LifeSpan;
import com.obrinex.robot.robotmanager.DeviceFactory;

import java.util.ArrayList;

/**
 * Life spans of an IoT-platform robot. They are not asked for one by one: a property request
 * makes the robot push its "CALCED_lifespan" list, which reaches onDataReceived.
 */
public class ProtocolLifeSpanPresenter implements LifeSpanPresenter {
    protected IotDevice robot;
    protected LifeSpanView view;
    protected ConsumableFilter filter;

    @Keep
    public ProtocolLifeSpanPresenter(String did) {
        robot = (IotDevice) DeviceFactory.getInstance().getRobot(did);
        filter = CloudLifeSpanPresenter.findFilter(robot);
    }

    @Override
    public ConsumableFilter getFilter() {
        return filter;
    }

    @Override
    public void attachView(LifeSpanView view) {
        this.view = view;
    }

    @Override
    public void loadLifeSpans() {
        if (view != null) view.showLoading();
        robot.getProperties(new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
            }

            @Override
            public void onFail(int code, String error) {
                if (view != null) view.showError("tag_get_life");
            }
        });
    }

    @Override
    public void resetLifeSpan(String type) {
        if (view != null) view.showLoading();
        LifeSpan span = new LifeSpan();
        span.setType(type);
        robot.resetLifeSpan(span, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
                if (view != null) view.onResetSuccess();
                loadLifeSpans();
            }

            @Override
            public void onFail(int code, String error) {
                if (view != null) view.showError("tag_reset_life");
            }
        });
    }

    @Override
    public void onEvent(CompletionCallback callback) {
        view = callback instanceof LifeSpanView ? (LifeSpanView) callback : null;
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onDataReceived(int code, String key, Object oldData, Object newData) {
        if ("CALCED_lifespan".equals(key) && newData instanceof ArrayList && view != null) {
            view.showLifeSpans((ArrayList<LifeSpan>) newData);
        }
    }
}
