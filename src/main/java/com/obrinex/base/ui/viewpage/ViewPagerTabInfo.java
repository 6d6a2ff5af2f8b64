/*
 * Describes one pager tab: id, title, icon, tips flag, and either a ready Fragment or a Fragment
 * class. TitleFlowIndicator reads the title, icon and showTips. A parcel carries only tabId,
 * title, iconResId and enabled, in that order, so an instance rebuilt from a parcel has no
 * fragment, fragmentClass or tips flag. instantiateFragment creates the fragment lazily and caches
 * it.
 */
package com.obrinex.base.ui.viewpage;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

public class ViewPagerTabInfo implements Parcelable {

    private String title = null;
    private int tabId;

    public boolean showTips = false;

    public Fragment fragment = null;
    public boolean enabled = false;
    public Class fragmentClass = null;
    private int iconResId;

    /**
     * An iconId of 0 means no icon, because addTab only sets icons above 0.
     */
    public ViewPagerTabInfo(int tabId, String title, int iconId, Class fragmentClass) {
        this.title = title;
        this.tabId = tabId;
        this.iconResId = iconId;
        this.fragmentClass = fragmentClass;
    }

    public ViewPagerTabInfo(int tabId, String title, boolean showTips, Class fragmentClass) {
        this(tabId, title, 0, fragmentClass);
        this.showTips = showTips;
    }

    /**
     * The fragment is given directly, so instantiateFragment returns it without reflection and
     * fragmentClass stays null.
     */
    public ViewPagerTabInfo(int tabId, String title, Fragment fragment) {
        this.tabId = tabId;
        this.title = title;
        this.fragment = fragment;
    }

    public ViewPagerTabInfo(int tabId, String title, Class fragmentClass) {
        this(tabId, title, 0, fragmentClass);

    }

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    public ViewPagerTabInfo(Parcel in) {
        tabId = in.readInt();
        title = in.readString();
        iconResId = in.readInt();
        enabled = (in.readInt() == 1 ? true : false);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public void setIconResId(int iconId) {
        this.iconResId = iconId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTabId() {
        return tabId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Field order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tabId);
        dest.writeString(title);
        dest.writeInt(iconResId);
        dest.writeInt((enabled ? 1 : 0));
    }

    /**
     * Uses the public no-argument constructor. On any Exception, including a null fragmentClass,
     * it prints the stack trace and returns null, and the next call tries again.
     */
    public Fragment instantiateFragment() {
        if (fragment == null) {
            try {
                fragment = (Fragment) fragmentClass.getConstructor()
                        .newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return fragment;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<ViewPagerTabInfo> CREATOR = new Creator<ViewPagerTabInfo>() {

        @Override
        public ViewPagerTabInfo createFromParcel(Parcel source) {
            return new ViewPagerTabInfo(source);
        }

        @Override
        public ViewPagerTabInfo[] newArray(int size) {
            return new ViewPagerTabInfo[size];
        }

    };
}
