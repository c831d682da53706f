/*
 * Binds the invoice form's eight views into the activity and routes taps on the confirm button and
 * the title icon to clickConfirm and doInvoiceTitle. The two clickable views are held here rather
 * than on the activity, so unbind can remove their listeners after nulling the activity's fields.
 */
package com.jalvinor.app.ui.activity.invoice;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvinor.app.R;

public class InvoiceOpenActivity_ViewBinding implements Unbinder {
  private InvoiceOpenActivity target;

  private View confirmView;

  private View invoiceTitleView;

  public InvoiceOpenActivity_ViewBinding(InvoiceOpenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the anonymous listeners can call back into it. Every lookup is required, so
   * the layout must hold all ten ids with the declared types.
   */
  public InvoiceOpenActivity_ViewBinding(final InvoiceOpenActivity target, View source) {
    this.target = target;

    View view;
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.rb_company = Utils.findRequiredViewAsType(source, R.id.rb_company, "field 'rb_company'", RadioButton.class);
    target.rb_personal = Utils.findRequiredViewAsType(source, R.id.rb_personal, "field 'rb_personal'", RadioButton.class);
    target.et_companyName = Utils.findRequiredViewAsType(source, R.id.et_companyName, "field 'et_companyName'", EditText.class);
    target.et_taxNo = Utils.findRequiredViewAsType(source, R.id.et_taxNo, "field 'et_taxNo'", EditText.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    target.rl_taxNo = Utils.findRequiredViewAsType(source, R.id.rl_taxNo, "field 'rl_taxNo'", RelativeLayout.class);
    // The confirm button is bound only for its click; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'clickConfirm'");
    confirmView = view;
    // The debouncing listener drops taps that come in quick succession, so a fast double tap calls
    // clickConfirm once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConfirm();
      }
    });
    // The title icon is likewise bound only as a click target.
    view = Utils.findRequiredView(source, R.id.iv_invoiceTitle, "method 'doInvoiceTitle'");
    invoiceTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doInvoiceTitle();
      }
    });
  }

  @Override
  public void unbind() {
    InvoiceOpenActivity target = this.target;
    // A second unbind throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.rb_company = null;
    target.rb_personal = null;
    target.et_companyName = null;
    target.et_taxNo = null;
    target.tv_money = null;
    target.et_email = null;
    target.rl_taxNo = null;

    // Removing both listeners ends their references to the activity.
    confirmView.setOnClickListener(null);
    confirmView = null;
    invoiceTitleView.setOnClickListener(null);
    invoiceTitleView = null;
  }
}
