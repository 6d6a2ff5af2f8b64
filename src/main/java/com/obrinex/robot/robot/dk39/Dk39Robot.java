/*
 * Describes one robot to the rest of the app. The constructor builds the IoT robot object from
 * device info and fills a RobotConfig. getMoreList supplies the settings menu entries, and
 * getAttributes supplies per-entry configuration keyed by the strings the menu items use:
 * water_yield, appointment, worklog, more/consumables and clean_speed. The menu list is built once
 * and cached, while the attribute map is created once and has its entries put again on every
 * getAttributes call. release destroys the robot object.
 */
package com.obrinex.robot.robot.dk39;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.Language;
import com.obrinex.robot.robot.module.errormanager.ErrorManagerApi;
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

public class Dk39Robot extends BaseRobot {
    private static final String TAG = "Dk39Controller";
    /**
     * Cached result of buildMoreItems; null until getMoreList is first called.
     */
    private ArrayList<MoreListItem> moreItems;

    /**
     * The display name falls back to deviceName when the nickname is null or empty. The robot
     * offers three languages.
     */
    public Dk39Robot(Context context, IOTDeviceInfo deviceInfo) {
        super();
        robot = EcoRobotFactory.createEcoRobot(deviceInfo, context);
        // The listener from createListener is attached right after the robot object is created,
        // before the config is filled.
        robot.setListener(createListener());
        state = new RobotConfig();
        state.sn = deviceInfo.sn;
        state.mid = deviceInfo.mid;
        state.appLogicId = deviceInfo.appLogicId;
        state.name = !TextUtils.isEmpty(deviceInfo.nickName) ? deviceInfo.nickName : deviceInfo.deviceName;
        state.deviceInfo = deviceInfo;
        state.languages = new Language[]{Language.ZH_CN, Language.ZH_TW, Language.EN};
    }

    @Override
    public ErrorManagerApi getErrorManager() {
        return super.getErrorManager();
    }


    /**
     * Builds the list on the first call and returns the same instance on every later call.
     */
    @Override
    public ArrayList<MoreListItem> getMoreList() {
        if (moreItems == null) {
            return moreItems = buildMoreItems();
        }
        return moreItems;
    }

    /**
     * Three divider rows split the menu into groups. Each row gives a layout, a key, an item view
     * model, a target activity, a title string key and a presenter or VM class. The keys match
     * those getAttributes uses to attach configuration. The find-me row is a command with no
     * activity and no presenter.
     */
    public ArrayList<MoreListItem> buildMoreItems() {
        ArrayList<MoreListItem> items = new ArrayList<>();
        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));//分隔符
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class, WaterYieldActivity.class, "clean_water_volume", WaterYieldVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class, AppointmentActivity.class, "clean_schedule", AppointmentVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "remote_controller", CommonStringVM.class, RemoteControlActivity.class, "remote_control", RemoteControlVM.class));

        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));//分隔符
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class, WorkLogV2Activity.class, "clean_log", WorkLogVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class, LifeSpanActivity.class, "consumables_usage", RobotLifeSpanPresenter.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class, RenameActivity.class, "rename", RenameVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class, UserMenuActivity.class, "user_help", UserMenuVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "robot_info", CommonStringVM.class, RobotInfoActivity.class, "robot_info", RobotInfoVM.class));//机器信息


        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));//分隔符
        items.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null, "find_robot", null));//寻找机器


        return items;
    }

    /**
     * MoreMapFactory creates the map on the first call. Later calls reuse it and overwrite the
     * same keys with new objects of equal content.
     */
    @Override
    public HashMap<String, Object> getAttributes() {
        if (attributes == null) {
            attributes = MoreMapFactory.createAppointmentMap(state.appLogicId, state.sn);
        }
        // The drawable, title and info arrays are parallel, one entry per water-yield guide step,
        // and go to SuperWaterYieldConfig together. A new step needs an entry in each array.
        int[] drawable = new int[]{
                R.drawable.dk3_notice_wateryield_step1,
                R.drawable.dk3_notice_wateryield_step2,
                R.drawable.dk3_notice_wateryield_step3,
                R.drawable.dk3_notice_wateryield_step4,
        };

        String[] titleText = new String[]{
                "guide_step1",
                "guide_step2",
                "guide_step3",
                "guide_step4",
        };

        String[] infoText = new String[]{
                "guide_step1_fill_water_box",
                "guide_step2_stick_rag",
                "guide_step3_plugin_rag_bracket",
                "guide_step4_plugin_both",

        };
        SuperWaterYieldConfig superWaterYieldConfig = new SuperWaterYieldConfig(true, drawable, titleText, infoText);
        attributes.put("water_yield", superWaterYieldConfig);
        AppointType type = new AppointType(10);
        attributes.put("appointment", type);
        PlainWorkLogConfig worklog = new PlainWorkLogConfig(20, true);
        attributes.put("worklog", worklog);

        FixedConsumableFilter rslSpanConfig = new FixedConsumableFilter(true, false, true, true
        );
        attributes.put("more/consumables", rslSpanConfig);

        CleanSpeedOptions options = new CleanSpeedOptions(CleanSpeed.STRONG, "clean_suction_strong");
        attributes.put("clean_speed", options);
        // Guide items 1 and 2 place their hints at the top and bottom respectively, and are stored
        // under the more_list key.
        ArrayList<GuideItem> guideItems = new ArrayList<>();
        guideItems.add(new GuideItem(1, "guide_set_clean_suction", MoreUIScriptBuilder.InfoPlace.TOP, false));
        guideItems.add(new GuideItem(2, "guide_plugin_waterbox", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));
        attributes.put("more_list", guideItems);

        return attributes;
    }

    @Override
    public void release() {

        // Destroys the robot object only when one exists.
        if (robot != null) {
            robot.Destroy();
        }
    }
}
