/*
 * Shows the signed-in user's parking records as a paged list that can be filtered by one of the
 * user's cars. On start it sets up the title bar, the refresh and load-more handlers and row taps,
 * then fetches the user's cars, and the first page of records is requested from that fetch's
 * success handler. The selected plate, plate color, page number and latest call are shared fields
 * that every request path reads, and replies that don't match mCall are dropped. Picking a car in
 * the title popup resets to page 1 and reloads.
 */
package com.jalvinor.app.ui.activity;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ren.ui_core.view.RRefreshRecyclerView;
import com.ren.ui_core.view.RTitleBar;
import com.jalvinor.app.R;
import com.jalvinor.app.constant.PageConfig;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.ParkRecordEntity;
import com.jalvinor.app.http.entity.VehicleEntity;
import com.jalvinor.app.ui.activity.base.BaseListActivity;
import com.jalvinor.app.ui.controller.ParkController;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.manager.PopwindowManager;
import com.jalvinor.app.util.BizUtils;
import com.jalvinor.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 停车记录列表
 */
@PageConfig(isLogin = true)
public class ParkReocrdListActivity extends BaseListActivity {
    /**
     * ButterKnife.bind fills the six text fields from the row view through the generated binding
     * class, so each id must exist in the row layout or binding throws.
     */
    static class ParkRecordViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_parkName)     TextView tv_parkName;
        @BindView(R.id.tv_roadType)    TextView tv_roadType;
        @BindView(R.id.tv_plate)        TextView tv_plate;
        @BindView(R.id.tv_entryTime)    TextView tv_entryTime;
        @BindView(R.id.tv_exitTime)     TextView tv_exitTime;
        @BindView(R.id.tv_money)        TextView tv_money;

        public ParkRecordViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private class ParkRecordAdapter extends BaseQuickAdapter<ParkRecordEntity, ParkRecordViewHolder> {
        public ParkRecordAdapter() {
            super(R.layout.adapter_park_record);
        }
        @Override
        protected void convert(ParkRecordViewHolder holder, ParkRecordEntity item) {
            holder.tv_parkName.setText(item.parkName);
            if (TextUtils.isEmpty(item.entryTime)) {
                holder.tv_entryTime.setText("入场时间：此停车记录未获取到入场时间");
            } else {
                holder.tv_entryTime.setText("入场时间：" + item.entryTime);
            }
            if (TextUtils.isEmpty(item.exitTime)) {
                holder.tv_exitTime.setText("出场时间：此停车记录未获取到出场时间");
            } else {
                holder.tv_exitTime.setText("出场时间：" + item.exitTime);
            }
            // Combines the plate number and the color name from BizUtils with a slash between
            // them.
            holder.tv_plate.setText("车牌号码：" + item.plate + "/" + BizUtils.getPlateColorName(item.plateColor));
            holder.tv_money.setText("支付金额：" + StringUtil.parsrMoney(item.paidAmount));
            holder.tv_roadType.setText(ParkController.transformParkType(item.parkType));
        }
    }

    /* ========================================= 顶部title的设置以及下拉数据源 ========================================= */
    private PopwindowManager popwindowManager;

    @Override
    protected void initData() {
        super.initData();

        // The right title starts as "全部" with a dropdown arrow but no click handler; setTitleRight
        // adds the handler once cars are known.
        TextView tv_rightTitle = titleBar.getView(RTitleBar.Views.rightTextView);
        Drawable drawableRight = ContextCompat.getDrawable(this, R.mipmap.arrow_more);
        tv_rightTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        tv_rightTitle.setText("全部");


        // Refresh goes back to page 1, so onSuccess replaces mList. Load-more raises the page
        // number (taken back if the request fails), so onSuccess appends to it.
        mRecyclerView.setRefreshListener(new RRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageNo = 1;
                requestParkRecords();
            }

            @Override
            public void onLoadMoreRequest() {
                mPageNo ++;
                requestParkRecords();
            }

            @Override
            public void onRetry() {
            }
        });

        // The position indexes mList, which is the list last passed to loadData.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                IntentManager.intentToParkRecordDetailActivity(mList.get(position).parkRecordId);
            }
        });
        // Cars are fetched first, and their success handler sends the first records request.
        requestCars();
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new ParkRecordAdapter();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_common_recyclerview;
    }

    @Override
    protected String loadTitle() {
        return "停车记录";
    }

    /* ========================================= 网络请求 数据处理 ========================================= */
    private int mPageNo = 1;
    private List<ParkRecordEntity> mList = new ArrayList<>();
    private String mSelectPlate;
    /**
     * Color of the selected car; it is set to -1 for "全部" and only sent when mSelectPlate is
     * non-empty.
     */
    private int mSelectPlateColor;
    /**
     * The latest records request; answers to earlier ones (an older filter or page) are dropped.
     */
    private Call<CommonResponse<List<ParkRecordEntity>>> mCall;
    /**
     * Builds the request with a page size of 10. Without a selected plate the unfiltered endpoint
     * is used and the color is not sent; otherwise plate and color filter the query. The call is
     * stored in mCall before enqueueing so the callbacks can tell it is the latest.
     */
    private void requestParkRecords() {
        Call<CommonResponse<List<ParkRecordEntity>>> call;

        if (TextUtils.isEmpty(mSelectPlate)) {
            call = HttpManager.getInstance().getParkApiService().getParkRecordList(mPageNo, 10);
        } else {
            call = HttpManager.getInstance().getParkApiService().getParkRecordList(mSelectPlate, mSelectPlateColor, mPageNo, 10);
        }
        mCall = call;
        call.enqueue(new CommonCallback<CommonResponse<List<ParkRecordEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<ParkRecordEntity>>> call, CommonResponse<List<ParkRecordEntity>> response) {
                if (call != mCall) {
                    return;
                }
                // Page 1 replaces the list and later pages append. For example, pages 1 and 2 give
                // up to 20 rows. A null value adds nothing.
                if (mPageNo == 1) {
                    mList.clear();
                }
                if (response.value != null) {
                    mList.addAll(response.value);
                }
                mRecyclerView.loadData(mList);
            }

            @Override
            public void onFail(Call<CommonResponse<List<ParkRecordEntity>>> call, int code, String msg) {
                super.onFail(call, code, msg);
                if (call != mCall) return;
                // A failed load-more takes back the page increment, so the next attempt asks for
                // the same page again; page 1 stays at 1.
                if (mPageNo > 1) mPageNo--;
                // Ends the refresh or load-more indicator without changing the list.
                mRecyclerView.refreshComplete();
            }

            @Override
            public void onFailure(Call<CommonResponse<List<ParkRecordEntity>>> call, Throwable t) {
                super.onFailure(call, t);
                if (call != mCall) return;
                if (mPageNo > 1) mPageNo--;
                mRecyclerView.refreshComplete();
            }
        });
    }

    private void requestCars() {
        // Asks for the user's cars with argument 1; a null response.value reaches setTitleRight,
        // which treats it as no cars.
        HttpManager.getInstance().getUserApiService().getMyCars(1).enqueue(new CommonCallback<CommonResponse<List<VehicleEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<VehicleEntity>>> call, CommonResponse<List<VehicleEntity>> response) {
                List<VehicleEntity> list = response.value;
                setTitleRight(list);
                // Records are requested even when there are no cars; the list then stays
                // unfiltered.
                requestParkRecords();
            }
        });
    }

    /**
     * 获取下拉title弹框的数据源
     */
    private void setTitleRight(List<VehicleEntity> list) {
        // With no cars the title keeps its "全部" text and gets no click handler, so no filter can
        // be chosen.
        if (list == null || list.size() == 0) return;
        popwindowManager =new PopwindowManager();

        TextView tv_rightTitle = titleBar.getView(RTitleBar.Views.rightTextView);
        Drawable drawableRight = ContextCompat.getDrawable(this, R.mipmap.arrow_more);
        tv_rightTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);

        if (TextUtils.isEmpty(mSelectPlate)) {
            tv_rightTitle.setText("全部");
            // Turns a null plate into an empty string, which requestParkRecords reads as no
            // filter.
            mSelectPlate = "";
        } else {
            tv_rightTitle.setText(mSelectPlate);
        }

        tv_rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entry 0 is "全部", so popup position maps to car list.get(position - 1). For
                // example, position 2 gives list.get(1).
                List<String> labels = new ArrayList<>();
                labels.add("全部");
                for (int i=0; i<list.size(); i++) {
                    labels.add(list.get(i).plate);
                }
                popwindowManager.showListWindow(tv_rightTitle, labels, new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                        popwindowManager.dismiss();
                        // Empties the shown rows at once so records from the previous filter are
                        // not visible while the new first page loads.
                        mAdapter.setList(new ArrayList<>());
                        // The label becomes the title text; for position 0 the stored plate is
                        // then reset to an empty string so the unfiltered request is used.
                        mSelectPlate = labels.get(position);
                        tv_rightTitle.setText(mSelectPlate);
                        if (position == 0) {
                            mSelectPlate = "";
                            mSelectPlateColor = -1;
                        } else {
                            mSelectPlateColor = list.get(position - 1).plateColor;
                        }
                        // Page 1 makes onSuccess replace mList, and the new call replaces mCall,
                        // so a late reply for the old filter or page is ignored.
                        mPageNo = 1;
                        requestParkRecords();
                    }
                });
            }
        });
    }
}
