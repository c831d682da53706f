/*
 * Lists the coupons usable for the park and plate in a CouponVo passed as the "vo" extra. A tapped
 * coupon goes back to the caller as the "data" extra with RESULT_OK, and the activity finishes.
 * requestList fetches the whole list in one call, and both refresh and load-more are switched off,
 * so only one page is ever shown.
 */
package com.jalvinor.app.ui.activity.coupon;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jalvinor.app.R;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.CouponEntity;
import com.jalvinor.app.ui.activity.base.BaseListActivity;
import com.jalvinor.app.ui.adapter.CouponAdapter;
import com.jalvinor.app.ui.fragment.CouponListFragment;
import com.jalvinor.app.ui.vo.CouponVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 选择优惠券
 */
public class CouponSelectActivity extends BaseListActivity {
    private List<CouponEntity> mList = new ArrayList();
    private CouponVo couponVo;

    public CouponSelectActivity() {
    }

    @Override
    protected int initLayout() {
        // Read here so couponVo is set before requestList dereferences its parkId and plate; the
        // caller must supply the extra.
        this.couponVo = (CouponVo) this.getIntent().getSerializableExtra("vo");
        return R.layout.activity_common_recyclerview;
    }

    @Override
    protected void initData() {
        super.initData();
        this.mAdapter.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent();
                // position indexes mList, the same list given to loadData, so adapter rows line up
                // with entries. The cast requires CouponEntity to be Serializable.
                intent.putExtra("data", (Serializable) CouponSelectActivity.this.mList.get(position));
                CouponSelectActivity.this.setResult(RESULT_OK, intent);
                CouponSelectActivity.this.finish();
            }
        });
        this.mRecyclerView.getRefreshLayout().setEnableRefresh(false);
    }

    @Override
    protected void requestList() {
        HttpManager.getInstance()
                .getUserApiService()
                .getUsableCouponList(this.couponVo.parkId, this.couponVo.plate)
                .enqueue(new CommonCallback<CommonResponse<List<CouponEntity>>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<List<CouponEntity>>> call, CommonResponse<List<CouponEntity>> response) {
                        // On page 1 a reload replaces the entries instead of appending to them;
                        // mPageNo comes from the base list activity.
                        if (CouponSelectActivity.this.mPageNo == 1) {
                            CouponSelectActivity.this.mList.clear();
                        }
                        CouponSelectActivity.this.mList.addAll(response.value);
                        CouponSelectActivity.this.mRecyclerView.loadData(CouponSelectActivity.this.mList);
                        // The request takes no page argument and returns every usable coupon, so
                        // load-more is disabled after the first response.
                        CouponSelectActivity.this.mRecyclerView.getRefreshLayout().setEnableLoadMore(false);
                    }
                });

    }

    public BaseQuickAdapter createAdapter() {
        // Rows use the available-coupon style, since only usable coupons are listed here.
        return new CouponAdapter(CouponListFragment.Coupon.available);
    }

    protected String loadTitle() {
        return "可用优惠券";
    }
}
