/*
 * Converts between a list of weekdays and a seven-character mask ordered Sunday to Saturday.
 */
package com.obrinex.robot.atmobot.iot;

import android.text.TextUtils;

import java.util.ArrayList;

public enum Day {
    SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY;

    /**
     * Writes "1" for each day the list contains, in enum order, so [MONDAY, FRIDAY] gives
     * "0100010"; null or empty input gives "0000000".
     */
    public static String getWeekStr(ArrayList<Day> days) {
        if (days != null && days.size() != 0) {
            String weekStr = "";
            for (Day day : Day.values()) {
                if (days.contains(day)){
                    weekStr = weekStr  + "1";
                }else {
                    weekStr = weekStr + "0";
                }
            }
            return weekStr;
        } else {
            return "0000000";
        }
    }

    /**
     * Reads at most seven characters and adds the day for each "1", so "0100010" gives [MONDAY,
     * FRIDAY]; null or empty input gives an empty list.
     */
    public static ArrayList<Day> parseWeeks(String weekStr) {
        ArrayList<Day> arrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(weekStr))
            for (int i = 0; i < weekStr.length() && i < 7; i++) {
                if ("1".equals(weekStr.substring(i, i + 1)))
                    arrayList.add(Day.values()[i]);
            }
        return arrayList;
    }
}
