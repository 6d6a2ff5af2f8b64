/*
 * Builds the domestic main screen on top of the base drawer. A bottom navigation bar switches
 * between a robot tab and a store tab kept as child fragments, and the drawer gains order, card
 * and collection entries. onCreate creates the UserCenterPresenter and onCreateView inflates and
 * binds the layout. onViewCreated sets the extra labels, hides mGroup and adds both child
 * fragments, and onActivityCreated then fetches the user-center page info and the order counts per
 * state. The page info supplies the URLs opened by the order and collection entries, and its
 * arrival makes mGroup visible.
 */
package com.obrinex.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.jump.JumpUtil;

import com.obrinex.account.utils.LocalizerFragment;
import com.obrinex.econetwork.bean.OrderGroupCountResponse;
import com.obrinex.econetwork.bean.UserCenterPageInfo;
import com.obrinex.econetwork.callback.DefaultCallback;
import com.obrinex.global.app.R;
import com.obrinex.globalapp.multilang.language.LanguageHelper;
import com.obrinex.main.presenter.UserCenterPresenter;
import com.obrinex.main.view.OrderStateView;
import com.obrinex.main.view.SlideMenuItemView;
import com.obrinex.route.router.Router;
import com.elnolor.store.fragment.EcoStoreFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

/**
 * 首页主界面
 */
public class MainDomesticFragment extends MainBaseFragment implements BottomNavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.home_navigation_view)
    BottomNavigationView mNavigationView;

    @BindView(R.id.group)
    Group mGroup;

    @BindView(R.id.my_cards_item)
    SlideMenuItemView myCardsItem;
    @BindView(R.id.my_collection_item)
    SlideMenuItemView myCollectionItem;
    @BindView(R.id.tv_my_orders)
    TextView myOrdersTv;
    @BindView(R.id.tv_all_orders)
    TextView allOrderTv;
    @BindView(R.id.await_pay_sv)
    OrderStateView awaitPaySv;
    @BindView(R.id.await_delivery_sv)
    OrderStateView awaitDeliverySv;
    @BindView(R.id.await_receipt_sv)
    OrderStateView awaitReceiptSv;
    @BindView(R.id.await_appraisal_sv)
    OrderStateView awaitAppraisalSv;


    /**
     * Returned by the bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Both children get new instances on every onViewCreated; onNavigationItemSelected shows one
     * and hides the other.
     */
    private RobotFragment robotFragment;
    private EcoStoreFragment storeFragment;
    private UserCenterPresenter presenter;
    /**
     * Set only by a successful user-center fetch; onOrdersClick reads all of its URLs from here.
     */
    private UserCenterPageInfo pageInfo;

    public MainDomesticFragment() {
    }

    /**
     * Attaches an empty argument bundle.
     */
    public static MainDomesticFragment newInstance() {
        Bundle args = new Bundle();
        MainDomesticFragment fragment = new MainDomesticFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both requests start once the activity is created. Their callbacks check a bound view first,
     * because onDestroyView may have unbound the view before a reply arrives.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.fetchUserCenterInfo(new DefaultCallback<UserCenterPageInfo>() {
            @Override
            public void onSuccess2(UserCenterPageInfo pageInfo) {
                // If the view is already unbound, the visibility change is skipped but pageInfo is
                // still stored.
                if (mGroup != null) {
                    mGroup.setVisibility(View.VISIBLE);
                }
                MainDomesticFragment.this.pageInfo = pageInfo;
            }
        });

        presenter.fetchOrderGroupCounts(new DefaultCallback<List<OrderGroupCountResponse>>() {
            @Override
            public void onSuccess2(List<OrderGroupCountResponse> list) {
                // A null awaitPaySv is treated as the view being gone, and then none of the counts
                // are written.
                if (awaitPaySv == null) {
                    return;
                }
                // Every entry goes to bindOrderCount, which ignores keys it does not recognise.
                for (OrderGroupCountResponse countResponse : list) {
                    bindOrderCount(countResponse);
                }
            }
        });
    }

    /**
     * super.onCreate builds the base navigator; the presenter is created here so it exists by the
     * time onActivityCreated uses it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserCenterPresenter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Not attached to the container; the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_domestic_main, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields, which is why the async callbacks test them for null.
        unbinder.unbind();
    }

    /**
     * Opens the card bag route, then closes the drawer after the base class's one-second delay.
     */
    @OnClick(R.id.my_cards_item)
    void onMyCardsClick(View v) {
        Router.INSTANCE.build(getContext(), "app/cardBag").navigate();
        closeSidingMenu();
    }

    /**
     * Shows one child and hides the other rather than replacing it, so each child keeps its state
     * while hidden. Any other item id commits an empty transaction, and returning true marks the
     * tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (itemId) {
            case R.id.item_robot:
                transaction.show(robotFragment);
                transaction.hide(storeFragment);
                break;
            case R.id.item_store:
                transaction.show(storeFragment);
                transaction.hide(robotFragment);
                break;
        }
        transaction.commit();
        return true;
    }

    /**
     * Each entry opens a URL taken from pageInfo; unlike the card entry, none of them closes the
     * drawer.
     */
    @OnClick({R.id.my_collection_item, R.id.ll_my_orders, R.id.await_appraisal_sv, R.id.await_receipt_sv, R.id.await_delivery_sv, R.id.my_repair_item, R.id.await_pay_sv, R.id.my_try_item})
    void onOrdersClick(View v) {
        switch (v.getId()) {
            case R.id.my_collection_item:
                JumpUtil.jumpToUrl(getContext(), this.pageInfo.getMyFavoriteUrl());
                break;
            case R.id.my_try_item:
                JumpUtil.jumpToUrl(getContext(), this.pageInfo.getMyTryOutUrl());
                break;
            case R.id.ll_my_orders:
                JumpUtil.jumpToUrl(getContext(), this.pageInfo.getOrderAllUrl());
                break;
            case R.id.await_appraisal_sv:
                JumpUtil.jumpToUrl(getContext(), this.pageInfo.getOrderWaitingCommentUrl());
                break;
            case R.id.await_receipt_sv:
                JumpUtil.jumpToUrl(getContext(), this.pageInfo.getOrderWaitingConfirmUrl());
                break;
            case R.id.await_delivery_sv:
                JumpUtil.jumpToUrl(getContext(), this.pageInfo.getOrderUnShippedUrl());
                break;
            case R.id.await_pay_sv:
                JumpUtil.jumpToUrl(getContext(), this.pageInfo.getOrderUnPayUrl());
                break;
            case R.id.my_repair_item:
                JumpUtil.jumpToUrl(getContext(), this.pageInfo.getMyRepairUrl());
                break;
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The two order headings use lookups with a fallback default; the other labels use plain
        // lookups.
        LocalizerFragment.bindWithCallback(this, view, () -> {
            myOrdersTv.setText(LanguageHelper.getTranslationOrDefault("sidebar_myOrder_button", "我的订单"));
            allOrderTv.setText(LanguageHelper.getTranslationOrDefault("sidebar_allOrders_text", "全部"));
            awaitPaySv.setText(LanguageHelper.getTranslation("sidebar_obligation_icon"));
            awaitDeliverySv.setText(LanguageHelper.getTranslation("sidebar_send_icon"));
            awaitReceiptSv.setText(LanguageHelper.getTranslation("sidebar_receive_icon"));
            awaitAppraisalSv.setText(LanguageHelper.getTranslation("sidebar_evaluate_icon"));
            myCardsItem.setText(LanguageHelper.getTranslation("sidebar_cardBag_button"));
            myCollectionItem.setText(LanguageHelper.getTranslation("sidebar_collect_button"));

        });
        // The navigation view switches the two tabs; mGroup starts hidden and only the user-center
        // fetch shows it again.
        mNavigationView.setOnNavigationItemSelectedListener(this);
        mGroup.setVisibility(View.GONE);
        // Both fragments are created on each view creation and put in content_view; the store
        // stays hidden until its tab is selected.
        robotFragment = RobotFragment.newInstance();
        storeFragment = EcoStoreFragment.newInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace clears whatever content_view held, such as children from an earlier view, before
        // the robot tab goes in. The store is added and hidden in the same transaction, so it
        // never shows first.
        transaction.replace(com.obrinex.robot.R.id.content_view, robotFragment);
        transaction.add(com.obrinex.robot.R.id.content_view, storeFragment).hide(storeFragment);
        transaction.commit();
    }

    /**
     * Maps the order key to a slot and the slot to its view: UN_PAY 0 (pay), UN_SHIPPED 1
     * (delivery), WAITING_CONFIRM 2 (receipt), WAITING_COMMENT 3 (appraisal). For example, key
     * WAITING_CONFIRM with count 2 ends at position 2 and sets awaitReceiptSv to 2. An unknown key
     * leaves position at -1, so no view is changed.
     */
    private void bindOrderCount(OrderGroupCountResponse response) {
        int position = -1;
        switch (response.getOrderKey()) {
            case "UN_PAY":
                position = 0;
                break;
            case "UN_SHIPPED":
                position = 1;
                break;
            case "WAITING_CONFIRM":
                position = 2;
                break;
            case "WAITING_COMMENT":
                position = 3;
                break;
        }
        switch (position) {
            case 0:
                awaitPaySv.setCount(response.getCount());
                break;
            case 1:
                awaitDeliverySv.setCount(response.getCount());
                break;
            case 2:
                awaitReceiptSv.setCount(response.getCount());
                break;
            case 3:
                awaitAppraisalSv.setCount(response.getCount());
                break;
        }
    }
}
