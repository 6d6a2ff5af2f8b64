/*
 * Configures one robot model's settings screen. The constructor wraps an IOTDeviceInfo in an
 * IOTDevice, registers report listening and copies identity fields into a RobotConfig. getMoreList
 * returns a cached, ordered list of MoreListItem rows, each binding a string key to a layout, an
 * item class, an activity, a label key and a model class. getAttributes fills the inherited extras
 * map with option objects, most stored under the same keys the rows use, such as clean_speed,
 * water_yield, appointment and rename. getAttributes reads robotConfig, so it depends on the
 * constructor having set appLogicId, sn and the robot name.
 */
package com.obrinex.robot.more.settings;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.flag.FlagPairImpl;
import com.obrinex.robot.robot.module.guide.robot.script.MoreUIScriptBuilder;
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
import com.obrinex.robot.robot.more.list.itemvm.ItemMopForbid;
import com.obrinex.robot.robot.more.list.itemvm.ItemMultiMap;
import com.obrinex.robot.robot.more.list.itemvm.ItemRename;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotVoice;
import com.obrinex.robot.robot.more.list.itemvm.ItemSeniorFunc;
import com.obrinex.robot.robot.more.list.itemvm.ItemWaterYield;
import com.obrinex.robot.robot.more.lifespan.CloudLifeSpanPresenter;
import com.obrinex.robot.robot.more.lifespan.FixedConsumableFilter;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.robot.more.mopchangeremind.MopChangeRemindAcivity;
import com.obrinex.robot.robot.more.mopchangeremind.RemoteMopChangeRemindModel;
import com.obrinex.robot.robot.more.mopforbid.MopForbidActivity;
import com.obrinex.robot.robot.more.mopforbid.MopForbidProViewModel;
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
import com.obrinex.robot.robot.more.seniorfunction.DefaultSeniorGuide;
import com.obrinex.robot.robot.more.seniorfunction.SeniorFuncActivity;
import com.obrinex.robot.robot.more.seniorfunction.SeniorFuncVMPort;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuVM;
import com.obrinex.robot.robot.more.wateryield.BasicWaterYieldConfig;
import com.obrinex.robot.robot.more.wateryield.WaterYieldActivity;
import com.obrinex.robot.robot.more.wateryield.WaterYieldVMProt;
import com.obrinex.robot.robot.more.worklog.BaseWorkLogConfig;
import com.obrinex.robot.robot.more.worklog.WorkLogPresenter3;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreConfigDevice extends AbstractEcoRobot {
    public MoreConfigDevice(Context context, IOTDeviceInfo dev) {
        // device is assigned before initReportListener is called, so that call already runs with
        // this.device set.
        this.device = new IOTDevice(IOTClient.getInstance(context), dev, context);
        initReportListener(context);

        // RobotConfig copies the identity fields from the device info, and deviceInfo keeps a
        // reference to the whole record.
        robotConfig = new RobotConfig();
        robotConfig.sn = dev.sn;
        robotConfig.mid = dev.mid;
        robotConfig.name = dev.name;
        robotConfig.appLogicId = dev.appLogicId;
        // TextUtils.isEmpty treats null and zero-length alike, so a missing or empty nickName
        // falls back to deviceName; any non-empty nickName is used as is.
        robotConfig.displayName = (TextUtils.isEmpty(dev.nickName))? dev.deviceName : dev.nickName;
        robotConfig.deviceInfo = dev;
    }

    /**
     * Cached row list, null until getMoreList first runs; after that buildItemList is never called
     * again.
     */
    private ArrayList<MoreListItem> itemList;

    /**
     * Returns a new list on each call. Entries are appended in a fixed sequence, with divider rows
     * marking group boundaries. Each row passes, in order, a layout, a key, an item class, an
     * activity class, a string key and a model class.
     */
    private ArrayList<MoreListItem> buildItemList() {
        ArrayList<MoreListItem> itemList = new ArrayList<>();

        // Divider rows carry only a layout and the key divider; the three class fields and the
        // string key are null.
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        itemList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "senior_func",
                ItemSeniorFunc.class, SeniorFuncActivity.class, "adavance_mode", SeniorFuncVMPort.class));

        itemList.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        itemList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter2.class));
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class, WaterYieldActivity.class, "clean_water_volume", WaterYieldVMProt.class));
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "mop_change_remind", ItemMopChangeRemind.class, MopChangeRemindAcivity.class, "robotlanid_10182", RemoteMopChangeRemindModel.class));
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "carpet_func", ItemCarpetFunc.class, CarpetActivity.class, "carpent_pressure", CarpetVMProt.class));
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "break_point", ItemBreakPoint.class, BreakPointActivity.class, "breakpoint_continue", BreakPointVMProt.class));
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode", ItemDND.class, DndActivity.class, "dnd_mode", DNDVMProt.class));
        // Simple-jump rows use the generic CommonStringVM item class instead of a row-specific
        // one.
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class, AppointmentActivity.class, "clean_schedule", EcoAppointmentPresenter.class));
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "map_reset", CommonStringVM.class, ResetMapActivity.class, "reset_map_full", ResetAllMapController.class));
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "multi_map", ItemMultiMap.class, MultiMapSettingActivity.class, "robotlanid_10007", MultiMapVM.class));
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "mop_forbid", ItemMopForbid.class, MopForbidActivity.class, "robotlanid_10001", MopForbidProViewModel.class));

        itemList.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        itemList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class, WorkLogV2Activity.class, "clean_log", WorkLogPresenter3.class));
        // Its key, more/consumables, includes a slash and is matched exactly by the extras entry
        // stored in getAttributes.
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class, LifeSpanActivity.class, "consumables_usage", CloudLifeSpanPresenter.class));

        itemList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "deebot_voice", ItemRobotVoice.class, RobotVoiceActivity.class, "robot_voice", RobotVoiceVMProt.class));
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class, RenameActivity.class, "rename", RenameVMProt.class));
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class, UserMenuActivity.class, "user_help", UserMenuVM.class));

        itemList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "robot_info", CommonStringVM.class , RobotInfoActivity.class, "robot_info", ProtocolRobotInfo.class));

        itemList.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        // The findme row uses the command layout and, unlike the jump rows, passes no activity or
        // model class.
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null, "find_robot", null));


        return itemList;
    }

    /**
     * Builds the rows lazily on the first call and returns that same list instance afterwards, so
     * a caller's changes to it persist for later callers.
     */
    @Override
    public ArrayList<MoreListItem> getMoreList() {
        if(itemList == null) {
            itemList = buildItemList();
        }
        return itemList;
    }

    /**
     * Returns the shared extras map after refreshing its entries; each call stores new option
     * objects, replacing those from an earlier call under the same keys.
     */
    @Override
    public HashMap<String, Object> getAttributes() {
        // Created once from appLogicId and sn; later calls keep any entries the factory put in and
        // overwrite only the keys written below.
        if(extras == null) {
            extras = MoreMapFactory.createAppointmentMap(robotConfig.appLogicId, robotConfig.sn);
        }

        // Guide entries for the more_list key: a toggle guide plus two hint guides, one placed at
        // the top and one at the bottom, with their final flags differing.
        ArrayList<Object> list_of_more_list_extras = new ArrayList<>();
        list_of_more_list_extras.add(new ToggleGuideItem());
        list_of_more_list_extras.add(new GuideItem(5, "guid_breakpoint_hint", MoreUIScriptBuilder.InfoPlace.TOP, false));
        list_of_more_list_extras.add(new GuideItem(6, "guid_dnd_hint", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));
        extras.put("more_list", list_of_more_list_extras);

        // Names, labels and speeds each hold four entries, while values holds one; the labels read
        // quiet, standard, strong and extra strong. setSpeeds is reached by casting back to
        // RobotSpeedOptions because the variable is typed as SpeedOptions.
        SpeedOptions speedOptions = new RobotSpeedOptions()
                .setNames(new String[]{"robotlanid_10184", "clean_suction_standard", "clean_suction_strong", "robotlanid_10185"})
                .setValues(new String[]{"robotlanid_10186"})
                .setLabels(new String[]{"静音", "标准", "强劲", "超强"});
        ((RobotSpeedOptions) speedOptions).setSpeeds(new int[]{1000, 0, 1, 2});
        extras.put("clean_speed", speedOptions);

        // The appointment options object is held as AppointmentCleanOptions, and
        // setSwitchable(true) is applied before it is stored.
        AppointmentCleanOptions apt = new AppointType(10);
        apt.setSwitchable(true);
        extras.put("appointment", apt);

        // The work-log config shows totals and footer, hides the header, and takes the robot name
        // from robotConfig at the time of this call.
        extras.put("worklog", new BaseWorkLogConfig(20, true).setShowTotal(true).setShowHeader(false).withRobotName(robotConfig.getRobotName()).setShowFooter(true));

        // Three of the four consumable flags are true and the last is false.
        extras.put("more/consumables", new FixedConsumableFilter(true, true, true, false));

        // Both flags of the pair are true.
        extras.put("vwall_mop_forbid", new FlagPairImpl(true, true));

        // The drawables, step keys and step-text keys each have four entries; the text keys name
        // filling the water box, sticking the rag, plugging in the rag bracket and plugging in
        // both.
        extras.put("water_yield", new BasicWaterYieldConfig(
                true,
                new int[]{R.drawable.notice_wateryield_dx_step1, R.drawable.notice_wateryield_dx_step2
                        , R.drawable.notice_wateryield_dx_step3, R.drawable.notice_wateryield_dx_step4},
                new String[]{"guide_step1", "guide_step2", "guide_step3", "guide_step4"},
                new String[]{"guide_step1_fill_water_box", "guide_step2_stick_rag", "guide_step3_plugin_rag_bracket", "guide_step4_plugin_both"}) {
            // The anonymous subclass makes isSuperAvailable return true, whatever the base class
            // would report.
            @Override
            public boolean isSuperAvailable() {
                return true;
            }
        });

        // Three images and three text keys, but only the first title key is set; the other two
        // titles are null.
        extras.put("senior_guide", new DefaultSeniorGuide(true,
                new int[]{R.drawable.senior_guide1, R.drawable.senior_guide3, R.drawable.senior_guide4},
                new String[]{"advance_welcome", null, null},
                new String[]{"robotlanid_10340", "robotlanid_10342", "robotlanid_10343"}));

        // OTA flags for robot_info, with silent mode switched on before the object is stored.
        OtaFlagsOn otaFlags = new OtaFlagsOn();
        otaFlags.setSilentEnabled(true);
        extras.put("robot_info", otaFlags);

        extras.put("rename", new DefaultRenameResult(true, "17"));

        //扫地机多地图入口
        extras.put("multi_map",true);

        // 转换
        extras.put("area_unit_convert", true);

        return extras;
    }

}
