package com.elnolor.lib_iot_client.robot.protocol;

import android.content.Context;

import com.elnolor.lib_iot_client.IIOTDevice;
import com.elnolor.lib_iot_client.robot.EcoRobotAC;
import com.elnolor.lib_iot_client.robot.EcoRobotNetInfo;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.robot.EcoRobotUserInfo;
import com.elnolor.lib_iot_client.robot.EcoRobotWKVer;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * The commands of the robots' communication module (XMPP): its version, network, and the
 * users and access controls it keeps.
 */
public class EcoRobotWuKongProtocol extends EcoRobotProtocol {
    public EcoRobotWuKongProtocol(IIOTDevice device, Context context) {
        super(device, context);
    }

    public void GetWKVer(EcoRobotResponseListener<EcoRobotWKVer> listener) {
        request(ctl("GetWKVer"), listener, new Parser<EcoRobotWKVer>() {
            @Override
            public EcoRobotWKVer parse(Element answer) {
                EcoRobotWKVer ver = new EcoRobotWKVer();
                ver.ver = attr(answer, "ver");
                return ver;
            }
        });
    }

    private final Parser<EcoRobotNetInfo> netInfoParser = new Parser<EcoRobotNetInfo>() {
        @Override
        public EcoRobotNetInfo parse(Element answer) {
            EcoRobotNetInfo info = new EcoRobotNetInfo();
            info.address = attr(answer, "ip");
            info.ssid = attr(answer, "s");
            info.strength = attr(answer, "rssi");
            info.mac = attr(answer, "mac");
            return info;
        }
    };

    public void GetNetInfo(EcoRobotResponseListener<EcoRobotNetInfo> listener) {
        request(ctl("GetNetInfo"), listener, netInfoParser);
    }

    /**
     * The network as the robot's main firmware reports it.
     */
    public void GetNetInfoFromFw(EcoRobotResponseListener<EcoRobotNetInfo> listener) {
        request(ctl("GetNetInfo", "src", "fw"), listener, netInfoParser);
    }

    /**
     * Adds a user (jid) with full access; the answer is the robot's ctl.
     */
    public void AddUser(String jid, EcoRobotResponseListener<Element> listener) {
        request(ctl("AddUser", "id", null, "jid", jid), listener, new Parser<Element>() {
            @Override
            public Element parse(Element answer) {
                return answer;
            }
        });
    }

    public void DelUser(String jid, EcoRobotResponseListener<Object> listener) {
        command(ctl("DelUser", "jid", jid), listener);
    }

    /**
     * Lets another user use the robot.
     */
    public void ShareDevice(String jid, EcoRobotResponseListener<Object> listener) {
        command(ctl("ShareDevice", "jid", jid), listener);
    }

    private static ArrayList<EcoRobotAC> acs(Element answer) {
        ArrayList<EcoRobotAC> list = new ArrayList<>();
        for (Element node : children(answer)) {
            EcoRobotAC ac = new EcoRobotAC();
            ac.name = attr(node, "name");
            ac.allow = attr(node, "allow");
            list.add(ac);
        }
        return list;
    }

    /**
     * The access controls the robot defines.
     */
    public void GetACS_with_id(EcoRobotResponseListener<ArrayList<EcoRobotAC>> listener) {
        request(ctl("GetAC"), listener, new Parser<ArrayList<EcoRobotAC>>() {
            @Override
            public ArrayList<EcoRobotAC> parse(Element answer) {
                return acs(answer);
            }
        });
    }

    /**
     * The access controls one user has.
     */
    public void GetUserInfo_with_id(String jid, EcoRobotResponseListener<ArrayList<EcoRobotAC>> listener) {
        request(ctl("GetAC", "jid", jid), listener, new Parser<ArrayList<EcoRobotAC>>() {
            @Override
            public ArrayList<EcoRobotAC> parse(Element answer) {
                return acs(answer);
            }
        });
    }

    public void GetUsersInfo(EcoRobotResponseListener<ArrayList<EcoRobotUserInfo>> listener) {
        request(ctl("GetUserInfo"), listener, new Parser<ArrayList<EcoRobotUserInfo>>() {
            @Override
            public ArrayList<EcoRobotUserInfo> parse(Element answer) {
                ArrayList<EcoRobotUserInfo> list = new ArrayList<>();
                for (Element node : children(answer)) {
                    EcoRobotUserInfo info = new EcoRobotUserInfo();
                    info.id = attr(node, "id");
                    String access = attr(node, "ac");
                    info.access = access.length() == 0 ? new String[0] : access.split(",");
                    list.add(info);
                }
                return list;
            }
        });
    }
}
