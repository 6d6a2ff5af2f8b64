/*
 * Supplies the robot's settings-screen data. The constructor creates the IoT robot from the device
 * info and attaches a listener. It also fills a RobotConfig with the serial, model id, logic id,
 * display name, device info and three supported languages. getMoreList builds the ordered menu
 * rows once and caches them. Each row pairs a layout, a key, an item view-model class, a target
 * activity, a text key and a page view-model class. getAttributes returns a map of configuration
 * objects, several stored under the same keys as menu rows, for the pages those rows open. It also
 * holds the guide steps under "more_list" and the localized clean-type names.
 */
package com.obrinex.robot.robot.dn58;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.Language;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.guide.robot.script.MoreUIScriptBuilder;
import com.obrinex.robot.robot.more.appointment.AppointType;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentVM;
import com.obrinex.robot.robot.more.breakpoint.BreakPointActivity;
import com.obrinex.robot.robot.more.breakpoint.BreakPointVM;
import com.obrinex.robot.robot.more.carpet.CarpetActivity;
import com.obrinex.robot.robot.more.carpet.CarpetVM;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedActivity;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedPresenter;
import com.obrinex.robot.robot.more.dnd.DNDVM;
import com.obrinex.robot.robot.more.dnd.DndActivity;
import com.obrinex.robot.robot.more.lifespan.FixedConsumableFilter;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.robot.more.lifespan.RobotLifeSpanPresenter;
import com.obrinex.robot.robot.more.list.GuideItem;
import com.obrinex.robot.robot.more.list.MoreListItem;
import com.obrinex.robot.robot.more.list.MoreMapFactory;
import com.obrinex.robot.robot.more.list.ToggleGuideItem;
import com.obrinex.robot.robot.more.list.itemvm.CommonStringVM;
import com.obrinex.robot.robot.more.list.itemvm.ItemBreakPoint;
import com.obrinex.robot.robot.more.list.itemvm.ItemCarpetFunc;
import com.obrinex.robot.robot.more.list.itemvm.ItemCleanSpeed;
import com.obrinex.robot.robot.more.list.itemvm.ItemDND;
import com.obrinex.robot.robot.more.list.itemvm.ItemFindMe;
import com.obrinex.robot.robot.more.list.itemvm.ItemRename;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotInfo;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotVoice;
import com.obrinex.robot.robot.more.list.itemvm.ItemSeniorFunc;
import com.obrinex.robot.robot.more.list.itemvm.ItemWaterYield;
import com.obrinex.robot.robot.more.rename.RenameActivity;
import com.obrinex.robot.robot.more.rename.RenameVM;
import com.obrinex.robot.robot.more.resetmap.ResetMapActivity;
import com.obrinex.robot.robot.more.resetmap.ResetMapViewModel;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoActivity;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoVM;
import com.obrinex.robot.robot.more.robotinfo.ota.OtaFlagsOn;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceActivity;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceVM;
import com.obrinex.robot.robot.more.seniorfunction.SeniorFuncActivity;
import com.obrinex.robot.robot.more.seniorfunction.SeniorFuncVM;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuVM;
import com.obrinex.robot.robot.more.wateryield.BasicWaterYieldConfig;
import com.obrinex.robot.robot.more.wateryield.WaterYieldActivity;
import com.obrinex.robot.robot.more.wateryield.WaterYieldVM;
import com.obrinex.robot.robot.more.worklog.BaseWorkLogConfig;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.obrinex.robot.robot.more.worklog.WorkLogVM;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.robot.EcoRobotFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class DN58MoreViewModel extends BaseRobot {

	/**
	 * Null until the first getMoreList call, then reused.
	 */
	private ArrayList<MoreListItem> menuItems;

	public DN58MoreViewModel(Context c, IOTDeviceInfo iotDeviceInfo) {
		// The robot is created and given its listener before state is filled in.
		robot = EcoRobotFactory.createEcoRobot(iotDeviceInfo, c);
		robot.setListener(createListener());
		state = new RobotConfig();
		state.sn = iotDeviceInfo.sn;
		state.mid = iotDeviceInfo.mid;
		state.appLogicId = iotDeviceInfo.appLogicId;
		// TextUtils.isEmpty treats null and "" alike, so either one falls back to deviceName.
		state.name = TextUtils.isEmpty(iotDeviceInfo.nickName) ? iotDeviceInfo.deviceName : iotDeviceInfo.nickName;
		state.deviceInfo = iotDeviceInfo;
		// Only simplified Chinese, traditional Chinese and English are declared for this robot.
		state.languages = new Language[] { Language.ZH_CN, Language.ZH_TW, Language.EN };
	}

	/**
	 * Each row takes, in order: layout, key, row view-model class, target activity, text key and
	 * page view-model class. The list order is the row order.
	 */
	private ArrayList<MoreListItem> buildMenuItems() {
		ArrayList<MoreListItem> items = new ArrayList<>();
		// Divider rows all share the key "divider" and carry no classes or text key; only their
		// layout matters.
		items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
		// 高级功能
		items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "senior_func", ItemSeniorFunc.class,
				SeniorFuncActivity.class, "adavance_mode", SeniorFuncVM.class));
		// 分割线
		items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
		// 吸力
		items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class,
				CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter.class));
		// 水量
		items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class,
				WaterYieldActivity.class, "clean_water_volume", WaterYieldVM.class));
		// 地毯方式
		items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "carpet_func", ItemCarpetFunc.class,
				CarpetActivity.class, "carpent_pressure", CarpetVM.class));
		// 断点清扫
		items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "break_point", ItemBreakPoint.class,
				BreakPointActivity.class, "breakpoint_continue", BreakPointVM.class));
		// 勿扰模式
		items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode", ItemDND.class,
				DndActivity.class, "dnd_mode", DNDVM.class));
		// 清扫预约
		items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class,
				AppointmentActivity.class, "clean_schedule", AppointmentVM.class));
		// 重置地图
		items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "map_reset", CommonStringVM.class,
				ResetMapActivity.class, "reset_map_full", ResetMapViewModel.class));
		// 分割线
		items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
		// 清扫记录
		items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class,
				WorkLogV2Activity.class, "clean_log", WorkLogVM.class));
		// 卡片: 更换耗材
		items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class,
				LifeSpanActivity.class, "consumables_usage", RobotLifeSpanPresenter.class));
		// 机器人语音
		items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "deebot_voice", ItemRobotVoice.class,
				RobotVoiceActivity.class, "robot_voice", RobotVoiceVM.class));
		// 更换名称
		items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class, RenameActivity.class,
				"rename", RenameVM.class));
		// 用户手册
		items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class,
				UserMenuActivity.class, "user_help", UserMenuVM.class));
		// 机器人详情
		items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "robot_info", ItemRobotInfo.class,
				RobotInfoActivity.class, "robot_info", RobotInfoVM.class));
		// 分割线
		items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
		// 机器人位置
		items.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null, "find_robot",
                null));

		return items;
	}

	@Override
	public ArrayList<MoreListItem> getMoreList() {
		// Later calls return the same list instance, so changes a caller makes to it persist.
		if (menuItems == null) {
			menuItems = buildMenuItems();
		}
		return menuItems;
	}

	@Override
	public HashMap<String, Object> getAttributes() {
		if (attributes == null) {
			// The map is created once from the logic id and serial. Later calls reuse it, so
			// factory entries survive, while the fixed keys below are overwritten with new objects
			// on every call.
			attributes = MoreMapFactory.createAppointmentMap(state.appLogicId, state.sn);
        }

        /**
         * if need more than one type config attribute, you can put other attribute here
         */

        attributes.put("appointment", new AppointType(10));

        // The robot name is read from state on each call, so a later call picks up the current
        // name.
        attributes.put("worklog", (new BaseWorkLogConfig(20, true)).setShowHeader(true).withRobotName(state.getName()).setShowTotal(true).setShowFooter(true));

        // Stored under the key of the consumables menu row.
        attributes.put("more/consumables", new FixedConsumableFilter(true, true, true, false));

        // Typed as a list of Object because it mixes GuideItem and ToggleGuideItem entries.
        ArrayList<Object> guideItems = new ArrayList<>();
        guideItems.add(new GuideItem(1, "guide_start_advance_mode", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));
        guideItems.add(new ToggleGuideItem());
        guideItems.add(new GuideItem(5, "guid_breakpoint_hint", MoreUIScriptBuilder.InfoPlace.TOP, false));
        guideItems.add(new GuideItem(6, "guid_dnd_hint", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));
        attributes.put("more_list", guideItems);

        //for water yield
        int[] imgRes = new int[]{R.drawable.notice_wateryield_lds_step1, R.drawable.notice_wateryield_lds_step2, R.drawable.notice_wateryield_lds_step3, R.drawable.notice_wateryield_lds_step4};
        String[] mTitles = new String[]{"guide_step1", "guide_step2", "guide_step3", "guide_step4"};
        String[] mDescs = new String[]{"guide_step1_fill_water_box", "guide_step2_stick_rag", "guide_step3_plugin_rag_bracket", "guide_step4_plugin_back"};
        BasicWaterYieldConfig waterYieldConfig = new BasicWaterYieldConfig(true, imgRes, mTitles, mDescs);
        attributes.put("water_yield", waterYieldConfig);

		//for robot info
		OtaFlagsOn otaFlagsOn=new OtaFlagsOn();
		otaFlagsOn.setSilentEnabled(true);
		attributes.put("robot_info",otaFlagsOn);

        // for clean mode 多语言写法
        String[] cleanTypes = new String[]{MultiLangBuilder.getLoader().getText("clean_mode_area"),
                MultiLangBuilder.getLoader().getText("clean_mode_auto"),
                MultiLangBuilder.getLoader().getText("clean_mode_custom") };
        attributes.put("support_clean_tpyes", cleanTypes);
		return attributes;
	}
}
