package com.elnolor.lib_iot_client;

import org.jivesoftware.smack.packet.IQ;

public interface RmsgRecevieListener {
    void onResultMsg(String sn, IQ iq);

    void onSetMsg(String sn, IQ iq);

    void onErrMsg(String sn, IQ iq);
}
