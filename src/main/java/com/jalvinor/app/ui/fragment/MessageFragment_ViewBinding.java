/*
 * Connects MessageFragment to its layout. The constructor looks up five required views by id,
 * casts them into the fragment's fields and routes clicks on the read-all text to
 * onClickReadAllMessages. unbind clears those fields and removes the listener.
 */
package com.jalvinor.app.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.jalvinor.app.R;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's field has been cleared.
   */
  private View readAllTvView;

  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_read_all, "field 'readAllTv' and method 'onClickReadAllMessages'");
    target.readAllTv = Utils.castView(view, R.id.tv_read_all, "field 'readAllTv'", TextView.class);
    readAllTvView = view;
    // The debouncing listener drops a second tap that arrives too quickly after the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickReadAllMessages(clicked);
      }
    });
    target.lyNoData = Utils.findRequiredViewAsType(source, R.id.lyNoData, "field 'lyNoData'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.refreshHeader = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'refreshHeader'", ClassicsHeader.class);
  }

  @Override
  public void unbind() {
    MessageFragment target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.readAllTv = null;
    target.lyNoData = null;
    target.mRecyclerView = null;
    target.refreshLayout = null;
    target.refreshHeader = null;

    readAllTvView.setOnClickListener(null);
    readAllTvView = null;
  }
}
