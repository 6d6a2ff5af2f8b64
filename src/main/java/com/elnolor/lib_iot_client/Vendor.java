package com.elnolor.lib_iot_client;

/**
 * Vendor to define the IOT server
 */
public enum Vendor {

    /**
     * Eco Legacy Vendor.
     */
    legacy("eco-legacy"),
    /**
     * Eco Next Generation Vendor.
     */
    ng("eco-ng"),
    /**
     * Ali Vendor.
     */
    living("ali-living");

    /**
     * get value by String
     */
    public static Vendor getEnum(String vendorValue) {
        // Returns null when nothing matches, including for a null argument. Matching is exact and
        // case-sensitive against the value strings, not the constant names.
        Vendor vendor = null;
        Vendor[] types_json = Vendor.values();
        for (Vendor _type_json : types_json) {
            if (_type_json.getValue().equals(vendorValue)) {
                vendor = _type_json;
                break;
            }
        }
        return vendor;
    }

    private final String value;

    Vendor(String value) {
        this.value = value;
    }

    /**
     * Retrieve current vendor's value
     */
    public String getValue() {
        return value;
    }

}
