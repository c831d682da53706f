/*
 * Wires VehicleAddActivity's layout to its fields and click handlers, on top of what the keyboard
 * base binding sets up. The constructor looks up each required view in the source tree, casts it
 * to the field's type and stores it on the target. Four views also get debounced click listeners,
 * and those views are kept here so unbind can detach them. unbind reverses both steps, must run
 * only once, and then releases the base binding as well.
 */
package com.jalvinor.app.ui.activity.vehicle;

import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.activity.base.BaseKeyboardActivity_ViewBinding;
import com.jalvinor.app.ui.view.TitleBar;

public class VehicleAddActivity_ViewBinding extends BaseKeyboardActivity_ViewBinding {
    /**
     * The activity being bound. unbind sets it to null, which is how a second unbind call is
     * detected.
     */
    private VehicleAddActivity target;

    /**
     * These four views carry click listeners and are kept only so unbind can remove those
     * listeners. rl_content is also stored on the activity as its own field.
     */
    private View rlContentView;
    private View lyTakePhotoView;
    private View btnConfirmView;
    private View tvViewPicView;

    /**
     * The window's decor view is the root, so every id below is searched across the whole activity
     * window.
     */
    public VehicleAddActivity_ViewBinding(VehicleAddActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public VehicleAddActivity_ViewBinding(final VehicleAddActivity target, View source) {
        // The base binding runs first, so the fields it owns are set before this class binds its
        // own.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException, naming the field, if the id is
        // absent or the view is not of the given class. A layout change therefore fails at bind
        // time rather than later.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        target.et_carOwnerName = Utils.findRequiredViewAsType(source, R.id.et_carOwnerName, "field 'et_carOwnerName'", EditText.class);
        target.rb_color_blue = Utils.findRequiredViewAsType(source, R.id.rb_color_blue, "field 'rb_color_blue'", RadioButton.class);
        target.rb_color_green = Utils.findRequiredViewAsType(source, R.id.rb_color_green, "field 'rb_color_green'", RadioButton.class);
        target.rb_color_yello = Utils.findRequiredViewAsType(source, R.id.rb_color_yello, "field 'rb_color_yello'", RadioButton.class);
        target.rb_color_white = Utils.findRequiredViewAsType(source, R.id.rb_color_white, "field 'rb_color_white'", RadioButton.class);
        target.rb_color_black = Utils.findRequiredViewAsType(source, R.id.rb_color_black, "field 'rb_color_black'", RadioButton.class);
        target.rb_color_yellow_grren = Utils.findRequiredViewAsType(source, R.id.rb_color_yellow_grren, "field 'rb_color_yellow_grren'", RadioButton.class);
        target.keyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'keyboardView'", KeyboardView.class);
        // rl_content is both a field and a click target, so it is looked up once as a plain View,
        // then cast for the field and reused for the listener.
        view = Utils.findRequiredView(source, R.id.rl_content, "field 'rl_content' and method 'hideInputPlate'");
        target.rl_content = Utils.castView(view, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
        rlContentView = view;
        // DebouncingOnClickListener ignores clicks that arrive before a re-enable it posts to the
        // main thread has run. A quick double tap therefore calls the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideInputPlate();
            }
        });
        target.lyPhoto = Utils.findRequiredViewAsType(source, R.id.lyPhoto, "field 'lyPhoto'", RelativeLayout.class);
        target.iv_IdCard = Utils.findRequiredViewAsType(source, R.id.iv_IdCard, "field 'iv_IdCard'", ImageView.class);
        target.tv_plate_num = Utils.findRequiredViewAsType(source, R.id.tv_plate_num, "field 'tv_plate_num'", TextView.class);
        target.iv_plate_bg = Utils.findRequiredViewAsType(source, R.id.iv_plate_bg, "field 'iv_plate_bg'", ImageView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        // lyTakePhoto has no field, so only its listener is bound. The description string appears
        // in the exception if the view is missing.
        view = Utils.findRequiredView(source, R.id.lyTakePhoto, "method 'clickDriveImage'");
        lyTakePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDriveImage();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'doNext'");
        btnConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doNext();
            }
        });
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
        // The target is copied to a local before the member is cleared. Any later unbind call then
        // sees null and throws instead of clearing twice.
        VehicleAddActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the view fields lets the activity drop its references to the view tree.
        target.titleBar = null;
        target.et_carOwnerName = null;
        target.rb_color_blue = null;
        target.rb_color_green = null;
        target.rb_color_yello = null;
        target.rb_color_white = null;
        target.rb_color_black = null;
        target.rb_color_yellow_grren = null;
        target.keyboardView = null;
        target.rl_content = null;
        target.lyPhoto = null;
        target.iv_IdCard = null;
        target.tv_plate_num = null;
        target.iv_plate_bg = null;
        target.scrollView = null;

        // Removing each listener breaks the link from the view back to the target that the
        // anonymous listener holds.
        rlContentView.setOnClickListener(null);
        rlContentView = null;
        lyTakePhotoView.setOnClickListener(null);
        lyTakePhotoView = null;
        btnConfirmView.setOnClickListener(null);
        btnConfirmView = null;
        tvViewPicView.setOnClickListener(null);
        tvViewPicView = null;

        // The base binding is cleared last, after this class has released its own views.
        super.unbind();
    }
}
