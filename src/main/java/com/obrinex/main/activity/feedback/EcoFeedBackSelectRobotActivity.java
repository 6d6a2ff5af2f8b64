/*
 * Lets the user pick a robot from a product list and returns the choice to the calling activity as
 * a result. initView binds the ButterKnife fields, sets up the back icon and adds a scroll
 * listener. doBusiness then uses the bound action bar and recycler view, so it needs initView to
 * have run first. doBusiness sets the title and starts a presenter that fills the recycler view.
 * The presenter reports each tap to onItemClick, which packs the chosen robot into the result and
 * closes the screen.
 */
package com.obrinex.main.activity.feedback;

import org.aspectj.lang.JoinPoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinex.base.R;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.main.base.LoginRedirectActivity;
import com.obrinex.main.presenter.ProductListPresenter;
import com.obrinex.main.view.ItemBinder;
import com.elnolor.lib_iot_client.IOTProductInfo;

/**
 * 反馈机器人界面
 */
public class EcoFeedBackSelectRobotActivity extends LoginRedirectActivity implements ItemBinder<IOTProductInfo> {

    @BindView(R.id.actionbar)
    EcoActionBar actionBar;
    /**
     * The generated ButterKnife binding never assigns this field, since it sets only the three
     * BindView fields; it carries a FieldBinding id and text key instead.
     */
    @FieldBinding(id = com.obrinex.global.app.R.id.robot, key = "service_robot_text")
    TextView mRobotTitle;
    @BindView(com.obrinex.global.app.R.id.nested_scrollview)
    NestedScrollView mNestedScrollView;
    @BindView(com.obrinex.global.app.R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Override
    public int getLayoutId() {
        return com.obrinex.global.app.R.layout.activity_feedback_select_robot;
    }

    @Override
    public void refreshLanguage() {

    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initExtras(Bundle extras) {

    }

    @Override
    public void initView(View rootView) {
        ButterKnife.bind(this);
        // Finishing without calling setResult leaves the result at RESULT_CANCELED, so the caller
        // receives no robot.
        actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button, v -> finish());

        // A global layout listener runs on every layout pass of the root view, not just once, so
        // each relayout scrolls the nested scroll view to y 20 again.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            mNestedScrollView.smoothScrollTo(0, 20);
        });

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void doBusiness(Context mContext) {
        actionBar.setTitle(getLocalizedText("service_select_robot_title"));

        ProductListPresenter presenter = new ProductListPresenter(getContext(), mRecyclerView, false);
        // Clicks on list items come back to onItemClick in this activity.
        presenter.setOnItemClickListener(this);
        presenter.loadProducts(null);
    }

    @Override
    public void onItemClick(View view, IOTProductInfo item) {
        // robotModel and robotClass are the names the caller must read; the values are the tapped
        // product's deviceName and classid.
        Intent data = new Intent();
        data.putExtra("robotModel", item.deviceName);
        data.putExtra("robotClass", item.classid);
        setResult(RESULT_OK, data);
        finish();
    }


    @Override
    public void refreshData() {

    }

    @Override
    public void destroy() {

    }

    /** The back click's body, as the around-advice closure runs it. */
    static final void onReturnClick(EcoFeedBackSelectRobotActivity activity, View view, JoinPoint joinPoint) {
        // Closes the activity without a result, the same as the action bar's back icon.
        activity.finish();
    }
}
