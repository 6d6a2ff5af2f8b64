/*
 * Gathers the points of one trace id, placing each received batch at its start index.
 */
package com.obrinex.robot.robotdata.ecoprotocol.map;

import com.obrinex.robot.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public class TraceInfo implements Serializable {

	private static String TAG="TraceInfo";
	public int traceID;
	public ArrayList<TracePoint2> points=new ArrayList<TracePoint2>();
	public int count;
	/**
	 * A new tid drops the old points. Nulls pad the list up to tf, then each point fills or
	 * replaces slot i: starting empty, tf 3 with 2 points leaves slots 0-2 null and 3-4 filled.
	 */
	public void updateTrace(int tid, int tf, int tt,ArrayList<TracePoint2> list){
		if(this.traceID!=tid){
			points=new ArrayList<TracePoint2>();
			count=0;
		}
		this.traceID=tid;
		if(list!=null && list.size()>0 && tf>=0){
			String msg = "tf="+tf + " tt=" + tt + " tracepoint size()="+list.size();
			Logger.log(TAG, msg);
			for (int i = tf; i < list.size() + tf; i++) {
				// pad with nulls until the list reaches the start index
				if (tf -points.size()> 0) {
					points.add(null);
					i--;
				} else {
					TracePoint2 p = list.get(i-tf);
					if (points.size()>i) {
						points.remove(i);
					}
					points.add(i,p);
				}
			}
		}
	}
}
