/*
 * Shows the signed-in user's car on the home screen as swipeable cards; each card is chosen by the
 * car's verification status and, for a verified car, by whether it has a park record and debt
 * orders. Loading runs as a chain. requestCars fetches the cars, and composeCards turns only the
 * first one into a HomeCardBean in mCardList. requestInnerParkRecord and getArrears then walk the
 * cards through requestIndex, and the pager is redrawn when the chain finishes. ViewPagerAdapter
 * reads mCardList, vehicles and vehicles_all on each bind, so cards and vehicles must stay
 * index-aligned; EventBus events and onResume restart loading.
 */
package com.jalvinor.app.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ren.core.event.action.REventAction;
import com.ren.core.util.RLogUtil;
import com.jalvinor.app.R;
import com.jalvinor.app.event.action.PayAction;
import com.jalvinor.app.event.action.VehicleAction;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.ArrearOrderEntity;
import com.jalvinor.app.http.entity.HomeFragmentEvent;
import com.jalvinor.app.http.entity.ParkRecordEntity;
import com.jalvinor.app.http.entity.VehicleEntity;
import com.jalvinor.app.ui.activity.BillDetailNewActivity;
import com.jalvinor.app.ui.activity.vehicle.VehicleAuthActivity;
import com.jalvinor.app.ui.controller.UserController;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.vo.BillVo;
import com.jalvinor.app.ui.vo.VehicleVO;
import com.jalvinor.app.util.StringUtil;
import com.jalvinor.app.util.ToastUtil;
import com.zhpan.indicator.IndicatorView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 我的车
 */

public final class MyCarFragment extends Fragment {
    /**
     * Card kinds. Each value is both HomeCardBean.cardType and the RecyclerView view type that
     * onCreateViewHolder maps to an inner layout. No car status maps to CARD_VIEWTYPE_ORDER:
     * requestInnerParkRecord upgrades a verified card to it when a park record exists.
     */
    private static final int CARD_VIEWTYPE_NO = 0;
    private static final int CARD_VIEWTYPE_CAR_VERING = 1;
    private static final int CARD_VIEWTYPE_CAR_VERI_FAIL = 2;
    private static final int CARD_VIEWTYPE_CAR_VERI_SUCCESS = 3;
    private static final int CARD_VIEWTYPE_ORDER = 4;

    /**
     * Root view inflated in onCreateView; initWidget looks up the pager and indicator inside it,
     * so it must be set first.
     */
    private View view;
    private IndicatorView indicatorView;
    private ViewPager2 viewPager;

    private ViewPagerAdapter viewPagerAdapter;
    /**
     * composeCards and showEmptyCards each reassign this to a fresh list. requestInnerParkRecord
     * then changes entries of that list before the adapter is notified.
     */
    private List<HomeCardBean> mCardList = new ArrayList<>();
    /**
     * Cars that get cards: requestCars puts at most the first returned car here. The card at
     * position i reads vehicles.get(i) for debt orders and billing, so the order here must match
     * mCardList.
     */
    private List<VehicleEntity> vehicles = new ArrayList<>();
    /**
     * Every car the server returned, or an empty list. It is used to count failed verifications
     * for the banner and to find the failed car for re-verification.
     */
    private List<VehicleEntity> vehicles_all = new ArrayList<>();

    /**
     * Set in onStop and cleared in onResume.
     */
    private boolean isOut;
    /**
     * getArrears also uses this index to pick the vehicle that receives the debt orders;
     * requestCars resets it to 0 before each load.
     */
    private int requestIndex;//当前获取的位置

    /**
     * Blocks repeat taps on the failure banner and the arrears row once one of them has started
     * navigation; onResume sets it back to true.
     */
    private boolean clickable=true;
    /**
     * Toggled by startTimer and stopTimer from the home screen's hidden state; read by the
     * TimerTask.
     */
    private boolean timerFlag=true;
    /**
     * Current Timer, replaced by initTimer and cancelled in onDestroy.
     */
    private Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_home_my_car, container, false);
        // Registration is paired with the unregister in onDestroy; a view created again for the
        // same fragment keeps it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Widgets and the adapter must exist before initData, because a logged-out user reaches
        // showEmptyCards at once, and that notifies viewPagerAdapter.
        initWidget();
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops sticky and home events from reaching a destroyed fragment, and cancels the Timer
        // so its thread does not outlive the fragment.
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void initWidget() {
        indicatorView = view.findViewById(R.id.indicator_view);
        viewPager = view.findViewById(R.id.viewPager);
        // Forwards paging progress to the indicator so its slider follows the swipe; the null
        // checks cover a layout without an indicator view.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (indicatorView != null) {
                    indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (indicatorView != null) {
                    indicatorView.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });



        // The adapter reads mCardList on demand, so it can be attached while the list is still
        // empty; getItemCount returns 0 until a load fills it.
        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        isOut = true;
    }

    @Override
    public void onResume() {
        // Runs every time the fragment returns to the foreground, including right after
        // onCreateView, so the cards and the timer are refreshed on each return.
        super.onResume();
        // Re-enables the taps that were disabled before leaving for another screen.
        clickable=true;
        if (isOut) {
            isOut = false;
        }

        initData();
    }


    private void initData() {
        // Loads the cards and then reschedules the periodic timer.
        requestCars();

        initTimer();
    }

    private void initTimer() {
        // A TimerTask runs on the Timer's own background thread, not on the main thread.
        TimerTask task = new TimerTask() {
            public void run() {
                boolean flag = timerFlag;
            }
        };
        // Both the first run and every later run are 30 seconds apart. Each call to initData, from
        // onCreateView and from every onResume, replaces the Timer scheduled before.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // scheduleAtFixedRate keeps a cadence measured from the scheduled start, so a late run is
        // followed by catch-up runs instead of drifting.
        timer.scheduleAtFixedRate(task, 30000, 30*1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void homeFragmentEventBus(HomeFragmentEvent event) {
        // Delivered on the main thread when the home screen changes visibility. Hiding only clears
        // timerFlag; showing reloads the cars and sets the flag again.
        if (event.isHidden()) {
            stopTimer();
        } else {
            requestCars();
            startTimer();
        }
    }

    private void startTimer() {
        // Sets only the flag read by the TimerTask; the Timer itself is neither created nor
        // cancelled here.
        timerFlag=true;
        RLogUtil.i("startTimer="+timerFlag);
    }

    private void stopTimer() {
        // Clears only the flag; the scheduled Timer keeps running.
        timerFlag=false;
        RLogUtil.i("stopTimer="+timerFlag);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(REventAction action) {
        // This is a sticky subscription, so on register the last posted sticky REventAction is
        // delivered too, and an update or payment posted earlier still triggers a reload. Only a
        // vehicle update and a successful parking payment reload; other actions are ignored.
        if (action instanceof VehicleAction) {
            if (action.getType().equals("ACTION_VEHICLE_UPDATE")) {
                //重新请求车辆
                requestCars();
            }
        }else if(action instanceof PayAction){
            RLogUtil.i("PayAction=="+action.getType());
            if (action.getType().equals("ACTION_PAY_PARK_SUCCESS")) {
                RLogUtil.i("PayAction 开始requestCars");
                requestCars();
            }
        }

    }

    private void requestCars() {
        // Starts a full reload. requestIndex is reset first so the chain begins at the first card.
        // A logged-out user gets only the add-car card, and no request is made.
        requestIndex = 0;
        if (!UserController.isLogin()) {
            showEmptyCards();
            return;
        }
        //查询用户所有车辆
        HttpManager.getInstance().getUserApiService().getMyCars().enqueue(new CommonCallback<CommonResponse<List<VehicleEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<VehicleEntity>>> call, CommonResponse<List<VehicleEntity>> response) {
                // A reply that arrives while HomeFragment.homeIsHidden is set is dropped without
                // touching any list, so the chain never starts and the previous cards stay.
                if (HomeFragment.homeIsHidden){
                    return;
                }
                //所有车
                vehicles_all = response.value;
                // vehicles is emptied and then given only the first car, so at most one card is
                // composed. For example, three returned cars give vehicles of size 1 and
                // vehicles_all of size 3.
                vehicles.clear();
                // A null or empty reply becomes an empty vehicles_all and leaves vehicles empty,
                // so composeCards shows the add-car card.
                if (vehicles_all==null||vehicles_all.size()==0){
                    vehicles_all = new ArrayList<>();
                }else {
                    vehicles.add(vehicles_all.get(0));
                    RLogUtil.d("我来看看="+vehicles_all.get(0).status);
                }
                // composeCards declares Exception; anything it throws, or anything thrown by the
                // chain it starts synchronously, is printed and swallowed here.
                try {
                    composeCards(vehicles);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    //根据车辆组装首页需要展示的数据
    private synchronized void composeCards(final List<VehicleEntity> vehicles) throws Exception{
        // Builds one card per car with status 0 (verifying), 2 (failed) or 1 (verified), copying
        // the plate and plate colour; any other status adds no card. For example, a single car
        // with status 3 leaves the list empty, the indicator gets 0 pages, and
        // requestInnerParkRecord only redraws the pager with no cards.
        if (vehicles == null || vehicles.size() == 0) {
            showEmptyCards();
            return;
        }
        List<HomeCardBean> cardList = new ArrayList<>();
        for (int j=0;j<vehicles.size();j++) {
            VehicleEntity vehicle = vehicles.get(j);
            HomeCardBean homeCardBean = new HomeCardBean();
            RLogUtil.i("组装数据："+j);
            // The entity is kept so the failed card's detail button can open this car.
            homeCardBean.vehicleEntity = vehicle;
                if (vehicle.status == 0) {//认证中
                    homeCardBean.cardType = CARD_VIEWTYPE_CAR_VERING;
                    homeCardBean.plate = vehicle.plate;
                    homeCardBean.plateColor = vehicle.plateColor;
                    cardList.add(homeCardBean);
                } else if (vehicle.status == 2) {//认证失败
                    homeCardBean.cardType = CARD_VIEWTYPE_CAR_VERI_FAIL;
                    homeCardBean.plate = vehicle.plate;
                    homeCardBean.plateColor = vehicle.plateColor;
                    cardList.add(homeCardBean);
                } else if (vehicle.status == 1) {//认证成功
                    homeCardBean.cardType = CARD_VIEWTYPE_CAR_VERI_SUCCESS;
                    homeCardBean.plate = vehicle.plate;
                    homeCardBean.plateColor = vehicle.plateColor;
                    cardList.add(homeCardBean);
                }
            }

        // Assigned only after the loop, so the adapter never sees a half-built list.
        mCardList = cardList;
        setUpIndicator(mCardList.size());
        requestInnerParkRecord();
    }

    private void setUpIndicator(int size) {
        // Styles the indicator with gray and blue 6dp sliders and one page per card;
        // notifyDataChanged redraws it with the new count. getContext() is dereferenced, so the
        // fragment must be attached.
        indicatorView.setSliderColor(getContext().getResources().getColor(R.color.car_indicator_gray), getContext().getResources().getColor(R.color.car_indicator_blue))
                .setSliderWidth(getContext().getResources().getDimension(R.dimen.dp_6))
                .setSliderHeight(getContext().getResources().getDimension(R.dimen.dp_6))
                .setSlideMode(3)
                .setIndicatorStyle(0)
                .setPageSize(size)
                .notifyDataChanged();
    }

    //组装首页需要展示的数据
    private List<HomeCardBean> getAllHomeCards() {

        // Builds status cards for every car in vehicles_all, holding only the plate with no colour
        // or entity. getFailures uses them to count failed verifications across all cars, not just
        // the shown one.
        List<HomeCardBean> cardList = new ArrayList<>();
        for (int j=0;j<vehicles_all.size();j++) {
            VehicleEntity vehicle = vehicles_all.get(j);
                HomeCardBean homeCardBean = new HomeCardBean();
                if (vehicle.status == 0) {//认证中
                    homeCardBean.cardType = CARD_VIEWTYPE_CAR_VERING;
                    homeCardBean.plate = vehicle.plate;
                    cardList.add(homeCardBean);
                } else if (vehicle.status == 2) {//认证失败
                    homeCardBean.cardType = CARD_VIEWTYPE_CAR_VERI_FAIL;
                    homeCardBean.plate = vehicle.plate;
                    cardList.add(homeCardBean);
                } else if (vehicle.status == 1) {//认证成功
                    homeCardBean.cardType = CARD_VIEWTYPE_CAR_VERI_SUCCESS;
                    homeCardBean.plate = vehicle.plate;
                    cardList.add(homeCardBean);
                }

        }
        return cardList;
    }

    //没有车辆时展示添加车辆卡片
    private void showEmptyCards() {
        // Replaces the cards with one add-car card and redraws the pager; onBindViewHolder gives
        // that card only the add-car click listener.
        List<HomeCardBean> cardList = new ArrayList<>();
        HomeCardBean homeCardBean = new HomeCardBean();
        homeCardBean.cardType = CARD_VIEWTYPE_NO;
        cardList.add(homeCardBean);
        mCardList = cardList;
        viewPagerAdapter.notifyDataSetChanged();
    }

    //依次查询认证成功车辆的场内停车记录
    private void requestInnerParkRecord() {
        // Each step handles the card at requestIndex, then either ends the chain with
        // notifyDataSetChanged or moves on to the next card. It ends at once when there are no
        // cards or the index is past the last one.
        if (mCardList == null || mCardList.size() == 0 || requestIndex > mCardList.size() - 1) {
            viewPagerAdapter.notifyDataSetChanged();
            return;
        }
        final HomeCardBean homeCard = mCardList.get(requestIndex);
        // Cards that are not verified get no park or debt request and are skipped. For example,
        // with cards [failed, verified] and requestIndex 0, the chain moves to index 1 and
        // requests for the verified car.
        if (homeCard.cardType != CARD_VIEWTYPE_CAR_VERI_SUCCESS) {
            if (requestIndex == mCardList.size() - 1) {
                viewPagerAdapter.notifyDataSetChanged();
            } else {
                requestIndex++;
                requestInnerParkRecord();
            }
            return;
        }
        // The plate colour is sent as its decimal string; for example, 2 becomes "2".
        HttpManager.getInstance().getParkApiService().getInnerParkRecordList(homeCard.plate, String.valueOf(homeCard.plateColor)).enqueue(new CommonCallback<CommonResponse<List<ParkRecordEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<ParkRecordEntity>>> call, CommonResponse<List<ParkRecordEntity>> response) {
                // While the home screen is flagged hidden, the callback returns without calling
                // getArrears, so the chain stops here and the pager is not redrawn.
                if (HomeFragment.homeIsHidden){
                    return;
                }
                List<ParkRecordEntity> records = response.value;
                // A null list means no park record: the arrears are still checked and the chain goes
                // on to the remaining cards.
                if (records == null) {
                    getArrears(homeCard.plate, homeCard.plateColor);
                    return;
                }
                // Only the first record is used. It turns the card into an order card with the
                // park name, entry time, unpaid amount, duration, record id and park type;
                // exitTime is stored as currentTime. An empty list leaves the card as a verified
                // card.
                if (records.size() > 0) {
                    //有停车记录时展示订单卡片
                    ParkRecordEntity record = records.get(0);
                    homeCard.cardType = CARD_VIEWTYPE_ORDER;
                    homeCard.entryTime = record.entryTime;
                    homeCard.currentTime = record.exitTime;
                    homeCard.parkName = record.parkName;
                    homeCard.money = record.unpaidAmount;
                    homeCard.duration = record.duration;
                    homeCard.parkRecordId = record.parkRecordId;
                    homeCard.parkType = record.parkType;
                }
                // Whether or not a record was found, the debt orders are fetched next, and that
                // step also advances the chain.
                getArrears(homeCard.plate, homeCard.plateColor);
            }

            @Override
            public void onFail(Call<CommonResponse<List<ParkRecordEntity>>> call, int code, String msg) {
                if (HomeFragment.homeIsHidden){
                    return;
                }
                // A failed park-record request still goes on to the debt check, so the chain keeps
                // moving.
                getArrears(homeCard.plate, homeCard.plateColor);
            }
        });
    }

    //查询欠费订单
    private void getArrears(String plate, int plateColor) {
        // Debt orders are stored on vehicles.get(requestIndex), so a car must exist at that index;
        // without one the chain stops here.
        if (requestIndex > vehicles.size() - 1) {
            return;
        }
        // Requests page 1 with a page size of 99 for this plate and colour.
        HttpManager.getInstance().getOrderApiService().getDebtOrderList(plate, String.valueOf(plateColor), 1, 99).enqueue(new CommonCallback<CommonResponse<List<ArrearOrderEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<ArrearOrderEntity>>> call, CommonResponse<List<ArrearOrderEntity>> response) {
                // requestIndex and vehicles are read again when the reply arrives, because a
                // reload may have cleared or refilled vehicles in the meantime.
                if (!HomeFragment.homeIsHidden && requestIndex <= vehicles.size() - 1) {
                    vehicles.get(requestIndex).setArrearOrders(response.value);
                    // On the last card the pager returns to the first page and redraws; otherwise
                    // the chain moves on to the next card.
                    if (requestIndex == mCardList.size() - 1) {
                        viewPager.setCurrentItem(0);
                        viewPagerAdapter.notifyDataSetChanged();
                    } else {
                        requestIndex++;
                        requestInnerParkRecord();
                    }
                }
            }

            @Override
            public void onFail(Call<CommonResponse<List<ArrearOrderEntity>>> call, int code, String msg) {
                if (HomeFragment.homeIsHidden){
                    return;
                }
                // The base callback's onFail runs first. The chain then advances or finishes as on
                // success, and this car's arrear orders are left as they were.
                super.onFail(call, code, msg);
                if (requestIndex == mCardList.size() - 1) {
                    viewPager.setCurrentItem(0);
                    viewPagerAdapter.notifyDataSetChanged();
                } else {
                    requestIndex++;
                    requestInnerParkRecord();
                }
            }
        });
    }

    /**
     * One pager card. cardType picks the layout, plate and plateColor drive the plate badge, and
     * the park fields are filled only for order cards. money is passed to StringUtil.parsrMoney
     * for display.
     */
    class HomeCardBean implements Serializable {
        public int cardType;
        public VehicleEntity vehicleEntity;

        public String plate;
        public int plateColor;//车牌颜色 1黄色2蓝色3黑色，4其它，5绿色，0白色
        public String currentTime;
        public String entryTime;
        public Long duration;
        public int money;
        public String parkRecordId;
        public String parkName;
        public int parkType;
    }

    /**
     * Pager adapter over mCardList; each page is the adapter_home_card frame holding an inner
     * layout chosen by card type.
     */
    class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerViewHolder> {
        @NonNull
        @Override
        public ViewPagerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            RLogUtil.i("viewType=" + viewType);
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            // The frame is inflated without attaching it. The inner layout is then inflated with
            // rootView as its root, and inflate with a non-null root attaches the inner views
            // directly to it.
            View itemView = layoutInflater.inflate(R.layout.adapter_home_card, viewGroup, false);
            LinearLayout cardContainer = itemView.findViewById(R.id.rootView);
            // A view type not listed below falls back to the add-car layout.
            int layoutId = R.layout.layout_home_addcar;
            switch (viewType) {
                case CARD_VIEWTYPE_NO:
                    layoutId = R.layout.layout_home_addcar;
                    break;
                case CARD_VIEWTYPE_CAR_VERING:
                    layoutId = R.layout.layout_home_authing;
                    break;
                case CARD_VIEWTYPE_CAR_VERI_FAIL:
                    layoutId = R.layout.layout_home_authfail;
                    break;
                case CARD_VIEWTYPE_CAR_VERI_SUCCESS:
                    layoutId = R.layout.layout_home_auth_success;
                    break;
                case CARD_VIEWTYPE_ORDER:
                    layoutId = R.layout.layout_home_order;
                    break;
            }
            LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, cardContainer);

            return new ViewPagerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewPagerViewHolder viewholder, int position) {
            final HomeCardBean cardBean = mCardList.get(position);
            CardListener listener=new CardListener(cardBean);
            if (cardBean == null) {
                return;
            }
            // The banner counts failed cars across vehicles_all, not only the shown card, so every
            // page shows the same banner. One failure names its plate; two or more give a general
            // message.
            final List<HomeCardBean> failures = getFailures();
            if (failures.size() == 0) {
                viewholder.tvAuditFailure.setVisibility(View.GONE);
            } else {
                viewholder.tvAuditFailure.setVisibility(View.VISIBLE);
                if (failures.size() == 1) {
                    viewholder.tvAuditFailure.setText("您提交的车牌号为\"" + failures.get(0).plate + "\"认证信息未通过，请查看");
                } else {
                    viewholder.tvAuditFailure.setText("您提交的多个车牌认证信息未通过，请查看");
                }
                viewholder.tvAuditFailure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The first tap disables further taps until onResume. With one failure it
                        // finds the matching car in vehicles_all by plate and opens the add-car
                        // screen prefilled from it, with pageType TYPE_REAUTH. With more failures
                        // it opens the car manager.
                        if (!clickable){
                            return;
                        }
                        clickable=false;
                        if (failures.size() == 1) {
                            VehicleEntity failedVehicle=null;
                            for (VehicleEntity vehicleEntity : vehicles_all) {
                                if (failures.get(0).plate.equals(vehicleEntity.plate)){
                                    failedVehicle =vehicleEntity;
                                    break;
                                }
                            }
                            if (failedVehicle!=null){
                                VehicleVO vehicleVO = new VehicleVO();
                                vehicleVO.plate = failedVehicle.plate;
                                vehicleVO.plateColor = failedVehicle.plateColor;
                                vehicleVO.carNo = failedVehicle.vehicleIdentifyNumber;
                                vehicleVO.ownerName = failedVehicle.userName;
                                vehicleVO.engineNo = failedVehicle.launchSerialNumber;
                                vehicleVO.userVehicleId = failedVehicle.userVehicleId;
                                vehicleVO.imageUrl = failedVehicle.imageUrl;
                                vehicleVO.pageType = VehicleAuthActivity.TYPE_REAUTH;
                                IntentManager.intentToAddCarActivity(false, vehicleVO, false);
                            }
                        } else {
                            IntentManager.intentToCarManagerActivity();
                        }
                    }
                });
            }
            RLogUtil.d("------parkType=" + cardBean.parkType);
            // Each card type fills only the views that its inner layout contains; fields for views
            // from other layouts are null in this holder.
            switch (cardBean.cardType) {
                case CARD_VIEWTYPE_NO:
                    viewholder.lyAddCar0.setOnClickListener(listener);
                    break;
                case CARD_VIEWTYPE_CAR_VERING:
                    viewholder.tvPlate0.setText(cardBean.plate);
                    // tv_fail_msg comes from findViewById and is null when the inner layout has no
                    // such view, hence the check.
                    if (viewholder.tv_fail_msg!=null){
                        viewholder.tv_fail_msg.setText("您提交的车牌号为 \n“"+cardBean.plate+"”正在审核中");
                    }
                    viewholder.tv_add.setOnClickListener(listener);
                    viewholder.tv_more.setOnClickListener(listener);
                    break;
                case CARD_VIEWTYPE_CAR_VERI_FAIL:
                    viewholder.tvPlate0.setText(cardBean.plate);

                    viewholder.tv_add.setOnClickListener(listener);
                    viewholder.tv_more.setOnClickListener(listener);
                    viewholder.tv_look_detail.setOnClickListener(listener);
                    viewholder.tv_fail_msg.setText("您提交的车牌号为 \n“" + cardBean.plate + "”认证信息未通过");

                    break;
                case CARD_VIEWTYPE_CAR_VERI_SUCCESS:
                    viewholder.tvPlate0.setText(cardBean.plate);
                    viewholder.tv_add.setOnClickListener(listener);
                    viewholder.tv_more.setOnClickListener(listener);
                    // Verified cards also show the debt-order row for vehicles.get(position).
                    setArrears(viewholder, position);
                    break;
                case CARD_VIEWTYPE_ORDER:
                    viewholder.tvPlate0.setText(cardBean.plate);
                    viewholder.tv_add.setOnClickListener(listener);
                    viewholder.tv_more.setOnClickListener(listener);
                    // An order with parkType 1 cannot be paid here: the button gets the disabled
                    // style, and a tap shows a toast. Other park types show a pay label built from
                    // the formatted money.
                    if (cardBean.parkType == 1) {
                        viewholder.tvPay.setText("需离场,订单完结后支付");
                        viewholder.tvPay.setTextSize(14);
                        viewholder.tvPay.setBackground(getResources().getDrawable(R.drawable.common_btn_disable_circle_bg));
                    } else {
                        viewholder.tvPay.setText("支付" + StringUtil.parsrMoney(cardBean.money) + "元");
                    }
                    viewholder.tvPay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (cardBean.parkType == 1) {
                                ToastUtil.showToastLong(getContext(), "需离场，订单完结后支付，如有疑问，可联系客服咨询0000-0000000");
                            } else {
                                // Builds the bill request from the card and from the car at the
                                // same position, then opens the bill detail screen with pageType
                                // TYPE_PAY_NO.
                                BillVo billVo = new BillVo();
                                billVo.pageType = BillDetailNewActivity.TYPE_PAY_NO;
                                billVo.plate = cardBean.plate;
                                billVo.plateColor = cardBean.plateColor;
                                billVo.parkRecordId = cardBean.parkRecordId;
                                billVo.setVehicleEntity(vehicles.get(position));
                                IntentManager.intentToBillDetailNewActivity(billVo);
                            }
                        }
                    });
                    viewholder.tv_parkName.setText(cardBean.parkName);
                    viewholder.tv_parkDuration.setText(cardBean.entryTime);

                    setArrears(viewholder, position);
                    break;
            }
            // Plate badge by plateColor: 2 (blue) and 3 (black) get white text, while 1 (yellow),
            // 5 (green), 0 (white), 6 (yellow-green) and 4 (other) get title_color text. Any other
            // value leaves the badge as the layout or a recycled holder set it, and the step is
            // skipped when the layout has no tvPlate0.
            if (viewholder.tvPlate0!=null){

            if (cardBean.plateColor==2){
                //蓝色车牌
                viewholder.tvPlate0.setTextColor(getResources().getColor(R.color.white));
                viewholder.rl_plate_bg.setBackgroundResource(R.drawable.icon_plate_blue);
            }else if (cardBean.plateColor==1){
                //黄色车牌
                viewholder.tvPlate0.setTextColor(getResources().getColor(R.color.title_color));
                viewholder.rl_plate_bg.setBackgroundResource(R.drawable.icon_plate_yellow);
            }else if (cardBean.plateColor==5){
                //绿色车牌
                viewholder.tvPlate0.setTextColor(getResources().getColor(R.color.title_color));
                viewholder.rl_plate_bg.setBackgroundResource(R.drawable.icon_plate_green);
            }else if (cardBean.plateColor==0){
                //白色车牌
                viewholder.tvPlate0.setTextColor(getResources().getColor(R.color.title_color));
                viewholder.rl_plate_bg.setBackgroundResource(R.drawable.icon_plate_white);
            }else if (cardBean.plateColor==3){
                //黑色车牌
                viewholder.tvPlate0.setTextColor(getResources().getColor(R.color.white));
                viewholder.rl_plate_bg.setBackgroundResource(R.drawable.icon_plate_black);
            }else if (cardBean.plateColor==6){
                //黄绿色车牌
                viewholder.tvPlate0.setTextColor(getResources().getColor(R.color.title_color));
                viewholder.rl_plate_bg.setBackgroundResource(R.drawable.icon_plate_yellow_green);
            }else if (cardBean.plateColor==4){
                //其它
                viewholder.tvPlate0.setTextColor(getResources().getColor(R.color.title_color));
                viewholder.rl_plate_bg.setBackgroundResource(R.drawable.icon_plate_other);
            }
            }
        }

        //欠费
        private void setArrears(@NonNull ViewPagerViewHolder viewholder, int position) {
            // Copies the car's arrear orders, or starts empty when none are set, and flattens
            // every entity's orders into one list. For example, two entities with 2 and 3 orders
            // give 5, shown as "5条欠费记录". Each entity's orders must be non-null, since addAll is
            // called on it.
            List<ArrearOrderEntity> arrearOrders = vehicles.get(position).getArrearOrders() == null ? new ArrayList<>() : new ArrayList<>(vehicles.get(position).getArrearOrders());

            List<Object> ordersEntityList = new ArrayList<>();
            for (ArrearOrderEntity orderEntity : arrearOrders) {
                ordersEntityList.addAll(orderEntity.orders);
            }
            int amount = ordersEntityList.size();
            if (amount > 0) {
                viewholder.lyArrears.setVisibility(View.VISIBLE);
                viewholder.lyArrears.setBackgroundResource(R.drawable.bg_home_my_car_arrear1);
                viewholder.tvArrears.setTextColor(Color.parseColor("#FC7D32"));
                viewholder.tvArrears.setText(amount + "条欠费记录");
                // A tap shows the debt orders for this car's plate and colour through
                // MessageFragment and, like the banner, disables taps until onResume.
                viewholder.lyArrears.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!clickable){
                            return;
                        }
                        clickable=false;
                        VehicleEntity vehicle = vehicles.get(position);
                        MessageFragment.findOrdersByPlate(vehicle.plate, String.valueOf(vehicle.plateColor));
                    }
                });
            } else {
                viewholder.lyArrears.setVisibility(View.GONE);
            }
        }

        private List<HomeCardBean> getFailures() {
            // Cards of failed verifications built from vehicles_all; rebuilt on every bind.
            List<HomeCardBean> list = new ArrayList<>();
            List<HomeCardBean> homeCards = getAllHomeCards();
            for (HomeCardBean homeCardBean : homeCards) {
                if (homeCardBean.cardType == CARD_VIEWTYPE_CAR_VERI_FAIL) {
                    list.add(homeCardBean);
                }
            }
            return list;
        }

        @Override
        public int getItemCount() {
            return mCardList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The card type doubles as the view type, so a card that changes from verified to
            // order after a reload is bound to a holder built with the order layout.
            HomeCardBean bean = mCardList.get(position);
            RLogUtil.i(position + "  getItemViewType=" + bean.cardType);
            return bean.cardType;
        }
    }


    /**
     * A new instance is created on each bind and shared by the card's buttons; it branches on the
     * clicked view's id. Only tv_look_detail uses cardBean, opening the detail of the car this
     * card was built for.
     */
    class CardListener implements View.OnClickListener{
        HomeCardBean cardBean;

        public CardListener(HomeCardBean cardBean) {
            this.cardBean = cardBean;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.lyAddCar:
                case R.id.lyAddCar0:
                                    // Both add-car areas open the car manager; only tv_add opens
                                    // the add-car screen directly.
                                    IntentManager.intentToCarManagerActivity();
                    break;
                case R.id.tv_more:
                    IntentManager.intentToCarManagerActivity();
                    break;
                case R.id.tv_add:
                    IntentManager.intentToAddCarActivity(true,null,false);
                    break;
                case R.id.tv_look_detail:
                    IntentManager.intentToCarDetailActivity(cardBean.vehicleEntity);
                    break;
            }
        }
    }

    /**
     * Looks up every id that any inner layout might have; findViewById returns null for ids absent
     * from the inflated layout, so only the fields of the card's own layout are usable.
     */
    class ViewPagerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lyAddCar0;
        LinearLayout lyAddCar;
        TextView tvAuditFailure, tvPlate0, tvPlate1;
        TextView tv_parkDuration, tv_parkName,tvArrears;
        Button tvPay;
        LinearLayout lyArrears;//欠费条数
        RelativeLayout rl_plate_bg;
        private TextView tv_more;
        private TextView tv_add;
        private TextView tv_fail_msg,tv_look_detail;

        public ViewPagerViewHolder(@NonNull View itemView) {
            super(itemView);
            lyAddCar0 = itemView.findViewById(R.id.lyAddCar0);
            lyAddCar = itemView.findViewById(R.id.lyAddCar);
            tvPlate0 = itemView.findViewById(R.id.tvPlate0);
            tvPlate1 = itemView.findViewById(R.id.tvPlate1);
            tvAuditFailure = itemView.findViewById(R.id.tvAuditFailure);
            tvPay = itemView.findViewById(R.id.tvPay);
            tv_parkName = itemView.findViewById(R.id.tv_parkName);
            tv_parkDuration = itemView.findViewById(R.id.tv_parkDuration);
            lyArrears = itemView.findViewById(R.id.lyArrears);//欠费条数
            tvArrears = itemView.findViewById(R.id.tvArrears);
            tv_add = itemView.findViewById(R.id.tv_add);
            tv_more = itemView.findViewById(R.id.tv_more);
            rl_plate_bg = itemView.findViewById(R.id.rl_plate_bg);
            tv_look_detail = itemView.findViewById(R.id.tv_look_detail);
            tv_fail_msg = itemView.findViewById(R.id.tv_fail_msg);

        }
    }

}
