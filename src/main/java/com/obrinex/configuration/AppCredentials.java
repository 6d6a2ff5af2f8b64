/*
 * Static appKey and appSecret, null until assigned; NetworkApi reads both each time it builds a
 * service.
 */
package com.obrinex.configuration;

/**
 * 应用凭证配置，创建网络服务时传给网络层。
 */
public final class AppCredentials {
    public static String appKey;

    public static String appSecret;
}
