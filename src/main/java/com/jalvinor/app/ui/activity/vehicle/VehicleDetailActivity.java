/*
 * Shows one vehicle record, passed as a VehicleEntity extra, and adapts the screen to its
 * authentication status. initData fills the item rows and loads the licence photo with Glide. It
 * then uses status to pick the state image and decide which actions appear: unbinding only when
 * authenticated, and a reject reason plus a re-authenticate button only when authentication
 * failed. Re-authenticating copies the entity into a VehicleVO and opens the add-car flow.
 * Unbinding asks for confirmation, deletes the record through the API, broadcasts a vehicle-update
 * event and closes the screen.
 */
package com.jalvinor.app.ui.activity.vehicle;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ren.core.event.manager.REventBusManager;
import com.jalvinor.app.R;
import com.jalvinor.app.event.action.VehicleAction;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.VehicleEntity;
import com.jalvinor.app.ui.activity.ViewPicActivity;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.controller.VehicleController;
import com.jalvinor.app.ui.dialog.ConfirmDialog;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.view.ItemView;
import com.jalvinor.app.ui.vo.VehicleVO;
import com.jalvinor.app.util.BizUtils;

import retrofit2.Call;

public class VehicleDetailActivity extends BaseTitleBarActivity {
    @BindView(R.id.iv_drivingImage)        //行驶证照片
    ImageView iv_drivingImage;
    @BindView(R.id.item_plate)             //车牌号
    ItemView item_plate;
    @BindView(R.id.item_plate_color)       //车牌颜色
    ItemView item_plate_color;
    @BindView(R.id.item_owner)             //车主姓名
    ItemView item_owner;
    @BindView(R.id.item_carNo)             //车架号
    ItemView item_carNo;
    @BindView(R.id.item_engineNo)          //发动机编号
    ItemView item_engineNo;
    @BindView(R.id.iv_authState)           //认证状态
    ImageView iv_authState;
    @BindView(R.id.reject_text)                //驳回原因
    TextView reject_text;
    @BindView(R.id.btn_reAuth)            //重新认证
    Button btn_reAuth;
    @BindView(R.id.tvUnbundle)
    TextView tvUnbundle;             //解绑

    /**
     * Read from the "vo" extra in initLayout. Every other method dereferences it, so the extra
     * must be a VehicleEntity.
     */
    private VehicleEntity vehicleEntity;
    /**
     * Kept in a field because the network callback, which runs after the dialog's confirm click,
     * needs it to dismiss the dialog.
     */
    private ConfirmDialog confirmDialog;

    @Override
    protected int initLayout() {
        vehicleEntity = (VehicleEntity) getIntent().getSerializableExtra("vo");
        return R.layout.activity_car_detail;
    }

    @Override
    protected void initData() {
        // Hidden first, so it shows only when the status-2 branch below finds a reason.
        reject_text.setVisibility(View.GONE);
        // status: 0 认证中, 1 已认证, 2 认证失败
        tvUnbundle.setVisibility(vehicleEntity.status == 1 ? View.VISIBLE : View.GONE);
        item_plate.setRight(vehicleEntity.plate); //车牌号
        item_owner.setRight(vehicleEntity.userName); //车主姓名
        item_carNo.setRight(vehicleEntity.vehicleIdentifyNumber); //车架号

        item_engineNo.setRight(vehicleEntity.launchSerialNumber);
        item_plate_color.setRight(BizUtils.getPlateColorName(vehicleEntity.plateColor)); //车牌颜色

        // fitCenter scales the photo to fit inside the view without cropping.
        Glide.with(this).load(vehicleEntity.imageUrl).fitCenter().into(iv_drivingImage); //行驶证照片

        // Hidden by default. Only the failed branch makes it visible, so pending and authenticated
        // records show no re-auth button.
        btn_reAuth.setVisibility(View.GONE);
        // Only 0 and 2 are handled. Status 1, or any other value, keeps whatever state image the
        // layout defines.
        switch (vehicleEntity.status) {
            case 0: {
                iv_authState.setImageResource(R.mipmap.car_detail_authing);
                break;
            }
            case 2: {
                // A null or empty reason leaves the text hidden, but the failure image and button
                // still appear.
                if (!TextUtils.isEmpty(vehicleEntity.rejectReason)) {
                    reject_text.setVisibility(View.VISIBLE);
                    // R.string.reject_reason is used as a format pattern, so it must contain a
                    // placeholder for the reason.
                    reject_text.setText(String.format(getString(R.string.reject_reason), vehicleEntity.rejectReason));
                }
                iv_authState.setImageResource(R.mipmap.car_detail_auth_fail);
                btn_reAuth.setVisibility(View.VISIBLE);
                btn_reAuth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Field names differ between the two types: vehicleIdentifyNumber becomes
                        // carNo, userName becomes ownerName and launchSerialNumber becomes
                        // engineNo. userVehicleId and imageUrl carry over unchanged.
                        VehicleVO vo = new VehicleVO();
                        vo.plate = vehicleEntity.plate;
                        vo.plateColor = vehicleEntity.plateColor;
                        vo.carNo = vehicleEntity.vehicleIdentifyNumber;
                        vo.ownerName = vehicleEntity.userName;
                        vo.engineNo = vehicleEntity.launchSerialNumber;
                        vo.userVehicleId = vehicleEntity.userVehicleId;
                        vo.imageUrl = vehicleEntity.imageUrl;

                        // Marks the VO as a re-authentication rather than a new vehicle.
                        vo.pageType = VehicleAuthActivity.TYPE_REAUTH;
                        IntentManager.intentToAddCarActivity(false, vo, false);
                    }
                });
                break;
            }
        }
    }

    @OnClick(R.id.tvUnbundle)
    public void onUnbundle() {
        // The return value of unBindVehicle is stored so the callback below can dismiss that same
        // dialog. The delete request is sent only when the dialog's confirm listener fires.
        confirmDialog = VehicleController.unBindVehicle(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpManager.getInstance().getUserApiService().deleteCar(vehicleEntity.userVehicleId).enqueue(new CommonCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(Call<CommonResponse> call, CommonResponse model) {
                        // The dialog is closed only after a successful delete.
                        confirmDialog.dismiss();
                        // Before this screen finishes, an ACTION_VEHICLE_UPDATE event with a null
                        // payload tells listening screens that the vehicle set changed.
                        REventBusManager.getInstance().sendMessage(new VehicleAction("ACTION_VEHICLE_UPDATE", null));
                        finish();
                    }
                });
            }
        });
    }

    @OnClick(R.id.tvViewPic)
    public void onViewPhoto() {
        Intent intent = new Intent(getBaseContext(), ViewPicActivity.class);
        // The URL travels under the "photoUrl" key, which the viewer must read back under the same
        // key.
        intent.putExtra("photoUrl", vehicleEntity.imageUrl);
        startActivity(intent);
    }

    private void initTitleBar() {
        // Runs the same confirm, delete, broadcast and finish sequence as onUnbundle, triggered
        // from the title bar's right text instead of the tvUnbundle view.
        titleBar.setRightText("解绑车辆", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog = VehicleController.unBindVehicle(mActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HttpManager.getInstance().getUserApiService().deleteCar(vehicleEntity.userVehicleId).enqueue(new CommonCallback<CommonResponse>() {
                            @Override
                            public void onSuccess(Call<CommonResponse> call, CommonResponse model) {
                                confirmDialog.dismiss();
                                REventBusManager.getInstance().sendMessage(new VehicleAction("ACTION_VEHICLE_UPDATE", null));
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected String loadTitle() {
        return "车辆详情";
    }
}
