/*
 * A user vehicle parsed from JSON, plus client-side fields that pages set. ccbStatus drives three
 * derived values: isCCBEnable, a state text and a colour. All three come from the single check
 * ccbStatus == 1. The UI-state field isShowDeleteView is not marked transient, so it is serialized
 * along with the rest.
 */
package com.jalvinor.app.http.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A vehicle of the user. parkFlag, parkRecord, afterwardNotify and arrearOrders are filled in by
 * the pages that combine it with parking data.
 */
public class VehicleEntity implements Serializable {

    public String userVehicleId;

    public String plate;

    public int plateColor;

    /**
     * Owner name.
     */
    public String userName;

    public String vehicleIdentifyNumber;

    /**
     * Engine number.
     */
    public String launchSerialNumber;

    /**
     * Driving licence photo.
     */
    public String imageUrl;

    /**
     * 0 under review, 1 verified, 2 rejected.
     */
    public int status;

    public String rejectReason;

    public String updateTime;

    public int plateColorModified;

    public int parkFlag;

    public ParkRecordEntity parkRecord;

    public AfterwardNotify afterwardNotify;

    /**
     * List UI state: whether the delete button is shown.
     */
    public boolean isShowDeleteView;

    /**
     * 1 when the bank's contactless payment is opened for this vehicle.
     */
    private int ccbStatus;

    /**
     * Private with a getter and a setter, unlike the public fields; null until a page sets it or
     * the JSON supplies it.
     */
    private List<ArrearOrderEntity> arrearOrders;

    public List<ArrearOrderEntity> getArrearOrders() {
        return arrearOrders;
    }

    public void setArrearOrders(List<ArrearOrderEntity> arrearOrders) {
        this.arrearOrders = arrearOrders;
    }

    public boolean isCCBEnable() {
        // Any value other than 1 counts as not opened, including the 0 that a missing key leaves.
        return ccbStatus == 1;
    }

    public String getCCBSupportStateText() {
        // The text uses the same ccbStatus == 1 test, so it always agrees with the colour.
        return isCCBEnable() ? "已开通" : "未开通";
    }

    /**
     * A colour value (not a resource id) for the state text.
     */
    public int getCCBSupportStateColor() {
        // Opaque ARGB values that can be used directly as a text colour; resolving them as
        // resource ids would fail.
        return isCCBEnable() ? 0xFF77C485 : 0xFF8F8F8F;
    }
}
