/*
 * Lets a signed-in user check whether a car with a given plate is currently parked, and if it is,
 * opens the bill screen to pay for it. The plate comes from the keyboard base class through
 * getPlate. The confirm button and the search icon both send the same in-lot query with an empty
 * mobile number. A non-empty result opens BillDetailActivity in pay-other mode, an empty one shows
 * a toast, and the progress dialog is dismissed when the request completes.
 */
package com.jalvinor.app.ui.activity;

import android.inputmethodservice.KeyboardView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvinor.app.R;
import com.jalvinor.app.constant.PageConfig;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.ParkRecordEntity;
import com.jalvinor.app.ui.activity.base.BaseKeyboardActivity;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.manager.ProgressManager;
import com.jalvinor.app.ui.vo.BillVo;
import com.jalvinor.app.util.StringUtil;
import com.jalvinor.app.util.ToastUtil;
import com.jalvinor.app.util.ViewUtil;

import java.util.List;

import retrofit2.Call;

/**
 * 他人停车缴费
 */
@PageConfig(isLogin = true)
public class PaymentOtherActivity extends BaseKeyboardActivity {
    @BindView(R.id.keyboard_view)
    KeyboardView keyboardView;
    @Override
    protected void onResultAlbum(String PicAbsolutePath) {

    }

    @Override
    protected void onResultCamera(String PicAbsolutePath) {

    }

    @Override
    protected void initData() {
        super.initData();
        // The progress manager is created here, before any button press, since both query paths
        // end in onComplete calling dismiss.
        progressManager = new ProgressManager(mActivity);
        ViewUtil.setCommonRadioGroupStyle(mActivity, radioGroup, R.id.rb_color_blue);
    }

    @OnClick(R.id.btn_confirm)
    public void doQuery() {
        String plate = getPlate();
        // Confirm needs a plate that passes StringUtil.checkPlate, while search below only needs a
        // non-empty one.
        if(!StringUtil.checkPlate(plate)){
            ToastUtil.showToastShort("请输入正确的车牌号");
            return;
        }
        requestInnerParkRecord(plate, "");
    }

    @OnClick(R.id.iv_search)
    public void doSearch() {
        String plate = getPlate();
        if(TextUtils.isEmpty(plate)){
            ToastUtil.showToastShort("请输入车牌号");
            return;
        }
        // Only search shows the progress dialog; onComplete dismisses it for either path.
        progressManager.show("");
        requestInnerParkRecord(plate, "");
    }
    private ProgressManager progressManager;

    private void requestInnerParkRecord(String plate, String mobileNo) {
        HttpManager.getInstance().getParkApiService().getInnerParkRecordList(plate, mobileNo).enqueue(new CommonCallback<CommonResponse<List<ParkRecordEntity>>>(){
            @Override
            public void onSuccess(Call<CommonResponse<List<ParkRecordEntity>>> call, CommonResponse<List<ParkRecordEntity>> response) {
                // Any returned record counts as the car being in the lot; only the plate is passed
                // on, not the records.
                if (response.value != null && response.value.size() > 0) {
                    BillVo billVo = new BillVo();
                    billVo.pageType = BillDetailActivity.TYPE_PAY_OTHER; //此时在场
                    billVo.plate = plate;
                    IntentManager.intentToBillDetailActivity(billVo );
                } else {
                    ToastUtil.showToastShort("车辆不在场");
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                progressManager.dismiss();
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_payment_other;
    }

    @Override
    protected String loadTitle() {
        return "停车缴费";
    }

}
