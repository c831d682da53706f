/*
 * Binds VehicleDetailActivity's detail rows, images, status views and buttons. Taps on the unbind
 * text and the view-photo control go to onUnbundle and onViewPhoto through debounced listeners.
 * Each lookup throws if its id is missing or of the wrong type, so the layout must contain all of
 * them. btn_reAuth gets no listener here because the activity sets one itself when status is 2.
 * unbind clears the fields and listeners once and throws on a repeat call.
 */
package com.jalvinor.app.ui.activity.vehicle;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.view.ItemView;

public class VehicleDetailActivity_ViewBinding implements Unbinder {
    private VehicleDetailActivity target;

    /**
     * Kept only for unbind, which removes their listeners.
     */
    private View tvUnbundleView;
    private View tvViewPicView;

    public VehicleDetailActivity_ViewBinding(VehicleDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public VehicleDetailActivity_ViewBinding(final VehicleDetailActivity target, View source) {
        this.target = target;

        View view;
        // tvUnbundle is both a field and a click target, so one lookup serves both the cast and
        // the listener.
        view = Utils.findRequiredView(source, R.id.tvUnbundle, "field 'tvUnbundle' and method 'onUnbundle'");
        target.tvUnbundle = Utils.castView(view, R.id.tvUnbundle, "field 'tvUnbundle'", TextView.class);
        tvUnbundleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUnbundle();
            }
        });
        target.item_plate = Utils.findRequiredViewAsType(source, R.id.item_plate, "field 'item_plate'", ItemView.class);
        target.item_plate_color = Utils.findRequiredViewAsType(source, R.id.item_plate_color, "field 'item_plate_color'", ItemView.class);
        target.item_owner = Utils.findRequiredViewAsType(source, R.id.item_owner, "field 'item_owner'", ItemView.class);
        target.item_carNo = Utils.findRequiredViewAsType(source, R.id.item_carNo, "field 'item_carNo'", ItemView.class);
        target.item_engineNo = Utils.findRequiredViewAsType(source, R.id.item_engineNo, "field 'item_engineNo'", ItemView.class);
        target.iv_drivingImage = Utils.findRequiredViewAsType(source, R.id.iv_drivingImage, "field 'iv_drivingImage'", ImageView.class);
        target.iv_authState = Utils.findRequiredViewAsType(source, R.id.iv_authState, "field 'iv_authState'", ImageView.class);
        target.btn_reAuth = Utils.findRequiredViewAsType(source, R.id.btn_reAuth, "field 'btn_reAuth'", Button.class);
        target.reject_text = Utils.findRequiredViewAsType(source, R.id.reject_text, "field 'reject_text'", TextView.class);
        // tvViewPic has no field in the activity; only its click is wired.
        view = Utils.findRequiredView(source, R.id.tvViewPic, "method 'onViewPhoto'");
        tvViewPicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewPhoto();
            }
        });
    }

    @Override
    public void unbind() {
        VehicleDetailActivity target = this.target;
        // target is nulled before anything else, so a repeated unbind throws here instead of
        // dereferencing cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the activity's references to the view tree. The listeners
        // are removed afterwards so the views no longer reach the activity.
        target.tvUnbundle = null;
        target.item_plate = null;
        target.item_plate_color = null;
        target.item_owner = null;
        target.item_carNo = null;
        target.item_engineNo = null;
        target.iv_drivingImage = null;
        target.iv_authState = null;
        target.btn_reAuth = null;
        target.reject_text = null;

        tvUnbundleView.setOnClickListener(null);
        tvUnbundleView = null;
        tvViewPicView.setOnClickListener(null);
        tvViewPicView = null;
    }
}
