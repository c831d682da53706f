/*
 * Lets the user pick or shoot a driving-licence photo for an existing vehicle, preview it, then
 * compress and upload it. The vehicle arrives as a VehicleVO extra, read when the layout is
 * chosen. A camera or album result sets mPhotoPath and the preview, and the confirm button passes
 * the vehicle's userVehicleId to requestUpDriveImage. Upload runs in two asynchronous stages:
 * Luban compresses the file, then its success callback enqueues the API call. A successful
 * response opens the car manager screen and closes this one, and a progress dialog spans both
 * stages.
 */
package com.jalvinor.app.ui.activity.vehicle;

import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ren.core.image.RImageManager;
import com.ren.core.util.RLogUtil;
import com.jalvinor.app.R;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.ui.activity.base.BaseAlbumActivity;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.manager.ProgressManager;
import com.jalvinor.app.ui.vo.VehicleVO;
import com.jalvinor.app.util.ToastUtil;

import java.io.File;

import retrofit2.Call;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

//车辆认证
public class VehicleAuthActivity extends BaseAlbumActivity {
    /**
     * Page-type codes. The detail screen puts TYPE_REAUTH into VehicleVO.pageType when a failed
     * authentication is retried.
     */
    public static final int TYPE_NEWAUTH = 1;
    public static final int TYPE_REAUTH = 2;
    @BindView(R.id.iv_IdCard)
    ImageView iv_IdCard;      //预览图

    /**
     * The vehicle being authenticated, taken from the "vo" extra. doConfirm reads its
     * userVehicleId, so the activity must be started with that extra.
     */
    private VehicleVO vehicleVO;
    /**
     * Local path of the chosen photo. It stays null until a camera or album result arrives, and
     * checkPhoto treats that as no photo chosen.
     */
    private String mPhotoPath;
    private ProgressManager progressManager;


    @Override
    protected int initLayout() {
        vehicleVO = (VehicleVO) getIntent().getSerializableExtra("vo");
        return R.layout.activity_plate_auth;
    }

    @Override
    protected void initData() {
        progressManager = new ProgressManager(mActivity);
    }

    @Override
    protected void onResultCamera(String path) {
        // Camera results take the same path as album picks, so both just store the path and
        // refresh the preview.
        onResultAlbum(path);
    }

    @Override
    protected void onResultAlbum(String path) {
        mPhotoPath = path;
        // Each new pick replaces the previous path, so only the latest photo is uploaded.
        RImageManager.loadImage(mActivity, mPhotoPath, iv_IdCard);
    }

    @OnClick(R.id.iv_IdCard)
    public void clickDriveImage() {
        showCameraPopWindow();
    }

    private boolean checkPhoto() {
        // TextUtils.isEmpty is true for both null and "", so the toast covers the no-photo case
        // before any progress dialog appears.
        if (TextUtils.isEmpty(mPhotoPath)) {
            ToastUtil.showToastShort("请添加行驶证照片");
            return false;
        }
        return true;
    }

    public void requestUpDriveImage(String userVehicleId) {
        if (!checkPhoto()) {
            return;
        }
        // The dialog is dismissed either in the compression error branch or in the upload
        // callback's onComplete, so it stays up across both stages.
        progressManager.show("正在上传行驶证照片");

        Luban.with(mActivity)
                .load(mPhotoPath)//传入要压缩的图片
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        RLogUtil.i("onStart");
                    }

                    @Override
                    public void onSuccess(File file) {
                        RLogUtil.i("onSuccess");
                        // The upload starts only after compression hands back the file.
                        // userVehicleId, captured from doConfirm, identifies the vehicle the photo
                        // belongs to.
                        HttpManager.getInstance().getUserApiService().upDriveImage(userVehicleId, createBodyPart(file))
                                .enqueue(new CommonCallback<CommonResponse>() {
                                    @Override
                                    public void onSuccess(Call<CommonResponse> call, CommonResponse model) {
                                        ToastUtil.showToastShort("行驶证上传成功");
                                        // On success this opens the car manager screen through
                                        // IntentManager, then finishes so this activity does not
                                        // stay on the back stack.
                                        IntentManager.intentToCarManagerActivity();
                                        finish();
                                    }

                                    @Override
                                    public void onComplete() {
                                        // The dialog is dismissed here rather than in onSuccess,
                                        // after the base callback's own completion handling.
                                        super.onComplete();
                                        progressManager.dismiss();
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        RLogUtil.i("onError");
                        progressManager.dismiss();
                        ToastUtil.showToastShort("图片读取失败");
                    }
                }).launch();//启动压缩
    }

    @OnClick(R.id.btn_confirm)
    public void doConfirm() {
        requestUpDriveImage(vehicleVO.userVehicleId);
    }

    @Override
    protected String loadTitle() {
        return "车牌认证";
    }

}
