/*
 * Binds ComplainDetailWriteActivity's six view fields and wires the submit button and the content
 * area to onSubmit and onClickWhiteSpace. The one-argument constructor searches the window's decor
 * view, and every lookup is required, so a missing view fails at bind time. Both click handlers
 * use DebouncingOnClickListener, which drops repeat clicks arriving before the previous one has
 * been dispatched. unbind reverses all of this and works only once.
 */
package com.jalvinor.app.ui.activity.complain;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.view.AutoLineRadioGroup;
import com.jalvinor.app.ui.view.PhotoUpView;

public class ComplainDetailWriteActivity_ViewBinding implements Unbinder {
  private ComplainDetailWriteActivity target;

  /**
   * The clicked views are kept here so unbind can detach their listeners; the activity has no
   * fields for them.
   */
  private View btnSubmitView;

  private View llContentView;

  public ComplainDetailWriteActivity_ViewBinding(ComplainDetailWriteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ComplainDetailWriteActivity_ViewBinding(final ComplainDetailWriteActivity target,
      View source) {
    this.target = target;

    // view is reused for each click target in turn.
    View view;
    target.photoUpView = Utils.findRequiredViewAsType(source, R.id.photoUpView, "field 'photoUpView'", PhotoUpView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", AutoLineRadioGroup.class);
    target.et_value = Utils.findRequiredViewAsType(source, R.id.et_value, "field 'et_value'", EditText.class);
    target.et_contactPerson = Utils.findRequiredViewAsType(source, R.id.et_contactPerson, "field 'et_contactPerson'", EditText.class);
    target.et_plate_num = Utils.findRequiredViewAsType(source, R.id.et_plate_num, "field 'et_plate_num'", EditText.class);
    target.et_contactPhone = Utils.findRequiredViewAsType(source, R.id.et_contactPhone, "field 'et_contactPhone'", TextView.class);
    // The quoted text names the handler method in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onSubmit'");
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_content, "method 'onClickWhiteSpace'");
    llContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on because onClickWhiteSpace takes a View; onSubmit takes
        // none.
        target.onClickWhiteSpace(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ComplainDetailWriteActivity target = this.target;
    // target is cleared first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoUpView = null;
    target.radioGroup = null;
    target.et_value = null;
    target.et_contactPerson = null;
    target.et_plate_num = null;
    target.et_contactPhone = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // activity.
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    llContentView.setOnClickListener(null);
    llContentView = null;
  }
}
