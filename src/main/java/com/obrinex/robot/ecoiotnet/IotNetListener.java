package com.obrinex.robot.ecoiotnet;

import com.elnolor.lib_iot_client.util.ErrCode;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Listener of an {@link IotRequest}: the "data" of a successful reply is read into the type the
 * subclass names (new IotNetListener&lt;GetShareUrl&gt;() {...}); data that does not fit goes to
 * onFail as ErrCode.jsonDataErr.
 */
public abstract class IotNetListener<T> {

    public abstract void onSuccess(T data);

    public abstract void onFail(int code, String error);

    public void parse(String data) {
        Type type = String.class;
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            type = ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        T value;
        try {
            value = type == String.class ? (T) data : new Gson().<T>fromJson(data, type);
        } catch (JsonParseException e) {
            onFail(ErrCode.jsonDataErr, e.getMessage());
            return;
        }
        onSuccess(value);
    }
}
