/*
 * Binds RegisterOrForget1Activity's mobile input and title and sends Next-button clicks to
 * clickNext; unbind clears these and can succeed only once.
 */
package com.jalvinor.app.ui.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvinor.app.R;

public class RegisterOrForget1Activity_ViewBinding implements Unbinder {
  private RegisterOrForget1Activity target;

  private View nextButtonView;

  public RegisterOrForget1Activity_ViewBinding(RegisterOrForget1Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterOrForget1Activity_ViewBinding(final RegisterOrForget1Activity target,
                                               View source) {
    this.target = target;

    View view;
    target.et_mobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'et_mobile'", EditText.class);
    target.tv_register = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'tv_register'", TextView.class);
    // The activity has no field for the Next button, so it is kept here only so that unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'clickNext'");
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNext();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterOrForget1Activity target = this.target;
    // Calling unbind a second time finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_mobile = null;
    target.tv_register = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
