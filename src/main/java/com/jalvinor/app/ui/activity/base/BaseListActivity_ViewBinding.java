/*
 * Binds BaseListActivity's required recyclerView field, so binding throws when the layout lacks
 * it. unbind nulls the field and may run only once; a second call throws IllegalStateException.
 */
package com.jalvinor.app.ui.activity.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ren.ui_core.view.RRefreshRecyclerView;
import com.jalvinor.app.R;

public class BaseListActivity_ViewBinding implements Unbinder {
  private BaseListActivity target;

  public BaseListActivity_ViewBinding(BaseListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseListActivity_ViewBinding(BaseListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RRefreshRecyclerView.class);
  }

  @Override
  public void unbind() {
    BaseListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind hits the guard.
    this.target = null;

    target.mRecyclerView = null;
  }
}
