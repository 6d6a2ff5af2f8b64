/*
 * Describes one Slim4 robot to the app. The constructor creates the robot object through
 * EcoRobotFactory, registers the listener from createListener() and fills a RobotConfig from the
 * device info. getMoreList() returns the "more" list entries, built once and cached.
 * getAttributes() puts per-entry configuration under the same strings used as entry keys, such as
 * "water_yield", "worklog" and "more/consumables". Both results live in fields, so every caller
 * shares the same list and map.
 */
package com.obrinex.robot.robot.slim4;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.Language;
import com.obrinex.robot.robot.module.guide.robot.script.MoreUIScriptBuilder;
import com.obrinex.robot.robot.more.appointment.AppointType;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentVM;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedActivity;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedOptions;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedPresenter;
import com.obrinex.robot.robot.more.lifespan.FixedConsumableFilter;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.robot.more.lifespan.RobotLifeSpanPresenter;
import com.obrinex.robot.robot.more.list.GuideItem;
import com.obrinex.robot.robot.more.list.MoreListItem;
import com.obrinex.robot.robot.more.list.MoreMapFactory;
import com.obrinex.robot.robot.more.list.itemvm.CommonStringVM;
import com.obrinex.robot.robot.more.list.itemvm.ItemCleanSpeed;
import com.obrinex.robot.robot.more.list.itemvm.ItemFindMe;
import com.obrinex.robot.robot.more.list.itemvm.ItemRename;
import com.obrinex.robot.robot.more.list.itemvm.ItemWaterYield;
import com.obrinex.robot.robot.more.remotecontrol.RemoteControlActivity;
import com.obrinex.robot.robot.more.remotecontrol.RemoteControlVM;
import com.obrinex.robot.robot.more.rename.RenameActivity;
import com.obrinex.robot.robot.more.rename.RenameVM;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoActivity;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoVM;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuVM;
import com.obrinex.robot.robot.more.wateryield.SuperWaterYieldConfig;
import com.obrinex.robot.robot.more.wateryield.WaterYieldActivity;
import com.obrinex.robot.robot.more.wateryield.WaterYieldVM;
import com.obrinex.robot.robot.more.worklog.PlainWorkLogConfig;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.obrinex.robot.robot.more.worklog.WorkLogVM;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.elnolor.lib_iot_client.robot.EcoRobotFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class Slim4ControllerManager extends BaseRobot {

    private static final String logTag = "Slim4Controller";
    /**
     * Stays null until the first getMoreList() call, then holds that one list for later calls.
     */
    private ArrayList<MoreListItem> cachedItems;

    public Slim4ControllerManager(Context ctx, IOTDeviceInfo deviceInfo) {
        robot = EcoRobotFactory.createEcoRobot(deviceInfo, ctx);
        robot.setListener(createListener());
        // init state
        state = new RobotConfig();
        state.sn = deviceInfo.sn;
        state.mid = deviceInfo.mid;
        state.appLogicId = deviceInfo.appLogicId;
        // TextUtils.isEmpty is true for null and for "", so both fall back to deviceName; e.g.
        // nickName "" and deviceName "D1" gives "D1".
        state.nickName = TextUtils.isEmpty(deviceInfo.nickName) ? deviceInfo.deviceName : deviceInfo.nickName;
        state.deviceInfo = deviceInfo;
        state.languages = new Language[]{
                Language.ZH_CN,
                Language.ZH_TW,
                Language.EN
        };
    }

    @Override
    public ArrayList<MoreListItem> getMoreList() {
        // Only the first call builds the list; later calls return the same instance, including any
        // changes callers made to it.
        if (cachedItems == null) {
            cachedItems = buildItems();
        }
        return cachedItems;
    }

    /**
     * Returns a fresh list of 13 entries on each call. Three divider rows split the rest into
     * groups: four entries (clean_speed, water_yield, appointment, remote_controller), five
     * (worklog, more/consumables, rename, user_menu, robot_info) and one (findme). Each entry
     * takes a layout, a key, an item view-model class, an activity class, a string key and a
     * presenter or view-model class.
     */
    public ArrayList<MoreListItem> buildItems() {
        ArrayList<MoreListItem> list = new ArrayList<>();
        // Divider rows pass null for every class and string argument after the key.
        list.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        // clean speed
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed",
                ItemCleanSpeed.class, CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter.class));
        // water yield
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield",
                ItemWaterYield.class, WaterYieldActivity.class, "clean_water_volume", WaterYieldVM.class));
        // appointment
        list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment",
                CommonStringVM.class, AppointmentActivity.class, "clean_schedule", AppointmentVM.class));
        // remote control
        list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "remote_controller",
                CommonStringVM.class, RemoteControlActivity.class, "remote_control", RemoteControlVM.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        // work log
        list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog",
                CommonStringVM.class, WorkLogV2Activity.class, "clean_log", WorkLogVM.class));
        // life span
        list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables",
                CommonStringVM.class, LifeSpanActivity.class, "consumables_usage", RobotLifeSpanPresenter.class));
        // rename
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename",
                ItemRename.class, RenameActivity.class, "rename", RenameVM.class));
        // user menu
        list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu",
                CommonStringVM.class, UserMenuActivity.class, "user_help", UserMenuVM.class));
        // robot info
        list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "robot_info",
                CommonStringVM.class, RobotInfoActivity.class, "robot_info", RobotInfoVM.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        // find me
        list.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme",
                ItemFindMe.class, null, "find_robot", null));
        return list;
    }

    @Override
    public HashMap<String, Object> getAttributes() {
        // The map is created only once, from the appointment map for this appLogicId and sn. The
        // puts below run on every call and replace each key's value with a new object.
        if (attributes == null) {
            attributes = MoreMapFactory.createAppointmentMap(state.appLogicId, state.sn);
        }
        // handle other map type attributes
        // water yield
        int[] icons = new int[]{R.drawable.dk3_notice_wateryield_step1,
                R.drawable.dk3_notice_wateryield_step2,
                R.drawable.dk3_notice_wateryield_step3,
                R.drawable.dk3_notice_wateryield_step4};
        String[] titles = new String[]{"guide_step1",
                "guide_step2",
                "guide_step3",
                "guide_step4"};
        String[] imgDes = new String[]{"guide_step1_fill_water_box",
                "guide_step2_stick_rag",
                "guide_step3_plugin_rag_bracket",
                "guide_step4_plugin_both"};
        SuperWaterYieldConfig waterYield = new SuperWaterYieldConfig(true, icons, titles, imgDes);
        // The key matches the "water_yield" entry in buildItems().
        attributes.put("water_yield", waterYield);
        AppointType appointConf = new AppointType(10);
        attributes.put("appointment", appointConf);
        PlainWorkLogConfig workLogConf = new PlainWorkLogConfig(20, true);
        attributes.put("worklog", workLogConf);
        FixedConsumableFilter ff = new FixedConsumableFilter(true, false, true, true);
        attributes.put("more/consumables", ff);
        CleanSpeedOptions cleanSpeedConf = new CleanSpeedOptions(CleanSpeed.STRONG, "clean_suction_strong");
        attributes.put("clean_speed", cleanSpeedConf);
        // Stored under "more_list": two guide items numbered 1 and 2, the first placed at TOP and
        // the second at BOTTOM with its last argument true.
        ArrayList<GuideItem> guideItems = new ArrayList<>();
        guideItems.add(new GuideItem(1, "guide_set_clean_suction", MoreUIScriptBuilder.InfoPlace.TOP, false));
        guideItems.add(new GuideItem(2, "guide_plugin_waterbox", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));
        attributes.put("more_list", guideItems);
        return attributes;
    }
}
