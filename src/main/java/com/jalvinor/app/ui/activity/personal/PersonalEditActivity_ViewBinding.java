/*
 * Finds the edit box and label by id and stores them in the activity's fields. Confirm-button
 * clicks are routed to requestAlterUserInfo. unbind undoes this.
 */
package com.jalvinor.app.ui.activity.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvinor.app.R;

public class PersonalEditActivity_ViewBinding implements Unbinder {
  private PersonalEditActivity target;

  private View btnConfirm;

  public PersonalEditActivity_ViewBinding(PersonalEditActivity target) {
    // The window's decor view is the search root, so ids are looked up across the activity's whole
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  public PersonalEditActivity_ViewBinding(final PersonalEditActivity target, View source) {
    this.target = target;

    target.etValue = Utils.findRequiredViewAsType(source, R.id.et_value, "field 'etValue'", EditText.class);
    target.tv_valueTag = Utils.findRequiredViewAsType(source, R.id.tv_valueTag, "field 'tv_valueTag'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'requestAlterUserInfo'");
    btnConfirm = view;
    // DebouncingOnClickListener ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestAlterUserInfo();
      }
    });
  }

  @Override
  public void unbind() {
    PersonalEditActivity target = this.target;
    // A second unbind fails here rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etValue = null;
    target.tv_valueTag = null;

    // Removing the listener drops its reference to the activity.
    btnConfirm.setOnClickListener(null);
    btnConfirm = null;
  }
}
