package com.obrinex.main.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTClientStatus;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.log.HttpLog;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.SLog;
import com.elnolor.lib_iot_client.util.VolleyQueues;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求工具类
 * 调用时序为： getInstance(context)  初始化单例
 *           sendJson() 发送请求
 */

public class NetRequestUtil2 {

    /**
     * Set only by the public constructor; when it is null, getRequestQueue falls back to
     * defaultRequestQueue.
     */
    private RequestQueue requestQueue;
    /**
     * Singleton built through the private constructor, so its own requestQueue stays null and it
     * always sends through defaultRequestQueue.
     */
    private static NetRequestUtil2 instance;
    /**
     * Shared queue built on the first getInstance call from the context passed in then; later
     * contexts are ignored for it.
     */
    private static RequestQueue defaultRequestQueue;
    /**
     * Application context for the singleton, the caller's context as given for the public
     * constructor; used for IOTClient lookups, stored params and package info.
     */
    Context context;
    private static String TAG = "NetRequestUtil";
    /**
     * Logged as a separator around request and response dumps.
     */
    private static String blankLine = "";
    boolean enabled = true ;

    /**
     * Creates the singleton and the default queue lazily while holding the class lock, so
     * concurrent first calls build each of them once; every call then returns the same instance.
     */
    public static NetRequestUtil2 getInstance(Context context){
        synchronized(NetRequestUtil2.class) {
            if(instance == null) {
                synchronized(NetRequestUtil2.class) {
                    VolleyQueues.initSsl();
                    instance = new NetRequestUtil2(context);
                }
            }
            if(defaultRequestQueue == null) {
                VolleyQueues.initSsl();
                defaultRequestQueue = Volley.newRequestQueue(context);
            }
            return instance;
        }
    }

    /**
     * Builds a standalone instance with its own queue from VolleyQueues using the given type and
     * trustCert flag; its requests never touch the shared default queue.
     */
    public NetRequestUtil2(int type, boolean enabled, boolean trustCert, Context context)
    {
        this.context = context ;
        this.enabled = enabled;
        VolleyQueues.initSsl();
        requestQueue = VolleyQueues.newRequestQueue(context, type, trustCert);
    }

    /**
     * Keeps the application context, so the long-lived singleton does not hold on to the
     * shorter-lived context a caller passes in.
     */
    private NetRequestUtil2(Context context) {
        this.context = context.getApplicationContext() ;
        VolleyQueues.initSsl();
    }


    /**
     * Defaults: 5000 ms timeout, 0 retries, empty tag, success delivered as the JSON text.
     */
    public void sendJson(int method, String url, JSONObject jsonObject, IOTCommonListener listener){
        sendJson(method,url,jsonObject,5000,0,"",listener);
    }

    public void sendJson(int method, String url, JSONObject jsonObject, int timeOut, int maxretry, String tag, IOTCommonListener listener) {
        // Passing String.class makes a successful response reach onSuccess as a String rather than
        // a JSONObject.
        sendJson(method,url,jsonObject,timeOut,maxretry,tag,String.class,listener);
    }

    /**
     * 接口调用
     */
    public void sendJson(int method, String url, JSONObject jsonObject, int timeOut,
                   int maxretry, String tag, Class responseClz, IOTCommonListener listener) {
        String todo = null;
        if(jsonObject.isNull("todo")) {
            todo = jsonObject.optString("td");
        } else {
            todo = jsonObject.optString("todo");
        }

        // When the client status is UNLOGIN the common map is empty and the URL is sent unchanged.
        url = appendQueryParams(url, buildCommonParams(todo));
        try {
            SLog.i(TAG, blankLine);
            SLog.i(TAG, "*  请求参数：\n" + "*  " + (jsonObject != null?jsonObject.toString():"null"));
            if(getRequestQueue() != null) {
                JsonObjectRequest jsonRequest = createJsonRequest(method, url, jsonObject, responseClz, tag, listener);
                // timeOut is the first attempt's timeout in ms and maxretry the number of extra
                // attempts; for example 5000 and 0 give a single 5-second try.
                jsonRequest.setRetryPolicy(new DefaultRetryPolicy(timeOut, maxretry, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // The tag lets cancelRequests(tag) drop this request, and createJsonRequest uses
                // it to find the SDK log listener.
                jsonRequest.setTag(tag);
                // Volley's cache is bypassed so every call reaches the server.
                jsonRequest.setShouldCache(false);
                getRequestQueue().add(jsonRequest);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接口调用
     */
    public void sendForm(int method, String url, Map<String, String> formParams, IOTCommonListener listener){
        url = appendQueryParams(url, buildCommonParams(formParams.get(formParams.containsKey("todo")?"todo":"td")));
        SLog.i(TAG, "   ");
        SLog.i(TAG, blankLine);

        if(formParams != null) {
            // The JSONObject wrapper exists only to log the form fields.
            JSONObject jsonObject = new JSONObject(formParams);
            SLog.i(TAG, "*  请求参数：\n" + "*  " + jsonObject.toString());
        }
        if(getRequestQueue() != null) {
            StringRequest formRequest = createFormRequest(method,url,formParams, listener);
            // createFormRequest returns null for an empty URL after reporting comErr itself, so
            // nothing is queued.
            if (formRequest != null) {
                // No retry policy, tag or cache setting is applied here, so Volley's defaults hold
                // and cancelRequests cannot select this request.
                getRequestQueue().add(formRequest);
            }
        }
    }

    /**
     * 接口调用
     */
    public void sendForm(int method, String url, Map<String, String> formParams, int timeOut,
                         int maxretry, String tag, IOTCommonListener listener){
        String todo = formParams.get(formParams.containsKey("todo")?"todo":"td");
        url = appendQueryParams(url, buildCommonParams(todo));
        SLog.i(TAG, "   ");
        SLog.i(TAG, blankLine);

        if(formParams != null) {
            JSONObject jsonObject = new JSONObject(formParams);
            SLog.i(TAG, "*  请求参数：\n" + "*  " + jsonObject.toString());
        }
        try {

            if(getRequestQueue() != null) {
                StringRequest formRequest = createFormRequest(method,url,formParams, listener);
                // Retry policy, tag and cache work as in the sendJson overload with the same
                // parameters.
                formRequest.setRetryPolicy(new DefaultRetryPolicy(timeOut, maxretry, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                formRequest.setTag(tag);
                formRequest.setShouldCache(false);
                getRequestQueue().add(formRequest);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getHost(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                return new URL(url).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 返回带端口号的主机名
     *
     * @param url
     * @return host:port
     */
    public static String getHostWithPort(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                URL mURL = new URL(url);
                return mURL.getHost() + ":" + mURL.getPort();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private StringRequest createFormRequest(int method, String url, final Map<String, String> formParams, final IOTCommonListener listener) {
        // The check sees the URL after the common parameters were appended, so it can only trigger
        // when that map was empty.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail(ErrCode.comErr, "request url is null");
            }
            return null;
        }
        // Success requires a JSON body whose "result" equals "ok"; unlike the JSON path, a "ret"
        // key is not consulted here. onSuccess receives the raw response string.
        StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                if (listener == null) {
                    return;
                }
                if (!TextUtils.isEmpty(response)) {
                    SLog.i(TAG, blankLine);
                    SLog.i(TAG, "   ");
                    try {
                        JSONObject result = new JSONObject(response);
                        if (result.has("result")) {
                            String resultStr = result.getString("result");
                            if ("ok".equals(resultStr)) {
                                listener.onSuccess(response);
                            } else {
                                // A missing errno gives resultDataErr. A non-numeric errno throws
                                // from Integer.valueOf, which the generic catch reports as comErr.
                                if (result.optString("errno", null) != null) {
                                    listener.onFail(Integer.valueOf(result.getString("errno")), "Network request error");
                                } else {
                                    listener.onFail(ErrCode.resultDataErr, "Network request error");
                                }
                            }
                        } else {
                            // A parseable body without "result" is reported as resultDataErr.
                            listener.onFail(ErrCode.resultDataErr, "错误的数据格式");
                        }
                    } catch (JSONException e1) {
                        // A body that is not a JSON object ends up here as jsonDataErr with the
                        // parser's message.
                        listener.onFail(ErrCode.jsonDataErr, e1.getMessage());
                        e1.printStackTrace();
                    }catch (Exception e) {
                        listener.onFail(ErrCode.comErr, e.getMessage());
                        e.printStackTrace();
                    }

                } else {
                    listener.onFail(ErrCode.comErr, "response is null");
                }

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Transport and HTTP-status failures are classified by handleError.
                handleError(error, listener);
            }
        }) {
            // Returning a fresh map replaces Volley's default headers and declares the form
            // encoding of the body.
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map headers = new HashMap();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // For POST and PUT, Volley URL-encodes this map into the request body; for GET it
                // is not sent.
                return formParams;
            }

            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if (response != null) {
                    SLog.w(TAG, "*  statusCode:" +response.statusCode);
                    String output = "";
                    // The log decodes with the platform default charset, while super decodes with
                    // the header charset, so the logged text can differ from what onResponse
                    // receives.
                    output = new String(response.data);
                    SLog.i(TAG, "*  返回结果：" +output);
                }
                return super.parseNetworkResponse(response);
            }
        };
        return stringRequest;
    }

    /**
     * 取消请求
     * @param tag
     */
    public void cancelRequests(String tag) {
        if(getRequestQueue() != null) {
            // Cancels only requests in the queue this instance uses whose tag equals the given
            // one; untagged requests are unaffected.
            getRequestQueue().cancelAll(tag);
        }
    }

    public RequestQueue getRequestQueue() {
        // Own queue first; otherwise the shared one, which is null until getInstance has run.
        return this.requestQueue != null?this.requestQueue:defaultRequestQueue;
    }

    public void sendString(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        RequestQueue requestQueue = getRequestQueue();
        // A plain GET with the caller's own listeners: no common parameters, logging, retry policy
        // or tag.
        StringRequest request = new StringRequest( url, listener, errorListener);
        requestQueue.add(request);
    }

    public void sendBooleanRequest(String url, Response.Listener<Boolean> listener) {
        RequestQueue requestQueue = getRequestQueue();
        // The reachability result comes from VolleyQueues.checkReachable; no request is added to
        // the queue here.
        VolleyQueues.checkReachable(url, listener);
    }

    /**
     * The tag only selects the SDK log listener to report to; that report runs before the
     * null-listener check, so it happens even when no listener is given. jsonObject must be
     * non-null because the log calls toString on it.
     */
    private JsonObjectRequest createJsonRequest(int method, String url, final JSONObject jsonObject, final Class responseClz, final String tag, final IOTCommonListener listener) {

        JsonObjectRequest jsonRequest = new JsonObjectRequest(method, url, jsonObject, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                if (IOTClient.getInstance(context).GetSdkLogListener(tag) != null) {
                    IOTClient.getInstance(context).GetSdkLogListener(tag).onHttpLog(new HttpLog
                            (jsonObject.toString(), response.toString(), "", ""));
                }

                if (listener == null) {
                    return;
                }
                if (response != null) {
                    String key =null;
                    // The key is "ret" if the response has it at the top level; otherwise
                    // "result". Only the value "ok" counts as success.
                    if(response.has("ret")){
                        key = "ret";
                    }else{
                        key = "result";
                    }
                    if (response.has(key)) {
                        String resultStr = null;
                        try {
                            resultStr = response.getString(key);
                            if ("ok".equals(resultStr)) {
                                // With String.class the caller gets the JSON text; any other class
                                // delivers the JSONObject itself.
                                if (String.class == responseClz) {
                                    listener.onSuccess(response.toString());
                                } else {
                                    listener.onSuccess(response);
                                }
                            } else {
                                // A missing errno, like an explicit JSON null, prints as "null"
                                // and falls through to resultDataErr.
                                if (!"null".equals(String.valueOf(response.opt("errno")))) {//errno 验证
                                    // String.valueOf accepts errno as a number or a numeric
                                    // string, so 1003 or "1003" both give onFail(1003, ...). A
                                    // value such as "12a" or 1.5 throws NumberFormatException and
                                    // becomes comErr.
                                    listener.onFail(Integer.valueOf(String.valueOf(response.get("errno"))), "Network request error");
                                } else {
                                    listener.onFail(ErrCode.resultDataErr, "Network request error");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFail(ErrCode.jsonDataErr, e.getMessage());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            listener.onFail(ErrCode.comErr, e.getMessage());
                        }
                    } else {
                        listener.onFail(ErrCode.resultDataErr, "错误的数据格式");
                    }
                } else {
                    listener.onFail(ErrCode.comErr, "response is null");
                }
            }
        }, new Response.ErrorListener() {
            // Unlike handleError, this maps no error types: with an HTTP response the status code
            // becomes the error code (a 404 gives onFail(404, body)); otherwise it is comErr with
            // the error message or "network error". The log listener is told only when a listener
            // exists.
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    int statusCode = ErrCode.comErr;
                    String response = "network error";
                    if(error.networkResponse != null) {
                        SLog.w(TAG, "*  statusCode:" + error.networkResponse.statusCode);
                        SLog.i(TAG, "*  返回结果：" + new String(error.networkResponse.data));
                        statusCode = error.networkResponse.statusCode;
                        response = new String(error.networkResponse.data);
                    }else if(!TextUtils.isEmpty(error.getMessage())) {
                        response = error.getMessage();
                    }
                    listener.onFail(statusCode, response);
                    if (IOTClient.getInstance(context).GetSdkLogListener(tag) != null) {
                        IOTClient.getInstance(context).GetSdkLogListener(tag).onHttpLog(new HttpLog
                                (jsonObject.toString(), "", statusCode + "", response));
                    }
                }
            }
        }) {

            // Only the JSON content type is sent; Volley's default headers are replaced.
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map headers = new HashMap();
                headers.put("Content-Type", "application/json");
                return headers;
            }

            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                if(response != null) {
                    SLog.w(TAG, "*  statusCode:" + response.statusCode);
                    String output = "";
                    output = new String(response.data);
                    // Only logs the raw body; JsonObjectRequest's own parsing still produces the
                    // JSONObject.
                    SLog.i(TAG, "*  返回结果：" + output);
                    SLog.i(TAG, blankLine);
                    SLog.i(TAG, "   ");
                }
                return super.parseNetworkResponse(response);
            }
        };
        return jsonRequest;
    }

    /**
     * 接口调用（需已登录）
     */
    public void sendLoggedInJson(int method, String url, JSONObject jsonObject, int timeOut,
                         int maxretry, String tag, IOTCommonListener listener) {
        // Delegates with String.class, so success arrives as JSON text.
        sendLoggedInJson(method,url,jsonObject,timeOut,maxretry,tag,String.class,listener);
    }

    /**
     * 接口调用（需已登录）
     */
    public void sendLoggedInJson(int method, String url, JSONObject jsonObject, int timeOut,
                         int maxretry, String tag, Class responseClz, IOTCommonListener listener) {

        boolean result = true;
        // A missing or empty stored user token fails at once with IOT_SDK_NOT_LOGIN and sends
        // nothing; listener must be non-null for this call.
        if (TextUtils.isEmpty(ParamKey.getParam(context, ParamKey.USERTOKENKEY))) {
            result = false;
            listener.onFail(ErrCode.IOT_SDK_NOT_LOGIN, "IOT SDK Not Login");
        }

        if (result) {
            // v4Config 请求不追加公共参数
            if (!"v4Config".equals(tag)) {
                String todo = null;
                if (jsonObject.isNull("todo")) {
                    todo = jsonObject.optString("td");
                } else {
                    todo = jsonObject.optString("todo");
                }

                url = appendQueryParams(url, buildCommonParams(todo));
            }
            try {
                SLog.i(TAG, "   ");
                SLog.i(TAG, blankLine);
                SLog.i(TAG, "*  请求参数：\n" + "*  " + (jsonObject != null ? jsonObject.toString() : "null"));
                if (getRequestQueue() != null) {
                    // This createJsonRequest overload treats any parsed JSON object as success,
                    // with no "ret"/"result"/"errno" check and no SDK log listener. Caching is
                    // left at Volley's default here.
                    JsonObjectRequest jsonRequest = createJsonRequest(method, url, jsonObject, responseClz, listener);
                    jsonRequest.setRetryPolicy(new DefaultRetryPolicy(timeOut, maxretry, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    jsonRequest.setTag(tag);
                    getRequestQueue().add(jsonRequest);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 接口调用（需已登录）
     */
    public void sendLoggedInJson(int method, String url, JSONObject jsonObject, IOTCommonListener listener){
        boolean result = true;
        if (TextUtils.isEmpty(ParamKey.getParam(context, ParamKey.USERTOKENKEY))) {
            result = false;
            listener.onFail(ErrCode.IOT_SDK_NOT_LOGIN, "IOT SDK Not Login");
        }

        if (result) {
            String todo = null;
            if (jsonObject.isNull("todo")) {
                todo = jsonObject.optString("td");
            } else {
                todo = jsonObject.optString("todo");
            }

            url = appendQueryParams(url, buildCommonParams(todo));
            try {
                SLog.i(TAG, "   ");
                SLog.i(TAG, blankLine);
                SLog.i(TAG, "*  请求参数：\n" + "*  " + (jsonObject != null ? jsonObject.toString() : "null"));
                if (getRequestQueue() != null) {
                    JsonObjectRequest jsonRequest = createJsonRequest(method, url, jsonObject, String.class, listener);
                    getRequestQueue().add(jsonRequest);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Any 2xx response that parses as a JSON object goes straight to onSuccess; every failure,
     * including a body that is not JSON, goes through handleError.
     */
    private JsonObjectRequest createJsonRequest(int method, String url, JSONObject jsonObject, final Class responseClz, final IOTCommonListener listener) {
        JsonObjectRequest jsonRequest = new JsonObjectRequest(method, url, jsonObject, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                SLog.i(TAG, blankLine);
                SLog.i(TAG, "   ");
                if (listener == null) {
                    return;
                }
                if (response != null) {
                    if (String.class == responseClz) {
                        listener.onSuccess(response.toString());
                    } else {
                        listener.onSuccess(response);
                    }
                } else {
                    listener.onFail(ErrCode.comErr, "response is null");
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                handleError(error,listener);
            }
        }) {

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map headers = new HashMap();
                headers.put("Content-Type", "application/json");
                return headers;
            }

            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                if(response != null) {
                    SLog.w(TAG, "*  statusCode:" +response.statusCode);
                    String output = "";
                    output = new String(response.data);
                    SLog.i(TAG, "*  返回结果：" +output);
                    try {
                        // Decodes with the charset from the response Content-Type, with ISO-8859-1
                        // as the fallback. A bad charset or non-JSON body becomes a ParseError,
                        // which handleError maps to jsonDataErr.
                        String jsonString = new String(response.data, parseCharset(response.headers));
                        return Response.success(new JSONObject(jsonString),
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        return Response.error(new ParseError(e));
                    } catch (JSONException e) {
                        return Response.error(new ParseError(e));
                    }
                }
                // Reached only when response is null.
                return super.parseNetworkResponse(response);
            }
        };
        return jsonRequest;
    }


    private static String getVersionName(Context context) {
        // Stays "" when the package lookup fails; PackageInfo.versionName can also be null, which
        // later becomes an empty "av=".
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private static int getVersionCode(Context context) {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 接口调用：添加必要参数
     * @param td
     */
    private Map<String, Object> buildCommonParams(String td) {
        // Stays empty while the client is UNLOGIN, which leaves URLs untouched. Otherwise it holds
        // five keys: app version, the fixed t value, SDK version, stored user id and td.
        Map<String, Object> params = new HashMap<>();
        if(IOTClient.getInstance(context).GetClientStatus() != IOTClientStatus.UNLOGIN){
            params.put("av", getVersionName(context));
            params.put("t", "a");
            params.put("cv", IOTClient.getInstance(context).GetVersion());
            params.put("u", ParamKey.getParam(context, ParamKey.USERIDKEY));
            params.put("td", td);
        }
        return params;
    }

    /**
     * 从响应头的 Content-Type 中取出字符集，默认 ISO-8859-1
     */
    public static String parseCharset(Map<String, String> headers) {
        // Only these two exact header spellings are checked; any other casing falls through to the
        // default.
        String contentType = headers.get("Content-Type");
        if (contentType == null) {
            contentType = headers.get("content-type");
        }
        if (contentType != null) {
            String[] params = contentType.split(";");
            // Index 0 is the media type and is skipped. For "application/json; charset=utf-8",
            // segment 1 trims to "charset=utf-8" and "utf-8" is returned. The name must be exactly
            // lowercase "charset".
            for (int index = 1; index < params.length; index++) {
                String[] pair = params[index].trim().split("=");
                if (pair.length == 2 && pair[0].equals("charset")) {
                    return pair[1];
                }
            }
        }
        return "ISO-8859-1";
    }

    /**
     * 接口调用：添加必要参数
     * @param url
     * @param params
     */
    private static String appendQueryParams(String url, Map<String, Object> params) {
        // A null or empty map returns the URL unchanged.
        if (params == null || params.size() == 0) {
            return url;
        }

        StringBuffer sb = new StringBuffer();
        String modelPart;

        for (String key : params.keySet()) {
            // Order follows HashMap iteration and is not fixed. Keys are appended as they are and
            // values are percent-encoded.
            sb.append(key + "=" + (params.get(key) != null ? Uri.encode(params.get(key).toString()) : "") + "&");
        }

        modelPart = sb.toString();
        // Drops the trailing "&". For example {t:"a", td:null} yields "t=a&td=" (order may vary),
        // added after "?" or after "&" if the URL already contains "?".
        modelPart = modelPart.substring(0, modelPart.length() - 1);

        if (url.indexOf("?") >= 0) {
            return url + "&" + modelPart;
        } else {
            return url + "?" + modelPart;
        }
    }

    public static String extractQueryParam(String url, String param) {
        url += "&";
        // param is placed into the regex unescaped, so regex metacharacters in it act as regex.
        // Values may only be ASCII letters and digits; a value like "x-y" does not match, and null
        // is returned.
        Pattern pattern = Pattern.compile("(\\?|&){1}#{0,1}" + param + "=[a-zA-Z0-9]*(&{1})");
        Matcher matcher = pattern.matcher(url);
        while (matcher.find()) {
            System.out.println(matcher.group(0));

            return matcher.group(0).split("=")[1].replace("&", "");
        }
        return null;
    }


    /**
     * Checks run in order, and Volley's NoConnectionError is a subclass of NetworkError, so it
     * must be tested first to keep its own code. Types not listed, such as AuthFailureError, keep
     * comErr.
     */
    private void handleError(VolleyError error,IOTCommonListener listener){
        int errcode = ErrCode.comErr;
        String response;
        if(listener != null) {

            if(error != null) {
                if(error instanceof NoConnectionError){
                    errcode = ErrCode.NoConnectionError;
                    SLog.i(TAG,"没有网络连接！");
                } else if(error instanceof NetworkError){
                    errcode = ErrCode.NetworkError;
                    SLog.i(TAG,"请检查网络!");
                } else if(error instanceof TimeoutError){
                    errcode = ErrCode.TimeoutError;
                    SLog.i(TAG,"网络请求超时，请重试！");
                } else if(error instanceof ServerError){
                    errcode = ErrCode.ServerError;
                    SLog.i(TAG,"服务器异常!");
                } else if(error instanceof ParseError){
                    errcode = ErrCode.jsonDataErr;
                    SLog.i(TAG,"数据格式错误!");
                }
            }

            if(error.networkResponse != null) {
                int statusCode = error.networkResponse.statusCode;
                String res = new String(error.networkResponse.data);
                // With an HTTP response the message becomes "status : body", for example "500 :
                // {...}"; otherwise it is the error's message, which may be null.
                response = statusCode+" : "+res;
            }else {
                response = error.getMessage();
            }
            listener.onFail(errcode, response);
        }

    }
}
