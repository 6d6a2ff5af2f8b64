package com.obrinex.robot.robot.more.rename;

/**
 * Outcome of a rename: whether it went through and the name the robot now has.
 */
public interface RenameResult {

    boolean isSuccess();

    String getName();
}
