/*
 * Pairs a filter string with the RobotInfo list chosen for it, so a caller can tell which query a
 * list answers; nothing here performs the filtering.
 */
package com.obrinex.robot.netconfig.entry;

import java.util.List;

public class SearchResult {
	private String filterStr;
	private List<RobotInfo> filterRobotList;
	public List<RobotInfo> getFilterRobotList() {
		return filterRobotList;
	}
	public String getFilterStr() {
		return filterStr;
	}
	public void setFilterRobotList(List<RobotInfo> filterRobotList) {
		this.filterRobotList = filterRobotList;
	}
	public void setFilterStr(String filterStr) {
		this.filterStr = filterStr;
	}
}
