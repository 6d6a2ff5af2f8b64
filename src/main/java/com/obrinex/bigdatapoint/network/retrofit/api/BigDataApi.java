/*
 * Declares two POST endpoints that take a raw request body. One returns a response whose body is
 * typed Void, and the other returns a list of Server entries. Each call gives an RxJava
 * Observable.
 */
package com.obrinex.bigdatapoint.network.retrofit.api;

import com.obrinex.bigdatapoint.network.bean.Server;
import com.obrinex.bigdatapoint.network.retrofit.NetWorkResponse;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 管理大数据上传和获取转发地址
 */
public interface BigDataApi {


    @POST(ApiPaths.API_PATH)
    Observable<NetWorkResponse<Void>> sendData(@Body RequestBody requestBody);

    @POST(ApiPaths.FORWARD_PATH)
    Observable<NetWorkResponse<List<Server>>> getServers(@Body RequestBody requestBody);
}
