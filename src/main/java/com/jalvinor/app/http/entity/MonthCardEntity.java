/*
 * A user's card as the month-card calls return it; the dates stay as server strings.
 */
package com.jalvinor.app.http.entity;

/**
 * A month card of the user.
 */
public class MonthCardEntity {

    public String cardId;

    /**
     * 2 time-segment card.
     */
    public int cardType;

    public String packageId;

    public String packageName;

    public String parkId;

    /**
     * 0 area card, otherwise park card.
     */
    public int parkType;

    public String paymentId;

    public String plate;

    public String startDate;

    public String endDate;

    /**
     * Kept as a raw int; callers interpret it.
     */
    public int status;
}
