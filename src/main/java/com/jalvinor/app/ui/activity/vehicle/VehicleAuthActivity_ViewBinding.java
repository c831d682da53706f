/*
 * Binds VehicleAuthActivity's preview image and confirm button and gives them debounced listeners
 * that call clickDriveImage and doConfirm. The preview serves both as the iv_IdCard field and as a
 * click target, so tapping it opens the photo picker. unbind clears the field and both listeners,
 * and throws if called twice.
 */
package com.jalvinor.app.ui.activity.vehicle;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvinor.app.R;

public class VehicleAuthActivity_ViewBinding implements Unbinder {
    private VehicleAuthActivity target;

    private View ivIdCardView;
    private View btnConfirmView;

    public VehicleAuthActivity_ViewBinding(VehicleAuthActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public VehicleAuthActivity_ViewBinding(final VehicleAuthActivity target, View source) {
        this.target = target;

        View view;
        // The view is looked up once and reused for both the cast field and the listener. A
        // missing id throws IllegalStateException with this description.
        view = Utils.findRequiredView(source, R.id.iv_IdCard, "field 'iv_IdCard' and method 'clickDriveImage'");
        target.iv_IdCard = Utils.castView(view, R.id.iv_IdCard, "field 'iv_IdCard'", ImageView.class);
        ivIdCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDriveImage();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'doConfirm'");
        btnConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doConfirm();
            }
        });
    }

    @Override
    public void unbind() {
        VehicleAuthActivity target = this.target;
        // target is nulled first, so a second unbind fails fast instead of touching cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_IdCard = null;

        // Detaching the listeners drops the anonymous classes' hold on the activity.
        ivIdCardView.setOnClickListener(null);
        ivIdCardView = null;
        btnConfirmView.setOnClickListener(null);
        btnConfirmView = null;
    }
}
