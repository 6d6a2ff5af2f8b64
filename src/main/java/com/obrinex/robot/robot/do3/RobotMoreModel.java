/*
 * Describes one robot model. The constructor builds the device connection through EcoRobotFactory
 * and fills a RobotConfig from the device info. getMoreList supplies the rows of the settings
 * menu, and getAttributes supplies configuration objects for those rows. Rows and attributes are
 * linked by string keys: clean_speed, water_yield, appointment, worklog and more/consumables
 * appear in both, and more_list holds the guide steps. The menu list is built once and cached,
 * while getAttributes creates its entries anew on every call.
 */
package com.obrinex.robot.robot.do3;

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
import com.obrinex.robot.robot.more.lifespan.FixedConsumableFilter;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.robot.more.lifespan.RobotLifeSpanPresenter;
import com.obrinex.robot.robot.more.list.GuideItem;
import com.obrinex.robot.robot.more.list.MoreListItem;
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

public class RobotMoreModel extends BaseRobot {

    private ArrayList<MoreListItem> moreList;

    public RobotMoreModel(Context context, IOTDeviceInfo deviceInfo) {
        super();

        // The robot comes from the factory and gets its listener before the RobotConfig is filled
        // from the same device info.
        robot = EcoRobotFactory.createEcoRobot(deviceInfo, context);
        robot.setListener(createListener());

        state = new RobotConfig();
        state.sn = deviceInfo.sn;
        state.mid = deviceInfo.mid;
        state.appLogicId = deviceInfo.appLogicId;
        // A null or empty nickname falls back to the device name.
        state.name = !TextUtils.isEmpty(deviceInfo.nickName) ? deviceInfo.nickName : deviceInfo.deviceName;
        state.deviceInfo = deviceInfo;
        state.languages = new Language[]{Language.ZH_CN, Language.ZH_TW, Language.EN};
    }

    @Override
    public ArrayList<MoreListItem> getMoreList() {
        // Built on the first call and cached in moreList. Calling buildMoreList directly returns a
        // new list that is not stored.
        if (moreList == null) {
            moreList = buildMoreList();
        }
        return moreList;
    }

    public ArrayList<MoreListItem> buildMoreList() {
        // Rows appear in insertion order. Divider rows carry only a layout and the key divider.
        // The second argument is the row key, the same string getAttributes uses for that row's
        // config.
        ArrayList<MoreListItem> itemArrayList = new ArrayList<>();
        // 清洁设置
        itemArrayList.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        itemArrayList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed"
                , ItemCleanSpeed.class, CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter.class));
        itemArrayList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield"
                , ItemWaterYield.class, WaterYieldActivity.class, "clean_water_volume", WaterYieldVM.class));
        itemArrayList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment"
                , CommonStringVM.class, AppointmentActivity.class, "clean_schedule", AppointmentVM.class));
        itemArrayList.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        itemArrayList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog"
                , CommonStringVM.class, WorkLogV2Activity.class, "clean_log", WorkLogVM.class));
        // 消耗品
        itemArrayList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables"
                , CommonStringVM.class, LifeSpanActivity.class, "consumables_usage", RobotLifeSpanPresenter.class));
        // 重命名
        itemArrayList.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename"
                , ItemRename.class, RenameActivity.class, "rename", RenameVM.class));
        // 用户中心
        itemArrayList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu"
                , CommonStringVM.class, UserMenuActivity.class, "user_help", UserMenuVM.class));
        // 机器信息
        itemArrayList.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "robot_info"
                , CommonStringVM.class, RobotInfoActivity.class, "robot_info", RobotInfoVM.class));
        itemArrayList.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        // 查找机器
        itemArrayList.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme"
                , ItemFindMe.class, null, "find_robot", null));

        return itemArrayList;
    }

    @Override
    public HashMap<String, Object> getAttributes() {
        // The map is created once, but every call puts new config objects under the same keys,
        // replacing the earlier ones.
        if (attributes == null) {
            attributes = new HashMap<>();
        }
        //水量调节
        SuperWaterYieldConfig config2 = new SuperWaterYieldConfig(false);
        attributes.put("water_yield", config2);
        // 更多/预约
        AppointType type = new AppointType(10);
        attributes.put("appointment", type);
        FixedConsumableFilter consumableFilter = new FixedConsumableFilter(true,true,true,false);
        attributes.put("more/consumables", consumableFilter);
        NoImageWorkLogConfig config3 =new NoImageWorkLogConfig(20,true);
        attributes.put("worklog", config3);
        //默认设置强劲吸力
        CleanSpeedOptions config4 =new CleanSpeedOptions(CleanSpeed.STRONG,"clean_suction_strong",true);
        attributes.put("clean_speed", config4);
        // Two guide steps for the more screen: one placed at the top and one at the bottom, with
        // different boolean flags.
        ArrayList<GuideItem> items=new ArrayList<>();
        items.add(new GuideItem(1,"guide_set_clean_suction", MoreUIScriptBuilder.InfoPlace.TOP,false));
        items.add(new GuideItem(2,"guide_plugin_waterbox", MoreUIScriptBuilder.InfoPlace.BOTTOM,true));
        attributes.put("more_list",items);
        return attributes;
    }
}
