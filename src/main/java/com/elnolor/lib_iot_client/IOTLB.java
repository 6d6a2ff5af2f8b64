package com.elnolor.lib_iot_client;

/**
 * The cloud entry (load balancer) a user signs in through, by region. The hosts of each region
 * come from app_config_domain.json (IOTCountryLB.getCountryDomain).
 */
public enum IOTLB {
    LB_China(new IOTCountryLB("China", "lb-cn", "CN")),
    LB_International(new IOTCountryLB("International", "lb-intl", "WW"));

    private final IOTCountryLB value;

    IOTLB(IOTCountryLB value) {
        this.value = value;
    }

    public IOTCountryLB getValue() {
        return value;
    }

    /**
     * "CN" (any case) is China; any other code signs in internationally. Null for no code.
     */
    public static IOTLB getLbFromCountryCode(String countryCode) {
        if (countryCode == null || countryCode.length() == 0) {
            return null;
        }
        return LB_China.value.CountryCode.equalsIgnoreCase(countryCode) ? LB_China : LB_International;
    }
}
