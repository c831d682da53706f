/*
 * Serves a fixed list of fragments to a ViewPager and pairs each page with the title at the same
 * index. Both lists are stored as given, not copied, so they should not change while the pager is
 * using them.
 */
package com.jalvinor.app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalvinor.app.ui.fragment.BaseFragment;

import java.util.List;

/**
 * Pages of a tabbed ViewPager: the fragments in order, each with the title at the same index,
 * which TabLayout.setupWithViewPager shows on its tab. Only the page on screen is resumed.
 */
public class TabFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final List<BaseFragment> mFragments;
    private final List<String> mTitles;

    public TabFragmentStatePagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        // With this behavior, off-screen pages are capped at STARTED, so a page's onResume runs
        // only when it is the current page.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
        mTitles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the same stored instance for a position every time.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A page without a title gets null, which gives an unnamed tab instead of an index error.
        return position < mTitles.size() ? mTitles.get(position) : null;
    }
}
