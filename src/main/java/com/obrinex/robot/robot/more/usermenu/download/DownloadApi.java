/*
 * Retrofit service with two GET requests that return the raw response body: one resolved against
 * the base URL by file name, one by a full URL.
 */
package com.obrinex.robot.robot.more.usermenu.download;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface DownloadApi {
    @GET("{fileName}")
    Call<ResponseBody> getFileByName(@Path("fileName") String fileName);

    @GET
    Call<ResponseBody> getFileByUrl(@Url String fileUrl);
}
