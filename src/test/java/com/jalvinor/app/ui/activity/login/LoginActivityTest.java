/*
 * Drives the login screen under Robolectric against the local test server that ServerRule
 * provides, and reads the captcha and SMS codes straight from that server's store. Each test
 * builds a fresh LoginActivity in open(), ticks the agreement box through click(), types into
 * fields, and then polls with waitFor until the activity finishes or a toast or dialog appears,
 * because the network replies arrive off the main thread. createAccount makes an account through
 * the raw API services in the order the server needs: image captcha, then register SMS, then
 * register.
 */
package com.jalvinor.app.ui.activity.login;

import static com.jalvinor.app.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.jalvinor.app.R;
import com.jalvinor.app.ServerRule;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.service.UserApiService;
import com.jalvinor.app.ui.controller.UserController;
import com.jalvinor.app.util.EncodeUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Login: SMS code (with the image captcha), password, the captcha after code 17, and the input checks. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The server store keys drawn captchas and SMS codes by number, so every lookup here, and the
     * account createAccount makes, uses this value.
     */
    private static final String MOBILE = "13800000001";

    @Rule
    public ServerRule rule = new ServerRule();

    private LoginActivity activity;

    @Before
    public void open() {
        // The permissions are granted before buildActivity().setup(), which takes the activity
        // through create, start and resume at once, so anything those steps check already sees
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A click, then the main looper runs (ButterKnife takes one click per frame). */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest dialog is the captcha one (the progress dialog is a dialog too). */
    private static boolean captchaShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Looking for the input field tells the captcha dialog apart from a progress dialog that
        // may be the latest one, and isShowing makes a dismissed captcha dialog count as absent.
        return d != null && d.isShowing() && d.findViewById(R.id.et_input_verify) != null;
    }

    /** Waits for the captcha dialog, enters the code the server drew, and confirms. */
    private void answerCaptcha() {
        waitFor(LoginActivityTest::captchaShowing);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_verify)).setText(rule.server.store.captchaOf(MOBILE));
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    private void createAccount(String password) throws IOException {
        UserApiService api = HttpManager.getInstance().getUserApiService();
        // The image captcha comes first because sendRegisterSms passes it, and register then
        // checks the SMS code that send produced; the password is hashed with the number, the same
        // way the app hashes it.
        HttpManager.getInstance().getAppApiService().getVerifyCode(MOBILE).execute();
        api.sendRegisterSms(MOBILE, rule.server.store.captchaOf(MOBILE)).execute();
        api.register(MOBILE, rule.server.store.smsCodeOf(MOBILE), EncodeUtil.encodePasswordToMD5(MOBILE, password)).execute();
    }

    @Test
    public void smsCodeLoginSavesTheSessionAndCloses() {
        // Without the ticked agreement box, login stops at the first input-check toast, as the
        // last test shows.
        click(R.id.checkbox);
        type(R.id.et_mobile, MOBILE);
        click(R.id.countButton);
        answerCaptcha();
        // The SMS code exists in the store only after the server handles the send that follows the
        // captcha, so the test polls for it.
        waitFor(() -> rule.server.store.smsCodeOf(MOBILE) != null);
        type(R.id.et_verfify, rule.server.store.smsCodeOf(MOBILE));
        click(R.id.btn_login);
        // The activity finishing is the sign that login went through; isLogin then checks the
        // session the controller keeps.
        waitFor(() -> activity.isFinishing());
        assertTrue(UserController.isLogin());
    }

    @Test
    public void passwordLoginWithTheRightPassword() throws IOException {
        createAccount("secret1");
        click(R.id.checkbox);
        // Switches the screen from SMS-code to password login before the fields are filled.
        click(R.id.tv_userNameLogin);
        type(R.id.et_mobile, MOBILE);
        type(R.id.et_password, "secret1");
        click(R.id.btn_login);
        waitFor(() -> activity.isFinishing());
        assertTrue(UserController.isLogin());
    }

    @Test
    public void wrongPasswordsLeadToTheCaptchaWhichThenLetsTheRightOneIn() throws IOException {
        createAccount("secret1");
        click(R.id.checkbox);
        click(R.id.tv_userNameLogin);
        type(R.id.et_mobile, MOBILE);
        type(R.id.et_password, "wrong99");
        click(R.id.btn_login);
        // The first wrong password ends in the error toast, with no session saved.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserController.isLogin());
        // Two more wrong tries follow, and after them the screen asks for the captcha; it is
        // dismissed unanswered.
        click(R.id.btn_login);
        click(R.id.btn_login);
        waitFor(LoginActivityTest::captchaShowing);
        ShadowDialog.getLatestDialog().dismiss();

        // The captcha stays required: the right password opens it again, and only answering it
        // lets the login finish.
        type(R.id.et_password, "secret1");
        click(R.id.btn_login);
        answerCaptcha();
        waitFor(() -> activity.isFinishing());
        assertTrue(UserController.isLogin());
    }

    @Test
    public void inputChecksStopTheRequestWithTheirMessage() {
        // One check fails per click, in order: agreement, empty number, malformed number, missing
        // SMS code.
        click(R.id.btn_login);
        assertEquals("请阅读并同意隐私协议", ShadowToast.getTextOfLatestToast());
        click(R.id.checkbox);
        click(R.id.btn_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // This number has ten digits and starts with 2, so it fails the number check, while the
        // eleven-digit MOBILE passes it.
        type(R.id.et_mobile, "2380000000");
        click(R.id.btn_login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.et_mobile, MOBILE);
        click(R.id.btn_login);
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        // Every click stopped before a request, so the screen stays open and no session exists.
        assertFalse(activity.isFinishing());
        assertFalse(UserController.isLogin());
    }
}
