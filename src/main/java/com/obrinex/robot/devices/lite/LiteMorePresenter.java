/*
 * Supplies the settings rows and per-row options for one robot, built from an IOTDeviceInfo. The
 * constructor creates the robot through EcoRobotFactory, attaches the inherited listener and
 * copies device identity into a fresh RobotConfig. getMoreList builds its row list once and then
 * keeps returning it. getAttributes fills a single shared map with configuration objects stored
 * under row keys, and it needs appLogicId and sn from state to create that map on first use.
 */
package com.obrinex.robot.devices.lite;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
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
import com.obrinex.robot.robot.more.list.itemvm.CommonStringVM;
import com.obrinex.robot.robot.more.list.itemvm.ItemBreakPoint;
import com.obrinex.robot.robot.more.list.itemvm.ItemCarpetFunc;
import com.obrinex.robot.robot.more.list.itemvm.ItemCleanSpeed;
import com.obrinex.robot.robot.more.list.itemvm.ItemDND;
import com.obrinex.robot.robot.more.list.itemvm.ItemFindMe;
import com.obrinex.robot.robot.more.list.itemvm.ItemRename;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotInfo;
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

/**
 * Differs from FullMorePresenter: it has no senior_func row or the divider before it, sets no
 * languages, uses a non-detailed work log without the robot name, and has two guide entries
 * instead of four.
 */
public class LiteMorePresenter extends BaseRobot {

    /**
     * deviceInfo is read field by field, so it must not be null; state.languages is left unset
     * here.
     */
    public LiteMorePresenter(Context context, IOTDeviceInfo deviceInfo) {
        this.robot = EcoRobotFactory.createEcoRobot(deviceInfo, context);
        this.robot.setListener(createListener());
        this.state = new RobotConfig();
        this.state.sn = deviceInfo.sn;
        this.state.mid = deviceInfo.mid;
        this.state.appLogicId = deviceInfo.appLogicId;
        // A null or empty nickName falls back to deviceName, which is used without any check.
        this.state.nickName = !TextUtils.isEmpty(deviceInfo.nickName) ? deviceInfo.nickName : deviceInfo.deviceName;
        this.state.deviceInfo = deviceInfo;
    }

    /**
     * 创建更多的每一项数据
     *
     */

    private ArrayList<MoreListItem> buildItems() {
        // Rows are added in list order, and that order matters because the guide entries in
        // getAttributes point at rows by zero-based position.
        ArrayList<MoreListItem> items = new ArrayList<>();
        // Divider rows share the key "divider" and pass null for every class and string slot.
        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        // With no senior_func row, clean_speed sits at position 1, and every later row is two
        // places earlier than in the full variant's list.
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class, WaterYieldActivity.class, "clean_water_volume", WaterYieldVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "carpet_func", ItemCarpetFunc.class, CarpetActivity.class, "carpent_pressure", CarpetVM.class));

        // Positions 4 and 5, break_point and dnd_mode, are the rows the two guide entries refer
        // to.
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "break_point", ItemBreakPoint.class, BreakPointActivity.class, "breakpoint_continue", BreakPointVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode", ItemDND.class, DndActivity.class, "dnd_mode", DNDVM.class));
        // Simple-jump rows use CommonStringVM in the item-class slot; appointment's key is also
        // used for its attribute entry.
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class, AppointmentActivity.class, "clean_schedule", AppointmentVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "map_reset", CommonStringVM.class, ResetMapActivity.class, "reset_map_full", ResetMapViewModel.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        // worklog and more/consumables are also the keys of the configuration objects
        // getAttributes stores for these rows.
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class, WorkLogV2Activity.class, "clean_log", WorkLogVM.class));

        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class, LifeSpanActivity.class, "consumables_usage", RobotLifeSpanPresenter.class));

        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "deebot_voice", ItemRobotVoice.class, RobotVoiceActivity.class, "robot_voice", RobotVoiceVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class, RenameActivity.class, "rename", RenameVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class, UserMenuActivity.class, "user_help", UserMenuVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "robot_info", ItemRobotInfo.class, RobotInfoActivity.class, "robot_info", RobotInfoVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        // The command row passes null for the activity and the last class, so unlike the jump rows
        // it names no screen.
        items.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null, "find_robot", null));
        return items;
    }

    /**
     * 每一项数据在类中只实例化一次
     *
     */

    private ArrayList<MoreListItem> mLineItem;

    /**
     * Builds the list only while mLineItem is null and then returns the same instance, so callers
     * share it and changes to it persist.
     */
    @Override
    public ArrayList<MoreListItem> getMoreList() {
        if (mLineItem == null) {
            mLineItem = buildItems();
        }
        return mLineItem;
    }

    @Override
    public HashMap<String, Object> getAttributes() {

        // The map is created once; later calls reuse it and put new objects over the existing
        // entries.
        if (attributes == null) {
            attributes = MoreMapFactory.createAppointmentMap(this.state.appLogicId, this.state.sn);
        }

        AppointType type = new AppointType(10);
        attributes.put("appointment", type);
        // Uses setDetailed(false) and no withRobotName call, unlike the full variant, so these
        // options never read the nickname.
        WorkLogOptions options = new BaseWorkLogConfig(20, true).setDetailed(false)
                .setShowTotal(true).setShowHeader(true);
        attributes.put("worklog", options);

        FixedConsumableFilter consumableFilter = new FixedConsumableFilter(true, true, true, false);
        attributes.put("more/consumables", consumableFilter);

        // Both entries are plain GuideItems, so the list is typed GuideItem; the first argument is
        // the row position in buildItems, 4 for break_point and 5 for dnd_mode, and it must change
        // if rows move.
        ArrayList<GuideItem> guideItems = new ArrayList<>();
        guideItems.add(new GuideItem(4, "guid_breakpoint_hint", MoreUIScriptBuilder.InfoPlace.TOP, false));
        guideItems.add(new GuideItem(5, "guid_dnd_hint", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));
        attributes.put("more_list", guideItems);

        // Parallel arrays: index 0 to 3 gives the icon, label key and tip key for steps one to
        // four, all kept at four entries.
        int[] iconRes = new int[]{R.drawable.notice_wateryield_lds_step1, R.drawable.notice_wateryield_lds_step2, R.drawable.notice_wateryield_lds_step3, R.drawable.notice_wateryield_lds_step4};
        String[] labelRes = new String[]{"guide_step1", "guide_step2", "guide_step3", "guide_step4"};
        String[] tipsRes = new String[]{"guide_step1_fill_water_box", "guide_step2_stick_rag", "guide_step3_plugin_rag_bracket", "guide_step4_plugin_back"};
        BasicWaterYieldConfig basicWaterYieldConfig = new BasicWaterYieldConfig(true, iconRes, labelRes, tipsRes);
        attributes.put("water_yield", basicWaterYieldConfig);
        // Only the silent flag is enabled before the object goes in under the robot_info row key.
        OtaFlagsOn flagsOn = new OtaFlagsOn();
        flagsOn.setSilentEnabled(true);
        attributes.put("robot_info", flagsOn);

        // Returns the inherited map itself, so a later call replaces entries that earlier callers
        // still see.
        return attributes;
    }
}
