/*
 * Hosts the map screen, which centres on the device location, lists and marks nearby parking,
 * filters it by type, and searches points of interest by keyword. A location fix stores the device
 * coordinates and city code, moves the camera, and requests parks; every finished camera move
 * requests parks again around the new screen centre. Each park response replaces mParkList, and
 * screenPark filters it by screenType into the bottom list and redrawn markers. Typing switches
 * the lower area from the park panel to the POI results. Tapping a list row or a park marker
 * fetches details into a popup with coupon and navigation actions.
 */
package com.jalvinor.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ren.core.event.action.REventAction;
import com.ren.core.event.annotation.RBindEventBus;
import com.ren.core.util.RLogUtil;
import com.jalvinor.app.R;
import com.jalvinor.app.event.action.LocationAction;
import com.jalvinor.app.event.action.ParkAction;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.ParkDetailEntity;
import com.jalvinor.app.http.entity.ParkEntity;
import com.jalvinor.app.ui.activity.MerchantCouponListActivity;
import com.jalvinor.app.ui.adapter.POIAdapter;
import com.jalvinor.app.ui.controller.MapController;
import com.jalvinor.app.ui.manager.BottomDialogManager;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.manager.ProgressManager;
import com.jalvinor.app.ui.view.ParkListView;
import com.jalvinor.app.ui.vo.NaviVo;
import com.jalvinor.app.ui.widget.MapParkDetailPopWin;
import com.jalvinor.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 地图
 */
@RBindEventBus
public class MapFragment extends BaseFragment {

    //视图
    @BindView(R.id.lyRoot)
    RelativeLayout lyRoot;
    @BindView(R.id.mapView)
    TextureMapView mapView;
    @BindView(R.id.lyPark)
    CoordinatorLayout lyPark;
    @BindView(R.id.cv_bottomSheet)
    CardView cv_bottomSheet;
    @BindView(R.id.parkListView)
    ParkListView parkListView;
    @BindView(R.id.ivSealing)
    ImageView ivSealing;
    @BindView(R.id.ivRoadside)
    ImageView ivRoadside;
    @BindView(R.id.tvSealing)
    TextView tvSealing;
    @BindView(R.id.tvRoadside)
    TextView tvRoadside;
    @BindView(R.id.lySealing)
    LinearLayout lySealing;
    @BindView(R.id.lyRoadside)
    LinearLayout lyRoadside;

    @BindView(R.id.et_inputSelect)
    EditText et_inputSelect;
    @BindView(R.id.ivSearch)
    ImageView ivSearch;
    @BindView(R.id.lyRight)
    LinearLayout lyRight;
    @BindView(R.id.ivClear)
    ImageView ivClear;
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    ///-----------------------
    private LinearLayout lyEmpty;
    /**
     * Looked up in initWidget rather than bound. Stays null until initData runs, so no callback
     * that touches the POI views may run before that.
     */
    private RecyclerView lvPOIS;
    private RelativeLayout lyPOIS;
    private ProgressManager progressManager;
    //变量
    private BottomSheetBehavior mBottomSheetBehavior;
    private AMap aMap;
    /**
     * Zoom level for every moveMap call. A search result or location tap therefore always resets
     * the user's zoom to this level.
     */
    private int zoom = 16;
    private AMapLocationClient mLocationClient = null;
    /**
     * Centre used for the centre marker and the nearby count. Set by a location fix, by
     * clickLocation, and by each finished camera move.
     */
    private LatLng centerLatLng; //地图中心点
    /**
     * Last successful device fix, 0.0 until one arrives. It stays separate from centerLatLng so
     * navigation always starts from the device and not from where the map was panned.
     */
    private double currentLatitude;
    private double currentLongitude;
    /**
     * Taken from the last fix. It limits the POI search area, so a search before any fix runs with
     * null here.
     */
    private String cityCode;
    private List<ParkEntity> mParkList = new ArrayList<>();//当前附近的停车场
    /** The latest nearby request: an earlier one answered after it is for a centre the map has left. */
    private Call<CommonResponse<List<ParkEntity>>> nearParksCall;

    //筛选类型
    private static final int SCREEN_NONE = -1;
    private static final int SCREEN_SEALING = 0;
    private static final int SCREEN_ROADSIDE = 1;
    /**
     * Either SCREEN_NONE or one of the two type codes. It is compared directly against
     * ParkEntity.type in screenPark.
     */
    private int screenType = SCREEN_NONE;

    //全局变量
    private String searchKeyword = ""; //搜索关键字

    @Override
    public int initLayout() {
        return R.layout.fragment_map;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The map view's lifecycle calls have to be forwarded by hand, starting here. onCreate
        // must come before getMap, or no map object is available to configure.
        mapView.onCreate(bundle);
        aMap = mapView.getMap();
        // The marker listener is a field initialised at construction, so it is already non-null
        // here.
        aMap.setOnMarkerClickListener(onMarkerClickListener);
        MapController.showLocationIcon(mActivity, aMap);
        aMap.setOnCameraChangeListener(onCameraChangeListener);
    }

    @Override
    public void initData() {
        // The order matters: initWidget creates the POI views and adapter that the text watcher
        // added last will use.
        initWidget();
        initLocation();
        initBottomSheetBehavior();
        et_inputSelect.addTextChangedListener(textWatcher);
    }

    /**
     * POI结果
     */
    private void initWidget() {
        // getView() is non-null here only because initData runs after the view exists.
        // onPOIClickListener is already set by the instance initializer below, since initializers
        // run at construction.
        lyPOIS = getView().findViewById(R.id.lyPOIS);
        lvPOIS = getView().findViewById(R.id.lvPOIS);
        lvPOIS.setLayoutManager(new LinearLayoutManager(getContext()));
        poiAdapter = new POIAdapter();
        poiAdapter.setOnPOIClickListener(onPOIClickListener);
        lvPOIS.setAdapter(poiAdapter);

        lyEmpty = getView().findViewById(R.id.lyEmpty);
        lyEmpty.setOnClickListener(null);

        // Shared by every park-detail request. show is called in getParkDetail and dismiss in
        // onComplete.
        progressManager = new ProgressManager(mActivity);
    }

    /**
     * 获取筛选类型
     */
    private List<Integer> getScreenTypes() {
        List<Integer> screenTypes = new ArrayList<>();
        screenTypes.add(SCREEN_SEALING);
        screenTypes.add(SCREEN_ROADSIDE);
        return screenTypes;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        RLogUtil.i("MapFragment onHiddenChanged" + hidden);
        //检测系统权限
        if (!hidden) {
            // Runs each time the fragment becomes visible again. The boolean result is ignored
            // here: the location itself is restarted by onPermissionsGranted or by the location
            // event.
            checkLocationPermission();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view keeps its own state in the same bundle it later receives through onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // Before super, which unbinds mapView. The location client goes too: its listener draws
        // on this view.
        if (mLocationClient != null) mLocationClient.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        RLogUtil.i("MapFragment onPermissionsGranted=" + requestCode);
        // A grant restarts location, and initLocation destroys any earlier client before making a
        // new one.
        initLocation();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        RLogUtil.i("MapFragment onPermissionsDenied=" + requestCode);
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        if (checkLocationPermission()) {
            // This runs again on a permission grant, an event or a camera stop: the previous
            // client is destroyed first.
            if (mLocationClient != null) mLocationClient.onDestroy();
            mLocationClient = MapController.initLocation(mActivity, new MapLocationListener());
        }
    }

    private void initBottomSheetBehavior() {
        mBottomSheetBehavior = BottomSheetBehavior.from(cv_bottomSheet);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // The sheet starts collapsed with a fixed peek height in pixels, so the same amount shows
        // on every screen density.
        mBottomSheetBehavior.setPeekHeight(300);
        mBottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    private void closeBottomSheetBehavior() {
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * ParkListView 数据
     */
    private void initParkListView(List<ParkEntity> parks) {
        parkListView.setParkSelectListener(parkSelectListener);
        parkListView.setData(parks);
        // Clears the previous markers first; otherwise every refresh would stack another set of
        // park icons and centre markers on top of the old ones.
        aMap.clear(true);
        // The centre marker shows the size of the filtered list, not of the full response. For
        // example, 5 nearby parks with 2 of the roadside type reads 2 while roadside filtering is
        // on.
        setCenterMarker(centerLatLng, parks);
        MapController.createParkIcon_new(mActivity, false, aMap, parks, centerLatLng);
    }

    /**
     * 点击路况事件
     */
    private boolean loadStateOpen = false;

    @OnClick(R.id.lyLoadState)
    public void clickLoadState() {
        aMap.setTrafficEnabled(!loadStateOpen);
        // The flag mirrors the map's traffic layer. It starts false, so the first tap turns
        // traffic on and the second turns it off.
        loadStateOpen = !loadStateOpen;
    }

    /**
     * 密封式按钮事件
     */
    @OnClick(R.id.lySealing)
    public void clickSealing() {
        setScreenType(SCREEN_SEALING);
    }

    /**
     * 路边式按钮事件
     */
    @OnClick(R.id.lyRoadside)
    public void clickRoadside() {
        setScreenType(SCREEN_ROADSIDE);
    }

    /**
     * 设置筛选类型，再次选择同一类型时取消筛选
     *
     * @param type
     */
    private void setScreenType(int type) {
        // Selecting the active type again clears the filter. From SEALING, tapping sealing gives
        // NONE and tapping roadside gives ROADSIDE.
        if (screenType == type) {
            screenType = SCREEN_NONE;
        } else {
            screenType = type;
        }
        // Both buttons are reset to the normal style before the chosen one is highlighted, so
        // switching types never leaves two highlighted. With NONE, neither is highlighted.
        ivSealing.setBackgroundResource(R.drawable.ic_map_sealing_normal);
        tvSealing.setTextColor(Color.parseColor("#616161"));
        ivRoadside.setBackgroundResource(R.drawable.ic_map_roadside_normal);
        tvRoadside.setTextColor(Color.parseColor("#616161"));
        if (screenType == SCREEN_SEALING) {
            ivSealing.setBackgroundResource(R.drawable.ic_map_sealing_select);
            tvSealing.setTextColor(Color.parseColor("#4480EA"));
        } else if (screenType == SCREEN_ROADSIDE) {
            ivRoadside.setBackgroundResource(R.drawable.ic_map_roadside_select);
            tvRoadside.setTextColor(Color.parseColor("#4480EA"));
        }
        // Filtering works on the cached mParkList, so changing the type redraws the map without a
        // network request.
        screenPark();
    }

    /**
     * 点击当前位置事件
     */
    @OnClick(R.id.ib_location)
    public void clickLocation() {
        // Clearing the text fires the text watcher, which hides the keyboard and swaps back to the
        // park panel before the camera moves.
        searchCancel();
        centerLatLng = new LatLng(currentLatitude, currentLongitude);
        // The camera's finish callback then fetches parks around the new screen centre.
        moveMap(currentLatitude, currentLongitude);
    }

    @OnClick(R.id.ivSearch)
    public void onSearch() {
        // The search icon, clear button and cancel text all share the location action: they end
        // the search and return to the device position.
        clickLocation();
    }

    @OnClick(R.id.ivClear)
    public void onClear() {
        clickLocation();
    }

    @OnClick(R.id.tvCancel)
    public void onCancel() {
        clickLocation();
    }

    /**
     * 过滤停车场
     */
    private void screenPark() {
        // Builds a new list, so mParkList keeps the full response and a later type change can
        // filter it again from scratch.
        List<ParkEntity> parks = new ArrayList<>();
        if (screenType == SCREEN_NONE) {
            parks.addAll(mParkList);
        } else {
            for (ParkEntity park : mParkList) {
                if (park.type == screenType) {
                    parks.add(park);
                }
            }
        }
        initParkListView(parks);
    }

    /**
     * 查询文本框改变事件
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the trimmed field text instead of s. Whitespace-only input therefore counts as
            // empty and restores the park panel.
            searchKeyword = et_inputSelect.getText().toString().trim();
            setSearchStyle();
            if (TextUtils.isEmpty(searchKeyword)) {
                closeKey();
                lyPark.setVisibility(View.VISIBLE);
                lyPOIS.setVisibility(View.GONE);
            } else {
                lyPark.setVisibility(View.GONE);
                lyPOIS.setVisibility(View.VISIBLE);
                // Each edit starts a new asynchronous search. Results are applied in whatever
                // order they arrive.
                findParks(searchKeyword);
            }
        }
    };

    /**
     * 取消搜索事件
     */
    private void searchCancel() {
        et_inputSelect.setText("");
        closeKey();
    }

    /**
     * 关闭键盘
     */
    private void closeKey() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the focused view's window token. With nothing focused, or
        // no token, nothing is hidden.
        if (imm.isActive() && activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 移动地图
     *
     * @param latitude
     * @param longitude
     */
    private void moveMap(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newLatLngZoom(latLng, zoom);
        // The animation callbacks are empty. The follow-up park request comes from the
        // camera-change listener when the move finishes, not from here.
        aMap.animateCamera(cameraUpdate, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 查询样式
     */
    private void setSearchStyle() {
        // A non-empty query turns the search icon into a back arrow and shows the right-hand
        // clear/cancel area. Both share the ivClear/tvCancel handlers above.
        boolean searchBack = !TextUtils.isEmpty(et_inputSelect.getText().toString().trim());
        ivSearch.setImageResource(searchBack ? R.drawable.ic_search_back : R.drawable.ic_search_search);
        lyRight.setVisibility(searchBack ? View.VISIBLE : View.GONE);
    }

    /**
     * 网络获取附近停车场
     * （经度在前）
     */
    private void requestNearParks(double longitude, double latitude) {
        // Longitude comes first, to match the parameter order of getNearParks. A coordinate that
        // is zero or below restarts location instead of sending a request; that includes the 0.0
        // values held before any fix.
        if (longitude <= 0 || latitude <= 0) {
            initLocation();
            return;
        }
        nearParksCall = HttpManager.getInstance()
                .getParkApiService()
                .getNearParks(longitude, latitude, 2000);
        nearParksCall.enqueue(new CommonCallback<CommonResponse<List<ParkEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<ParkEntity>>> call, CommonResponse<List<ParkEntity>> response) {
                // Comparing against the stored call drops late answers. For example, a response
                // for a centre panned away from arrives after the newer call was stored, so it is
                // ignored rather than overwriting mParkList.
                if (call != nearParksCall) {
                    return;
                }
                // The whole cached list is replaced and then run through the current filter.
                mParkList = response.value;
                screenPark();
            }
        });
    }

    private POIAdapter poiAdapter;

    /**
     * 搜索停车场
     *
     * @param key
     */
    private void findParks(String key) {
        // This checks the field-driven searchKeyword, not key. Event-driven calls set the text
        // first, and the text watcher updates searchKeyword synchronously before this runs.
        if (TextUtils.isEmpty(searchKeyword)) {
            lyPOIS.setVisibility(View.GONE);
            return;
        }
        PoiSearch.Query query = new PoiSearch.Query(key, "", cityCode);
        //keyWord表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
        query.setPageSize(50);// 设置每页最多返回多少条poiitem
        // Only page 0 is requested, so at most 50 results are ever shown.
        query.setPageNum(0);//设置查询页码
        PoiSearch poiSearch = new PoiSearch(getContext(), query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                //解析result获取POI信息（1000为成功）
                List<PoiItem> pois = (rCode == 1000 && result != null) ? result.getPois() : null;
                // A failed search or a null or empty result shows the empty view. The adapter keeps
                // its previous items, which are only hidden.
                if (pois == null || pois.size() == 0) {
                    lvPOIS.setVisibility(View.GONE);
                    lyEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                lvPOIS.setVisibility(View.VISIBLE);
                //设置POIS
                poiAdapter.setPois(pois);
                lyEmpty.setVisibility(View.GONE);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }
        });
        poiSearch.searchPOIAsyn();
    }

    ////////////////////////////////////////////////////////////
    //事件
    /**
     * POI点击事件
     */
    private POIAdapter.OnPOIClickListener onPOIClickListener;

    {
        onPOIClickListener = (position, poiItem) -> {
            closeKey();
            // The item is read from the adapter by position, ignoring the poiItem argument.
            // Setting the title as the field text re-runs the text watcher and starts another
            // search for that title. The visibility lines that follow then restore the park panel
            // over the POI list.
            PoiItem clickedPoi = poiAdapter.getPois().get(position);
            et_inputSelect.setText(clickedPoi.getTitle());
            lyPark.setVisibility(View.VISIBLE);
            lyPOIS.setVisibility(View.GONE);
            moveMap(clickedPoi.getLatLonPoint().getLatitude(), clickedPoi.getLatLonPoint().getLongitude());
        };
    }

    /**
     * 地图定位监听
     */
    class MapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                //可在其中解析amapLocation获取相应内容。
                RLogUtil.i("定位code=" + aMapLocation.getErrorCode());
                // Error code 0 is the only success. Any other code only shows a toast and leaves
                // the previous coordinates in place.
                if (aMapLocation.getErrorCode() == 0) {
                    RLogUtil.i("定位成功");
                    // Stopped after the first good fix, so each client delivers one position.
                    // Fresh positions come only from a new client through initLocation.
                    mLocationClient.stopLocation();
                    currentLatitude = aMapLocation.getLatitude();
                    currentLongitude = aMapLocation.getLongitude();
                    cityCode = aMapLocation.getCityCode();
                    centerLatLng = new LatLng(currentLatitude, currentLongitude);
                    moveMap(currentLatitude, currentLongitude);
                    parkListView.setLatlon(currentLatitude, currentLongitude);
                    // Requests parks here and again when the move above finishes. The stored-call
                    // check keeps only the response to the later request.
                    requestNearParks(currentLongitude, currentLatitude);
                } else {
                    ToastUtil.showToastShort("获取定位失败");
                }
            }
        }
    }

    /**
     * 移动地图
     */
    private AMap.OnCameraChangeListener onCameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // Uses the projected pixel centre of the view, not the camera target, for both the
            // stored centre and the request.
            centerLatLng = getMapCenter();
            requestNearParks(centerLatLng.longitude, centerLatLng.latitude);
        }
    };

    /**
     * 停车场list点击事件
     */
    private final ParkListView.OnParkSelectListener parkSelectListener = new ParkListView.OnParkSelectListener() {

        @Override
        public void onParkSelect(View view, int position) {
            // The index refers to the list the view currently holds, which is the filtered list,
            // not mParkList.
            ParkEntity parkEntity = parkListView.getData().get(position);
            getParkDetail(parkEntity);
        }
    };

    /**
     * 图标点击
     */
    private final AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Only markers carrying a ParkEntity open details, such as the park icons. The centre
            // marker has no object attached. Returning true in both branches consumes the click,
            // so the map applies no default marker behaviour.
            if (!(marker.getObject() instanceof ParkEntity)) {
                return true;
            }
            getParkDetail((ParkEntity) marker.getObject());
            return true;
        }
    };

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(REventAction event) {
        super.onMessageEvent(event);
        if (event instanceof ParkAction) {
            if (event.getType().equals("PARK_FIND")) {
                String key = (String) event.getData();
                et_inputSelect.setText(key);
                findParks(key);
            }
        } else if (event instanceof LocationAction) {
            if (event.getType().equals("LOCATION_PERMISSION_GRADNED_SUCCESS")) {
                RLogUtil.i("LocationAction");
                // Re-runs all of initData, including initWidget, which builds a new POI adapter
                // and progress manager.
                initData();
            }
        }
    }

    ////////////////////////////////////
    //地图中心点

    /**
     * 获取地图中心位置
     */
    private LatLng getMapCenter() {
        int left = mapView.getLeft();
        int top = mapView.getTop();
        int right = mapView.getRight();
        int bottom = mapView.getBottom();
        // 获得地图屏幕中心点
        int x = (int) (mapView.getX() + (right - left) / 2);
        int y = (int) (mapView.getY() + (bottom - top) / 2);
        LatLng centerLocation = aMap.getProjection().fromScreenLocation(new Point(x, y));

        return centerLocation;
    }

    ////////////////////////////////////////////
    //Marker

    /**
     * 地图中心点
     *
     * @param centerLatlng
     */
    private void setCenterMarker(LatLng centerLatlng, List<ParkEntity> parks) {
        // Inflating needs a live activity. During teardown the marker is skipped rather than
        // inflated from a finishing activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        View contentView = View.inflate(getActivity(), R.layout.layout_marker_center, null);
        TextView tvSize = contentView.findViewById(R.id.tvSize);
        tvSize.setText("附近有" + parks.size() + "个停车场");
        Bitmap bitmap = MapController.convertViewToBitmap(contentView);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(centerLatlng.latitude,
                centerLatlng.longitude));
        markerOption.draggable(false);//设置Marker不可拖动
        // Anchoring at the bitmap's middle puts the marker's centre on the coordinate, instead of
        // its bottom edge. setToTop then keeps it above the park icons that are added after it.
        markerOption.anchor(0.5f, 0.5f);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        markerOption.setFlat(false);//设置marker不平贴地图
        Marker marker = aMap.addMarker(markerOption);
        marker.setToTop();
    }

    ////////////////////////////////////////////////////////////
    private void getParkDetail(final ParkEntity park) {
        // The progress dialog stays up until onComplete. A null response value dismisses it
        // without any popup.
        progressManager.show("加载停车场详情");
        HttpManager.getInstance()
                .getParkApiService()
                .getParkDetail(park.parkId, park.longitude, park.latitude)
                .enqueue(new CommonCallback<CommonResponse<ParkDetailEntity>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<ParkDetailEntity>> call, CommonResponse<ParkDetailEntity> response) {
                        ParkDetailEntity detailEntity = response.value;
                        if (detailEntity == null) {
                            return;
                        }
                        // The list entity's coordinates are copied onto the detail, and navigation
                        // later reads them from it as the destination.
                        detailEntity.setLongitude(park.longitude);
                        detailEntity.setLatitude(park.latitude);
                        showPopWin(detailEntity);
                    }

                    @Override
                    public void onComplete() {
                        progressManager.dismiss();
                        super.onComplete();
                    }
                });
    }

    ////////////////////////////////////
    //弹框
    private void showPopWin(ParkDetailEntity detailEntity) {
        // The park panel is hidden while the popup is open, and the dismiss listener shows it
        // again.
        lyPark.setVisibility(View.GONE);
        MapParkDetailPopWin win = new MapParkDetailPopWin(getContext(), lyRoot, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.ivCoupon) {
                    Intent intent = new Intent(getContext(), MerchantCouponListActivity.class);
                    // The detail is handed on whole under the parkDetail key, so its class must
                    // stay Parcelable or Serializable for putExtra to accept it.
                    intent.putExtra("parkDetail", detailEntity);
                    startActivity(intent);
                } else if (id == R.id.tvNavigation) {
                    BottomDialogManager.showNavigationBottomDialog(getActivity(), new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            NaviVo naviVo = new NaviVo();
                            naviVo.startLatitude = currentLatitude;
                            naviVo.startLongitude = currentLongitude;
                            naviVo.endLatitude = detailEntity.getLatitude();
                            naviVo.endLongitude = detailEntity.getLongitude();
                            // Row 0 goes to intentToGaodeMap and row 1 to intentToNaviActivity.
                            // Any other row does nothing, so new dialog rows need a matching
                            // branch here.
                            if (position == 0) {
                                IntentManager.intentToGaodeMap(naviVo);
                            } else if (position == 1) {
                                IntentManager.intentToNaviActivity(naviVo);
                            }
                        }
                    });
                }
            }
        });
        win.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lyPark.setVisibility(View.VISIBLE);
            }
        });
        win.setData(detailEntity);
        win.show();
    }
}
