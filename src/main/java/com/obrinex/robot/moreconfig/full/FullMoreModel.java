/*
 * Sets up the settings screen for one robot model whose row list includes an advanced-function
 * entry and whose state lists three languages. The constructor creates the device connection
 * object and copies identity fields from the device record into a new RobotConfig. getMoreList
 * builds the ordered rows once and caches them, so every later call returns that same list.
 * getAttributes reuses one map made on the first call but refills its keys with new option objects
 * on every call. Row keys such as "appointment", "worklog", "more/consumables" and "robot_info"
 * are the same strings used as attribute keys.
 */
package com.obrinex.robot.moreconfig.full;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.Language;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.guide.robot.script.MoreUIScriptBuilder;
import com.obrinex.robot.robot.more.appointment.AppointType;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentVM;
import com.obrinex.robot.robot.more.breakpoint.BreakPointActivity;
import com.obrinex.robot.robot.more.breakpoint.BreakPointVM;
import com.obrinex.robot.robot.more.carpet.CarpetActivity;
import com.obrinex.robot.robot.more.carpet.CarpetVM;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedActivity;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedPresenter;
import com.obrinex.robot.robot.more.dnd.DNDVM;
import com.obrinex.robot.robot.more.dnd.DndActivity;
import com.obrinex.robot.robot.more.lifespan.FixedConsumableFilter;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.robot.more.lifespan.RobotLifeSpanPresenter;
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
import com.obrinex.robot.robot.more.list.itemvm.ItemRename;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotInfo;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotVoice;
import com.obrinex.robot.robot.more.list.itemvm.ItemSeniorFunc;
import com.obrinex.robot.robot.more.rename.RenameActivity;
import com.obrinex.robot.robot.more.rename.RenameVM;
import com.obrinex.robot.robot.more.resetmap.ResetMapActivity;
import com.obrinex.robot.robot.more.resetmap.ResetMapViewModel;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoActivity;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoVM;
import com.obrinex.robot.robot.more.robotinfo.ota.OtaFlagsOn;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceActivity;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceVM;
import com.obrinex.robot.robot.more.seniorfunction.SeniorFuncActivity;
import com.obrinex.robot.robot.more.seniorfunction.SeniorFuncVM;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuVM;
import com.obrinex.robot.robot.more.wateryield.BasicWaterYieldConfig;
import com.obrinex.robot.robot.more.worklog.BaseWorkLogConfig;
import com.obrinex.robot.robot.more.worklog.WorkLogOptions;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.obrinex.robot.robot.more.worklog.WorkLogVM;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.robot.EcoRobotFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Assigns the inherited robot, state and attributes fields rather than declaring its own, so
 * callers of BaseRobot see the values set here.
 */
public class FullMoreModel extends BaseRobot {
    /**
     * Cached row list: null until the first getMoreList call, then the list buildItems returned.
     */
    private ArrayList<MoreListItem> items;

    public FullMoreModel(Context context, IOTDeviceInfo info) {
        // The robot must be created before its listener is attached. state is then replaced by a
        // fresh RobotConfig, so earlier contents of that field are dropped.
        robot = EcoRobotFactory.createEcoRobot(info, context);
        robot.setListener(createListener());
        state = new RobotConfig();
        state.serialNumber = info.sn;
        state.mid = info.mid;
        state.appLogicId = info.appLogicId;
        // TextUtils.isEmpty is true for both null and "", so either value makes the name fall back
        // to deviceName, while a non-empty nickName such as "Kitchen" is used as given.
        state.displayName = TextUtils.isEmpty(info.nickName) ? info.deviceName : info.nickName;
        state.deviceInfo = info;
        // Order of the array is kept as written: ZH_CN, then ZH_TW, then EN.
        state.languages = new Language[]{Language.ZH_CN, Language.ZH_TW, Language.EN};
    }

    @Override
    public ArrayList<MoreListItem> getMoreList() {
        // Lazy build: only the first call runs buildItems. Later calls return the same list, so a
        // caller's change to it is seen by every later caller.
        if (null == items) {
            items = buildItems();
        }
        return items;
    }


    @Override
    public HashMap<String, Object> getAttributes() {
        // The base map from MoreMapFactory, keyed by app logic id and serial number, is created
        // only once. Keys the factory filled stay across calls, while each put below overwrites
        // its key on every call.
        if (attributes == null) {
            attributes = MoreMapFactory.createAppointmentMap(
                    state.appLogicId
                    , state.serialNumber);
        }
        // set appointment
        AppointType appointType = new AppointType(10);
        // Stored under "appointment", the key also given to the schedule row in buildItems.
        attributes.put("appointment", appointType);

        // set worklog
        WorkLogOptions options = new BaseWorkLogConfig(20, true)
                .setShowStatistics(true)
                .setShowMap(true)
                .setWorkLogSetting(state.getWorkLogSetting())
                .setDeletable(true);
        // The setter chain yields the options stored here, with statistics shown, the map shown
        // and deletion allowed. The log setting is read from state at each call, so a later call
        // picks up the value state holds then.
        attributes.put("worklog", options);


        FixedConsumableFilter fixed = new FixedConsumableFilter(
                true, true, true, false);
        // Stored under "more/consumables", matching the consumables row key.
        attributes.put("more/consumables", fixed);


        // Entries keep insertion order: guide 1, the toggle entry, guide 5, then guide 6. Each
        // call builds a new list that replaces the old one under "more_list".
        ArrayList<Object> list = new ArrayList<>();
        list.add(new GuideItem(1,
                "guide_start_advance_mode",
                MoreUIScriptBuilder.InfoPlace.BOTTOM
                , true));
        list.add(new ToggleGuideItem());
        list.add(new GuideItem(5,
                "guid_breakpoint_hint",
                MoreUIScriptBuilder.InfoPlace.TOP
                , false));
        list.add(new GuideItem(6,
                "guid_dnd_hint",
                MoreUIScriptBuilder.InfoPlace.BOTTOM
                , true));

        attributes.put("more_list", list);

        // The three arrays are read in parallel, four entries each. Index 0 pairs the step1
        // drawable with "guide_step1" and "guide_step1_fill_water_box", through index 3 for step4,
        // so adding a step means extending all three.
        int[] drables = new int[]{R.drawable.notice_wateryield_lds_step1, R.drawable.notice_wateryield_lds_step2, R.drawable.notice_wateryield_lds_step3, R.drawable.notice_wateryield_lds_step4};
        String[] titles = new String[]{"guide_step1", "guide_step2", "guide_step3", "guide_step4"};
        String[] desc = new String[]{"guide_step1_fill_water_box", "guide_step2_stick_rag", "guide_step3_plugin_rag_bracket", "guide_step4_plugin_back"};

        BasicWaterYieldConfig basicWaterYieldConfig = new BasicWaterYieldConfig(true, drables, titles, desc);
        attributes.put("water_yield", basicWaterYieldConfig);

        OtaFlagsOn flagsOn=new OtaFlagsOn();
        // The silent flag is set before storing under "robot_info", the same key as the
        // device-info row.
        flagsOn.setSilentEnabled(true);
        attributes.put("robot_info", flagsOn);

        // Labels are looked up when this method runs, so they are display text in the loader's
        // current language rather than string keys. A language change shows up only after another
        // getAttributes call.
        String[] supportCleanTypes = new String[]{MultiLangBuilder.getLoader().getString("clean_mode_area"),
                MultiLangBuilder.getLoader().getString("clean_mode_auto"),
                MultiLangBuilder.getLoader().getString("clean_mode_custom")
        };
        attributes.put("support_clean_tpyes", supportCleanTypes);


        return attributes;
    }


    /**
     * Rows show in the order added. A non-divider row passes a layout, a key, an item class, an
     * activity class, a string key and a view-model or presenter class. Dividers pass null for the
     * last four.
     */
    private ArrayList<MoreListItem> buildItems() {
        ArrayList<MoreListItem> list = new ArrayList<>();

        // The opening divider and the one after the advanced-function row set that row apart as
        // its own group.
        MoreListItem it = new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null);
        list.add(it);

        // The advanced-function row comes right after the first divider, ahead of the cleaning
        // rows.
        it = new MoreListItem(R.layout.more_v1_listitem_string_jump, "senior_func"
                , ItemSeniorFunc.class, SeniorFuncActivity.class
                , "adavance_mode", SeniorFuncVM.class);
        list.add(it);


        it = new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null);
        list.add(it);


        // String-jump rows carry their own Item class, while the simple-jump rows below all share
        // CommonStringVM.
        it = new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed"
                , ItemCleanSpeed.class, CleanSpeedActivity.class
                , "clean_suction", CleanSpeedPresenter.class);
        list.add(it);

        it = new MoreListItem(R.layout.more_v1_listitem_string_jump, "carpet_func"
                , ItemCarpetFunc.class, CarpetActivity.class
                , "carpent_pressure", CarpetVM.class);
        list.add(it);

        it = new MoreListItem(R.layout.more_v1_listitem_string_jump, "break_point"
                , ItemBreakPoint.class, BreakPointActivity.class
                , "breakpoint_continue", BreakPointVM.class);
        list.add(it);

        it = new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode"
                , ItemDND.class, DndActivity.class
                , "dnd_mode", DNDVM.class);
        list.add(it);

        // Key "appointment" matches the AppointType attribute put in getAttributes.
        it = new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment"
                , CommonStringVM.class, AppointmentActivity.class
                , "clean_schedule", AppointmentVM.class);
        list.add(it);


        it = new MoreListItem(R.layout.more_v1_listitem_simple_jump, "map_reset"
                , CommonStringVM.class, ResetMapActivity.class
                , "reset_map_full", ResetMapViewModel.class);
        list.add(it);


        it = new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null);
        list.add(it);

        // Key "worklog" matches the WorkLogOptions attribute put in getAttributes.
        it = new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog"
                , CommonStringVM.class, WorkLogV2Activity.class
                , "clean_log", WorkLogVM.class);
        list.add(it);

        it = new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables"
                , CommonStringVM.class, LifeSpanActivity.class
                , "consumables_usage", RobotLifeSpanPresenter.class);
        list.add(it);


        it = new MoreListItem(R.layout.more_v1_listitem_string_jump, "deebot_voice"
                , ItemRobotVoice.class, RobotVoiceActivity.class
                , "robot_voice", RobotVoiceVM.class);
        list.add(it);


        it = new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename"
                , ItemRename.class, RenameActivity.class
                , "rename", RenameVM.class);
        list.add(it);


        it = new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu"
                , CommonStringVM.class, UserMenuActivity.class
                , "user_help", UserMenuVM.class);
        list.add(it);


        // Key "robot_info" matches the attribute holding the OtaFlagsOn object.
        it = new MoreListItem(R.layout.more_v1_listitem_string_jump, "robot_info"
                , ItemRobotInfo.class, RobotInfoActivity.class
                , "robot_info", RobotInfoVM.class);
        list.add(it);

        it = new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null);
        list.add(it);


        // The final row uses the command layout and passes null for the activity and view-model
        // classes, the only non-divider row here to do so.
        it = new MoreListItem(R.layout.more_v1_listitem_command, "findme"
                , ItemFindMe.class, null
                , "find_robot", null);
        list.add(it);

        // Each run makes a new list, but getMoreList runs this only once per instance.
        return list;

    }
}
