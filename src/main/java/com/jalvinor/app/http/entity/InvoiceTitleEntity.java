/*
 * A saved invoice title; both fields mirror the form sent to createInvoiceTitle.
 */
package com.jalvinor.app.http.entity;

public class InvoiceTitleEntity {

    public String companyName;

    public String companyTaxNo;
}
