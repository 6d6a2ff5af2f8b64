/*
 * Keeps the state that work-log presenters share: the robot id, the statistics, the list of log
 * models and a view that attaches through onEvent. Subclasses fill the list through setLogs and
 * supply the config cache used by getConfig.
 */
package com.obrinex.robot.robot.more.worklog;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.robotdata.ecoprotocol.data.TotalStatisticsData;

import java.util.ArrayList;

public abstract class WorkLogPresenter implements WorkLogContract{
    protected String robotId;
    protected WorkLogView view;

    protected TotalStatisticsData statistics;
    protected ArrayList<CleanLogModel> logModels;

    public WorkLogPresenter(String robotId) {
        this.robotId = robotId;
    }

    protected void notifyViewRefresh() {
        if (view != null) {
            view.hideLoading();
        }
    }

    @Override
    public WorkLogOptions getConfig() {
        // Only a cached object that implements WorkLogOptions is used. Anything else, null
        // included, yields a fresh NoImageWorkLogConfig(20, false) on each call.
        Object o = getCache();
        if (o instanceof WorkLogOptions) {
            return (WorkLogOptions) o;
        }
        return new NoImageWorkLogConfig(20, false);
    }

    protected abstract Object getCache();

    protected void hideLoading(){
        if(view != null){
            view.onComplete();
        }
    }

    @Override
    public void onEvent(CompletionCallback callback) {
        if (callback instanceof WorkLogView) {
            view = (WorkLogView) callback;
        }
    }

    protected void setLogs(ArrayList<WorkLogCleanLog> logset) {
        // An existing list is cleared and refilled rather than replaced, so a reference handed to
        // the view earlier shows the new logs.
        if (logModels == null) {
            logModels = new ArrayList<>();
        } else {
            logModels.clear();
        }
        for (WorkLogCleanLog l : logset) {
            logModels.add(new CleanLogModel(l));
        }
    }

    @Override
    public void onStatusChanged() {
    }
}
