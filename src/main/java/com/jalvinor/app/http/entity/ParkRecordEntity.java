/*
 * A serializable record, shared by ParkRecordRes and VehicleEntity. parkType is an Integer, so an
 * absent value stays null instead of reading as 0, which would mean closed.
 */
package com.jalvinor.app.http.entity;

import java.io.Serializable;

/**
 * A parking record; amounts in fen, duration in seconds.
 */
public class ParkRecordEntity implements Serializable {

    public String parkRecordId;

    public String parkId;

    public String parkName;

    /**
     * 0 closed, 1 roadside; null when unknown.
     */
    public Integer parkType;

    public String plate;

    public int plateColor;

    public String createTime;

    public String entryTime;

    public String exitTime;

    public String entryImage;

    public String exitImage;

    /**
     * Duration in seconds as a long; for example, 5400 is 1 h 30 min.
     */
    public long duration;

    public int totalAmount;

    public int paidAmount;

    public int discountAmount;

    public int unpaidAmount;
}
