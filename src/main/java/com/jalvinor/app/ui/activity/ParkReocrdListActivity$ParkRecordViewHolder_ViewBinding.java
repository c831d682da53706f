/*
 * Binds the six TextViews of a park-record list row into its ParkRecordViewHolder, and clears them
 * again on unbind. The constructor looks up each view by id inside the row view and stores it on
 * the holder. unbind nulls those same fields and can run only once per binding.
 */
package com.jalvinor.app.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvinor.app.R;

public class ParkReocrdListActivity$ParkRecordViewHolder_ViewBinding implements Unbinder {
  private ParkReocrdListActivity.ParkRecordViewHolder target;

  public ParkReocrdListActivity$ParkRecordViewHolder_ViewBinding(ParkReocrdListActivity.ParkRecordViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView; the quoted field name
    // is used in that error message.
    target.tv_parkName = Utils.findRequiredViewAsType(source, R.id.tv_parkName, "field 'tv_parkName'", TextView.class);
    target.tv_roadType = Utils.findRequiredViewAsType(source, R.id.tv_roadType, "field 'tv_roadType'", TextView.class);
    target.tv_plate = Utils.findRequiredViewAsType(source, R.id.tv_plate, "field 'tv_plate'", TextView.class);
    target.tv_entryTime = Utils.findRequiredViewAsType(source, R.id.tv_entryTime, "field 'tv_entryTime'", TextView.class);
    target.tv_exitTime = Utils.findRequiredViewAsType(source, R.id.tv_exitTime, "field 'tv_exitTime'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
  }

  @Override
  public void unbind() {
    ParkReocrdListActivity.ParkRecordViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_parkName = null;
    target.tv_roadType = null;
    target.tv_plate = null;
    target.tv_entryTime = null;
    target.tv_exitTime = null;
    target.tv_money = null;
  }
}
