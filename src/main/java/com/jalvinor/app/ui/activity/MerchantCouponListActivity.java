/*
 * Lists the merchant coupons for one car park. The park comes from the "parkDetail" intent extra,
 * and initData runs three steps in order: read the extra, build the list, then request the coupons
 * by the park's id. The response list goes straight into the adapter.
 */
package com.jalvinor.app.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ren.core.event.annotation.RBindEventBus;
import com.jalvinor.app.R;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.MerchantCouponEntity;
import com.jalvinor.app.http.entity.ParkDetailEntity;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.adapter.MerchantCouponAdapter;

import java.util.List;

import retrofit2.Call;

@RBindEventBus
final public class MerchantCouponListActivity extends BaseTitleBarActivity {


    private MerchantCouponAdapter couponAdapter;
    /**
     * Serializable extra read once in getIntentData. getCoupons needs it non-null for getParkId().
     */
    private ParkDetailEntity parkDetail;

    @Override
    protected int initLayout() {
        return R.layout.activity_merchant_coupon_list;
    }

    @Override
    protected String loadTitle() {
        return "停车优惠商家";
    }

    @Override
    protected void initData() {
        // The extra must be read and the adapter created before getCoupons, since the request uses
        // parkDetail and its callback fills couponAdapter.
        getIntentData();
        initWidget();
        getCoupons();
    }

    private void getIntentData(){
        // Returns null if the extra is absent or not set. Nothing here checks for that before it
        // is used.
        parkDetail= (ParkDetailEntity) getIntent().getSerializableExtra("parkDetail");
    }

    private void initWidget(){
        RecyclerView lvCoupons=findViewById(R.id.lvCoupons);
        lvCoupons.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        couponAdapter =new MerchantCouponAdapter();
        couponAdapter.setCouponClickListener(couponClickListener);
        lvCoupons.setAdapter(couponAdapter);
    }

    private void getCoupons(){
        HttpManager.getInstance()
                .getParkApiService()
                .getMerchantCoupons(parkDetail.getParkId())
                .enqueue(new CommonCallback<CommonResponse<List<MerchantCouponEntity>>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<List<MerchantCouponEntity>>> call, CommonResponse<List<MerchantCouponEntity>> response) {
                        // The server's list, which may be null, is passed to the adapter
                        // unchanged, with no filtering or empty-state handling.
                        couponAdapter.setCoupons(response.value);
                    }
                });
    }

    private final MerchantCouponAdapter.OnCouponClickListener couponClickListener=new MerchantCouponAdapter.OnCouponClickListener() {
        @Override
        public void onCouponClick(int position, View v) {
        }
    };
}
