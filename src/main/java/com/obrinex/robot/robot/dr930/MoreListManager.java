/*
 * Describes the settings list and its per-item options for one robot model. The constructor
 * creates the IoT robot from the device info, attaches the base class listener, and fills a
 * RobotConfig with serial, model, logic id, display name and supported languages. getMoreList
 * builds the rows once and then returns that same list. Each row ties a key to a layout, an item
 * view model, the activity it opens, a text key, and a view model or presenter. getAttributes
 * returns a map keyed mostly by the same row keys, holding extra options for those screens plus a
 * guide list and the clean type names.
 */
package com.obrinex.robot.robot.dr930;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.Language;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.guide.robot.script.MoreUIScriptBuilder;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentCleanOptions;
import com.obrinex.robot.robot.more.appointment.AppointmentVM;
import com.obrinex.robot.robot.more.appointment.SpotAreaAppointType;
import com.obrinex.robot.robot.more.breakpoint.BreakPointActivity;
import com.obrinex.robot.robot.more.breakpoint.BreakPointVM;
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
import com.obrinex.robot.robot.more.list.itemvm.CommonStringVM;
import com.obrinex.robot.robot.more.list.itemvm.ItemBreakPoint;
import com.obrinex.robot.robot.more.list.itemvm.ItemCleanSpeed;
import com.obrinex.robot.robot.more.list.itemvm.ItemDND;
import com.obrinex.robot.robot.more.list.itemvm.ItemFindMe;
import com.obrinex.robot.robot.more.list.itemvm.ItemRename;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotVoice;
import com.obrinex.robot.robot.more.list.itemvm.ItemWaterYield;
import com.obrinex.robot.robot.more.rename.RenameActivity;
import com.obrinex.robot.robot.more.rename.RenameVM;
import com.obrinex.robot.robot.more.resetmap.ResetMapActivity;
import com.obrinex.robot.robot.more.resetmap.ResetMapViewModel;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoActivity;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoVM;
import com.obrinex.robot.robot.more.robotinfo.ota.OtaFlagsOn;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceActivity;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceVM;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuVM;
import com.obrinex.robot.robot.more.wateryield.SuperWaterYieldConfig;
import com.obrinex.robot.robot.more.wateryield.WaterYieldActivity;
import com.obrinex.robot.robot.more.wateryield.WaterYieldVM;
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

public class MoreListManager extends BaseRobot {
    /**
     * Built on the first getMoreList call and then kept for the life of the object.
     */
    private ArrayList<MoreListItem> moreItems;

    public MoreListManager(Context context, IOTDeviceInfo iOTDeviceInfo) {
        this.robot = EcoRobotFactory.createEcoRobot(iOTDeviceInfo, context);
        this.robot.setListener(createListener());
        this.state = new RobotConfig();
        RobotConfig config = this.state;
        config.sn = iOTDeviceInfo.sn;
        config.mid = iOTDeviceInfo.mid;
        config.appLogicId = iOTDeviceInfo.appLogicId;
        // TextUtils.isEmpty treats null and a zero-length string alike, so a missing nickname
        // falls back to deviceName; for example, nickName "" and deviceName "X" give "X".
        config.name = TextUtils.isEmpty(iOTDeviceInfo.nickName) ? iOTDeviceInfo.deviceName : iOTDeviceInfo.nickName;
        this.state.deviceInfo = iOTDeviceInfo;
        RobotConfig languageConfig = this.state;
        // Only these three languages are offered for this model.
        languageConfig.languages = new Language[]{Language.ZH_CN, Language.ZH_TW, Language.EN};
    }

    /**
     * Rows are shown in this order. Three divider rows with null classes split them into groups of
     * six, six and one. The findme row uses the command layout and has no activity or view model.
     */
    private ArrayList<MoreListItem> buildMoreItems() {
        ArrayList<MoreListItem> arrayList = new ArrayList<>();
        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        // Argument order is layout, key, item view model, activity class, text key, and screen
        // view model or presenter. String-jump rows each use their own item class, while
        // simple-jump rows all share CommonStringVM.
        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter.class));
        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class, WaterYieldActivity.class, "clean_water_volume", WaterYieldVM.class));
        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "break_point", ItemBreakPoint.class, BreakPointActivity.class, "breakpoint_continue", BreakPointVM.class));
        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode", ItemDND.class, DndActivity.class, "dnd_mode", DNDVM.class));
        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class, AppointmentActivity.class, "clean_schedule", AppointmentVM.class));
        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "map_reset", CommonStringVM.class, ResetMapActivity.class, "reset_map_full", ResetMapViewModel.class));
        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class, WorkLogV2Activity.class, "clean_log", WorkLogVM.class));
        // The key contains a slash and matches the "more/consumables" attribute key in
        // getAttributes.
        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class, LifeSpanActivity.class, "consumables_usage", RobotLifeSpanPresenter.class));
        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "deebot_voice", ItemRobotVoice.class, RobotVoiceActivity.class, "robot_voice", RobotVoiceVM.class));
        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class, RenameActivity.class, "rename", RenameVM.class));
        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class, UserMenuActivity.class, "user_help", UserMenuVM.class));
        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "robot_info", CommonStringVM.class, RobotInfoActivity.class, "robot_info", RobotInfoVM.class));
        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null, "find_robot", null));
        return arrayList;
    }

    @Override
    public ArrayList<MoreListItem> getMoreList() {
        // The first call creates the list and later calls return that same instance, so any change
        // a caller makes to it stays in later results.
        if (this.moreItems == null) {
            this.moreItems = buildMoreItems();
        }
        return this.moreItems;
    }

    @Override
    public HashMap<String, Object> getAttributes() {
        // The base map from MoreMapFactory is created only once. The entries below are built anew
        // and replace earlier values on every call, so callers holding an older option object do
        // not see the newer one.
        if (this.attributes == null) {
            RobotConfig config = this.state;
            this.attributes = MoreMapFactory.createAppointmentMap(config.appLogicId, config.sn);
        }
        AppointmentCleanOptions appointmentOptions = new SpotAreaAppointType(10).setSn(this.state.sn);
        this.attributes.put("appointment", appointmentOptions);
        // The work log options turn showMap off and turn showArea and showTime on, using the
        // device class from the config.
        WorkLogOptions workLogOptions = new BaseWorkLogConfig(20, true).setShowMap(false).setDeviceClass(this.state.getDeviceClass()).setShowArea(true).setShowTime(true);
        this.attributes.put("worklog", workLogOptions);
        FixedConsumableFilter consumableFilter = new FixedConsumableFilter(true, true, true, false);
        this.attributes.put("more/consumables", consumableFilter);
        ArrayList arrayList = new ArrayList();
        // The numbers 3 and 4 equal the list positions of the break_point and dnd_mode rows in
        // buildMoreItems, counting the first divider as 0, which fits their hint keys. The first
        // hint is placed at the top and the second at the bottom.
        arrayList.add(new GuideItem(3, "guid_breakpoint_hint", MoreUIScriptBuilder.InfoPlace.TOP, false));
        arrayList.add(new GuideItem(4, "guid_dnd_hint", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));
        this.attributes.put("more_list", arrayList);
        // Each of the three arrays holds four entries, one per guide step, in matching order.
        int[] stepImages = {R.drawable.notice_wateryield_lds_step1, R.drawable.notice_wateryield_lds_step2, R.drawable.notice_wateryield_lds_step3, R.drawable.notice_wateryield_lds_step4};
        String[] stepTitles = {"guide_step1", "guide_step2", "guide_step3", "guide_step4"};
        String[] stepDescriptions = {"guide_step1_fill_water_box", "guide_step2_stick_rag", "guide_step3_plugin_rag_bracket", "guide_step4_plugin_back"};
        SuperWaterYieldConfig waterYieldConfig = new SuperWaterYieldConfig(true, stepImages, stepTitles, stepDescriptions);
        this.attributes.put("water_yield", waterYieldConfig);
        OtaFlagsOn otaFlags = new OtaFlagsOn();
        // The OTA flags put under robot_info have silent mode turned on.
        otaFlags.setSilentEnabled(true);
        this.attributes.put("robot_info", otaFlags);
        // The three clean type names are fetched from the language loader on every call rather
        // than cached.
        this.attributes.put("support_clean_tpyes", new String[]{MultiLangBuilder.getLoader().getString("clean_mode_area"), MultiLangBuilder.getLoader().getString("clean_mode_auto"), MultiLangBuilder.getLoader().getString("clean_mode_custom")});
        return this.attributes;
    }
}
