/*
 * Builds the settings for a robot's "more" screen. The constructor creates a device handle and
 * fills a RobotConfig from the given device info. getMoreList returns the menu rows in display
 * order, and getAttributes fills the inherited extras map with option objects for each feature.
 * Rows and extras entries share key strings such as "clean_speed" or "water_yield". Both methods
 * call isSpecialRobot, which reads the robotConfig.name set by the constructor, to decide whether
 * the senior function row and guide appear. The row list is built once and cached, while the
 * extras entries are put again on every getAttributes call.
 */
package com.obrinex.robot.moreconfig;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.flag.FlagPairImpl;
import com.obrinex.robot.robot.module.guide.robot.script.MoreUIScriptBuilder;
import com.obrinex.robot.robot.more.appointment.AppointType;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentCleanOptions;
import com.obrinex.robot.robot.more.appointment.EcoAppointmentPresenter;
import com.obrinex.robot.robot.more.breakpoint.BreakPointActivity;
import com.obrinex.robot.robot.more.breakpoint.BreakPointVMProt;
import com.obrinex.robot.robot.more.carpet.CarpetActivity;
import com.obrinex.robot.robot.more.carpet.CarpetVMProt;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedActivity;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedPresenter2;
import com.obrinex.robot.robot.more.cleanspeed.RobotSpeedOptions;
import com.obrinex.robot.robot.more.cleanspeed.SpeedOptions;
import com.obrinex.robot.robot.more.dnd.DNDVMProt;
import com.obrinex.robot.robot.more.dnd.DndActivity;
import com.obrinex.robot.robot.more.lifespan.CloudLifeSpanPresenter;
import com.obrinex.robot.robot.more.lifespan.FixedConsumableFilter;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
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
import com.obrinex.robot.robot.more.list.itemvm.ItemMopChangeRemind;
import com.obrinex.robot.robot.more.list.itemvm.ItemMultiMap;
import com.obrinex.robot.robot.more.list.itemvm.ItemRename;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotVoice;
import com.obrinex.robot.robot.more.list.itemvm.ItemSeniorFunc;
import com.obrinex.robot.robot.more.list.itemvm.ItemWaterYield;
import com.obrinex.robot.robot.more.mopchangeremind.MopChangeRemindAcivity;
import com.obrinex.robot.robot.more.mopchangeremind.RemoteMopChangeRemindModel;
import com.obrinex.robot.robot.more.multimap.MultiMapSettingActivity;
import com.obrinex.robot.robot.more.multimap.MultiMapVM;
import com.obrinex.robot.robot.more.rename.DefaultRenameResult;
import com.obrinex.robot.robot.more.rename.RenameActivity;
import com.obrinex.robot.robot.more.rename.RenameVMProt;
import com.obrinex.robot.robot.more.resetmap.ResetAllMapController;
import com.obrinex.robot.robot.more.resetmap.ResetMapActivity;
import com.obrinex.robot.robot.more.robotinfo.ProtocolRobotInfo;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoActivity;
import com.obrinex.robot.robot.more.robotinfo.ota.OtaFlagsOn;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceActivity;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceVMProt;
import com.obrinex.robot.robot.more.seniorfunction.DefaultSeniorGuide;
import com.obrinex.robot.robot.more.seniorfunction.SeniorFuncActivity;
import com.obrinex.robot.robot.more.seniorfunction.SeniorFuncVMPort;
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

public class MoreListModel extends AbstractEcoRobot {
    /**
     * Null until the first getMoreList call, then holds the list for good. It is never reset, so a
     * later change to robotConfig.name does not change the rows.
     */
    private ArrayList<MoreListItem> cachedItems = null;

    public MoreListModel(Context context, IOTDeviceInfo deviceInfo) {
        // The device is built from the process-wide IOTClient instance and the given info.
        // initReportListener runs right after this, before robotConfig is assigned below.
        this.device = new IOTDevice(IOTClient.getInstance(context), deviceInfo, context);
        initReportListener(context);
        this.robotConfig = new RobotConfig();
        this.robotConfig.sn = deviceInfo.sn;
        this.robotConfig.mid = deviceInfo.mid;
        this.robotConfig.name = deviceInfo.name;
        this.robotConfig.appLogicId = deviceInfo.appLogicId;
        // TextUtils.isEmpty is true for null as well as "", so a missing or blank nickName falls
        // back to deviceName. For example, nickName "" and deviceName "X" gives "X".
        this.robotConfig.nickName = !TextUtils.isEmpty(deviceInfo.nickName) ? deviceInfo.nickName : deviceInfo.deviceName;
        this.robotConfig.deviceInfo = deviceInfo;
    }

    /**
     * Builds the rows lazily on the first call. Every later call returns the same ArrayList
     * instance, so a change one caller makes to it is seen by every later caller.
     */
    @Override
    public ArrayList<MoreListItem> getMoreList() {
        if (cachedItems == null) {
            cachedItems = createItems();
        }
        return cachedItems;
    }

    /**
     * Rows are added in display order. Divider rows carry only a layout and the key "divider",
     * with null item class, activity, label and logic class.
     */
    private ArrayList<MoreListItem> createItems() {
        ArrayList<MoreListItem> items = new ArrayList<>();
        // For a special robot the leading divider and the senior_func row are left out, so the
        // list opens with the divider before clean_speed.
        if (!isSpecialRobot()) {
            items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
            items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "senior_func", ItemSeniorFunc.class, SeniorFuncActivity.class, "adavance_mode", SeniorFuncVMPort.class));
        }
        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter2.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class, WaterYieldActivity.class, "clean_water_volume", WaterYieldVMProt.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "mop_change_remind", ItemMopChangeRemind.class, MopChangeRemindAcivity.class, "robotlanid_10182", RemoteMopChangeRemindModel.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "carpet_func", ItemCarpetFunc.class, CarpetActivity.class, "carpent_pressure", CarpetVMProt.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "break_point", ItemBreakPoint.class, BreakPointActivity.class, "breakpoint_continue", BreakPointVMProt.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode", ItemDND.class, DndActivity.class, "dnd_mode", DNDVMProt.class));
        // Every simple_jump row uses CommonStringVM as its item class, while each string_jump row
        // has its own item class.
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class, AppointmentActivity.class, "clean_schedule", EcoAppointmentPresenter.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "map_reset", CommonStringVM.class, ResetMapActivity.class, "reset_map_full", ResetAllMapController.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "multi_map", ItemMultiMap.class, MultiMapSettingActivity.class, "robotlanid_10007", MultiMapVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class, WorkLogV2Activity.class, "clean_log", WorkLogPresenter3.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class, LifeSpanActivity.class, "consumables_usage", CloudLifeSpanPresenter.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "deebot_voice", ItemRobotVoice.class, RobotVoiceActivity.class, "robot_voice", RobotVoiceVMProt.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class, RenameActivity.class, "rename", RenameVMProt.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class, UserMenuActivity.class, "user_help", UserMenuVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "robot_info", CommonStringVM.class, RobotInfoActivity.class, "robot_info", ProtocolRobotInfo.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        // Apart from the dividers, this is the only row with a null activity and logic class. It
        // also uses its own command layout.
        items.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null, "find_robot", null));
        return items;
    }

    // True for robots whose name is in the given prefix range (suffix 001-295) or matches the given name exactly;
    // these robots get no senior function entry or guide.
    private boolean isSpecialRobot() {
        // isSpecial is still false at every early return and in the catch, so any mismatch or
        // failure yields false.
        boolean isSpecial = false;
        try {
            if (this.robotConfig != null) {
                String name = this.robotConfig.name;
                if (name != null) {
                    // A name with this prefix must end in three digits within range. Any other
                    // name must equal the single exact name below, ignoring case.
                    if (name.startsWith("E0000751119601270")) {
                        int length = name.length();
                        // Guards substring(length - 3) against a negative start index for names of
                        // three characters or fewer.
                        if (length <= 3) {
                            return isSpecial;
                        }
                        String lastThree = name.substring(length - 3);
                        boolean allDigits = true;
                        int i = 0;
                        // Scans the three suffix characters and stops at the first non-digit. For
                        // example, suffix "0A5" sets allDigits to false at index 1 and the method
                        // returns false.
                        while (true) {
                            if (i < lastThree.length()) {
                                if (!Character.isDigit(lastThree.charAt(i))) {
                                    allDigits = false;
                                    break;
                                } else {
                                    i++;
                                }
                            } else {
                                break;
                            }
                        }
                        if (!allDigits) {
                            return isSpecial;
                        }
                        // Leading zeros parse normally, so prefix + "042" yields 42, which is
                        // inside 1..295, and the method returns true. "000" yields 0 and "296" is
                        // above the range, so both return false.
                        Integer value = Integer.valueOf(lastThree);
                        if (value.intValue() < 1 || value.intValue() > 295) {
                            return isSpecial;
                        }
                    } else if (!name.equalsIgnoreCase("E0001234517800710113")) {
                        return isSpecial;
                    }
                    isSpecial = true;
                }
            }
            return isSpecial;
        } catch (Exception err) {
            err.printStackTrace();
            return isSpecial;
        }
    }

    /**
     * Rebuilds and puts every option object on each call, replacing the values stored under the
     * same keys by any earlier call.
     */
    @Override
    public HashMap<String, Object> getAttributes() {
        // The map is created once from the appointment map, built from appLogicId and sn. Later
        // calls reuse that map instance.
        if (this.extras == null) {
            this.extras = MoreMapFactory.createAppointmentMap(robotConfig.appLogicId, robotConfig.sn);
        }
        // A new guide list is built on each call. The toggle guide is added first, ahead of the
        // two GuideItem entries.
        ArrayList guidItems = new ArrayList<>();
        // Step0: toggle类型的guide，放在第一个
        guidItems.add(new ToggleGuideItem());
        guidItems.add(new GuideItem(5, "guid_breakpoint_hint", MoreUIScriptBuilder.InfoPlace.TOP, false));
        guidItems.add(new GuideItem(6, "guid_dnd_hint", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));
        // Step1: put到extra里，extra是hashMap，没有类型
        extras.put("more_list", guidItems);
        // The names and labels arrays each hold three entries, and values holds one.
        SpeedOptions speedOptions = new RobotSpeedOptions()
                .setNames(new String[]{"robotlanid_10184", "clean_suction_standard", "clean_suction_strong"})
                .setValues(new String[]{"robotlanid_10186"})
                .setLabels(new String[]{"静音", "标准", "强劲"});
        ((RobotSpeedOptions) speedOptions).setSpeeds(new int[]{1000, 0, 1});
        extras.put("clean_speed", speedOptions);
        // Stored as its AppointmentCleanOptions view and marked switchable before it is put under
        // "appointment".
        AppointmentCleanOptions appOption = new AppointType(10);
        appOption.setSwitchable(true);
        extras.put("appointment", appOption);
        // Reads the robot name through robotConfig, so this relies on the constructor having
        // assigned robotConfig.
        WorkLogOptions workLogOptions = new BaseWorkLogConfig(20, true)
                .setShowTotal(true)
                .setShowHeader(false)
                .withRobotName(this.robotConfig.getRobotName())
                .setShowFooter(true);
        extras.put("worklog",workLogOptions);
        // Four boolean flags, the last one false, stored under the same key as the consumables
        // row.
        FixedConsumableFilter consumableFilter = new FixedConsumableFilter(true, true, true, false);
        extras.put("more/consumables", consumableFilter);

        // "vwall_mop_forbid" has no row with that key in createItems. It exists only as an extras
        // entry.
        FlagPairImpl vWallPair = new FlagPairImpl(true, true);
        extras.put("vwall_mop_forbid", vWallPair);
        // The drawables, titles and bodies each hold four entries in the same step order, step1
        // through step4.
        int[] waterStepDrawbles = new int[] {
                R.drawable.notice_wateryield_dx_step1, R.drawable.notice_wateryield_dx_step2,
                R.drawable.notice_wateryield_dx_step3, R.drawable.notice_wateryield_dx_step4
        };
        String[] waterStepTitles = new String[] {"guide_step1", "guide_step2", "guide_step3", "guide_step4"};
        String[] waterStepBodys = new String[] {
                "guide_step1_fill_water_box", "guide_step2_stick_rag",
                "guide_step3_plugin_rag_bracket", "guide_step4_plugin_both"
        };
        // An anonymous subclass overrides isSuperAvailable to return true unconditionally,
        // whatever the base class would return.
        BasicWaterYieldConfig waterConfig = new BasicWaterYieldConfig(true,
                waterStepDrawbles, waterStepTitles,
                waterStepBodys) {
            @Override
            public boolean isSuperAvailable() {
                return true;
            }
        };
        extras.put("water_yield", waterConfig);
        int[] seniorGuidePics = new int[] {
                R.drawable.senior_guide1, R.drawable.senior_guide3, R.drawable.senior_guide4
        };
        // Only the first guide page has a title and the other two pass null. All three pictures
        // still have a body string.
        String[] seniorGuideTitles = new String[] {"advance_welcome", null, null};
        String[] seniorGuideBodys = new String[] {
                "robotlanid_10340", "robotlanid_10342", "robotlanid_10343"
        };
        DefaultSeniorGuide seniorWelcome = new DefaultSeniorGuide(true, seniorGuidePics, seniorGuideTitles, seniorGuideBodys);
        // Uses the same check as createItems, so "senior_guide" is put only when the senior_func
        // row exists.
        if (!isSpecialRobot()) {
            extras.put("senior_guide", seniorWelcome);
        }
        // Silent mode is enabled before the object is stored under the robot_info key.
        OtaFlagsOn otaOn = new OtaFlagsOn();
        otaOn.setSilentEnabled(true);
        extras.put("robot_info", otaOn);

        DefaultRenameResult renameOption = new DefaultRenameResult(true, "17");
        extras.put("rename", renameOption);
        // These two values are stored as autoboxed Boolean objects.
        extras.put("multi_map", true);
        extras.put("area_unit_convert", true);

        // Returns the same map instance held in extras, so every caller shares it and sees the
        // others' changes.
        return extras;
    }
}
