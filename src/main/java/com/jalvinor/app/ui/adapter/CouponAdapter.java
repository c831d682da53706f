/*
 * Binds each CouponEntity to a coupon card from adapter_coupon; BaseQuickAdapter calls convert
 * once for each row it shows. The card gets the park, an optional plate restriction and the
 * expiry. couponType then picks the type label, the third line and the background colour. The list
 * state given to the constructor is applied last, so used and expired coupons show a grey
 * background whatever their type.
 */
package com.jalvinor.app.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ren.core.util.RDateUtil;
import com.jalvinor.app.R;
import com.jalvinor.app.http.entity.CouponEntity;
import com.jalvinor.app.ui.fragment.CouponListFragment;
import com.jalvinor.app.util.StringUtil;

public class CouponAdapter extends BaseQuickAdapter<CouponEntity, BaseViewHolder> {
    /**
     * Fixed for the adapter's lifetime; only used and expired change what convert shows.
     */
    private CouponListFragment.Coupon mCoupon;

    public CouponAdapter(CouponListFragment.Coupon coupon) {
        super(R.layout.adapter_coupon);
        this.mCoupon = coupon;
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponEntity item) {
        RelativeLayout rl_base = helper.getView(R.id.rl_left);

        helper.setText(R.id.tv_introduction, "本券适用于" + item.parkName);

        TextView tv_line1 = helper.getView(R.id.tv_line1);
        // Rows are recycled, so the plate line is hidden explicitly when there is no plate;
        // TextUtils.isEmpty treats null and an empty string alike.
        if (!TextUtils.isEmpty(item.plate)) {
            tv_line1.setVisibility(View.VISIBLE);
            tv_line1.setText("仅限车辆" + item.plate + "使用");
        } else {
            tv_line1.setVisibility(View.GONE);
        }
        TextView tv_line2 = helper.getView(R.id.tv_line2);
        TextView tv_line3 = helper.getView(R.id.tv_line3);
        helper.setText(R.id.tv_line2, "有效期至：" + item.effectiveDate);
        tv_line2.setVisibility(View.VISIBLE);

        TextView tv_type = helper.getView(R.id.tv_couponType2);
        // Types 1, 2, 3 and 5 each set the label, the background and the third line; any other
        // value changes none of these views.
        switch (item.couponType) {
            case 1://1-时长券
                helper.setText(R.id.tv_couponType2, "时长券");
                tv_type.setVisibility(View.VISIBLE);
                tv_line3.setText("优惠时长：" + item.couponValue + "分钟");
                tv_line3.setVisibility(View.VISIBLE);
                rl_base.setBackgroundResource(R.mipmap.coupon_purple_bg);
                break;
            case 2://2-金额券
                helper.setText(R.id.tv_couponType2, "金额券");
                tv_line3.setText("优惠金额：" + StringUtil.parsrMoney(item.couponValue) + "元");
                tv_line3.setVisibility(View.VISIBLE);
                rl_base.setBackgroundResource(R.mipmap.coupon_cyan_bg);
                break;
            case 3://3-全免券
                helper.setText(R.id.tv_couponType2, "全免券");
                tv_type.setVisibility(View.VISIBLE);
                rl_base.setBackgroundResource(R.mipmap.coupon_yellow_bg);
                tv_line3.setVisibility(View.GONE);
                break;
            case 5:
                helper.setText(R.id.tv_couponType2, "时段券");
                tv_type.setVisibility(View.VISIBLE);
                tv_line3.setText("有效时段：" + RDateUtil.formatTimePattern(item.usableStartTime
                                , "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
                        + "~" + RDateUtil.formatTimePattern(item.effectiveDate
                        , "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                tv_line3.setVisibility(View.VISIBLE);
                rl_base.setBackgroundResource(R.mipmap.coupon_blue_bg);
                break;
        }

        // Runs after the type switch so that grey replaces the type colour; any other list state
        // keeps the colour chosen above.
        switch (mCoupon) {
            case used:
            case expired:
                rl_base.setBackgroundResource(R.mipmap.coupon_grey_bg);
                break;
        }
    }
}
