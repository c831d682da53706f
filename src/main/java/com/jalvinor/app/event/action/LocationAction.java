/*
 * An event carrier whose type and data go straight to REventAction; subscribers switch on the type
 * string.
 */
package com.jalvinor.app.event.action;

import com.ren.core.event.action.REventAction;

/**
 * Location events, e.g. LOCATION_PERMISSION_GRADNED_SUCCESS.
 */
public class LocationAction extends REventAction {

    public LocationAction(String type, Object data) {
        super(type, data);
    }
}
