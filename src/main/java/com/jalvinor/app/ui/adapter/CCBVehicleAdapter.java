/*
 * Lists vehicles in a RecyclerView, each row showing the plate, a state text and a colour taken
 * from the entity, plus a check icon that marks at most one row. The caller supplies data with
 * setVehicles, receives taps through setVehicleClickListener and changes the mark with
 * setSelectPosition, which toggles it and redraws every row. The selection is only an index in
 * selectPosition, not a flag on the entities, and setVehicles does not reset it.
 */
package com.jalvinor.app.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvinor.app.R;
import com.jalvinor.app.http.entity.VehicleEntity;

import java.util.ArrayList;
import java.util.List;

public final class CCBVehicleAdapter extends RecyclerView.Adapter<CCBVehicleAdapter.MyHolder> {

    private List<VehicleEntity> vehicles = new ArrayList<>();
    private OnVehicleClickListener vehicleClickListener;
    /**
     * -1 means no row is selected; no position matches it because positions start at 0.
     */
    private int selectPosition = -1;

    public List<VehicleEntity> getVehicles() {
        return vehicles;
    }

    public void setVehicles(List<VehicleEntity> vehicles) {
        if (vehicles == null) {
            vehicles = new ArrayList<>();
        }
        this.vehicles = vehicles;
        notifyDataSetChanged();
    }

    public void setVehicleClickListener(OnVehicleClickListener vehicleClickListener) {
        this.vehicleClickListener = vehicleClickListener;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Choosing the index that is already selected clears it: with selectPosition 2,
     * setSelectPosition(2) gives -1 and setSelectPosition(4) gives 4; passing -1 leaves nothing
     * selected.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectPosition(int selectPosition) {
        if (this.selectPosition == selectPosition) {
            this.selectPosition = -1;
        } else {
            this.selectPosition = selectPosition;
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View view = layoutInflater.inflate(R.layout.adapter_ccb_vehicle, parent, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        VehicleEntity vehicle = getVehicles().get(position);

        holder.tvPlate.setText(vehicle.plate);
        String ccbSupportStateText = vehicle.getCCBSupportStateText();
        holder.tvState.setText(ccbSupportStateText);
        holder.tvState.setTextColor(vehicle.getCCBSupportStateColor());

        // Every row sets one of the two icons, not only the selected row, because recycled holders
        // may still show the icon from an earlier position.
        holder.ivCheck.setImageResource(selectPosition == position ? R.drawable.ic_ccb_vehicle_checked : R.drawable.ic_ccb_vehicle_uncheck);
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvPlate;
        private TextView tvState;
        private ImageView ivCheck;
        private RelativeLayout itemVehicle;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            initWidget(itemView);
        }

        private void initWidget(@NonNull View itemView) {
            itemVehicle = itemView.findViewById(R.id.itemVehicle);
            tvPlate = itemView.findViewById(R.id.tvPlate);
            tvState = itemView.findViewById(R.id.tvState2);
            ivCheck = itemView.findViewById(R.id.ivCheck);
            // Only the itemVehicle layout is clickable here, and it is passed to the callback with
            // the adapter position, which may be NO_POSITION; the adapter does not change the
            // selection itself on a tap.
            itemVehicle.setOnClickListener(view -> {
                if (vehicleClickListener != null) {
                    vehicleClickListener.onVehicleClick(itemVehicle, getAdapterPosition());
                }
            });
        }

    }

    public interface OnVehicleClickListener {
        void onVehicleClick(View view, int position);
    }

}
