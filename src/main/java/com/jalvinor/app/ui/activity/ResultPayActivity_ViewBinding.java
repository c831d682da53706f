/*
 * Binds the views of ResultPayActivity into its fields and routes three clicks to its methods: the
 * back button to onClickBack, the back-to-main button to onClick2Main and the order button to
 * onClickOrder. The constructor looks up each id under the source view and fails if one is
 * missing. unbind later clears the fields and listeners, and it may be called only once.
 */
package com.jalvinor.app.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.youth.banner.Banner;
import com.jalvinor.app.R;

public class ResultPayActivity_ViewBinding implements Unbinder {
  private ResultPayActivity target;

  private View tvBackView;

  private View tvBackMainView;

  private View scanOrderView;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole activity
   * layout.
   */
  public ResultPayActivity_ViewBinding(ResultPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResultPayActivity_ViewBinding(final ResultPayActivity target, View source) {
    this.target = target;

    View view;
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    // The quoted text in each lookup is what the error names if that id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClickBack'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    // The clickable views are kept because unbind must detach their listeners; tv_scanOrder has no
    // field on the target, so scanOrderView is its only reference.
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back_main, "field 'tv_back_main' and method 'onClick2Main'");
    target.tv_back_main = Utils.castView(view, R.id.tv_back_main, "field 'tv_back_main'", TextView.class);
    tvBackMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2Main();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_scanOrder, "method 'onClickOrder'");
    scanOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOrder();
      }
    });
  }

  @Override
  public void unbind() {
    ResultPayActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.tv_money = null;
    target.tv_back = null;
    target.tv_back_main = null;

    tvBackView.setOnClickListener(null);
    tvBackView = null;
    tvBackMainView.setOnClickListener(null);
    tvBackMainView = null;
    scanOrderView.setOnClickListener(null);
    scanOrderView = null;
  }
}
