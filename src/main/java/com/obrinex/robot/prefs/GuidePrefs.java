/*
 * Stores boolean guide flags per device id in one ApConfigStore named "guide", with keys built as
 * ecoId + "#" + key. A static HashMap caches every value read or written, so after the first
 * access a flag comes from memory. setFlag writes to the store and the cache together, which keeps
 * them equal as long as writes go through this class.
 */
package com.obrinex.robot.prefs;

import android.content.Context;

import com.obrinex.robot.util.ApConfigStore;

import java.util.HashMap;

/**
 * 存储一些新手引导过程中，用户确认过的信息
 **/
public class GuidePrefs {

    private static final String PREFIX = "guide";
    /**
     * 当前不支持循环拖地遮挡的机器型号
     */
    public static final String KEY_SP_WATER = "key_sp_water";
    /**
     * 动态拖地面板toast的提示
     */
    public static final String KEY_SP_WATER_TOAST = "key_sp_water_toast";
    /**
     * 局部清扫的对应的新手引导
     */
    public static final String KEY_SP_SPOT = "key_sp_spot";
    /**
     * 控制中心新手引导
     */
    public static final String KEY_SP_CONTROLLER = "key_sp_controller";
    /**
     * 沿边的对应的新手引导
     */
    public static final String KEY_SP_CONTROL = "key_sp_control";
    /**
     * 暂停按钮新手引导
     */
    public static final String KEY_SP_PAUSE = "key_sp_pause";
    /**
     * 更新提示
     */
    public static final String KEY_SP_UPDATE_TIP = "key_sp_update_tip";
    /**
     * 添加虚拟墙
     */
    public static final String KEY_SP_VWALL = "key_sp_vwall";
    /**
     * 设置禁区
     */
    public static final String KEY_SP_MOPFORBID = "KEY_SP_MOPFORBID";
    /**
     * 自动建图新手引导
     */
    public static final String KEY_SP_BUILD_MAP = "key_sp_build_map";
    /**
     * AI识别
     */
    public static final String KEY_SP_AI_RECOG = "key_sp_ai_recog";
    /**
     * 静默更新
     */
    public static final String KEY_SP_SILENCE_UPDATE = "key_sp_silence_update";
    /**
     * 局部清扫使用次数
     */
    public static final String KEY_SP_SPOT_AREA_TIMES = "key_sp_spot_area_times";

    /**
     * Keyed by the combined id#key string; nothing removes entries, so they last for the life of
     * the process.
     */
    private static HashMap<String, Object> cache = new HashMap<>();

    public static boolean getFlagOrDefault(Context context, String ecoId, String key, boolean defaultVal) {
        key = buildKey(ecoId, key);
        Object cached = cache.get(key);
        // Once a value is cached the defaultVal argument is ignored: a flag first read with
        // default true keeps returning true on a later call that passes false, until setFlag
        // changes it.
        if (cached != null && cached instanceof Boolean) {
            return (Boolean) cached;
        }
        boolean isFirstEnter = ApConfigStore.getInstance(context, PREFIX).getBoolean(key, defaultVal);
        cache.put(key, isFirstEnter);
        return isFirstEnter;
    }

    public static void setFlag(Context context, String ecoId, String key, boolean isFirstEnter) {
        key = buildKey(ecoId, key);
        ApConfigStore.getInstance(context, PREFIX).putBoolean(key, isFirstEnter);
        cache.put(key, isFirstEnter);
    }

    public static boolean getFlag(Context context, String ecoId, String key) {
        key = buildKey(ecoId, key);
        Object cached = cache.get(key);
        if (cached != null && cached instanceof Boolean) {
            return (Boolean) cached;
        }
        boolean isFirstEnter = ApConfigStore.getInstance(context, PREFIX).getBoolean(key);
        cache.put(key, isFirstEnter);
        return isFirstEnter;
    }

    public static String buildKey(String ecoId, String key) {
        // For ecoId "E1" and key "key_sp_spot" this gives "E1#key_sp_spot"; OtaPrefs and
        // SpotAreaPrefs build their keys the same way.
        return ecoId + "#" + key;
    }
}
