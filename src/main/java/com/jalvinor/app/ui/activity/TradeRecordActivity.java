/*
 * Transaction record screen with three order tabs, each a fragment that lists records for one
 * selected vehicle plate. initData reads the starting tab and an optional target plate from the
 * intent, builds the pager and tabs, then asks the server for the user's vehicles. When that
 * answer or a failure comes back, setTitleRight picks the starting plate and pushes it to all
 * three fragments through addListener. It also turns the title bar's right text into a picker
 * offering "all" plus each plate. mSelectPlate and rightSelectList are shared between these steps
 * and the picker callbacks, and initViewPager must run before any addListener call because it
 * creates the fragments.
 */
package com.jalvinor.app.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.tabs.TabLayout;
import com.ren.ui_core.view.RTitleBar;
import com.jalvinor.app.R;
import com.jalvinor.app.constant.PageConfig;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.VehicleEntity;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.adapter.TabFragmentStatePagerAdapter;
import com.jalvinor.app.ui.controller.PayController;
import com.jalvinor.app.ui.fragment.BaseFragment;
import com.jalvinor.app.ui.fragment.TradeArrearFragment;
import com.jalvinor.app.ui.fragment.TradePaidHaveFragment;
import com.jalvinor.app.ui.fragment.TradePaidNoFragment;
import com.jalvinor.app.ui.manager.PopwindowManager;
import com.jalvinor.app.ui.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@PageConfig(
        isLogin = true
)
public class TradeRecordActivity extends BaseTitleBarActivity {


    /**
     * The chosen plate. It is null until setTitleRight matches the target or the user picks. After
     * the user picks the first entry it holds the "all" label text, which getPlate then returns as
     * is.
     */
    private String mSelectPlate;
    private PopwindowManager popwindowManager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    NoScrollViewPager viewPager;
    private TradePaidNoFragment tradePaidNoFragment;
    private TradePaidHaveFragment tradePaidHaveFragment;
    private TradeArrearFragment tradeArrearFragment;

    /**
     * Tab to open, taken from the position extra; 0 is the first tab.
     */
    private int position = 0;
    private String targetPlateNum;
    /**
     * Compared as text with String.valueOf(vehicle.plateColor), so the default "2" matches a
     * vehicle whose plateColor is 2.
     */
    private String targetPlateColor = "2";

    @Override
    protected void initData() {
        if (getIntent().hasExtra("position")) {
            position = getIntent().getIntExtra("position", 0);
        }

        if (getIntent().hasExtra("targetPlateNum")) {
            targetPlateNum = getIntent().getStringExtra("targetPlateNum");
        }
        if (getIntent().hasExtra("targetPlateColor")) {
            targetPlateColor = getIntent().getStringExtra("targetPlateColor");
        }
        popwindowManager = new PopwindowManager();
        // Starts with only the "all" entry. The empty-list picker shows exactly this entry, and
        // setTitleRight refills the list on each tap when vehicles exist.
        rightSelectList = new ArrayList<>();
        rightSelectList.add(getString(R.string.condition_all));
        // Shows "all" with the dropdown arrow while the vehicle request is in flight; no click
        // listener is set until setTitleRight or setEmptyConditionTitle runs.
        setRightText();
        // The pager is built before the request so the fragments exist when the answer reaches
        // addListener.
        initViewPager();
        requestCars();
    }

    private void setRightText() {
        TextView rightTextView = titleBar.getView(RTitleBar.Views.rightTextView);
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.arrow_more);
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        rightTextView.setText(getString(R.string.condition_all));
    }

    /**
     * In this class an empty or null plate comes with color -1, except on the empty-list path,
     * which sends color 2.
     */
    public interface OnPlateSwitchListener {
        /**
         * @param plate 为空为全部车辆
         */
        void onSwitchPlate(String plate, int plateColor);
    }

    public String getPlate() {
        return mSelectPlate;
    }

    private List<String> rightSelectList = null;

    private void setTitleRight(List<VehicleEntity> list) {
        // Color used when no target vehicle matches; it is sent only on the empty-list path,
        // because the "all" case below passes -1.
        int plateColor = 2;

        if (list == null || list.size() == 0) {
            addListener("", plateColor);
            setEmptyConditionTitle();
            return;
        }

        TextView rightTextView = titleBar.getView(RTitleBar.Views.rightTextView);
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.arrow_more);
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        if (targetPlateNum != null) {
            for (VehicleEntity vehicle : list) {
                // Both plate and color must match. The loop does not stop early, so if several
                // vehicles match, the last one's color is kept.
                if (TextUtils.equals(vehicle.plate, targetPlateNum) && TextUtils.equals(targetPlateColor, String.valueOf(vehicle.plateColor))) {

                    mSelectPlate = targetPlateNum;
                    plateColor = vehicle.plateColor;
                }
            }
        }

        // With no match, mSelectPlate is still null here, and it is passed on as is together with
        // color -1.
        if (TextUtils.isEmpty(mSelectPlate)) {
            rightTextView.setText(getString(R.string.condition_all));
            addListener(mSelectPlate, -1);
        } else {
            rightTextView.setText(mSelectPlate);
            addListener(mSelectPlate, plateColor);

        }

        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is rebuilt on every tap, so index 0 is always "all" and index i is
                // list.get(i - 1). For vehicles A and B it becomes [all, A, B], and picking index
                // 2 selects B with B's color.
                rightSelectList.clear();
                rightSelectList.add(getString(R.string.condition_all));
                for (int i = 0; i < list.size(); i++) {
                    rightSelectList.add(list.get(i).plate);
                }

                popwindowManager.showListWindow(rightTextView, rightSelectList, new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        popwindowManager.dismiss();
                        mSelectPlate = rightSelectList.get(position);
                        rightTextView.setText(mSelectPlate);
                        // Picking "all" stores its label in mSelectPlate for the title, but sends
                        // an empty plate and -1 to the fragments.
                        if (position == 0) {
                            addListener("", -1);
                        } else {
                            addListener(mSelectPlate, list.get(position - 1).plateColor);
                        }
                    }
                });

            }
        });
    }

    /**
     * Picker used when the user has no vehicles or the request failed. It shows only the "all"
     * entry, and any pick re-sends an empty plate with -1 without touching mSelectPlate or the
     * title text.
     */
    private void setEmptyConditionTitle() {
        TextView rightTextView = titleBar.getView(RTitleBar.Views.rightTextView);
        rightTextView.setText(getString(R.string.condition_all));
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.arrow_more);
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwindowManager.showListWindow(rightTextView, rightSelectList, new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        popwindowManager.dismiss();
                        addListener("", -1);
                    }
                });
            }
        });


    }

    /**
     * 查询车辆
     */
    private void requestCars() {
        // Success and failure both end in setTitleRight, so the fragments are told a plate either
        // way.
        HttpManager.getInstance().getUserApiService().getMyCars(1).enqueue(new CommonCallback<CommonResponse<List<VehicleEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<VehicleEntity>>> call, CommonResponse<List<VehicleEntity>> listCommonResponse) {
                // value may be null; setTitleRight treats that like an empty list.
                List<VehicleEntity> vehicleEntities = listCommonResponse.value;
                setTitleRight(vehicleEntities);

            }

            @Override
            public void onFail(Call<CommonResponse<List<VehicleEntity>>> call, int errorCode, String message) {
                super.onFail(call, errorCode, message);
                setTitleRight(null);
            }
        });
    }

    private List<String> tabList = new ArrayList<>();

    private void initViewPager() {
        // Cleared first so the three labels line up by index with the three fragments in the list
        // below.
        tabList.clear();
        tabList.add("进行中");
        tabList.add("已支付");
        tabList.add("欠费订单");

        tradePaidNoFragment = new TradePaidNoFragment();
        tradePaidHaveFragment = new TradePaidHaveFragment();
        tradeArrearFragment = new TradeArrearFragment();
        // A recreated screen gets back the fragments it had, and the pager shows those: the plate
        // switches must reach them, not the new ones above.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TradePaidNoFragment) {
                tradePaidNoFragment = (TradePaidNoFragment) fragment;
            } else if (fragment instanceof TradePaidHaveFragment) {
                tradePaidHaveFragment = (TradePaidHaveFragment) fragment;
            } else if (fragment instanceof TradeArrearFragment) {
                tradeArrearFragment = (TradeArrearFragment) fragment;
            }
        }

        // This order decides the tab order, and setTargetPage's index refers to it; for example, 2
        // opens TradeArrearFragment.
        List<BaseFragment> list = new ArrayList<>();
        list.add(tradePaidNoFragment);
        list.add(tradePaidHaveFragment);
        list.add(tradeArrearFragment);

        viewPager.setNoScroll(false);

        TabFragmentStatePagerAdapter adapter = new TabFragmentStatePagerAdapter(mActivity.getSupportFragmentManager(), list, tabList);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);//缓存所有页面

        tabLayout.setupWithViewPager(viewPager);

        // Switches without animation; ViewPager clamps an index outside 0 to 2 to the nearest tab.
        setTargetPage(position);
    }

    public void setTargetPage(int page) {
        viewPager.setCurrentItem(page, false);
    }

    /**
     * Each fragment gets the same plate and color. The three fields must already be set by
     * initViewPager, or these calls throw a NullPointerException.
     */
    private void addListener(String plate, int plateColor) {
        tradePaidHaveFragment.onSwitchPlate(plate, plateColor);
        tradeArrearFragment.onSwitchPlate(plate, plateColor);
        tradePaidNoFragment.onSwitchPlate(plate, plateColor);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The arrears tab starts UnionPay with this activity, so its result arrives here.
        PayController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_common_tab;
    }

    @Override
    protected String loadTitle() {
        return "交易记录";
    }


}
