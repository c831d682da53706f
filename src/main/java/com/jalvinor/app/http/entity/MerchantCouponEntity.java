/*
 * A read-only holder: Gson fills the private fields, and only the getters expose them.
 */
package com.jalvinor.app.http.entity;

public class MerchantCouponEntity {

    private String merchantName;

    private int flag;

    public String getMerchantName() {
        return merchantName;
    }

    public int getFlag() {
        return flag;
    }
}
