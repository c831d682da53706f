/*
 * Binds VehicleListActivity's empty-data view and add button on top of the base list bindings, and
 * undoes both in unbind.
 */
package com.jalvinor.app.ui.activity.vehicle;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.activity.base.BaseListActivity_ViewBinding;

public class VehicleListActivity_ViewBinding extends BaseListActivity_ViewBinding {
  private VehicleListActivity target;

  private View btnAddView;

  public VehicleListActivity_ViewBinding(VehicleListActivity target) {
    // Without a given root view, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public VehicleListActivity_ViewBinding(final VehicleListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.lyNoData = Utils.findRequiredViewAsType(source, R.id.lyNoData, "field 'lyNoData'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnAdd, "method 'addCar_'");
    btnAddView = view;
    // The add button calls addCar_ through a debouncing listener, which drops a click that arrives
    // too soon after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addCar_();
      }
    });
  }

  @Override
  public void unbind() {
    VehicleListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lyNoData = null;

    // The click listener is removed before super.unbind clears the base bindings.
    btnAddView.setOnClickListener(null);
    btnAddView = null;

    super.unbind();
  }
}
