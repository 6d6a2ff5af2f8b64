/*
 * Supplies the device-specific configuration for a "more" settings list. The constructor opens an
 * IOTDevice for the given device info, calls initReportListener, and then fills a RobotConfig with
 * the serial, model and logic ids and a display name. getMoreList builds an ordered list of
 * MoreListItem rows on its first call and caches it. getAttributes fills a shared map with option
 * objects, keyed by the same strings as the matching rows (appointment, worklog, more/consumables,
 * water_yield, robot_info), plus one key with no row. getErrorManager creates a DeviceErrorManager
 * for this instance on first use.
 */
package com.obrinex.robot.morecfg.extended;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.dr935.DeviceErrorManager;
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
 * device, robotConfig, moduleManager and extras are not declared here, so they come from
 * AbstractEcoRobot; this class only fills them in, lazily or in the constructor.
 */
public class ExtendedMoreManager extends AbstractEcoRobot {
    /**
     * Null until the first getMoreList call. After that, every call returns this same instance, so
     * any edit a caller makes to the list is seen by later callers.
     */
    private ArrayList<MoreListItem> items;
    public ExtendedMoreManager(Context context, IOTDeviceInfo iotDeviceInfo) {
        // The order is fixed: the device is created first, initReportListener runs next with the
        // same context, and robotConfig is filled only after both, so it is still unset while
        // those two run.
        device = new IOTDevice(IOTClient.getInstance(context), iotDeviceInfo, context);
        initReportListener(context);
        RobotConfig state = new RobotConfig();
        this.robotConfig = state;
        state.sn = iotDeviceInfo.sn;
        state.mid = iotDeviceInfo.mid;
        state.appLogicId = iotDeviceInfo.appLogicId;
        // TextUtils.isEmpty is true for both null and "", so a device whose nickName is "" or null
        // is shown by its deviceName instead.
        state.nickName = TextUtils.isEmpty(iotDeviceInfo.nickName)?iotDeviceInfo.deviceName:iotDeviceInfo.nickName;
        state.deviceInfo = iotDeviceInfo;
    }

    @Override
    public ErrorManagerApi getErrorManager() {
        // Created on the first call and reused afterwards; the manager is given this instance as
        // its constructor argument.
        if(moduleManager == null) {
            moduleManager = new DeviceErrorManager(this);
        }
        return moduleManager;
    }

    /**
     * Rows appear in the order they are added. Each row passes, in order: a layout, a row key, an
     * item view-model class, the activity to open, a string key, and a presenter or model class.
     * Divider rows pass null for every field after the key.
     */
    private ArrayList<MoreListItem> buildItems(){
        ArrayList<MoreListItem> items = new ArrayList<>();

        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        // The AI recognition row sits alone between two dividers, ahead of the cleaning settings
        // group.
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "ai_recognize", ItemAIRecognize.class, AIRecognizeActivity.class, "adavance_mode", AIRecognizeModelImpl.class));

        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter2.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class, WaterYieldActivity.class, "clean_water_volume", WaterYieldVMProt.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "carpet_func", ItemCarpetFunc.class, CarpetActivity.class, "carpent_pressure", CarpetVMProt.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "break_point", ItemBreakPoint.class, BreakPointActivity.class, "breakpoint_continue", BreakPointVMProt.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode", ItemDND.class, DndActivity.class, "dnd_mode", DNDVMProt.class));
        // Rows with the simple_jump layout use the generic CommonStringVM. Rows with the
        // string_jump layout each get their own item class.
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class, AppointmentActivity.class, "clean_schedule", EcoAppointmentPresenter.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "map_reset", CommonStringVM.class, ResetMapActivity.class, "reset_map_full", ResetAllMapController.class));



        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class, WorkLogV2Activity.class, "clean_log", WorkLogPresenter3.class));
        // The row key "more/consumables" is the same key under which getAttributes stores the
        // FixedConsumableFilter.
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class, LifeSpanActivity.class, "consumables_usage", CloudLifeSpanPresenter.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "deebot_voice", ItemRobotVoice.class, RobotVoiceActivity.class, "robot_voice", RobotVoiceVMProt.class));

        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class, RenameActivity.class, "rename", RenameVMProt.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class, UserMenuActivity.class, "user_help", UserMenuVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "robot_info", ItemRobotInfo.class, RobotInfoActivity.class, "robot_info", ProtocolRobotInfo.class));

        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        // The find-me row is the only command row. It has no activity and no presenter, so
        // ItemFindMe is the only class attached to it.
        items.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null, "find_robot", null));

        return items;
    }

    @Override
    public ArrayList<MoreListItem> getMoreList() {
        // The list is built once per manager instance; later calls skip buildItems.
        if(items == null) {
            items = buildItems();
        }
        return items;
    }

    @Override
    public HashMap<String, Object> getAttributes() {
        // The map is created only on the first call, from appLogicId and sn. Every call then puts
        // fresh option objects under the keys below, replacing what the previous call stored, and
        // returns that same map instance.
        if(extras==null) {
            extras = MoreMapFactory.createAppointmentMap(robotConfig.appLogicId,robotConfig.sn);
        }
        // Stored under "appointment", the same key as the appointment row.
        AppointType options = new AppointType(10);

        extras.put("appointment", options);

        // Each setter returns the config, which allows the chain. The result shows the map and
        // details, hides statistics, and takes the device type from robotConfig.
        WorkLogOptions workLogOptions = new BaseWorkLogConfig(20,true).setShowMap(true).setShowStatistics(false).setDeviceType(robotConfig.getDeviceType()).setShowDetail(true);
        extras.put("worklog", workLogOptions);

        FixedConsumableFilter fixedConsumableFilter = new FixedConsumableFilter(true,true,true,false);
        extras.put("more/consumables", fixedConsumableFilter);

        // The three arrays line up by index: entry i of img, textRessources and hints all belong
        // to guide step i+1, with four steps here.
        int[] img = new int[]{R.drawable.notice_wateryield_lds_step1,R.drawable.notice_wateryield_lds_step2,R.drawable.notice_wateryield_lds_step3,R.drawable.notice_wateryield_lds_step4};
        String[] textRessources = new String[]{"guide_step1", "guide_step2", "guide_step3", "guide_step4"};
        String[] hints = new String[]{"guide_step1_fill_water_box", "guide_step2_stick_rag", "guide_step3_plugin_rag_bracket", "guide_step4_plugin_both"};
        // This anonymous subclass makes isSuperAvailable return true on every call, whatever the
        // constructor arguments.
        BasicWaterYieldConfig superWaterYieldConfig = new BasicWaterYieldConfig(true,img,textRessources,hints){
            @Override
            public boolean isSuperAvailable() {
                return true;
            }
        };
        extras.put("water_yield", superWaterYieldConfig);

        // Silent OTA is switched on for the robot_info screen.
        OtaFlagsOn otaFlagsOn = new OtaFlagsOn();
        otaFlagsOn.setSilentEnabled(true);
        extras.put("robot_info",otaFlagsOn);

        // This key has no matching row in buildItems.
        FlagPairImpl flagPair = new FlagPairImpl(true,false);
        extras.put("vwall_mop_forbid",flagPair);

        return extras;
    }
}
