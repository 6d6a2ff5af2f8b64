/*
 * Builds the "more" menu configuration on top of DV5MoreMenuConfig. It supplies two guide hints, a
 * seventeen-entry list of menu rows described by layout, key, item class, activity class, string
 * key and presenter class, and an attributes map. getAttributes depends on the base implementation
 * running first to set up the inherited extras field. It then overrides that map's carpet entry
 * with a CarpetSupport that always answers false.
 */
package com.obrinex.robot.more.menu.secondary;

import android.content.Context;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.dv5g.DV5MoreMenuConfig;
import com.obrinex.robot.robot.module.guide.robot.script.MoreUIScriptBuilder;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.EcoAppointmentPresenter;
import com.obrinex.robot.robot.more.breakpoint.BreakPointActivity;
import com.obrinex.robot.robot.more.breakpoint.BreakPointVMProt;
import com.obrinex.robot.robot.more.carpet.CarpetActivity;
import com.obrinex.robot.robot.more.carpet.CarpetSupport;
import com.obrinex.robot.robot.more.carpet.CarpetVMProt;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedActivity;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedPresenter2;
import com.obrinex.robot.robot.more.dnd.DNDVMProt;
import com.obrinex.robot.robot.more.dnd.DndActivity;
import com.obrinex.robot.robot.more.lifespan.CloudLifeSpanPresenter;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.robot.more.list.GuideItem;
import com.obrinex.robot.robot.more.list.MoreListItem;
import com.obrinex.robot.robot.more.list.itemvm.CommonStringVM;
import com.obrinex.robot.robot.more.list.itemvm.ItemBreakPoint;
import com.obrinex.robot.robot.more.list.itemvm.ItemCarpetFunc;
import com.obrinex.robot.robot.more.list.itemvm.ItemCleanSpeed;
import com.obrinex.robot.robot.more.list.itemvm.ItemDND;
import com.obrinex.robot.robot.more.list.itemvm.ItemFindMe;
import com.obrinex.robot.robot.more.list.itemvm.ItemMopChangeRemind;
import com.obrinex.robot.robot.more.list.itemvm.ItemRename;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotInfo;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotVoice;
import com.obrinex.robot.robot.more.list.itemvm.ItemWaterYield;
import com.obrinex.robot.robot.more.mopchangeremind.MopChangeRemindAcivity;
import com.obrinex.robot.robot.more.mopchangeremind.RemoteMopChangeRemindModel;
import com.obrinex.robot.robot.more.rename.RenameActivity;
import com.obrinex.robot.robot.more.rename.RenameVMProt;
import com.obrinex.robot.robot.more.robotinfo.ProtocolRobotInfo;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoActivity;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceActivity;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceVMProt;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuVM;
import com.obrinex.robot.robot.more.wateryield.WaterYieldActivity;
import com.obrinex.robot.robot.more.wateryield.WaterYieldVMProt;
import com.obrinex.robot.robot.more.worklog.WorkLogPresenter3;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adds no fields. Every method either builds a fresh list or edits the inherited extras map.
 */
public class SecondaryMoreMenu extends DV5MoreMenuConfig {
    /**
     * Both arguments go to DV5MoreMenuConfig unchanged. Nothing here checks them for null.
     */
    public SecondaryMoreMenu(Context context, IOTDeviceInfo IOTDeviceInfo) {
        super(context, IOTDeviceInfo);
    }

    @Override
    protected ArrayList<GuideItem> createHintItems() {
        // Each call allocates a fresh list, so a caller that changes it does not alter what the
        // next call returns.
        ArrayList<GuideItem> guideItems = new ArrayList<>();
        guideItems.add(new GuideItem(5, "guid_breakpoint_hint", MoreUIScriptBuilder.InfoPlace.TOP, false));
        // The final flag is true only on this second hint, and it is also the only hint placed at
        // BOTTOM.
        guideItems.add(new GuideItem(6, "guid_dnd_hint", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));
        return guideItems;
    }

    @Override
    protected ArrayList<MoreListItem> createMoreItems() {
        // Seventeen entries in list order: divider, seven rows, divider, six rows, divider, and
        // the find-me command.
        ArrayList<MoreListItem> moreListItems = new ArrayList<>();
        // All three divider entries leave the item, activity, string and presenter slots null.
        // Only the layout and the "divider" key are set.
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        // string_jump rows each get a dedicated item class. The four simple_jump rows
        // (appointment, worklog, consumables, user_menu) all share CommonStringVM.
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter2.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class, WaterYieldActivity.class, "clean_water_volume", WaterYieldVMProt.class));
        // The string key here is used exactly as written and is not one of the readable names used
        // by the other rows.
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "mop_change_remind", ItemMopChangeRemind.class, MopChangeRemindAcivity.class, "robotlanid_10182", RemoteMopChangeRemindModel.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "carpet_func", ItemCarpetFunc.class, CarpetActivity.class, "carpent_pressure", CarpetVMProt.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "break_point", ItemBreakPoint.class, BreakPointActivity.class, "breakpoint_continue", BreakPointVMProt.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode", ItemDND.class, DndActivity.class, "dnd_mode", DNDVMProt.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class, AppointmentActivity.class, "clean_schedule", EcoAppointmentPresenter.class));
        // The second divider separates the seven rows above from the six rows that follow.
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class, WorkLogV2Activity.class, "clean_log", WorkLogPresenter3.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class, LifeSpanActivity.class, "consumables_usage", CloudLifeSpanPresenter.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "deebot_voice", ItemRobotVoice.class, RobotVoiceActivity.class, "robot_voice", RobotVoiceVMProt.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class, RenameActivity.class, "rename", RenameVMProt.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class, UserMenuActivity.class, "user_help", UserMenuVM.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "robot_info", ItemRobotInfo.class, RobotInfoActivity.class, "robot_info", ProtocolRobotInfo.class));
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));
        // The activity and presenter slots are both null. It is the only non-divider row without a
        // target activity.
        moreListItems.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null, "find_robot", null));
        return moreListItems;
    }

    @Override
    public HashMap<String, Object> getAttributes() {
        // The return value is ignored. What matters is that the base call runs before this.extras
        // is read below.
        super.getAttributes();
        // A null extras map is passed straight through: no carpet entry is added and null is
        // returned.
        if (this.extras != null) {
            // Any carpet_func value already present is replaced, since HashMap.put overwrites an
            // existing key. The key is the same string as the carpet_func row above.
            this.extras.put("carpet_func", new CarpetSupport() {
                @Override // com.obrinex.robot.robot.more.carpet.CarpetSupport
                public boolean isSupported() {
                    // Always false, whatever device this menu was built for.
                    return false;
                }
            });
        }
        // The shared inherited map is returned directly, not a copy, so later edits by the caller
        // affect this object.
        return this.extras;
    }
}
