/*
 * Describes a robot for the generic more menu. The constructor creates the robot object through
 * EcoRobotFactory and fills a RobotConfig from the device info. getMoreList supplies the menu
 * rows, and getAttributes supplies per-row settings keyed by the same strings as the rows. The row
 * list is built once and cached, while the attribute entries are rebuilt on every call.
 */
package com.obrinex.robot.robot.d600;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.guide.robot.script.MoreUIScriptBuilder;
import com.obrinex.robot.robot.more.appointment.AppointType;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentVM;
import com.obrinex.robot.robot.more.cleanpath.CleanPathActivity;
import com.obrinex.robot.robot.more.cleanpath.CleanPathVM;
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

public class RobotMoreMenu extends BaseRobot {

    private ArrayList<MoreListItem> itemList;

    public RobotMoreMenu(Context context, IOTDeviceInfo deviceInfo) {
        this.robot = EcoRobotFactory.createEcoRobot(deviceInfo, context);
        // The listener from createListener is attached right after the robot is created, before
        // any config field is filled.
        this.robot.setListener(createListener());
        this.state = new RobotConfig();
        this.state.sn = deviceInfo.sn;
        this.state.mid = deviceInfo.mid;
        this.state.appLogicId = deviceInfo.appLogicId;
        // The display name is the nickname when it is non-empty; a null or empty nickname falls
        // back to the device name.
        this.state.name = TextUtils.isEmpty(deviceInfo.nickName) ? deviceInfo.deviceName : deviceInfo.nickName;
        this.state.deviceInfo = deviceInfo;
    }

    @Override
    public ArrayList<MoreListItem> getMoreList() {
        // The list is built on the first call and the same list is returned afterwards;
        // buildItemList itself makes a new list each time it is called.
        if (itemList == null) {
            itemList = buildItemList();
        }
        return itemList;
    }

    public ArrayList<MoreListItem> buildItemList() {
        // Twelve rows: nine entries split by three divider rows. Divider rows carry only a layout
        // and the key divider, with every other argument null.
        ArrayList<MoreListItem> itemList = new ArrayList<MoreListItem>();
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider",
                null, null, null, null));
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "clean_path",
                CommonStringVM.class, CleanPathActivity.class, "clean_path", CleanPathVM.class));
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed",
                ItemCleanSpeed.class, CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter.class));
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment",
                CommonStringVM.class, AppointmentActivity.class, "clean_schedule", AppointmentVM.class));
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider",
                null, null, null, null));

        itemList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog",
                CommonStringVM.class, WorkLogV2Activity.class, "clean_log", WorkLogVM.class));
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables",
                CommonStringVM.class, LifeSpanActivity.class, "consumables_usage", RobotLifeSpanPresenter.class));
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename",
                ItemRename.class, RenameActivity.class, "rename", RenameVM.class));
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu",
                CommonStringVM.class, UserMenuActivity.class, "user_help", UserMenuVM.class));
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "robot_info",
                CommonStringVM.class, RobotInfoActivity.class, "robot_info", RobotInfoVM.class));
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider",
                null, null, null, null));
        // The find-me row uses the command layout and passes null for both the activity class and
        // the last class, unlike the rows above.
        itemList.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme",
                ItemFindMe.class, null, "find_robot", null));
        return itemList;
    }

    @Override
    public HashMap<String, Object> getAttributes() {
        // The map is kept across calls, but each entry below is replaced by a freshly built object
        // on every call.
        if (attributes == null) {
            attributes = new HashMap<String, Object>();
        }
        AppointType appointType = new AppointType(10);
        // The keys appointment, more/consumables, worklog and clean_speed match the second
        // argument of rows in buildItemList, so each setting lines up with its row.
        attributes.put("appointment", appointType);
        FixedConsumableFilter filter = new FixedConsumableFilter(true, true, true, false);
        attributes.put("more/consumables", filter);
        NoImageWorkLogConfig config = new NoImageWorkLogConfig(20, true);
        attributes.put("worklog", config);
        // The suction options name CleanSpeed.STRONG together with the text key
        // clean_suction_strong.
        CleanSpeedOptions options = new CleanSpeedOptions(CleanSpeed.STRONG, "clean_suction_strong", true);
        attributes.put("clean_speed", options);


        ArrayList<GuideItem> list = new ArrayList<>();
        // Two guide steps numbered 1 and 2, for choosing a clean mode and setting suction, placed
        // at TOP and BOTTOM; they are stored under more_list.
        list.add(new GuideItem(1,
                "guide_choose_clean_mode", MoreUIScriptBuilder.InfoPlace.TOP, false));
        list.add(new GuideItem(2,
                "guide_set_clean_suction", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));

        attributes.put("more_list", list);
        return attributes;
    }
}
