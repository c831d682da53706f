/*
 * Lists merchants with their coupon availability. Each row shows a fixed default picture, the
 * merchant name and a badge chosen by the entity's flag. The caller supplies data through
 * setCoupons and receives taps through setCouponClickListener. A tap anywhere on a row reports its
 * adapter position and the row view.
 */
package com.jalvinor.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvinor.app.R;
import com.jalvinor.app.http.entity.MerchantCouponEntity;

import java.util.ArrayList;
import java.util.List;

public final class MerchantCouponAdapter extends RecyclerView.Adapter<MerchantCouponAdapter.MyHolder> {

    private List<MerchantCouponEntity> coupons = new ArrayList<>();
    private OnCouponClickListener couponClickListener;

    public void setCouponClickListener(OnCouponClickListener couponClickListener) {
        this.couponClickListener = couponClickListener;
    }

    public List<MerchantCouponEntity> getCoupons() {
        return coupons;
    }

    /**
     * A null argument becomes an empty list, so coupons is never null; the list is kept by
     * reference and every row is redrawn.
     */
    public void setCoupons(List<MerchantCouponEntity> coupons) {
        if (coupons == null) {
            coupons = new ArrayList<>();
        }
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.adapter_map_coupon, parent, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        MerchantCouponEntity coupon = coupons.get(position);

        // Every row gets the same drawable; no image for the merchant is loaded here.
        holder.ivPic.setImageResource(R.drawable.bg_default_merchant);
        holder.tvName.setText(coupon.getMerchantName());
        // Made visible first, so a recycled row that was hidden shows again. Flag 1 and flag 2
        // each pick a badge, and any other value hides it with INVISIBLE, which keeps its space in
        // the layout, unlike GONE.
        holder.ivNoCoupons.setVisibility(View.VISIBLE);
        if (coupon.getFlag() == 1) {
            holder.ivNoCoupons.setBackgroundResource(R.drawable.ic_no_coupons_today);
        } else if (coupon.getFlag() == 2) {
            holder.ivNoCoupons.setBackgroundResource(R.drawable.ic_no_coupons_all);
        } else {
            holder.ivNoCoupons.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private ImageView ivPic;
        private TextView tvName;
        private ImageView ivNoCoupons;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            initWidget(itemView);
        }

        private void initWidget(@NonNull View itemView) {
            // The listener sits on the whole row and uses none of the views found below, so
            // setting it first is harmless; the position passed may be NO_POSITION.
            itemView.setOnClickListener(view -> {
                if (couponClickListener != null) {
                    couponClickListener.onCouponClick(getAdapterPosition(), itemView);
                }
            });
            ivPic = itemView.findViewById(R.id.ivPic);
            tvName = itemView.findViewById(R.id.tvName);
            ivNoCoupons = itemView.findViewById(R.id.ivNoCoupons);
        }

    }

    public interface OnCouponClickListener {
        void onCouponClick(int position, View view);
    }

}
