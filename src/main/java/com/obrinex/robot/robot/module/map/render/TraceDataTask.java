/*
 * Converts the raw trace points of a TraceModel into PositionInfo objects in map coordinates off
 * the main thread, and passes the list to an ApiRequest callback. Each point keeps its mode as the
 * position type and its pen-down state as the flag. The list travels inside a HashMap under the
 * key "trace" and is unpacked again in onPostExecute.
 */
package com.obrinex.robot.robot.module.map.render;

import android.os.AsyncTask;

import com.obrinex.robot.robot.module.map.MapGeometry;
import com.obrinex.robot.robot.module.map.bean.PositionInfo;
import com.obrinex.robot.robot.module.map.viewmodel.TraceModel;
import com.obrinex.robot.robotdata.ecoprotocol.map.TracePoint2;
import com.obrinex.robot.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TraceDataTask extends AsyncTask<Void, Integer, HashMap> {
    private ApiRequest<ArrayList<PositionInfo>> callback;
    private TraceModel mapViewModel;

    public TraceDataTask(TraceModel trace, ApiRequest<ArrayList<PositionInfo>> callback) {
        this.mapViewModel = trace;
        this.callback = callback;
    }

    @Override
    protected HashMap doInBackground(Void... params) {

        // The list is put into the result even when the model or its points are missing, so the
        // callback then gets an empty list.
        ArrayList<PositionInfo> mapList = new ArrayList<>();
        HashMap result = new HashMap();
        result.put("trace", mapList);
        if (mapViewModel != null && mapViewModel.getTraceInfo() != null) {
            ArrayList<TracePoint2> tracePoints = mapViewModel.getTraceInfo().points;
            if (tracePoints != null && tracePoints.size() > 0) {

                for (int i = 0; i < tracePoints.size(); i++) {

                    TracePoint2 tracePoint = tracePoints.get(i);
                    if (tracePoint != null) {
                        PositionInfo position = new PositionInfo(
                                MapGeometry.toMapCoordinate(tracePoint.x),
                                MapGeometry.toMapCoordinate(tracePoint.y));

                        position.setType(tracePoint.mode);
                        position.setFlag(tracePoint.penDown);
                        mapList.add(position);
                    } else {
                        LogUtils.logDebug("TraceDataTask", "tracePoint==null i=" + i);
                        PositionInfo position = new PositionInfo();
                        position.setFlag(false);
                        position.setType((byte) -1);
                        mapList.add(position);
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(HashMap mapList) {
        if (mapList == null) return;
        // Unchecked cast; doInBackground always stores an ArrayList of PositionInfo under this
        // key.
        ArrayList<PositionInfo> traceList = (ArrayList<PositionInfo>) mapList.get("trace");
        if (traceList == null) return;
        LogUtils.logDebug("TraceDataTask", "trace mapList.size()=" + traceList.size());
        if (callback != null) callback.onResult(traceList);
    }
}
