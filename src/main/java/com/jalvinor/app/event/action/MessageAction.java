/*
 * An event carrier; type and data pass unchanged to REventAction for subscribers to inspect.
 */
package com.jalvinor.app.event.action;

import com.ren.core.event.action.REventAction;

/**
 * Asks the message list to reload.
 */
public class MessageAction extends REventAction {

    public MessageAction(String type, Object data) {
        super(type, data);
    }
}
