package com.elnolor.lib_iot_client;

/**
 * The kind of product help asked of the portal (GetProductHelp "dataType").
 */
public enum ProductHelpType {
    VIDEO("video"),
    INSTRUCTIONS("instructions"),
    MANUAL("manual");

    private final String value;

    ProductHelpType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
