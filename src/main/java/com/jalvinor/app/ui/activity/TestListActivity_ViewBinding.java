/*
 * Adds TestListActivity's recyclerView binding on top of whatever BaseListActivity_ViewBinding
 * binds.
 */
package com.jalvinor.app.ui.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.activity.base.BaseListActivity_ViewBinding;
import com.jalvinor.app.ui.view.CheckedRecyclerView;

public class TestListActivity_ViewBinding extends BaseListActivity_ViewBinding {
  private TestListActivity target;

  public TestListActivity_ViewBinding(TestListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TestListActivity_ViewBinding(TestListActivity target, View source) {
    // The base binding runs first, so its views are bound before this class looks up recyclerView.
    super(target, source);
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", CheckedRecyclerView.class);
  }

  @Override
  public void unbind() {
    TestListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    // Unbinding goes in reverse order: this class clears its own field and guard first, then lets
    // the base clear the rest.
    super.unbind();
  }
}
