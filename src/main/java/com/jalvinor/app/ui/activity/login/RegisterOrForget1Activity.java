/*
 * Handles the first step of both sign-up and password reset. It reads the page type from the
 * launch intent, retitles the screen for the reset case, and when Next is tapped checks the mobile
 * number and passes it on with the same page type.
 */
package com.jalvinor.app.ui.activity.login;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.activity.base.BaseActivity;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.util.StringUtil;
import com.jalvinor.app.util.ToastUtil;

public class RegisterOrForget1Activity extends BaseActivity {

  @BindView(R.id.tv_register) TextView tv_register;
  @BindView(R.id.et_mobile)  EditText et_mobile;

  public static final int REGISTER_TYPE = 0;
  public static final int FORGET_TYPE = 1;

  private int mPageType;

  @Override
  protected int initLayout() {

    // Read in initLayout, before initData uses it; a missing extra means REGISTER_TYPE.
    mPageType = getIntent().getIntExtra("pageType", REGISTER_TYPE);

    return R.layout.activity_register1;
  }

  @Override
  protected void initData() {

    if(mPageType == FORGET_TYPE){
      tv_register.setText("忘记密码");
    }
  }

  @OnClick(R.id.btn_next)
  public void clickNext() {

    String username = et_mobile.getText().toString().trim();
    if (TextUtils.isEmpty(username)) {
      ToastUtil.showToastShort("请输入手机号");
      return;
    }
    if (!StringUtil.checkMobile(username)) {
      ToastUtil.showToastShort("请输入正确的手机号");
      return;
    }
    IntentManager.intentToRegister2Activity(mPageType, username);
  }

}
