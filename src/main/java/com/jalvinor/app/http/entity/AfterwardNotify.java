/*
 * Filled from JSON as is; it implements Serializable because VehicleEntity, itself Serializable,
 * keeps one in a field.
 */
package com.jalvinor.app.http.entity;

import java.io.Serializable;

/**
 * Arrears reminder of a plate; shown when noticeStatus is "01" and msg is not empty.
 */
public class AfterwardNotify implements Serializable {

    public String msg;

    public String noticeStatus;

    public String plate;

    public int plateColor;
}
