/*
 * Abstract base for account screens built on BaseFragment; onCreate only defers to the superclass
 * and adds no behavior of its own.
 */
package com.obrinex.account.base;

import android.os.Bundle;

import com.obrinex.base.component.BaseFragment;

public abstract class BaseAccountActivity extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
