/*
 * Walks the register and forgot-password flow from the login screen through
 * RegisterOrForget1Activity to RegisterOrForget2Activity, building each next screen by hand from
 * the intent the previous one recorded, because Robolectric does not launch started activities.
 * openStepTwo builds that chain and keeps login and step1 in fields so tests can check that they
 * finished. sendSms answers the captcha dialog with the code from the server store, and submit
 * fills and confirms the step-two form. Results are checked on screen, in UserController's
 * session, and by logging in through the raw API with loginPwd. freshToast must run before any
 * toast a test reads, because ToastUtil keeps one Toast for reuse.
 */
package com.jalvinor.app.ui.activity.login;

import static com.jalvinor.app.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvinor.app.R;
import com.jalvinor.app.ServerRule;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.service.UserApiService;
import com.jalvinor.app.ui.controller.UserController;
import com.jalvinor.app.util.EncodeUtil;
import com.jalvinor.app.util.ToastUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;

/** Register and forgot password: step one's number check, step two's SMS code and new password, against the server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterOrForgetActivityTest {
    /**
     * Every captcha, SMS and account lookup in the store uses this number, and loginPwd hashes its
     * passwords with it.
     */
    private static final String MOBILE = "13800000002";

    @Rule
    public ServerRule rule = new ServerRule();

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drops ToastUtil's reused toast so the next toast is a fresh one that ShadowToast reads. */
    private static void freshToast() throws Exception {
        // mToast is a static field, which is why set takes null as the instance; the field is
        // reached by reflection because it is not public.
        Field f = ToastUtil.class.getDeclaredField("mToast");
        f.setAccessible(true);
        f.set(null, null);
    }

    private LoginActivity login;
    private RegisterOrForget1Activity step1;

    /** From the login screen's link to step one, the number, then step two as step one starts it. */
    private RegisterOrForget2Activity openStepTwo(int pageType) {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgot-password link is tapped after the login screen is switched to password mode;
        // the register link is tapped in the mode the screen opens in.
        if (pageType == RegisterOrForget1Activity.FORGET_TYPE) {
            click(login, R.id.tv_userNameLogin);
        }
        click(login, pageType == RegisterOrForget1Activity.FORGET_TYPE ? R.id.tv_forget : R.id.tv_register);
        // getNextStartedActivity also pops the intent, so each started screen is read once, and
        // step one is built from that intent so it gets whatever extras the link put on it.
        step1 = Robolectric.buildActivity(RegisterOrForget1Activity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(step1, R.id.et_mobile, MOBILE);
        click(step1, R.id.btn_next);
        Intent next = shadowOf(step1).getNextStartedActivity();
        // A valid number moves step one on to step two, and the class check makes sure no other
        // screen was started instead.
        assertEquals(RegisterOrForget2Activity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterOrForget2Activity.class, next).setup().get();
    }

    /** Sends the SMS code through the captcha dialog and waits for the server to have sent it. */
    private void sendSms(RegisterOrForget2Activity step2) {
        click(step2, R.id.countButton);
        // Here any showing dialog is taken to be the captcha one, unlike the login test's check
        // for the input field.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_verify)).setText(rule.server.store.captchaOf(MOBILE));
        dialog.findViewById(R.id.tv_sure).performClick();
        // The test waits for the dialog to close as well as for the code to exist, so the screen
        // has handled the send reply before the form is submitted.
        waitFor(() -> rule.server.store.smsCodeOf(MOBILE) != null && !dialog.isShowing());
    }

    private static void submit(RegisterOrForget2Activity step2, String sms, String password) {
        type(step2, R.id.et_verfify, sms);
        type(step2, R.id.et_password, password);
        type(step2, R.id.et_password2, password);
        click(step2, R.id.btn_confirm);
    }

    /**
     * Logs in straight through the API with the hashed password and no captcha, returning the
     * response body so callers can check its code.
     */
    private static CommonResponse<String> loginPwd(String password) throws IOException {
        return HttpManager.getInstance().getUserApiService()
                .loginPwd(MOBILE, EncodeUtil.encodePasswordToMD5(MOBILE, password), null).execute().body();
    }

    @Test
    public void registerLogsInAndTheNewPasswordThenLogsIn() throws IOException {
        // Step two is reached through the whole chain, which starts with the login screen's
        // register link.
        RegisterOrForget2Activity step2 = openStepTwo(RegisterOrForget1Activity.REGISTER_TYPE);
        sendSms(step2);
        submit(step2, rule.server.store.smsCodeOf(MOBILE), "secret1");
        // Step two finishing is the sign that the server accepted the code and the password.
        waitFor(step2::isFinishing);
        assertTrue(UserController.isLogin());
        assertEquals(MOBILE, UserController.getUserLogo());
        // A successful registration finishes the whole chain, including the login screen and step
        // one, not just step two.
        assertTrue(login.isFinishing() && step1.isFinishing());

        // Logged out, the login screen's password mode takes the new password.
        UserController.saveSessionId(null);
        // A null session means logged out; the permissions are granted again before the new login
        // screen is built, as in LoginActivityTest.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.checkbox);
        click(login, R.id.tv_userNameLogin);
        type(login, R.id.et_mobile, MOBILE);
        type(login, R.id.et_password, "secret1");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertTrue(UserController.isLogin());
    }

    @Test
    public void forgotPasswordReplacesTheOldPassword() throws IOException {
        // An account with the old password is made first through the API, in the order the server
        // needs: image captcha, register SMS that passes it, then register with the SMS code.
        UserApiService api = HttpManager.getInstance().getUserApiService();
        HttpManager.getInstance().getAppApiService().getVerifyCode(MOBILE).execute();
        api.sendRegisterSms(MOBILE, rule.server.store.captchaOf(MOBILE)).execute();
        api.register(MOBILE, rule.server.store.smsCodeOf(MOBILE), EncodeUtil.encodePasswordToMD5(MOBILE, "old111")).execute();

        RegisterOrForget2Activity step2 = openStepTwo(RegisterOrForget1Activity.FORGET_TYPE);
        // One step-two screen serves both flows, and its heading shows which page type it
        // received.
        assertEquals("忘记密码", ((TextView) step2.findViewById(R.id.tv_register)).getText().toString());
        sendSms(step2);
        submit(step2, rule.server.store.smsCodeOf(MOBILE), "new222");
        waitFor(step2::isFinishing);
        assertTrue(UserController.isLogin());
        // Code 0 is success and 500 is refusal, so the new password logs in and the old one is
        // refused.
        assertEquals(0, loginPwd("new222").code);
        assertEquals(500, loginPwd("old111").code);
    }

    @Test
    public void wrongUsedAndUnknownRequestsAreRefused() throws Exception {
        // Forgot password is tried for a number that has no account yet, with a real SMS code, so
        // the refusal comes from the missing account and not from the code.
        RegisterOrForget2Activity step2 = openStepTwo(RegisterOrForget1Activity.FORGET_TYPE);
        sendSms(step2);
        String code = rule.server.store.smsCodeOf(MOBILE);
        // Forgot password for a number with no account.
        submit(step2, code, "new222");
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

        // Step two is opened again, this time to register the same number, and the earlier code is
        // still good: the registration below succeeds with it.
        step2 = openStepTwo(RegisterOrForget1Activity.REGISTER_TYPE);
        // Each screen whose toast is read gets freshToast first, so the old Toast is not reused.
        freshToast();
        // The wrong code always differs from the real one: if the server drew 000000 the test
        // sends 111111, otherwise it sends 000000.
        submit(step2, code.equals("000000") ? "111111" : "000000", "secret1");
        waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        submit(step2, code, "secret1");
        waitFor(step2::isFinishing);

        // The code is good once: used, it is stale.
        UserController.saveSessionId(null);
        // After logging out, a new step two sends the same code that the registration above
        // already used.
        step2 = openStepTwo(RegisterOrForget1Activity.REGISTER_TYPE);
        freshToast();
        submit(step2, code, "other33");
        waitFor(() -> "短信验证码已失效，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
        // The stale code leaves the screen open and no session, and the account still logs in with
        // its first password, not with the new one.
        assertFalse(step2.isFinishing());
        assertFalse(UserController.isLogin());
        assertEquals(0, loginPwd("secret1").code);
    }

    @Test
    public void inputChecksStopBothSteps() throws Exception {
        // Step one is built on its own, without the intent a link would send, which is enough for
        // the number checks.
        RegisterOrForget1Activity first = Robolectric.buildActivity(RegisterOrForget1Activity.class).setup().get();
        click(first, R.id.btn_next);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        freshToast();
        type(first, R.id.et_mobile, "2380000000");
        click(first, R.id.btn_next);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Neither rejected number started step two.
        assertNull(shadowOf(first).getNextStartedActivity());

        RegisterOrForget2Activity step2 = openStepTwo(RegisterOrForget1Activity.REGISTER_TYPE);
        freshToast();
        // The password check comes before any SMS-code check, so a made-up code will do; a
        // password of 12345 has five characters, one short of six.
        type(step2, R.id.et_verfify, "123456");
        type(step2, R.id.et_password, "12345");
        click(step2, R.id.btn_confirm);
        assertEquals("请设置不少于6位的密码", ShadowToast.getTextOfLatestToast());
        freshToast();
        type(step2, R.id.et_password, "123456");
        // Both entries now have six characters but differ in the last digit, which gives the
        // mismatch message.
        type(step2, R.id.et_password2, "123457");
        click(step2, R.id.btn_confirm);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(step2.isFinishing());
    }
}
