package com.obrinex.robot.atmobot.airdetector.util;

/**
 * Log output of the air detector screens, tagged by the caller: the robot modules' log
 * ({@link com.obrinex.robot.util.Logger}) under the name these screens import.
 */
public class Logger extends com.obrinex.robot.util.Logger {
}
