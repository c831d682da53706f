/*
 * Exercises the complaint flow under Robolectric against ServerRule's server. openForm goes from
 * the list's title-bar button to the write form and waits for the seven complaint types. pickPhoto
 * feeds a temporary file through the album chooser, and follow checks which activity was started
 * last and builds it. The first test submits a complaint with a photo and opens it from a fresh
 * list. It compares the stored photo's bytes with the picked ones, then stops the server and
 * clears Glide's caches so the viewer must fall back to its error picture. The other two tests end
 * by asking the server that no complaint was stored.
 */
package com.jalvinor.app.ui.activity.complain;

import static com.jalvinor.app.ServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import byc.imagewatcher.ImageWatcher;

import com.bumptech.glide.Glide;
import com.jalvinor.app.R;
import com.jalvinor.app.ServerRule;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.ui.activity.ResultCommonActivity;
import com.jalvinor.app.ui.view.AutoLineRadioGroup;
import com.jalvinor.app.ui.view.PhotoUpView;
import com.jalvinor.app.util.ToastUtil;
import com.ren.ui_core.view.RTitleBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Complaints: one with a photo submitted, listed and opened; the form's checks; a photo gone before the submit. */
@RunWith(RobolectricTestRunner.class)
public class ComplainActivityTest {
    private static final String MOBILE = "13800000041";

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Performs the click and drains the main looper, so posted work such as a started activity or
     * a dialog has run before the caller continues.
     */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and answers the toast it shows (a fresh Toast: ToastUtil reuses one, ShadowToast records only new ones). */
    private static String toastOf(View v) throws Exception {
        Field f = ToastUtil.class.getDeclaredField("mToast");
        f.setAccessible(true);
        f.set(null, null);
        click(v);
        return ShadowToast.getTextOfLatestToast();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails if the screen started anything other than cls; the new activity is built from that
        // same intent, so it receives the extras.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Goes through the decor view so that the View overload does the cast and the read.
        return text(a.getWindow().getDecorView(), id);
    }

    /** Opens the form from the list's "+" and waits for the server's complaint types. */
    private static ComplainDetailWriteActivity openForm(ComplainListActivity list) {
        RTitleBar bar = list.findViewById(R.id.titleBar);
        // The right image of the title bar is the list's add button.
        click(bar.getView(RTitleBar.Views.rightImageView));
        ComplainDetailWriteActivity form = follow(list, ComplainDetailWriteActivity.class);
        AutoLineRadioGroup types = form.findViewById(R.id.radioGroup);
        // Seven is the number of types the server sends; checking earlier would find an empty
        // group.
        waitFor(() -> types.getChildCount() == 7);
        return form;
    }

    /** Picks a picture from the album through the photo chooser; answers its bytes. */
    private static byte[] pickPhoto(ComplainDetailWriteActivity form) throws Exception {
        click(form.findViewById(R.id.photoUpView).findViewById(R.id.image));
        // The chooser is a dialog whose ll_root holds its entries, and index 1 is the album entry.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_root);
        click(items.getChildAt(1));
        Intent pick = shadowOf(form).getNextStartedActivity();
        // The file sits in the app's cache directory and is handed back as a file Uri; nanoTime
        // makes each picked photo's bytes unique, so the later byte comparison cannot match an
        // older upload.
        File f = File.createTempFile("exit", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        byte[] bytes = ("exit gate photo " + System.nanoTime()).getBytes();
        Files.write(f.toPath(), bytes);
        // Answers the pending pick intent as the album would: RESULT_OK, with the file's Uri as
        // data.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        shadowOf(Looper.getMainLooper()).idle();
        return bytes;
    }

    @Test
    public void aComplaintWithAPhotoListsAndOpens() throws Exception {
        rule.login(MOBILE);
        ComplainListActivity list = Robolectric.buildActivity(ComplainListActivity.class).setup().get();
        ComplainDetailWriteActivity form = openForm(list);
        // The contact is the logged-in user's.
        assertEquals(MOBILE, text(form, R.id.et_contactPhone));
        // Child 1 of the radio group is the type that the list and the detail later show for this
        // complaint.
        click(((ViewGroup) form.findViewById(R.id.radioGroup)).getChildAt(1));
        ((EditText) form.findViewById(R.id.et_value)).setText("出场时间比实际晚记了半小时，多收了费用");
        ((EditText) form.findViewById(R.id.et_plate_num)).setText("浙A12345");
        byte[] photo = pickPhoto(form);
        // One entry in the image list means the pick was taken before submitting.
        assertEquals(1, ((PhotoUpView) form.findViewById(R.id.photoUpView)).getImageUrlList().size());
        click(form.findViewById(R.id.btn_submit));
        // The submit answers off the main thread, and the form finishes once the server has
        // answered.
        waitFor(form::isFinishing);
        ResultCommonActivity result = follow(form, ResultCommonActivity.class);
        assertEquals("提交成功", text(result, R.id.tv_resultText));

        // A new list is built so that its rows come from a new server load, not from the first
        // list's earlier one.
        ComplainListActivity again = Robolectric.buildActivity(ComplainListActivity.class).setup().get();
        waitFor(() -> again.mRecyclerView.findViewById(R.id.tv_state) != null);
        // The status line's parent is the row, and clicking the row opens the detail.
        View row = (View) again.mRecyclerView.findViewById(R.id.tv_state).getParent();
        assertEquals("停车记录有误", text(row, R.id.tv_couponName));
        assertEquals("进行中", text(row, R.id.tv_state));
        click(row);
        ComplainDetailReadActivity read = follow(again, ComplainDetailReadActivity.class);
        // The detail loads asynchronously; the type text appearing marks the load as done.
        waitFor(() -> "停车记录有误".equals(text(read, R.id.tv_complainType)));
        assertEquals("出场时间比实际晚记了半小时，多收了费用", text(read, R.id.tv_complainValue));
        assertEquals(MOBILE, text(read, R.id.tv_contactPhone));
        assertEquals("浙A12345", text(read, R.id.tv_plate));
        PhotoUpView photos = read.findViewById(R.id.photoUpView);
        assertEquals(1, photos.getImageUrlList().size());
        // The stored photo's URL is fetched directly, and its bytes must equal the picked file's,
        // so the upload kept the content unchanged.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(photos.getImageUrlList().get(0)).build()).execute()) {
            assertArrayEquals(photo, r.body().bytes());
        }
        // Back leaves the detail; a second one opened later, with the server gone, shows the viewer over itself,
        // on the error picture.
        read.onBackPressed();
        assertTrue(read.isFinishing());
        // Reuses the first detail's intent, so the second screen loads the same complaint.
        ComplainDetailReadActivity second = Robolectric.buildActivity(ComplainDetailReadActivity.class, read.getIntent()).setup().get();
        // Waits for the photo list to be filled, so the tile exists before the server stops.
        waitFor(() -> ((PhotoUpView) second.findViewById(R.id.photoUpView)).getImageUrlList() != null);
        // From here on, every network load fails.
        rule.server.stop();
        // Nor is the photo kept on the phone (its tile's load cached it): the viewer has to fetch it.
        Glide.get(second).clearMemory();
        // Glide's clearDiskCache must not run on the main thread, so it runs on its own thread,
        // which is joined before the viewer opens.
        Thread clear = new Thread(() -> Glide.get(second).clearDiskCache());
        clear.start();
        clear.join();
        assertEquals(R.mipmap.error_picture, viewerPicture(second));
    }

    /** Taps the detail's first photo; answers the resource id of what the viewer on top of the screen shows. */
    private static int viewerPicture(Activity read) {
        // Tapping the first tile's photo adds an ImageWatcher as the last child of the content
        // view, which is where it is looked up.
        click(((ViewGroup) read.findViewById(R.id.photoUpView)).getChildAt(0).findViewById(R.id.iv_photo));
        ViewGroup content = read.findViewById(android.R.id.content);
        View viewer = content.getChildAt(content.getChildCount() - 1);
        assertTrue(viewer instanceof ImageWatcher);
        // The watcher's first child is its pager; it is measured at a fixed 480 by 800 before the
        // wait for its first page to get a drawable.
        ViewGroup pager = (ViewGroup) ((ViewGroup) viewer).getChildAt(0);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        // getCreatedFromResId answers the resource the drawable was made from, which tells the
        // error picture apart from a loaded photo.
        return shadowOf(((ImageView) pager.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    /** Type, then a description of at least ten characters, then a plate; nothing is sent until all hold. */
    @Test
    public void theFormChecksTypeDescriptionAndPlateInOrder() throws Exception {
        rule.login(MOBILE);
        ComplainListActivity list = Robolectric.buildActivity(ComplainListActivity.class).setup().get();
        ComplainDetailWriteActivity form = openForm(list);
        EditText value = form.findViewById(R.id.et_value);
        // No verified car: no plate to prefill.
        assertEquals("", text(form, R.id.et_plate_num));

        // Exactly ten characters, enough for the description check, so the missing type is the
        // only check that fails.
        value.setText("一二三四五六七八九十");
        assertEquals("请选择类型", toastOf(form.findViewById(R.id.btn_submit)));

        click(((ViewGroup) form.findViewById(R.id.radioGroup)).getChildAt(0));
        // Nine characters: the type now passes and the length check fails.
        value.setText("一二三四五六七八九");
        assertEquals("请输入不少于10个字的描述", toastOf(form.findViewById(R.id.btn_submit)));

        // Ten characters again, so only the empty plate remains.
        value.setText("一二三四五六七八九十");
        assertEquals("车牌号不能为空", toastOf(form.findViewById(R.id.btn_submit)));
        assertFalse(form.isFinishing());
        // Page 1 with size 10 of the user's complaints is empty, so none of the refused submits
        // reached the server.
        assertTrue(HttpManager.getInstance().getComplainApiService().getComplainList(1, 10).execute().body().value.isEmpty());
    }

    /** A picked photo that can no longer be read when the form is sent stops the submit with a message. */
    @Test
    public void aPhotoGoneBeforeTheSubmitStopsItWithAMessage() throws Exception {
        rule.login(MOBILE);
        ComplainListActivity list = Robolectric.buildActivity(ComplainListActivity.class).setup().get();
        ComplainDetailWriteActivity form = openForm(list);
        click(((ViewGroup) form.findViewById(R.id.radioGroup)).getChildAt(0));
        ((EditText) form.findViewById(R.id.et_value)).setText("一二三四五六七八九十");
        ((EditText) form.findViewById(R.id.et_plate_num)).setText("浙A12345");
        pickPhoto(form);
        // The image list holds the picked file's path, so deleting that file makes it unreadable
        // when the form is sent.
        assertTrue(new File(((PhotoUpView) form.findViewById(R.id.photoUpView)).getImageUrlList().get(0)).delete());
        // toastOf only resets the toast and clicks here; the failure toast comes later from the
        // background read, hence the waitFor.
        toastOf(form.findViewById(R.id.btn_submit));
        waitFor(() -> "图片读取失败".equals(ShadowToast.getTextOfLatestToast()));
        // Whatever dialog was shown last is no longer showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
        assertTrue(HttpManager.getInstance().getComplainApiService().getComplainList(1, 10).execute().body().value.isEmpty());
    }
}
