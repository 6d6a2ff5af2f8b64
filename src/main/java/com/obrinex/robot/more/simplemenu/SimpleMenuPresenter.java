/*
 * Builds a simplified "More" menu for one robot on top of BaseRobot: the constructor connects to
 * the device and fills the shared state, getMoreList supplies the ordered rows, and getAttributes
 * supplies per-row configuration keyed by the same strings as the rows. The row list is built once
 * and cached. The attribute map is created once and refilled on each call. The robot info row is a
 * plain row, the work log has its map view off, and the constructor sets no language list on
 * state. getAttributes depends on the serial number and logic id that the constructor stores.
 */
package com.obrinex.robot.more.simplemenu;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.guide.robot.script.MoreUIScriptBuilder;
import com.obrinex.robot.robot.more.appointment.AppointType;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentVM;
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
import com.obrinex.robot.robot.more.wateryield.BasicWaterYieldConfig;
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

public class SimpleMenuPresenter extends BaseRobot {
    /**
     * Null until getMoreList first runs, then holds the one shared row list.
     */
    private ArrayList<MoreListItem> cachedItems;

    /**
     * Creates the robot client and registers BaseRobot's listener before filling state, so device
     * callbacks are connected from the start.
     */
    public SimpleMenuPresenter(Context activity, IOTDeviceInfo deviceInfo) {
        this.robot = EcoRobotFactory.createEcoRobot(deviceInfo, activity);
        this.robot.setListener(createListener());
        this.state = new RobotConfig();
        this.state.serialNumber = deviceInfo.sn;
        this.state.mid = deviceInfo.mid;
        this.state.appLogicId = deviceInfo.appLogicId;
        // Prefers the nickname and falls back to the device name when the nickname is null or
        // empty.
        this.state.name = TextUtils.isEmpty(deviceInfo.nickName) ? deviceInfo.deviceName : deviceInfo.nickName;
        this.state.deviceInfo = deviceInfo;
    }

    /**
     * Rows appear in the order added, split into three groups by dividers. Each entry names its
     * layout, key, row class, target activity, text key and screen class.
     */
    private ArrayList<MoreListItem> buildItems() {
        ArrayList<MoreListItem> results = new ArrayList<>();
        // Divider rows share the key "divider" and leave every class and text argument null, so
        // the key is not unique across rows.
        results.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        results.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter.class));
        results.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "break_point", ItemBreakPoint.class, BreakPointActivity.class, "breakpoint_continue", BreakPointVM.class));
        results.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode", ItemDND.class, DndActivity.class, "dnd_mode", DNDVM.class));
        results.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class, AppointmentActivity.class, "clean_schedule", AppointmentVM.class));
        results.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "map_reset", CommonStringVM.class, ResetMapActivity.class, "reset_map_full", ResetMapViewModel.class));
        results.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        results.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class, WorkLogV2Activity.class, "clean_log", WorkLogVM.class));
        results.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class, LifeSpanActivity.class, "consumables_usage", RobotLifeSpanPresenter.class));
        results.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "deebot_voice", ItemRobotVoice.class, RobotVoiceActivity.class, "robot_voice", RobotVoiceVM.class));
        results.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class, RenameActivity.class, "rename", RenameVM.class));
        results.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class, UserMenuActivity.class, "user_help", UserMenuVM.class));
        // Robot info is a simple-jump row using CommonStringVM, so it shows only its label and
        // carries no row-specific value.
        results.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "robot_info", CommonStringVM.class, RobotInfoActivity.class, "robot_info", RobotInfoVM.class));
        results.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        // The find-me row has no target activity or screen class, so it cannot open a page and
        // instead uses the command layout.
        results.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null, "find_robot", null));
        return results;
    }

    /**
     * Caches the first built list and returns the same instance on every call, so callers share
     * and can alter one list.
     */
    @Override
    public ArrayList<MoreListItem> getMoreList() {
        if (this.cachedItems == null) {
            this.cachedItems = buildItems();
        }
        return this.cachedItems;
    }

    /**
     * Creates the base map only on the first call, from the logic id and serial number. Later
     * calls reuse it and overwrite each key with a new object, so the entry set stays the same
     * size however often this runs.
     */
    @Override
    public HashMap<String, Object> getAttributes() {
        if (this.attributes == null) {
            RobotConfig config = this.state;
            this.attributes = MoreMapFactory.createAppointmentMap(config.appLogicId, config.serialNumber);
        }
        // Keyed "appointment" to match the appointment row's key.
        AppointType appointType = new AppointType(10);
        this.attributes.put("appointment", appointType);
        // Work log for the "worklog" row keeps statistics and detail on but turns the map view
        // off.
        WorkLogOptions options = new BaseWorkLogConfig(20, true).setStatisticsEnabled(true).setMapEnabled(false).setDetailEnabled(true);
        this.attributes.put("worklog", options);
        // Filter for the "more/consumables" row: three flags on, the last off.
        FixedConsumableFilter filter = new FixedConsumableFilter(true, true, true, false);
        this.attributes.put("more/consumables", filter);
        // Hint list stored under "more_list", with the breakpoint hint placed at the top and the
        // do-not-disturb hint at the bottom.
        ArrayList<GuideItem> guideItems = new ArrayList<>();
        guideItems.add(new GuideItem(3, "guid_breakpoint_hint", MoreUIScriptBuilder.InfoPlace.TOP, false));
        guideItems.add(new GuideItem(4, "guid_dnd_hint", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));
        this.attributes.put("more_list", guideItems);
        // Four-entry parallel arrays, one slot per water-yield guide step; they must stay equal in
        // length and order.
        int[] icons = {R.drawable.notice_wateryield_step1, R.drawable.notice_wateryield_step2, R.drawable.notice_wateryield_step3, R.drawable.notice_wateryield_step4};
        String[] tags = {"guide_step1", "guide_step2", "guide_step3", "guide_step4"};
        String[] descTags = {"guide_step1_fill_water_box", "guide_step2_stick_rag", "guide_step3_plugin_rag_bracket", "guide_step4_plugin_both"};
        BasicWaterYieldConfig config2 = new BasicWaterYieldConfig(true, icons, tags, descTags);
        this.attributes.put("water_yield", config2);
        // Enables the silent flag in the OTA options given to the "robot_info" row.
        OtaFlagsOn flagsOn = new OtaFlagsOn();
        flagsOn.setSilentEnabled(true);
        this.attributes.put("robot_info", flagsOn);
        // Clean-mode names are fetched from the language loader on each call, so they follow the
        // active language. The key is used exactly as spelled.
        String[] cleanTypes = {MultiLangBuilder.getLoader().getString("clean_mode_area"), MultiLangBuilder.getLoader().getString("clean_mode_auto"), MultiLangBuilder.getLoader().getString("clean_mode_custom")};
        this.attributes.put("support_clean_tpyes", cleanTypes);
        return this.attributes;
    }
}
