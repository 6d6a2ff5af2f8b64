/*
 * Lists the user's delivery addresses with pull-to-refresh paging, swipe actions for edit and
 * delete, and an empty placeholder. All loading goes through loadAddresses. A reset restarts at
 * page 1 and replaces the items; otherwise it moves to the next page and appends. The server's
 * next-page flag switches pulling between the top only and both ends. Binding happens in
 * onCreateView, view setup in onViewCreated, and the first load in onActivityCreated once the
 * views exist. Adding and editing route to the edit screen with callbacks that hold this fragment.
 */
package com.obrinex.main.fragment;

import org.aspectj.lang.JoinPoint;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obrinex.base.R;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.common_ui.ui.IosDialog;
import com.obrinex.common_ui.ui.SwipeItemLayout;
import com.obrinex.econetwork.bean.UserReceiveInfoItem;
import com.obrinex.econetwork.bean.UserReceiveInfoResponse;
import com.obrinex.econetwork.callback.DefaultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.globalapp.multilang.language.LanguageHelper;
import com.obrinex.main.adapter.AddressAdapter;
import com.obrinex.main.presenter.MyAddressesPresenter;
import com.obrinex.main.view.PullToRefreshRecyclerView;
import com.obrinex.route.router.Router;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class EcoMyAddressesFragment extends Fragment {
    @BindView(R.id.actionbar)
    EcoActionBar actionBar;

    @BindView(com.obrinex.global.app.R.id.refreshLayout)
    PullToRefreshRecyclerView refreshLayout;
    /**
     * These three are not bound by ButterKnife; onViewCreated fills them from the pull-to-refresh
     * wrapper and an inflated placeholder.
     */
    RecyclerView recyclerView;
    FrameLayout emptyView;
    TextView emptyText;

    private MyAddressesPresenter presenter;
    private AddressAdapter adapter;
    private Unbinder unbinder;
    /**
     * One-based number of the page last requested: a reset sets it to 1, a pull up adds one, and a
     * failed pull up takes that step back.
     */
    private int pageIndex = 1;

    public static EcoMyAddressesFragment newInstance() {
        Bundle args = new Bundle();
        EcoMyAddressesFragment fragment = new EcoMyAddressesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the spinner, then loads page 1; the views and adapter already exist because
        // onViewCreated has run.
        refreshLayout.setRefreshing();
        loadAddresses(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MyAddressesPresenter(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.obrinex.global.app.R.layout.fragment_my_address, container, false);
        // Bound here, so actionBar and refreshLayout are ready before onViewCreated uses them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionBar.setTitle(LanguageHelper.getTranslationOrDefault("settingsMainpage_address_text", "我的收货地址"));
        actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button, view1 -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        // Add opens the edit screen with no address attached; the refresh callback receives this
        // fragment.
        actionBar.setRightTextWithListener(LanguageHelper.getTranslationOrDefault("myAddress_add_button",
                "新增"), view1 -> Router.INSTANCE.build(getContext(), "app/editAddress")
                .start(new MyAddressesRefreshCallback(this)));

        // The real list inside the pull-to-refresh wrapper; the adapter, divider and swipe
        // listener are attached to it.
        recyclerView = refreshLayout.getRefreshableView();
        // Inflated against the list's parent so it gets layout params, but not attached; the
        // wrapper takes it as its empty view.
        emptyView = (FrameLayout) LayoutInflater.from(getContext()).inflate(com.obrinex.global.app.R.layout.empty_address, (ViewGroup) recyclerView.getParent(), false);
        emptyText = emptyView.findViewById(com.obrinex.global.app.R.id.noAddressTv);
        emptyText.setText(LanguageHelper.getTranslationOrDefault("myAddress_noAddress_text",
                "暂无任何收货地址"));

        refreshLayout.setEmptyView(emptyView);
        // Starts with pull-down only, until a loaded page reports another page.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Pull up loads the next page; pull down reloads from page 1.
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadAddresses(false);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadAddresses(true);
            }
        });
        setupList();
    }

    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AddressAdapter();
        recyclerView.setAdapter(adapter);
        // The divider is added only when the drawable resolves.
        Drawable divider = ContextCompat.getDrawable(getContext(), com.obrinex.global.app.R.drawable.dv_h_space);
        if (divider != null) {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(divider);
            recyclerView.addItemDecoration(itemDecoration);
        }
        // Lets rows be swiped open to reveal the edit and delete actions.
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.SwipeItemTouchListener(getActivity()));
        // Edit passes the tapped item under the "address" key and uses the receive callback, which
        // gets this fragment.
        adapter.setEditListener((position, item) -> {
            Router.INSTANCE.build(getContext(), "app/editAddress")
                    .withParcelable("address", item)
                    .start(new MyAddressesReceiveCallback(this));
        });
        // Delete first asks for confirmation; cancel does nothing, and confirm calls deleteAddress
        // with the tapped position and item.
        adapter.setDeleteListener((position, item) -> {
            IosDialog dialog = new IosDialog();
            dialog.setMessage(LanguageHelper.getTranslationOrDefault("delete_address",
                    "确认删除此收货地址"));
            dialog.setLeftButton(LanguageHelper.getTranslation("common_cannel"), null);
            dialog.setRightButton(LanguageHelper.getTranslation("common_confirm"), () -> deleteAddress(position, item));
            dialog.show(getActivity());
        });
    }

    /**
     * Removes the adapter row whose id equals the given one.
     */
    final void filterAddresses(String defaultAddressId) {
        adapter.removeItemById(defaultAddressId);
    }

    /**
     * Shows either the placeholder or the list, depending on whether the adapter has any rows.
     */
    final void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletes on the server by receive id. On success it removes the row at the position captured
     * when the dialog opened. If that leaves no rows, it reloads page 1 so remaining pages can
     * fill the list or the placeholder shows.
     */
    private void deleteAddress(final int position, final UserReceiveInfoItem item) {
        presenter.deleteAddress(item.getReceiveId(), new DefaultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                adapter.removeItem(position);
                if (adapter.getItemCount() == 0) {
                    loadAddresses(true);
                }
            }
        });
    }

    /**
     * Example: after pages 1 and 2, pageIndex is 2; a pull up requests 3 and appends it, and if
     * that fails it returns to 2. A reset from any page requests 1 and replaces the list.
     */
    final void loadAddresses(boolean reset) {
        if (reset) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        presenter.fetchAddresses(pageIndex, new DefaultCallback<UserReceiveInfoResponse>() {
            @Override
            public void refresh(UserReceiveInfoResponse data) {
                // Keeps the spinner visible whenever the callback delivers a refresh.
                refreshLayout.setRefreshing();
            }

            @Override
            public void onSuccess(UserReceiveInfoResponse data) {
                refreshLayout.onRefreshComplete();
                if (reset) {
                    adapter.setItems(data.getAddressList());
                } else {
                    adapter.appendItems(data.getAddressList());
                }
                // Only a flag of exactly 1 enables pulling up for more; any other value limits
                // pulling to the top.
                if (data.getHasNextPage() == 1) {
                    refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // Runs after the adapter changes, so the placeholder matches the new row count.
                updateEmptyState();
            }

            @Override
            public void onError(ApiError error) {
                // Default error handling runs first, then the spinner is stopped.
                super.onError(error);
                refreshLayout.onRefreshComplete();
                // A failed reset still refreshes the empty state from the rows already shown; a
                // failed pull up steps pageIndex back so the next pull asks for the same page
                // again.
                if (reset) {
                    updateEmptyState();
                } else {
                    pageIndex--;
                }
            }
        });
    }

    // Bodies of the back and add clicks, as the around-advice closures run them.
    static final void onClickBody(EcoMyAddressesFragment fragment, View view, JoinPoint joinPoint) {
        // Same back behaviour as the action bar lambda, with the fragment passed in explicitly.
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }

    /**
     * Same as the add button lambda: opens the edit screen with a refresh callback holding the
     * given fragment.
     */
    static final void openAddAddress(EcoMyAddressesFragment fragment, View view, JoinPoint joinPoint) {
        Router.INSTANCE.build(fragment.getContext(), "app/editAddress").start(new MyAddressesRefreshCallback(fragment));
    }
}
