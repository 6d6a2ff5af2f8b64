package com.obrinex.robot.robot.more.lifespan;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.LifeSpan;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.Robot;

import java.util.ArrayList;

/**
 * Life spans of a robot that speaks the request/response protocol: getLifeSpan and resetLifeSpan
 * answer through ApiCallbacks.
 */
public class CloudLifeSpanPresenter implements LifeSpanPresenter {
    protected AbstractEcoRobot robot;
    protected LifeSpanView view;
    protected ConsumableFilter filter;

    @Keep
    public CloudLifeSpanPresenter(String did) {
        robot = (AbstractEcoRobot) DeviceFactory.getInstance().getRobot(did);
        filter = findFilter(robot);
    }

    /**
     * The model's "more/consumables" attribute; all three consumables when it has none.
     */
    static ConsumableFilter findFilter(Robot robot) {
        Object filter = robot == null || robot.getAttributes() == null ? null : robot.getAttributes().get("more/consumables");
        return filter instanceof ConsumableFilter ? (ConsumableFilter) filter : new FixedConsumableFilter(true, true, true, false);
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
        robot.getLifeSpan(filter.getProtTypes(), new ApiCallback<ArrayList<LifeSpan>>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<ArrayList<LifeSpan>> body) {
                if (view != null) view.showLifeSpans(body.getData());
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
        robot.resetLifeSpan(span, new ApiCallback<LifeSpan>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<LifeSpan> body) {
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

    }
}
