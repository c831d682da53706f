/*
 * Park detail that Gson parses into private fields, read through getters. Only the coordinates
 * have setters, so code can overwrite the location after parsing. Remark is a static Serializable
 * class, so the whole detail stays serializable with its remarks.
 */
package com.jalvinor.app.http.entity;

import java.io.Serializable;
import java.util.List;

public class ParkDetailEntity implements Serializable {

    private String parkId;

    private String parkName;

    private String address;

    /**
     * The int fields default to 0 when the JSON omits them, since Gson leaves primitive fields
     * untouched.
     */
    private int remain;

    /**
     * Total berths.
     */
    private int plateNume;

    /**
     * 0 no merchant coupons.
     */
    private int flag;

    /**
     * "0" closed park, "1" roadside.
     */
    private String baseParkType;

    /**
     * Coordinates are doubles; setLatitude and setLongitude let callers replace the parsed values.
     */
    private double latitude;

    private double longitude;

    /**
     * Gson leaves this null when the JSON has no remarks key, so check it before iterating.
     */
    private List<Remark> remarks;

    public String getParkId() {
        return parkId;
    }

    public String getParkName() {
        return parkName;
    }

    public String getAddress() {
        return address;
    }

    public int getRemain() {
        return remain;
    }

    public int getPlateNume() {
        return plateNume;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Returns a String, so compare it with equals against "0" or "1", not with ==.
     */
    public String getBaseParkType() {
        return baseParkType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public List<Remark> getRemarks() {
        return remarks;
    }

    /**
     * A fee category and its rule text.
     */
    public static class Remark implements Serializable {

        /**
         * Both Remark fields are private, have no setters and are filled only by Gson.
         */
        private String feeName;

        private String remarks;

        public String getFeeName() {
            return feeName;
        }

        public String getRemarks() {
            return remarks;
        }
    }
}
