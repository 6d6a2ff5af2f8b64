/*
 * Abstract base type that adds nothing to BaseActivity, so subclasses inherit BaseActivity's
 * behaviour unchanged.
 */
package com.obrinex.main.base;

import com.obrinex.base.component.BaseActivity;

public abstract class BaseMainFragment extends BaseActivity {
}
