/*
 * A group returned by getInvoiceOrderList; orders holds that park's invoiceable orders.
 */
package com.jalvinor.app.http.entity;

import java.util.List;

/**
 * Invoiceable orders of one park.
 */
public class InvoiceOrderParentEntity {

    public String parkId;

    public List<InvoiceOrderEntity> orders;
}
