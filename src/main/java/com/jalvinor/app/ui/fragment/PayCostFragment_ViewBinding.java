/*
 * Connects PayCostFragment's records title, empty-records text and records list to their views in
 * the inflated layout, failing if any id is missing. Unbind nulls the three fields; no listeners
 * are attached, so nothing else needs detaching.
 */
package com.jalvinor.app.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvinor.app.R;

public class PayCostFragment_ViewBinding implements Unbinder {
  private PayCostFragment target;

  public PayCostFragment_ViewBinding(PayCostFragment target, View source) {
    this.target = target;

    target.tv_records_title = Utils.findRequiredViewAsType(source, R.id.tv_records_title, "field 'tv_records_title'", TextView.class);
    target.tv_empty_records = Utils.findRequiredViewAsType(source, R.id.tv_empty_records, "field 'tv_empty_records'", TextView.class);
    target.lvPlateRecords = Utils.findRequiredViewAsType(source, R.id.lvPlateRecords, "field 'lvPlateRecords'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PayCostFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_records_title = null;
    target.tv_empty_records = null;
    target.lvPlateRecords = null;
  }
}
