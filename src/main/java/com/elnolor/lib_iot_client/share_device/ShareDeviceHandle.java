package com.elnolor.lib_iot_client.share_device;

import android.content.Context;

import com.android.volley.Request;
import com.elnolor.lib_iot_client.APIHandle;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDeviceHandle extends APIHandle {
    /**
     * One Gson instance decodes the share device list and the share messages for every call made
     * on this handle. The anonymous callbacks reach it through the enclosing instance.
     */
    Gson gson = new Gson();
    /**
     * 构造
     *
     * @param context 上下文
     */
    public ShareDeviceHandle(Context context) {
        // The super call keeps the context that every method later reads as context. Each method
        // uses it to get the auth value, the host names and the IOTClient singleton.
        super(context);
    }

    /**
     * 删除或清空分享信息
     *
     * @param msgid
     * @param isEmpty true表示清空分享列表
     * @param ecoRobotResponseListener
     */
    public void DelShareMsg(String msgid, boolean isEmpty, final EcoRobotResponseListener ecoRobotResponseListener) {
        // When isEmpty is true the whole list is cleared, but msgid is still sent as given.
        // Because org.json drops a key whose value is null, a null msgid leaves that key out of
        // the body.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("td", "DelShareMsg");
            jsonObject.put("auth", DataParseUtil.getAuth(context));
            jsonObject.put("msgid", msgid);
            jsonObject.put("isEmpty", isEmpty);
            // Posted over https to the portal host. The listener passed here is raw, so the body
            // of the response is never read.
            IOTClient.getInstance(context).GetNetRequestUtil().addJSONRequest(
                    Request.Method.POST,
                    "https://" + DataParseUtil.getPortalUrl(context) + "/api/dim/devmanager.do",
                    jsonObject,
                    1000 * 30,
                    0,
                    "",
                    new IOTCommonListener() {
                        @Override
                        public void onSuccess(Object response) {
                            // Whatever the server returned is dropped, and callers receive an
                            // empty string on success.
                            ecoRobotResponseListener.onResult(("") );
                        }

                        @Override
                        public void onFail(int errno, String error) {
                            // Network and server failures pass through with the request utility's
                            // own code and message.
                            ecoRobotResponseListener.onErr(errno, error);
                        }
                    });

        } catch (JSONException e) {
            // If filling the body throws a JSONException, no request is queued and the listener
            // gets neither callback.
            e.printStackTrace();
        }
    }
    /**
     * GetShareDeviceList
     *
     * @param ecoRobotResponseListener
     */


    public void GetShareDeviceList( final EcoRobotResponseListener<ArrayList<ShareDevice>> ecoRobotResponseListener) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("todo", "GetShareDeviceList");
            jsonObject.put("auth", DataParseUtil.getAuth(context));
            IOTClient.getInstance(context).GetNetRequestUtil().addJSONRequest(
                    Request.Method.POST,
                    "https://" + DataParseUtil.getAppSvrUrl(context) + "/app.do",
                    jsonObject,
                    1000 * 30,
                    0,
                    "",
                    new IOTCommonListener<String>() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                // The response arrives as a String and is parsed here. If
                                // "devices" is missing, getString throws, and the catch below
                                // reports comErr.
                                JSONObject jsonObject = new JSONObject(response);
                                ArrayList<ShareDevice> shareDeviceArrayList = null;

                                // Gson can return null, for example for empty input. In that case
                                // the caller receives null instead of an empty list.
                                ShareDevice[] shareDevices = gson.fromJson(jsonObject.getString("devices"), ShareDevice[].class);
                                if (shareDevices != null) {
                                    // Arrays.asList is copied into a new ArrayList, so the caller
                                    // gets a list it can resize.
                                    shareDeviceArrayList = new ArrayList<ShareDevice>(Arrays.asList(shareDevices));
                                }

                                ecoRobotResponseListener.onResult(shareDeviceArrayList);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Every failure inside the try is reported as ErrCode.comErr with
                                // the exception text, including an exception thrown by the
                                // caller's own onResult. So a listener can receive onErr after
                                // onResult.
                                ecoRobotResponseListener.onErr(ErrCode.comErr, e.getMessage());
                            }
                        }

                        @Override
                        public void onFail(int errno, String error) {
                            ecoRobotResponseListener.onErr(errno, error);
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取分享列表
     * @param lang
     * @param defaultLang
     * @param ecoRobotResponseListener
     */
    public void GetShareMsgs(IOTLanguage lang, IOTLanguage defaultLang, long beforeTs, int count, final EcoRobotResponseListener<ShareMessage> ecoRobotResponseListener) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Both languages are optional. A null argument leaves its key out of the body.
            if (lang != null) {
                jsonObject.put("lang", lang.getValue());
            }
            if (defaultLang != null) {
                jsonObject.put("defaultLang", defaultLang.getValue());
            }
            jsonObject.put("auth", DataParseUtil.getAuth(context));
            // beforeTs and count are sent as given, with no range check made here.
            jsonObject.put("beforets", beforeTs);
            jsonObject.put("count", count);
            // Unlike the other calls, this one uses addCommJSONRequest with JSONObject.class, so
            // the success callback receives a parsed JSONObject. The host string from getNengUrl
            // is used without an https prefix being added here.
            IOTClient.getInstance(context).GetNetRequestUtil().addCommJSONRequest(
                    Request.Method.POST,
                    DataParseUtil.getNengUrl(context) + "/message/getShareMsgs",
                    jsonObject,
                    1000 * 30,
                    0,
                    "",
                    JSONObject.class,
                    new IOTCommonListener<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // optInt returns 0 when "code" is missing, so a response without a
                            // code counts as success.
                            int code = response.optInt("code");

                            if (code == 0) {
                                // optString returns an empty string when "data" is absent, and
                                // Gson then yields null. So onResult can receive null.
                                ecoRobotResponseListener.onResult(gson.fromJson(response.optString("data"), ShareMessage.class));
                            } else {
                                // A nonzero server code is passed on as the error number, with a
                                // null message.
                                ecoRobotResponseListener.onErr(code, null);
                            }
                        }

                        @Override
                        public void onFail(int errno, String error) {
                            ecoRobotResponseListener.onErr(errno, error);
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看是否有未读消息
     *
     * @param count 查找条数
     * @param ecoRobotResponseListener
     */
    public void HasUnreadMsg(int count, final EcoRobotResponseListener<Boolean> ecoRobotResponseListener) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("td", "HasUnreadMsg");
            jsonObject.put("auth", DataParseUtil.getAuth(context));
            jsonObject.put("count", count);
            // JSONObject.class is passed so that the success callback receives a parsed object
            // instead of raw text.
            IOTClient.getInstance(context).GetNetRequestUtil().addJSONRequest(
                    Request.Method.POST,
                    "https://" + DataParseUtil.getPortalUrl(context) + "/api/dim/devmanager.do",
                    jsonObject,
                    1000 * 30,
                    0,
                    "",
                    JSONObject.class,
                    new IOTCommonListener<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // optBoolean gives false when "unRead" is absent or cannot be read as
                            // a boolean. A malformed reply therefore reads as no unread messages.
                            ecoRobotResponseListener.onResult(response.optBoolean("unRead"));
                        }

                        @Override
                        public void onFail(int errno, String error) {
                            ecoRobotResponseListener.onErr(errno, error);
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 已读分享信息
     *
     * @param msgid
     * @param ecoRobotResponseListener
     */
    public void ReadShareMsg(String msgid, final EcoRobotResponseListener ecoRobotResponseListener) {
        JSONObject jsonObject = new JSONObject();

        try {
            // ReadShareMsg, ReceiveShareDevice and RefuseShareDevice all post the same three keys
            // to the portal: action name, auth and msgid. All three report success as an empty
            // string.
            jsonObject.put("td", "ReadShareMsg");
            jsonObject.put("auth", DataParseUtil.getAuth(context));
            jsonObject.put("msgid", msgid);

            IOTClient.getInstance(context).GetNetRequestUtil().addJSONRequest(
                    Request.Method.POST,
                    "https://" + DataParseUtil.getPortalUrl(context) + "/api/dim/devmanager.do",
                    jsonObject,
                    1000 * 30,
                    0,
                    "",
                    new IOTCommonListener() {
                        @Override
                        public void onSuccess(Object response) {
                            ecoRobotResponseListener.onResult(("") );
                        }

                        @Override
                        public void onFail(int errno, String error) {
                            ecoRobotResponseListener.onErr(errno, error);
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接受分享设备
     *
     * @param msgid
     * @param ecoRobotResponseListener
     */
    public void ReceiveShareDevice(String msgid, final EcoRobotResponseListener ecoRobotResponseListener) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Only the action name differs from the body that ReadShareMsg sends.
            jsonObject.put("td", "ReceiveShareDevice");
            jsonObject.put("auth", DataParseUtil.getAuth(context));
            jsonObject.put("msgid", msgid);

            IOTClient.getInstance(context).GetNetRequestUtil().addJSONRequest(
                    Request.Method.POST,
                    "https://" + DataParseUtil.getPortalUrl(context) + "/api/dim/devmanager.do",
                    jsonObject,
                    1000 * 30,
                    0,
                    "",
                    new IOTCommonListener() {
                        @Override
                        public void onSuccess(Object response) {
                            ecoRobotResponseListener.onResult(("") );
                        }

                        @Override
                        public void onFail(int errno, String error) {
                            ecoRobotResponseListener.onErr(errno, error);
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拒绝分享设备
     *
     * @param msgid
     * @param ecoRobotResponseListener
     */
    public void RefuseShareDevice(String msgid, final EcoRobotResponseListener ecoRobotResponseListener) {
        JSONObject jsonObject = new JSONObject();

        try {
            // The body matches that of ReceiveShareDevice, except that the action name refuses the
            // share.
            jsonObject.put("td", "RefuseShareDevice");
            jsonObject.put("auth", DataParseUtil.getAuth(context));
            jsonObject.put("msgid", msgid);

            IOTClient.getInstance(context).GetNetRequestUtil().addJSONRequest(
                    Request.Method.POST,
                    "https://" + DataParseUtil.getPortalUrl(context) + "/api/dim/devmanager.do",
                    jsonObject,
                    1000 * 30,
                    0,
                    "",
                    new IOTCommonListener() {
                        @Override
                        public void onSuccess(Object response) {
                            ecoRobotResponseListener.onResult(("") );
                        }

                        @Override
                        public void onFail(int errno, String error) {
                            ecoRobotResponseListener.onErr(errno, error);
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消分享设备
     *
     * @param user
     * @param did
     * @param resource
     * @param ecoRobotResponseListener
     */
    public void RevokeShare(String user, String did, String resource,final EcoRobotResponseListener ecoRobotResponseListener) {
        JSONObject jsonObject = new JSONObject();

        try {
            // A share is revoked by naming user, did and resource together. A null argument drops
            // its key from the body.
            jsonObject.put("td", "RevokeShare");
            jsonObject.put("auth", DataParseUtil.getAuth(context));
            jsonObject.put("user", user);
            jsonObject.put("did", did);
            jsonObject.put("resource", resource);

            IOTClient.getInstance(context).GetNetRequestUtil().addJSONRequest(
                    Request.Method.POST,
                    "https://" + DataParseUtil.getPortalUrl(context) + "/api/dim/devmanager.do",
                    jsonObject,
                    1000 * 30,
                    0,
                    "",
                    new IOTCommonListener() {
                        @Override
                        public void onSuccess(Object response) {
                            ecoRobotResponseListener.onResult(("") );
                        }

                        @Override
                        public void onFail(int errno, String error) {
                            ecoRobotResponseListener.onErr(errno, error);
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享设备
     *
     * @param username
     * @param accountType
     * @param did
     * @param resource
     * @param ecoRobotResponseListener
     */
    public void ShareDevice(String username, String accountType, String did, String resource,final EcoRobotResponseListener ecoRobotResponseListener) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("todo", "ShareDevice");
            jsonObject.put("auth", DataParseUtil.getAuth(context));
            jsonObject.put("username", username);
            jsonObject.put("accountType", accountType);
            jsonObject.put("did", did);
            jsonObject.put("resource", resource);

            IOTClient.getInstance(context).GetNetRequestUtil().addJSONRequest(
                    Request.Method.POST,
                    "https://" + DataParseUtil.getAppSvrUrl(context) + "/app.do",
                    jsonObject,
                    1000 * 30,
                    0,
                    "",
                    new IOTCommonListener() {
                        @Override
                        public void onSuccess(Object response) {
                            ecoRobotResponseListener.onResult(("") );
                        }

                        @Override
                        public void onFail(int errno, String error) {
                            ecoRobotResponseListener.onErr(errno, error);
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
