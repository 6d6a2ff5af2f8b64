/*
 * Builds and queues Volley HTTP requests for the IoT client: JSON-body requests, form-encoded
 * string requests and a plain GET. Most add methods first extend the URL with common query
 * parameters from getQueryMap through appendUrl, log the body, then build a request in a private
 * factory and add it to the queue that getRequestQueue returns. That queue is the instance's own
 * one when the public constructor built it, or else the shared static one that getInstance
 * creates. The response listeners turn JSON "result"/"ret" fields and Volley errors into onSuccess
 * or onFail calls on IOTCommonListener. The JSON add methods refuse to send anything while no user
 * token is stored.
 */
package com.elnolor.lib_iot_client.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTClientStatus;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.log.HttpLog;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequestUtil {
    /**
     * Log tag for every SLog call here; cancle's parameter of the same name shadows it only inside
     * that method.
     */
    private static String tag = "NetRequestUtil";
    /**
     * Singleton made by getInstance; it has no queue of its own, so its requests go to
     * requestQueueStatic.
     */
    private static NetRequestUtil netRequestUtil;
    /**
     * Shared queue, created lazily by getInstance and used by every instance whose own
     * requestQueue is null.
     */
    private static RequestQueue requestQueueStatic;
    Context context;
    /**
     * Set only by the public four-argument constructor; when non-null it takes priority over the
     * static queue.
     */
    private RequestQueue requestQueue;
    boolean isKeepAlive = true;
    /**
     * Written to the log as a separator around request parameters and responses.
     */
    private static String div = "";
    /**
     * 给URL添加参数
     *
     * @param baseUrl 基础URL
     * @param params  参数
     * @return 合并参数后的URL
     */
    private static String appendUrl(String baseUrl, Map<String, Object> params) {
        // getQueryMap returns an empty map while the client is UNLOGIN, so the URL then passes
        // through unchanged.
        if (params == null || params.size() == 0) {
            return baseUrl;
        }

        StringBuffer buffer = new StringBuffer();
        String encodedParams = "";
        // 拼接参数
        for (String key : params.keySet()) {
            // Keys are written as they are and values are percent-encoded, in HashMap order.
            // Every value must be non-null, since toString is called on it. With baseUrl "h/p?x=1"
            // and {t=a}, the result is "h/p?x=1&t=a".
            buffer.append(key + "=" + Uri.encode(params.get(key).toString()) + "&");
        }
        String tmp = buffer.toString();
        // 去掉最后的&
        if (null != tmp && !"".equals(tmp)) {
            encodedParams = tmp.substring(0, tmp.length() - 1);
        }

        // 添加参数
        if (baseUrl.indexOf("?") >= 0) {
            encodedParams = baseUrl + "&" + encodedParams;
        } else {
            encodedParams = baseUrl + "?" + encodedParams;
        }

        return encodedParams;
    }

    /**
     * Keeps the application context, so the singleton does not hold a shorter-lived Context such
     * as an Activity; VolleyQueues.initSsl runs before any queue is built.
     */
    private NetRequestUtil(Context mContext) {
        context = mContext.getApplicationContext();
        VolleyQueues.initSsl();
    }

    /**
     * 获取指定url的host和port
     * @param _url
     */
    public static String getHostAndPortFromUrl(String _url){
        String host = "";
        if (!TextUtils.isEmpty(_url)) {
            try {
                URL url = new URL(_url);
                host = url.getHost();
                // When the url has no explicit port, the protocol's default port is used. An
                // empty or malformed url yields "".
                host+=(":"+(url.getPort() == -1 ? url.getDefaultPort() : url.getPort()));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        return host;
    }

    /**
     * Same parsing as getHostAndPortFromUrl but without the port; gives "" for an empty or
     * malformed url.
     */
    public static String getHostFromUrl(String _url){
        String host = "";
        if (!TextUtils.isEmpty(_url)) {
            try {
                URL url = new URL(_url);
                host = url.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        return host;
    }

    /**
     * 从url中取出指定参数的值
     *
     * @param url
     * @param name 参数名
     */
    public static String getParamByUrl(String url, String name) {
        // The added '&' lets the last parameter match, because the pattern requires a trailing
        // '&'. For "h/p?a=1&id=X7" and name "id" the match is "&id=X7&", the split gives "X7&" and
        // the result is "X7". A value with characters outside [a-zA-Z0-9], such as "a-b", does not
        // match, so null is returned. The name is inserted into the regex as is, so regex
        // metacharacters in it act as pattern syntax.
        String target = url + "&";
        Matcher matcher = Pattern.compile("(\\?|&){1}#{0,1}" + name + "=[a-zA-Z0-9]*(&{1})").matcher(target);
        if (matcher.find()) {
            System.out.println(matcher.group(0));
            return matcher.group(0).split("=")[1].replace("&", "");
        }
        return null;
    }

    /**
     * 获取请求实例
     */
    public static NetRequestUtil getInstance(Context context) {
        // Creates the singleton once and, separately, the static queue once; both use the context
        // passed in the first call, and later calls return the same instance whatever context they
        // pass.
        synchronized (NetRequestUtil.class) {
            if (netRequestUtil == null) {
                synchronized (NetRequestUtil.class) {
                    VolleyQueues.initSsl();
                    netRequestUtil = new NetRequestUtil(context);
                }
            }

            if(null == requestQueueStatic){
                VolleyQueues.initSsl();
                requestQueueStatic = Volley.newRequestQueue(context);
            }

            return netRequestUtil;
        }
    }

    /**
     * Gives the caller a private queue from VolleyQueues.newRequestQueue, built with type and ks;
     * unlike the private constructor, the context is stored as given.
     */
    public NetRequestUtil(int type, boolean isKeepAlive, boolean ks, Context context) {
        this.context = context;
        this.isKeepAlive = isKeepAlive;
        VolleyQueues.initSsl();
        requestQueue = VolleyQueues.newRequestQueue(context, type, ks);
    }

    /**
     * 取消请求
     *
     * @param tag
     */
    public void cancle(String tag) {
        // Cancels queued requests whose tag equals the argument. The timeout overloads tag with
        // reqTag, and the four-argument JSON overload tags with "", so cancle("") reaches those.
        // The four-argument comm and string overloads set no tag.
        if (getRequestQueue() != null) {
            getRequestQueue().cancelAll(tag);
        }
    }

    /**
     * 添加JSON请求
     */
    public void addJSONRequest(int method, String url, JSONObject request_params, IOTCommonListener iot_Net_CallBack) {
        // Defaults are a 5000 ms timeout, no retries, tag "" and a String response.
        addJSONRequest(method, url, request_params, 5000, 0, "", iot_Net_CallBack);
    }

    /**
     * 添加JSON请求
     */
    public void addJSONRequest(int method, String url, JSONObject request_params, int timeout, int maxRetries, String reqTag, IOTCommonListener iot_Net_CallBack) {
        addJSONRequest(method, url, request_params, timeout, maxRetries, reqTag, String.class, iot_Net_CallBack);
    }

    /**
     * 添加JSON请求
     *
     * @param method       Request.Method
     * @param url
     * @param request_params
     * @param iot_Net_CallBack
     */
    public void addJSONRequest(int method, String url, JSONObject request_params, int timeout, int maxRetries, String reqTag, Class responClass, IOTCommonListener iot_Net_CallBack) {
        url = appendUrl(url, getQueryMap(request_params.optString(!request_params.isNull("todo") ? "todo" : "td")));

        // Without a stored user token, the callback fails synchronously with IOT_SDK_NOT_LOGIN and
        // nothing is queued.
        if (TextUtils.isEmpty(ParamKey.getParam(context, ParamKey.USERTOKENKEY))) {
            iot_Net_CallBack.onFail(ErrCode.IOT_SDK_NOT_LOGIN, "IOT SDK Not Login");
            return;
        }

        try {
            SLog.i(tag, div);
            String requestStr = request_params != null ? request_params.toString() : "null";
            SLog.i(tag, "*  请求参数：\n*  " + requestStr);
            if (null != getRequestQueue()) {
                Request request = getJsonRequest(method, url, request_params, responClass, reqTag, iot_Net_CallBack);
                // With a backoff multiplier of 1.0, Volley's DefaultRetryPolicy doubles the
                // timeout on each retry, so timeout 5000 with 2 retries allows attempts of 5000,
                // 10000 and 20000 ms.
                request.setRetryPolicy(new DefaultRetryPolicy(timeout, maxRetries, 1.0F));
                request.setTag(reqTag);
                // Keeps Volley's cache out of these requests; the comm variants do not set this.
                request.setShouldCache(false);
                getRequestQueue().add(request);
            }

        } catch (Exception e) {
            // Exceptions raised while building or queueing are only printed; the callback is not
            // told.
            e.printStackTrace();
        }


    }

    /**
     * Unlike addJSONRequest, the login check comes before the URL is built. The request keeps
     * Volley's default retry policy and gets no tag. Responses go through getCommJsonRequest,
     * which does not inspect "result".
     */
    public void addCommJSONRequest(int method, String url, JSONObject request_params, IOTCommonListener iot_Net_CallBack) {
       if (TextUtils.isEmpty(ParamKey.getParam(context, ParamKey.USERTOKENKEY))) {
            iot_Net_CallBack.onFail(ErrCode.IOT_SDK_NOT_LOGIN, "IOT SDK Not Login");
            return;
        }

        url = appendUrl(url, getQueryMap(request_params.optString(request_params.isNull("todo") ? "td" : "todo")));
        try {
            SLog.i(tag, "   ");
            SLog.i(tag, div);
            String requestStr = request_params != null ? request_params.toString() : "null";
            SLog.i(tag, "*  请求参数：\n*  " + requestStr);
            if (null != getRequestQueue()) {
                getRequestQueue().add(getCommJsonRequest(method, url, request_params, String.class, iot_Net_CallBack));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addCommJSONRequest(int method, String url, JSONObject request_params, int timeout, int maxRetries, String reqTag, IOTCommonListener iot_Net_CallBack) {
        addCommJSONRequest(method, url, request_params, timeout, maxRetries, reqTag, String.class, iot_Net_CallBack);
    }

    public void addCommJSONRequest(int method, String url, JSONObject request_params, int timeout, int maxRetries, String reqTag, Class responClass, IOTCommonListener iot_Net_CallBack) {
        if (TextUtils.isEmpty(ParamKey.getParam(context, ParamKey.USERTOKENKEY))) {
            iot_Net_CallBack.onFail(ErrCode.IOT_SDK_NOT_LOGIN, "IOT SDK Not Login");
            return;
        }
        // Requests tagged "v4Config" skip the common query parameters and use the URL unchanged.
        if (!"v4Config".equals(reqTag)) {
            url = appendUrl(url, getQueryMap(request_params.optString(request_params.isNull("todo") ? "td" : "todo")));
        }
        try {
            SLog.i(tag, "   ");
            SLog.i(tag, div);
            String requestStr = request_params != null ? request_params.toString() : "null";
            SLog.i(tag, "*  请求参数：\n*  " + requestStr);

            if (null != getRequestQueue()) {
                Request request = getCommJsonRequest(method, url, request_params, responClass, iot_Net_CallBack);
                request.setRetryPolicy(new DefaultRetryPolicy(timeout, maxRetries, 1.0F));
                request.setTag(reqTag);
                getRequestQueue().add(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the whole JSON body is delivered, as a String when respondClass is String and as
     * the JSONObject otherwise, without looking at any field; errors go through parseVolleyErr.
     */
    private JsonObjectRequest getCommJsonRequest(int method, String url, JSONObject jsonRequest, final Class respondClass, final IOTCommonListener iot_Net_CallBack) {
        return new JsonObjectRequest(method, url, jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                SLog.i(tag, div);
                SLog.i(tag, "   ");
                if (null != iot_Net_CallBack) {
                    if (null != response) {
                        if (String.class == respondClass) {
                            iot_Net_CallBack.onSuccess(response.toString());
                        } else {
                            iot_Net_CallBack.onSuccess(response);
                        }
                    } else {
                        iot_Net_CallBack.onFail(ErrCode.comErr, "response is null");
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                parseVolleyErr(error, iot_Net_CallBack);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The returned map is the full header set for the request, so only Content-Type is
                // sent from here.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // The body is decoded with the charset from parseCharset, falling back to
                // ISO-8859-1. An unknown charset, or a body that is not a JSON object, becomes a
                // ParseError, which parseVolleyErr maps to jsonDataErr. The log line decodes the
                // bytes with the platform default charset instead.
                if (response != null) {
                    SLog.w(tag, "*  statusCode:" + response.statusCode);
                    SLog.i(tag, "*  返回结果：" + new String(response.data));
                    try {
                        String jsonString = new String(response.data,
                                parseCharset(response.headers));

                        return Response.success(new JSONObject(jsonString),
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        return Response.error(new ParseError(e));
                    } catch (JSONException je) {
                        return Response.error(new ParseError(je));
                    }

                }

                // Reached only for a null response, where parsing is left to JsonObjectRequest.
                return super.parseNetworkResponse(response);
            }
        };
    }

    /**
     * mark is both the request tag and the key for IOTClient's SDK log listener; when a listener
     * is registered for it, every response or error is also reported as an HttpLog.
     */
    private JsonObjectRequest getJsonRequest(int method, String url, final JSONObject jsonRequest, final Class respondClass, final String mark, final IOTCommonListener iot_Net_CallBack) {
        return new JsonObjectRequest(
                method, url, jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The log listener is notified before the result callback, with the
                        // request body and the raw response.
                        if (null != IOTClient.getInstance(context).GetSdkLogListener(mark)) {
                            IOTClient.getInstance(context).GetSdkLogListener(mark).onHttpLog(
                                    new HttpLog(jsonRequest.toString(),
                                            response.toString(),
                                            "", ""));
                        }

                        if (null != iot_Net_CallBack) {
                            if (null != response) {
                                // 返回中带有"ret"字段时按"ret"判断结果，否则按"result"判断
                                boolean forCleanning = response.has("ret");
                                try {
                                    // The "ret" test above looks only at the top level, as
                                    // has(key) does, so a nested "ret" does not change which key
                                    // is used.
                                    String key = forCleanning ? "ret" : "result";
                                    if (response.has(key)) {
                                        // "ok" gives success. Otherwise an errno that is present
                                        // and not JSON null is parsed as the error code, so
                                        // {"result":"fail","errno":"1002"} gives onFail(1002). An
                                        // errno such as "abc" ends in the NumberFormatException
                                        // branch with comErr. A missing errno gives resultDataErr.
                                        if ("ok".equals(response.getString(key))) {
                                            if (String.class == respondClass) {
                                                iot_Net_CallBack.onSuccess(response.toString());
                                            } else {
                                                iot_Net_CallBack.onSuccess(response);
                                            }
                                        } else if (!"null".equals(String.valueOf(response.opt("errno")))) {
                                            iot_Net_CallBack.onFail(Integer.valueOf(String.valueOf(response.get("errno"))), "Network request error");
                                        } else {
                                            iot_Net_CallBack.onFail(ErrCode.resultDataErr, "Network request error");
                                        }
                                    } else {
                                        // Neither "ret" nor "result" present: the body is treated
                                        // as a malformed reply.
                                        iot_Net_CallBack.onFail(ErrCode.resultDataErr, "错误的数据格式");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    iot_Net_CallBack.onFail(ErrCode.jsonDataErr, e.getMessage());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    iot_Net_CallBack.onFail(ErrCode.comErr, e.getMessage());
                                }

                            } else {
                                iot_Net_CallBack.onFail(ErrCode.comErr, "response is null");
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (iot_Net_CallBack != null) {
                        int errorCode = ErrCode.comErr;
                        String errorMsg = "network error";
                        // Unlike parseVolleyErr, an HTTP error passes its status code through as
                        // the error code and its body as the message. Without a response, the code
                        // stays comErr and the message comes from the exception, or "network
                        // error" when that is empty.
                        if (null != error.networkResponse) {
                            SLog.w(tag, "*  statusCode:" + error.networkResponse.statusCode);
                            SLog.i(tag, "*  返回结果：" + new String(error.networkResponse.data));
                            errorCode = error.networkResponse.statusCode;
                            errorMsg = new String(error.networkResponse.data);
                        } else {
                            errorMsg = TextUtils.isEmpty(error.getMessage()) ? "network error" : error.getMessage();
                        }
                        iot_Net_CallBack.onFail(errorCode, errorMsg);

                        // The log listener hears about errors after the callback has run, with an
                        // empty response string.
                        if (null != IOTClient.getInstance(context).GetSdkLogListener(mark)) {
                            IOTClient.getInstance(context).GetSdkLogListener(mark).onHttpLog(
                                    new HttpLog(jsonRequest.toString(),
                                            "",
                                            errorCode + "", errorMsg));
                        }
                    }
                }
            }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Only logs here; JSON parsing is left to JsonObjectRequest's own implementation.
                if (response != null) {
                    SLog.w(tag, "*  statusCode:" + response.statusCode);
                    SLog.i(tag, "*  返回结果：" + new String(response.data));
                    SLog.i(tag, div);
                    SLog.i(tag, "   ");
                }
                return super.parseNetworkResponse(response);
            }
        };
    }

    /**
     * 添加表单请求
     *
     * @param method         Request.Method
     * @param url
     * @param request_params
     * @param iot_Net_CallBack
     */
    public void addStringRequest(int method, String url, final Map<String, String> request_params, IOTCommonListener iot_Net_CallBack) {
        String todo = "td";
        if (null != request_params && request_params.containsKey("todo")) {
            todo = "todo";
        }
        url = appendUrl(url, getQueryMap(request_params.get(todo)));
        SLog.i(tag, "   ");
        SLog.i(tag, div);
        if (null != request_params) {
            // The JSON form is for the log only; the body actually sent is form-encoded from
            // getParams.
            JSONObject jsonRequest = new JSONObject(request_params);
            SLog.i(tag, "*  请求参数：\n*  " + jsonRequest.toString());
        }

        if (null != getRequestQueue()) {
            StringRequest request = getStringRequest(method, url, request_params, iot_Net_CallBack);
            getRequestQueue().add(request);
        }
    }

    public void addStringRequest(int method, String url, final Map<String, String> request_params, int timeout, int maxRetries, String reqTag, IOTCommonListener iot_Net_CallBack) {
        String todo = "td";
        if (null != request_params && request_params.containsKey("todo")) {
            todo = "todo";
        }
        url = appendUrl(url, getQueryMap(request_params.get(todo)));

        SLog.i(tag, "   ");
        SLog.i(tag, div);
        if (null != request_params) {
            JSONObject jsonRequest = new JSONObject(request_params);
            SLog.i(tag, "*  请求参数：\n*  " + jsonRequest.toString());
        }

        try {
            if (null != getRequestQueue()) {
                StringRequest request = getStringRequest(method, url, request_params, iot_Net_CallBack);
                // Same retry behaviour as in addJSONRequest: multiplier 1.0 doubles the timeout on
                // each retry.
                request.setRetryPolicy(new DefaultRetryPolicy(timeout, maxRetries, 1.0F));
                request.setTag(reqTag);
                request.setShouldCache(false);
                getRequestQueue().add(request);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Map<String, Object> getQueryMap(String todo) {
        Map<String, Object> queryMap = new HashMap<String, Object>();
        if (IOTClient.getInstance(context).GetClientStatus() != IOTClientStatus.UNLOGIN) {
            queryMap.put("av", getVerName(context));
            queryMap.put("t", "a");
            queryMap.put("cv", IOTClient.getInstance(context).GetVersion());
            String userid = ParamKey.getParam(context, ParamKey.USERIDKEY);
            queryMap.put("u", userid);
            queryMap.put("td", todo);
        }
        return queryMap;
    }

    private StringRequest getStringRequest(int method, String url, final Map<String, String> request_params, final IOTCommonListener iot_Net_CallBack) {
        // An empty url fails the callback at once and returns null instead of a request.
        if (TextUtils.isEmpty(url)) {
            if (null != iot_Net_CallBack) {
                iot_Net_CallBack.onFail(ErrCode.comErr, "request url is null");
            }
            return null;
        }
        return new StringRequest(method, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (null != iot_Net_CallBack) {
                    if (!TextUtils.isEmpty(response)) {
                        SLog.i(tag, div);
                        SLog.i(tag, "   ");
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            // String responses are judged only by "result", never by "ret"; on
                            // "ok" the raw text is passed to onSuccess.
                            if (responseObj.has("result")) {
                                if ("ok".equals(responseObj.getString("result"))) {
                                    iot_Net_CallBack.onSuccess(response);
                                } else if (null != responseObj.optString("errno", null)) {
                                    iot_Net_CallBack.onFail(Integer.valueOf(responseObj.getString("errno")), "Network request error");
                                } else {
                                    iot_Net_CallBack.onFail(ErrCode.resultDataErr, "Network request error");
                                }
                            } else {
                                iot_Net_CallBack.onFail(ErrCode.resultDataErr, "错误的数据格式");
                            }
                        } catch (JSONException e) {
                            iot_Net_CallBack.onFail(ErrCode.jsonDataErr, e.getMessage());
                            e.printStackTrace();
                        } catch (Exception e) {
                            iot_Net_CallBack.onFail(ErrCode.comErr, e.getMessage());
                            e.printStackTrace();
                        }

                    } else {
                        iot_Net_CallBack.onFail(ErrCode.comErr, "response is null");
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                parseVolleyErr(error, iot_Net_CallBack);
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The form content type matches getParams below, whose map Volley encodes into the
                // body for methods that carry one.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return request_params;
            }

            // Only logs the status and body; decoding is left to StringRequest.
            @Override
            protected Response<String> parseNetworkResponse(
                    NetworkResponse response) {
                if (response != null) {
                    SLog.w(tag, "*  statusCode:" + response.statusCode);
                    SLog.i(tag, "*  返回结果：" + new String(response.data));
                }
                return super.parseNetworkResponse(response);
            }
        };
    }

    /**
     * Maps Volley error subclasses to ErrCode values; any other type, such as AuthFailureError,
     * keeps comErr. NoConnectionError is tested before NetworkError because Volley defines it as a
     * subclass of NetworkError. The message is "status : body" when a response exists, so an HTTP
     * 500 gives ServerError with "500 : <body>"; otherwise it is the exception message.
     */
    private void parseVolleyErr(VolleyError error, IOTCommonListener iot_Net_CallBack) {
        int errCode = ErrCode.comErr;
        String errMsg;
        if (null != iot_Net_CallBack) {
            if (null != error) {
                if (error instanceof NoConnectionError) {
                    errCode = ErrCode.NoConnectionError;
                    SLog.i(tag, "没有网络连接！");
                } else if (error instanceof NetworkError) {
                    errCode = ErrCode.NetworkError;
                    SLog.i(tag, "请检查网络!");
                } else if (error instanceof TimeoutError) {
                    errCode = ErrCode.TimeoutError;
                    SLog.i(tag, "网络请求超时，请重试！");
                } else if (error instanceof ServerError) {
                    errCode = ErrCode.ServerError;
                    SLog.i(tag, "服务器异常!");
                } else if (error instanceof ParseError) {
                    errCode = ErrCode.jsonDataErr;
                    SLog.i(tag, "数据格式错误!");
                }
            }

            if (null != error.networkResponse) {
                errMsg = error.networkResponse.statusCode + " : " + new String(error.networkResponse.data);
            } else {
                errMsg = error.getMessage();
            }

            iot_Net_CallBack.onFail(errCode, errMsg);
        }
    }

    public RequestQueue getRequestQueue() {
        // Returns null only when neither the public constructor nor getInstance has built a queue.
        return null != requestQueue ? requestQueue : requestQueueStatic;
    }

    /**
     * Reads "Content-Type", then "content-type", skips the first segment (the media type) and
     * returns the first exact "charset=value" pair. So "application/json; charset=utf-8" gives
     * "utf-8"; without such a pair it gives ISO-8859-1.
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType == null) {
            contentType = headers.get("content-type");
        }
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && pair[0].equals("charset")) {
                    return pair[1];
                }
            }
        }
        return "ISO-8859-1";
    }

    /**
     * Returns 0 when the package cannot be found.
     */
    private static int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns "" when the package cannot be found; the result is sent as the "av" query parameter.
     */
    private static String getVerName(Context ctx) {
        String verName = "";
        try {
            verName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    public void checkNetWork(String url, Response.Listener<Boolean> callback) {
        // Reachability is decided by VolleyQueues.checkReachable and delivered through callback.
        VolleyQueues.checkReachable(url, callback);
    }


    /**
     * A plain GET with none of the common query parameters, no login check, custom headers or
     * logging; the listeners receive Volley's raw results.
     */
    public void addStringRequest(String url, Response.Listener<String> response, Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(url, response, errorListener);
        getRequestQueue().add(request);
    }
}
