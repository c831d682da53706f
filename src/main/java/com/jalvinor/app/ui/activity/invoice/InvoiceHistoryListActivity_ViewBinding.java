/*
 * Adds the empty-state layout on top of the base list binding. The parent binds its own views
 * first, and unbind clears this level's field before handing off to the parent.
 */
package com.jalvinor.app.ui.activity.invoice;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.activity.base.BaseListActivity_ViewBinding;

public class InvoiceHistoryListActivity_ViewBinding extends BaseListActivity_ViewBinding {
  private InvoiceHistoryListActivity target;

  public InvoiceHistoryListActivity_ViewBinding(InvoiceHistoryListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InvoiceHistoryListActivity_ViewBinding(InvoiceHistoryListActivity target, View source) {
    // Must run first; the parent binds the base list views from the same source view.
    super(target, source);

    this.target = target;

    target.lyNoData = Utils.findRequiredViewAsType(source, R.id.lyNoData, "field 'lyNoData'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    InvoiceHistoryListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lyNoData = null;

    // Runs last, so the parent clears its views and runs its own cleared-state check after this
    // level's field is nulled.
    super.unbind();
  }
}
