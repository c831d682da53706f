/*
 * Binds an ArrearOrderListActivity to its layout. The constructor looks up each required view by
 * id, stores it in the activity's fields, and attaches a click listener to the pay button that
 * calls doPay. unbind reverses this by nulling every field it set and detaching the listener, and
 * it works once per binding.
 */
package com.jalvinor.app.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ren.ui_core.view.RRefreshRecyclerView;
import com.jalvinor.app.R;

public class ArrearOrderListActivity_ViewBinding implements Unbinder {
  private ArrearOrderListActivity target;

  /**
   * Holds the pay button view so unbind can remove its listener. The button itself is not stored
   * in any activity field.
   */
  private View view7f090171;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set or
   * the lookups below fail.
   */
  public ArrearOrderListActivity_ViewBinding(ArrearOrderListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ArrearOrderListActivity_ViewBinding(final ArrearOrderListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent or the view has
    // another type. The quoted text only names the field in that message.
    target.refreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'refreshRecyclerView'", RRefreshRecyclerView.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    target.tv_totalMoney = Utils.findRequiredViewAsType(source, R.id.tv_totalMoney, "field 'tv_totalMoney'", TextView.class);
    target.rl_fengbi = Utils.findRequiredViewAsType(source, R.id.rl_fengbi, "field 'rl_fengbi'", RelativeLayout.class);
    target.rl_luce = Utils.findRequiredViewAsType(source, R.id.rl_luce, "field 'rl_luce'", RelativeLayout.class);

    target.fengbiParkNameTv = Utils.findRequiredViewAsType(source, R.id.tv_parkName1, "field 'fengbiParkNameTv'", TextView.class);
    target.fengbiInTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_in_time, "field 'fengbiInTimeTv'", TextView.class);
    target.fengbiParkDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_park_duration, "field 'fengbiParkDurationTv'", TextView.class);
    target.fengbiZhifuTv = Utils.findRequiredViewAsType(source, R.id.tv_zhifu, "field 'fengbiZhifuTv'", TextView.class);
    target.luceParkNameTv = Utils.findRequiredViewAsType(source, R.id.tv_parkName11, "field 'luceParkNameTv'", TextView.class);
    target.luceInTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_in_time1, "field 'luceInTimeTv'", TextView.class);
    target.luceZhifuTv = Utils.findRequiredViewAsType(source, R.id.tv_zhifu1, "field 'luceZhifuTv'", TextView.class);

    target.rl_payment_reminder = Utils.findRequiredViewAsType(source, R.id.rl_payment_reminder, "field 'rl_payment_reminder'", RelativeLayout.class);
    target.tv_payment_reminder = Utils.findRequiredViewAsType(source, R.id.tv_payment_reminder, "field 'tv_payment_reminder'", TextView.class);


    // Only the click handler needs this button, so it is looked up untyped.
    // DebouncingOnClickListener drops clicks that follow too quickly, so a double tap calls doPay
    // once.
    view = Utils.findRequiredView(source, R.id.btn_pay, "method 'doPay'");
    view7f090171 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doPay();
      }
    });
  }

  @Override
  public void unbind() {
    ArrearOrderListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind fails the check above and throws.
    this.target = null;

    target.refreshRecyclerView = null;
    target.rlBottom = null;
    target.tv_totalMoney = null;

    target.rl_fengbi = null;
    target.rl_luce = null;

    target.fengbiParkNameTv = null;
    target.fengbiInTimeTv = null;
    target.fengbiParkDurationTv = null;
    target.fengbiZhifuTv = null;
    target.luceParkNameTv = null;
    target.luceInTimeTv = null;
    target.luceZhifuTv = null;

    target.rl_payment_reminder = null;
    target.tv_payment_reminder = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the activity
    // can be collected even if the view outlives it.
    view7f090171.setOnClickListener(null);
    view7f090171 = null;
  }
}
