/*
 * Abstract base type that adds nothing to BaseFragment, so subclasses inherit BaseFragment's
 * behaviour unchanged.
 */
package com.obrinex.main.base;

import com.obrinex.base.component.BaseFragment;

public abstract class BaseMainActivity extends BaseFragment {
}
