package com.obrinex.bigdatapoint.config;

import android.text.TextUtils;

public class UrlConfig {
    //服务器url
    private static String baseUrl = "https://bigdata-china.example";
    private final static String fallbackUrl = "http://203.0.113.10:8098";
    private final static String internationalUrl = "https://bigdata-international.example ";
    public static String recommenderUrl = "https://recommender.example/api/microservice-recomend/";

    /*======Api地址================================================================*/
    public final static String retrieveUserProfilePath = "AppUser/RetrieveUserProfile";
    public final static String downloadFilePath = "AppUser/downloadFile/";



    public static String getBaseUrl() {
        return baseUrl;
    }



    public static void setRecommenderUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            recommenderUrl = url;
             // Ensures a trailing slash so appended paths join cleanly. For example
             // getDownloadFileUrl then gives ".../microservice-recomend/AppUser/downloadFile/". A
             // null or empty url leaves the current value.
             if (!url.endsWith("/")) {
               recommenderUrl += "/";
            }
        }
    }

    /**
     * 设置接口baseUrl
     * @param url 接口地址
     */
    public static void setBaseUrl(String url) {
        // Stores any value as given, null or empty included, with no slash handling.
        baseUrl = url;
    }

    public static String getDownloadFileUrl(){
        return recommenderUrl + downloadFilePath;
    }

    //获取对应地区的服务器url
    public static String getRegionUrl(boolean isCh) {
        return isCh ? fallbackUrl : internationalUrl;
    }
}
