/*
 * Carries third-party login data between Android components as a Parcelable. convert builds an
 * instance from an authorization result map: it takes the token from accessToken and the id from
 * openid, stores the whole map as JSON in authInfo, and the private constructor sets a fixed
 * account type.
 */
package com.obrinex.econetwork.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.Map;

public class ThirdLoginParams implements Parcelable {
    /**
     * Android looks this field up by the name CREATOR when rebuilding the object from a Parcel, so
     * it must stay public static.
     */
    public static final Creator<ThirdLoginParams> CREATOR = new Creator<ThirdLoginParams>() {
        @Override
        public ThirdLoginParams createFromParcel(Parcel source) {
            return new ThirdLoginParams(source);
        }

        @Override
        public ThirdLoginParams[] newArray(int size) {
            return new ThirdLoginParams[size];
        }
    };
    /**
     * 第三方登录凭证
     */
    private String token;
    /**
     * 用户id
     */
    private String openId;
    /**
     * 用户授权信息（整个授权结果的 JSON）
     */
    private String authInfo;
    private String accountType;

    /**
     * Private, so outside code creates instances only through convert or the Parcel constructor.
     */
    private ThirdLoginParams(String token, String openId, String authInfo) {
        this.token = token;
        this.openId = openId;
        this.authInfo = authInfo;
        this.accountType = "WeChat";//当前默认是微信
    }

    public static ThirdLoginParams convert(Map<String, String> json) {
        // A missing key gives null; for example, a map with accessToken "a1" and openid "o9" gives
        // token a1, openId o9, and authInfo a JSON object holding both entries. A null map throws
        // NullPointerException.
        String code = json.get("accessToken");
        String openid = json.get("openid");
        String authInfo = new Gson().toJson(json);
        return new ThirdLoginParams(code, openid, authInfo);
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order token, openId, authInfo, accountType must match the read order in the
        // Parcel constructor; changing one side alone mixes up the fields.
        dest.writeString(this.token);
        dest.writeString(this.openId);
        dest.writeString(this.authInfo);
        dest.writeString(this.accountType);
    }

    protected ThirdLoginParams(Parcel in) {
        this.token = in.readString();
        this.openId = in.readString();
        this.authInfo = in.readString();
        this.accountType = in.readString();
    }

}
