/*
 * Serializable bundle of the selected orders, their park and the total amount, passed as one
 * object.
 */
package com.jalvinor.app.ui.vo;

import java.io.Serializable;

/**
 * Orders chosen for one invoice.
 */
public class InvoiceVo implements Serializable {

    /**
     * JSON string array of payOrderIds.
     */
    public String orders;

    public String parkId;

    /**
     * Fen.
     */
    public int money;
}
