/*
 * Drives the settings screen under Robolectric against the server that ServerRule provides. One
 * test reads the version row and follows the privacy-agreement row into a WebActivity. The other
 * test logs in, opens the account-destroy dialog, cancels it, then confirms it. Every tap goes
 * through click, which drains the main looper so that dialogs and started activities exist before
 * the assertions read them.
 */
package com.jalvinor.app.ui.activity;

import static com.jalvinor.app.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jalvinor.app.R;
import com.jalvinor.app.ServerRule;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.ui.controller.UserController;
import com.ren.core.ui.vo.RWebViewVo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** Settings: the version row, the agreement pages, and account destroy (which logs out). */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private static final String MOBILE = "13800000004";

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Performs the click, then runs every task queued on the main looper, so a dialog or a
     * startActivity posted by the handler is in place when the caller looks.
     */
    private static void click(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void versionRowAndAgreementPages() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("当前版本V1.0",
                ((TextView) activity.findViewById(R.id.item_update).findViewById(R.id.tv_right)).getText().toString());
        click(activity, R.id.item_yinsizhengce);
        Intent web = shadowOf(activity).getNextStartedActivity();
        // The intent carries an RWebViewVo under "vo"; only the page's file name is checked, so
        // whatever base address comes before it does not matter.
        assertTrue(((RWebViewVo) web.getSerializableExtra("vo")).url.endsWith("yinsizhengce.html"));
        // Building the WebActivity from the captured intent shows that it takes that extra: it
        // does not finish itself during setup.
        assertFalse(Robolectric.buildActivity(WebActivity.class, web).setup().get().isFinishing());
    }

    @Test
    public void accountDestroyAsksThenLogsOut() throws IOException {
        rule.login(MOBILE);
        // Kept so that the destroyed session can be sent to the server again at the end.
        String session = UserController.getSessionId();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(activity, R.id.tv_accountDestory);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel must only close the dialog, so the user stays logged in.
        dialog.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(UserController.isLogin());

        // The second tap opens a new dialog, and getLatestDialog answers that one rather than the
        // dismissed one.
        click(activity, R.id.tv_accountDestory);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Destroying the account answers off the main thread, so the test polls until the logout
        // has happened.
        waitFor(() -> !UserController.isLogin());
        assertEquals(null, UserController.getUserInfo());
        // The server no longer knows the session.
        UserController.saveSessionId(session);
        // Putting the old id back on the client makes this request carry it, and the 401 in the
        // body shows the session ended on the server, not only on the phone.
        assertEquals(401, HttpManager.getInstance().getUserApiService().getUserInfo().execute().body().code);
    }
}
