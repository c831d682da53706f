/*
 * An event carrier; subscribers match its type string, and the data passes through unchanged.
 */
package com.jalvinor.app.event.action;

import com.ren.core.event.action.REventAction;

/**
 * Vehicle list changes (ACTION_VEHICLE_UPDATE).
 */
public class VehicleAction extends REventAction {

    public VehicleAction(String type, Object data) {
        super(type, data);
    }
}
