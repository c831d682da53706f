/*
 * A plain event carrier; the type string and payload pass unchanged to REventAction.
 */
package com.jalvinor.app.event.action;

import com.ren.core.event.action.REventAction;

/**
 * Invoice title changes (INVOICE_INSERT).
 */
public class InvoiceAction extends REventAction {

    public InvoiceAction(String type, Object data) {
        super(type, data);
    }
}
