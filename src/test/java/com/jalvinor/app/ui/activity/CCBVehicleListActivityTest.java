/*
 * Cars are added and listed through the app's own UserApiService, so the server's data decides
 * which cars pass review. ActivityController pause then resume makes CCBVehicleListActivity query
 * its cars again after the server changed. click idles the main looper after each tap so posted
 * work runs, and next both consumes and checks the intent a screen started. The @After step takes
 * every activity still on RActivityStackManager's stack off the default EventBus.
 */
package com.jalvinor.app.ui.activity;

import static com.jalvinor.app.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvinor.app.R;
import com.jalvinor.app.ServerRule;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.service.UserApiService;
import com.jalvinor.app.ui.activity.vehicle.VehicleListActivity;
import com.ren.core.ui.vo.RWebViewVo;

import com.ren.core.ui.RActivityStackManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** CCB sensorless pay: the verified cars to choose from, the choice, the bank's sign-up page. */
@RunWith(RobolectricTestRunner.class)
public class CCBVehicleListActivityTest {
    private static final String MOBILE = "13800000013";

    @Rule
    public ServerRule rule = new ServerRule();

    /** CCBPayActivity stays on the static event bus; it must not answer the next test's events. */
    @After
    public void unregister() {
        // The stack is copied first so unregistering works on a snapshot rather than the live
        // stack; only activities actually registered are unregistered.
        for (Object a : new ArrayList<>(RActivityStackManager.getActivityStack())) {
            if (EventBus.getDefault().isRegistered(a)) {
                EventBus.getDefault().unregister(a);
            }
        }
    }

    /**
     * Idling after the click runs handlers and posted work from it before the test reads any
     * state.
     */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Consumes the next started intent and checks its target class; when nothing was started the
     * intent is null and getComponent throws instead of the assertion failing.
     */
    private static Intent next(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A car added through the app's service, then listed twice so the data file's review applies. */
    private void reviewedCar(String plate) throws Exception {
        UserApiService api = HttpManager.getInstance().getUserApiService();
        // Each call runs synchronously on the test thread, so the server holds the car before the
        // listing calls that follow.
        api.addCar("李四", plate, 2, MultipartBody.Part.createFormData("file", "p.jpg",
                RequestBody.create(MediaType.parse("image/*"), "photo".getBytes()))).execute();
        api.getMyCars().execute();
        api.getMyCars().execute();
    }

    @Test
    public void onlyVerifiedCarsAreOfferedAndTheChosenOneOpensTheBankPage() throws Exception {
        rule.login(MOBILE);
        reviewedCar("浙B11111");
        CCBPayActivity pay = Robolectric.buildActivity(CCBPayActivity.class).setup().get();
        click(pay.findViewById(R.id.tvOpen));
        ActivityController<CCBVehicleListActivity> c =
                Robolectric.buildActivity(CCBVehicleListActivity.class, next(pay, CCBVehicleListActivity.class)).setup();
        CCBVehicleListActivity list = c.get();
        // The car added first is not offered, so the screen shows its empty state, whose add
        // button leads to VehicleListActivity.
        waitFor(() -> list.findViewById(R.id.lyNoData).getVisibility() == View.VISIBLE);
        click(list.findViewById(R.id.btnAdd));
        next(list, VehicleListActivity.class);

        reviewedCar("浙A12345");
        // Pausing and resuming makes the screen load again, now finding the second car.
        c.pause().resume();
        RecyclerView cars = list.findViewById(R.id.lvVehicleList);
        waitFor(() -> cars.getChildCount() == 1);
        // The switch bar stays hidden until a car is chosen; tapping the row shows it with the
        // sign-up text.
        assertEquals(View.GONE, list.findViewById(R.id.lySwitch).getVisibility());
        View row = cars.getChildAt(0);
        assertEquals("浙A12345", ((TextView) row.findViewById(R.id.tvPlate)).getText().toString());
        click(row.findViewById(R.id.itemVehicle));
        TextView sw = list.findViewById(R.id.tvSwitch);
        assertEquals(View.VISIBLE, list.findViewById(R.id.lySwitch).getVisibility());
        assertEquals("开通无感支付", sw.getText().toString());

        click(sw);
        // Tapping the switch first shows a notice dialog; only its confirm button starts the bank
        // page.
        Dialog notice = ShadowDialog.getLatestDialog();
        click(notice.findViewById(R.id.tvConfirm));
        Intent web = next(list, WGZFWebActivity.class);
        String url = ((RWebViewVo) web.getSerializableExtra("vo")).url;
        assertTrue(url.startsWith("https://iss.ccb.com/JQCX/ccbMain?"));
        // The bank URL carries the transaction code, the chosen plate and the logged-in mobile as
        // query parameters.
        assertTrue(url.contains("TXCODE=MMZF08") && url.contains("Auto_No_Region=浙A12345") && url.contains("Sign_MblPh_No=" + MOBILE));

        WGZFWebActivity page = Robolectric.buildActivity(WGZFWebActivity.class, web).setup().get();
        // The page's WebView is the second child of the content root's first view; its shadow
        // reports the last URL it was told to load, which must be the URL passed in.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
    }

    @Test
    public void aRemovedLastCarLeavesTheListOnReturn() throws Exception {
        rule.login(MOBILE);
        reviewedCar("浙A12345");
        ActivityController<CCBVehicleListActivity> c = Robolectric.buildActivity(CCBVehicleListActivity.class).setup();
        RecyclerView cars = c.get().findViewById(R.id.lvVehicleList);
        waitFor(() -> cars.getChildCount() == 1);
        UserApiService api = HttpManager.getInstance().getUserApiService();
        // The id comes from a fresh list call. Deleting the only car makes the next resume show
        // the empty state over an adapter with no items.
        api.deleteCar(api.getMyCars().execute().body().value.get(0).userVehicleId).execute();
        c.pause().resume();
        waitFor(() -> c.get().findViewById(R.id.lyNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, cars.getAdapter().getItemCount());
    }
}
