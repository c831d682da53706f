/*
 * Stores the session id, user logo, password and user info in shared preferences under fixed keys
 * through the app instance. Login state is derived from the stored session id. The
 * arrears-reminder setting is kept per user name.
 */
package com.jalvinor.app.ui.controller;

import android.text.TextUtils;

import com.ren.core.util.RSharedPreferUtil;
import com.jalvinor.app.APP;
import com.jalvinor.app.http.entity.UserInfoEntity;
import com.jalvinor.app.ui.dialog.ArrearageReminderDialog;

public class UserController {

    public static void saveSessionId(String sessionId) {
        RSharedPreferUtil.getInstance(APP.getInstance()).putStringValue("sessionId", sessionId);
    }

    /**
     * 获得sessionId
     *
     * @return
     */
    public static String getSessionId() {
        return RSharedPreferUtil.getInstance(APP.getInstance()).getString("sessionId", null);
    }

    public static void saveUserLogo(String userLogo) {
        RSharedPreferUtil.getInstance(APP.getInstance()).putStringValue("userLogo", userLogo);
    }

    public static String getUserLogo() {
        return RSharedPreferUtil.getInstance(APP.getInstance()).getString("userLogo", null);
    }

    /**
     * Returns its argument unchanged so a caller can store and use the value in one expression.
     */
    public static String savePassword(String password) {
        RSharedPreferUtil.getInstance(APP.getInstance()).putStringValue("pwd", password);
        return password;
    }

    public static void saveUserInfo(UserInfoEntity entity) {
        RSharedPreferUtil.getInstance(APP.getInstance()).putObject("userInfo", entity);
    }

    public static UserInfoEntity getUserInfo() {
        return RSharedPreferUtil.getInstance(APP.getInstance()).getObject("userInfo", UserInfoEntity.class);
    }

    /**
     * 是否登录
     *
     * @return
     */
    public static boolean isLogin() {
        // A null or empty session id both count as logged out.
        return !TextUtils.isEmpty(getSessionId());
    }

    /**
     * 保存欠款提醒弹窗设置
     */
    public static void saveReminderDialogIsShow(String userName, Boolean isShow) {
        // The key is the user name followed by the dialog's key constant, so each user has a
        // separate setting.
        RSharedPreferUtil.getInstance(APP.getInstance()).putBooleanValue(userName + ArrearageReminderDialog.KEY_ARDIALOG_IS_SHOW, isShow);
    }

    public static Boolean getReminderDialogIsShow() {
        UserInfoEntity userInfo = getUserInfo();
        // Returns false when there is no stored user info, when no one is logged in, or when no
        // value has been saved.
        if (userInfo != null && isLogin()) {
            return RSharedPreferUtil.getInstance(APP.getInstance()).getBoolean(userInfo.userName + ArrearageReminderDialog.KEY_ARDIALOG_IS_SHOW, false);
        }
        return false;
    }

    /**
     * 转换 sex
     *
     * @param sex 1 男 2女
     * @return
     */
    public static String transformSex(int sex) {
        // Any value other than 1, including 0, maps to "女".
        if (sex == 1) return "男";
        else return "女";
    }


}
