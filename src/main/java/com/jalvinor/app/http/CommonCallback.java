/*
 * A Retrofit callback base class that turns each HTTP outcome into one of three hooks. onResponse
 * checks the HTTP status first, then a null body, then the envelope code when the body is a
 * CommonResponse. A body of any other type counts as success without further checks. Both entry
 * points call onComplete in a finally block, so it still runs when a hook throws.
 */
package com.jalvinor.app.http;

import android.text.TextUtils;

import com.jalvinor.app.ui.controller.UserController;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.util.ToastUtil;
import com.ren.core.application.RApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unpacks the CommonResponse envelope: code CODE_SUCCESS goes to onSuccess, any other code or a
 * bad HTTP status to onFail, a network or parse error to onFailure. onComplete follows each of
 * them (for onFailure only when the override keeps the default).
 */
public abstract class CommonCallback<T> implements Callback<T> {

    public static final int CODE_SUCCESS = 0;

    /**
     * The session is missing or expired.
     */
    public static final int CODE_NOT_LOGIN = 401;

    public abstract void onSuccess(Call<T> call, T response);

    /**
     * Shows msg as a toast; for CODE_NOT_LOGIN also drops the stored session and opens login.
     */
    public void onFail(Call<T> call, int code, String msg) {
        // An empty msg becomes a fixed text with the code appended; for example, code 500 with no
        // msg shows a text ending in (500).
        ToastUtil.showToastShort(TextUtils.isEmpty(msg) ? "请求失败(" + code + ")" : msg);
        if (code == CODE_NOT_LOGIN) {
            // An empty string works like no session: HttpManager's interceptor skips the header
            // when the id is empty.
            UserController.saveSessionId("");
            IntentManager.intentToLoginActivity(RApplication.getApplicaton());
        }
    }

    public void onComplete() {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            T body = response.body();
            if (!response.isSuccessful()) {
                // The server's msg is not used for a non-2xx status; the HTTP code goes to onFail,
                // so an HTTP 401 also triggers the login redirect.
                onFail(call, response.code(), "服务器繁忙，请稍后再试");
            } else if (body == null) {
                onFail(call, response.code(), "服务器返回数据为空");
            } else if (body instanceof CommonResponse) {
                CommonResponse<?> commonResponse = (CommonResponse<?>) body;
                if (commonResponse.code == CODE_SUCCESS) {
                    onSuccess(call, body);
                } else {
                    onFail(call, commonResponse.code, commonResponse.msg);
                }
            } else {
                onSuccess(call, body);
            }
        } finally {
            onComplete();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        try {
            // A call cancelled by its owner ends silently, and only onComplete runs.
            if (!call.isCanceled()) {
                ToastUtil.showToastShort("网络连接失败，请检查网络");
            }
        } finally {
            onComplete();
        }
    }
}
