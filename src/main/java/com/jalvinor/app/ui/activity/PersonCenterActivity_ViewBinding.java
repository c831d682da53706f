/*
 * Wires PersonCenterActivity to its layout: views found under a source view go into the activity's
 * fields, and clicks on seven views go to its handlers. unbind undoes all of it. Each view that
 * gets a listener is also kept in a field here so unbind can remove that listener; item_area and
 * iv_head are bound but get no listener. findRequiredView throws when an id is absent from the
 * source view. The debouncing listener drops repeated clicks that arrive together, so a double tap
 * runs a handler once.
 */
package com.jalvinor.app.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.view.ItemView;

public class PersonCenterActivity_ViewBinding implements Unbinder {
  private PersonCenterActivity target;

  /**
   * Each of these fields holds one view that got a click listener; they exist only so unbind can
   * clear it.
   */
  private View viewa4a;

  private View viewa48;

  private View viewa57;

  private View viewa59;

  private View viewa5b;

  private View viewb7b;

  private View viewc68;

  public PersonCenterActivity_ViewBinding(PersonCenterActivity target) {
    // Without an explicit source view, the activity's whole window decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public PersonCenterActivity_ViewBinding(final PersonCenterActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the exception message if the view is missing or of the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.item_nickName, "field 'item_nickName' and method 'toPersonEdit'");
    target.item_nickName = Utils.castView(view, R.id.item_nickName, "field 'item_nickName'", ItemView.class);
    viewa4a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPersonEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_mobile, "field 'item_mobile' and method 'toMobileEdit'");
    target.item_mobile = Utils.castView(view, R.id.item_mobile, "field 'item_mobile'", ItemView.class);
    viewa48 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMobileEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_realName, "field 'item_realName' and method 'toRealNameEdit'");
    target.item_realName = Utils.castView(view, R.id.item_realName, "field 'item_realName'", ItemView.class);
    viewa57 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRealNameEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_sex, "field 'item_sex' and method 'clickSex'");
    target.item_sex = Utils.castView(view, R.id.item_sex, "field 'item_sex'", ItemView.class);
    viewa59 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSex();
      }
    });
    // item_area is bound without a handler, so tapping the area row does nothing.
    target.item_area = Utils.findRequiredViewAsType(source, R.id.item_area, "field 'item_area'", ItemView.class);
    view = Utils.findRequiredView(source, R.id.item_sign, "field 'item_sign' and method 'toSignEdit'");
    target.item_sign = Utils.castView(view, R.id.item_sign, "field 'item_sign'", ItemView.class);
    viewa5b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSignEdit();
      }
    });
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    // rl_head and tv_exit drive handlers but are not stored in activity fields.
    view = Utils.findRequiredView(source, R.id.rl_head, "method 'clickHead'");
    viewb7b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHead();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_exit, "method 'logout'");
    viewc68 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
  }

  @Override
  public void unbind() {
    PersonCenterActivity target = this.target;
    // target is set to null on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item_nickName = null;
    target.item_mobile = null;
    target.item_realName = null;
    target.item_sex = null;
    target.item_area = null;
    target.item_sign = null;
    target.iv_head = null;

    // Removing the listeners drops their references to the activity, whose handler methods they
    // call.
    viewa4a.setOnClickListener(null);
    viewa4a = null;
    viewa48.setOnClickListener(null);
    viewa48 = null;
    viewa57.setOnClickListener(null);
    viewa57 = null;
    viewa59.setOnClickListener(null);
    viewa59 = null;
    viewa5b.setOnClickListener(null);
    viewa5b = null;
    viewb7b.setOnClickListener(null);
    viewb7b = null;
    viewc68.setOnClickListener(null);
    viewc68 = null;
  }
}
