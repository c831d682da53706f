// Stand-in for the maker's UI library (com.ren.ui_core), which no registry serves: a vertical RecyclerView
// inside a SmartRefreshLayout (pull-down refresh, load-more), with a StateView over it for the empty state.
package com.ren.ui_core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class RRefreshRecyclerView extends FrameLayout {

    /** What the user asked for: a pull-down refresh, the next page, or another try from the empty view. */
    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMoreRequest();

        void onRetry();
    }

    private final SmartRefreshLayout mRefreshLayout;
    private final RecyclerView mRecyclerView;
    private final StateView mStateView;

    private OnRefreshListener mRefreshListener;
    private BaseQuickAdapter mAdapter;
    /** True from a load-more request until the data or refreshComplete arrives. */
    private boolean mLoadingMore;
    /** Size of the list last given to loadData/loadData2. */
    private int mLastCount;

    public RRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshLayout = new SmartRefreshLayout(context, null);
        mRefreshLayout.addView(new ClassicsHeader(context, null), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mRefreshLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mStateView = new StateView(context);
        addView(mStateView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mLoadingMore = false;
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mLoadingMore = true;
                if (mRefreshListener != null) {
                    mRefreshListener.onLoadMoreRequest();
                }
            }
        });
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (mRefreshListener != null) {
                    mRefreshListener.onRetry();
                }
            }
        });
    }

    /** A later call replaces the earlier listener. */
    public void setRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
        mLastCount = adapter != null ? adapter.getData().size() : 0;
    }

    /**
     * Replaces the adapter's rows with the given list (in its order), ends refresh and load-more,
     * and shows the empty view for an empty or null list, the rows otherwise.
     */
    public void loadData(List list) {
        setData(list);
        if (list == null || list.isEmpty()) {
            showEmpty();
        } else {
            showContent();
        }
    }

    /** Like loadData, but never shows the empty view (the page has its own). */
    public void loadData2(List list) {
        setData(list);
        showContent();
    }

    /** Ends a running refresh and a running load-more. */
    public void refreshComplete() {
        mLoadingMore = false;
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    public void showEmpty() {
        mStateView.showEmpty();
        mRecyclerView.setVisibility(INVISIBLE);
    }

    public void showContent() {
        mStateView.showContent();
        mRecyclerView.setVisibility(VISIBLE);
    }

    public SmartRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public StateView getStateView() {
        return mStateView;
    }

    /** Layout for the empty view. */
    public void setEmptyResource(int layoutRes) {
        mStateView.setEmptyResource(layoutRes);
    }

    private void setData(List list) {
        List data = list != null ? list : new ArrayList();
        // A load-more that brought nothing new ends paging; any other load allows it again.
        boolean noMoreData = mLoadingMore && data.size() <= mLastCount;
        if (mAdapter != null) {
            mAdapter.setList(data);
        }
        mLastCount = data.size();
        refreshComplete();
        if (noMoreData) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.resetNoMoreData();
        }
    }
}
