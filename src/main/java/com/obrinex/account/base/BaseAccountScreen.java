/*
 * Abstract base for account screens built on BaseActivity; onCreate only defers to the superclass
 * and adds no behavior of its own.
 */
package com.obrinex.account.base;

import android.os.Bundle;

import com.obrinex.base.component.BaseActivity;

public abstract class BaseAccountScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
