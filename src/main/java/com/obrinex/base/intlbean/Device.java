package com.obrinex.base.intlbean;

import java.io.Serializable;

/**
 * A device as the international control screens receive it (route extra "data").
 */
public class Device implements Serializable {
    private final PrivateData privateData;

    public Device(PrivateData privateData) {
        this.privateData = privateData;
    }

    public PrivateData getPrivateData() {
        return privateData;
    }
}
