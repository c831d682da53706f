/*
 * Runs the pay-by-plate search on the home tab of a MainActivity built with its tabs. A plate is
 * typed one character per box, a colour is chosen and search is tapped; the test then reads which
 * screen started and what it carries, or the toast when none did. Routing depends on what the
 * ServerRule serves per plate: a parked car goes to its bill, a car with arrears (in a closed park
 * or not) to the arrears list, and other plates to a message. search clears ToastUtil's reused
 * toast and ShadowToast first, so the latest toast belongs to that query. answer waits until the
 * search button is clickable again and treats that as the end of the query. One test remakes the
 * fragment's view to check that the search reads the new view's boxes.
 */
package com.jalvinor.app.ui.fragment;

import static com.jalvinor.app.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvinor.app.R;
import com.jalvinor.app.http.entity.VehicleEntity;
import com.jalvinor.app.ServerRule;
import com.jalvinor.app.ui.activity.ArrearOrderListActivity;
import com.jalvinor.app.ui.activity.BillDetailNewActivity;
import com.jalvinor.app.ui.activity.MainActivity;
import com.jalvinor.app.ui.vo.BillVo;
import com.jalvinor.app.util.ToastUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Pay by plate on the home tab: a plate goes to its bill, its arrears, or the message; the plate history. */
@RunWith(RobolectricTestRunner.class)
public class PayCostFragmentTest {
    /**
     * Eight boxes: a seven-character plate leaves the last empty, and the final search fills all
     * eight with 其他 chosen.
     */
    private static final int[] BOXES = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8};

    @Rule
    public ServerRule rule = new ServerRule();

    private MainActivity main;
    private View view;
    private Fragment payCost;

    /** MainActivity with its tabs set up as after a passed signature check; the home tab shows PayCostFragment. */
    private void host() throws Exception {
        // The rest of the lifecycle runs here so the tab fragments get their views; the idle lets
        // pending fragment work finish before the fragments are searched.
        main = ServerRule.mainWithTabs(null).start().postCreate(null).resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by type; if none matches, view stays null and the first search
        // fails on it.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PayCostFragment) {
                payCost = f;
                view = f.getView();
            }
        }
    }

    /** Types the plate into the boxes, picks the colour and searches; answers the screen it opens (null if none). */
    private Intent search(String plate, int colourId) throws Exception {
        Field toast = ToastUtil.class.getDeclaredField("mToast");
        toast.setAccessible(true);
        toast.set(null, null); // ToastUtil reuses one toast: a fresh one is the one ShadowToast reads
        // Clears the record of earlier toasts, so the text read after this search is this search's
        // toast, or none.
        ShadowToast.reset();
        // Boxes past the plate's length are blanked. For 浙A1234, six characters, boxes seven and
        // eight are emptied, which makes the plate too short and brings the wrong-plate toast.
        for (int i = 0; i < BOXES.length; i++) {
            ((TextView) view.findViewById(BOXES[i])).setText(i < plate.length() ? plate.substring(i, i + 1) : "");
        }
        view.findViewById(colourId).performClick();
        view.findViewById(R.id.tvSearch).performClick();
        return answer();
    }

    private Intent answer() {
        shadowOf(Looper.getMainLooper()).idle();
        // The button is expected to stay unclickable while a query runs, so its return marks the
        // answer as handled.
        waitFor(() -> view.findViewById(R.id.tvSearch).isClickable());
        Intent next;
        // Intents without a component are skipped, so only a screen opened by class is returned;
        // null means no screen was started.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    @Test
    public void searchRoutesByRecordAndArrears() throws Exception {
        rule.login("13800000001");
        host();
        Intent bill = search("浙A12345", R.id.rb_color_blue);
        assertEquals(BillDetailNewActivity.class.getName(), bill.getComponent().getClassName());
        BillDetailNewActivity detail = Robolectric.buildActivity(BillDetailNewActivity.class, bill).setup().get();
        // The total is polled because the bill page loads it. 95 minutes make two started hours
        // either way the 15 free minutes are counted, and 2 × 5.00 gives 10.00元.
        TextView total = detail.findViewById(R.id.tv_totalMoney);
        // 95 minutes in a park with 15 free minutes and 5.00 per started hour.
        waitFor(() -> "10.00元".equals(total.getText().toString()));

        Intent arrears = search("浙B67890", R.id.rb_color_yello);
        assertEquals(ArrearOrderListActivity.class.getName(), arrears.getComponent().getClassName());
        // The yellow choice reaches the arrears screen as colour "1", and the reminder states the
        // count and total: 3 orders, 35.00元.
        assertEquals("1", arrears.getStringExtra("plateColor"));
        assertEquals("您的车辆浙B67890有3笔停车欠费未缴，共计35.00元，请尽快补缴", arrears.getStringExtra("reminder"));

        // A valid plate with neither a record nor arrears starts nothing and shows the message
        // toast.
        assertNull(search("浙A00000", R.id.rb_color_blue));
        assertEquals("当前车辆无在场停车记录或欠费记录", ShadowToast.getTextOfLatestToast());
        // The six-character plate is refused before any screen opens.
        assertNull(search("浙A1234", R.id.rb_color_blue));
        assertEquals("请输入正确的车牌号", ShadowToast.getTextOfLatestToast());

        // In a closed park and owing: the arrears list, carrying the stay.
        Intent both = search("浙C24680", R.id.rb_color_blue);
        assertEquals(ArrearOrderListActivity.class.getName(), both.getComponent().getClassName());
        VehicleEntity car = ((BillVo) both.getSerializableExtra("vo")).getVehicleEntity();
        assertEquals(2, car.parkFlag);
        assertEquals("庆春广场停车场", car.parkRecord.parkName);

        // The history keeps the last three plates searched; a tap searches again with the stored colour.
        RecyclerView history = view.findViewById(R.id.lvPlateRecords);
        // A manual measure and layout binds the rows; findViewHolderForAdapterPosition gives null
        // for rows that were never laid out.
        history.measure(0, 0);
        history.layout(0, 0, 600, 300);
        assertEquals(3, history.getAdapter().getItemCount());
        // Tapping a history row searches without typing, so answer is called directly; search
        // would overwrite the boxes.
        history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvPlate).performClick();
        Intent again = answer();
        // The repeat carries the stored yellow colour "1", not the blue that was last chosen in
        // the boxes.
        assertEquals("浙B67890", again.getStringExtra("plate"));
        assertEquals("1", again.getStringExtra("plateColor"));

        // 其他 reads and keeps the eighth box.
        assertNull(search("浙E777778", R.id.rb_color_other));
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_8).getVisibility());
        // Laid out again so the row just added gets a view holder before it is read.
        history.layout(0, 0, 600, 300);
        assertEquals("浙E777778", ((TextView) history.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvPlate)).getText().toString());
    }

    @Test
    public void aViewMadeAgainReadsItsOwnBoxes() throws Exception {
        rule.login("13800000001");
        host();
        // The first search fills the boxes of the original view.
        assertNull(search("浙A00000", R.id.rb_color_blue));
        // Detach destroys the view and attach makes a new one; view is read again, so the next
        // search types into the new boxes, and a bill opening shows the fragment reads those.
        payCost.getParentFragmentManager().beginTransaction().detach(payCost).commitNow();
        payCost.getParentFragmentManager().beginTransaction().attach(payCost).commitNow();
        view = payCost.getView();
        Intent bill = search("浙A12345", R.id.rb_color_blue);
        assertEquals(BillDetailNewActivity.class.getName(), bill.getComponent().getClassName());
    }

    @Test
    public void aParkedCarAnsweredWithoutArrearsOpensItsBill() throws Exception {
        rule.login("13800000001");
        // The server answers a parked car without an arrears list.
        Map<String, Object> record = new HashMap<>();
        record.put("parkRecordId", "R1");
        record.put("parkType", 1);
        // The route replaces the served answer for this test: a park record with an id and a type,
        // and no arrears key at all.
        rule.server.route("park/getOrderByPlate", r -> Collections.singletonMap("parkRecord", record));
        host();
        Intent bill = search("浙A12345", R.id.rb_color_blue);
        // With the arrears list missing, the parked car still reaches its bill.
        assertEquals(BillDetailNewActivity.class.getName(), bill.getComponent().getClassName());
    }
}
