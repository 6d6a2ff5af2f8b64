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

import rx.e_2;

public interface EcoApiService {

    @GET("common/getMobileAreaNoList")
    e_2<NetWorkResponse<MobileAreaNoInfos>> getMobileAreaNoList();

    @GET("common/getAreaInfo")
    e_2<NetWorkResponse<AreaInfo>> getAreaInfo(@Query("version") int version);

    @GET
    e_2<NetWorkResponse<AreaDataWithVersion>> getAreaDataByUrl(@Url String url);

    @GET("common/checkAPPVersion")
    e_2<NetWorkResponse<CheckVersionBean>> checkAppVersion(@Query("it") String it, @Query("ct") int ct);

    @GET("message/deleteAllMsg")
    e_2<NetWorkResponse<Void>> deleteAllMessages(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("ad/getBootScreen")
    e_2<NetWorkResponse<AdBootScreen>> getBootScreenAd(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("length") int length, @Query("width") int width);

    @GET("user/acceptAgreementBatch")
    e_2<NetWorkResponse<Void>> acceptAgreementBatch(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("agreementIds") String agreementIds);

    @GET("user/center/modifyUserHeadImg")
    e_2<NetWorkResponse<UserAccountInfoBean>> modifyUserHeadImage(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("fileId") String fileId, @Query("fileNo") String fileNo);

    @GET("mall/getIndexHotCommodity")
    e_2<NetWorkResponse<ModuleDynamicData>> getIndexHotCommodityByModule(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("indexId") String indexId, @Query("moduleId") String moduleId, @Query("queryType") String queryType);

    @GET("user/forceBindThirdLogin")
    e_2<NetWorkResponse<Void>> forceBindThirdLogin(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("token") String token, @Query("openId") String openId, @Query("authInfo") String authInfo, @Query("accountType") String accountType);

    @GET("user/checkSmsVerifyCode")
    e_2<NetWorkResponse<CheckVerifyCodeBean>> checkSmsVerifyCode(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("mobileAreaNo") String mobileAreaNo, @Query("mobile") String mobile, @Query("verifyId") String verifyId, @Query("verifyCode") String verifyCode, @Query("verifyType") String verifyType);

    @GET("user/thirdLoginForceBindMobile")
    e_2<NetWorkResponse<UserLoginBean>> thirdLoginForceBindMobile(@Query("token") String token, @Query("openId") String openId, @Query("authInfo") String authInfo, @Query("accountType") String accountType, @Query("verifyId") String verifyId, @Query("verifyCode") String verifyCode, @Query("mobileAreaNo") String mobileAreaNo, @Query("mobile") String mobile);

    @GET("common/uploadDeviceInfo")
    e_2<NetWorkResponse<Void>> uploadDeviceInfo(@Query("imsi") String imsi, @Query("netType") String netType, @Query("deviceNum") String deviceNum, @Query("simCode") String simCode, @Query("model") String model, @Query("baseStation") String baseStation, @Query("system") String system, @Query("tokenJiguang") String tokenJiguang, @Query("tokenFcm") String tokenFcm);

    @GET("user/saveReceiveInfo")
    e_2<NetWorkResponse<UserSaveReceiveInfoResp>> saveReceiveInfo(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("receiveId") String receiveId, @Query("isDefault") String isDefault, @Query("receiverName") String receiverName, @Query("receiverMobile") String receiverMobile, @Query("provinceId") String provinceId, @Query("cityId") String cityId, @Query("areaId") String areaId, @Query("address") String address);

    @GET("robot/createConfNetFailureRecord")
    e_2<NetWorkResponse<Void>> createConfNetFailureRecord(@Query("accessToken") String accessToken, @Query("uid") String uid, @Query("robotModel") String robotModel, @Query("materialNo") String materialNo, @Query("system") String system, @Query("model") String model, @Query("netType") String netType, @Query("netRouterSSID") String netRouterSSID, @Query("netRouterBand") String netRouterBand, @Query("mobile") String mobile, @Query("failureCount") String failureCount);

    @GET("user/modifyDetailInfo")
    e_2<NetWorkResponse<SaveUserDetailsResp>> modifyDetailInfo(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("name") String name, @Query("gender") String gender, @Query("birthday") String birthday, @Query("provinceId") String provinceId, @Query("cityId") String cityId, @Query("areaId") String areaId, @Query("familyArea") String familyArea, @Query("houseType") String houseType, @Query("familyMembers") String familyMembers, @Query("hobbies") String hobbies, @Query("otherHobbies") String otherHobbies);

    @Multipart
    @POST("file/uplSingleFile")
    e_2<NetWorkResponse<UplSingleFileResponse>> uploadSingleFile(@Query("accessToken") String accessToken, @Query("uid") String uid, @Query("fileName") String fileName, @Query("fileScene") String fileScene, @Part MultipartBody.Part file);

    @GET("common/getXnTimeRestriction")
    e_2<NetWorkResponse<XnTimeRestriction>> getXnTimeRestriction();

    @POST("common/uploadErrorLog")
    @FormUrlEncoded
    e_2<NetWorkResponse<Void>> uploadErrorLog(@Body String body);

    @GET("user/getUserAccountInfo")
    e_2<NetWorkResponse<UserAccountInfoBean>> getUserAccountInfo(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("user/getReceiveInfoList")
    e_2<NetWorkResponse<UserReceiveInfoResponse>> getReceiveInfoList(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @GET("mall/getStarGoods")
    e_2<NetWorkResponse<ModuleStarData>> getStarGoods(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("indexId") String indexId);

    @GET("user/checkEmailVerifyCode")
    e_2<NetWorkResponse<CheckVerifyCodeBean>> checkEmailVerifyCode(@Query("email") String email, @Query("verifyId") String verifyId, @Query("verifyCode") String verifyCode, @Query("verifyType") String verifyType);

    @GET("user/registerByMobile")
    e_2<NetWorkResponse<UserLoginBean>> registerByMobile(@Query("mobileAreaNo") String mobileAreaNo, @Query("mobile") String mobile, @Query("verifyId") String verifyId, @Query("verifyCode") String verifyCode, @Query("password") String password);

    @GET("user/bindThirdLogin")
    e_2<NetWorkResponse<BindMobileBean>> bindThirdLogin(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("token") String token, @Query("openId") String openId, @Query("authInfo") String authInfo, @Query("accountType") String accountType);

    @GET("user/bindMobile")
    e_2<NetWorkResponse<BindMobileBean>> bindMobile(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("mobileAreaNo") String mobileAreaNo, @Query("mobile") String mobile, @Query("verifyId") String verifyId, @Query("verifyCode") String verifyCode, @Query("bindType") String bindType, @Query("serialNo") String serialNo);

    @GET("common/getCustomerServiceByArea")
    e_2<NetWorkResponse<CustomerServiceBean>> getCustomerServiceByArea();

    @GET("common/getAgreementURL")
    e_2<NetWorkResponse<AgreementUrlBean>> getAgreementUrl(@Query("type") String type);

    @GET("user/checkAccountRegistered")
    e_2<NetWorkResponse<CheckAccountRegisteredBean>> checkAccountRegistered(@Query("accountType") String accountType, @Query("account") String account);

    @GET("message/getMsgList")
    e_2<NetWorkResponse<CommerceMessageList>> getMessageList(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @GET("ad/getAdByPositionType")
    e_2<NetWorkResponse<AdPositionResponse>> getAdByPositionType(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("positionType") String positionType);

    @POST("message/msgOperate")
    e_2<NetWorkResponse<Void>> msgOperate(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("operateType") String operateType, @Query("msgIds") String msgIds);

    @GET("user/sendSmsVerifyCode")
    e_2<NetWorkResponse<SendVerifyCodeBean>> sendSmsVerifyCode(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("mobileAreaNo") String mobileAreaNo, @Query("mobile") String mobile, @Query("verifyType") String verifyType);

    @GET("user/loginBindMobile")
    e_2<NetWorkResponse<LoginBindMobileBean>> loginBindMobile(@Query("account") String account, @Query("password") String password, @Query("verifyId") String verifyId, @Query("verifyCode") String verifyCode, @Query("mobileAreaNo") String mobileAreaNo, @Query("mobile") String mobile);

    @GET("user/thirdLoginBindMobile")
    e_2<NetWorkResponse<LoginBindMobileBean>> thirdLoginBindMobile(@Query("token") String token, @Query("openId") String openId, @Query("authInfo") String authInfo, @Query("accountType") String accountType, @Query("verifyId") String verifyId, @Query("verifyCode") String verifyCode, @Query("mobileAreaNo") String mobileAreaNo, @Query("mobile") String mobile);

    @GET("common/getIntlFeedbackStartInfo")
    e_2<NetWorkResponse<IntlFeedbackStartInfoResponse>> getIntlFeedbackStartInfo(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("feedback/getFeedbackList")
    e_2<NetWorkResponse<FeedbackListResponse>> getFeedbackList(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @GET("user/deleteReceiveInfo")
    e_2<NetWorkResponse<Void>> deleteReceiveInfo(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("receiveId") String receiveId);

    @GET("user/quickLoginByMobile")
    e_2<NetWorkResponse<UserLoginBean>> quickLoginByMobile(@Query("mobileAreaNo") String mobileAreaNo, @Query("mobile") String mobile, @Query("verifyId") String verifyId, @Query("verifyCode") String verifyCode);

    @GET("user/loginForceBindMobile")
    e_2<NetWorkResponse<UserLoginBean>> loginForceBindMobile(@Query("account") String account, @Query("password") String password, @Query("verifyId") String verifyId, @Query("verifyCode") String verifyCode, @Query("mobileAreaNo") String mobileAreaNo, @Query("mobile") String mobile);

    @GET("user/forceBindMobile")
    e_2<NetWorkResponse<Void>> forceBindMobile(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("mobileAreaNo") String mobileAreaNo, @Query("mobile") String mobile, @Query("verifyId") String verifyId, @Query("verifyCode") String verifyCode, @Query("bindType") String bindType, @Query("serialNo") String serialNo);

    @GET("user/sendEmailVerifyCode")
    e_2<NetWorkResponse<SendVerifyCodeBean>> sendEmailVerifyCode(@Query("email") String email, @Query("verifyType") String verifyType);

    @GET("feedback/getFeedbackDetail")
    e_2<NetWorkResponse<FeedbackDetailResponse>> getFeedbackDetail(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("feedbackId") String feedbackId);

    @GET("user/queryChangeArea")
    e_2<NetWorkResponse<ChangeAreaBean>> queryChangeArea(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("fromArea") String fromArea, @Query("toArea") String toArea);

    @GET("shop/getCnWapShopConfig")
    e_2<NetWorkResponse<CnWapShopConfigResponse>> getCnWapShopConfig(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("user/center/modifyUserNickname")
    e_2<NetWorkResponse<Void>> modifyUserNickname(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("nickname") String nickname);

    @GET("user/modifyPassword")
    e_2<NetWorkResponse<Void>> modifyPassword(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("password") String password, @Query("newPassword") String newPassword);

    @GET("user/getUserCardBagList")
    e_2<NetWorkResponse<List<MallConponCard>>> getUserCardBagList(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("common/getSystemReminder")
    e_2<NetWorkResponse<SystemReminder>> getSystemReminder(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("deviceOpenNotificationFlag") String deviceOpenNotificationFlag);

    @GET("common/getQiniuUploadParams")
    e_2<NetWorkResponse<AppUploadConfig>> getQiniuUploadParams(@Query("accessToken") String accessToken, @Query("uid") String uid, @Query("fileName") String fileName, @Query("fileScene") String fileScene);

    @GET("user/checkLogin")
    e_2<NetWorkResponse<UserLoginBean>> checkLogin(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("user/getUserCardBagGroupCount")
    e_2<NetWorkResponse<List<CardGroupCount>>> getUserCardBagGroupCount(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("cardTypes") String cardTypes);

    @GET("user/changeLang")
    e_2<NetWorkResponse<Void>> changeLang(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("fromLang") String fromLang, @Query("toLang") String toLang);

    @GET("common/noticeAlertSystemReminder")
    e_2<NetWorkResponse<Void>> noticeAlertSystemReminder(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("feedback/createFeedback")
    e_2<NetWorkResponse<String>> createFeedback(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("feedbackCreateData") String feedbackCreateData);

    @GET("mall/getIndexHotCommodity")
    e_2<NetWorkResponse<MallGoodsData>> getIndexHotCommodityByQueryType(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("indexId") String indexId, @Query("queryType") String queryType);

    @GET("user/getOrderGroupCount")
    e_2<NetWorkResponse<List<OrderGroupCountResponse>>> getOrderGroupCount(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("mall/getIndexPartsList")
    e_2<NetWorkResponse<ModulePartsData>> getIndexPartsList(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("indexId") String indexId);

    @GET("user/thirdLoginCheckMobile")
    e_2<NetWorkResponse<CheckMobileLoginBean>> thirdLoginCheckMobile(@Query("token") String token, @Query("openId") String openId, @Query("authInfo") String authInfo, @Query("accountType") String accountType);

    @GET("user/resetPassword")
    e_2<NetWorkResponse<Void>> resetPassword(@Query("serialNo") String serialNo, @Query("password") String password);

    @GET("user/unbindThirdLogin")
    e_2<NetWorkResponse<Void>> unbindThirdLogin(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("accountType") String accountType);

    @GET("user/changeArea")
    e_2<NetWorkResponse<ChangeAreaBean>> changeArea(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("fromArea") String fromArea, @Query("toArea") String toArea);

    @GET("mall/getIndexDetail")
    e_2<NetWorkResponse<StoreIndexDetail>> getIndexDetail(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("ad/noticeAlertBannerAd")
    e_2<NetWorkResponse<Void>> noticeAlertBannerAd(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("adId") String adId);

    @GET("user/login")
    e_2<NetWorkResponse<UserLoginBean>> login(@Query("account") String account, @Query("password") String password);

    @GET("message/hasUnreadMsg")
    e_2<NetWorkResponse<String>> hasUnreadMsg(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("user/setPassword")
    e_2<NetWorkResponse<Void>> setPassword(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("password") String password);

    @GET("user/getDetailInfo")
    e_2<NetWorkResponse<UserDetailInfo>> getDetailInfo(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("user/loginCheckMobile")
    e_2<NetWorkResponse<CheckMobileLoginBean>> loginCheckMobile(@Query("mobileAreaNo") String mobileAreaNo, @Query("account") String account, @Query("password") String password);

    @GET("common/getZendeskLiveChatStartInfo")
    e_2<NetWorkResponse<ZendeskLiveChatResponse>> getZendeskLiveChatStartInfo(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("user/verifyPassword")
    e_2<NetWorkResponse<CheckPasswordBean>> verifyPassword(@Query("uid") String uid, @Query("accessToken") String accessToken, @Query("password") String password);

    @GET("common/getCurrentAreaSupportServiceInfo")
    e_2<NetWorkResponse<AreaSupportServiceInfoResponse>> getCurrentAreaSupportServiceInfo(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("user/checkAgreementBatch")
    e_2<NetWorkResponse<List<AgreementResponse>>> checkAgreementBatch(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("user/logout")
    e_2<NetWorkResponse<Void>> logout(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("user/getUserCenterPageInfo")
    e_2<NetWorkResponse<UserCenterPageInfo>> getUserCenterPageInfo(@Query("uid") String uid, @Query("accessToken") String accessToken);

    @GET("user/registerByEmail")
    e_2<NetWorkResponse<UserLoginBean>> registerByEmail(@Query("email") String email, @Query("password") String password);

    @GET("common/getAgreementURLBatch")
    e_2<NetWorkResponse<List<AgreementResponse>>> getAgreementUrlBatch(@Query("uid") String uid, @Query("accessToken") String accessToken);

}
