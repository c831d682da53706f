/*
 * Connects RegisterOrForget2Activity to its layout. Each view id is found under the given root and
 * assigned to the matching field. btn_confirm also gets a debounced click that calls clickConfirm.
 * unbind reverses this once: it clears every field and the click listener and drops the activity
 * reference.
 */
package com.jalvinor.app.ui.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.view.CountButton;

/**
 * Binds RegisterOrForget2Activity's fields and the btn_confirm click. All ids are required, so a
 * layout without them throws while binding.
 */
public class RegisterOrForget2Activity_ViewBinding implements Unbinder {
  private RegisterOrForget2Activity target;

  private View confirmButtonView;

  public RegisterOrForget2Activity_ViewBinding(RegisterOrForget2Activity target) {
    // Without an explicit root the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterOrForget2Activity_ViewBinding(final RegisterOrForget2Activity target,
                                               View source) {
    this.target = target;

    View view;
    target.tv_register = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'tv_register'", TextView.class);
    target.tv_mobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tv_mobile'", TextView.class);
    target.et_verfify = Utils.findRequiredViewAsType(source, R.id.et_verfify, "field 'et_verfify'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.et_password2 = Utils.findRequiredViewAsType(source, R.id.et_password2, "field 'et_password2'", EditText.class);
    target.countButton = Utils.findRequiredViewAsType(source, R.id.countButton, "field 'countButton'", CountButton.class);
    // btn_confirm is both a field (its text follows the page type) and the click target.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'clickConfirm'");
    target.btn_confirm = Utils.castView(view, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    confirmButtonView = view;
    // The debouncing listener drops taps that come too close together, so a double tap does not
    // submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterOrForget2Activity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so a second call hits the check above.
    this.target = null;

    target.tv_register = null;
    target.tv_mobile = null;
    target.et_verfify = null;
    target.et_password = null;
    target.et_password2 = null;
    target.countButton = null;
    target.btn_confirm = null;

    // Removing the listener stops the button from keeping the activity reachable after unbinding.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
