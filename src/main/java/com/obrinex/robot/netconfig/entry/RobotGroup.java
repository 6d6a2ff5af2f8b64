/*
 * Serializable grouping of RobotInfo entries under an id and name, with two ints for ordering and
 * a selection flag.
 */
package com.obrinex.robot.netconfig.entry;

import java.io.Serializable;
import java.util.List;

public class RobotGroup implements Serializable{
	
	private String id;
	/**
	 * bigSortId and isSelected are public, unlike the other fields, so they can change without
	 * their setters.
	 */
	public int bigSortId;
	private String name;
	private int sort;
	private List<RobotInfo> robots;
	public boolean isSelected;
	public int getBigSortId() {
		return bigSortId;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	/**
	 * The accessors are getRobot and setRobot though the field is robots and holds the whole list.
	 */
	public List<RobotInfo> getRobot() {
		return robots;
	}
	public int getSort() {
		return sort;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setBigSortId(int bigSortId) {
		this.bigSortId = bigSortId;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRobot(List<RobotInfo> robots) {
		this.robots = robots;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}

}
