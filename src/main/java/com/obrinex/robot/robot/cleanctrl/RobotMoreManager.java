/*
 * Describes one robot model's More screen. The constructor creates the IoT robot through the
 * factory, attaches the base listener and fills a RobotConfig from the device info. getMoreList
 * builds the entry list on its first call and caches it. getAttributes supplies per-entry settings
 * under the same keys the entries use (appointment, worklog, clean_speed and more/consumables),
 * plus more_list for the guide steps.
 */
package com.obrinex.robot.robot.cleanctrl;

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
import com.obrinex.robot.robot.more.list.itemvm.CommonStringVM;
import com.obrinex.robot.robot.more.list.itemvm.ItemCleanSpeed;
import com.obrinex.robot.robot.more.list.itemvm.ItemFindMe;
import com.obrinex.robot.robot.more.list.itemvm.ItemRename;
import com.obrinex.robot.robot.more.rename.RenameActivity;
import com.obrinex.robot.robot.more.rename.RenameVM;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoActivity;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoVM;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuVM;
import com.obrinex.robot.robot.more.worklog.NoImageWorkLogConfig;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.obrinex.robot.robot.more.worklog.WorkLogVM;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.elnolor.lib_iot_client.robot.EcoRobotFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 机器人管理类
 */
public class RobotMoreManager extends BaseRobot {

    private ArrayList<MoreListItem> listItems;

    public RobotMoreManager(Context mContext, IOTDeviceInfo iotDeviceInfo) {
        super();
        robot = EcoRobotFactory.createEcoRobot(iotDeviceInfo, mContext);
        // The listener is attached before the config is filled, so it is in place as soon as the
        // robot exists.
        robot.setListener(createListener());

        state = new RobotConfig();
        state.sn = iotDeviceInfo.sn;
        state.mid = iotDeviceInfo.mid;
        state.appLogicId = iotDeviceInfo.appLogicId;
        // Falls back to the device name when the nickname is null or empty.
        state.name = !TextUtils.isEmpty(iotDeviceInfo.nickName) ? iotDeviceInfo.nickName : iotDeviceInfo.deviceName;
        state.deviceInfo = iotDeviceInfo;
    }

    @Override
    public ArrayList<MoreListItem> getMoreList() {
        // The list is built once and reused. This getter never rebuilds it, so later changes to
        // buildMoreItems only show in a new instance.
        if (listItems == null) {
            listItems = buildMoreItems();
        }
        return listItems;
    }

    /**
     * Returns a new list on each call, in this order: divider, suction, schedule, divider, work
     * log, consumables, rename, user help, robot info, divider, find robot. Divider rows carry no
     * view model, target screen, label or presenter.
     */
    public ArrayList<MoreListItem> buildMoreItems() {

        ArrayList<MoreListItem> arrayList = new ArrayList<>();

        // 上：吸力-预约/清扫记录
        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter.class));
        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class, AppointmentActivity.class, "clean_schedule", AppointmentVM.class));

        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class, WorkLogV2Activity.class, "clean_log", WorkLogVM.class));
        // 中：耗材使用频率，重命名/用户手册/机器信息

        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class, LifeSpanActivity.class, "consumables_usage", RobotLifeSpanPresenter.class));
        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class, RenameActivity.class, "rename", RenameVM.class));
        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class, UserMenuActivity.class, "user_help", UserMenuVM.class));
        arrayList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "robot_info", CommonStringVM.class, RobotInfoActivity.class, "robot_info", RobotInfoVM.class));
        // 下：更加操作

         arrayList.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

         // Find robot has a view model and a label but no target activity or presenter, and it
         // uses the command row layout.
         arrayList.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null, "find_robot", null));

        return arrayList;
    }

    @Override
    public HashMap<String, Object> getAttributes() {
        // The map is created once and reused, but every call puts fresh objects under the same
        // keys, replacing the earlier ones.
        if (attributes == null) {
            attributes = new HashMap<String, Object>();
        }

        AppointType appointType = new AppointType(10);
        attributes.put("appointment", appointType);

        FixedConsumableFilter parts = new FixedConsumableFilter(true, true, true, false);
        attributes.put("more/consumables", parts);

        NoImageWorkLogConfig Logs = new NoImageWorkLogConfig(20, true);
        attributes.put("worklog", Logs);

        CleanSpeedOptions options = new CleanSpeedOptions(CleanSpeed.STRONG, "clean_suction_strong", true);
        attributes.put("clean_speed", options);

        // The guide list holds a single step, whose text key is guide_set_clean_suction and which
        // is placed at the bottom.
        ArrayList<GuideItem> arrayList = new ArrayList<>();
        arrayList.add(new GuideItem(1, "guide_set_clean_suction", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));
        attributes.put("more_list", arrayList);

        return attributes;
    }
}
