/*
 * Runs the login screen, which signs a user in with either an SMS code or a password. initData
 * wires the send-code button and the consent checkbox, opens the main screen straight away when a
 * session id is already stored, and builds the two agreement links. Both login paths check consent
 * and the mobile number, ask for storage permission but go on whatever the answer, then call the
 * user API. On success they save per-user flags, post a LoginAction on the event bus, set the push
 * alias and close the screen. A password login that fails with code 17 reopens the verify dialog
 * and retries with the code typed there.
 */
package com.jalvinor.app.ui.activity.login;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.ren.core.event.manager.REventBusManager;
import com.ren.core.ui.vo.RWebViewVo;
import com.ren.core.util.RKeyBoardUtil;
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
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.manager.ProgressManager;
import com.jalvinor.app.ui.view.CountButton;
import com.jalvinor.app.util.EncodeUtil;
import com.jalvinor.app.util.StringUtil;
import com.jalvinor.app.util.ToastUtil;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import retrofit2.Call;

/**
 * State lives in fields: the login mode, the consent flag, and the mobile and password, which are
 * read again from the inputs on each click and later reused by callbacks and by showVerifyDialog.
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.tv_verifyLogin)       TextView tv_verifyLogin;      //验证码登录
    @BindView(R.id.tv_userNameLogin)     TextView tv_userNameLogin;    //密码登录
    @BindView(R.id.tv_protecal)          TextView tv_protecal;//服务协议

    @BindView(R.id.et_mobile)            EditText et_mobile;    //手机号
    @BindView(R.id.et_verfify)           EditText et_verfify;   //短信验证码
    @BindView(R.id.et_password)          EditText et_password;
    @BindView(R.id.btn_login)            Button btn_login;
    @BindView(R.id.checkbox)             CheckBox checkbox;
    @BindView(R.id.countButton)          CountButton countButton;

    @BindView(R.id.tv_register)          TextView tv_register;
    @BindView(R.id.tv_forget)            TextView tv_forget;
    @BindView(R.id.tv_flag1)             TextView tv_flag1;
    @BindView(R.id.tv_debug_server)      TextView tv_debug_server;


    /**
     * One dialog serves both the send-code flow and the password retry; each flow installs its own
     * callback, so the callback set last decides which request a confirm triggers.
     */
    private VerifyInputDialog verifyInputDialog;

    /**
     * Set by the send-code click and by clickLogin. Callbacks read this field rather than the
     * input, so they use the number from the most recent click.
     */
    private String mMoble = "";   //手机号
    private String mPassword = "";   //输入密码
    /**
     * Result of EncodeUtil.encodePasswordToMD5 for the current mobile and password, worked out
     * again in clickLogin and in showVerifyDialog.
     */
    private String encodePassword;

    /**
     * True sends clickLogin down the SMS-code path and false down the password path; it starts
     * true and only the two mode tabs change it.
     */
    private boolean isVerifyLogin = true;
    /**
     * Mirrors the checkbox; the send-code button and clickLogin both stop with a toast while it is
     * false.
     */
    private boolean isAgree = false;

    private ProgressManager progressManager;

    @Override
    protected int initLayout() {

        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        /*切换服务器的入口*/
        tv_debug_server.setVisibility(View.GONE);

        verifyInputDialog = new VerifyInputDialog(mActivity);
        progressManager = new ProgressManager(mActivity);
        // Only the default and loading texts are set here; the countdown itself starts later, in
        // requestSendLoginSms's onSuccess.
        countButton.setDefaultText("发送验证码").setLoadingText("秒钟后重发").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is checked before the number, so an unticked box gives the consent toast
                // even when the number is also invalid.
                if(!isAgree){
                    ToastUtil.showToastShort("请阅读并同意隐私协议");
                    return;
                }

                mMoble = et_mobile.getEditableText().toString().trim();
                if (!StringUtil.checkMobile(mMoble)) {
                    ToastUtil.showToastShort("请输入正确的手机号");
                    return;
                }

                // The SMS is not requested here. The user first enters a code in the verify
                // dialog, and confirming it hands that code to requestSendLoginSms.
                verifyInputDialog.showVerifyDialog(mMoble);
                // Set again on every click, replacing any password-retry callback that
                // showVerifyDialog may have installed.
                verifyInputDialog.setCallBack(new VerifyInputDialog.CallBack() {
                    @Override
                    public void clickCallBack(String verifyCode) {

                        requestSendLoginSms(mMoble, verifyCode);
                    }
                });
            }
        });

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isAgree = isChecked;


            }
        });

        /*判断登录跳转主页*/
        launchCheck();

        // Still runs when launchCheck has just called finish(), because finish() does not stop
        // this method.
        initProtocol();
    }


    /**
     * Builds the agreement line with two tappable ranges; each range opens a fixed page in the web
     * view through IntentManager.
     */
    private void initProtocol() {

        String text = "登录同意协议" + "《服务协议》" + "和" + "《隐私政策》";

        SpannableString spannableString = new SpannableString(text);

        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));

        //用户协议
        ClickableSpan clickProtocal = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                RWebViewVo mRWebViewVo = new RWebViewVo();
                mRWebViewVo.url = "https://cdn.app.example/download/applet/yonghuxieyi.html";
                IntentManager.intentToWebViewActivity(mRWebViewVo);
            }
        };

        //隐私政策
        ClickableSpan clickPolicy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                RWebViewVo mRWebViewVo = new RWebViewVo();
                mRWebViewVo.url = "https://cdn.app.example/download/applet/yinsizhengce.html";
                IntentManager.intentToWebViewActivity(mRWebViewVo);
            }
        };

        // "登录同意协议" and "《服务协议》" are 6 characters each, so endProtocol is 12. Adding "和" makes
        // startPolicy 13, and endPolicy is 13 + 6 = 19.
        int endProtocol = ("登录同意协议" + "《服务协议》").length();
        int startPolicy = ("登录同意协议" + "《服务协议》" + "和").length();
        int endPolicy = text.length();

        // The start of 6 is the length of the lead-in text, so this link covers indices 6 to 11
        // (end 12 is exclusive). Changing the lead-in means changing this start as well.
        spannableString.setSpan(mForegroundColorSpan, 6, endProtocol, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickProtocal, 6, endProtocol, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A span object marks one range only, so the second link gets its own colour span.
        spannableString.setSpan(new ForegroundColorSpan(mForegroundColorSpan.getForegroundColor()), startPolicy, endPolicy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickPolicy, startPolicy, endPolicy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_protecal.setText(spannableString);
        // Without LinkMovementMethod the spans would still be drawn, but taps would not reach
        // their onClick.
        tv_protecal.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Requests the SMS through sendRegisterSms with the mobile and the dialog's code. The dialog's
     * confirm is switched off for the duration and switched back on in both onSuccess and onFail.
     */
    private void requestSendLoginSms(String mobile, String verifyCode) {

        verifyInputDialog.setSureClickable(false);
        HttpManager.getInstance().getUserApiService().sendRegisterSms(mobile, verifyCode)
                .enqueue(new CommonCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(Call<CommonResponse> call, CommonResponse response) {

                        verifyInputDialog.cancelDialog();
                        // The countdown starts only after the server accepts the request, so a
                        // failed send leaves the button at its default text.
                        countButton.start();

                        verifyInputDialog.setSureClickable(true);
                    }

                    @Override
                    public void onFail(Call<CommonResponse> call, int code, String errorMsg) {
                        super.onFail(call, code, errorMsg);


                        // After the shared failure handling, the dialog is asked for a new image
                        // code for the same number, and the retry uses that.
                        verifyInputDialog.getImageCode(mMoble);
                        verifyInputDialog.setSureClickable(true);
                    }
                });
    }

    /**
     * A non-empty session id from UserController is the only thing checked before opening the main
     * screen and closing this one.
     */
    private void launchCheck() {
        if (!TextUtils.isEmpty(UserController.getSessionId())) {
            IntentManager.intentToMainActivity();
            finish();//关闭当前页面
        }
    }

    @OnClick(R.id.tv_register)
    public void toRegister() {
        // Register and forget-password share one target activity, and the page type picks the
        // mode.
        IntentManager.intentToRegister1Activity(RegisterOrForget1Activity.REGISTER_TYPE);
    }

    @OnClick(R.id.tv_forget)
    public void toForget() {
        IntentManager.intentToRegister1Activity(RegisterOrForget1Activity.FORGET_TYPE);
    }

    @OnClick(R.id.tv_debug_server)
    public void toChangeServer() {
        IntentManager.intentToDebugActivity();
    }

    @OnClick(R.id.btn_login)
    public void clickLogin() {

        // Runs before validation, so the keyboard closes even when a check below stops the login.
        hideSoftKeyboard();

        if(!isAgree){
            ToastUtil.showToastShort("请阅读并同意隐私协议");
            return;
        }

        // Read again here instead of reusing the send-code value, so any edit made after sending
        // the code counts.
        mMoble = et_mobile.getEditableText().toString().trim();

        if (TextUtils.isEmpty(mMoble)) {
            ToastUtil.showToastShort("请输入手机号");
            return;
        }
        if (!StringUtil.checkMobile(mMoble)) {
            ToastUtil.showToastShort("请输入正确的手机号");
            return;
        }

        if(isVerifyLogin){
            String sms = et_verfify.getEditableText().toString();
            // Only emptiness is checked here; no format check is made before the request.
            if (TextUtils.isEmpty(sms)) {
                ToastUtil.showToastShort("请输入短信验证码");
                return;
            }
            onBeforeLoginBySms(mMoble,sms);
        } else {
            mPassword = et_password.getEditableText().toString().trim();
            if (TextUtils.isEmpty(mPassword)) {
                ToastUtil.showToastShort("请输入密码");
                return;
            }

            encodePassword = EncodeUtil.encodePasswordToMD5(mMoble, mPassword);
            // The first attempt sends a null captcha. Only a code-17 failure leads to a retry that
            // carries one, through showVerifyDialog.
            onBeforeLoginByPWD(mMoble,encodePassword,null);
        }
    }

    @OnClick(R.id.tv_verifyLogin)
    public void verifyLoginType(){
        // The flag must be set first, because switchLoginTextView reads it.
        isVerifyLogin = true;
        switchLoginTextView();

        et_verfify.setVisibility(View.VISIBLE);
        et_password.setVisibility(View.GONE);
        tv_forget.setVisibility(View.GONE);
        tv_flag1.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_userNameLogin)
    public void userNameLoginType(){
        isVerifyLogin = false;
        switchLoginTextView();
        et_verfify.setVisibility(View.GONE);
        et_password.setVisibility(View.VISIBLE);
        tv_forget.setVisibility(View.VISIBLE);
        tv_flag1.setVisibility(View.GONE);
    }

    /**
     * 切换登录方式字体UI展示
     */
    private void switchLoginTextView() {
        // The selected tab gets black text at 23, the other grey text at 16, and countButton shows
        // only in SMS mode.
        if(isVerifyLogin){
            tv_verifyLogin.setTextColor(getResources().getColor(R.color.black));
            tv_verifyLogin.setTextSize(23);
            tv_userNameLogin.setTextSize(16);
            countButton.setVisibility(View.VISIBLE);
            tv_userNameLogin.setTextColor(getResources().getColor(R.color.color_8f8f8f));
        } else {
            tv_userNameLogin.setTextColor(getResources().getColor(R.color.black));
            tv_userNameLogin.setTextSize(23);
            tv_verifyLogin.setTextSize(16);
            tv_verifyLogin.setTextColor(getResources().getColor(R.color.color_8f8f8f));
            countButton.setVisibility(View.GONE);
        }
    }

    /**
     * captcha is null on the first attempt and holds the dialog's code on a retry from
     * showVerifyDialog.
     */
    private void requestLoginPwd(String username, String password,String captcha){
        RKeyBoardUtil.hideIME(mActivity);

        progressManager.show("登录中");

        HttpManager.getInstance().getUserApiService().loginPwd(username,password,captcha)
                .enqueue(new CommonCallback<CommonResponse<String>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<String>> call, CommonResponse<String> response) {

                        UserController.saveReminderDialogIsShow(username, false);
                        UserController.saveUserLogo(username);

                        // response.value is passed on in the LoginAction; this screen does nothing
                        // else with it.
                        REventBusManager.getInstance().sendMessage(new LoginAction("ACTION_LOGIN", response.value));

                        registerJpushAlias(username);

                        // Closes only after the alias is set, so the whole success path runs
                        // before the activity goes.
                        finish();
                    }

                    @Override
                    public void onFail(Call<CommonResponse<String>> call, int code, String errorMsg) {

                        // 17：需要输入图形验证码
                        if (code == 17) {
                            // The shared failure handling in super.onFail is skipped for this
                            // code; the progress shown earlier is still dismissed in onComplete.
                            showVerifyDialog();
                        } else {
                            // Every other code goes to CommonCallback's default handling.
                            super.onFail(call, code, errorMsg);

                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        // This is the only place the progress shown at the start of
                        // requestLoginPwd is dismissed.
                        progressManager.dismiss();
                    }
                });
    }

    /**
     * All three branches end in the same requestLoginPwd call. The only difference is whether a
     * permission prompt appears first, in which case the request waits for the user's answer.
     */
    private void onBeforeLoginByPWD(String username, String password, String captcha){
        // 无论存储权限是否授予，都继续登录
        if (!XXPermissions.isGranted(this, Permission.Group.STORAGE)) {
            XXPermissions.with(this)
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {

                            requestLoginPwd(username,password,captcha);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {

                            requestLoginPwd(username,password,captcha);
                        }
                    });
        } else {
            requestLoginPwd(username,password,captcha);
        }
    }

    /**
     * Same pattern as onBeforeLoginByPWD: the SMS login is sent after the permission prompt is
     * answered either way, or at once if storage is already granted.
     */
    private void onBeforeLoginBySms(String username, String smsCode) {
        if (!XXPermissions.isGranted(this, Permission.Group.STORAGE)) {
            XXPermissions.with(this)
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {

                            requestLoginSms(username,smsCode);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {

                            requestLoginSms(username,smsCode);

                        }
                    });
        } else {
            requestLoginSms(username,smsCode);
        }
    }

    /**
     * Logs in through the API's register call with the mobile, the SMS code and an empty third
     * argument. There is no onFail override, so every failure uses CommonCallback's handling, and
     * the keyboard was already hidden by clickLogin.
     */
    private void requestLoginSms(String username, String sms) {

        progressManager.show("登录中");

        HttpManager.getInstance().getUserApiService().register(username, sms,"")
                .enqueue(new CommonCallback<CommonResponse<String>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<String>> call, CommonResponse<String> response) {

                        // Same side effects as the password path's success, only in a different
                        // order.
                        UserController.saveUserLogo(username);

                        UserController.saveReminderDialogIsShow(username, false);
                        REventBusManager.getInstance().sendMessage(new LoginAction("ACTION_LOGIN", response.value));
                        registerJpushAlias(username);

                        finish();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        progressManager.dismiss();
                    }
                });
    }

    private void registerJpushAlias(String username) {
        // 先恢复推送，再以用户名设置别名
        JPushInterface.resumePush(getApplicationContext());
        // nextInt's upper bound is exclusive, so the +1 gives a sequence from 0 to 9999 inclusive
        // for this setAlias call.
        int sequence = ThreadLocalRandom.current().nextInt(0, 9999 + 1);
        JPushInterface.setAlias(mActivity, sequence, username);
        // Also records the alias under "current_alias" in shared preferences.
        RSharedPreferUtil.getInstance(APP.getInstance()).putStringValue("current_alias", username);
    }


    /**
     * Called on code 17. It works out the encoded password again from the fields, because
     * requestLoginPwd's arguments are not kept, and it installs the retry callback before showing
     * the dialog.
     */
    private void showVerifyDialog() {
        encodePassword = EncodeUtil.encodePasswordToMD5(mMoble, mPassword);
        verifyInputDialog.setCallBack(new VerifyInputDialog.CallBack() {
            @Override
            public void clickCallBack(String verifyCode) {
                requestLoginPwd(mMoble,encodePassword,verifyCode);
            }
        });
        verifyInputDialog.showVerifyDialog(mMoble);
    }
}
