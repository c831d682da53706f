/*
 * Answers two vehicle questions. The first is whether a plate and color pair matches a car in the
 * list stored under "my_cars" through LocalBeanUtil. The second is which fixed label a plate color
 * code has.
 */
package com.jalvinor.app.util;

import android.content.Context;

import com.jalvinor.app.http.entity.VehicleEntity;

import java.util.ArrayList;

public class BizUtils {
    public static boolean isOwnerCar(Context context, String plate, int plateColor) {
        ArrayList<VehicleEntity> myCars =
                (ArrayList<VehicleEntity>) LocalBeanUtil.getInstance(context).getBean("my_cars");
        // A missing or unreadable stored list comes back null and counts as not owned.
        if (myCars != null) {
            for (VehicleEntity car : myCars) {
                // Both the plate text and the color code must match, so the same plate with
                // another color is not a match.
                if (plate.equals(car.plate) && (plateColor == car.plateColor)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getPlateColorName(int color) {
        if (color == 2) {
            return "蓝色";
        } else if (color == 0) {
            return "白色";
        } else if (color == 1) {
            return "黄色";
        } else if (color == 3) {
            return "黑色";
        } else if (color == 4) {
            return "其他";
        } else if (color == 5) {
            return "绿色";
        } else if (color == 6) {
            return "黄绿色";
        }
        // Codes outside 0 to 6 get an empty label.
        return "";
    }
}
