/*
 * Drives the invoice screens under Robolectric on a tall screen, 360 by 1500 dp, so that the lists
 * lay out enough rows to find them by view id. Helpers pay a plate's arrears through the API and a
 * test route, find order rows by park name, fake a finger drag on the refresh layout, and read
 * toasts after clearing ToastUtil's cached Toast. The main test goes from paying through choosing
 * orders, issuing, the history, the detail, the picture and mailing it again, then returns to the
 * first list and refreshes it. The other tests cover the issue form's checks, the end of paging,
 * and a reused history row that must clear its date.
 */
package com.jalvinor.app.ui.activity.invoice;

import static com.jalvinor.app.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalvinor.app.R;
import com.jalvinor.app.ServerRule;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.InvoiceHistoryEntity;
import com.jalvinor.app.ui.view.ItemView;
import com.jalvinor.app.ui.vo.InvoiceVo;
import com.jalvinor.app.util.ToastUtil;
import com.jalvinor.server.OrderApi;
import com.ren.ui_core.view.RRefreshRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Invoices: choosing paid orders of one park, issuing, the history, the detail with its picture, titles and checks; the end of paging; a history row without a date. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1500dp")
public class InvoiceActivityTest {
    private static final String MOBILE = "13800000031";
    /**
     * The park names as the list shows them for P006 and P003.
     */
    private static final String ROADSIDE_P006 = "曙光路路侧停车泊位";
    private static final String ROADSIDE_P003 = "延安路路侧停车泊位";

    @Rule
    public ServerRule rule = new ServerRule();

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

    /** Clicks and answers the toast it shows at once. */
    private static String toastOf(View v) throws Exception {
        freshToast();
        click(v);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Depth-first: a view with the id is added and its children are not searched; otherwise its
     * children are.
     */
    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** The views under root of the class. */
    private static <T extends View> List<T> views(View root, Class<T> cls) {
        // Unlike collect, a match's own children are searched as well, so nested views of the
        // class are all listed.
        List<T> out = new ArrayList<>();
        if (cls.isInstance(root)) {
            out.add(cls.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), cls));
            }
        }
        return out;
    }

    /** The order rows (their check boxes' parents) of the invoiceable list of a park. */
    private static List<View> orderRows(Activity list, String parkName) {
        List<View> boxes = new ArrayList<>();
        // Rows are found through their check boxes, so only rows that are laid out count.
        collect(list.findViewById(R.id.recyclerView), R.id.checkbox, boxes);
        List<View> out = new ArrayList<>();
        for (View box : boxes) {
            View row = (View) box.getParent();
            // The park is read from the row's tv_parkName, and rows of other parks are left out.
            if (parkName.equals(text(row.findViewById(R.id.tv_parkName)))) {
                out.add(row);
            }
        }
        return out;
    }

    /** A finger pulls the list down past the header and lets go. */
    private static void pull(RRefreshRecyclerView list) {
        // Down at 10, moves to 200 and 600, up at 600: a downward pull of 590 pixels.
        drag(list, 10, 200, 600);
    }

    /** A finger moves over the list from the first y through the others and lets go at the last. */
    private static void drag(RRefreshRecyclerView list, int... ys) {
        // The touches go to the refresh layout that wraps the list.
        View layout = list.getRefreshLayout();
        long t = SystemClock.uptimeMillis();
        // Exactly three y values are read: down at ys[0], moves to ys[1] and ys[2], and up at
        // ys[2]; any further values are ignored.
        int[][] moves = {{MotionEvent.ACTION_DOWN, ys[0]}, {MotionEvent.ACTION_MOVE, ys[1]}, {MotionEvent.ACTION_MOVE, ys[2]},
                {MotionEvent.ACTION_UP, ys[2]}};
        for (int[] m : moves) {
            // Every event has the same time and x of 100, and only y changes, so the gesture is a
            // straight vertical drag.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
        }
        // The looper is drained once, after the up, so the refresh or load that the gesture
        // started gets posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void operator(String path) throws Exception {
        // Calls a test-server route by its path and discards the answer.
        new OkHttpClient().newCall(new Request.Builder().url(rule.server.baseUrl() + path).build()).execute().close();
    }

    /** Pays the arrears of the plates at the park through order/payDebt and the bank's notice; answers the sum. */
    private int payArrears(String parkId, String... plates) throws Exception {
        StringBuilder ids = new StringBuilder();
        int sum = 0;
        String first = null;
        for (String plate : plates) {
            // debtsOf reads the bills from the rule's server model; bills of other parks are
            // skipped.
            for (OrderApi.Bill b : rule.server.orders.debtsOf(plate, null)) {
                if (b.record.park.id.equals(parkId)) {
                    // Builds a JSON array of quoted bill ids, so bills O1 and O2 give ["O1","O2"];
                    // with no matching bill, ids stays empty and first stays null.
                    ids.append(ids.length() == 0 ? "[" : ",").append('"').append(b.id).append('"');
                    // Each bill's unpaid amount is in fen, and the total becomes the payment's
                    // amount.
                    sum += b.unpaid();
                    first = b.id;
                }
            }
        }
        // A single payment covers every listed bill, with the summed amount.
        HttpManager.getInstance().getOrderApiService().payDebt(ids + "]", 103, sum, null, null, 1).execute();
        // The last matching bill's id goes to markPaid, and the test's later checks expect all the
        // listed bills to have become invoiceable.
        operator("test/markPaid?orderId=" + first);
        return sum;
    }

    private static String money(int fen) {
        // Fen to yuan with two decimals: 1234 gives "12.34" and 5 gives "0.05".
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    /**
     * Two paid orders of one park are picked (a third park's order is dropped), issued, listed with their total and opened
     * with the invoice's picture; they leave the invoiceable list.
     */
    @Test
    public void anInvoiceForTwoOrdersOfOneParkListsInTheHistoryOpensAndLeavesTheInvoiceableList() throws Exception {
        rule.login(MOBILE);
        // Drives a car exit for this plate through a test route before its arrears are paid.
        operator("test/carExit?plate=浙A88888&plateColor=2");
        int sum = payArrears("P006", "浙C24680", "浙A88888");
        int other = payArrears("P003", "浙B67890");

        InvoiceManagerActivity manager = Robolectric.buildActivity(InvoiceManagerActivity.class).setup().get();
        click(manager.findViewById(R.id.item_invoiceOrder));
        InvoiceOrderListActivity list = follow(manager, InvoiceOrderListActivity.class);
        // Waits until the invoiceable list has loaded two P006 orders and one P003 order.
        waitFor(() -> orderRows(list, ROADSIDE_P006).size() == 2 && orderRows(list, ROADSIDE_P003).size() == 1);
        TextView info = list.findViewById(R.id.tv_orderInfo);
        // Next with nothing checked is refused with a toast.
        assertEquals("请选择需开发票订单", toastOf(list.findViewById(R.id.btn_next)));

        // The P003 order is checked first, so that the P006 checks which follow show the one-park
        // rule.
        click(orderRows(list, ROADSIDE_P003).get(0).findViewById(R.id.checkbox));
        for (View row : orderRows(list, ROADSIDE_P006)) {
            click(row.findViewById(R.id.checkbox));
        }
        // Checking an order of another park drops the first park's order.
        assertFalse(((CheckBox) orderRows(list, ROADSIDE_P003).get(0).findViewById(R.id.checkbox)).isChecked());
        // The info line counts the two checked orders and formats their sum with money.
        assertEquals("2个订单,共" + money(sum) + "元（不可开票额度0.00元）", text(info));

        click(list.findViewById(R.id.btn_next));
        InvoiceOpenActivity open = follow(list, InvoiceOpenActivity.class);
        assertEquals(money(sum) + "元", text(open.findViewById(R.id.tv_money)));
        type(open, R.id.et_companyName, "杭州示例科技有限公司");
        type(open, R.id.et_taxNo, "91330100MA2B3C4D5E");
        type(open, R.id.et_email, "finance@example.com");
        // Cleared just before the confirm, so that the success toast can be read after the screen
        // finishes.
        freshToast();
        click(open.findViewById(R.id.btn_confirm));
        waitFor(open::isFinishing);
        assertEquals("开票成功", ShadowToast.getTextOfLatestToast());
        // After issuing, the form starts the manager screen.
        follow(open, InvoiceManagerActivity.class);
        InvoiceHistoryListActivity history = Robolectric.buildActivity(InvoiceHistoryListActivity.class).setup().get();
        List<View> rows = new ArrayList<>();
        // The rows are collected anew on each poll, because the list is refilled as it loads.
        waitFor(() -> {
            rows.clear();
            collect(history.mRecyclerView, R.id.tv_invoice_status, rows);
            return rows.size() == 1;
        });
        View row = (View) rows.get(0).getParent();
        assertEquals(ROADSIDE_P006, text(row.findViewById(R.id.tv_parkName)));
        assertEquals(money(sum) + "元", text(row.findViewById(R.id.tv_money)));
        assertEquals("已开票", text(rows.get(0)));
        // Orders paid for cars not the user's own are marked 代缴, and so is their invoice.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_record_type).getVisibility());

        // Its detail, the picture of the invoice, and mailing it again.
        click(row);
        InvoiceDetailActivity detail = follow(history, InvoiceDetailActivity.class);
        // The detail shows the title and tax number typed when the invoice was issued.
        assertEquals("杭州示例科技有限公司", ((ItemView) detail.findViewById(R.id.item_companyName)).getRightText());
        assertEquals("91330100MA2B3C4D5E", ((ItemView) detail.findViewById(R.id.item_taxNo)).getRightText());
        assertEquals(money(sum) + "元", ((ItemView) detail.findViewById(R.id.item_money)).getRightText());

        click(detail.findViewById(R.id.item_preview));
        InvoicePreviewActivity preview = follow(detail, InvoicePreviewActivity.class);
        ImageView image = preview.findViewById(R.id.iv_image);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // The picture has loaded as a bitmap 800 pixels wide.
        assertEquals(800, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        click(preview.findViewById(R.id.btn_save));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with no e-mail typed is refused with the e-mail message.
        assertEquals("请输入正确的电子邮箱", toastOf(dialog.findViewById(R.id.tv_confirm)));
        ((EditText) dialog.findViewById(R.id.et_value)).setText("boss@example.com");
        freshToast();
        click(dialog.findViewById(R.id.tv_confirm));
        // Sending answers in the background, and the dialog closing marks the answer.
        waitFor(() -> !dialog.isShowing());
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // Back on the order list, a pull to refresh drops the invoiced orders and their checks.
        pull(list.findViewById(R.id.recyclerView));
        waitFor(() -> orderRows(list, ROADSIDE_P006).isEmpty());
        // Nothing is checked any more: zero orders and 0.00.
        assertEquals("0个订单,共0.00元（不可开票额度0.00元）", text(info));
        click(orderRows(list, ROADSIDE_P003).get(0).findViewById(R.id.checkbox));
        // The P003 order alone, with the amount that was paid for it.
        assertEquals("1个订单,共" + money(other) + "元（不可开票额度0.00元）", text(info));
    }

    /** The form's checks in order (name, the company's tax number, e-mail); a title added from the picker fills the form. */
    @Test
    public void theOpenFormChecksItsFieldsAndTakesASavedTitle() throws Exception {
        rule.login(MOBILE);
        // The form is started directly with an InvoiceVo: park P003, 1200 in fen, and one order id
        // as a JSON array.
        InvoiceVo vo = new InvoiceVo();
        vo.parkId = "P003";
        vo.money = 1200;
        vo.orders = "[\"O1\"]";
        Intent intent = new Intent().putExtra("vo", vo).setClassName("com.jalvinor.app", InvoiceOpenActivity.class.getName());
        InvoiceOpenActivity open = Robolectric.buildActivity(InvoiceOpenActivity.class, intent).setup().get();
        // Each step gives the name, tax number and e-mail, then the expected toast, and makes only
        // the next check in order fail; here a seven-character tax number is refused and an
        // eight-character one passes.
        String[][] steps = {
                {"", "91330100MA2B3C4D5E", "a@b.cn", "请输入公司名称"},
                {"杭州示例科技有限公司", "9133010", "a@b.cn", "请输入正确的公司税号"},
                {"杭州示例科技有限公司", "91330100", "", "请输入电子邮箱"},
        };
        for (String[] step : steps) {
            type(open, R.id.et_companyName, step[0]);
            type(open, R.id.et_taxNo, step[1]);
            type(open, R.id.et_email, step[2]);
            assertEquals(step[3], toastOf(open.findViewById(R.id.btn_confirm)));
        }
        // A personal title has no tax number to check.
        click(open.findViewById(R.id.rb_personal));
        assertEquals(View.GONE, open.findViewById(R.id.rl_taxNo).getVisibility());
        type(open, R.id.et_taxNo, "1");
        assertEquals("请输入电子邮箱", toastOf(open.findViewById(R.id.btn_confirm)));
        click(open.findViewById(R.id.rb_company));

        // The title icon opens a sheet whose add entry starts the title form.
        click(open.findViewById(R.id.iv_invoiceTitle));
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(R.id.tv_add));
        InvoiceTitleAddActivity add = follow(open, InvoiceTitleAddActivity.class);
        type(add, R.id.et_companyName, "西湖示例有限公司");
        type(add, R.id.et_taxNo, "1234567");
        // The same seven-character refusal holds on the add screen.
        assertEquals("请输入正确的公司税号", toastOf(add.findViewById(R.id.btn_confirm)));
        type(add, R.id.et_taxNo, "91330106ABCDEF1234");
        click(add.findViewById(R.id.btn_confirm));
        // Saving finishes the add screen.
        waitFor(add::isFinishing);

        // INVOICE_INSERT reloads the picker's titles; choosing one fills name and tax number.
        click(open.findViewById(R.id.iv_invoiceTitle));
        ViewGroup titles = ShadowDialog.getLatestDialog().findViewById(R.id.rv_title);
        // Waits for the reloaded list to show the one saved title.
        waitFor(() -> titles.getChildCount() == 1);
        click(titles.getChildAt(0));
        assertEquals("西湖示例有限公司", text(open.findViewById(R.id.et_companyName)));
        assertEquals("91330106ABCDEF1234", text(open.findViewById(R.id.et_taxNo)));
    }

    /** Pulling up past the last park loads a page with no parks: the list ends loading more ("no more data"). */
    @Test
    public void anEmptyNextPageOfInvoiceableOrdersEndsLoadingMore() throws Exception {
        rule.login(MOBILE);
        payArrears("P003", "浙B67890");
        InvoiceOrderListActivity list = Robolectric.buildActivity(InvoiceOrderListActivity.class).setup().get();
        waitFor(() -> orderRows(list, ROADSIDE_P003).size() == 1);
        drag(list.findViewById(R.id.recyclerView), 600, 400, 10);
        waitFor(() -> views(list.findViewById(R.id.recyclerView), TextView.class).stream()
                .anyMatch(v -> "没有更多数据了".equals(text(v))));
    }

    /** A row shown again for a record with no invoice date yet (one not issued) keeps no date of the record before. */
    @Test
    public void aHistoryRowOfARecordWithoutDateShowsNoEarlierDate() throws Exception {
        rule.login(MOBILE);
        InvoiceHistoryListActivity history = Robolectric.buildActivity(InvoiceHistoryListActivity.class).setup().get();
        // Called before the adapter is filled by hand, so the rows set below are the ones that get
        // bound.
        ServerRule.settle();
        // The first RecyclerView inside the history view holds the adapter.
        RecyclerView rv = views(history.mRecyclerView, RecyclerView.class).get(0);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<InvoiceHistoryEntity, BaseViewHolder> adapter = (BaseQuickAdapter<InvoiceHistoryEntity, BaseViewHolder>) rv.getAdapter();
        InvoiceHistoryEntity issued = new InvoiceHistoryEntity();
        issued.parkName = ROADSIDE_P003;
        // Status "01" with an invoice date, and "00" for the second row, which is given none.
        issued.status = "01";
        issued.invoiceDate = "2026-03-01 10:00:00";
        InvoiceHistoryEntity pending = new InvoiceHistoryEntity();
        pending.parkName = ROADSIDE_P006;
        pending.status = "00";
        adapter.setList(Arrays.asList(issued, pending));
        // One holder is created and bound twice, as a recycled row would be, so the second bind
        // must clear the first row's date.
        BaseViewHolder row = adapter.createViewHolder(rv, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals("开票日期：2026-03-01 10:00:00", text(row.getView(R.id.tv_invoiceTime)));
        adapter.bindViewHolder(row, 1);
        // The empty text shows that the pending row did not keep the issued row's date.
        assertEquals("", text(row.getView(R.id.tv_invoiceTime)));
    }
}
