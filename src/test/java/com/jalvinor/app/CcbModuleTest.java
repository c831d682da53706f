/*
 * Robolectric test that runs CcbModule.pay for three pay types against Platform's test hook. The
 * pay helper builds a module on a fresh activity, collects every callback answer and idles the
 * main looper, so answers posted there arrive before the asserts. The unpaid case checks the error
 * map, and the paid case checks that the SDK's map comes back unchanged.
 */
package com.jalvinor.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ccb.ccbnetpay.platform.Platform;

import io.dcloud.feature.uniapp.AbsSDKInstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The plug-in's pay job, as a uni-app host drives it: WeChat (103), Alipay (104) and the CCB default. */
@RunWith(RobolectricTestRunner.class)
public class CcbModuleTest {

    @After
    public void unpaid() {
        // The hook is static; clearing it keeps a paid answer from leaking into the next test.
        Platform.setPaidForTest(null);
    }

    private List<Object> pay(String payType) {
        CcbModule module = new CcbModule();
        module.mUniSDKInstance = new AbsSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        List<Object> answers = new ArrayList<>();
        Map<String, String> data = new HashMap<>();
        data.put("payType", payType);
        data.put("params", "ORDERID=1");
        module.pay(data, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    @Test
    public void unpaidAnswerReachesTheCallbackAsFailureForEveryPayType() {
        for (String type : new String[]{"103", "104", "1"}) {
            List<Object> answers = pay(type);
            // Exactly one answer is expected per type; the type string is the assertion message,
            // which names the case that failed.
            assertEquals(type, 1, answers.size());
            Map<?, ?> answer = (Map<?, ?>) answers.get(0);
            assertEquals("-1", answer.get("ReqResultCode"));
            assertEquals(true, String.valueOf(answer.get("ERRMSG")).contains("未支付"));
        }
    }

    @Test
    public void paidAnswerPassesTheSdkMapThrough() {
        Map<String, String> paid = Collections.singletonMap("SUCCESS", "Y");
        Platform.setPaidForTest(paid);
        for (String type : new String[]{"103", "104", "1"}) {
            // Compared with equals, so the single answer must be a map with the same one entry.
            assertEquals(Collections.singletonList(paid), pay(type));
        }
    }
}
