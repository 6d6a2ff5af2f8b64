package com.obrinex.econetwork.retrofit.interceptor;

import com.obrinex.configuration.AppCredentials;

/**
 * Signs open-API calls with the credentials current at call time.
 */
public class GlobalSignInterceptor extends SignInterceptor {

    public GlobalSignInterceptor() {
        super(AppCredentials.appKey, AppCredentials.appSecret);
    }
}
