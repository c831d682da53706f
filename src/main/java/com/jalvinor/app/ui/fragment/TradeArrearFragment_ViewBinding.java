/*
 * Binds TradeArrearFragment's views: the constructor looks up the list, bottom bar and total text
 * into the fragment's fields and wires the pay button to doPay. unbind nulls those fields and
 * detaches the listener, and may run only once.
 */
package com.jalvinor.app.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ren.ui_core.view.RRefreshRecyclerView;
import com.jalvinor.app.R;

public class TradeArrearFragment_ViewBinding implements Unbinder {
  private TradeArrearFragment target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View btnPayView;

  public TradeArrearFragment_ViewBinding(final TradeArrearFragment target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks that id or it has another type.
    target.refreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'refreshRecyclerView'", RRefreshRecyclerView.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    target.tv_totalMoney = Utils.findRequiredViewAsType(source, R.id.tv_totalMoney, "field 'tv_totalMoney'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_pay, "method 'doPay'");
    btnPayView = view;
    // The debouncing listener ignores rapid repeat taps before calling doPay.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doPay();
      }
    });
  }

  @Override
  public void unbind() {
    TradeArrearFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshRecyclerView = null;
    target.rlBottom = null;
    target.tv_totalMoney = null;

    btnPayView.setOnClickListener(null);
    btnPayView = null;
  }
}
