/*
 * Single-method callback that is handed the permission dialog when one of its actions is accepted.
 */
package com.obrinex.permissions.callback;

import com.obrinex.permissions.dialog.PermissionDialog;

public interface RationaleListener {
    void onAccept(PermissionDialog dialog);
}
