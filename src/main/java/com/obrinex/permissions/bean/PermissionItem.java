package com.obrinex.permissions.bean;

import java.util.Objects;

/**
 * One row of the permission dialog: icon, title and explanation. Equal rows (e.g. fine and
 * coarse location) show once.
 */
public class PermissionItem {
    private final int resId;
    private final String title;
    private final String descript;

    public PermissionItem(int resId, String title, String descript) {
        this.resId = resId;
        this.title = title;
        this.descript = descript;
    }

    public int getResId() {
        return resId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescript() {
        return descript;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PermissionItem)) {
            return false;
        }
        PermissionItem other = (PermissionItem) o;
        return resId == other.resId && Objects.equals(title, other.title) && Objects.equals(descript, other.descript);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resId, title, descript);
    }
}
