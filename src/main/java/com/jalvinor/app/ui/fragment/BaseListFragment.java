/*
 * Base for fragments that show a paged list in the refresh view with id recyclerView. initData
 * gets the adapter from the subclass's createAdapter, attaches it, and wires the view's refresh
 * callbacks. Pull-to-refresh resets the page counter and load-more advances it. It then makes the
 * first request. Subclasses override requestList to fetch page mPageNo and hand the rows to the
 * view; the default does nothing.
 */
package com.jalvinor.app.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ren.ui_core.view.RRefreshRecyclerView;
import com.jalvinor.app.R;

public abstract class BaseListFragment extends BaseFragment {
    /**
     * One-based page sent with each request. Refresh and retry set it back to 1, and each
     * load-more adds one before requesting, so the third page asked for is 3.
     */
    protected int mPageNo = 1;  //当前页面
    protected RRefreshRecyclerView mRecyclerView;
    protected BaseQuickAdapter mAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.recyclerView);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initData() {
        mAdapter = createAdapter();

        if (mAdapter != null && mRecyclerView != null) {
            mRecyclerView.setAdapter(mAdapter);
        }

        if (mRecyclerView != null) {
            mRecyclerView.setRefreshListener(new RRefreshRecyclerView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mPageNo = 1;
                    requestList();
                }

                @Override
                public void onLoadMoreRequest() {
                    mPageNo++;
                    requestList();
                }

                @Override
                public void onRetry() {
                    // Retry behaves exactly like a pull: back to page 1 and a fresh request.
                    onRefresh();
                }
            });
        }
        // The first load runs with whatever mPageNo holds, which is 1 for a new instance.
        requestList();
    }

    public abstract BaseQuickAdapter createAdapter();

    protected void requestList() {
    }
}
