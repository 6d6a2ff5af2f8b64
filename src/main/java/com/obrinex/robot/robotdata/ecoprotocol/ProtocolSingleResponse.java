package com.obrinex.robot.robotdata.ecoprotocol;

import android.text.TextUtils;

import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotmanager.RobotDataStore;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Handles the reply to one API call. The type of the data is read from the generic type argument
 * of the callback's class. A header that carries a firmware version is stored first. A body code
 * other than "0" goes to onFail. Otherwise the data is decoded, stored under dataKey, and
 * onSuccess is called. reportFailure only forwards to the callback and writes nothing to the
 * store.
 */
public class ProtocolSingleResponse<T> {
    private ApiCallback<T> callback;
    private String apiName;
    private RobotDataStore dataStore;
    private String dataKey;
    /**
     * This is never set by the constructor, so it stays 0 until setRequestId is called. Both store
     * puts use it.
     */
    private int requestId;

    public ProtocolSingleResponse(String apiName, String dataKey, RobotDataStore dataStore, ApiCallback<T> callback) {
        this.apiName = apiName;
        this.dataKey = dataKey;
        this.dataStore = dataStore;
        this.callback = callback;
    }

    //设置数据到robotDatastore中,提示api执行成功
    public void handleResponse(String payload) {
        BaseRespBody<T> baseRespBody;
        Gson gson = new Gson();
        RespHeader header = null;
        //获取返回json最外层的json串
        JsonElement object = new JsonParser().parse(payload);
        //解析得到最内层body串
        JsonObject bodyObj = object.getAsJsonObject().getAsJsonObject("body");
        //解析返回header对象
        JsonObject headerObj = object.getAsJsonObject().getAsJsonObject("header");
        header = gson.fromJson(headerObj, RespHeader.class);
        //放入header
        if (header != null && !TextUtils.isEmpty(header.getFwVer())) {
            dataStore.put(requestId, "CALCED_resp_header", header);
        }

        baseRespBody = new BaseRespBody<>();
        baseRespBody.setCode(bodyObj.get("code").getAsString());
        baseRespBody.setMsg(bodyObj.get("msg").getAsString());
        // Only the exact string "0" counts as success. Any other code, such as "3", takes the
        // failure branch.
        if (!"0".equals(baseRespBody.getCode())) {
            if (callback != null) {
                // The code must be numeric text. For example, "3" reaches onFail as 3.
                callback.onFail(Integer.valueOf(baseRespBody.getCode()),baseRespBody.getMsg());
            }
        } else {
            //从回调的泛型参数得到data的类型
            Type type = null;
            // Only the first interface that the callback's own class declares is checked. For an
            // anonymous new ApiCallback<Battery>() {...}, type becomes Battery. If that class
            // declares no interfaces itself, or implements the interface raw, type stays null.
            if (callback != null && callback.getClass().getGenericInterfaces().length > 0
                    && callback.getClass().getGenericInterfaces()[0] instanceof ParameterizedType) {
                if (((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments().length > 0) {
                    type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
                }
            }
            // All three conditions must hold for data to be decoded and stored. If any fails,
            // onSuccess is still called, but the body's data is left unset.
            if (bodyObj.get("data") != null && type != null && !TextUtils.isEmpty(dataKey)) {
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), type));
                dataStore.put(requestId, dataKey, baseRespBody.getData());
            }
            //通知外层完成
            if (callback != null) {
                callback.onSuccess(header, baseRespBody);
            }
        }

    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public ApiCallback<T> getCallback() {
        return callback;
    }

    public String getApiName() {
        return apiName;
    }

    public RobotDataStore getDataStore() {
        return dataStore;
    }

    public int getRequestId() {
        return requestId;
    }

    //提示api任务执行失败
    public void reportFailure(int errCode,String errorMsg) {
        if (callback != null) {
            callback.onFail(errCode,errorMsg);
        }
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataStore(RobotDataStore dataStore) {
        this.dataStore = dataStore;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setCallback(ApiCallback<T> callback) {
        this.callback = callback;
    }
}
