/*
 * Robot manager that creates the device connection through EcoRobotFactory and fills a RobotConfig
 * from the IOTDeviceInfo. The more-menu layer reads two things from it. getMoreList builds the
 * menu rows once and caches them. getAttributes returns a map whose keys mostly match row id
 * strings and hold per-row settings: schedule type, work-log layout, consumable filter, guide
 * hints, water-yield guide and OTA flags. The map object is created once, but its entries are
 * rebuilt and overwritten on every call.
 */
package com.obrinex.robot.robot.dn3;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.Language;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.guide.robot.script.MoreUIScriptBuilder;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentVM;
import com.obrinex.robot.robot.more.appointment.AppointType;
import com.obrinex.robot.robot.more.breakpoint.BreakPointActivity;
import com.obrinex.robot.robot.more.breakpoint.BreakPointVM;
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
import com.obrinex.robot.robot.more.worklog.WorkLogOptions;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.obrinex.robot.robot.more.worklog.WorkLogVM;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.robot.EcoRobotFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class DN3RobotManager extends BaseRobot {

    /**
     * Cached menu rows. The field stays null until the first getMoreList call.
     */
    private ArrayList<MoreListItem> moreListItems;

    public DN3RobotManager(Context context, IOTDeviceInfo iotDeviceInfo) {
        robot = EcoRobotFactory.createEcoRobot(
                iotDeviceInfo,
                context);
        robot.setListener(createListener());
        state = new RobotConfig();
        state.sn = iotDeviceInfo.sn;
        state.mid = iotDeviceInfo.mid;
        state.appLogicId = iotDeviceInfo.appLogicId;
        // Uses the nickname when it is non-empty. A null or empty nickname falls back to the
        // device name.
        state.name = TextUtils.isEmpty(iotDeviceInfo.nickName) ? iotDeviceInfo.deviceName : iotDeviceInfo.nickName;
        state.deviceInfo = iotDeviceInfo;
        // Only these three languages are offered for this robot.
        state.languages = new Language[]{Language.ZH_CN, Language.ZH_TW, Language.EN};
    }

    /**
     * Rows come back in display order. Each row passes a layout, an id string, a row class, the
     * activity class it links to, a second string key and a class for that screen. The id strings
     * are the same keys that getAttributes uses to attach settings.
     */
    private ArrayList<MoreListItem> createMoreListItems(){
        ArrayList<MoreListItem> list = new ArrayList<>();
        // Divider rows pass null for every slot after the id, because they carry no data or
        // target.
        list.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null,null, null));
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "senior_func", ItemSeniorFunc.class, SeniorFuncActivity.class,"adavance_mode", SeniorFuncVM.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null,null, null));
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter.class));
		list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class, WaterYieldActivity.class,"clean_water_volume",WaterYieldVM.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "break_point", ItemBreakPoint.class, BreakPointActivity.class,"breakpoint_continue", BreakPointVM.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode", ItemDND.class, DndActivity.class,"dnd_mode",DNDVM.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class, AppointmentActivity.class,"clean_schedule",AppointmentVM.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "map_reset", CommonStringVM.class, ResetMapActivity.class,"reset_map_full",ResetMapViewModel.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null,null, null));
        list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class, WorkLogV2Activity.class,"clean_log",WorkLogVM.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class, LifeSpanActivity.class,"consumables_usage",RobotLifeSpanPresenter.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "deebot_voice", ItemRobotVoice.class, RobotVoiceActivity.class,"robot_voice",RobotVoiceVM.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class, RenameActivity.class,"rename",RenameVM.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class, UserMenuActivity.class,"user_help", UserMenuVM.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "robot_info", ItemRobotInfo.class, RobotInfoActivity.class,"robot_info", RobotInfoVM.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null,null, null));
        // The find-me row uses the command layout and has no linked activity or screen class.
        list.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null, "find_robot",null));
        return list;
    }

    @Override
    public ArrayList<MoreListItem> getMoreList() {
        // Built on first call and reused afterwards, so every caller gets the same ArrayList
        // instance and sees any change made to it.
        if(moreListItems == null)
            moreListItems = createMoreListItems();
        return moreListItems;
    }


    @Override
    public HashMap<String, Object> getAttributes() {
        // The base map comes from MoreMapFactory only once. Later calls reuse it, and the puts
        // below replace the earlier entries with fresh objects.
        if(attributes==null){
            attributes = MoreMapFactory.createAppointmentMap(state.appLogicId,state.sn);
        }
        // Entries here are keyed by the row ids from createMoreListItems: "appointment",
        // "worklog", "more/consumables", "water_yield" and "robot_info".
        AppointType appointType = new AppointType(10);
        attributes.put("appointment", appointType);
        // The work log shows the header, totals and footer, and the robot name is read from state
        // at the time of each call.
        WorkLogOptions worklogConfig = (new BaseWorkLogConfig(20,true))
				.setShowHeader(true)
				.withRobotName(state.getRobotName())
				.setShowTotal(true)
				.setShowFooter(true);
        attributes.put("worklog",worklogConfig);
        FixedConsumableFilter consumableFilter = new FixedConsumableFilter(true, true,true, false);
        attributes.put("more/consumables", consumableFilter);

        // A mixed list: GuideItem entries, each with a number, a text key, a placement and a flag,
        // and one ToggleGuideItem between the first and second entries. It is stored under
        // "more_list", which is not a row id.
        ArrayList<Object> cateHintItems = new ArrayList<>();
        cateHintItems.add(new GuideItem(1,"guide_start_advance_mode",MoreUIScriptBuilder.InfoPlace.BOTTOM,true));
        cateHintItems.add(new ToggleGuideItem());
        cateHintItems.add(new GuideItem(5,"guid_breakpoint_hint", MoreUIScriptBuilder.InfoPlace.TOP,false));
        cateHintItems.add(new GuideItem(6,"guid_dnd_hint",MoreUIScriptBuilder.InfoPlace.BOTTOM,true));
        attributes.put("more_list",cateHintItems);

        // The four-step water-yield guide pairs each icon with a tip key and a hint key at the
        // same position.
        int[] icons = new int[]{
                R.drawable.notice_wateryield_lds_step1,
                R.drawable.notice_wateryield_lds_step2,
                R.drawable.notice_wateryield_lds_step3,
                R.drawable.notice_wateryield_lds_step4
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
                "guide_step4_plugin_back"
        };
        BasicWaterYieldConfig wyConfig = new BasicWaterYieldConfig(true,icons,tips,hints);
        attributes.put("water_yield",wyConfig);

        // Only the silent flag is switched on before the object is attached to the robot_info row.
        OtaFlagsOn otaFlagsOn = new OtaFlagsOn();
        otaFlagsOn.setSilentEnabled(true);
        attributes.put("robot_info",otaFlagsOn);

		// The labels are resolved through MultiLangBuilder on each call, so they follow whatever
		// language is current when getAttributes runs. The key "support_clean_tpyes" must be read
		// back with exactly this spelling.
		String[] typeArr = {
				MultiLangBuilder.getInstance().getString("clean_mode_area"),
				MultiLangBuilder.getInstance().getString("clean_mode_auto"),
				MultiLangBuilder.getInstance().getString("clean_mode_custom")
		};
		attributes.put("support_clean_tpyes",typeArr);
        return attributes;
    }
}
