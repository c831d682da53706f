/*
 * A Gson holder with public fields; dates and times stay as the strings the server sends.
 */
package com.jalvinor.app.http.entity;

/**
 * One month-card payment (a card opened, renewed or bought again), as the month-card bill list and
 * bill detail show it. Amounts are in cents.
 */
public class MonthCardBillEntity {
    public String paymentId;
    public String packageName;
    public String parkName;
    public String plate;
    /**
     * A numeric colour code, in the same int form the other plate entities use.
     */
    public int plateColor;
    /** The amount paid, in cents. */
    public int payAmount;
    /** The pay method code shown by PayController.transformResponsePayType. */
    public int payType;
    /**
     * payTime, startDate and endDate stay raw strings and are not parsed here.
     */
    public String payTime;
    /** First and last day of the validity the payment bought. */
    public String startDate;
    public String endDate;
}
