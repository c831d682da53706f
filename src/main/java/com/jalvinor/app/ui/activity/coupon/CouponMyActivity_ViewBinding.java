/*
 * Binds CouponMyActivity's tabLayout and viewPager fields to views found by id, and nulls them on
 * unbind.
 */
package com.jalvinor.app.ui.activity.coupon;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.jalvinor.app.R;
import com.jalvinor.app.ui.view.NoScrollViewPager;

public class CouponMyActivity_ViewBinding implements Unbinder {
    private CouponMyActivity target;

    public CouponMyActivity_ViewBinding(CouponMyActivity target) {
        // Searches the window's decor view, so the content view must already be set; a missing id
        // makes findRequiredViewAsType throw.
        this(target, target.getWindow().getDecorView());
    }

    public CouponMyActivity_ViewBinding(CouponMyActivity target, View source) {
        this.target = target;
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NoScrollViewPager.class);
    }

    @Override
    public void unbind() {
        CouponMyActivity target = this.target;
        // A second unbind throws instead of silently passing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tabLayout = null;
            target.viewPager = null;
        }
    }
}
