/*
 * Binds the home fragment's view fields and click handlers from its root view, and undoes both in
 * unbind. The constructor fills each field of the target by id. For each clickable view it wires a
 * debounced listener that forwards to one fragment method, and it keeps that view here so unbind
 * can detach the listener. The binding must be built after the view exists and unbound only once,
 * after which the fragment's fields are null.
 */
package com.jalvinor.app.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.youth.banner.Banner;
import com.jalvinor.app.R;
import com.jalvinor.app.ui.view.ParkListView;

/**
 * Binds HomeFragment's view fields and its four click handlers from the fragment root view. The two
 * tab handlers carry raw ids in HomeFragment (2792 pay cost, 2791 my car); they are the tab
 * containers lyTabPayCost and lyTabMyCar of fragment_home.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private HomeFragment target;

  /**
   * Kept only so unbind can remove the listener; the fragment also holds this view as
   * mapTouchView.
   */
  private View mapTouchViewView;

  /**
   * Held solely for unbind, like the other listener views below.
   */
  private View lyTabPayCostView;

  private View lyTabMyCarView;

  private View tvWgzfView;

  /**
   * Each lookup throws an exception naming the field or method from its description string when
   * the id is absent from source. A layout missing any of these views therefore fails here rather
   * than later in the fragment.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // The AsType form also checks the view's class, so banner1 must be a Banner in the layout.
    target.banner1 = Utils.findRequiredViewAsType(source, R.id.banner1, "field 'banner1'", Banner.class);
    target.banner2 = Utils.findRequiredViewAsType(source, R.id.banner2, "field 'banner2'", Banner.class);
    target.et_inputSelect = Utils.findRequiredViewAsType(source, R.id.et_inputSelect, "field 'et_inputSelect'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    // The map cover is both a field and the click target that opens the map tab.
    view = Utils.findRequiredView(source, R.id.mapTouchView, "field 'mapTouchView' and method 'clickMap'");
    target.mapTouchView = view;
    mapTouchViewView = view;
    // The debouncing listener ignores a tap that arrives before the main thread has run the
    // re-enable step posted by the previous tap, so a quick double tap calls clickMap once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMap();
      }
    });
    target.parkListView = Utils.findRequiredViewAsType(source, R.id.parkListView, "field 'parkListView'", ParkListView.class);
    target.tvTabPayCost = Utils.findRequiredViewAsType(source, R.id.tvTabPayCost, "field 'tvTabPayCost'", TextView.class);
    target.tvTabMyCar = Utils.findRequiredViewAsType(source, R.id.tvTabMyCar, "field 'tvTabMyCar'", TextView.class);
    target.ivTabPayCost = Utils.findRequiredViewAsType(source, R.id.ivTabPayCost, "field 'ivTabPayCost'", ImageView.class);
    target.ivTabMyCar = Utils.findRequiredViewAsType(source, R.id.ivTabMyCar, "field 'ivTabMyCar'", ImageView.class);
    target.lyTab = Utils.findRequiredViewAsType(source, R.id.lyTab, "field 'lyTab'", LinearLayout.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvAppName'", TextView.class);
    target.tv_parkCount = Utils.findRequiredViewAsType(source, R.id.tv_parkCount, "field 'tv_parkCount'", TextView.class);
    // The tab containers are bound only for clicks; the fragment keeps no field for them.
    view = Utils.findRequiredView(source, R.id.lyTabPayCost, "method 'clickTabPayCost'");
    lyTabPayCostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTabPayCost();
      }
    });
    view = Utils.findRequiredView(source, R.id.lyTabMyCar, "method 'clickTabMyCar'");
    lyTabMyCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTabMyCar();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wgzf, "method 'clickWGZF'");
    tvWgzfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWGZF();
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // unbind may run only once; a second call finds target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the views be collected while the fragment object lives on, and
    // makes any later use of a field fail fast.
    target.banner1 = null;
    target.banner2 = null;
    target.et_inputSelect = null;
    target.mapView = null;
    target.mapTouchView = null;
    target.parkListView = null;
    target.tvTabPayCost = null;
    target.tvTabMyCar = null;
    target.ivTabPayCost = null;
    target.ivTabMyCar = null;
    target.lyTab = null;
    target.tvAppName = null;
    target.tv_parkCount = null;

    // Each anonymous listener captures target, so clearing it here stops the views from holding
    // the fragment.
    mapTouchViewView.setOnClickListener(null);
    mapTouchViewView = null;
    lyTabPayCostView.setOnClickListener(null);
    lyTabPayCostView = null;
    lyTabMyCarView.setOnClickListener(null);
    lyTabMyCarView = null;
    tvWgzfView.setOnClickListener(null);
    tvWgzfView = null;
  }
}
