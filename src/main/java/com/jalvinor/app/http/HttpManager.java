/*
 * Builds one OkHttp client and one Retrofit instance from the current base URL and exposes the
 * service proxies created from them. getInstance lazily creates the singleton, whose constructor
 * runs reInit. Each later reInit replaces all seven service fields, so a proxy obtained earlier
 * keeps using the old URL. Every request passes an interceptor that reads the session id at send
 * time, so login and logout take effect without a rebuild.
 */
package com.jalvinor.app.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalvinor.app.constant.AppConfig;
import com.jalvinor.app.http.service.AppApiService;
import com.jalvinor.app.http.service.ComplainApiService;
import com.jalvinor.app.http.service.InvoiceApiService;
import com.jalvinor.app.http.service.MonthCardApiService;
import com.jalvinor.app.http.service.OrderApiService;
import com.jalvinor.app.http.service.ParkApiService;
import com.jalvinor.app.http.service.UserApiService;
import com.jalvinor.app.ui.controller.UserController;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit instance for AppConfig.HTTP_BASE_URL; reInit() rebuilds it after the base URL
 * changes. Callbacks always run on the main thread.
 */
public class HttpManager {

    /**
     * Request header that carries the stored session id.
     */
    public static final String HEADER_SESSION_ID = "sessionId";

    /**
     * Declared volatile, so the double-checked lock in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile HttpManager sInstance;

    /**
     * The proxies are replaced together by reInit; the getters return whatever the last rebuild
     * stored.
     */
    private AppApiService appApiService;
    private ComplainApiService complainApiService;
    private InvoiceApiService invoiceApiService;
    private MonthCardApiService monthCardApiService;
    private OrderApiService orderApiService;
    private ParkApiService parkApiService;
    private UserApiService userApiService;

    private HttpManager() {
        reInit();
    }

    public static HttpManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from building
        // two instances.
        if (sInstance == null) {
            synchronized (HttpManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void reInit() {
        // The URL is read only at rebuild time; changing AppConfig.HTTP_BASE_URL has no effect
        // until reInit runs again.
        String baseUrl = AppConfig.HTTP_BASE_URL;
        // Retrofit needs a base URL ending in "/" for the relative service paths.
        if (!baseUrl.endsWith("/")) {
            // For example, a stored custom URL ending in /app becomes /app/, which
            // Retrofit.Builder.baseUrl accepts; without the slash it rejects the URL.
            baseUrl = baseUrl + "/";
        }

        // Connecting fails after 15 s, and a read or write stalled for 30 s fails the call; both
        // failures reach CommonCallback.onFailure.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The id is looked up on every request, so the header follows the current
                        // session without a rebuild; a null or empty id sends the request
                        // unchanged.
                        String sessionId = UserController.getSessionId();
                        if (!TextUtils.isEmpty(sessionId)) {
                            // header() replaces any sessionId header a service method already set
                            // instead of adding a second one.
                            request = request.newBuilder()
                                    .header(HEADER_SESSION_ID, sessionId)
                                    .build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();

        // Retrofit posts its callbacks through this handler, so CommonCallback hooks can update
        // views and show toasts directly.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();

        // Each rebuild makes fresh proxies bound to the new Retrofit; this class no longer
        // references the previous client.
        appApiService = retrofit.create(AppApiService.class);
        complainApiService = retrofit.create(ComplainApiService.class);
        invoiceApiService = retrofit.create(InvoiceApiService.class);
        monthCardApiService = retrofit.create(MonthCardApiService.class);
        orderApiService = retrofit.create(OrderApiService.class);
        parkApiService = retrofit.create(ParkApiService.class);
        userApiService = retrofit.create(UserApiService.class);
    }

    /**
     * Fetch proxies from these getters for each call rather than caching them; a cached proxy
     * misses a later server switch.
     */
    public AppApiService getAppApiService() {
        return appApiService;
    }

    public ComplainApiService getComplainApiService() {
        return complainApiService;
    }

    public InvoiceApiService getInvoiceApiService() {
        return invoiceApiService;
    }

    public MonthCardApiService getMonthCardApiService() {
        return monthCardApiService;
    }

    public OrderApiService getOrderApiService() {
        return orderApiService;
    }

    public ParkApiService getParkApiService() {
        return parkApiService;
    }

    public UserApiService getUserApiService() {
        return userApiService;
    }
}
