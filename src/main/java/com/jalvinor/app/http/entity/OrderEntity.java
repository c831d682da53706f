/*
 * A serializable order record, used both by order lists and by ArrearOrderEntity groups.
 */
package com.jalvinor.app.http.entity;

import java.io.Serializable;

/**
 * A parking order; amounts in fen, duration in seconds.
 */
public class OrderEntity implements Serializable {

    public String payOrderId;

    public String parkId;

    public String parkName;

    public String parkSpaceCode;

    public int parkType;

    public String plate;

    public int plateColor;

    public String createTime;

    public String entryTime;

    public String exitTime;

    public String paidTime;

    public String entryImage;

    public String exitImage;

    /**
     * A long, so any count of seconds parses; for example, 7200 is two hours.
     */
    public long duration;

    public int days;

    /**
     * All amount fields are in fen, so 1250 means 12.50 yuan.
     */
    public int totalAmount;

    public int paidAmount;

    public int unpaidAmount;

    public int discountAmount;

    public int payType;

    public int recordType;
}
