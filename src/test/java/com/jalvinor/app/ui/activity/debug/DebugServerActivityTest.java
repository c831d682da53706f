/*
 * Tests the debug screen that chooses the app's server: one radio button per fixed server, plus a
 * custom address. The custom address is checked, stored in RSharedPreferUtil under
 * KEY_SETTING_SERVER_TYPE, and written into AppConfig.HTTP_BASE_URL. save clears ToastUtil's
 * cached Toast before typing and confirming, so each check's message can be read from ShadowToast.
 * The custom test then imitates a restart by resetting the base URL, running APP.onCreate again
 * and rebuilding HttpManager.
 */
package com.jalvinor.app.ui.activity.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jalvinor.app.APP;
import com.jalvinor.app.R;
import com.jalvinor.app.ServerRule;
import com.jalvinor.app.constant.AppConfig;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.util.ToastUtil;
import com.ren.core.util.RSharedPreferUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Server switch: the fixed servers, the custom address's two checks, and the stored choice applied at once and at the next start. */
@RunWith(RobolectricTestRunner.class)
public class DebugServerActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Set by each test before click, save or storedType uses it.
     */
    private DebugServerActivity activity;

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save(String url) throws Exception {
        Field toast = ToastUtil.class.getDeclaredField("mToast");
        toast.setAccessible(true);
        toast.set(null, null);
        ((EditText) activity.findViewById(R.id.et_server)).setText(url);
        click(R.id.btn_confirm);
    }

    private int storedType() {
        // Answers 0 when no type has been stored.
        return RSharedPreferUtil.getInstance(activity).getInt(DebugServerActivity.KEY_SETTING_SERVER_TYPE, 0);
    }

    @Test
    public void fixedServersSwitchAtOnce() {
        activity = Robolectric.buildActivity(DebugServerActivity.class).setup().get();
        click(R.id.rb_dev);
        assertEquals("https://dev.service-b.example/app/", AppConfig.HTTP_BASE_URL);
        // Type 2 is the value stored for the dev button, and it takes effect without any confirm.
        assertEquals(2, storedType());
    }

    @Test
    public void customAddressIsCheckedStoredAndAppliedAtOnceAndAtTheNextStart() throws Exception {
        activity = Robolectric.buildActivity(DebugServerActivity.class).setup().get();
        click(R.id.rb_production);
        // Choosing custom shows the panel with the address field.
        click(R.id.rb_custom);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_custom_server).getVisibility());
        save("");
        assertEquals("自定义地址不能为空", ShadowToast.getTextOfLatestToast());
        // The rule's address without its scheme is refused with the message about the missing http
        // prefix.
        save(rule.server.baseUrl().substring("http://".length()));
        assertEquals("未添加http头", ShadowToast.getTextOfLatestToast());
        // The type is 3 after choosing custom and having an address refused; only a saved address
        // moves it to 4.
        assertEquals(3, storedType());

        save(rule.server.baseUrl());
        assertEquals(4, storedType());
        // Confirming applies the address at once.
        assertEquals(rule.server.baseUrl(), AppConfig.HTTP_BASE_URL);
        // A verify code answered as an image data URI by the rule's server shows that HttpManager
        // already uses the new address.
        assertTrue(HttpManager.getInstance().getAppApiService().getVerifyCode("13800000005").execute().body().value
                .toString().startsWith("data:image/png;base64,"));

        // The next start of the application (AppConfig's default again) applies the stored address.
        AppConfig.HTTP_BASE_URL = "https://app.service-a.example/";
        APP app = APP.getInstance();
        // EventBus refuses a second registration of the same subscriber, so the app is
        // unregistered before onCreate registers it again.
        EventBus.getDefault().unregister(app);
        app.onCreate();
        assertEquals(rule.server.baseUrl(), AppConfig.HTTP_BASE_URL);
        // reInit rebuilds the HTTP services so that they take the restored base URL.
        HttpManager.getInstance().reInit();
        assertTrue(HttpManager.getInstance().getAppApiService().getVerifyCode("13800000005").execute().body().value
                .toString().startsWith("data:image/png;base64,"));
        activity = Robolectric.buildActivity(DebugServerActivity.class).setup().get();
        // A new screen reads the stored choice back: custom is checked and the address is in its
        // field.
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_custom)).isChecked());
        assertEquals(rule.server.baseUrl(), ((EditText) activity.findViewById(R.id.et_server)).getText().toString());
    }
}
