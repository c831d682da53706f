/*
 * Shows a list of parks, or an empty layout when there are none. setData swaps the children:
 * content inflates a RecyclerView with a fresh adapter that reads the shared mList. Each row shows
 * the name, a space-status badge, distance and type, address and remaining spaces, plus a
 * navigation button. A row click is passed to OnParkSelectListener. The navigation start point
 * comes from setLatlon.
 */
package com.jalvinor.app.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvinor.app.R;
import com.jalvinor.app.http.entity.ParkEntity;
import com.jalvinor.app.ui.controller.ParkController;
import com.jalvinor.app.ui.manager.BottomDialogManager;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.vo.NaviVo;
import com.jalvinor.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ParkListView extends RelativeLayout {

    private Context mContext;
    private RecyclerView recyclerView;
    private ParkListAdapter mAdapter;
    /**
     * Shared with the adapter. getData returns this same object, and setData stores the caller's
     * list without copying it.
     */
    private List<ParkEntity> mList = new ArrayList<>();
    /**
     * Read only when a navigation option is chosen, so setLatlon calls made after binding still
     * apply.
     */
    private double currentLatitude, currentLongitude;
    private OnParkSelectListener parkSelectListener;

    public interface OnParkSelectListener {
        void onParkSelect(View view, int position);
    }

    public ParkListView(Context context) {
        super(context);
        init(context);
    }

    public void setParkSelectListener(OnParkSelectListener parkSelectListener) {
        this.parkSelectListener = parkSelectListener;
    }

    public ParkListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void testData() {
        setData(mList);
    }

    /**
     * Only stores the context; nothing is shown until setData is called.
     */
    private void init(Context context) {
        mContext = context;
    }

    /**
     * Drops all current children, including any earlier RecyclerView, and builds a new list and
     * adapter on each call.
     */
    private void showContent() {
        removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_common_recyclerview, this);
        recyclerView = view.findViewById(R.id.recyclerView);

        mAdapter = new ParkListAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    public List<ParkEntity> getData() {
        return mList;
    }

    /**
     * Null or empty input shows the empty layout and keeps mList as it was. Otherwise the content
     * is rebuilt first, so mAdapter exists before notifyDataSetChanged.
     */
    public void setData(List<ParkEntity> list) {
        if (list == null || list.size() == 0) {
            showEmpty();
        } else {
            showContent();
            this.mList = list;
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setLatlon(double latitude, double longitude) {
        this.currentLatitude = latitude;
        this.currentLongitude = longitude;
    }


    private void showEmpty() {
        removeAllViews();
        LayoutInflater.from(mContext).inflate(R.layout.layout_park_empty, this);
    }

    private class ParkListAdapter extends RecyclerView.Adapter<ParkViewHolder> {
        @Override
        public ParkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_park, parent, false);
            return new ParkViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ParkViewHolder holder, int position) {
            final ParkEntity parkEntity = mList.get(position);
            holder.tv_parkName.setText(parkEntity.parkName);
            // remain 0 shows the full badge, and any remain below 10, negatives included, shows
            // the tight badge; 10 or more hides the badge. Example: remain 4 takes the second
            // branch.
            if (parkEntity.remain == 0) {
                holder.tvStatus.setVisibility(VISIBLE);
                holder.tvStatus.setText("车位已满");
                holder.tvStatus.setBackgroundResource(R.drawable.bg_status_none);
                holder.tvStatus.setTextColor(Color.parseColor("#FD3728"));
            } else if (parkEntity.remain < 10) {
                holder.tvStatus.setVisibility(VISIBLE);
                holder.tvStatus.setText("车位紧张");
                holder.tvStatus.setBackgroundResource(R.drawable.bg_status_less);
                holder.tvStatus.setTextColor(Color.parseColor("#FC7D32"));
            } else {
                holder.tvStatus.setVisibility(GONE);
            }
            holder.tvDistance.setText("距我" + StringUtil.transformDistance(parkEntity.distance) + " | " + ParkController.transformParkType(parkEntity.type));
            holder.tvAddress.setText(parkEntity.address);

            holder.tv_berth.setText("剩余" + parkEntity.remain + "个停车位");

            holder.tvNavigaton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast requires this view to have an Activity context. Options 0 and 1
                    // pick the two navigation targets; any other option does nothing.
                    BottomDialogManager.showNavigationBottomDialog((Activity) mContext, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int option, long id) {
                            NaviVo naviVo = new NaviVo();
                            naviVo.startLatitude = currentLatitude;
                            naviVo.startLongitude = currentLongitude;
                            // The end point is the park bound to this row, captured in parkEntity.
                            naviVo.endLatitude = parkEntity.latitude;
                            naviVo.endLongitude = parkEntity.longitude;
                            if (option == 0) {
                                IntentManager.intentToGaodeMap(naviVo);
                            } else if (option == 1) {
                                IntentManager.intentToNaviActivity(naviVo);
                            }
                        }
                    });
                }
            });

            holder.lyRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (parkSelectListener != null) {
                        // position is the value captured when this row was bound; with no listener
                        // set, the click does nothing.
                        parkSelectListener.onParkSelect(view, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    class ParkViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.lyRoot)
        LinearLayout lyRoot;
        @BindView(R.id.tv_parkName)
        TextView tv_parkName;
        @BindView(R.id.tvStatus)
        TextView tvStatus;
        @BindView(R.id.tvDistance)
        TextView tvDistance;
        @BindView(R.id.tvAddress)
        TextView tvAddress;
        @BindView(R.id.tv_berth)
        TextView tv_berth;
        @BindView(R.id.tv_navigation)
        TextView tvNavigaton;

        public ParkViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
