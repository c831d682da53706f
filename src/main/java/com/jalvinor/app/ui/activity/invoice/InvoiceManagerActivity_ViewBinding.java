/*
 * Binds the menu screen's two rows both as ItemView fields and as click targets that call
 * toInvoiceOrder and toInvoiceHistory. Each view is also kept in its own field so unbind can
 * detach its listener after the activity's fields are cleared.
 */
package com.jalvinor.app.ui.activity.invoice;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.view.ItemView;

public class InvoiceManagerActivity_ViewBinding implements Unbinder {
  private InvoiceManagerActivity target;

  private View invoiceOrderView;

  private View invoiceHistoryView;

  public InvoiceManagerActivity_ViewBinding(InvoiceManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InvoiceManagerActivity_ViewBinding(final InvoiceManagerActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method. castView then checks the view is an
    // ItemView and throws with the given description if not.
    view = Utils.findRequiredView(source, R.id.item_invoiceOrder, "field 'item_invoiceOrder' and method 'toInvoiceOrder'");
    target.item_invoiceOrder = Utils.castView(view, R.id.item_invoiceOrder, "field 'item_invoiceOrder'", ItemView.class);
    invoiceOrderView = view;
    // The debouncing listener drops taps that come in quick succession, so a fast double tap opens
    // one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toInvoiceOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_invoiceHistory, "field 'item_invoiceHistory' and method 'toInvoiceHistory'");
    target.item_invoiceHistory = Utils.castView(view, R.id.item_invoiceHistory, "field 'item_invoiceHistory'", ItemView.class);
    invoiceHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toInvoiceHistory();
      }
    });
  }

  @Override
  public void unbind() {
    InvoiceManagerActivity target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item_invoiceOrder = null;
    target.item_invoiceHistory = null;

    // Removing the listeners stops the views from reaching the activity through the anonymous
    // classes.
    invoiceOrderView.setOnClickListener(null);
    invoiceOrderView = null;
    invoiceHistoryView.setOnClickListener(null);
    invoiceHistoryView = null;
  }
}
