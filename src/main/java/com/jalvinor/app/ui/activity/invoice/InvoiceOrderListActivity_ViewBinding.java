/*
 * Connects InvoiceOrderListActivity's annotated fields to views found under a root view and routes
 * clicks on the next button to toInvoiceOpen; unbind reverses this by clearing the fields and the
 * button's listener.
 */
package com.jalvinor.app.ui.activity.invoice;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ren.ui_core.view.RRefreshRecyclerView;
import com.jalvinor.app.R;

public class InvoiceOrderListActivity_ViewBinding implements Unbinder {
  private InvoiceOrderListActivity target;

  private View view987;

  public InvoiceOrderListActivity_ViewBinding(InvoiceOrderListActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public InvoiceOrderListActivity_ViewBinding(final InvoiceOrderListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted field name if the view is missing or of another type.
    target.tv_orderInfo = Utils.findRequiredViewAsType(source, R.id.tv_orderInfo, "field 'tv_orderInfo'", TextView.class);
    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
    target.refreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'refreshRecyclerView'", RRefreshRecyclerView.class);
    target.lyNoData = Utils.findRequiredViewAsType(source, R.id.lyNoData, "field 'lyNoData'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'toInvoiceOpen'");
    view987 = view;
    // The debouncing listener drops rapid repeat clicks before calling toInvoiceOpen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toInvoiceOpen();
      }
    });
  }

  @Override
  public void unbind() {
    InvoiceOrderListActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_orderInfo = null;
    target.rl_bottom = null;
    target.refreshRecyclerView = null;
    target.lyNoData = null;

    view987.setOnClickListener(null);
    view987 = null;
  }
}
