/*
 * Fixed request codes that tell camera results from album results when an activity result comes
 * back.
 */
package com.jalvinor.app.constant;

/**
 * Request codes of the system camera and album intents.
 */
public class AppConstant {

    public static final int PHOTO_REQUEST_CAMERA = 1001;

    public static final int PHOTO_REQUEST_ALBUM = 1002;
}
