/*
 * Gathers the points of one trace, placing each received chunk at its absolute indexes so chunks
 * can arrive out of order or repeat.
 */
package com.obrinex.robot.atmobot.iot;

import java.io.Serializable;
import java.util.ArrayList;

public class TraceInfo implements Serializable {
    private static String TAG = "TraceInfo";
    public ArrayList<TracePoint> points = new ArrayList<>();
    public int count;
    public int traceID;

    public TraceInfo() {
    }

    /**
     * A new id first drops the stored points. A chunk counts only if its size is endIndex -
     * startIndex + 1, e.g. start 5 and end 7 need 3 points.
     */
    public void updateTrace(int id, int startIndex, int endIndex, ArrayList<TracePoint> data) {
        if (this.traceID != id) {
            this.points = new ArrayList<>();
            this.count = 0;
        }
        this.traceID = id;
        if (data != null && data.size() > 0 && data.size() - 1 == endIndex - startIndex) {
            for (int i = startIndex; i <= endIndex; i++) {
                // pad with nulls until the list reaches startIndex
                if (startIndex - points.size() > 0) {
                    points.add(null);
                    i--;
                    continue;
                }
                TracePoint point = data.get(i - startIndex);
                // An index already held is overwritten, so a resent chunk replaces its points
                // instead of duplicating them.
                if (points.size() > i) {
                    points.remove(i);
                }
                points.add(i, point);
            }
        }
    }
}
