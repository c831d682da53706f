/*
 * A single-field reply of a pay request; orderParam is passed on without parsing.
 */
package com.jalvinor.app.http.entity;

public class PayEntity {

    /**
     * Handed to the payment SDK.
     */
    public String orderParam;
}
