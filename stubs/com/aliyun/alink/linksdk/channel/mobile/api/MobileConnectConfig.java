// Stand-in for the Aliyun IoT SDK (not served): the Ali cloud cannot be reached here.
package com.aliyun.alink.linksdk.channel.mobile.api;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): the Ali cloud cannot be reached
 * here, so calls answer that it is not available.
 */

public class MobileConnectConfig {
    public String appkey;
    public String securityGuardAuthcode;
    public boolean autoSelectChannelHost;
}
