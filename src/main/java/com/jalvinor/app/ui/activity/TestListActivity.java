/*
 * Demo screen for CheckedRecyclerView. It loads five strings, caps the number of checked rows at
 * two, and logs the checked values and positions when the button is tapped. TestAdapter, supplied
 * through createAdapter, draws each row and hands the row's checkbox to the recycler view, which
 * keeps the checked state.
 */
package com.jalvinor.app.ui.activity;

import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ren.core.util.RLogUtil;
import com.jalvinor.app.R;
import com.jalvinor.app.ui.activity.base.BaseListActivity;
import com.jalvinor.app.ui.view.CheckedRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TestListActivity extends BaseListActivity {

    @BindView(R.id.recyclerView)
    CheckedRecyclerView recyclerView;

    @Override
    protected int initLayout() {
        return R.layout.activity_test_list;
    }

    /**
     * Shared with TestAdapter, which uses it to turn a row's string back into that row's position.
     */
    List<String> list = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();

        for (int i = 0; i < 5; i++) {
            list.add("data" + i);
        }

        recyclerView.loadData(list);
        // Called after loadData; the cap of two is handed to CheckedRecyclerView to apply.
        recyclerView.setMaxCheckedSize(2);


        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raw lists are returned, so each value is cast to String before it is logged;
                // positions are logged as they come.
                List checkedList = recyclerView.getCheckedList();
                for (int i = 0; i < checkedList.size(); i++) {
                    RLogUtil.i("value：" + (String) checkedList.get(i));
                }

                List checkedPositionList = recyclerView.getCheckedPositionList();
                for (int i = 0; i < checkedPositionList.size(); i++) {
                    RLogUtil.i("key：" + checkedPositionList.get(i));
                }
            }
        });
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new TestAdapter();
    }

    private class TestAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public TestAdapter() {
            super(R.layout.adapter_checkbox_test);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {

            // The position is found by value, so for the distinct strings data0 to data4 it equals
            // the row index; a repeated string would map to its first index.
            int layoutPosition = list.indexOf(item);
            CheckBox checkBox = helper.getView(R.id.checkbox);
            recyclerView.bindCheckBox(layoutPosition, checkBox);
        }
    }

}
