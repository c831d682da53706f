/*
 * Shows the signed-in user's vehicles as a list, one CarManagerAdapter row per VehicleEntity, and
 * routes the add, detail, re-authentication and unbind actions. initData clears any saved
 * add-vehicle draft, wires the title bar, then calls requestCars, which replaces mList with the
 * server's list and hands it to the list view. mList is shared by addCar, the long-click handler
 * and the adapter, so changes must be reloaded through requestCars. A successful unbind both
 * reloads the list and posts ACTION_VEHICLE_UPDATE, the same event onMessageEvent reacts to by
 * reloading.
 */
package com.jalvinor.app.ui.activity.vehicle;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.ren.core.event.action.REventAction;
import com.ren.core.event.annotation.RBindEventBus;
import com.ren.core.event.manager.REventBusManager;
import com.ren.ui_core.view.RTitleBar;
import com.jalvinor.app.R;
import com.jalvinor.app.constant.PageConfig;
import com.jalvinor.app.event.action.VehicleAction;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.VehicleEntity;
import com.jalvinor.app.ui.activity.base.BaseListActivity;
import com.jalvinor.app.ui.controller.UserController;
import com.jalvinor.app.ui.controller.VehicleController;
import com.jalvinor.app.ui.dialog.ConfirmDialog;
import com.jalvinor.app.ui.dialog.InfoDialog;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.manager.ProgressManager;
import com.jalvinor.app.ui.vo.VehicleVO;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@RBindEventBus
@PageConfig(isLogin = true)
public class VehicleListActivity extends BaseListActivity {
    /**
     * Replaced on every successful load, and never left null there: an empty or missing response
     * becomes a new empty list.
     */
    private List<VehicleEntity> mList = new ArrayList<>();
    @BindView(R.id.lyNoData) LinearLayout lyNoData;
    private TextView tvRight;
    private boolean isEditMode = false;//是否编辑模式
    private ProgressManager progressManager;//提示对话框
    /**
     * Cleared when a delete request starts and set again only in that request's onComplete, so
     * repeated taps on the confirm button send one request at a time.
     */
    private boolean canUnbind=true;
    private ConfirmDialog confirmDialog;
    @Override
    protected int initLayout() {
        return R.layout.activity_car_manager;
    }
    @Override
    protected String loadTitle() {
        return "车辆管理";
    }
    @Override
    protected void initData() {
        super.initData();
        // This runs before the first load, so the add-vehicle draft stored under this user's key
        // is gone whenever the screen opens, and getFromDB returns null unless a draft is stored
        // again meanwhile.
        clearFromDB();
        // initTitleBar uses both titleBar and mAdapter, so both must already exist when this line
        // runs.
        initTitleBar();
        progressManager = new ProgressManager(this);
        requestCars();//请求所有车辆
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new CarManagerAdapter();
    }

    private void initTitleBar() {
        tvRight = titleBar.getView(RTitleBar.Views.rightTextView);
        tvRight.setText("+ 添加车辆");
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCar();
            }
        });

        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is used directly as an index into mList, the list last passed to
                // loadData, and only that vehicle is marked so that its delete icon shows after
                // the redraw.
                mList.get(position).isShowDeleteView = true;
                mAdapter.notifyDataSetChanged();
                return false;
            }
        });
    }
    /**
     * 添加车辆
     */
    @OnClick({R.id.btnAdd})
    public void addCar_() {
        addCar();
    }
    /**
     * With no vehicles the add screen opens blank. Otherwise mList is sorted by newest updateTime
     * first, and the first rejected vehicle (status 2) in that order, the most recently updated
     * one, is copied for re-authentication. Example: rejected A updated 10:00 and rejected B
     * updated 11:00 give B. The copy is passed only while the dialogHistory flag is true;
     * otherwise the saved draft is passed.
     */
    public void addCar(){
        if (mList!=null && mList.size()!=0) {//表示有车辆
            Collections.sort(mList, new Comparator<VehicleEntity>() {
                @Override
                public int compare(VehicleEntity t0, VehicleEntity t1) {
                    return stringToDate(t1.updateTime).compareTo(stringToDate(t0.updateTime));
                }
            });
            VehicleVO history=null;
            for (VehicleEntity e:mList){
                if (e.status == 2){//表示驳回
                    history=new VehicleVO();
                    history.plate=e.plate;
                    history.plateColor=e.plateColor;
                    history.carNo=e.vehicleIdentifyNumber;
                    history.ownerName=e.userName;
                    history.engineNo=e.launchSerialNumber;
                    history.userVehicleId=e.userVehicleId;
                    history.imageUrl=e.imageUrl;
                    history.pageType=VehicleAuthActivity.TYPE_REAUTH;
                    break;
                }
            }
            if (history != null && isDialogHistory()){
                IntentManager.intentToAddCarActivity(true,history,true);
            }else{
                IntentManager.intentToAddCarActivity(true,getFromDB(),false);
            }
        }else{
            IntentManager.intentToAddCarActivity(true,null,false);
        }


    }
    /**
     * Uses the pattern year-month-day hours:minutes:seconds; SimpleDateFormat.parse with a
     * ParsePosition returns null instead of throwing when the text does not match.
     */
    private Date stringToDate(String time){
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.parse(time, pos);
    }
    private  VehicleVO getFromDB(){
        // The draft is stored as JSON under the user's key plus "+addVehicle"; a missing key
        // yields a null string, for which Gson returns null.
        String jsonStr= getSharedPreferences("yn_app", Context.MODE_PRIVATE).getString(UserController.getUserLogo()+"+addVehicle",null);
        return new Gson().fromJson(jsonStr,VehicleVO.class);
    }
    private boolean isDialogHistory(){
        // Defaults to true, so the rejected-vehicle copy is offered until this per-user flag is
        // stored as false.
        return getSharedPreferences("yn_app", Context.MODE_PRIVATE).getBoolean(UserController.getUserLogo()+"+dialogHistory",true);
    }

    private void showError(String content){
        InfoDialog dialog=new InfoDialog(mActivity);
        dialog.setTitle("驳回原因：");
        dialog.setContent(content);
        dialog.show();
    }
    /**
     * 获取我的车辆信息
     */
    private void requestCars() {
        // Fetches all of the user's vehicles asynchronously; onSuccess swaps mList and toggles the
        // title-bar add button against the empty view, and onComplete then shows the list view.
        HttpManager.getInstance().getUserApiService().getMyCars().enqueue(
                new CommonCallback<CommonResponse<List<VehicleEntity>>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<List<VehicleEntity>>> call, CommonResponse<List<VehicleEntity>> data) {
                        mList = data.value;
                        if (mList!=null && mList.size()!=0) {//表示有车辆
                            tvRight.setVisibility(View.VISIBLE);
                            lyNoData.setVisibility(View.GONE);
                        }else {
                            tvRight.setVisibility(View.GONE);
                            lyNoData.setVisibility(View.VISIBLE);
                            // Replaces a null response, so that later code can rely on mList being
                            // non-null.
                            mList= new ArrayList<>();
                        }
                        loadData(mList);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail(Call<CommonResponse<List<VehicleEntity>>> call, int code, String message) {
                        super.onFail(call, code, message);
                    }
                });
    }
    /**
     * Hands the rows to the list view and turns off load-more, because the whole list arrives in
     * one response.
     */
    public void loadData(List<VehicleEntity> data) {
        mRecyclerView.loadData2(data);
        mRecyclerView.getRefreshLayout().setEnableLoadMore(false);
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(REventAction action)
    {
        // Only this event type triggers a reload; since the subscription is sticky, a sticky event
        // already posted is delivered when the screen subscribes.
        if(action.getType().equals("ACTION_VEHICLE_UPDATE")){
            requestCars();
        }
    }
    private class RightTitleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            isEditMode = !isEditMode;
            mAdapter.notifyDataSetChanged();
            initTitleBar();
        }
    }
    private class CarManagerAdapter extends BaseQuickAdapter<VehicleEntity, CarManagerViewHolder>{
        public CarManagerAdapter() {
            super(R.layout.adapter_car_manager);
        }

        /**
         * Every listener set here captures this row's item, so it acts on the vehicle the row
         * showed when it was last bound.
         */
        @Override
        protected void convert(CarManagerViewHolder helper, VehicleEntity item) {
            if (item.isShowDeleteView){
                helper.iv_delete.setVisibility(View.VISIBLE);
            }else {
                helper.iv_delete.setVisibility(View.GONE);
            }
            //是否需要补齐车牌颜色
            helper.rl_no_color_tip.setVisibility(item.plateColorModified==0 && item.status==1?View.VISIBLE:View.GONE);
            // The tip is visible only when plateColorModified is 0 and status is 1, but the
            // complete button is wired whenever plateColorModified is 0; it opens the add-vehicle
            // screen in re-authentication mode with this vehicle's data and an extra true flag.
            if (item.plateColorModified==0){
                helper.tv_complete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VehicleVO vehicle=new VehicleVO();
                        vehicle.plate=item.plate;
                        vehicle.plateColor=item.plateColor;
                        vehicle.carNo=item.vehicleIdentifyNumber;
                        vehicle.ownerName=item.userName;
                        vehicle.engineNo=item.launchSerialNumber;
                        vehicle.userVehicleId=item.userVehicleId;
                        vehicle.imageUrl=item.imageUrl;
                        vehicle.pageType=VehicleAuthActivity.TYPE_REAUTH;
                        IntentManager.intentToAddCarActivity(true,vehicle,false,true);
                    }
                });
            }
            //设置车牌颜色背景
            if (item.plateColor == 2){//蓝色
                helper.tv_plate.setTextColor(getResources().getColor(R.color.white));
                helper.rl_plate_bg.setBackgroundResource(R.drawable.icon_plate_blue);
            }else if(item.plateColor==1){//黄色
                helper.tv_plate.setTextColor(getResources().getColor(R.color.title_color));
                helper.rl_plate_bg.setBackgroundResource(R.drawable.icon_plate_yellow);
            }else if(item.plateColor==5){//绿色
                helper.tv_plate.setTextColor(getResources().getColor(R.color.title_color));
                helper.rl_plate_bg.setBackgroundResource(R.drawable.icon_plate_green);
            }else if(item.plateColor==0){//白色
                helper.tv_plate.setTextColor(getResources().getColor(R.color.title_color));
                helper.rl_plate_bg.setBackgroundResource(R.drawable.icon_plate_white);
            }else if(item.plateColor==3){//黑色
                helper.tv_plate.setTextColor(getResources().getColor(R.color.white));
                helper.rl_plate_bg.setBackgroundResource(R.drawable.icon_plate_black);
            }else if(item.plateColor==6){//黄绿色
                helper.tv_plate.setTextColor(getResources().getColor(R.color.title_color));
                helper.rl_plate_bg.setBackgroundResource(R.drawable.icon_plate_yellow_green);
            }else if(item.plateColor==4){//其他
                helper.tv_plate.setTextColor(getResources().getColor(R.color.title_color));
                helper.rl_plate_bg.setBackgroundResource(R.drawable.icon_plate_other);
            }
            // A plateColor outside 0 to 6 matches none of the branches above, leaving the text
            // colour and background as the row's previous binding set them.
            helper.tv_plate.setText(item.plate);

            helper.tv_authState.setText(VehicleController.transformVehicleStatus(item.status));
            // The view-source link appears only for rejected vehicles (status 2) that carry a
            // non-empty reason.
            if (item.status==2 && !TextUtils.isEmpty(item.rejectReason)){
                helper.tv_look_source.setVisibility(View.VISIBLE);
                helper.tv_look_source.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showError(item.rejectReason);
                    }
                });
            }else {
                helper.tv_look_source.setVisibility(View.GONE);
            }
            // Status 0 and 2 each get their own text colour; status 1 and any other value share
            // one colour.
            int color =0;
            switch (item.status){
                case 0:
                    color=Color.parseColor("#77C485");
                    break;
                case 1:
                    color=Color.parseColor("#8F8F8F");
                    break;
                case 2://审核驳回
                    color=Color.parseColor("#FF413C");
                    break;
                default:
                    color=Color.parseColor("#8F8F8F");
            }
            helper.tv_authState.setTextColor(color);
            helper.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap first hides a visible delete icon; only a tap on a row without it
                    // opens the vehicle detail.
                    if (item.isShowDeleteView){
                        item.isShowDeleteView=false;
                        notifyDataSetChanged();
                    }else {
                        IntentManager.intentToCarDetailActivity(item);
                    }
                }
            });
            //删除车辆
            helper.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new confirm dialog is built on each delete tap, and its button runs the
                    // unbind; it is shown only if it is not already showing.
                    confirmDialog = VehicleController.unBindVehicle(mActivity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Drops taps while an earlier unbind request is still running.
                            if(!canUnbind) return;
                            canUnbind=false;
                            progressManager.show("正在解绑");
                            HttpManager.getInstance().getUserApiService().deleteCar(
                                    item.userVehicleId).enqueue(new CommonCallback<CommonResponse>() {
                                @Override
                                public void onSuccess(Call<CommonResponse> call, CommonResponse data) {
                                    // The list is reloaded and the update event posted; the dialog
                                    // is dismissed only on this success path, not by this code
                                    // after a failure.
                                    requestCars();
                                    REventBusManager.getInstance().sendMessage(new VehicleAction("ACTION_VEHICLE_UPDATE", null));
                                    confirmDialog.dismiss();
                                }

                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                    // Re-enables unbinding and hides the progress dialog, placed
                                    // in onComplete so this also happens after the success path.
                                    canUnbind=true;
                                    progressManager.dismiss();
                                }
                            });
                        }
                    });
                    if (!confirmDialog.isShowing()){
                        confirmDialog.show();
                    }
                }
            });
        }
    }
    static class CarManagerViewHolder extends BaseViewHolder {
        @BindView(R.id.rl_item) FrameLayout rl_item;
        @BindView(R.id.rl_plate_bg) RelativeLayout rl_plate_bg;
        @BindView(R.id.iv_delete) ImageView iv_delete;
        @BindView(R.id.tv_plate) TextView tv_plate;
        @BindView(R.id.tv_authState) TextView tv_authState;
        @BindView(R.id.tv_look_source) TextView tv_look_source;
        @BindView(R.id.rl_no_color_tip) RelativeLayout rl_no_color_tip;
        @BindView(R.id.tv_complete) TextView tv_complete;
        /**
         * ButterKnife.bind fills the annotated fields through
         * VehicleListActivity$CarManagerViewHolder_ViewBinding, so the view must be a row that
         * contains all eight ids.
         */
        public CarManagerViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the progress dialog in case the screen closes while an unbind request is still
        // running.
        if (progressManager!=null)
            progressManager.dismiss();
    }
    private void clearFromDB(){
        SharedPreferences.Editor editor= getSharedPreferences("yn_app", Context.MODE_PRIVATE).edit();
        // Writing null for the key removes the stored draft for the current user.
        editor.putString(UserController.getUserLogo()+"+addVehicle",null);
        editor.apply();
    }
}
