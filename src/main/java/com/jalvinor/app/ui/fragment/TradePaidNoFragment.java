/*
 * Shows unpaid parking records as a paged list of 10 per request, for all plates or for one plate
 * chosen in TradeRecordActivity. Resume, pull-to-refresh and a plate switch reset mPageNum to 1
 * before calling requestTradeRecord; load-more increments it first. The success callback clears
 * mList on page 1, appends the new rows and passes mList to loadData, which gives it to the
 * adapter and picks the content, empty or no-more-data state. The fail callback rolls the page
 * number back. Tapping a row opens the bill detail for that parking record.
 */
package com.jalvinor.app.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ren.ui_core.view.RRefreshRecyclerView;
import com.jalvinor.app.R;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.ParkRecordEntity;
import com.jalvinor.app.ui.activity.BillDetailActivity;
import com.jalvinor.app.ui.activity.TradeRecordActivity;
import com.jalvinor.app.ui.controller.ParkController;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.vo.BillVo;
import com.jalvinor.app.util.BizUtils;
import com.jalvinor.app.util.DateUtil;
import com.jalvinor.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 未支付
 */
public class TradePaidNoFragment extends BaseListFragment implements TradeRecordActivity.OnPlateSwitchListener {

    protected String mPlate;
    /**
     * Sent only when mPlate is non-empty; its value never chooses between the two queries.
     */
    protected int mPlateColor;
    protected int mPageNum = 1;
    protected List<ParkRecordEntity> mList = new ArrayList<>();

    @Override
    public void initData() {
        super.initData();

        if (mRecyclerView != null) {
            // Load-more is turned on explicitly so reaching the end of the list calls
            // onLoadMoreRequest.
            mRecyclerView.getRefreshLayout().setEnableLoadMore(true);
            mRecyclerView.setRefreshListener(new RRefreshRecyclerView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mPageNum = 1;
                    requestTradeRecord();
                }

                @Override
                public void onRetry() {

                }

                @Override
                public void onLoadMoreRequest() {
                    mPageNum += 1;
                    requestTradeRecord();
                }
            });
        }

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // loadData gives mList itself to the adapter, so a row position indexes the same
                // list.
                ParkRecordEntity tradeEntity = mList.get(position);
                BillVo billVo = new BillVo();
                billVo.pageType = BillDetailActivity.TYPE_PAY_NO;//未支付
                billVo.plate = tradeEntity.plate;
                // Unlike the paid list, the unpaid detail is identified by plate colour, parking
                // record id and park type as well as the plate.
                billVo.plateColor = tradeEntity.plateColor;
                billVo.parkRecordId = tradeEntity.parkRecordId;
                billVo.parkType = tradeEntity.parkType;
                IntentManager.intentToBillDetailActivity(billVo);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches from page 1 each time the fragment resumes, with the current plate filter.
        mPageNum = 1;
        requestTradeRecord();
    }

    protected void requestTradeRecord() {

        Call<CommonResponse<List<ParkRecordEntity>>> call;
        // A null or empty plate lists all plates, and mPlateColor is then not sent.
        if (TextUtils.isEmpty(mPlate)) {
            call = HttpManager.getInstance().getParkApiService().getInnerParkRecordList(mPageNum, 10);
        } else {
            call = HttpManager.getInstance().getParkApiService().getInnerParkRecordList(mPlate, mPlateColor, mPageNum, 10);
        }

        call.enqueue(new CommonCallback<CommonResponse<List<ParkRecordEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<ParkRecordEntity>>> call, CommonResponse<List<ParkRecordEntity>> response) {

                if (mPageNum == 1) {
                    mList.clear();
                }

                // A null response or a null value adds nothing, but the list as it stands is still
                // shown.
                if (response != null){
                    if (response.value != null){
                        mList.addAll(response.value);
                    }
                }
                loadData(mList);
            }

            @Override
            public void onFail(Call<CommonResponse<List<ParkRecordEntity>>> call, int resultCode, String errMsg) {
                // A failed later page keeps the rows shown and is asked for again by the next
                // load-more; a failed page 1 shows the empty view.
                mRecyclerView.refreshComplete();
                if (mPageNum > 1) {
                    // For example, if page 3 fails mPageNum drops back to 2, so the next load-more
                    // requests page 3 again.
                    mPageNum--;
                } else {
                    mRecyclerView.showEmpty();
                }
            }
        });

    }

    /**
     * Takes the full list to display, not one page; null is swapped for an empty list so the
     * adapter always receives a list.
     */
    public void loadData(List list) {
        if (list == null){
            list = new ArrayList<>();
        }
        // Replaces the adapter's data with this list object, then redraws.
        mAdapter.setNewInstance(list);
        mAdapter.notifyDataSetChanged();
        // Ends the refresh or load-more indicator before choosing which view to show.
        mRecyclerView.refreshComplete();
        // An empty list on page 1 shows the empty view; on a later page it marks the refresh
        // layout as having no more data instead.
        if (list == null || list.size() == 0) {
            if (mPageNum > 1) {
                mRecyclerView.getRefreshLayout().finishLoadMoreWithNoMoreData();
            } else {
                mRecyclerView.showEmpty();
            }
        } else {
            mRecyclerView.showContent();
        }
    }

    @Override
    public int initLayout() {
        return R.layout.layout_common_refresh_recyclerview;
    }


    private class TradePaidNoAdapter extends BaseQuickAdapter<ParkRecordEntity, BaseViewHolder> {

        public TradePaidNoAdapter() {
            super(R.layout.adapter_trade_record);
        }

        @Override
        protected void convert(BaseViewHolder helper, ParkRecordEntity item) {

            helper.setText(R.id.tv_parkName, item.parkName);
            helper.setText(R.id.tv_plate, "车牌号码：" + item.plate + "/" + BizUtils.getPlateColorName(item.plateColor));
            helper.setText(R.id.tv_entryTime, "入场时间：" + item.entryTime);
            helper.setText(R.id.tv_duration, "停车时长：" + DateUtil.formatTime(item.duration));
            // The order number line is reused for the amount already paid and made visible here,
            // since the paid list hides the same view.
            helper.setText(R.id.tv_orderNo, "支付金额："+StringUtil.parsrMoney(item.paidAmount)+"元");
            // The money column holds the amount still owed.
            helper.setText(R.id.tv_money, StringUtil.parsrMoney(item.unpaidAmount) + "元");
            helper.setText(R.id.tv_parkType, ParkController.transformParkType(item.parkType));
            helper.setText(R.id.tv_payState, "未支付");
            helper.setText(R.id.tv_parkType, ParkController.transformParkType(item.parkType));
            helper.getView(R.id.tv_orderNo).setVisibility(View.VISIBLE);

        }

    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new TradePaidNoAdapter();
    }

    @Override
    public void onSwitchPlate(String plate, int plateColor) {
        mPlate = plate;
        mPlateColor = plateColor;
        mPageNum = 1;
        requestTradeRecord();
    }
}
