/*
 * Static helpers for vehicle screens: a label for the authentication status and a confirmation
 * dialog before unbinding. The dialog is built, shown and returned, so the caller can close it
 * once its own request succeeds.
 */
package com.jalvinor.app.ui.controller;

import android.content.Context;
import android.view.View;

import com.jalvinor.app.ui.dialog.ConfirmDialog;

/**
 * Vehicle labels and the unbind confirmation.
 */
public class VehicleController {

    /**
     * 认证状态: 0 认证中, 1 认证成功, 2 认证失败.
     */
    public static String transformVehicleStatus(int status) {
        // Any status other than 0, 1 or 2 shows an empty label.
        if (status == 0) return "认证中";
        else if (status == 1) return "认证成功";
        else if (status == 2) return "认证失败";
        else return "";
    }

    /**
     * Shows the "unbind this vehicle?" confirmation. The confirm button runs onConfirm, which
     * sends the unbind request and dismisses the returned dialog when it succeeds; cancel only
     * closes it.
     */
    public static ConfirmDialog unBindVehicle(Context context, View.OnClickListener onConfirm) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitle("确定要解绑该车辆吗？").setLeftText("取消").setRightText("确定解绑")
                .setOnConfirmListener(onConfirm);
        // The dialog is already shown when it is returned, so the caller does not call show.
        confirmDialog.show();
        return confirmDialog;
    }
}
