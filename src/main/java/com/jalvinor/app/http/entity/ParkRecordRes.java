/*
 * Each of the three parts may be null when the JSON omits it: the current record, the arrears by
 * merchant and the reminder.
 */
package com.jalvinor.app.http.entity;

import java.util.List;

/**
 * What a plate is parked for or owes.
 */
public class ParkRecordRes {

    public ParkRecordEntity parkRecord;

    public List<ArrearOrderEntity> afterwardList;

    public AfterwardNotify afterwardNotify;
}
