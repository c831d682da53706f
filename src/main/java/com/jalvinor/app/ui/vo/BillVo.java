/*
 * Serializable holder that passes a bill's order and park-record ids, plate, type codes and
 * vehicle together as one object.
 */
package com.jalvinor.app.ui.vo;

import com.jalvinor.app.http.entity.VehicleEntity;

import java.io.Serializable;

public class BillVo implements Serializable {
    public String orderId;
    public String parkRecordId;
    public int parkType;
    public String plate;
    public int plateColor;
    public int pageType;
    /**
     * Serializing a BillVo also serializes this field, so VehicleEntity must be Serializable
     * whenever this field is non-null.
     */
    private VehicleEntity vehicleEntity;

    public VehicleEntity getVehicleEntity() {
        return vehicleEntity;
    }

    public void setVehicleEntity(VehicleEntity vehicleEntity) {
        this.vehicleEntity = vehicleEntity;
    }
}
