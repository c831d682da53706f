/*
 * An event carrier handled by APP.onLoginAction, which stores a String payload only for the login
 * type.
 */
package com.jalvinor.app.event.action;

import com.ren.core.event.action.REventAction;

/**
 * Login state changes: ACTION_LOGIN (data = session id) and ACTION_LOGOUT.
 */
public class LoginAction extends REventAction {

    public LoginAction(String type, Object data) {
        super(type, data);
    }
}
