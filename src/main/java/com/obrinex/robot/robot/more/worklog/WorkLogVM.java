/*
 * Presenter that fetches clean statistics and logs from the robot found through DeviceFactory and
 * relays the answers to the view. Requests go out as robot calls, and results come back through
 * onDataReceived keyed by command name. Loading is chained: loadTotalStatistics asks for the sum,
 * and only the sum's arrival triggers loadCleanLogs, whose config decides between the server list
 * and the robot's own logs. Failure messages arrive under key_msg and become error tags on the
 * view.
 */
package com.obrinex.robot.robot.more.worklog;

import androidx.annotation.Keep;

import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.data.TotalStatisticsData;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.robot.CleanLog;
import com.elnolor.lib_iot_client.robot.CleanStatistics;
import com.elnolor.lib_iot_client.robot.CleanSum;

import java.util.ArrayList;

public class WorkLogVM extends WorkLogPresenter {

    final static String TAG = "WorkLogVM";

    protected BaseRobot robot;

    @Keep
    public WorkLogVM(String robotId) {
        super(robotId);
        // The robot is looked up once, when the presenter is built, and cast to BaseRobot.
        robot = (BaseRobot) DeviceFactory.getInstance().getRobot(robotId);
    }

    @Override
    public void loadTotalStatistics() {
        notifyViewRefresh();
        robot.getCleanSum();
    }

    @Override
    public void loadCleanLogs(boolean server, int count) {
        if (server) {
            Logger.debug(TAG, "=== Get clean Logs server");
            robot.getCleanLogServer();
        } else {
            robot.getCleanLogs(count);
        }
    }

    @Override
    public void onStatusChanged() {
    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
        if ("GetCleanSum".equals(key)) {
            if (newValue instanceof CleanSum) {
                statistics = toStatistics((CleanSum) newValue);
                if (view != null) {
                    view.onTotalStatistics(statistics);
                }
                // Logs are requested only after the sum arrives, with the cached config choosing
                // the source and the count.
                loadCleanLogs(getConfig().isVisible(), getConfig().getCount());
            }
        } else if ("GetCleanLog".equals(key)) {
            // A list of CleanStatistics replaces the contents of logModels. Any other payload
            // installs a new empty list, so the view shows no logs.
            if (TypeUtil.isListOf(newValue, CleanStatistics.class)) {
                setStatistics((ArrayList<CleanStatistics>) newValue);
                Logger.debug(TAG, "=== clean statistics " + logModels.size() + " ===");
                if (view != null) {
                    view.onCleanLogs(logModels);
                }
            } else {
                logModels = new ArrayList<>();
                if (view != null) {
                    view.onCleanLogs(logModels);
                }
            }
        } else if ("GetCleanLogServer".equals(key)) {
            ArrayList<CleanLog> logs;
            if (TypeUtil.isListOf(newValue, CleanLog.class)) {
                logs = (ArrayList<CleanLog>) newValue;
            } else {
                logs = new ArrayList<>();
            }
            setLogs(copyLogs(logs));
            Logger.debug(TAG, "=== clean statistics " + logModels.size() + " ===");
            if (view != null) {
                view.onCleanLogs(logModels);
            }
        } else if ("key_msg".equals(key) && newValue instanceof RobotMsgBean) {
            // Only failures (flag false) are reported. GetCleanSum maps to tag_get_total, and both
            // log commands map to tag_get_list; successful flags are ignored.
            RobotMsgBean bean = (RobotMsgBean) newValue;
            if ("GetCleanSum".equals(bean.key)) {
                if (!bean.flag) {
                    if (view != null) {
                        view.onError("tag_get_total");
                    }
                }
            } else if ("GetCleanLog".equals(bean.key) || "GetCleanLogServer".equals(bean.key)) {
                if (!bean.flag) {
                    if (view != null) {
                        view.onError("tag_get_list");
                    }
                }
            }
        }
    }

    /**
     * Copies six CleanLog fields into WorkLogCleanLog objects, skipping null entries.
     * obstacleTypes and the counts keep their defaults, an empty list and 0. Null or empty input
     * gives an empty list.
     */
    private ArrayList<WorkLogCleanLog> copyLogs(ArrayList<CleanLog> logs) {
        ArrayList<WorkLogCleanLog> copies = new ArrayList<>();
        if (logs != null && logs.size() > 0) {
            for (int i = 0; i < logs.size(); i++) {
                CleanLog cleanLog = logs.get(i);
                if (cleanLog != null) {
                    WorkLogCleanLog item = new WorkLogCleanLog();
                    item.area = cleanLog.area;
                    item.ts = cleanLog.ts;
                    item.last = cleanLog.last;
                    item.id = cleanLog.id;
                    item.imageUrl = cleanLog.imageUrl;
                    item.cleanType = cleanLog.cleanType;
                    copies.add(item);
                }
            }
        }
        return copies;
    }

    @Override
    protected Object getCache() {
        return robot.getAttributes().get("worklog");
    }

    /**
     * A null sum yields a default TotalStatisticsData, and lastTime is narrowed to int for
     * setTime.
     */
    protected TotalStatisticsData toStatistics(CleanSum sum) {
        TotalStatisticsData statisticsData = new TotalStatisticsData();
        if (sum != null) {
            statisticsData.setArea(sum.cleanedArea);
            statisticsData.setCount(sum.count);
            statisticsData.setTime((int) sum.lastTime);
        }
        return statisticsData;
    }

    /**
     * Reuses the existing list as setLogs does, wrapping each CleanStatistics in a CleanLogModel.
     */
    protected void setStatistics(ArrayList<CleanStatistics> cache) {
        if (logModels == null) {
            logModels = new ArrayList<>();
        } else {
            logModels.clear();
        }
        for (CleanStatistics l : cache) {
            logModels.add(new CleanLogModel(l));
        }
    }


}
