/*
 * Models a DK4 robot for the settings screens: the constructor binds an IOT device and fills the
 * robot config, getMoreList supplies the menu rows, and getAttributes supplies per-feature
 * configuration objects. The attribute keys clean_speed, water_yield, worklog, appointment,
 * more/consumables, robot_info and rename are the same strings used as row ids in createMenuItems.
 * more_list carries the guide hints that the controller activity checks for. Each create method is
 * protected, so a subclass can override one piece without touching the rest.
 */
package com.obrinex.robot.robot.dk4;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.Language;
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
import com.obrinex.robot.robot.more.list.itemvm.CommonStringVM;
import com.obrinex.robot.robot.more.list.itemvm.ItemBreakPoint;
import com.obrinex.robot.robot.more.list.itemvm.ItemCleanSpeed;
import com.obrinex.robot.robot.more.list.itemvm.ItemDND;
import com.obrinex.robot.robot.more.list.itemvm.ItemFindMe;
import com.obrinex.robot.robot.more.list.itemvm.ItemMopChangeRemind;
import com.obrinex.robot.robot.more.list.itemvm.ItemRename;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotInfo;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotVoice;
import com.obrinex.robot.robot.more.list.itemvm.ItemWaterYield;
import com.obrinex.robot.robot.more.mopchangeremind.MopChangeRemindAcivity;
import com.obrinex.robot.robot.more.mopchangeremind.RemoteMopChangeRemindModel;
import com.obrinex.robot.robot.more.rename.DefaultRenameResult;
import com.obrinex.robot.robot.more.rename.RenameActivity;
import com.obrinex.robot.robot.more.rename.RenameVMProt;
import com.obrinex.robot.robot.more.robotinfo.ProtocolRobotInfo;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoActivity;
import com.obrinex.robot.robot.more.robotinfo.ota.OtaFlagsOn;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceActivity;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceVMProt;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuVM;
import com.obrinex.robot.robot.more.wateryield.BasicWaterYieldConfig;
import com.obrinex.robot.robot.more.wateryield.WaterYieldActivity;
import com.obrinex.robot.robot.more.wateryield.WaterYieldConfig;
import com.obrinex.robot.robot.more.wateryield.WaterYieldVMProt;
import com.obrinex.robot.robot.more.worklog.PlainWorkLogConfig;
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

public class DK4MoreMenuModel extends AbstractEcoRobot {
    protected ArrayList<MoreListItem> menuItems;

    public DK4MoreMenuModel(Context context, IOTDeviceInfo info) {
        super();
        // The device is built from the shared IOTClient and the device info before the report
        // listener is set up, and the config copies its identifiers from the same info.
        device = new IOTDevice(IOTClient.getInstance(context), info, context);
        initReportListener(context);
        robotConfig = new RobotConfig();
        robotConfig.sn = info.sn;
        robotConfig.mid = info.mid;
        robotConfig.appLogicId = info.appLogicId;
        // A non-empty nickname wins; an empty or null nickname falls back to the device name.
        robotConfig.name = !TextUtils.isEmpty(info.nickName) ? info.nickName : info.deviceName;
        robotConfig.deviceInfo = info;
        // Only simplified Chinese, traditional Chinese and English are listed for this model.
        robotConfig.languages = new Language[]{Language.ZH_CN, Language.ZH_TW, Language.EN};
    }

    @Override
    public ArrayList<MoreListItem> getMoreList() {
        // Built once and cached, so every later call returns the same list object, and any change
        // a caller makes to it is seen by all callers.
        if (menuItems == null) {
            menuItems = createMenuItems();
        }
        return menuItems;
    }

    @Override
    public HashMap<String, Object> getAttributes() {
        // Every call rebuilds each entry and puts it again, replacing earlier values under these
        // keys while leaving other keys in the shared map untouched.
        if (extras == null)
            extras = new HashMap<String, Object>();

        WaterYieldConfig waterConfig = createWaterYieldConfig();
        extras.put("water_yield", waterConfig);

        // The names, labels and speeds arrays line up by index: the first name goes with speed
        // 1000, the second with 0 and the third with 1.
        SpeedOptions speedOptions = new RobotSpeedOptions()
                .setNames(new String[]{"robotlanid_10184", "clean_suction_standard", "clean_suction_strong"})
                .setValues(new String[]{"robotlanid_10186"}).setLabels(new String[]{"静音", "标准", "强劲"});
        ((RobotSpeedOptions) speedOptions).setSpeeds(new int[]{1000, 0, 1});

        extras.put("clean_speed", speedOptions);

        WorkLogOptions logOptions = createWorkLogConfig();
        extras.put("worklog", logOptions);

        AppointmentCleanOptions appointOptions = new AppointType(10);
        appointOptions.setSwitchable(true);
        extras.put("appointment", appointOptions);


        FixedConsumableFilter consumablesFilter = new FixedConsumableFilter(true, false, true, false);
        extras.put("more/consumables", consumablesFilter);

        // Overrides only canSkip, to return true, and leaves the other OtaFlagsOn behavior as
        // inherited.
        OtaFlagsOn infoFlags = new OtaFlagsOn() {
            @Override
            public boolean canSkip() {
                return true;
            }
        };
        extras.put("robot_info", infoFlags);

        // DK4ControllerActivity.onFinish opens settings after the main guide only when this entry
        // is present.
        ArrayList<GuideItem> more_list = createMoreList();
        extras.put("more_list", more_list);


        DefaultRenameResult result = new DefaultRenameResult(true, "17");
        extras.put("rename", result);

        return extras;
    }

    protected WorkLogOptions createWorkLogConfig() {
        // The robot name is read from robotConfig each time this runs, and getAttributes runs it
        // on every call.
        return new PlainWorkLogConfig(20, true).setShowTotal(true).setShowHeader(true).withRobotName(robotConfig.getRobotName()).setShowFooter(true);
    }

    protected ArrayList<GuideItem> createMoreList() {
        ArrayList<GuideItem> more_list = new ArrayList<GuideItem>();

        // The first arguments 4 and 5 equal the positions of the break_point and dnd_mode rows in
        // createMenuItems, counting the leading divider as 0, and these two hints name those same
        // features.
        more_list.add(new GuideItem(4, "guid_breakpoint_hint", MoreUIScriptBuilder.InfoPlace.TOP, false));
        more_list.add(new GuideItem(5, "guid_dnd_hint", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));

        return more_list;
    }

    protected WaterYieldConfig createWaterYieldConfig() {
        // The pictures, labels and tips are parallel arrays of four, so entry i of each describes
        // guide step i+1.
        int[] pics = new int[]{R.drawable.notice_wateryield_dv3_step1, R.drawable.notice_wateryield_dv3_step2, R.drawable.notice_wateryield_dv3_step3, R.drawable.notice_wateryield_dv3_step4};
        String[] labels = new String[]{"guide_step1", "guide_step2", "guide_step3", "guide_step4"};
        String[] tips = new String[]{"guide_step1_fill_water_box", "guide_step2_stick_rag", "guide_step3_plugin_rag_bracket", "guide_step4_plugin_both"};
        return new BasicWaterYieldConfig(true,pics, labels, tips);
    }

    protected ArrayList<MoreListItem> createMenuItems() {
        // Each row takes a layout, a string id, a row class, a target activity, a text key and a
        // backing class; divider rows pass null for all four of the last values.
        ArrayList<MoreListItem> menuItems = new ArrayList<MoreListItem>();

        // Three dividers split the list: one group runs from cleaning speed to the schedule, one
        // from the work log to robot info, and the last holds only the find-me command.
        menuItems.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        menuItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed",
                ItemCleanSpeed.class, CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter2.class));

        menuItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield",
                ItemWaterYield.class, WaterYieldActivity.class, "clean_water_volume", WaterYieldVMProt.class));

        menuItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "mop_change_remind",
                ItemMopChangeRemind.class, MopChangeRemindAcivity.class, "robotlanid_10182", RemoteMopChangeRemindModel.class));

        menuItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "break_point",
                ItemBreakPoint.class, BreakPointActivity.class, "breakpoint_continue", BreakPointVMProt.class));

        menuItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode",
                ItemDND.class, DndActivity.class, "dnd_mode", DNDVMProt.class));

        menuItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment",
                CommonStringVM.class, AppointmentActivity.class, "clean_schedule", EcoAppointmentPresenter.class));
        menuItems.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        menuItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog",
                CommonStringVM.class, WorkLogV2Activity.class, "clean_log", WorkLogPresenter3.class));

        menuItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables",
                CommonStringVM.class, LifeSpanActivity.class, "consumables_usage", CloudLifeSpanPresenter.class));

        menuItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "deebot_voice",
                ItemRobotVoice.class, RobotVoiceActivity.class, "robot_voice", RobotVoiceVMProt.class));

        menuItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename",
                ItemRename.class, RenameActivity.class, "rename", RenameVMProt.class));

        menuItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu",
                CommonStringVM.class, UserMenuActivity.class, "user_help", UserMenuVM.class));

        menuItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "robot_info",
                ItemRobotInfo.class, RobotInfoActivity.class, "robot_info", ProtocolRobotInfo.class));

        menuItems.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        // The find-me row uses the command layout and has no target activity or backing class.
        menuItems.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme",
                ItemFindMe.class, null, "find_robot", null));

        return menuItems;
    }
}
