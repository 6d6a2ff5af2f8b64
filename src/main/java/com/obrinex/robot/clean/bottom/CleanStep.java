package com.obrinex.robot.clean.bottom;

/**
 * Screen states of a controller that the panels read through CleanPanelHost.getRobotState() and
 * set through the hosts' state setters. The values only need to differ from one another.
 */
public final class CleanStep {
    public static final int NORMAL = 0;
    public static final int INITIAL = 1;
    public static final int LOADING = 2;
    public static final int LOAD_STATE = 3;
    public static final int CONNECTING = 4;
    public static final int OFFLINE = 5;
    public static final int UPGRADING = 6;
    public static final int READY = 7;
    public static final int RELOCATING = 8;
    public static final int ERROR = 9;
    public static final int CHARGING = 10;
    public static final int RETURNING = 11;
    public static final int CLEANING = 12;
    public static final int PAUSED = 13;
    public static final int IDLE = 14;
    public static final int SELECTING = 15;
    public static final int EDITING = 16;
    public static final int DRAWING = 17;
    public static final int SETTING = 18;
    public static final int MAIN = 19;
    public static final int AREA = 20;
    public static final int AREA_EDIT = 21;
    public static final int CUSTOM = 22;
    public static final int CUSTOM_EDIT = 23;
    public static final int SPOT = 24;
    public static final int SPOT_EDIT = 25;
    public static final int VWALL_EDIT = 26;
    public static final int VIRTUAL_WALL = VWALL_EDIT;
    public static final int MAP_EDIT = 27;
    public static final int MAP_MANAGE = 28;
    public static final int MAP_PREVIEW = 29;
    public static final int MANAGING = 30;
    public static final int FULL_SCREEN = 31;
    public static final int EXTENDED = 32;
    public static final int HIDE_BOTTOM = 33;
    public static final int SELECT = 34;
    public static final int EDIT = 35;
    public static final int GUIDE = 36;
    public static final int MAIN_GUIDE = 37;
    public static final int SPOT_AREA_GUIDE = 38;
    public static final int CHECK_GUIDE = 39;
    public static final int CHECK_PRIVACY = 40;
    public static final int CHECK_UPDATE = 41;
    public static final int PRIVACY = 42;
    public static final int CLEAN_INFO = 43;
    public static final int OTA = 44;
    public static final int OTA_CHECK = 45;
    public static final int REMOTE_CONTROL = 46;
    public static final int STARTING_CLEAN = 47;
    public static final int DONE = 48;
    public static final int DEFAULT = 49;
    public static final int NONE = 50;
    public static final int Idle = 51;
    public static final int Charging = 52;
    public static final int Off = 53;
    public static final int Offline = 54;

    private CleanStep() {
    }
}
