/*
 * Shows the paid order history as a paged list of 10 rows per request, either for all plates or
 * for one plate chosen in TradeRecordActivity. Resume, becoming visible again, pull-to-refresh and
 * a plate switch each reset mPageNum to 1 before calling requestTradeRecord, while load-more
 * increments it first. The response callback then clears mList on page 1 or appends to it
 * otherwise, and hands the whole list to the recycler view. mList is the state shared by the
 * callback, the adapter and the item click handler, which opens the bill detail for the tapped
 * order.
 */
package com.jalvinor.app.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ren.ui_core.view.RRefreshRecyclerView;
import com.jalvinor.app.R;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.OrderEntity;
import com.jalvinor.app.ui.activity.BillDetailActivity;
import com.jalvinor.app.ui.activity.TradeRecordActivity;
import com.jalvinor.app.ui.controller.ParkController;
import com.jalvinor.app.ui.controller.PayController;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.vo.BillVo;
import com.jalvinor.app.util.BizUtils;
import com.jalvinor.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 已支付
 */
public class TradePaidHaveFragment extends BaseListFragment implements TradeRecordActivity.OnPlateSwitchListener{

    /**
     * Page requested next from the server; 1 means the list is rebuilt from scratch when the
     * response arrives.
     */
    protected int mPageNum = 1;
    /**
     * Accumulates rows across pages; the click handler reads it by adapter position.
     */
    protected List<OrderEntity> mList = new ArrayList<>();
    protected String mPlate;
    /**
     * Plate colour sent with a single-plate query; -1 sends the all-plates query instead, whatever
     * mPlate holds.
     */
    private int mPlateColor = 2;

    @Override
    public void initData() {
        super.initData();

        if (mRecyclerView != null) {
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
                    // Load-more asks for the next page; its rows are appended because mPageNum is
                    // no longer 1 when the callback runs.
                    mPageNum += 1;
                    requestTradeRecord();
                }
            });
        }

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Reads mList by position, so mList must hold rows in the same order the adapter
                // displays them.
                OrderEntity tradeEntity = mList.get(position);
                BillVo billVo = new BillVo();
                billVo.pageType = BillDetailActivity.TYPE_PAY_HAVE;//已支付
                billVo.plate = tradeEntity.plate;
                // The paid bill detail is looked up by payment order id, not by parking record.
                billVo.orderId = tradeEntity.payOrderId;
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding a fragment through a transaction does not call onResume, so the list
        // is refetched here from page 1 when it becomes visible again.
        if (!hidden){
            mPageNum = 1;
            requestTradeRecord();
        }
    }

    @Override
    public int initLayout() {
        return R.layout.layout_common_refresh_recyclerview;
    }

    protected void requestTradeRecord(){

        Call<CommonResponse<List<OrderEntity>>> call;
        // Both a colour other than -1 and a non-empty plate are needed for the single-plate query;
        // for example, a plate with colour -1 still lists all plates.
        if (mPlateColor != -1 && !TextUtils.isEmpty(mPlate)){//具体某一个车牌
            call = HttpManager.getInstance().getOrderApiService().getPayOrderList(mPlate, mPlateColor,mPageNum, 10);
        }else
        call = HttpManager.getInstance().getOrderApiService().getAllPayOrders(mPageNum, 10);//全部车牌

        call.enqueue(new CommonCallback<CommonResponse<List<OrderEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<OrderEntity>>> call, CommonResponse<List<OrderEntity>> response) {
                // mPageNum is read when the response arrives, not when the request was sent, so
                // its latest value decides whether to clear.
                if (mPageNum == 1){
                    mList.clear();
                }

                // A missing list adds nothing.
                if (response.value != null){
                    mList.addAll(response.value);
                }
                // The whole accumulated list is handed over each time, not just the new page.
                mRecyclerView.loadData(mList);

                mAdapter.notifyDataSetChanged();
            }
        });

    }


    private class TradeHaveAdapter extends BaseQuickAdapter<OrderEntity, BaseViewHolder> {

        public TradeHaveAdapter() {
            super(R.layout.adapter_trade_record);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderEntity item) {

            helper.setText(R.id.tv_parkName, item.parkName);
            helper.setText(R.id.tv_plate, "车牌号码：" + item.plate + "/" + BizUtils.getPlateColorName(item.plateColor));
            helper.setText(R.id.tv_entryTime, "入场时间：" + item.entryTime);
            helper.setText(R.id.tv_duration, "支付方式：" + PayController.transformResponsePayType(item.payType));
            helper.setText(R.id.tv_money, StringUtil.parsrMoney(item.paidAmount) + "元");
            helper.setText(R.id.tv_parkType, ParkController.transformParkType(item.parkType));
            helper.setText(R.id.tv_payState, "已支付");

            // Record type 1 replaces the park type label set above with the help-pay string.
            if (item.recordType == 1){
                helper.setText(R.id.tv_parkType, getString(R.string.help_pay));
            }else {
                helper.setText(R.id.tv_parkType, ParkController.transformParkType(item.parkType));
            }

            // The row layout is shared with the unpaid list; here the order number line is hidden
            // and the paid time line shown instead.
            helper.getView(R.id.tv_orderNo).setVisibility(View.GONE);
            TextView tvPaidTime = helper.getView(R.id.tv_paidTime);
            tvPaidTime.setVisibility(View.VISIBLE);
            tvPaidTime.setText("支付时间："+item.paidTime);

        }

    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new TradeHaveAdapter();
    }

    /**
     * Stores the filter chosen in TradeRecordActivity and refetches from page 1. An empty plate, or
     * colour -1, switches back to all plates.
     */
    @Override
    public void onSwitchPlate(String plate, int plateColor) {
        mPlate = plate;
        mPlateColor = plateColor;
        mPageNum = 1;
        requestTradeRecord();
    }
}
