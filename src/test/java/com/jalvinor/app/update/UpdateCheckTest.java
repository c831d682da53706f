/*
 * Exercises the app's XUpdate-based update check as the settings screen starts it, against a test
 * server. The expected update entry is read from the same sample data file the server uses, so the
 * version name, note and code follow whatever is served. Each test runs UpdateManager.init again
 * and builds a fresh SettingActivity; checkFromSettings taps the update row and waits until a
 * dialog or a toast shows that the check was answered. Covered cases: the optional prompt and its
 * dismissal, and the download whose progress dialog ends in an install intent for the saved
 * package. Also covered are silence when the installed versionCode equals the served one, a check
 * against an unreachable address, and a forced update built by the parser and prompter directly
 * whose download fails.
 */
package com.jalvinor.app.update;

import static com.jalvinor.app.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvinor.app.R;
import com.jalvinor.app.ServerRule;
import com.jalvinor.app.constant.AppConfig;
import com.jalvinor.app.ui.activity.SettingActivity;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;

/** The update check from the settings row: prompt, "not now", download with progress, no prompt when current. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private ActivityController<SettingActivity> controller;
    private JsonObject update;

    @Before
    public void open() throws IOException {
        // The app sets XUpdate up once per process; each test here has its own application.
        UpdateManager.init();
        // setup brings the settings page to resumed, so its rows can be tapped.
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        // The path is relative to the working directory the tests run in; only the "update" object
        // of the data file is kept.
        update = JsonParser.parseReader(new InputStreamReader(Files.newInputStream(
                Paths.get("../stubs/server/data/sample.json")), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("update");
    }

    /** Taps the settings' update row and waits until the check has been answered. */
    private void checkFromSettings() {
        controller.get().findViewById(R.id.item_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Either signal counts as an answer: a dialog when an update is offered, a toast when the
        // check fails.
        waitFor(() -> ShadowDialog.getLatestDialog() != null || ShadowToast.shownToastCount() > 0);
    }

    private AlertDialog prompt() {
        checkFromSettings();
        // The cast fails if the latest dialog is not the AlertDialog prompt.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        return prompt;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionShowsItsNoteWithNotNowAndLeavesWithThePage() {
        AlertDialog prompt = prompt();
        // The title is built from the served versionName.
        assertEquals("是否升级到" + update.get("versionName").getAsString() + "版本？", text(prompt, androidx.appcompat.R.id.alertTitle));
        assertEquals(update.get("note").getAsString(), text(prompt, android.R.id.message));
        // Not cancelable: back or a tap outside cannot dismiss it, only its buttons can.
        assertFalse(shadowOf(prompt).isCancelable());

        View notNow = prompt.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("暂不升级", ((TextView) notNow).getText().toString());
        notNow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        // The dismissed prompt is still the latest dialog, so nothing else was shown after "not
        // now".
        assertSame(prompt, ShadowDialog.getLatestDialog());

        // Asked again, the prompt goes when the page is destroyed.
        ShadowDialog.reset();
        AlertDialog again = prompt();
        // Destroying the page takes the open prompt with it, rather than leaving it showing.
        controller.pause().stop().destroy();
        assertFalse(again.isShowing());
    }

    @Test
    public void upgradeDownloadsThePackageWithProgressAndOpensTheInstaller() throws IOException {
        AlertDialog prompt = prompt();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        // The installer is started from the application, not from the page, so its intent is
        // awaited there.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotSame(prompt, progress);
        // By the time the installer starts, the progress dialog is closed, but it still holds the
        // final 100.
        assertFalse(progress.isShowing());
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressBar)).getProgress());
        assertEquals("100%", text(progress, R.id.tv_progress));

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The standard APK MIME type, with the saved file as the data URI.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets the whole package the server links to (an archive naming the version).
        Path apk;
        // The saved file is found under the external cache dir by the last path segment of the
        // intent's URI; try-with-resources closes the directory walk.
        try (Stream<Path> files = Files.walk(app.getExternalCacheDir().toPath())) {
            apk = files.filter(p -> p.endsWith(install.getData().getLastPathSegment())).findFirst().get();
        }
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(apk))) {
            // The served package is a zip whose first entry, VERSION.txt, begins with the version
            // name, so a complete download can be told from a partial one.
            assertEquals("VERSION.txt", zip.getNextEntry().getName());
            assertTrue(new String(readAll(zip), StandardCharsets.UTF_8).startsWith(update.get("versionName").getAsString()));
        }
    }

    @Test
    public void noPromptWhenCurrentAndTheErrorOfAFailedCheck() throws Exception {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Making the installed versionCode equal to the served one leaves nothing newer to offer;
        // init is run again after the change.
        info.versionCode = update.get("versionCode").getAsInt();
        UpdateManager.init();
        controller.get().findViewById(R.id.item_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "已经是最新版本了" is kept quiet: wait until the answer has been handled, then nothing is shown.
        OkHttpClient client = updateClient();
        // Nothing visible appears in this case, so the end of the check is taken from OkHttp
        // running no calls; the idle then lets the main-thread handling run.
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, ShadowToast.shownToastCount());

        // A server that does not answer: the error is shown (the address in force at the time of the check).
        try (ServerSocket socket = new ServerSocket(0)) {
            // The socket takes a free port and is closed when the try ends, so the address names a
            // port with no listener and the connection is refused.
            AppConfig.HTTP_BASE_URL = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        checkFromSettings();
        // The failed check shows no dialog, only a toast starting with 更新失败.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("更新失败"));
    }

    @Test
    public void forcedUpdateHasNoNotNowAndAFailedDownloadSaysSo() throws Exception {
        String dead;
        try (ServerSocket socket = new ServerSocket(0)) {
            // The same closed-port trick gives a download link that cannot connect.
            dead = "http://127.0.0.1:" + socket.getLocalPort() + "/app.apk";
        }
        CustomUpdateParser parser = new CustomUpdateParser();
        // A body without "value", and one whose link is empty even with required set to 1, both
        // parse as no update.
        assertFalse(parser.parseJson("{\"code\":0}").isHasUpdate());
        assertFalse(parser.parseJson("{\"value\":{\"required\":1,\"linkUrl\":\"\"}}").isHasUpdate());
        UpdateEntity entity = parser.parseJson("{\"value\":{\"required\":1,\"versionCode\":9,\"versionName\":\"9.0\","
                + "\"note\":\"n\",\"linkUrl\":\"" + dead + "\"}}");
        assertTrue(entity.isHasUpdate());
        // required set to 1 makes the parsed entity forced.
        assertTrue(entity.isForce());

        SettingActivity activity = controller.get();
        // The prompter is called directly with the parsed entity, with no server check, and the
        // update builder is given the dead link.
        new CustomUpdatePrompter(activity).showPrompt(entity, XUpdate.newBuild(activity, dead).build(), new PromptEntity());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // For a forced update the "not now" button is hidden, not removed.
        assertEquals(View.GONE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // The refused download ends in the 下载失败 toast, and the progress dialog is dismissed.
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The OkHttp client of the http service UpdateManager gave XUpdate: its running calls tell when a check is answered. */
    private static OkHttpClient updateClient() throws ReflectiveOperationException {
        // Reflection reads XUpdate's private httpService and then that service's private mClient.
        // The cast holds only while UpdateManager installs an OKHttpUpdateHttpService.
        Field service = XUpdate.class.getDeclaredField("httpService");
        service.setAccessible(true);
        Field client = OKHttpUpdateHttpService.class.getDeclaredField("mClient");
        client.setAccessible(true);
        return (OkHttpClient) client.get(service.get(XUpdate.get()));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // ZipInputStream.read returns -1 at the end of the current entry, so this collects only
        // VERSION.txt's bytes, not the rest of the archive.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
