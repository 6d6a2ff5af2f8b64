/*
 * Configures the more-menu for one robot model on top of DK4MoreMenuModel. The constructor
 * replaces the language list with every language from Language.allLang(), and two factory
 * overrides supply the work-log and water-yield settings that the base model asks for.
 */
package com.obrinex.robot.robot.dk4g;

import android.content.Context;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.Language;
import com.obrinex.robot.robot.dk4.DK4MoreMenuModel;
import com.obrinex.robot.robot.more.wateryield.SuperWaterYieldConfig;
import com.obrinex.robot.robot.more.wateryield.WaterYieldConfig;
import com.obrinex.robot.robot.more.worklog.PlainWorkLogConfig;
import com.obrinex.robot.robot.more.worklog.WorkLogOptions;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

/**
 * DK4G More Menu Config
 * 
 */
public class DK4GMoreConfig extends DK4MoreMenuModel {
	
	public DK4GMoreConfig(Context context, IOTDeviceInfo iotDeviceInfo) {
		super(context, iotDeviceInfo);
		robotConfig.languages = Language.allLang();
	}
	
	@Override
	protected WorkLogOptions createWorkLogConfig(){
		// The work log shows totals and a footer but no header, and it carries the robot name read
		// from robotConfig at the time of the call.
		return new PlainWorkLogConfig(20,true)
				.setShowTotal(true)
				.setShowHeader(false)
				.withRobotName(robotConfig.getRobotName())
				.setShowFooter(true);
	}
	@Override
	protected WaterYieldConfig createWaterYieldConfig() {
		// Each of the three arrays holds four entries, one per guide step in order. Tips and hints
		// are given as string keys, not as text.
		int[] icons = new int[]{
				R.drawable.notice_wateryield_dv3_step1,
				R.drawable.notice_wateryield_dv3_step2,
				R.drawable.notice_wateryield_dv3_step3,
				R.drawable.notice_wateryield_dv3_step4
		};
		String[] tips = new String[]{
				"guide_step1",
				"guide_step2",
				"guide_step3",
				"guide_step4"
		};
		
		String[] hints = new String[]{
				"guide_step1_fill_water_box",
				"guide_step2_stick_rag",
				"guide_step3_plugin_rag_bracket",
				"guide_step4_plugin_both"
		};
		return new SuperWaterYieldConfig(true,icons,tips,hints);
	}
}
