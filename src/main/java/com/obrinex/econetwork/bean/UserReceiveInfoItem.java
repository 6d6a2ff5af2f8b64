package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class UserReceiveInfoItem {
    private String receiveId;
    private String receiverName;
    private String receiverMobile;
    private String pcaInfo;
    private String address;
    /** "Y" or "N". */
    private String isDefault;
    private String provinceId;
    private String cityId;
    private String areaId;

    public String getReceiveId() {
        return receiveId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public String getPcaInfo() {
        return pcaInfo;
    }

    public String getAddress() {
        return address;
    }

    public boolean isDefault() {
        return "Y".equals(isDefault);
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getAreaId() {
        return areaId;
    }
}
