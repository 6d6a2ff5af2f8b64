/*
 * Keeps one shop configuration response in a shared, lazily created instance; getShopConfig
 * returns null until setShopConfig stores a value, and each set replaces the previous one.
 */
package com.obrinex.robot.robotmanager;

import com.obrinex.econetwork.bean.CnWapShopConfigResponse;

public class ShopConfigHolder {
    private CnWapShopConfigResponse shopConfig;
    private static ShopConfigHolder configHolder;



    public static ShopConfigHolder getInstance() {
        if(configHolder == null) {
            configHolder = new ShopConfigHolder();
        }
        return configHolder;
    }

    public CnWapShopConfigResponse getShopConfig() {
        return shopConfig;
    }

    public void setShopConfig(CnWapShopConfigResponse shopConfig) {
        this.shopConfig = shopConfig;
    }
}
