/*
 * Turns a page type and a robot model name into an Intent for the Activity that should open: a
 * control page, a settings list or the offline map. createRouteIntent picks the target from fixed
 * string tables. createMoreListIntent instead asks the robot object returned by DeviceFactory for
 * its settings list and matches an entry by key. Both methods return null when nothing matches, so
 * callers must check the result before starting it. No state is kept between calls.
 */
package com.obrinex.robot.router;

import android.content.Context;
import android.content.Intent;

import com.obrinex.robot.robot.model500.D500ControllerActivity;
import com.obrinex.robot.robot.d600.D600ControllerActivity;
import com.obrinex.robot.robot.cleanctrl.D661ControllerActivity;
import com.obrinex.robot.robot.deebot700.D700ControllerActivity;
import com.obrinex.robot.robot.dj65.DJ65ControllerActivity;
import com.obrinex.robot.robot.dk39.Dk39ControllerActivity;
import com.obrinex.robot.robot.dk4.DK4ControllerActivity;
import com.obrinex.robot.robot.dk4g.DK4GControllerActivity;
import com.obrinex.robot.robot.dn3.DN3ControllerActivity;
import com.obrinex.robot.robot.dn58.DN58ControllerActivity;
import com.obrinex.robot.robot.do3.Do3ControllerActivity;
import com.obrinex.robot.robot.dr930.Dr930ControllerActivity;
import com.obrinex.robot.robot.dr935.DR935ControllerActivity;
import com.obrinex.robot.robot.ds3.DS3ControllerActivity;
import com.obrinex.robot.robot.clean.DV3ProtControllerActivity;
import com.obrinex.robot.robot.dv5g.DV5ProtControllerActivity;
import com.obrinex.robot.robot.bottom.DX3ControllerActivity;
import com.obrinex.robot.robot.dx5.DX5ControllerActivity;
import com.obrinex.robot.robot.module.offline_map.OffLineMapActivity;
import com.obrinex.robot.robot.more.list.MoreActivityV2;
import com.obrinex.robot.robot.more.list.MoreActivityV4;
import com.obrinex.robot.robot.more.list.MoreActivityV5;
import com.obrinex.robot.robot.more.list.MoreListItem;
import com.obrinex.robot.robot.reecoo.v900.V900ControllerActivity;
import com.obrinex.robot.robot.slim4.Slim4ControllerActivity;
import com.obrinex.robot.robot.slim4intl.Slim4IntlControllerActivity;
import com.obrinex.robot.robotmanager.DeviceFactory;

import java.util.List;

public class DeviceRouteIntents {

    /**
     * Branches first on deviceType and then on widgetName. Every comparison puts the literal
     * first, so a null deviceType or widgetName just falls through and yields null. Each branch
     * looks up the same model name on its own, e.g. ("control", "DX_93") gives
     * DX3ControllerActivity while ("more_list", "DX_93") gives MoreActivityV4.
     */
    public static Intent createRouteIntent(Context context, String deviceType, String widgetName) {
        // Stays null when no branch matches, which is the method's "no route" result.
        Intent intent = null;
        //控制页中的各模块入口；
        if ("control".equals(deviceType)) {
            // Several model names share one controller Activity. A name listed in none of these
            // groups gets no control intent, even if a more_list group below lists it.
            if ("DN_3".equals(widgetName) || "DN_5".equals(widgetName) || "D_OZMO_900".equals(widgetName) || "D_900".equals(widgetName) || "DE_5G".equals(widgetName) || "DN_2".equals(widgetName) || "DN_2G".equals(widgetName)) {
                intent = new Intent(context, DN3ControllerActivity.class);
            } else if ("DK_3".equals(widgetName)) {
                intent = new Intent(context, Slim4ControllerActivity.class);
            } else if ("D_500".equals(widgetName)) {
                intent = new Intent(context, D500ControllerActivity.class);
            } else if ("D_600".equals(widgetName)) {
                intent = new Intent(context, D600ControllerActivity.class);
            } else if ("D_700".equals(widgetName)) {
                intent = new Intent(context, D700ControllerActivity.class);
            } else if ("DS_3".equals(widgetName)) {
                intent = new Intent(context, DS3ControllerActivity.class);
            } else if ("DK_39".equals(widgetName)) {
                intent = new Intent(context, Dk39ControllerActivity.class);
            } else if ("D_OZMO_SLIM10".equals(widgetName)) {
                intent = new Intent(context, Slim4IntlControllerActivity.class);
            } else if ("DO_3".equals(widgetName)) {
                intent = new Intent(context, Do3ControllerActivity.class);
            } else if ("DR_930".equals(widgetName) || "DR_930G".equals(widgetName)) {
                intent = new Intent(context, Dr930ControllerActivity.class);
            } else if ("DR_935".equals(widgetName) || "DR_935G".equals(widgetName)) {
                intent = new Intent(context, DR935ControllerActivity.class);
            } else if ("DX_3".equals(widgetName) || "DX_5G".equals(widgetName) || "DX_9G".equals(widgetName) || "DU_3".equals(widgetName) || "DU_6G".equals(widgetName) || "DX_93".equals(widgetName)) {
                intent = new Intent(context, DX3ControllerActivity.class);
            } else if ("DX_5".equals(widgetName) || "DX_65".equals(widgetName)) {
                intent = new Intent(context, DX5ControllerActivity.class);
            } else if ("DV_3".equals(widgetName) || "DV_5".equals(widgetName)) {
                intent = new Intent(context, DV3ProtControllerActivity.class);
            } else if ("DV_5G".equals(widgetName) || "DV_6G".equals(widgetName)) {
                intent = new Intent(context, DV5ProtControllerActivity.class);
            } else if ("DN_58".equals(widgetName)) {
                intent = new Intent(context, DN58ControllerActivity.class);
            } else if ("DK_4".equals(widgetName)) {
                intent = new Intent(context, DK4ControllerActivity.class);
            } else if ("DK_4G".equals(widgetName)) {
                intent = new Intent(context, DK4GControllerActivity.class);
            } else if ("D_661".equals(widgetName)) {
                intent = new Intent(context, D661ControllerActivity.class);
            } else if ("DJ_65".equals(widgetName)) {
                intent = new Intent(context, DJ65ControllerActivity.class);
            } else if ("REECOO_V900".equals(widgetName)) {
                intent = new Intent(context, V900ControllerActivity.class);
            }
        } else if ("more_list".equals(deviceType)) {
            // 系统设置列表各项入口;
            if ("DK_3".equals(widgetName) || "D_OZMO_SLIM10".equals(widgetName) || "DN_3".equals(widgetName) || "DK_39".equals(widgetName) || "DS_3".equals(widgetName) || "D_700".equals(widgetName) || "DO_3".equals(widgetName) || "DN_5".equals(widgetName) || "D_OZMO_900".equals(widgetName) || "D_600".equals(widgetName) || "D_900".equals(widgetName) || "D_500".equals(widgetName) || "DE_5G".equals(widgetName) || "DR_930".equals(widgetName) || "DR_930G".equals(widgetName) || "DN_2".equals(widgetName) || "DN_2G".equals(widgetName) || "DN_58".equals(widgetName) || "D_661".equals(widgetName)) {
                // Settings lists come in three variants (V2, V4, V5), and each model name handled
                // in the control branch appears in exactly one of these groups. A new model
                // therefore needs an entry in both branches.
                intent = new Intent(context, MoreActivityV2.class);
            } else if ("DR_935".equals(widgetName) || "DR_935G".equals(widgetName) || "DX_3".equals(widgetName) || "DX_5G".equals(widgetName) || "DX_9G".equals(widgetName) || "DV_3".equals(widgetName) || "DV_5".equals(widgetName) || "DV_5G".equals(widgetName) || "DV_6G".equals(widgetName) || "DU_3".equals(widgetName) || "DU_6G".equals(widgetName) || "DX_93".equals(widgetName) || "DK_4".equals(widgetName) || "DK_4G".equals(widgetName) || "REECOO_V900".equals(widgetName)) {
                intent = new Intent(context, MoreActivityV4.class);

            } else if ("DX_5".equals(widgetName) || "DX_65".equals(widgetName) || "DJ_65".equals(widgetName)) {
                intent = new Intent(context, MoreActivityV5.class);
            }
        } else if ("off_line_map".equals(deviceType)) {
            // widgetName is not consulted here, so every model gets the same offline map Activity.
            intent = new Intent(context, OffLineMapActivity.class);
        }
        return intent;
    }

    /**
     * Unlike createRouteIntent, the target comes from data: deviceName and type select the robot
     * via DeviceFactory, and widgetName is matched against each MoreListItem key.
     */
    public static Intent createMoreListIntent(Context context,String widgetName,String deviceName, String type) {
        Intent intent = null;
        // The list comes from the robot object that DeviceFactory returns for this deviceName and
        // type, so the same widgetName can resolve differently per model.
        List<MoreListItem> moreItems = DeviceFactory.getInstance().createRobot(context,  deviceName,type).getMoreList();
        // The loop does not stop at the first match, so if several items share the name, the last
        // one with a non-null activityClass wins. Returns null when no item matches or no matching
        // item has a target class.
        for (MoreListItem item : moreItems) {
            // An exact, case-sensitive string match; widgetName must equal the item's key.
            if (item.key.equals(widgetName)) {
                if (item.activityClass != null) {
                    intent = new Intent(context, item.activityClass);
                }
            }
        }
        return intent;
    }
}
