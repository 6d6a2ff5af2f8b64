/*
 * Holds a fixed list of element identifier strings and answers whether a given string is one of
 * them. The identifiers are kept as one newline-separated literal, which the static initializer
 * splits and loads into a hash set when the class is first initialized; after that the set is only
 * read. isElementId is the single query and does an exact, case-sensitive match, so callers can
 * test an identifier without knowing the list's contents or layout.
 */
package com.obrinex.bigdatapoint.elements;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Declared final and exposing only a static method, so it is used directly through the class and
 * cannot be subclassed; the implicit public constructor still exists.
 */
public final class ViewIdRegistry {
    /**
     * One identifier per line, joined with \n; the last entry has no trailing newline, so
     * splitting yields exactly the listed strings. When adding an entry, end it with \n unless it
     * is last, and avoid blank lines: "a\n\nb" would put the empty string into the set and make
     * isElementId("") true. Entries are not trimmed, so a stray space becomes part of the id. The
     * underscore-separated shape is only a naming habit; nothing here parses it.
     * networkSetup_set_wifi_tip_text appears twice and is stored once.
     */
    private static final String elementIdList =
            "dQuickLogin_phoneNumber_placeholder\n" +
                    "dQuickLogin_vertifyCode_placeholder\n" +
                    "dQuickLogin_getVitifyCode_button\n" +
                    "dQuickLogin_login_button\n" +
                    "dQuickLogin_passwordLogin_button\n" +
                    "dQuickLogin_changeState_button\n" +
                    "dQuickLogin_unregistDesc_text\n" +
                    "dQuickLogin_agreeProtocolDesc_text\n" +
                    "dPasswordLogin_userName_placeholder\n" +
                    "dPasswordLogin_password_placeholder\n" +
                    "dPasswordLogin_login_button\n" +
                    "dPasswordLogin_quickLogin_button\n" +
                    "dPasswordLogin_forgetPassword_button\n" +
                    "dPasswordLogin_changeState_button\n" +
                    "dRetrivePassword_findPassword_text\n" +
                    "dRetrivePassword_Reminder_text\n" +
                    "dRetrivePassword_phoneNumber_placeholder\n" +
                    "dRetrivePassword_vertifyCode_placeholder\n" +
                    "dRetrivePassword_newPassword_placeholder\n" +
                    "dRetrivePassword_confirmPassword_placeholder\n" +
                    "dRetrivePassword_getVitifyCode_button\n" +
                    "dRetrivePassword_next_button\n" +
                    "dRetrivePassword_confirm_button\n" +
                    "iLogin_email_placeholder\n" +
                    "iLogin_password_placeholder\n" +
                    "iLogin_register_button\n" +
                    "iLogin_forgetPassword_button\n" +
                    "iLogin_changeState_button\n" +
                    "iLogin_login_button\n" +
                    "iForgetPassword_findPassword_text\n" +
                    "iForgetPassword_Reminder_text\n" +
                    "iForgetPassword_email_placeholder\n" +
                    "iForgetPassword_vertifyCode_placeholder\n" +
                    "iForgetPassword_newPassword_placeholder\n" +
                    "iForgetPassword_confirmPassword_placeholder\n" +
                    "iForgetPassword_getVitifyCode_button\n" +
                    "iForgetPassword_next_button\n" +
                    "iForgetPassword_nextreturn_button\n" +
                    "iForgetPassword_confirm_button\n" +
                    "iForgetPassword_confirmreturn_button\n" +
                    "iRegister_email_placeholder\n" +
                    "iRegister_password_placeholder\n" +
                    "iRegister_agreeProtocolDesc_text\n" +
                    "iRegister_register_button\n" +
                    "iRegister_login_button\n" +
                    "iRegister_changeState_button\n" +
                    "deviceList_title_text\n" +
                    "deviceList_add_robot_button\n" +
                    "deviceList_robot_online_text\n" +
                    "deviceList_robot_offline_text\n" +
                    "deviceList_delete_robot_button\n" +
                    "messageCenter_message_text\n" +
                    "messageCenter_clear_button\n" +
                    "messageCenter_empty_text\n" +
                    "messageCenter_return_button\n" +
                    "messageCenter_robotmsg_text\n" +
                    "messageCenter_detail_return_button\n" +
                    "addRobot_title_text\n" +
                    "addRobot_type_text\n" +
                    "addRobot_desc_text\n" +
                    "addRobot_return_button\n" +
                    "sidebar_userinfo_text\n" +
                    "sidebar_aboutUs_text\n" +
                    "sidebar_setting_text\n" +
                    "sidebar_addRobot_text\n" +
                    "userInfoMainpage_userInfo_text\n" +
                    "userInfoMainpage_loginName_text\n" +
                    "userInfoMainpage_userName_text\n" +
                    "userInfoMainpage_changePassword_text\n" +
                    "userInfoMainpage_setPassword_text\n" +
                    "userInfoMainpage_return_button\n" +
                    "userInfoMainpage_logout_button\n" +
                    "changePassword_changePassword_text\n" +
                    "changePassword_oldPassword_placeholder\n" +
                    "changePassword_newPassword_placeholder\n" +
                    "changePassword_confirmPassword_placeholder\n" +
                    "changePassword_confirm_button\n" +
                    "changePassword_return_button\n" +
                    "setPasswordByPhone_setPassword_text\n" +
                    "setPasswordByPhone_phoneNumber_placeholder\n" +
                    "setPasswordByPhone_vertifyCode_placeholder\n" +
                    "setPasswordByPhone_getVertifyCode_button\n" +
                    "setPasswordByPhone_second_button\n" +
                    "setPasswordByPhone_next_button\n" +
                    "setPasswordByPhone_return_button\n" +
                    "setPassword_setPassword_text\n" +
                    "setPassword_password_placeholder\n" +
                    "setPassword_confirmPassword_placeholder\n" +
                    "setPassword_confirm_button\n" +
                    "setPassword_return_button\n" +
                    "aboutMainpage_aboutUs_text\n" +
                    "aboutMainpage_pic\n" +
                    "aboutMainpage_version_text\n" +
                    "aboutMainpage_update_text\n" +
                    "aboutMainpage_protocol_text\n" +
                    "aboutMainpage_policy_text\n" +
                    "aboutMainpage_return_button\n" +
                    "userAggrement_protocol_text\n" +
                    "userAggrement_text\n" +
                    "privatePolicy_policy_text\n" +
                    "privacyPolicy_text\n" +
                    "settingsMainpage_setting_text\n" +
                    "settingsMainpage_state_text\n" +
                    "settingsMainpage_autoLanguage_text\n" +
                    "settingsMainpage_clearCache_text\n" +
                    "settingsMainpage_notification_text\n" +
                    "settingsArea_state_text\n" +
                    "settingsArea_cancel_button\n" +
                    "settingsArea_save_button\n" +
                    "settingsArea_list\n" +
                    "settingsMultiLang_autoLanguage_text\n" +
                    "settingsMultiLang_cancel_button\n" +
                    "settingsMultiLang_save_button\n" +
                    "settingsMultiLang_list\n" +
                    "notificationSwitch_radiobutton\n" +
                    "notificationSwitch_disable_button\n" +
                    "notificationSwitch_disable_desc_text\n" +
                    "notificationSwitch_return_button\n" +
                    "networkSetup_set_wifi_title_text\n" +
                    "networkSetup_set_wifi_pwd_text\n" +
                    "networkSetup_set_wifi_tip_text\n" +
                    "networkSetup_set_wifi_help_text\n" +
                    "networkSetup_set_wifi_next_button\n" +
                    "networkSetup_set_wifi_no_wifi_text\n" +
                    "networkSetup_set_wifi_tip_text\n" +
                    "networkSetup_prepare_title_text\n" +
                    "networkSetup_prepare_desc_text\n" +
                    "networkSetup_prepare_next_button\n" +
                    "networkSetup_connect_ap_title_text\n" +
                    "networkSetup_connect_ap_desc_text\n" +
                    "networkSetup_connect_ap_next_button\n" +
                    "networkSetup_connecting_title_text\n" +
                    "networkSetup_connecting_desc_text\n" +
                    "networkSetup_connect_success_desc_text\n" +
                    "networkSetup_connect_success_finish_button\n" +
                    "networkSetup_connect_block_dialog_desc_text\n" +
                    "networkSetup_connect_block_dialog_button\n" +
                    "networkSetup_connect_fail_desc_text\n" +
                    "networkSetup_connect_fail_more_text\n" +
                    "networkSetup_connect_fail_retry_button\n" +
                    "notification_click\n" +
                    "settings_return_button"
            ;

    /**
     * Lookup structure built from the literal; a HashSet gives average constant-time contains and
     * silently drops duplicate lines. It is private and written only in the static block below,
     * and the JVM finishes class initialization before any isElementId call runs, so later calls
     * only read it.
     */
    private static Set<String> elementIdSet = new HashSet<>();

    static {
        // String.split treats its argument as a regex, here just a newline, and drops trailing
        // empty strings: "a\nb" gives [a, b] and "a\nb\n" also gives [a, b], so an accidental
        // trailing newline would not add an empty id.
        String[] idList = elementIdList.split("\n");
        // Arrays.asList wraps the array as a list view for addAll; a repeated id is added only
        // once because the set keeps a single copy.
        elementIdSet.addAll(Arrays.asList(idList));
    }

    /**
     * Returns true only for a string equal to some listed entry. Matching is exact:
     * "deviceList_title_text" matches, while "DeviceList_title_text", "deviceList_title_text "
     * with a trailing space, or a prefix such as "deviceList" do not.
     */
    public static boolean isElementId(String id) {
        // A null id yields false, since HashSet.contains accepts null and null was never added.
        return elementIdSet.contains(id);
    }
}
