/*
 * An event carrier that passes its type and search payload unchanged to REventAction for
 * subscribers.
 */
package com.jalvinor.app.event.action;

import com.ren.core.event.action.REventAction;

/**
 * Park search requests (PARK_FIND, data = search text).
 */
public class ParkAction extends REventAction {

    public ParkAction(String type, Object data) {
        super(type, data);
    }
}
