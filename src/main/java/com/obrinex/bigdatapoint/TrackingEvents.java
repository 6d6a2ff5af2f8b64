/*
 * Holds event-name strings as public static final String constants, with no methods and no state.
 * Each constant is a value of the kind that EventTracker.track and trackWithParams take as
 * eventName. The value, not the Java name of the constant, is the string a tracker receives, and
 * the two do not always match in case. Some values repeat the name in upper case, some are lower
 * snake case, and others are mixed camel case, such as "dRetrivePassword_getVitifyCode_button".
 * Java compares strings case-sensitively, so changing the spelling or casing of a value produces a
 * different event name.
 */
package com.obrinex.bigdatapoint;

/**
 * 埋点事件名称
 */
public class TrackingEvents {

    /**
     * 登录页面-更换手机号前缀按钮
     */
    public static final String LOGIN_BINDINGPHONE_SWITCH_PHONEPREFIX = "LOGIN_BINDINGPHONE_SWITCH_PHONEPREFIX";
    /**
     * 忘记密码页面-更换手机号前缀按钮
     */
    public static final String DRETRIVEPASSWORD_SWITCH_PHONEPREFIX = "DRETRIVEPASSWORD_SWITCH_PHONEPREFIX";
    /**
     * The value is lower case under an upper-case name, in the same form as ROBOT_MENU_HIDE_SLIDE.
     * "robot_menu_hide_button" and "ROBOT_MENU_HIDE_BUTTON" would count as two separate event
     * names, so the lower-case spelling is the one that matters.
     */
    public static final String ROBOT_MENU_HIDE_BUTTON = "robot_menu_hide_button";
    /**
     * Sidebar constants use two prefixes, SIDEBAR_ and SIDERBAR_, and two casings. This value is
     * upper case, while SIDEBAR_LOGINAME_BUTTON, SIDEBAR_ABOUTUS_BUTTON and SIDEBAR_SETTING_BUTTON
     * have lower-case values. A search for sidebar events needs both prefixes and cannot rely on
     * one casing.
     */
    public static final String SIDEBAR_ADD_ROBOT_BUTTON = "SIDEBAR_ADD_ROBOT_BUTTON";
    /**
     * 登录页面-点击获取手机验证码按钮
     */
    public static final String LOGIN_BINDINGPHONE_GETVITIFYCODE_BUTTON = "LOGIN_BINDINGPHONE_GETVITIFYCODE_BUTTON";
    /**
     * 忘记密码页面-获取验证码按钮
     */
    public static final String DRETRIVEPASSWORD_GETVITIFYCODE_BUTTON = "dRetrivePassword_getVitifyCode_button";
    /**
     * 设备首页-点击消息按钮
     */
    public static final String ROBOT_MESSAGE_BUTTON = "robot_message_button";
    /**
     * 推送消息点击打开位置
     */
    public static final String PUSH_MESSAGE_CLICK = "PUSH_MESSAGE_CLICK";
    /**
     * 登录页面-点击绑定按钮
     */
    public static final String LOGIN_BINDINGPHONE_BINDING_BUTTON = "LOGIN_BINDINGPHONE_BINDING_BUTTON";
    /**
     * 忘记密码页面-点击下一步按钮
     */
    public static final String DRETRIVEPASSWORD_NEXT_BUTTON = "dRetrivePassword_next_button";
    /**
     * 设备首页-点击隐藏图标滑动手势
     */
    public static final String ROBOT_MENU_HIDE_SLIDE = "robot_menu_hide_slide";
    /**
     * 点击分享按钮
     */
    public static final String SHARE_CLICK = "SHARE_CLICK";
    /**
     * 登录页面-点击绑定按钮成功
     */
    public static final String LOGIN_BINDINGPHONE_BINDING_SUCCESS = "LOGIN_BINDINGPHONE_BINDING_SUCCESS";
    /**
     * 忘记密码页面-下一步成功
     */
    public static final String DRETRIVEPASSWORD_NEXT_BUTTON_SUCCESS = "dRetrivePassword_next_button_success";
    /**
     * This is one of six MESSAGECENTER_ constants, and none of the six has a doc comment. Each of
     * their values repeats its constant name in upper case.
     */
    public static final String MESSAGECENTER_TYPE_CLICK = "MESSAGECENTER_TYPE_CLICK";
    /**
     * 分享渠道点击弹窗
     */
    public static final String SHARE_CHANNEL_CLICK = "SHARE_CHANNEL_CLICK";
    /**
     * 登录页面-点击解绑一次弹窗
     */
    public static final String LOGIN_BINDINGPHONE_UNBINDONE_POP = "LOGIN_BINDINGPHONE_UNBINDONE_POP";
    /**
     * 忘记密码页面-返回按钮
     */
    public static final String DRETRIVEPASSWORD_RETURN_BUTTON = "dRetrivePassword_return_button";
    /**
     * Many page constants end in _RETURN_BUTTON, but each value keeps its own page prefix. That
     * prefix is what keeps "MESSAGECENTER_RETURN_BUTTON" apart from "USINGHELP_RETURN_BUTTON" and
     * the other return events.
     */
    public static final String MESSAGECENTER_RETURN_BUTTON = "MESSAGECENTER_RETURN_BUTTON";
    /**
     * 点击分享成功
     */
    public static final String SHARE_SUCCESS = "SHARE_SUCCESS";
    /**
     * 登录页面-点击解绑一次弹窗确认按钮
     */
    public static final String LOGIN_BINDINGPHONE_UNBINDONE_CONFIRM_BUTTON = "LOGIN_BINDINGPHONE_UNBINDONE_CONFIRM_BUTTON";
    /**
     * 忘记密码页面-重置返回按钮
     */
    public static final String DRETRIVEPASSWORD_RESET_RETURN_BUTTON = "dRetrivePassword_reset_return_button";
    /**
     * The NOTIFY_ segment is what separates this value from MESSAGECENTER_TYPE_CLICK. MESSAGECLICK
     * is written as one word, with no underscore, so any code matching on the string must use that
     * joined form.
     */
    public static final String MESSAGECENTER_NOTIFY_MESSAGECLICK = "MESSAGECENTER_NOTIFY_MESSAGECLICK";
    /**
     * 推荐设备资源弹窗
     */
    public static final String RECOMMEND_RESOURCE_SHOW = "recommend_resource_show";
    /**
     * 登录页面-点击解绑一次弹窗取消按钮
     */
    public static final String LOGIN_BINDINGPHONE_UNBINDONE_CANCEL_BUTTON = "LOGIN_BINDINGPHONE_UNBINDONE_CANCEL_BUTTON";
    /**
     * 忘记密码页面-重置确认按钮
     */
    public static final String DRETRIVEPASSWORD_CONFIRM_BUTTON = "dRetrivePassword_confirm_button";
    /**
     * This value differs from MESSAGECENTER_RETURN_BUTTON only by the NOTIFY_ segment. Dropping or
     * adding that segment would merge the two events or swap one for the other.
     */
    public static final String MESSAGECENTER_NOTIFY_RETURN_BUTTON = "MESSAGECENTER_NOTIFY_RETURN_BUTTON";
    /**
     * Like RECOMMEND_RESOURCE_SHOW above and RECOMMEND_RESOURCE_CLOSE below, this value is lower
     * case. All three share the stem "recommend_resource_" followed by show, click or close.
     */
    public static final String RECOMMEND_RESOURCE_CLICK = "recommend_resource_click";
    /**
     * 登录页面-点击解绑两次弹窗
     */
    public static final String LOGIN_BINDINGPHONE_UNBINDTWO_POP = "LOGIN_BINDINGPHONE_UNBINDTWO_POP";
    /**
     * 忘记密码页面-点击隐藏和显示按钮，打开隐藏状态
     */
    public static final String DRETRIVEPASSWORD_RESET_HIDDEN_OPEN = "dRetrivePassword_reset_hidden_open";
    /**
     * This constant ends in _SUCCESS, and its neighbour MESSAGECENTER_NOTIFY_EMPTY_BUTTON ends in
     * _BUTTON. The pair follows the _BUTTON / _SUCCESS naming that DRETRIVEPASSWORD_NEXT_BUTTON
     * and DRETRIVEPASSWORD_NEXT_BUTTON_SUCCESS use, whose doc comments describe a click and its
     * success.
     */
    public static final String MESSAGECENTER_NOTIFY_EMPTY_SUCCESS = "MESSAGECENTER_NOTIFY_EMPTY_SUCCESS";
    /**
     * This is the third RECOMMEND_RESOURCE_ value. The constants carry no order, so this class
     * does not require show to come before click or close.
     */
    public static final String RECOMMEND_RESOURCE_CLOSE = "recommend_resource_close";
    /**
     * 登录页面-点击解绑两次弹窗确认按钮
     */
    public static final String LOGIN_BINDINGPHONE_UNBINDTWO_CONFIRM_BUTTON = "LOGIN_BINDINGPHONE_UNBINDTWO_CONFIRM_BUTTON";
    /**
     * 忘记密码页面-点击隐藏和显示按钮，关闭打开状态
     */
    public static final String DRETRIVEPASSWORD_RESET_HIDDEN_CLOSE = "dRetrivePassword_reset_hidden_close";
    /**
     * This is the counterpart of MESSAGECENTER_NOTIFY_EMPTY_SUCCESS, and both values are upper
     * case. The lower-case RECOMMEND_RESOURCE_ values sit between them in the file, which shows
     * that casing follows each name group and not the position of a constant.
     */
    public static final String MESSAGECENTER_NOTIFY_EMPTY_BUTTON = "MESSAGECENTER_NOTIFY_EMPTY_BUTTON";
    /**
     * 登录页面-点击解绑两次弹窗取消按钮
     */
    public static final String LOGIN_BINDINGPHONE_UNBINDTWO_CANCEL_BUTTON = "LOGIN_BINDINGPHONE_UNBINDTWO_CANCEL_BUTTON";
    /**
     * 忘记密码页面-重置成功
     */
    public static final String DRETRIVEPASSWORD_RESET_SUCCESS = "dRetrivePassword_reset_success";
    /**
     * 登录页面-输入密码页面-点击[快速登录]按钮
     */
    public static final String DPASSWORDLOGIN_QUICKLOGIN = "DPASSWORDLOGIN_QUICKLOGIN";
    /**
     * 绑定页面-点击返回按钮
     */
    public static final String BINDINGPHONE_RETURN_BUTTON = "BINDINGPHONE_RETURN_BUTTON";
    /**
     * 邮箱和手机切换-返回按钮
     */
    public static final String SETPASSWORDBYPHONE_RETURN_BUTTON = "setPasswordByPhone_return_button";
    /**
     * 用户中心-退出账户
     */
    public static final String USERINFOMAINPAGE_LOGOUT = "USERINFOMAINPAGE_LOGOUT";
    /**
     * 点击[切换手机区号]按钮
     */
    public static final String BINDINGPHONE_SWITCH_PHONEPREFIX = "BINDINGPHONE_SWITCH_PHONEPREFIX";
    /**
     * 邮箱和手机切换-点击[获取验证码]
     */
    public static final String SETPASSWORDBYPHONE_GETVERTIFYCODE_BUTTON = "setPasswordByPhone_getVertifyCode_button";
    /**
     * 设备主页-扫码
     */
    public static final String ROBOT_QRCODE_BUTTON = "ROBOT_QRCODE_BUTTON";
    /**
     * 点击获取验证码按钮
     */
    public static final String BINDINGPHONE_GETVITIFYCODE_BUTTON = "BINDINGPHONE_GETVITIFYCODE_BUTTON";
    /**
     * 邮箱和手机切换-根据邮箱或者手机设置密码-下一步按钮
     */
    public static final String SETPASSWORDBYPHONE_NEXT_BUTTON = "setPasswordByPhone_next_button";
    /**
     * 侧边栏-点击帮助按钮
     */
    public static final String SIDERBAR_HELP_BUTTON = "SIDERBAR_HELP_BUTTON";
    /**
     * 点击绑定按钮
     */
    public static final String BINDINGPHONE_BINDING_BUTTON = "BINDINGPHONE_BINDING_BUTTON";
    /**
     * 邮箱和手机切换-根据邮箱或者手机设置密码-下一步成功
     */
    public static final String SETPASSWORDBYPHONE_SUCCESS = "setPasswordByPhone_success";
    /**
     * This is the only one of the six HELP_ constants without a doc comment, and all six values
     * are upper case. HELP_ is a separate prefix from USINGHELP_ and from SIDERBAR_HELP_BUTTON, so
     * "HELP_RETURN_BUTTON" and "USINGHELP_RETURN_BUTTON" are distinct events.
     */
    public static final String HELP_RETURN_BUTTON = "HELP_RETURN_BUTTON";
    /**
     * 点击绑定按钮成功
     */
    public static final String BINDINGPHONE_BINDING_SUCCESS = "BINDINGPHONE_BINDING_SUCCESS";
    /**
     * 用户中心-点击返回按钮
     */
    public static final String SETTINGS_RETURN_BUTTON = "settings_return_button";
    /**
     * 用户中心页-点击在线客服
     */
    public static final String HELP_LIVECHAT_BUTTON = "HELP_LIVECHAT_BUTTON";
    /**
     * 点击解绑一次弹窗
     */
    public static final String BINDINGPHONE_UNBINDONE_POP = "BINDINGPHONE_UNBINDONE_POP";
    /**
     * 用户中心-提示语的消息提示开关状态
     */
    public static final String SETTINGSAREA_STATE_TEXT = "settingsArea_state_text";
    /**
     * 用户中心页-点击电话服务
     */
    public static final String HELP_TELEPHONE_BUTTON = "HELP_TELEPHONE_BUTTON";
    /**
     * 点击解绑一次弹窗确认按钮
     */
    public static final String BINDINGPHONE_UNBINDONE_CONFIRM_BUTTON = "BINDINGPHONE_UNBINDONE_CONFIRM_BUTTON";
    /**
     * 用户中心-自动调整随系统语言设置
     */
    public static final String SETTINGSMULTILANG_AUTOLANGUAGE_TEXT = "settingsMultiLang_autoLanguage_text";
    /**
     * 用户中心页-点击反馈
     */
    public static final String HELP_FEEDBACK_BUTTON = "HELP_FEEDBACK_BUTTON";
    /**
     * 点击解绑一次弹窗取消按钮
     */
    public static final String BINDINGPHONE_UNBINDONE_CANCEL_BUTTON = "BINDINGPHONE_UNBINDONE_CANCEL_BUTTON";
    /**
     * 用户中心-打开通知开关
     */
    public static final String SETTINGS_NOTIFICATION_OPEN = "settings_notification_open";
    /**
     * 用户中心页-点击机器人资料
     */
    public static final String HELP_ROBOT_BUTTON = "HELP_ROBOT_BUTTON";
    /**
     * 修改手机页面-点击返回按钮
     */
    public static final String CHANGEPHONE_RETURN_BUTTON = "CHANGEPHONE_RETURN_BUTTON";
    /**
     * 用户中心-关闭通知
     */
    public static final String SETTINGS_NOTIFICATION_CLOSE = "settings_notification_close";
    /**
     * 用户中心页-点击记录
     */
    public static final String HELP_RECORD_BUTTON = "HELP_RECORD_BUTTON";
    /**
     * 修改手机页面-点击修改按钮
     */
    public static final String CHANGEPHONE_CHANGE_BUTTON = "CHANGEPHONE_CHANGE_BUTTON";
    /**
     * 用户中心-清除缓存
     */
    public static final String SETTINGSCACHE_CLEAR_SUCCESS = "settingsCache_clear_success";
    /**
     * 反馈的页面-点击返回按钮
     */
    public static final String FEEDBACK_RETURN_BUTTON = "FEEDBACK_RETURN_BUTTON";
    /**
     * 修改手机中密码tab
     */
    public static final String CHANGEPHONE_PASSWORD_TAB = "CHANGEPHONE_PASSWORD_TAB";
    /**
     * SETTINGSAREA_STATE_TEXT and SETTINGSAREA_SAVE_BUTTON share this prefix but have camel-case
     * values, "settingsArea_state_text" and "settingsArea_save_button". This value, like
     * SETTINGSAREA_THIRDACCOUNT_BUTTON, is fully upper case. The casing of a value therefore
     * cannot be inferred from its prefix.
     */
    public static final String SETTINGSAREA_ADDRESS_BUTTON = "SETTINGSAREA_ADDRESS_BUTTON";
    /**
     * 反馈的页面-点击记录
     */
    public static final String FEEDBACK_RECORD_BUTTON = "FEEDBACK_RECORD_BUTTON";
    /**
     * 修改手机中验证码tab
     */
    public static final String CHANGEPHONE_VERIFYCODE_TAB = "CHANGEPHONE_VERIFYCODE_TAB";
    /**
     * 用户中心-第三方账号绑定-点击链接或者解除绑定按钮
     */
    public static final String SETTINGSAREA_THIRDACCOUNT_BUTTON = "SETTINGSAREA_THIRDACCOUNT_BUTTON";
    /**
     * 反馈的页面-选择反馈类型
     */
    public static final String FEEDBACK_CHOOSETYPE_BUTTON = "FEEDBACK_CHOOSETYPE_BUTTON";
    /**
     * 修改手机页面-设置新手机按钮
     */
    public static final String CHANGEPHONE_SETTINGPHONE_BUTTON = "CHANGEPHONE_SETTINGPHONE_BUTTON";
    /**
     * 关于页面中-点击升级按钮
     */
    public static final String ABOUTMAINPAGE_UPDATE_BUTTON = "aboutMainpage_update_button";
    /**
     * 使用帮助规格书页-点击返回按钮
     */
    public static final String USINGHELP_RETURN_BUTTON = "USINGHELP_RETURN_BUTTON";
    /**
     * 设置手机页-点击更换手机前缀按钮
     */
    public static final String CHANGEPHONE_SWITCH_PHONEPREFIX = "CHANGEPHONE_SWITCH_PHONEPREFIX";
    /**
     * 关于页面中-点击返回按钮
     */
    public static final String ABOUTMAINPAGE_RETURN_BUTTON = "aboutMainpage_return_button";
    /**
     * 使用帮助规格书页-点击去反馈
     */
    public static final String USINGHELP_FEEDBACK_BUTTON = "USINGHELP_FEEDBACK_BUTTON";
    /**
     * 设置手机页-点击获取验证码
     */
    public static final String CHANGEPHONE_GETVERIFYCODE_BUTTON = "CHANGEPHONE_GETVERIFYCODE_BUTTON";
    /**
     * 关于页面中-点击用户协议
     */
    public static final String ABOUTMAINPAGE_PROTOCOL_TEXT = "aboutMainpage_protocol_text";
    /**
     * 使用帮助规格书页FAQ界面
     */
    public static final String USINGHELP_FAQ_PAGE = "USINGHELP_FAQ_PAGE";
    /**
     * 修改手机页面中点击完成按钮
     */
    public static final String CHANGEPHONE_DONE_BUTTON = "CHANGEPHONE_DONE_BUTTON";
    /**
     * 关于页面中-点击隐私政策
     */
    public static final String ABOUTMAINPAGE_POLICY_TEXT = "aboutMainpage_policy_text";
    /**
     * This is one of three USINGHELP_ constants ending in _PAGE, all upper case.
     * USINGHELP_VIDEO_PAGE spells the word VIDEO, but USINGHELP_VEDIO_CLICK spells it VEDIO. A
     * text search for either spelling finds only one of the two.
     */
    public static final String USINGHELP_SPECIFICATION_PAGE = "USINGHELP_SPECIFICATION_PAGE";
    /**
     * APP启动(app is started)
     */
    public static final String APP_START = "app_start";
    /**
     * 修改手机成功
     */
    public static final String CHANGEPHONE_CHANGE_SUCCESS = "CHANGEPHONE_CHANGE_SUCCESS";
    /**
     * 注册-登录-访客协议提示弹窗-点击接受按钮
     */
    public static final String PROTOCOL_ACCESS_BUTTON = "protocol_access_button";
    /**
     * 使用帮助规格书页视频界面
     */
    public static final String USINGHELP_VIDEO_PAGE = "USINGHELP_VIDEO_PAGE";
    /**
     * APP工作状态从背景中切换至前台
     */
    public static final String APP_FOREGROUND = "app_foreground";
    /**
     * This value is upper case like the other CHINA_IREGISTER_ constants and keeps the UAPP and
     * POP segments exactly as in the name. Unlike the AGREE and DISAGREE button constants that
     * follow it, it has no doc comment.
     */
    public static final String CHINA_IREGISTER_UAPP_POP = "CHINA_IREGISTER_UAPP_POP";
    /**
     * 注册-登录-访客协议提示弹窗-点击拒绝按钮
     */
    public static final String PROTOCOL_REFUSE_BUTTON = "protocol_refuse_button";
    /**
     * 使用帮助-菜单列表bannar点击事件
     */
    public static final String USINGHELP_FAQ_CLICK = "USINGHELP_FAQ_CLICK";
    /**
     * The value is mixed camel case, "dQuickLogin_changeState_button", in the same form as
     * DQUICKLOGIN_LOGIN_BUTTON and DQUICKLOGIN_PROTOCOL_BUTTON. DQUICKLOGIN_SWITCH_PHONEPREFIX,
     * DQUICKLOGIN_OTHER_BUTTON, DQUICKLOGIN_CHOOSE_OTHERMETHODS and
     * DQUICKLOGIN_OTHER_CANCEL_BUTTON keep upper-case values instead.
     */
    public static final String DQUICKLOGIN_CHANGESTATE_BUTTON = "dQuickLogin_changeState_button";
    /**
     * 点击同意按钮
     */
    public static final String CHINA_IREGISTER_UAPP_AGREE_BUTTON = "CHINA_IREGISTER_UAPP_AGREE_BUTTON";
    /**
     * 注册-登录-隐私政策提示弹窗-点击接受按钮
     */
    public static final String POLICY_ACCESS_BUTTON = "policy_access_button";
    /**
     * 使用帮助-规格书bannar点击事件
     */
    public static final String USINGHELP_DOWNLOADSPECIFICATION_BUTTON = "USINGHELP_DOWNLOADSPECIFICATION_BUTTON";
    /**
     * The camel-case value "settingsArea_save_button" has the same form as
     * SETTINGSMULTILANG_SAVE_BUTTON's "settingsMultiLang_save_button". The two save events differ
     * only in the part before the first underscore, so that part alone tells them apart.
     */
    public static final String SETTINGSAREA_SAVE_BUTTON = "settingsArea_save_button";
    /**
     * 点击不同意按钮
     */
    public static final String CHINA_IREGISTER_UAPP_DISAGREE_BUTTON = "CHINA_IREGISTER_UAPP_DISAGREE_BUTTON";
    /**
     * 注册-登录-隐私政策提示弹窗-点击拒绝按钮
     */
    public static final String POLICY_REFUSE_BUTTON = "policy_refuse_button";
    /**
     * 使用帮助-视频中心bannar点击事件
     */
    public static final String USINGHELP_VEDIO_CLICK = "USINGHELP_VEDIO_CLICK";
    /**
     * 用户中心-自动语言设置-点击保存按钮
     */
    public static final String SETTINGSMULTILANG_SAVE_BUTTON = "settingsMultiLang_save_button";
    /**
     * 创建账号界面点击前缀选择按钮
     */
    public static final String CHINA_IREGISTER_SWITCH_PHONEPREFIX = "CHINA_IREGISTER_SWITCH_PHONEPREFIX";
    /**
     * 关于我们-升级页-检测到版本更新时的提示弹窗
     */
    public static final String UPDATE_PROMPT = "update_prompt";
    /**
     * 打开APP时的加载启动页中点击图片前往对应专题页
     */
    public static final String LOADING_SPLASH_CLICK = "LOADING_SPLASH_CLICK";
    /**
     * 登录页面-获取手机验证码
     */
    public static final String DQUICKLOGIN_GETVITIFYCODE_BUTTON = "dQuickLogin_getVitifyCode_button";
    /**
     * 创建账号界面打开隐藏状态
     */
    public static final String CHINA_IREGISTER_HIDDEN_OPEN = "CHINA_IREGISTER_HIDDEN_OPEN";
    /**
     * 关于我们-升级页-检测到版本更新时的提示弹窗-立即确认按钮
     */
    public static final String UPDATE_UPDATE_BUTTON = "update_update_button";
    /**
     * 打开APP时加载启动页-跳过按钮点击
     */
    public static final String LOADING_SPLASH_SKIP = "LOADING_SPLASH_SKIP";
    /**
     * 登录页面-点击完成按钮
     */
    public static final String DQUICKLOGIN_LOGIN_BUTTON = "dQuickLogin_login_button";
    /**
     * 创建账号界面关闭隐藏状态
     */
    public static final String CHINA_IREGISTER_HIDDEN_CLOSE = "CHINA_IREGISTER_HIDDEN_CLOSE";
    /**
     * 用户未登录启动应用，版本有更新时，点击[不再更新]按钮
     */
    public static final String UPDATE_CANCEL_BUTTON = "update_cancel_button";
    /**
     * This is one of three LOADING_SPLASH_ constants, with LOADING_SPLASH_CLICK and
     * LOADING_SPLASH_SKIP, and all three values are upper case. It is the only one of the three
     * without a doc comment.
     */
    public static final String LOADING_SPLASH_SHOW = "LOADING_SPLASH_SHOW";
    /**
     * 登录页面-点击用户协议
     */
    public static final String DQUICKLOGIN_PROTOCOL_BUTTON = "dQuickLogin_protocol_button";
    /**
     * 中国大陆-根据手机或者邮箱注册-点击获取验证码
     */
    public static final String CHINA_IREGISTE_GETVITIFYCODE_BUTTON = "CHINA_IREGISTE_GETVITIFYCODE_BUTTON";
    /**
     * 侧边栏-点击登陆后名称按钮
     */
    public static final String SIDEBAR_LOGINAME_BUTTON = "sidebar_loginame_button";
    /**
     * 需要展示广告的页面
     */
    public static final String AD_SHOW = "AD_SHOW";
    /**
     * 登录页面-点击隐私政策
     */
    public static final String DQUICKLOGIN_POLICY_BUTTON = "dQuickLogin_policy_button";
    /**
     * 根据手机或者邮箱注册-点击注册按钮
     */
    public static final String CHINA_IREGISTER_REGISTER_BUTTON = "CHINA_IREGISTER_REGISTER_BUTTON";
    /**
     * 关于我们-点击此按钮跳转至关于我们页面
     */
    public static final String SIDEBAR_ABOUTUS_BUTTON = "sidebar_aboutUs_button";
    /**
     * 要点击相关广告页面
     */
    public static final String AD_CLICK = "AD_CLICK";
    /**
     * 登录页面-更换手机号前缀按钮
     */
    public static final String DQUICKLOGIN_SWITCH_PHONEPREFIX = "DQUICKLOGIN_SWITCH_PHONEPREFIX";
    /**
     * 根据手机或者邮箱注册-点击登陆按钮
     */
    public static final String CHINA_IREGISTER_LOGIN_BUTTON = "CHINA_IREGISTER_LOGIN_BUTTON";
    /**
     * 点击设置按钮
     */
    public static final String SIDEBAR_SETTING_BUTTON = "sidebar_setting_button";
    /**
     * 要点击关闭相关广告
     */
    public static final String AD_CLOSE_BUTTON = "AD_CLOSE_BUTTON";
    /**
     * 登录页面-点击其他方式登录按钮
     */
    public static final String DQUICKLOGIN_OTHER_BUTTON = "DQUICKLOGIN_OTHER_BUTTON";
    /**
     * 中国大陆-根据邮箱或者手机号注册-注册按钮点击成功
     */
    public static final String CHINA_IREGISTER_REGISTER_SUCCESS = "CHINA_IREGISTER_REGISTER_SUCCESS";
    /**
     * 用户中心-返回按钮
     */
    public static final String USERINFOMAINPAGE_RETURN_BUTTON = "userInfoMainpage_return_button";
    /**
     * This is one of three LOWVERSION_ constants, all upper case. Their doc comments, like those
     * of the lower-case UPDATE_ constants, describe update popups. Even so,
     * "LOWVERSION_UPDATE_BUTTON" and "update_update_button" are unrelated strings, and recording
     * one never counts as the other.
     */
    public static final String LOWVERSION_UPDATE_POP = "LOWVERSION_UPDATE_POP";
    /**
     * This value differs from OTHERLOGIN_CHOOSE_OTHERMETHODS only in the DQUICKLOGIN versus
     * OTHERLOGIN prefix, and both are upper case. Trimming the prefix would make the two events
     * identical.
     */
    public static final String DQUICKLOGIN_CHOOSE_OTHERMETHODS = "DQUICKLOGIN_CHOOSE_OTHERMETHODS";
    /**
     * 中国大陆-根据邮箱或者手机号注册-打开隐藏状态
     */
    public static final String IREGISTER_HIDDEN_OPEN = "iRegister_hidden_open";
    /**
     * 点击更改密码按钮，更改密码
     */
    public static final String USERINFOMAINPAGE_CHANGEPASSWORD_TEXT = "userInfoMainpage_changePassword_text";
    /**
     * 获取App版本号-升级弹窗点击升级按钮
     */
    public static final String LOWVERSION_UPDATE_BUTTON = "LOWVERSION_UPDATE_BUTTON";
    /**
     * This constant shares its suffix with OTHERLOGIN_OTHER_CANCEL_BUTTON, whose doc comment
     * describes a cancel button in a popup. This one has no doc comment, and its upper-case value
     * differs from that one only in its prefix.
     */
    public static final String DQUICKLOGIN_OTHER_CANCEL_BUTTON = "DQUICKLOGIN_OTHER_CANCEL_BUTTON";
    /**
     * 中国大陆-根据邮箱或者手机号注册-关闭隐藏状态
     */
    public static final String IREGISTER_HIDDEN_CLOSE = "iRegister_hidden_close";
    /**
     * 密码为空时，点击设置密码按钮设置密码
     */
    public static final String USERINFOMAINPAGE_SETPASSWORD_TEXT = "userInfoMainpage_setPassword_text";
    /**
     * 获取App版本号-升级弹窗点击取消按钮
     */
    public static final String LOWVERSION_CANCEL_BUTTON = "LOWVERSION_CANCEL_BUTTON";
    /**
     * 登录页面-点击手机号前缀后，输入搜索内容
     */
    public static final String OTHERLOGIN_SWITCH_PHONEPREFIX = "OTHERLOGIN_SWITCH_PHONEPREFIX";
    /**
     * The camel-case value "iRegister_register_button" is separate from
     * CHINA_IREGISTER_REGISTER_BUTTON, whose value is upper case. IREGISTER_REGISTER_SUCCESS and
     * CHINA_IREGISTER_REGISTER_SUCCESS have the same doc text yet are different strings. The
     * constant, not its description, decides which event is recorded.
     */
    public static final String IREGISTER_REGISTER_BUTTON = "iRegister_register_button";
    /**
     * 点击用户信息区域
     */
    public static final String USERINFOMAINPAGE_PHOTO_BUTTON = "USERINFOMAINPAGE_PHOTO_BUTTON";
    /**
     * The ROBOT_ group mixes casings. ROBOT_QRCODE_BUTTON and this constant have upper-case
     * values, while ROBOT_MESSAGE_BUTTON and the four ROBOT_MENU_ constants have lower-case ones
     * such as "robot_message_button".
     */
    public static final String ROBOT_SHOP_BUTTON = "ROBOT_SHOP_BUTTON";
    /**
     * 登录页面-手机号登录下的忘记密码按钮
     */
    public static final String OTHERLOGIN_FORGETPASSWORD_BUTTON = "OTHERLOGIN_FORGETPASSWORD_BUTTON";
    /**
     * 中国大陆-根据邮箱或者手机号注册-点击用户协议
     */
    public static final String IREGISTER_PROTOCOL_BUTTON = "iRegister_protocol_button";
    /**
     * 点击名称位置
     */
    public static final String USERINFOMAINPAGE_PETNAME_BUTTON = "USERINFOMAINPAGE_PETNAME_BUTTON";
    /**
     * This is one of four SIDERBAR_ constants, with SIDERBAR_HELP_BUTTON,
     * SIDERBAR_ROBOTSHARE_BUTTON and SIDERBAR_PHOTO_BUTTON. All four values are upper case and
     * repeat the SIDERBAR spelling of the name.
     */
    public static final String SIDERBAR_PROFILE_BUTTON = "SIDERBAR_PROFILE_BUTTON";
    /**
     * 登录页面-点击其他方式登录弹出框
     */
    public static final String OTHERLOGIN_OTHER_BUTTON = "OTHERLOGIN_OTHER_BUTTON";
    /**
     * 中国大陆-根据邮箱或者手机号注册-点击隐私政策
     */
    public static final String IREGISTER_POLICY_BUTTON = "iRegister_policy_button";
    /**
     * This value is upper case like USERINFOMAINPAGE_PHOTO_BUTTON and
     * USERINFOMAINPAGE_PETNAME_BUTTON. USERINFOMAINPAGE_RETURN_BUTTON,
     * USERINFOMAINPAGE_CHANGEPASSWORD_TEXT and USERINFOMAINPAGE_SETPASSWORD_TEXT use camel-case
     * values starting "userInfoMainpage_" instead.
     */
    public static final String USERINFOMAINPAGE_MOBILE_BUTTON = "USERINFOMAINPAGE_MOBILE_BUTTON";
    /**
     * 分享机器人给他人
     */
    public static final String SIDERBAR_ROBOTSHARE_BUTTON = "SIDERBAR_ROBOTSHARE_BUTTON";
    /**
     * 登录页面-点击其他方式登录弹出框中的免密注册按钮跳转至对应页面
     */
    public static final String OTHERLOGIN_REGISTER_BUTTON = "OTHERLOGIN_REGISTER_BUTTON";
    /**
     * 中国大陆-根据邮箱或者手机号注册-注册按钮点击成功
     */
    public static final String IREGISTER_REGISTER_SUCCESS = "iRegister_register_success";
    /**
     * 点击个人信息按钮
     */
    public static final String USERINFOMAINPAGE_PERSONINFORMATION_BUTTON = "USERINFOMAINPAGE_PERSONINFORMATION_BUTTON";
    /**
     * This value is upper case like the other SIDERBAR_ constants. It is a different string from
     * USERINFOMAINPAGE_PHOTO_BUTTON even though both names end in PHOTO_BUTTON.
     */
    public static final String SIDERBAR_PHOTO_BUTTON = "SIDERBAR_PHOTO_BUTTON";
    /**
     * 登录页面-点击其他方式登录弹出框取消按钮
     */
    public static final String OTHERLOGIN_OTHER_CANCEL_BUTTON = "OTHERLOGIN_OTHER_CANCEL_BUTTON";
    /**
     * 区号为中国大陆时-点击登录按钮
     */
    public static final String ILOGIN_LOGIN_BUTTON = "iLogin_login_button";
    /**
     * 用户中心-宠物名称-  点击取消按钮
     */
    public static final String PETNAME_CANCEL_BUTTON = "PETNAME_CANCEL_BUTTON";
    /**
     * 关于我们升级文字（也是跳转按钮）
     */
    public static final String ABOUTMAINPAGE_UP_TEXT = "ABOUTMAINPAGE_UP_TEXT";
    /**
     * 登录页面-点击登录按钮
     */
    public static final String OTHERLOGIN_LOGIN_BUTTON = "OTHERLOGIN_LOGIN_BUTTON";
    /**
     * 登录成功
     */
    public static final String ILOGIN_LOGIN_SUCCESS = "iLogin_login_success";
    /**
     * 用户中心-宠物名称-  点击保存按钮
     */
    public static final String PETNAME_SAVE_BUTTON = "PETNAME_SAVE_BUTTON";
    /**
     * 弹框条款用户协议按钮
     */
    public static final String POP_USERAGREEMENT_BUTTON = "POP_USERAGREEMENT_BUTTON";
    /**
     * 登录成功
     */
    public static final String OTHERLOGIN_LOGIN_SUCCESS = "OTHERLOGIN_LOGIN_SUCCESS";
    /**
     * 区号为中国大陆时点击邮箱及手机切换输入框中的忘记密码按钮
     */
    public static final String ILOGIN_FORGETPASSWORD_BUTTON = "iLogin_forgetPassword_button";
    /**
     * 用户中心-个人信息-  点击返回按钮
     */
    public static final String PERSONINFORMATION_RETURN_BUTTON = "PERSONINFORMATION_RETURN_BUTTON";
    /**
     * 弹框条款隐私政策按钮
     */
    public static final String POP_POLICY_BUTTON = "POP_POLICY_BUTTON";
    /**
     * 登录页面点击更多按钮
     */
    public static final String OTHERLOGIN_CHOOSE_OTHERMETHODS = "OTHERLOGIN_CHOOSE_OTHERMETHODS";
    /**
     * 区号为中国大陆—根据邮箱或者手机登录密码切换按钮
     */
    public static final String ILOGIN_HIDDEN_OPEN = "iLogin_hidden_open";
    /**
     * 用户中心-个人信息-   点击保存按钮
     */
    public static final String PERSONINFORMATION_SAVE_BUTTON = "PERSONINFORMATION_SAVE_BUTTON";
    /**
     * 弹框条款同意按钮
     */
    public static final String POP_AGREE_BUTTON = "POP_AGREE_BUTTON";
    /**
     * 登录页面-弹窗绑定手机号页面
     */
    public static final String LOGIN_BINDINGPHONE_SHOW = "LOGIN_BINDINGPHONE_SHOW";
    /**
     * 取消密码输入状态
     */
    public static final String ILOGIN_HIDDEN_CLOSE = "iLogin_hidden_close";
    /**
     * 密码修改页面-点击返回按钮
     */
    public static final String CHANGEPASSWORD_RETURN_BUTTON = "changePassword_return_button";
    /**
     * 弹框条款拒绝按钮
     */
    public static final String POP_DISAGREE_BUTTON = "POP_DISAGREE_BUTTON";
    /**
     * 登录页面-弹窗绑定手机号页面-点击返回按钮
     */
    public static final String LOGIN_BINDINGPHONE_RETURN_BUTTON = "LOGIN_BINDINGPHONE_RETURN_BUTTON";
    /**
     * 中国大陆-忘记密码-根据邮箱或者手机号找回密码-获取验证码
     */
    public static final String IFORGETPASSWORD_GETVITIFYCODE_BUTTON = "iForgetPassword_getVitifyCode_button";
    /**
     * 密码修改页面-确认按钮
     */
    public static final String CHANGEPASSWORD_CONFIRM_BUTTON = "changePassword_confirm_button";
    /**
     * No other constant in this class starts with MONITORING_. The value repeats the name in upper
     * case, and it has no doc comment.
     */
    public static final String MONITORING_LOG = "MONITORING_LOG";
    /**
     * 登录页面-弹窗绑定手机号页面-点击退出登录弹窗
     */
    public static final String LOGIN_BINDINGPHONE_QUIT_POP = "LOGIN_BINDINGPHONE_QUIT_POP";
    /**
     * 中国大陆-忘记密码-根据邮箱或者手机号找回密码-下一步
     */
    public static final String IFORGETPASSWORD_NEXT_BUTTON = "iForgetPassword_next_button";
    /**
     * 密码修改页面-点击确认成功按钮
     */
    public static final String CHANGEPASSWORD_SUCCESS = "changePassword_success";
    /**
     * 打开通知的弹框标题位置
     */
    public static final String OPEN_NOTIFICATION_LOG = "OPEN_NOTIFICATION_LOG";
    /**
     * 登录页面-弹窗绑定手机号页面-点击退出登录弹窗确认按钮
     */
    public static final String LOGIN_BINDINGPHONE_QUIT_POP_CONFIRM_BUTTON = "LOGIN_BINDINGPHONE_QUIT_POP_CONFIRM_BUTTON";
    /**
     * 中国大陆-忘记密码中下一步点击返回按钮
     */
    public static final String IFORGETPASSWORD_NEXTRETURN_BUTTON = "iForgetPassword_nextreturn_button";
    /**
     * This value is lower case like ROBOT_MENU_HIDE_BUTTON. SHOW and HIDE crossed with BUTTON and
     * SLIDE give exactly four robot_menu_ values, each a distinct string.
     */
    public static final String ROBOT_MENU_SHOW_BUTTON = "robot_menu_show_button";
    /**
     * 打开通知的弹框标题
     */
    public static final String OPEN_NOTIFICATION_SETTING = "OPEN_NOTIFICATION_SETTING";
    /**
     * 登录页面-弹窗绑定手机号页面-点击退出登录弹窗取消按钮
     */
    public static final String LOGIN_BINDINGPHONE_QUIT_POP_CANCEL_BUTTON = "LOGIN_BINDINGPHONE_QUIT_POP_CANCEL_BUTTON";
    /**
     * 忘记密码-下一步全部成功
     */
    public static final String IFORGETPASSWORD_NEXT_SUCCESS = "iForgetPassword_next_success";
    /**
     * This is the last of the four robot_menu_ values. Together with ROBOT_MENU_HIDE_SLIDE it
     * forms the SLIDE pair, and the doc comment on the hide side describes a swipe gesture.
     */
    public static final String ROBOT_MENU_SHOW_SLIDE = "robot_menu_show_slide";
    /**
     * 打开通知取消
     */
    public static final String OPEN_NOTIFICATION_CANCEL = "OPEN_NOTIFICATION_CANCEL";

}
