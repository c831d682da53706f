package com.jalvinor.app.constant;

/**
 * Server configuration. HTTP_BASE_URL is switched at runtime by the debug server screen, followed
 * by HttpManager.reInit().
 */
public class AppConfig {

    /**
     * Production server.
     */
    public static String HTTP_BASE_URL = "https://app.service-a.example/";
}
