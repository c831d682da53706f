/*
 * Loads the card in two chained requests: first the card detail, then the packages its park sells.
 * The package whose id matches the card's supplies the price and the period length. doPay opens
 * the base class's pay dialog only when both have loaded, and createPayCall then renews by card
 * id. The shown period starts at newStartDate, which subclasses override so the same flow serves
 * re-buying an expired card.
 */
package com.jalvinor.app.ui.activity.month;

import android.text.TextUtils;
import android.view.View;

import com.jalvinor.app.R;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.MonthCardBuyEntity;
import com.jalvinor.app.http.entity.MonthCardEntity;
import com.jalvinor.app.http.entity.PayEntity;
import com.jalvinor.app.ui.controller.MonthController;
import com.jalvinor.app.ui.view.ItemView;
import com.jalvinor.app.ui.vo.MonthCardVo;
import com.jalvinor.app.util.DateUtil;
import com.jalvinor.app.util.StringUtil;
import com.jalvinor.app.util.ToastUtil;

import java.util.List;

import retrofit2.Call;

/**
 * 月卡续费: one more period of the card in the "vo" extra (MonthCardVo from the card list). Shows
 * the card, the validity the payment adds after its end date and the package price, then pays.
 */
public class MonthCardRenewalActivity extends BaseMonthCardPayActivity {

    /**
     * Read from the "vo" extra in initLayout. It supplies the card id for the detail request and
     * the pay call, and the package id for the match.
     */
    private MonthCardVo monthCardVo;
    /**
     * Each is filled by its request and stays null until that request succeeds, which doPay
     * checks.
     */
    private MonthCardEntity cardEntity;
    private MonthCardBuyEntity buyEntity;

    private ItemView item_package;
    private ItemView item_plate;
    private ItemView item_cardType;
    private ItemView item_oldPeriod;
    private ItemView item_period;
    private ItemView item_money;

    @Override
    protected int initLayout() {
        monthCardVo = (MonthCardVo) getIntent().getSerializableExtra("vo");
        return R.layout.activity_month_card_renewal;
    }

    @Override
    protected String loadTitle() {
        return "月卡续费";
    }

    @Override
    protected void initData() {
        item_package = findViewById(R.id.item_package);
        item_plate = findViewById(R.id.item_plate);
        item_cardType = findViewById(R.id.item_cardType);
        item_oldPeriod = findViewById(R.id.item_oldPeriod);
        item_period = findViewById(R.id.item_period);
        item_money = findViewById(R.id.item_money);
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPay();
            }
        });

        requestCardDetail();
    }

    /**
     * The first day of the new period: the day after the card ends.
     */
    protected String newStartDate(MonthCardEntity card) {
        return DateUtil.getNextDay(card.endDate, DATE_FORMAT);
    }

    private void requestCardDetail() {
        progressManager.show("正在获取月卡信息");
        HttpManager.getInstance().getMonthCardApiService().getMonthCardDetail(monthCardVo.cardId).enqueue(new CommonCallback<CommonResponse<MonthCardEntity>>() {
            @Override
            public void onSuccess(Call<CommonResponse<MonthCardEntity>> call, CommonResponse<MonthCardEntity> response) {
                // An empty answer leaves the rows blank and stops the chain, so the packages are
                // never requested and doPay reports the missing card.
                if (response.value == null) {
                    return;
                }
                cardEntity = response.value;
                item_package.setRight(cardEntity.packageName);
                item_plate.setRight(cardEntity.plate);
                item_cardType.setRight(MonthController.transformMonthCardType(cardEntity.cardType));
                item_oldPeriod.setRight(cardEntity.startDate + "至" + cardEntity.endDate);
                // The package request needs cardEntity.parkId, so it starts only after the detail
                // has arrived.
                requestPackage();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The progress is dismissed in onComplete rather than in onSuccess, so the early
                // return on an empty answer does not leave it showing.
                progressManager.dismiss();
            }
        });
    }

    /**
     * The price and period come from the card's package among those its park sells now.
     */
    private void requestPackage() {
        HttpManager.getInstance().getMonthCardApiService().getCanApplyList(cardEntity.parkId).enqueue(new CommonCallback<CommonResponse<List<MonthCardBuyEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<MonthCardBuyEntity>>> call, CommonResponse<List<MonthCardBuyEntity>> response) {
                if (response.value != null) {
                    for (MonthCardBuyEntity entity : response.value) {
                        // The package is matched by the id from the extra, not from the fetched
                        // card, and the first match wins. TextUtils.equals counts two nulls as
                        // equal.
                        if (TextUtils.equals(entity.packageId, monthCardVo.packageId)) {
                            buyEntity = entity;
                            break;
                        }
                    }
                }
                // A package no longer on sale leaves the period blank and marks the price row, and
                // doPay refuses with the same text.
                if (buyEntity == null) {
                    item_money.setRight("该套餐已停售");
                    return;
                }
                // The start date depends on the screen: the day after the old end date here, and
                // today for a re-buy.
                String startDate = newStartDate(cardEntity);
                // The end date is the start date plus the package's period in months, computed the
                // same way as on the open-card screen.
                item_period.setRight(startDate + "至" + DateUtil.getAfterMonth(startDate, DATE_FORMAT, periodMonths(buyEntity)));
                item_money.setRight(StringUtil.parsrMoney(buyEntity.price) + "元");
            }
        });
    }

    private void doPay() {
        if (cardEntity == null) {
            ToastUtil.showToastShort("未获取到月卡信息");
            return;
        }
        if (buyEntity == null) {
            ToastUtil.showToastShort("该套餐已停售");
            return;
        }
        showPayDialog();
    }

    /**
     * The server adds one period of the card's package to the card, from the later of the day after
     * its end and today.
     */
    @Override
    protected Call<CommonResponse<PayEntity>> createPayCall(int payType) {
        return HttpManager.getInstance().getMonthCardApiService().renewMonthCard(monthCardVo.cardId, payType);
    }
}
