/*
 * Reuses the whole renewal flow and overrides only the start date of the new period, which the
 * renewal screen uses when it shows the validity.
 */
package com.jalvinor.app.ui.activity.month;

import com.ren.core.util.RDateUtil;
import com.jalvinor.app.http.entity.MonthCardEntity;

/**
 * 重新开卡: an expired card (the "vo" extra from the expired list) bought again with the same
 * package and plate. Works as the renewal, except that the new period starts today.
 */
public class MonthCardReBuyActivity extends MonthCardRenewalActivity {

    @Override
    protected String loadTitle() {
        return "重新开卡";
    }

    @Override
    protected String newStartDate(MonthCardEntity card) {
        // Today in DATE_FORMAT, used in place of the day after the old end date.
        return RDateUtil.getCurrentDate(DATE_FORMAT);
    }
}
