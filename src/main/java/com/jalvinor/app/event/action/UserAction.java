/*
 * An event carrier whose type and payload are handed unchanged to REventAction.
 */
package com.jalvinor.app.event.action;

import com.ren.core.event.action.REventAction;

/**
 * User info changes (ACTION_USERINFO_UPDATE).
 */
public class UserAction extends REventAction {

    public UserAction(String type, Object data) {
        super(type, data);
    }
}
