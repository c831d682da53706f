/*
 * Drives the car screens under Robolectric against the server that ServerRule provides. Each test
 * logs in and opens VehicleListActivity, VehicleAddActivity, VehicleDetailActivity or
 * VehicleAuthActivity. It acts through clicks, the plate keyboard and the photo chooser, then
 * checks toasts, dialogs, list rows and the cars the server holds. A screen is reached by reading
 * the intent the previous screen started and building that class from it, so a test walks the path
 * a user would. Toast checks depend on clearToast running just before the action, and dialog
 * checks on ShadowDialog's latest dialog, so the order of steps inside a test matters.
 */
package com.jalvinor.app.ui.activity.vehicle;

import static com.jalvinor.app.ServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvinor.app.R;
import com.jalvinor.app.ServerRule;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.VehicleEntity;
import com.jalvinor.app.http.service.UserApiService;
import com.jalvinor.app.ui.activity.ViewPicActivity;
import com.jalvinor.app.ui.vo.VehicleVO;
import com.jalvinor.app.util.ToastUtil;
import com.ren.core.ui.RActivityStackManager;
import com.ren.core.util.RFileUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** My cars: adding one with its licence photo, the review, rejection, the colour-only fix, unbinding, the licence upload; a photo gone before the upload. */
@RunWith(RobolectricTestRunner.class)
public class VehicleActivityTest {
    /**
     * The user every test logs in as; rule.login must run before any server call or screen that
     * needs a user.
     */
    private static final String MOBILE = "13800000011";

    /**
     * Public so JUnit can apply it; it supplies login and the static waitFor used to poll for
     * conditions.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /** Screens left open by a test stay on the static event bus; they must not answer the next test's events. */
    @After
    public void unregister() {
        // Iterates a copy of the stack, and only screens actually registered are unregistered.
        for (Object a : new ArrayList<>(RActivityStackManager.getActivityStack())) {
            if (EventBus.getDefault().isRegistered(a)) {
                EventBus.getDefault().unregister(a);
            }
        }
    }

    /**
     * Idles the main looper after the click so posted work such as dialogs, list updates and
     * started activities has run before the next assertion.
     */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next toast is a fresh one (ToastUtil reuses its Toast), so ShadowToast reads its text. */
    private static void clearToast() throws Exception {
        Field f = ToastUtil.class.getDeclaredField("mToast");
        f.setAccessible(true);
        // The field is static, hence the null target.
        f.set(null, null);
    }

    /**
     * Asserts that `from` started cls, then builds and fully sets up that class with the same
     * intent so its extras reach it. getNextStartedActivity consumes the intent, so each start can
     * be followed once.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Types the plate on the add screen's own keyboard, box by box from the first. */
    private static void typePlate(VehicleAddActivity add, String plate) throws Exception {
        // Clicking the first box puts typing at its start, so a second call replaces the plate
        // rather than appending to it; the plate-check test relies on this.
        click(add.findViewById(R.id.tv_1));
        KeyboardView kv = add.findViewById(R.id.keyboard_view);
        // The getter is protected, so reflection reaches the listener and characters are fed to it
        // directly, with no touch handling.
        Method m = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        m.setAccessible(true);
        KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) m.invoke(kv);
        for (char c : plate.toCharArray()) {
            // Each char is passed as the primary key code, with null for the list of nearby codes.
            keys.onKey(c, null);
        }
    }

    /** Picks a picture from the album through the photo chooser; answers its bytes. */
    private static byte[] pickPhoto(Activity a, int takePhotoId) throws Exception {
        click(a.findViewById(takePhotoId));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = sheet.findViewById(R.id.ll_root);
        // Index 1 of ll_root is taken as the album entry; reordering the sheet would pick another
        // option.
        click(items.getChildAt(1));
        Intent pick = shadowOf(a).getNextStartedActivity();
        File f = File.createTempFile("licence", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        // Text plus nanoTime gives every pick distinct bytes, so a test can compare them with what
        // the server later returns.
        byte[] bytes = ("licence photo " + System.nanoTime()).getBytes();
        Files.write(f.toPath(), bytes);
        // Delivers the album's answer to the activity for the pick intent, with the temp file's
        // Uri as data.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        return bytes;
    }

    /** The photo file the add screen holds: the path its viewer is opened with. */
    private static File photoOf(VehicleAddActivity add) {
        click(add.findViewById(R.id.tvViewPic));
        // The viewer is started with photoUrl set to the local path, which is the file the upload
        // reads.
        return new File(shadowOf(add).getNextStartedActivity().getStringExtra("photoUrl"));
    }

    /** Confirms once the photo's file is gone: the screen says so, closes its progress and stays. */
    private static void confirmWithPhotoGone(Activity a, File photo) throws Exception {
        // The assertion proves the file existed and is now gone, so the failure below comes from
        // the missing file.
        assertTrue(photo.delete());
        clearToast();
        click(a.findViewById(R.id.btn_confirm));
        // The toast comes asynchronously and is polled; clearToast above keeps an older toast with
        // the same text from passing.
        waitFor(() -> "图片读取失败".equals(ShadowToast.getTextOfLatestToast()));
        // Requires both that the progress dialog is hidden and that the screen has not started
        // finishing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || a.isFinishing());
    }

    /** The views under root that match. */
    private static List<View> find(View root, Predicate<View> match) {
        // Depth-first; a matching view is returned whole and its children are not searched, so
        // matches nested inside a match are left out.
        List<View> out = new ArrayList<>();
        if (match.test(root)) {
            out.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return out;
    }

    private static List<View> rows(VehicleListActivity list) {
        // Only rows currently attached as RecyclerView children are found.
        return find(list.mRecyclerView, v -> v.getId() == R.id.rl_item);
    }

    private static View row(VehicleListActivity list, String plate) {
        // get(0) throws when no row shows that plate, which fails the test.
        return find(list.mRecyclerView, v -> v.getId() == R.id.rl_item && plate.equals(text(v, R.id.tv_plate))).get(0);
    }

    private static String text(View root, int id) {
        // Fails with a cast error if the id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static View withText(Activity a, String text) {
        // Matches the whole text exactly; get(0) fails the test when nothing matches, so a bare
        // call works as an assertion.
        return find(a.getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).get(0);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static Dialog shownDialog() {
        // Polls because a dialog may be shown only after a server reply.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** A car added through the app's service (as the add screen sends it), then listed twice so its review applies. */
    private VehicleEntity carOnServer(String plate, int colour) throws Exception {
        UserApiService api = HttpManager.getInstance().getUserApiService();
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "p.jpg",
                RequestBody.create(MediaType.parse("image/*"), "photo".getBytes()));
        // Sends the car as the add screen does, under owner 李四 with a fixed small body as photo,
        // and requires result code 0.
        assertEquals(0, api.addCar("李四", plate, colour, part).execute().body().code);
        // This first listing is discarded; the serverCars call below makes the second.
        api.getMyCars().execute();
        for (VehicleEntity c : serverCars()) {
            if (c.plate.equals(plate)) {
                return c;
            }
        }
        // Reached only when the server listed no car with that plate.
        throw new AssertionError(plate);
    }

    private List<VehicleEntity> serverCars() throws Exception {
        // A synchronous call on the test thread; each call is a fresh listing.
        return HttpManager.getInstance().getUserApiService().getMyCars().execute().body().value;
    }

    @Test
    public void addedCarIsListedPendingThenVerifiedWithItsPhoto() throws Exception {
        rule.login(MOBILE);
        VehicleListActivity list = Robolectric.buildActivity(VehicleListActivity.class).setup().get();
        // The empty-state view proves the first load finished before the add begins.
        waitFor(() -> list.lyNoData.getVisibility() == View.VISIBLE);

        click(list.findViewById(R.id.btnAdd));
        VehicleAddActivity add = follow(list, VehicleAddActivity.class);
        click(add.findViewById(R.id.rb_color_other));
        typePlate(add, "浙A123456");
        type(add, R.id.et_carOwnerName, "张三");
        byte[] photo = pickPhoto(add, R.id.lyTakePhoto);
        // Cleared after the pick so only the add result's toast is read.
        clearToast();
        click(add.findViewById(R.id.btn_confirm));
        waitFor(add::isFinishing);
        assertEquals("车辆添加成功", ShadowToast.getTextOfLatestToast());

        // The list left open below the add screen refreshes with the new car while it is still
        // pending review.
        waitFor(() -> rows(list).size() == 1);
        assertEquals("浙A123456", text(rows(list).get(0), R.id.tv_plate));
        assertEquals("认证中", text(rows(list).get(0), R.id.tv_authState));

        // The add screen starts a new list as it finishes; that second load shows the review as
        // passed.
        VehicleListActivity again = follow(add, VehicleListActivity.class);
        waitFor(() -> rows(again).size() == 1 && "认证成功".equals(text(rows(again).get(0), R.id.tv_authState)));

        VehicleEntity car = serverCars().get(0);
        assertEquals("张三", car.userName);
        // The stored photo is downloaded through its imageUrl and compared byte for byte with what
        // was picked.
        assertArrayEquals(photo, HttpManager.getInstance().getAppApiService().downloadFile(car.imageUrl).execute().body().bytes());
    }

    @Test
    public void rejectedPlateShowsItsReasonAndTheResubmissionModifiesIt() throws Exception {
        rule.login(MOBILE);
        VehicleEntity rejected = carOnServer("浙A00000", 2);
        // For this plate the server returns status 2, shown in the list as a failed review.
        assertEquals(2, rejected.status);
        VehicleListActivity list = Robolectric.buildActivity(VehicleListActivity.class).setup().get();
        waitFor(() -> rows(list).size() == 1);
        View row = rows(list).get(0);
        assertEquals("认证失败", text(row, R.id.tv_authState));
        // tv_look_source opens a dialog with the rejection reason.
        click(row.findViewById(R.id.tv_look_source));
        assertEquals("行驶证照片模糊，无法识别车辆信息", text(shownDialog().getWindow().getDecorView(), R.id.tv_content));
        // Dismissed so the next shownDialog waits for the offer rather than returning this dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // "+ 添加车辆" offers the newest rejected car once: confirming loads it, photo included.
        click(withText(list, "+ 添加车辆"));
        VehicleAddActivity add = follow(list, VehicleAddActivity.class);
        Dialog offer = shownDialog();
        // The offer's title names the rejected plate.
        assertTrue(text(offer.getWindow().getDecorView(), R.id.tv_title).contains("浙A00000"));
        click(offer.findViewById(R.id.tv_confirm));
        assertEquals("浙A00000", text(add, R.id.tv_plate_num));
        assertEquals("李四", text(add, R.id.et_carOwnerName));
        // lyPhoto visible means the rejected car's photo came with its data.
        assertEquals(View.VISIBLE, add.findViewById(R.id.lyPhoto).getVisibility());

        type(add, R.id.et_carOwnerName, "王五");
        clearToast();
        click(add.findViewById(R.id.btn_confirm));
        waitFor(add::isFinishing);
        assertEquals("车辆修改成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "认证中".equals(text(rows(list).get(0), R.id.tv_authState)));
        List<VehicleEntity> cars = serverCars();
        assertEquals(1, cars.size());
        // One car with the same userVehicleId: the rejected record was modified, not a second car
        // added.
        assertEquals(rejected.userVehicleId, cars.get(0).userVehicleId);
        assertEquals("王五", cars.get(0).userName);

        // The offer is made once per user: the next add opens blank.
        click(withText(list, "+ 添加车辆"));
        // No "vo" extra means the add screen would open blank; the screen itself is not built.
        assertEquals(null, shadowOf(list).getNextStartedActivity().getSerializableExtra("vo"));
    }

    @Test
    public void colourOnlyFixResubmitsTheCarWithItsNewColour() throws Exception {
        rule.login(MOBILE);
        VehicleEntity car = carOnServer("浙C22222", 2);
        // This plate comes back with status 1 and plateColorModified 0, which makes the row show
        // the no-colour tip.
        assertEquals(1, car.status);
        assertEquals(0, car.plateColorModified);
        VehicleListActivity list = Robolectric.buildActivity(VehicleListActivity.class).setup().get();
        waitFor(() -> rows(list).size() == 1);
        assertEquals(View.VISIBLE, rows(list).get(0).findViewById(R.id.rl_no_color_tip).getVisibility());
        // tv_complete opens the add screen for this car.
        click(rows(list).get(0).findViewById(R.id.tv_complete));

        VehicleAddActivity add = follow(list, VehicleAddActivity.class);
        // lyPhoto becoming visible marks the car's data as loaded on the screen.
        waitFor(() -> add.findViewById(R.id.lyPhoto).getVisibility() == View.VISIBLE);
        // A 7-character plate may not take the new-energy colours.
        assertTrue(!add.findViewById(R.id.rb_color_green).isEnabled() && !add.findViewById(R.id.rb_color_yellow_grren).isEnabled());
        // After this choice the server stores plateColor 1 for the car.
        click(add.findViewById(R.id.rb_color_yello));
        clearToast();
        click(add.findViewById(R.id.btn_confirm));
        waitFor(add::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "认证中".equals(text(rows(list).get(0), R.id.tv_authState)));
        assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.rl_no_color_tip).getVisibility());
        VehicleEntity fixed = serverCars().get(0);
        // Same id and plateColorModified now 1: the existing car was changed in place.
        assertEquals(car.userVehicleId, fixed.userVehicleId);
        assertEquals(1, fixed.plateColor);
        assertEquals(1, fixed.plateColorModified);
    }

    @Test
    public void aPhotoGoneBeforeTheColourFixStopsIt() throws Exception {
        rule.login(MOBILE);
        carOnServer("浙C22222", 2);
        VehicleListActivity list = Robolectric.buildActivity(VehicleListActivity.class).setup().get();
        waitFor(() -> rows(list).size() == 1);
        click(rows(list).get(0).findViewById(R.id.tv_complete));
        VehicleAddActivity add = follow(list, VehicleAddActivity.class);
        waitFor(() -> add.findViewById(R.id.lyPhoto).getVisibility() == View.VISIBLE);
        click(add.findViewById(R.id.rb_color_yello));
        // The fix stops before reaching the server, so plateColorModified stays 0.
        confirmWithPhotoGone(add, photoOf(add));
        assertEquals(0, serverCars().get(0).plateColorModified);
    }

    @Test
    public void addScreenChecksPlateThenOwnerThenPhoto() throws Exception {
        rule.login(MOBILE);
        VehicleAddActivity add = Robolectric.buildActivity(VehicleAddActivity.class).setup().get();
        clearToast();
        // Six characters fail the plate check; the seven-character plate below passes it.
        typePlate(add, "浙A1234");
        click(add.findViewById(R.id.btn_confirm));
        assertEquals("请输入正确的车牌号", ShadowToast.getTextOfLatestToast());
        typePlate(add, "浙A12345");
        clearToast();
        click(add.findViewById(R.id.btn_confirm));
        assertEquals("请输入车主姓名", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_carOwnerName, "张三");
        clearToast();
        click(add.findViewById(R.id.btn_confirm));
        assertEquals("请添加行驶证照片", ShadowToast.getTextOfLatestToast());
        // None of the failed checks finishes the screen or sends anything to the server.
        assertTrue(!add.isFinishing() && serverCars().isEmpty());

        // A photo gone before the upload stops it; a photo picked again adds the car.
        pickPhoto(add, R.id.lyTakePhoto);
        confirmWithPhotoGone(add, photoOf(add));
        // A new pick writes a new temp file in place of the deleted one.
        pickPhoto(add, R.id.lyTakePhoto);
        clearToast();
        click(add.findViewById(R.id.btn_confirm));
        waitFor(add::isFinishing);
        assertEquals("车辆添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverCars().size());
    }

    @Test
    public void draftKeptOnLeavingIsOfferedByTheNextAdd() throws Exception {
        rule.login(MOBILE);
        carOnServer("浙A12345", 2);
        VehicleListActivity list = Robolectric.buildActivity(VehicleListActivity.class).setup().get();
        waitFor(() -> rows(list).size() == 1);
        click(withText(list, "+ 添加车辆"));
        Intent first = shadowOf(list).getNextStartedActivity();
        // Built by hand rather than through follow so its controller can pause, stop and destroy
        // it, the path on which the draft is kept.
        ActivityController<VehicleAddActivity> c = Robolectric.buildActivity(VehicleAddActivity.class, first).setup();
        typePlate(c.get(), "浙B67890");
        type(c.get(), R.id.et_carOwnerName, "赵六");
        pickPhoto(c.get(), R.id.lyTakePhoto);
        // Leaving without confirming: the draft must survive this teardown.
        c.pause().stop().destroy();

        click(withText(list, "+ 添加车辆"));
        VehicleAddActivity add = follow(list, VehicleAddActivity.class);
        // The next add opens with the draft's plate and owner; confirm then succeeds with no new
        // pick, so the photo was kept too.
        assertEquals("浙B67890", text(add, R.id.tv_plate_num));
        assertEquals("赵六", text(add, R.id.et_carOwnerName));
        clearToast();
        click(add.findViewById(R.id.btn_confirm));
        waitFor(add::isFinishing);
        assertEquals("车辆添加成功", ShadowToast.getTextOfLatestToast());
        // Two cars: the one from carOnServer and the draft.
        assertEquals(2, serverCars().size());
    }

    @Test
    public void longPressThenConfirmUnbindsTheCar() throws Exception {
        rule.login(MOBILE);
        carOnServer("浙A12345", 2);
        VehicleListActivity list = Robolectric.buildActivity(VehicleListActivity.class).setup().get();
        waitFor(() -> rows(list).size() == 1);
        rows(list).get(0).performLongClick();
        // performLongClick does not go through click, so the looper is idled by hand.
        shadowOf(Looper.getMainLooper()).idle();
        View delete = rows(list).get(0).findViewById(R.id.iv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        click(delete);
        Dialog confirm = shownDialog();
        assertEquals("确定要解绑该车辆吗？", text(confirm.getWindow().getDecorView(), R.id.tv_title));
        click(confirm.findViewById(R.id.tv_confirm));
        // Waits for both the empty-state view and the closed dialog.
        waitFor(() -> list.lyNoData.getVisibility() == View.VISIBLE && !confirm.isShowing());
        assertTrue(serverCars().isEmpty());
    }

    @Test
    public void detailShowsTheRecordUnbindsAVerifiedCarAndReauthenticatesARejectedOne() throws Exception {
        rule.login(MOBILE);
        VehicleEntity verified = carOnServer("浙A12345", 2);
        VehicleEntity rejected = carOnServer("浙B11111", 1);
        VehicleListActivity list = Robolectric.buildActivity(VehicleListActivity.class).setup().get();
        waitFor(() -> rows(list).size() == 2);
        click(row(list, "浙B11111"));
        VehicleDetailActivity rej = follow(list, VehicleDetailActivity.class);
        // This car reads as rejected: its detail has no unbind link and shows the rejection text.
        assertEquals(View.GONE, rej.findViewById(R.id.tvUnbundle).getVisibility());
        assertTrue(text(rej, R.id.reject_text).contains("车主姓名与行驶证不一致"));
        click(rej.findViewById(R.id.btn_reAuth));
        Intent reauth = shadowOf(rej).getNextStartedActivity();
        VehicleVO vo = (VehicleVO) reauth.getSerializableExtra("vo");
        assertEquals(rejected.userVehicleId, vo.userVehicleId);
        // Re-authentication opens VehicleAddActivity with a VehicleVO carrying this car's id and
        // the TYPE_REAUTH page type defined on VehicleAuthActivity.
        assertEquals(VehicleAuthActivity.TYPE_REAUTH, vo.pageType);
        assertEquals(VehicleAddActivity.class.getName(), reauth.getComponent().getClassName());

        click(row(list, "浙A12345"));
        VehicleDetailActivity ok = follow(list, VehicleDetailActivity.class);
        // withText fails when no view holds the text, so these two calls are assertions.
        withText(ok, "浙A12345");
        withText(ok, "李四");
        click(ok.findViewById(R.id.tvViewPic));
        Intent pic = shadowOf(ok).getNextStartedActivity();
        assertEquals(ViewPicActivity.class.getName(), pic.getComponent().getClassName());
        // From the detail the viewer receives the server's imageUrl, not a local path.
        assertEquals(verified.imageUrl, pic.getStringExtra("photoUrl"));
        click(ok.findViewById(R.id.tvUnbundle));
        click(shownDialog().findViewById(R.id.tv_confirm));
        waitFor(ok::isFinishing);
        waitFor(() -> rows(list).size() == 1);
        // Only the verified car was unbound; the rejected one remains.
        assertEquals(rejected.userVehicleId, serverCars().get(0).userVehicleId);
    }

    @Test
    public void licenceUploadSendsThePhotoForReview() throws Exception {
        rule.login(MOBILE);
        VehicleEntity car = carOnServer("浙A12345", 2);
        VehicleVO vo = new VehicleVO();
        vo.userVehicleId = car.userVehicleId;
        // Opened directly with a VehicleVO that holds only the car's id.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VehicleAuthActivity.class).putExtra("vo", vo);
        VehicleAuthActivity auth = Robolectric.buildActivity(VehicleAuthActivity.class, open).setup().get();
        clearToast();
        click(auth.findViewById(R.id.btn_confirm));
        assertEquals("请添加行驶证照片", ShadowToast.getTextOfLatestToast());
        pickPhoto(auth, R.id.iv_IdCard);
        // The picked photo is read from the first file in yn_app/image under RFileUtil's external
        // directory; deleting it causes the read failure.
        confirmWithPhotoGone(auth, new File(RFileUtil.getExternalFile(), "yn_app/image").listFiles()[0]);
        byte[] photo = pickPhoto(auth, R.id.iv_IdCard);
        clearToast();
        click(auth.findViewById(R.id.btn_confirm));
        waitFor(auth::isFinishing);
        assertEquals("行驶证上传成功", ShadowToast.getTextOfLatestToast());
        // On success the screen starts VehicleListActivity and finishes.
        assertEquals(VehicleListActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        VehicleEntity sent = serverCars().get(0);
        // The new photo is stored and the car's status is 0.
        assertEquals(0, sent.status);
        assertArrayEquals(photo, HttpManager.getInstance().getAppApiService().downloadFile(sent.imageUrl).execute().body().bytes());
    }
}
