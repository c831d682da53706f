/*
 * Provides stateless static helpers that format distances, money and id lists, and check phone
 * numbers, tax numbers, emails and plates. Most of the checks look only at length or at a few
 * characters.
 */
package com.jalvinor.app.util;

import android.text.TextUtils;

import com.ren.core.util.REmojiUtil;
import com.ren.core.util.RLogUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class StringUtil {
    public static String transformDistance(int distance){
        // Values of 1000 and below keep the m suffix, so 1000 gives 1000.00m. Above that, 1500
        // gives 1.50km, 10000 gives 10.00km, and 12345 gives 12km because the value is truncated,
        // not rounded.
        if (distance>1000){
            double dis= (distance/1000.0);
            if (dis>10){
                String strDis=((int) dis)+"km";
                return strDis;
            }else{
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String strDis=decimalFormat.format(dis)+"km";
                return strDis;
            }
        }else{
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String strDis=decimalFormat.format(distance)+"m";
            return strDis;
        }
    }

    /**
     * 把ID转换成URL FORM提交的格式
     *  例如 ["1","2","3"]
     * @param ids 列表
     */
    public static String composeArrayParam(String ...ids) {
        // Empty input gives [], ids 1 and 2 give ["1","2"], and a null element is written as null
        // inside quotes.
        StringBuilder composeIds = new StringBuilder();
        composeIds.append("[");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                composeIds.append(",");
            }
            composeIds.append('"');
            composeIds.append(ids[i]);
            composeIds.append('"');
        }
        composeIds.append("]");
        RLogUtil.i("composeIds=" + composeIds.toString());
        return composeIds.toString();
    }

    /**
     * 将金额单位从分换算成元
     *
     * @param cent 商品的金额（以：分 为单位的金额）
     */
    public static String parsrMoney(int cent) {
        BigDecimal bigDecimal = new BigDecimal(cent);
        BigDecimal hundred = new BigDecimal(100);
        // Dividing by 100 is exact for any int, so setScale only pads to two places: 1234 gives
        // 12.34, 5 gives 0.05, 100 gives 1.00, and -150 gives -1.50.
        String text = bigDecimal.divide(hundred).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        return text;
    }

    public static boolean checkPassword(String password) {
        return password.length() >= 6 ? true : false;
    }

    public static boolean checkMobile(String mobile) {
        // Accepts any 11-character string that starts with 1; the other characters are not checked
        // to be digits.
        return ((mobile.length() != 11) || !mobile.startsWith("1")) ? false : true;
    }

    public static boolean checkTaxNo(String taxNo) {
        // Both bounds are inclusive, so lengths from 8 to 20 pass.
        return taxNo.length() < 8 || taxNo.length() > 20 ? false : true;
    }

    public static String vagueMobile(String mobile) {
        if (mobile.length() != 11) {
            return mobile;
        }
        // Keeps the first three and last four characters, so abcdefghijk gives abc****hijk.
        return mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
    }

    public static boolean checkEmail(String email) {
        if (TextUtils.isEmpty(email)){
            return false;
        }
        // Only emptiness and emoji are checked, so text without an @ passes.
        if (REmojiUtil.containsEmoji(email)){
            return false;
        }else{
            return true;
        }
    }

    public static boolean checkPlate(String plate) {
        if (TextUtils.isEmpty(plate)){
            return false;
        }
        if (plate.length()<7){
            return false;
        }
        if (plate.contains("i")||plate.contains("o")||plate.contains("I")||plate.contains("O")){
            return false;
        }
        return true;
    }

    /**
     * 判断是否为中文字符，目前始终返回 false
     * @param value
     */
    public static boolean isChinese(String value) {
        return false;
    }
}
