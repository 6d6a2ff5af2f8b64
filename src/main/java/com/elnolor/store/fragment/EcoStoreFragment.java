/*
 * Hosts the store home screen: a pull-to-refresh scroll view around a RecyclerView of store
 * modules, topped by a status-bar spacer and an action bar that fades with scrolling.
 * onViewCreated binds the views, sizes the bars, builds the adapter and loader over one shared
 * module list, registers the listeners and starts the first load. Each load fetches the index
 * detail and rebuilds the shared list in place. The list holds a header entry plus each recognized
 * module, and the loader is asked to fill star and hot modules. The search hint is then set, and
 * the adapter is notified. Search and cart taps open URLs taken from the last successful response.
 */
package com.elnolor.store.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrinex.econetwork.bean.store.IndexModuleItem;
import com.obrinex.econetwork.bean.store.StoreHeaderData;
import com.obrinex.econetwork.bean.store.StoreIndexDetail;
import com.obrinex.econetwork.bean.store.StoreModule;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.utils.log.Logger;
import com.elnolor.store.R;
import com.elnolor.store.R2;
import com.elnolor.store.adapter.StoreAdapter;
import com.elnolor.store.common.StoreModuleType;
import com.elnolor.store.data.StoreModuleLoader;
import com.elnolor.store.data.StoreRepository;
import com.elnolor.store.util.SpaceItemDecoration;
import com.elnolor.store.util.StatusBarUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import app.jump.JumpUtil;

import java.util.ArrayList;
import java.util.List;

public class EcoStoreFragment extends Fragment {
    @BindView(R2.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R2.id.store_actionbar)
    ViewGroup mActionBar;
    @BindView(R2.id.search_text)
    TextView mSearchText;
    @BindView(R2.id.pull_to_refresh)
    PullToRefreshScrollView pullRefresh;
    @BindView(R2.id.status_bar)
    View mStatusBar;
    @BindView(R2.id.actionbar_bg)
    View actionbarBg;

    private StoreAdapter moduleAdapter;
    /**
     * Shared by reference with the adapter and the loader, so it is cleared and refilled in place
     * rather than replaced. After each successful load, index 0 holds the synthesized header
     * entry.
     */
    private List<StoreModule> moduleList = new ArrayList<>();
    private StoreModuleLoader moduleBinder;
    /**
     * Last successful index response. It stays null until the first load succeeds, and onClick
     * ignores taps until then.
     */
    private StoreIndexDetail indexDetail;
    private StoreRepository storePresenter;

    /**
     * Attaches an empty argument bundle, so getArguments() returns a non-null bundle for this
     * fragment.
     */
    public static EcoStoreFragment newInstance() {
        Bundle args = new Bundle();
        EcoStoreFragment fragment = new EcoStoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storePresenter = new StoreRepository(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initViews and initListeners, which dereference the bound
        // fields. loadIndexData comes last because its callback uses moduleBinder and
        // moduleAdapter, which initViews creates.
        ButterKnife.bind(this, view);
        initViews();
        initListeners();
        loadIndexData();
    }

    private void initListeners() {
        pullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadIndexData();
            }

            // Left empty: initViews sets PULL_FROM_START, so only the pull-down gesture is
            // enabled.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        // While pulled past the top, fade the action bar out with the pull distance
        pullRefresh.setPullScrollViewListener((scrollView, x, y, oldX, oldY) -> {
            Logger.debug("onScrollChanged", String.valueOf(y));
            // Only negative y, an overscroll past the top, is handled here; normal content
            // scrolling goes to the other listener.
            if (y >= 0) return;
            // Example: y = -40 gives 0.6 and y = -100 gives 0. At y = -150 the result would be
            // -0.5, which the next line clamps to 0, so the bar is fully hidden after 100px of
            // pull.
            float alpha = (y + 100) / 100f;
            if (alpha < 0f) alpha = 0f;
            // The background is forced transparent while pulling, so only the action bar itself
            // fades.
            actionbarBg.setAlpha(0);
            mActionBar.setAlpha(alpha);
        });

        // While scrolling the content, fade the action bar background in over the first 300px
        pullRefresh.setScrollViewListener((scrollView, x, y, oldX, oldY) -> {
            if (y <= 0) return;
            // Example: y = 150 gives 0.5, and y = 450 gives 1.5, which is clamped to 1, so the
            // background is opaque from 300px onward.
            float alpha = y / 300f;
            if (alpha > 1.0f) alpha = 1.0f;
            actionbarBg.setAlpha(alpha);
            // Restores full opacity in case an earlier pull left the action bar faded.
            mActionBar.setAlpha(1.0f);
        });
    }

    private void initViews() {
        // The spacer takes the real status bar height, and the action bar is made that height plus
        // the y152 dimension, so its contents sit below the status bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        RelativeLayout.LayoutParams statusBarParams = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
        statusBarParams.height = statusBarHeight;
        mStatusBar.setLayoutParams(statusBarParams);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mActionBar.getLayoutParams();
        layoutParams.height = (int) (statusBarHeight + getResources().getDimension(R.dimen.y152));
        mActionBar.setLayoutParams(layoutParams);
        pullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        moduleAdapter = new StoreAdapter(getContext(), moduleList, moduleBinder);
        // With nested scrolling off, scrolling is driven by the enclosing pull-to-refresh
        // ScrollView, whose listeners supply the offsets used for fading.
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0.0F, getResources().getDimension(R.dimen.y30)));
        mRecyclerView.setAdapter(moduleAdapter);
        // The background starts transparent; the scroll listener raises it as content moves up.
        actionbarBg.setAlpha(0);
        // The loader needs the adapter and the shared module list, so it is built after both and
        // then handed to the adapter for its rows.
        moduleBinder = new StoreModuleLoader(moduleAdapter, moduleList, storePresenter);
        moduleAdapter.setLoader(moduleBinder);
    }

    /**
     * Runs on first view creation and on every pull-down. Both callback paths end the refresh
     * indicator.
     */
    private void loadIndexData() {
        storePresenter.fetchIndexDetail(new ResultCallback<StoreIndexDetail>() {
            @Override
            public void onSuccess2(StoreIndexDetail storeIndexBean) {
                // Set before the loop below, which calls the loader's load methods for star and
                // hot modules.
                moduleBinder.setIndexDetail(storeIndexBean);
                indexDetail = storeIndexBean;
                Logger.debug("EcoStorePresenter", storeIndexBean.toString());
                // Cleared in place so the adapter and loader keep seeing the same list. A refresh
                // therefore rebuilds the list from scratch instead of appending to it.
                moduleList.clear();
                // The header is synthesized from the response's navigation and notice data under
                // the type "HEADER" and always occupies index 0.
                StoreHeaderData headerData = new StoreHeaderData();
                headerData.setModuleType("HEADER");
                headerData.setIndexNavigation(storeIndexBean.getIndexNavigation());
                headerData.setIndexNotice(storeIndexBean.getIndexNotice());
                moduleList.add(headerData);
                if (storeIndexBean.getModuleList() != null) {
                    for (IndexModuleItem storeModule : storeIndexBean.getModuleList()) {
                        // Types that getEnum does not map come back null and are skipped, so they
                        // never reach the adapter. Every recognized item is added, but only
                        // STAR_GOODS and HOT_COMMODITY also trigger a loader call here.
                        StoreModuleType moduleType = StoreModuleType.getEnum(storeModule.getModuleType());
                        if (null == moduleType) continue;
                        moduleList.add(storeModule);
                        switch (moduleType) {
                            case STAR_GOODS:
                                moduleBinder.loadStarModule();
                                break;
                            case HOT_COMMODITY:
                                moduleBinder.loadHotGoods();
                                break;
                        }
                    }
                }
                mSearchText.setText(storeIndexBean.getDefaultSearchKeyword());
                // One full notify after the rebuild covers both the removed and the re-added
                // entries.
                moduleAdapter.notifyDataSetChanged();
                pullRefresh.onRefreshComplete();
            }

            @Override
            public void refresh(StoreIndexDetail data) {

            }

            @Override
            public void onError2(ApiError error) {
                // On failure the spinner is stopped too, while moduleList and indexDetail keep
                // their previous contents.
                pullRefresh.onRefreshComplete();
            }
        });
    }

    /**
     * Both branches need a successful load first, because the target URLs come from indexDetail.
     */
    @OnClick({R2.id.search_text, R2.id.shopping_char, R2.id.message})
    void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_text) {
            if (indexDetail == null) return;
            JumpUtil.jumpToUrl(getActivity(), indexDetail.getSearchUrl());
        } else if (id == R.id.shopping_char) {
            if (indexDetail == null) return;
            JumpUtil.jumpToUrl(getActivity(), indexDetail.getCartUrl());
        }
    }

}
