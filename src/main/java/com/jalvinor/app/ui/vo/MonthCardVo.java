/*
 * Serializable set of the card, package and payment ids of the starting card.
 */
package com.jalvinor.app.ui.vo;

import java.io.Serializable;

/**
 * The card a renewal or re-buy starts from.
 */
public class MonthCardVo implements Serializable {

    public String cardId;

    public String packageId;

    public String paymentId;
}
