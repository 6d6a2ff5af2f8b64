package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class UserReceiveInfoItem implements android.os.Parcelable {
    private String receiveId;
    private String receiverName;
    private String receiverMobile;
    private String pcaInfo;
    private String address;
    /** "1" or "0", as MyAddressesPresenter sends it. */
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
        return "1".equals(isDefault);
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

    public UserReceiveInfoItem() {
    }

    protected UserReceiveInfoItem(android.os.Parcel in) {
        receiveId = in.readString();
        receiverName = in.readString();
        receiverMobile = in.readString();
        pcaInfo = in.readString();
        address = in.readString();
        isDefault = in.readString();
        provinceId = in.readString();
        cityId = in.readString();
        areaId = in.readString();
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(receiveId);
        dest.writeString(receiverName);
        dest.writeString(receiverMobile);
        dest.writeString(pcaInfo);
        dest.writeString(address);
        dest.writeString(isDefault);
        dest.writeString(provinceId);
        dest.writeString(cityId);
        dest.writeString(areaId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserReceiveInfoItem> CREATOR = new Creator<UserReceiveInfoItem>() {
        @Override
        public UserReceiveInfoItem createFromParcel(android.os.Parcel in) {
            return new UserReceiveInfoItem(in);
        }

        @Override
        public UserReceiveInfoItem[] newArray(int size) {
            return new UserReceiveInfoItem[size];
        }
    };
}
