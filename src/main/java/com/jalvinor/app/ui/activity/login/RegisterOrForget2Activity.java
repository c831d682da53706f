/*
 * Completes registration or password reset for a number chosen in step one. An SMS code is
 * requested only after the image-code dialog returns a code, and the countdown button starts only
 * once the send succeeds. Confirm checks the fields in order, stopping at the first failure. It
 * then sends the number, the SMS code and the hashed password to register or forgetPassword. The
 * session the server returns is published as a login. The push alias is registered, and the login
 * screen and step one are finished along with this screen.
 */
package com.jalvinor.app.ui.activity.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.ren.core.event.manager.REventBusManager;
import com.ren.core.ui.RActivityStackManager;
import com.ren.core.ui.activity.RActivity;
import com.ren.core.util.RSharedPreferUtil;
import com.jalvinor.app.APP;
import com.jalvinor.app.R;
import com.jalvinor.app.event.action.LoginAction;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.ui.activity.base.BaseActivity;
import com.jalvinor.app.ui.controller.UserController;
import com.jalvinor.app.ui.dialog.VerifyInputDialog;
import com.jalvinor.app.ui.manager.ProgressManager;
import com.jalvinor.app.ui.view.CountButton;
import com.jalvinor.app.util.EncodeUtil;
import com.jalvinor.app.util.StringUtil;
import com.jalvinor.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import retrofit2.Call;

/**
 * Second step of registering ("pageType" 0) or resetting the password (1) for the "mobile" of step
 * one: the SMS code, sent after the image code as on the login screen, and the new password twice.
 * Success logs the user in as a login does and closes the login and both register steps.
 */
public class RegisterOrForget2Activity extends BaseActivity {

    @BindView(R.id.tv_register)     TextView tv_register;
    @BindView(R.id.tv_mobile)       TextView tv_mobile;
    @BindView(R.id.et_verfify)      EditText et_verfify;     //短信验证码
    @BindView(R.id.et_password)     EditText et_password;
    @BindView(R.id.et_password2)    EditText et_password2;   //再次输入密码
    @BindView(R.id.countButton)     CountButton countButton;
    @BindView(R.id.btn_confirm)     Button btn_confirm;

    /**
     * Read in initLayout, before the views are bound, and used both for the texts and for choosing
     * the server call.
     */
    private int mPageType;
    private String mMobile;

    private VerifyInputDialog verifyInputDialog;
    private ProgressManager progressManager;

    @Override
    protected int initLayout() {
        // A missing extra falls back to registration.
        mPageType = getIntent().getIntExtra("pageType", RegisterOrForget1Activity.REGISTER_TYPE);
        mMobile = getIntent().getStringExtra("mobile");
        return R.layout.activity_register2;
    }

    @Override
    protected void initData() {
        // Only the reset page changes texts; registration keeps the layout's own.
        if (mPageType == RegisterOrForget1Activity.FORGET_TYPE) {
            tv_register.setText("忘记密码");
            btn_confirm.setText("确定");
        }
        // The number is shown through vagueMobile, not in full.
        tv_mobile.setText("验证码将发送至" + StringUtil.vagueMobile(mMobile));

        verifyInputDialog = new VerifyInputDialog(mActivity);
        progressManager = new ProgressManager(mActivity);
        // As on the login screen, the SMS goes out only after the image-code dialog returns a code.
        countButton.setDefaultText("发送验证码").setLoadingText("秒钟后重发").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is set again on each tap, replacing the previous one, so the code
                // always goes to requestSendSms.
                verifyInputDialog.setCallBack(new VerifyInputDialog.CallBack() {
                    @Override
                    public void clickCallBack(String verifyCode) {
                        requestSendSms(verifyCode);
                    }
                });
                verifyInputDialog.showVerifyDialog(mMobile);
            }
        });
    }

    /**
     * Same handling as the login screen: success closes the dialog and starts the countdown,
     * failure loads a new image code.
     */
    private void requestSendSms(String verifyCode) {
        // The dialog's confirm button stays disabled while the send is in flight and is enabled
        // again on both success and failure.
        verifyInputDialog.setSureClickable(false);
        HttpManager.getInstance().getUserApiService().sendRegisterSms(mMobile, verifyCode)
                .enqueue(new CommonCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(Call<CommonResponse> call, CommonResponse response) {
                        verifyInputDialog.cancelDialog();
                        // The countdown starts only after the server accepted the send, so a
                        // failed send leaves the button free for another try.
                        countButton.start();
                        verifyInputDialog.setSureClickable(true);
                    }

                    @Override
                    public void onFail(Call<CommonResponse> call, int code, String errorMsg) {
                        super.onFail(call, code, errorMsg);
                        // A fresh image code is loaded so the user can enter a new one in the
                        // still open dialog.
                        verifyInputDialog.getImageCode(mMobile);
                        verifyInputDialog.setSureClickable(true);
                    }
                });
    }

    @OnClick(R.id.btn_confirm)
    public void clickConfirm() {
        hideSoftKeyboard();

        // Every field is trimmed, so input of only spaces counts as empty.
        String sms = et_verfify.getEditableText().toString().trim();
        if (TextUtils.isEmpty(sms)) {
            ToastUtil.showToastShort("请输入短信验证码");
            return;
        }
        String password = et_password.getEditableText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastShort("请输入密码");
            return;
        }
        if (!StringUtil.checkPassword(password)) {
            ToastUtil.showToastShort("请设置不少于6位的密码");
            return;
        }
        String password2 = et_password2.getEditableText().toString().trim();
        // Compared after trimming, so "abc123 " and "abc123" match; TextUtils.equals also treats
        // two nulls as equal.
        if (!TextUtils.equals(password, password2)) {
            ToastUtil.showToastShort("两次输入的密码不一致");
            return;
        }

        // The password is sent only as the login screen's MD5 of number plus password.
        String encodePassword = EncodeUtil.encodePasswordToMD5(mMobile, password);
        // The progress text follows the page type; it is dismissed in onComplete.
        progressManager.show(mPageType == RegisterOrForget1Activity.FORGET_TYPE ? "正在提交" : "正在注册");
        Call<CommonResponse<String>> call;
        // Both calls take the same three values; only the endpoint differs by page type.
        if (mPageType == RegisterOrForget1Activity.FORGET_TYPE) {
            call = HttpManager.getInstance().getUserApiService().forgetPassword(mMobile, sms, encodePassword);
        } else {
            call = HttpManager.getInstance().getUserApiService().register(mMobile, sms, encodePassword);
        }
        call.enqueue(new CommonCallback<CommonResponse<String>>() {
            @Override
            public void onSuccess(Call<CommonResponse<String>> call, CommonResponse<String> response) {
                // response.value is the session string handed to LoginAction.
                onLoginSuccess(response.value);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                progressManager.dismiss();
            }
        });
    }

    /**
     * The same steps as a login on LoginActivity: per-user flags, LoginAction with the session the
     * server returned, the push alias. Then the login screen and step one close with this one.
     */
    private void onLoginSuccess(String session) {
        // Same per-user flags a login sets: the user logo entry and the reminder dialog marked as
        // not shown.
        UserController.saveUserLogo(mMobile);
        UserController.saveReminderDialogIsShow(mMobile, false);
        REventBusManager.getInstance().sendMessage(new LoginAction("ACTION_LOGIN", session));
        registerJpushAlias(mMobile);

        // A copy of the stack is iterated, so changes the stack manager makes as activities finish
        // do not affect the loop.
        List<RActivity> activities = new ArrayList<>(RActivityStackManager.getActivityStack());
        for (RActivity activity : activities) {
            if (activity instanceof RegisterOrForget1Activity || activity instanceof LoginActivity) {
                activity.finish();
            }
        }
        finish();
    }

    private void registerJpushAlias(String mobile) {
        JPushInterface.resumePush(getApplicationContext());
        // nextInt's upper bound is exclusive, so the request sequence falls in 0 to 9999
        // inclusive.
        int sequence = ThreadLocalRandom.current().nextInt(0, 9999 + 1);
        JPushInterface.setAlias(mActivity, sequence, mobile);
        // The alias just set is remembered under "current_alias" in shared preferences.
        RSharedPreferUtil.getInstance(APP.getInstance()).putStringValue("current_alias", mobile);
    }
}
