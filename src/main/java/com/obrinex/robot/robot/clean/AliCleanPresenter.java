package com.obrinex.robot.robot.clean;

import com.obrinex.robot.clean.bottom.BottomPresenter;
import com.obrinex.robot.clean.bottom.CleanPanelHost;
import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.iot.MapApi;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.update.UpdateDialogManager;
import com.obrinex.robot.robotdata.ecoprotocol.api.APIErrorCode;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Charge;
import com.obrinex.robot.robotdata.ecoprotocol.data.Clean;
import com.obrinex.robot.util.Logger;

/**
 * Robot controller of the control screens for robots on the Ali cloud (DX_5, DX_65, DJ_65): it
 * loads the robot's properties into the data store and sends the clean and charge commands. The
 * screen's presenters draw the state from the data store.
 */
public class AliCleanPresenter extends RobotStatePresenter {
    private static final String TAG = "AliCleanPresenter";

    protected IotDevice robotApi;
    protected CleanPanelHost robotView;
    /** 2 on the map screens (DX5), 1 on the screens without a map (DJ65). */
    private int defaultMode = 2;

    public AliCleanPresenter(IotDevice robot, CleanPanelHost view) {
        super(robot);
        this.robotApi = robot;
        this.robotView = view;
        // the map state decides whether the map is fetched (onDataChanged)
        robot.addListener(this);
    }

    @Override
    public void onStart() {
        refreshProperties();
    }

    @Override
    public void onResumeUi() {
        refreshProperties();
    }

    /**
     * The properties answer fills the data store; the screen is ready once it arrives.
     */
    /** The screen without a map starts auto cleaning directly (1); map screens use 2. */
    public AliCleanPresenter setDefaultMode(int defaultMode) {
        this.defaultMode = defaultMode;
        return this;
    }

    @Override
    public int getDefaultMode() {
        return defaultMode;
    }

    protected void refreshProperties() {
        robotApi.getProperties(new ApiCallback() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                robotView.setRobotState(BottomPresenter.STATE_READY);
                robotView.reset();
                // the map state (CALCED_mapstate) decides the map screens' mode choice
                robotApi.getMapState(new CommandCallback());
                // the robot's maps (CALCED_multilayermap) for the multi-map card
                robotApi.getCachedMapInfo(new CommandCallback());
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.info(TAG, "properties failed " + code + " " + msg);
                robotView.setRobotState(BottomPresenter.STATE_READY);
            }
        });
    }

    @Override
    public void checkForUpdate(UpdateDialogManager updateManager) {
    }

    @Override
    public void onStatusChanged(String status) {
    }

    /**
     * "start" starts a clean of the given type (args: area content and count for area types);
     * "pause", "resume" and "stop" act on the running clean.
     */
    @Override
    public void sendCleanCommand(String action, String type, String... args) {
        Clean clean = new Clean();
        clean.setAct(action);
        if ("start".equals(action)) {
            clean.setType(type);
            if (args != null && args.length > 0) {
                clean.setContent(args[0]);
            }
            if (args != null && args.length > 1) {
                clean.setCount(Integer.valueOf(args[1]));
            }
        }
        robotApi.clean(clean, new CommandCallback());
    }

    /**
     * true sends the robot to its dock, false stops it on the way.
     */
    @Override
    public void sendChargeCommand(boolean goCharge) {
        Charge charge = new Charge();
        charge.setAct(goCharge ? "go" : "stop");
        robotApi.charge(charge, new CommandCallback());
    }

    @Override
    public void showToast(String msg) {
        robotView.showToast(msg);
    }

    @Override
    public void destroy() {
        robotApi.removeListener(this);
    }

    /**
     * Fetches the map; once it arrives, the robot's place, trace, areas and virtual walls on it.
     */
    @Override
    public void refreshMap() {
        MapApi mapApi = robotApi.getMapManager();
        mapApi.onMapUpdate(new CommandCallback() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                mapApi.onPosReport(new CommandCallback());
                mapApi.onTraceReport(new CommandCallback());
                mapApi.loadCleanMapSet(new CommandCallback());
                mapApi.loadVirtualWallMapSet(new CommandCallback());
            }
        });
    }

    @Override
    public void hideLoading() {
        robotView.setLoadingShown(false, true);
    }

    @Override
    public void refreshState() {
        refreshProperties();
    }

    @Override
    public String[] getKeys() {
        return null;
    }

    @Override
    public void onDataChanged(int code, String key, Object oldValue, Object newValue) {
        // only the map screens (default mode 2) draw the map
        if ("CALCED_mapstate".equals(key) && defaultMode == 2) {
            if ("built".equals(getMapState()) || "building".equals(getMapState())) {
                refreshMap();
            } else if ("none".equals(getMapState())) {
                robotApi.getMapManager().onReset();
            }
        }
    }

    /**
     * A command that timed out tells the user so; other failures are only logged.
     */
    protected class CommandCallback implements ApiCallback {
        @Override
        public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
        }

        @Override
        public void onFail(int code, String msg) {
            Logger.info(TAG, "command failed " + code + " " + msg);
            if (APIErrorCode.IOT_RESP_TIMEOUT.intValue() == code || APIErrorCode.DEVICE_RESP_TIMEOUT.intValue() == code) {
                robotView.showToast(MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
            }
        }
    }
}
