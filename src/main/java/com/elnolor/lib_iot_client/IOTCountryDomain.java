package com.elnolor.lib_iot_client;

/**
 * The service hosts of one region (app_config_domain.json).
 */
public class IOTCountryDomain {
    public String USERS_HTTPS;
    public String lg_https;
    public String ne_https;
    public String download_https;
    public String iot_https;
    public String MessageNew;
    public String msg_mq;
    public String lb;
    public String AppServer_https;
}
