/*
 * Generated binding that finds the search box for MonthCardSelectParkActivity in the given root
 * view and clears it again on unbind, on top of the base list bindings.
 */
package com.jalvinor.app.ui.activity.month;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.activity.base.BaseListActivity_ViewBinding;

public class MonthCardSelectParkActivity_ViewBinding extends BaseListActivity_ViewBinding {
  private MonthCardSelectParkActivity target;

  public MonthCardSelectParkActivity_ViewBinding(MonthCardSelectParkActivity target) {
    // Uses the window's decor view as the root to search for views.
    this(target, target.getWindow().getDecorView());
  }

  public MonthCardSelectParkActivity_ViewBinding(MonthCardSelectParkActivity target, View source) {
    super(target, source);

    this.target = target;

    target.et_inputSelect = Utils.findRequiredViewAsType(source, R.id.et_inputSelect, "field 'et_inputSelect'", EditText.class);
  }

  @Override
  public void unbind() {
    MonthCardSelectParkActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the view reference before the base class clears its own bindings.
    target.et_inputSelect = null;

    super.unbind();
  }
}
