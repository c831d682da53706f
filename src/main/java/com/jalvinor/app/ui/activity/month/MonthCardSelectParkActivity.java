/*
 * Lets the user pick a car park for a month card. requestList, which overrides the base list hook,
 * loads the unfiltered list. Pressing search on the input either searches by the typed text or
 * reloads that full list. Both responses replace mList and are handed to the recycler. Tapping a
 * row returns that park under "vo" with RESULT_OK and closes the screen.
 */
package com.jalvinor.app.ui.activity.month;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ren.core.util.RKeyBoardUtil;
import com.jalvinor.app.R;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.MonthCardParkEntity;
import com.jalvinor.app.ui.activity.base.BaseListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MonthCardSelectParkActivity extends BaseListActivity {

    /**
     * Replaced by each response. Click positions index into it, so it must match what the adapter
     * shows.
     */
    private List<MonthCardParkEntity> mList = new ArrayList<>();

    /**
     * Assigned by MonthCardSelectParkActivity_ViewBinding through the view id et_inputSelect.
     */
    @BindView(R.id.et_inputSelect)
    EditText et_inputSelect;

    @Override
    protected void initData() {
        super.initData();
        // Both paging and pull-to-refresh are off; each list arrives whole in one response.
        mRecyclerView.getRefreshLayout().setEnableLoadMore(false);
        mRecyclerView.getRefreshLayout().setEnableRefresh(false);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent i = new Intent();
                // The cast selects the Serializable overload of putExtra for the park entity.
                i.putExtra("vo", (Serializable) mList.get(position));
                setResult(RESULT_OK, i);
                finish();
            }
        });

        et_inputSelect.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action triggers a request; other editor actions do nothing here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Hides the keyboard before the request so that the results are not covered.
                    RKeyBoardUtil.hideIME(mActivity);
                    String inputStr = et_inputSelect.getText().toString();
                    // Typed text searches by name through findParks. Clearing the box and
                    // searching again restores the full list.
                    if (!TextUtils.isEmpty(inputStr)) {
                        requestFindPark(inputStr);
                    } else {
                        requestList();
                    }
                }

                // Returning false leaves the action unconsumed, so default editor handling still
                // runs.
                return false;
            }
        });
    }

    private void requestFindPark(String inputStr) {
        HttpManager.getInstance().getParkApiService().findParks(inputStr).enqueue(new CommonCallback<CommonResponse<List<MonthCardParkEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<MonthCardParkEntity>>> call, CommonResponse<List<MonthCardParkEntity>> response) {
                mList = response.value;
                mRecyclerView.loadData(mList);
            }
        });
    }

    @Override
    protected void requestList() {
        // The same request used for the initial list, with an empty string argument.
        HttpManager.getInstance().getMonthCardApiService().getParkList("").enqueue(new CommonCallback<CommonResponse<List<MonthCardParkEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<MonthCardParkEntity>>> call, CommonResponse<List<MonthCardParkEntity>> response) {
                mList = response.value;
                mRecyclerView.loadData(mList);
            }
        });
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new MonthCardSelectParkAdapter();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_month_card_select_park;
    }

    @Override
    protected String loadTitle() {
        return "选择车场";
    }

    /**
     * Each row shows a park's name and address.
     */
    private class MonthCardSelectParkAdapter extends BaseQuickAdapter<MonthCardParkEntity, BaseViewHolder> {
        public MonthCardSelectParkAdapter() {
            super(R.layout.adapter_month_card_select_park);
        }

        @Override
        protected void convert(BaseViewHolder helper, MonthCardParkEntity item) {
            helper.setText(R.id.tv_parkName, item.parkName);
            helper.setText(R.id.tv_address, item.address);
        }
    }
}
