/*
 * Helpers shared by the error subscribers. They map low-level exceptions to NetworkIOException
 * codes, derive a short api number from a request URL, format an ApiError for display, and send
 * failure events to BigDataTracker. toNetworkError reports each failure through reportError before
 * returning. Both reportError and the subscribers depend on getApiNumber and its table. The only
 * state is the static API_NUMBERS map, filled once when the class loads and only read afterwards.
 */
package com.obrinex.econetwork.retrofit.error;

import android.content.Context;
import android.text.TextUtils;
import android.util.MalformedJsonException;

import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.common_utils.utils.log.CommonLogger;
import com.obrinex.globalapp.multilang.core.LanguageManager;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Set;

import retrofit2.adapter.rxjava.HttpException;

public class ErrorUtils {
    public static final String TAG = "";

    private static final String REQUEST_CHANNEL = "Global App";

    public static void reportError(String errorNumber, String url) {
        // isEmpty also rejects null, which keeps getApiNumber from calling contains on a null URL.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String apiNumber = getApiNumber(url);
        // Each report is one MONITORING_LOG event carrying the api number, the error number and
        // REQUEST_CHANNEL.
        HashMap<String, Object> params = new HashMap<>();
        params.put("request_api_number", apiNumber);
        params.put("request_error_number", errorNumber);
        params.put("request_channel", REQUEST_CHANNEL);

        CommonLogger.info(TAG, String.format("errorNumber = %s, url = %s , apinumber = %s",
                errorNumber, url, apiNumber));
        BigDataTracker.getInstance((Context) null).trackWithParams("MONITORING_LOG", params);
    }

    /**
     * NetworkError 代表本地遇到问题
     */
    public static NetworkIOException toNetworkError(Exception exception, String url) {
        // Each exception type gets its own negative code: a SocketTimeoutException becomes -9002
        // and an unlisted type -9001, while MalformedJsonException and EOFException share -9006.
        // Only NoNetException gets a description, taken from the language map, and every branch
        // also reports to monitoring.
        String code;
        String desc;
        if (exception instanceof SocketTimeoutException) {
            code = "-9002";
            desc = "";
            reportError("", url);
        } else if (exception instanceof ConnectException) {
            code = "-9003";
            desc = "";
            reportError("", url);
        } else if (exception instanceof HttpException) {
            code = "-9004";
            desc = "";
            reportError("", url);
        } else if (exception instanceof UnknownHostException) {
            code = "-9005";
            desc = "";
            reportError("", url);
        } else if (exception instanceof MalformedJsonException) {
            code = "-9006";
            desc = "";
            reportError("", url);
        } else if (exception instanceof EOFException) {
            code = "-9006";
            desc = "";
            reportError("", url);
        } else if (exception instanceof NoNetException) {
            code = "-9007";
            reportError("", url);
            desc = LanguageManager.getInstance().getLanguageMap().get("network_unavailable");
        } else {
            code = "-9001";
            desc = "";
            reportError("", url);
        }
        return new NetworkIOException(code, desc, url);
    }

    /**
     * Keys are path fragments matched by substring, not full URLs. Values are the three-digit
     * numbers used in toasts and monitoring reports.
     */
    private static HashMap<String, String> API_NUMBERS = new HashMap<>();

    static {
        // 用户相关接口
        API_NUMBERS.put("user/checkAgreement", "001");
        API_NUMBERS.put("user/acceptAgreement", "002");
        API_NUMBERS.put("user/checkLogin", "003");
        API_NUMBERS.put("user/queryChangeArea", "004");
        API_NUMBERS.put("user/changeArea", "005");
        API_NUMBERS.put("user/changeLang", "006");
        API_NUMBERS.put("user/sendSmsVerifyCode", "007");
        API_NUMBERS.put("user/checkSmsVerifyCode", "008");
        API_NUMBERS.put("user/sendEmailVerifyCode", "009");
        API_NUMBERS.put("user/checkEmailVerifyCode", "010");
        API_NUMBERS.put("user/registerByEmail", "011");
        API_NUMBERS.put("user/login", "012");
        API_NUMBERS.put("user/quickLoginByMobile", "013");
        API_NUMBERS.put("user/logout", "014");
        API_NUMBERS.put("user/checkAccountRegistered", "015");
        API_NUMBERS.put("user/getUserAccountInfo", "016");
        API_NUMBERS.put("user/modifyPassword", "017");
        API_NUMBERS.put("user/setPassword", "018");
        API_NUMBERS.put("user/resetPassword", "019");
        API_NUMBERS.put("user/checkAgreementBatch", "020");
        API_NUMBERS.put("user/acceptAgreementBatch", "021");
        API_NUMBERS.put("auth/getAuthCode", "022");

        // 通用类接口
        API_NUMBERS.put("common/checkAPPVersion", "101");
        API_NUMBERS.put("common/getAgreementURL", "102");
        API_NUMBERS.put("common/uploadDeviceInfo", "103");
        API_NUMBERS.put("common/uploadErrorLog", "104");
        API_NUMBERS.put("common/getCustomerServiceByArea", "105");
        API_NUMBERS.put("common/getIntlFeedbackStartInfo", "106");
        API_NUMBERS.put("common/getAgreementURLBatch", "107");
        API_NUMBERS.put("common/getSystemReminder", "108");
        API_NUMBERS.put("common/getXnTimeRestriction", "109");
        API_NUMBERS.put("common/getCustomerServiceByArea", "110");

        // 商城相关接口
        API_NUMBERS.put("shop/getCnWapShopConfig", "201");

        // 广告相关接口
        API_NUMBERS.put("ad/getAdByPositionType", "202");
        API_NUMBERS.put("ad/noticeAlertBannerAd", "203");
        API_NUMBERS.put("ad/getBootScreen", "204");

        // 消息相关接口
        API_NUMBERS.put("message/getMsgList", "205");
        API_NUMBERS.put("message/msgOperate", "206");
        API_NUMBERS.put("message/hasUnreadMsg", "207");
        API_NUMBERS.put("message/deleteAllMsg", "208");

        // 意见反馈
        API_NUMBERS.put("feedback/createFeedback", "209");
        API_NUMBERS.put("feedback/getFeedbackList", "210");
        API_NUMBERS.put("feedback/getFeedbackDetail", "211");

        // 机器人相关接口
        API_NUMBERS.put("robot/createConfNetFailureRecord", "301");

        API_NUMBERS.put("Global_BigDataDomainForwardAPI", "302");
        API_NUMBERS.put("", "303");

        // 文件相关接口
        API_NUMBERS.put("file/uplSingleFile", "304");
        API_NUMBERS.put("file/downloadSinglePrivateFile", "305");
        API_NUMBERS.put("file/getSinglePrivateFileUrl", "306");
    }

    /**
     * Returns the value of the first key found inside url, in HashMap iteration order, which is
     * unspecified. When several keys occur in one URL, the one returned depends on that order. An
     * unmatched URL gives an empty string, and url must not be null.
     */
    public static String getApiNumber(String url) {
        Set<String> keys = API_NUMBERS.keySet();
        for (String key : keys) {
            if (url.contains(key)) {
                return API_NUMBERS.get(key);
            }
        }
        return "";
    }

    /**
     * A null error yields an empty string; otherwise the form is message(url,code), so a message M
     * with url 012 and code 1003 gives M(012,1003).
     */
    public static String toLogString(ApiError error) {
        if (error == null) {
            return "";
        }
        return error.getMessage() + "(" + error.getUrl() + "," + error.getCode() + ")";
    }
}
