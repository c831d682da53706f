/*
 * Binds ResultCommonActivity's four result views, found under a source view (by default the
 * window's decor view), into its fields; unbind sets them back to null. No click listeners are
 * attached here, since the activity sets tv_back's listener itself. A missing id fails when
 * binding, and calling unbind twice throws IllegalStateException.
 */
package com.jalvinor.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvinor.app.R;

public class ResultCommonActivity_ViewBinding implements Unbinder {
  private ResultCommonActivity target;

  public ResultCommonActivity_ViewBinding(ResultCommonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResultCommonActivity_ViewBinding(ResultCommonActivity target, View source) {
    this.target = target;

    target.iv_resultIcon = Utils.findRequiredViewAsType(source, R.id.iv_resultIcon, "field 'iv_resultIcon'", ImageView.class);
    target.tv_resultText = Utils.findRequiredViewAsType(source, R.id.tv_resultText, "field 'tv_resultText'", TextView.class);
    target.tv_introduction = Utils.findRequiredViewAsType(source, R.id.tv_introduction, "field 'tv_introduction'", TextView.class);
    target.tv_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
  }

  @Override
  public void unbind() {
    ResultCommonActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_resultIcon = null;
    target.tv_resultText = null;
    target.tv_introduction = null;
    target.tv_back = null;
  }
}
