/*
 * Gives every fragment of the app the same lifecycle. The layout comes from initLayout, the views
 * are bound with ButterKnife and initData runs; annotated fragments then register on the default
 * EventBus. onDestroyView undoes the registration and then the binding. The fragment also asks for
 * location permission itself and splits the answer into granted and denied callbacks for
 * subclasses to override.
 */
package com.jalvinor.app.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ren.core.event.action.REventAction;
import com.ren.core.event.annotation.RBindEventBus;
import com.ren.core.permission.impl.RealPersmissionHandler;
import com.ren.core.ui.activity.RActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates initLayout(), binds it with ButterKnife and runs initData() once the view exists.
 * Fragments annotated with RBindEventBus are on the event bus while their view exists.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Both permissions are requested together, and either one being granted is enough for
     * checkLocationPermission.
     */
    private static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * The hosting activity, set in onAttach. Every host in this app is an RActivity.
     */
    protected RActivity mActivity;

    private Unbinder mUnbinder;

    /**
     * True while a location request of this fragment is on screen, so repeated checks do not
     * stack requests.
     */
    private boolean mRequestingLocation;

    public abstract int initLayout();

    /**
     * Runs at the end of onViewCreated, after the views are bound.
     */
    public void initData() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that is not an RActivity leaves mActivity null.
        if (context instanceof RActivity) {
            mActivity = (RActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(initLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens before initData so subclasses can use their bound views there.
        mUnbinder = ButterKnife.bind(this, view);
        initData();
    }

    /**
     * Called after the whole onViewCreated chain of the subclass has run. Registration waits
     * until here because sticky events are delivered during register and their handlers use the
     * views and fields set up there.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // EventBus throws when an already registered subscriber registers again, and the
        // isRegistered check prevents that.
        if (getClass().isAnnotationPresent(RBindEventBus.class) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the views are torn down keeps events, sticky ones included, from
        // reaching handlers after the views are gone. This pairs with the registration in
        // onViewStateRestored.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
        // Unbinding releases ButterKnife's view references. The null check covers a view that
        // never reached onViewCreated.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    //处理EventBus
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(REventAction action) {

    }

    /**
     * True when a location permission is granted (precise or approximate, either is enough to
     * locate). Otherwise asks for them and returns false; the answer arrives in
     * onPermissionsGranted/onPermissionsDenied with RealPersmissionHandler.REQUEST_CODE_LOCATION.
     */
    public boolean checkLocationPermission() {
        // A detached fragment has no context to check against, so it returns false without asking.
        if (getContext() == null) {
            return false;
        }
        // Returns on the first granted permission, so approximate location alone is enough.
        for (String permission : LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        // A request is made only when none is already showing and the fragment is attached,
        // because requestPermissions needs a host.
        if (!mRequestingLocation && isAdded()) {
            mRequestingLocation = true;
            requestPermissions(LOCATION_PERMISSIONS, RealPersmissionHandler.REQUEST_CODE_LOCATION);
        }
        // False covers both a new request just made and one that is already pending.
        return false;
    }

    /**
     * Splits the answer to this fragment's request into the two callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RealPersmissionHandler.REQUEST_CODE_LOCATION) {
            // The flag is cleared for any answer to the location request, granted or not, so a
            // later check can ask again.
            mRequestingLocation = false;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // The loop is bounded by both arrays. An interrupted request can deliver empty arrays, in
        // which case neither callback runs.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // A mixed answer calls both, granted first and then denied, each with its own permissions;
        // for example, approximate granted and precise denied.
        if (!granted.isEmpty()) {
            onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            onPermissionsDenied(requestCode, denied);
        }
    }

    /**
     * Does nothing by default. Every request of the fragment lands here, so overrides should check
     * requestCode.
     */
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
