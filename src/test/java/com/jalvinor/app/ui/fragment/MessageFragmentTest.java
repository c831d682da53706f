/*
 * Drives MessageFragment against the ServerRule's server, either inside MainActivity's tabs
 * through hostTabs or alone in a bare RActivity through host; both set the shared controller, page
 * and fragment fields. Tests first build server state through the app's own services, the operator
 * test endpoints and the server's message store, then open the tab and poll with waitFor until
 * rows appear. Each tap is followed by draining the main looper, and where it leads is read from
 * the started intents through next, which skips intents without the wanted component. closePage
 * destroys whichever page was opened so the fragment leaves the static event bus before the next
 * test.
 */
package com.jalvinor.app.ui.fragment;

import static com.jalvinor.app.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.flyco.tablayout.CommonTabLayout;
import com.jalvinor.app.R;
import com.jalvinor.app.ServerRule;
import com.jalvinor.app.constant.AppConfig;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.MessageBean;
import com.jalvinor.app.http.entity.ParkRecordEntity;
import com.jalvinor.app.http.service.UserApiService;
import com.jalvinor.app.ui.activity.BillDetailActivity;
import com.jalvinor.app.ui.activity.BillDetailNewActivity;
import com.jalvinor.app.ui.activity.MainActivity;
import com.jalvinor.app.ui.activity.month.MonthCardMineActivity;
import com.jalvinor.app.ui.activity.vehicle.VehicleListActivity;
import com.jalvinor.app.ui.state.SharedViewModel;
import com.jalvinor.app.ui.view.ItemView;
import com.jalvinor.app.ui.vo.BillVo;
import com.jalvinor.app.util.ToastUtil;
import com.jalvinor.server.Store;
import com.ren.core.ui.activity.RActivity;
import com.ren.core.util.RSharedPreferUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Messages (MainActivity's third tab): the list with the unread badge, read-all, where a tapped message or a push leads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MessageFragmentTest {
    /**
     * The test account: rule.login signs it in, and the store's messages are addressed to it.
     */
    private static final String MOBILE = "13800000015";

    @Rule
    public ServerRule rule = new ServerRule();

    /** Hosts the tab alone, as MainActivity does once its licence check passes. */
    public static class Host extends RActivity {
    }

    /**
     * Set by hostTabs or host; the wildcard lets it hold either MainActivity or Host.
     */
    private ActivityController<? extends RActivity> controller;
    private RActivity page;
    private MessageFragment fragment;

    // ---- helpers ----

    /** MainActivity (its licence check refuses) with its tabs set up and its push handled as after a passed check. */
    private MainActivity hostTabs(Intent intent) throws Exception {
        ActivityController<MainActivity> c = ServerRule.mainWithTabs(intent);
        // Called before the page starts, so a push carried in the intent has its route requested
        // before the page becomes visible.
        c.get().processExtraData();
        // Completes the lifecycle up to visible, which the tab's views need before they are read.
        controller = c.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        page = c.get();
        // The message tab is found by the tag MainActivity adds it under.
        fragment = (MessageFragment) page.getSupportFragmentManager().findFragmentByTag(MainActivity.KEY_TAB_MESSAGE);
        return c.get();
    }

    /** The tab alone in a plain page. */
    private void host() {
        controller = Robolectric.buildActivity(Host.class).setup();
        page = controller.get();
        fragment = new MessageFragment();
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /** The tabs leave the static event bus with their page. */
    @After
    public void closePage() {
        // Null when a test failed before opening a page.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The badge on MainActivity's message tab: its number, or "" when hidden. */
    private static String badge(MainActivity main) {
        // getMsgView(2) is the badge of the third tab, the message tab.
        TextView msg = ((CommonTabLayout) main.findViewById(R.id.tabLayout)).getMsgView(2);
        // A hidden badge counts as empty, whatever text it still holds.
        return msg.getVisibility() == View.VISIBLE ? msg.getText().toString() : "";
    }

    private int unread() {
        // Reads the count from the page-scoped SharedViewModel, which the tab lowers when a
        // message is read.
        return new ViewModelProvider(page).get(SharedViewModel.class).unReadCount.getValue();
    }

    private ViewGroup list() {
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    /** The row with the message type heading, or null. */
    private View row(String type) {
        // Only attached children are searched, so a row outside the laid-out area is not found;
        // the h2000dp screen keeps the tests' rows on it.
        for (int i = 0; i < list().getChildCount(); i++) {
            View r = list().getChildAt(i);
            if (type.equals(text(r, R.id.tv_message_type))) {
                return r;
            }
        }
        return null;
    }

    private static boolean unreadDot(View row) {
        return row.findViewById(R.id.v_is_read).getVisibility() == View.VISIBLE;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next toast is a fresh one (ToastUtil reuses its Toast), so ShadowToast reads its text. */
    private static void freshToast() throws Exception {
        Field f = ToastUtil.class.getDeclaredField("mToast");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The app's page of the class opened last (other tabs' permission requests are passed over). */
    private Intent next(Class<?> cls) {
        // Takes started intents off the queue in order and discards those without a component or
        // of another class, so later calls never see them again.
        for (Intent i; (i = shadowOf(page).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("not opened: " + cls);
    }

    private void nothingOpened() {
        for (Intent i; (i = shadowOf(page).getNextStartedActivity()) != null; ) {
            // Intents without a component, such as permission requests, pass; any intent to an app
            // page fails, with the intent as the message.
            assertNull(String.valueOf(i), i.getComponent());
        }
    }

    /** The server's operator endpoints (the gates, the bank's notices) for a plate. */
    private void operator(String path, String plate) throws Exception {
        // path ends in ? or &, so the plate query is appended directly; the plate is URL-encoded
        // because it holds non-ASCII characters.
        Request req = new Request.Builder().url(rule.server.baseUrl() + path + "plate=" + URLEncoder.encode(plate, "UTF-8")).build();
        // The response is closed unread; only its effect on the server matters.
        new OkHttpClient().newCall(req).execute().close();
    }

    /** A verified car of the user (its id), added through the app's service and listed twice so its review applies. */
    private static String verifiedCar(String plate) throws Exception {
        UserApiService api = HttpManager.getInstance().getUserApiService();
        // A small multipart image part is enough for addCar's photo.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "p.jpg",
                RequestBody.create(MediaType.parse("image/*"), "photo".getBytes()));
        // The add response's value is the new car's id.
        String id = api.addCar("王五", plate, 2, part).execute().body().value;
        api.getMyCars().execute();
        api.getMyCars().execute();
        return id;
    }

    /** Twelve messages of the user: ten on the first page. */
    private void twelveMessages() throws Exception {
        // Logs in first so the messages belong to the signed-in account.
        rule.login(MOBILE);
        Store.User me = new Store.User();
        me.mobile = MOBILE;
        for (int i = 0; i < 10; i++) {
            // Each message is a system notice with its own title.
            rule.server.messages.addMessage(me, "ClientSystemNotice", "通知" + i, "", null, null, 0);
        }
    }

    /** Scrolls the list to its end and pulls up there. */
    private void pullUpAtTheEnd(RecyclerView rows) {
        // Scrolls far past the end, so the list rests on its last row whatever its length.
        rows.scrollBy(0, 100000);
        long t = SystemClock.uptimeMillis();
        // A down at y 600, moves upward in 60 px steps from 540 to 0 at times t+60 to t+600, and
        // an up at t+700 form a 600 px drag that the refresh layout takes as a pull-up to load
        // more.
        fragment.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 600, 0));
        for (int y = 540; y >= 0; y -= 60) {
            fragment.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 600 - y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        fragment.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 0, 0));
    }

    private static List<MessageBean> serverMessages() throws Exception {
        // Reads page 1 of 10 straight from the server; tests take index 0 of it as the newest
        // message.
        return HttpManager.getInstance().getUserApiService().getMessageList(1, 10).execute().body().value.jsonObjects;
    }

    // ---- jobs ----

    @Test
    public void afterAFailedLoadTheTabShowsTheListWithTheUnreadBadgeAndReadAllClearsIt() throws Exception {
        // Logged out: the list fails and the empty view shows.
        MainActivity main = hostTabs(new Intent());
        // Polled because the failed request answers asynchronously.
        waitFor(() -> fragment.lyNoData.getVisibility() == View.VISIBLE);
        assertEquals("", badge(main));

        rule.login(MOBILE);
        // The tab layout's first child is the row of tab views, and its child 2 is the message
        // tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(0);
        click(tabs.getChildAt(2));
        // Advances the main-looper clock by 500 ms so delayed work from the tab switch runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The signed-in account has two unread messages, shown as badge 2 and two rows.
        waitFor(() -> "2".equals(badge(main)) && list().getChildCount() == 2);
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(View.GONE, fragment.lyNoData.getVisibility());
        assertTrue(unreadDot(list().getChildAt(0)) && unreadDot(list().getChildAt(1)));

        // Read-all must clear both the badge and every row's dot.
        click(fragment.readAllTv);
        waitFor(() -> "".equals(badge(main)) && !unreadDot(list().getChildAt(0)) && !unreadDot(list().getChildAt(1)));
    }

    @Test
    public void readingAfterALaterPageReloadsFromTheFirstPage() throws Exception {
        twelveMessages();
        host();
        RecyclerView rows = (RecyclerView) list();
        // The first page holds 10 rows.
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        // Twelve messages: the list's end loads the second page.
        pullUpAtTheEnd(rows);
        waitFor(() -> rows.getAdapter().getItemCount() == 12);

        click(fragment.readAllTv);
        // Reading all reloads from page 1, so the count drops back to 10 instead of keeping the
        // second page.
        waitFor(() -> rows.getAdapter().getItemCount() == 10 && !unreadDot(rows.getChildAt(0)));
        // After any late request has finished the count must still be 10, so no stale second-page
        // answer was appended.
        ServerRule.settle();
        assertEquals(10, rows.getAdapter().getItemCount());
    }

    @Test
    public void aLaterPageThatFailedToLoadIsAskedForAgainByTheNextPull() throws Exception {
        twelveMessages();
        host();
        RecyclerView rows = (RecyclerView) list();
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        // No network for the second page: the pull ends, and the next one asks for that page again.
        AppConfig.HTTP_BASE_URL = "http://127.0.0.1:1/";
        HttpManager.getInstance().reInit();
        pullUpAtTheEnd(rows);
        // Waits for the failed request before the real address is restored.
        ServerRule.settle();
        AppConfig.HTTP_BASE_URL = rule.server.baseUrl();
        HttpManager.getInstance().reInit();
        pullUpAtTheEnd(rows);
        // Reaching 12 shows the failed page was asked for again rather than skipped.
        waitFor(() -> rows.getAdapter().getItemCount() == 12);
    }

    @Test
    public void refusalWithoutPlateColourOpensTheParkedCarsBillInItsRecordsColour() throws Exception {
        rule.login(MOBILE);
        // Enters the plate into park P001 with plate colour 2, giving it a record there.
        operator("test/carEntry?parkId=P001&plateColor=2&", "浙A2X015");
        Store.User me = new Store.User();
        me.mobile = MOBILE;
        // The message's plateColor is cleared after adding, so the colour can only come from the
        // record.
        rule.server.messages.addMessage(me, "ClientRejectExitAlertNotice", "限制离场", "", null, "浙A2X015", 2).plateColor = null;
        host();
        waitFor(() -> row("限制离场提醒") != null);
        click(row("限制离场提醒"));
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        BillVo vo = (BillVo) next(BillDetailNewActivity.class).getSerializableExtra("vo");
        // The refusal opens the same pageType, 4, as an entry message, with the record's colour 2.
        assertEquals(4, vo.pageType);
        assertEquals(2, vo.plateColor);
    }

    @Test
    public void paidOrderMessageOpensThatOrdersBillAndIsReadThen() throws Exception {
        rule.login(MOBILE);
        verifiedCar("浙A12345");
        ParkRecordEntity rec = HttpManager.getInstance().getParkApiService()
                .getInnerParkRecordList("浙A12345", "2").execute().body().value.get(0);
        // Pays the first record's unpaid amount through the order service; the test requires code
        // 0.
        assertEquals(0, HttpManager.getInstance().getOrderApiService().payInner(rec.parkRecordId, 106, "浙A12345", 2,
                null, rec.unpaidAmount, 0, 1).execute().body().code);
        // The operator confirmation makes the server post the pay notice, which becomes the newest
        // message.
        operator("test/markPaid?", "浙A12345");
        MessageBean paid = serverMessages().get(0);
        assertEquals("ClientPayNotice", paid.eventType);

        host();
        waitFor(() -> row("缴费成功") != null);
        View r = row("缴费成功");
        // Title and first content line are joined with | so that one assert checks both.
        assertEquals("10.00元|浙A12345", text(r, R.id.tv_title) + "|" + text(r, R.id.tv_content_1_1));
        assertTrue(unreadDot(r));
        // Read before the tap so that the drop by one can be checked.
        int before = unread();
        click(r);

        BillVo vo = (BillVo) next(BillDetailActivity.class).getSerializableExtra("vo");
        assertEquals(1, vo.pageType);
        // The bill opens for the order the message names.
        assertEquals(paid.payOrderId, vo.orderId);
        // The bill page is built from the same vo to check that it loads that order's park and
        // amount.
        BillDetailActivity bill = Robolectric.buildActivity(BillDetailActivity.class,
                new Intent(page, BillDetailActivity.class).putExtra("vo", vo)).setup().get();
        ItemView park = bill.findViewById(R.id.item_parkName);
        waitFor(() -> !park.getRightText().isEmpty());
        assertEquals("武林广场地下停车场", park.getRightText());
        assertEquals("10.00元", ((ItemView) bill.findViewById(R.id.item_payMoney)).getRightText());

        // Read on the server and on the device.
        waitFor(() -> unread() == before - 1 && !unreadDot(row("缴费成功")));
        // The read message's id is also kept locally under sp_key_msg_id_is_read.
        assertTrue(RSharedPreferUtil.getInstance(page).getString("sp_key_msg_id_is_read", "").contains(paid.pkMsgId));
    }

    @Test
    public void entryMonthCardAndCarMessagesLeadToTheirScreens() throws Exception {
        rule.login(MOBILE);
        String carId = verifiedCar("浙A1X015");
        operator("test/carEntry?parkId=P001&plateColor=2&", "浙A1X015");
        // Buys month card MK01 for the plate; the test requires code 0.
        assertEquals(0, HttpManager.getInstance().getMonthCardApiService()
                .buyMonthCard("MK01", "浙A1X015", 2, null, 104).execute().body().code);
        // Confirms the month card so that its effect notice is posted.
        operator("test/markMonthCardPaid?", "浙A1X015");
        String recordId = HttpManager.getInstance().getParkApiService()
                .getInnerParkRecordList("浙A1X015", "2").execute().body().value.get(0).parkRecordId;

        host();
        // All three notices must be listed before any is tapped.
        waitFor(() -> row("入场通知") != null && row("月卡生效") != null && row("车辆认证成功") != null);
        click(row("入场通知"));
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        BillVo stay = (BillVo) next(BillDetailNewActivity.class).getSerializableExtra("vo");
        assertEquals(4, stay.pageType);
        assertEquals(recordId, stay.parkRecordId);

        View month = row("月卡生效");
        assertEquals("浙A1X015|湖滨银泰停车场", text(month, R.id.tv_arrears) + "|" + text(month, R.id.tv_content_2));
        assertTrue(text(month, R.id.tv_content_3).startsWith("有效期："));
        click(month);
        // The month-card message opens the card list at index 0; the expiry push in
        // pushOpensItsRouteForItsOwnAccountOnly opens index 1.
        assertEquals(0, next(MonthCardMineActivity.class).getIntExtra("index", -1));
        click(row("车辆认证成功"));
        next(VehicleListActivity.class);

        // The car is unbound: its entry can no longer be opened.
        HttpManager.getInstance().getUserApiService().deleteCar(carId).execute();
        freshToast();
        click(row("入场通知"));
        // Polled, because the toast comes after the tap's own asynchronous work.
        waitFor(() -> "当前车辆已解绑，信息详情不可查看。".equals(ShadowToast.getTextOfLatestToast()));
        nothingOpened();
    }

    @Test
    public void pushOpensItsRouteForItsOwnAccountOnly() throws Exception {
        rule.login(MOBILE);
        MessageBean push = new MessageBean();
        // Uses the id of a stored server message, so the push refers to a real one.
        push.pkMsgId = serverMessages().get(0).pkMsgId;
        push.phone = MOBILE;
        push.eventType = "ClientMonthUnEffectNotice";
        // The push travels as the JSON message extra that processExtraData in hostTabs handles.
        MainActivity main = hostTabs(new Intent().putExtra("message", JSON.toJSONString(push)));
        assertEquals(1, next(MonthCardMineActivity.class).getIntExtra("index", -1));
        waitFor(() -> "1".equals(badge(main)));

        // A push of another account while the app runs: only a note.
        push.phone = "13900000000";
        freshToast();
        // newIntent delivers the push to the running page; because its phone differs from the
        // signed-in account, it yields only the note.
        controller.newIntent(new Intent().putExtra("message", JSON.toJSONString(push)));
        assertEquals("此消息所属账户为：13900000000，当前为登出状态，可登陆上述账号查看此信息详情", ShadowToast.getTextOfLatestToast());
        nothingOpened();
    }
}
