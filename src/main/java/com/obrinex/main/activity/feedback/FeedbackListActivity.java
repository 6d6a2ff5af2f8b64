/*
 * Shows the user's feedback entries, page by page, in a recycler view inside a pull-to-refresh
 * scroll view. The page counter is shared state: the refresh listener changes it before each
 * request, and the response handler reads it to decide whether to replace or append. items is the
 * same list the adapter displays, so it is changed in place and then the adapter is notified.
 * doBusiness only puts the view into its refreshing state; the requests themselves are made by
 * loadFeedbackList, called from the refresh listener. Tapping an entry opens its detail screen by
 * id.
 */
package com.obrinex.main.activity.feedback;

import org.aspectj.lang.JoinPoint;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinex.base.R;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.econetwork.bean.FeedbackListResponse;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.main.adapter.FeedbackRecyclerListAdapter;
import com.obrinex.main.base.LoginRedirectActivity;
import com.obrinex.main.view.ItemBinder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class FeedbackListActivity extends LoginRedirectActivity implements ItemBinder<FeedbackListResponse.FeedbackListItem> {

    @BindView(R.id.actionbar)
    EcoActionBar actionBar;

    @BindView(com.obrinex.global.app.R.id.pull_to_refresh)
    PullToRefreshScrollView mPullRefresh;
    @BindView(com.obrinex.global.app.R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(com.obrinex.global.app.R.id.empty)
    View mEmptyView;
    @BindView(com.obrinex.global.app.R.id.empty_text)
    TextView mEmptyTextView;

    /**
     * Built around the items list itself, so changes to items appear after notifyDataSetChanged.
     */
    FeedbackRecyclerListAdapter adapter;
    private List<FeedbackListResponse.FeedbackListItem> items = new ArrayList<>();
    /**
     * The page to request next, counting from 1.
     */
    private int page = 1;
    /**
     * Each request asks for ten entries.
     */
    private int pageSize = 10;

    @Override
    public int getLayoutId() {
        return com.obrinex.global.app.R.layout.activity_feedback_list;
    }

    @Override
    public void refreshLanguage() {
        mEmptyTextView.setText(getLocalizedText("myFeedback_no_record_text"));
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

        actionBar.setTitle(getLocalizedText("myFeedback_title"));
        actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button, v -> finish());

        // Both pulls are allowed at first; each response then narrows or widens this based on
        // whether more pages exist.
        mPullRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefresh.setLoadingDrawable(null);
        adapter = new FeedbackRecyclerListAdapter(this, items);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Turning off nested scrolling lets the enclosing scroll view handle the scroll rather
        // than the recycler view.
        mRecyclerView.setNestedScrollingEnabled(false);
        adapter.setItemClickListener(this);
    }

    @Override
    public void initListeners() {
        // A pull up advances to the next page and a pull down starts over from page 1. After pages
        // 1 and 2 have loaded, a pull up asks for page 3, while a pull down asks for page 1 again
        // and the old items are cleared when it arrives.
        mPullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // page is raised before the request; onError lowers it again if the request fails.
                page++;
                loadFeedbackList();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                page = 1;
                loadFeedbackList();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        mPullRefresh.setRefreshing();
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void destroy() {

    }

    private void loadFeedbackList() {
        // onSuccess reads the page field at the time the response arrives to choose between
        // replacing and appending.
        presenter.fetchFeedbackList(page, pageSize, new ResultCallback<FeedbackListResponse>() {
            @Override
            public void onSuccess(FeedbackListResponse data) {
                // the first page replaces the list and decides whether the empty view is shown
                if (page == 1) {
                    items.clear();
                    // Only page 1 decides the empty view; later pages never hide or show it.
                    if (data.getItemList().isEmpty()) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }
                }
                // Later pages are appended after the entries already loaded.
                items.addAll(data.getItemList());

                // Once a response says there is no next page, only pull down stays enabled. If the
                // third page reports none, pull up is turned off until a reload from page 1
                // reports more.
                if (!data.hasNextPage()) {
                    mPullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mPullRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                }
                adapter.setHasMore(data.hasNextPage());
                adapter.notifyDataSetChanged();
                // The spinner is ended on success and on error alike.
                mPullRefresh.onRefreshComplete();
            }

            @Override
            public void onError(ApiError error) {
                // A failed pull up from page 2 had set page to 3; this puts it back to 2, so the
                // next pull up asks for page 3 again. A failure on page 1 leaves page at 1.
                if (page > 1) {
                    page--;
                }
                mPullRefresh.onRefreshComplete();
            }

            @Override
            public void refresh(FeedbackListResponse data) {
            }
        });
    }

    @Override
    public void onItemClick(View view, FeedbackListResponse.FeedbackListItem item) {
        // The key matches EcoFeedbackDetailActivity.EXTRA_FEEDBACK_ID, which that screen reads in
        // initExtras.
        navigator.putStringExtra("feedbackId", item.getFeedbackId());
        navigator.startActivity(EcoFeedbackDetailActivity.class);
    }

    /** The back click's body, as the around-advice closure runs it. */
    static final void onReturnClick(FeedbackListActivity activity, View view, JoinPoint joinPoint) {
        // Closes the list, the same as the action bar's back icon.
        activity.finish();
    }
}
