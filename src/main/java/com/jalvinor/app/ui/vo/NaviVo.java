/*
 * Serializable pair of start and end coordinates, stored as latitude and longitude doubles.
 */
package com.jalvinor.app.ui.vo;

import java.io.Serializable;

/**
 * Start and end of a navigation.
 */
public class NaviVo implements Serializable {

    public double startLatitude;

    public double startLongitude;

    public double endLatitude;

    public double endLongitude;
}
