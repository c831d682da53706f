/*
 * Lists the user's month-card payments in pages of ten on a BaseListActivity. requestList asks for
 * page mPageNo. Page 1 replaces the list and later pages append, and the whole of mList is handed
 * to the recycler view each time. A row tap opens the detail screen with that row's paymentId.
 * Rows show the package, amount, plate with color name and pay time.
 */
package com.jalvinor.app.ui.activity.month;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalvinor.app.R;
import com.jalvinor.app.constant.PageConfig;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.MonthCardBillEntity;
import com.jalvinor.app.ui.activity.base.BaseListActivity;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.util.BizUtils;
import com.jalvinor.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 月卡账单: the user's month-card payments, ten a page; a row opens its bill detail.
 */
@PageConfig(isLogin = true)
public class MonthCardBillListActivity extends BaseListActivity {

    /**
     * Holds every page loaded so far; the adapter's positions index into it.
     */
    private List<MonthCardBillEntity> mList = new ArrayList<>();

    @Override
    protected int initLayout() {
        return R.layout.activity_common_recyclerview;
    }

    @Override
    protected String loadTitle() {
        return "月卡账单";
    }

    @Override
    protected void initData() {
        super.initData();
        // Position indexes mList, the list last passed to loadData.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                IntentManager.intentToMonthCardBillDetailActivity(mList.get(position).paymentId);
            }
        });
    }

    /**
     * Page 1 starts the list over; later pages are appended.
     */
    @Override
    protected void requestList() {
        // mPageNo comes from the base list; the page size of 10 is fixed here.
        HttpManager.getInstance().getMonthCardApiService().getMonthCardBillList(mPageNo, 10).enqueue(new CommonCallback<CommonResponse<List<MonthCardBillEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<MonthCardBillEntity>>> call, CommonResponse<List<MonthCardBillEntity>> response) {
                // Page 1 clears what earlier loads gathered, so a refresh does not repeat rows.
                if (mPageNo == 1) {
                    mList.clear();
                }
                // A null value is treated as an empty page and adds nothing.
                if (response.value != null) {
                    mList.addAll(response.value);
                }
                // The full accumulated list is passed each time, not only the new page.
                mRecyclerView.loadData(mList);
            }
        });
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new MonthCardBillAdapter();
    }

    private class MonthCardBillAdapter extends BaseQuickAdapter<MonthCardBillEntity, BaseViewHolder> {
        public MonthCardBillAdapter() {
            super(R.layout.adapter_month_card_bill);
        }

        @Override
        protected void convert(BaseViewHolder helper, MonthCardBillEntity item) {
            helper.setText(R.id.tv_cardName, item.packageName);
            // Amount formatting matches the detail screen: parsrMoney plus 元.
            helper.setText(R.id.tv_money, StringUtil.parsrMoney(item.payAmount) + "元");
            helper.setText(R.id.tv_plate, "车牌号码：" + item.plate + "/" + BizUtils.getPlateColorName(item.plateColor));
            helper.setText(R.id.tv_payTime, "支付时间：" + item.payTime);
        }
    }
}
