/*
 * Declares one Retrofit endpoint that fetches an AuthCode. It sends the user id, access token,
 * business type and device id as URL query parameters, and the request runs when the returned
 * Observable is subscribed.
 */
package com.obrinex.econetwork.api;

import com.obrinex.econetwork.bean.AuthCode;
import com.obrinex.econetwork.retrofit.NetWorkResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface AuthCodeApi {
    @GET("auth/getAuthCode")
    Observable<NetWorkResponse<AuthCode>> request(@Query("uid") String uid,
                                                    @Query("accessToken") String accessToken,
                                                    @Query("bizType") String bizType,
                                                    @Query("deviceId") String deviceId);
}
