/*
 * Describes one IoT robot model to the settings screens. The constructor wraps the device info in
 * an IOTDevice, runs init and fills a RobotConfig with serial, ids, display name and languages.
 * getMoreList builds the settings rows once and caches them. getAttributes rebuilds every option
 * object on each call and writes them into the shared properties map, keyed mostly by the strings
 * the rows use, such as "clean_speed", "water_yield" and "worklog". The protected helpers build
 * the larger options, and a subclass can override each one on its own.
 */
package com.obrinex.robot.robot.dj65;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.multilang.Language;
import com.obrinex.robot.robot.module.guide.robot.script.MoreUIScriptBuilder;
import com.obrinex.robot.robot.more.appointment.AliAppointmentPresenter;
import com.obrinex.robot.robot.more.appointment.AppointType;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentCleanOptions;
import com.obrinex.robot.robot.more.breakpoint.BreakPointActivity;
import com.obrinex.robot.robot.more.breakpoint.BreakPointVMAliProt;
import com.obrinex.robot.robot.more.carpet.CarpetActivity;
import com.obrinex.robot.robot.more.carpet.CarpetSupport;
import com.obrinex.robot.robot.more.carpet.CarpetVMAliProt;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedActivity;
import com.obrinex.robot.robot.more.cleanspeed.RemoteSpeedPresenter;
import com.obrinex.robot.robot.more.cleanspeed.RobotSpeedOptions;
import com.obrinex.robot.robot.more.cleanspeed.SpeedOptions;
import com.obrinex.robot.robot.more.dnd.DNDVMAliProt;
import com.obrinex.robot.robot.more.dnd.DndActivity;
import com.obrinex.robot.robot.more.lifespan.FixedConsumableFilter;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.robot.more.lifespan.ProtocolLifeSpanPresenter;
import com.obrinex.robot.robot.more.list.GuideItem;
import com.obrinex.robot.robot.more.list.MoreListItem;
import com.obrinex.robot.robot.more.list.itemvm.CommonStringVM;
import com.obrinex.robot.robot.more.list.itemvm.ItemBreakPoint;
import com.obrinex.robot.robot.more.list.itemvm.ItemCarpetFunc;
import com.obrinex.robot.robot.more.list.itemvm.ItemCleanSpeed;
import com.obrinex.robot.robot.more.list.itemvm.ItemDND;
import com.obrinex.robot.robot.more.list.itemvm.ItemFindMe;
import com.obrinex.robot.robot.more.list.itemvm.ItemMopChangeRemind;
import com.obrinex.robot.robot.more.list.itemvm.ItemRename;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotInfo;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotVoice;
import com.obrinex.robot.robot.more.list.itemvm.ItemWaterYield;
import com.obrinex.robot.robot.more.mopchangeremind.LocalMopChangeRemindModel;
import com.obrinex.robot.robot.more.mopchangeremind.MopChangeRemindAcivity;
import com.obrinex.robot.robot.more.rename.DefaultRenameResult;
import com.obrinex.robot.robot.more.rename.RenameActivity;
import com.obrinex.robot.robot.more.rename.RenameVMAliProt;
import com.obrinex.robot.robot.more.robotinfo.CachedRobotInfo;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoActivity;
import com.obrinex.robot.robot.more.robotinfo.ota.OtaFlagsOn;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceActivity;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceVMAliProt;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuVM;
import com.obrinex.robot.robot.more.wateryield.BasicWaterYieldConfig;
import com.obrinex.robot.robot.more.wateryield.WaterYieldActivity;
import com.obrinex.robot.robot.more.wateryield.WaterYieldConfig;
import com.obrinex.robot.robot.more.wateryield.WaterYieldVMAliProt;
import com.obrinex.robot.robot.more.worklog.PlainWorkLogConfig;
import com.obrinex.robot.robot.more.worklog.WorkLogOptions;
import com.obrinex.robot.robot.more.worklog.WorkLogPresenter2;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class DJ65MoreSettings extends IotDevice {
    /**
     * Null until the first getMoreList call, then the cached rows.
     */
    protected ArrayList<MoreListItem> moreList;

    public DJ65MoreSettings(Context context, IOTDeviceInfo deviceInfo) {
        // device is assigned before init(context) runs.
        device = new IOTDevice(IOTClient.getInstance(context), deviceInfo, context);
        init(context);

        // A new RobotConfig is assigned after init(context), replacing whatever robotInfo held
        // during init.
        robotInfo = new RobotConfig();
        robotInfo.sn = deviceInfo.sn;
        robotInfo.mid = deviceInfo.mid;
        robotInfo.appLogicId = deviceInfo.appLogicId;
        // TextUtils.isEmpty covers both null and "", so a device with no nickname shows its device
        // name instead.
        robotInfo.name = !TextUtils.isEmpty(deviceInfo.nickName) ? deviceInfo.nickName : deviceInfo.deviceName;
        robotInfo.deviceInfo = deviceInfo;
        // Only one language, ZH_CN, is offered.
        robotInfo.languages = new Language[]{Language.ZH_CN};
    }

    @Override
    public ArrayList<MoreListItem> getMoreList() {
        // Later calls return the same list object, so edits made to it by callers persist.
        if (moreList == null) {
            moreList = createItemConfigs();
        }
        return moreList;
    }

    /**
     * The properties map is created once and reused, but each call replaces every entry with a
     * newly built object, so a caller keeping an old option object will not see the new one.
     */
    @Override
    public HashMap<String, Object> getAttributes() {
        if (properties == null) {
            properties = new HashMap<>();
        }

        // Water-yield options come from createWaterYieldItem, so overriding that one method
        // changes the guide steps.
        WaterYieldConfig waterYieldConfig = createWaterYieldItem();
        properties.put("water_yield", waterYieldConfig);

        // The names, labels and speeds arrays each hold three entries in the same order, while
        // values holds one.
        SpeedOptions cleanSpeedOptions = new RobotSpeedOptions().setNames(new String[]{"robotlanid_10184", "clean_suction_standard", "clean_suction_strong"}).setValues(new String[]{"robotlanid_10186"}).setLabels(new String[]{"静音", "标准", "强劲"});
        ((RobotSpeedOptions) cleanSpeedOptions).setSpeeds(new int[]{1000, 0, 1});
        properties.put("clean_speed", cleanSpeedOptions);

        WorkLogOptions workLogOptions = createWorkLogItem();
        properties.put("worklog", workLogOptions);

        // Appointment options are created with the argument 10 and marked switchable before being
        // stored.
        AppointmentCleanOptions appointType = new AppointType(10);
        appointType.setSwitchable(true);
        properties.put("appointment", appointType);

        FixedConsumableFilter usageFilter = new FixedConsumableFilter(true, true, true, false);
        properties.put("more/consumables", usageFilter);

        // canSkip always returns true for this model's OTA flags.
        OtaFlagsOn otaFlagsOn = new OtaFlagsOn() {
            @Override
            public boolean canSkip() {
                return true;
            }
        };
        properties.put("robot_info", otaFlagsOn);

        // "more_list" holds the two guide hints and is the only attribute key with no matching row
        // in createItemConfigs.
        ArrayList<GuideItem> items = createMoreListItems();
        properties.put("more_list", items);

        DefaultRenameResult rr = new DefaultRenameResult(true, "17");
        properties.put("rename", rr);

        // isSupported always returns false here, while createItemConfigs still lists a carpet_func
        // row under the same key.
        CarpetSupport support = new CarpetSupport() {
            @Override
            public boolean isSupported() {
                return false;
            }
        };
        properties.put("carpet_func", support);

        return properties;
    }

    /**
     * Called from getAttributes, so the robot name is read from robotInfo again on every call.
     */
    protected WorkLogOptions createWorkLogItem() {
        // Reads the robot name from robotInfo, which the constructor sets.
        return new PlainWorkLogConfig(20, true)
                .setShowTotal(true).setShowHeader(true).withRobotName(robotInfo.getRobotName()).setShowFooter(true);
    }

    /**
     * Two hints in order: guid_breakpoint_hint with id 5, placed at TOP with flag false, then
     * guid_dnd_hint with id 6, placed at BOTTOM with flag true.
     */
    protected ArrayList<GuideItem> createMoreListItems() {
        ArrayList<GuideItem> items = new ArrayList<>();

        items.add(new GuideItem(5, "guid_breakpoint_hint", MoreUIScriptBuilder.InfoPlace.TOP, false));
        items.add(new GuideItem(6, "guid_dnd_hint", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));

        return items;
    }

    /**
     * The drawables, step titles and step descriptions each hold four entries listed in step
     * order, from step1 to step4.
     */
    protected WaterYieldConfig createWaterYieldItem() {
        int[] resIds = new int[]{
                R.drawable.notice_wateryield_dv3_step1,
                R.drawable.notice_wateryield_dv3_step2,
                R.drawable.notice_wateryield_dv3_step3,
                R.drawable.notice_wateryield_dv3_step4,
        };

        String[] sets = new String[]{
                "guide_step1", "guide_step2", "guide_step3", "guide_step4",
        };
        String[] setDesc = new String[]{
                "guide_step1_fill_water_box",
                "guide_step2_stick_rag",
                "guide_step3_plugin_rag_bracket",
                "guide_step4_plugin_both",
        };
        return new BasicWaterYieldConfig(true, resIds, sets, setDesc);
    }

    /**
     * The returned ArrayList keeps insertion order. Each row gives a layout, a key, an item class,
     * a target activity, a text key and a backing class, and divider rows pass null for all but
     * layout and key.
     */
    protected ArrayList<MoreListItem> createItemConfigs() {
        ArrayList<MoreListItem> moreListItems = new ArrayList<>();

        // Three dividers open the groups: clean_speed through appointment, worklog through
        // robot_info, and findme alone.
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        // A row's text key can differ from its row key: clean_speed shows clean_suction and
        // water_yield shows clean_water_volume.
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class, "clean_suction", RemoteSpeedPresenter.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class, WaterYieldActivity.class, "clean_water_volume", WaterYieldVMAliProt.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "mop_change_remind", ItemMopChangeRemind.class, MopChangeRemindAcivity.class, "robotlanid_10182", LocalMopChangeRemindModel.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "carpet_func", ItemCarpetFunc.class, CarpetActivity.class, "carpent_pressure", CarpetVMAliProt.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "break_point", ItemBreakPoint.class, BreakPointActivity.class, "breakpoint_continue", BreakPointVMAliProt.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode", ItemDND.class, DndActivity.class, "dnd_mode", DNDVMAliProt.class));
        // Rows using the simple_jump layout pair it with CommonStringVM rather than a dedicated
        // item class.
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class, AppointmentActivity.class, "clean_schedule", AliAppointmentPresenter.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class, WorkLogV2Activity.class, "clean_log", WorkLogPresenter2.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class, LifeSpanActivity.class, "consumables_usage", ProtocolLifeSpanPresenter.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "deebot_voice", ItemRobotVoice.class, RobotVoiceActivity.class, "robot_voice", RobotVoiceVMAliProt.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class, RenameActivity.class, "rename", RenameVMAliProt.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class, UserMenuActivity.class, "user_help", UserMenuVM.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "robot_info", ItemRobotInfo.class, RobotInfoActivity.class, "robot_info", CachedRobotInfo.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        // findme uses the command layout and passes null for both the target activity and the
        // backing class.
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null, "find_robot", null));

        return moreListItems;
    }
}
