/*
 * Holds one cleaning record for the work log, built either from summary statistics or from a full
 * log entry. The isSuper flag records which: the log-entry constructor sets it true and the
 * statistics one sets it false. The clean log and clean type getters return null whenever it is
 * false, even if values were set. Obstacle counts and types are copied only from a log entry.
 */
package com.obrinex.robot.robot.more.worklog;

import com.elnolor.lib_iot_client.robot.CleanStatistics;
import com.obrinex.robot.atmobot.iot.CleanType;

import java.io.Serializable;
import java.util.ArrayList;

public class CleanLogModel implements Serializable {
	protected static final String TAG = CleanLogModel.class.getSimpleName();
	private boolean isSuper;
	// / 最后时间
	private long lastTime;
	private int cleanedArea;
	// /字段为startCleanTimestamp
	private long startCleanTimestamp;

	// 清扫类型
	private CleanType cleanType;

	// 清扫日志
	private WorkLogCleanLog cleanLog;

	public int aiavoid;
	public int aiopen;
	public ArrayList<Integer> aitypes;

	/**
	 * Leaves cleanLog, cleanType and the obstacle fields at their defaults, so getAitypes returns
	 * null for a model built here.
	 */
	public CleanLogModel(CleanStatistics cleanStatistics) {
		this.cleanedArea = cleanStatistics.cleanedArea;
		this.lastTime = cleanStatistics.lastTime;
		this.startCleanTimestamp = cleanStatistics.startCleanTimestamp;
		this.isSuper = false;
	}

	public int getAiavoid() {
		return aiavoid;
	}

	public int getAiopen() {
		return aiopen;
	}

	public ArrayList<Integer> getAitypes() {
		return aitypes;
	}

	public WorkLogCleanLog getCleanLog() {
		if (!isSuper) {
			return null;
		} else {
			return cleanLog;
		}
	}

	public CleanType getCleanType() {
		if (!isSuper) {
			return null;
		} else {
			return cleanType;
		}
	}

	public int getCleanedArea() {
		return cleanedArea;
	}

	public long getLastTime() {
		return lastTime;
	}

	public long getStartCleanTimestamp() {
		return startCleanTimestamp;
	}

	public boolean isSuper() {
		return isSuper;
	}

	public void setAiavoid(int aiavoid) {
		this.aiavoid = aiavoid;
	}

	public void setAitypes(ArrayList<Integer> aitypes) {
		this.aitypes = aitypes;
	}

	public void setCleanLog(WorkLogCleanLog cleanLog) {
		this.cleanLog = cleanLog;
	}

	public void setCleanType(CleanType cleanType) {
		this.cleanType = cleanType;
	}

	public void setCleanedArea(int cleanedArea) {
		this.cleanedArea = cleanedArea;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public void setStartCleanTimestamp(long startCleanTimestamp) {
		this.startCleanTimestamp = startCleanTimestamp;
	}

	public void setSuper(boolean isSuper) {
		this.isSuper = isSuper;
	}

	/**
	 * Maps obstacleCount to aiavoid and areaCount to aiopen, and keeps the whole log for
	 * getCleanLog.
	 */
	public CleanLogModel(WorkLogCleanLog cleanLog) {
		this.cleanLog = cleanLog;
		this.cleanType = cleanLog.cleanType;
		this.cleanedArea = cleanLog.area;
		this.lastTime = cleanLog.last;
		this.startCleanTimestamp = cleanLog.ts;
		this.aiavoid = cleanLog.obstacleCount;
		this.aitypes = cleanLog.obstacleTypes;
		// A missing type list becomes an empty one, so right after construction on this path
		// getAitypes is never null.
		if (this.aitypes == null) {
			this.aitypes = new ArrayList<Integer>();
		}
		this.aiopen = cleanLog.areaCount;
		this.isSuper = true;
	}
}
