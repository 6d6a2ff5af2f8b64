// Stand-in for RxPermissions for RxJava 1 (not served): a small working replacement.
package com.tbruyelle.rxpermissions;

/**
 * Replacement for RxPermissions' Permission (the library is not served): the answer for one
 * permission.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    /** Denied, and the system would still ask again (not "never ask again"). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
