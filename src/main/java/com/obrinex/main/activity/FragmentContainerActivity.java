package com.obrinex.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.obrinex.main.base.LoginRedirectActivity;

/** A screen that only hosts the fragment its subclass creates. */
public abstract class FragmentContainerActivity extends LoginRedirectActivity {

    abstract Fragment createFragment();

    @Override
    public View createContentView() {
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        return container;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initExtras(Bundle extras) {
    }

    @Override
    public void initView(View view) {
        getSupportFragmentManager().beginTransaction().replace(view.getId(), createFragment()).commit();
    }

    @Override
    public void doBusiness(Context context) {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void refreshLanguage() {
    }

    @Override
    public void destroy() {
    }
}
