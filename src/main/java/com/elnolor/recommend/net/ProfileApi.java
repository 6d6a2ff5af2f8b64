/*
 * Declares the single Retrofit POST that fetches the user profile, sending an Authorization header
 * and a raw request body and returning the result as an RxJava Observable.
 */
package com.elnolor.recommend.net;

import com.elnolor.recommend.bean.Profile;
import com.elnolor.recommend.bean.RecommendResponse;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

/**
 * @desc： 接口api
 */
public interface ProfileApi {
    @POST("AppUser/RetrieveUserProfile")
    Observable<RecommendResponse<Profile>> fetchProfile(@Header("Authorization") String authorization,@Body RequestBody body);
}
