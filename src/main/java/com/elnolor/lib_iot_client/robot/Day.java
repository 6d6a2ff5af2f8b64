package com.elnolor.lib_iot_client.robot;

import android.text.TextUtils;

import java.util.ArrayList;

public enum Day {
    /**
     * This order sets the positions in the week string: index 0 is Sunday, 6 is Saturday.
     */
    SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY;

    /**
     * E.g. Monday and Friday give "0100010"; null or empty input gives "0000000".
     */
    public static String getWeekStr(ArrayList<Day> days) {
        if (days != null && days.size() != 0) {
            String str = "";
            for (Day day : Day.values()) {
                if (days.contains(day)){
                    str = str  + "1";
                }else {
                    str = str + "0";
                }
            }
            return str;
        } else {
            return "0000000";
        }
    }

    /**
     * Reads at most seven characters, and anything other than "1" means off. Null or empty input
     * gives an empty list.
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
