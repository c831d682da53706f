/*
 * Shows a pick list for the month-card flow: parking spaces in berth mode, or the user's vehicles
 * in plate mode. The mode comes from the serialized "vo" extra. The title, the adapter, the single
 * network request and the click result all branch on the same vo.pageType. Each response replaces
 * mList and is handed to the recycler; in plate mode, a plate passed as "plate" is then marked as
 * selected. Tapping a row returns that row's entity under "vo" with RESULT_OK and closes the
 * screen.
 */
package com.jalvinor.app.ui.activity.month;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.nukc.stateview.StateView;
import com.jalvinor.app.R;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.ParkBerthEntity;
import com.jalvinor.app.http.entity.VehicleEntity;
import com.jalvinor.app.ui.activity.base.BaseListActivity;
import com.jalvinor.app.ui.vo.MonthCardCommonSelectVo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MonthCardSelectCommonActivity extends BaseListActivity {
    /**
     * Request object from the launching intent. pageType picks the mode, and packageId and fixed
     * are sent with the berth request. Several methods read it without a null check, so the intent
     * must carry it.
     */
    private MonthCardCommonSelectVo vo;
    /**
     * Values compared with vo.pageType. Any other value gives an empty title and the plate
     * adapter, and initData sends no request.
     */
    public final static int TYPE_BERTH = 1;
    public final static int TYPE_PLATE = 2;

    /**
     * Raw list holding whichever entity type the current mode loaded. Each response replaces it
     * whole, and click positions index into it, so it must hold the same rows in the same order as
     * the adapter.
     */
    private List mList = new ArrayList<>();
    /**
     * Stays null unless the caller sent a "plate" extra; a null or empty value skips the highlight
     * after loading.
     */
    private String selectedPlate;

    @Override
    protected int initLayout() {
        // Stores the request before the layout is returned, so it is available to the other hooks
        // in this class.
        vo = (MonthCardCommonSelectVo) getIntent().getSerializableExtra("vo");
        return R.layout.activity_common_recyclerview;
    }

    @Override
    protected String loadTitle() {
        // The title follows the mode; an unknown pageType falls through to an empty string.
        if (vo.pageType == TYPE_BERTH)
            return "选择车位";

        if (vo.pageType == TYPE_PLATE)
            return "选择车牌";

        return "";

    }

    @Override
    protected void initData() {
        super.initData();
        // Both refresh and load-more are off because each mode loads its whole list in one
        // request.
        mRecyclerView.getRefreshLayout().setEnableRefresh(false);
        mRecyclerView.getRefreshLayout().setEnableLoadMore(false);

        if (getIntent().hasExtra("plate")) {
            selectedPlate = getIntent().getStringExtra("plate");
        }

        // Only the request for the current mode is sent.
        if (vo.pageType == TYPE_BERTH) {
            requestBerthList();
        } else if (vo.pageType == TYPE_PLATE) {
            requestPlateList();
        }

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The cast on the tapped row matches the adapter this mode created:
                // ParkBerthEntity for berths, VehicleEntity for plates.
                Intent i = new Intent();
                if (vo.pageType == TYPE_BERTH) {
                    i.putExtra("vo", (ParkBerthEntity)mList.get(position));
                    setResult(RESULT_OK, i);
                    finish();
                } else if (vo.pageType == TYPE_PLATE) {
                    i.putExtra("vo", (VehicleEntity)mList.get(position));
                }

                setResult(RESULT_OK, i);
                finish();
            }
        });

        // The empty layout is shared with the other month-card screens, and its two text lines are
        // filled per mode when it is inflated.
        mRecyclerView.setEmptyResource(R.layout.layout_empty_month);
        mRecyclerView.getStateView().setOnInflateListener(new StateView.OnInflateListener() {
            @Override
            public void onInflate(int status, View view) {
                // status 0: the empty view
                if (status == 0) {
                    TextView tv_flag1 = view.findViewById(R.id.tv_flag1);
                    TextView tv_flag2 = view.findViewById(R.id.tv_flag2);
                    // The berth message is one line, so the second text view is hidden; plate mode
                    // uses both lines.
                    if (vo.pageType == TYPE_BERTH) {
                        tv_flag1.setText("当前没有空余车位");
                        tv_flag2.setVisibility(View.GONE);
                    } else if (vo.pageType == TYPE_PLATE) {
                        tv_flag1.setText("您目前没有认证通过的车辆");
                        tv_flag2.setText("请先进行车辆认证");
                    }
                }
            }
        });
    }

    private void requestPlateList() {
        // Fetches the user's cars with argument 1, then shows them as plate rows.
        HttpManager.getInstance().getUserApiService().getMyCars(1).enqueue(new CommonCallback<CommonResponse<List<VehicleEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<VehicleEntity>>> call, CommonResponse<List<VehicleEntity>> response) {
                mList = response.value;
                mRecyclerView.loadData(mList);

                // Runs after loadData because setSelect searches the adapter's current data. The
                // cast holds because plate mode always creates MonthCardPlateAdapter.
                if (!TextUtils.isEmpty(selectedPlate)) {
                    MonthCardPlateAdapter adapter = (MonthCardPlateAdapter) mAdapter;
                    adapter.setSelect(selectedPlate);
                }
            }
        });
    }

    private void requestBerthList() {
        // Berth rows depend on the package and the fixed flag chosen earlier, both read from vo.
        HttpManager.getInstance().getMonthCardApiService().getRentParkSpace(vo.packageId, vo.fixed).enqueue(new CommonCallback<CommonResponse<List<ParkBerthEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<ParkBerthEntity>>> call, CommonResponse<List<ParkBerthEntity>> response) {
                mList = response.value;
                mRecyclerView.loadData(mList);
            }
        });
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        // Every pageType except TYPE_BERTH gets the plate adapter.
        if (vo.pageType == TYPE_BERTH)
            return new MonthCardBerthAdapter();
        else
            return new MonthCardPlateAdapter();
    }

    /**
     * One text row per parking space, showing its parkSpaceCode.
     */
    private class MonthCardBerthAdapter extends BaseQuickAdapter<ParkBerthEntity, BaseViewHolder> {

        public MonthCardBerthAdapter() {
            super(R.layout.adapter_text);
        }

        @Override
        protected void convert(BaseViewHolder helper, ParkBerthEntity item) {
            helper.setText(R.id.tv_value, item.parkSpaceCode);
        }
    }

    private class MonthCardPlateAdapter extends BaseQuickAdapter<VehicleEntity, BaseViewHolder> {
        /**
         * Position of the marked row. While it is -1, convert leaves the check icon exactly as the
         * layout sets it.
         */
        private int selectIndex = -1;

        public MonthCardPlateAdapter() {
            super(R.layout.adapter_item_plate);
        }

        @Override
        protected void convert(BaseViewHolder helper, VehicleEntity item) {
            helper.setText(R.id.tv_value, item.plate);

            // Once a selection exists, every bound row gets an explicit checked or unchecked icon.
            // For example, with selectIndex 2, the row at layout position 2 is checked and all
            // others are unchecked.
            if (selectIndex != -1) {
                if (selectIndex == helper.getLayoutPosition()) {
                    helper.setImageResource(R.id.iv_checked, R.drawable.ic_plate_checked);
                } else {
                    helper.setImageResource(R.id.iv_checked, R.drawable.ic_plate_no_checked);
                }
            }

            // The plate colour code picks both the text colour and the plate background. Codes 2
            // and 3 use white text and the rest use title_color; a code outside 0 to 6 sets
            // neither.
            if (item.plateColor == 2) {
                // 蓝牌  - 白字
                helper.setTextColor(R.id.tv_value, getResources().getColor(R.color.white));
                helper.setBackgroundResource(R.id.rl_plate_bg, R.drawable.icon_plate_blue);

            } else if (item.plateColor == 1) {
                //黄牌  - 黑字
                helper.setTextColor(R.id.tv_value, getResources().getColor(R.color.title_color));
                helper.setBackgroundResource(R.id.rl_plate_bg, R.drawable.icon_plate_yellow);

            } else if (item.plateColor == 5) {
                //绿牌 - 黑字
                helper.setTextColor(R.id.tv_value, getResources().getColor(R.color.title_color));
                helper.setBackgroundResource(R.id.rl_plate_bg, R.drawable.icon_plate_green);

            } else if (item.plateColor == 0) {
                //白牌 - 黑字
                helper.setTextColor(R.id.tv_value, getResources().getColor(R.color.title_color));
                helper.setBackgroundResource(R.id.rl_plate_bg, R.drawable.icon_plate_white);

            } else if (item.plateColor == 3) {
                //黑牌 - 白字
                helper.setTextColor(R.id.tv_value, getResources().getColor(R.color.white));
                helper.setBackgroundResource(R.id.rl_plate_bg, R.drawable.icon_plate_black);

            }  else if (item.plateColor == 6) {
                //黄绿色牌 - 黄绿底黑字
                helper.setTextColor(R.id.tv_value, getResources().getColor(R.color.title_color));
                helper.setBackgroundResource(R.id.rl_plate_bg, R.drawable.icon_plate_yellow_green);

            }  else if (item.plateColor == 4) {
                //其他色牌 - 彩色底黑字
                helper.setTextColor(R.id.tv_value, getResources().getColor(R.color.title_color));
                helper.setBackgroundResource(R.id.rl_plate_bg, R.drawable.icon_plate_other);

            }
        }

        /**
         * Rebinds every row so that each one redraws its check icon against the new index.
         */
        public void updateSelectIndex(int index) {
            selectIndex = index;
            notifyDataSetChanged();
        }

        /**
         * A linear search for the first vehicle whose plate equals the argument; TextUtils.equals
         * also treats two nulls as equal. For example, with plates [A, B, C] and "B", the loop
         * breaks with index 1. With no match, index ends equal to the list size.
         */
        public void setSelect(String plate) {
            List<VehicleEntity> data = getData();
            int index = 0;
            for (VehicleEntity vehicleEntity : data) {
                if (TextUtils.equals(vehicleEntity.plate, plate)) {
                    break;
                }
                index++;
            }

            updateSelectIndex(index);
        }
    }
}
