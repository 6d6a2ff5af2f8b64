/*
 * Parses a reply whose body can hold several status objects at once. DataKeyConfig decides which
 * body keys to look for and which type each one is decoded into. Each key that is found is stored
 * in the data store as "CALCED_" plus the key. After that, the combined map is stored under the
 * field dataKey, and then the callback is notified. All of these entries use the single request id
 * generated when the object is built. reportFailure instead stores a failure record under dataKey
 * and calls onFail.
 */
package com.obrinex.robot.robotdata.ecoprotocol;

import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.DataKeyConfig;
import com.obrinex.robot.robotdata.ecoprotocol.api.NameConfig;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotmanager.RobotDataStore;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * <p>
 * 协议函数执行返回结果解析(按配置解析body中的所有状态)
 */
public class MultiKeyResponse {
    private String dataKey;
    private int requestId;
    private RobotDataStore dataStore;
    private ApiCallback callback;

    public MultiKeyResponse(String dataKey, RobotDataStore dataStore, ApiCallback callback) {
        this.dataKey = dataKey;
        this.dataStore = dataStore;
        // The id is generated once per instance. Every store entry written by handleResponse and
        // reportFailure shares it, unless setRequestId replaces it.
        requestId = RobotMsgBean.generateRequestID();
        this.callback = callback;
    }

    public void handleResponse(String payload) {
        Gson gson = new Gson();      //获取返回json最外层的json串
        JsonElement object = new JsonParser().parse(payload);
        //解析得到最内层body串
        JsonObject bodyObj = object.getAsJsonObject().getAsJsonObject("body");
        //解析返回header对象
        JsonObject headerObj = object.getAsJsonObject().getAsJsonObject("header");

        RespHeader header = gson.fromJson(headerObj, RespHeader.class);

        BaseRespBody<LinkedHashMap<String, Object>> baseRespBody = new BaseRespBody<>();
        // Precondition: the body must contain both code and msg. Both are read without a null
        // check.
        baseRespBody.setCode(bodyObj.get("code").getAsString());
        baseRespBody.setMsg(bodyObj.get("msg").getAsString());

//      获取状态 集合
        LinkedHashMap<String, Object> obookMap = new LinkedHashMap<>();
        RobotMsgBean robotMsgBean;
        ProtCommData<BaseRespBody> recData;

        // The loop variable dataKey hides the field of the same name. The field is only used again
        // after the loop. Because configData is a HashMap, keys are visited in no fixed order.
        // obookMap keeps whatever order that turns out to be.
        HashMap<String, NameConfig> configData = new DataKeyConfig().getConfigData();
        for (String dataKey : configData.keySet()) {
            //解析数据状态对应的json对象key
            String key = configData.get(dataKey).getRespClassKey();
            //判断是否解析数据状态
            if (bodyObj.getAsJsonObject().get(key) != null) {
                // Only keys that are present in the body are decoded. Each one is decoded to the
                // type that its NameConfig supplies.
                obookMap.put(key, gson.fromJson(bodyObj.getAsJsonObject().get(key), configData.get(dataKey).getRespClassStr()));
                //放入robotManager保存
                robotMsgBean = new RobotMsgBean(requestId, "CALCED_" + key, true);
                // Every per-key record wraps the same baseRespBody object. When each put happens,
                // that body's data has not been set yet. It is filled with the full map only after
                // the loop.
                recData = new ProtCommData<>(robotMsgBean, header, baseRespBody);
                dataStore.put(requestId, "CALCED_" + key, recData);
            }
        }
        baseRespBody.setData(obookMap);

//      保存整体解析结果
        robotMsgBean = new RobotMsgBean(requestId, dataKey, true);
        recData = new ProtCommData<>(robotMsgBean, header, baseRespBody);
        dataStore.put(requestId, dataKey, recData);

       //通知外层完成
        if (callback != null) {
            callback.onSuccess(header, baseRespBody);
        }

    }

    public int getRequestId() {
        return requestId;
    }

    //通知解析失败
    public void reportFailure(int code, String msg) {
        RobotMsgBean mRobotMsgBean = new RobotMsgBean(requestId, dataKey, false, code, msg);
        ProtCommData<BaseRespBody> recData = new ProtCommData<>(mRobotMsgBean);
        dataStore.put(requestId, dataKey, recData);
        if (callback != null) {
            callback.onFail(code, msg);
        }
    }

    public String getDataKey() {
        return dataKey;
    }

    public RobotDataStore getDataStore() {
        return dataStore;
    }

    public ApiCallback getCallback() {
        return callback;
    }

    public void setDataStore(RobotDataStore dataStore) {
        this.dataStore = dataStore;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setCallback(ApiCallback callback) {
        this.callback = callback;
    }
}
