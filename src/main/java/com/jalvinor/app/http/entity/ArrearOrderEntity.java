/*
 * Serializable together with its OrderEntity list, so a whole merchant group can be serialized at
 * once.
 */
package com.jalvinor.app.http.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Unpaid orders of one merchant.
 */
public class ArrearOrderEntity implements Serializable {

    public String merchant;

    public List<OrderEntity> orders;
}
