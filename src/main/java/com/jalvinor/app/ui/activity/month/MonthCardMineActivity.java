/*
 * Shows the user's month cards as two tabbed pages built in initData. A pager holds two
 * MonthCardMineFragment instances, one per card state, and is wired to the TabLayout so the tab
 * titles come from the adapter. After the pager is set up, the intent's index decides whether the
 * second page is shown first.
 */
package com.jalvinor.app.ui.activity.month;

import com.google.android.material.tabs.TabLayout;
import com.jalvinor.app.R;
import com.jalvinor.app.constant.PageConfig;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.adapter.TabFragmentStatePagerAdapter;
import com.jalvinor.app.ui.fragment.BaseFragment;
import com.jalvinor.app.ui.fragment.MonthCardMineFragment;
import com.jalvinor.app.ui.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的月卡: the available and the expired month cards in two tabs. The optional "index" extra
 * (0 available, 1 expired; sent by the month-card messages) picks the tab shown first.
 */
@PageConfig(isLogin = true)
public class MonthCardMineActivity extends BaseTitleBarActivity {

    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Tab titles in page order, filled only by initViewPager; calling it a second time would
     * append duplicates.
     */
    private List<String> tabList = new ArrayList<>();

    @Override
    protected int initLayout() {
        return R.layout.activity_common_tab;
    }

    @Override
    protected String loadTitle() {
        return "我的月卡";
    }

    @Override
    protected void initData() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        initViewPager();
    }

    /**
     * Titles and fragments are matched by index, as on the other tabbed screens.
     */
    private void initViewPager() {
        tabList.add("可用月卡");
        tabList.add("已过期");
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new MonthCardMineFragment(MonthCardMineFragment.MonthCardState.Avaliable));
        fragments.add(new MonthCardMineFragment(MonthCardMineFragment.MonthCardState.Expired));

        TabFragmentStatePagerAdapter pagerAdapter = new TabFragmentStatePagerAdapter(mActivity.getSupportFragmentManager(), fragments, tabList);
        viewPager.setAdapter(pagerAdapter);
        // Both pages stay alive, so switching tabs does not rebuild a list.
        viewPager.setOffscreenPageLimit(2);
        // This must come after setAdapter, because setupWithViewPager builds the tabs from the
        // adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

        int index = getIntent().getIntExtra("index", 0);
        // Any other index, including a missing extra (default 0), stays on the first tab. Passing
        // false jumps straight to the page without a scroll animation.
        if (index == 1) {
            viewPager.setCurrentItem(1, false);
        }
    }
}
