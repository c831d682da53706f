/*
 * One invoiceable order inside an InvoiceOrderParentEntity group, parsed from getInvoiceOrderList.
 */
package com.jalvinor.app.http.entity;

/**
 * A paid order that can be invoiced.
 */
public class InvoiceOrderEntity {

    public String payOrderId;

    public String parkId;

    public String parkName;

    public String plate;

    public int plateColor;

    /**
     * The amount fields are plain ints parsed as sent; no conversion happens here.
     */
    public int paidAmount;

    public int totalAmount;

    public int unpaidAmount;

    public String paidTime;

    public int duration;

    public int parkType;

    public int payType;

    public int recordType;
}
