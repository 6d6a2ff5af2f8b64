/*
 * Configures a robot model on the AbstractEcoRobot base. The constructor builds the IOT device and
 * a RobotConfig from the device info. getMoreList supplies the rows of the more-settings list, and
 * getAttributes supplies per-feature options in a shared extras map. Several row keys
 * (clean_speed, water_yield, appointment, worklog, more/consumables, robot_info, rename,
 * multi_map) are also extras keys. The row list is built once and cached. The extras map is
 * created on first use, and each later call writes the same keys again, so entries are replaced
 * rather than added twice.
 */
package com.obrinex.robot.robot.bottom;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.Language;
import com.obrinex.robot.robot.module.flag.FlagPairImpl;
import com.obrinex.robot.robot.module.guide.robot.script.MoreUIScriptBuilder;
import com.obrinex.robot.robot.more.appointment.AppointType;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentCleanOptions;
import com.obrinex.robot.robot.more.appointment.EcoAppointmentPresenter;
import com.obrinex.robot.robot.more.breakpoint.BreakPointActivity;
import com.obrinex.robot.robot.more.breakpoint.BreakPointVMProt;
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

/**
 * Despite its name it extends AbstractEcoRobot and fills the inherited device, robotConfig and
 * extras fields.
 */
public class MoreListPresenterX3 extends AbstractEcoRobot {

    /**
     * Null until the first getMoreList call, then reused for every later call.
     */
    private ArrayList<MoreListItem> itemList;

    public MoreListPresenterX3(Context context, IOTDeviceInfo info) {
        // device is assigned before initReportListener runs, and both use the same context.
        device = new IOTDevice(IOTClient.getInstance(context), info, context);
        initReportListener(context);
        robotConfig = new RobotConfig();
        robotConfig.sn = info.sn;
        robotConfig.mid = info.mid;
        robotConfig.appLogicId = info.appLogicId;
        String deviceName = info.nickName;
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to info.deviceName,
        // which is itself not checked.
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = info.deviceName;
        }
        robotConfig.nickName = deviceName;
        robotConfig.deviceInfo = info;
        // Three languages are listed; the array order is kept as given.
        robotConfig.languages = new Language[]{Language.ZH_CN, Language.ZH_TW, Language.EN};
    }

    @Override
    public ArrayList<MoreListItem> getMoreList() {
        // Lazy build, so every call returns the same list instance and changes made by a caller
        // stay in it.
        if (null == itemList) itemList = buildItemList();
        return itemList;
    }

    private ArrayList<MoreListItem> buildItemList() {
        ArrayList<MoreListItem> list = new ArrayList<>();
        // Divider rows pass null for every argument after the key. Three dividers split the list
        // into groups, and the first comes before any item.
        list.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        // string_jump rows pair a row-specific item class with an Activity, a string key and a
        // class; the simple_jump rows further down use CommonStringVM as their item class.
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class,
                CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter2.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class,
                WaterYieldActivity.class, "clean_water_volume", WaterYieldVMProt.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "mop_change_remind", ItemMopChangeRemind.class,
                MopChangeRemindAcivity.class, "robotlanid_10182", RemoteMopChangeRemindModel.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "break_point", ItemBreakPoint.class,
                BreakPointActivity.class, "breakpoint_continue", BreakPointVMProt.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode", ItemDND.class,
                DndActivity.class, "dnd_mode", DNDVMProt.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class,
                AppointmentActivity.class, "clean_schedule", EcoAppointmentPresenter.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "map_reset", CommonStringVM.class,
                ResetMapActivity.class, "reset_map_full", ResetAllMapController.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "multi_map", ItemMultiMap.class,
                MultiMapSettingActivity.class, "robotlanid_10007", MultiMapVM.class));

        list.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class,
                WorkLogV2Activity.class, "clean_log", WorkLogPresenter3.class));

        list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class,
                LifeSpanActivity.class, "consumables_usage", CloudLifeSpanPresenter.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "deebot_voice", ItemRobotVoice.class,
                RobotVoiceActivity.class, "robot_voice", RobotVoiceVMProt.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class,
                RenameActivity.class, "rename", RenameVMProt.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class,
                UserMenuActivity.class, "user_help", UserMenuVM.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "robot_info", CommonStringVM.class,
                RobotInfoActivity.class, "robot_info", ProtocolRobotInfo.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        // findme is the only row with the command layout, and it passes null for the Activity and
        // the last class.
        list.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class,
                null, "find_robot", null));
        return list;
    }

    @Override
    public HashMap<String, Object> getAttributes() {
        // extras is built once through MoreMapFactory from appLogicId and sn; later calls add to
        // the same map.
        if (null == extras) {
            extras = MoreMapFactory.createAppointmentMap(robotConfig.appLogicId, robotConfig.sn);
        }
        ArrayList<Object> moreList = new ArrayList<>();

        // A new list is made on each call and replaces the earlier more_list entry. It holds one
        // toggle item and two guide items, one placed at the top and one at the bottom.
        moreList.add(new ToggleGuideItem());
        moreList.add(new GuideItem(5, "guid_breakpoint_hint", MoreUIScriptBuilder.InfoPlace.TOP, false));
        moreList.add(new GuideItem(6, "guid_dnd_hint", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));
        extras.put("more_list", moreList);

        // The names and labels arrays have three entries each, the same count as the speeds array
        // set next; the values array has one.
        SpeedOptions speedOps = new RobotSpeedOptions()
                .setNames(new String[]{"robotlanid_10184", "clean_suction_standard", "clean_suction_strong"})
                .setValues(new String[]{"robotlanid_10186"})
                .setLabels(new String[]{"静音", "标准", "强劲"});
        ((RobotSpeedOptions) speedOps).setSpeeds(new int[]{1000, 0, 1});
        extras.put("clean_speed", speedOps);
        // AppointType is held as AppointmentCleanOptions and made switchable before it is stored.
        AppointmentCleanOptions appointOpts = new AppointType(10);
        appointOpts.setSwitchable(true);
        extras.put("appointment", appointOpts);
        //log的一些配置参数
        WorkLogOptions worklogOpts = new BaseWorkLogConfig(20, true).setShowTotal(true).setShowHeader(true).withRobotName(robotConfig.getRobotName()).setShowFooter(true);
        // The robot name is read from robotConfig when this chain is built, after the constructor
        // has filled robotConfig.
        extras.put("worklog", worklogOpts);
        FixedConsumableFilter launcherConfig = new FixedConsumableFilter(true, true, true, false);
        // Stored under more/consumables, the same string the consumables row uses as its key.
        extras.put("more/consumables", launcherConfig);
        // 虚拟路障及拖地禁行分别设置
        FlagPairImpl mopfb = new FlagPairImpl(true, true);
        extras.put("vwall_mop_forbid", mopfb);
        //wateryield
        int[] imgs = {R.drawable.notice_wateryield_dx_step1, R.drawable.notice_wateryield_dx_step2, R.drawable.notice_wateryield_dx_step3, R.drawable.notice_wateryield_dx_step4};
        // imgs, keys and hints each hold four entries in step order and are passed together, so a
        // new step needs an entry in all three arrays.
        String[] keys = new String[]{"guide_step1", "guide_step2", "guide_step3", "guide_step4"};
        String[] hints = new String[]{"guide_step1_fill_water_box", "guide_step2_stick_rag", "guide_step3_plugin_rag_bracket", "guide_step4_plugin_both"};

        // The anonymous subclass makes isSuperAvailable return false for this model; everything
        // else comes from BasicWaterYieldConfig.
        BasicWaterYieldConfig cfg = new BasicWaterYieldConfig(true, imgs, keys, hints) {
            @Override
            public boolean isSuperAvailable() {
                return false;
            }
        };
        extras.put("water_yield", cfg);
        OtaFlagsOn ota = new OtaFlagsOn();
        ota.setSilentEnabled(true);
        // Stored under robot_info, the same key as the robot info row, with silent mode enabled on
        // the flags.
        extras.put("robot_info", ota);
        //为设备命名
        DefaultRenameResult renameOpts = new DefaultRenameResult(true, "17");
        extras.put("rename", renameOpts);
        //多地图
        extras.put("multi_map", true);
        // Returns the shared extras field itself, not a copy, so callers see and can change the
        // cached map.
        return extras;
    }

}
