/*
 * Collects a new month-card order step by step. Each row launches a picker with its own request
 * code, and onActivityResult stores the picked entity and shows it on the row. The package picker
 * needs a park and the berth picker needs a package, and changing the park or package clears what
 * depended on it. doPay checks the fields in the same order before opening the base class's pay
 * dialog. That dialog then calls createPayCall with the chosen payment type to build the purchase
 * request.
 */
package com.jalvinor.app.ui.activity.month;

import android.content.Intent;
import android.view.View;

import com.ren.core.util.RDateUtil;
import com.jalvinor.app.R;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.MonthCardBuyEntity;
import com.jalvinor.app.http.entity.MonthCardParkEntity;
import com.jalvinor.app.http.entity.ParkBerthEntity;
import com.jalvinor.app.http.entity.PayEntity;
import com.jalvinor.app.http.entity.VehicleEntity;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.view.ItemView;
import com.jalvinor.app.ui.vo.MonthCardCommonSelectVo;
import com.jalvinor.app.util.DateUtil;
import com.jalvinor.app.util.StringUtil;
import com.jalvinor.app.util.ToastUtil;

import retrofit2.Call;

/**
 * 开通月卡: the user picks a park, one of its packages, a berth (fixed-berth packages only) and one
 * of their plates, each on its picker screen, then pays for the card.
 */
public class MonthCardOpenActivity extends BaseMonthCardPayActivity {

    /**
     * These codes tell onActivityResult which picker answered, so each value must stay distinct.
     */
    private static final int REQUEST_PARK = 1;
    private static final int REQUEST_TYPE = 2;
    private static final int REQUEST_BERTH = 3;
    private static final int REQUEST_PLATE = 4;

    private ItemView item_park;
    private ItemView item_package;
    private ItemView item_berth;
    private ItemView item_plate;
    private ItemView item_period;
    private ItemView item_money;

    /**
     * The current choices; null means not chosen yet. The park and the vehicle are independent,
     * while buyEntity depends on the park and berthEntity on the package.
     */
    private MonthCardParkEntity parkEntity;
    private MonthCardBuyEntity buyEntity;
    private ParkBerthEntity berthEntity;
    private VehicleEntity vehicleEntity;

    @Override
    protected int initLayout() {
        return R.layout.activity_month_card_open;
    }

    @Override
    protected String loadTitle() {
        return "开通月卡";
    }

    @Override
    protected void initData() {
        item_park = findViewById(R.id.item_park);
        item_package = findViewById(R.id.item_package);
        item_berth = findViewById(R.id.item_berth);
        item_plate = findViewById(R.id.item_plate);
        item_period = findViewById(R.id.item_period);
        item_money = findViewById(R.id.item_money);
        // Shown once a fixed-berth package is chosen.
        item_berth.setVisibility(View.GONE);

        item_park.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentManager.intentToMonthCardSelectParkActivity(REQUEST_PARK);
            }
        });
        item_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parkEntity == null) {
                    ToastUtil.showToastShort("请先选择停车场");
                    return;
                }
                // The package list is requested for the chosen park's id, so a picked package
                // always belongs to parkEntity.
                IntentManager.intentToMonthCardSelectTypeActivity(REQUEST_TYPE, parkEntity.parkId);
            }
        });
        item_berth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyEntity == null) {
                    ToastUtil.showToastShort("请先选择月卡套餐");
                    return;
                }
                MonthCardCommonSelectVo vo = new MonthCardCommonSelectVo();
                // The shared picker screen opens in berth mode with the package id and its fixed
                // flag.
                vo.pageType = MonthCardSelectCommonActivity.TYPE_BERTH;
                vo.packageId = buyEntity.packageId;
                vo.fixed = buyEntity.fixed;
                IntentManager.intentToMonthCardSelectBerthActivity(REQUEST_BERTH, vo);
            }
        });
        item_plate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plate picker needs no park or package, so it can be opened at any step.
                MonthCardCommonSelectVo vo = new MonthCardCommonSelectVo();
                vo.pageType = MonthCardSelectCommonActivity.TYPE_PLATE;
                // The picker marks the plate chosen before, if any.
                IntentManager.intentToMonthCardSelectBerthActivity(REQUEST_PLATE, vehicleEntity == null ? null : vehicleEntity.plate, vo);
            }
        });
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPay();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, or one that returns no data, leaves every choice as it was.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_PARK) {
                // Another park invalidates the package and berth chosen for the old one.
                parkEntity = (MonthCardParkEntity) data.getSerializableExtra("vo");
                item_park.setRight(parkEntity.parkName);
                setPackage(null);
            } else if (requestCode == REQUEST_TYPE) {
                setPackage((MonthCardBuyEntity) data.getSerializableExtra("vo"));
            } else if (requestCode == REQUEST_BERTH) {
                // Only the berth changes here; the package, period and price rows stay as they
                // are.
                berthEntity = (ParkBerthEntity) data.getSerializableExtra("vo");
                item_berth.setRight(berthEntity.parkSpaceCode);
            } else if (requestCode == REQUEST_PLATE) {
                // A new plate replaces the old one, and no other choice depends on it.
                vehicleEntity = (VehicleEntity) data.getSerializableExtra("vo");
                item_plate.setRight(vehicleEntity.plate);
            }
        }
        // The base class receives every result as well, after the fields here are updated.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the package with the validity it buys from today and its price; null clears them. The
     * berth is chosen again for every package.
     */
    private void setPackage(MonthCardBuyEntity entity) {
        buyEntity = entity;
        berthEntity = null;
        clearRow(item_berth);
        if (entity == null) {
            clearRow(item_package);
            clearRow(item_period);
            clearRow(item_money);
            // With no package the berth row is hidden again, as it is in initData.
            item_berth.setVisibility(View.GONE);
            return;
        }
        item_package.setRight(entity.packageName);
        // fixed == 1 marks a fixed-berth package. Any other value hides the berth row, and doPay
        // then does not ask for a berth.
        item_berth.setVisibility(entity.fixed == 1 ? View.VISIBLE : View.GONE);
        String startDate = RDateUtil.getCurrentDate(DATE_FORMAT);
        // The period runs from today to the date periodMonths(entity) months later, both in
        // DATE_FORMAT; for example, a 3-month package picked today ends three months from today.
        item_period.setRight(startDate + "至" + DateUtil.getAfterMonth(startDate, DATE_FORMAT, periodMonths(entity)));
        // StringUtil.parsrMoney formats the price before the 元 suffix is added.
        item_money.setRight(StringUtil.parsrMoney(entity.price) + "元");
    }

    /**
     * Back to the row's hint.
     */
    private void clearRow(ItemView itemView) {
        // Passing null text with the row's current right image removes the value but keeps the
        // image.
        itemView.setRight(null, itemView.getRightImage());
    }

    private void doPay() {
        // The checks run in the order the rows are filled, so the first missing choice is the one
        // reported.
        if (parkEntity == null) {
            ToastUtil.showToastShort("请选择停车场");
            return;
        }
        if (buyEntity == null) {
            ToastUtil.showToastShort("请选择月卡套餐");
            return;
        }
        // A berth is required only for fixed-berth packages.
        if (buyEntity.fixed == 1 && berthEntity == null) {
            ToastUtil.showToastShort("请选择车位");
            return;
        }
        if (vehicleEntity == null) {
            ToastUtil.showToastShort("请选择车牌");
            return;
        }
        // This is reached only with all required choices set, which createPayCall relies on when
        // it reads buyEntity and vehicleEntity.
        showPayDialog();
    }

    @Override
    protected Call<CommonResponse<PayEntity>> createPayCall(int payType) {
        // The request sends the package id, the plate and its colour, the berth code (null when no
        // berth was picked) and the payment type; the park is not sent.
        return HttpManager.getInstance().getMonthCardApiService().buyMonthCard(
                buyEntity.packageId,
                vehicleEntity.plate,
                vehicleEntity.plateColor,
                berthEntity == null ? null : berthEntity.parkSpaceCode,
                payType);
    }
}
