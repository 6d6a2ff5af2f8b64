/*
 * Model binding for the DR935 robot. The constructor builds the IOT device from the device info
 * and fills RobotConfig with its serial, ids, display name and languages. getMoreList builds the
 * settings list once and caches it. getAttributes fills an extras map with configuration objects
 * under keys that match the list rows ("appointment", "worklog", "more/consumables",
 * "water_yield", "robot_info"), so each row is paired with its settings by key. getErrorManager
 * creates a DeviceErrorManager on first use and registers it as a listener.
 */
package com.obrinex.robot.robot.dr935;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.Language;
import com.obrinex.robot.robot.module.errormanager.ErrorManagerApi;
import com.obrinex.robot.robot.module.flag.FlagPairImpl;
import com.obrinex.robot.robot.more.airecognize.AIRecognizeActivity;
import com.obrinex.robot.robot.more.airecognize.AIRecognizeModelImpl;
import com.obrinex.robot.robot.more.appointment.AppointType;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.EcoAppointmentPresenter;
import com.obrinex.robot.robot.more.breakpoint.BreakPointActivity;
import com.obrinex.robot.robot.more.breakpoint.BreakPointVMProt;
import com.obrinex.robot.robot.more.carpet.CarpetActivity;
import com.obrinex.robot.robot.more.carpet.CarpetVMProt;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedActivity;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedPresenter2;
import com.obrinex.robot.robot.more.dnd.DNDVMProt;
import com.obrinex.robot.robot.more.dnd.DndActivity;
import com.obrinex.robot.robot.more.lifespan.CloudLifeSpanPresenter;
import com.obrinex.robot.robot.more.lifespan.FixedConsumableFilter;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.robot.more.list.MoreListItem;
import com.obrinex.robot.robot.more.list.MoreMapFactory;
import com.obrinex.robot.robot.more.list.itemvm.CommonStringVM;
import com.obrinex.robot.robot.more.list.itemvm.ItemAIRecognize;
import com.obrinex.robot.robot.more.list.itemvm.ItemBreakPoint;
import com.obrinex.robot.robot.more.list.itemvm.ItemCarpetFunc;
import com.obrinex.robot.robot.more.list.itemvm.ItemCleanSpeed;
import com.obrinex.robot.robot.more.list.itemvm.ItemDND;
import com.obrinex.robot.robot.more.list.itemvm.ItemFindMe;
import com.obrinex.robot.robot.more.list.itemvm.ItemRename;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotInfo;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotVoice;
import com.obrinex.robot.robot.more.list.itemvm.ItemWaterYield;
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
import com.obrinex.robot.robot.more.video.LiveSetVMProt;
import com.obrinex.robot.robot.more.video.VideoLiveSetActivity;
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

public class DR935Robot extends AbstractEcoRobot {
    /**
     * Null until the first getMoreList call; after that the same list instance is returned to
     * every caller.
     */
    private ArrayList<MoreListItem> listItems;

    public DR935Robot(Context context, IOTDeviceInfo deviceInfo) {
        IOTClient iotClient = IOTClient.getInstance(context);
        device = new IOTDevice(iotClient, deviceInfo, context);
        initReportListener(context);

        robotConfig = new RobotConfig();
        robotConfig.sn = deviceInfo.sn;
        robotConfig.mid = deviceInfo.mid;
        robotConfig.appLogicId = deviceInfo.appLogicId;
        // TextUtils.isEmpty covers both null and "", so an empty nickname falls back to
        // deviceName.
        robotConfig.name = (!TextUtils.isEmpty(deviceInfo.nickName) ? deviceInfo.nickName : deviceInfo.deviceName);
        robotConfig.deviceInfo = deviceInfo;
        // Only these three languages are offered for this model.
        robotConfig.languages = new Language[]{
                Language.ZH_CN,
                Language.ZH_TW,
                Language.EN};
    }

    /**
     * Rows appear in the order they are added here, with divider rows splitting the groups. Each
     * call to MoreListItem takes a layout, a key, a row class, a destination screen, a string key
     * and a backing class. Some keys are reused in getAttributes to find the extra settings for
     * that row.
     */
    private ArrayList<MoreListItem> buildListItems() {
        ArrayList<MoreListItem> listItems = new ArrayList<>();

        // Divider rows pass null for every class and string argument.
        listItems.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        listItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "ai_recognize",
                ItemAIRecognize.class, AIRecognizeActivity.class, "adavance_mode", AIRecognizeModelImpl.class));   // ai识别
        // Simple-jump rows use the generic CommonStringVM, while string-jump rows have their own
        // item classes.
        listItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "video_live",
                CommonStringVM.class, VideoLiveSetActivity.class, "robotlanid_10229", LiveSetVMProt.class));   // 视频监控
        listItems.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        listItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed",
                ItemCleanSpeed.class, CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter2.class));  // 清扫速度
        listItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield",
                ItemWaterYield.class, WaterYieldActivity.class, "clean_water_volume", WaterYieldVMProt.class)); // 水量选择
        listItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "carpet_func",
                ItemCarpetFunc.class, CarpetActivity.class, "carpent_pressure", CarpetVMProt.class)); // 地毯相关
        listItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "break_point",
                ItemBreakPoint.class, BreakPointActivity.class, "breakpoint_continue", BreakPointVMProt.class));  // 断点续扫
        listItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode",
                ItemDND.class, DndActivity.class, "dnd_mode", DNDVMProt.class));  // 请勿打扰
        // The "appointment" key matches the AppointType that getAttributes stores under the same
        // key.
        listItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class, AppointmentActivity.class,
                "clean_schedule", EcoAppointmentPresenter.class));
        // 地图重置
        listItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "map_reset",
                CommonStringVM.class, ResetMapActivity.class, "reset_map_full", ResetAllMapController.class));

        listItems.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        listItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class, WorkLogV2Activity.class,
                "clean_log", WorkLogPresenter3.class));
        // 耗材
        listItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables",
                CommonStringVM.class, LifeSpanActivity.class, "consumables_usage", CloudLifeSpanPresenter.class));
        // 语音
        listItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "deebot_voice",
                ItemRobotVoice.class, RobotVoiceActivity.class, "robot_voice", RobotVoiceVMProt.class));
        // 重命名
        listItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename",
                ItemRename.class, RenameActivity.class, "rename", RenameVMProt.class));
        listItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu",
                CommonStringVM.class, UserMenuActivity.class, "user_help", UserMenuVM.class)); // 帮助教程
        listItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "robot_info",
                ItemRobotInfo.class, RobotInfoActivity.class, "robot_info", ProtocolRobotInfo.class)); // 设备信息

        listItems.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        // 寻找设备
        listItems.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme",
                ItemFindMe.class, null, "find_robot", null));
        // Returns 20 rows, 4 of them dividers.
        return listItems;
    }

    @Override
    public ErrorManagerApi getErrorManager() {
        // Created and added as a data listener on the first call, cached in moduleManager afterwards.
        if (moduleManager == null) {
            moduleManager = new DeviceErrorManager(this);
            addListener(moduleManager);
        }
        return moduleManager;
    }

    @Override
    public ArrayList<MoreListItem> getMoreList() {
        // Built lazily, so the list costs nothing until the settings page asks for it.
        if (listItems == null) {
            listItems = buildListItems();
        }
        return listItems;
    }

    @Override
    public HashMap<String, Object> getAttributes() {
        // The map is created once from appLogicId and sn. Later calls reuse it, but the puts below
        // replace these keys with new objects on every call, so objects fetched earlier are not
        // updated.
        if (extras == null) {
            extras = MoreMapFactory.createAppointmentMap(robotConfig.appLogicId, robotConfig.sn);
        }
        // 预约
        AppointType appointType = new AppointType(10);
        extras.put("appointment", appointType);
        // The robot name is read on each getAttributes call, so a rename shows up the next time
        // attributes are fetched.
        WorkLogOptions v2model = new BaseWorkLogConfig(
                20, true)
                .setShowTotal(true)
                .setShowHeader(true)
                .withRobotName(robotConfig.getRobotName())
                .setShowFooter(true);
        extras.put("worklog", v2model);
        FixedConsumableFilter consumableFilter = new FixedConsumableFilter(true, true, true, false);
        extras.put("more/consumables", consumableFilter);
        // resIds, titles and desc are kept in step order and at equal length, so index i pairs
        // image, title key and description key for guide step i+1; adding a step means extending
        // all three.
        int resIds[] = {R.drawable.notice_wateryield_lds_step1,
                R.drawable.notice_wateryield_lds_step2,
                R.drawable.notice_wateryield_lds_step3,
                R.drawable.notice_wateryield_lds_step4,
        };
        String[] titles = {
                "guide_step1", "guide_step2", "guide_step3", "guide_step4"
        };
        String[] desc = {
                "guide_step1_fill_water_box",
                "guide_step2_stick_rag",
                "guide_step3_plugin_rag_bracket",
                "guide_step4_plugin_both"
        };
        // The anonymous subclass makes isSuperAvailable return true no matter what the base config
        // says.
        BasicWaterYieldConfig waterYieldConfig = new BasicWaterYieldConfig(true, resIds, titles, desc) {
            @Override
            public boolean isSuperAvailable() {
                return true;
            }
        };
        extras.put("water_yield", waterYieldConfig);
        // Stored under "robot_info", the same key as the device-info row in the list.
        OtaFlagsOn flagsOn = new OtaFlagsOn();
        flagsOn.setSilentEnabled(true);
        extras.put("robot_info", flagsOn);
        // "vwall_mop_forbid" has no row in buildListItems, so code that uses it must look it up in
        // this map by key.
        FlagPairImpl vwallMopControl = new FlagPairImpl(true, false);
        extras.put("vwall_mop_forbid", vwallMopControl);
        // The same map instance is returned on every call.
        return extras;
    }
}
