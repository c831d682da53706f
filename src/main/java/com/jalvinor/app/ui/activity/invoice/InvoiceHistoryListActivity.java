/*
 * Lists the user's invoice history page by page. Tapping a record opens its detail screen only
 * when its status is "01"; any other status shows a toast naming that status. requestList fetches
 * ten records for the page number kept by the base class, adds them to mList and hands the whole
 * list to the recycler view. The adapter renders each row and shares getInvoiceStatusStr with the
 * click handler. The empty-state layout is updated after every successful load.
 */
package com.jalvinor.app.ui.activity.invoice;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalvinor.app.R;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.InvoiceHistoryEntity;
import com.jalvinor.app.ui.activity.base.BaseListActivity;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.util.StringUtil;
import com.jalvinor.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * @ClassName InvoiceHistoryListActivity
 * @Description: 开票历史
 */
public class InvoiceHistoryListActivity extends BaseListActivity {

    /**
     * Empty-state view, shown when no record has arrived after a load.
     */
    @BindView(R.id.lyNoData) LinearLayout lyNoData;

    /**
     * Holds every page loaded so far and is cleared only when page 1 is fetched again. Item clicks
     * index into it.
     */
    private List<InvoiceHistoryEntity> mList = new ArrayList<>();

    @Override
    protected String loadTitle() {
        return "开票历史";
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_common_recyclerview;
    }

    @Override
    protected void initData() {
        super.initData();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mList, which is the same list handed to loadData, so the two must stay
                // in step.
                InvoiceHistoryEntity entity = mList.get(position);
                // Only status "01" leads to the detail screen. For "03", for example, the toast
                // names the failure label instead.
                if(TextUtils.equals(entity.status,"01")){
                    IntentManager.intentToInvoiceDetailActivity(entity);
                }else{
                    ToastUtil.showToastShort("当前开票状态为" + getInvoiceStatusStr(entity.status) + "，需开票成功后，开票详情才可查看哦！");
                }
            }
        });
    }

    @Override
    protected void requestList() {
        // Page size is fixed at 10, and mPageNo comes from the base list activity. Only success is
        // handled here, so a failed call leaves mList and the empty-state view as they were.
        HttpManager.getInstance().getInvoiceApiService().getInvoiceHistoryList(mPageNo, 10).enqueue(new CommonCallback<CommonResponse<List<InvoiceHistoryEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<InvoiceHistoryEntity>>> call, CommonResponse<List<InvoiceHistoryEntity>> response) {
                // Page 1 starts over, so a refresh replaces the list; later pages append, so pages
                // 1 and 2 together give up to 20 records.
                if(mPageNo == 1)mList.clear();
                mList.addAll(response.value);
                mRecyclerView.loadData(mList);
                // Shown only when the accumulated list is still empty after this load.
                lyNoData.setVisibility(mList == null || mList.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new InvoiceHistoryAdapter();
    }

    /**
     * Maps the server's status codes to labels. Null or any unknown code falls back to the same
     * label as "00".
     */
    public String getInvoiceStatusStr(String status) {
        String statusStr = "待开票";
        //发票状态 ，00待开票，01已开票，02已冲红，03开票失败，04开票中
        if (TextUtils.equals(status, "00")) {
            statusStr = "待开票";
        } else if (TextUtils.equals(status, "01")) {
            statusStr = "已开票";
        } else if (TextUtils.equals(status, "02")) {
            statusStr = "已冲红";
        } else if (TextUtils.equals(status, "03")) {
            statusStr = "开票失败";
        } else if (TextUtils.equals(status, "04")) {
            statusStr = "开票中";
        }
        return statusStr;
    }

    /**
     * An inner, non-static class, so convert can call the activity's getInvoiceStatusStr.
     */
    private class InvoiceHistoryAdapter extends BaseQuickAdapter<InvoiceHistoryEntity, BaseViewHolder> {

        public InvoiceHistoryAdapter() {
            super(R.layout.adapter_invoice_history);
        }

        @Override
        protected void convert(BaseViewHolder helper, InvoiceHistoryEntity entity) {
            helper.setText(R.id.tv_parkName, entity.parkName);
            // The date line is written only when a date is present; a recycled row loses the
            // date of the record it showed before.
            if(!TextUtils.isEmpty(entity.invoiceDate)){
                helper.setText(R.id.tv_invoiceTime,"开票日期：" + entity.invoiceDate);
            }else{
                helper.setText(R.id.tv_invoiceTime,"");
            }
            helper.setText(R.id.tv_money, StringUtil.parsrMoney(entity.money) + "元");
            // The record-type tag is shown only for recordType 1 and explicitly hidden otherwise,
            // so a recycled row does not keep it.
            helper.setVisible(R.id.tv_record_type, entity.recordType == 1);
            helper.setText(R.id.tv_invoice_status, getInvoiceStatusStr(entity.status));
        }
    }
}
