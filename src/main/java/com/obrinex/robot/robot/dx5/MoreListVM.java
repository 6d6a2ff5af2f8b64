/*
 * Device model for one robot that feeds its settings screen. The constructor wraps the device info
 * in an IOTDevice and a RobotConfig. getAttributes fills a per-instance map with option objects
 * for each feature, and getMoreList returns a cached list of 18 menu entries. Most keys put into
 * the map, such as clean_speed, water_yield, worklog and rename, are also keys of menu entries, so
 * the two describe the same features.
 */
package com.obrinex.robot.robot.dx5;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.multilang.Language;
import com.obrinex.robot.robot.more.appointment.AliAppointmentPresenter;
import com.obrinex.robot.robot.more.appointment.AppointType;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentCleanOptions;
import com.obrinex.robot.robot.more.breakpoint.BreakPointActivity;
import com.obrinex.robot.robot.more.breakpoint.BreakPointVMAliProt;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedActivity;
import com.obrinex.robot.robot.more.cleanspeed.RemoteSpeedPresenter;
import com.obrinex.robot.robot.more.cleanspeed.RobotSpeedOptions;
import com.obrinex.robot.robot.more.dnd.DNDVMAliProt;
import com.obrinex.robot.robot.more.dnd.DndActivity;
import com.obrinex.robot.robot.more.lifespan.FixedConsumableFilter;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.robot.more.lifespan.ProtocolLifeSpanPresenter;
import com.obrinex.robot.robot.more.list.MoreListItem;
import com.obrinex.robot.robot.more.list.MoreMapFactory;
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
import com.obrinex.robot.robot.more.mopchangeremind.LocalMopChangeRemindModel;
import com.obrinex.robot.robot.more.mopchangeremind.MopChangeRemindAcivity;
import com.obrinex.robot.robot.more.multimap.MultiMapAliVM;
import com.obrinex.robot.robot.more.multimap.MultiMapSettingActivity;
import com.obrinex.robot.robot.more.rename.DefaultRenameResult;
import com.obrinex.robot.robot.more.rename.RenameActivity;
import com.obrinex.robot.robot.more.rename.RenameVMAliProt;
import com.obrinex.robot.robot.more.resetmap.CleanInfoResetController;
import com.obrinex.robot.robot.more.resetmap.ResetMapActivity;
import com.obrinex.robot.robot.more.robotinfo.CachedRobotInfo;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoActivity;
import com.obrinex.robot.robot.more.robotinfo.ota.OtaFlagsOn;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceActivity;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceVMAliProt;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuVM;
import com.obrinex.robot.robot.more.wateryield.BasicWaterYieldConfig;
import com.obrinex.robot.robot.more.wateryield.WaterYieldActivity;
import com.obrinex.robot.robot.more.wateryield.WaterYieldVMAliProt;
import com.obrinex.robot.robot.more.worklog.BaseWorkLogConfig;
import com.obrinex.robot.robot.more.worklog.WorkLogOptions;
import com.obrinex.robot.robot.more.worklog.WorkLogPresenter2;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.obrinex.robot.robot.module.flag.FlagPairImpl;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreListVM extends IotDevice {

    /**
     * Null until the first getMoreList call, then holds the list from buildMoreItems.
     */
    private ArrayList<MoreListItem> cachedItems;

    public MoreListVM(Context context, IOTDeviceInfo deviceInfo) {
        device = new IOTDevice(IOTClient.getInstance(context), deviceInfo, context);
        init(context);
        // Identity fields are copied from the device info, and the whole info object is also kept
        // on the config.
        robotInfo = new RobotConfig();
        robotInfo.sn = deviceInfo.sn;
        robotInfo.mid = deviceInfo.mid;
        robotInfo.appLogicId = deviceInfo.appLogicId;
        // TextUtils.isEmpty is true for both null and an empty string, so either case falls back
        // to the device name.
        if (!TextUtils.isEmpty(deviceInfo.nickName)) {
            robotInfo.nickName = deviceInfo.nickName;
        } else {
            robotInfo.nickName = deviceInfo.deviceName;
        }
        robotInfo.deviceInfo = deviceInfo;
        // Fixed to simplified Chinese, traditional Chinese and English, whatever the device info
        // reports.
        robotInfo.supportedLanguages = new Language[]{Language.ZH_CN, Language.ZH_TW, Language.EN};
    }

    @Override
    public HashMap<String, Object> getAttributes() {
        // The factory map is built only once per instance, keyed by appLogicId and sn. The puts
        // below run on every call and replace their entries with fresh objects, while factory
        // entries not overwritten stay as they were.
        if (properties == null) properties = MoreMapFactory.createAppointmentMap(robotInfo.appLogicId, robotInfo.sn);
        // Names, labels and speeds each hold three entries while values holds one; the speed
        // numbers are passed in as given.
        RobotSpeedOptions csOps = (RobotSpeedOptions) new RobotSpeedOptions().setNames(new String[]{"robotlanid_10184", "clean_suction_standard",
                "clean_suction_strong"}).setValues(new String[]{"robotlanid_10186"}).setLabels(new String[]{"静音", "标准", "强劲"});
        csOps.setSpeeds(new int[]{1000, 0, 1});
        properties.put("clean_speed", csOps);

        // region Appointment
        AppointmentCleanOptions aCleanOptions = new AppointType(10);
        aCleanOptions.setSwitchable(true);
        properties.put("appointment", aCleanOptions);
        // endregion

        WorkLogOptions wlOps = new BaseWorkLogConfig(20, true)
                .setShowTotal(true).setShowHeader(true).withRobotName(robotInfo.getRobotName()).setShowFooter(true);
        // The robot name is read from robotInfo on each call, so a changed name reaches the
        // work-log options only on the next getAttributes call.
        properties.put("worklog", wlOps);

        properties.put("more/consumables", new FixedConsumableFilter(true, true, true, false));

        FlagPairImpl fpi = new FlagPairImpl(true, true);
        // Stored under vwall_mop_forbid, a key that has no matching entry in buildMoreItems.
        properties.put("vwall_mop_forbid", fpi);

        // Four images, four title keys and four text keys follow the same step 1 to 4 order. The
        // anonymous subclass makes isSuperAvailable return false here.
        properties.put("water_yield", new BasicWaterYieldConfig(true,
                new int[]{R.drawable.notice_wateryield_dx_step1, R.drawable.notice_wateryield_dx_step2, R.drawable.notice_wateryield_dx_step3, R.drawable.notice_wateryield_dx_step4},
                new String[]{"guide_step1", "guide_step2", "guide_step3", "guide_step4"},
                new String[]{"guide_step1_fill_water_box", "guide_step2_stick_rag", "guide_step3_plugin_rag_bracket", "guide_step4_plugin_both"}) {
            @Override
            public boolean isSuperAvailable() {
                return false;
            }

        });
        OtaFlagsOn otaFlagsOn = new OtaFlagsOn();
        otaFlagsOn.setSilentEnabled(true);
        // The robot_info entry is an OtaFlagsOn with silent mode switched on, under the same key
        // as the robot_info menu item.
        properties.put("robot_info", otaFlagsOn);
        properties.put("rename", new DefaultRenameResult(true, "17"));
        // Unlike the other keys, multi_map holds a plain Boolean, so code reading it gets a
        // Boolean rather than an options object.
        properties.put("multi_map", true);
        return properties;
    }

    private ArrayList<MoreListItem> buildMoreItems() {
        // Entries are in display order. Each carries a layout, a key, an item class, a target
        // screen, a text key and a backing class. Three dividers split them into a group of eight,
        // a group of six and a single command entry.
        ArrayList<MoreListItem> items = new ArrayList<>();
        //base group
        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class,
                "clean_suction", RemoteSpeedPresenter.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class, WaterYieldActivity.class,
                "clean_water_volume", WaterYieldVMAliProt.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "mop_change_remind", ItemMopChangeRemind.class,
                MopChangeRemindAcivity.class, "robotlanid_10182", LocalMopChangeRemindModel.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "break_point", ItemBreakPoint.class, BreakPointActivity.class,
                "breakpoint_continue", BreakPointVMAliProt.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode", ItemDND.class, DndActivity.class, "dnd_mode",
                DNDVMAliProt.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class,
                AppointmentActivity.class, "clean_schedule", AliAppointmentPresenter.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "map_reset", CommonStringVM.class,
                ResetMapActivity.class, "reset_map_full", CleanInfoResetController.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "multi_map", ItemMultiMap.class,
                MultiMapSettingActivity.class, "robotlanid_10007", MultiMapAliVM.class));

        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class,
                WorkLogV2Activity.class, "clean_log", WorkLogPresenter2.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class,
                LifeSpanActivity.class, "consumables_usage", ProtocolLifeSpanPresenter.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "deebot_voice", ItemRobotVoice.class,
                RobotVoiceActivity.class, "robot_voice", RobotVoiceVMAliProt.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class,
                RenameActivity.class,"rename", RenameVMAliProt.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class,
                UserMenuActivity.class,"user_help", UserMenuVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "robot_info", CommonStringVM.class,
                RobotInfoActivity.class,"robot_info", CachedRobotInfo.class));

        // Command group
        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        // Find-me has no target screen and no backing class, unlike every other entry that is not
        // a divider.
        items.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class,null
                ,"find_robot",null));

        return items;
    }


    @Override
    public ArrayList<MoreListItem> getMoreList() {
        // Every later call returns this same list object, so a change made by one caller is seen
        // by all others.
        if (cachedItems == null) cachedItems = buildMoreItems();
        return cachedItems;
    }
}
