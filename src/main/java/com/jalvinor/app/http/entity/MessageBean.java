/*
 * A JSON holder for one message. Most fields are strings, including the money and plate colour
 * fields, so they reach the UI unparsed. Compare status with equals against "01", since a missing
 * key leaves it null.
 */
package com.jalvinor.app.http.entity;

/**
 * A user message, from the message list or a push notification.
 */
public class MessageBean {

    public String pkMsgId;

    public String eventType;

    public String eventTypeTitle;

    public String title;

    public String alert;

    /**
     * "01" unread, "00" read.
     */
    public String status;

    /**
     * Account the message belongs to.
     */
    public String phone;

    public String plate;

    public String plateColor;

    public String parkName;

    public String orderId;

    public String payOrderId;

    public String entryTime;

    public String exitTime;

    public String firstUnpayTime;

    public String submitTime;

    public String effectStartTime;

    public String effectEndTime;

    /**
     * The money fields arrive as strings, unlike the int fen fields of the order entities, so
     * parse them before doing arithmetic.
     */
    public String payMoney;

    public String unpayMoney;

    public int count;

    public int couponType;
}
