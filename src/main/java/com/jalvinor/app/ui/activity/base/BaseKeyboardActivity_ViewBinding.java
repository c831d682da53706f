/*
 * Binds BaseKeyboardActivity's view fields by resource id and clears them on unbind, using
 * ButterKnife's Unbinder form. The eight boxes and keyboard_view are required, so a layout lacking
 * any of them throws at bind time with a message naming the field. The radio group and colour
 * buttons are optional and stay null when absent. unbind nulls every field and drops the target; a
 * second call throws IllegalStateException.
 */
package com.jalvinor.app.ui.activity.base;

import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvinor.app.R;

public class BaseKeyboardActivity_ViewBinding implements Unbinder {
  private BaseKeyboardActivity target;

  public BaseKeyboardActivity_ViewBinding(BaseKeyboardActivity target) {
    // The one-argument form searches the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BaseKeyboardActivity_ViewBinding(BaseKeyboardActivity target, View source) {
    this.target = target;

    // The string is the field description placed in the error message when the view is missing or
    // has another type.
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv_4, "field 'tv4'", TextView.class);
    target.tv5 = Utils.findRequiredViewAsType(source, R.id.tv_5, "field 'tv5'", TextView.class);
    target.tv6 = Utils.findRequiredViewAsType(source, R.id.tv_6, "field 'tv6'", TextView.class);
    target.tv7 = Utils.findRequiredViewAsType(source, R.id.tv_7, "field 'tv7'", TextView.class);
    target.tv8 = Utils.findRequiredViewAsType(source, R.id.tv_8, "field 'tv8'", TextView.class);
    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'keyboardView'", KeyboardView.class);
    // Optional lookups return null for an absent id, which is why BaseKeyboardActivity checks
    // radioGroup before using it.
    target.radioGroup = Utils.findOptionalViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.rbBlue = Utils.findOptionalViewAsType(source, R.id.rb_color_blue, "field 'rbBlue'", RadioButton.class);
    target.rbYellow = Utils.findOptionalViewAsType(source, R.id.rb_color_yello, "field 'rbYellow'", RadioButton.class);
    target.rbGreen = Utils.findOptionalViewAsType(source, R.id.rb_color_green, "field 'rbGreen'", RadioButton.class);
    target.rbWhite = Utils.findOptionalViewAsType(source, R.id.rb_color_white, "field 'rbWhite'", RadioButton.class);
    target.rbBlack = Utils.findOptionalViewAsType(source, R.id.rb_color_black, "field 'rbBlack'", RadioButton.class);
    target.rbOther = Utils.findOptionalViewAsType(source, R.id.rb_color_other, "field 'rbOther'", RadioButton.class);
  }

  @Override
  public void unbind() {
    BaseKeyboardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.tv5 = null;
    target.tv6 = null;
    target.tv7 = null;
    target.tv8 = null;
    target.keyboardView = null;
    target.radioGroup = null;
    target.rbBlue = null;
    target.rbYellow = null;
    target.rbGreen = null;
    target.rbWhite = null;
    target.rbBlack = null;
    target.rbOther = null;
  }
}
