/*
 * Supplies the "more" list configuration for a device driven through an EcoRobotFactory robot. The
 * constructor creates the robot, attaches the listener from createListener, and then fills a
 * RobotConfig with the device ids and a display name. getMoreList builds the ordered rows once and
 * caches them. getAttributes puts an option object under each row key that needs one. It also
 * stores guide hints, which name rows by list position, under "more_list", and localized
 * cleaning-mode labels under "support_clean_tpyes".
 */
package com.obrinex.robot.morecfg.standard;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.guide.robot.script.MoreUIScriptBuilder;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentCleanOptions;
import com.obrinex.robot.robot.more.appointment.AppointmentVM;
import com.obrinex.robot.robot.more.appointment.SpotAreaAppointType;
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
import com.obrinex.robot.robot.more.list.itemvm.CommonStringVM;
import com.obrinex.robot.robot.more.list.itemvm.ItemBreakPoint;
import com.obrinex.robot.robot.more.list.itemvm.ItemCleanSpeed;
import com.obrinex.robot.robot.more.list.itemvm.ItemDND;
import com.obrinex.robot.robot.more.list.itemvm.ItemFindMe;
import com.obrinex.robot.robot.more.list.itemvm.ItemRename;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotVoice;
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
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuVM;
import com.obrinex.robot.robot.more.wateryield.SuperWaterYieldConfig;
import com.obrinex.robot.robot.more.wateryield.WaterYieldActivity;
import com.obrinex.robot.robot.more.wateryield.WaterYieldVM;
import com.obrinex.robot.robot.more.worklog.BaseWorkLogConfig;
import com.obrinex.robot.robot.more.worklog.WorkLogActivity;
import com.obrinex.robot.robot.more.worklog.WorkLogOptions;
import com.obrinex.robot.robot.more.worklog.WorkLogVM;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.robot.EcoRobotFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * robot, state and attributes are not declared here, so they come from BaseRobot; this class only
 * fills them in.
 */
public class StandardMoreManager extends BaseRobot {
    /**
     * Null until the first getMoreList call. After that, the same list instance is returned on
     * every call.
     */
    private ArrayList<MoreListItem> items;
    public StandardMoreManager(Context context, IOTDeviceInfo iotDeviceInfo) {
        // The listener is attached right after the robot is created, before state is filled, so
        // any callback that arrives during this window sees an empty state.
        robot = EcoRobotFactory.createEcoRobot(iotDeviceInfo, context);
        robot.setListener(createListener());
        RobotConfig state = new RobotConfig();
        this.state = state;
        state.sn = iotDeviceInfo.sn;
        state.mid = iotDeviceInfo.mid;
        state.appLogicId = iotDeviceInfo.appLogicId;
        // If nickName is null or "", the display name falls back to deviceName.
        state.nickName = TextUtils.isEmpty(iotDeviceInfo.nickName)?iotDeviceInfo.deviceName:iotDeviceInfo.nickName;
        state.deviceInfo = iotDeviceInfo;
    }

    /**
     * The position of each row matters. The GuideItems in getAttributes refer to rows by index.
     * Counting from zero, index 0 is the divider, 3 is break_point and 4 is dnd_mode, which
     * matches the hint keys guid_breakpoint_hint and guid_dnd_hint. Adding or removing a row
     * before index 4 moves the hints onto different rows.
     */
    private ArrayList<MoreListItem> buildItems(){
        ArrayList<MoreListItem> items = new ArrayList<>();

        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class, WaterYieldActivity.class, "clean_water_volume", WaterYieldVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "break_point", ItemBreakPoint.class, BreakPointActivity.class, "breakpoint_continue", BreakPointVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode", ItemDND.class, DndActivity.class, "dnd_mode", DNDVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class, AppointmentActivity.class, "clean_schedule", AppointmentVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "map_reset", CommonStringVM.class, ResetMapActivity.class, "reset_map_full", ResetMapViewModel.class));

        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class, WorkLogActivity.class, "clean_log", WorkLogVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class, LifeSpanActivity.class, "consumables_usage", RobotLifeSpanPresenter.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "deebot_voice", ItemRobotVoice.class, RobotVoiceActivity.class, "robot_voice", RobotVoiceVM.class));

        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class, RenameActivity.class, "rename", RenameVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class, UserMenuActivity.class, "user_help", UserMenuVM.class));
        // Here robot_info uses the simple_jump layout with CommonStringVM, unlike the string_jump
        // rows above it.
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "robot_info", CommonStringVM.class, RobotInfoActivity.class, "robot_info", RobotInfoVM.class));

        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        items.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null, "find_robot", null));

        return items;
    }

    @Override
    public ArrayList<MoreListItem> getMoreList() {
        if(items == null) {
            items = buildItems();
        }
        return items;
    }

    @Override
    public HashMap<String, Object> getAttributes() {
        // The map is created on the first call only. Later calls reuse it and overwrite each entry
        // below with a new object.
        if(attributes==null) {
            attributes = MoreMapFactory.createAppointmentMap(state.appLogicId,state.sn);
        }
        // setSn returns the options, which allows the chain. The result is typed as
        // AppointmentCleanOptions.
        AppointmentCleanOptions options = new SpotAreaAppointType(10).setSn(state.sn);

        attributes.put("appointment", options);

        // Only statistics visibility and device type are set on this config; no other display
        // flags are changed.
        WorkLogOptions workLogOptions = new BaseWorkLogConfig(20,true).setShowStatistics(false).setDeviceType(state.getDeviceType());
        attributes.put("worklog", workLogOptions);

        FixedConsumableFilter fixedConsumableFilter = new FixedConsumableFilter(true,true,true,false);
        attributes.put("more/consumables", fixedConsumableFilter);

        // guide hints shown next to list positions 3 and 4
        ArrayList<GuideItem> guideItems = new ArrayList<>();
        // The first argument is the list index, so this hint goes with break_point and is placed
        // above it. The final boolean differs between the two hints.
        guideItems.add(new GuideItem(3,"guid_breakpoint_hint", MoreUIScriptBuilder.InfoPlace.TOP,false));
        guideItems.add(new GuideItem(4,"guid_dnd_hint", MoreUIScriptBuilder.InfoPlace.BOTTOM,true));
        attributes.put("more_list", guideItems);

        // The three arrays line up by index, four entries each: entry i of each belongs to guide
        // step i+1.
        int[] img = new int[]{R.drawable.notice_wateryield_lds_step1,R.drawable.notice_wateryield_lds_step2,R.drawable.notice_wateryield_lds_step3,R.drawable.notice_wateryield_lds_step4};
        String[] textRessources = new String[]{"guide_step1", "guide_step2", "guide_step3", "guide_step4"};
        String[] hints = new String[]{"guide_step1_fill_water_box", "guide_step2_stick_rag", "guide_step3_plugin_rag_bracket", "guide_step4_plugin_back"};
        SuperWaterYieldConfig superWaterYieldConfig = new SuperWaterYieldConfig(true,img,textRessources,hints);
        attributes.put("water_yield", superWaterYieldConfig);

        OtaFlagsOn otaFlagsOn = new OtaFlagsOn();
        otaFlagsOn.setSilentEnabled(true);
        attributes.put("robot_info",otaFlagsOn);

        // The labels are fetched from the MultiLangBuilder loader on every call, in the order
        // area, auto, custom, so each call stores whatever text the loader returns at that moment.
        String[] support_clean_tpyes = new String[]{MultiLangBuilder.getLoader().getString("clean_mode_area"),
                MultiLangBuilder.getLoader().getString("clean_mode_auto"),
                MultiLangBuilder.getLoader().getString("clean_mode_custom")};
        attributes.put("support_clean_tpyes", support_clean_tpyes);
        // Every call returns the same map instance, which is created on the first call.
        return attributes;
    }
}
