/*
 * Helpers for park lists and for converting park and order values into display strings. Each
 * method is stateless and works only on its arguments.
 */
package com.jalvinor.app.ui.controller;

import com.jalvinor.app.http.entity.ParkEntity;

import java.util.ArrayList;
import java.util.List;

public class ParkController {
    /**
     * 通过 type 过滤 Park
     *
     * @param parks
     */
    public static List<ParkEntity> filterParks(List<ParkEntity> parks, int type) {
        // Matching parks are kept in their input order; with no match the list is empty. parks
        // must not be null.
        List<ParkEntity> data = new ArrayList<>();
        for (int i = 0; i < parks.size(); i++) {
            ParkEntity park = parks.get(i);
            if (park.type == type) data.add(park);
        }
        return data;
    }

    /**
     * 提取短订单号
     *
     * @param orderId
     * @return
     */
    public static String subOrderId(String orderId) {
        // Ids shorter than 12 characters throw inside substring, and the catch returns them whole;
        // "ABCDEFGHIJKLMNOP" becomes "ABCDEFGHIJKL".
        try {
            return orderId.substring(0, 12);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderId;
    }

    /**
     * 车场类型
     *
     * @param parkType
     * @return
     */
    public static String transformParkType(int parkType) {
        switch (parkType) {
            case 0:
                return "封闭";
            case 1:
                return "路侧";
            default:
                return "未知";
        }
    }

    /**
     * 通过车场类型显示 DialogTitle
     *
     * @param parkType
     * @return
     */
    public static String showDialogTitleByParkType(int parkType) {
        // Unknown types give an empty title, unlike transformParkType.
        String title = "";
        // Only types 0 and 1 have titles.
        switch (parkType) {
            case 0:
                title = "授权区域";
                break;
            case 1:
                title = "适用车场";
                break;
        }
        return title;
    }

}
