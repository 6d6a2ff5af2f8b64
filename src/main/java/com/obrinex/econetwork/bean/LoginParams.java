package com.obrinex.econetwork.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Account and password digest of a sign-in waiting for a mobile binding.
 */
public class LoginParams implements Parcelable {
    private String account;
    private String passwordMd5;

    public LoginParams(String account, String passwordMd5) {
        this.account = account;
        this.passwordMd5 = passwordMd5;
    }

    public String getAccount() {
        return account;
    }

    public String getPasswordMd5() {
        return passwordMd5;
    }
    // Parcelable: the params travel in the bind-mobile screen's intent and fragment arguments.
    protected LoginParams(Parcel in) {
        account = in.readString();
        passwordMd5 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(passwordMd5);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoginParams> CREATOR = new Creator<LoginParams>() {
        @Override
        public LoginParams createFromParcel(Parcel in) {
            return new LoginParams(in);
        }

        @Override
        public LoginParams[] newArray(int size) {
            return new LoginParams[size];
        }
    };
}
