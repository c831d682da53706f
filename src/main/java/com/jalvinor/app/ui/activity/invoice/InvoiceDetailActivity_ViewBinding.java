/*
 * Binds the invoice detail screen's four rows into the activity's fields and routes taps on the
 * preview row to doPreview; unbind undoes both. The preview view is kept here rather than on the
 * activity only so its listener can be removed later.
 */
package com.jalvinor.app.ui.activity.invoice;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.view.ItemView;

public class InvoiceDetailActivity_ViewBinding implements Unbinder {
  private InvoiceDetailActivity target;

  private View previewView;

  public InvoiceDetailActivity_ViewBinding(InvoiceDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws at once if the id is absent from source or has the wrong type, so
   * the layout must hold all five ids.
   */
  public InvoiceDetailActivity_ViewBinding(final InvoiceDetailActivity target, View source) {
    this.target = target;

    View view;
    target.item_invoceState = Utils.findRequiredViewAsType(source, R.id.item_invoceState, "field 'item_invoceState'", ItemView.class);
    target.item_companyName = Utils.findRequiredViewAsType(source, R.id.item_companyName, "field 'item_companyName'", ItemView.class);
    target.item_taxNo = Utils.findRequiredViewAsType(source, R.id.item_taxNo, "field 'item_taxNo'", ItemView.class);
    target.item_money = Utils.findRequiredViewAsType(source, R.id.item_money, "field 'item_money'", ItemView.class);
    view = Utils.findRequiredView(source, R.id.item_preview, "method 'doPreview'");
    previewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener calls back through the captured target, which is why target is final.
        target.doPreview();
      }
    });
  }

  @Override
  public void unbind() {
    InvoiceDetailActivity target = this.target;
    // A second unbind throws rather than passing silently, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item_invoceState = null;
    target.item_companyName = null;
    target.item_taxNo = null;
    target.item_money = null;

    // Dropping the listener ends the anonymous class's hold on the activity.
    previewView.setOnClickListener(null);
    previewView = null;
  }
}
