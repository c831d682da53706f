/*
 * Kept at runtime and allowed only on type declarations, so the flag can be read reflectively from
 * a page's class.
 */
package com.jalvinor.app.constant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Page settings read by BaseActivity; isLogin = true sends a logged-out user to the login screen.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PageConfig {

    boolean isLogin() default false;
}
