/*
 * Shows a list of park records in a RecyclerView, one row per record, with only the park name as
 * text. The caller supplies data through setParks and a click callback through
 * setParkClickListener. Tapping the name text passes the tapped view and the holder's current
 * adapter position to that callback, which can look the record up in getParks.
 */
package com.jalvinor.app.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvinor.app.R;
import com.jalvinor.app.http.entity.ParkRecordEntity;

import java.util.ArrayList;
import java.util.List;

public final class CCBSupportParkAdapter extends RecyclerView.Adapter<CCBSupportParkAdapter.MyHolder> {

    /**
     * Starts as an empty list, so getItemCount returns 0 and nothing is bound before setParks is
     * first called.
     */
    private List<ParkRecordEntity> parks = new ArrayList<>();
    private OnParkClickListener parkClickListener;

    public List<ParkRecordEntity> getParks() {
        return parks;
    }

    /**
     * A null argument is replaced by a new empty list, so parks is never null; the caller's list
     * is kept by reference and every row is redrawn.
     */
    public void setParks(List<ParkRecordEntity> parks) {
        if (parks == null) {
            parks = new ArrayList<>();
        }
        this.parks = parks;
        notifyDataSetChanged();
    }

    public void setParkClickListener(OnParkClickListener parkClickListener) {
        this.parkClickListener = parkClickListener;
    }

    @SuppressLint("NotifyDataSetChanged")
    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View view = layoutInflater.inflate(R.layout.adapter_ccb_support_park, parent, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        holder.tvParkName.setText(getParks().get(position).parkName);
    }

    @Override
    public int getItemCount() {
        return parks.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvParkName;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            initWidget(itemView);
        }

        private void initWidget(@NonNull View itemView) {
            tvParkName = itemView.findViewById(R.id.tvParkName);
            // The listener field is read at click time, so a listener set after holders exist
            // still takes effect, and a null one makes taps do nothing; getAdapterPosition can be
            // NO_POSITION (-1) while the item is being removed.
            tvParkName.setOnClickListener(view -> {
                if (parkClickListener != null) {
                    parkClickListener.onParkClick(view, getAdapterPosition());
                }
            });
        }

    }

    public interface OnParkClickListener {
        void onParkClick(View view, int position);
    }

}
