/*
 * Lists the month-card packages on sale at one car park, whose id arrives as the "parkId" extra.
 * requestList fetches them by that id, replaces mList and hands the list to the recycler. Tapping
 * a package returns it under "vo" with RESULT_OK and closes the screen. An empty result shows a
 * message saying the park has no packages and asking the user to pick another park.
 */
package com.jalvinor.app.ui.activity.month;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.nukc.stateview.StateView;
import com.jalvinor.app.R;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.MonthCardBuyEntity;
import com.jalvinor.app.ui.activity.base.BaseListActivity;
import com.jalvinor.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MonthCardSelectTypeActivity extends BaseListActivity {
    private List<MonthCardBuyEntity> mList = new ArrayList<>();

    /**
     * Read in initLayout and sent unchanged to getCanApplyList; it is null if the extra is absent.
     */
    private String parkId;
    @Override
    protected int initLayout() {
        parkId = getIntent().getStringExtra("parkId");
        return R.layout.activity_common_recyclerview;
    }

    @Override
    protected void initData() {
        super.initData();
        // Refresh and load-more are off because the package list comes back in a single response.
        mRecyclerView.getRefreshLayout().setEnableRefresh(false);
        mRecyclerView.getRefreshLayout().setEnableLoadMore(false);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The position indexes mList, which holds the same rows the adapter shows.
                MonthCardBuyEntity monthCardBuyEntity = mList.get(position);

                Intent i = new Intent();
                i.putExtra("vo", monthCardBuyEntity);
                setResult(RESULT_OK, i);
                finish();
            }
        });

        // Both lines of the shared empty layout are filled when it is inflated, overriding its
        // default text.
        mRecyclerView.setEmptyResource(R.layout.layout_empty_month);
        mRecyclerView.getStateView().setOnInflateListener(new StateView.OnInflateListener() {
            @Override
            public void onInflate(int status, View view) {
                // status 0: the empty view
                if (status == 0) {
                    TextView tv_flag1 = view.findViewById(R.id.tv_flag1);
                    TextView tv_flag2 = view.findViewById(R.id.tv_flag2);
                    tv_flag1.setText("该停车场目前没有在售套餐");
                    tv_flag2.setText("请更换其他停车场");
                }
            }
        });
    }

    @Override
    protected void requestList() {
        HttpManager.getInstance().getMonthCardApiService().getCanApplyList(parkId).enqueue(new CommonCallback<CommonResponse<List<MonthCardBuyEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<MonthCardBuyEntity>>> call, CommonResponse<List<MonthCardBuyEntity>> response) {
                // The response list becomes both the click lookup list and the displayed data.
                mList = response.value;
                mRecyclerView.loadData(mList);
            }
        });
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new MonthCardBuyAdapter();
    }

    @Override
    protected String loadTitle() {
        return "选择套餐";
    }

    private class MonthCardBuyAdapter extends BaseQuickAdapter<MonthCardBuyEntity, BaseViewHolder> {
        public MonthCardBuyAdapter() {
            super(R.layout.adapter_month_card_buy);
        }

        @Override
        protected void convert(BaseViewHolder helper, MonthCardBuyEntity item) {
            helper.setText(R.id.tv_cardName, item.packageName);
            // The price goes through StringUtil.parsrMoney before the yuan suffix is added, and
            // the period is shown as a number of months.
            helper.setText(R.id.tv_money, StringUtil.parsrMoney(item.price) + "元");
            helper.setText(R.id.tv_avaliableTime, "有效期：" + item.period + "个月");
        }
    }
}
