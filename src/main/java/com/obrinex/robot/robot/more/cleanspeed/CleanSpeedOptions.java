/*
 * Default two-level suction options backed by CleanSpeed values, with analytics labels derived
 * from each value.
 */
package com.obrinex.robot.robot.more.cleanspeed;

import com.obrinex.robot.atmobot.iot.CleanSpeed;

public class CleanSpeedOptions extends AbstractSpeedOptions<CleanSpeed> {

	public CleanSpeedOptions(){
		super();
		levelIds = new String[]{"clean_suction_standard", "clean_suction_strong"};
		levelValues = new CleanSpeed[]{CleanSpeed.STANDARD, CleanSpeed.STRONG};
		buildTexts();
	}

	/**
	 * Maps the four known constants to fixed labels; any other constant gives an empty string.
	 */
	protected String speedText(CleanSpeed speed){
		return speed.equals(CleanSpeed.STANDARD) ? "标准"
				:speed.equals(CleanSpeed.STRONG) ? "强劲"
				:speed.equals(CleanSpeed.SILENT) ? "静音"
				:speed.equals(CleanSpeed.INTELLIGENT) ? "智能"
				:"";
	}

	protected void buildTexts(){
		bigDatas = new String[levelValues.length];
		for (int i = 0; i < levelValues.length; i++) {
			bigDatas[i] = speedText(levelValues[i]);
		}
	}
	
	/**
	 * Replaces level 1 in place, both its label key and its value, then rebuilds the labels:
	 * (SILENT, key) yields values {STANDARD, SILENT} with the silent label at index 1.
	 */
	public CleanSpeedOptions(CleanSpeed strongSpeed, String strongSpeedText){
		this();
		levelIds[1] = strongSpeedText;
		levelValues[1] = strongSpeed;
		buildTexts();
	}
	
	public CleanSpeedOptions(CleanSpeed strongSpeed, String strongSpeedText, boolean enableWarning){
		this(strongSpeed, strongSpeedText);
		this.enabled = enableWarning;
		buildTexts();
	}
}
