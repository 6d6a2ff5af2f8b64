/*
 * Turns cleaning progress and elapsed seconds into display values.
 */
package com.obrinex.robot.atmobot.aa30.helper;

public class ProgressFormatter {
    public static int calcPercent(int cleanedArea, int totalArea) {
        // A zero total counts as complete, avoiding division by zero.
        if(totalArea==0) {
            return 100;
        }
        // Rounds up: 1 of 3 gives 33.33, shown as 34, so any progress above 0 shows at least 1.
        float percent=(float)cleanedArea/totalArea*100;
        return (int)Math.ceil(percent);
    }


    public static String formatDuration(long duration) {
        // duration is in seconds: 3725 gives 01:02:05; hours are not wrapped at 24.
        int hh = (int) (duration / 3600);
        int mm = (int) (duration / 60) % 60;
        int ss = (int) (duration % 60);
        return (hh < 10 ? "0" + hh : hh + "") + ":" + (mm < 10 ? "0" + mm : mm + "") + ":" + (ss < 10 ? "0" + ss : ss + "");
    }
}
