/*
 * Bottom popup that shows one parking lot's details. The constructor inflates the layout, binds
 * its views and wires listeners, then configures the window around that view. setData fills the
 * views from a ParkDetailEntity and keeps the entity, so that picking a remark category can later
 * look up its text. The coupon icon and the navigation label report clicks to the caller's
 * listener, the close icon dismisses the popup, and show() places the popup at the bottom of the
 * anchor view's window.
 */
package com.jalvinor.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvinor.app.R;
import com.jalvinor.app.http.entity.ParkDetailEntity;
import com.jalvinor.app.ui.adapter.DetailRemarkCategoryAdapter;

/**
 * 地图停车场详细信息
 */
public final class MapParkDetailPopWin extends PopupWindow {

    /**
     * Anchor view whose window show() uses to place the popup.
     */
    private final View mAttachmentView;
    private View view;

    private ImageView ivClose;
    private TextView tvName;
    private TextView tvStatus;
    private ImageView ivCoupon;
    private TextView tvParkType;
    private TextView tvResidue;
    private TextView tvTotal;
    private TextView tvNavigation;
    private TextView tvAddress;
    private TextView tvRemark;

    private ParkDetailEntity detailEntity;
    private DetailRemarkCategoryAdapter categoryAdapter;

    private View.OnClickListener clickListener;

    /**
     * Order matters: initContentView must create the view before initPopupWindow hands it to
     * setContentView.
     */
    public MapParkDetailPopWin(Context context, View mAttachmentView, View.OnClickListener clickListener) {
        this.mAttachmentView = mAttachmentView;
        this.clickListener = clickListener;
        initContentView(context);
        initPopupWindow();
    }

    private void initContentView(Context context) {
        // The layout is inflated with no parent, so its root layout params are not applied; the
        // window's width and height are set in initPopupWindow instead.
        view = LayoutInflater.from(context).inflate(R.layout.widget_park_detail_pop, null);
        initWidget(context);
        initListener();
    }

    private void initWidget(Context context) {
        ivClose = view.findViewById(R.id.ivClose);
        tvName = view.findViewById(R.id.tvName);
        tvStatus = view.findViewById(R.id.tvStatus);
        ivCoupon = view.findViewById(R.id.ivCoupon);
        tvParkType = view.findViewById(R.id.tvParkType);
        tvResidue = view.findViewById(R.id.tvResidue);
        tvTotal = view.findViewById(R.id.tvTotal);
        tvNavigation = view.findViewById(R.id.tvNavigation);
        tvAddress = view.findViewById(R.id.tvAddress);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Horizontal strip of remark categories; tapping one shows that category's remark text in
        // tvRemark.
        RecyclerView rvCategories = view.findViewById(R.id.lyCategories);
        rvCategories.setLayoutManager(layoutManager);
        categoryAdapter = new DetailRemarkCategoryAdapter();
        rvCategories.setAdapter(categoryAdapter);


        tvRemark = view.findViewById(R.id.tvRemark);
    }

    private void initListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The coupon icon and the navigation label share the caller's listener, so the caller must
        // tell them apart by the clicked view.
        ivCoupon.setOnClickListener(clickListener);
        tvNavigation.setOnClickListener(clickListener);

        categoryAdapter.setOnRemarkCategoryClickListener(catClickListener);
    }

    /**
     * Marks the tapped category as selected in the adapter and shows the remark at the same index;
     * before setData has stored an entity, only the selection changes.
     */
    private final DetailRemarkCategoryAdapter.OnRemarkCategoryClickListener catClickListener
            = new DetailRemarkCategoryAdapter.OnRemarkCategoryClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            categoryAdapter.setSelectPosition(position);
            if (detailEntity != null) {
                tvRemark.setText(detailEntity.getRemarks().get(position).getRemarks());
            }
        }
    };

    private void initPopupWindow() {
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup that also has a background drawable is dismissed by the back key or by
        // a touch outside it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * A null entity returns early, and the previously shown data and the stored entity stay in
     * place.
     */
    public void setData(ParkDetailEntity entity) {
        if (entity == null) {
            return;
        }
        this.detailEntity = entity;
        tvName.setText(entity.getParkName());
        // Free spaces map to a status badge: 0 shows "full", any other value below 10 (for example
        // 5, or a negative value) shows "tight", and 10 or more hides the badge. INVISIBLE keeps
        // its space in the layout.
        if (entity.getRemain() == 0) { //车位已满
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText("车位已满");
            tvStatus.setBackgroundResource(R.drawable.bg_status_none);
            tvStatus.setTextColor(Color.parseColor("#FD3728"));
        } else if (entity.getRemain() < 10) { //车位紧张
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText("车位紧张");
            tvStatus.setBackgroundResource(R.drawable.bg_status_less);
            tvStatus.setTextColor(Color.parseColor("#FC7D32"));
        } else {  //车位充足
            tvStatus.setVisibility(View.INVISIBLE);
        }

        // A flag of 0 hides the coupon icon; any other value shows it.
        ivCoupon.setVisibility(entity.getFlag() == 0 ? View.GONE : View.VISIBLE);
        // baseParkType is a numeric string: "0" labels the lot as enclosed, and any other number
        // labels it as roadside. A non-numeric value throws NumberFormatException.
        tvParkType.setText(Integer.parseInt(entity.getBaseParkType()) == 0 ? "封闭车场" : "路侧车场");

        tvResidue.setText(String.valueOf(entity.getRemain()));
        tvTotal.setText(String.valueOf(entity.getPlateNume()));
        tvAddress.setText(entity.getAddress());

        // The first remark's text is shown by default, and a null or empty remark list clears the
        // old text.
        categoryAdapter.setRemarks(entity.getRemarks());

        if (entity.getRemarks() != null && entity.getRemarks().size() > 0) {
            tvRemark.setText(entity.getRemarks().get(0).getRemarks());
        } else {
            tvRemark.setText("");
        }
    }

    /**
     * Gravity.BOTTOM with zero offsets places the popup at the bottom edge of the anchor view's
     * window.
     */
    public void show() {
        showAtLocation(mAttachmentView, Gravity.BOTTOM, 0, 0);
    }

}
