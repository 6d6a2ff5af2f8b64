/*
 * Extends the library CleanLog with public fields for obstacle types and for obstacle, spot and
 * area counts.
 */
package com.obrinex.robot.robot.more.worklog;

import com.elnolor.lib_iot_client.robot.CleanLog;

import java.util.ArrayList;

public class WorkLogCleanLog extends CleanLog {
    public ArrayList<Integer> obstacleTypes = new ArrayList<>();
    public int obstacleCount;

    public int spotCount;
    public int areaCount;
}
