/*
 * Supplies the per-model settings for one robot's "More" screen. The constructor opens the device
 * link and fills the inherited robotConfig from the device info. getMoreList lazily builds and
 * caches the ordered row list: each row pairs a layout and key with an item view-model class, a
 * target activity, a string key and a presenter or model class. getAttributes fills the inherited
 * extras map with per-feature option objects, mostly under the same keys as those rows. The
 * protected create methods are separate so a subclass can override one part alone.
 */
package com.obrinex.robot.robot.clean;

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
import com.obrinex.robot.robot.more.robotinfo.ota.RobotInfoOtaFilter;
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
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.obrinex.robot.robot.more.worklog.WorkLogPresenter3;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The device, robotConfig and extras fields it writes are inherited from AbstractEcoRobot rather
 * than declared here.
 */
public class Dv3MoreViewModel extends AbstractEcoRobot {
    /**
     * Null until the first getMoreList call, then the cached row list.
     */
    protected ArrayList<MoreListItem> itemList;

    public Dv3MoreViewModel(Context context, IOTDeviceInfo deviceInfo) {
        // The device is assigned before initReportListener runs, so the inherited device field is
        // already set when that call executes.
        device = new IOTDevice(IOTClient.getInstance(context), deviceInfo, context);
        initReportListener(context);
        robotConfig = new RobotConfig();
        robotConfig.sn = deviceInfo.sn;
        robotConfig.mid = deviceInfo.mid;
        robotConfig.appLogicId = deviceInfo.appLogicId;
        // TextUtils.isEmpty is true for both null and "", so a missing or blank nickname falls
        // back to deviceName; for example, nickName "" with deviceName "R1" gives the name "R1".
        robotConfig.name = (!TextUtils.isEmpty(deviceInfo.nickName)) ? deviceInfo.nickName : deviceInfo.deviceName;
        robotConfig.deviceInfo = deviceInfo;
        // The language list is fixed to three entries for every device built by this class.
        robotConfig.languages = new Language[]{Language.ZH_CN, Language.ZH_TW, Language.EN};
    }

    @Override
    public ArrayList<MoreListItem> getMoreList() {
        // After the first call, the same list instance is returned, so changes made to it by
        // callers persist, and createMoreItems runs only once per object.
        ArrayList<MoreListItem> items = itemList;
        if (items == null) {
            items = createMoreItems();
            itemList = items;
        }
        return items;
    }

    @Override
    public HashMap<String, Object> getAttributes() {
        // The map is created once and reused, but every call below builds new option objects and
        // overwrites the same keys, so earlier values are replaced on each call.
        if (extras == null) {
            extras = new HashMap<>();
        }
        WaterYieldConfig waterYieldConfig = createWaterYieldGuide();
        extras.put("water_yield", waterYieldConfig);

        // names, labels and speeds are three-element arrays read by index: entry 0 pairs the name
        // "robotlanid_10184" with the first label and speed 1000. The values array has only one
        // entry.
        SpeedOptions speedOptions = new RobotSpeedOptions()
                .setNames(new String[]{"robotlanid_10184", "clean_suction_standard", "clean_suction_strong"})
                .setValues(new String[]{"robotlanid_10186"})
                .setLabels(new String[]{"静音", "标准", "强劲"});
        ((RobotSpeedOptions) speedOptions).setSpeeds(new int[]{1000, 0, 1});
        extras.put("clean_speed", speedOptions);

        WorkLogOptions worklog = createWorkLogConfig();
        extras.put("worklog", worklog);

        AppointmentCleanOptions appointment = new AppointType(10);
        appointment.setSwitchable(true);
        extras.put("appointment", appointment);

        // The four boolean arguments are passed as true, true, true, false. Their meaning lives in
        // FixedConsumableFilter.
        FixedConsumableFilter consumableFilter = new FixedConsumableFilter(true, true, true, false);
        extras.put("more/consumables", consumableFilter);

        // OTA is always offered on this model
        RobotInfoOtaFilter otaFlags = new RobotInfoOtaFilter() {
            @Override
            public boolean isOtaSupported() {
                return true;
            }
        };
        extras.put("robot_info", otaFlags);

        // These hints are stored under "more_list", the one key here that matches no single row of
        // createMoreItems.
        ArrayList<GuideItem> guideItems = createHintItems();

        extras.put("more_list", guideItems);

        DefaultRenameResult renameResult = new DefaultRenameResult(true, "17");
        extras.put("rename", renameResult);

        return extras;
    }

    protected WorkLogOptions createWorkLogConfig() {
        // It reads the robot name from the robotConfig that the constructor fills, so it depends
        // on the constructor having run. A fresh config is built on each getAttributes call.
        return new PlainWorkLogConfig(20, true).setShowTotal(true).setShowHeader(true).withRobotName(robotConfig.getRobotName()).setShowFooter(true);
    }

    protected ArrayList<GuideItem> createHintItems() {
        ArrayList<GuideItem> guideItems = new ArrayList<>();
        // The first arguments, 4 and 5, are the indices of the break_point and dnd_mode rows in
        // createMoreItems' list, which are counted from the leading divider at index 0. Inserting
        // or moving rows before them changes those indices.
        GuideItem item = new GuideItem(4, "guid_breakpoint_hint", MoreUIScriptBuilder.InfoPlace.TOP, false);
        guideItems.add(item);
        GuideItem item2 = new GuideItem(5, "guid_dnd_hint", MoreUIScriptBuilder.InfoPlace.BOTTOM, true);
        guideItems.add(item2);
        return guideItems;
    }

    protected WaterYieldConfig createWaterYieldGuide() {
        // The four arrays are parallel: index i of stepIcons, stepKeys and stepNames describes the
        // same step, so all must keep the same length (four here) and order.
        int[] stepIcons = {R.drawable.notice_wateryield_dv3_step1, R.drawable.notice_wateryield_dv3_step2,
                R.drawable.notice_wateryield_dv3_step3, R.drawable.notice_wateryield_dv3_step4};
        String[] stepKeys = {"guide_step1", "guide_step2",
                "guide_step3", "guide_step4"};
        String[] stepNames = {"guide_step1_fill_water_box", "guide_step2_stick_rag",
                "guide_step3_plugin_rag_bracket", "guide_step4_plugin_both"};
        return new BasicWaterYieldConfig(true, stepIcons, stepKeys, stepNames);
    }


    protected ArrayList<MoreListItem> createMoreItems() {
        // Rows are added in display order; 16 in all. Three divider rows split the settings into
        // groups and are built with null for every class and string argument.
        ArrayList<MoreListItem> items = new ArrayList<>();
        MoreListItem item = new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null);
        items.add(item);

        // Rows using the string_jump layout get a dedicated item view-model class. Rows using
        // simple_jump, such as appointment and worklog, share CommonStringVM. The keys
        // (clean_speed, water_yield, appointment, worklog, more/consumables, robot_info, rename)
        // match the extras keys set in getAttributes.
        item = new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class,
                CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter2.class);
        items.add(item);

        item = new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class,
                WaterYieldActivity.class, "clean_water_volume", WaterYieldVMProt.class);
        items.add(item);

        item = new MoreListItem(R.layout.more_v1_listitem_string_jump, "mop_change_remind", ItemMopChangeRemind.class,
                MopChangeRemindAcivity.class, "robotlanid_10182", RemoteMopChangeRemindModel.class);
        items.add(item);

        item = new MoreListItem(R.layout.more_v1_listitem_string_jump, "break_point", ItemBreakPoint.class,
                BreakPointActivity.class, "breakpoint_continue", BreakPointVMProt.class);
        items.add(item);

        item = new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode", ItemDND.class,
                DndActivity.class, "dnd_mode", DNDVMProt.class);
        items.add(item);

        item = new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class,
                AppointmentActivity.class, "clean_schedule", EcoAppointmentPresenter.class);
        items.add(item);

        item = new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null);
        items.add(item);

        item = new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class,
                WorkLogV2Activity.class, "clean_log", WorkLogPresenter3.class);
        items.add(item);

        item = new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class,
                LifeSpanActivity.class, "consumables_usage", CloudLifeSpanPresenter.class);
        items.add(item);

        item = new MoreListItem(R.layout.more_v1_listitem_string_jump, "deebot_voice", ItemRobotVoice.class,
                RobotVoiceActivity.class, "robot_voice", RobotVoiceVMProt.class);
        items.add(item);

        item = new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class,
                RenameActivity.class, "rename", RenameVMProt.class);
        items.add(item);

        item = new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class,
                UserMenuActivity.class, "user_help", UserMenuVM.class);
        items.add(item);

        item = new MoreListItem(R.layout.more_v1_listitem_string_jump, "robot_info", ItemRobotInfo.class,
                RobotInfoActivity.class, "robot_info", ProtocolRobotInfo.class);
        items.add(item);

        item = new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null);
        items.add(item);

        // The find-me row uses the command layout and passes null for both the activity and the
        // presenter, so unlike the rows above it has no target screen or presenter class.
        item = new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class,
                null, "find_robot", null);
        items.add(item);

        return items;
    }
}
