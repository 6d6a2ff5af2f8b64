/*
 * Fetches the product list from the IoT client and shows it in a two-column grid RecyclerView. The
 * constructor builds the grid and its adapter, so refresh and setOnItemClickListener work as soon
 * as an instance exists. loadProducts replaces the shared productList when the fetch succeeds. It
 * then either hands the fetched list to the caller's callback or redraws the grid itself, and
 * getProductList exposes that same list. When showOtherRobot is set, a locally built entry with
 * only a translated name is appended after the fetched products.
 */
package com.obrinex.main.presenter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.main.adapter.ProductListAdapter;
import com.obrinex.main.view.ItemBinder;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.utils.StringUtils;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTProductInfo;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

import java.util.ArrayList;
import java.util.List;

public class ProductListPresenter {
    private Context context;
    private RecyclerView recyclerView;
    private ProductListAdapter adapter;
    /**
     * The network callback, refresh and getProductList all share this list, and getProductList
     * hands out this same instance rather than a copy.
     */
    private List<IOTProductInfo> productList = new ArrayList<>();
    private boolean showOtherRobot = false;

    public ProductListPresenter(Context context, RecyclerView recyclerView, boolean showOtherRobot) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.showOtherRobot = showOtherRobot;
        initRecyclerView();
    }

    /**
     * Pushes the current productList into the adapter and redraws every cell; loadProducts calls
     * it only when no callback was supplied.
     */
    public void refresh() {
        adapter.setProducts(productList);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemBinder<IOTProductInfo> listener) {
        adapter.setItemClickListener(listener);
    }

    /**
     * Each row has two spans. Nested scrolling is off so the grid does not take scroll gestures
     * from an enclosing scrolling parent. Calling this again creates a fresh adapter, so any
     * listener set through setOnItemClickListener would have to be set again.
     */
    public void initRecyclerView() {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ProductListAdapter(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    public void loadProducts(ResultCallback<ArrayList<IOTProductInfo>> callback) {
        IOTClient.getInstance(context, IotClientManager.getInstance().getLoadBalancer()).GetProductList(new EcoRobotResponseListener<ArrayList<IOTProductInfo>>() {
            @Override
            public void onResult(ArrayList<IOTProductInfo> iotProductInfos) {
                String stateText = "success : " + iotProductInfos.size();

                // Clearing first keeps repeated loads from stacking duplicates: two successful
                // loads of 5 products leave 5 entries (6 with the extra item), not 10.
                productList.clear();

                productList.addAll(iotProductInfos);
                if(showOtherRobot){
                    IOTProductInfo iotProductInfo = new IOTProductInfo();
                    iotProductInfo.deviceName = translate("service_other_robot_text");
                    productList.add(iotProductInfo);
                }

                // The callback receives the fetched list without the appended extra entry. In that
                // branch the grid is not redrawn here, so the caller has to call refresh to show
                // the new data.
                if (callback != null) {
                    callback.onSuccess2(iotProductInfos);
                } else {
                    refresh();
                }
            }

            @Override
            public void onErr(int errorCode, String msg) {
                // On failure, productList and the grid keep their previous contents, and with no
                // callback the error goes unreported.
                if (callback != null) {
                    callback.onError2(new ApiError(String.valueOf(errorCode), msg));
                }
                String stateText = "onErr : " + msg;
            }
        });
    }

    public List<IOTProductInfo> getProductList() {
        return productList;
    }

    /**
     * Looks the key up in the current language's translation map and passes the result through
     * StringUtils.safeString.
     */
    public String translate(String key) {
        return StringUtils.safeString(LanguageManager.getInstance().getTranslations().get(key));
    }
}
