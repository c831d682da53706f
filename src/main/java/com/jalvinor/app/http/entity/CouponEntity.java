/*
 * A coupon record whose couponValue unit depends on couponType.
 */
package com.jalvinor.app.http.entity;

import java.io.Serializable;

public class CouponEntity implements Serializable {

    public String couponRecordId;

    public String couponName;

    /**
     * 1 duration (minutes), 2 amount (fen), 3 free, 5 period.
     */
    public int couponType;

    /**
     * For example, type 1 with value 30 is 30 minutes, and type 2 with value 500 is 500 fen.
     */
    public int couponValue;

    public String effectiveDate;

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public String usableStartTime;

    public String parkName;

    public String plate;
}
