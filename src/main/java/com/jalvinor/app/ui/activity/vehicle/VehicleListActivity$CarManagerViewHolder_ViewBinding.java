/*
 * Binds the eight child views of one vehicle list row to the fields of a CarManagerViewHolder, and
 * clears them again. The constructor looks each view up by id inside the row's root view, and
 * unbind nulls the same fields so the holder no longer references that row's views.
 */
package com.jalvinor.app.ui.activity.vehicle;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvinor.app.R;

public class VehicleListActivity$CarManagerViewHolder_ViewBinding implements Unbinder {
  private VehicleListActivity.CarManagerViewHolder target;

  public VehicleListActivity$CarManagerViewHolder_ViewBinding(VehicleListActivity.CarManagerViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the row layout or
    // the view is not of the given class, so the layout and the field types must change together.
    target.rl_item = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rl_item'", FrameLayout.class);
    target.rl_plate_bg = Utils.findRequiredViewAsType(source, R.id.rl_plate_bg, "field 'rl_plate_bg'", RelativeLayout.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    target.tv_plate = Utils.findRequiredViewAsType(source, R.id.tv_plate, "field 'tv_plate'", TextView.class);
    target.tv_authState = Utils.findRequiredViewAsType(source, R.id.tv_authState, "field 'tv_authState'", TextView.class);
    target.tv_look_source = Utils.findRequiredViewAsType(source, R.id.tv_look_source, "field 'tv_look_source'", TextView.class);
    target.rl_no_color_tip = Utils.findRequiredViewAsType(source, R.id.rl_no_color_tip, "field 'rl_no_color_tip'", RelativeLayout.class);
    target.tv_complete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'tv_complete'", TextView.class);
  }

  @Override
  public void unbind() {
    VehicleListActivity.CarManagerViewHolder target = this.target;
    // A second unbind call fails here, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_item = null;
    target.rl_plate_bg = null;
    target.iv_delete = null;
    target.tv_plate = null;
    target.tv_authState = null;
    target.tv_look_source = null;
    target.rl_no_color_tip = null;
    target.tv_complete = null;
  }
}
