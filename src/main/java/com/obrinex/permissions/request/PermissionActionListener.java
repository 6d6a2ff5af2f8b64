/*
 * Final outcome reported to a requester's caller: the permissions were granted or denied.
 */
package com.obrinex.permissions.request;

public interface PermissionActionListener {
    void onGranted();

    void onDenied();
}
