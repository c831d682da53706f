/*
 * Home screen: a map centred on the user with nearby car parks, two banners, a search box, and two
 * tabs whose fragments sit in a ViewPager2. initData runs setup in order: banner sizing, tab
 * pages, the agreement dialog or update check, the search hook, location, and the arrearage
 * reminder. Location starts only after the agreement is accepted and permission is granted. Each
 * successful fix stops the client, moves the map and requests nearby parks. The map view receives
 * the fragment's lifecycle calls, and onResume also refreshes banners and re-sends the user
 * report.
 */
package com.jalvinor.app.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.ren.core.event.action.REventAction;
import com.ren.core.event.annotation.RBindEventBus;
import com.ren.core.event.manager.REventBusManager;
import com.ren.core.permission.impl.RealPersmissionHandler;
import com.ren.core.util.RKeyBoardUtil;
import com.ren.core.util.RLogUtil;
import com.youth.banner.Banner;
import com.jalvinor.app.R;
import com.jalvinor.app.R2;
import com.jalvinor.app.event.action.LocationAction;
import com.jalvinor.app.event.action.ParkAction;
import com.jalvinor.app.event.action.PayAction;
import com.jalvinor.app.event.action.VehicleAction;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.AfterwardNotify;
import com.jalvinor.app.http.entity.HomeFragmentEvent;
import com.jalvinor.app.http.entity.ParkEntity;
import com.jalvinor.app.http.entity.UserInfoEntity;
import com.jalvinor.app.ui.activity.CCBPayActivity;
import com.jalvinor.app.ui.activity.MainActivity;
import com.jalvinor.app.ui.adapter.ViewPagerAdapter;
import com.jalvinor.app.ui.controller.AppController;
import com.jalvinor.app.ui.controller.MapController;
import com.jalvinor.app.ui.controller.UserController;
import com.jalvinor.app.ui.dialog.ArgeementDialog;
import com.jalvinor.app.ui.dialog.ArrearageReminderDialog;
import com.jalvinor.app.ui.view.ParkListView;
import com.jalvinor.app.update.UpdateManager;
import com.jalvinor.app.util.KeyboardUtil;
import com.jalvinor.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@RBindEventBus
public class HomeFragment extends BaseFragment {
    @BindView(R2.id.banner1)
    Banner banner1;
    @BindView(R2.id.banner2)
    Banner banner2;
    @BindView(R2.id.et_inputSelect)
    TextView et_inputSelect;
    @BindView(R2.id.mapView)
    MapView mapView;
    @BindView(R2.id.mapTouchView)
    View mapTouchView;
    @BindView(R2.id.parkListView)
    ParkListView parkListView;
    @BindView(R2.id.tvTabPayCost)
    TextView tvTabPayCost;
    @BindView(R2.id.tvTabMyCar)
    TextView tvTabMyCar;
    @BindView(R2.id.ivTabPayCost)
    ImageView ivTabPayCost;
    @BindView(R2.id.ivTabMyCar)
    ImageView ivTabMyCar;
    @BindView(R2.id.lyTab)
    LinearLayout lyTab;
    @BindView(R2.id.tvAppName)
    TextView tvAppName;
    @BindView(R2.id.tv_parkCount)
    TextView tv_parkCount;
    /**
     * Last successful fix, 0 until one arrives. It centres the park markers drawn after the park
     * request.
     */
    private double currentLatitude, currentLongitude;
    private NestedScrollView lyScroll;

    private KeyboardUtil keyboardUtil;
    private KeyboardView keyboardView;

    /**
     * Tab pages in tab order: index 0 pay cost, index 1 my car. setTab positions index into this
     * list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ViewPager2 vpContent;
    private ViewPagerAdapter mViewPagerAdapter;

    /**
     * Starts at -1 so the first setTab(0) passes the same-position check.
     */
    private int fragmentPosition = -1;

    /**
     * Replaced by each initLocation and destroyed in onDestroyView.
     */
    private AMapLocationClient mLocationClient = null;
    private AMap aMap;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map view must get onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        MapController.showLocationIcon(mActivity, aMap);
    }

    private void initWidget() {
        vpContent = getView().findViewById(R.id.vpContent);
        vpContent.setOffscreenPageLimit(1);
        // Swiping is off, so pages change only through setTab.
        vpContent.setUserInputEnabled(false);
        mViewPagerAdapter = new ViewPagerAdapter(getActivity());
        vpContent.setAdapter(mViewPagerAdapter);
        mViewPagerAdapter.setFragments(fragments);

        lyScroll = getView().findViewById(R.id.lyScroll);
        lyScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any scroll of the page hides the custom keyboard.
                keyboardUtil.hideKeyboard();
            }
        });

        //自定义键盘
        keyboardView = ((MainActivity) getActivity()).keyboardView;
        // The keyboard view belongs to the host, so the host must be MainActivity or the cast
        // throws.
        keyboardUtil = new KeyboardUtil(getActivity(), keyboardView);
    }

    private void initFragments() {
        //首页Tab Fragment
        fragments.add(new PayCostFragment());
        fragments.add(new MyCarFragment());

        // initWidget comes after the list is filled, since it hands the list to the adapter. It
        // also comes before setTab, which uses vpContent.
        initWidget();

        setTab(0);
    }

    @OnClick(2792)
    public void clickTabPayCost() {
        setTab(0);
    }

    @OnClick(2791)
    public void clickTabMyCar() {
        setTab(1);
    }

    private void setTab(int position) {
        // Re-selecting the current tab does nothing.
        if (this.fragmentPosition == position) return;

        // Both tabs are first reset to the grey, unselected look, then the chosen one is
        // highlighted in blue.
        ivTabPayCost.setImageResource(R.drawable.ic_home_tab_pay_cost_normal);
        tvTabPayCost.setTextColor(Color.parseColor("#8F8F8F"));
        ivTabMyCar.setImageResource(R.drawable.ic_home_tab_my_car_normal);
        tvTabMyCar.setTextColor(Color.parseColor("#8F8F8F"));

        if (position == 0) {
            lyTab.setBackgroundResource(R.drawable.bg_tab_pay_cost);
            ivTabPayCost.setImageResource(R.drawable.ic_home_tab_pay_cost_select);
            tvTabPayCost.setTextColor(Color.parseColor("#4480EA"));
        } else if (position == 1) {
            lyTab.setBackgroundResource(R.drawable.bg_tab_my_car);
            ivTabMyCar.setImageResource(R.drawable.ic_home_tab_my_car_select);
            tvTabMyCar.setTextColor(Color.parseColor("#4480EA"));
        }

        ViewGroup.LayoutParams layoutParams = vpContent.getLayoutParams();
        // The pay tab wraps its content; the car tab gets a fixed 810-pixel height.
        layoutParams.height = (position == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 810);
        vpContent.setLayoutParams(layoutParams);

        vpContent.setCurrentItem(position);
        fragmentPosition = position;
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void initData() {
        // Order matters: initFragments creates vpContent before anything uses it. The agreement
        // choice is made before initLocation, which returns early until acceptance is stored.
        setBanner2Size();
        initFragments();
        initAgreementDialog();
        addInputListener();
        initLocation();
        requestArrearageReminderInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on first display.
        requestActive();
        RLogUtil.i("---onResume---");
        setBanner();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both dialogs close when the screen pauses. Nothing here shows the agreement dialog again
        // on resume.
        if (argeementDialog != null) argeementDialog.dismiss();
        hideArrearageReminderDialog();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view needs each lifecycle call forwarded to it, here and in onResume, onPause
        // and onDestroyView.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Before super, which unbinds mapView. The location client goes too: its listener draws
        // on this view.
        if (mLocationClient != null) mLocationClient.onDestroy();
        mapView.onDestroy();
        super.onDestroyView();
    }

    private void requestActive() {
        // Logged-out users are skipped. Otherwise the user info is fetched and stored, then a
        // second request sends mobile, user id, type 2, the OS release string and the current time
        // in milliseconds. Its result is ignored.
        if (!UserController.isLogin()) return;
        HttpManager.getInstance().getUserApiService().getUserInfo()
                .enqueue(new CommonCallback<CommonResponse<UserInfoEntity>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<UserInfoEntity>> call, CommonResponse<UserInfoEntity> response) {
                        final UserInfoEntity userInfoEntity = response.value;
                        UserController.saveUserInfo(userInfoEntity);

                        int type = 2;
                        String dt = Build.VERSION.RELEASE;
                        long timestamp = new Date().getTime();
                        HttpManager.getInstance().getUserApiService().setActive(userInfoEntity.mobile, userInfoEntity.userId, type, dt, timestamp)
                                .enqueue(new CommonCallback<CommonResponse<String>>() {
                                    @Override
                                    public void onSuccess(Call<CommonResponse<String>> call, CommonResponse<String> response) {
                                    }

                                    @Override
                                    public void onFail(Call<CommonResponse<String>> call, int code, String msg) {
                                    }

                                    @Override
                                    public void onFailure(Call<CommonResponse<String>> call, Throwable t) {
                                    }
                                });
                    }
                });
    }

    private void setBanner2Size() {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        ViewGroup.LayoutParams layoutParams = banner2.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Keeps a 343:75 width-to-height ratio from the screen width. A 1080-pixel-wide screen
        // gives 1080 * 75 / 343 = 236 pixels, since integer division truncates.
        layoutParams.height = width * 75 / 343;
        banner2.setLayoutParams(layoutParams);
    }

    /**
     * Public and static, so it is shared by all instances; set only in onHiddenChanged.
     */
    public static boolean homeIsHidden;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        RLogUtil.i("onHiddenChanged=" + hidden);

        // Posted on the default event bus for every show and hide, before local handling.
        EventBus.getDefault().post(new HomeFragmentEvent(hidden));

        if (!hidden) {
            homeIsHidden = false;
            // Coming back into view restarts location and re-sends the user report.
            initLocation();
            requestActive();
        } else {
            homeIsHidden = true;
            keyboardUtil.hideKeyboard();
        }
    }

    //隐私权限
    ArgeementDialog argeementDialog;

    private void initAgreementDialog() {
        // A logged-in user who has not accepted sees the dialog first, and the update check waits
        // for its confirm. Otherwise the update check runs at once.
        if (UserController.isLogin() && !AppController.isAcceptAgreement()) {
            showArgeementDialog();
        } else {
            checkVersion();
        }
    }

    private void showArgeementDialog() {
        argeementDialog = new ArgeementDialog(mActivity);
        argeementDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                argeementDialog.dismiss();
                // Acceptance is stored before initLocation, whose first check reads it.
                AppController.acceptAgreement();

                initLocation();
                checkVersion();
            }
        });
        argeementDialog.show();
    }

    ArrearageReminderDialog arrearageReminderDialog;

    private void showArrearageReminderDialog(String msg, String plate, String plateColor) {
        // Built once and reused; each call refreshes its text and the plate that the confirm
        // button searches orders for.
        if (arrearageReminderDialog == null) {
            arrearageReminderDialog = new ArrearageReminderDialog(requireActivity());
        }
        if (!TextUtils.isEmpty(msg)) {
            arrearageReminderDialog.setContent(msg);
        }
        arrearageReminderDialog.setOnConfirmListener(v -> MessageFragment.findOrdersByPlate(plate, plateColor));
        //隐私权限弹窗不在显示的情况下 弹出欠费提醒弹窗
        if (argeementDialog == null || !argeementDialog.isShowing()) {
            arrearageReminderDialog.show();
        }
    }

    private void hideArrearageReminderDialog() {
        if (arrearageReminderDialog != null) {
            arrearageReminderDialog.dismiss();
        }
    }

    private void initLocation() {
        if (!AppController.isAcceptAgreement()) return;
        if (checkLocationPermission()) {
            // A new client is created on every call, and this method runs from several places, so
            // the previous one is destroyed first.
            if (mLocationClient != null) mLocationClient.onDestroy();
            mLocationClient = MapController.initLocation(mActivity, new MapLocationListener());
        }
    }

    private void checkVersion() {
        // requireActivity throws if the fragment is detached. Updates are checked only for a
        // logged-in user with storage permission on a live activity.
        FragmentActivity activity = requireActivity();
        // 检查更新
        if (UserController.isLogin() && !activity.isFinishing() && XXPermissions.isGranted(activity, Permission.Group.STORAGE)){
            UpdateManager.checkVersion(mActivity);
        }
    }

    @OnClick(R2.id.mapTouchView)
    public void clickMap() {
        ((MainActivity) getActivity()).showMapFragment();
    }

    @OnClick(R2.id.tv_wgzf)
    public void clickWGZF() {
        startActivity(new Intent(getContext(), CCBPayActivity.class));
    }

    private void addInputListener() {
        et_inputSelect.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action acts: the keyboard hides, the text goes out as a
                // PARK_FIND event, and the map fragment is shown. Returning false keeps the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    RKeyBoardUtil.hideIME(mActivity);
                    String text = et_inputSelect.getText().toString();
                    REventBusManager.getInstance().sendMessage(new ParkAction("PARK_FIND", text));
                    ((MainActivity) getActivity()).showMapFragment();
                }
                return false;
            }
        });
    }

    private void requestNearParks(double longitude, double latitude) {
        // Takes longitude before latitude; the location listener passes them in that order.
        HttpManager.getInstance().getParkApiService().getNearParks(longitude, latitude, 2000)
                .enqueue(new CommonCallback<CommonResponse<List<ParkEntity>>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<List<ParkEntity>>> call, CommonResponse<List<ParkEntity>> response) {
                        final List<ParkEntity> value = response.value;

                        // The count text, the map markers and the park list all come from this one
                        // response.
                        tv_parkCount.setText("附近有" + value.size() + "个停车场");

                        MapController.createParkIcon_new(mActivity, true, aMap, value, new LatLng(currentLatitude, currentLongitude));
                        parkListView.setData(value);
                    }
                });
    }

    private void requestArrearageReminderInfo() {
        // Skipped when logged out, or when the stored flag says the reminder dialog was already
        // shown.
        if (!UserController.isLogin() || UserController.getReminderDialogIsShow()) return;
        HttpManager.getInstance().getParkApiService().getArrearageReminder()
                .enqueue(new CommonCallback<CommonResponse<AfterwardNotify>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<AfterwardNotify>> call, CommonResponse<AfterwardNotify> response) {
                        final AfterwardNotify value = response.value;
                        // Only a notice status of 01 with a non-empty message opens the dialog;
                        // the plate colour is passed on as its string form.
                        if (value != null && "01".equals(value.noticeStatus) && !TextUtils.isEmpty(value.msg)) {
                            showArrearageReminderDialog(value.msg, value.plate, String.valueOf(value.plateColor));
                        }
                    }
                });
    }

    private List<ParkEntity> getTestDatas() {
        List<ParkEntity> list = new ArrayList<>();
        ParkEntity entity = new ParkEntity();
        entity.parkName = "车场1";
        entity.remain = 0;
        entity.latitude = currentLatitude + 0.001;
        entity.longitude = currentLongitude + 0.001;
        list.add(entity);

        entity = new ParkEntity();
        entity.parkName = "车场2";
        entity.remain = 9;
        entity.latitude = currentLatitude + 0.002;
        entity.longitude = currentLongitude + 0.002;
        list.add(entity);

        entity = new ParkEntity();
        entity.parkName = "车场3";
        entity.remain = 27;
        entity.latitude = currentLatitude + 0.003;
        entity.longitude = currentLongitude + 0.003;
        list.add(entity);

        entity = new ParkEntity();
        entity.parkName = "车场4";
        entity.remain = 117;
        entity.latitude = currentLatitude + 0.001;
        entity.longitude = currentLongitude + 0.005;
        list.add(entity);

        return list;
    }

    private void moveMap(double latitude, double longitude) {
        // Animates to the point at zoom level 16; both callbacks do nothing.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16);
        aMap.animateCamera(cameraUpdate, new AMap.CancelableCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    class MapLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    // Updates stop after the first good fix. A failed fix only shows a toast and
                    // leaves the client running.
                    mLocationClient.stopLocation();

                    currentLatitude = amapLocation.getLatitude();
                    currentLongitude = amapLocation.getLongitude();
                    // The fields are set before moveMap and requestNearParks, whose callback reads
                    // them again for the markers.
                    parkListView.setLatlon(currentLatitude, currentLongitude);

                    moveMap(currentLatitude, currentLongitude);
                    requestNearParks(currentLongitude, currentLatitude);
                } else {
                    ToastUtil.showToastShort("获取定位失败");
                }
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(REventAction action) {
        if (action instanceof VehicleAction) {
            if (action.getType().equals("ACTION_VEHICLE_UPDATE")) {

            }
        } else if (action instanceof PayAction) {
            RLogUtil.i("PayAction==" + action.getType());
            if (action.getType().equals("ACTION_PAY_PARK_SUCCESS")) {
                RLogUtil.i("PayAction 开始requestCars");
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        RLogUtil.i("HomeFragment onPermissionsGranted=" + requestCode);

        // When location permission is granted, location starts and a LocationAction naming this
        // class tells other listeners.
        if (requestCode == RealPersmissionHandler.REQUEST_CODE_LOCATION) {
            initLocation();
            REventBusManager.getInstance().sendMessage(new LocationAction("LOCATION_PERMISSION_GRADNED_SUCCESS", HomeFragment.class));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        RLogUtil.i("HomeFragment onPermissionsDenied=" + requestCode);
    }

    private void setBanner() {
        // Reloaded on every resume; each banner uses its own banner type constant.
        AppController.initBanner(mActivity, banner1, AppController.BANNER_HOME_TOP);
        AppController.initBanner(mActivity, banner2, AppController.BANNER_HOME_AD);
    }
}
