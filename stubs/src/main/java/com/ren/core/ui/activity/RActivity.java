// Stand-in for the maker's core library (com.ren.core), which no registry serves: the base activity
// (activity stack, immersion bar hook, permission callbacks, hide/show fragments, @RBindEventBus).
package com.ren.core.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.ren.core.event.annotation.RBindEventBus;
import com.ren.core.ui.RActivityStackManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RActivity extends AppCompatActivity {

    protected RActivity mActivity;

    protected ImmersionBar mImmersionBar;

    /** The fragments given to addFragment, in order; showFragment hides all but one of them. */
    private final List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
        // Pushed before the subclass body runs, so code started from onCreate already finds this
        // page on top.
        RActivityStackManager.addActivity(this);
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
    }

    /**
     * Registration waits until the whole onCreate chain (layout, bindings, initData) has run,
     * because sticky events are delivered during register and touch bound views. A page that
     * finished during onCreate never gets here.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (getClass().isAnnotationPresent(RBindEventBus.class) && !isFinishing()
                && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        RActivityStackManager.removeActivity(this);
        super.onDestroy();
    }

    /** Sets up the immersion bar; called from onCreate when isImmersionBarEnabled(). */
    protected void initImmersionBar() {
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /** Splits a permission result of this activity's own request into the two callbacks. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results of fragment requests carry the fragment's index in the upper bits and were
        // routed to that fragment by the call above.
        if ((requestCode & 0xffff0000) != 0) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            onPermissionsDenied(requestCode, denied);
        }
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /**
     * Adds the fragment hidden to the container. A fragment already there under the same tag
     * (one restored by the system) is replaced, so the instance given here is the live one.
     */
    protected void addFragment(Fragment fragment, String tag, int containerViewId) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment old = manager.findFragmentByTag(tag);
        if (old != null && old != fragment) {
            transaction.remove(old);
            mFragments.remove(old);
        }
        if (!fragment.isAdded()) {
            transaction.add(containerViewId, fragment, tag);
        }
        transaction.hide(fragment);
        transaction.commitAllowingStateLoss();
        if (!mFragments.contains(fragment)) {
            mFragments.add(fragment);
        }
    }

    /** Shows the fragment and hides every other added one, so each gets onHiddenChanged. */
    protected void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment other : mFragments) {
            if (other != fragment) {
                transaction.hide(other);
            }
        }
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }
}
