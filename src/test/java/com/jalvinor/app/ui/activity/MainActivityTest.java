/*
 * The refusing case is driven through controller.create alone, and must toast and finish before
 * any fragment is added. The tab cases use ServerRule.mainWithTabs, which sets up the four tab
 * fragments as a passed check would, and drive the rest of the lifecycle here. hostTabs keeps the
 * activity so the @After step can find its fragments. nextToast nulls ToastUtil's static mToast by
 * reflection before the action, so the toast read afterwards is a new one. idle runs posted
 * main-thread work between steps.
 */
package com.jalvinor.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;
import com.jalvinor.app.R;
import com.jalvinor.app.ServerRule;
import com.jalvinor.app.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The main window: the signature check, and behind it the four tabs, the unread badge, search, and the back key. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private MainActivity hosted;

    /** Fragments stay on the (static) event bus while their view exists; take them off before the next test. */
    @After
    public void leaveTheEventBus() {
        // A test that never hosted tabs has no fragments to take off the bus.
        if (hosted == null) {
            return;
        }
        for (Fragment fragment : hosted.getSupportFragmentManager().getFragments()) {
            if (EventBus.getDefault().isRegistered(fragment)) {
                EventBus.getDefault().unregister(fragment);
            }
        }
    }

    /** MainActivity, whose signature check refuses here, with its tabs set up as it does after a passed check. */
    private MainActivity hostTabs() throws Exception {
        // The controller is taken through start, postCreate, resume and visible, so every tab
        // fragment has its view and the window is shown before the test touches it.
        hosted = ServerRule.mainWithTabs(null).start().postCreate(null).resume().visible().get();
        return hosted;
    }

    private static Fragment tab(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the next toast (ToastUtil reuses one Toast, which ShadowToast records only once). */
    private static String nextToast(Runnable action) throws Exception {
        // mToast is static, so it is set with a null receiver; with it null, ToastUtil builds a
        // fresh Toast that ShadowToast records.
        Field toast = ToastUtil.class.getDeclaredField("mToast");
        toast.setAccessible(true);
        toast.set(null, null);
        action.run();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signatureCheckRefusesAndTheWindowCloses() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // create runs the signature check; the toast read must be the one that check raises.
        assertEquals("当前版本非官方正版，请重新下载安装", nextToast(controller::create));
        assertTrue(controller.get().isFinishing());
        // No fragment is added when the check refuses, so there is nothing for the event bus step
        // to clean up.
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void tabsSwitchAndTheMessageTabShowsTheUnreadCount() throws Exception {
        MainActivity activity = hostTabs();
        CommonTabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        assertFalse(tab(activity, MainActivity.KEY_TAB_HOME).isHidden());
        assertTrue(tab(activity, MainActivity.KEY_TAB_MINE).isHidden());

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        idle();
        assertEquals(3, tabs.getCurrentTab());
        assertFalse(tab(activity, MainActivity.KEY_TAB_MINE).isHidden());
        assertTrue(tab(activity, MainActivity.KEY_TAB_HOME).isHidden());

        // The badge on tab index 2 follows the shared view model's unread count at once: 3 shows
        // the text 3, and 0 hides the badge.
        activity.sharedViewModel.unReadCount.setValue(3);
        assertEquals(View.VISIBLE, tabs.getMsgView(2).getVisibility());
        assertEquals("3", tabs.getMsgView(2).getText().toString());
        activity.sharedViewModel.unReadCount.setValue(0);
        assertEquals(View.GONE, tabs.getMsgView(2).getVisibility());
    }

    @Test
    public void homeSearchAndMapPreviewSwitchToTheMapTab() throws Exception {
        MainActivity activity = hostTabs();
        CommonTabLayout tabs = activity.findViewById(R.id.tabLayout);
        Fragment home = tab(activity, MainActivity.KEY_TAB_HOME);
        Fragment map = tab(activity, MainActivity.KEY_TAB_MAP);
        TextView search = home.requireView().findViewById(R.id.et_inputSelect);
        // A search from the home tab's field hands the keyword to the map tab and switches to it
        // at index 1, with the keyword shown in the map's own field.
        search.setText("武林");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(1, tabs.getCurrentTab());
        assertFalse(map.isHidden());
        assertTrue(home.isHidden());
        assertEquals("武林", ((TextView) map.requireView().findViewById(R.id.et_inputSelect)).getText().toString());

        // Back on home, a tap on the map preview also switches to the map tab.
        activity.showHomeFragment();
        idle();
        home.requireView().findViewById(R.id.mapTouchView).performClick();
        idle();
        assertEquals(1, tabs.getCurrentTab());
        assertFalse(map.isHidden());
    }

    @Test
    public void backKeyAsksForASecondPressWhichSendsTheAppToTheBackground() throws Exception {
        MainActivity activity = hostTabs();
        // Both presses use the same key event, one straight after the other; the first only toasts
        // and is still consumed.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertEquals("再按一次返回后台", nextToast(() -> assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back))));
        // The second press moves the task to the back rather than finishing; the activity is not
        // destroyed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isDestroyed());
    }
}
