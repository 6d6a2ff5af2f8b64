/*
 * Declares one holder class of public static final String keys and nothing else, with no methods,
 * no mutable state and no required call order. Short line comments split the keys into groups:
 * home page, robot management, QR scanning, an older and a newer Wi-Fi setup flow, diagnosis
 * results, settings, cleaning control, sharing, messages and firmware. Grouping has no effect on
 * any value. Most keys hold a value equal to their field name, but a few hold different text, and
 * readers always get the text. Each field is a compile-time constant, so javac copies its value
 * into every class that uses it.
 */
package com.obrinex.robot.analytics;

/**
 * Has no methods and declares no constructor, so the class is used only through its static fields,
 * which need no instance. Since values are inlined at compile time, editing a literal here changes
 * what a caller sees only after that caller is rebuilt; adding a key changes nothing for existing
 * callers.
 */
public class RobotKeys {
    //首页命中
    public static final String ROBOT_GUIDE_OPEN = "ROBOT_GUIDE_OPEN";
    /**
     * The three guide keys after the open key differ only in their suffix. Each value equals its
     * field name, so a key string met at runtime can be traced back by searching for that exact
     * text.
     */
    public static final String ROBOT_GUIDE_LIKE_OPEN = "ROBOT_GUIDE_LIKE_OPEN";
    public static final String ROBOT_GUIDE_DISLIKE_IGNORE = "ROBOT_GUIDE_DISLIKE_IGNORE";
    public static final String ROBOT_GUIDE_IGNORE= "ROBOT_GUIDE_IGNORE";
    /**
     * A stand-alone home-page key with no open, close or ignore partner in this class.
     */
    public static final String ROBOT_FIND_DEVICE = "ROBOT_FIND_DEVICE";
    /**
     * This soon-expire ignore key sits under the home-page heading, while its check partner
     * ROBOT_FILTER_SOON_EXPIRE_CHECK sits under robot management. The headings are only comments,
     * so moving either field changes neither value.
     */
    public static final String ROBOT_FILTER_SOON_EXPIRE_IGNORE = "ROBOT_FILTER_SOON_EXPIRE_IGNORE";
    /**
     * The error keys come as remind, check and ignore. ROBOT_ERROR_IGNORE further down differs
     * from ROBOT_ERROR_IGNORE_ATMOBOT only by that suffix, and both values are kept distinct by
     * it.
     */
    public static final String ROBOT_ERROR_AIVI_REMIND="ROBOT_ERROR_AIVI_REMIND";
    public static final String ROBOT_ERROR_CHECK="ROBOT_ERROR_CHECK";
    public static final String ROBOT_ERROR_IGNORE="ROBOT_ERROR_IGNORE";
    /**
     * The field name and the value use the same spelling. Renaming only the field would leave the
     * emitted text unchanged, while editing the literal changes the text every rebuilt caller
     * produces.
     */
    public static final String ROBOT_HOMPAGE_QUIT = "ROBOT_HOMPAGE_QUIT";
    //robot管理
    public static final String ROBOT_ADD_ROBOT_BUTTON = "ROBOT_ADD_ROBOT_BUTTON";
    /**
     * Pairs with ROBOT_SUPPLY_RESET, ROBOT_SUPPLY_BUY and ROBOT_SUPPLY_BUY_DETAIL near the end of
     * the class. The supply keys are spread across two groups, not kept together.
     */
    public static final String ROBOT_SUPPLY_INFO = "ROBOT_SUPPLY_INFO";
    /**
     * Filter keys are spread across the class: check, soon-expire check, expired ignore and
     * expired check here, and reset, buy, change confirm or cancel and maintenance notice at the
     * end.
     */
    public static final String ROBOT_FILTER_CHECK = "ROBOT_FILTER_CHECK";
    public static final String ROBOT_FILTER_SOON_EXPIRE_CHECK = "ROBOT_FILTER_SOON_EXPIRE_CHECK";
    public static final String ROBOT_WARNING_CHECK = "ROBOT_WARNING_CHECK";
    public static final String ROBOT_INFOR_CHECK = "ROBOT_INFOR_CHECK";
    public static final String ROBOT_FILTER_EXPIRED_IGNORE = "ROBOT_FILTER_EXPIRED_IGNORE";
    /**
     * Carpet cleaning and carpet finding each get an open and a close key. ROBOT_FINDCARPET also
     * exists on its own, without a suffix, as a separate value.
     */
    public static final String ROBOT_CARPETCLEAN_OPEN = "ROBOT_CARPETCLEAN_OPEN";
    public static final String ROBOT_CARPETCLEAN_CLOSE = "ROBOT_CARPETCLEAN_CLOSE";
    public static final String ROBOT_FINDCARPET = "ROBOT_FINDCARPET";
    public static final String ROBOT_FINDCARPET_OPEN = "ROBOT_FINDCARPET_OPEN";
    public static final String ROBOT_FINDCARPET_CLOSE = "ROBOT_FINDCARPET_CLOSE";
    public static final String ROBOT_FILTER_EXPIRED_CHECK = "ROBOT_FILTER_EXPIRED_CHECK";
    /**
     * Holds the text "ROBOT_CHARGE". ROBOT_BROADCAST_CHARGE further down holds
     * "ROBOT_CHARGE_STOP", so the two never produce the same string despite similar names.
     */
    public static final String ROBOT_CHARGE = "ROBOT_CHARGE";
    public static final String ROBOT_CHARGE_FAIL_CONFIRM = "ROBOT_CHARGE_FAIL_CONFIRM";
    /**
     * Agree and refuse for this protocol prompt. The ROBOT_PROTOCOL_MORE_* keys under settings
     * carry their own distinct values.
     */
    public static final String ROBOT_PROTOCOL_AGREE = "ROBOT_PROTOCOL_AGREE";
    public static final String ROBOT_PROTOCOL_REFUSE = "ROBOT_PROTOCOL_REFUSE";
    /**
     * The smart-mode keys here are ignore, switch and click. Enter and setup-save are declared in
     * the last group, so a search by prefix is needed to find all of them.
     */
    public static final String ROBOT_SMART_MODE_IGNORE = "ROBOT_SMART_MODE_IGNORE";
    public static final String ROBOT_SMART_MODE_SWITCH = "ROBOT_SMART_MODE_SWITCH";
    public static final String ROBOT_SMART_MODE_CLICK = "ROBOT_SMART_MODE_CLICK";
    /**
     * ROBOT_ERROR_DETAIL_FROM_CENTER and ROBOT_ERROR_DETAIL are separate values, so opening a
     * detail from the center and opening it elsewhere are told apart by the string alone.
     */
    public static final String ROBOT_ERROR_CENTER = "ROBOT_ERROR_CENTER";
    public static final String ROBOT_ERROR_DETAIL_FROM_CENTER = "ROBOT_ERROR_DETAIL_FROM_CENTER";
    public static final String ROBOT_ERROR_DETAIL = "ROBOT_ERROR_DETAIL";
    public static final String ROBOT_HELP = "ROBOT_HELP";
    /**
     * These three keys append _ATMOBOT to keys declared elsewhere (ROBOT_RENAME,
     * ROBOT_ERROR_IGNORE, ROBOT_CHARGE). The suffix makes them distinct strings.
     */
    public static final String ROBOT_RENAME_ATMOBOT = "ROBOT_RENAME_ATMOBOT";
    public static final String ROBOT_ERROR_IGNORE_ATMOBOT = "ROBOT_ERROR_IGNORE_ATMOBOT";
    public static final String ROBOT_CHARGE_ATMOBOT = "ROBOT_CHARGE_ATMOBOT";
    /**
     * Close is declared before open here, the reverse of most other pairs. Order has no effect on
     * the values.
     */
    public static final String ROBOT_OBJECT_CLOSE = "ROBOT_OBJECT_CLOSE";
    public static final String ROBOT_OBJECT_OPEN = "ROBOT_OBJECT_OPEN";

    //扫一扫
    public static final String QR_RETURN_BUTTON = "QR_RETURN_BUTTON";
    /**
     * The QR keys' values start with QR_ rather than ROBOT_, so a filter on the ROBOT_ prefix
     * would not match them. QR_REBOT_BUTTON's spelling is shared by name and value.
     */
    public static final String QR_ADD_BUTTON = "QR_ADD_BUTTON";
    public static final String QR_WHERE_BUTTON= "QR_WHERE_BUTTON";
    public static final String QR_REBOT_BUTTON= "QR_REBOT_BUTTON";
    public static final String QR_SCAN_SUCCESS= "QR_SCAN_SUCCESS";
    //旧版本config
    public static final String ROBOT_WIFI_CONFIG_SUCCESS_WLAP = "ROBOT_WIFI_CONFIG_SUCCESS_WLAP";
    /**
     * In the older setup flow, most keys come in pairs: one ending in _WLAP and one without. For
     * example, ROBOT_WIFI_CONFIG_SUCCESS_WLAP here matches ROBOT_WIFI_CONFIG_SUCCESS under the
     * newer heading. The suffix is the only thing that separates their values.
     */
    public static final String ROBOT_WIFI_CONFIG_SUCCESS_BUTTON_WLAP = "ROBOT_WIFI_CONFIG_SUCCESS_BUTTON_WLAP";
    public static final String ROBOT_WIFI_CONFIG_FAIL_WLAP = "ROBOT_WIFI_CONFIG_FAIL_WLAP";
    /**
     * Guide steps one and two each get next, back and power-on or replay style keys. Only the
     * suffix marks which variant was recorded.
     */
    public static final String ROBOT_WIFI_GUIDE_ONE_NEXT_WLAP = "ROBOT_WIFI_GUIDE_ONE_NEXT_WLAP";
    public static final String ROBOT_WIFI_GUIDE_ONE_POWERON_WLAP = "ROBOT_WIFI_GUIDE_ONE_POWERON_WLAP";
    public static final String ROBOT_WIFI_GUIDE_ONE_BACK_WLAP = "ROBOT_WIFI_GUIDE_ONE_BACK_WLAP";
    public static final String ROBOT_WIFI_GUIDE_TWO_NEXT_WLAP = "ROBOT_WIFI_GUIDE_TWO_NEXT_WLAP";
    public static final String ROBOT_WIFI_GUIDE_TWO_REPLAY_WLAP = "ROBOT_WIFI_GUIDE_TWO_REPLAY_WLAP";
    public static final String ROBOT_WIFI_GUIDE_TWO_BACK_WLAP = "ROBOT_WIFI_GUIDE_TWO_BACK_WLAP";
    /**
     * The listen-video key exists for step two only. Step one has no listen-video key in this
     * class.
     */
    public static final String ROBOT_WIFI_GUIDE_TWO_LISTENVIDEO_WLAP = "ROBOT_WIFI_GUIDE_TWO_LISTENVIDEO_WLAP";
    public static final String ROBOT_WIFI_GUIDE_TWO_ENTER_WLAP = "ROBOT_WIFI_GUIDE_TWO_ENTER_WLAP";
    /**
     * Unlike its neighbours, this change-Wi-Fi key has no _WLAP partner.
     */
    public static final String ROBOT_WIFI_WIFICONFIGE_CHANGE_WIFI = "ROBOT_WIFI_WIFICONFIGE_CHANGE_WIFI";
    /**
     * Password visibility comes in three variants: _WLAP here, _OLD_WLAP, and plain further down.
     * Together that gives six separate strings for the show and hide toggles.
     */
    public static final String ROBOT_WIFI_WIFICONFIGE_PASSWORD_VISIABLE_WLAP = "ROBOT_WIFI_WIFICONFIGE_PASSWORD_VISIABLE_WLAP";
    public static final String ROBOT_WIFI_WIFICONFIGE_PASSWORD_INVISIABLE_WLAP = "ROBOT_WIFI_WIFICONFIGE_PASSWORD_INVISIABLE_WLAP";
    public static final String ROBOT_WIFI_WIFICONFIGE_TROUBLESHOOTING_WLAP = "ROBOT_WIFI_WIFICONFIGE_TROUBLESHOOTING_WLAP";
    /**
     * The _WLAP and plain pre-smartconfig keys are declared next to each other and differ only by
     * the suffix.
     */
    public static final String ROBOT_WIFI_WIFICONFIGE_PRESMARTCONFIG_WLAP = "ROBOT_WIFI_WIFICONFIGE_PRESMARTCONFIG_WLAP";
    public static final String ROBOT_WIFI_WIFICONFIGE_PRESMARTCONFIG = "ROBOT_WIFI_WIFICONFIGE_PRESMARTCONFIG";
    /**
     * The location key has allow and do-not-allow follow-ups. The two answers are separate
     * strings, not a flag on one key.
     */
    public static final String ROBOT_WIFI_WIFICONFIGE_LOCATION = "ROBOT_WIFI_WIFICONFIGE_LOCATION";
    public static final String ROBOT_WIFI_WIFICONFIGE_LOCATION_ALLOW = "ROBOT_WIFI_WIFICONFIGE_LOCATION_ALLOW";
    public static final String ROBOT_WIFI_WIFICONFIGE_LOCATION_DONOT_ALLOW = "ROBOT_WIFI_WIFICONFIGE_LOCATION_DONOT_ALLOW";
    public static final String ROBOT_WIFI_WIFICONFIGE_BACK_WLAP = "ROBOT_WIFI_WIFICONFIGE_BACK_WLAP";
    public static final String ROBOT_WIFI_WIFICONFIGE_NEXT_WLAP = "ROBOT_WIFI_WIFICONFIGE_NEXT_WLAP";
    public static final String ROBOT_WIFI_WIFICONFIGE_ENTER_WLAP = "ROBOT_WIFI_WIFICONFIGE_ENTER_WLAP";
    /**
     * The GPS entry key and the GPS settings key are separate strings, so reaching the prompt and
     * opening settings can be counted apart.
     */
    public static final String ROBOT_WIFI_WIFICONFIGE_GPS = "ROBOT_WIFI_WIFICONFIGE_GPS";
    public static final String ROBOT_WIFI_WIFICONFIGE_GPS_SETTING = "ROBOT_WIFI_WIFICONFIGE_GPS_SETTING";
    /**
     * A base 5G tip key plus change, troubleshooting and continue variants.
     * ROBOT_WIFI_WIFICONFIGE_NEXT_5G is a separate key without the TIP part.
     */
    public static final String ROBOT_WIFI_WIFICONFIGE_NEXT_5G_TIP = "ROBOT_WIFI_WIFICONFIGE_NEXT_5G_TIP";
    public static final String ROBOT_WIFI_WIFICONFIGE_NEXT_5G_TIP_CHANGE = "ROBOT_WIFI_WIFICONFIGE_NEXT_5G_TIP_CHANGE";
    public static final String ROBOT_WIFI_WIFICONFIGE_NEXT_5G_TIP_TROUBLESHOOTING = "ROBOT_WIFI_WIFICONFIGE_NEXT_5G_TIP_TROUBLESHOOTING";
    public static final String ROBOT_WIFI_WIFICONFIGE_NEXT_5G_TIP_CONTINUE = "ROBOT_WIFI_WIFICONFIGE_NEXT_5G_TIP_CONTINUE";
    /**
     * The _OLD_WLAP suffix gives a third variant beside plain and _WLAP. For example, back appears
     * as ROBOT_WIFI_WIFICONFIGE_BACK, ROBOT_WIFI_WIFICONFIGE_BACK_WLAP and
     * ROBOT_WIFI_WIFICONFIGE_BACK_OLD_WLAP.
     */
    public static final String ROBOT_WIFI_WIFICONFIGE_BACK_OLD_WLAP = "ROBOT_WIFI_WIFICONFIGE_BACK_OLD_WLAP";
    public static final String ROBOT_WIFI_WIFICONFIGE_NEXT_OLD_WLAP = "ROBOT_WIFI_WIFICONFIGE_NEXT_OLD_WLAP";
    public static final String ROBOT_WIFI_WIFICONFIGE_ENTER_OLD_WLAP = "ROBOT_WIFI_WIFICONFIGE_ENTER_OLD_WLAP";
    public static final String ROBOT_WIFI_WIFICONFIGE_PASSWORD_VISIABLE_OLD_WLAP = "ROBOT_WIFI_WIFICONFIGE_PASSWORD_VISIABLE_OLD_WLAP";
    public static final String ROBOT_WIFI_WIFICONFIGE_PASSWORD_INVISIABLE_OLD_WLAP = "ROBOT_WIFI_WIFICONFIGE_PASSWORD_INVISIABLE_OLD_WLAP";
    public static final String ROBOT_WIFI_WIFICONFIGE_TROUBLESHOOTING_OLD_WLAP = "ROBOT_WIFI_WIFICONFIGE_TROUBLESHOOTING_OLD_WLAP";
    /**
     * From here the plain variants of the troubleshooting, enter, next and password keys follow,
     * matching the suffixed ones above.
     */
    public static final String ROBOT_WIFI_WIFICONFIGE_TROUBLESHOOTING = "ROBOT_WIFI_WIFICONFIGE_TROUBLESHOOTING";
    public static final String ROBOT_WIFI_WIFICONFIGE_ENTER = "ROBOT_WIFI_WIFICONFIGE_ENTER";
    public static final String ROBOT_WIFI_WIFICONFIGE_NEXT = "ROBOT_WIFI_WIFICONFIGE_NEXT";
    public static final String ROBOT_WIFI_WIFICONFIGE_PASSWORD_VISIABLE = "ROBOT_WIFI_WIFICONFIGE_PASSWORD_VISIABLE";
    public static final String ROBOT_WIFI_WIFICONFIGE_PASSWORD_INVISIABLE = "ROBOT_WIFI_WIFICONFIGE_PASSWORD_INVISIABLE";
    public static final String ROBOT_WIFI_WIFICONFIGE_NEXT_5G = "ROBOT_WIFI_WIFICONFIGE_NEXT_5G";
    /**
     * This key's name skips the WIFICONFIGE part that its neighbours carry, so searches on that
     * infix miss it.
     */
    public static final String ROBOT_WIFI_TEST_GHZ = "ROBOT_WIFI_TEST_GHZ";
    public static final String ROBOT_WIFI_WIFICONFIGE_BACK = "ROBOT_WIFI_WIFICONFIGE_BACK";
    /**
     * The 5G variants of troubleshooting and back, plus a 5G Wi-Fi key, close the older-flow
     * group.
     */
    public static final String ROBOT_WIFI_WIFICONFIGE_TROUBLESHOOTING_5G = "ROBOT_WIFI_WIFICONFIGE_TROUBLESHOOTING_5G";
    public static final String ROBOT_WIFI_WIFICONFIGE_BACK_5G = "ROBOT_WIFI_WIFICONFIGE_BACK_5G";
    public static final String ROBOT_WIFI_WIFICONFIGE_5G_WIFI = "ROBOT_WIFI_WIFICONFIGE_5G_WIFI";
    //新版本config
    public static final String ROBOT_WIFI_CONFIG_SUCCESS = "ROBOT_WIFI_CONFIG_SUCCESS";
    /**
     * In the newer flow, _WLAP and plain keys are mixed rather than paired line by line. The
     * heading a key sits under cannot be read from its value.
     */
    public static final String ROBOT_WIFI_CONFIG_SUCCESS_BUTTON = "ROBOT_WIFI_CONFIG_SUCCESS_BUTTON";
    public static final String ROBOT_WIFI_CONFIG_FAIL = "ROBOT_WIFI_CONFIG_FAIL";
    /**
     * The discover keys split into home-Wi-Fi, success and fail branches. Each branch has its own
     * back key, and success and fail each add not-find variants.
     */
    public static final String ROBOT_WIFI_DISCOVER_HOME_WIFI_BACK_WLAP = "ROBOT_WIFI_DISCOVER_HOME_WIFI_BACK_WLAP";
    public static final String ROBOT_WIFI_DISCOVER_SUCCESS_CHOOSE_BYMANUAL_WLAP = "ROBOT_WIFI_DISCOVER_SUCCESS_CHOOSE_BYMANUAL_WLAP";
    public static final String ROBOT_WIFI_DISCOVER_SUCCESS_CHOOSE_WLAP = "ROBOT_WIFI_DISCOVER_SUCCESS_CHOOSE_WLAP";
    public static final String ROBOT_WIFI_DISCOVER_SUCCESS_NOT_FIND_WLAP = "ROBOT_WIFI_DISCOVER_SUCCESS_NOT_FIND_WLAP";
    public static final String ROBOT_WIFI_DISCOVER_SUCCESS_BACK_WLAP = "ROBOT_WIFI_DISCOVER_SUCCESS_BACK_WLAP";
    public static final String ROBOT_WIFI_DISCOVER_FAIL_BACK_WLAP = "ROBOT_WIFI_DISCOVER_FAIL_BACK_WLAP";
    /**
     * Retry after a failed discovery is its own key, separate from ROBOT_WIFI_CONFIG_FAILED_RETRY
     * for a failed configuration.
     */
    public static final String ROBOT_WIFI_DISCOVER_FAIL_RETRY_WLAP = "ROBOT_WIFI_DISCOVER_FAIL_RETRY_WLAP";
    public static final String ROBOT_WIFI_DISCOVER_FAIL_NOT_FIND_WLAP = "ROBOT_WIFI_DISCOVER_FAIL_NOT_FIND_WLAP";
    /**
     * The configing cancel, take-up and result keys appear here with _WLAP and again below without
     * it.
     */
    public static final String ROBOT_WIFI_CONFIGING_CANCEL_WLAP = "ROBOT_WIFI_CONFIGING_CANCEL_WLAP";
    public static final String ROBOT_WIFI_CONFIGING_TAKEUP_GOT_WLAP = "ROBOT_WIFI_CONFIGING_TAKEUP_GOT_WLAP";
    /**
     * Failed-retry and failed-retry-more each come with and without _WLAP, giving four distinct
     * strings.
     */
    public static final String ROBOT_WIFI_CONFIG_FAILED_RETRY = "ROBOT_WIFI_CONFIG_FAILED_RETRY";
    public static final String ROBOT_WIFI_CONFIG_FAILED_RETRY_WLAP = "ROBOT_WIFI_CONFIG_FAILED_RETRY_WLAP";
    public static final String ROBOT_WIFI_CONFIG_FAILED_RETRY_MORE = "ROBOT_WIFI_CONFIG_FAILED_RETRY_MORE";
    public static final String ROBOT_WIFI_CONFIG_FAILED_RETRY_MORE_WLAP = "ROBOT_WIFI_CONFIG_FAILED_RETRY_MORE_WLAP";
    public static final String ROBOT_WIFI_CONFIGING_RESULT_WLAP = "ROBOT_WIFI_CONFIGING_RESULT_WLAP";
    public static final String ROBOT_WIFI_CONFIGING_CANCEL = "ROBOT_WIFI_CONFIGING_CANCEL";
    public static final String ROBOT_WIFI_CONFIGING_TAKEUP_GOT = "ROBOT_WIFI_CONFIGING_TAKEUP_GOT";
    public static final String ROBOT_WIFI_CONFIGING_RESULT = "ROBOT_WIFI_CONFIGING_RESULT";
    /**
     * The plain guide-one and guide-two keys. Their _WLAP partners for enter and replay are
     * declared further down, not next to these.
     */
    public static final String ROBOT_WIFI_GUIDE_ONE_NEXT = "ROBOT_WIFI_GUIDE_ONE_NEXT";
    public static final String ROBOT_WIFI_GUIDE_ONE_ENTER = "ROBOT_WIFI_GUIDE_ONE_ENTER";
    public static final String ROBOT_WIFI_GUIDE_ONE_REPLAY = "ROBOT_WIFI_GUIDE_ONE_REPLAY";
    public static final String ROBOT_WIFI_GUIDE_ONE_BACK = "ROBOT_WIFI_GUIDE_ONE_BACK";
    public static final String ROBOT_WIFI_GUIDE_ONE_POWERON = "ROBOT_WIFI_GUIDE_ONE_POWERON";
    public static final String ROBOT_WIFI_GUIDE_TWO_ENTER = "ROBOT_WIFI_GUIDE_TWO_ENTER";
    public static final String ROBOT_WIFI_GUIDE_TWO_REPLAY = "ROBOT_WIFI_GUIDE_TWO_REPLAY";
    public static final String ROBOT_WIFI_GUIDE_TWO_BACK = "ROBOT_WIFI_GUIDE_TWO_BACK";
    public static final String ROBOT_WIFI_GUIDE_TWO_LISTENVIDEO = "ROBOT_WIFI_GUIDE_TWO_LISTENVIDEO";
    public static final String ROBOT_WIFI_GUIDE_TWO_NEXT = "ROBOT_WIFI_GUIDE_TWO_NEXT";
    /**
     * Only a _WLAP form exists for the auto-connecting key.
     */
    public static final String ROBOT_WIFI_GUIDE_AUTO_CONNECTING_WLAP = "ROBOT_WIFI_GUIDE_AUTO_CONNECTING_WLAP";
    /**
     * Result of connecting to Wi-Fi during configuration, with and without _WLAP.
     */
    public static final String ROBOT_WIFI_CONFIGING_CONNECTWIFI_RESULT = "ROBOT_WIFI_CONFIGING_CONNECTWIFI_RESULT";
    public static final String ROBOT_WIFI_CONFIGING_CONNECTWIFI_RESULT_WLAP = "ROBOT_WIFI_CONFIGING_CONNECTWIFI_RESULT_WLAP";
    /**
     * A success key for SSID and password, and a separate key for an empty SSID. The two outcomes
     * are distinct strings.
     */
    public static final String ROBOT_WIFI_CONFIGING_SUCCESS_SSID_AND_PSD = "ROBOT_WIFI_CONFIGING_SUCCESS_SSID_AND_PSD";
    public static final String ROBOT_WIFI_CONFIGING_NULL_SSID = "ROBOT_WIFI_CONFIGING_NULL_SSID";
    public static final String ROBOT_WIFI_CONFIGING_ENTER = "ROBOT_WIFI_CONFIGING_ENTER";
    public static final String ROBOT_WIFI_CONFIGING_ENTER_WLAP = "ROBOT_WIFI_CONFIGING_ENTER_WLAP";
    /**
     * Close-Wi-Fi and pull-result keys exist in _WLAP form only.
     */
    public static final String ROBOT_WIFI_CONFIGING_CLOSE_WIFI_WLAP = "ROBOT_WIFI_CONFIGING_CLOSE_WIFI_WLAP";
    public static final String ROBOT_WIFI_CONFIGING_SUCCESS_SSID_AND_PSD_WLAP = "ROBOT_WIFI_CONFIGING_SUCCESS_SSID_AND_PSD_WLAP";
    public static final String ROBOT_WIFI_CONFIGING_PULLSCRESULT_WLAP = "ROBOT_WIFI_CONFIGING_PULLSCRESULT_WLAP";
    /**
     * Connect-router keys with and without _WLAP.
     */
    public static final String ROBOT_WIFI_CONFIGING_CONNECT_ROUTER = "ROBOT_WIFI_CONFIGING_CONNECT_ROUTER";
    public static final String ROBOT_WIFI_CONFIGING_CONNECT_ROUTER_WLAP="ROBOT_WIFI_CONFIGING_CONNECT_ROUTER_WLAP";
    /**
     * Start and try connecting keys, _WLAP form only.
     */
    public static final String ROBOT_WIFI_GUIDE_START_CONNECTING_WLAP = "ROBOT_WIFI_GUIDE_START_CONNECTING_WLAP";
    public static final String ROBOT_WIFI_GUIDE_TRY_CONNECTING_WLAP = "ROBOT_WIFI_GUIDE_TRY_CONNECTING_WLAP";
    public static final String ROBOT_WIFI_GUIDE_ONE_ENTER_WLAP = "ROBOT_WIFI_GUIDE_ONE_ENTER_WLAP";
    public static final String ROBOT_WIFI_GUIDE_ONE_REPLAY_WLAP = "ROBOT_WIFI_GUIDE_ONE_REPLAY_WLAP";
    /**
     * The name is used as it stands and shared by both forms. The _WLAP and plain values differ
     * only by the suffix.
     */
    public static final String ROBOT_WIFI_GUIDE_THREE_NOT_FIND_ELNOLOR_WLAP="ROBOT_WIFI_GUIDE_THREE_NOT_FIND_ELNOLOR_WLAP";
    public static final String ROBOT_WIFI_GUIDE_THREE_NOT_FIND_ELNOLOR="ROBOT_WIFI_GUIDE_THREE_NOT_FIND_ELNOLOR";
    /**
     * Guide step three has connect, replay, enter and back, each with a _WLAP partner declared in
     * the following lines.
     */
    public static final String ROBOT_WIFI_GUIDE_THREE_CONNECT = "ROBOT_WIFI_GUIDE_THREE_CONNECT";
    public static final String ROBOT_WIFI_GUIDE_THREE_REPLAY = "ROBOT_WIFI_GUIDE_THREE_REPLAY";
    public static final String ROBOT_WIFI_GUIDE_THREE_ENTER = "ROBOT_WIFI_GUIDE_THREE_ENTER";
    public static final String ROBOT_WIFI_GUIDE_THREE_ENTER_WLAP = "ROBOT_WIFI_GUIDE_THREE_ENTER_WLAP";
    public static final String ROBOT_WIFI_GUIDE_THREE_BACK = "ROBOT_WIFI_GUIDE_THREE_BACK";
    public static final String ROBOT_WIFI_GUIDE_THREE_BACK_WLAP = "ROBOT_WIFI_GUIDE_THREE_BACK_WLAP";
    public static final String ROBOT_WIFI_GUIDE_THREE_CONNECT_WLAP = "ROBOT_WIFI_GUIDE_THREE_CONNECT_WLAP";
    public static final String ROBOT_WIFI_GUIDE_THREE_REPLAY_WLAP = "ROBOT_WIFI_GUIDE_THREE_REPLAY_WLAP";
    /**
     * Online-service clicks, with and without _WLAP.
     */
    public static final String ROBOT_WIFI_CLICK_ONLINE_SERVICE = "ROBOT_WIFI_CLICK_ONLINE_SERVICE";
    public static final String ROBOT_WIFI_CLICK_ONLINE_SERVICE_WLAP = "ROBOT_WIFI_CLICK_ONLINE_SERVICE_WLAP";

    //重新绑定新的Wi-Fi
    public static final String ROBOT_WIFI_WIFICONFIGE_DIDNOT_OPEN = "ROBOT_WIFI_WIFICONFIGE_DIDNOT_OPEN";

    //wifi诊断结果
    public static final String ROBOT_WIFI_GET_DEEBOT_INFO_WLAP = "ROBOT_WIFI_GET_DEEBOT_INFO_WLAP";
    /**
     * The diagnosis test keys have plain values only. The two port-style keys carry the number in
     * both name and value.
     */
    public static final String ROBOT_WIFI_TEST_CONNECT_INTERNET = "ROBOT_WIFI_TEST_CONNECT_INTERNET";
    public static final String ROBOT_WIFI_TEST_ENCRYPTION = "ROBOT_WIFI_TEST_ENCRYPTION";
    public static final String ROBOT_WIFI_TEST_CONNECT_8883 = "ROBOT_WIFI_TEST_CONNECT_8883";
    public static final String ROBOT_WIFI_TEST_CONNECT_443 = "ROBOT_WIFI_TEST_CONNECT_443";
    /**
     * Declared under the diagnosis heading but named like setup-flow keys. The placement has no
     * effect on the strings.
     */
    public static final String ROBOT_WIFI_RETURN_TO_CONNECTING_WLAP = "ROBOT_WIFI_RETURN_TO_CONNECTING_WLAP";
    public static final String ROBOT_WIFI_DISCOVER_HOME_WIFI_WLAP = "ROBOT_WIFI_DISCOVER_HOME_WIFI_WLAP";
    public static final String ROBOT_WIFI_DISCOVER_SUCCESS_WLAP = "ROBOT_WIFI_DISCOVER_SUCCESS_WLAP";
    public static final String ROBOT_WIFI_DISCOVER_FAIL_WLAP = "ROBOT_WIFI_DISCOVER_FAIL_WLAP";
    public static final String ROBOT_DEVICE_VERSION = "ROBOT_DEVICE_VERSION";//设备端当前版本
    public static final String ROBOT_DEVICE_VERSION_UPDATE = "ROBOT_DEVICE_VERSION_UPDATE";//设备端是否更新正常
    public static final String ROBOT_DEVICE_VERSION_FORCED_UPDATE = "ROBOT_DEVICE_VERSION_FORCED_UPDATE";//设备端是否使用强制更新功能
    /**
     * Help-center keys: the three sections (problem, video, instruction) each have a detail key,
     * alongside return, feedback and download buttons.
     */
    public static final String ROBOT_HELP_RETURN_BUTTON = "ROBOT_HELP_RETURN_BUTTON";  //帮助中心
    public static final String ROBOT_HELP_FEEDBACK_BUTTON = "ROBOT_HELP_FEEDBACK_BUTTON";
    public static final String ROBOT_HELP_DOWNLOAD_BUTTON = "ROBOT_HELP_DOWNLOAD_BUTTON";
    public static final String ROBOT_HELP_PROBLEM = "ROBOT_HELP_PROBLEM";
    public static final String ROBOT_HELP_VEDIO = "ROBOT_HELP_VEDIO";
    public static final String ROBOT_HELP_INSTRUCTION = "ROBOT_HELP_INSTRUCTION";
    public static final String ROBOT_HELP_PROBLEM_DETAIL = "ROBOT_HELP_PROBLEM_DETAIL";
    public static final String ROBOT_HELP_INSTRUCTION_DETAIL = "ROBOT_HELP_INSTRUCTION_DETAIL";
    public static final String ROBOT_HELP_VEDIO_DETAIL = "ROBOT_HELP_VEDIO_DETAIL";
    /**
     * The device-info Wi-Fi keys, one with a MAP infix and one without.
     */
    public static final String ROBOT_DEVICE_INFO_WIFIMAP = "ROBOT_DEVICE_INFO_WIFIMAP";
    public static final String ROBOT_DEVICE_INFO_WIFI = "ROBOT_DEVICE_INFO_WIFI";
    /**
     * Keys for the more page, using help, settings enter and quit, and countdown enter and
     * setting.
     */
    public static final String ROBOT_MORE = "ROBOT_MORE";
    public static final String ROBOT_USINGHELP = "ROBOT_USINGHELP";
    public static final String ROBOT_MORE_SETTING_ENTER = "ROBOT_MORE_SETTING_ENTER";
    public static final String ROBOT_MORE_SETTING_QUIT = "ROBOT_MORE_SETTING_QUIT";
    public static final String ROBOT_COUNTDOWN_ENTER = "ROBOT_COUNTDOWN_ENTER";
    public static final String ROBOT_COUNTDOWN_SETTING = "ROBOT_COUNTDOWN_SETTING";
    public static final String ROBOT_DEVICE_INFO = "ROBOT_DEVICE_INFO";
    /**
     * Two unit keys, square foot and square meter, separate strings for the two area units.
     */
    public static final String ROBOT_DEVICE_SQUARE_FOOT = "ROBOT_DEVICE_SQUARE_FOOT";
    public static final String ROBOT_DEVICE_SQUARE_METER = "ROBOT_DEVICE_SQUARE_METER";
    /**
     * The plain rename key. The _ATMOBOT form in robot management is a different string.
     */
    public static final String ROBOT_RENAME = "ROBOT_RENAME";
    public static final String ROBOT_VOICE_CLOSE = "ROBOT_VOICE_CLOSE";
    public static final String ROBOT_VOICE_OPEN = "ROBOT_VOICE_OPEN";
    /**
     * The AIMAP switch-off key ends in OFF while the AIVI and voice switches end in CLOSE, so a
     * search for _CLOSE misses it.
     */
    public static final String ROBOT_AIVI_DETAIL = "ROBOT_AIVI_DETAIL";
    public static final String ROBOT_AIVI_OPEN = "ROBOT_AIVI_OPEN";
    public static final String ROBOT_AIVI_CLOSE = "ROBOT_AIVI_CLOSE";
    public static final String ROBOT_AIMAP_OPEN = "ROBOT_AIMAP_OPEN";
    public static final String ROBOT_AIMAP_OFF = "ROBOT_AIMAP_OFF";
    /**
     * Virtual wall and mopping boundary use the same four forms: base, rectangle, edit and delete.
     */
    public static final String ROBOT_VIRTUAL_WALL = "ROBOT_VIRTUAL_WALL";
    public static final String ROBOT_VIRTUAL_WALL_RECTANGLE = "ROBOT_VIRTUAL_WALL_RECTANGLE";
    public static final String ROBOT_VIRTUAL_WALL_EDIT = "ROBOT_VIRTUAL_WALL_EDIT";
    public static final String ROBOT_VIRTUAL_WALL_DELETE = "ROBOT_VIRTUAL_WALL_DELETE";
    public static final String ROBOT_MOPPINGBOUNDARY = "ROBOT_MOPPINGBOUNDARY";
    public static final String ROBOT_MOPPINGBOUNDARY_RECTANGLE = "ROBOT_MOPPINGBOUNDARY_RECTANGLE";
    public static final String ROBOT_MOPPINGBOUNDARY_EDIT = "ROBOT_MOPPINGBOUNDARY_EDIT";
    public static final String ROBOT_MOPPINGBOUNDARY_DELETE = "ROBOT_MOPPINGBOUNDARY_DELETE";
    /**
     * Cleaning-cloth reminder open, close and time-change keys.
     */
    public static final String ROBOT_CLEANING_CLOTH_REMINDER_OPEN = "ROBOT_CLEANING_CLOTH_REMINDER_OPEN";
    public static final String ROBOT_CLEANING_CLOTH_REMINDER_CLOSE = "ROBOT_CLEANING_CLOTH_REMINDER_CLOSE";
    public static final String ROBOT_CLEANING_CLOTH_REMINDER_TIMECHANGE = "ROBOT_CLEANING_CLOTH_REMINDER_TIMECHANGE";
    /**
     * A single water-change key, with no open or close pair.
     */
    public static final String ROBOT_WATER_CHANGE = "ROBOT_WATER_CHANGE";
    public static final String ROBOT_DISTURB_OPEN = "ROBOT_DISTURB_OPEN"; //免打扰
    public static final String ROBOT_DISTURB_CLOSE = "ROBOT_DISTURB_CLOSE";
    /**
     * The first-time open key is separate from the plain open key, so a first enable is recorded
     * as its own string.
     */
    public static final String ROBOT_DISTURB_OPEN_FIRSTTIME = "ROBOT_DISTURB_OPEN_FIRSTTIME";
    public static final String ROBOT_DISTURB_TIME_SET = "ROBOT_DISTURB_TIME_SET";
    public static final String ROBOT_BREAK_CLEAN_OPEN_FIRSTTIME = "ROBOT_BREAK_CLEAN_OPEN_FIRSTTIME";//断点续扫
    public static final String ROBOT_BREAK_CLEAN_OPEN = "ROBOT_BREAK_CLEAN_OPEN";
    public static final String ROBOT_BREAK_CLEAN_CLOSE = "ROBOT_BREAK_CLEAN_CLOSE";
    /**
     * Advance open, close and an open-guide key.
     */
    public static final String ROBOT_ADVANCE_OPEN = "ROBOT_ADVANCE_OPEN";
    public static final String ROBOT_ADVANCE_CLOSE = "ROBOT_ADVANCE_CLOSE";
    public static final String ROBOT_ADVANCE_OPEN_GUIDE = "ROBOT_ADVANCE_OPEN_GUIDE";
    public static final String ROBOT_BREAK_DISTURB_CHANGE = "ROBOT_BREAK_DISTURB_CHANGE"; //控制类
    /**
     * Air-volume change is tracked as enter and quit. ROBOT_WIND_CHANGE under cleaning control is
     * another string.
     */
    public static final String ROBOT_AIR_VOLOME_CHANGE_ENTER = "ROBOT_AIR_VOLOME_CHANGE_ENTER";
    public static final String ROBOT_AIR_VOLOME_CHANGE_QUIT = "ROBOT_AIR_VOLOME_CHANGE_QUIT";
    /**
     * Password keys cover reset, change, the five-minute switch, an open prompt answered yes or
     * no, and close.
     */
    public static final String ROBOT_PASSWORD_RESET = "ROBOT_PASSWORD_RESET";
    public static final String ROBOT_PASSWORD_CHANGE = "ROBOT_PASSWORD_CHANGE";
    public static final String ROBOT_PASSWORD_5MIN_CLOSE = "ROBOT_PASSWORD_5MIN_CLOSE";//5分钟免密码
    public static final String ROBOT_PASSWORD_5MIN_OPEN = "ROBOT_PASSWORD_5MIN_OPEN";
    public static final String ROBOT_PASSWORD_OPEN_NO = "ROBOT_PASSWORD_OPEN_NO";
    public static final String ROBOT_PASSWORD_OPEN_YES = "ROBOT_PASSWORD_OPEN_YES";
    public static final String ROBOT_PASSWORD_CLOSE = "ROBOT_PASSWORD_CLOSE";
    public static final String ROBOT_CHILD_LOCK = "ROBOT_CHILD_LOCK";
    /**
     * Protocol keys reached from the more page, separate from ROBOT_PROTOCOL_AGREE and
     * ROBOT_PROTOCOL_REFUSE.
     */
    public static final String ROBOT_PROTOCOL_MORE_AGREE = "ROBOT_PROTOCOL_MORE_AGREE";
    public static final String ROBOT_PROTOCOL_MORE_REFUSE = "ROBOT_PROTOCOL_MORE_REFUSE";//隐私协议
    public static final String ROBOT_PROTOCOL_MORE = "ROBOT_PROTOCOL_MORE";
    public static final String ROBOT_PURI_APPOINT_ENTER = "ROBOT_PURI_APPOINT_ENTER";//快扫
    /**
     * Appointment add has enter, confirm and cancel. Edit, quit and delete follow as single keys.
     */
    public static final String ROBOT_PURI_APPOINT_ADD_ENTER = "ROBOT_PURI_APPOINT_ADD_ENTER";
    public static final String ROBOT_PURI_APPOINT_EDIT = "ROBOT_PURI_APPOINT_EDIT";
    public static final String ROBOT_PURI_APPOINT_ADD_CONFIRM = "ROBOT_PURI_APPOINT_ADD_CONFIRM";
    public static final String ROBOT_PURI_APPOINT_ADD_CANCEL = "ROBOT_PURI_APPOINT_ADD_CANCEL";
    public static final String ROBOT_PURI_APPOINT_QUIT = "ROBOT_PURI_APPOINT_QUIT";
    public static final String ROBOT_PURI_APPOINT_DEL = "ROBOT_PURI_APPOINT_DEL";
    /**
     * The cleaning-record share flow has share, confirm and cancel keys, and a reading-time key.
     */
    public static final String ROBOT_PURI_RECORD_ENTER = "ROBOT_PURI_RECORD_ENTER";
    public static final String ROBOT_PURI_RECORD_SHARE = "ROBOT_PURI_RECORD_SHARE";
    public static final String ROBOT_PURI_RECORD_SHARE_CONFIRM = "ROBOT_PURI_RECORD_SHARE_CONFIRM";
    public static final String ROBOT_PURI_RECORD_SHARE_CANCEL = "ROBOT_PURI_RECORD_SHARE_CANCEL";
    public static final String ROBOT_PURI_RECORD_READING_TIME = "ROBOT_PURI_RECORD_READING_TIME";
    /**
     * Move and stay keys without suffix. Their START and STOP forms are declared in the
     * air-detector group.
     */
    public static final String ROBOT_MOVE_PURI = "ROBOT_MOVE_PURI";
    public static final String ROBOT_STAY_PURI = "ROBOT_STAY_PURI";
    public static final String ROBOT_SINGLE_PURI_ENTER = "ROBOT_SINGLE_PURI_ENTER";//单次快扫
    public static final String ROBOT_SINGLE_PURI_QUIT = "ROBOT_SINGLE_PURI_QUIT";
    public static final String ROBOT_SINGLE_PURI_START = "ROBOT_SINGLE_PURI_START";
    /**
     * The confirm and cancel answers when switching to single mode are separate strings.
     */
    public static final String ROBOT_SWITCH_TO_SINGLE_PURI_CONFIRM = "ROBOT_SWITCH_TO_SINGLE_PURI_CONFIRM";
    public static final String ROBOT_SWITCH_TO_SINGLE_PURI_CANCEL = "ROBOT_SWITCH_TO_SINGLE_PURI_CANCEL";
    /**
     * The multiple-map keys: base, two guide keys, open, close, save and delete.
     */
    public static final String ROBOT_MULTIPLEMAP = "ROBOT_MULTIPLEMAP";
    public static final String ROBOT_MULTIPLEMAP_OPEN_GUIDE = "ROBOT_MULTIPLEMAP_OPEN_GUIDE";
    public static final String ROBOT_MULTIPLEMAP_OPEN = "ROBOT_MULTIPLEMAP_OPEN";
    public static final String ROBOT_MULTIPLEMAP_CLOSE = "ROBOT_MULTIPLEMAP_CLOSE";
    public static final String ROBOT_MULTIPLEMAP_GUIDE = "ROBOT_MULTIPLEMAP_GUIDE";
    public static final String ROBOT_MULTIPLEMAP_SAVE = "ROBOT_MULTIPLEMAP_SAVE";
    public static final String ROBOT_MULTIPLEMAP_DELETE = "ROBOT_MULTIPLEMAP_DELETE";
    public static final String ROBOT_RECOLATION = "ROBOT_RECOLATION";//重新测图
    /**
     * The value is "ROBOT_CHARGE_STOP", not the field name. Callers that print or compare the
     * string see that text, and a search for the field name in stored keys finds nothing.
     */
    public static final String ROBOT_BROADCAST_CHARGE = "ROBOT_CHARGE_STOP";//充电
    /**
     * Recharge has a choice key and auto and stop outcomes.
     */
    public static final String ROBOT_BROADCAST_RECHARGE_CHOICE = "ROBOT_BROADCAST_RECHARGE_CHOICE"; //重新充电
    public static final String ROBOT_BROADCAST_RECHARGE_AUTO = "ROBOT_BROADCAST_RECHARGE_AUTO";
    public static final String ROBOT_BROADCAST_RECHARGE_STOP = "ROBOT_BROADCAST_RECHARGE_STOP";
    /**
     * Live-view open, close, control and quality select. The fluent and high keys record each
     * choice separately.
     */
    public static final String ROBOT_BROADCAST_OPEN = "ROBOT_BROADCAST_OPEN";//广播
    public static final String ROBOT_BROADCAST_CLOSE = "ROBOT_BROADCAST_CLOSE";
    public static final String ROBOT_BROADCAST_CONTROL = "ROBOT_BROADCAST_CONTROL";
    public static final String ROBOT_BROADCAST_SELECT = "ROBOT_BROADCAST_SELECT";
    public static final String ROBOT_BROADCAST_SELECT_FLUENT = "ROBOT_BROADCAST_SELECT_FLUENT";
    public static final String ROBOT_BROADCAST_SELECT_HIGH = "ROBOT_BROADCAST_SELECT_HIGH";
    /**
     * The clean sub-flow has stop, pause, continue and cancel. The point sub-flow below adds
     * confirm, return and switches between video and map.
     */
    public static final String ROBOT_BROADCAST_CLEAN_STOP = "ROBOT_BROADCAST_CLEAN_STOP";
    public static final String ROBOT_BROADCAST_CLEAN_PAUSE = "ROBOT_BROADCAST_CLEAN_PAUSE";
    public static final String ROBOT_BROADCAST_CLEAN_CONTINUE = "ROBOT_BROADCAST_CLEAN_CONTINUE";
    public static final String ROBOT_BROADCAST_CLEAN_CANCEL = "ROBOT_BROADCAST_CLEAN_CANCEL";
    public static final String ROBOT_BROADCAST_POINT_CONFIRM = "ROBOT_BROADCAST_POINT_CONFIRM";
    public static final String ROBOT_BROADCAST_POINT_CANCEL = "ROBOT_BROADCAST_POINT_CANCEL";
    public static final String ROBOT_BROADCAST_POINT_CONTINUE = "ROBOT_BROADCAST_POINT_CONTINUE";
    public static final String ROBOT_BROADCAST_POINT_RETURN = "ROBOT_BROADCAST_POINT_RETURN";
    public static final String ROBOT_BROADCAST_POINT_STOP = "ROBOT_BROADCAST_POINT_STOP";
    public static final String ROBOT_BROADCAST_POINT_PAUSE = "ROBOT_BROADCAST_POINT_PAUSE";
    public static final String ROBOT_BROADCAST_POINT_EXCHANGE_VIDEO = "ROBOT_BROADCAST_POINT_EXCHANGE_VIDEO";
    public static final String ROBOT_BROADCAST_POINT_EXCHANGE_MAP = "ROBOT_BROADCAST_POINT_EXCHANGE_MAP";
    /**
     * Definition select, plus base point and clean keys, separate from the stop and pause keys
     * above.
     */
    public static final String ROBOT_BROADCAST_SELECT_DEFINITION = "ROBOT_BROADCAST_SELECT_DEFINITION";
    public static final String ROBOT_BROADCAST_POINT = "ROBOT_BROADCAST_POINT";
    public static final String ROBOT_BROADCAST_CLEAN = "ROBOT_BROADCAST_CLEAN";
    /**
     * ROBOT_VOCIE uses that spelling in both name and value, unlike ROBOT_VOICE_SELECT, so the two
     * share no common prefix.
     */
    public static final String ROBOT_VOCIE = "ROBOT_VOCIE";//声音选择
    public static final String ROBOT_CUSTOM_VOICE_SELECT = "ROBOT_CUSTOM_VOICE_SELECT";
    public static final String ROBOT_VOICE_SELECT = "ROBOT_VOICE_SELECT";
    public static final String ROBOT_CLEAN_LOG = "ROBOT_CLEAN_LOG";//清扫日志
    /**
     * Clean-log control and control-more, then share and share-way keys.
     */
    public static final String ROBOT_CLEAN_LOG_CONTROL = "ROBOT_CLEAN_LOG_CONTROL";
    public static final String ROBOT_CLEAN_LOG_CONTROL_MORE = "ROBOT_CLEAN_LOG_CONTROL_MORE";
    public static final String ROBOT_CLEAN_LOG_SHARE = "ROBOT_CLEAN_LOG_SHARE";
    public static final String ROBOT_CLEAN_LOG_SHARE_WAY = "ROBOT_CLEAN_LOG_SHARE_WAY";
    /**
     * The network keys' values start with NETWORK_, not ROBOT_. CANNEL is spelled the same in both
     * name and value.
     */
    public static final String NETWORK_WIFI_SETTING = "NETWORK_WIFI_SETTING";//网络
    public static final String NETWORK_WIFI_UPGRADE = "NETWORK_WIFI_UPGRADE";
    public static final String NETWORK_WIFI_UPGRADE_BTN = "NETWORK_WIFI_UPGRADE_BTN";
    public static final String NETWORK_WIFI_UPGRADE_CANNEL = "NETWORK_WIFI_UPGRADE_CANNEL";
    public static final String NETWORK_WIFI = "NETWORK_WIFI";
    public static final String NETWORK_WIFI_CANNEL = "NETWORK_WIFI_CANNEL";
    /**
     * Reset-consumables has no ROBOT_ prefix.
     */
    public static final String RESET_CONSUMABLES = "RESET_CONSUMABLES";
    /**
     * Rocker, control and control-guide keys, plus a firmware update key separate from the later
     * firmware group.
     */
    public static final String ROBOT_ROCKER = "ROBOT_ROCKER";//遥杆
    public static final String ROBOT_CONTROL = "ROBOT_CONTROL";
    public static final String ROBOT_CONTROL_GUIDE = "ROBOT_CONTROL_GUIDE";
    public static final String ROBOT_FIRM_UPDATE = "ROBOT_FIRM_UPDATE";
    /**
     * Improvement agree and refuse, and a more page with its own agree and refuse.
     */
    public static final String ROBOT_IMPROVEMENT_AGREE="ROBOT_IMPROVEMENT_AGREE";
    public static final String ROBOT_IMPROVEMENT_REFUSE="ROBOT_IMPROVEMENT_REFUSE";
    public static final String ROBOT_IMPROVEMENT_MORE="ROBOT_IMPROVEMENT_MORE";
    public static final String ROBOT_IMPROVEMENT_MORE_REFUSE="ROBOT_IMPROVEMENT_MORE_REFUSE";
    public static final String ROBOT_IMPROVEMENT_MORE_AGREE="ROBOT_IMPROVEMENT_MORE_AGREE";
    /**
     * Account-sharing keys start with ADDACCOUNT_. Invite success, click, pop and cancel are
     * separate steps.
     */
    public static final String ADDACCOUNT_INVITE_SUCCESS = "ADDACCOUNT_INVITE_SUCCESS";
    public static final String  ADDACCOUNT_INVITE_CLICK = "ADDACCOUNT_INVITE_CLICK";
    public static final String ADDACCOUNT_RETURN_BUTTON = "ADDACCOUNT_RETURN_BUTTON";//账户共享
    public static final String ADDACCOUNT_ADD_BUTTON = "ADDACCOUNT_ADD_BUTTON";
    public static final String ADDACCOUNT_INVITE_POP = "ADDACCOUNT_INVITE_POP";
    public static final String ADDACCOUNT_INVITE_CANCEL = "ADDACCOUNT_INVITE_CANCEL";
    /**
     * Robot-sharing keys start with ROBOTSHARE_. The two messaging targets and region switch,
     * cancel and pop are separate strings.
     */
    public static final String ROBOTSHARE_RETURN_BUTTON = "ROBOTSHARE_RETURN_BUTTON";//机器共享
    public static final String ROBOTSHARE_EXIT_BUTTON = "ROBOTSHARE_EXIT_BUTTON";
    public static final String ROBOTSHARE_ADD_BUTTON = "ROBOTSHARE_ADD_BUTTON";
    public static final String ROBOTSHARE_REVOKE_BUTTON = "ROBOTSHARE_REVOKE_BUTTON";
    public static final String ROBOTSHARE_REPEAT_SCANQR = "ROBOTSHARE_REPEAT_SCANQR";
    public static final String ROBOTSHARE_QQ = "ROBOTSHARE_QQ";
    public static final String ROBOTSHARE_WECHAT = "ROBOTSHARE_WECHAT";
    public static final String ROBOTSHARE_REGION_SWITCH = "ROBOTSHARE_REGION_SWITCH";
    public static final String ROBOTSHARE_REGION_CANCEL = "ROBOTSHARE_REGION_CANCEL";
    public static final String ROBOTSHARE_REGION_POP = "ROBOTSHARE_REGION_POP";
    /**
     * Firmware keys split into unforced and forced update paths. Each path has its own confirm and
     * cancel, plus condition-fail and fail-remind outcomes.
     */
    public static final String ROBOT_FIRM_VERSION_CHECK = "ROBOT_FIRM_VERSION_CHECK";//固件版本检测
    public static final String ROBOT_FIRM_UNFORCED_UPDATE_CHECK = "ROBOT_FIRM_UNFORCED_UPDATE_CHECK";
    public static final String ROBOT_FIRM_UNFORCED_UPDATE_AGAIN_CONFIRM = "ROBOT_FIRM_UNFORCED_UPDATE_AGAIN_CONFIRM";
    public static final String ROBOT_FIRM_UNFORCED_UPDATE_AGAIN_CANCEL = "ROBOT_FIRM_UNFORCED_UPDATE_AGAIN_CANCEL";
    public static final String ROBOT_FIRM_UNFORCED_UPDATE_IGNORE = "ROBOT_FIRM_UNFORCED_UPDATE_IGNORE";
    public static final String ROBOT_FIRM_UNFORCED_UPDATE_CONDITION_FAIL = "ROBOT_FIRM_UNFORCED_UPDATE_CONDITION_FAIL";
    public static final String ROBOT_FIRM_FORCED_UPDATE_CONFIRM = "ROBOT_FIRM_FORCED_UPDATE_CONFIRM";
    public static final String ROBOT_FIRM_FORCED_UPDATE_CANCEL = "ROBOT_FIRM_FORCED_UPDATE_CANCEL";
    public static final String ROBOT_FIRM_FORCED_UPDATE_FAIL_REMIND = "ROBOT_FIRM_FORCED_UPDATE_FAIL_REMIND";
    /**
     * Generic update click, low battery, and again confirm or cancel, outside the forced and
     * unforced paths.
     */
    public static final String ROBOT_FIRM_UPDATE_CLICK = "ROBOT_FIRM_UPDATE_CLICK";
    public static final String ROBOT_FIRM_UPDATE_LOW_BATTERY = "ROBOT_FIRM_UPDATE_LOW_BATTERY";
    public static final String ROBOT_FIRM_UPDATE_AGAIN_CANCEL = "ROBOT_FIRM_UPDATE_AGAIN_CANCEL";
    public static final String ROBOT_FIRM_UPDATE_AGAIN_CONFIRM = "ROBOT_FIRM_UPDATE_AGAIN_CONFIRM";
    /**
     * Map drawing start, stop, continue and confirm, then reset enter, confirm and cancel.
     */
    public static final String ROBOT_MAP_START = "ROBOT_MAP_START";//绘制地图
    public static final String ROBOT_MAP_STOP = "ROBOT_MAP_STOP";
    public static final String ROBOT_MAP_CONTINUE = "ROBOT_MAP_CONTINUE";
    public static final String ROBOT_MAP_CONFIRM = "ROBOT_MAP_CONFIRM";
    public static final String ROBOT_MAP_RESET_CONFIRM = "ROBOT_MAP_RESET_CONFIRM";
    public static final String ROBOT_MAP_RESET_CANCEL = "ROBOT_MAP_RESET_CANCEL";
    public static final String ROBOT_MAP_RESET_ENTER = "ROBOT_MAP_RESET_ENTER";
    /**
     * ROBOT_RESETMAP has no underscore between RESET and MAP, a different string from the
     * ROBOT_MAP_RESET_* keys.
     */
    public static final String ROBOT_RESETMAP = "ROBOT_RESETMAP";
    /**
     * Map management enter and quit, and a read key for attentions.
     */
    public static final String ROBOT_MAP_MANAGE_ENTER = "ROBOT_MAP_MANAGE_ENTER";
    public static final String ROBOT_MAP_MANAGE_QUIT = "ROBOT_MAP_MANAGE_QUIT";
    public static final String ROBOT_MAP_ATTENTIONS_READ = "ROBOT_MAP_ATTENTIONS_READ";
    /**
     * Message-center keys: robot and share tabs each have return, empty-button, empty-success and
     * message-click. The share tab adds accept and refuse.
     */
    public static final String MESSAGECENTER_ROBOT_RETURN_BUTTON = "MESSAGECENTER_ROBOT_RETURN_BUTTON";//消息中心
    public static final String MESSAGECENTER_ROBOT_EMPTY_BUTTON = "MESSAGECENTER_ROBOT_EMPTY_BUTTON";
    public static final String MESSAGECENTER_ROBOT_EMPTY_SUCCESS = "MESSAGECENTER_ROBOT_EMPTY_SUCCESS";
    public static final String MESSAGECENTER_ROBOT_MESSAGE_CLICK = "MESSAGECENTER_ROBOT_MESSAGE_CLICK";
    public static final String MESSAGECENTER_SHARE_RETURN_BUTTON = "MESSAGECENTER_SHARE_RETURN_BUTTON";
    public static final String MESSAGECENTER_SHARE_MESSAGE_CLICK = "MESSAGECENTER_SHARE_MESSAGE_CLICK";
    public static final String MESSAGECENTER_SHARE_EMPTY_SUCCESS = "MESSAGECENTER_SHARE_EMPTY_SUCCESS";
    public static final String MESSAGECENTER_SHARE_EMPTY_BUTTON = "MESSAGECENTER_SHARE_EMPTY_BUTTON";
    public static final String MESSAGECENTER_SHARE_ACCEPT_BUTTON = "MESSAGECENTER_SHARE_ACCEPT_BUTTON";
    public static final String MESSAGECENTER_SHARE_REFUSE_BUTTON = "MESSAGECENTER_SHARE_REFUSE_BUTTON";
    /**
     * The value is "ROBOT_MOP_GUIDE". The field name lacks the ROBOT_ prefix, so the field and the
     * emitted text do not match.
     */
    public static final String MOP_GUIDE = "ROBOT_MOP_GUIDE";//拖布
    public static final String WIFI_DIAGNOSIS_DEEBOT = "WIFI_DIAGNOSIS_DEEBOT";
    /**
     * Robot choice keys start with CHOOSE_. SACN is spelled the same in both names and values.
     */
    public static final String CHOOSE_ROBOT_BACK_BUTTON = "CHOOSE_ROBOT_BACK_BUTTON";//机器选择
    public static final String CHOOSE_ROBOT_BUTTON = "CHOOSE_ROBOT_BUTTON";
    public static final String CHOOSE_THESE_MODELS = "CHOOSE_THESE_MODELS";
    public static final String CHOOSE_OTHER_MODELS = "CHOOSE_OTHER_MODELS";
    public static final String CHOOSE_OLD_APP_BUTTON = "CHOOSE_OLD_APP_BUTTON";
    public static final String CHOOSE_SACN_BUTTON = "CHOOSE_SACN_BUTTON";
    public static final String CHOOSE_SACN_BUTTON_TIP = "CHOOSE_SACN_BUTTON_TIP";
    /**
     * Update prompt keys: cancel, update and prompt.
     */
    public static final String UPDATE_ROBOT_CANCEL = "UPDATE_ROBOT_CANCEL";//更新弹窗
    public static final String UPDATE_ROBOT_UPDATE = "UPDATE_ROBOT_UPDATE";
    public static final String UPDATE_ROBOT_PROMPT = "UPDATE_ROBOT_PROMPT";
    /**
     * Auto clean start, continue, stop and pause. The area and custom groups below repeat this set
     * and add select, start-times and confirm.
     */
    public static final String ROBOT_CLEAN_AUTO_START = "ROBOT_CLEAN_AUTO_START";//点击全局清扫
    public static final String ROBOT_CLEAN_AUTO_CONTINUE = "ROBOT_CLEAN_AUTO_CONTINUE";
    public static final String ROBOT_CLEAN_AUTO_STOP = "ROBOT_CLEAN_AUTO_STOP";
    public static final String ROBOT_CLEAN_AUTO_PAUSE = "ROBOT_CLEAN_AUTO_PAUSE";
    public static final String ROBOT_WIND_CHANGE = "ROBOT_WIND_CHANGE";//风量修改
    public static final String ROBOT_CLEANMODE_CHANGE = "ROBOT_CLEANMODE_CHANGE";
    public static final String ROBOT_CLEAN_AREA_START = "ROBOT_CLEAN_AREA_START";//小区或区域
    public static final String ROBOT_CLEAN_AREA_CONTINUE = "ROBOT_CLEAN_AREA_CONTINUE";
    public static final String ROBOT_CLEAN_AREA_STOP = "ROBOT_CLEAN_AREA_STOP";
    public static final String ROBOT_CLEAN_AREA_PAUSE = "ROBOT_CLEAN_AREA_PAUSE";
    public static final String ROBOT_CLEAN_AREA_SELECT = "ROBOT_CLEAN_AREA_SELECT";
    /**
     * The start-times keys exist for area and custom cleaning only. COMFIRM is spelled the same in
     * both name and value.
     */
    public static final String ROBOT_CLEAN_AREA_START_TIMES = "ROBOT_CLEAN_AREA_START_TIMES";
    public static final String ROBOT_CLEAN_AREA_COMFIRM = "ROBOT_CLEAN_AREA_COMFIRM";
    /**
     * Border cleaning has only start and stop.
     */
    public static final String ROBOT_CLEAN_BORDER_START = "ROBOT_CLEAN_BORDER_START";//沿边
    public static final String ROBOT_CLEAN_BORDER_STOP ="ROBOT_CLEAN_BORDER_STOP";
    public static final String ROBOT_CLEAN_CUSTOM_START = "ROBOT_CLEAN_CUSTOM_START";//自定义清扫
    public static final String ROBOT_CLEAN_CUSTOM_PAUSE = "ROBOT_CLEAN_CUSTOM_PAUSE";
    public static final String ROBOT_CLEAN_CUSTOM_CONTINUE = "ROBOT_CLEAN_CUSTOM_CONTINUE";
    public static final String ROBOT_CLEAN_CUSTOM_STOP = "ROBOT_CLEAN_CUSTOM_STOP";
    public static final String ROBOT_CLEAN_CUSTOM_SELECT = "ROBOT_CLEAN_CUSTOM_SELECT";
    public static final String ROBOT_CLEAN_CUSTOM_START_TIMES = "ROBOT_CLEAN_CUSTOM_START_TIMES";
    public static final String ROBOT_CLEAN_CUSTOM_COMFIRM = "ROBOT_CLEAN_CUSTOM_COMFIRM";
    /**
     * Spot cleaning start and stop, and spot select with a change key.
     */
    public static final String ROBOT_CLEAN_SPOT_START = "ROBOT_CLEAN_SPOT_START";//划区清扫
    public static final String ROBOT_CLEAN_SPOT_STOP = "ROBOT_CLEAN_SPOT_STOP";
    public static final String ROBOT_SPOT_SELECT = "ROBOT_SPOT_SELECT";
    public static final String ROBOT_SPOT_SELECT_CHANGE = "ROBOT_SPOT_SELECT_CHANGE";
    public static final String ROBOT_MOVE_CONTROL = "ROBOT_MOVE_CONTROL";//遥控
    /**
     * Air-detector tip, binding enter and bound reminder come first. Point binding, naming, adding
     * and deleting follow, each with its own confirm or cancel.
     */
    public static final String ROBOT_AIR_DETECTOR_TIP_CLICK = "ROBOT_AIR_DETECTOR_TIP_CLICK";//空气检测仪
    public static final String ROBOT_AIR_DETECTOR_BINDING_ENTER = "ROBOT_AIR_DETECTOR_BINDING_ENTER";
    public static final String ROBOT_AIR_DETECTOR_BOUND_REMIND = "ROBOT_AIR_DETECTOR_BOUND_REMIND";
    public static final String ROBOT_PURI_POINT_BINDING_CLICK = "ROBOT_PURI_POINT_BINDING_CLICK";
    public static final String ROBOT_PURI_POINT_BINDING_CONFIRM = "ROBOT_PURI_POINT_BINDING_CONFIRM";
    public static final String ROBOT_PURI_POINT_BINDING_CANCEL = "ROBOT_PURI_POINT_BINDING_CANCEL";
    public static final String ROBOT_PURI_POINT_UNBINDING = "ROBOT_PURI_POINT_UNBINDING";
    public static final String ROBOT_PURI_POINT_MODIFY = "ROBOT_PURI_POINT_MODIFY";
    public static final String ROBOT_PURI_POINT_ADD = "ROBOT_PURI_POINT_ADD";
    public static final String ROBOT_PURI_POINT_ADD_QUIT = "ROBOT_PURI_POINT_ADD_QUIT";
    public static final String ROBOT_PURI_POINT_NAME_ENTER = "ROBOT_PURI_POINT_NAME_ENTER";
    public static final String ROBOT_PURI_POINT_NAME_QUIT = "ROBOT_PURI_POINT_NAME_QUIT";
    public static final String ROBOT_PURI_POINT_DEL_CONFIRM = "ROBOT_PURI_POINT_DEL_CONFIRM";
    public static final String ROBOT_PURI_POINT_DEL_CANCEL = "ROBOT_PURI_POINT_DEL_CANCEL";
    public static final String ROBOT_PURI_POINT_DEL = "ROBOT_PURI_POINT_DEL";
    public static final String ROBOT_PURI_POINT_ADD_CONFIRM = "ROBOT_PURI_POINT_ADD_CONFIRM";
    /**
     * Start and stop forms of the stay and move keys declared earlier without a suffix.
     */
    public static final String ROBOT_STAY_PURI_START = "ROBOT_STAY_PURI_START";
    public static final String ROBOT_STAY_PURI_STOP = "ROBOT_STAY_PURI_STOP";
    public static final String ROBOT_MOVE_PURI_START = "ROBOT_MOVE_PURI_START";
    public static final String ROBOT_MOVE_PURI_STOP = "ROBOT_MOVE_PURI_STOP";
    /**
     * These three names and values are lower case, unlike every other key here, so a
     * case-sensitive match on the upper-case pattern misses them.
     */
    public static final String recommend_resource_show="recommend_resource_show";
    public static final String recommend_resource_click="recommend_resource_click";
    public static final String recommend_resource_close="recommend_resource_close";
    //按键
    public static final String ROBOT_AIVI_GUIDE = "ROBOT_AIVI_GUIDE";
    /**
     * The video key and the screen-change key follow the guide key under the button heading.
     */
    public static final String ROBOT_AIVI_VIDEO = "ROBOT_AIVI_VIDEO";
    public static final String ROBOT_SCREEN_CHANGE = "ROBOT_SCREEN_CHANGE";
    /**
     * The TIMING fields hold SCHEDULE values: for example, ROBOT_TIMING_NEW yields
     * "ROBOT_SCHEDULE_NEW". Code using these fields emits the SCHEDULE text.
     */
    public static final String ROBOT_TIMING_NEW = "ROBOT_SCHEDULE_NEW";
    public static final String ROBOT_TIMING_DELETE = "ROBOT_SCHEDULE_DELETE";
    public static final String ROBOT_TIMING_EDIT = "ROBOT_SCHEDULE_EDIT";
    public static final String ROBOT_TIMING_PORTAL = "ROBOT_SCHEDULE_PORTAL";
    public static final String ROBOT_TIMING_OPEN = "ROBOT_SCHEDULE_OPEN";
    public static final String ROBOT_TIMING_CLOSE = "ROBOT_SCHEDULE_CLOSE";
    /**
     * The field name lacks the ROBOT_ prefix, but the value is "ROBOT_SHARPNESS_SWITCH".
     */
    public static final String SHARPNESS_SWITCH = "ROBOT_SHARPNESS_SWITCH";
    /**
     * Slide delete is separate from ROBOT_TIMING_DELETE and also maps to SCHEDULE text.
     */
    public static final String ROBOT_TIMING_DELETE_SLIDE = "ROBOT_SCHEDULE_DELETE_SLIDE";
    /**
     * Smart-mode enter and setup-save complete the smart-mode keys from robot management.
     */
    public static final String ROBOT_SMART_MODE_ENTER = "ROBOT_SMART_MODE_ENTER";
    public static final String ROBOT_SMART_MODE_SETUP_SAVE = "ROBOT_SMART_MODE_SETUP_SAVE";
    /**
     * Connection-failure help pop, apply, create order and cancel are separate keys.
     */
    public static final String ROBOT_CONNECT_FAILURE_HELPPOP = "ROBOT_CONNECT_FAILURE_HELPPOP";
    public static final String ROBOT_CONNECT_FAILURE_APPLY = "ROBOT_CONNECT_FAILURE_APPLY";
    public static final String ROBOT_CONNECT_FAILURE_CREATEORDER = "ROBOT_CONNECT_FAILURE_CREATEORDER";
    public static final String ROBOT_CONNECT_FAILURE_CANCEL = "ROBOT_CONNECT_FAILURE_CANCEL";
    /**
     * Supply reset, buy and buy-detail, matching ROBOT_SUPPLY_INFO in robot management.
     */
    public static final String ROBOT_SUPPLY_RESET = "ROBOT_SUPPLY_RESET";
    public static final String ROBOT_SUPPLY_BUY = "ROBOT_SUPPLY_BUY";
    public static final String ROBOT_SUPPLY_BUY_DETAIL = "ROBOT_SUPPLY_BUY_DETAIL";
    /**
     * The last filter keys: reset, buy, expired-stop confirm, change confirm or cancel, and the
     * maintenance notice check.
     */
    public static final String ROBOT_FILTER_RESET = "ROBOT_FILTER_RESET";
    public static final String ROBOT_FILTER_BUY = "ROBOT_FILTER_BUY";
    public static final String ROBOT_FILTER_EXPIRED_STOP_CONFIRM = "ROBOT_FILTER_EXPIRED_STOP_CONFIRM";
    public static final String ROBOT_FILTER_CHANGE_CONFIRM = "ROBOT_FILTER_CHANGE_CONFIRM";
    public static final String ROBOT_FILTER_CHANGE_CANCEL = "ROBOT_FILTER_CHANGE_CANCEL";
    public static final String ROBOT_FILTER_MAINTENANCE_NOTICE_CHECK = "ROBOT_FILTER_MAINTENANCE_NOTICE_CHECK";
}
