/*
 * Hooks three click targets in CCBPayActivity's layout to its onBack, toOpen and toParkList
 * methods, each behind a debounced listener. No activity fields are assigned, so unbind only
 * clears the target and removes the three listeners.
 */
package com.jalvinor.app.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvinor.app.R;

public final class CCBPayActivity_ViewBinding implements Unbinder {
  private CCBPayActivity target;

  private View view7f090043;

  private View view7f090632;

  private View view7f090633;

  public CCBPayActivity_ViewBinding(CCBPayActivity target) {
    // Searches the decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CCBPayActivity_ViewBinding(final CCBPayActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw IllegalStateException, naming the method in the
    // message.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onBack'");
    view7f090043 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvOpen, "method 'toOpen'");
    view7f090632 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toOpen();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvParkList, "method 'toParkList'");
    view7f090633 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toParkList();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw at the check above.
    target = null;

    view7f090043.setOnClickListener(null);
    view7f090043 = null;
    view7f090632.setOnClickListener(null);
    view7f090632 = null;
    view7f090633.setOnClickListener(null);
    view7f090633 = null;
  }
}
