/*
 * Immutable pair of plate and colour code with getters only; the one-argument constructor
 * delegates to the full one, so the default colour lives in one place.
 */
package com.jalvinor.app.ui.vo;

/**
 * A plate from the search history.
 */
public class PlateRecordsVo {

    private String plate;

    private int plateColor;

    /**
     * A plate saved without a colour; it counts as blue (2), the common colour.
     */
    public PlateRecordsVo(String plate) {
        this(plate, 2);
    }

    public PlateRecordsVo(String plate, int plateColor) {
        this.plate = plate;
        this.plateColor = plateColor;
    }

    public String getPlate() {
        return plate;
    }

    public int getPlateColor() {
        return plateColor;
    }
}
