/*
 * Loads a robot's work-log screen over the eco protocol. loadTotalStatistics asks the robot for
 * total statistics, stores them in statistics and passes them to the view, then chains into
 * loadCleanLogs with the refreshing flag and count from getConfig(). loadCleanLogs fetches the
 * clean-log list by the device's serial and resource, passes it through setLogs and pushes
 * logModels to the view. The robot is looked up once in the constructor by device id. Every
 * callback checks view for null, since the view may be gone when an answer arrives, and each
 * failure reports its own tag.
 */
package com.obrinex.robot.robot.more.worklog;

import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.TotalStatisticsData;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

import java.util.ArrayList;

public class WorkLogPresenter3 extends WorkLogPresenter{
    public static final String TAG = WorkLogVM.class.getSimpleName();
    protected AbstractEcoRobot robot;

    public WorkLogPresenter3(String did) {
        super(did);
        // The cast assumes the factory returns an AbstractEcoRobot for this id; any other robot
        // type throws ClassCastException here.
        robot = (AbstractEcoRobot) DeviceFactory.getInstance().getRobot(did);
    }



    @Override
    public void loadTotalStatistics() {
        robot.getTotalStats(new ApiCallback<TotalStatisticsData>() {

            @Override
            public void onSuccess(RespHeader header, BaseRespBody<TotalStatisticsData> body) {
                statistics = body.getData();
                if(view!=null)
                    view.onTotalStatistics(statistics);
                // Clean logs are requested only after the totals succeed, so a failed totals call
                // leaves the list unloaded as well.
                loadCleanLogs(getConfig().isRefreshing(), getConfig().getCount());
            }

            @Override
            public void onFail(int errno, String error) {
                if (view!= null)
                    view.onError(WorkLogView.TAG_GET_TOTAL);
            }
        });
    }

    @Override
    public void loadCleanLogs(boolean refresh, int loadId) {
        // With refresh false nothing is fetched. A null view also skips the request, because its
        // context is an argument of the call.
        if(refresh){
            Logger.debug(TAG,"=== Get clean Logs server");
            if (view != null)
                robot.getCleanLogs( view.getContext(), robot.getState().deviceInfo.sn, robot.getState().deviceInfo.resource,new EcoRobotResponseListener<ArrayList<WorkLogCleanLog>>() {

                    @Override
                    public void onResult(ArrayList<WorkLogCleanLog> result) {
                        // The raw list goes through setLogs first; the log line and the view both
                        // read logModels afterwards.
                        setLogs(result);
                        Logger.debug(TAG,"=== clean statistics "+logModels.size()+" ===");
                        if(view!=null)
                            view.onCleanLogs(logModels);
                    }

                    @Override
                    public void onErr(int i, String s) {
                        if (view!= null)
                            view.onError(WorkLogView.TAG_GET_LIST);
                    }
                });
        }

    }

    @Override
    protected Object getCache() {
        // Reads the cached work-log object from the robot's attribute map under the key "worklog".
        return robot.getAttributes().get("worklog");
    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {

    }


}
