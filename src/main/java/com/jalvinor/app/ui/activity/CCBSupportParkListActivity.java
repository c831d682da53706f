/*
 * Lists the CCB-supported parks for logged-in users, filtered by a keyword. initData builds the
 * list and runs a first query with the field's current text. Pressing search on the keyboard
 * queries again, and each successful response replaces the adapter's parks.
 */
package com.jalvinor.app.ui.activity;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvinor.app.R;
import com.jalvinor.app.constant.PageConfig;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.ParkRecordEntity;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.adapter.CCBSupportParkAdapter;

import java.util.List;

import retrofit2.Call;

/**
 * 已支持车场列表查询页
 */
@PageConfig(isLogin = true)
public final class CCBSupportParkListActivity extends BaseTitleBarActivity {
    private EditText etKeyword;
    private CCBSupportParkAdapter parkAdapter;

    @Override
    protected int initLayout() {
        return R.layout.activity_ccb_support_park_list;
    }

    @Override
    protected String loadTitle() {
        return "已支持车场";
    }

    @Override
    protected void initData() {
        // initWidget must run first, because getParks reads etKeyword and its callback writes to
        // parkAdapter, and both are set there.
        initWidget();
        getParks();
    }

    private void initWidget() {
        etKeyword = findViewById(R.id.etKeyword);
        // The listener field is declared below but is initialised at construction, before
        // initData, so it is non-null here.
        etKeyword.setOnEditorActionListener(editorActionListener);
        RecyclerView parkListView = findViewById(R.id.lvParkList);
        parkListView.setLayoutManager(new LinearLayoutManager(this));
        parkAdapter = new CCBSupportParkAdapter();
        parkAdapter.setParkClickListener(clickListener);
        parkListView.setAdapter(parkAdapter);
    }

    /**
     * 搜索软键盘键监听
     */
    private final TextView.OnEditorActionListener editorActionListener
            = (v, actionId, event) -> {
        // Returns true only for the search action, which consumes the event. Other actions return
        // false and fall through to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            getParks();
            return true;
        }
        return false;
    };

    /**
     * 车场点击监听
     */
    private final CCBSupportParkAdapter.OnParkClickListener clickListener
            = (view, position) -> {

    };

    /**
     * 请求车场列表
     */
    private void getParks() {
        // Only space characters are removed, wherever they occur: "A 12 3" becomes "A123". Tabs
        // and other whitespace remain.
        String keyword = etKeyword.getText().toString().replaceAll(" ", "");
        HttpManager.getInstance().getParkApiService()
                .getCCBSupportParks(keyword)
                .enqueue(new CommonCallback<CommonResponse<List<ParkRecordEntity>>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<List<ParkRecordEntity>>> call,
                                          CommonResponse<List<ParkRecordEntity>> response) {
                        // Each success replaces the whole list. If two searches overlap, whichever
                        // response arrives last is shown, whatever order the requests were sent
                        // in.
                        parkAdapter.setParks(response.value);
                    }
                });
    }
}
