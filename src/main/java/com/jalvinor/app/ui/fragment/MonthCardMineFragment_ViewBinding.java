/*
 * Connects MonthCardMineFragment to its inflated layout. The constructor looks up the add-card
 * button, stores it in the fragment's field, and gives it and the add-card text debouncing click
 * listeners that both call toMonthCardOpen. Both views are kept so that unbind can detach the
 * listeners and clear the references.
 */
package com.jalvinor.app.ui.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvinor.app.R;

public class MonthCardMineFragment_ViewBinding implements Unbinder {
  private MonthCardMineFragment target;

  private View btnAddView;
  private View tvAddView;

  public MonthCardMineFragment_ViewBinding(final MonthCardMineFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_addMonthCard, "field 'btn_addMonthCard' and method 'toMonthCardOpen'");
    target.btn_addMonthCard = Utils.castView(view, R.id.btn_addMonthCard, "field 'btn_addMonthCard'", Button.class);
    btnAddView=view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMonthCardOpen();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_addMonthCard, "method 'toMonthCardOpen'");
    tvAddView=view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMonthCardOpen();
      }
    });
  }

  @Override
  public void unbind() {
    MonthCardMineFragment target = this.target;
    // Unbinding works only once: the first call clears target, and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_addMonthCard = null;

    btnAddView.setOnClickListener(null);
    btnAddView = null;
    tvAddView.setOnClickListener(null);
    tvAddView = null;
  }
}
