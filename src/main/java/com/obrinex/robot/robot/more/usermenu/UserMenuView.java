/*
 * Declares the user menu's view contract as a DataCallback with nothing added.
 */
package com.obrinex.robot.robot.more.usermenu;

import com.obrinex.robot.base.DataCallback;

public interface UserMenuView extends DataCallback {

}
