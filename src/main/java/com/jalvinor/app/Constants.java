/*
 * Holds the app ID that CcbAppProxy passes to the WeChat pay API at startup.
 */
package com.jalvinor.app;

public class Constants {
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
}
