/*
 * Serializable holder for a single parking space code string.
 */
package com.jalvinor.app.http.entity;

import java.io.Serializable;

public class ParkBerthEntity implements Serializable {

    public String parkSpaceCode;
}
