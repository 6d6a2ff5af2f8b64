/*
 * Retrofit declaration of one multipart POST to /upload/applog. Device and app metadata travel as
 * URL query parameters, and the file travels as the single body part.
 */
package com.obrinex.log_system.logsystem;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface LogUploadApi {

    /**
     * Because the path starts with "/", Retrofit resolves it against the host of the base URL and
     * drops any path segment that base URL has.
     */
    @Multipart
    @POST("/upload/applog")
    Call<UploadResponse> upload(@Query("uploadTime") String uploadTime,
                                @Query("deviceName") String deviceName,
                                @Query("deviceType") String deviceType,
                                @Query("systemType") String systemType,
                                @Query("deviceID") String deviceID,
                                @Query("appVersion") String appVersion,
                                @Query("systemVersion") String systemVersion,
                                @Part MultipartBody.Part files);
}
