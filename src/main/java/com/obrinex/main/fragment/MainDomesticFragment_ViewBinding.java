/*
 * Binds the domestic main screen's views onto MainDomesticFragment fields and wires debounced
 * click listeners, on top of the base binding that the superclass constructor performs. The
 * constructor looks up each required view in the inflated root and casts it into a fragment field
 * where one exists. It keeps its own reference to every clickable view and attaches a listener
 * that forwards to onOrdersClick or onMyCardsClick. unbind undoes this and may run only once: it
 * clears the fragment fields, detaches and drops each listener, then lets the base binding clear
 * its own part.
 */
package com.obrinex.main.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.global.app.R;
import com.obrinex.main.view.OrderStateView;
import com.obrinex.main.view.SlideMenuItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainDomesticFragment_ViewBinding extends MainBaseFragment_ViewBinding {
    /**
     * Held only while bound; unbind sets it to null and uses that to detect a second call.
     */
    private MainDomesticFragment target;
    /**
     * Clickable views are kept here as well as in the fragment so unbind can remove their
     * listeners; the last three have no fragment field at all.
     */
    private View awaitPayView;
    private View awaitDeliveryView;
    private View awaitReceiptView;
    private View awaitAppraisalView;
    private View myCardsView;
    private View myCollectionView;
    private View myOrdersView;
    private View myTryView;
    private View myRepairView;

    @UiThread
    public MainDomesticFragment_ViewBinding(final MainDomesticFragment target, View view) {
        // The superclass constructor runs first and binds the base fragment's views, so the fields
        // below are layered on top of that binding.
        super(target, view);
        this.target = target;

        // A required lookup fails if the id is missing from the layout or the view has another
        // type, and the quoted description names the field in that error.
        target.myOrdersTv = Utils.findRequiredViewAsType(view, R.id.tv_my_orders, "field 'myOrdersTv'", TextView.class);
        target.allOrderTv = Utils.findRequiredViewAsType(view, R.id.tv_all_orders, "field 'allOrderTv'", TextView.class);
        // Lookup and cast are split so the same untyped view can fill the typed field and also
        // receive the click listener.
        View awaitPayView = Utils.findRequiredView(view, R.id.await_pay_sv, "field 'awaitPaySv' and method 'onOrdersClick'");
        target.awaitPaySv = Utils.castView(awaitPayView, R.id.await_pay_sv, "field 'awaitPaySv'", OrderStateView.class);
        this.awaitPayView = awaitPayView;
        // The debouncing listener ignores further clicks until the main thread re-enables it after
        // the current one, so a rapid double tap yields one call.
        awaitPayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All four order-state views pass themselves to the same onOrdersClick, so the
                // view argument is what tells them apart.
                target.onOrdersClick(v);
            }
        });

        View awaitDeliveryView = Utils.findRequiredView(view, R.id.await_delivery_sv, "field 'awaitDeliverySv' and method 'onOrdersClick'");
        target.awaitDeliverySv = Utils.castView(awaitDeliveryView, R.id.await_delivery_sv, "field 'awaitDeliverySv'", OrderStateView.class);
        this.awaitDeliveryView = awaitDeliveryView;
        awaitDeliveryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOrdersClick(v);
            }
        });

        View awaitReceiptView = Utils.findRequiredView(view, R.id.await_receipt_sv, "field 'awaitReceiptSv' and method 'onOrdersClick'");
        target.awaitReceiptSv = Utils.castView(awaitReceiptView, R.id.await_receipt_sv, "field 'awaitReceiptSv'", OrderStateView.class);
        this.awaitReceiptView = awaitReceiptView;
        awaitReceiptView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOrdersClick(v);
            }
        });

        View awaitAppraisalView = Utils.findRequiredView(view, R.id.await_appraisal_sv, "field 'awaitAppraisalSv' and method 'onOrdersClick'");
        target.awaitAppraisalSv = Utils.castView(awaitAppraisalView, R.id.await_appraisal_sv, "field 'awaitAppraisalSv'", OrderStateView.class);
        this.awaitAppraisalView = awaitAppraisalView;
        awaitAppraisalView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOrdersClick(v);
            }
        });

        target.mNavigationView = Utils.findRequiredViewAsType(view, R.id.home_navigation_view, "field 'mNavigationView'", BottomNavigationView.class);
        target.mGroup = Utils.findRequiredViewAsType(view, R.id.group, "field 'mGroup'", Group.class);

        // My-cards is the only view here routed to onMyCardsClick; every other clickable view goes
        // to onOrdersClick.
        View myCardsView = Utils.findRequiredView(view, R.id.my_cards_item, "field 'myCardsItem' and method 'onMyCardsClick'");
        target.myCardsItem = Utils.castView(myCardsView, R.id.my_cards_item, "field 'myCardsItem'", SlideMenuItemView.class);
        this.myCardsView = myCardsView;
        myCardsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMyCardsClick(v);
            }
        });

        // The collection item also forwards to onOrdersClick, matching its description string.
        View myCollectionView = Utils.findRequiredView(view, R.id.my_collection_item, "field 'myCollectionItem' and method 'onOrdersClick'");
        target.myCollectionItem = Utils.castView(myCollectionView, R.id.my_collection_item, "field 'myCollectionItem'", SlideMenuItemView.class);
        this.myCollectionView = myCollectionView;
        myCollectionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOrdersClick(v);
            }
        });

        // These last three views are bound only for their click; no fragment field receives them.
        View myOrdersView = Utils.findRequiredView(view, R.id.ll_my_orders, "method 'onOrdersClick'");
        this.myOrdersView = myOrdersView;
        myOrdersView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOrdersClick(v);
            }
        });

        View myTryView = Utils.findRequiredView(view, R.id.my_try_item, "method 'onOrdersClick'");
        this.myTryView = myTryView;
        myTryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOrdersClick(v);
            }
        });

        View myRepairView = Utils.findRequiredView(view, R.id.my_repair_item, "method 'onOrdersClick'");
        this.myRepairView = myRepairView;
        myRepairView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOrdersClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local before the field is cleared so the steps below can still reach the
        // fragment.
        MainDomesticFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.myOrdersTv = null;
        target.allOrderTv = null;
        target.awaitPaySv = null;
        target.awaitDeliverySv = null;
        target.awaitReceiptSv = null;
        target.awaitAppraisalSv = null;
        target.mNavigationView = null;
        target.mGroup = null;
        target.myCardsItem = null;
        target.myCollectionItem = null;

        // Removing each listener drops the view's reference to the anonymous listener, which holds
        // the fragment, so a view outliving the binding no longer keeps the fragment reachable.
        this.awaitPayView.setOnClickListener(null);
        this.awaitPayView = null;

        this.awaitDeliveryView.setOnClickListener(null);
        this.awaitDeliveryView = null;

        this.awaitReceiptView.setOnClickListener(null);
        this.awaitReceiptView = null;

        this.awaitAppraisalView.setOnClickListener(null);
        this.awaitAppraisalView = null;

        this.myCardsView.setOnClickListener(null);
        this.myCardsView = null;

        this.myCollectionView.setOnClickListener(null);
        this.myCollectionView = null;

        this.myOrdersView.setOnClickListener(null);
        this.myOrdersView = null;

        this.myTryView.setOnClickListener(null);
        this.myTryView = null;

        this.myRepairView.setOnClickListener(null);
        this.myRepairView = null;

        // Base fields are cleared last, after this subclass has released its own.
        super.unbind();
    }
}
