/*
 * Shows remark categories by fee name, with one highlighted item whose background and margins
 * differ from the rest. The selection starts at 0, so the first item is highlighted as soon as
 * data arrives. setSelectPosition ignores a repeat of the current index instead of toggling it. A
 * tap only reports the position to the listener, which decides whether to call setSelectPosition.
 */
package com.jalvinor.app.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvinor.app.R;
import com.jalvinor.app.http.entity.ParkDetailEntity;

import java.util.ArrayList;
import java.util.List;

public final class DetailRemarkCategoryAdapter extends RecyclerView.Adapter<DetailRemarkCategoryAdapter.MyHolder> {

    private List<ParkDetailEntity.Remark> remarks = new ArrayList<>();
    private OnRemarkCategoryClickListener clickListener;
    /**
     * 0 highlights the first remark by default; with an empty list no row matches.
     */
    private int selectPosition = 0;

    public void setOnRemarkCategoryClickListener(OnRemarkCategoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public List<ParkDetailEntity.Remark> getRemarks() {
        return remarks;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setRemarks(List<ParkDetailEntity.Remark> remarks) {
        if (remarks == null) {
            remarks = new ArrayList<>();
        }
        this.remarks = remarks;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Repeating the current index returns early, with no redraw. There is no range check, so an
     * index outside the list highlights no row.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectPosition(int selectPosition) {
        if (selectPosition == this.selectPosition) {
            return;
        }
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View view = layoutInflater.inflate(R.layout.adapter_remark_category, parent, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        ParkDetailEntity.Remark remark = getRemarks().get(position);
        holder.tvCategory.setText(remark.getFeeName());
        holder.tvCategory.setBackgroundResource(selectPosition == position ? R.drawable.bg_remark_select : R.drawable.bg_remark_normal);
        // New params are built on every bind, so a recycled row drops the margins from its
        // previous position.
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // setMargins takes pixels, giving (left, top): the selected row gets (0, 0), an unselected
        // row at position 0 gets (0, 18) and one after it (3, 18); with selectPosition 1, rows 0,
        // 1, 2 get (0,18), (0,0), (3,18).
        layoutParams.setMargins(position == selectPosition ? 0 : position > 0 ? 3 : 0, position == selectPosition ? 0 : 18, 0, 0);
        holder.tvCategory.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return remarks.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvCategory;

        public MyHolder(@NonNull View view) {
            super(view);
            initWidget(view);
        }

        private void initWidget(@NonNull View view) {
            tvCategory = view.findViewById(R.id.tvCategory);
            // The listener is read on each tap, so one set after binding is used and a null one
            // makes taps do nothing.
            tvCategory.setOnClickListener(v -> {
                if (clickListener != null) {
                    // This passes the holder's root view, not the tapped TextView (v). The
                    // position may be NO_POSITION.
                    clickListener.onItemClick(getAdapterPosition(), view);
                }
            });
        }

    }

    public interface OnRemarkCategoryClickListener {
        void onItemClick(int position, View view);
    }

}
