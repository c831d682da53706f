/*
 * Shows the user's coupons in three tabs inside a pager, with one CouponListFragment for each
 * coupon state: available, used and expired. initData calls initViewPager, which builds the tab
 * titles and the fragments in matching order. It hands both lists to a
 * TabFragmentStatePagerAdapter and then links the TabLayout to the pager.
 */
package com.jalvinor.app.ui.activity.coupon;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.jalvinor.app.R;
import com.jalvinor.app.constant.PageConfig;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.adapter.TabFragmentStatePagerAdapter;
import com.jalvinor.app.ui.fragment.BaseFragment;
import com.jalvinor.app.ui.fragment.CouponListFragment;
import com.jalvinor.app.ui.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券列表
 */
@PageConfig(isLogin = true)
public class CouponMyActivity extends BaseTitleBarActivity {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    NoScrollViewPager viewPager;
    /**
     * Tab titles, indexed in parallel with the fragment list, so title i labels fragment i. The
     * list is never cleared, so building the pager twice would append duplicate titles.
     */
    private List<String> tabList = new ArrayList();

    public CouponMyActivity() {
    }

    protected int initLayout() {
        return R.layout.activity_common_tab;
    }

    protected void initData() {
        this.initViewPager();
    }

    /**
     * The order of the three add calls must match the order of the fragments below: "未使用" pairs
     * with available, "已使用" with used and "已过期" with expired.
     */
    private void initViewPager() {
        this.tabList.add("未使用");
        this.tabList.add("已使用");
        this.tabList.add("已过期");
        List<BaseFragment> fragments = new ArrayList();
        
        CouponListFragment availableFragment = new CouponListFragment(CouponListFragment.Coupon.available);
        fragments.add(availableFragment);
        CouponListFragment usedFragment = new CouponListFragment(CouponListFragment.Coupon.used);
        fragments.add(usedFragment);
        CouponListFragment expiredFragment = new CouponListFragment(CouponListFragment.Coupon.expired);
        fragments.add(expiredFragment);
        
        TabFragmentStatePagerAdapter pagerAdapter = new TabFragmentStatePagerAdapter(this.mActivity.getSupportFragmentManager(), fragments, this.tabList);
        this.viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every created tab's fragment alive, so switching
        // tabs does not rebuild its list.
        this.viewPager.setOffscreenPageLimit(3);
        // Called after setAdapter, so the tabs are built from the adapter that is already on the
        // pager.
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    protected String loadTitle() {
        return "我的优惠券";
    }
}
