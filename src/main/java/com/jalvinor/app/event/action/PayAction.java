/*
 * An event carrier; the result type and any payload pass straight to REventAction.
 */
package com.jalvinor.app.event.action;

import com.ren.core.event.action.REventAction;

/**
 * Payment results, e.g. ACTION_PAY_PARK_SUCCESS.
 */
public class PayAction extends REventAction {

    public PayAction(String type, Object data) {
        super(type, data);
    }
}
