/*
 * Holds the relative endpoint paths of the server API as string constants, grouped into one nested
 * class per area: common, user, auth, file, feedback, message, ad, robot, shop, mall and push. No
 * path has a leading slash, so each is appended to a base URL ending in a slash. Most paths start
 * with their module segment, but the PushPaths values are bare names. As static final String
 * constants they are inlined into the classes that read them, so a changed value takes effect only
 * after those classes are recompiled. FileCache writes the private-file download path as its own
 * literal, so it must be kept equal to FilePaths.DOWNLOAD_SINGLE_PRIVATE_FILE by hand.
 */
package com.obrinex.econetwork.api;

/**
 * 每个接口的路径
 */
public class ApiPaths {

    /**
     * 通用接口
     */
    public static final class CommonPaths {
        //检查更新
        public static final String CHECK_APP_VERSION = "common/checkAPPVersion";
        //获取协议地址
        public static final String GET_ARGEEMENT_URL = "common/getAgreementURL";

        //上传设备信息
        public static final String UPLOAD_DEVICE_INFO = "common/uploadDeviceInfo";

        //上传错误日志
        public static final String UPLOAD_ERROR_LOG = "common/uploadErrorLog";

        //获取客服信息
        public static final String GET_CUSTOMER_SERVICE_BY_AREA = "common/getCustomerServiceByArea";

        //获取国际反馈入口参数
        public static final String GET_INTL_FEEDBACK_START_INFO = "common/getIntlFeedbackStartInfo";

        //获取当前area支持的Service信息
        public static final String GET_CURRENT_AREA_SUPPORT_SERVICE_INFO = "common/getCurrentAreaSupportServiceInfo";

        //获取小N时间限制参数
        public static final String GET_XN_TIME_RESTRICTION = "common/getXnTimeRestriction";

        //批量获取协议地址
        public static final String GET_AGREEMENT_URL_BATCH = "common/getAgreementURLBatch";

        //获取系统通告
        public static final String GET_SYSTEM_REMINDER = "common/getSystemReminder";

        //获取Zendesk在线客服参数
        public static final String GET_ZENDESK_LIVE_CHAT_START_INFO = "common/getZendeskLiveChatStartInfo";

        //通知系统通告告警
        public static final String NOTICE_ALERT_SYSTEM_REMINDER = "common/noticeAlertSystemReminder";

        //获取区域信息
        public static final String GET_AREA_INFO = "common/getAreaInfo";

        //获取手机区号列表
        public static final String GET_MOBILE_AREA_NO_LIST = "common/getMobileAreaNoList";

    }

    /**
     * 用户相关接口
     */
    public static final class UserPaths {
        //检查、接受协议
        public static final String CHECK_AGREEMENT_BATCH = "user/checkAgreementBatch";
        /**
         * Paired with CHECK_AGREEMENT_BATCH under the comment above; both the check call and this
         * accept call work on a batch of agreements, whose addresses come from
         * CommonPaths.GET_AGREEMENT_URL_BATCH. Some names repeat across groups with different
         * paths, such as GET_MSG_LIST in MessagePaths and PushPaths, so qualify a constant by its
         * nested class.
         */
        public static final String ACCEPT_AGREEMENT_BATCH = "user/acceptAgreementBatch";

        //判断登录
        public static final String CHECK_LOGIN = "user/checkLogin";

        //发送短信验证码
        public static final String SEND_SMS_VERIFY_CODE = "user/sendSmsVerifyCode";

        //验证短信验证码
        public static final String CHECK_SMS_VERIFY_CODE = "user/checkSmsVerifyCode";

        //发送邮箱验证码
        public static final String SEND_EMAIL_VERIFY_CODE = "user/sendEmailVerifyCode";

        //验证邮箱验证码
        public static final String CHECK_EMAIL_VERIFY_CODE = "user/checkEmailVerifyCode";

        //邮箱注册
        public static final String REGISTER_BY_EMAIL = "user/registerByEmail";

        //登录
        public static final String LOGIN = "user/login";
        //快速登录
        public static final String QUICK_LOGIN_BY_MOBILE = "user/quickLoginByMobile";

        //登出
        public static final String LOGOUT = "user/logout";

        //检查账号是否已注册
        public static final String CHECK_ACCOUNT_REGISTERED = "user/checkAccountRegistered";

        //获取用户账号信息
        public static final String GET_USER_ACCOUNT_INFO = "user/getUserAccountInfo";

        //修改密码
        public static final String MODIFY_PASSWD = "user/modifyPassword";

        //设置密码
        public static final String SET_PASSWD = "user/setPassword";

        //重置密码
        public static final String RESET_PASSWD = "user/resetPassword";

        //切换国家地区
        public static final String CHANGE_AREA = "user/changeArea";

        //切换国家语言
        public static final String CHANGE_LANG = "user/changeLang";

        //查询切换地区
        public static final String QUERY_CHANGE_AREA = "user/queryChangeArea";

        //第三方登录检查手机号
        public static final String THIRD_LOGIN_CHECK_MOBILE = "user/thirdLoginCheckMobile";

        //第三方绑定手机号
        public static final String THIRD_LOGIN_BIND_MOBILE = "user/thirdLoginBindMobile";

        //第三方强制绑定手机号
        public static final String THIRD_LOGIN_FORCE_BIND_MOBILE = "user/thirdLoginForceBindMobile";

        //普通登录检查手机号
        public static final String LOGIN_CHECK_MOBILE = "user/loginCheckMobile";

        //普通登录绑定手机号
        public static final String LOGIN_BIND_MOBILE = "user/loginBindMobile";

        //普通登录强制绑定手机号
        public static final String LOGIN_FORCE_BIND_MOBILE = "user/loginForceBindMobile";

        //绑定用户手机号
        public static final String BIND_MOBILE = "user/bindMobile";

        //强制绑定用户手机号
        public static final String FORCE_BIND_MOBILE = "user/forceBindMobile";

        //校验用户密码
        public static final String VERIFY_PASSWORD = "user/verifyPassword";

        //第三方登录绑定第三方账号
        public static final String BIND_THIRD_LOGIN = "user/bindThirdLogin";

        //第三方登录强制绑定第三方账号
        public static final String FORCE_BIND_THIRD_LOGIN = "user/forceBindThirdLogin";

        //第三方登录解绑第三方账号
        public static final String UNBIND_THIRD_LOGIN = "user/unbindThirdLogin";

        //通过手机号注册
        public static final String REGISTER_BY_MOBILE = "user/registerByMobile";

        //个人中心 修改用户昵称
        public static final String MODIFY_USER_NICKNAME = "user/center/modifyUserNickname";

        //个人中心 修改用户头像
        public static final String MODIFY_USER_HEADIMG = "user/center/modifyUserHeadImg";

        //获取用户详细信息
        public static final String GET_USER_DETAIL_INFO = "user/getDetailInfo";

        //获取个人中心的数据
        public static final String GET_USER_CENTER_PAGE_INFO = "user/getUserCenterPageInfo";

        //获取订单分组数量
        public static final String GET_ORDER_GROUP_COUNT = "user/getOrderGroupCount";

        //保存收货地址
        public static final String SAVE_RECEIVE_INFO = "user/saveReceiveInfo";

        //查询收货地址
        public static final String GET_RECEIVE_INFO_LIST = "user/getReceiveInfoList";

        //删除收货地址
        public static final String DELETE_RECEIVE_INFO = "user/deleteReceiveInfo";

        //获取用户卡包列表
        public static final String GET_USER_CARD_BAG_LIST = "user/getUserCardBagList";

        //获取用户卡包分组数量
        public static final String GET_USER_CARD_BAG_GROUP_COUNT = "user/getUserCardBagGroupCount";

    }

    /**
     * 认证相关接口
     */
    public static final class AuthPaths {
        //获取认证码
        public static final String GET_AUTH_CODE = "auth/getAuthCode";
    }

    /**
     * 文件操作相关接口
     */
    public static final class FilePaths {
        //获取七牛上传参数
        public static final String GET_QI_NIU_UPLOAD_PARAMS = "common/getQiniuUploadParams";
        //上传单个文件
        public static final String UPLOAD_SINGLE_FILE = "file/uplSingleFile";
        //通过文档编号下载私有文档
        public static final String DOWNLOAD_SINGLE_PRIVATE_FILE = "file/downloadSinglePrivateFile";
        //根据文档编号获取指定私有文档的访问 url
        public static final String GET_SINGLE_PRIVATE_FILE_URL = "file/getSinglePrivateFileUrl";

    }

    /**
     * 反馈
     */
    public static final class FeedbackPaths {
        //提交反馈
        public static final String CREATE_FEEDBACK = "feedback/createFeedback";
        //获取反馈列表
        public static final String GET_FEEDBACK_LIST = "feedback/getFeedbackList";
        //获取反馈详情
        public static final String GET_FEEDBACK_DETAIL = "feedback/getFeedbackDetail";
    }

    /**
     * 消息
     */
    public static final class MessagePaths {
        //获取消息列表
        public static final String GET_MSG_LIST = "message/getMsgList";
        //是否有未读消息
        public static final String HAS_UNREAD_MSG = "message/hasUnreadMsg";
        //删除全部消息
        public static final String DELETE_ALL_MSG = "message/deleteAllMsg";
        //单条消息操作
        public static final String MSG_OPERATE = "message/msgOperate";
    }

    /**
     * 广告
     */
    public static final class AdPaths {
        //获取闪屏
        public static final String GET_BOOT_SCREEN = "ad/getBootScreen";
        //获取指定类型广告
        public static final String GET_AD_BY_POSITION_TYPE = "ad/getAdByPositionType";
        //通知广告告警
        public static final String NOTICE_ALERT_BANNER_AD = "ad/noticeAlertBannerAd";

    }

    /**
     * 机器人
     */
    public static final class RobotPaths {
        //创建配网失败记录
        public static final String CREATE_CONF_NET_FAILURE_RECORD = "robot/createConfNetFailureRecord";
    }

    /**商城模块相关接口
     *
     */
    public static final class ShopPaths {
        //获取WAP商城配置
        public static final String GET_CN_WAP_SHOP_CONFIG = "shop/getCnWapShopConfig";
    }

    /**
     * 商城首页相关接口
     */
    public static final class MallPaths{
        //获取商城首页的相关信息
        public static final String GET_MALL_DATA = "mall/getIndexDetail";
        //获取明星商品
        public static final String GET_START_GOODS = "mall/getStarGoods";
        //获取首页热门商品
        public static final String GET_HOT_GOODS_LIST = "mall/getIndexHotCommodity";
        //获取首页配件推荐
        public static final String GET_PARTS_LIST = "mall/getIndexPartsList";
        //获取首页动态模块数据
        public static final String GET_DYNAMIC_MODULE_DATA = "mall/getIndexDynamicModule";
    }


    // 推送相关接口
    public static final class PushPaths {
        //拉取推送配置
        public static final String GET_PUSH_CONFIG = "getPushConfig";
        //设备上报
        public static final String UPLOAD_DEABICE_INFO = "uploadDeviceInfo";
        //告知后台有消息到达
        public static final String MSG_BACK_RECEIVE = "msgBackReceive";
        //告知后台消息被点击
        public static final String MSG_BACK_CLICK = "msgBackClick";
        //拉取消息
        public static final String GET_MSG_LIST = "getMsgList";


    }
}
