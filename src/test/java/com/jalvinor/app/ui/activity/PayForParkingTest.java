/*
 * Every test logs in first, and the static paid outcomes of the bank's Platform and UPPayAssistEx
 * are cleared after each test. Screens are built directly with ActivityController from intents
 * they would receive. The server's test paths (carEntry, carExit, markPaid) and its parks and
 * orders stores create stays, age them, end them and confirm payments. Money on screen is shown in
 * yuan, while server answers give amounts in hundredths, so 10.00 matches 1000. waitFor polls
 * until a condition holds, and ServerRule.settle lets pending answers land. freshToast makes the
 * next toast readable.
 */
package com.jalvinor.app.ui.activity;

import static com.jalvinor.app.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ccb.ccbnetpay.platform.Platform;
import com.jalvinor.app.R;
import com.jalvinor.app.ServerRule;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.VehicleEntity;
import com.jalvinor.app.http.service.UserApiService;
import com.jalvinor.app.ui.activity.coupon.CouponSelectActivity;
import com.jalvinor.app.ui.fragment.TradeArrearFragment;
import com.jalvinor.app.ui.fragment.TradePaidHaveFragment;
import com.jalvinor.app.ui.fragment.TradePaidNoFragment;
import com.jalvinor.app.ui.view.ItemView;
import com.jalvinor.app.ui.vo.BillVo;
import com.jalvinor.app.util.ToastUtil;
import com.jalvinor.server.ParkApi;
import com.jalvinor.server.ParkServer;
import com.ren.ui_core.view.RRefreshRecyclerView;
import com.ren.ui_core.view.RTitleBar;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Bills, coupons and the pay sheet; arrears and the result; trade and park records; paying for another car. */
@RunWith(RobolectricTestRunner.class)
public class PayForParkingTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void login() throws Exception {
        // A test may log in again as another account; the later login is the one the screens use.
        rule.login("13800000001");
    }

    @After
    public void unpaid() {
        // Both hooks are static, so a paid outcome set in one test would otherwise carry over into
        // the next.
        Platform.setPaidForTest(null);
        UPPayAssistEx.setPaidForTest(false);
    }

    private String server(String path) throws Exception {
        // Calls the server directly with a fresh client, outside the app's own HTTP stack, and
        // returns the raw body for checking or changing server state.
        return new OkHttpClient().newCall(new Request.Builder().url(rule.server.baseUrl() + path).build())
                .execute().body().string();
    }

    /** Drops ToastUtil's reused toast: the next toast is the one ShadowToast reads. */
    private static void freshToast() throws Exception {
        Field f = ToastUtil.class.getDeclaredField("mToast");
        f.setAccessible(true);
        f.set(null, null);
        // Resetting also drops earlier toasts, so toast() stays null until a new one appears; the
        // waitFor calls on toast() rely on that.
        ShadowToast.reset();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String right(Activity a, int id) {
        return ((ItemView) a.findViewById(id)).getRightText();
    }

    private static RecyclerView recycler(View v) {
        // Depth-first search for the first RecyclerView at or under v; for a view that is not a
        // group the loop condition fails at once, so a tree without one gives null.
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row at the adapter position (group headers count), scrolled into view. */
    private static View row(RecyclerView rows, int position) {
        // Scrolling and idling lays the row out; a row off screen has no view holder, and the
        // lookup would return null.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView tab(TradeRecordActivity trade, Class<? extends Fragment> type) {
        // The first fragment of the given type gives its list; a tab not present fails with the
        // type's simple name.
        for (Fragment f : trade.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return recycler(f.getView());
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** The new bill screen as pay by plate opens it, once its record is shown. */
    private BillDetailNewActivity bill(String plate, int colour) {
        // Only the plate, its colour, the page type and a VehicleEntity holding the plate are set;
        // the bill loads everything else from the server.
        BillVo vo = new BillVo();
        vo.pageType = 4;
        vo.plate = plate;
        vo.plateColor = colour;
        vo.setVehicleEntity(new VehicleEntity());
        vo.getVehicleEntity().plate = plate;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillDetailNewActivity.class).putExtra("vo", vo);
        BillDetailNewActivity bill = Robolectric.buildActivity(BillDetailNewActivity.class, intent).setup().get();
        // The park name fills in once the record answer arrives; the extra idle runs work posted
        // after that answer, such as the total.
        waitFor(() -> !right(bill, R.id.item_parkName).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        return bill;
    }

    /** Lets pending calls (the plate-ownership answer) finish, taps pay and answers the pay-type sheet. */
    private static Dialog paySheet(Activity bill) {
        ServerRule.settle();
        click(bill.findViewById(R.id.btn_pay));
        // The sheet is the latest dialog shown; callers click its channel views to choose how to
        // pay.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void payingAParkedCarStaysUnpaidUntilTheBankConfirms() throws Exception {
        BillDetailNewActivity bill = bill("浙A12345", 2);
        // The car with colour 2 is parked and owes 10.00.
        assertEquals("10.00元", text(bill, R.id.tv_totalMoney));
        Dialog sheet = paySheet(bill);
        freshToast();
        // With no faked bank result set, the bank cannot be reached, the toast says so, and the
        // bill stays open.
        click(sheet.findViewById(R.id.tv_pay_wechat));
        waitFor(() -> toast() != null);
        assertEquals("未支付：本机无法调起建行支付，未完成付款", toast());
        assertFalse(bill.isFinishing());

        Map<String, String> paid = new HashMap<>();
        paid.put("SUCCESS", "true");
        paid.put("STATUS", "Y");
        // This faked result, with both SUCCESS and STATUS set, makes the next attempt count as
        // paid, so the bill closes with a success toast.
        Platform.setPaidForTest(paid);
        freshToast();
        click(sheet.findViewById(R.id.tv_pay_wechat));
        waitFor(bill::isFinishing);
        assertEquals("支付成功", toast());
        // The server settles the stay on the bank's notice only.
        assertTrue(server("park/getOrderByPlate?plate=浙A12345").contains("\"unpaidAmount\":1000"));
        // markPaid plays the bank's notice and answers the 1000 it settled; afterwards the plate
        // has no open park record.
        assertTrue(server("test/markPaid?plate=浙A12345").contains("\"amount\":1000"));
        assertFalse(server("park/getOrderByPlate?plate=浙A12345").contains("parkRecord"));
    }

    @Test
    public void aCouponLowersTheRoadsideFee() throws Exception {
        BillDetailNewActivity bill = bill("浙AD12345", 5);
        ItemView coupon = bill.findViewById(R.id.item_coupon);
        // One coupon is available once the coupons load, and the roadside fee is 12.00 before one
        // is used.
        waitFor(() -> "可用优惠券(1)".equals(coupon.getRightText()));
        assertEquals("12.00元", text(bill, R.id.tv_totalMoney));
        click(coupon.getRightTextView());
        ShadowActivity.IntentForResult pick = shadowOf(bill).getNextStartedActivityForResult();
        CouponSelectActivity select = Robolectric.buildActivity(CouponSelectActivity.class, pick.intent).setup().get();
        RecyclerView coupons = recycler(select.findViewById(R.id.recyclerView));
        waitFor(() -> coupons.getChildCount() == 1);
        click(coupons.getChildAt(0));
        // receiveResult hands the bill the selection screen's result as onActivityResult would,
        // using the request intent and CouponSelectActivity's result code and data.
        shadowOf(bill).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // With the coupon chosen, 12.00 becomes 7.00, so the coupon takes 5.00 off.
        waitFor(() -> "7.00元".equals(text(bill, R.id.tv_totalMoney)));
        assertEquals("新用户停车券", coupon.getRightText());
        freshToast();
        paySheet(bill);
        // Here the pay tap only shows the toast and takes no payment.
        assertEquals("需离场，订单完结后支付，如有疑问，可联系客服咨询0000-0000000", toast());
    }

    @Test
    public void aChangedFeeReloadsTheBillOfThePlatesColour() throws Exception {
        // The pattern keeps only the parkRecordId value of the JSON answer; an answer without that
        // field comes back unchanged.
        String id = server("test/carEntry?plateColor=1&parkId=P005&plate=浙E11111")
                .replaceAll(".*\"parkRecordId\":\"(\\w+)\".*", "$1");
        // Moving entry back 100 minutes gives this park a fee of 10.00.
        rule.server.parks.record(id).entry -= 100 * 60000L;
        BillDetailNewActivity bill = bill("浙E11111", 1);
        assertEquals("10.00元", text(bill, R.id.tv_totalMoney));
        // An hour more has passed when paying: the server refuses with code 15 and the bill reloads.
        rule.server.parks.record(id).entry -= 60 * 60000L;
        Dialog sheet = paySheet(bill);
        click(sheet.findViewById(R.id.tv_pay_ccb));
        // After 160 minutes the fee reads 15.00, which the reloaded bill shows, and the pay sheet
        // is closed.
        waitFor(() -> "15.00元".equals(text(bill, R.id.tv_totalMoney)));
        assertFalse(sheet.isShowing());
    }

    /** The arrears list as pay by plate opens it for a car that is not parked, once it has that many rows. */
    private RecyclerView arrears(ArrearOrderListActivity[] out, int rowCount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArrearOrderListActivity.class)
                .putExtra("plate", "浙B67890").putExtra("plateColor", "1").putExtra("fromPayCost", true);
        // The slot in the array hands the activity back next to the list, which the caller needs
        // for its buttons.
        out[0] = Robolectric.buildActivity(ArrearOrderListActivity.class, intent).setup().get();
        RecyclerView rows = recycler(out[0].findViewById(R.id.recyclerView));
        waitFor(() -> rows.getAdapter().getItemCount() == rowCount);
        return rows;
    }

    @Test
    public void arrearsOfOneMerchantAtATimeAndTheResultOfPayingThem() throws Exception {
        ArrearOrderListActivity[] list = new ArrearOrderListActivity[1];
        // 少年宫停车场 15.00 | the roadside operator: 延安路 10.00, 凤起路 10.00.
        RecyclerView rows = arrears(list, 5);
        freshToast();
        // Paying with nothing checked only toasts.
        click(list[0].findViewById(R.id.btn_pay));
        assertEquals("请选择支付订单", toast());
        click(row(rows, 1).findViewById(R.id.checkbox));
        assertEquals("15.00元", text(list[0], R.id.tv_totalMoney));
        // Checking an order of the other merchant unchecks the first, so the total becomes that
        // one order's 10.00.
        click(row(rows, 4).findViewById(R.id.checkbox));
        assertFalse(((CheckBox) row(rows, 1).findViewById(R.id.checkbox)).isChecked());
        assertEquals("10.00元", text(list[0], R.id.tv_totalMoney));

        Dialog sheet = paySheet(list[0]);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_pay_tip).getVisibility());
        // A faked result holding SUCCESS alone is enough here: the list finishes and starts the
        // result page.
        Platform.setPaidForTest(Collections.singletonMap("SUCCESS", "Y"));
        click(sheet.findViewById(R.id.tv_pay_ali));
        waitFor(list[0]::isFinishing);
        Intent result = shadowOf(list[0]).getNextStartedActivity();
        assertTrue(server("test/markPaid?plate=浙B67890").contains("\"amount\":1000"));

        ResultPayActivity page = Robolectric.buildActivity(ResultPayActivity.class, result).setup().get();
        assertEquals("¥10.00", text(page, R.id.tv_money));
        assertEquals("继续补缴欠款", text(page, R.id.tv_back));
        // Continuing to pay arrears carries a reminder about the 2 orders still owed, three less
        // the one paid.
        assertTrue(onResult(result, R.id.tv_back).getStringExtra("reminder").contains("2笔"));
        assertEquals(MainActivity.class.getName(), onResult(result, R.id.tv_back_main).getComponent().getClassName());
        // Viewing the orders opens the trade records at tab position 1.
        assertEquals(1, onResult(result, R.id.tv_scanOrder).getIntExtra("position", 0));
    }

    /** Taps the button on the result page; answers the screen it opens. */
    private static Intent onResult(Intent result, int button) {
        // Each call builds a new result page from the same intent, so every button is tapped on a
        // fresh page.
        ResultPayActivity page = Robolectric.buildActivity(ResultPayActivity.class, result).setup().get();
        click(page.findViewById(button));
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void aLaterPageAndARefreshKeepTheSelectionOnTheRightOrders() throws Exception {
        // Nine more unpaid roadside stays: twelve orders, ten on the first page.
        for (int i = 0; i < 9; i++) {
            // Each stay at P003 is made 90 minutes long and then ended, so it becomes an unpaid
            // order.
            String id = server("test/carEntry?plateColor=1&parkId=P003&plate=浙B67890")
                    .replaceAll(".*\"parkRecordId\":\"(\\w+)\".*", "$1");
            rule.server.parks.record(id).entry -= 90 * 60000L;
            server("test/carExit?parkRecordId=" + id);
        }
        ArrearOrderListActivity[] list = new ArrearOrderListActivity[1];
        RecyclerView rows = arrears(list, 12);
        // Scrolling to the end loads page two. The first page gave 10 orders and 2 headers, 12
        // items; page two adds 2 orders and a third header, 15 items.
        rows.scrollBy(0, 100000);
        waitFor(() -> rows.getAdapter().getItemCount() == 15);
        // Position 14 is an order from page two; checking it alone gives 10.00.
        click(row(rows, 14).findViewById(R.id.checkbox));
        assertEquals("10.00元", text(list[0], R.id.tv_totalMoney));

        // Back at the top, so the downward drag below reaches the refresh layout as a pull to
        // refresh.
        row(rows, 0);
        View layout = ((RRefreshRecyclerView) list[0].findViewById(R.id.recyclerView)).getRefreshLayout();
        long t = SystemClock.uptimeMillis();
        // A down at y 20, ten moves of 60 pixels and an up at 600 form the pull-to-refresh drag.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        for (int y = 60; y <= 600; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 600, 0));
        // The refresh reloads page one only, 12 items, and clears the selection, so the total
        // falls to 0.00; position 1 is again the 15.00 park order.
        waitFor(() -> rows.getAdapter().getItemCount() == 12);
        assertEquals("0.00元", text(list[0], R.id.tv_totalMoney));
        click(row(rows, 1).findViewById(R.id.checkbox));
        assertEquals("15.00元", text(list[0], R.id.tv_totalMoney));
    }

    /** Has 浙A12345 and 浙B67890 verified for the logged-in user. */
    private static void cars() throws Exception {
        UserApiService api = HttpManager.getInstance().getUserApiService();
        for (String plate : new String[]{"浙A12345", "浙B67890"}) {
            RequestBody photo = RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3});
            // Plates ending in 5 are added with colour 2 and the other with colour 1, the colours
            // the server's stays use for them.
            api.addCar("车主", plate, plate.endsWith("5") ? 2 : 1,
                    MultipartBody.Part.createFormData("file", "licence.jpg", photo)).execute();
        }
        api.getMyCars().execute();
        // The paged car list must hold both cars before any test goes on.
        assertEquals(2, api.getMyCars(1).execute().body().value.size());
    }

    @Test
    public void tradeTabsListInParkPaidAndUnpaidOrdersAndParkRecordsOpenTheirDetail() throws Exception {
        cars();
        ActivityController<TradeRecordActivity> trade = Robolectric.buildActivity(TradeRecordActivity.class).setup();
        RecyclerView inPark = tab(trade.get(), TradePaidNoFragment.class);
        RecyclerView paid = tab(trade.get(), TradePaidHaveFragment.class);
        RecyclerView arrears = tab(trade.get(), TradeArrearFragment.class);
        // Five arrear items: the three orders and two merchant headers.
        waitFor(() -> inPark.getChildCount() == 1 && paid.getChildCount() == 2 && arrears.getAdapter().getItemCount() == 5);
        assertEquals("未支付", text(inPark.getChildAt(0), R.id.tv_payState));
        assertEquals("支付方式：支付宝", text(paid.getChildAt(0), R.id.tv_duration));
        click(paid.getChildAt(0));
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class,
                shadowOf(trade.get()).getNextStartedActivity()).setup().get();
        waitFor(() -> "支付宝".equals(right(detail, R.id.item_payType)));
        // A paid order's detail hides its bottom bar.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_bottom).getVisibility());

        ParkReocrdListActivity records = Robolectric.buildActivity(ParkReocrdListActivity.class).setup().get();
        RecyclerView rows = recycler(records.findViewById(R.id.recyclerView));
        // Six records, and the list laid out so that its first child exists to tap.
        waitFor(() -> rows.getAdapter().getItemCount() == 6 && rows.getChildCount() > 0);
        click(rows.getChildAt(0));
        ParkReocrdDetailActivity record = Robolectric.buildActivity(ParkReocrdDetailActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        waitFor(() -> "武林广场地下停车场".equals(right(record, R.id.item_parkName)));
        // The first record's car is still in the park, owing 10.00.
        assertEquals("10.00元", right(record, R.id.item_unpaidMoney));
        // A finished record opens with its park and exit time too.
        click(rows.getChildAt(rows.getChildCount() - 1));
        ParkReocrdDetailActivity left = Robolectric.buildActivity(ParkReocrdDetailActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        waitFor(() -> !right(left, R.id.item_exitTime).isEmpty());
        assertFalse(right(left, R.id.item_parkName).isEmpty());
    }

    private static int count(RecyclerView rows) {
        return rows.getAdapter().getItemCount();
    }

    /** Drags the list up from its end, as the user asks for the next page; lets the answer land. */
    private static void loadMore(RecyclerView rows) {
        // The list is scrolled to its end, then its parent layout gets a drag from y 600 up to 0
        // in 60 pixel steps, which it takes as a load-more pull.
        rows.scrollBy(0, 100000);
        View layout = (View) rows.getParent();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 600, 0));
        for (int y = 540; y >= 0; y -= 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 600 - y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 0, 0));
        ServerRule.settle();
    }

    /** Picks the plate in the title bar's list of cars; lets the tabs' answers land. */
    private static void plate(TradeRecordActivity trade, String plate) {
        click(((RTitleBar) trade.findViewById(R.id.titleBar)).getView(RTitleBar.Views.rightTextView));
        // The title bar opens a popup whose content view is the car list. It is measured and laid
        // out by hand so its rows exist, and the row whose value text equals the plate is clicked.
        RecyclerView cars = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        cars.measure(0, 0);
        cars.layout(0, 0, 600, 1000);
        for (int i = 0; i < cars.getChildCount(); i++) {
            if (plate.equals(text(cars.getChildAt(i), R.id.tv_value))) {
                click(cars.getChildAt(i));
            }
        }
        ServerRule.settle();
    }

    @Test
    public void tradeTabsReadTheFirstPageOfAnotherPlate() throws Exception {
        cars();
        TradeRecordActivity trade = Robolectric.buildActivity(TradeRecordActivity.class).setup().get();
        RecyclerView inPark = tab(trade, TradePaidNoFragment.class);
        RecyclerView paid = tab(trade, TradePaidHaveFragment.class);
        RecyclerView arrears = tab(trade, TradeArrearFragment.class);
        // One parked car, two paid orders and five arrear items, all on the first page.
        waitFor(() -> count(inPark) == 1 && count(paid) == 2 && count(arrears) == 5);
        ServerRule.settle();
        // Everything is on the first page: a later page adds nothing.
        loadMore(inPark);
        loadMore(paid);
        loadMore(arrears);
        // Filtering by 浙A12345 empties the arrears, all of which are 浙B67890's; filtering by
        // 浙B67890 empties the in-park and paid tabs.
        plate(trade, "浙A12345");
        assertEquals(0, count(arrears));
        loadMore(inPark);
        loadMore(paid);
        plate(trade, "浙B67890");
        assertEquals(0, count(inPark));
        assertEquals(0, count(paid));
    }

    @Test
    public void tradeTabsShownAgainStartFromTheFirstPage() throws Exception {
        cars();
        UserApiService api = HttpManager.getInstance().getUserApiService();
        String[] plates = new String[10];
        for (int i = 0; i < plates.length; i++) {
            // Ten more plates, 浙K10000 to 浙K10009, all with colour 2.
            plates[i] = "浙K1000" + i;
            api.addCar("车主", plates[i], 2, MultipartBody.Part.createFormData("file", "licence.jpg",
                    RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}))).execute();
        }
        api.getMyCars().execute();
        api.getMyCars().execute();
        for (String plate : plates) {
            // Each plate enters P001; with the car already parked, eleven are in parks.
            server("test/carEntry?plateColor=2&parkId=P001&plate=" + plate);
        }
        ActivityController<TradeRecordActivity> trade = Robolectric.buildActivity(TradeRecordActivity.class).setup();
        // Eleven cars in parks, ten to a page.
        RecyclerView inPark = tab(trade.get(), TradePaidNoFragment.class);
        waitFor(() -> count(inPark) == 10);
        ServerRule.settle();
        loadMore(inPark);
        assertEquals(11, count(inPark));
        // Pause and resume reload the tab from page one, back to ten items.
        trade.pause().resume();
        ServerRule.settle();
        assertEquals(10, count(inPark));

        // They leave owing: thirteen arrears.
        for (String plate : plates) {
            // Each plate's first stay is made 90 minutes long and ended, so each owes once.
            ParkApi.Record stay = rule.server.parks.recordsOf(plate, 2).get(0);
            stay.entry -= 90 * 60000L;
            server("test/carExit?parkRecordId=" + stay.id);
        }
        RecyclerView arrears = tab(trade.get(), TradeArrearFragment.class);
        // setTargetPage 2 shows the arrears tab; headers count as items, so page one holds more
        // than ten.
        trade.get().setTargetPage(2);
        ServerRule.settle();
        waitFor(() -> count(arrears) > 10);
        int firstPage = count(arrears);
        loadMore(arrears);
        int bothPages = count(arrears);
        assertTrue(bothPages > firstPage);
        trade.pause().resume();
        ServerRule.settle();
        assertEquals(firstPage, count(arrears));

        // All ten paid: twelve paid orders.
        for (String plate : plates) {
            // Each plate's first debt is paid through the app's own service for its listed unpaid
            // amount, then confirmed as the bank would with markPaid.
            String order = rule.server.orders.debtsOf(plate, 2).get(0).id;
            HttpManager.getInstance().getOrderApiService().payDebt("[\"" + order + "\"]", 104,
                    rule.server.orders.debtsOf(plate, 2).get(0).unpaid(), plate, "2", 1).execute();
            server("test/markPaid?orderId=" + order);
        }
        RecyclerView paid = tab(trade.get(), TradePaidHaveFragment.class);
        trade.get().setTargetPage(1);
        ServerRule.settle();
        // Twelve paid orders, two earlier and ten new, ten to a page.
        assertEquals(10, count(paid));
        loadMore(paid);
        assertEquals(12, count(paid));
        trade.pause().resume();
        ServerRule.settle();
        assertEquals(10, count(paid));
    }

    @Test
    public void tradeTabsKeepTheirRowsWhenAnAnswerHasNoListOrALaterPageFails() throws Exception {
        cars();
        // A null route answer gives an answer without a list for paid orders; the paid tab must
        // stay empty rather than fail.
        rule.server.route("order/getAllPayOrders", r -> null);
        TradeRecordActivity trade = Robolectric.buildActivity(TradeRecordActivity.class).setup().get();
        RecyclerView inPark = tab(trade, TradePaidNoFragment.class);
        RecyclerView paid = tab(trade, TradePaidHaveFragment.class);
        waitFor(() -> count(inPark) == 1);
        ServerRule.settle();
        assertEquals(0, count(paid));

        List<String> asked = new CopyOnWriteArrayList<>();
        // Every later-page request now fails. The recorded pageNum shows both attempts ask for
        // page 2, so a failed page does not move the page number on, and the one row already shown
        // stays.
        rule.server.route("park/getInnerParkRecordList", r -> {
            asked.add(r.get("pageNum"));
            throw new ParkServer.ApiError(ParkServer.FAIL, "服务器繁忙");
        });
        loadMore(inPark);
        loadMore(inPark);
        assertEquals(Arrays.asList("2", "2"), asked);
        assertEquals(View.VISIBLE, inPark.getVisibility());
        assertEquals(1, count(inPark));
    }

    @Test
    public void theArrearsTabStartsAFreshSelectionWhenItReloads() throws Exception {
        cars();
        // Position 2 opens the trade screen on its arrears tab.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TradeRecordActivity.class).putExtra("position", 2);
        ActivityController<TradeRecordActivity> trade = Robolectric.buildActivity(TradeRecordActivity.class, start).setup();
        RecyclerView arrears = tab(trade.get(), TradeArrearFragment.class);
        waitFor(() -> arrears.getAdapter().getItemCount() == 5);
        // The plate filter's answer reloads the tab once more: let it land before checking a row.
        ServerRule.settle();
        click(row(arrears, 4).findViewById(R.id.checkbox));
        assertEquals("10.00元", text(trade.get(), R.id.tv_totalMoney));

        // That order is paid elsewhere; back on the tab the list reloads without it.
        String order = rule.server.orders.debtsOf("浙B67890", 1).get(1).id;
        HttpManager.getInstance().getOrderApiService().payDebt("[\"" + order + "\"]", 104, 1000, "浙B67890", "1", 1).execute();
        server("test/markPaid?orderId=" + order);
        trade.pause().resume();
        // Four items once the paid order is gone; the selection restarts at 0.00, and position 1
        // is still the 15.00 order.
        waitFor(() -> arrears.getAdapter().getItemCount() == 4);
        ServerRule.settle();
        assertEquals("0.00元", text(trade.get(), R.id.tv_totalMoney));
        click(row(arrears, 1).findViewById(R.id.checkbox));
        assertEquals("15.00元", text(trade.get(), R.id.tv_totalMoney));
    }

    @Test
    public void unionPayOnTheArrearsTabGivesItsResult() throws Exception {
        cars();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TradeRecordActivity.class).putExtra("position", 2);
        TradeRecordActivity trade = Robolectric.buildActivity(TradeRecordActivity.class, start).setup().get();
        RecyclerView arrears = tab(trade, TradeArrearFragment.class);
        waitFor(() -> arrears.getAdapter().getItemCount() == 5);
        ServerRule.settle();
        click(row(arrears, 4).findViewById(R.id.checkbox));
        unionPayRefusedThenPaid(paySheet(trade), trade);
    }

    /** UnionPay from the pay sheet: the bank refuses, then pays and the paying screen closes; each says so. */
    private static void unionPayRefusedThenPaid(Dialog sheet, Activity payer) throws Exception {
        freshToast();
        // No UnionPay outcome is set yet, so the first attempt fails; after setPaidForTest(true)
        // the second one pays and the payer closes.
        click(sheet.findViewById(R.id.tv_pay_union));
        waitFor(() -> toast() != null);
        assertEquals("云闪付支付失败！", toast());
        UPPayAssistEx.setPaidForTest(true);
        freshToast();
        click(sheet.findViewById(R.id.tv_pay_union));
        waitFor(payer::isFinishing);
        assertEquals("云闪付支付成功", toast());
    }

    /** Enters the plate for another car and confirms; answers the screen it opens, or null (a toast says why). */
    private static Intent confirm(PaymentOtherActivity other, String plate) throws Exception {
        // Seven boxes take one character each; a shorter plate leaves the last boxes empty, which
        // is how the six-character plate below is refused.
        int[] boxes = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7};
        for (int i = 0; i < boxes.length; i++) {
            ((TextView) other.findViewById(boxes[i])).setText(i < plate.length() ? plate.substring(i, i + 1) : "");
        }
        freshToast();
        click(other.findViewById(R.id.btn_confirm));
        // The wait ends on either a toast or a started activity; null is returned when only a
        // toast came.
        waitFor(() -> toast() != null || shadowOf(other).peekNextStartedActivity() != null);
        return shadowOf(other).getNextStartedActivity();
    }

    @Test
    public void payingForAnotherCarChecksThePlateAndIsListedAsPaidForAnother() throws Exception {
        rule.login("13800000002");
        PaymentOtherActivity other = Robolectric.buildActivity(PaymentOtherActivity.class).setup().get();
        assertNull(confirm(other, "浙A1234"));
        assertEquals("请输入正确的车牌号", toast());
        // A well-formed plate whose car is not in any park gets its own toast.
        assertNull(confirm(other, "浙A00000"));
        assertEquals("车辆不在场", toast());
        BillDetailActivity bill = Robolectric.buildActivity(BillDetailActivity.class, confirm(other, "浙C24680")).setup().get();
        waitFor(() -> "庆春广场停车场".equals(right(bill, R.id.item_parkName)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15.00元", text(bill, R.id.tv_totalMoney));
        Dialog sheet = paySheet(bill);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_pay_tip).getVisibility());
        unionPayRefusedThenPaid(sheet, bill);

        // 1500 matches the 15.00 paid.
        assertTrue(server("test/markPaid?plate=浙C24680").contains("\"amount\":1500"));
        RecyclerView paid = tab(Robolectric.buildActivity(TradeRecordActivity.class).setup().get(), TradePaidHaveFragment.class);
        waitFor(() -> paid.getChildCount() == 1);
        // Seen from this account, the paid order is marked as paid for another car.
        assertEquals("代缴", text(paid.getChildAt(0), R.id.tv_parkType));
    }

    @Test
    public void billsWithoutTheirRecordOrOwnershipStayOpenAndPayNothing() throws Exception {
        // An unpaid bill opened from the car list after the car has left: the record comes back empty.
        String id = server("test/carEntry?plateColor=1&parkId=P005&plate=浙E11111")
                .replaceAll(".*\"parkRecordId\":\"(\\w+)\".*", "$1");
        server("test/carExit?parkRecordId=" + id);
        BillVo vo = new BillVo();
        // The bill is opened by its record id, and the record's stay has already ended; the same
        // vo is changed and reused for the second bill below.
        vo.pageType = 2;
        vo.parkRecordId = id;
        vo.plate = "浙E11111";
        vo.plateColor = 1;
        BillDetailNewActivity unpaid = Robolectric.buildActivity(BillDetailNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BillDetailNewActivity.class).putExtra("vo", vo)).setup().get();
        click(paySheet(unpaid).findViewById(R.id.tv_pay_ali));
        assertFalse(unpaid.isFinishing());

        // Another car's bill whose car is not found, and an ownership answer without a value.
        rule.server.route("user/isBelongToUser", r -> null);
        vo.pageType = 4;
        vo.plate = "浙A00000";
        BillDetailActivity other = Robolectric.buildActivity(BillDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class).putExtra("vo", vo)).setup().get();
        Dialog sheet = paySheet(other);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_pay_tip).getVisibility());
        click(sheet.findViewById(R.id.tv_pay_wechat));
        assertFalse(other.isFinishing());
    }

    @Test
    public void parkRecordsAnsweredWithoutAListShowNone() throws Exception {
        // A null answer for the park record list must leave the list with zero items.
        rule.server.route("park/getParkRecordList", r -> null);
        ParkReocrdListActivity records = Robolectric.buildActivity(ParkReocrdListActivity.class).setup().get();
        ServerRule.settle();
        assertEquals(0, recycler(records.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aRecreatedTradeScreenStillFiltersItsTabsByThePlate() throws Exception {
        cars();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TradeRecordActivity.class).putExtra("position", 2)
                .putExtra("targetPlateNum", "浙B67890").putExtra("targetPlateColor", "1");
        ActivityController<TradeRecordActivity> trade = Robolectric.buildActivity(TradeRecordActivity.class, start).setup();
        ServerRule.settle();
        // recreate destroys the activity and builds it again with the same intent and saved state;
        // the plate filter must come back with it.
        trade.recreate();
        ServerRule.settle();
        // The arrears are all 浙B67890's; the car in a park is 浙A12345.
        assertEquals(5, tab(trade.get(), TradeArrearFragment.class).getAdapter().getItemCount());
        assertEquals(0, tab(trade.get(), TradePaidNoFragment.class).getAdapter().getItemCount());
    }
}
