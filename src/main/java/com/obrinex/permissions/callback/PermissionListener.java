/*
 * Callback contract for a permission request that ends granted, cancelled, or sent to settings.
 */
package com.obrinex.permissions.callback;

/**
 * 权限请求结果回调
 */
public interface PermissionListener {
    void onGranted();
    
    void onCancel();
    
    void onGoSettings();
}
