/*
 * Lists every month card the user currently holds, fetched in one request and shown through the
 * base list screen's refresh layout. The base class calls requestList to load the data and
 * createAdapter to render it. Each row is filled by the inner adapter from MonthCardEntity fields,
 * and MonthController turns the status and type codes into labels.
 */
package com.jalvinor.app.ui.activity.month;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalvinor.app.R;
import com.jalvinor.app.constant.PageConfig;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.MonthCardEntity;
import com.jalvinor.app.ui.activity.base.BaseListActivity;
import com.jalvinor.app.ui.controller.MonthController;

import java.util.List;

import retrofit2.Call;

/**
 * 月卡详情: opened without extras, so it shows the details of every month card the user holds now
 * (the available cards).
 */
@PageConfig(isLogin = true)
public class MonthCardDetailActivity extends BaseListActivity {

    @Override
    protected int initLayout() {
        return R.layout.activity_common_recyclerview;
    }

    @Override
    protected String loadTitle() {
        return "月卡详情";
    }

    @Override
    protected void initData() {
        super.initData();
        // The list comes in one piece, so there is nothing to load more.
        mRecyclerView.getRefreshLayout().setEnableLoadMore(false);
    }

    @Override
    protected void requestList() {
        // The available-card endpoint returns the whole list at once. Only the success path is
        // overridden here, so a failed call does not fill the list from this method.
        HttpManager.getInstance().getMonthCardApiService().getAvaliableCardList().enqueue(new CommonCallback<CommonResponse<List<MonthCardEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<MonthCardEntity>>> call, CommonResponse<List<MonthCardEntity>> response) {
                // response.value is handed to loadData unchanged, including an empty list. What an
                // empty or null value shows is decided inside loadData.
                mRecyclerView.loadData(response.value);
            }
        });
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new MonthCardDetailAdapter();
    }

    private class MonthCardDetailAdapter extends BaseQuickAdapter<MonthCardEntity, BaseViewHolder> {
        public MonthCardDetailAdapter() {
            super(R.layout.adapter_month_card_detail);
        }

        @Override
        protected void convert(BaseViewHolder helper, MonthCardEntity item) {
            helper.setText(R.id.tv_cardName, item.packageName);
            // An unknown status code gives an empty label rather than an error.
            helper.setText(R.id.tv_state, MonthController.transformMonthCardStatus(item.status));
            helper.setText(R.id.tv_plate, "车牌号码：" + item.plate);
            helper.setText(R.id.tv_cardType, "月卡类型：" + MonthController.transformMonthCardType(item.cardType));
            // Both dates are printed as the server sends them, joined by a hyphen, with no
            // reformatting.
            helper.setText(R.id.tv_avaliableTime, "有效期：" + item.startDate + "-" + item.endDate);
        }
    }
}
