package com.obrinex.robot.robot.more.lifespan;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.robotdata.ecoprotocol.data.LifeSpan;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.elnolor.lib_iot_client.robot.ComponentLifespan;
import com.obrinex.robot.atmobot.iot.ComponentType;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Life spans of a robot driven through the SDK robot: one GetLifeSpan per component, answered in
 * the data store ("ComponentLifespan" plus a "key_msg" status).
 */
public class RobotLifeSpanPresenter implements LifeSpanPresenter {
    protected BaseRobot robot;
    protected LifeSpanView view;
    protected ConsumableFilter filter;
    /** Ids of the requests still awaited; a reset's id is kept in resetIds. */
    private final HashSet<Integer> loadIds = new HashSet<>();
    private final HashSet<Integer> resetIds = new HashSet<>();

    @Keep
    public RobotLifeSpanPresenter(String did) {
        robot = (BaseRobot) DeviceFactory.getInstance().getRobot(did);
        filter = CloudLifeSpanPresenter.findFilter(robot);
    }

    static ComponentType toComponent(Consumable consumable) {
        switch (consumable) {
            case SIDE:
                return ComponentType.SIDEBRUSH;
            case BRUSH:
                return ComponentType.BRUSH;
            default:
                return ComponentType.DUSTCASEHEAP;
        }
    }

    static String toProtType(ComponentType type) {
        if (type == ComponentType.SIDEBRUSH) return Consumable.SIDE.getProtType();
        if (type == ComponentType.BRUSH) return Consumable.BRUSH.getProtType();
        return Consumable.HEAP.getProtType();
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
        loadIds.clear();
        for (Consumable consumable : Consumable.values()) {
            if (filter.isEnabled(consumable)) {
                loadIds.add(robot.getLifeSpan(toComponent(consumable)));
            }
        }
    }

    @Override
    public void resetLifeSpan(String type) {
        for (Consumable consumable : Consumable.values()) {
            if (consumable.getProtType().equals(type)) {
                if (view != null) view.showLoading();
                resetIds.add(robot.resetLifeSpan(toComponent(consumable)));
            }
        }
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
        if (!"key_msg".equals(key) || !(newData instanceof RobotMsgBean)) return;
        RobotMsgBean msg = (RobotMsgBean) newData;
        if (loadIds.remove(msg.msgId)) {
            if (!msg.flag) {
                loadIds.clear();
                if (view != null) view.showError("tag_get_life");
            } else if (view != null && loadIds.isEmpty()) {
                view.showLifeSpans(collectSpans());
            }
        } else if (resetIds.remove(msg.msgId)) {
            if (!msg.flag) {
                if (view != null) view.showError("tag_reset_life");
            } else {
                if (view != null) view.onResetSuccess();
                loadLifeSpans();
            }
        }
    }

    private ArrayList<LifeSpan> collectSpans() {
        ArrayList<LifeSpan> spans = new ArrayList<>();
        Object stored = robot.getDataStore().get("ComponentLifespan");
        if (!(stored instanceof ArrayList)) return spans;
        for (Object item : (ArrayList) stored) {
            if (!(item instanceof ComponentLifespan)) continue;
            ComponentLifespan lifespan = (ComponentLifespan) item;
            LifeSpan span = new LifeSpan();
            span.setType(toProtType(lifespan.type));
            span.setTotal(lifespan.total);
            span.setLeft(lifespan.left);
            spans.add(span);
        }
        return spans;
    }
}
