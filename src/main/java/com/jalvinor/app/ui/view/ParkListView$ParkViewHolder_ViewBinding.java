/*
 * Links the park row's views to ParkListView.ParkViewHolder for ButterKnife. The constructor finds
 * each view by id in source and stores it in the holder's field, and unbind clears them again.
 */
package com.jalvinor.app.ui.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvinor.app.R;

public class ParkListView$ParkViewHolder_ViewBinding implements Unbinder {
  private ParkListView.ParkViewHolder target;

  public ParkListView$ParkViewHolder_ViewBinding(ParkListView.ParkViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class; the quoted
    // text names the field in that error.
    target.lyRoot = Utils.findRequiredViewAsType(source, R.id.lyRoot, "field 'lyRoot'", LinearLayout.class);
    target.tv_parkName = Utils.findRequiredViewAsType(source, R.id.tv_parkName, "field 'tv_parkName'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.tv_berth = Utils.findRequiredViewAsType(source, R.id.tv_berth, "field 'tv_berth'", TextView.class);
    target.tvNavigaton = Utils.findRequiredViewAsType(source, R.id.tv_navigation, "field 'tvNavigaton'", TextView.class);
  }

  @Override
  public void unbind() {
    ParkListView.ParkViewHolder target = this.target;
    // target is nulled before the fields, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lyRoot = null;
    target.tv_parkName = null;
    target.tvStatus = null;
    target.tvDistance = null;
    target.tvAddress = null;
    target.tv_berth = null;
    target.tvNavigaton = null;
  }
}
