/*
 * Acts as the robot model behind a settings list. The constructor connects an IOTDevice through
 * the shared IOTClient, registers the report listener and copies identity fields from the device
 * info into a new robotConfig. getMoreList builds a fixed list of rows once and caches it.
 * getAttributes fills a map, created once, with option objects, a guide list and flags. Rows and
 * options are matched by key strings: for example, the "clean_speed" row has its speed options
 * stored under "clean_speed" in the map.
 */
package com.obrinex.robot.morelist;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.Language;
import com.obrinex.robot.robot.module.guide.robot.script.MoreUIScriptBuilder;
import com.obrinex.robot.robot.module.flag.FlagPairImpl;
import com.obrinex.robot.robot.more.appointment.AppointType;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentCleanOptions;
import com.obrinex.robot.robot.more.appointment.EcoAppointmentPresenter;
import com.obrinex.robot.robot.more.breakpoint.BreakPointActivity;
import com.obrinex.robot.robot.more.breakpoint.BreakPointVMProt;
import com.obrinex.robot.robot.more.carpet.CarpetActivity;
import com.obrinex.robot.robot.more.carpet.CarpetVMProt;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedActivity;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedPresenter2;
import com.obrinex.robot.robot.more.cleanspeed.RobotSpeedOptions;
import com.obrinex.robot.robot.more.cleanspeed.SpeedOptions;
import com.obrinex.robot.robot.more.dnd.DNDVMProt;
import com.obrinex.robot.robot.more.dnd.DndActivity;
import com.obrinex.robot.robot.more.lifespan.CloudLifeSpanPresenter;
import com.obrinex.robot.robot.more.lifespan.FixedConsumableFilter;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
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
import com.obrinex.robot.robot.more.list.itemvm.ItemMopChangeRemind;
import com.obrinex.robot.robot.more.list.itemvm.ItemMultiMap;
import com.obrinex.robot.robot.more.list.itemvm.ItemRename;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotVoice;
import com.obrinex.robot.robot.more.list.itemvm.ItemWaterYield;
import com.obrinex.robot.robot.more.mopchangeremind.MopChangeRemindAcivity;
import com.obrinex.robot.robot.more.mopchangeremind.RemoteMopChangeRemindModel;
import com.obrinex.robot.robot.more.multimap.MultiMapSettingActivity;
import com.obrinex.robot.robot.more.multimap.MultiMapVM;
import com.obrinex.robot.robot.more.rename.DefaultRenameResult;
import com.obrinex.robot.robot.more.rename.RenameActivity;
import com.obrinex.robot.robot.more.rename.RenameVMProt;
import com.obrinex.robot.robot.more.resetmap.ResetAllMapController;
import com.obrinex.robot.robot.more.resetmap.ResetMapActivity;
import com.obrinex.robot.robot.more.robotinfo.ProtocolRobotInfo;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoActivity;
import com.obrinex.robot.robot.more.robotinfo.ota.OtaFlagsOn;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceActivity;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceVMProt;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuVM;
import com.obrinex.robot.robot.more.wateryield.BasicWaterYieldConfig;
import com.obrinex.robot.robot.more.wateryield.WaterYieldActivity;
import com.obrinex.robot.robot.more.wateryield.WaterYieldVMProt;
import com.obrinex.robot.robot.more.worklog.BaseWorkLogConfig;
import com.obrinex.robot.robot.more.worklog.WorkLogOptions;
import com.obrinex.robot.robot.more.worklog.WorkLogPresenter3;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreListController extends AbstractEcoRobot {

    /**
     * Cached row list. It stays null until the first getMoreList call and is never rebuilt
     * afterwards, so edits to buildItems only affect new controller instances.
     */
    private ArrayList<MoreListItem> items;

    public MoreListController(Context appContext, IOTDeviceInfo deviceInfo) {
        // The device and the listener both use the appContext passed in; robotConfig is filled in
        // only after both steps.
        device = new IOTDevice(IOTClient.getInstance(appContext), deviceInfo, appContext);
        initReportListener(appContext);

        robotConfig = new RobotConfig();
        robotConfig.sn = deviceInfo.sn;
        robotConfig.mid = deviceInfo.mid;
        robotConfig.appLogicId = deviceInfo.appLogicId;
        // TextUtils.isEmpty is true for both null and zero-length text, so a missing or blank
        // nickname falls back to deviceName.
        robotConfig.name = TextUtils.isEmpty(deviceInfo.nickName) ? deviceInfo.deviceName : deviceInfo.nickName;
        robotConfig.deviceInfo = deviceInfo;
        // Exactly three languages are offered: simplified Chinese, traditional Chinese and
        // English.
        robotConfig.languages = new Language[]{Language.ZH_CN, Language.ZH_TW, Language.EN};
    }


    /**
     * Builds a new list each time it is called, with rows in the order they are added. Every row
     * passes a layout resource and a key. Divider rows pass null for the other four arguments, and
     * the key "divider" appears three times, so keys are not unique across rows. Several row keys,
     * such as "mop_change_remind", "carpet_func", "dnd_mode" and "user_menu", have no matching
     * entry in getAttributes.
     */
    private ArrayList<MoreListItem> buildItems() {
        ArrayList<MoreListItem> items = new ArrayList<>();

        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter2.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class, WaterYieldActivity.class, "clean_water_volume", WaterYieldVMProt.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "mop_change_remind", ItemMopChangeRemind.class, MopChangeRemindAcivity.class, "robotlanid_10182", RemoteMopChangeRemindModel.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "carpet_func", ItemCarpetFunc.class, CarpetActivity.class, "carpent_pressure", CarpetVMProt.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "break_point", ItemBreakPoint.class, BreakPointActivity.class, "breakpoint_continue", BreakPointVMProt.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode", ItemDND.class, DndActivity.class, "dnd_mode", DNDVMProt.class));
        // Rows using the simple_jump layout pass CommonStringVM rather than a dedicated item
        // class.
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class, AppointmentActivity.class, "clean_schedule", EcoAppointmentPresenter.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "map_reset", CommonStringVM.class, ResetMapActivity.class, "reset_map_full", ResetAllMapController.class));

        // This row's key matches the "multi_map" flag that getAttributes sets to true.
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "multi_map", ItemMultiMap.class, MultiMapSettingActivity.class, "robotlanid_10007", MultiMapVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class, WorkLogV2Activity.class, "clean_log", WorkLogPresenter3.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class, LifeSpanActivity.class, "consumables_usage", CloudLifeSpanPresenter.class));

        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "deebot_voice", ItemRobotVoice.class, RobotVoiceActivity.class, "robot_voice", RobotVoiceVMProt.class));

        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class, RenameActivity.class, "rename", RenameVMProt.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class, UserMenuActivity.class, "user_help", UserMenuVM.class));

        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "robot_info", CommonStringVM.class, RobotInfoActivity.class, "robot_info", ProtocolRobotInfo.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        // The only row with the command layout. It passes null in the activity and controller
        // positions that the jump rows fill in.
        items.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null, "find_robot", null));


        return items;
    }

    @Override
    public ArrayList<MoreListItem> getMoreList() {
        // Lazy creation: later calls return the same list object, so any change a caller makes to
        // it is seen by every later caller.
        if (items == null) {
            items = buildItems();
        }
        return items;
    }

    @Override
    public HashMap<String, Object> getAttributes() {
        // robotConfig is always assigned in the constructor, so its app logic id and serial number
        // are available here. The map is created only once and then reused.
        if (extras == null) {
            extras = MoreMapFactory.createAppointmentMap(this.robotConfig.appLogicId, this.robotConfig.sn);
        }

        // This local items list shadows the cached row field; inside this method, items is the
        // guide list, not the rows. A new list replaces the "more_list" entry on every call.
        ArrayList items = new ArrayList<>();
        ToggleGuideItem toggleGuideItem = new ToggleGuideItem();
        items.add(toggleGuideItem);
        // The two GuideItems differ in number, hint key, placement (TOP versus BOTTOM) and final
        // flag (false versus true).
        items.add(new GuideItem(5, "guid_breakpoint_hint", MoreUIScriptBuilder.InfoPlace.TOP, false));
        items.add(new GuideItem(6, "guid_dnd_hint", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));
        extras.put("more_list", items);


        //清洁速度
        SpeedOptions options = new RobotSpeedOptions()
                .setNames(new String[]{"robotlanid_10184", "clean_suction_standard", "clean_suction_strong", "robotlanid_10185"})
                .setValues(new String[]{"robotlanid_10186"})
                .setLabels(new String[]{"静音", "标准", "强劲", "超强"});
        ((RobotSpeedOptions) options).setSpeeds(new int[]{1000, 0, 1, 2});
        // The four names, labels and speeds line up by index. Index 1, for example, pairs
        // "clean_suction_standard" with 标准 and speed 0. The single values entry does not follow
        // that four-entry layout.
        extras.put("clean_speed", options);

        // 预约定时
        AppointmentCleanOptions scheduleOptions = new AppointType(10);
        scheduleOptions.setSwitchable(true);
        extras.put("appointment", scheduleOptions);

        // 清洁记录
        WorkLogOptions worklogOptions = new BaseWorkLogConfig(20, true)
                .setShowTotal(true)
                .setShowHeader(true)
                .withRobotName(robotConfig.getRobotName())
                .setShowFooter(true);
        // The robot name comes from robotConfig, which holds the nickname or, failing that, the
        // device name chosen in the constructor.
        extras.put("worklog", worklogOptions);

        // 设置耗材
        FixedConsumableFilter consumableFilter = new FixedConsumableFilter(true, true, true,false);
        // Of the four consumable flags, the first three are true and the last is false.
        extras.put("more/consumables", consumableFilter);

        // 禁区
        FlagPairImpl ff = new FlagPairImpl(true, true);
        extras.put("vwall_mop_forbid", ff);

        //出水量
        int[] drawables = new int[]{R.drawable.notice_wateryield_dx_step1,
                R.drawable.notice_wateryield_dx_step2,
                R.drawable.notice_wateryield_dx_step3,
                R.drawable.notice_wateryield_dx_step4};
        String[] descs = new String[]{"guide_step1",
                "guide_step2",
                "guide_step3",
                "guide_step4"};
        String[] hints = new String[]{"guide_step1_fill_water_box",
                "guide_step2_stick_rag",
                "guide_step3_plugin_rag_bracket",
                "guide_step4_plugin_both"};
        // The three arrays each hold four steps matched by index. The anonymous subclass forces
        // isSuperAvailable to false no matter what the base class returns.
        BasicWaterYieldConfig waterYieldConfig = new BasicWaterYieldConfig(true, drawables, descs, hints) {
            @Override
            public boolean isSuperAvailable() {
                return false;
            }
        };
        extras.put("water_yield", waterYieldConfig);

        // 系统升级, Ota
        OtaFlagsOn otaFlags = new OtaFlagsOn();
        otaFlags.setSilentEnabled(true);
        // Stored under "robot_info", the same key as the robot info row.
        extras.put("robot_info", otaFlags);

        DefaultRenameResult renameResult = new DefaultRenameResult(true, "17");
        // Stored under "rename", the key of the rename row.
        extras.put("rename", renameResult);

        // 多地图,会出现在更多列表
        extras.put("multi_map", true);


        // Returns the shared extras map. Each call replaces the values under these keys but never
        // removes entries added elsewhere.
        return extras;
    }

}
