package com.obrinex.econetwork;

import com.obrinex.econetwork.api.EcoApiService;

/**
 * Short access to the app API (version v1).
 */
public class EcoNetwork {

    public static EcoApiService getApi() {
        return NetworkApi.normalApi();
    }
}
