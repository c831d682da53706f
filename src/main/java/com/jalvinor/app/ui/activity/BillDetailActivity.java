/*
 * Shows one parking bill and, if it is still open, lets the user pay it. initLayout reads the
 * BillVo extra, and initData uses its pageType to pick a request and to hide the rows that mode
 * does not use. Paid and arrears bills fill the screen from an OrderEntity; unpaid and
 * plate-lookup bills fill it from a ParkRecordEntity through parseParkRecordEntity, which can also
 * load coupons. A chosen coupon comes back through onActivityResult, triggers requestFee and then
 * calculateTotalMoney. Paying goes from the dialog to requestInnerPay or requestOrderPay and then
 * to PayController; payCallback or a WeChat event ends the screen.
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

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Paired with the sticky onMessageEvent subscriber below, which closes this screen after a WeChat
 * payment event.
 */
@RBindEventBus
public class BillDetailActivity extends BaseTitleBarActivity {

    /**
     * Request code for the coupon picker started from the coupon row; onActivityResult matches on
     * it to apply the chosen coupon.
     */
    public static final int REQUEST_CORE_COUPON = 9;

    /**
     * Values of billVo.pageType. 1 is a paid order, 2 an open in-park record fetched by id, 3 an
     * arrears order, and 4 the first in-park record found for the plate. The value picks the
     * request and hidden rows in initData and the pay request in doPay; 1 has no pay path.
     */
    public static final int TYPE_PAY_HAVE = 1;
    public static final int TYPE_PAY_NO = 2;
    public static final int TYPE_PAY_ARREAR = 3;
    public static final int TYPE_PAY_OTHER = 4;


    /**
     * Card that parseParkRecordEntity and requestOrderDetail show or make INVISIBLE, using the
     * same image-field checks that gate the entry-image click.
     */
    @BindView(R.id.cv_2)
    CardView cv_2;

    @BindView(R.id.item_parkName)
    ItemView item_parkName;
    @BindView(R.id.item_plate)
    ItemView item_plate;
    @BindView(R.id.item_entryTime)
    ItemView item_entryTime;
    @BindView(R.id.item_exitTime)
    ItemView item_exitTime;
    @BindView(R.id.item_duration)
    ItemView item_duration;
    @BindView(R.id.item_orderCreateTime)
    ItemView item_orderCreateTime;
    @BindView(R.id.item_payMoney)
    ItemView item_payMoney;
    @BindView(R.id.item_couponMoney)
    ItemView item_couponMoney;
    @BindView(R.id.item_totalMoney)
    ItemView item_totalMoney;
    @BindView(R.id.item_havePayMoney)
    ItemView item_havePayMoney;
    @BindView(R.id.item_shouldPayMoney)
    ItemView item_shouldPayMoney;
    @BindView(R.id.item_coupon)
    ItemView item_coupon;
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

    /**
     * Bill passed in as the "vo" extra; read in initLayout and used by initData, doPay,
     * closePayButton and the reload-on-failure paths.
     */
    private BillVo billVo;
    /**
     * Starts as an empty entity so requestInnerPay can read couponRecordId before any coupon is
     * picked; replaced by the picker's result.
     */
    private CouponEntity couponEntity = new CouponEntity();
    /**
     * Set by requestOrderDetail; requestOrderPay reads its ids and unpaid amount, so arrears
     * payment needs that request to have succeeded.
     */
    private OrderEntity orderEntity;
    /**
     * Set by the two in-park record requests; requestFee, calculateTotalMoney, the coupon click
     * and requestInnerPay all read it.
     */
    private ParkRecordEntity parkRecordEntity;
    private PayDialogManager dialogManager;
    /**
     * Last fee recalculated for a coupon. While null, calculateTotalMoney keeps the record's own
     * amounts and requestInnerPay sends a zero discount.
     */
    private FeeEntity feeEntity;
    private ProgressManager progressManager;
    /**
     * Stays true until requestIsBelong2User answers; passed to the pay dialog when it opens.
     */
    private boolean isBelongToUser = true;
    /**
     * Taken from billVo first, then overwritten by each parsed park record; value 1 outside
     * arrears mode blocks payment.
     */
    private int parkType;

    /**
     * Besides returning the layout, reads the bill extra here, and every later step reads it.
     */
    @Override
    protected int initLayout() {
        billVo = (BillVo) getIntent().getSerializableExtra("vo");
        return R.layout.activity_arrear_order_detail;
    }

    /**
     * All rows start display-only; the coupon and image rows get click listeners later from the
     * request callbacks.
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

    @Override
    protected void initData() {
        // Greys out the pay button from billVo's parkType before any record arrives;
        // parseParkRecordEntity repeats the check with the record's own parkType.
        if (billVo != null) {
        	parkType = billVo.parkType;
            closePayButton();
        }


        // Runs alongside the detail request; doPay passes whatever value isBelongToUser holds at
        // that moment.
        requestIsBelong2User();

        // Built before the switch because every request method below calls progressManager.show at
        // once.
        dialogManager = new PayDialogManager(mActivity);
        progressManager = new ProgressManager(mActivity);

        hidenRightImg();

        // Rows are hidden synchronously while the request is in flight. Example: pageType 3 calls
        // requestOrderDetail(orderId, true) for the debt order and hides the exit time, creation
        // time, coupon and coupon-money rows, while paid and total amounts stay visible.
        switch (billVo.pageType) {
            case TYPE_PAY_HAVE:
                requestOrderDetail(billVo.orderId, false);
                rl_bottom.setVisibility(View.GONE);
                item_shouldPayMoney.setVisibility(View.GONE);
                item_havePayMoney.setVisibility(View.GONE);
                item_totalMoney.setVisibility(View.GONE);
                item_payType.setVisibility(View.VISIBLE);//已付账单页面， 订单金额不可见。
                item_couponMoney.setVisibility(View.GONE);
                break;
            case TYPE_PAY_NO:
                requestInnerRecordDetail(billVo.parkRecordId);
                item_payMoney.setVisibility(View.GONE);
                item_exitTime.setVisibility(View.GONE);
                item_exitImage.setVisibility(View.GONE);
                item_orderCreateTime.setVisibility(View.GONE);
                item_couponMoney.setVisibility(View.GONE);
                break;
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
            case TYPE_PAY_OTHER:
                // Lists in-park records by plate with an empty park id; requestInnerParkRecord
                // shows only the first result.
                requestInnerParkRecord(billVo.plate, "");
                item_payMoney.setVisibility(View.GONE);
                item_exitTime.setVisibility(View.GONE);
                item_exitImage.setVisibility(View.GONE);
                item_orderCreateTime.setVisibility(View.GONE);
                item_coupon.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Uses the same parkType test as closePayButton. The button stays clickable, so a blocked bill
     * shows a long toast instead of the dialog. Otherwise the dialog's choice is routed by
     * pageType: 2 and 4 pay the park record, 3 pays the debt order, and 1 sends nothing.
     */
    @OnClick(R.id.btn_pay)
    public void doPay() {
        if (parkType == 1 && billVo.pageType != TYPE_PAY_ARREAR) {
            ToastUtil.showToastLong(this, "需离场，订单完结后支付，如有疑问，可联系客服咨询0000-0000000");
        } else {
            dialogManager.showPayBottomDialog(isBelongToUser, new PayDialogManager.OnPayListener() {
                @Override
                public void onPayClickListener(int payType) {
                    switch (billVo.pageType) {
                        case TYPE_PAY_NO:
                        case TYPE_PAY_OTHER:
                            requestInnerPay(payType);
                            break;
                        case TYPE_PAY_ARREAR:
                            requestOrderPay(payType);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Only RESULT_OK is handled. A coupon result replaces couponEntity, shows its name and
     * recalculates the fee. Every OK result, including that one, is also handed to PayController.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CORE_COUPON) {
                couponEntity = (CouponEntity) data.getSerializableExtra("data");
                item_coupon.setRight(couponEntity.couponName);
                requestFee(couponEntity.couponRecordId);
            }
            PayController.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts from the record's unpaid amount. Once a fee exists, its amounts are copied into the
     * record so the discount row and requestInnerPay's totalAmount use them. Example: record
     * unpaid 1000 and fee unpaid 800 shows parsrMoney(800). Because parseParkRecordEntity calls
     * this too, an earlier fee still overrides a freshly reloaded record.
     */
    private void calculateTotalMoney() {
        int totalMoney = parkRecordEntity.unpaidAmount;
        if (couponEntity != null && feeEntity != null) {
            parkRecordEntity.totalAmount = feeEntity.totalAmount;
            parkRecordEntity.paidAmount = feeEntity.paidAmount;
            parkRecordEntity.discountAmount = feeEntity.discountAmount;
            totalMoney = feeEntity.unpaidAmount;
        }
        // The discount row uses the record's discountAmount, which follows the fee above.
        item_couponMoney.setRight(StringUtil.parsrMoney(parkRecordEntity.discountAmount) + "元");
        tv_totalMoney.setText(StringUtil.parsrMoney(totalMoney) + "元");
    }

    /**
     * Sends the record's park, id, plate and colour with the chosen coupon id. It needs
     * parkRecordEntity, which is set whenever the coupon row can open the picker. A null value
     * keeps the previous fee, and the progress dialog closes in onComplete on every outcome.
     */
    private void requestFee(String couponRecordId) {
        progressManager.show("正在重新计算费用");
        HttpManager.getInstance().getOrderApiService().calculate(
                parkRecordEntity.parkId,
                parkRecordEntity.parkRecordId,
                parkRecordEntity.plate,
                parkRecordEntity.plateColor,
                couponRecordId)
                .enqueue(new CommonCallback<CommonResponse<FeeEntity>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<FeeEntity>> call, CommonResponse<FeeEntity> response) {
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
     * An empty or null list shows the no-coupon label and removes the click handler. Otherwise the
     * row shows the count and opens the picker with the record's park and plate, and the result
     * comes back under REQUEST_CORE_COUPON. No progress dialog is shown for this request.
     */
    protected void requestAvaliableCouponList(String parkId, String plate) {
        HttpManager.getInstance().getUserApiService().getUsableCouponList(parkId, plate).enqueue(new CommonCallback<CommonResponse<List<CouponEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<CouponEntity>>> call, CommonResponse<List<CouponEntity>> response) {
                if (response.value == null || response.value.size() == 0) {
                    item_coupon.setRight("暂无可用优惠券");
                    item_coupon.setOnRightClickListener(null);
                } else {
                    item_coupon.setRight("可用优惠券(" + response.value.size() + ")");
                    item_coupon.setOnRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CouponVo vo = new CouponVo();
                            vo.parkId = parkRecordEntity.parkId;
                            vo.plate = parkRecordEntity.plate;
                            IntentManager.intentToCouponSelectActivity(REQUEST_CORE_COUPON, vo);
                        }
                    });
                }
            }
        });
    }


    /**
     * @param payType 103微信 104支付宝 105银联
     */
    private void requestInnerPay(int payType) {
        // Without a loaded record no request is made and no progress dialog opens.
        if (parkRecordEntity == null) {
            return;
        }
        progressManager.show("正在支付");
        // Zero unless requestFee has produced a fee; the recalculated total already sits in
        // parkRecordEntity.totalAmount by then.
        int discountAmount = 0;

        if (feeEntity != null) {
            discountAmount = feeEntity.discountAmount;
        }
        // couponRecordId comes from the initial empty entity when no coupon was picked.
        HttpManager.getInstance().getOrderApiService()
                .payInner(
                        parkRecordEntity.parkRecordId,
                        payType,
                        parkRecordEntity.plate,
                        parkRecordEntity.plateColor,
                        couponEntity.couponRecordId,
                        parkRecordEntity.totalAmount,
                        discountAmount,
                        1)
                .enqueue(new CommonCallback<CommonResponse<PayEntity>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<PayEntity>> call, CommonResponse<PayEntity> response) {
                        // Hands the server's orderParam to the launcher for the chosen channel.
                        // The union launcher gets no payCallback, so payCallback never closes the
                        // screen on that path.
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
                        // Code 15 closes the dialog and reloads the record by plate. Code 16
                        // broadcasts the park-pay success action and opens the main screen, as a
                        // confirmed payment does.
                        if (code == 15) {
                            dialogManager.dismiss();
                            requestInnerParkRecord(billVo.plate, "");
                        } else if (code == 16) {
                            REventBusManager.getInstance().sendMessage(new PayAction("ACTION_PAY_PARK_SUCCESS", BillDetailActivity.class));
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
     * Used for unpaid mode, which fetches a single record by its id.
     */
    private void requestInnerRecordDetail(String parkRecordId) {
        progressManager.show("正在获取账单");
        HttpManager.getInstance().getParkApiService().getInnerParkRecordDetail(parkRecordId).enqueue(new CommonCallback<CommonResponse<ParkRecordEntity>>() {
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
     * Any answer without at least one record leaves the screen as it was.
     */
    private void requestInnerParkRecord(String plate, String parkId) {
        progressManager.show("正在获取账单");
        HttpManager.getInstance().getParkApiService().getInnerParkRecordList(plate, parkId).enqueue(new CommonCallback<CommonResponse<List<ParkRecordEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<ParkRecordEntity>>> call, CommonResponse<List<ParkRecordEntity>> response) {
                if (response.value != null && response.value.size() > 0) {
                    parkRecordEntity = response.value.get(0);
                    if (parkRecordEntity != null) {
                        parseParkRecordEntity(parkRecordEntity);
                    }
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
     * Overwrites parkType with the record's value, so doPay and closePayButton follow the latest
     * record. The plate row reads plate, then "/", then the colour name; an empty plate still
     * leaves the slash and colour.
     */
    private void parseParkRecordEntity(ParkRecordEntity parkRecordEntity) {
    	parkType = parkRecordEntity.parkType;
        item_parkName.setRight(parkRecordEntity.parkName);
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(parkRecordEntity.plate))
            builder.append(parkRecordEntity.plate);
        builder.append("/").append(BizUtils.getPlateColorName(parkRecordEntity.plateColor));
        item_plate.setRight(builder.toString());
        item_entryTime.setRight(parkRecordEntity.entryTime);
        item_exitTime.setRight(parkRecordEntity.exitTime);
        item_duration.setRight(DateUtil.formatTime(parkRecordEntity.duration));
        item_orderCreateTime.setRight(parkRecordEntity.createTime);
        item_totalMoney.setRight(StringUtil.parsrMoney(parkRecordEntity.totalAmount) + "元");
        item_shouldPayMoney.setRight(StringUtil.parsrMoney(parkRecordEntity.unpaidAmount) + "元");
        item_havePayMoney.setRight(StringUtil.parsrMoney(parkRecordEntity.paidAmount) + "元");
        item_payMoney.setRight(StringUtil.parsrMoney(parkRecordEntity.paidAmount) + "元");

        //判断是否要添加需离场
        closePayButton();

        calculateTotalMoney();

        // Hidden when either image field equals the literal marker tested by isInsteadOf.
        item_couponMoney.setVisibility(isInsteadOf(parkRecordEntity.entryImage, parkRecordEntity.exitImage) ? View.GONE : View.VISIBLE);

        // A missing entry image still shows the card and sets the click. This path listens on the
        // whole row, while requestOrderDetail listens only on the right side.
        if (TextUtils.isEmpty(parkRecordEntity.entryImage) || !"10010".equals(parkRecordEntity.entryImage)) {
            cv_2.setVisibility(View.VISIBLE);
            item_entryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageWatcherManager.createInstance(mActivity).showImage(parkRecordEntity.entryImage);
                }
            });
        } else {
            cv_2.setVisibility(View.INVISIBLE);
        }

        //当前账单如果是城运的调用城运的默认返回值，如果是core的获取去获取当前车牌有没有可用的优惠券
        if (parkRecordEntity.parkType == 0) {
            item_coupon.setRight(StringUtil.parsrMoney(parkRecordEntity.discountAmount) + "元");
        } else {
            requestAvaliableCouponList(parkRecordEntity.parkId, parkRecordEntity.plate);
        }
    }

    /**
     * Only restyles the button and never disables it; doPay repeats the test. Nothing here
     * restores the button once it has been changed.
     */
    private void closePayButton() {
        if (parkType == 1 && billVo.pageType != TYPE_PAY_ARREAR) {
            btn_pay.setText("需离场,订单完结后支付");
            btn_pay.setTextSize(12);
            btn_pay.setBackground(getResources().getDrawable(R.drawable.common_btn_disable_bg));
        }
    }

    /**
     * True when either field equals the literal "10010"; null or empty fields give false. Example:
     * entry "10010" and exit null gives true.
     */
    private boolean isInsteadOf(String entryImage, String exitImage) {
        return !TextUtils.isEmpty(entryImage) && "10010".equals(entryImage)
                || !TextUtils.isEmpty(exitImage) && "10010".equals(exitImage);
    }

    /**
     * Needs orderEntity from requestOrderDetail. Pays the order's full unpaidAmount with no
     * coupon, and passes the id through composeArrayParam and the colour as a string.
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
                        // Same codes as in requestInnerPay, but code 15 reloads the debt order
                        // instead of the park record.
                        if (code == 15) {
                            dialogManager.dismiss();
                            requestOrderDetail(billVo.orderId, true);
                        } else if (code == 16) {
                            REventBusManager.getInstance().sendMessage(new PayAction("ACTION_PAY_PARK_SUCCESS", BillDetailActivity.class));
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
     * isDebt picks the debt-order or paid-order endpoint; a null value leaves every row unchanged.
     */
    private void requestOrderDetail(String orderId, boolean isDebt) {
        progressManager.show("正在获取账单");
        Call<CommonResponse<OrderEntity>> call = isDebt ? HttpManager.getInstance().getOrderApiService().getDebtOrderDetail(orderId) :
                HttpManager.getInstance().getOrderApiService().getPayOrderDetail(orderId);

        call.enqueue(new CommonCallback<CommonResponse<OrderEntity>>() {
            @Override
            public void onSuccess(Call<CommonResponse<OrderEntity>> call, CommonResponse<OrderEntity> response) {
                orderEntity = response.value;
                if (orderEntity == null) return;
                item_parkName.setRight(orderEntity.parkName);
                item_plate.setRight(orderEntity.plate + "/" + BizUtils.getPlateColorName(orderEntity.plateColor));
                item_entryTime.setRight(orderEntity.entryTime);
                item_exitTime.setRight(orderEntity.exitTime);
                item_duration.setRight(DateUtil.formatTime(orderEntity.duration));
                item_orderCreateTime.setRight(orderEntity.createTime);
                item_payMoney.setRight(StringUtil.parsrMoney(orderEntity.paidAmount) + "元");
                item_totalMoney.setRight(StringUtil.parsrMoney(orderEntity.totalAmount) + "元");

                // Filled only in paid mode; initData also makes the row visible for arrears, but
                // there it is left blank.
                if (item_payType.getVisibility() == View.VISIBLE && billVo.pageType == TYPE_PAY_HAVE) {
                    item_payType.setRight(PayController.transformResponsePayType(orderEntity.payType));
                }
                item_shouldPayMoney.setRight(StringUtil.parsrMoney(orderEntity.unpaidAmount) + "元");
                item_havePayMoney.setRight(StringUtil.parsrMoney(orderEntity.paidAmount) + "元");
                // The bottom total shows the order's unpaid amount directly; calculateTotalMoney
                // is not used for orders.
                tv_totalMoney.setText(StringUtil.parsrMoney(orderEntity.unpaidAmount) + "元");
                item_coupon.setRight(StringUtil.parsrMoney(orderEntity.discountAmount) + "元");
                item_couponMoney.setRight(StringUtil.parsrMoney(orderEntity.discountAmount) + "元");
                item_couponMoney.setVisibility(isInsteadOf(orderEntity.entryImage, orderEntity.exitImage) ? View.GONE : View.VISIBLE);
                // When the marker check holds, the card goes INVISIBLE and no entry-image listener
                // is attached.
                if (isInsteadOf(orderEntity.entryImage, orderEntity.exitImage)) {
                    cv_2.setVisibility(View.INVISIBLE);
                } else {
                    cv_2.setVisibility(View.VISIBLE);
                    item_entryImage.setOnRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (TextUtils.isEmpty(orderEntity.entryImage)) {
                                ToastUtil.showToastShort("暂无入场图片");
                            } else {
                                ImageWatcherManager.createInstance(mActivity).showImage(orderEntity.entryImage);
                            }
                        }
                    });


                }
                // Attached regardless of the marker check; an empty exit image shows a toast
                // instead of the viewer.
                item_exitImage.setOnRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(orderEntity.exitImage)) {
                            ToastUtil.showToastShort("车辆未出场，暂无出场图片");
                        } else {
                            ImageWatcherManager.createInstance(mActivity).showImage(orderEntity.exitImage);
                        }
                    }
                });
            }

            @Override
            public void onComplete() {
                super.onComplete();
                progressManager.dismiss();
            }
        });
    }


    /**
     * Sticky, so it can be delivered when registration happens after posting; it runs on the main
     * thread. Only a PayAction with the WeChat-success type acts, and it is re-sent as the
     * park-pay success action before the main screen opens.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(REventAction action) {
        if (action instanceof PayAction) {
            if (((PayAction) action).getType() == "WECHAT_PAY_SUCCESS") {
                REventBusManager.getInstance().sendMessage(new PayAction("ACTION_PAY_PARK_SUCCESS", BillDetailActivity.class));
                IntentManager.intentToMainActivity();
            }
        }
    }

    /**
     * Uses the plate and colour from billVo, not from the loaded record, with the colour sent as a
     * string.
     */
    private void requestIsBelong2User() {
        HttpManager.getInstance().getUserApiService().isBelongToUser(billVo.plate, String.valueOf(billVo.plateColor))
                .enqueue(new CommonCallback<CommonResponse<Boolean>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<Boolean>> call, CommonResponse<Boolean> response) {
                        // An answer without a value counts as not the user's, like a failure.
                        isBelongToUser = Boolean.TRUE.equals(response.value);
                    }

                    @Override
                    public void onFail(Call<CommonResponse<Boolean>> call, int code, String message) {
                        super.onFail(call, code, message);
                        isBelongToUser = false;
                    }
                });
    }


    /**
     * Shared by the Ali, WeChat and CCB launches of both pay paths. Success closes the dialog,
     * toasts and finishes the screen; failure shows the message and leaves the dialog open.
     */
    private PayController.PayCallback payCallback = new PayController.PayCallback() {
        @Override
        public void onSuccess() {
            dialogManager.dismiss();
            ToastUtil.showToastShort("支付成功");
            finish();
        }

        @Override
        public void onFailed(String message) {
            ToastUtil.showToast(mActivity, message, Toast.LENGTH_LONG);
        }
    };

    @Override
    protected String loadTitle() {
        return "账单详情";
    }
}
