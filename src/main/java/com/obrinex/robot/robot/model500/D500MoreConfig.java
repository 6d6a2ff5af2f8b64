/*
 * Configures one robot model: it creates the IOT robot from the device info, and fills a
 * RobotConfig with serial, id, nickname, device info and languages. getMoreList returns the
 * ordered rows of the "more" settings list. getAttributes maps several of those row keys to option
 * objects, and adds the guide script under "more_list". Each row key that getAttributes fills
 * ("appointment", "worklog", "clean_speed", "more/consumables") must match the key of its list
 * row.
 */
package com.obrinex.robot.robot.model500;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.Language;
import com.obrinex.robot.robot.module.guide.robot.script.MoreUIScriptBuilder;
import com.obrinex.robot.robot.more.appointment.AppointType;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentVM;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedActivity;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedOptions;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedPresenter;
import com.obrinex.robot.robot.more.cleanspeed.SpeedOptions;
import com.obrinex.robot.robot.more.lifespan.FixedConsumableFilter;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.robot.more.lifespan.RobotLifeSpanPresenter;
import com.obrinex.robot.robot.more.list.GuideItem;
import com.obrinex.robot.robot.more.list.MoreListItem;
import com.obrinex.robot.robot.more.list.itemvm.CommonStringVM;
import com.obrinex.robot.robot.more.list.itemvm.ItemCleanSpeed;
import com.obrinex.robot.robot.more.list.itemvm.ItemFindMe;
import com.obrinex.robot.robot.more.list.itemvm.ItemRename;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotInfo;
import com.obrinex.robot.robot.more.rename.RenameActivity;
import com.obrinex.robot.robot.more.rename.RenameVM;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoActivity;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoVM;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuVM;
import com.obrinex.robot.robot.more.worklog.NoImageWorkLogConfig;
import com.obrinex.robot.robot.more.worklog.WorkLogOptions;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.obrinex.robot.robot.more.worklog.WorkLogVM;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.robot.EcoRobotFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class D500MoreConfig extends BaseRobot {
    protected String deviceName;
    /**
     * The listener is attached to the robot right after creation, before the config state is
     * filled in.
     */
    public D500MoreConfig(Context context, IOTDeviceInfo devicesInfo) {
        robot = EcoRobotFactory.createEcoRobot(devicesInfo, context);
        robot.setListener(createListener());
        state = new RobotConfig();
        state.deviceSn = devicesInfo.sn;
        state.deviceId = devicesInfo.mid;
        // Uses the device name when the nickname is null or empty; otherwise keeps the nickname.
        state.nickName = TextUtils.isEmpty(devicesInfo.nickName) ? devicesInfo.deviceName : devicesInfo.nickName;
        state.deviceInfo = devicesInfo;
        state.languages = Language.allLang();
        deviceName = devicesInfo.deviceName;
    }
    @Override
    public ArrayList<MoreListItem> getMoreList() {
        // Builds eleven rows in display order, three of them dividers. Each divider passes null
        // for everything after its layout and key.
        ArrayList<MoreListItem> more_list = new ArrayList<>();//D500更多列表
        //分割线
        more_list.add(new MoreListItem(R.layout.more_v1_listitem_divider,
                "divider", null, null,
                null, null));
        //吸力
        more_list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump,
                "clean_speed",
                ItemCleanSpeed.class, CleanSpeedActivity.class,
                "clean_suction",
                CleanSpeedPresenter.class));
        //定时
        more_list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump,
                "appointment",
                CommonStringVM.class,
                AppointmentActivity.class,
                "clean_schedule",
                AppointmentVM.class));
        //分割线
        more_list.add(new MoreListItem(R.layout.more_v1_listitem_divider,
                "divider", null, null,
                null, null));
        //清洁记录
        more_list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump,
                "worklog",
                CommonStringVM.class,
                WorkLogV2Activity.class,
                "clean_log",
                WorkLogVM.class));
        //耗材使用
        more_list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump,
                "more/consumables",
                CommonStringVM.class, LifeSpanActivity.class,
                "consumables_usage", RobotLifeSpanPresenter.class));
        //重命名
        more_list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump,
                "rename",
                ItemRename.class,
                RenameActivity.class,
                "rename",
                RenameVM.class));
        //用户
        more_list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump,
                "user_menu",
                CommonStringVM.class,
                UserMenuActivity.class,
                "user_help", UserMenuVM.class));
        //机器信息
        more_list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump,
                "robot_info",
                ItemRobotInfo.class,
                RobotInfoActivity.class,
                "robot_info",
                RobotInfoVM.class));
        //分割线
        more_list.add(new MoreListItem(R.layout.more_v1_listitem_divider,
                "divider", null, null,
                null, null));
        //找机器
        more_list.add(new MoreListItem(R.layout.more_v1_listitem_command,
                "findme",
                ItemFindMe.class, null,
                "find_robot", null));
        return more_list;
    }
    /**
     * 清洁记录配置
     *
     * @return
     */
    protected WorkLogOptions createWorkLogConfig() {
        return new NoImageWorkLogConfig(20, true);//清洁记录页面
    }

    /**
     * 构建更多列表引导
     *
     * @return
     */
    protected ArrayList<GuideItem> buildMoreScripts() {
        ArrayList<GuideItem> more_items = new ArrayList<>();
        more_items.add(new GuideItem(1, "guide_set_clean_suction", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));
        return more_items;
    }
    /**
     * 获取更多设置属性
     *
     * @return
     */
    @Override
    public HashMap<String, Object> getAttributes() {

        // Creates the map only on first use. Every call then puts fresh option objects under the
        // same five keys, replacing earlier values, while any other keys already in the map stay.
        if (attributes == null) {
            attributes = new HashMap<>();
        }
        /**
         * appointment:定时
         * worklog:清洁记录
         * clean_speed：清洁模式（吸力）
         * more/consumables:易耗品
         */
        //定时
        AppointType mAppointType = new AppointType(10);
        attributes.put("appointment", mAppointType);
        // 清洁记录
        WorkLogOptions mWorkLogOptions = createWorkLogConfig();
        attributes.put("worklog", mWorkLogOptions);
        // 清洁模式（吸力）
        SpeedOptions mSpeedOptions = new CleanSpeedOptions().setEnabled(true);
        attributes.put("clean_speed", mSpeedOptions);
        // 易耗品
        FixedConsumableFilter mConsumableFilter = new FixedConsumableFilter(true, true, true, false);
        attributes.put("more/consumables", mConsumableFilter);

        // The guide steps are rebuilt by buildMoreScripts on each call and stored under
        // "more_list".
        ArrayList<GuideItem> more_items = buildMoreScripts();
        //设置更多列表引导
        attributes.put("more_list", more_items);

        return attributes;
    }
}
