package com.obrinex.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Server hosts, read from eco_hosts.properties on the class path; a system property of the
 * same name wins.
 */
public final class HostSettings {

    public static final String API_HOST = "eco.api.host";
    public static final String OPEN_HOST = "eco.open.host";
    public static final String MALL_HOST = "eco.mall.host";
    public static final String BIGDATA_HOST = "eco.bigdata.host";
    public static final String RECOMMENDER_HOST = "eco.recommender.host";
    public static final String LOG_HOST = "eco.log.host";
    public static final String LOG_SOCKET = "eco.log.socket";
    public static final String STATIC_HOST = "eco.static.host";
    /** The robot's own hotspot server during Wi-Fi pairing. */
    public static final String ROBOT_AP_HOST = "eco.robot.ap.host";
    /** Where robot discovery datagrams go on the local network when the robot's logs are collected (DeebotLogCollector). */
    public static final String ROBOT_LAN_HOST = "eco.robot.lan.host";
    /** The older robots' hotspot, asked for its device info over UDP during Wi-Fi pairing (V2). */
    public static final String ROBOT_AP_UDP_HOST = "eco.robot.ap.udp.host";
    /** The Ali IoT platform's API host, its environment and the app's keys there (IOTClient.initAli). */
    public static final String ALI_API_HOST = "eco.ali.api.host";
    public static final String ALI_ENV = "eco.ali.env";
    public static final String ALI_APP_KEY = "eco.ali.app.key";
    public static final String ALI_AUTHCODE = "eco.ali.security.authcode";

    private static Properties properties;

    private HostSettings() {
    }

    public static synchronized String get(String key) {
        if (properties == null) {
            properties = new Properties();
            try (InputStream in = HostSettings.class.getResourceAsStream("/eco_hosts.properties")) {
                if (in != null) {
                    properties.load(in);
                }
            } catch (IOException ignored) {
                // no file: only system properties count
            }
        }
        return System.getProperty(key, properties.getProperty(key, ""));
    }
}
