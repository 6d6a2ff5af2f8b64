package com.elnolor.lib_iot_client;

import org.w3c.dom.Element;

/**
 * Told of each control (XML "ctl") a device pushes, and of the device going on or off line.
 */
public interface DeviceListener {
    void onRecevieCtl(Element ctl);

    default void onLine() {
    }

    default void offLine() {
    }
}
