/*
 * Connects LoginActivity's annotated fields to the views in its layout and sends clicks on six of
 * those views to the activity's handler methods. The constructor looks up each view by id, casts
 * it to the field's type and stores it on the activity. The six clickable views are also kept here
 * so that unbind can detach their listeners. unbind clears every field and listener and can
 * succeed only once.
 */
package com.jalvinor.app.ui.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.view.CountButton;

/**
 * Set by the constructor and cleared by unbind; a null value marks the bindings as already
 * cleared.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Each of these six fields holds a view that has a click listener, kept only so that unbind can
   * remove it.
   */
  private View verifyLoginView;
  private View userNameLoginView;
  private View loginButtonView;
  private View registerView;
  private View forgetView;
  private View debugServerView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the layout, and the description string is
    // used in the error it raises.
    view = Utils.findRequiredView(source, R.id.tv_verifyLogin, "field 'tv_verifyLogin' and method 'verifyLoginType'");
    target.tv_verifyLogin = Utils.castView(view, R.id.tv_verifyLogin, "field 'tv_verifyLogin'", TextView.class);
    verifyLoginView = view;
    // DebouncingOnClickListener ignores a click that follows another one too closely, then
    // forwards to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verifyLoginType();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_userNameLogin, "field 'tv_userNameLogin' and method 'userNameLoginType'");
    target.tv_userNameLogin = Utils.castView(view, R.id.tv_userNameLogin, "field 'tv_userNameLogin'", TextView.class);
    userNameLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userNameLoginType();
      }
    });
    // Views with no click handler are looked up and cast in one step, with nothing kept here.
    target.tv_protecal = Utils.findRequiredViewAsType(source, R.id.tv_protecal, "field 'tv_protecal'", TextView.class);
    target.et_mobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'et_mobile'", EditText.class);
    target.et_verfify = Utils.findRequiredViewAsType(source, R.id.et_verfify, "field 'et_verfify'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    // The login button gets the same debounced listener, so clickLogin is not run twice by a quick
    // double tap.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'clickLogin'");
    target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogin();
      }
    });
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.countButton = Utils.findRequiredViewAsType(source, R.id.countButton, "field 'countButton'", CountButton.class);
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'tv_register' and method 'toRegister'");
    target.tv_register = Utils.castView(view, R.id.tv_register, "field 'tv_register'", TextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget, "field 'tv_forget' and method 'toForget'");
    target.tv_forget = Utils.castView(view, R.id.tv_forget, "field 'tv_forget'", TextView.class);
    forgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toForget();
      }
    });
    target.tv_flag1 = Utils.findRequiredViewAsType(source, R.id.tv_flag1, "field 'tv_flag1'", TextView.class);
    // Bound and given a listener even though initData hides this view.
    view = Utils.findRequiredView(source, R.id.tv_debug_server, "field 'tv_debug_server' and method 'toChangeServer'");
    target.tv_debug_server = Utils.castView(view, R.id.tv_debug_server, "field 'tv_debug_server'", TextView.class);
    debugServerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toChangeServer();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // The target is copied to a local and the field is nulled at once, so a second call to unbind
    // finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the activity's references to the views.
    target.tv_verifyLogin = null;
    target.tv_userNameLogin = null;
    target.tv_protecal = null;
    target.et_mobile = null;
    target.et_verfify = null;
    target.et_password = null;
    target.btn_login = null;
    target.checkbox = null;
    target.countButton = null;
    target.tv_register = null;
    target.tv_forget = null;
    target.tv_flag1 = null;
    target.tv_debug_server = null;

    // Listeners are removed before the references are dropped; otherwise the views would keep
    // calling back into the activity.
    verifyLoginView.setOnClickListener(null);
    verifyLoginView = null;
    userNameLoginView.setOnClickListener(null);
    userNameLoginView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    forgetView.setOnClickListener(null);
    forgetView = null;
    debugServerView.setOnClickListener(null);
    debugServerView = null;
  }
}
