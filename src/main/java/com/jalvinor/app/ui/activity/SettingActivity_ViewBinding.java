/*
 * Binds SettingActivity's two view fields and routes four row clicks to its handler methods.
 * item_update is both a field and the trigger for update, iv_test is a field only, and the two
 * agreement rows and the account-removal text only call methods. The constructor must run before
 * the activity reads its fields. unbind drops the field references, detaches each listener and
 * leaves the binding unusable.
 */
package com.jalvinor.app.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.view.ItemView;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View itemUpdateView;

  private View itemYonghuxieyiView;

  private View itemYinsizhengceView;

  private View tvAccountDestoryView;

  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is not in the layout, so a
    // renamed id surfaces at bind time rather than on click.
    view = Utils.findRequiredView(source, R.id.item_update, "field 'item_update' and method 'update'");
    target.item_update = Utils.castView(view, R.id.item_update, "field 'item_update'", ItemView.class);
    itemUpdateView = view;
    // Butterknife's debouncing listener drops further clicks until the main thread has handled the
    // first, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.update();
      }
    });
    target.iv_test = Utils.findRequiredViewAsType(source, R.id.iv_test, "field 'iv_test'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.item_yonghuxieyi, "method 'yonghuxieyi'");
    itemYonghuxieyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yonghuxieyi();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_yinsizhengce, "method 'yinsizhengce'");
    itemYinsizhengceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yinsizhengce();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_accountDestory, "method 'destory'");
    tvAccountDestoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.destory();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item_update = null;
    target.iv_test = null;

    // Each listener is removed so the views no longer hold the activity through these anonymous
    // classes, which capture target.
    itemUpdateView.setOnClickListener(null);
    itemUpdateView = null;
    itemYonghuxieyiView.setOnClickListener(null);
    itemYonghuxieyiView = null;
    itemYinsizhengceView.setOnClickListener(null);
    itemYinsizhengceView = null;
    tvAccountDestoryView.setOnClickListener(null);
    tvAccountDestoryView = null;
  }
}
