/*
 * Tests the coupon screens against ServerRule's data: the picker for one bill, and the user's own
 * coupons split into three tabs. names reads a list's titles from its BaseQuickAdapter data rather
 * than from laid-out rows, and find locates the RecyclerView inside a view. tabs gathers the
 * CouponListFragment views in fragment-manager order. The first test picks a coupon, then prices
 * and pays a stay with it through the API, completes the payment through a test route and checks
 * the tabs. The second test rebuilds the screen and makes the expired-coupon answer arrive after
 * the screen has been destroyed.
 */
package com.jalvinor.app.ui.activity.coupon;

import static com.jalvinor.app.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.jalvinor.app.R;
import com.jalvinor.app.ServerRule;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.CouponEntity;
import com.jalvinor.app.http.entity.FeeEntity;
import com.jalvinor.app.http.entity.ParkRecordEntity;
import com.jalvinor.app.http.service.OrderApiService;
import com.jalvinor.app.ui.fragment.CouponListFragment;
import com.jalvinor.app.ui.vo.CouponVo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Coupons: picking one for a bill, and my coupons split by state after a payment used one. */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {
    private static final String MOBILE = "13800000001";
    private static final String PLATE = "浙A12345";

    @Rule
    public ServerRule rule = new ServerRule();

    /** The first card's line under root. */
    private static String line(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The names of the coupons a list shows (its adapter's data: a short screen lays out only the first rows). */
    @SuppressWarnings("unchecked")
    private static List<String> names(View root) {
        List<String> out = new ArrayList<>();
        // Takes the first RecyclerView found depth-first; with no such view or no adapter yet, the
        // list is empty, so waitFor keeps polling.
        RecyclerView rv = find(root, RecyclerView.class);
        if (rv != null && rv.getAdapter() != null) {
            for (CouponEntity c : ((BaseQuickAdapter<CouponEntity, ?>) rv.getAdapter()).getData()) {
                out.add(c.couponName);
            }
        }
        return out;
    }

    /**
     * Depth-first search that answers v itself when it matches, otherwise the first match among
     * its descendants in child order, or null.
     */
    private static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The views of my coupons' tabs: unused, used, expired. */
    private static List<View> tabs(CouponMyActivity mine) {
        List<View> tabs = new ArrayList<>();
        // Other kinds of fragment are skipped, and the test relies on the three coupon lists
        // coming in the order unused, used, expired.
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponListFragment) {
                tabs.add(f.getView());
            }
        }
        return tabs;
    }

    /** Picks the first usable coupon of the car parked at P002, pays its stay with it, then reads the three tabs. */
    @Test
    public void aCouponPickedForABillIsUsedByThePaymentAndTheTabsSplitByState() throws Exception {
        rule.login(MOBILE);
        // CouponVo carries the plate and park P002, so the picker offers only coupons good for
        // both.
        Intent pick = new Intent().putExtra("vo", new CouponVo(PLATE, "P002"));
        pick.setClassName("com.jalvinor.app", CouponSelectActivity.class.getName());
        CouponSelectActivity select = Robolectric.buildActivity(CouponSelectActivity.class, pick).setup().get();
        // Waits for the server's three usable coupons to reach the adapter.
        waitFor(() -> names(select.mRecyclerView).size() == 3);
        // Good at P002 for this plate: the any-park amount, the P002/P009 time coupon, the plate's own one.
        assertEquals(Arrays.asList("新用户停车券", "武林商圈1小时券", "车主专享券"), names(select.mRecyclerView));
        // The first card shows its amount as 5.00, and the result below reports the same coupon as
        // 500 in couponValue, so values are in hundredths.
        assertEquals("优惠金额：5.00元", line(select.mRecyclerView, R.id.tv_line3));
        ((View) select.mRecyclerView.findViewById(R.id.rl_left).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        CouponEntity coupon = (CouponEntity) shadowOf(select).getResultIntent().getSerializableExtra("data");
        assertEquals(500, coupon.couponValue);

        // The first record answered for the plate with argument "2" supplies the park and record
        // ids that the pricing needs.
        ParkRecordEntity rec = HttpManager.getInstance().getParkApiService()
                .getInnerParkRecordList(PLATE, "2").execute().body().value.get(0);
        OrderApiService orders = HttpManager.getInstance().getOrderApiService();
        // Pricing with the coupon's record id must deduct its full 500.
        FeeEntity fee = orders.calculate(rec.parkId, rec.parkRecordId, PLATE, 2, coupon.couponRecordId).execute().body().value;
        assertEquals(500, fee.discountAmount);
        // payInner sends the fee's total and discount, and markPaid, a test-server route, then
        // completes the payment for the plate, after which the coupon counts as used.
        orders.payInner(rec.parkRecordId, 103, PLATE, 2, coupon.couponRecordId, fee.totalAmount, fee.discountAmount, 1).execute();
        new OkHttpClient().newCall(new Request.Builder().url(rule.server.baseUrl() + "test/markPaid?plate=" + PLATE).build())
                .execute().close();

        CouponMyActivity mine = Robolectric.buildActivity(CouponMyActivity.class).setup().get();
        List<View> tabs = tabs(mine);
        assertEquals(3, tabs.size());
        // Each tab loads on its own, so the test waits until all three hold their counts: four
        // unused, one used, one expired.
        waitFor(() -> names(tabs.get(0)).size() == 4 && names(tabs.get(1)).size() == 1 && names(tabs.get(2)).size() == 1);
        assertEquals("已使用", String.valueOf(mine.tabLayout.getTabAt(1).getText()));
        assertEquals(Arrays.asList("湖滨时段券", "文化广场全免券", "武林商圈1小时券", "车主专享券"), names(tabs.get(0)));
        // The period coupon's period runs from its start to the date it is good until.
        String until = line(tabs.get(0), R.id.tv_line2).substring("有效期至：".length(), "有效期至：yyyy-MM-dd".length());
        // The period line must end with "~" and that date, and the line itself serves as the
        // failure message.
        assertTrue(line(tabs.get(0), R.id.tv_line3), line(tabs.get(0), R.id.tv_line3).endsWith("~" + until));
        assertEquals(Arrays.asList("新用户停车券"), names(tabs.get(1)));
        assertEquals("优惠金额：5.00元", line(tabs.get(1), R.id.tv_line3));
        assertEquals(Arrays.asList("路侧停车金额券"), names(tabs.get(2)));
        // The used coupon is no longer offered for a bill.
        assertEquals(2, HttpManager.getInstance().getUserApiService().getUsableCouponList("P002", PLATE).execute().body().value.size());
    }

    @Test
    public void myCouponsComeBackWhenTheScreenIsMadeAgainAndAnAnswerAfterLeavingIsDropped() throws Exception {
        rule.login(MOBILE);
        // recreate tears the activity down and builds it again, as on a configuration change, so
        // the new instance must load its coupons anew.
        ActivityController<CouponMyActivity> mine = Robolectric.buildActivity(CouponMyActivity.class).setup().recreate();
        List<View> tabs = tabs(mine.get());
        // Five unused and one expired: the tabs came back after the recreate.
        waitFor(() -> names(tabs.get(0)).size() == 5 && names(tabs.get(2)).size() == 1);
        assertEquals(Arrays.asList("路侧停车金额券"), names(tabs.get(2)));

        // The expired coupons are answered only once the screen has gone.
        CountDownLatch left = new CountDownLatch(1);
        // The route override blocks the server thread on the latch, so the expired list stays
        // unanswered until the screen below is gone.
        rule.server.route("user/getExpiredCouponList", r -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return new ArrayList<>();
        });
        // A second screen is built and taken down completely while its expired-coupon request is
        // still pending.
        Robolectric.buildActivity(CouponMyActivity.class).setup().pause().stop().destroy();
        // Releasing the latch lets the empty answer arrive after destroy.
        left.countDown();
        // No assertion follows: the test holds if nothing fails once the late answer is released
        // and ServerRule.settle returns.
        ServerRule.settle();
    }
}
