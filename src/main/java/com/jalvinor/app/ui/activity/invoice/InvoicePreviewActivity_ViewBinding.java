/*
 * Connects InvoicePreviewActivity to its layout: it fills iv_image and routes taps on btn_save to
 * doSave, then undoes both in unbind.
 */
package com.jalvinor.app.ui.activity.invoice;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvinor.app.R;

public class InvoicePreviewActivity_ViewBinding implements Unbinder {
  private InvoicePreviewActivity target;

  private View viewSave;

  public InvoicePreviewActivity_ViewBinding(InvoicePreviewActivity target) {
    // Looks up views from the window's decor view, so both ids must exist in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public InvoicePreviewActivity_ViewBinding(final InvoicePreviewActivity target, View source) {
    this.target = target;

    View view;
    target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'doSave'");
    viewSave = view;
    // The debouncing listener drops taps that come right after another one, so doSave does not run
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doSave();
      }
    });
  }

  @Override
  public void unbind() {
    InvoicePreviewActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_image = null;

    // Removing the listener releases the anonymous class that holds the activity.
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
