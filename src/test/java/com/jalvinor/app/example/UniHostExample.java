/*
 * CcbAppProxy.onCreate runs once with the Robolectric application before any module exists. A
 * CcbModule then gets an AbsSDKInstance wrapping a fully set-up plain Activity, and pay is called
 * once for each of three pay types, each with a map holding only payType. The main looper is idled
 * after every call, so answers the module posts to the main thread are printed before the next
 * type is tried. Each line printed names the type it belongs to.
 */
package com.jalvinor.app.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;


import com.jalvinor.app.CcbAppProxy;
import com.jalvinor.app.CcbModule;

import io.dcloud.feature.uniapp.AbsSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Example, not a test: does the uni-app host's part for the plug-in under Robolectric (Android's host here).
 * It starts the plug-in's hook with the application, hands a CcbModule an Activity as its instance's context,
 * calls pay as the JavaScript side would, and prints what each callback receives.
 * Run: mvn -B test -pl app -am -Dtest=UniHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UniHostExample {

    @Test
    public void run() {
        new CcbAppProxy().onCreate(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CcbModule module = new CcbModule();
        module.mUniSDKInstance = new AbsSDKInstance(page);
        for (String payType : new String[]{"103", "104", "1"}) {
            Map<String, String> data = new HashMap<>();
            data.put("payType", payType);
            module.pay(data, answer -> System.out.println("payType " + payType + " -> " + answer));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
