/*
 * Robolectric tests drive the personal centre against the test server that ServerRule provides,
 * logging in a fixed mobile number before each test. A screen counts as loaded once its mobile row
 * shows that number. Edits go through PersonalEditActivity, which is built from the intent the
 * screen started. Results are checked on screen, in UserController's cached profile and in a
 * profile fetched straight from the server. Tests share static state: the session and profile in
 * UserController, the toast kept by ToastUtil, and HttpManager's base URL.
 */
package com.jalvinor.app.ui.activity;

import static com.jalvinor.app.ServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvinor.app.R;
import com.jalvinor.app.ServerRule;
import com.jalvinor.app.constant.AppConfig;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.UserInfoEntity;
import com.jalvinor.app.ui.activity.login.LoginActivity;
import com.jalvinor.app.ui.activity.personal.PersonalEditActivity;
import com.jalvinor.app.ui.controller.UserController;
import com.jalvinor.app.util.ToastUtil;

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
import java.io.File;
import java.net.ServerSocket;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.OkHttpClient;

/** Personal centre: the profile, its edits, the avatar upload and logout, against the server. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterActivityTest {
    /**
     * The assertions expect the nickname 用户0003 for this number before any edit.
     */
    private static final String MOBILE = "13800000003";

    /**
     * Supplies the server and the login, waitFor and settle helpers used throughout.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void login() throws IOException {
        // Runs before every test, so the screen is never gated by login unless a test logs out
        // itself.
        rule.login(MOBILE);
    }

    private static void click(Activity activity, int id) {
        // A click only posts work. The main looper is then drained so dialogs, popups and started
        // activities exist before anything is asserted.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String right(Activity activity, int id) {
        // Each profile row is a compound view, and its value is the tv_right text inside that row.
        return ((TextView) activity.findViewById(id).findViewById(R.id.tv_right)).getText().toString();
    }

    /** Opens the personal centre and waits for the profile from the server. */
    private static PersonCenterActivity open() {
        PersonCenterActivity activity = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        // setup() returns before the profile request answers, so this polls until the mobile row
        // holds MOBILE.
        waitFor(() -> right(activity, R.id.item_mobile).equals(MOBILE));
        return activity;
    }

    private static UserInfoEntity serverProfile() throws IOException {
        // Calls the user-info endpoint synchronously with the current session, bypassing the UI,
        // and unwraps the body's value.
        return HttpManager.getInstance().getUserApiService().getUserInfo().execute().body().value;
    }

    @Test
    public void editedNicknameAndSignatureComeBackAfterReload() throws IOException {
        PersonCenterActivity activity = open();
        assertEquals("用户0003", right(activity, R.id.item_nickName));
        for (int row : new int[]{R.id.item_nickName, R.id.item_sign}) {
            click(activity, row);
            // Building the edit page from the intent the row started gives it the same extras that
            // tell it which field to edit.
            PersonalEditActivity edit = Robolectric.buildActivity(PersonalEditActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            ((EditText) edit.findViewById(R.id.et_value)).setText(row == R.id.item_nickName ? "小周" : "早出晚归");
            click(edit, R.id.btn_confirm);
            // Saving is asynchronous. Waiting for the edit page to finish keeps the next row from
            // starting before this save lands.
            waitFor(edit::isFinishing);
        }
        // The open page follows the edit; a new one shows what the server kept.
        assertEquals("小周", right(activity, R.id.item_nickName));
        // A fresh screen makes its own profile request, so only values the server stored can
        // appear here.
        PersonCenterActivity reloaded = open();
        assertEquals("小周", right(reloaded, R.id.item_nickName));
        assertEquals("早出晚归", right(reloaded, R.id.item_sign));
    }

    @Test
    public void sexIsSavedFromThePickerAndAnEmptyEditIsRefused() throws Exception {
        PersonCenterActivity activity = open();
        assertEquals("男", right(activity, R.id.item_sex));
        click(activity, R.id.item_sex);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((NumberPicker) pop.getContentView().findViewById(R.id.np_roller)).setValue(1);
        pop.getContentView().findViewById(R.id.tv_confirm).performClick();
        // The save is asynchronous, so this waits on the profile cached in UserController.
        waitFor(() -> UserController.getUserInfo().sex == 0);
        assertEquals(0, serverProfile().sex);
        // The nickname is unchanged, so saving sex left the other fields alone.
        assertEquals("用户0003", serverProfile().nickname);
        assertEquals("女", right(open(), R.id.item_sex));

        click(activity, R.id.item_realName);
        PersonalEditActivity edit = Robolectric.buildActivity(PersonalEditActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Clears ToastUtil's static mToast by reflection, so the message below comes from a newly
        // made toast that ShadowToast records as the latest.
        Field toast = ToastUtil.class.getDeclaredField("mToast");
        toast.setAccessible(true);
        toast.set(null, null);
        // The real-name field was left empty, so confirm must refuse and keep the page open.
        click(edit, R.id.btn_confirm);
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void cameraPhotoThenAlbumPictureBecomeTheServedAvatar() throws IOException {
        // With the permission already granted, choosing the camera starts the capture intent
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PersonCenterActivity activity = open();
        click(activity, R.id.rl_head);
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_root)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The camera app writes its photo where it was asked to, then answers OK.
        byte[] photo = "a small photo".getBytes(StandardCharsets.UTF_8);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The first path segment is the provider's name for the external files directory. The rest
        // of the path is relative to getExternalFilesDir(null), so "/external_files/a.jpg" maps to
        // a.jpg there.
        assertEquals("external_files", output.getPathSegments().get(0));
        Files.write(new File(activity.getExternalFilesDir(null), output.getPath().substring("/external_files/".length())).toPath(), photo);
        // The result carries no data, because the photo is read from the EXTRA_OUTPUT location.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // The success toast marks the end of the upload and the profile update.
        waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));

        String url = serverProfile().snapshot;
        assertNotNull(url);
        assertEquals(url, UserController.getUserInfo().snapshot);
        // The served bytes equal the written ones, so the server stores the upload unchanged.
        assertArrayEquals(photo, download(url));

        // A picture from the album arrives as a Uri; a copy of it is sent.
        byte[] picture = "an album picture".getBytes(StandardCharsets.UTF_8);
        // The album result is a file Uri pointing into the cache directory.
        File file = new File(activity.getCacheDir(), "picked.jpg");
        Files.write(file.toPath(), picture);
        click(activity, R.id.rl_head);
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_root)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // url still holds the camera avatar. The upload is done once the cached snapshot differs
        // from it.
        waitFor(() -> !url.equals(UserController.getUserInfo().snapshot));
        assertArrayEquals(picture, download(serverProfile().snapshot));
    }

    private static byte[] download(String url) throws IOException {
        // A plain client with no session shows that the avatar URL can be fetched on its own.
        return new OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().bytes();
    }

    @Test
    public void logoutEndsTheSessionAndTheGateThenSendsToLogin() throws IOException {
        // Kept before logout so the old session can be restored and tried against the server.
        String session = UserController.getSessionId();
        PersonCenterActivity activity = open();
        click(activity, R.id.tv_exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(activity::isFinishing);
        assertFalse(UserController.isLogin());
        // Logout leaves a flag keyed by the mobile number in the yn_app preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("yn_app", 0)
                .getBoolean(MOBILE + "+dialogHistory", false));

        // With no login, the screen finishes itself during setup, shows a toast and starts
        // LoginActivity.
        PersonCenterActivity gated = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        assertTrue(gated.isFinishing());
        assertEquals("请先登录账号", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The server no longer knows the old session either.
        UserController.saveSessionId(session);
        // The server answers the restored session with code 401 in the response body, not with a
        // profile.
        assertEquals(401, HttpManager.getInstance().getUserApiService().getUserInfo().execute().body().code);
    }

    @Test
    public void withoutTheProfileItsRowsDoNothing() throws IOException {
        // The profile request fails: nothing answers on that port.
        try (ServerSocket closed = new ServerSocket(0)) {
            // The port was bound and then released, so connections to it are refused. The static
            // base URL stays changed for the rest of this test.
            AppConfig.HTTP_BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        // HttpManager keeps its built client, so it must be reinitialised to use the new base URL.
        HttpManager.getInstance().reInit();
        PersonCenterActivity activity = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        // Lets the failed profile request finish before the rows are tried.
        ServerRule.settle();
        click(activity, R.id.item_sex);
        // With no profile loaded, the sex row opens no picker.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        for (int row : new int[]{R.id.item_nickName, R.id.item_realName, R.id.item_sign}) {
            click(activity, row);
            // No edit page is started for any text row either.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
