/*
 * Keeps the service host URLs as mutable static strings read from host settings when the class
 * loads, and builds the download endpoint from the recommender host.
 */
package com.obrinex.bigdatapoint.config;

import android.text.TextUtils;

import com.obrinex.configuration.HostSettings;

public class UrlConfig {
    //服务器url
    private static String baseUrl = HostSettings.get(HostSettings.BIGDATA_HOST);
    private final static String fallbackUrl = HostSettings.get(HostSettings.BIGDATA_HOST);
    private final static String internationalUrl = HostSettings.get(HostSettings.BIGDATA_HOST);
    public static String recommenderUrl = HostSettings.get(HostSettings.RECOMMENDER_HOST);

    /*======Api地址================================================================*/
    public final static String retrieveUserProfilePath = "AppUser/RetrieveUserProfile";
    public final static String downloadFilePath = "AppUser/downloadFile/";



    public static String getBaseUrl() {
        return baseUrl;
    }



    public static void setRecommenderUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            recommenderUrl = url;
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
        // Stored as given, without the empty check or slash handling that setRecommenderUrl
        // applies.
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
