/*
 * An event with a fixed type string and no data; subscribers recognise it by its class and that
 * type.
 */
package com.jalvinor.app.event.action;

import com.ren.core.event.action.REventAction;

/**
 * Asks the pay-cost page to hide its plate keyboard.
 */
public class HideKeyViewAction extends REventAction {

    public HideKeyViewAction() {
        super("ACTION_HIDE_KEY_VIEW", null);
    }
}
