/*
 * Keeps its own copy of the fragment list for a ViewPager2 and redraws the pager whenever
 * setFragments replaces it. Until setFragments is called, the pager has no pages.
 */
package com.jalvinor.app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/**
 * Pages of a ViewPager2: the fragments given to setFragments, in order.
 */
public class ViewPagerAdapter extends FragmentStateAdapter {

    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public ViewPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        // The fragments are copied into the adapter's own list, so later changes to the caller's
        // list do not reach the pager.
        mFragments.clear();
        mFragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Hands out the stored instance. FragmentStateAdapter asks for a position only when it
        // holds no fragment for that item yet.
        return mFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragments.size();
    }
}
