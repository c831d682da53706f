/*
 * Hosts MyCarFragment alone in a bare RActivity and checks its card in three states: a logged-out
 * user, a car whose review failed, and a parked car with unpaid orders. The data comes from the
 * ServerRule after cars are added through the app's own UserApiService. Tests that need a car log
 * in and call reviewedCar before open, because the card loads when its view is made; waitFor then
 * polls until the asynchronous answers have drawn it. Before each test the static
 * HomeFragment.homeIsHidden is reset, and after each test the fragment is taken off the default
 * EventBus. A last test counts live Timer threads to show that remaking the view keeps one timer
 * and that removing the fragment stops it.
 */
package com.jalvinor.app.ui.fragment;

import static com.jalvinor.app.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalvinor.app.R;
import com.jalvinor.app.ServerRule;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.service.UserApiService;
import com.jalvinor.app.ui.activity.BillDetailNewActivity;
import com.jalvinor.app.ui.activity.vehicle.VehicleAddActivity;
import com.jalvinor.app.ui.activity.vehicle.VehicleDetailActivity;
import com.jalvinor.app.ui.activity.vehicle.VehicleListActivity;
import com.jalvinor.app.ui.vo.BillVo;

import com.ren.core.ui.activity.RActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** The home tab's "my car" card: add card when logged out, a rejected car, the in-park order with its debts. */
@RunWith(RobolectricTestRunner.class)
public class MyCarFragmentTest {
    private static final String MOBILE = "13800000012";

    @Rule
    public ServerRule rule = new ServerRule();

    private RActivity host;
    private MyCarFragment fragment;

    @Before
    public void homeShown() {
        // The flag is static and keeps its value across tests in the same process, so setting it
        // here starts every test from a shown home tab.
        HomeFragment.homeIsHidden = false;
    }

    @After
    public void unregister() {
        // fragment is null when a test failed before open ran; otherwise it is unregistered only
        // if the bus still holds it.
        if (fragment != null && EventBus.getDefault().isRegistered(fragment)) {
            EventBus.getDefault().unregister(fragment);
        }
    }

    /** The tab as HomeFragment hosts it, in an app screen (the app opens pages from its top screen). */
    private void open() {
        // setup runs the activity through create, start, resume and visible, so commitNow on the
        // next line brings the fragment straight to resumed.
        host = Robolectric.buildActivity(RActivity.class).setup().get();
        fragment = new MyCarFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The idle lets the requests the fragment posted while starting begin before the test
        // waits on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView card(int id) {
        // findViewById returns null for an id the card's current layout lacks, which is why the
        // waits below poll for an id to appear before reading it.
        return fragment.getView().findViewById(id);
    }

    private String started() {
        // The intent is consumed, so each call sees the next screen started; a tap that started
        // nothing fails here on null.
        Intent next = shadowOf(host).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    private void click(int id) {
        card(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A car added through the app's service, then listed twice so the data file's review applies. */
    private void reviewedCar(String plate) throws Exception {
        UserApiService api = HttpManager.getInstance().getUserApiService();
        // The photo part is only a few bytes under an image type; the request needs a file part,
        // not a real picture.
        api.addCar("李四", plate, 2, MultipartBody.Part.createFormData("file", "p.jpg",
                RequestBody.create(MediaType.parse("image/*"), "photo".getBytes()))).execute();
        // Each call is executed synchronously, so the review is in place before the fragment is
        // opened and loads the cars.
        api.getMyCars().execute();
        api.getMyCars().execute();
    }

    @Test
    public void loggedOutShowsTheAddCardLeadingToTheCarManager() {
        open();
        waitFor(() -> fragment.getView().findViewById(R.id.lyAddCar0) != null);
        // No idle follows this tap, because the tap starts the car manager at once and the intent
        // can be read straight away.
        fragment.getView().findViewById(R.id.lyAddCar0).performClick();
        assertEquals(VehicleListActivity.class.getName(), started());
    }

    @Test
    public void verifiedCarInAParkShowsItsOrderAndDebtsAndOpensTheBill() throws Exception {
        rule.login(MOBILE);
        reviewedCar("浙C24680");
        open();
        // Both the arrears line and the park name must exist before any text is read, so the
        // parked car's card is fully drawn.
        waitFor(() -> card(R.id.tvArrears) != null && card(R.id.tv_parkName) != null);
        assertEquals("浙C24680", card(R.id.tvPlate0).getText().toString());
        assertEquals("庆春广场停车场", card(R.id.tv_parkName).getText().toString());
        assertEquals("1条欠费记录", card(R.id.tvArrears).getText().toString());
        // The amount comes from the server's fee, so only its form is checked: a whole or a
        // decimal number, such as 支付10.00元 or 支付5元.
        assertTrue(card(R.id.tvPay).getText().toString().matches("支付\\d+(\\.\\d+)?元"));

        click(R.id.tvPay);
        Intent bill = shadowOf(host).getNextStartedActivity();
        assertEquals(BillDetailNewActivity.class.getName(), bill.getComponent().getClassName());
        // The bill screen gets the card's plate inside a serialized BillVo under the "vo" extra,
        // together with the page type the card sets.
        BillVo vo = (BillVo) bill.getSerializableExtra("vo");
        assertEquals(2, vo.pageType);
        assertEquals("浙C24680", vo.plate);
        // The add and more links are tapped in turn, and each started screen is consumed before
        // the next tap.
        click(R.id.tv_add);
        assertEquals(VehicleAddActivity.class.getName(), started());
        click(R.id.tv_more);
        assertEquals(VehicleListActivity.class.getName(), started());
    }

    @Test
    public void aRejectedCarIsToldAboveTheCardAndLeadsToItsForm() throws Exception {
        rule.login(MOBILE);
        reviewedCar("浙C24680");
        // With a verified car also on the account, the card stays on that car and the rejection of
        // the second plate is told in the banner above it; compare the last test, where the
        // rejected car is the only one.
        reviewedCar("浙B11111");
        open();
        waitFor(() -> card(R.id.tvAuditFailure) != null && card(R.id.tvAuditFailure).getVisibility() == View.VISIBLE);
        // The message quotes the rejected plate, and tapping it opens that car's form.
        assertEquals("您提交的车牌号为\"浙B11111\"认证信息未通过，请查看", card(R.id.tvAuditFailure).getText().toString());
        click(R.id.tvAuditFailure);
        assertEquals(VehicleAddActivity.class.getName(), started());
    }

    @Test
    public void aCarWithNoParkRecordListStillShowsItsDebts() throws Exception {
        rule.login(MOBILE);
        reviewedCar("浙C24680");
        // The server answers the park records without a list.
        rule.server.route("park/getInnerParkRecordList", r -> null);
        open();
        // Waiting for the exact arrears text shows that the debts were drawn even though the park
        // records came back with no list.
        waitFor(() -> card(R.id.tvArrears) != null && "1条欠费记录".equals(card(R.id.tvArrears).getText().toString()));
        assertEquals("浙C24680", card(R.id.tvPlate0).getText().toString());
    }

    /** Live threads of java.util.Timer. */
    private static long timers() {
        // java.util.Timer names its threads Timer-N by default. Any such thread in the process is
        // counted, so the test compares against a count taken first.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().matches("Timer-\\d+")).count();
    }

    @Test
    public void theCardsViewMadeAgainKeepsOneTimerUntilTheCardGoes() {
        // The baseline absorbs timers that other code in the process has left running.
        long before = timers();
        open();
        // Its view made again, as when coming back from the back stack: created and resumed twice.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The attach makes a new view; the wait is for that view's logged-out card before timers
        // are counted.
        waitFor(() -> fragment.getView().findViewById(R.id.lyAddCar0) != null);
        // before + 1 after two view creations shows that the second creation did not add a timer
        // alongside the first.
        waitFor(() -> timers() == before + 1);
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Removing the fragment destroys it, and its timer thread must end; waitFor gives the
        // thread time to finish after it is stopped.
        waitFor(() -> timers() == before);
    }

    @Test
    public void rejectedCarShowsTheFailCardLeadingToItsDetail() throws Exception {
        rule.login(MOBILE);
        reviewedCar("浙B11111");
        open();
        waitFor(() -> card(R.id.tv_look_detail) != null);
        // With only the rejected car, the card itself becomes the fail card, and its message names
        // the plate.
        assertTrue(card(R.id.tv_fail_msg).getText().toString().contains("浙B11111"));
        click(R.id.tv_look_detail);
        assertEquals(VehicleDetailActivity.class.getName(), started());
    }
}
