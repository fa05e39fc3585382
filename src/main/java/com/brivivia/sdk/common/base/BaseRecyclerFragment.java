/*
 * Generic base that links a RecyclerView, its adapter, a list presenter and a load-state overlay.
 * onViewCreated wires them in a fixed order: adapter and scroll listener first, then the state
 * helper, then the presenter, then the first refresh. The presenter calls back into onRefreshData
 * or onLoadData, which replace or append adapter data.
 */
package com.brivivia.sdk.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivivia.framework.base.BaseFragment;
import com.brivivia.framework.base.BaseRecyclerAdapter;
import com.brivivia.sdk.common.base.list.hepler.BaseListPresenter;
import com.brivivia.sdk.common.entity.ListResult;
import com.brivivia.sdk.common.helper.LoadStateHelper;
import com.brivivia.sdk.common.utils.R;

/**
 * 分页列表碎片：布局中的recycler_view显示createAdapter()的适配器，数据由initPresenter()的presenter加载。
 * 第一页加载中、为空、失败（点击重试）时由LoadStateHelper在列表的位置显示状态；滑到列表末尾附近时加载下一页。
 */
public abstract class BaseRecyclerFragment<P extends BaseListPresenter<T>, T> extends BaseFragment {
    /**
     * 距列表末尾还有几项时加载下一页
     */
    public static final int LOAD_MORE_THRESHOLD = 2;

    /**
     * Set in onViewCreated; null before the view is created.
     */
    public RecyclerView recyclerView;
    public BaseRecyclerAdapter<T, ?> adapter;
    public P presenter;
    public LoadStateHelper loadStateHelper;

    public abstract P initPresenter();

    public abstract BaseRecyclerAdapter<T, ?> createAdapter();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter();
        // Item clicks are forwarded to onItemClicked, which subclasses override.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<T>() {
            @Override
            public void onItemClick(int position, T item) {
                onItemClicked(position, item);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Fires on every scroll event near the end. With 10 items and a threshold of 2, it
                // triggers once position 7 is visible. Repeated calls are filtered by loadMore's
                // loading and hasMore checks.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1 - LOAD_MORE_THRESHOLD) {
                    presenter.loadMore();
                }
            }
        });
        loadStateHelper = new LoadStateHelper(recyclerView);
        // Created after the adapter and state helper, because its results are delivered to both.
        presenter = initPresenter();
        refresh();
    }

    public void refresh() {
        // The loading state is shown before the request starts, and the result callbacks replace
        // it.
        loadStateHelper.showLoading();
        presenter.refresh();
    }

    public void onItemClicked(int position, T itemData) {
    }

    public void onRefreshData(ListResult<T> result, boolean success) {
        if (!success) {
            // A failed first page shows an error view whose click calls refresh again, restarting
            // from page 1.
            loadStateHelper.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                }
            });
            return;
        }
        // Replaces any existing items with the first page.
        adapter.setData(result.getList());
        if (adapter.getItemCount() == 0) {
            // An empty successful result shows the custom state view built with state 1 instead of
            // an empty list.
            loadStateHelper.showCustomView(LoadStateHelper.StateViewBuilder.ofState(1).build());
        } else {
            loadStateHelper.reset();
        }
    }

    public void onLoadData(ListResult<T> result, boolean success) {
        if (success) {
            // A failed next page is ignored here. The presenter keeps its page number, so the next
            // scroll near the end requests the same page again.
            adapter.addData(result.getList());
        }
    }
}
