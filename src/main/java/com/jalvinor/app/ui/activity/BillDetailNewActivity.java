/*
 * Shows one parking bill and lets the user pay it. The page type in the launching intent's BillVo
 * picks what is loaded and which rows are hidden: a paid order, a debt order, or an in-lot park
 * record fetched by id or by plate and colour. Each loader fills the ItemView rows when its
 * asynchronous response arrives. Park records are kept in parkRecordEntity, and a chosen coupon
 * re-runs the fee calculation into feeEntity, whose amounts then override the record's. The pay
 * button opens a channel dialog and sends an inner-pay or debt-pay request, then hands the
 * returned order parameters to PayController; its callback or a WeChat success event closes the
 * screen.
 */
package com.jalvinor.app.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ren.core.event.action.REventAction;
import com.ren.core.event.annotation.RBindEventBus;
import com.ren.core.event.manager.REventBusManager;
import com.jalvinor.app.R;
import com.jalvinor.app.event.action.PayAction;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.ArrearOrderEntity;
import com.jalvinor.app.http.entity.CouponEntity;
import com.jalvinor.app.http.entity.FeeEntity;
import com.jalvinor.app.http.entity.OrderEntity;
import com.jalvinor.app.http.entity.ParkRecordEntity;
import com.jalvinor.app.http.entity.PayEntity;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.controller.PayController;
import com.jalvinor.app.ui.manager.ImageWatcherManager;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.manager.PayDialogManager;
import com.jalvinor.app.ui.manager.ProgressManager;
import com.jalvinor.app.ui.view.ItemView;
import com.jalvinor.app.ui.vo.BillVo;
import com.jalvinor.app.ui.vo.CouponVo;
import com.jalvinor.app.util.BizUtils;
import com.jalvinor.app.util.DateUtil;
import com.jalvinor.app.util.StringUtil;
import com.jalvinor.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@RBindEventBus
public class BillDetailNewActivity extends BaseTitleBarActivity{
    /**
     * Page types, read from billVo.pageType in initData and again in doPay's listener. Each type
     * selects which loader runs and which rows stay visible; a value outside 1 to 4 matches no
     * case, so nothing is loaded.
     */
    public static final int TYPE_PAY_HAVE = 1; //已缴
    public static final int TYPE_PAY_NO = 2; //待缴
    public static final int TYPE_PAY_ARREAR = 3; //欠费
    public static final int TYPE_PAY_OTHER = 4; //其他 进场

    /**
     * Request code for the coupon picker. onActivityResult matches it and reads the chosen
     * CouponEntity from the "data" extra.
     */
    public static final int REQUEST_CORE_COUPON = 9; //优惠券选择

    /**
     * Read from the "vo" intent extra in initLayout. When it is null, initData returns before
     * creating the managers or sending any request.
     */
    private BillVo billVo;
    /**
     * Set by requestOrderDetail on paid and debt pages, even to null. requestOrderPay reads its
     * payOrderId, unpaidAmount, plate and colour.
     */
    private OrderEntity orderEntity;
    /**
     * Set by the three park-record loaders on pending and entry pages. calculateTotalMoney writes
     * fee amounts back into it, so its total, paid and discount fields can differ from what the
     * server first returned.
     */
    private ParkRecordEntity parkRecordEntity;
    private String parkRecordId;
    /**
     * Null until a coupon is chosen and requestFee gets a value. After that its amounts override
     * the record's in calculateTotalMoney, and requestInnerPay sends its discount.
     */
    private FeeEntity feeEntity;
    /**
     * Created in initData. Each request that shows it dismisses it in its onComplete.
     */
    private ProgressManager progressManager;
    private PayDialogManager dialogManager;
    @BindView(R.id.item_couponMoney)
    ItemView item_couponMoney; //优惠金额

    @BindView(R.id.item_parkName)
    ItemView item_parkName; //停车场
    @BindView(R.id.item_plate)
    ItemView item_plate; //车牌
    @BindView(R.id.item_entryTime)
    ItemView item_entryTime; //入场时间
    @BindView(R.id.item_exitTime)
    ItemView item_exitTime; //出场时间
    @BindView(R.id.item_duration)
    ItemView item_duration; //停车时长
    @BindView(R.id.item_orderCreateTime)
    ItemView item_orderCreateTime; //账单时长
    @BindView(R.id.item_payMoney)
    ItemView item_payMoney; //支付金额

    @BindView(R.id.item_totalMoney)
    ItemView item_totalMoney; //合计金额
    @BindView(R.id.item_havePayMoney)
    ItemView item_havePayMoney; //已缴金额
    @BindView(R.id.item_shouldPayMoney)
    ItemView item_shouldPayMoney; //待缴金额
    @BindView(R.id.item_coupon)
    ItemView item_coupon;//优惠金额
    @BindView(R.id.item_entryImage)
    ItemView item_entryImage;
    @BindView(R.id.item_exitImage)
    ItemView item_exitImage;
    @BindView(R.id.item_payType)
    ItemView item_payType;

    @BindView(R.id.tv_totalMoney)
    TextView tv_totalMoney;
    @BindView(R.id.btn_pay)
    Button btn_pay;
    @BindView(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    @BindView(R.id.cv_2)
    CardView cv_2;
    @BindView(R.id.tvArrearSize)
    TextView tvArrearSize;
    @BindView(R.id.lyArrear)
    RelativeLayout lyArrear;

    /**
     * Starts as an empty entity so requestInnerPay can read couponRecordId before any coupon is
     * picked. It is replaced by the picker's result in onActivityResult.
     */
    private CouponEntity couponEntity = new CouponEntity();

    /**
     * Written only by requestIsBelong2User's callbacks.
     */
    private boolean isBelongToUser = true;
    @Override
    protected int initLayout() {
        // Stays null when the intent carries no "vo" extra; initData checks for that.
        billVo = (BillVo) getIntent().getSerializableExtra("vo");
        return R.layout.activity_arrear_order_detail_new;
    }

    @Override
    protected String loadTitle() {
        return "账单详情";
    }

    @Override
    protected void initData() {
        // Runs before the null check, so the arrows are hidden and the arrears banner is decided
        // even without a BillVo. initWidget checks billVo for null itself.
        initWidget();

        if (billVo == null) return;
        dialogManager = new PayDialogManager(mActivity);
        progressManager = new ProgressManager(mActivity);
        // Each case starts its request before changing visibility. The response is delivered
        // later, so these visibility settings are already in place when the rows are filled.
        switch (billVo.pageType) {
            // A paid order hides the whole bottom bar with the pay button, so this page offers no
            // payment.
            case TYPE_PAY_HAVE:
                requestOrderDetail(billVo.orderId, false);
                rl_bottom.setVisibility(View.GONE);
                item_shouldPayMoney.setVisibility(View.GONE);
                item_havePayMoney.setVisibility(View.GONE);
                item_totalMoney.setVisibility(View.GONE);
                item_payType.setVisibility(View.VISIBLE);
                item_couponMoney.setVisibility(View.GONE);
                break;
            // A pending bill loads the in-lot record by its id. The exit time, exit image and
            // order time rows stay hidden because the car has not left yet.
            case TYPE_PAY_NO:
                requestInnerRecordDetail(billVo.parkRecordId);
                item_payMoney.setVisibility(View.GONE);
                item_exitTime.setVisibility(View.GONE);
                item_exitImage.setVisibility(View.GONE);
                item_orderCreateTime.setVisibility(View.GONE);
                item_couponMoney.setVisibility(View.GONE);
                break;
            // A debt loads the order through the debt endpoint. The coupon rows are hidden, so the
            // debt is paid at the amount loaded.
            case TYPE_PAY_ARREAR:
                requestOrderDetail(billVo.orderId, true);
                item_payMoney.setVisibility(View.GONE);
                item_exitTime.setVisibility(View.GONE);
                item_orderCreateTime.setVisibility(View.GONE);
                item_havePayMoney.setVisibility(View.VISIBLE);
                item_totalMoney.setVisibility(View.VISIBLE);
                item_payType.setVisibility(View.VISIBLE);
                item_coupon.setVisibility(View.GONE);
                item_couponMoney.setVisibility(View.GONE);
                break;
            // Without a park record id, the first record returned for the plate and colour is
            // used; otherwise the record is fetched by id. Both paths end in
            // parseParkRecordEntity.
            case TYPE_PAY_OTHER: {
                if (TextUtils.isEmpty(billVo.parkRecordId)) {
                    requestInnerParkRecord(billVo.plate, billVo.plateColor);
                } else {
                    requestInnerParkRecordById(billVo.parkRecordId);
                }

                item_payMoney.setVisibility(View.GONE);
                item_exitTime.setVisibility(View.GONE);
                item_exitImage.setVisibility(View.GONE);
                item_orderCreateTime.setVisibility(View.GONE);
                item_coupon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 去掉右边箭头
     */
    private void hidenRightImg() {
        item_parkName.setHideRightImage(true);
        item_plate.setHideRightImage(true);
        item_entryTime.setHideRightImage(true);
        item_exitTime.setHideRightImage(true);
        item_duration.setHideRightImage(true);
        item_orderCreateTime.setHideRightImage(true);
        item_payMoney.setHideRightImage(true);

        item_totalMoney.setHideRightImage(true);
        item_havePayMoney.setHideRightImage(true);
        item_shouldPayMoney.setHideRightImage(true);
        item_coupon.setHideRightImage(true);
        item_entryImage.setHideRightImage(true);
        item_exitImage.setHideRightImage(true);
        item_payType.setHideRightImage(true);
        item_couponMoney.setHideRightImage(true);
    }

    /**
     * Hides the arrears banner, then shows it only when the vehicle has at least one arrears
     * group. The count adds up the orders across every group: groups of 2 and 3 orders give "5".
     */
    private void initWidget() {
        hidenRightImg();
        lyArrear.setVisibility(View.GONE);
        if (billVo != null && billVo.getVehicleEntity() != null
                && billVo.getVehicleEntity().getArrearOrders() != null
                && billVo.getVehicleEntity().getArrearOrders().size() > 0) {
            lyArrear.setVisibility(View.VISIBLE);
            // The list is only used for its size; the order objects are never read.
            List<Object> orders = new ArrayList<>();
            for (ArrearOrderEntity arrearOrderEntity : billVo.getVehicleEntity().getArrearOrders()) {
                orders.addAll(arrearOrderEntity.orders);
            }
            tvArrearSize.setText("该车存在"+orders.size()+"条欠费记录");
        }
    }

    @OnClick(R.id.btn_pay)
    public void doPay() {
        // parkType 1 blocks payment with a toast. parseParkRecordEntity greys the button for the
        // same value but leaves it clickable, so this check is what stops the payment. Arrears
        // load no park record and can always be paid. Without a record requestInnerPay sends
        // nothing.
        if (billVo.pageType != TYPE_PAY_ARREAR && parkRecordEntity != null && parkRecordEntity.parkType == 1) {
            ToastUtil.showToastLong(this, "需离场，订单完结后支付，如有疑问，可联系客服咨询0000-0000000");
        } else {
            // The dialog reports the chosen channel. Only the arrears, entry and pending pages
            // have a case; the paid page hides the button, so it never reaches this dialog.
            dialogManager.showPayBottomDialog(new PayDialogManager.OnPayListener() {
                @Override
                public void onPayClickListener(int payType) {
                    switch (billVo.pageType) {
                        case TYPE_PAY_ARREAR:
                            requestOrderPay(payType);
                            break;
                        case TYPE_PAY_OTHER:
                        case TYPE_PAY_NO:
                            requestInnerPay(payType);
                            break;
                    }
                }
            });
        }
    }

    @OnClick(R.id.lyArrear)
    public void toArrearList() {
        // lyArrear is only visible when the vehicle entity has arrears, so getVehicleEntity() is
        // non-null when the row is tapped.
        IntentManager.intentToArrearOrderListActivity(billVo.getVehicleEntity().plate, String.valueOf(billVo.plateColor), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that is not OK returns here, so PayController.onActivityResult below also never
        // sees cancelled results.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CORE_COUPON:
                // The picked coupon replaces couponEntity, so its couponRecordId goes into the
                // next requestInnerPay.
                couponEntity = (CouponEntity) data.getSerializableExtra("data");
                item_coupon.setRight(couponEntity.couponName);
                //重新计算订单金额
                requestFee(couponEntity.couponRecordId);
                break;
        }

        //处理支付相关回调
        PayController.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Chooses the footer total: the record's unpaidAmount, or the fee's unpaidAmount once a
     * recalculation has arrived. For example, a record with unpaidAmount 500 and a fee with
     * unpaidAmount 300 shows parsrMoney(300). It needs parkRecordEntity to be set; both callers
     * run only after that.
     */
    private void calculateTotalMoney() {
        int totalAmount;
        totalAmount = parkRecordEntity.unpaidAmount;

        if (couponEntity != null && feeEntity != null) {
            // Copying the fee into the record means later readers use the coupon-adjusted values,
            // such as the totalAmount that requestInnerPay sends.
            parkRecordEntity.totalAmount = feeEntity.totalAmount;
            parkRecordEntity.paidAmount = feeEntity.paidAmount;
            parkRecordEntity.discountAmount = feeEntity.discountAmount;
            totalAmount = feeEntity.unpaidAmount;
        }
        // The discount row reads parkRecordEntity.discountAmount, which follows the fee above.
        item_couponMoney.setRight(StringUtil.parsrMoney(parkRecordEntity.discountAmount) + "元");

        tv_totalMoney.setText(StringUtil.parsrMoney(totalAmount) + "元");
    }

    /**
     * 重新计算订单费用
     */
    private void requestFee(String couponRecordId) {
        // Sends the record's park, id, plate and colour with the coupon record id.
        // parkRecordEntity is already set, because the coupon row only becomes clickable after a
        // record has loaded.
        progressManager.show("正在重新计算费用");
        HttpManager.getInstance().getOrderApiService().calculate(
                parkRecordEntity.parkId, parkRecordEntity.parkRecordId, parkRecordEntity.plate, parkRecordEntity.plateColor, couponRecordId)
                .enqueue(new CommonCallback<CommonResponse<FeeEntity>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<FeeEntity>> call, CommonResponse<FeeEntity> response) {
                        // A response without a value keeps the previous feeEntity and totals on
                        // screen.
                        if (response.value == null) return;

                        feeEntity = response.value;
                        calculateTotalMoney();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        progressManager.dismiss();
                    }
                });
    }

    /**
     * Fills the coupon row with the number of usable coupons. When there are any, the right side
     * opens the coupon picker for REQUEST_CORE_COUPON. No progress indicator is shown for this
     * request.
     */
    protected void requestAvaliableCouponList(String parkId, String plate) {
        HttpManager.getInstance().getUserApiService().getUsableCouponList(parkId, plate)
                .enqueue(new CommonCallback<CommonResponse<List<CouponEntity>>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<List<CouponEntity>>> call, CommonResponse<List<CouponEntity>> response) {

                        if (response.value != null) {
                            if (response.value.size() == 0) {
                                item_coupon.setRight("暂无可用优惠券");
                                // Clearing the listener matters on a reload after a code-15 pay
                                // failure, when an earlier load may have set one.
                                item_coupon.setOnRightClickListener(null);
                            }else {
                                item_coupon.setRight("可用优惠券(" + response.value.size()+")");
                                item_coupon.setOnRightClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        CouponVo couponVo = new CouponVo();
                                        couponVo.parkId = parkRecordEntity.parkId;
                                        couponVo.plate = parkRecordEntity.plate;

                                        IntentManager.intentToCouponSelectActivity(REQUEST_CORE_COUPON, couponVo);
                                    }
                                });
                            }
                        } else {
                            item_coupon.setRight("暂无可用优惠券");
                            // A missing list is treated the same as an empty one.
                            item_coupon.setOnRightClickListener(null);
                        }

                    }
                });
    }

    /**
     * Pays the current park record through the chosen channel. The discount sent comes from
     * feeEntity, or 0 without a recalculation. totalAmount is the record's own value, which
     * calculateTotalMoney has already replaced with the fee's total when a fee exists.
     */
    private void requestInnerPay(int payType) {
        progressManager.show("正在支付");
        int couponAmount = 0;
        if (feeEntity != null) {
            couponAmount = feeEntity.discountAmount;
        }
        if (parkRecordEntity != null) {
            HttpManager.getInstance().getOrderApiService().payInner(parkRecordEntity.parkRecordId, payType,
                    parkRecordEntity.plate, parkRecordEntity.plateColor, couponEntity.couponRecordId,
                    parkRecordEntity.totalAmount, couponAmount, 1).enqueue(new CommonCallback<CommonResponse<PayEntity>>() {
                @Override
                public void onSuccess(Call<CommonResponse<PayEntity>> call, CommonResponse<PayEntity> response) {
                    // Each channel receives the server's orderParam. Union quick pay is started
                    // without payCallback, so payCallback's success and failure handling does not
                    // run for it.
                    if (payType == PayDialogManager.PAY_TYPE_ALI) {
                        PayController.payAli(mActivity, response.value.orderParam, payCallback);
                    } else if (payType == PayDialogManager.PAY_TYPE_WECHAT) {
                        PayController.payWechat(mActivity, response.value.orderParam, payCallback);
                    } else if (payType == PayDialogManager.PAY_TYPE_UNION) {
                        PayController.payCloudQuickPay(mActivity, response.value.orderParam);
                    } else if (payType == PayDialogManager.PAY_TYPE_CCB) {
                        PayController.ccbLong(mActivity, response.value.orderParam, payCallback);
                    }
                }

                @Override
                public void onFail(Call<CommonResponse<PayEntity>> call, int code, String message) {
                    super.onFail(call, code, message);
                    // Code 15 closes the pay dialog and reloads the record by plate and colour.
                    // Code 16 broadcasts ACTION_PAY_PARK_SUCCESS and returns to the main screen,
                    // the same as the WeChat success event. Other codes only get the base
                    // handling.
                    if (code == 15) {
                        dialogManager.dismiss();
                        requestInnerParkRecord(billVo.plate, billVo.plateColor);
                    } else if (code == 16) {
                        REventBusManager.getInstance().sendMessage(new PayAction("ACTION_PAY_PARK_SUCCESS", BillDetailNewActivity.class));
                        IntentManager.intentToMainActivity();
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    progressManager.dismiss();
                }
            });
        }
    }

    /**
     * Loads the pending record by id and renders it through parseParkRecordEntity.
     */
    private void requestInnerRecordDetail(String parkRecordId) {
        progressManager.show("正在获取账单");
        HttpManager.getInstance().getParkApiService().getInnerParkRecordDetail(parkRecordId)
                .enqueue(new CommonCallback<CommonResponse<ParkRecordEntity>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<ParkRecordEntity>> call, CommonResponse<ParkRecordEntity> response) {
                        // No value once the car has left: the screen stays as it is.
                        if (response.value != null) {
                            parkRecordEntity = response.value;
                            parseParkRecordEntity(parkRecordEntity);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        progressManager.dismiss();
                    }
                });
    }

    /**
     * Uses the first record in the list for the plate and colour; a null or empty list leaves the
     * screen unfilled. This also reloads the entry page after a code-15 pay failure.
     */
    private void requestInnerParkRecord(String plate, int plateColor) {
        progressManager.show("正在获取账单");
        HttpManager.getInstance().getParkApiService().getInnerParkRecordList(plate, String.valueOf(plateColor))
                .enqueue(new CommonCallback<CommonResponse<List<ParkRecordEntity>>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<List<ParkRecordEntity>>> call, CommonResponse<List<ParkRecordEntity>> response) {
                        if (response.value != null && response.value.size() > 0) {
                            parkRecordEntity = response.value.get(0);
                            parseParkRecordEntity(parkRecordEntity);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        progressManager.dismiss();
                    }
                });
    }

    /**
     * Loads the entry-page record by id when the BillVo carries one.
     */
    private void requestInnerParkRecordById(String parkRecordId) {
        progressManager.show("正在获取账单");
        HttpManager.getInstance().getParkApiService().getInnerParkRecordById(parkRecordId)
                .enqueue(new CommonCallback<CommonResponse<ParkRecordEntity>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<ParkRecordEntity>> call, CommonResponse<ParkRecordEntity> response) {
                        if (response.value != null) {
                            parkRecordEntity = response.value;
                            parseParkRecordEntity(parkRecordEntity);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        progressManager.dismiss();
                    }
                });
    }

    /**
     * 显示停车记录数据
     */
    private void parseParkRecordEntity(ParkRecordEntity parkRecordEntity) {
        // Fills every row from the record, sets the footer through calculateTotalMoney, then
        // decides the image and coupon rows. The parameter shadows the field, but every caller
        // passes the field itself, so both refer to the same object.
        item_parkName.setRight(parkRecordEntity.parkName);
        item_plate.setRight(parkRecordEntity.plate + "/" +
                BizUtils.getPlateColorName(parkRecordEntity.plateColor));

        item_entryTime.setRight(parkRecordEntity.entryTime);
        item_exitTime.setRight(parkRecordEntity.exitTime);
        item_duration.setRight(DateUtil.formatTime(parkRecordEntity.duration));
        item_orderCreateTime.setRight(parkRecordEntity.createTime);

        item_totalMoney.setRight(StringUtil.parsrMoney(parkRecordEntity.totalAmount) + "元");
        item_shouldPayMoney.setRight(StringUtil.parsrMoney(parkRecordEntity.unpaidAmount) + "元");
        item_havePayMoney.setRight(StringUtil.parsrMoney(parkRecordEntity.paidAmount) + "元");
        item_payMoney.setRight(StringUtil.parsrMoney(parkRecordEntity.paidAmount) + "元");

        // Only parkType 1 restyles the button, and nothing here resets the text or background for
        // other values.
        if (parkRecordEntity.parkType == 1) {
            btn_pay.setText("需离场,订单完结后支付");
            btn_pay.setTextSize(12);
            btn_pay.setBackground(getResources().getDrawable(R.drawable.common_btn_disable_bg));
        }
        // Runs after the amount rows are set. With no fee yet, the footer shows the record's
        // unpaidAmount.
        calculateTotalMoney();
        // The coupon-amount row is hidden when entryImage or exitImage equals "10010".
        item_couponMoney.setVisibility(isInsteadOf(parkRecordEntity.entryImage, parkRecordEntity.exitImage)?View.GONE:View.VISIBLE);
        // Only the entry image decides the card here, while isInsteadOf above checks both images.
        // INVISIBLE keeps the card's space in the layout, unlike GONE.
        if (!TextUtils.isEmpty(parkRecordEntity.entryImage) && "10010".equals(parkRecordEntity.entryImage)) {
            cv_2.setVisibility(View.INVISIBLE);
        } else {
            cv_2.setVisibility(View.VISIBLE);
            // Here the whole entry-image row gets the click listener, whereas requestOrderDetail
            // attaches listeners to the right side only.
            item_entryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageWatcherManager.createInstance(mActivity).showImage(parkRecordEntity.entryImage);
                }
            });
        }


        // parkType 0 shows the stored discount as a fixed amount. Any other type, including 1,
        // fetches the usable coupons so the row can open the picker.
        if (parkRecordEntity.parkType == 0) {
            item_coupon.setRight(StringUtil.parsrMoney(parkRecordEntity.discountAmount) + "元");
        } else {
            requestAvaliableCouponList(parkRecordEntity.parkId, parkRecordEntity.plate);
        }
    }
    /**
     * True when either image string equals "10010"; a null or empty string never matches.
     */
    private boolean isInsteadOf(String entryImage, String exitValue) {
        return (!TextUtils.isEmpty(entryImage) && "10010".equals(entryImage))
                || (!TextUtils.isEmpty(exitValue) && "10010".equals(exitValue));
    }
    /**
     * Pays a debt order. payOrderId is turned into the ids parameter by composeArrayParam, and the
     * amount sent is the order's unpaidAmount, which is also the footer figure. It needs
     * orderEntity, which requestOrderDetail sets.
     */
    private void requestOrderPay(int payType) {
        progressManager.show("正在支付");
        String orderIds = StringUtil.composeArrayParam(orderEntity.payOrderId);
        HttpManager.getInstance().getOrderApiService().payDebt(orderIds, payType,
                orderEntity.unpaidAmount, orderEntity.plate, String.valueOf(orderEntity.plateColor), 1)
                .enqueue(new CommonCallback<CommonResponse<PayEntity>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<PayEntity>> call, CommonResponse<PayEntity> response) {
                        if (payType == PayDialogManager.PAY_TYPE_ALI) {
                            PayController.payAli(mActivity, response.value.orderParam, payCallback);
                        } else if (payType == PayDialogManager.PAY_TYPE_WECHAT) {
                            PayController.payWechat(mActivity, response.value.orderParam, payCallback);
                        } else if (payType == PayDialogManager.PAY_TYPE_UNION) {
                            PayController.payCloudQuickPay(mActivity, response.value.orderParam);
                        } else if (payType == PayDialogManager.PAY_TYPE_CCB) {
                            PayController.ccbLong(mActivity, response.value.orderParam, payCallback);
                        }
                    }

                    @Override
                    public void onFail(Call<CommonResponse<PayEntity>> call, int code, String message) {
                        super.onFail(call, code, message);
                        // Code 15 closes the dialog and reloads the debt order. Code 16 broadcasts
                        // the park-pay success and goes to the main screen, as in requestInnerPay.
                        if (code == 15) {
                            dialogManager.dismiss();
                            requestOrderDetail(billVo.orderId, true);
                        } else if (code == 16) {
                            REventBusManager.getInstance().sendMessage(new PayAction("ACTION_PAY_PARK_SUCCESS", BillDetailNewActivity.class));
                            IntentManager.intentToMainActivity();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        progressManager.dismiss();
                    }
                });
    }
    /**
     * isDebt picks the debt endpoint or the paid-order endpoint; both fill the same rows, and
     * initData has already hidden the rows that do not apply.
     */
    private void requestOrderDetail(String orderId, boolean isDebt) {
        progressManager.show("正在获取账单");
        Call<CommonResponse<OrderEntity>> orderCall;
        if (isDebt) {
            orderCall = HttpManager.getInstance().getOrderApiService().getDebtOrderDetail(orderId);
        } else {
            orderCall = HttpManager.getInstance().getOrderApiService().getPayOrderDetail(orderId);
        }
        orderCall.enqueue(new CommonCallback<CommonResponse<OrderEntity>>() {
            @Override
            public void onSuccess(Call<CommonResponse<OrderEntity>> call, CommonResponse<OrderEntity> response) {
                orderEntity = response.value;
                // orderEntity has already been overwritten with null by this point, so
                // requestOrderPay would see null after an empty answer.
                if (orderEntity == null) return;
                item_parkName.setRight(orderEntity.parkName);
                item_plate.setRight(orderEntity.plate + "/" + BizUtils.getPlateColorName(orderEntity.plateColor));

                item_entryTime.setRight(orderEntity.entryTime);
                item_exitTime.setRight(orderEntity.exitTime);
                item_duration.setRight(DateUtil.formatTime(orderEntity.duration));
                item_orderCreateTime.setRight(orderEntity.createTime);
                item_payMoney.setRight(StringUtil.parsrMoney(orderEntity.paidAmount) + "元");
                // The pay-type row is filled only on the paid page, where initData has already
                // made it visible. The debt page shows the row but leaves it unfilled.
                if (item_payType.getVisibility() == View.VISIBLE && billVo.pageType == TYPE_PAY_HAVE) {
                    item_payType.setRight(PayController.transformResponsePayType(orderEntity.payType));
                }

                item_totalMoney.setRight(StringUtil.parsrMoney(orderEntity.totalAmount) + "元");
                item_shouldPayMoney.setRight(StringUtil.parsrMoney(orderEntity.unpaidAmount) + "元");
                item_havePayMoney.setRight(StringUtil.parsrMoney(orderEntity.paidAmount) + "元");

                // Order pages have no coupon recalculation, so the footer keeps the server's
                // unpaid amount.
                tv_totalMoney.setText(StringUtil.parsrMoney(orderEntity.unpaidAmount) + "元");

                item_coupon.setRight(StringUtil.parsrMoney(orderEntity.discountAmount) + "元");
                item_couponMoney.setRight(StringUtil.parsrMoney(orderEntity.discountAmount) + "元");
                item_couponMoney.setVisibility(isInsteadOf(orderEntity.entryImage, orderEntity.exitImage)?View.GONE:View.VISIBLE);
                // Unlike parseParkRecordEntity, a match on either image hides the card here.
                if (isInsteadOf(orderEntity.entryImage, orderEntity.exitImage)) {
                    cv_2.setVisibility(View.INVISIBLE);
                }else {
                    cv_2.setVisibility(View.VISIBLE);
                    // The listeners read orderEntity when tapped, so they use whichever order was
                    // loaded last.
                    item_entryImage.setOnRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(orderEntity.entryImage)) {
                                ToastUtil.showToastShort("暂无入场图片");
                            } else {
                                ImageWatcherManager.createInstance(mActivity).showImage(orderEntity.entryImage);
                            }
                        }
                    });
                    item_exitImage.setOnRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(orderEntity.exitImage)) {
                                ToastUtil.showToastShort("车辆未出场，暂无出场图片");
                            } else {
                                ImageWatcherManager.createInstance(mActivity).showImage(orderEntity.exitImage);
                            }
                        }
                    });
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                progressManager.dismiss();
            }
        });
    }

    /**
     * Shared by both pay requests. On success it closes the dialog, shows a toast and finishes
     * this screen. On failure it only shows the channel's message and leaves the dialog open, so
     * the user can try again.
     */
    private PayController.PayCallback payCallback = new PayController.PayCallback() {
        @Override
        public void onSuccess() {
            //支付成功
            dialogManager.dismiss();
            ToastUtil.showToastShort("支付成功");
            finish();
        }

        @Override
        public void onFailed(String errorInfo) {
            //支付失败
            ToastUtil.showToast(mActivity, errorInfo, Toast.LENGTH_LONG);
        }
    };


    /**
     * 支付接口返回异步wx接口回调数据处理
     *
     * @param action 消息Action
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(REventAction action) {
        // Only a PayAction whose type matches the WeChat success string triggers the broadcast and
        // the jump to the main screen. The subscription is sticky, so a sticky event posted before
        // registration is also delivered.
        if (action instanceof PayAction && action.getType() == "WECHAT_PAY_SUCCESS") {
            REventBusManager.getInstance().sendMessage(new PayAction("ACTION_PAY_PARK_SUCCESS", BillDetailNewActivity.class));
            IntentManager.intentToMainActivity();
        }
    }

    /**
     * Any request failure, or an answer without a value, sets isBelongToUser to false. Until a
     * response arrives, it keeps its initial true.
     */
    private void requestIsBelong2User() {
        HttpManager.getInstance().getUserApiService().isBelongToUser(billVo.plate
                , String.valueOf(billVo.plateColor)).enqueue(new CommonCallback<CommonResponse<Boolean>>(){
            @Override
            public void onSuccess(Call<CommonResponse<Boolean>> call, CommonResponse<Boolean> response) {
                // Boolean.TRUE.equals turns a null value into false without unboxing.
                isBelongToUser = Boolean.TRUE.equals(response.value);
            }

            @Override
            public void onFail(Call<CommonResponse<Boolean>> call, int code, String message) {
                super.onFail(call, code, message);
                isBelongToUser = false;
            }
        });
    }
}
