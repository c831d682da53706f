/*
 * Fills the root frame and the no-data panel of a CouponListFragment from its inflated view, and
 * clears them again. The constructor fails if either id is absent from the layout. unbind works
 * once; a second call throws. Clearing the fields lets the fragment's network callback see that
 * its views are gone.
 */
package com.jalvinor.app.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvinor.app.R;

public class CouponListFragment_ViewBinding implements Unbinder {
    private CouponListFragment target;

    public CouponListFragment_ViewBinding(CouponListFragment target, View source) {
        this.target = target;

        target.lyRoot = Utils.findRequiredViewAsType(source, R.id.lyRoot, "field 'lyRoot'", FrameLayout.class);
        target.lyNoData = Utils.findRequiredViewAsType(source, R.id.lyNoData, "field 'lyNoData'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CouponListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lyRoot = null;
        target.lyNoData = null;
    }
}
