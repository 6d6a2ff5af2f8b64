/*
 * Sets up the "more" settings screen for one robot. The constructor creates the device connection
 * and a RobotConfig from the device info. getMoreList returns the ordered rows, and getAttributes
 * returns per-row settings in a map. Most attribute keys match a row key from getMoreList, such as
 * clean_speed, worklog and robot_info, so a row can look up its options by its own key. The
 * protected create methods are hooks that a subclass can override to change the work log, the
 * hints or the water yield entry.
 */
package com.obrinex.robot.robot.deebot700;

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
import com.obrinex.robot.robot.more.cleanspeed.SpeedOptions;
import com.obrinex.robot.robot.more.dnd.DNDVM;
import com.obrinex.robot.robot.more.dnd.DndActivity;
import com.obrinex.robot.robot.more.lifespan.FixedConsumableFilter;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.robot.more.lifespan.RobotLifeSpanPresenter;
import com.obrinex.robot.robot.more.list.GuideItem;
import com.obrinex.robot.robot.more.list.MoreListItem;
import com.obrinex.robot.robot.more.list.itemvm.CommonStringVM;
import com.obrinex.robot.robot.more.list.itemvm.ItemCleanSpeed;
import com.obrinex.robot.robot.more.list.itemvm.ItemDND;
import com.obrinex.robot.robot.more.list.itemvm.ItemFindMe;
import com.obrinex.robot.robot.more.list.itemvm.ItemRename;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotInfo;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotVoice;
import com.obrinex.robot.robot.more.rename.DefaultRenameResult;
import com.obrinex.robot.robot.more.rename.RenameActivity;
import com.obrinex.robot.robot.more.rename.RenameVM;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoActivity;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoVM;
import com.obrinex.robot.robot.more.robotinfo.ota.OtaFlagsOn;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceActivity;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceVM;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuVM;
import com.obrinex.robot.robot.more.wateryield.WaterYieldConfig;
import com.obrinex.robot.robot.more.worklog.PlainWorkLogConfig;
import com.obrinex.robot.robot.more.worklog.WorkLogOptions;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.obrinex.robot.robot.more.worklog.WorkLogVM;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.robot.EcoRobotFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreListPresenter extends BaseRobot {

    /**
     * The listener is attached right after the robot is created, so events from that point on
     * reach this presenter. The displayed name prefers nickName and falls back to deviceName when
     * nickName is null or empty.
     */
    public MoreListPresenter(Context context, IOTDeviceInfo deviceInfo) {
        robot = EcoRobotFactory.createEcoRobot(deviceInfo, context);
        robot.setListener(createListener());
        state = new RobotConfig();
        state.sn = deviceInfo.sn;
        state.mid = deviceInfo.mid;
        state.appLogicId = deviceInfo.appLogicId;
        state.name = TextUtils.isEmpty(deviceInfo.nickName) ? deviceInfo.deviceName : deviceInfo.nickName;
        state.deviceInfo = deviceInfo;
        state.languages = Language.allLang();
    }

    @Override
    public ArrayList<MoreListItem> getMoreList() {
        // A new list is built on every call and the order is fixed. The dividers split the rows
        // into three groups, with find-robot alone at the end.
        ArrayList<MoreListItem> moreListItems = new ArrayList<>();
        // Divider rows pass null for every class and target, so they carry only a layout and the
        // "divider" key.
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        // 清洁吸力 调整
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class
                , CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter.class));
        // 勿扰
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode",
                ItemDND.class, DndActivity.class, "dnd_mode", DNDVM.class));
        // 清洁计划
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment",
                CommonStringVM.class, AppointmentActivity.class, "clean_schedule", AppointmentVM.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        // 操作日志
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog",
                CommonStringVM.class, WorkLogV2Activity.class, "clean_log", WorkLogVM.class));
        // 易耗品
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables",
                CommonStringVM.class, LifeSpanActivity.class, "consumables_usage", RobotLifeSpanPresenter.class));
        // 机器人语音
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "deebot_voice",
                ItemRobotVoice.class, RobotVoiceActivity.class, "robot_voice", RobotVoiceVM.class));
        // 重命名
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename",
                ItemRename.class, RenameActivity.class, "rename", RenameVM.class));
        // 用户指南
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu",
                CommonStringVM.class, UserMenuActivity.class, "user_help", UserMenuVM.class));
        // 机器人信息
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "robot_info",
                ItemRobotInfo.class, RobotInfoActivity.class, "robot_info", RobotInfoVM.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        // Find-robot uses the command layout and has no target activity or presenter class, so
        // selecting it cannot open a screen the way the jump rows do.
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme",
                ItemFindMe.class, null, "find_robot", null));
        return moreListItems;
    }

    /**
     * Work log options are read through the worklog attribute key. The numeric argument is passed
     * through as given.
     */
    protected WorkLogOptions createWorkLogConfig() {
        return new PlainWorkLogConfig(20, true).setShowTotal(true).setShowHeader(false).setShowFooter(true);
    }

    /**
     * Supplies the guide hints stored under "more_list". This model has a single DND hint placed
     * at the bottom.
     */
    protected ArrayList<GuideItem> createHintList() {
        ArrayList<GuideItem> list = new ArrayList<>();
        list.add(new GuideItem(2, "guid_dnd_hint", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));
        return list;
    }

    @Override
    public HashMap<String, Object> getAttributes() {
        // The map is created lazily and then reused. Each call replaces the entries below with new
        // objects instead of building a new map.
        if (attributes == null) {
            attributes = new HashMap<>();
        }
        // water_yield is put in only when createWaterYield returns non-null. Here that method
        // returns null, so the key is absent unless a subclass supplies a config.
        WaterYieldConfig waterYieldConfig = createWaterYield();
        if (waterYieldConfig != null) {
            attributes.put("water_yield", waterYieldConfig);
        }
        AppointType type = new AppointType(10);
        attributes.put("appointment", type);
        WorkLogOptions workLogOptions = createWorkLogConfig();
        attributes.put("worklog", workLogOptions);
        SpeedOptions speedOptions = new CleanSpeedOptions().setEnabled(true);
        attributes.put("clean_speed", speedOptions);
        // Stored under the same "more/consumables" key as the consumables row. The four flags are
        // passed through unchanged.
        FixedConsumableFilter consumableFilter = new FixedConsumableFilter(true, true, true, false);
        attributes.put("more/consumables", consumableFilter);
        // An anonymous OtaFlagsOn whose canSkip always returns true. Its other behaviour comes
        // from OtaFlagsOn itself.
        OtaFlagsOn otaFlagsOn = new OtaFlagsOn() {
            @Override
            public boolean canSkip() {
                return true;
            }
        };
        attributes.put("robot_info", otaFlagsOn);
        ArrayList<GuideItem> list = createHintList();
        attributes.put("more_list", list);
        // Stored under the "rename" key used by the rename row.
        DefaultRenameResult renameResult = new DefaultRenameResult(true, "17");
        attributes.put("rename", renameResult);
        return attributes;
    }

    /**
     * The default is null, which leaves water_yield out of getAttributes.
     */
    protected WaterYieldConfig createWaterYield() {
        return null;
    }

}
