/*
 * Connects ComplainDetailReadActivity's nine view fields to the views in its layout and clears
 * them again. The one-argument constructor searches the window's decor view, and the two-argument
 * one searches any given root. Every lookup is required, so a missing id or a view of another type
 * fails at bind time rather than later, when the field is first used. unbind nulls each field it
 * set and works only once per binding.
 */
package com.jalvinor.app.ui.activity.complain;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.view.PhotoUpView;

public class ComplainDetailReadActivity_ViewBinding implements Unbinder {
  private ComplainDetailReadActivity target;

  public ComplainDetailReadActivity_ViewBinding(ComplainDetailReadActivity target) {
    // Delegates so both entry points share one lookup path, rooted at the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  public ComplainDetailReadActivity_ViewBinding(ComplainDetailReadActivity target, View source) {
    this.target = target;

    // The quoted description appears only in the error raised when the view is missing or has
    // another type.
    target.tv_complainType = Utils.findRequiredViewAsType(source, R.id.tv_complainType, "field 'tv_complainType'", TextView.class);
    target.tv_complainValue = Utils.findRequiredViewAsType(source, R.id.tv_complainValue, "field 'tv_complainValue'", TextView.class);
    target.photoUpView = Utils.findRequiredViewAsType(source, R.id.photoUpView, "field 'photoUpView'", PhotoUpView.class);
    target.tv_contactPerson = Utils.findRequiredViewAsType(source, R.id.tv_contactPerson, "field 'tv_contactPerson'", TextView.class);
    target.tv_contactPhone = Utils.findRequiredViewAsType(source, R.id.tv_contactPhone, "field 'tv_contactPhone'", TextView.class);
    target.tv_plate = Utils.findRequiredViewAsType(source, R.id.tv_plate, "field 'tv_plate'", TextView.class);
    target.tv_reply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tv_reply'", TextView.class);
    target.tv_replyTime = Utils.findRequiredViewAsType(source, R.id.tv_replyTime, "field 'tv_replyTime'", TextView.class);
    target.rl_plate_info = Utils.findRequiredViewAsType(source, R.id.rl_plate_info, "field 'rl_plate_info'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ComplainDetailReadActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views once the binding is
    // released.
    target.tv_complainType = null;
    target.tv_complainValue = null;
    target.photoUpView = null;
    target.tv_contactPerson = null;
    target.tv_contactPhone = null;
    target.tv_plate = null;
    target.tv_reply = null;
    target.tv_replyTime = null;
    target.rl_plate_info = null;
  }
}
