/*
 * Backs a list-style widget of parking-type filter chips. Each cell shows the label that
 * ParkController.transformParkType gives for its type code, styled as selected when its position
 * appears in selectIndexs. Both lists can be replaced through setters that redraw all cells, and
 * selectIndexs holds positions, not type codes.
 */
package com.jalvinor.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.controller.ParkController;

import java.util.ArrayList;
import java.util.List;

public class ParkScreenTypeAdapter extends BaseAdapter {

    private Context context;
    private List<Integer> parkTypes = new ArrayList<>();
    private List<Integer> selectIndexs = new ArrayList<>();

    /**
     * The constructor stores parkTypes as given; only setParkTypes replaces null with an empty
     * list.
     */
    public ParkScreenTypeAdapter(Context context, List<Integer> parkTypes) {
        this.context = context;
        this.parkTypes = parkTypes;
    }

    public List<Integer> getParkTypes() {
        return parkTypes;
    }

    public void setParkTypes(List<Integer> parkTypes) {
        this.parkTypes = parkTypes == null ? new ArrayList<>() : parkTypes;
        notifyDataSetChanged();
    }

    public List<Integer> getSelectIndexs() {
        return selectIndexs;
    }

    public void setSelectIndexs(List<Integer> selectIndexs) {
        this.selectIndexs = selectIndexs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return parkTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return parkTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated for every call and convertView is ignored, so cells are never
        // reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.adapter_park_screen_type, parent, false);
        final TextView tvScreenType = convertView.findViewById(R.id.tvScreenType);
        tvScreenType.setText(ParkController.transformParkType(parkTypes.get(position)));

        boolean isContains = false;
        // Ends true exactly when some entry equals position. For example, with selectIndexs [0, 2]
        // and position 2, the first pass sets false, the second sets true and breaks. An empty
        // list leaves it false.
        for (Integer selectIndex : selectIndexs) {
            if (position == selectIndex) {
                isContains = true;
            } else {
                isContains = false;
            }

            if (isContains) {
                break;
            }
        }

        // Selected cells get white text on the select background; all others get the dark text on
        // the normal background.
        tvScreenType.setTextColor(Color.parseColor(isContains ? "#FFFFFF" : "#CC000000"));
        tvScreenType.setBackgroundResource(isContains ? R.drawable.bg_park_screen_select : R.drawable.bg_park_screen_normal);
        return convertView;
    }
}
