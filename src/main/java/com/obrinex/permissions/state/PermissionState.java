package com.obrinex.permissions.state;

/**
 * Summary of a permission request.
 */
public enum PermissionState {
    PERMISSION_ALL_GRANT, PERMISSION_HAS_DENY_ASK, PERMISSION_ALL_DENY_NERVERASK, PERMISSION_ERROR
}
