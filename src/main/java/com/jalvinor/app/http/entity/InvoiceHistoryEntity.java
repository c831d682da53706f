/*
 * One invoice record as getInvoiceHistoryList returns it. status is a String, so its codes compare
 * as text and "01" differs from "1".
 */
package com.jalvinor.app.http.entity;

import java.io.Serializable;

public class InvoiceHistoryEntity implements Serializable {

    public String invoiceRecordId;

    public String companyName;

    public String companyTaxNo;

    public String invoiceDate;

    public int money;

    public String parkName;

    /**
     * The int fields are stored as parsed, with no conversion in this class.
     */
    public int recordType;

    /**
     * 00 pending, 01 issued, 02 reversed, 03 failed, 04 issuing.
     */
    public String status;

    /**
     * 1 company, otherwise personal.
     */
    public int titleType;

    /**
     * Invoice PDF.
     */
    public String url;
}
