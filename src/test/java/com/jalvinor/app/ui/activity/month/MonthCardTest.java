/*
 * Exercises the month-card screens against the test server: a card is opened by chaining picker
 * screens into MonthCardOpenActivity, paid through the payment platform's test hook, then read
 * back in MonthCardMineActivity, the bill list and the card detail list. Robolectric never
 * launches started activities, so the helpers build each recorded screen by hand and hand a
 * picker's result back to its caller with receiveResult. Lists are read by walking the view tree
 * for an id, not through adapters, and content dialogs are found among all dialogs shown. unpaid()
 * clears the payment answer after each test so it cannot carry over into the next one.
 */
package com.jalvinor.app.ui.activity.month;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ccb.ccbnetpay.platform.Platform;
import com.jalvinor.app.R;
import com.jalvinor.app.ServerRule;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.service.UserApiService;
import com.jalvinor.app.ui.activity.ResultCommonActivity;
import com.jalvinor.app.ui.dialog.ContentDialog;
import com.jalvinor.app.ui.fragment.MonthCardMineFragment;
import com.jalvinor.app.ui.view.ItemView;
import com.jalvinor.app.util.ToastUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Month cards: the pickers chained to a paid card, the two card lists with their dialogs, renewal and re-buying. */
@RunWith(RobolectricTestRunner.class)
public class MonthCardTest {
    /** The sample data's holder of a valid time-segment card and an expired area card of 浙A12345. */
    private static final String HOLDER = "13800000001";

    @Rule
    public ServerRule rule = new ServerRule();

    @After
    public void unpaid() {
        // setPaidForTest is static, so an answer left by one test would reach the next test's
        // payments; it is set back to null after every test.
        Platform.setPaidForTest(null);
    }

    // ---- helpers ----

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next toast is a fresh one (ToastUtil reuses its Toast), so ShadowToast reads its text. */
    private static void freshToast() throws Exception {
        // mToast is static, so set takes null as the instance; reflection reaches the field
        // because it is not public.
        Field f = ToastUtil.class.getDeclaredField("mToast");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static List<View> views(View v, int id, List<View> out) {
        // Depth-first search that collects every view with the id; once a view matches, its
        // children are not searched, so a same-id view nested inside a match is skipped.
        if (v.getId() == id) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String right(Activity a, int id) {
        return ((ItemView) a.findViewById(id)).getRightText();
    }

    /** The list row (where the adapter's click listener is) showing the text, or null. */
    private static View row(Activity a, int textId, String text) {
        // The first view with the id whose text matches wins; climbing its parents stops at the
        // RecyclerView's direct child, which is the row view.
        for (View v : views(a.getWindow().getDecorView(), textId, new ArrayList<>())) {
            if (text.equals(((TextView) v).getText().toString())) {
                while (!(v.getParent() instanceof RecyclerView)) {
                    v = (View) v.getParent();
                }
                return v;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> picker(Activity from) throws Exception {
        // peek leaves the start recorded so pick can pop it later; the class is loaded by name
        // because the picker type depends on which field was tapped.
        Intent i = shadowOf(from).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).setup();
    }

    /** Ends a page's life (Robolectric keeps finished pages in the app's page stack). */
    private static void close(ActivityController<? extends Activity> c) {
        c.pause().stop().destroy();
    }

    /** Taps the row showing the text on the picker the screen started (or the given one) and hands the choice back. */
    private static void pick(Activity from, ActivityController<? extends Activity> c, int rowTextId, String rowText) throws Exception {
        // With no controller given, the picker the screen last started is built here; a test that
        // has already built one, for example to search in it, passes it in.
        c = c == null ? picker(from) : c;
        Activity p = c.get();
        // The rows load from the server, so the test polls for the row before tapping it.
        waitFor(() -> row(p, rowTextId, rowText) != null);
        click(row(p, rowTextId, rowText));
        // Tapping a row finishes the picker at once.
        assertTrue(p.isFinishing());
        // The start is popped from the for-result list and from the plain started list, where the
        // same start is also recorded, so later lookups on either list reach the next screen's
        // start.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        close(c);
        // Hands the picker's result code and intent back to the screen under the request code of
        // the start, as if the picker had returned.
        shadowOf(from).receiveResult(started.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    /** A verified car of the user, added through the app's service and listed twice so its review applies. */
    private static void verifiedCar(String plate) throws Exception {
        UserApiService api = HttpManager.getInstance().getUserApiService();
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "p.jpg",
                RequestBody.create(MediaType.parse("image/*"), "photo".getBytes()));
        // The photo goes as a multipart part named file, and code 0 is the server's success
        // answer.
        assertEquals(0, api.addCar("王五", plate, 2, part).execute().body().code);
        api.getMyCars().execute();
        api.getMyCars().execute();
    }

    /** The bank's notice of the plate's pending card payment (the server's operator endpoint). */
    private String markPaid(String plate) throws Exception {
        // The plate is URL-encoded because it has non-ASCII characters, and the raw body is
        // returned so callers can search the JSON for the status.
        Request req = new Request.Builder()
                .url(rule.server.baseUrl() + "test/markMonthCardPaid?plate=" + URLEncoder.encode(plate, "UTF-8")).build();
        return new OkHttpClient().newCall(req).execute().body().string();
    }

    /** Pays on the screen with CCB, answering paid, and follows to the result page. */
    private static ActivityController<ResultCommonActivity> payPaid(BaseMonthCardPayActivity screen) {
        // The singleton map is the answer the payment hook gives back, so the screen sees a paid
        // order.
        Platform.setPaidForTest(Collections.singletonMap("SUCCESS", "Y"));
        click(screen.findViewById(R.id.btn_pay));
        // The pay button opens a dialog of payment choices, and the bank option is tapped in it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_ccb));
        waitFor(screen::isFinishing);
        // The result page is built from the intent the finishing screen started, and the caller
        // owns the returned controller and closes it.
        return Robolectric.buildActivity(ResultCommonActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
    }

    /** The card views of the tab: 0 available, 1 expired. */
    private static List<View> cards(MonthCardMineActivity mine, int tab) {
        // Only MonthCardMineFragment instances are kept, in the manager's order, which the tab
        // index relies on; other fragments are ignored.
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof MonthCardMineFragment) {
                tabs.add(f);
            }
        }
        return views(tabs.get(tab).getView(), R.id.rl_cardRoot, new ArrayList<>());
    }

    private static Dialog contentDialog() {
        // Only a ContentDialog that is still showing counts, so progress dialogs and dismissed
        // dialogs are passed over; if there are several, the earliest shown wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ContentDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** Taps the view and reads the content dialog it opens (not a progress dialog) as "title|content". */
    private static String dialogOf(View v) {
        click(v);
        waitFor(() -> contentDialog() != null);
        Dialog d = contentDialog();
        // It is dismissed before its text is read so that it is no longer the showing content
        // dialog when the next call looks.
        d.dismiss();
        return text(d.getWindow().getDecorView(), R.id.tv_title) + "|" + text(d.getWindow().getDecorView(), R.id.tv_content);
    }

    // ---- jobs ----

    @Test
    public void pickersChainToAPaidCardForAVerifiedCar() throws Exception {
        // A fresh account is logged in and given one verified car, so the plate picker has that
        // plate to offer.
        rule.login("13800000014");
        verifiedCar("浙A1M014");
        MonthCardOpenActivity open = Robolectric.buildActivity(MonthCardOpenActivity.class).setup().get();
        click(open.findViewById(R.id.item_park));
        pick(open, null, R.id.tv_parkName, "湖滨银泰停车场");
        click(open.findViewById(R.id.item_package));
        pick(open, null, R.id.tv_cardName, "湖滨银泰固定车位季卡");
        LocalDate today = LocalDate.now();
        // The quarter runs from today to three months later less one day: picked on the 10th of a
        // month, it ends on the 9th three months on, printed as ISO dates around the separator.
        assertEquals(today + "至" + today.plusMonths(3).minusDays(1), right(open, R.id.item_period));
        assertEquals("2100.00元", right(open, R.id.item_money));
        click(open.findViewById(R.id.item_berth));
        pick(open, null, R.id.tv_value, "B1-203");
        click(open.findViewById(R.id.item_plate));
        pick(open, null, R.id.tv_value, "浙A1M014");

        // The bank answers "not paid": the failed result, whose 返回 leads back to the screen.
        click(open.findViewById(R.id.btn_pay));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_ccb));
        // A failed payment starts the result page without finishing the screen, so the test waits
        // for the start and not for isFinishing.
        waitFor(() -> shadowOf(open).peekNextStartedActivity() != null);
        ActivityController<ResultCommonActivity> failed = Robolectric.buildActivity(ResultCommonActivity.class,
                shadowOf(open).getNextStartedActivity()).setup();
        assertEquals("购买失败", text(failed.get().getWindow().getDecorView(), R.id.tv_resultText));
        // Back on the failed page closes it and leaves the open screen alive, so the same choices
        // can be paid again.
        click(failed.get().findViewById(R.id.tv_back));
        assertTrue(failed.get().isFinishing());
        close(failed);
        assertFalse(open.isFinishing());

        // Pays the same choices again, this time with the paid answer.
        ResultCommonActivity done = payPaid(open).get();
        assertEquals("购买成功", text(done.getWindow().getDecorView(), R.id.tv_resultText));
        // The operator call confirms the plate's pending payment, and its reply has to report
        // status 1.
        assertTrue(markPaid("浙A1M014").contains("\"status\":1"));
        // Back on the success page leads to the user's cards, which are built here from the
        // recorded intent.
        click(done.findViewById(R.id.tv_back));
        Intent mineIntent = shadowOf(done).getNextStartedActivity();
        assertEquals(MonthCardMineActivity.class.getName(), mineIntent.getComponent().getClassName());
        MonthCardMineActivity mine = Robolectric.buildActivity(MonthCardMineActivity.class, mineIntent).setup().get();
        // The card list loads from the server, so it is polled until exactly one available card
        // shows.
        waitFor(() -> cards(mine, 0).size() == 1);
        View card = cards(mine, 0).get(0);
        assertEquals("湖滨银泰固定车位季卡", text(card, R.id.tv_cardName));
        assertEquals("浙A1M014", text(card, R.id.tv_plate));
        assertEquals("生效中", text(card, R.id.tv_state));

        // The bill list is opened on its own, and tapping its row starts the detail page for that
        // bill.
        MonthCardBillListActivity bills = Robolectric.buildActivity(MonthCardBillListActivity.class).setup().get();
        waitFor(() -> row(bills, R.id.tv_cardName, "湖滨银泰固定车位季卡") != null);
        click(row(bills, R.id.tv_cardName, "湖滨银泰固定车位季卡"));
        MonthCardBillDetailActivity bill = Robolectric.buildActivity(MonthCardBillDetailActivity.class,
                shadowOf(bills).getNextStartedActivity()).setup().get();
        waitFor(() -> !right(bill, R.id.item_payMoney).isEmpty());
        assertEquals("2100.00元", right(bill, R.id.item_payMoney));
        assertEquals("龙支付", right(bill, R.id.item_payType));
    }

    @Test
    public void availableAndExpiredCardsAreSplitWithTheirScopeAndTimes() throws Exception {
        rule.login(HOLDER);
        MonthCardMineActivity mine = Robolectric.buildActivity(MonthCardMineActivity.class).setup().get();
        // Both tabs load from the server; the sample holder has one card in each.
        waitFor(() -> cards(mine, 0).size() == 1 && cards(mine, 1).size() == 1);
        View valid = cards(mine, 0).get(0);
        assertEquals("武林广场日间月卡|生效中|续卡", text(valid, R.id.tv_cardName) + "|" + text(valid, R.id.tv_state)
                + "|" + text(valid, R.id.tv_reBuy));
        View old = cards(mine, 1).get(0);
        assertEquals("武林商圈路侧区域月卡|已过期|重新开卡", text(old, R.id.tv_cardName) + "|" + text(old, R.id.tv_state)
                + "|" + text(old, R.id.tv_reBuy));

        // Tapping the scope opens a content dialog that names the park for the park card and the
        // area for the area card.
        assertEquals("适用车场|武林广场地下停车场", dialogOf(valid.findViewById(R.id.tv_scope)));
        assertEquals("授权区域|武林商圈路侧停车区（延安路、凤起路）", dialogOf(old.findViewById(R.id.tv_scope)));
        String times = dialogOf(valid.findViewById(R.id.tv_cardType));
        // The time-segment dialog has one padded line per weekday, checked only at its start and
        // its end.
        assertTrue(times, times.startsWith("授权时段|      周一      08:00~19:00\n") && times.endsWith("周五      08:00~19:00"));
        // A card valid all day has no time segments to show.
        click(old.findViewById(R.id.tv_cardType));
        assertNull(contentDialog());

        // Built with no intent, the detail list shows only the valid card; the expired area card
        // has no row.
        MonthCardDetailActivity detail = Robolectric.buildActivity(MonthCardDetailActivity.class).setup().get();
        waitFor(() -> row(detail, R.id.tv_cardName, "武林广场日间月卡") != null);
        assertEquals("月卡类型：分时段", text(row(detail, R.id.tv_cardName, "武林广场日间月卡"), R.id.tv_cardType));
        assertNull(row(detail, R.id.tv_cardName, "武林商圈路侧区域月卡"));
    }

    @Test
    public void myCardsComeBackWhenTheScreenIsMadeAgain() throws Exception {
        rule.login(HOLDER);
        // recreate() destroys and rebuilds the activity right after setup, so the new instance
        // must load both lists again and keep the renew and re-buy labels apart.
        MonthCardMineActivity mine = Robolectric.buildActivity(MonthCardMineActivity.class).setup().recreate().get();
        waitFor(() -> cards(mine, 0).size() == 1 && cards(mine, 1).size() == 1);
        assertEquals("续卡", text(cards(mine, 0).get(0), R.id.tv_reBuy));
        assertEquals("重新开卡", text(cards(mine, 1).get(0), R.id.tv_reBuy));
    }

    @Test
    public void renewalAddsAPeriodAfterTheEndAndRebuyStartsToday() throws Exception {
        rule.login(HOLDER);
        ActivityController<MonthCardMineActivity> controller = Robolectric.buildActivity(MonthCardMineActivity.class).setup();
        MonthCardMineActivity mine = controller.get();
        waitFor(() -> cards(mine, 0).size() == 1 && cards(mine, 1).size() == 1);
        LocalDate today = LocalDate.now();
        // The holder's valid card ends 20 days from today, so renewal starts the next day and runs
        // one month less a day: starting on the 5th, it ends on the 4th of the next month.
        LocalDate from = today.plusDays(21);
        LocalDate to = from.plusMonths(1).minusDays(1);

        click(cards(mine, 0).get(0).findViewById(R.id.tv_reBuy));
        ActivityController<MonthCardRenewalActivity> renewal = Robolectric.buildActivity(MonthCardRenewalActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup();
        MonthCardRenewalActivity renew = renewal.get();
        waitFor(() -> !right(renew, R.id.item_money).isEmpty());
        assertEquals("分时段", right(renew, R.id.item_cardType));
        assertEquals(from + "至" + to, right(renew, R.id.item_period));
        assertEquals("300.00元", right(renew, R.id.item_money));
        // The result page and the renewal screen are closed before the payment is confirmed for
        // the card's plate; pausing and resuming the list screen then lets it show the new data.
        close(payPaid(renew));
        close(renewal);
        markPaid("浙A12345");
        controller.pause().resume();
        // The available card's validity text now ends at the renewed end date.
        waitFor(() -> text(cards(mine, 0).get(0), R.id.tv_avaliableTime).endsWith("-" + to));

        // Re-buying the expired card starts today, not after its old end, and has its own price.
        click(cards(mine, 1).get(0).findViewById(R.id.tv_reBuy));
        MonthCardReBuyActivity rebuy = Robolectric.buildActivity(MonthCardReBuyActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        waitFor(() -> !right(rebuy, R.id.item_money).isEmpty());
        assertEquals(today + "至" + today.plusMonths(1).minusDays(1), right(rebuy, R.id.item_period));
        assertEquals("400.00元", right(rebuy, R.id.item_money));
    }

    @Test
    public void openScreenAsksForEachChoiceAndPickersSayWhatIsMissing() throws Exception {
        rule.login("13800000016");
        MonthCardOpenActivity open = Robolectric.buildActivity(MonthCardOpenActivity.class).setup().get();
        freshToast();
        click(open.findViewById(R.id.item_package));
        // Picking a package before a park is refused with this toast.
        assertEquals("请先选择停车场", ShadowToast.getTextOfLatestToast());

        // A park found by name that sells no card: the package picker says so.
        click(open.findViewById(R.id.item_park));
        ActivityController<? extends Activity> parks = picker(open);
        waitFor(() -> row(parks.get(), R.id.tv_parkName, "湖滨银泰停车场") != null);
        // The park that sells no card is missing from the first list, and only a search by name
        // brings it up.
        assertNull(row(parks.get(), R.id.tv_parkName, "杭州大厦停车场"));
        EditText search = parks.get().findViewById(R.id.et_inputSelect);
        search.setText("杭州大厦");
        // Firing the search action on the input runs the query the way the keyboard's search key
        // would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The picker already built is passed in, because picker(open) would build a second one
        // from the same start.
        pick(open, parks, R.id.tv_parkName, "杭州大厦停车场");
        click(open.findViewById(R.id.item_package));
        ActivityController<? extends Activity> types = picker(open);
        // An empty package list shows a flag message instead of rows, so the test waits for that
        // view.
        waitFor(() -> !views(types.get().getWindow().getDecorView(), R.id.tv_flag1, new ArrayList<>()).isEmpty());
        assertEquals("该停车场目前没有在售套餐", text(types.get().getWindow().getDecorView(), R.id.tv_flag1));
        // This picker closes without a choice, so its start is popped by hand; otherwise the next
        // picker lookup would peek this one instead of the plate picker.
        shadowOf(open).getNextStartedActivityForResult();
        close(types);

        // No verified car: nothing to pick.
        click(open.findViewById(R.id.item_plate));
        // The plate picker offers only verified cars, and this account has none, so it shows the
        // flag message.
        Activity plates = picker(open).get();
        waitFor(() -> !views(plates.getWindow().getDecorView(), R.id.tv_flag1, new ArrayList<>()).isEmpty());
        assertEquals("您目前没有认证通过的车辆", text(plates.getWindow().getDecorView(), R.id.tv_flag1));
    }
}
