/*
 * Connects InvoiceTitleAddActivity to its layout. It assigns the four view fields and sends
 * confirm-button taps to doConfirm. Unbinding clears each of those references and the listener,
 * and a second unbind fails. The fields are set before anything can call the activity's initData,
 * which puts a listener on radioGroup and would fail if that field were null. Each lookup names
 * the field or method it serves, so a missing id can be traced back to it.
 */
package com.jalvinor.app.ui.activity.invoice;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvinor.app.R;

public class InvoiceTitleAddActivity_ViewBinding implements Unbinder {
  private InvoiceTitleAddActivity target;

  private View viewConfirm;

  public InvoiceTitleAddActivity_ViewBinding(InvoiceTitleAddActivity target) {
    // Views are looked up from the whole window, so every id below must exist in the layout set by
    // initLayout.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * An explicit source view lets a caller bind against a view other than the window.
   */
  public InvoiceTitleAddActivity_ViewBinding(final InvoiceTitleAddActivity target, View source) {
    this.target = target;

    View view;
    // The lookup fails if the id is missing or the view is not an EditText, so a layout change
    // cannot leave the field silently null.
    target.et_companyName = Utils.findRequiredViewAsType(source, R.id.et_companyName, "field 'et_companyName'", EditText.class);
    target.et_taxNo = Utils.findRequiredViewAsType(source, R.id.et_taxNo, "field 'et_taxNo'", EditText.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.rl_taxNo = Utils.findRequiredViewAsType(source, R.id.rl_taxNo, "field 'rl_taxNo'", RelativeLayout.class);
    // Only the button's click is wired; the view is kept in viewConfirm so unbind can detach the
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'doConfirm'");
    viewConfirm = view;
    // The debouncing listener drops a quick second tap, which keeps doConfirm from sending a
    // duplicate create request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    InvoiceTitleAddActivity target = this.target;
    // Clearing target first means that only the first of two unbind calls gets past this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_companyName = null;
    target.et_taxNo = null;
    target.radioGroup = null;
    target.rl_taxNo = null;

    // Removing the listener drops the anonymous class that holds the activity, so the button no
    // longer keeps it alive.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
