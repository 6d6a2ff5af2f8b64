package com.elnolor.rxgallery.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One picked image: its file path and MIME type. */
public class MediaBean implements Parcelable {
    private final String originalPath;
    private final String mimeType;

    public MediaBean(String originalPath, String mimeType) {
        this.originalPath = originalPath;
        this.mimeType = mimeType;
    }

    protected MediaBean(Parcel in) {
        originalPath = in.readString();
        mimeType = in.readString();
    }

    public String getOriginalPath() {
        return originalPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalPath);
        dest.writeString(mimeType);
    }

    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel in) {
            return new MediaBean(in);
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };
}
