/*
 * Describes one robot model for the app: it wraps an IoT robot object built from the device info,
 * fills a RobotConfig with the device's identity, and defines the rows of the "more" settings list
 * along with per-row configuration. Rows in buildMoreItems carry string keys, and getAttributes
 * stores a config object under the same keys (water_yield, appointment, worklog, more/consumables,
 * clean_speed), plus a guide list under more_list. getMoreList caches the built list on its first
 * call. getAttributes creates its map only once but re-puts new config objects on every call.
 */
package com.obrinex.robot.robot.slim4intl;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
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

public class Slim4IntlRobot extends BaseRobot {

    private static final String TAG = "Slim4Controller";
    /**
     * Stays null until the first getMoreList call, which fills it; later calls return this same
     * instance.
     */
    private ArrayList<MoreListItem> moreItems;

    public Slim4IntlRobot(Context context, IOTDeviceInfo deviceInfo) {
        // The listener is attached as soon as the robot object exists, before state is set; robot,
        // state and attributes are fields inherited from BaseRobot.
        robot = EcoRobotFactory.createEcoRobot(deviceInfo, context);
        robot.setListener(createListener());

        state = new RobotConfig();
        state.sn = deviceInfo.sn;
        state.mid = deviceInfo.mid;
        state.appLogicId = deviceInfo.appLogicId;
        // TextUtils.isEmpty is true for both null and "", so a missing or empty nickname falls
        // back to the device name; for example, nickName "" and deviceName "X" gives "X".
        state.nickName = !TextUtils.isEmpty(deviceInfo.nickName) ? deviceInfo.nickName : deviceInfo.deviceName;
        state.deviceInfo = deviceInfo;
    }


    @Override
    public ArrayList<MoreListItem> getMoreList() {
        // Lazy build: the first call builds and stores the list, and later calls return that same
        // list, so changes a caller makes to it persist.
        if (moreItems == null) {
            moreItems = buildMoreItems();
        }
        return moreItems;
    }

    /**
     * Builds a new list on every call without touching the cached field, because the local
     * variable shadows it. Each row passes a layout, a key, a row class, a target activity, a
     * second string and a class for the target screen.
     */
    public ArrayList<MoreListItem> buildMoreItems() {
        ArrayList<MoreListItem> moreItems = new ArrayList<>();
        // Divider rows pass null for every argument after the key, and "divider" is used three
        // times, so a key does not pick out a single row.
        moreItems.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        moreItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class,
                "clean_suction", CleanSpeedPresenter.class));
        moreItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class, WaterYieldActivity.class,
                "clean_water_volume", WaterYieldVM.class));
        moreItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class, AppointmentActivity.class,
                "clean_schedule", AppointmentVM.class));

        moreItems.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        moreItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class, WorkLogV2Activity.class,
                "clean_log", WorkLogVM.class));
        // The key contains a slash and must match the "more/consumables" key in getAttributes
        // exactly.
        moreItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class, LifeSpanActivity.class,
                                       "consumables_usage", RobotLifeSpanPresenter.class));

        moreItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class, RenameActivity.class,
                "rename", RenameVM.class));

        moreItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class, UserMenuActivity.class,
                "user_help", UserMenuVM.class));
        moreItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "robot_info", CommonStringVM.class, RobotInfoActivity.class,
                "robot_info", RobotInfoVM.class));

        moreItems.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        // Command row with a null target activity and a null target class, unlike the jump rows
        // above.
        moreItems.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null,
                "find_robot", null));

        return moreItems;
    }


    @Override
    public HashMap<String, Object> getAttributes() {
        // The map is created only once, but every put below runs on each call and replaces its
        // entry with a new object; any entry createAppointmentMap made under one of these keys is
        // overwritten.
        if (attributes == null) {
            attributes = MoreMapFactory.createAppointmentMap(state.appLogicId,state.sn);
        }

        // 注入水箱 config 配置参数
        int[] guide_resIds = {
                R.drawable.dk3_notice_wateryield_step1,
                R.drawable.dk3_notice_wateryield_step2,
                R.drawable.dk3_notice_wateryield_step3,
                R.drawable.dk3_notice_wateryield_step4
        };

        // The image, key and tip arrays run in parallel, four entries each in step order, so index
        // i in all three describes the same step; adding a step means adding to all three.
        String[] guide_resKeys = {
                "guide_step1",
                "guide_step2",
                "guide_step3",
                "guide_step4",
        };

        String[] guide_tipsKeys = {
                "guide_step1_fill_water_box",
                "guide_step2_stick_rag",
                "guide_step3_plugin_rag_bracket",
                "guide_step4_plugin_both",
        };

        // Stored under "water_yield", the same key as the water-yield row in buildMoreItems.
        SuperWaterYieldConfig waterYieldConfig = new SuperWaterYieldConfig(true, guide_resIds, guide_resKeys, guide_tipsKeys);
        attributes.put("water_yield", waterYieldConfig);

        AppointType appointType = new AppointType(10);
        attributes.put("appointment", appointType);

        PlainWorkLogConfig worklogConfig = new PlainWorkLogConfig(20, true);
        attributes.put("worklog", worklogConfig);

        // Four booleans in a fixed positional order; swapping two of them changes which flag is
        // set without any compile error.
        FixedConsumableFilter lifespanFilter = new FixedConsumableFilter(true, false, true, true);
        attributes.put("more/consumables", lifespanFilter);


        // Pairs CleanSpeed.STRONG with "clean_suction_strong" under the clean_speed row key.
        CleanSpeedOptions speedOptions = new CleanSpeedOptions(CleanSpeed.STRONG,
                "clean_suction_strong", true);
        attributes.put("clean_speed", speedOptions);

        // Guide entries 1 and 2, placed at TOP and BOTTOM, are stored under "more_list", a key
        // that no row in buildMoreItems uses.
        ArrayList<GuideItem> guide_more_list = new ArrayList<>();
        guide_more_list.add(new GuideItem(1, "guide_set_clean_suction", MoreUIScriptBuilder.InfoPlace.TOP, false));
        guide_more_list.add(new GuideItem(2, "guide_plugin_waterbox", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));
        attributes.put("more_list", guide_more_list);
        return attributes;
    }
}
