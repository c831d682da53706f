/*
 * Base for screens with a paged list. initData installs the subclass's adapter and hooks refresh
 * and load-more to requestList, first resetting mPageNo to 1 or adding one. It then makes the
 * first request. Subclasses override requestList to fetch page mPageNo.
 */
package com.jalvinor.app.ui.activity.base;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ren.ui_core.view.RRefreshRecyclerView;
import com.jalvinor.app.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListActivity extends BaseTitleBarActivity {

    @BindView(R.id.recyclerView)
    public RRefreshRecyclerView mRecyclerView;

    /**
     * Example: two load-mores make it 3, and a refresh sets it back to 1.
     */
    protected int mPageNo = 1;
    protected BaseQuickAdapter mAdapter;

    @Override
    protected void initData() {
        mAdapter = createAdapter();
        // createAdapter may return null; then no adapter is set here.
        if (mAdapter != null) {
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

                }
            });
        }
        // The first request, with mPageNo still 1.
        requestList();

    }

    /**
     * 测试
     */
    protected void testData() {
        List list = new ArrayList<>();
        list.add("a");
        list.add("a");
        list.add("a");
        mRecyclerView.loadData(list);
    }


    public abstract BaseQuickAdapter createAdapter();

    /**
     * 请求列表数据
     */
    protected void requestList() {

    }

}
