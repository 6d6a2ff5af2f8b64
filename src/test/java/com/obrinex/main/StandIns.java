package com.obrinex.main;

import com.elnolor.lib_iot_client.IOTCountryDomain;
import com.elnolor.lib_iot_client.IOTLB;
import com.obrinex.configuration.HostSettings;
import com.obrinex.standin.api.AppServicesStandIn;
import com.obrinex.standin.api.EcoApiStandIn;
import com.obrinex.standin.atmobot.AdBridgeStandIn;
import com.obrinex.standin.atmobot.AirDeviceStandIn;
import com.obrinex.standin.iot.AliLivingStandIn;
import com.obrinex.standin.iot.IotCloudStandIn;
import com.obrinex.standin.iot.MqttStandIn;
import com.obrinex.standin.iot.RobotStandIn;
import com.obrinex.standin.iot.XmppStandIn;
import com.obrinex.standin.netconfig.RobotApStandIn;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;

import javax.net.ssl.HttpsURLConnection;

/**
 * The start's launcher (StartApp runs it first): starts every server stand-in of stubs/ together
 * on 127.0.0.1: the app's API with the ad, tracking, log and update servers on one port (eco.api.host,
 * 8080 unless taken), the IoT cloud (HTTPS, XMPP, MQTT, and the Ali cloud's API) with a cleaning
 * robot and an air purifier bound to the account and the air detector bridge, and a robot in pairing
 * mode (eco.robot.ap.host). It points
 * the hosts the code reads (HostSettings' system properties, the IoT client's region domains)
 * at them.
 */
public final class StandIns {
    /** The host settings served by the API stand-in's server. */
    private static final String[] API_HOSTS = {HostSettings.API_HOST, HostSettings.OPEN_HOST, HostSettings.MALL_HOST,
            HostSettings.BIGDATA_HOST, HostSettings.RECOMMENDER_HOST, HostSettings.LOG_HOST, HostSettings.LOG_SOCKET,
            HostSettings.STATIC_HOST};

    public final EcoApiStandIn api = new EcoApiStandIn();
    public final AppServicesStandIn services = new AppServicesStandIn();
    public final IotCloudStandIn cloud = new IotCloudStandIn();
    public final XmppStandIn xmpp = new XmppStandIn(cloud);
    public final MqttStandIn mqtt = new MqttStandIn(cloud);
    public final RobotApStandIn pairingRobot = new RobotApStandIn("E0000900000000000001", "WL_AP");
    /** The home network the pairing robot sees and joins, with its password: another one never pairs. */
    public static final String HOME_WIFI = "Home";
    public static final String HOME_PASSWORD = "home-wifi-1";
    private HttpServer http;

    private StandIns() {
    }

    public static StandIns start() throws Exception {
        StandIns standIns = new StandIns();
        standIns.startAll();
        return standIns;
    }

    private void startAll() throws Exception {
        URI configured = URI.create(HostSettings.get(HostSettings.API_HOST));
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", configured.getPort()), 0);
        } catch (IOException taken) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            int port = http.getAddress().getPort();
            for (String key : API_HOSTS) {
                URI uri = URI.create(HostSettings.get(key));
                System.setProperty(key, uri.getScheme() + "://127.0.0.1:" + port + uri.getRawPath());
            }
        }
        api.start(http);
        api.iotSessions = (uid, token) -> cloud.userId.equals(uid) && cloud.issued.contains(token);
        // each account's own IoT user signs in with the auth code the open API gave it
        cloud.authCodes = (uid, code) -> uid.equals(api.authCodes.remove(code));
        services.install(http, api.base());
        http.start();

        cloud.start();
        AliLivingStandIn.install(cloud);
        System.setProperty(HostSettings.ALI_API_HOST, cloud.host());
        xmpp.start();
        mqtt.start();
        // the message broker's TLS takes the platform trust store, the HTTPS services the default factory
        System.setProperty("javax.net.ssl.trustStore", cloud.trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsURLConnection.setDefaultSSLSocketFactory(cloud.sslContext().getSocketFactory());
        for (IOTLB region : IOTLB.values()) {
            IOTCountryDomain domain = new IOTCountryDomain();
            domain.USERS_HTTPS = cloud.host();
            domain.lg_https = cloud.host() + "/api/lg";
            domain.iot_https = cloud.host() + "/api/iot";
            domain.ne_https = cloud.host() + "/api/ne";
            domain.download_https = cloud.host() + "/api/download";
            domain.AppServer_https = cloud.host() + "/api/appsvr";
            domain.MessageNew = xmpp.address();
            domain.msg_mq = mqtt.address();
            domain.lb = "127.0.0.1";
            // package-private in the client: set as the load balancer's answer would be
            Field field = region.getValue().getClass().getDeclaredField("countryDomain");
            field.setAccessible(true);
            field.set(region.getValue(), domain);
        }
        cloud.products.add(new JSONObject().put("classid", "de5g").put("name", "DEEBOT 5").put("UILogicId", "DX_5")
                .put("groupId", "g1").put("groupName", "Vacuum").put("smartType", "WL_AP").put("steps", new JSONArray()));
        cloud.products.add(new JSONObject().put("classid", "aa30").put("name", "AA30").put("groupId", "g2")
                .put("groupName", "Air").put("smartType", "").put("steps", new JSONArray()));
        // the living room's robot has mapped two rooms, the halves of its map (area clean picks them)
        RobotStandIn livingRoom = cloud.addRobot("E0000500000000000001", "de5g", "Living room");
        livingRoom.mapSubsets.put("1", new JSONObject().put("type", "ar").put("name", "").put("value", "-500,-500;0,-500;0,500;-500,500"));
        livingRoom.mapSubsets.put("2", new JSONObject().put("type", "ar").put("name", "").put("value", "0,-500;500,-500;500,500;0,500"));
        // the model's user manual (More -> user manual downloads it) and its manual page, the entry m1 the page shows
        cloud.files.put("/manual/de5g/de5g-en.pdf", "%PDF-1.4\n% DEEBOT 5 user manual\n%%EOF\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        cloud.files.put("/manual/de5g/m1", "<html><body>DEEBOT 5 user manual</body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        cloud.helps.put("de5g/manual", java.util.Collections.singletonList(new JSONObject().put("_id", "m1").put("lang", "en").put("title", "DEEBOT 5")));
        new AirDeviceStandIn("E0000300000000000001", "aa30").install(cloud, "Bedroom");
        new AdBridgeStandIn().install(cloud);
        // the pairing robot reaches the cloud over the home network it is given, with its password
        pairingRobot.networks.add(new JSONObject().put("ssid", HOME_WIFI).put("signal", -45).put("encryption", "WPA2"));
        pairingRobot.homePassword = HOME_PASSWORD;
        pairingRobot.listener = key -> {
            cloud.addRobot(pairingRobot.sn, "de5g", "");
            cloud.paired(key, pairingRobot.sn);
        };

        pairingRobot.startHotspot();
        // on the hotspot it also answers the app's discovery (its smart type) on the app's port
        pairingRobot.startLan(31010);
        System.setProperty(HostSettings.ROBOT_AP_HOST, pairingRobot.apHost());
        System.out.println("[stand-ins] API, ads, tracking, logs, update: " + api.base() + "; IoT cloud https://" + cloud.host()
                + ", XMPP " + xmpp.address() + ", MQTT " + mqtt.address() + "; pairing robot " + pairingRobot.apHost()
                + " (home Wi-Fi " + HOME_WIFI + ", password " + HOME_PASSWORD + ")");
    }

    public void stop() {
        pairingRobot.stop();
        mqtt.stop();
        xmpp.stop();
        cloud.stop();
        http.stop(0);
    }
}
