/*
 * Builds the per-device option map for the settings list. getAttributes creates the map once from
 * the inherited robotInfo's app logic id and serial number. On every call it then stores freshly
 * built option objects under feature keys such as "clean_speed", "appointment", "worklog" and
 * "water_yield", plus a plain true under "multi_map". The map lives in the inherited properties
 * field, so every caller gets the same instance and sees the replacements made by later calls.
 */
package com.obrinex.robot.moreconfig2;

import android.content.Context;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.dx5.MoreListVM;
import com.obrinex.robot.robot.module.flag.FlagPairImpl;
import com.obrinex.robot.robot.more.appointment.AppointType;
import com.obrinex.robot.robot.more.appointment.AppointmentCleanOptions;
import com.obrinex.robot.robot.more.cleanspeed.RobotSpeedOptions;
import com.obrinex.robot.robot.more.cleanspeed.SpeedOptions;
import com.obrinex.robot.robot.more.lifespan.FixedConsumableFilter;
import com.obrinex.robot.robot.more.list.MoreMapFactory;
import com.obrinex.robot.robot.more.rename.DefaultRenameResult;
import com.obrinex.robot.robot.more.robotinfo.ota.OtaFlagsOn;
import com.obrinex.robot.robot.more.wateryield.BasicWaterYieldConfig;
import com.obrinex.robot.robot.more.worklog.BaseWorkLogConfig;
import com.obrinex.robot.robot.more.worklog.WorkLogOptions;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

import java.util.HashMap;

public class MoreConfigProvider extends MoreListVM {

    public MoreConfigProvider(Context context, IOTDeviceInfo deviceInfo) {
        super(context, deviceInfo);
    }

    @Override
    public HashMap<String, Object> getAttributes() {
        // properties is created only on the first call. Every call then puts new option objects
        // under the same keys, replacing what an earlier call stored and leaving other keys
        // untouched.
        if (properties == null) {
            // robotInfo must already be set when this runs; a null robotInfo makes the first call
            // throw a NullPointerException.
            properties = MoreMapFactory.createAppointmentMap(robotInfo.appLogicId, robotInfo.sn);
        }
        //清洁速度
        SpeedOptions options = new RobotSpeedOptions()
                .setNames(new String[]{"robotlanid_10184", "clean_suction_standard", "clean_suction_strong", "robotlanid_10185"})
                .setValues(new String[]{"robotlanid_10186"})
                .setLabels(new String[]{"静音", "标准", "强劲", "超强"});
        ((RobotSpeedOptions) options).setSpeeds(new int[]{1000, 0, 1, 2});
        // The names, labels and speeds arrays each hold four entries that line up by index. Entry
        // 0 pairs "robotlanid_10184" with 静音 and speed 1000, and entry 3 pairs "robotlanid_10185"
        // with 超强 and speed 2. The values array holds a single entry.
        properties.put("clean_speed", options);

        // 预约定时
        AppointmentCleanOptions scheduleOptions = new AppointType(10);
        scheduleOptions.setSwitchable(true);
        properties.put("appointment", scheduleOptions);

        // 清洁记录
        WorkLogOptions worklogOptions = new BaseWorkLogConfig(20, true)
                .setShowTotal(true)
                .setShowHeader(true)
                .withRobotName(robotInfo.getRobotName())
                .setShowFooter(true);
        // withRobotName reads the robot name when this method runs, so a later rename reaches the
        // work log options only after getAttributes is called again.
        properties.put("worklog", worklogOptions);

        // 设置耗材
        FixedConsumableFilter consumableFilter = new FixedConsumableFilter(true, true, true, false);
        properties.put("more/consumables", consumableFilter);

        // 禁区
        FlagPairImpl ff = new FlagPairImpl(true, true);
        properties.put("vwall_mop_forbid", ff);

        //出水量
        int[] drawables = new int[]{R.drawable.notice_wateryield_dx_step1,
                R.drawable.notice_wateryield_dx_step2,
                R.drawable.notice_wateryield_dx_step3,
                R.drawable.notice_wateryield_dx_step4};
        String[] descs = new String[]{"guide_step1",
                "guide_step2",
                "guide_step3",
                "guide_step4"};
        String[] hints = new String[]{"guide_step1_fill_water_box",
                "guide_step2_stick_rag",
                "guide_step3_plugin_rag_bracket",
                "guide_step4_plugin_both"};
        // descs and hints line up with drawables by index, giving four guide steps. Step 2, for
        // example, pairs notice_wateryield_dx_step2 with "guide_step2" and
        // "guide_step2_stick_rag". The anonymous subclass makes isSuperAvailable return false,
        // whatever the base class would answer.
        BasicWaterYieldConfig waterYieldConfig = new BasicWaterYieldConfig(true, drawables, descs, hints) {
            @Override
            public boolean isSuperAvailable() {
                return false;
            }
        };
        properties.put("water_yield", waterYieldConfig);

        // 系统升级, Ota
        OtaFlagsOn otaFlags = new OtaFlagsOn();
        otaFlags.setSilentEnabled(true);
        properties.put("robot_info", otaFlags);

        DefaultRenameResult renameResult = new DefaultRenameResult(true, "17");
        properties.put("rename", renameResult);

        // 多地图
        properties.put("multi_map", true);


        // The same map object is returned on every call; only the values under the keys above are
        // new each time.
        return properties;
    }

}
