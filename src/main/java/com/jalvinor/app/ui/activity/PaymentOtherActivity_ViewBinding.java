/*
 * Wires PaymentOtherActivity to its layout. After the base keyboard bindings are set up, it looks
 * up the keyboard view and attaches the confirm and search buttons to doQuery and doSearch. unbind
 * detaches those listeners, clears the references and then lets the base class release its own
 * bindings.
 */
package com.jalvinor.app.ui.activity;

import android.inputmethodservice.KeyboardView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.activity.base.BaseKeyboardActivity_ViewBinding;

public class PaymentOtherActivity_ViewBinding extends BaseKeyboardActivity_ViewBinding {
  private PaymentOtherActivity target;

  private View btnConfirmView;

  private View ivSearchView;

  public PaymentOtherActivity_ViewBinding(PaymentOtherActivity target) {
    // For an activity, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PaymentOtherActivity_ViewBinding(final PaymentOtherActivity target, View source) {
    super(target, source);

    this.target = target;

    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'keyboardView'", KeyboardView.class);
    btnConfirmView = Utils.findRequiredView(source, R.id.btn_confirm, "method 'doQuery'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap doesn't start two queries.
    btnConfirmView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doQuery();
      }
    });
    ivSearchView = Utils.findRequiredView(source, R.id.iv_search, "method 'doSearch'");
    ivSearchView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doSearch();
      }
    });
  }

  @Override
  public void unbind() {
    PaymentOtherActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.keyboardView = null;

    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;

    // The base binding is released last, after this class's own views and listeners.
    super.unbind();
  }
}
