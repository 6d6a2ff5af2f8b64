/*
 * Keeps per-device DR935 settings in an ApConfigStore named PREFIX + mac: the control angle plus
 * three boolean guide and popup flags. Each flag is read once from storage into a static int (0
 * unread, 1 false, 2 true), and later reads use that int. The setters update the int and the store
 * together. resetStates sets two of the ints back to 0, so the next read of those two flags goes
 * to storage again.
 */
package com.obrinex.robot.prefs;

import android.content.Context;

import com.obrinex.robot.util.ApConfigStore;

/**
 * DR935机器的界面状态和数据类
 */
public class Dr935Prefs {
    /**
     * 存储base文件名的前缀
     */
    public static final String PREFIX = "dr935ctl";
    /**
     * 存储dr935的云台方向
     */
    public static final String KEY_CTL_ANGLE = "ctl_angle";
    /**
     * 视频通信弹窗后是否在5分钟后处理
     */
    public static final String KEY_VIDEO_PW_5_MIN = "935_video_pw_5_min";
    /**
     * 视频通信弹窗后是否在5分钟后处理的缓存变量，初始为0，判断过后赋值为1或2
     */
    private static int videoPwState = 0;
    /**
     * 第一次进入建图界面后的界面状态
     */
    public static final String KEY_MAP_AI_BTN_FIRST_GUIDE = "935_map_ai_btn_first_guide";
    /**
     * 第一次进入建图界面后的界面状态，缓存变量，初始状态为0，被判断后为1或2
     */
    private static int mapAiBtnGuideState = 0;
    /**
     * AI录制界面第一次创建时第一次进入离开AI录制界面
     */
    public static final String KEY_AI_FIRST_GUIDE_TEMP = "935g_ai_first_guide_temp";
    /**
     * AI录制界面第一次创建时第一次进入离开AI录制界面 缓存变量，初始为0，判断后为1或2
     */
    private static int tempGuideState = 0;

    public static void setCtlAngle(Context context, String mac, int angle) {
        ApConfigStore.getInstance(context, PREFIX + mac).putInt(KEY_CTL_ANGLE, angle);
    }

    public static int getCtlAngle(Context context, String mac) {
        // Returns -1 when no angle has been stored for this mac.
        return ApConfigStore.getInstance(context, PREFIX + mac).getInt(KEY_CTL_ANGLE, -1);
    }

    public static boolean isMapAiBtnFirstGuide(Context context, String mac) {
        if (0 == mapAiBtnGuideState) {
            // Only the first call after start or after resetStates reaches storage; a stored true
            // becomes 2 and anything else 1, and later calls use that int without reading the
            // store for any mac.
            mapAiBtnGuideState = ApConfigStore.getInstance(context, PREFIX + mac).getBoolean(KEY_MAP_AI_BTN_FIRST_GUIDE) ? 2 : 1;
        }
        return 2 == mapAiBtnGuideState;
    }

    public static boolean isVideoPw5Min(Context context, String mac) {
        if (0 == videoPwState) {
            videoPwState = ApConfigStore.getInstance(context, PREFIX + mac).getBoolean(KEY_VIDEO_PW_5_MIN) ? 2 : 1;
        }
        return 2 == videoPwState;
    }

    public static void setMapAiBtnFirstGuideDone(Context context, String mac) {
        // The int is set here as well as in storage, so a read right after this call returns true
        // from memory.
        mapAiBtnGuideState = 2;
        ApConfigStore.getInstance(context, PREFIX + mac).putBoolean(KEY_MAP_AI_BTN_FIRST_GUIDE, true);
    }

    public static void setAiFirstGuideTemp(Context context, String mac, boolean isDone) {
        tempGuideState = isDone ? 2 : 1;
        ApConfigStore.getInstance(context, PREFIX + mac).putBoolean(KEY_AI_FIRST_GUIDE_TEMP, isDone);
    }

    public static void setVideoPw5Min(Context context, String mac, boolean isClosed) {
        videoPwState = isClosed ? 2 : 1;
        ApConfigStore.getInstance(context, PREFIX + mac).putBoolean(KEY_VIDEO_PW_5_MIN, isClosed);
    }

    public static boolean isAiFirstGuideTemp(Context context, String mac) {
        if (0 == tempGuideState) {
            tempGuideState = ApConfigStore.getInstance(context, PREFIX + mac).getBoolean(KEY_AI_FIRST_GUIDE_TEMP) ? 2 : 1;
        }
        return 2 == tempGuideState;
    }

    /**
     * Clears the cached video popup and map AI button states; the AI guide state in tempGuideState
     * keeps its value.
     */
    public static void resetStates() {
        videoPwState = 0;
        mapAiBtnGuideState = 0;
    }

}
