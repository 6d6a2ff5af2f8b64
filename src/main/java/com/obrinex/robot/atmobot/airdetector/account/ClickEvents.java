/*
 * String names for click events on the setup screen and on point pages (unbind, more, rename,
 * info, network info, using help, FAQ, operation manual, video), each value prefixed with
 * ROBOT_AIR_DETECTOR_ and ending in CLICK or SAVE.
 */
package com.obrinex.robot.atmobot.airdetector.account;

public class ClickEvents {

    public static final String SCREEN_SETUP_CLICK = "ROBOT_AIR_DETECTOR_SCREEN_SETUP_CLICK";
    public static final String SCREEN_SETUP_SAVE = "ROBOT_AIR_DETECTOR_SCREEN_SETUP_SAVE";

    public static final String POINT_UNBOUND_CLICK = "ROBOT_AIR_DETECTOR_POINT_UNBOUND_CLICK";
    public static final String POINT_MORE_CLICK = "ROBOT_AIR_DETECTOR_POINT_MORE_CLICK";
    public static final String POINT_RENAME_CLICK = "ROBOT_AIR_DETECTOR_POINT_RENAME_CLICK";
    public static final String POINT_RENAME_SAVE_CLICK = "ROBOT_AIR_DETECTOR_POINT_RENAME_SAVE_CLICK";
    public static final String POINT_INFO_CLICK = "ROBOT_AIR_DETECTOR_POINT_INFO_CLICK";
    public static final String POINT_NETWORK_INFO_CLICK = "ROBOT_AIR_DETECTOR_POINT_NETWORT_INFO_CLICK";
    public static final String POINT_USINGHELP_CLICK = "ROBOT_AIR_DETECTOR_POINT_USINGHELP_CLICK";
    public static final String POINT_FAQ_CLICK = "ROBOT_AIR_DETECTOR_POINT_FAQ_CLICK";
    public static final String POINT_OPERATION_MANUAL_CLICK = "ROBOT_AIR_DETECTOR_POINT_OPERATION_MANUAL_CLICK";
    public static final String POINT_VIDEO_CLICK = "ROBOT_AIR_DETECTOR_POINT_VIDEO_CLICK";
}
