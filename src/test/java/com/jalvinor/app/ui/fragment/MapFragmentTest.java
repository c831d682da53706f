/*
 * Drives MapFragment in a bare RActivity host under Robolectric against the ServerRule's server,
 * with the simulated fix passed in through the system property amap.location. Each test opens the
 * tab with open or openAndWaitForParks, then acts on its views and its AMap instance, and polls
 * with waitFor until the asynchronous park or POI answers arrive. The helpers all use the
 * controller, host and fragment fields that open sets, so open must run before any of them.
 * Popups, dialogs, toasts and started intents are read back through Robolectric shadows.
 * freshToast resets ToastUtil's cached Toast so that ShadowToast records the next one.
 */
package com.jalvinor.app.ui.fragment;

import static com.jalvinor.app.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.jalvinor.app.R;
import com.jalvinor.app.ServerRule;
import com.jalvinor.app.event.action.LocationAction;
import com.jalvinor.app.event.action.ParkAction;
import com.jalvinor.app.http.entity.ParkEntity;
import com.jalvinor.app.ui.activity.MerchantCouponListActivity;
import com.jalvinor.app.ui.activity.NaviActivity;
import com.jalvinor.app.ui.vo.NaviVo;
import com.jalvinor.app.util.ToastUtil;
import com.ren.core.event.manager.REventBusManager;
import com.ren.core.ui.activity.RActivity;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The map tab against the server: nearby parks around the map centre, filter, POI search, park detail, navigation. */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
    /** Next to 黄龙体育中心停车场 (P005). */
    private static final String HUANGLONG = "30.2698,120.1389";

    /**
     * Supplies the server these tests talk to; waitFor and settle are its static helpers.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /** Hosts the tab as MainActivity does once its licence check passes. */
    public static class Host extends RActivity {
    }

    /**
     * Set by open and read by every helper; null until open has run, so a helper called earlier
     * fails with NullPointerException.
     */
    private ActivityController<Host> controller;
    private Host host;
    private MapFragment fragment;

    @Before
    public void grant() {
        // Granted before each test so the fragment can locate at once;
        // parksWaitForTheLocationPermission denies it again before opening.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void clearLocation() {
        // The property is process-wide, so it is cleared after every test to keep one test's fix
        // out of the next.
        System.clearProperty("amap.location");
    }

    private void open(String latLon) {
        // Set before the activity is built so the fragment's location request sees this fix; a
        // value that is no coordinate pair, as in noFixSaysSoAndAsksForNoParks, leads to the
        // failed-location path.
        System.setProperty("amap.location", latLon);
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
        fragment = new MapFragment();
        // commitNow attaches the fragment synchronously, so its view exists when open returns;
        // only the parks arrive later.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private void openAndWaitForParks(String latLon) {
        open(latLon);
        // Polls until the first nearby-parks answer has filled the list.
        waitFor(() -> !fragment.parkListView.getData().isEmpty());
    }

    private void click(View v) {
        v.performClick();
        // Runs the main-looper work the click queued, such as a filter redraw, before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View find(int id) {
        return fragment.getView().findViewById(id);
    }

    private List<ParkEntity> parks() {
        return fragment.parkListView.getData();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next toast is a fresh one that ShadowToast records (ToastUtil reuses one Toast). */
    private static void freshToast() throws Exception {
        // Clears ToastUtil's static mToast by reflection; a static field is set with a null target
        // object.
        Field f = ToastUtil.class.getDeclaredField("mToast");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The row as laid out now: the answer to the camera move's own request may have redrawn the list meanwhile. */
    private View parkRow(int row) {
        RecyclerView list = fragment.parkListView.findViewById(R.id.recyclerView);
        // A RecyclerView creates no view holders until it is measured and laid out; the 1000 by
        // 4000 box holds the rows the tests reach, and findViewHolderForAdapterPosition returns
        // null for a row outside it.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    private PopupWindow openDetailOfRow(int row) {
        // lyRoot is the row's clickable body; the detail opens as a PopupWindow, which is read
        // back through the application shadow once it is showing.
        click(parkRow(row).findViewById(R.id.lyRoot));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void parksFollowTheMapCentreNearestFirst() {
        openAndWaitForParks(HUANGLONG);
        List<ParkEntity> nearHuanglong = parks();
        // The park named by HUANGLONG's comment must come first, because the fix sits beside it.
        assertEquals("黄龙体育中心停车场", nearHuanglong.get(0).parkName);
        for (int i = 1; i < nearHuanglong.size(); i++) {
            // The list must be sorted by ascending distance, with no park farther than 2000.
            assertTrue(nearHuanglong.get(i - 1).distance <= nearHuanglong.get(i).distance);
            assertTrue(nearHuanglong.get(i).distance <= 2000);
        }
        // One marker per park plus the centre marker "附近有N个停车场".
        assertEquals(nearHuanglong.size() + 1, fragment.mapView.getMap().getMapScreenMarkers().size());

        // Choosing a place moves the map; the parks are asked again around the new centre.
        ((TextView) find(R.id.et_inputSelect)).setText("湖滨银泰");
        // Typing into et_inputSelect starts the POI search; its list is laid out by hand so the
        // first suggestion has a view to click.
        RecyclerView pois = (RecyclerView) find(R.id.lvPOIS);
        waitFor(() -> pois.getAdapter().getItemCount() > 0);
        pois.measure(0, 0);
        pois.layout(0, 0, 1000, 2000);
        click(pois.findViewHolderForAdapterPosition(0).itemView);
        // The nearest park switching to the one by the chosen place shows that the query followed
        // the new camera target.
        waitFor(() -> "湖滨银泰停车场".equals(parks().get(0).parkName));
        assertEquals(View.VISIBLE, find(R.id.lyPark).getVisibility());
        assertFalse(parks().stream().anyMatch(p -> p.parkName.equals("黄龙体育中心停车场")));
        // Checks that the camera itself moved to latitude 30.259, not only the list.
        assertEquals(30.259, fragment.mapView.getMap().getCameraPosition().target.latitude, 1e-6);

        // The location button brings the map back to the fix.
        click(find(R.id.cv_location));
        // cv_location recentres on the fix, so the park next to HUANGLONG leads the list again.
        waitFor(() -> "黄龙体育中心停车场".equals(parks().get(0).parkName));
    }

    @Test
    public void parksWaitForTheLocationPermission() {
        // Denied before open, so the fragment's first locate finds no permission and asks for it
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open(HUANGLONG);
        // Drains the main looper so any park request that could have started has run before the
        // empty check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(parks().isEmpty());
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        // The grant reaches the fragment only through this callback on the host; the parks then
        // load as on a normal open.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        waitFor(() -> !parks().isEmpty());
        assertEquals("黄龙体育中心停车场", parks().get(0).parkName);
    }

    @Test
    public void noFixSaysSoAndAsksForNoParks() {
        // A location value that is no coordinate pair makes the fix fail.
        open("no fix");
        waitFor(() -> "获取定位失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(parks().isEmpty());
        // Not even the centre marker is drawn, because no park query ran.
        assertEquals(0, fragment.mapView.getMap().getMapScreenMarkers().size());
    }

    @Test
    public void leavingBeforeAFixStopsLocatingAndReleasesTheMap() {
        openAndWaitForParks(HUANGLONG);
        // Lets the first load's pending work finish, so later effects come only from the events
        // below.
        ServerRule.settle();
        AMap map = fragment.mapView.getMap();
        // The home tab's location grant reaches the map twice, each time locating anew; the page closes before a fix.
        for (int i = 0; i < 2; i++) {
            // Posted through REventBusManager as HomeFragment's grant; each one starts a fresh
            // locate that the fragment must stop when it is destroyed.
            REventBusManager.getInstance().sendMessage(new LocationAction("LOCATION_PERMISSION_GRADNED_SUCCESS", HomeFragment.class));
        }
        // Tears the host down before any new fix can arrive.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The map reference taken earlier outlives the page; its empty marker list shows the
        // fragment cleared the map when released.
        assertTrue(map.getMapScreenMarkers().isEmpty());
    }

    @Test
    public void filterKeepsOnlyTheChosenKindAndTrafficToggles() {
        openAndWaitForParks(HUANGLONG);
        // The unfiltered count; the two kinds must split it between them.
        int all = parks().size();
        click(find(R.id.lySealing));
        assertTrue(parks().size() > 0 && parks().size() < all);
        // lySealing keeps the parks of type 0, and lyRoadside those of type 1.
        assertTrue(parks().stream().allMatch(p -> p.type == 0));
        int sealing = parks().size();
        click(find(R.id.lyRoadside));
        assertTrue(parks().stream().allMatch(p -> p.type == 1));
        // Every park is of one of the two kinds, so the two filtered counts add up to all.
        assertEquals(all, sealing + parks().size());
        // Tapping the active kind again shows every park.
        click(find(R.id.lyRoadside));
        assertEquals(all, parks().size());

        // Each tap on lyLoadState flips the traffic layer of the AMap.
        click(find(R.id.lyLoadState));
        assertTrue(fragment.mapView.getMap().isTrafficEnabled());
        click(find(R.id.lyLoadState));
        assertFalse(fragment.mapView.getMap().isTrafficEnabled());
    }

    @Test
    public void homeSearchOpensThePoiSearchAndUnknownPlacesShowNothing() {
        // Posted sticky before open, so the fragment receives it when it registers and starts a
        // POI search for its keyword.
        EventBus.getDefault().postSticky(new ParkAction("PARK_FIND", "武林"));
        open(HUANGLONG);
        RecyclerView pois = (RecyclerView) find(R.id.lvPOIS);
        waitFor(() -> pois.getAdapter().getItemCount() > 0);
        assertEquals("武林", text(fragment.getView(), R.id.et_inputSelect));
        assertEquals(View.VISIBLE, find(R.id.lyPOIS).getVisibility());
        // While the POI panel shows, the park sheet is hidden.
        assertEquals(View.GONE, find(R.id.lyPark).getVisibility());

        ((TextView) find(R.id.et_inputSelect)).setText("火星基地");
        // A place the server does not know leaves the POI list empty, so lyEmpty shows and the
        // list hides.
        waitFor(() -> find(R.id.lyEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pois.getVisibility());

        // Cancel clears the search and brings the park sheet back.
        click(find(R.id.tvCancel));
        assertEquals("", text(fragment.getView(), R.id.et_inputSelect));
        assertEquals(View.GONE, find(R.id.lyPOIS).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.lyPark).getVisibility());
    }

    @Test
    public void detailShowsRateAndFreeBerthsCountedFromRecords() {
        openAndWaitForParks(HUANGLONG);
        // Searches the rows for the roadside park by name; if it were absent the loop would end in
        // IndexOutOfBoundsException.
        int row = 0;
        while (!parks().get(row).parkName.equals("曙光路路侧停车泊位")) {
            row++;
        }
        View pop = openDetailOfRow(row).getContentView();
        assertEquals("曙光路路侧停车泊位", text(pop, R.id.tvName));
        // Both berths of the park are taken by cars the records have in it.
        assertEquals("0", text(pop, R.id.tvResidue));
        assertEquals("2", text(pop, R.id.tvTotal));
        // With no berth left, the status shows the full text rather than a count.
        assertEquals("车位已满", text(pop, R.id.tvStatus));
        assertEquals("路侧车场", text(pop, R.id.tvParkType));
        // The remark is passed as the assertion message so a failing run prints it; it must carry
        // both the free-minutes rule and the rate.
        assertTrue(text(pop, R.id.tvRemark), text(pop, R.id.tvRemark).contains("10分钟内免费") && text(pop, R.id.tvRemark).contains("3.00元"));
        // This park has no coupon icon; merchantCouponsOfAParkListedWithWhatIsLeft covers a park
        // that has one.
        assertEquals(View.GONE, pop.findViewById(R.id.ivCoupon).getVisibility());
        // The detail popup hides the park sheet, and closing it brings the sheet back.
        assertEquals(View.GONE, find(R.id.lyPark).getVisibility());
        pop.findViewById(R.id.ivClose).performClick();
        assertEquals(View.VISIBLE, find(R.id.lyPark).getVisibility());

        // A park marker opens the same popup; the centre marker (drawn before the parks' markers, no park on it) opens nothing.
        Marker centre = fragment.mapView.getMap().getMapScreenMarkers().stream()
                .filter(m -> !(m.getObject() instanceof ParkEntity)).findFirst().get();
        // The click on the centre marker must report true, yet no popup follows from it.
        assertTrue(fragment.mapView.getMap().performMarkerClick(centre));
        // A camera move may redraw the markers meanwhile: click the one on the map now.
        waitFor(() -> fragment.mapView.getMap().getMapScreenMarkers().stream().filter(m -> m.getObject() instanceof ParkEntity
                && ((ParkEntity) m.getObject()).parkName.equals("黄龙体育中心停车场")).findFirst()
                .map(m -> fragment.mapView.getMap().performMarkerClick(m)).orElse(false));
        // Polls the latest popup's name, because the marker click opens it asynchronously.
        waitFor(() -> text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tvName)
                .equals("黄龙体育中心停车场"));
        View second = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The second popup shows the closed lot's capacity of 600 and its kind.
        assertEquals("600", text(second, R.id.tvTotal));
        assertEquals("封闭车场", text(second, R.id.tvParkType));
    }

    @Test
    public void navigationOpensAmapWhenInstalledElseSaysSoAndTheBuiltInOneShowsTheDistance() throws Exception {
        openAndWaitForParks(HUANGLONG);
        // Row 0 is the park nearest the fix.
        View pop = openDetailOfRow(0).getContentView();
        ParkEntity park = parks().get(0);

        click(pop.findViewById(R.id.tvNavigation));
        // The navigation choice is a dialog whose ll_root holds one child per option: child 0 for
        // the external map app and child 1 for the built-in NaviActivity.
        ViewGroup options = ShadowDialog.getLatestDialog().findViewById(R.id.ll_root);
        // Reset so that the not-installed toast is recorded even if ToastUtil's Toast already
        // exists.
        freshToast();
        click(options.getChildAt(0));
        assertEquals("您没有安装高德地图App", ShadowToast.getTextOfLatestToast());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installing a package under the name the option checks makes the same click start an
        // intent for that package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        click(options.getChildAt(0));
        Intent gaode = shadowOf(host).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", gaode.getPackage());
        // The data URI carries the park's coordinates exactly as the entity holds them.
        assertTrue(gaode.getDataString().startsWith("androidamap://navi?lat=" + park.latitude + "&lon=" + park.longitude));

        click(options.getChildAt(1));
        Intent navi = shadowOf(host).getNextStartedActivity();
        assertEquals(NaviActivity.class.getName(), navi.getComponent().getClassName());
        // The intent from the dialog is replayed into a real NaviActivity so that its route and
        // distance can be read.
        NaviActivity screen = Robolectric.buildActivity(NaviActivity.class, navi).setup().get();
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.tv_distance).startsWith("距离目的地约"));
        // From the fix next to the park to the park itself: a few metres. Markers: the user and the park.
        assertTrue(text(screen.getWindow().getDecorView(), R.id.tv_distance).endsWith("m"));
        assertEquals(2, ((MapView) screen.findViewById(R.id.mapView)).getMap().getMapScreenMarkers().size());

        // A row's own navigation button goes from the fix to that row's park.
        pop.findViewById(R.id.ivClose).performClick();
        // The list under the closed popup is laid out again before row 1's own tv_navigation is
        // reached.
        click(parkRow(1).findViewById(R.id.tv_navigation));
        // Child 1 of the new dialog picks the built-in navigation.
        click(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_root)).getChildAt(1));
        // NaviActivity takes its route as the serializable extra vo.
        NaviVo vo = (NaviVo) shadowOf(host).getNextStartedActivity().getSerializableExtra("vo");
        assertEquals(parks().get(1).latitude, vo.endLatitude, 1e-9);
        assertEquals(parks().get(1).longitude, vo.endLongitude, 1e-9);
        // The start is the simulated fix, latitude 30.2698 from HUANGLONG, not the park.
        assertEquals(30.2698, vo.startLatitude, 1e-9);
    }

    @Test
    public void merchantCouponsOfAParkListedWithWhatIsLeft() {
        // A fix beside the underground lot, so that lot comes first.
        openAndWaitForParks("30.2718,120.1641");
        assertEquals("武林广场地下停车场", parks().get(0).parkName);
        View pop = openDetailOfRow(0).getContentView();
        assertEquals(View.VISIBLE, pop.findViewById(R.id.ivCoupon).getVisibility());
        click(pop.findViewById(R.id.ivCoupon));
        Intent intent = shadowOf(host).getNextStartedActivity();
        MerchantCouponListActivity screen = Robolectric.buildActivity(MerchantCouponListActivity.class, intent).setup().get();
        RecyclerView coupons = screen.findViewById(R.id.lvCoupons);
        // The wait holds until all three merchants of the park are listed.
        waitFor(() -> coupons.getAdapter().getItemCount() == 3);
        coupons.measure(0, 0);
        coupons.layout(0, 0, 1000, 3000);
        // Coupons left today; none today; none at all.
        int[] badges = {View.INVISIBLE, View.VISIBLE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            View row = coupons.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(badges[i], row.findViewById(R.id.ivNoCoupons).getVisibility());
        }
        assertEquals("武林银泰百货", text(coupons.findViewHolderForAdapterPosition(0).itemView, R.id.tvName));
    }
}
