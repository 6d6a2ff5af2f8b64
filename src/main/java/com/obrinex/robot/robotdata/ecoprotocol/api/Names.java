/*
 * Holds the protocol's command and event names as string constants, with no state or behaviour of
 * its own. They are grouped by topic. Most topics have some mix of a get form, a set form and an
 * on form, and a few have a bare control verb. In several places a constant's name does not match
 * the text it holds, so callers should use the constant and not retype the string.
 */
package com.obrinex.robot.robotdata.ecoprotocol.api;

public class Names {
    /**
     * Position and error each have an on form and a get form. Most of the topics below follow this
     * pairing, adding set forms where a value can be written.
     */
    public static final String POS_ON = "onPos";
    public static final String POS_GET = "getPos";

    public static final String ERROR_ON = "onError";
    public static final String ERROR_GET = "getError";

    /**
     * BATTERY_OM holds the on form onBattery and pairs with BATTERY_GET.
     */
    public static final String BATTERY_OM = "onBattery";
    public static final String BATTERY_GET = "getBattery";

    public static final String CHARGESTATE_ON = "onChargeState";
    public static final String CHARGESTATE_GET = "getChargeState";

    public static final String MAJORMAP_GET = "getMajorMap";
    public static final String MAJORMAP_ON = "onMajorMap";

    public static final String MINORMAP_GET = "getMinorMap";
    public static final String MINORMAP_ON = "onMinorMap";

    public static final String MAPTRACE_GET = "getMapTrace";
    public static final String MAPTRACE_ON = "onMapTrace";

    public static final String MAPSTATE_GET = "getMapState";
    public static final String MAPSTATE_ON = "onMapState";

    /**
     * The LIFETSPAN constants hold LifeSpan values. The related control LIFESPAN_CTL further down
     * holds resetLifeSpan.
     */
    public static final String LIFETSPAN_GET = "getLifeSpan";
    public static final String LIFETSPAN_ON = "onLifeSpan";

    /**
     * Config and net info have only get forms here, with no matching on or set constant.
     */
    public static final String CONFIG_GET = "getConfig";
    public static final String NETINFO_GET = "getNetInfo";

    /**
     * Control verbs are bare names with no get, set or on prefix. LIVEPING_CTL has no other form
     * in this class.
     */
    public static final String MOVE_CTL = "move";
    public static final String CLEAN_CTL = "clean";
    public static final String PLAYSOUND_CTL = "playSound";
    public static final String CHARGE_CTL = "charge";
    public static final String CLEARMAP_CTL = "clearMap";
    public static final String LIVEPING_CTL = "livePing";
    public static final String LIFESPAN_CTL = "resetLifeSpan";
    public static final String RECOGNIZE_CTL = "recognize";

    public static final String EVENT_ON = "onEvt";

    /**
     * The launch password state has set, get and on forms. The password itself has only set and
     * reset forms, and its on form is RESETLIVELAUNCHPWD_ON further down.
     */
    public static final String LIVELAUNCHPWDSTATE_SET = "setLiveLaunchPwdState";
    public static final String LIVELAUNCHPWDSTATE_GET = "getLiveLaunchPwdState";
    public static final String LIVELAUNCHPWDSTATE_ON = "onLiveLaunchPwdState";

    public static final String LIVELAUNCHPWD_SET = "setLiveLaunchPwd";
    public static final String LIVELAUNCHPWD_RESET = "resetLiveLaunchPwd";


    public static final String LIVESTATE_SET = "setLiveState";
    public static final String LIVESTATE_GET = "getLiveState";
    public static final String LIVESTATE_ON = "onLiveState";

    public static final String BREAKPOINT_GET = "getBreakPoint";
    public static final String BREAKPOINT_SET = "setBreakPoint";
    public static final String BREAKPOINT_ON = "onBreakPoint";

    public static final String STATS_GET = "getStats";
    public static final String STATS_ON = "onStats";

    /**
     * Avoid-object pairs a control verb with an on form. Water info and carpet pressure each have
     * set, get and on forms.
     */
    public static final String AVOIDOBJECT_CTL = "avoidObject";
    public static final String AVOIDOBJECT_ON = "onAvoidObject";
    public static final String WATERINFO_SET = "setWaterInfo";
    public static final String WATERINFO_GET = "getWaterInfo";
    public static final String WATERINFO_ON = "onWaterInfo";
    public static final String CARPETRTPRESSURE_SET = "setCarpertPressure";
    public static final String CARPETRTPRESSURE_GET = "getCarpertPressure";
    public static final String CARPETRTPRESSURE_ON = "onCarpertPressure";
    public static final String CLEANINFO_GET = "getCleanInfo";
    public static final String CLEANINFO_ON = "onCleanInfo";
    /**
     * Total stats has only a get form, unlike STATS, which also has an on form.
     */
    public static final String TOTALSTATS_GET = "getTotalStats";
    /**
     * OTA has a bare control verb plus get, set and on forms.
     */
    public static final String OTA_CTL="ota";
    public static final String OTA_GET="getOta";
    public static final String OTA_SET="setOta";
    public static final String OTA_ON="onOta";
    public static final String BLOCK_GET = "getBlock";
    public static final String BLOCK_SET = "setBlock";
    public static final String BLOCK_ON = "onBlock";

    public static final String DUSTERREMIND_GET = "getDusterRemind";
    public static final String DUSTERREMIND_SET = "setDusterRemind";
    public static final String DUSTERREMIND_ON = "onDusterRemind";

    public static final String BREAKPOINTSTATUS_GET = "getBreakPointStatus";
    public static final String BREAKPOINTSTATUS_ON = "onBreakPointStatus";

    /**
     * These names differ from their values. The MULTIMAPINFO constants hold CachedMapInfo strings,
     * and the MULTIMAPDATA constants hold MapInfo strings.
     */
    public static final String MULTIMAPINFO_GET = "getCachedMapInfo";
    public static final String MULTIMAPINFO_SET = "setCachedMapInfo";
    public static final String MULTIMAPINFO_ON = "onCachedMapInfo";
    public static final String MULTIMAPDATA_GET = "getMapInfo";
    public static final String MULTIMAPDATA_ON = "onMapInfo";

    /**
     * BINDTOKEN_GET and BINID_TOKEN_GET hold the same string, getBindToken, so either one yields
     * identical text.
     */
    public static final String BINDTOKEN_GET = "getBindToken";
    public static final String BINID_TOKEN_GET = "getBindToken";

    public static final String SCHED_GET = "getSched";
    public static final String SCHED_SET = "setSched";
    public static final String SCHED_ON = "onSched";

    public static final String VOLUME_GET = "getVolume";
    public static final String VOLUME_SET = "setVolume";
    public static final String VOLUME_ON = "onVolume";

    public static final String RESETLIVELAUNCHPWD_ON = "onResetLiveLaunchPwd";

    public static final String SPEED_GET = "getSpeed";
    public static final String SPEED_SET = "setSpeed";
    public static final String SPEED_ON = "onSpeed";

    /**
     * Recognition uses two stems. RECOGNIZATION_GET and RECOGNIZATION_SET hold Recognization
     * values, while RECOGNIZE_ON and RECOGNIZE_CTL hold recognize values.
     */
    public static final String RECOGNIZATION_GET = "getRecognization";
    public static final String RECOGNIZATION_SET = "setRecognization";
    public static final String RECOGNIZE_ON = "onRecognize";

    public static final String SLEEP_GET = "getSleep";
    public static final String SLEEP_ON = "onSleep";

    public static final String VOICE_GET = "getVoice";
    public static final String VOICE_SET = "setVoice";
    public static final String VOICE_ON = "onVoice";

    public static final String RELOCATIONSTATE_SET = "setRelocationState";
    public static final String RELOCATIONSTATE_GET = "getRelocationState";
    public static final String RELOCATIONSTATE_ON = "onRelocationState";


    /**
     * Map sets have get and on forms, while map subsets have get and set forms.
     */
    public static final String MAPSET_GET = "getMapSet";
    public static final String MAPSET_ON = "onMapSet";

    public static final String MAPSUBSET_GET = "getMapSubSet";
    public static final String MAPSUBSET_SET = "setMapSubSet";

    public static final String MULTIMAPSTATE_GET = "getMultiMapState";
    public static final String  MULTIMAPSTATE_SET = "setMultiMapState";

    /**
     * MAPAIOBJECTS_GET holds getAIMap, a value not built from its constant name.
     */
    public static final String MAPAIOBJECTS_GET = "getAIMap";

    /**
     * The advanced-mode values spell AdvancedMode, while the constant names use ADVANCEMODE.
     */
    public static final String ADVANCEMODE_ON = "onAdvancedMode";
    public static final String ADVANCEMODE_SET= "setAdvancedMode";
    public static final String ADVANCEMODE_GET= "getAdvancedMode";
}
