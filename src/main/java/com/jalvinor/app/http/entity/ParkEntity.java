/*
 * A nearby park result; parkStatus alone is private with a getter, and the other fields are
 * public.
 */
package com.jalvinor.app.http.entity;

/**
 * A park near a point.
 */
public class ParkEntity {

    public String parkId;

    public String parkName;

    public String address;

    /**
     * Metres.
     */
    public int distance;

    public double latitude;

    public double longitude;

    public int remain;

    /**
     * 0 closed, 1 roadside.
     */
    public int type;

    /**
     * Gson fills it despite being private; no setter exists.
     */
    private int parkStatus;

    public int getParkStatus() {
        return parkStatus;
    }
}
