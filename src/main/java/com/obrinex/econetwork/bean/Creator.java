package com.obrinex.econetwork.bean;

/**
 * Builds a bean from a parcel (the Parcelable.Creator of the beans).
 */
public interface Creator<T> extends android.os.Parcelable.Creator<T> {
}
