package com.obrinex.econetwork.file.download;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

/***
 * 从服务器下载文件用到的接口
 */
public interface FileService {
    //直接url下载
    @GET
    Call<ResponseBody> downloadFileByUrl(@Url String url);

    //通过文件名下载，结合不同服务器的baseUrl 拼接出完整Url
    @GET("{fileName}")
    Call<ResponseBody> downloadFileByName(@Path("fileName") String fileName);
}
