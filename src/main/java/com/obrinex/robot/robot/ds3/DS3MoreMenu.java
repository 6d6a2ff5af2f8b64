/*
 * Configures the DS3 "more" settings menu: its ordered rows, its languages, and the work log, hint
 * and water-yield settings handed to the MoreListPresenter base. Each MoreListItem pairs a row
 * layout and key with the view model that renders the row, the activity it opens, a string key and
 * the model for that activity. Rows that open nothing pass null in those places.
 */
package com.obrinex.robot.robot.ds3;

import android.content.Context;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.Language;
import com.obrinex.robot.robot.deebot700.MoreListPresenter;
import com.obrinex.robot.robot.module.guide.robot.script.MoreUIScriptBuilder;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentVM;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedActivity;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedPresenter;
import com.obrinex.robot.robot.more.dnd.DNDVM;
import com.obrinex.robot.robot.more.dnd.DndActivity;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.robot.more.lifespan.RobotLifeSpanPresenter;
import com.obrinex.robot.robot.more.list.GuideItem;
import com.obrinex.robot.robot.more.list.MoreListItem;
import com.obrinex.robot.robot.more.list.itemvm.CommonStringVM;
import com.obrinex.robot.robot.more.list.itemvm.ItemCleanSpeed;
import com.obrinex.robot.robot.more.list.itemvm.ItemDND;
import com.obrinex.robot.robot.more.list.itemvm.ItemFindMe;
import com.obrinex.robot.robot.more.list.itemvm.ItemRename;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotInfo;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotVoice2;
import com.obrinex.robot.robot.more.list.itemvm.ItemWaterYield;
import com.obrinex.robot.robot.more.rename.RenameActivity;
import com.obrinex.robot.robot.more.rename.RenameVM;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoActivity;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoVM;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuVM;
import com.obrinex.robot.robot.more.wateryield.SuperWaterYieldConfig;
import com.obrinex.robot.robot.more.wateryield.WaterYieldActivity;
import com.obrinex.robot.robot.more.wateryield.WaterYieldConfig;
import com.obrinex.robot.robot.more.wateryield.WaterYieldVM;
import com.obrinex.robot.robot.more.worklog.PlainWorkLogConfig;
import com.obrinex.robot.robot.more.worklog.WorkLogOptions;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.obrinex.robot.robot.more.worklog.WorkLogVM;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

import java.util.ArrayList;

public class DS3MoreMenu extends MoreListPresenter {

    public static final String MODE_KEY = "a";

    public DS3MoreMenu(Context context,IOTDeviceInfo robotModel) {
        super(context,robotModel);
        // Replaces state.languages with three entries: ZH_CN, ZH_TW and EN.
        state.languages = new Language[]{Language.ZH_CN, Language.ZH_TW,Language.EN};
    }

    @Override
    public ArrayList<MoreListItem> getMoreList() {
        // A new list is built on each call; list order is display order, and divider rows split it
        // into three groups.
        ArrayList<MoreListItem> list = new ArrayList<MoreListItem>();

        // Divider rows carry only a layout and key; every other field is null.
        list.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null,null));
        // Water yield, suction and do-not-disturb use the string-jump layout, each opening its own
        // activity backed by the listed model.
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "water_yield", ItemWaterYield.class, WaterYieldActivity.class, "clean_water_volume", WaterYieldVM.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class, "clean_suction", CleanSpeedPresenter.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "dnd_mode", ItemDND.class, DndActivity.class, "dnd_mode", DNDVM.class));
        // The schedule row uses the simple-jump layout with the shared CommonStringVM.
        list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "appointment", CommonStringVM.class, AppointmentActivity.class, "clean_schedule", AppointmentVM.class));

        list.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null,null));
        // Second group: work log, consumables, voice switch, rename, user help and robot info.
        list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "worklog", CommonStringVM.class, WorkLogV2Activity.class, "clean_log", WorkLogVM.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "more/consumables", CommonStringVM.class, LifeSpanActivity.class, "consumables_usage", RobotLifeSpanPresenter.class));
        // The voice row uses the switch layout and has no target activity or activity model.
        list.add(new MoreListItem(R.layout.more_v1_listitem_switch, "deebot_voice", ItemRobotVoice2.class, null, "robot_voice", null));
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "rename", ItemRename.class, RenameActivity.class, "rename", RenameVM.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump, "user_menu", CommonStringVM.class, UserMenuActivity.class, "user_help", UserMenuVM.class));
        list.add(new MoreListItem(R.layout.more_v1_listitem_string_jump, "robot_info", ItemRobotInfo.class, RobotInfoActivity.class, "robot_info", RobotInfoVM.class));


        list.add(new MoreListItem(R.layout.more_v1_listitem_divider, "divider", null, null, null,null));
        // Find-me uses the command layout and opens no activity.
        list.add(new MoreListItem(R.layout.more_v1_listitem_command, "findme", ItemFindMe.class, null, "find_robot", null));


        return list;
    }

    @Override
    protected WorkLogOptions createWorkLogConfig() {
        // The work log shows clean type, area and time, with the device class taken from
        // state.
        return new PlainWorkLogConfig(20, true).setShowCleanType(true).setShowArea(true).setDeviceClass(state.getDeviceClass()).setShowTime(true);
    }

    @Override
    protected ArrayList<GuideItem> createHintList() {
        // Returns a new single-entry list holding the guid_dnd_hint guide, placed at
        // InfoPlace.BOTTOM.
        final ArrayList<GuideItem> hintList = new ArrayList<>();
        hintList.add(new GuideItem(3, "guid_dnd_hint", MoreUIScriptBuilder.InfoPlace.BOTTOM, true));
        return hintList;
    }

    @Override
    protected WaterYieldConfig createWaterYield() {
        // The three arrays are parallel: index i gives step i's icon, description key and hint
        // key, so they must keep the same length and order.
        final int[] STEP_ICON_RES = {R.drawable.notice_wateryield_step1_d700, R.drawable.notice_wateryield_step2_d700, R.drawable.notice_wateryield_step3_d700};
        final String[] STEP_ICON_DESC = {"guide_step1", "guide_step2", "guide_step3"};
        final String[] STEP_ICON_HINT = {"guide_step1_plugin_waterbox", "guide_step2_add_rag", "guide_step3_setup_waterbox"};
        return new SuperWaterYieldConfig(true, STEP_ICON_RES, STEP_ICON_DESC, STEP_ICON_HINT);
    }

}
