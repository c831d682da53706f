/*
 * Tests HomeFragment hosted in MainActivity under Robolectric against ServerRule's server.
 * hostHome tears down any earlier host and builds a fresh MainActivity holding only the home
 * fragment, so one test can host it several times and see what carries over between hosts. The
 * position comes from the amap.location system property, and location permission is granted before
 * each test. The property and the fragments' event-bus registrations are cleared after each test.
 * Tests check the agreement dialog and whether a location client was made, the nearby parks, the
 * stored user info, the arrears reminder, the map on teardown, banners and the tab pager.
 */
package com.jalvinor.app.ui.fragment;

import static com.jalvinor.app.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.amap.api.maps.AMap;
import com.jalvinor.app.R;
import com.jalvinor.app.ServerRule;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.ParkEntity;
import com.jalvinor.app.http.service.UserApiService;
import com.jalvinor.app.ui.activity.ArrearOrderListActivity;
import com.jalvinor.app.ui.activity.MainActivity;
import com.jalvinor.app.ui.controller.AppController;
import com.jalvinor.app.ui.controller.UserController;
import com.jalvinor.app.ui.dialog.ArgeementDialog;
import com.jalvinor.app.ui.dialog.ArrearageReminderDialog;
import com.jalvinor.app.ui.view.ParkListView;
import com.jalvinor.app.util.ToastUtil;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** The home tab: agreement, nearby parks, activity ping, arrears reminder, banners and its two tab pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * The user the logged-in tests use.
     */
    private static final String MOBILE = "13800000009";

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Set by hostHome and null until it runs, which leaveTheEventBus checks.
     */
    private ActivityController<MainActivity> host;
    private HomeFragment home;

    @Before
    public void allowLocation() {
        // Granted before each test so locating is not refused for lack of permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void clearLocation() {
        // The property is process-wide, so a position set by one test must not reach the next.
        System.clearProperty("amap.location");
    }

    /** Fragments stay on the (static) event bus while their view exists; take them off before the next test. */
    @After
    public void leaveTheEventBus() {
        if (host == null) {
            return;
        }
        for (Fragment fragment : host.get().getSupportFragmentManager().getFragments()) {
            if (EventBus.getDefault().isRegistered(fragment)) {
                EventBus.getDefault().unregister(fragment);
            }
        }
    }

    /**
     * The home tab alone in MainActivity (whose signature check refuses here), added as MainActivity adds it after the
     * check; with no tab bar set up, the unread badge's observer is dropped.
     */
    private void hostHome() {
        if (host != null) {
            // The previous host is destroyed first, so a test can host again while earlier
            // fragments stop.
            host.pause().stop().destroy();
        }
        host = Robolectric.buildActivity(MainActivity.class).create();
        host.get().sharedViewModel.unReadCount.removeObservers(host.get());
        home = new HomeFragment();
        // commitNow attaches the fragment synchronously, so its view exists before start and
        // resume run.
        host.get().getSupportFragmentManager().beginTransaction().add(R.id.fl_container, home).commitNow();
        host.start().postCreate(null).resume().visible();
        // Idled so work posted during resume, such as the agreement dialog, has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return home.requireView().findViewById(id);
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private Object locationClient() throws Exception {
        // Read by reflection: null means locating never started.
        Field f = HomeFragment.class.getDeclaredField("mLocationClient");
        f.setAccessible(true);
        return f.get(home);
    }

    @Test
    public void acceptingTheAgreementListsTheParksNearThePositionNearestFirst() throws Exception {
        // The fixed position the tab locates from.
        System.setProperty("amap.location", "30.2741,120.1662");
        rule.login(MOBILE);
        hostHome();
        // Accepting the agreement both closes the dialog and records acceptance.
        assertTrue(latestDialog() instanceof ArgeementDialog && latestDialog().isShowing());
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        assertFalse(latestDialog().isShowing());
        assertTrue(AppController.isAcceptAgreement());

        ParkListView list = view(R.id.parkListView);
        waitFor(() -> list.getData().size() > 0);
        List<ParkEntity> parks = list.getData();
        assertEquals("附近有" + parks.size() + "个停车场", ((TextView) view(R.id.tv_parkCount)).getText().toString());
        assertEquals("杭州大厦停车场", parks.get(0).parkName);
        for (int i = 0; i < parks.size(); i++) {
            // Every park is within 2000 of the position, in ascending distance, and the named
            // stadium park is not listed.
            assertTrue(parks.get(i).distance <= 2000);
            assertTrue(i == 0 || parks.get(i - 1).distance <= parks.get(i).distance);
            assertFalse("黄龙体育中心停车场".equals(parks.get(i).parkName));
        }
    }

    @Test
    public void agreementShowsOnlyToLoggedInUsersUntilAcceptedAndLocatingWaitsForIt() throws Exception {
        System.setProperty("amap.location", "30.2741,120.1662");
        hostHome();
        // Logged out: no dialog is shown and no location client is made.
        assertNull(latestDialog());
        assertNull(locationClient());

        rule.login(MOBILE);
        hostHome();
        // Cancelling closes the dialog without acceptance, and locating still does not start.
        latestDialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse(latestDialog().isShowing());
        assertFalse(AppController.isAcceptAgreement());
        assertNull(locationClient());

        hostHome();
        // The third host shows the dialog again, so two dialogs have been shown in this test;
        // cancelling is not remembered.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // Both titles, user agreement and privacy policy, are links in the highlight colour.
        Spanned text = (Spanned) ((TextView) latestDialog().findViewById(R.id.tv_flag3)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            // Each link's span range must carry exactly one colour span, in colorPrimary.
            ForegroundColorSpan[] colour = text.getSpans(text.getSpanStart(link), text.getSpanEnd(link), ForegroundColorSpan.class);
            assertEquals(1, colour.length);
            assertEquals(home.getResources().getColor(R.color.colorPrimary), colour[0].getForegroundColor());
        }
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        // Accepting starts locating in the same host, without re-hosting.
        assertNotNull(locationClient());
        ParkListView list = view(R.id.parkListView);
        waitFor(() -> list.getData().size() > 0);

        hostHome();
        // Once accepted, a fourth host shows no dialog (still two shown) and locates at once.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertNotNull(locationClient());
    }

    @Test
    public void withoutAPositionTheHomeTabSaysLocatingFailed() throws Exception {
        rule.login(MOBILE);
        // Accepted beforehand so the dialog does not block locating; no position property is set,
        // so the fix fails.
        AppController.acceptAgreement();
        Field toast = ToastUtil.class.getDeclaredField("mToast");
        toast.setAccessible(true);
        // Resets ToastUtil's reused static Toast so ShadowToast reads the new toast's text.
        toast.set(null, null);
        hostHome();
        assertEquals("获取定位失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theActivityPingRefreshesTheStoredUserInfo() throws Exception {
        rule.login(MOBILE);
        AppController.acceptAgreement();
        // The name changes on the server only; hosting the tab must fetch it into UserController.
        HttpManager.getInstance().getUserApiService().alterUserInfo("", "小王", "", 1, "").execute();
        hostHome();
        waitFor(() -> "小王".equals(UserController.getUserInfo().nickname));
    }

    @Test
    public void theArrearsReminderAppearsForAUserWhoseCarOwesAndLeadsToItsOrders() throws Exception {
        rule.login(MOBILE);
        UserApiService api = HttpManager.getInstance().getUserApiService();
        api.addCar("王五", "浙B67890", 1, MultipartBody.Part.createFormData("file", "licence.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}))).execute();
        api.getMyCars().execute();
        // The car is listed twice after adding it, before the tab is hosted.
        api.getMyCars().execute();
        AppController.acceptAgreement();
        hostHome();
        waitFor(() -> latestDialog() instanceof ArrearageReminderDialog && latestDialog().isShowing());
        String text = ((TextView) latestDialog().findViewById(R.id.tv_content)).getText().toString();
        // The reminder names the car's plate and its three unpaid orders.
        assertTrue(text, text.startsWith("您的车辆浙B67890有3笔停车欠费未缴"));

        latestDialog().findViewById(R.id.tv_confirm).performClick();
        // peek waits without consuming the intent, so getNextStartedActivity below still reads it.
        waitFor(() -> shadowOf(host.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(ArrearOrderListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leavingBeforeAFixStopsLocatingAndReleasesTheMap() {
        System.setProperty("amap.location", "30.2741,120.1662");
        AppController.acceptAgreement();
        hostHome();
        AMap map = home.mapView.getMap();
        // Markers appear once the map has loaded with the position.
        waitFor(() -> !map.getMapScreenMarkers().isEmpty());

        // The tab is shown again twice (each time locating anew), then the page closes before a fix.
        FragmentManager tabs = host.get().getSupportFragmentManager();
        for (int i = 0; i < 2; i++) {
            // Each hide and show pair shows the tab again, which locates anew.
            tabs.beginTransaction().hide(home).commitNow();
            tabs.beginTransaction().show(home).commitNow();
        }
        host.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Teardown leaves no markers on the map, though locating was still under way.
        assertTrue(map.getMapScreenMarkers().isEmpty());
    }

    @Test
    public void bannersAndTheTwoTabPages() {
        hostHome();
        // The two banners hold two and one items.
        assertEquals(2, ((Banner) view(R.id.banner1)).getRealCount());
        assertEquals(1, ((Banner) view(R.id.banner2)).getRealCount());

        ViewPager2 pages = view(R.id.vpContent);
        assertEquals(0, pages.getCurrentItem());
        view(R.id.lyTabMyCar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the my-car tab moves the pager to page 1.
        assertEquals(1, pages.getCurrentItem());
        // The selected tab's text is in the highlight colour and the other tab's in grey.
        assertEquals(Color.parseColor("#4480EA"), ((TextView) view(R.id.tvTabMyCar)).getCurrentTextColor());
        assertEquals(Color.parseColor("#8F8F8F"), ((TextView) view(R.id.tvTabPayCost)).getCurrentTextColor());
    }
}
