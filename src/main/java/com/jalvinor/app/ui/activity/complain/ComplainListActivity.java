/*
 * Lists the user's complaints page by page, ten per request, using BaseListActivity's page
 * counter, adapter and recycler view. Tapping a row opens that complaint's read-only detail by id,
 * and the title bar's right icon opens the write form. mList accumulates the loaded pages, and the
 * positions given to the item click listener index into it. The class is marked with PageConfig
 * isLogin = true.
 */
package com.jalvinor.app.ui.activity.complain;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalvinor.app.R;
import com.jalvinor.app.constant.PageConfig;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.ComplainEntity;
import com.jalvinor.app.ui.activity.base.BaseListActivity;
import com.jalvinor.app.ui.manager.IntentManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@PageConfig(isLogin = true)
public class ComplainListActivity extends BaseListActivity {

    /**
     * Holds every page loaded so far, in order; adapter row positions index into it.
     */
    private List<ComplainEntity> mList = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
        titleBar.setRightImage(R.mipmap.complain_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentManager.intentToComplainDetailWriteActivity();
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mList, which matches the adapter because the whole list is
                // handed to loadData each time.
                IntentManager.intentToComplainDetailReadActivity(mList.get(position).id);
            }
        });
    }

    @Override
    protected void requestList() {
        // The page size is fixed at 10; mPageNo comes from the base class.
        HttpManager.getInstance().getComplainApiService().getComplainList(mPageNo, 10)
                .enqueue(new CommonCallback<CommonResponse<List<ComplainEntity>>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<List<ComplainEntity>>> call,
                                          CommonResponse<List<ComplainEntity>> response) {
                        // Page 1 clears the list, so a refresh replaces the rows while later pages
                        // append; for example, full pages 1 and 2 leave 20 rows.
                        if (mPageNo == 1) {
                            mList.clear();
                        }
                        mList.addAll(response.value);
                        // The whole accumulated list is passed each time, not just the new page.
                        mRecyclerView.loadData(mList);
                    }
                });
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new CouponMineAdapter();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_common_recyclerview;
    }

    @Override
    protected String loadTitle() {
        return "投诉建议";
    }

    /**
     * Binds one row: the type label, the creation time and a status text whose colour shows the
     * state.
     */
    private class CouponMineAdapter extends BaseQuickAdapter<ComplainEntity, BaseViewHolder> {

        public CouponMineAdapter() {
            super(R.layout.adapter_complain_mine);
        }

        @Override
        protected void convert(BaseViewHolder helper, ComplainEntity item) {
            helper.setText(R.id.tv_couponName, item.adviseLabel);
            helper.setText(R.id.tv_time, item.createTime);
            TextView view = helper.getView(R.id.tv_state);
            // Only status 0 shows the in-progress text with color_77C485; any other value,
            // including unknown ones, shows the finished text with color_999.
            if (item.status == 0) {
                view.setText("进行中");
                view.setTextColor(ComplainListActivity.this.getResources().getColor(R.color.color_77C485));
            } else {
                view.setText("已完成");
                view.setTextColor(ComplainListActivity.this.getResources().getColor(R.color.color_999));
            }
        }
    }
}
