/*
 * Shows one category of the user's coupons (available, expired or used) as a list paged ten rows
 * at a time. The category travels in the fragment arguments. initData reads it back before the
 * base class builds the adapter and sends the first request, so createAdapter and requestList both
 * see it. Each response replaces the rows when on page 1 and appends them otherwise. It then
 * switches between the list background and an empty-state panel.
 */
package com.jalvinor.app.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ren.core.event.annotation.RBindEventBus;
import com.jalvinor.app.R;
import com.jalvinor.app.R2;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.CouponEntity;
import com.jalvinor.app.http.service.UserApiService;
import com.jalvinor.app.ui.adapter.CouponAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@RBindEventBus
public class CouponListFragment extends BaseListFragment {
    public enum Coupon {
        available,
        expired,
        used
    }

    /**
     * Chosen category; every switch in this class reads it, so it must be set before
     * super.initData.
     */
    private Coupon mCoupon;

    @BindView(R2.id.lyRoot)
    FrameLayout lyRoot;
    @BindView(R2.id.lyNoData)
    LinearLayout lyNoData;

    /**
     * Accumulated rows across pages; handed whole to the view after every response.
     */
    private List<CouponEntity> mList = new ArrayList<>();

    /**
     * For the system, which recreates the fragment from its arguments.
     */
    public CouponListFragment() {
    }

    /**
     * The arguments copy is what a later instance made through the no-argument constructor reads
     * back.
     */
    public CouponListFragment(Coupon coupon) {
        mCoupon = coupon;
        Bundle args = new Bundle();
        args.putSerializable("coupon", coupon);
        setArguments(args);
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new CouponAdapter(mCoupon);
    }

    @Override
    public void initData() {
        // Must come before super.initData, which calls createAdapter and requestList; both depend
        // on mCoupon.
        mCoupon = (Coupon) getArguments().getSerializable("coupon");
        super.initData();
    }

    @Override
    protected void requestList() {
        // Each category has its own endpoint, and each takes the current page and a page size of
        // 10.
        Call<CommonResponse<List<CouponEntity>>> call = null;
        UserApiService service = HttpManager.getInstance().getUserApiService();
        switch (mCoupon) {
            case available:
                call = service.getAvailableCouponList(mPageNo, 10);
                break;
            case expired:
                call = service.getExpiredCouponList(mPageNo, 10);
                break;
            case used:
                call = service.getUsedCouponList(mPageNo, 10);
                break;
        }
        if (call == null) return;

        call.enqueue(new CommonCallback<CommonResponse<List<CouponEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<CouponEntity>>> call, CommonResponse<List<CouponEntity>> response) {
                // The views are unbound once the user has left the screen: the answer is dropped.
                if (lyRoot == null) return;
                // Page 1 means a first load or a refresh, so old rows go. After load-more reached
                // page 3, a pull resets mPageNo to 1 and the list restarts from this response
                // alone.
                if (mPageNo == 1) mList.clear();
                if (response.value != null) mList.addAll(response.value);
                mRecyclerView.loadData(mList);

                // With no rows, the no-data panel shows on white; otherwise it is hidden and the
                // main background colour is used.
                final boolean isEmpty = mList == null || mList.size() == 0;
                lyRoot.setBackgroundColor(getResources().getColor(isEmpty ? R.color.white : R.color.mainBg));
                lyNoData.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

                //可用优惠券不加载更多
                switch (mCoupon) {
                    case available:
                        // Only the available list turns load-more off after each response, so it
                        // never asks beyond page 1.
                        mRecyclerView.getRefreshLayout().setEnableLoadMore(false);
                        break;
                }
            }
        });
    }

    @Override
    public int initLayout() {
        return R.layout.layout_common_refresh_recyclerview;
    }
}
