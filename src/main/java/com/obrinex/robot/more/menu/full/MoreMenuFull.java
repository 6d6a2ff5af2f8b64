/*
 * Supplies the More settings screen of one robot: a fixed list of menu rows, plus a map of options
 * for the screens those rows open. The constructor builds an IOTDevice and a RobotConfig from the
 * given IOTDeviceInfo, and both later methods read that config. getMoreList builds its rows on the
 * first call and caches them, while getAttributes creates the inherited extras map only while it
 * is null and refills its option entries on every call. Several extras keys, such as clean_speed,
 * appointment, worklog, more/consumables, robot_info and rename, are the same strings as row keys,
 * so renaming one side leaves the other unmatched.
 */
package com.obrinex.robot.more.menu.full;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.Language;
import com.obrinex.robot.robot.module.guide.robot.script.MoreUIScriptBuilder;
import com.obrinex.robot.robot.module.flag.FlagPairImpl;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.AppointType;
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
import com.obrinex.robot.robot.more.list.itemvm.ItemRename;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotVoice;
import com.obrinex.robot.robot.more.mopchangeremind.MopChangeRemindAcivity;
import com.obrinex.robot.robot.more.mopchangeremind.RemoteMopChangeRemindModel;
import com.obrinex.robot.robot.more.rename.DefaultRenameResult;
import com.obrinex.robot.robot.more.rename.RenameActivity;
import com.obrinex.robot.robot.more.rename.RenameVMProt;
import com.obrinex.robot.robot.more.resetmap.ResetMapActivity;
import com.obrinex.robot.robot.more.resetmap.ResetAllMapController;
import com.obrinex.robot.robot.more.robotinfo.ProtocolRobotInfo;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoActivity;
import com.obrinex.robot.robot.more.robotinfo.ota.OtaFlagsOn;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceActivity;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceVMProt;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuVM;
import com.obrinex.robot.robot.more.wateryield.BasicWaterYieldConfig;
import com.obrinex.robot.robot.more.worklog.BaseWorkLogConfig;
import com.obrinex.robot.robot.more.worklog.WorkLogOptions;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.obrinex.robot.robot.more.worklog.WorkLogPresenter3;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreMenuFull extends AbstractEcoRobot {
    /**
     * Sets up the device handle and robotConfig; getAttributes reads appLogicId, sn and the robot
     * name from robotConfig, so the config must be filled here before that method runs.
     */
    public MoreMenuFull(Context context, IOTDeviceInfo info) {
        super();
        device = new IOTDevice(IOTClient.getInstance(context), info, context);
        initReportListener(context);

        // A new RobotConfig replaces any config left by the base constructor, and each field below
        // is copied from info.
        robotConfig = new RobotConfig();
        robotConfig.sn = info.sn;
        robotConfig.mid = info.mid;
        robotConfig.appLogicId = info.appLogicId;
        // TextUtils.isEmpty treats both null and "" as empty, so a nickName of "" with deviceName
        // "R1" gives "R1"; any non-empty nickName wins.
        robotConfig.nickName = (!TextUtils.isEmpty(info.nickName) ? info.nickName : info.deviceName);
        robotConfig.deviceInfo = info;
        // The language array is fixed here rather than read from info, so every robot built by
        // this constructor offers the same three languages in this order.
        robotConfig.languages = new Language[]{Language.ZH_CN, Language.ZH_TW, Language.EN};
    }

    private ArrayList<MoreListItem> itemList;

    /**
     * Adds sixteen rows in a fixed order: a divider, six setting rows, a divider, six rows from
     * the work log to robot info, a divider and one command row. Each string_jump row brings its
     * own row view model class, while every simple_jump row shares CommonStringVM.
     */
    private ArrayList<MoreListItem> buildItems() {
        ArrayList<MoreListItem> items = new ArrayList<>();

        // Divider rows carry only a layout and the key "divider", with all four class and text
        // arguments null, so the three dividers differ only by position.
        items.add(new MoreListItem(
                R.layout.more_v1_listitem_divider,
                "divider",
                null, null, null,
                null
        ));

        // The clean_speed key is also where getAttributes stores the speed options.
        items.add(new MoreListItem(
                R.layout.more_v1_listitem_string_jump,
                "clean_speed",
                ItemCleanSpeed.class,
                CleanSpeedActivity.class,
                "clean_suction",
                CleanSpeedPresenter2.class
        ));

        // The last argument is not always a presenter: here it is a model class, and later rows
        // pass VMProt, controller and VM classes in the same slot.
        items.add(new MoreListItem(
                R.layout.more_v1_listitem_string_jump,
                "mop_change_remind",
                ItemMopChangeRemind.class,
                MopChangeRemindAcivity.class,
                "robotlanid_10182",
                RemoteMopChangeRemindModel.class
        ));

        items.add(new MoreListItem(
                R.layout.more_v1_listitem_string_jump,
                "break_point",
                ItemBreakPoint.class,
                BreakPointActivity.class,
                "breakpoint_continue",
                BreakPointVMProt.class
        ));

        items.add(new MoreListItem(
                R.layout.more_v1_listitem_string_jump,
                "dnd_mode",
                ItemDND.class,
                DndActivity.class,
                "dnd_mode",
                DNDVMProt.class
        ));

        items.add(new MoreListItem(
                R.layout.more_v1_listitem_simple_jump,
                "appointment",
                CommonStringVM.class,
                AppointmentActivity.class,
                "clean_schedule",
                EcoAppointmentPresenter.class
        ));

        // Key and text key differ here (map_reset and reset_map_full), unlike the dnd_mode, rename
        // and robot_info rows, where they are equal.
        items.add(new MoreListItem(
                R.layout.more_v1_listitem_simple_jump,
                "map_reset",
                CommonStringVM.class,
                ResetMapActivity.class,
                "reset_map_full",
                ResetAllMapController.class
        ));

        items.add(new MoreListItem(
                R.layout.more_v1_listitem_divider,
                "divider",
                null, null, null,
                null
        ));

        items.add(new MoreListItem(
                R.layout.more_v1_listitem_simple_jump,
                "worklog",
                CommonStringVM.class,
                WorkLogV2Activity.class,
                "clean_log",
                WorkLogPresenter3.class
        ));

        // The key contains a slash and is matched exactly by the filter entry in getAttributes, so
        // it has to be kept as this full string.
        items.add(new MoreListItem(
                R.layout.more_v1_listitem_simple_jump,
                "more/consumables",
                CommonStringVM.class,
                LifeSpanActivity.class,
                "consumables_usage",
                CloudLifeSpanPresenter.class
        ));

        items.add(new MoreListItem(
                R.layout.more_v1_listitem_string_jump,
                "deebot_voice",
                ItemRobotVoice.class,
                RobotVoiceActivity.class,
                "robot_voice",
                RobotVoiceVMProt.class
        ));

        items.add(new MoreListItem(
                R.layout.more_v1_listitem_string_jump,
                "rename",
                ItemRename.class,
                RenameActivity.class,
                "rename",
                RenameVMProt.class
        ));

        items.add(new MoreListItem(
                R.layout.more_v1_listitem_simple_jump,
                "user_menu",
                CommonStringVM.class,
                UserMenuActivity.class,
                "user_help",
                UserMenuVM.class
        ));

        items.add(new MoreListItem(
                R.layout.more_v1_listitem_simple_jump,
                "robot_info",
                CommonStringVM.class,
                RobotInfoActivity.class,
                "robot_info",
                ProtocolRobotInfo.class
        ));

        items.add(new MoreListItem(
                R.layout.more_v1_listitem_divider,
                "divider",
                null, null, null,
                null
        ));

        // The only row using the command layout, and the only non-divider row with a null activity
        // and a null last class.
        items.add(new MoreListItem(
                R.layout.more_v1_listitem_command,
                "findme",
                ItemFindMe.class,
                null,
                "find_robot",
                null
        ));

        return items;
    }

    @Override
    public ArrayList<MoreListItem> getMoreList() {
        // Only the first call builds the list; later calls return the same instance, so a change
        // one caller makes to it is seen by all later callers.
        if (null == itemList) {
            itemList = buildItems();
        }
        return itemList;
    }


    /**
     * Each put below replaces the value from the previous call with a new object, so repeated
     * calls leave one entry per key rather than adding more.
     */
    @Override
    public HashMap<String, Object> getAttributes() {
        // The factory map is created only while extras is null, so its entries outlive later calls
        // unless a key put below matches one of them.
        if (null == extras) {
            final String appLogicId = robotConfig.appLogicId;
            final String deviceSn = robotConfig.sn;
            extras = MoreMapFactory.createAppointmentMap(appLogicId, deviceSn);
        }
        ArrayList mGuideList = new ArrayList<>();

        mGuideList.add(new ToggleGuideItem());
        mGuideList.add(new GuideItem(5, "guid_breakpoint_hint", MoreUIScriptBuilder.InfoPlace.TOP, false));
        mGuideList.add(new GuideItem(6, "guid_dnd_hint", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));

        extras.put("more_list", mGuideList);

        // The setter chain is held as SpeedOptions, so setSpeeds needs the cast back, which works
        // only if setLabels returns a RobotSpeedOptions. Names, labels and speeds each list three
        // entries in the same order.
        SpeedOptions speedOptions = new RobotSpeedOptions()
                .setNames(new String[]{
                        "robotlanid_10184",
                        "clean_suction_standard",
                        "clean_suction_strong",
                })
                .setValues(new String[]{
                        "robotlanid_10186",
                })
                .setLabels(new String[]{
                        "静音",
                        "标准",
                        "强劲",
                });
        ((RobotSpeedOptions) speedOptions).setSpeeds(new int[]{
                1000,
                0, 1
        });

        extras.put("clean_speed", speedOptions);

        // 添加预约数据配置
        AppointType appointType = new AppointType(10);
        extras.put("appointment", appointType);
        // The chain ends in setShowFooter, whose result is stored as WorkLogOptions; the robot
        // name is read from robotConfig on each call rather than kept from an earlier one.
        WorkLogOptions workLogOptions = new BaseWorkLogConfig(20, true)
                .setShowTotal(true)
                .setShowHeader(true)
                .withRobotName(this.robotConfig.getRobotName())
                .setShowFooter(true);
        extras.put("worklog", workLogOptions);

        FixedConsumableFilter filter = new FixedConsumableFilter(true, true, true, false);
        extras.put("more/consumables", filter);

        FlagPairImpl vwallMopFlag = new FlagPairImpl(true, true);
        extras.put("vwall_mop_forbid", vwallMopFlag);

        // The icon, title and hint arrays are written in the same step order, three entries each,
        // from step1 to step3.
        final int[] wyerIcons = new int[]{
                R.drawable.notice_wateryield_du3_step1,
                R.drawable.notice_wateryield_du3_step2,
                R.drawable.notice_wateryield_du3_step3,
        };
        final String[] wyerTitles = new String[]{
                "guide_step1",
                "guide_step2",
                "guide_step3"
        };
        final String[] wyerHints = new String[]{
                "guide_step1_plugin_waterbox",
                "guide_step2_add_rag",
                "guide_step3_setup_waterbox"
        };
        BasicWaterYieldConfig waterYieldConfig = new BasicWaterYieldConfig(true, wyerIcons, wyerTitles, wyerHints) {
            @Override
            public boolean isSuperAvailable() {
                // Always false, whatever the base class would have returned.
                return false;
            }
        };
        extras.put("water_yield", waterYieldConfig);

        // Silent mode is switched on before the flags are stored under the robot_info key.
        OtaFlagsOn otaFlags = new OtaFlagsOn();
        otaFlags.setSilentEnabled(true);
        extras.put("robot_info", otaFlags);

        DefaultRenameResult renameResult = new DefaultRenameResult(true,"17");
        extras.put("rename", renameResult);

        // Returns extras itself, not a copy, so changes a caller makes are seen by later calls
        // until the entries above are put again.
        return extras;
    }
}
