/*
 * One weekday range of a package; the times stay strings such as 08:00:00 and are not parsed here.
 */
package com.jalvinor.app.http.entity;

/**
 * A weekly time segment of a card package.
 */
public class MonthCardSegmentEntity {

    public String week;

    /**
     * HH:mm:ss
     */
    public String startTime;

    /**
     * HH:mm:ss
     */
    public String endTime;
}
