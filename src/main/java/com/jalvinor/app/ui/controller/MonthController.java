/*
 * Turns the numeric card type and status sent by the server into the Chinese labels shown in card
 * lists and details. Both methods return an empty string for any value they do not know.
 */
package com.jalvinor.app.ui.controller;

/**
 * Display labels of month-card values.
 */
public class MonthController {

    /**
     * 月卡类型: 1 全时段 (valid all day), 2 分时段 (valid in the authorised time segments only,
     * which the card list opens for type 2).
     */
    public static String transformMonthCardType(int cardType) {
        if (cardType == 1) return "全时段";
        else if (cardType == 2) return "分时段";
        else return "";
    }

    /**
     * 月卡状态: 0 未生效, 1 生效中, 2 已过期, 3 已退卡.
     */
    public static String transformMonthCardStatus(int status) {
        switch (status) {
            case 0:
                return "未生效";
            case 1:
                return "生效中";
            case 2:
                return "已过期";
            case 3:
                return "已退卡";
            default:
                return "";
        }
    }
}
