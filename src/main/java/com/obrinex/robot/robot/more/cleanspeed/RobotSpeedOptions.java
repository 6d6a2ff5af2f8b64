/*
 * Default two-level options whose values are Speed objects with speeds 0 and 1, matching each
 * level's index.
 */
package com.obrinex.robot.robot.more.cleanspeed;

import com.obrinex.robot.robotdata.ecoprotocol.data.Speed;

public class RobotSpeedOptions extends AbstractSpeedOptions<Speed> {

	public RobotSpeedOptions(){
		super();
		levelIds = new String[]{"clean_suction_standard", "clean_suction_strong"};
		levelValues = new Speed[2];
		for (int i = 0; i < levelValues.length; i++) {
			Speed speed = new Speed();
			speed.setSpeed(i);
			levelValues[i] = speed;
		}

		bigDatas = new String[2];
		bigDatas[0] = "标准";
		bigDatas[1] = "强劲";
	}

	/**
	 * Rebuilds only the values from raw integers; label keys and analytics labels stay as they
	 * are, so the caller must keep their lengths matching.
	 */
	public void setSpeeds(int[] values){
		if (values == null || values.length == 0) {
			throw new IllegalArgumentException("=== speeds not null");
		}
		levelValues = new Speed[values.length];
		for (int i = 0; i < levelValues.length; i++) {
			Speed speed = new Speed();
			speed.setSpeed(values[i]);
			levelValues[i] = speed;
		}
	}
}
