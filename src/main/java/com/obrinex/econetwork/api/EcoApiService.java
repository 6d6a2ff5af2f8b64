/*
 * Declares the Retrofit endpoint contract for the backend: each method maps to one relative path,
 * and Retrofit generates the implementation at runtime. Each call returns an RxJava Observable, so
 * nothing is sent until a caller subscribes. Each subscription issues its own HTTP request, and
 * the reply is decoded into NetWorkResponse around the declared payload type. Many calls carry the
 * session as uid and accessToken query parameters, so callers must pass the current pair on every
 * call. Several paths are declared by more than one method, differing in parameters, payload type
 * or only in name.
 */
package com.obrinex.econetwork.api;

import com.obrinex.econetwork.bean.AdBootScreen;
import com.obrinex.econetwork.bean.AdPositionResponse;
import com.obrinex.econetwork.bean.AgreementResponse;
import com.obrinex.econetwork.bean.AgreementUrlBean;
import com.obrinex.econetwork.bean.AppUploadConfig;
import com.obrinex.econetwork.bean.AreaDataWithVersion;
import com.obrinex.econetwork.bean.AreaInfo;
import com.obrinex.econetwork.bean.AreaSupportServiceInfoResponse;
import com.obrinex.econetwork.bean.BindMobileBean;
import com.obrinex.econetwork.bean.CardGroupCount;
import com.obrinex.econetwork.bean.ChangeAreaBean;
import com.obrinex.econetwork.bean.CheckAccountRegisteredBean;
import com.obrinex.econetwork.bean.CheckMobileLoginBean;
import com.obrinex.econetwork.bean.CheckPasswordBean;
import com.obrinex.econetwork.bean.CheckVerifyCodeBean;
import com.obrinex.econetwork.bean.CheckVersionBean;
import com.obrinex.econetwork.bean.CnWapShopConfigResponse;
import com.obrinex.econetwork.bean.CommerceMessageList;
import com.obrinex.econetwork.bean.CustomerServiceBean;
import com.obrinex.econetwork.bean.FeedbackDetailResponse;
import com.obrinex.econetwork.bean.FeedbackListResponse;
import com.obrinex.econetwork.bean.IntlFeedbackStartInfoResponse;
import com.obrinex.econetwork.bean.LoginBindMobileBean;
import com.obrinex.econetwork.bean.MallConponCard;
import com.obrinex.econetwork.bean.MobileAreaNoInfos;
import com.obrinex.econetwork.bean.OrderGroupCountResponse;
import com.obrinex.econetwork.bean.SaveUserDetailsResp;
import com.obrinex.econetwork.bean.SendVerifyCodeBean;
import com.obrinex.econetwork.bean.SystemReminder;
import com.obrinex.econetwork.bean.UplSingleFileResponse;
import com.obrinex.econetwork.bean.UserAccountInfoBean;
import com.obrinex.econetwork.bean.UserCenterPageInfo;
import com.obrinex.econetwork.bean.UserDetailInfo;
import com.obrinex.econetwork.bean.UserLoginBean;
import com.obrinex.econetwork.bean.UserReceiveInfoResponse;
import com.obrinex.econetwork.bean.UserSaveReceiveInfoResp;
import com.obrinex.econetwork.bean.XnTimeRestriction;
import com.obrinex.econetwork.bean.ZendeskLiveChatResponse;
import com.obrinex.econetwork.bean.store.MallGoodsData;
import com.obrinex.econetwork.bean.store.ModuleDynamicData;
import com.obrinex.econetwork.bean.store.ModulePartsData;
import com.obrinex.econetwork.bean.store.ModuleStarData;
import com.obrinex.econetwork.bean.store.StoreIndexDetail;
import com.obrinex.econetwork.retrofit.NetWorkResponse;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface EcoApiService {

    /**
     * Takes no parameters, so the request URL is the base URL plus this relative path. Because the
     * path has no leading slash, Retrofit resolves it against the base URL's own path, which
     * therefore has to end in a slash.
     */
    @GET("common/getMobileAreaNoList")
    Observable<NetWorkResponse<MobileAreaNoInfos>> getMobileAreaNos();

    /**
     * The int version is always appended, since a primitive can never be null; for example version
     * 3 yields common/getAreaInfo?version=3.
     */
    @GET("common/getAreaInfo")
    Observable<NetWorkResponse<AreaInfo>> getAreaInfo(@Query("version") int version);

    @GET
    Observable<NetWorkResponse<AreaDataWithVersion>> getAreaDataByUrl(@Url String url);

    /**
     * Query names it and ct are sent exactly as spelled. A null String value makes Retrofit omit
     * that query pair rather than send it empty, while the int ct is always present.
     */
    @GET("common/checkAPPVersion")
    Observable<NetWorkResponse<CheckVersionBean>> checkVersion(@Query("it") String it, @Query("ct") int ct);

    /**
     * Same path and parameters as clearCommerceMessages, so either method sends an identical
     * request. The Void payload type means there is no data body to decode, only the
     * NetWorkResponse wrapper.
     */
    @GET("message/deleteAllMsg")
    Observable<NetWorkResponse<Void>> deleteAllMessages(@Query("uid") String uid, @Query("accessToken") String accessToken);

    /**
     * length and width are ints and always sent, appended after uid and accessToken in declaration
     * order; for example 1920 and 1080 produce ...&length=1920&width=1080.
     */
    @GET("ad/getBootScreen")
    Observable<NetWorkResponse<AdBootScreen>> getBootScreen(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("length") int length, @Query("width") int width);

    /**
     * agreementIds is a single String, so several ids must already be joined by the caller in the
     * form the server expects. Retrofit URL-encodes the whole value as one query parameter.
     */
    @GET("user/acceptAgreementBatch")
    Observable<NetWorkResponse<Void>> acceptAgreementBatch(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("agreementIds") String agreementIds);

    /**
     * Unlike modifyUserNickname, which returns Void, this call decodes a UserAccountInfoBean
     * payload from the reply.
     */
    @GET("user/center/modifyUserHeadImg")
    Observable<NetWorkResponse<UserAccountInfoBean>> modifyUserHeadImage(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("fileId") String fileId, @Query("fileNo") String fileNo);

    /**
     * Shares mall/getIndexHotCommodity with getIndexHotCommodityByQueryType. This variant also
     * sends moduleId and decodes the data as ModuleDynamicData, so the two differ only in what is
     * sent and how the reply is parsed.
     */
    @GET("mall/getIndexHotCommodity")
    Observable<NetWorkResponse<ModuleDynamicData>> getIndexHotCommodityByModule(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("indexId") String indexId, @Query("moduleId") String moduleId, @Query("queryType") String queryType);

    /**
     * token, openId, authInfo and accountType form the third-party credential set also sent by
     * requestThirdLogin, requestBindWeChat, requestBindThirdLoginMobile,
     * requestCheckThirdLoginMobile and requestUnbindWeChat. This path is user/forceBindThirdLogin,
     * not user/bindThirdLogin, and it returns no payload.
     */
    @GET("user/forceBindThirdLogin")
    Observable<NetWorkResponse<Void>> forceBindThirdLogin(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("token") String token, @Query("openId") String openId, @Query("authInfo") String authInfo, @Query("accountType") String accountType);

    @GET("user/checkSmsVerifyCode")
    Observable<NetWorkResponse<CheckVerifyCodeBean>> checkVerifyCode(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("mobileAreaNo") String mobileAreaNo, @Query("mobile") String mobile, @Query("verifyId") String verifyId, @Query("verifyCode") String verifyCode, @Query("verifyType") String verifyType);

    /**
     * Targets user/thirdLoginForceBindMobile and decodes UserLoginBean.
     * requestBindThirdLoginMobile sends the same eight values to user/thirdLoginBindMobile but
     * decodes LoginBindMobileBean, so the choice decides which response type the caller must
     * handle.
     */
    @GET("user/thirdLoginForceBindMobile")
    Observable<NetWorkResponse<UserLoginBean>> requestThirdLogin(@Query("token") String token, @Query("openId") String openId, @Query("authInfo") String authInfo, @Query("accountType") String accountType, @Query("verifyId") String verifyId, @Query("verifyCode") String verifyCode, @Query("mobileAreaNo") String mobileAreaNo, @Query("mobile") String mobile);

    /**
     * Sends no uid or accessToken. All nine values are Strings, so any null one is left out of the
     * URL rather than sent empty.
     */
    @GET("common/uploadDeviceInfo")
    Observable<NetWorkResponse<Void>> uploadDeviceInfo(@Query("imsi") String imsi, @Query("netType") String netType, @Query("deviceNum") String deviceNum, @Query("simCode") String simCode, @Query("model") String model, @Query("baseStation") String baseStation, @Query("system") String system, @Query("tokenJiguang") String tokenJiguang, @Query("tokenFcm") String tokenFcm);

    /**
     * All ten values travel in the query string of a GET, so Retrofit URL-encodes free text such
     * as receiverName and address. isDefault and the region ids are Strings, so callers format
     * them before the call.
     */
    @GET("user/saveReceiveInfo")
    Observable<NetWorkResponse<UserSaveReceiveInfoResp>> saveReceiveInfo(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("receiveId") String receiveId, @Query("isDefault") String isDefault, @Query("receiverName") String receiverName, @Query("receiverMobile") String receiverMobile, @Query("provinceId") String provinceId, @Query("cityId") String cityId, @Query("areaId") String areaId, @Query("address") String address);

    /**
     * First of three methods on robot/createConfNetFailureRecord. This one sends system and model
     * with netType as a String. applyForHelp sends the same names but netType as an int, which is
     * therefore always present. applyService replaces system and model with deviceId and lang.
     * Unlike most methods here, these three take accessToken before uid.
     */
    @GET("robot/createConfNetFailureRecord")
    Observable<NetWorkResponse<Void>> createServiceOrder(@Query("accessToken") String accessToken, @Query("uid") String uid, @Query("robotModel") String robotModel, @Query("materialNo") String materialNo, @Query("system") String system, @Query("model") String model, @Query("netType") String netType, @Query("netRouterSSID") String netRouterSSID, @Query("netRouterBand") String netRouterBand, @Query("mobile") String mobile, @Query("failureCount") String failureCount);

    /**
     * Same path, parameters and payload type as requestSaveUserDetails, so both send identical
     * requests.
     */
    @GET("user/modifyDetailInfo")
    Observable<NetWorkResponse<SaveUserDetailsResp>> modifyDetailInfo(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("name") String name, @Query("gender") String gender, @Query("birthday") String birthday, @Query("provinceId") String provinceId, @Query("cityId") String cityId, @Query("areaId") String areaId, @Query("familyArea") String familyArea, @Query("houseType") String houseType, @Query("familyMembers") String familyMembers, @Query("hobbies") String hobbies, @Query("otherHobbies") String otherHobbies);

    @Multipart
    @POST("file/uplSingleFile")
    Observable<NetWorkResponse<UplSingleFileResponse>> upload(@Query("accessToken") String accessToken, @Query("uid") String uid, @Query("fileName") String fileName, @Query("fileScene") String fileScene, @Part MultipartBody.Part file);

    @GET("common/getXnTimeRestriction")
    Observable<NetWorkResponse<XnTimeRestriction>> getTimeRestriction();

    @POST("common/uploadErrorLog")
    Observable<NetWorkResponse<Void>> uploadErrorLog(@Body String body);

    /**
     * Same path as queryAccountInfo; that variant also sends account and accountType, both left
     * out of the URL when null.
     */
    @GET("user/getUserAccountInfo")
    Observable<NetWorkResponse<UserAccountInfoBean>> getUserAccountInfo(@Query("uid") String uid, @Query("accessToken") String accessToken);

    /**
     * pageIndex and pageSize are ints and always sent. For example, (uid, token, 1, 20) produces
     * user/getReceiveInfoList?uid=…&accessToken=…&pageIndex=1&pageSize=20. getCommerceMessages and
     * getFeedbackList page the same way.
     */
    @GET("user/getReceiveInfoList")
    Observable<NetWorkResponse<UserReceiveInfoResponse>> getReceiveInfoList(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @GET("mall/getStarGoods")
    Observable<NetWorkResponse<ModuleStarData>> getStarGoods(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("indexId") String indexId);

    /**
     * Email counterpart of checkVerifyCode, with no session pair; it sends the email instead of
     * mobileAreaNo and mobile.
     */
    @GET("user/checkEmailVerifyCode")
    Observable<NetWorkResponse<CheckVerifyCodeBean>> checkEmailCode(@Query("email") String email, @Query("verifyId") String verifyId, @Query("verifyCode") String verifyCode, @Query("verifyType") String verifyType);

    /**
     * The path is user/registerByMobile, whatever the method name says. The password is sent as
     * the given string with no transformation here, so any encoding must be applied by the caller
     * first.
     */
    @GET("user/registerByMobile")
    Observable<NetWorkResponse<UserLoginBean>> requestLoginWithEncryptedPassword(@Query("mobileAreaNo") String mobileAreaNo, @Query("mobile") String mobile, @Query("verifyId") String verifyId, @Query("verifyCode") String verifyCode, @Query("password") String password);

    /**
     * Despite the method name, the path is the generic user/bindThirdLogin, and the kind of
     * third-party account travels in accountType. The reply decodes as BindMobileBean.
     */
    @GET("user/bindThirdLogin")
    Observable<NetWorkResponse<BindMobileBean>> requestBindWeChat(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("token") String token, @Query("openId") String openId, @Query("authInfo") String authInfo, @Query("accountType") String accountType);

    /**
     * requestConfirmMobile takes the same eight values but posts them to user/forceBindMobile and
     * returns Void. This method uses user/bindMobile and decodes BindMobileBean.
     */
    @GET("user/bindMobile")
    Observable<NetWorkResponse<BindMobileBean>> requestBindMobile(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("mobileAreaNo") String mobileAreaNo, @Query("mobile") String mobile, @Query("verifyId") String verifyId, @Query("verifyCode") String verifyCode, @Query("bindType") String bindType, @Query("serialNo") String serialNo);

    @GET("common/getCustomerServiceByArea")
    Observable<NetWorkResponse<CustomerServiceBean>> getCustomerService();

    @GET("common/getAgreementURL")
    Observable<NetWorkResponse<AgreementUrlBean>> getAgreementUrl(@Query("type") String type);

    /**
     * Needs no session pair, so it can be called with just an accountType and account string.
     */
    @GET("user/checkAccountRegistered")
    Observable<NetWorkResponse<CheckAccountRegisteredBean>> checkAccountRegistered(@Query("accountType") String accountType, @Query("account") String account);

    @GET("message/getMsgList")
    Observable<NetWorkResponse<CommerceMessageList>> getCommerceMessages(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @GET("ad/getAdByPositionType")
    Observable<NetWorkResponse<AdPositionResponse>> getAdPosition(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("positionType") String positionType);

    @POST("message/msgOperate")
    Observable<NetWorkResponse<Void>> operateCommerceMessage(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("operateType") String operateType, @Query("msgIds") String msgIds);

    @GET("user/sendSmsVerifyCode")
    Observable<NetWorkResponse<SendVerifyCodeBean>> sendSmsCode(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("mobileAreaNo") String mobileAreaNo, @Query("mobile") String mobile, @Query("verifyType") String verifyType);

    /**
     * Same six parameters as requestPasswordLogin. This method targets user/loginBindMobile and
     * decodes LoginBindMobileBean, while requestPasswordLogin targets user/loginForceBindMobile
     * and decodes UserLoginBean.
     */
    @GET("user/loginBindMobile")
    Observable<NetWorkResponse<LoginBindMobileBean>> requestPasswordLoginBindMobile(@Query("account") String account, @Query("password") String password, @Query("verifyId") String verifyId, @Query("verifyCode") String verifyCode, @Query("mobileAreaNo") String mobileAreaNo, @Query("mobile") String mobile);

    @GET("user/thirdLoginBindMobile")
    Observable<NetWorkResponse<LoginBindMobileBean>> requestBindThirdLoginMobile(@Query("token") String token, @Query("openId") String openId, @Query("authInfo") String authInfo, @Query("accountType") String accountType, @Query("verifyId") String verifyId, @Query("verifyCode") String verifyCode, @Query("mobileAreaNo") String mobileAreaNo, @Query("mobile") String mobile);

    @GET("common/getIntlFeedbackStartInfo")
    Observable<NetWorkResponse<IntlFeedbackStartInfoResponse>> getFeedbackStartInfo(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("feedback/getFeedbackList")
    Observable<NetWorkResponse<FeedbackListResponse>> getFeedbackList(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @GET("user/deleteReceiveInfo")
    Observable<NetWorkResponse<Void>> deleteReceiveInfo(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("receiveId") String receiveId);

    /**
     * Logs in by mobile and verification code through user/quickLoginByMobile, with no password
     * and no session pair.
     */
    @GET("user/quickLoginByMobile")
    Observable<NetWorkResponse<UserLoginBean>> requestAccountLogin(@Query("mobileAreaNo") String mobileAreaNo, @Query("mobile") String mobile, @Query("verifyId") String verifyId, @Query("verifyCode") String verifyCode);

    @GET("user/loginForceBindMobile")
    Observable<NetWorkResponse<UserLoginBean>> requestPasswordLogin(@Query("account") String account, @Query("password") String password, @Query("verifyId") String verifyId, @Query("verifyCode") String verifyCode, @Query("mobileAreaNo") String mobileAreaNo, @Query("mobile") String mobile);

    @GET("user/forceBindMobile")
    Observable<NetWorkResponse<Void>> requestConfirmMobile(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("mobileAreaNo") String mobileAreaNo, @Query("mobile") String mobile, @Query("verifyId") String verifyId, @Query("verifyCode") String verifyCode, @Query("bindType") String bindType, @Query("serialNo") String serialNo);

    @GET("user/sendEmailVerifyCode")
    Observable<NetWorkResponse<SendVerifyCodeBean>> sendEmailCode(@Query("email") String email, @Query("verifyType") String verifyType);

    @GET("feedback/getFeedbackDetail")
    Observable<NetWorkResponse<FeedbackDetailResponse>> getFeedbackDetail(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("feedbackId") String feedbackId);

    /**
     * updateArea and changeArea take the same four values and decode ChangeAreaBean. This one
     * calls user/queryChangeArea, while changeArea calls user/changeArea.
     */
    @GET("user/queryChangeArea")
    Observable<NetWorkResponse<ChangeAreaBean>> updateArea(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("fromArea") String fromArea, @Query("toArea") String toArea);

    @GET("shop/getCnWapShopConfig")
    Observable<NetWorkResponse<CnWapShopConfigResponse>> getShopConfig(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("user/center/modifyUserNickname")
    Observable<NetWorkResponse<Void>> modifyUserNickname(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("nickname") String nickname);

    @GET("user/modifyPassword")
    Observable<NetWorkResponse<Void>> modifyPassword(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("password") String password, @Query("newPassword") String newPassword);

    /**
     * The payload is a List, and Retrofit reads the full generic type from this declaration so the
     * converter can build List<MallConponCard>.
     */
    @GET("user/getUserCardBagList")
    Observable<NetWorkResponse<List<MallConponCard>>> getMallCouponCards(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("common/getSystemReminder")
    Observable<NetWorkResponse<SystemReminder>> getSystemReminder(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("deviceOpenNotificationFlag") String deviceOpenNotificationFlag);

    /**
     * Takes the same four values as upload, in the same order of accessToken, uid, fileName and
     * fileScene. This differs from the uid-first order most methods use.
     */
    @GET("common/getQiniuUploadParams")
    Observable<NetWorkResponse<AppUploadConfig>> getUploadConfig(@Query("accessToken") String accessToken, @Query("uid") String uid, @Query("fileName") String fileName, @Query("fileScene") String fileScene);

    @GET("user/checkLogin")
    Observable<NetWorkResponse<UserLoginBean>> requestGuestLogin(@Query("uid") String uid, @Query("accessToken") String accessToken);

    /**
     * cardTypes is one String, so several types must be joined by the caller. The reply decodes as
     * a List of CardGroupCount.
     */
    @GET("user/getUserCardBagGroupCount")
    Observable<NetWorkResponse<List<CardGroupCount>>> getCardGroupCounts(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("cardTypes") String cardTypes);

    @GET("user/changeLang")
    Observable<NetWorkResponse<Void>> changeLang(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("fromLang") String fromLang, @Query("toLang") String toLang);

    @GET("common/noticeAlertSystemReminder")
    Observable<NetWorkResponse<Void>> noticeAlertSystemReminder(@Query("uid") String uid, @Query("accessToken") String accessToken);

    /**
     * The whole feedback content is one pre-serialized String that Retrofit URL-encodes into the
     * query of a GET. The reply payload is a plain String.
     */
    @GET("feedback/createFeedback")
    Observable<NetWorkResponse<String>> createFeedback(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("feedbackCreateData") String feedbackCreateData);

    /**
     * Same path as getIndexHotCommodityByModule but without moduleId, decoding the data as
     * MallGoodsData.
     */
    @GET("mall/getIndexHotCommodity")
    Observable<NetWorkResponse<MallGoodsData>> getIndexHotCommodityByQueryType(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("indexId") String indexId, @Query("queryType") String queryType);

    @GET("user/getOrderGroupCount")
    Observable<NetWorkResponse<List<OrderGroupCountResponse>>> getOrderGroupCounts(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("mall/getIndexPartsList")
    Observable<NetWorkResponse<ModulePartsData>> getIndexPartsList(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("indexId") String indexId);

    @GET("user/thirdLoginCheckMobile")
    Observable<NetWorkResponse<CheckMobileLoginBean>> requestCheckThirdLoginMobile(@Query("token") String token, @Query("openId") String openId, @Query("authInfo") String authInfo, @Query("accountType") String accountType);

    /**
     * Overloads setPassword(uid, accessToken, password, serialNo) but targets user/resetPassword
     * with no session pair. Java picks the overload by argument count, two Strings versus four.
     */
    @GET("user/resetPassword")
    Observable<NetWorkResponse<Void>> setPassword(@Query("serialNo") String serialNo, @Query("password") String password);

    /**
     * Same path as requestUnbindWeChat. This variant sends only accountType, while the other adds
     * token, openId and authInfo.
     */
    @GET("user/unbindThirdLogin")
    Observable<NetWorkResponse<Void>> unbindAccount(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("accountType") String accountType);

    @GET("user/changeArea")
    Observable<NetWorkResponse<ChangeAreaBean>> changeArea(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("fromArea") String fromArea, @Query("toArea") String toArea);

    @GET("mall/getIndexDetail")
    Observable<NetWorkResponse<StoreIndexDetail>> getIndexDetail(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("ad/noticeAlertBannerAd")
    Observable<NetWorkResponse<Void>> postAdEvent(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("adId") String adId);

    /**
     * Identical path, parameters and payload type to loginByPassword.
     */
    @GET("user/login")
    Observable<NetWorkResponse<UserLoginBean>> login(@Query("account") String account, @Query("password") String password);

    /**
     * Payload type is a plain String, not a boolean, so callers parse whatever value user
     * hasUnreadMsg returns.
     */
    @GET("message/hasUnreadMsg")
    Observable<NetWorkResponse<String>> getNoticeUnread(@Query("uid") String uid, @Query("accessToken") String accessToken);

    /**
     * Four-String setPassword on user/setPassword. Unlike the resetPassword overload, it includes
     * the session pair, and serialNo comes last.
     */
    @GET("user/setPassword")
    Observable<NetWorkResponse<Void>> setPassword(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("password") String password, @Query("serialNo") String serialNo);

    @GET("user/getDetailInfo")
    Observable<NetWorkResponse<UserDetailInfo>> requestUserDetails(@Query("uid") String uid, @Query("accessToken") String accessToken);

    /**
     * Sends mobileAreaNo with account and password and no session pair; the reply decodes as
     * CheckMobileLoginBean.
     */
    @GET("user/loginCheckMobile")
    Observable<NetWorkResponse<CheckMobileLoginBean>> requestCheckMobileLogin(@Query("mobileAreaNo") String mobileAreaNo, @Query("account") String account, @Query("password") String password);

    @GET("common/getZendeskLiveChatStartInfo")
    Observable<NetWorkResponse<ZendeskLiveChatResponse>> getZendeskLiveChatStartInfo(@Query("uid") String uid, @Query("accessToken") String accessToken);

    /**
     * Shares user/verifyPassword with checkPassword. This method decodes a CheckPasswordBean,
     * while checkPassword returns Void.
     */
    @GET("user/verifyPassword")
    Observable<NetWorkResponse<CheckPasswordBean>> requestCheckPassword(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("password") String password);

    @GET("common/getCurrentAreaSupportServiceInfo")
    Observable<NetWorkResponse<AreaSupportServiceInfoResponse>> getAreaSupportServiceInfo(@Query("uid") String uid, @Query("accessToken") String accessToken);

    /**
     * Returns a List of AgreementResponse, the same payload type as getAgreementUrlBatch, though
     * the path is different.
     */
    @GET("user/checkAgreementBatch")
    Observable<NetWorkResponse<List<AgreementResponse>>> queryAgreements(@Query("uid") String uid, @Query("accessToken") String accessToken);

    /**
     * Two-argument logout. The nine-argument overload also targets user/logout but sends device
     * data instead of uid and accessToken.
     */
    @GET("user/logout")
    Observable<NetWorkResponse<Void>> logout(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("user/getUserCenterPageInfo")
    Observable<NetWorkResponse<UserCenterPageInfo>> getUserCenterInfo(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("user/registerByEmail")
    Observable<NetWorkResponse<UserLoginBean>> registerByEmail(@Query("email") String email, @Query("password") String password);

    @GET("common/getAgreementURLBatch")
    Observable<NetWorkResponse<List<AgreementResponse>>> getAgreementUrlBatch(@Query("uid") String uid, @Query("accessToken") String accessToken);

    /**
     * netType is an int here, so it is always sent. In the String-typed variants, a null netType
     * is dropped instead.
     */
    @GET("robot/createConfNetFailureRecord")
    Observable<NetWorkResponse<Void>> applyForHelp(@Query("accessToken") String accessToken, @Query("uid") String uid, @Query("robotModel") String robotModel, @Query("materialNo") String materialNo, @Query("system") String system, @Query("model") String model, @Query("netType") int netType, @Query("netRouterSSID") String netRouterSSID, @Query("netRouterBand") String netRouterBand, @Query("mobile") String mobile, @Query("failureCount") String failureCount);

    /**
     * Sends deviceId and lang where the other two createConfNetFailureRecord methods send system
     * and model.
     */
    @GET("robot/createConfNetFailureRecord")
    Observable<NetWorkResponse<Void>> applyService(@Query("accessToken") String accessToken, @Query("uid") String uid, @Query("robotModel") String robotModel, @Query("materialNo") String materialNo, @Query("deviceId") String deviceId, @Query("lang") String lang, @Query("netType") String netType, @Query("netRouterSSID") String netRouterSSID, @Query("netRouterBand") String netRouterBand, @Query("mobile") String mobile, @Query("failureCount") String failureCount);

    /**
     * Calls user/bindThirdAccount, a different path from user/bindThirdLogin used by
     * requestBindWeChat. Only accountType identifies the account.
     */
    @GET("user/bindThirdAccount")
    Observable<NetWorkResponse<Void>> bindAccount(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("accountType") String accountType);

    @GET("user/bindEmail")
    Observable<NetWorkResponse<Void>> bindEmail(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("email") String email, @Query("password") String password);

    @GET("user/verifyPassword")
    Observable<NetWorkResponse<Void>> checkPassword(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("password") String password);

    /**
     * Duplicates deleteAllMessages: the same path, parameters and Void payload.
     */
    @GET("message/deleteAllMsg")
    Observable<NetWorkResponse<Void>> clearCommerceMessages(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("feedback/deleteFeedback")
    Observable<NetWorkResponse<Void>> deleteRecord(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("feedbackId") String feedbackId);

    @GET("user/login")
    Observable<NetWorkResponse<UserLoginBean>> loginByPassword(@Query("account") String account, @Query("password") String password);

    /**
     * Same path as getUserAccountInfo, with account and accountType appended after the session
     * pair.
     */
    @GET("user/getUserAccountInfo")
    Observable<NetWorkResponse<UserAccountInfoBean>> queryAccountInfo(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("account") String account, @Query("accountType") String accountType);

    /**
     * score is a String, so the caller formats the number before the call.
     */
    @GET("feedback/evaluateFeedback")
    Observable<NetWorkResponse<Void>> rateFeedback(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("feedbackId") String feedbackId, @Query("score") String score);

    @GET("user/unbindThirdLogin")
    Observable<NetWorkResponse<Void>> requestUnbindWeChat(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("token") String token, @Query("openId") String openId, @Query("authInfo") String authInfo, @Query("accountType") String accountType);

    /**
     * Path user/checkThirdLoginBind with a Void payload. The outcome is carried only by the
     * NetWorkResponse wrapper, not by a decoded body.
     */
    @GET("user/checkThirdLoginBind")
    Observable<NetWorkResponse<Void>> requestWeChatBinding(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("accountType") String accountType);

    /**
     * Duplicate of modifyDetailInfo: the same path, thirteen parameters and SaveUserDetailsResp
     * payload.
     */
    @GET("user/modifyDetailInfo")
    Observable<NetWorkResponse<SaveUserDetailsResp>> requestSaveUserDetails(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("name") String name, @Query("gender") String gender, @Query("birthday") String birthday, @Query("provinceId") String provinceId, @Query("cityId") String cityId, @Query("areaId") String areaId, @Query("familyArea") String familyArea, @Query("houseType") String houseType, @Query("familyMembers") String familyMembers, @Query("hobbies") String hobbies, @Query("otherHobbies") String otherHobbies);

    @GET("feedback/syncFeedback")
    Observable<NetWorkResponse<Void>> syncFeedback(@Query("uid") String uid, @Query("accessToken") String accessToken);

    /**
     * This overload sends no session pair. netType is an int and always present, while any null
     * String among the other eight is omitted from the URL.
     */
    @GET("user/logout")
    Observable<NetWorkResponse<Void>> logout(@Query("deviceId") String deviceId, @Query("netType") int netType, @Query("model") String model, @Query("appVersion") String appVersion, @Query("pushToken") String pushToken, @Query("system") String system, @Query("channel") String channel, @Query("tokenJiguang") String tokenJiguang, @Query("tokenFcm") String tokenFcm);
}
