/*
 * Extends DataCallback without adding any members of its own.
 */
package com.obrinex.robot.robot.dn3;

import com.obrinex.robot.base.DataCallback;

public interface DN3FragmentListener extends DataCallback {
}
