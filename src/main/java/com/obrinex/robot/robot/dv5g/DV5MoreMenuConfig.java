/*
 * Configures the "more" menu for one robot model on top of Dv3MoreViewModel. The constructor
 * widens the language list. Overridden factory methods supply work-log display options and a
 * four-step water yield guide. createMoreItems builds the menu rows in display order: two groups
 * of settings rows and a final command row, with divider rows before each group. Each row binds a
 * layout, a key, an item view-model class, the activity it opens, a text key and a backing class.
 */
package com.obrinex.robot.robot.dv5g;

import android.content.Context;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.Language;
import com.obrinex.robot.robot.clean.Dv3MoreViewModel;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.EcoAppointmentPresenter;
import com.obrinex.robot.robot.more.breakpoint.BreakPointActivity;
import com.obrinex.robot.robot.more.breakpoint.BreakPointVMProt;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedActivity;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedPresenter2;
import com.obrinex.robot.robot.more.dnd.DNDVMProt;
import com.obrinex.robot.robot.more.dnd.DndActivity;
import com.obrinex.robot.robot.more.list.MoreListItem;
import com.obrinex.robot.robot.more.lifespan.CloudLifeSpanPresenter;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.robot.more.list.itemvm.CommonStringVM;
import com.obrinex.robot.robot.more.list.itemvm.ItemBreakPoint;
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
import com.obrinex.robot.robot.more.robotinfo.RobotInfoActivity;
import com.obrinex.robot.robot.more.robotinfo.ProtocolRobotInfo;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceActivity;
import com.obrinex.robot.robot.more.robotvoice.RobotVoiceVMProt;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuVM;
import com.obrinex.robot.robot.more.wateryield.SuperWaterYieldConfig;
import com.obrinex.robot.robot.more.wateryield.WaterYieldActivity;
import com.obrinex.robot.robot.more.wateryield.WaterYieldConfig;
import com.obrinex.robot.robot.more.wateryield.WaterYieldVMProt;
import com.obrinex.robot.robot.more.worklog.PlainWorkLogConfig;
import com.obrinex.robot.robot.more.worklog.WorkLogOptions;
import com.obrinex.robot.robot.more.worklog.WorkLogPresenter3;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

import java.util.ArrayList;

public class DV5MoreMenuConfig extends Dv3MoreViewModel {
    public DV5MoreMenuConfig(Context context, IOTDeviceInfo robotInfo) {
        super(context, robotInfo);
        // Runs after the parent constructor, so this list replaces any language list the parent
        // set.
        robotConfig.languages = Language.allLang();
    }

    @Override
    protected WorkLogOptions createWorkLogConfig() {
        // The chained setters hide the header and show both total and footer. The robot name is
        // taken from robotConfig at the moment the options are built.
        return new PlainWorkLogConfig(20, true)
                .setShowTotal(true)
                .setShowHeader(false)
                .withRobotName(robotConfig.getRobotName())
                .setShowFooter(true);
    }

    @Override
    protected WaterYieldConfig createWaterYieldGuide() {
        // Index i pairs image i with title key i and description key i. All three arrays hold four
        // entries and must stay the same length for the steps to line up.
        int[] imgs = new int[] {R.drawable.notice_wateryield_dv3_step1, R.drawable.notice_wateryield_dv3_step2, R.drawable.notice_wateryield_dv3_step3, R.drawable.notice_wateryield_dv3_step4};
        String[] titles = new String[] {"guide_step1", "guide_step2", "guide_step3", "guide_step4"};
        String[] desings = new String[] {"guide_step1_fill_water_box", "guide_step2_stick_rag", "guide_step3_plugin_rag_bracket", "guide_step4_plugin_both"};

        return new SuperWaterYieldConfig(true, imgs, titles, desings);
    }

    @Override
    protected ArrayList<MoreListItem> createMoreItems() {
        // List order is display order; dividers are rows of their own, with every class and key
        // argument null.
        ArrayList<MoreListItem> items = new ArrayList<>();

        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        // Rows with the string_jump layout carry their own item view-model class. The simple_jump
        // rows share CommonStringVM.
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter2.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class, WaterYieldActivity.class, "clean_water_volume", WaterYieldVMProt.class));

        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "mop_change_remind", ItemMopChangeRemind.class, MopChangeRemindAcivity.class, "robotlanid_10182", RemoteMopChangeRemindModel.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "break_point", ItemBreakPoint.class, BreakPointActivity.class, "breakpoint_continue", BreakPointVMProt.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode", ItemDND.class, DndActivity.class, "dnd_mode", DNDVMProt.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class, AppointmentActivity.class, "clean_schedule", EcoAppointmentPresenter.class));

        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class, WorkLogV2Activity.class, "clean_log", WorkLogPresenter3.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class, LifeSpanActivity.class, "consumables_usage", CloudLifeSpanPresenter.class));

        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "deebot_voice", ItemRobotVoice.class, RobotVoiceActivity.class, "robot_voice", RobotVoiceVMProt.class));

        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class, RenameActivity.class, "rename", RenameVMProt.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class, UserMenuActivity.class, "user_help", UserMenuVM.class));
        items.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "robot_info", ItemRobotInfo.class, RobotInfoActivity.class, "robot_info", ProtocolRobotInfo.class));

        items.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null, null));

        // The only row with the command layout and no activity; it pairs ItemFindMe with the
        // "find_robot" text and no backing class.
        items.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null, "find_robot", null));

        return items;
    }
}
