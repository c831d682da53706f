/*
 * Serializable flat set of plate, owner, identification numbers, image URL and page type, all
 * public fields with no validation.
 */
package com.jalvinor.app.ui.vo;

import java.io.Serializable;

/**
 * Vehicle form data, also kept as a draft in preferences.
 */
public class VehicleVO implements Serializable {

    public String userVehicleId;

    public String plate;

    public int plateColor;

    public String ownerName;

    public String carNo;

    public String engineNo;

    public String imageUrl;

    public int pageType;
}
