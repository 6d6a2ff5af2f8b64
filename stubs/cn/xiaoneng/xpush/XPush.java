// Stand-in for the Xiaoneng customer-service chat SDK (not served by any registry).
package cn.xiaoneng.xpush;

import android.content.Context;

/**
 * Stand-in for the Xiaoneng push settings (SDK not served): the settings are kept and nothing is
 * registered with a push service.
 */
public class XPush {
    public static Class<?> clickActivity;
    public static String titleHead;

    public static void setNotificationClickToActivity(Context context, Class<?> activity) {
        clickActivity = activity;
    }

    public static void setNotificationShowIconId(Context context, int icon, int largeIcon) {
    }

    public static void setNotificationShowTitleHead(Context context, String title) {
        titleHead = title;
    }

    public static void enableHuaweiPush(Context context, boolean enable) {
    }

    public static void enableXiaomiPush(Context context, boolean enable) {
    }
}
