/*
 * Binds MainActivity's tab bar and keyboard view fields to their views in the given root,
 * defaulting to the window's decor view, and throws if a required view is missing. unbind clears
 * the fields and may be called only once.
 */
package com.jalvinor.app.ui.activity;

import android.inputmethodservice.KeyboardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.jalvinor.app.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.commonTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'commonTabLayout'", CommonTabLayout.class);
    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'keyboardView'", KeyboardView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTabLayout = null;
    target.keyboardView = null;
  }
}
