/*
 * Serializable arguments for the picker: page type, package id and the fixed flag.
 */
package com.jalvinor.app.ui.vo;

import java.io.Serializable;

/**
 * Input of the berth / plate picker.
 */
public class MonthCardCommonSelectVo implements Serializable {

    public int pageType;

    public String packageId;

    /**
     * 1 fixed-berth package.
     */
    public int fixed;
}
