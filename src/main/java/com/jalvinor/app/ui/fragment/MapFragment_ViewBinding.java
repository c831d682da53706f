/*
 * Connects a map screen's layout to its fragment: the constructor looks up each view by id in the
 * given root view, stores it in the fragment's fields and sends taps on seven views to the
 * fragment's handler methods. The views that carry listeners are also kept here, so that unbind
 * can later detach the listeners and clear both the fragment's fields and this object's own
 * references. The constructor must run first and unbind at most once.
 */
package com.jalvinor.app.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.jalvinor.app.R;
import com.jalvinor.app.ui.view.ParkListView;

public class MapFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is how a second unbind call is
   * detected.
   */
  private MapFragment target;

  /**
   * Each of these seven fields holds a view that received a click listener, kept only so unbind
   * can detach that listener.
   */
  private View ivSearchView;

  private View ivClearView;

  private View tvCancelView;

  private View lySealingView;

  private View lyRoadsideView;

  private View lyLoadStateView;

  private View cvLocationView;

  /**
   * Every lookup here is required, so a layout without one of these ids fails in the constructor,
   * with the quoted description in the error, rather than leaving a null field to fail later.
   */
  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    target.lyRoot = Utils.findRequiredViewAsType(source, R.id.lyRoot, "field 'lyRoot'", RelativeLayout.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", TextureMapView.class);
    target.cv_bottomSheet = Utils.findRequiredViewAsType(source, R.id.cv_bottomSheet, "field 'cv_bottomSheet'", CardView.class);
    target.lyPark = Utils.findRequiredViewAsType(source, R.id.lyPark, "field 'lyPark'", CoordinatorLayout.class);
    target.parkListView=Utils.findRequiredViewAsType(source, R.id.parkListView, "field 'parkListView'", ParkListView.class);
    // One local is reused for each clickable view: it is found once as a plain View, cast and
    // stored in the fragment's field, then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.ivSearch, "field 'ivSearch' and method 'onSearch'");
    target.ivSearch = Utils.castView(view, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
    ivSearchView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap on search calls onSearch
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    target.et_inputSelect = Utils.findRequiredViewAsType(source, R.id.et_inputSelect, "field 'et_inputSelect'", EditText.class);
    target.lyRight = Utils.findRequiredViewAsType(source, R.id.lyRight, "field 'lyRight'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivClear, "field 'ivClear' and method 'onClear'");
    target.ivClear = Utils.castView(view, R.id.ivClear, "field 'ivClear'", ImageView.class);
    ivClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onCancel'");
    target.tvCancel = Utils.castView(view, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.lySealing, "field 'lySealing' and method 'clickSealing'");
    target.lySealing = Utils.castView(view, R.id.lySealing, "field 'lySealing'", LinearLayout.class);
    lySealingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSealing();
      }
    });
    target.ivSealing = Utils.findRequiredViewAsType(source, R.id.ivSealing, "field 'ivSealing'", ImageView.class);
    target.tvSealing = Utils.findRequiredViewAsType(source, R.id.tvSealing, "field 'tvSealing'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lyRoadside, "field 'lyRoadside' and method 'clickRoadside'");
    target.lyRoadside = Utils.castView(view, R.id.lyRoadside, "field 'lyRoadside'", LinearLayout.class);
    lyRoadsideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoadside();
      }
    });
    target.ivRoadside = Utils.findRequiredViewAsType(source, R.id.ivRoadside, "field 'ivRoadside'", ImageView.class);
    target.tvRoadside = Utils.findRequiredViewAsType(source, R.id.tvRoadside, "field 'tvRoadside'", TextView.class);
    // This view and cv_location below are only click targets; the fragment has no field for them,
    // so their sole reference is the field kept here.
    view = Utils.findRequiredView(source, R.id.lyLoadState, "method 'clickLoadState'");
    lyLoadStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLoadState();
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_location, "method 'clickLocation'");
    cvLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLocation();
      }
    });
  }

  @Override
  public void unbind() {
    MapFragment target = this.target;
    // A second unbind call throws rather than passing silently, because the fragment's fields have
    // already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so that any later unbind call hits the check above.
    this.target = null;

    // These are the fields the constructor filled; nulling them stops the fragment from holding
    // views after its layout is discarded.
    target.lyRoot = null;
    target.mapView = null;
    target.cv_bottomSheet = null;
    target.lyPark = null;
    target.parkListView=null;
    target.ivSearch = null;
    target.et_inputSelect = null;
    target.lyRight = null;
    target.ivClear = null;
    target.tvCancel = null;
    target.lySealing = null;
    target.ivSealing = null;
    target.tvSealing = null;
    target.lyRoadside = null;
    target.ivRoadside = null;
    target.tvRoadside = null;

    // Each anonymous listener captured the fragment, so removing it breaks the link from the view
    // back to the fragment; clearing the field afterwards drops this object's own reference as
    // well.
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
    ivClearView.setOnClickListener(null);
    ivClearView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    lySealingView.setOnClickListener(null);
    lySealingView = null;
    lyRoadsideView.setOnClickListener(null);
    lyRoadsideView = null;
    lyLoadStateView.setOnClickListener(null);
    lyLoadStateView = null;
    cvLocationView.setOnClickListener(null);
    cvLocationView = null;
  }
}
