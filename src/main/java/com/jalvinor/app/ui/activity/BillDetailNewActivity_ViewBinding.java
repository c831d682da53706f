/*
 * Binds a BillDetailNewActivity to its layout the same way as the plain bill detail binding, plus
 * an arrears row. lyArrear is stored as a field and its clicks call toArrearList, while
 * tvArrearSize is bound only for display. Two views carry listeners, pay and arrears, and unbind
 * detaches both after nulling every bound field. Calling unbind a second time throws.
 */
package com.jalvinor.app.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.view.ItemView;

public class BillDetailNewActivity_ViewBinding implements Unbinder {
  private BillDetailNewActivity target;

  /**
   * Pay button, kept so unbind can detach its listener.
   */
  private View view7f090171;

  /**
   * Arrears row, kept so unbind can detach its listener.
   */
  private View view7f0903cd;

  public BillDetailNewActivity_ViewBinding(BillDetailNewActivity target) {
    // Uses the decor view as the search root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public BillDetailNewActivity_ViewBinding(final BillDetailNewActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException when the id is missing or the type does not match,
    // naming the field in the message.
    target.item_parkName = Utils.findRequiredViewAsType(source, R.id.item_parkName, "field 'item_parkName'", ItemView.class);
    target.item_plate = Utils.findRequiredViewAsType(source, R.id.item_plate, "field 'item_plate'", ItemView.class);
    target.item_entryTime = Utils.findRequiredViewAsType(source, R.id.item_entryTime, "field 'item_entryTime'", ItemView.class);
    target.item_exitTime = Utils.findRequiredViewAsType(source, R.id.item_exitTime, "field 'item_exitTime'", ItemView.class);
    target.item_duration = Utils.findRequiredViewAsType(source, R.id.item_duration, "field 'item_duration'", ItemView.class);

    target.item_orderCreateTime = Utils.findRequiredViewAsType(source, R.id.item_orderCreateTime, "field 'item_orderCreateTime'", ItemView.class);
    target.item_payMoney = Utils.findRequiredViewAsType(source, R.id.item_payMoney, "field 'item_payMoney'", ItemView.class);
    target.item_totalMoney = Utils.findRequiredViewAsType(source, R.id.item_totalMoney, "field 'item_totalMoney'", ItemView.class);
    target.item_havePayMoney = Utils.findRequiredViewAsType(source, R.id.item_havePayMoney, "field 'item_havePayMoney'", ItemView.class);
    target.item_shouldPayMoney = Utils.findRequiredViewAsType(source, R.id.item_shouldPayMoney, "field 'item_shouldPayMoney'", ItemView.class);
    target.item_coupon = Utils.findRequiredViewAsType(source, R.id.item_coupon, "field 'item_coupon'", ItemView.class);
    target.item_entryImage = Utils.findRequiredViewAsType(source, R.id.item_entryImage, "field 'item_entryImage'", ItemView.class);
    target.item_exitImage = Utils.findRequiredViewAsType(source, R.id.item_exitImage, "field 'item_exitImage'", ItemView.class);

    target.item_payType = Utils.findRequiredViewAsType(source, R.id.item_payType, "field 'item_payType'", ItemView.class);
    target.item_couponMoney = Utils.findRequiredViewAsType(source, R.id.item_couponMoney, "field 'item_couponMoney'", ItemView.class);
    target.tv_totalMoney = Utils.findRequiredViewAsType(source, R.id.tv_totalMoney, "field 'tv_totalMoney'", TextView.class);
    // The local view is reused for the pay button and then the arrears row. Each is copied into
    // its own field before reassignment, so unbind can reach both.
    view = Utils.findRequiredView(source, R.id.btn_pay, "field 'btn_pay' and method 'doPay'");
    target.btn_pay = Utils.castView(view, R.id.btn_pay, "field 'btn_pay'", Button.class);
    view7f090171 = view;
    // The debounced listener keeps rapid double taps from starting two payments through doPay.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doPay();
      }
    });
    // Like the pay button, the row is fetched untyped, cast to RelativeLayout for the field, and
    // given a debounced listener that calls toArrearList.
    view = Utils.findRequiredView(source, R.id.lyArrear, "field 'lyArrear' and method 'toArrearList'");
    target.lyArrear = Utils.castView(view, R.id.lyArrear, "field 'lyArrear'", RelativeLayout.class);
    view7f0903cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toArrearList();
      }
    });
    target.tvArrearSize = Utils.findRequiredViewAsType(source, R.id.tvArrearSize, "field 'tvArrearSize'", TextView.class);
    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
    target.cv_2 = Utils.findRequiredViewAsType(source, R.id.cv_2, "field 'cv_2'", CardView.class);
  }

  @Override
  public void unbind() {
    BillDetailNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind hits the check above and throws.
    this.target = null;

    target.item_parkName = null;
    target.item_plate = null;
    target.item_entryTime = null;
    target.item_exitTime = null;
    target.item_duration = null;

    target.item_orderCreateTime = null;
    target.item_payMoney = null;
    target.item_totalMoney = null;
    target.item_havePayMoney = null;
    target.item_shouldPayMoney = null;
    target.item_coupon = null;
    target.item_entryImage = null;
    target.item_exitImage = null;

    target.item_payType = null;
    target.item_couponMoney = null;
    target.tv_totalMoney = null;
    target.btn_pay = null;
    target.lyArrear = null;
    target.tvArrearSize = null;

    target.rl_bottom = null;
    target.cv_2 = null;
    // Both listeners are removed so neither view keeps the activity reachable after unbind.
    view7f090171.setOnClickListener(null);
    view7f090171 = null;
    view7f0903cd.setOnClickListener(null);
    view7f0903cd = null;
  }
}
