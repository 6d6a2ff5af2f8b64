/*
 * Builds the row lists for the more screen in four variants. Each getter returns a fresh ArrayList
 * of MoreListItem, so a caller can change its copy without affecting later calls. Each row pairs a
 * layout id, used as its view type, with a key, a row class, a target activity, a route key and a
 * screen class, with null marking a role the row lacks. Rows keyed "divider" split the list into
 * groups, and every variant starts with a divider and ends with a divider followed by the findme
 * row. Only getRemoteList reads the current account, so only its length can vary.
 */
package com.obrinex.robot.robot.more.list;

import android.text.TextUtils;

import com.obrinex.robot.R;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentVM;
import com.obrinex.robot.robot.more.breakpoint.BreakPointActivity;
import com.obrinex.robot.robot.more.breakpoint.BreakPointVM;
import com.obrinex.robot.robot.more.carpet.CarpetVM;
import com.obrinex.robot.robot.more.cleanpath.CleanPathActivity;
import com.obrinex.robot.robot.more.cleanpath.CleanPathVM;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedActivity;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedPresenter;
import com.obrinex.robot.robot.more.dnd.DNDVM;
import com.obrinex.robot.robot.more.dnd.DndActivity;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.robot.more.lifespan.RobotLifeSpanPresenter;
import com.obrinex.robot.robot.more.list.itemvm.CommonStringVM;
import com.obrinex.robot.robot.more.list.itemvm.ItemBreakPoint;
import com.obrinex.robot.robot.more.list.itemvm.ItemCarpet;
import com.obrinex.robot.robot.more.list.itemvm.ItemCleanPath;
import com.obrinex.robot.robot.more.list.itemvm.ItemCleanSpeed;
import com.obrinex.robot.robot.more.list.itemvm.ItemDND;
import com.obrinex.robot.robot.more.list.itemvm.ItemFindMe;
import com.obrinex.robot.robot.more.list.itemvm.ItemRename;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotVoice;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotVoice2;
import com.obrinex.robot.robot.more.list.itemvm.ItemSeniorFunc;
import com.obrinex.robot.robot.more.list.itemvm.ItemWaterYield;
import com.obrinex.robot.robot.more.list.itemvm.StringDividerVM;
import com.obrinex.robot.robot.more.remotecontrol.RemoteControlActivity;
import com.obrinex.robot.robot.more.remotecontrol.RemoteControlVM;
import com.obrinex.robot.robot.more.rename.RenameActivity;
import com.obrinex.robot.robot.more.rename.RenameVM;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoActivity;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoVM;
import com.obrinex.robot.robot.more.robotvoice.RobotVoice2VM;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceActivity;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceVM;
import com.obrinex.robot.robot.more.seniorfunction.SeniorFuncActivity;
import com.obrinex.robot.robot.more.seniorfunction.SeniorFuncVM;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuVM;
import com.obrinex.robot.robot.more.wateryield.WaterYieldActivity;
import com.obrinex.robot.robot.more.wateryield.WaterYieldVM;
import com.obrinex.robot.robot.more.worklog.WorkLogActivity;
import com.obrinex.robot.robot.more.worklog.WorkLogVM;

import java.util.ArrayList;

/**
 * Holds no state; each getter repeats the shared rows rather than reusing one list, so a row added
 * to one variant must be added to the others by hand.
 */
public class MoreItemLists {
    
    
    /**
     * Builds 18 rows, four of them dividers. MoreListDividerDecoration picks each line's span from
     * the key of the row and of its next neighbour, so moving or adding a row changes where inset
     * and full-width lines appear.
     */
    public static ArrayList<MoreListItem> getDefaultList(){
        // Rows are appended in display order; index in this list is the adapter position.
        ArrayList<MoreListItem> arr = new ArrayList<>();
        //开头分割符
        arr.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null,null,null,null));
        
        
        // Constructor arguments are layout, key, row class, activity, route key and screen class.
        // The route key need not match the key: the next row is keyed "clean_speed" but routes
        // under "clean_suction".
        arr.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_path", ItemCleanPath.class, CleanPathActivity.class,"clean_path", CleanPathVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class,"clean_suction", CleanSpeedPresenter.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class, WaterYieldActivity.class,"clean_water_volume", WaterYieldVM.class));
        // This row uses the jump layout yet has no activity, so code reading activityClass must
        // cope with null here.
        arr.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "carpet", ItemCarpet.class, null, "carpent_pressure",CarpetVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "break_point", ItemBreakPoint.class, BreakPointActivity.class, "breakpoint_continue", BreakPointVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode", ItemDND.class, DndActivity.class, "dnd_mode", DNDVM.class));
        // Rows on the simple jump layout share CommonStringVM instead of a row-specific class;
        // only the activity, route key and screen class tell them apart.
        arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class, AppointmentActivity.class, "clean_schedule", AppointmentVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "remote_controller", CommonStringVM.class, RemoteControlActivity.class,"remote_control", RemoteControlVM.class));
        //分割符
        arr.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null,null,null,null));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class, WorkLogActivity.class, "clean_log",WorkLogVM.class));
        // Keys are not all single words; this one contains a slash, so any lookup by key must use
        // the full string.
        arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class, LifeSpanActivity.class, "consumables_usage",RobotLifeSpanPresenter.class));
        // Here the voice row is a switch with ItemRobotVoice2 and RobotVoice2VM and opens no
        // activity, while getSeniorList shows it as a jump row to RobotVoiceActivity.
        arr.add(new MoreListItem(R.layout.more_v1_listitem_switch, "deebot_voice",ItemRobotVoice2.class, null,"robot_voice",RobotVoice2VM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class, RenameActivity.class, "rename",RenameVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class, UserMenuActivity.class, "user_help",UserMenuVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "robot_info", CommonStringVM.class, RobotInfoActivity.class,"robot_info", RobotInfoVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null,null,null,null));
        // The command row has neither an activity nor a screen class, only ItemFindMe and its
        // route key.
        arr.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null, "find_robot",null));
        // The list is not shared, so removing rows for an unsupported feature affects only this
        // caller.
        return arr;
    }
    /**
     * Builds 14 rows. Unlike getDefaultList it drops the carpet, break point, do-not-disturb,
     * remote and voice rows, and its second separator uses the divider2 layout with
     * StringDividerVM and a route key for hint text. That separator keeps the key "divider", so
     * the decoration still draws full-width lines under it and under clean_path above it.
     */
    public static ArrayList<MoreListItem> getCleanList(){
        ArrayList<MoreListItem> arr = new ArrayList<>();
        //开头分割符
        arr.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null,null,null,null));
        //路线吸力
        arr.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_path", ItemCleanPath.class, CleanPathActivity.class,"clean_path", CleanPathVM.class));
        //分割符
        arr.add(new MoreListItem(R.layout.more_v1_listitem_divider2, "divider", StringDividerVM.class,null, "clean_suction_hint",null));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class,"clean_suction", CleanSpeedPresenter.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class, WaterYieldActivity.class,"clean_water_volume", WaterYieldVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class, AppointmentActivity.class, "clean_schedule", AppointmentVM.class));
        //分割符
        arr.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null,null,null,null));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class, WorkLogActivity.class, "clean_log",WorkLogVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class, LifeSpanActivity.class, "consumables_usage",RobotLifeSpanPresenter.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class, RenameActivity.class, "rename",RenameVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class, UserMenuActivity.class, "user_help",UserMenuVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "robot_info", CommonStringVM.class, RobotInfoActivity.class,"robot_info", RobotInfoVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null,null,null,null));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null, "find_robot",null));
        return arr;
    }
    /**
     * Builds 17 rows with senior_func alone in the first group, then the cleaning settings without
     * clean_path, carpet or the remote row.
     */
    public static ArrayList<MoreListItem> getSeniorList(){
        ArrayList<MoreListItem> arr = new ArrayList<>();
        arr.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null,null,null,null));
        // The route key is kept exactly as written; it must match whatever is registered under it.
        arr.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "senior_func", ItemSeniorFunc.class, SeniorFuncActivity.class,"adavance_mode", SeniorFuncVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null,null,null,null));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class,"clean_suction", CleanSpeedPresenter.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class, WaterYieldActivity.class,"clean_water_volume", WaterYieldVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "break_point", ItemBreakPoint.class, BreakPointActivity.class, "breakpoint_continue", BreakPointVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode", ItemDND.class, DndActivity.class,"dnd_mode", DNDVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class, AppointmentActivity.class, "clean_schedule", AppointmentVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null,null,null,null));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class, WorkLogActivity.class, "clean_log",WorkLogVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class, LifeSpanActivity.class, "consumables_usage",RobotLifeSpanPresenter.class));
        // Voice is a jump row here with its own activity and RobotVoiceVM, not the switch row of
        // getDefaultList.
        arr.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "deebot_voice", ItemRobotVoice.class, RobotVoiceActivity.class,"robot_voice",RobotVoiceVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class, RenameActivity.class, "rename",RenameVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class, UserMenuActivity.class, "user_help",UserMenuVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "robot_info", CommonStringVM.class, RobotInfoActivity.class,"robot_info", RobotInfoVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null,null,null,null));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null, "find_robot",null));
        return arr;
    }
    
    /**
     * Builds 12 or 13 rows: the same groups as getCleanList without clean_path, with break point
     * and do-not-disturb left out, and the remote row added only for some accounts.
     */
    public static ArrayList<MoreListItem> getRemoteList(){
        ArrayList<MoreListItem> arr = new ArrayList<>();
        //开头分割符
        arr.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null,null,null,null));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class,"clean_suction", CleanSpeedPresenter.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class, WaterYieldActivity.class,"clean_water_volume", WaterYieldVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class, AppointmentActivity.class, "clean_schedule", AppointmentVM.class));
        //末位字符编码为偶数时才显示遥控
        String email = RobotSdk.getAccount().getUcuid();
        // TextUtils.isEmpty is true for null and for a zero-length string, and the short-circuit
        // then skips charAt, so no index error occurs. Otherwise the last UTF-16 char code is
        // tested: a value ending in '8' (code 56) adds the remote row, one ending in '7' (code 55)
        // leaves it out, and every later row moves up one position.
        if(!TextUtils.isEmpty(email)&&email.charAt(email.length()-1)%2==0)
            arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "remote_controller", CommonStringVM.class, RemoteControlActivity.class,"remote_control", RemoteControlVM.class));
        //分割符
        arr.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null,null,null,null));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class, WorkLogActivity.class, "clean_log",WorkLogVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class, LifeSpanActivity.class, "consumables_usage",RobotLifeSpanPresenter.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class, RenameActivity.class, "rename",RenameVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class, UserMenuActivity.class, "user_help",UserMenuVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "robot_info", CommonStringVM.class, RobotInfoActivity.class,"robot_info", RobotInfoVM.class));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null,null,null,null));
        arr.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null, "find_robot",null));
        // The divider and findme rows come last here too, so the decoration treats them the same
        // way as in the other variants.
        return arr;
    }
}
