/*
 * Lists remembered plate records, showing each plate string, with a tap on the plate reported as a
 * selection and a tap on the remove icon as a removal request. The adapter itself never changes
 * the list on either event, so the listener must apply any removal and pass the new list to
 * setPlates. Click handlers are attached once per holder and read the current adapter position
 * when tapped.
 */
package com.jalvinor.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.vo.PlateRecordsVo;

import java.util.ArrayList;
import java.util.List;

public final class PlateRecordAdapter extends RecyclerView.Adapter<PlateRecordAdapter.MyHolder> {

    public interface OnPlateRecordListener {
        void onSelect(int position);

        void onRemove(int position);
    }

    /**
     * Holds the caller's list directly; setPlates replaces null with an empty list and redraws all
     * rows.
     */
    private List<PlateRecordsVo> plates = new ArrayList<>();

    private OnPlateRecordListener onPlateRecordListener;

    public List<PlateRecordsVo> getPlates() {
        return plates;
    }

    public void setPlates(List<PlateRecordsVo> plates) {
        this.plates = plates == null ? new ArrayList<>() : plates;
        notifyDataSetChanged();
    }

    public void setOnPlateRecordListener(OnPlateRecordListener onPlateRecordListener) {
        this.onPlateRecordListener = onPlateRecordListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_pay_cost_plate_record, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        PlateRecordsVo plateRecordsVo = getPlates().get(position);
        holder.tvPlate.setText(plateRecordsVo.getPlate());
    }

    @Override
    public int getItemCount() {
        return plates.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private ImageView ivRemove;

        private TextView tvPlate;

        public MyHolder(View itemView) {
            super(itemView);
           tvPlate = itemView.findViewById(R.id.tvPlate);
           // The listener is checked at click time, so it may be set or cleared after the rows are
           // bound. getAdapterPosition can be NO_POSITION (-1) for a row that has already been
           // removed.
           tvPlate.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (onPlateRecordListener != null) {
                       onPlateRecordListener.onSelect(getAdapterPosition());
                   }
               }
           });

           ivRemove = itemView.findViewById(R.id.ivRemove);
           // Only reports the position; removing the record and refreshing the list are left to
           // the listener.
           ivRemove.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (onPlateRecordListener != null) {
                       onPlateRecordListener.onRemove(getAdapterPosition());
                   }
               }
           });
        }
    }
}
