/*
 * Builds the "More" settings menu for one robot on top of BaseRobot: the constructor connects to
 * the device and fills the shared state, getMoreList supplies the ordered rows, and getAttributes
 * supplies per-row configuration. Rows and attributes are linked by string keys, so "appointment",
 * "worklog", "more/consumables" and "robot_info" in the row list each have a matching attribute
 * entry. The row list is built once and cached. The attribute map is created once but refilled on
 * every call. The constructor must run first, since getAttributes reads the serial number and
 * logic id it stores.
 */
package com.obrinex.robot.more.menu;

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
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotInfo;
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

public class MoreMenuPresenter extends BaseRobot {
    /**
     * Lazily filled by getMoreList; null until the first call, then reused for the presenter's
     * lifetime.
     */
    private ArrayList<MoreListItem> cachedItems;

    /**
     * Creates the robot client from the device info and registers BaseRobot's listener before
     * filling state, so callbacks are wired as soon as the client exists.
     */
    public MoreMenuPresenter(Context activity, IOTDeviceInfo deviceInfo) {
        this.robot = EcoRobotFactory.createEcoRobot(deviceInfo, activity);
        this.robot.setListener(createListener());
        this.state = new RobotConfig();
        this.state.serialNumber = deviceInfo.sn;
        this.state.mid = deviceInfo.mid;
        this.state.appLogicId = deviceInfo.appLogicId;
        // Uses the user's nickname when present and falls back to the device name when the
        // nickname is null or empty.
        this.state.name = TextUtils.isEmpty(deviceInfo.nickName) ? deviceInfo.deviceName : deviceInfo.nickName;
        this.state.deviceInfo = deviceInfo;
        // Restricts this menu's robot to three languages: simplified Chinese, traditional Chinese
        // and English.
        this.state.supportedLanguages = new Language[]{Language.ZH_CN, Language.ZH_TW, Language.EN};
    }

    /**
     * Each MoreListItem gets a layout, a key, a row class, the activity to open, a text key and
     * the class for the opened screen. Order here is display order, and dividers split the list
     * into three groups.
     */
    private ArrayList<MoreListItem> buildItems() {
        ArrayList<MoreListItem> results = new ArrayList<>();
        // Divider rows carry only a layout and the key "divider", with every class and text
        // argument null. The key therefore repeats, so it cannot be used alone to find a unique
        // row.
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
        // The robot info row uses the string-jump layout with its own ItemRobotInfo row class, not
        // the shared CommonStringVM.
        results.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "robot_info", ItemRobotInfo.class, RobotInfoActivity.class, "robot_info", RobotInfoVM.class));
        results.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        // The find-me row uses the command layout and has no activity or screen class, so tapping
        // it cannot open a page.
        results.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null, "find_robot", null));
        return results;
    }

    /**
     * Builds the rows on the first call and returns the same list object afterwards, so changes
     * made by a caller persist across later calls.
     */
    @Override
    public ArrayList<MoreListItem> getMoreList() {
        if (this.cachedItems == null) {
            this.cachedItems = buildItems();
        }
        return this.cachedItems;
    }

    /**
     * Creates the base map only once, from the logic id and serial number in state. Each call then
     * overwrites the same keys with fresh objects, so repeated calls keep the map at a fixed set
     * of entries and never pile up duplicates.
     */
    @Override
    public HashMap<String, Object> getAttributes() {
        if (this.attributes == null) {
            RobotConfig config = this.state;
            this.attributes = MoreMapFactory.createAppointmentMap(config.appLogicId, config.serialNumber);
        }
        // Keyed "appointment" to match the appointment row.
        AppointType appointType = new AppointType(10);
        this.attributes.put("appointment", appointType);
        // Work log options for the "worklog" row: statistics, map and detail views are all
        // switched on.
        WorkLogOptions options = new BaseWorkLogConfig(20, true).setStatisticsEnabled(true).setMapEnabled(true).setDetailEnabled(true);
        this.attributes.put("worklog", options);
        // Consumable filter for the "more/consumables" row, with three flags on and the last off.
        FixedConsumableFilter filter = new FixedConsumableFilter(true, true, true, false);
        this.attributes.put("more/consumables", filter);
        // Guide hints stored under "more_list"; the breakpoint hint is placed at the top and the
        // do-not-disturb hint at the bottom.
        ArrayList<GuideItem> guideItems = new ArrayList<>();
        guideItems.add(new GuideItem(3, "guid_breakpoint_hint", MoreUIScriptBuilder.InfoPlace.TOP, false));
        guideItems.add(new GuideItem(4, "guid_dnd_hint", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));
        this.attributes.put("more_list", guideItems);
        // icons, tags and descTags are parallel arrays of four entries each, one per water-yield
        // guide step; keep them the same length and order when adding a step.
        int[] icons = {R.drawable.notice_wateryield_step1, R.drawable.notice_wateryield_step2, R.drawable.notice_wateryield_step3, R.drawable.notice_wateryield_step4};
        String[] tags = {"guide_step1", "guide_step2", "guide_step3", "guide_step4"};
        String[] descTags = {"guide_step1_fill_water_box", "guide_step2_stick_rag", "guide_step3_plugin_rag_bracket", "guide_step4_plugin_both"};
        BasicWaterYieldConfig config2 = new BasicWaterYieldConfig(true, icons, tags, descTags);
        this.attributes.put("water_yield", config2);
        // Turns on the silent flag of the OTA options handed to the "robot_info" row.
        OtaFlagsOn flagsOn = new OtaFlagsOn();
        flagsOn.setSilentEnabled(true);
        this.attributes.put("robot_info", flagsOn);
        // Looks up the three clean-mode names through the language loader on each call, so the
        // strings follow the current language. The map key is used exactly as spelled.
        String[] cleanTypes = {MultiLangBuilder.getLoader().getString("clean_mode_area"), MultiLangBuilder.getLoader().getString("clean_mode_auto"), MultiLangBuilder.getLoader().getString("clean_mode_custom")};
        this.attributes.put("support_clean_tpyes", cleanTypes);
        return this.attributes;
    }
}
