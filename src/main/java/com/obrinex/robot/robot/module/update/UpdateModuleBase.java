/*
 * Abstract BaseFragment subclass that declares no members of its own.
 */
package com.obrinex.robot.robot.module.update;

import com.obrinex.robot.base.BaseFragment;

public abstract class UpdateModuleBase extends BaseFragment {




}
