/*
 * A serializable park choice for month cards: id, display name and address.
 */
package com.jalvinor.app.http.entity;

import java.io.Serializable;

public class MonthCardParkEntity implements Serializable {

    public String parkId;

    public String parkName;

    public String address;
}
