/*
 * Serializable, so a whole package can be put into an Intent extra or a Bundle.
 */
package com.jalvinor.app.http.entity;

import java.io.Serializable;

/**
 * A month card package that can be bought.
 */
public class MonthCardBuyEntity implements Serializable {

    public String packageId;

    public String packageName;

    public String period;

    /**
     * The price is an int, parsed as sent with no unit conversion here.
     */
    public int price;

    /**
     * 1 when the package rents a fixed berth, which must be chosen.
     */
    public int fixed;
}
