/*
 * A plain Gson holder; all four amounts share the fen unit, so no conversion is needed between
 * them.
 */
package com.jalvinor.app.http.entity;

/**
 * Fee of an in-park record, in fen.
 */
public class FeeEntity {

    public int totalAmount;

    public int paidAmount;

    public int discountAmount;

    public int unpaidAmount;
}
