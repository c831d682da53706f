/*
 * Drives MineFragment inside a MainActivity that Robolectric builds against the ServerRule's test
 * server. Each test logs in or stays logged out through the rule, hosts the fragment, then either
 * reads the header texts or taps a row and checks which activity started. Any server change the
 * header should show has to happen before hosting, because the fragment loads the user on its own,
 * and waitFor polls until that asynchronous answer is drawn. After each test, every fragment still
 * on the default EventBus is unregistered, because the bus outlives the test's activity.
 */
package com.jalvinor.app.ui.fragment;

import static com.jalvinor.app.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvinor.app.R;
import com.jalvinor.app.ServerRule;
import com.jalvinor.app.event.action.LoginAction;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.ui.activity.MainActivity;
import com.jalvinor.app.ui.activity.ParkReocrdListActivity;
import com.jalvinor.app.ui.activity.PaymentOtherActivity;
import com.jalvinor.app.ui.activity.PersonCenterActivity;
import com.jalvinor.app.ui.activity.SettingActivity;
import com.jalvinor.app.ui.activity.TradeRecordActivity;
import com.jalvinor.app.ui.activity.complain.ComplainListActivity;
import com.jalvinor.app.ui.activity.coupon.CouponMyActivity;
import com.jalvinor.app.ui.activity.invoice.InvoiceManagerActivity;
import com.jalvinor.app.ui.activity.login.LoginActivity;
import com.jalvinor.app.ui.activity.month.MonthCardMineActivity;
import com.jalvinor.app.ui.activity.vehicle.VehicleListActivity;
import com.ren.core.event.manager.REventBusManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Mine tab: the user's header or the login row, and the rows that open the user's screens. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * The header masks this number to its first three and last four digits (13800000007 becomes
     * 138****0007), and the unnamed user's default name ends in the same last four digits, 0007.
     */
    private static final String MOBILE = "13800000007";

    /**
     * JUnit makes a new instance of the test class for each test, so each test also gets its own
     * rule.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Set only by hostMine. It stays null when a test never hosted the fragment, and then the
     * cleanup has nothing to do.
     */
    private MainActivity activity;
    private MineFragment mine;

    /** Fragments stay on the (static) event bus while their view exists; take them off before the next test. */
    @After
    public void leaveTheEventBus() {
        // A test that failed before hosting leaves no activity whose fragments could still be on
        // the bus.
        if (activity == null) {
            return;
        }
        // Every fragment the host holds is checked, not only mine, and only those the bus reports
        // as registered are unregistered.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (EventBus.getDefault().isRegistered(fragment)) {
                EventBus.getDefault().unregister(fragment);
            }
        }
    }

    /**
     * The Mine tab alone in MainActivity (whose signature check refuses here), added as MainActivity adds it after the
     * check; with no tab bar set up, the unread badge's observer is dropped.
     */
    private void hostMine() {
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).create();
        // The observer is dropped right after create, before start makes the LiveData active, so
        // the current unread count is never delivered to a tab bar that was never set up.
        host.get().sharedViewModel.unReadCount.removeObservers(host.get());
        mine = new MineFragment();
        // commitNow adds the fragment synchronously while the activity is only created, so the
        // lifecycle steps on the next line carry it through start and resume with the activity.
        host.get().getSupportFragmentManager().beginTransaction().add(R.id.fl_container, mine).commitNow();
        activity = host.start().postCreate(null).resume().visible().get();
    }

    private String text(int id) {
        // requireView throws if the fragment has no view, so a read before hosting fails at once
        // instead of returning a null text.
        return ((TextView) mine.requireView().findViewById(id)).getText().toString();
    }

    /** Taps the row and returns the name of the screen it starts. */
    private String open(int id) {
        mine.requireView().findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, so the started intent is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the intent, so successive taps are read in turn; a tap
        // that started nothing gives null and fails here with a NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aLoggedInUserSeesTheirNameAndOpensThePersonalCentre() throws Exception {
        rule.login(MOBILE);
        // The name is changed on the server through the app's own service before hosting, so the
        // fragment's first load of the user already carries it.
        HttpManager.getInstance().getUserApiService().alterUserInfo("", "小王", "", 1, "").execute();
        hostMine();
        // The name arrives asynchronously and is polled for; the masked mobile comes with the same
        // answer, so it can be read straight after.
        waitFor(() -> "小王".equals(text(R.id.tv_name)));
        assertEquals("138****0007", text(R.id.tv_mobile));

        mine.requireView().findViewById(R.id.rl_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonCenterActivity.class.getName(), next.getComponent().getClassName());
        // Building the started screen from the very intent shows that the intent carries what
        // PersonCenterActivity needs to stay open.
        assertFalse(Robolectric.buildActivity(PersonCenterActivity.class, next).setup().get().isFinishing());
    }

    @Test
    public void loggedOutTheHeaderIsTheLoginRowUntilALoginAndALogoutBringsItBack() throws Exception {
        hostMine();
        assertEquals("登录/注册", text(R.id.tv_name));
        assertEquals(LoginActivity.class.getName(), open(R.id.rl_user));

        // This login happens after hosting, so the header must update in the live fragment without
        // being rebuilt.
        rule.login(MOBILE);
        // The new user has no name set, so the header shows the default built from the mobile's
        // last four digits.
        waitFor(() -> "用户0007".equals(text(R.id.tv_name)));
        // The logout is sent on the app's own bus with the settings screen as sender; the idle
        // delivers it on the main thread before the header is read.
        REventBusManager.getInstance().sendMessage(new LoginAction("ACTION_LOGOUT", SettingActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录/注册", text(R.id.tv_name));
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        rule.login(MOBILE);
        // One host serves every row, because each open consumes the intent its tap produced.
        hostMine();
        assertEquals(VehicleListActivity.class.getName(), open(R.id.item_vehicle));
        assertEquals(ParkReocrdListActivity.class.getName(), open(R.id.item_parkRecord));
        assertEquals(TradeRecordActivity.class.getName(), open(R.id.item_tradeRecord));
        assertEquals(PaymentOtherActivity.class.getName(), open(R.id.item_payOther));
        assertEquals(MonthCardMineActivity.class.getName(), open(R.id.item_monthCard));
        assertEquals(CouponMyActivity.class.getName(), open(R.id.item_coupon));
        assertEquals(InvoiceManagerActivity.class.getName(), open(R.id.item_invoice));
        assertEquals(ComplainListActivity.class.getName(), open(R.id.item_complain));
        assertEquals(SettingActivity.class.getName(), open(R.id.item_setting));
    }
}
