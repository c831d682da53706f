/*
 * JUnit rule around each test. before resets static caches left by earlier tests, starts
 * ParkServer from the sample file and points HttpManager at it. after drains the app's OkHttp
 * calls, stops the server and clears the static event bus and activity stack. The static helpers
 * drive Robolectric's paused main looper while network answers come from OkHttp threads, and they
 * find the OkHttp dispatcher by reflection through the Retrofit proxy. login needs the server
 * started by before.
 */
package com.jalvinor.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.jalvinor.app.constant.AppConfig;
import com.jalvinor.app.event.action.LoginAction;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.service.UserApiService;
import com.jalvinor.app.ui.activity.MainActivity;
import com.jalvinor.app.ui.controller.UserController;
import com.jalvinor.app.util.ToastUtil;
import com.jalvinor.server.ParkServer;
import com.ren.core.event.manager.REventBusManager;
import com.ren.core.ui.RActivityStackManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Test helper: the parking-server replacement started in-process on a free port with the sample data, and the
 * app pointed at it the way DebugServerActivity does (AppConfig.HTTP_BASE_URL, then HttpManager.reInit()).
 */
public class ServerRule extends ExternalResource {
    public ParkServer server;

    @Override
    protected void before() throws Exception {
        // ToastUtil keeps one Toast and one Handler in static fields, made for the first test's application.
        for (String name : new String[]{"mToast", "mhandler"}) {
            // Fields are looked up by name, so renaming them in ToastUtil breaks this rule.
            Field f = ToastUtil.class.getDeclaredField(name);
            f.setAccessible(true);
            // The Toast is dropped and the Handler rebuilt on the current main looper, so toasts
            // post to this test's looper.
            f.set(null, name.equals("mToast") ? null : new Handler(Looper.getMainLooper()));
        }
        // FileProvider keeps the roots it resolved, per authority, in a static cache: they are an earlier test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The path is resolved against the working directory the tests run from.
        server = new ParkServer(new InputStreamReader(
                Files.newInputStream(Paths.get("../stubs/server/data/sample.json")), StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port, and baseUrl reports the one chosen.
        server.start(0);
        AppConfig.HTTP_BASE_URL = server.baseUrl();
        // Must follow the URL change, because the services pick up the new base URL only when
        // reInit rebuilds them.
        HttpManager.getInstance().reInit();
    }

    @Override
    protected void after() {
        // A call still in flight would answer into the next test's main looper (its toast or screen long gone):
        // cancel what is left and let OkHttp finish with it before the server goes.
        Dispatcher calls = dispatcher();
        // Cancelled calls still finish on OkHttp threads; the loop waits up to 10 seconds, polling
        // every 10 ms, for both counts to reach zero.
        calls.cancelAll();
        long end = System.currentTimeMillis() + 10_000;
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait abandoned; the teardown carries on.
                Thread.currentThread().interrupt();
                break;
            }
        }
        // Stopped only after the drain, so no call is still talking to the server when it goes.
        server.stop();
        // The event bus is static: drop this test's sticky events and its application before the next test.
        EventBus.getDefault().removeAllStickyEvents();
        // The application itself is unregistered, then every activity on the stack that is still
        // registered.
        EventBus.getDefault().unregister(RuntimeEnvironment.getApplication());
        for (Object screen : RActivityStackManager.getActivityStack()) {
            if (EventBus.getDefault().isRegistered(screen)) {
                EventBus.getDefault().unregister(screen);
            }
        }
        // Cleared so that the next test starts with none of this test's activities.
        RActivityStackManager.getActivityStack().clear();
    }

    /** Runs the main looper until no request of the app is in flight and the answers have run (they may chain). */
    public static void settle() {
        Dispatcher calls = dispatcher();
        // Counts consecutive idle passes with nothing in flight. Three in a row (about 60 ms) are
        // needed because an answer handled on the looper can start another request.
        int quiet = 0;
        long end = System.currentTimeMillis() + 10_000;
        // Unlike waitFor, running out of the 10 seconds returns without failing.
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    /** The dispatcher of the app's OkHttp client, behind its Retrofit services. */
    private static Dispatcher dispatcher() {
        // Retrofit services are java.lang.reflect.Proxy instances, and the Retrofit object sits in
        // a field of their invocation handler.
        Object handler = Proxy.getInvocationHandler(HttpManager.getInstance().getAppApiService());
        for (Field f : handler.getClass().getDeclaredFields()) {
            if (f.getType() == Retrofit.class) {
                try {
                    f.setAccessible(true);
                    // The cast assumes the Retrofit call factory is an OkHttpClient; the first
                    // Retrofit-typed field found is used.
                    return ((OkHttpClient) ((Retrofit) f.get(handler)).callFactory()).dispatcher();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no Retrofit behind " + handler);
    }

    /** Logs in with an SMS code through the app's own service and login event, as LoginActivity does. */
    public void login(String mobile) throws IOException {
        UserApiService api = HttpManager.getInstance().getUserApiService();
        // Order matters: the code request makes the server hold a captcha, the SMS request needs
        // that captcha and produces the SMS code, and register trades the code for a session
        // value.
        HttpManager.getInstance().getAppApiService().getVerifyCode(mobile).execute();
        api.sendRegisterSms(mobile, server.store.captchaOf(mobile)).execute();
        String session = api.register(mobile, server.store.smsCodeOf(mobile), "").execute().body().value;
        UserController.saveUserLogo(mobile);
        // The session travels in the LoginAction event through the app's event bus.
        REventBusManager.getInstance().sendMessage(new LoginAction("ACTION_LOGIN", session));
        UserController.saveUserInfo(api.getUserInfo().execute().body().value);
        // Runs the main looper until UserController reports a login, or fails after 10 seconds.
        waitFor(UserController::isLogin);
    }

    /** MainActivity created (its signature check refuses here) with its tabs set up as after a passed check. */
    public static ActivityController<MainActivity> mainWithTabs(Intent intent) throws ReflectiveOperationException {
        // Only create() runs; starting and resuming are left to the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        Method init = MainActivity.class.getDeclaredMethod("initFragments");
        init.setAccessible(true);
        // initFragments is private, so reflection calls it directly on the created activity.
        init.invoke(controller.get());
        return controller;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads), or fails. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Idling before each check lets answers posted to the main looper run; the 20 ms sleep
            // gives OkHttp threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        // Also reached when an interrupt breaks the loop early.
        fail("condition not met in time");
    }
}
