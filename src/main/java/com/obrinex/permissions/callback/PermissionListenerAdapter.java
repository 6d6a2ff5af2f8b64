/*
 * Base listener whose cancel callback does nothing, so subclasses implement only the granted and
 * settings callbacks.
 */
package com.obrinex.permissions.callback;

/**
 * {@link PermissionListener}的默认实现，取消回调为空实现
 */
public abstract class PermissionListenerAdapter implements PermissionListener {
    @Override
    public void onCancel() {
        
    }
}
