/*
 * Binds DebugServerActivity's seven view fields by id and wires the confirm button to
 * toSaveCustomServer; unbind clears the fields and removes that click listener.
 */
package com.jalvinor.app.ui.activity.debug;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvinor.app.R;

public class DebugServerActivity_ViewBinding implements Unbinder {
    private DebugServerActivity target;
    /**
     * Kept so unbind can detach the listener set on this button.
     */
    private View confirmButton;

    public DebugServerActivity_ViewBinding(DebugServerActivity target) {
        // Searches the window's decor view, so the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public DebugServerActivity_ViewBinding(final DebugServerActivity target, View source) {
        this.target = target;

        target.serverGroup = Utils.findRequiredViewAsType(source, R.id.rg_server, "field 'serverGroup'", RadioGroup.class);
        target.rb_test = Utils.findRequiredViewAsType(source, R.id.rb_test, "field 'rb_test'", RadioButton.class);
        target.rb_dev = Utils.findRequiredViewAsType(source, R.id.rb_dev, "field 'rb_dev'", RadioButton.class);
        target.rb_production = Utils.findRequiredViewAsType(source, R.id.rb_production, "field 'rb_production'", RadioButton.class);
        target.rb_custom = Utils.findRequiredViewAsType(source, R.id.rb_custom, "field 'rb_custom'", RadioButton.class);
        target.ll_custom_server = Utils.findRequiredViewAsType(source, R.id.ll_custom_server, "field 'll_custom_server'", LinearLayout.class);
        target.et_server = Utils.findRequiredViewAsType(source, R.id.et_server, "field 'et_server'", EditText.class);
        View view;

        // findRequiredView throws, naming toSaveCustomServer, if the layout has no btn_confirm.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'toSaveCustomServer'");
        confirmButton = view;
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // handled, so a fast double tap saves only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toSaveCustomServer();
            }
        });
    }

    @Override
    public void unbind() {
        DebugServerActivity target = this.target;
        // A second unbind throws instead of repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.serverGroup = null;
        target.rb_test = null;
        target.rb_dev = null;
        target.rb_production = null;
        target.rb_custom = null;
        target.ll_custom_server = null;
        target.et_server = null;

        // Removing the listener stops the button from holding the activity through the anonymous
        // click handler.
        confirmButton.setOnClickListener(null);
        confirmButton = null;
    }
}
