/*
 * Serializable pair of plate and park id; the empty constructor leaves both fields null.
 */
package com.jalvinor.app.ui.vo;

import java.io.Serializable;

public class CouponVo implements Serializable {
    public String plate;
    public String parkId;

    public CouponVo() {
    }

    public CouponVo(String plate, String parkId) {
        this.plate = plate;
        this.parkId = parkId;
    }
}
