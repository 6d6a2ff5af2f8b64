package com.obrinex.robot.robot.more.worklog;

/**
 * The clean-log pages' shared state: the product class of the robot whose logs are open, used
 * to fetch the share texts.
 */
public class WorkLogManager {
    private static final WorkLogManager INSTANCE = new WorkLogManager();

    public String deviceClass;

    public static WorkLogManager getInstance() {
        return INSTANCE;
    }
}
