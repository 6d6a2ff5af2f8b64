/*
 * Loads work-log data for one robot from its IotDevice. Total statistics arrive through
 * onDataReceived under the totals key. Storing them notifies the view and then triggers
 * loadCleanLogs, which reads the cached stats entry, asks the device for the log list and converts
 * each entry to a CleanLogModel before passing the list to the view. Errors reach the view as tag
 * strings.
 */
package com.obrinex.robot.robot.more.worklog;

import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.StatisticsData;
import com.obrinex.robot.robotdata.ecoprotocol.data.TotalStatisticsData;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

import java.util.ArrayList;
import java.util.Iterator;

public class WorkLogPresenter2 extends WorkLogPresenter {
    public static final String TAG = WorkLogVM.class.getSimpleName();
    protected IotDevice model;

    public WorkLogPresenter2(String robotID) {
        super(robotID);
        // The cast requires getRobot to return an IotDevice for this id; otherwise the
        // constructor throws ClassCastException.
        this.model = (IotDevice) DeviceFactory.getInstance().getRobot(robotID);
    }

    @Override // com.obrinex.robot.robot.more.worklog.WorkLogPresenter
    protected Object getCache() {
        // the robot keeps its clean-log options with its other More options
        return this.model.getAttributes().get("worklog");
    }

    @Override // com.obrinex.robot.robot.more.worklog.WorkLogPresenter
    protected void setLogs(ArrayList<WorkLogCleanLog> cleanLogs) {
        // Clears and refills the existing list instead of replacing it, so anything holding
        // logModels sees the new logs; each WorkLogCleanLog becomes one CleanLogModel, in the same
        // order.
        if (this.logModels == null) {
            this.logModels = new ArrayList<>();
        } else {
            this.logModels.clear();
        }
        Iterator<WorkLogCleanLog> it = cleanLogs.iterator();
        while (it.hasNext()) {
            WorkLogCleanLog cleanLog = it.next();
            this.logModels.add(new CleanLogModel(cleanLog));
        }
    }

    @Override // com.obrinex.robot.robot.more.worklog.WorkLogPresenter
    public void loadCleanLogs(boolean switchFocus, int count) {
        // Runs only when switchFocus is true and a view is attached; count is not read here.
        if (switchFocus && this.view != null) {
            StatisticsData stats_data = (StatisticsData) this.model.getDataStore().get("CALCED_stats");
            // If the stored stats entry is not a StatisticsData, the list error is reported and
            // nothing is requested.
            if (!TypeUtil.isClassNamed(stats_data, StatisticsData.class.getName())) {
                if (this.view != null) {
                    this.view.onError("tag_get_list");
                    return;
                }
                return;
            }
            // The request needs the device serial and the stats' res value. The view is checked
            // again in each callback because the field can change before the reply arrives.
            this.model.getCleanLogs(this.view.getContext(), this.model.getState().device.sn, stats_data.getRes(), new EcoRobotResponseListener<ArrayList<WorkLogCleanLog>>() {
                @Override
                public void onResult(ArrayList<WorkLogCleanLog> cleanLogs) {
                    WorkLogPresenter2.this.setLogs(cleanLogs);
                    if (WorkLogPresenter2.this.view != null) {
                        WorkLogPresenter2.this.view.onCleanLogs(WorkLogPresenter2.this.logModels);
                    }
                }

                @Override
                public void onErr(int retCode, String errString) {
                    if (WorkLogPresenter2.this.view != null) {
                        WorkLogPresenter2.this.view.onError("tag_get_list");
                    }
                }
            });
        }
    }

    @Override // com.obrinex.robot.robot.more.worklog.WorkLogPresenter
    public void loadTotalStatistics() {
        // Success does nothing here; in this class the totals are stored only by onDataReceived,
        // so only failure is reported.
        this.model.getTotalStatistics(new ApiCallback<TotalStatisticsData>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<TotalStatisticsData> bodyData) {
            }

            @Override
            public void onFail(int tag, String reason) {
                if (WorkLogPresenter2.this.view != null) {
                    WorkLogPresenter2.this.view.onError("tag_get_total");
                }
            }
        });
    }

    @Override // com.obrinex.robot.robot.more.worklog.WorkLogPresenter
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
        // Only the totals key with a TotalStatisticsData value is handled; other keys are ignored.
        if (key.equals("CALCED_totalstats") && TypeUtil.isClassNamed(newValue, TotalStatisticsData.class.getName())) {
            this.statistics = (TotalStatisticsData) newValue;
            if (this.view != null) {
                this.view.onTotalStatistics(this.statistics);
                // Logs load after the totals only if the options' isVisible is true, which
                // setShowTotal controls in the base config. NoImageWorkLogConfig and
                // PlainWorkLogConfig start with it false.
                loadCleanLogs(getConfig().isVisible(), getConfig().getCount());
            }
        }
    }
}
