/*
 * Shows a list of AMap PoiItem search results, each row holding the item's title and snippet, and
 * reports row taps to an optional listener. setPois swaps the backing list, with null taken as
 * empty, and redraws every row. Each holder registers its click handler once, when it is created,
 * and reads the adapter position at tap time, so a listener set after binding still receives
 * clicks.
 */
package com.jalvinor.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.jalvinor.app.R;

import java.util.ArrayList;
import java.util.List;

public final class POIAdapter extends RecyclerView.Adapter<POIAdapter.MyHolder> {

    public interface OnPOIClickListener {
        void onPOIClick(int position, View view);
    }

    /**
     * Holds the list passed to setPois itself, not a copy, so getPois exposes the same list the
     * rows are drawn from.
     */
    private List<PoiItem> pois = new ArrayList<>();

    private OnPOIClickListener onPOIClickListener;

    public void setOnPOIClickListener(OnPOIClickListener onPOIClickListener) {
        this.onPOIClickListener = onPOIClickListener;
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    public void setPois(List<PoiItem> pois) {
        this.pois = pois == null ? new ArrayList<>() : pois;
        // A full refresh, with no per-item change events.
        notifyDataSetChanged();
    }

    @Override
    public POIAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_poi, parent, false));
    }

    @Override
    public void onBindViewHolder(POIAdapter.MyHolder holder, int position) {
        PoiItem poiItem = getPois().get(position);
        holder.tvTitle.setText(poiItem.getTitle());
        holder.tvAddress.setText(poiItem.getSnippet());
    }

    @Override
    public int getItemCount() {
        return pois.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;

        private TextView tvAddress;

        public MyHolder(View itemView) {
            super(itemView);
            initWidget(itemView);
        }

        private void initWidget(View itemView) {
            // getAdapterPosition is read at click time, so it reflects moves since binding. It can
            // be RecyclerView.NO_POSITION (-1) if the row was removed before the tap.
            itemView.setOnClickListener(v -> {
                if (onPOIClickListener != null) {
                    onPOIClickListener.onPOIClick(getAdapterPosition(), itemView);
                }
            });

           tvTitle = itemView.findViewById(R.id.tvTitle);
           tvAddress = itemView.findViewById(R.id.tvAddress);
        }
    }
}
