/*
 * Manages an image-captcha dialog by wrapping a Dialog instead of extending one. showVerifyDialog
 * must come first: it inflates the layout, binds the views and requests a captcha for the phone
 * number. The dialog only becomes visible once the first image arrives successfully. Tapping the
 * image fetches a new one and clears the input. The sure button is enabled while the trimmed input
 * is non-empty, and passes the trimmed, upper-cased code to the CallBack set through setCallBack.
 */
package com.jalvinor.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ren.core.util.RKeyBoardUtil;
import com.jalvinor.app.R;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.util.ToastUtil;

import retrofit2.Call;

public class VerifyInputDialog {
    private Activity mActivity;
    private Dialog mInputDialog;
    EditText etInputVerify;
    ImageView ivVerifyImage;
    TextView tvSure;

    private CallBack mCallBack;

    public VerifyInputDialog(Activity activity) {
        mActivity = activity;
        if (mInputDialog == null) {
            mInputDialog = new Dialog(activity, R.style.dialog_selector);
        }
    }

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * The dialog is dismissed, and the keyboard hidden, only while it is showing and the activity
     * is not finishing, so repeated or late calls are ignored.
     */
    public void cancelDialog() {
        if (null != mInputDialog && mInputDialog.isShowing() && !mActivity.isFinishing()) {
            mInputDialog.dismiss();
            RKeyBoardUtil.hideIME(mActivity);
        }
    }

    /**
     * The phone number is captured by the image click listener, so later refreshes reuse the same
     * number.
     */
    public void showVerifyDialog(String phone) {
        mInputDialog.setContentView(R.layout.dialog_verify_input);
        mInputDialog.setCanceledOnTouchOutside(false);
        etInputVerify = mInputDialog.findViewById(R.id.et_input_verify);
        ivVerifyImage = mInputDialog.findViewById(R.id.iv_verify_image);
        tvSure = mInputDialog.findViewById(R.id.tv_sure);
        getImageCode(phone);
        etInputVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvSure.setEnabled(checkCode());
            }
        });
        ivVerifyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getImageCode(phone);
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Upper-casing before the callback means the code is sent upper-cased no matter
                // how it was typed.
                String verifyCode = etInputVerify.getText().toString().trim().toUpperCase();
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.showToastShort("请输入图片验证码");
                    return;
                }
                mCallBack.clickCallBack(verifyCode);
            }
        });

    }

    /**
     * The null check covers calls made before showVerifyDialog has bound the button. Clickable is
     * separate from the enabled state that the text watcher sets.
     */
    public void setSureClickable(boolean clickable) {
        if (tvSure != null) {
            tvSure.setClickable(clickable);
        }
    }

    /**
     * Depends on showVerifyDialog having bound the views. Clearing the field also re-runs the
     * watcher, which disables the sure button until a new code is typed.
     */
    public void getImageCode(String phone) {

        etInputVerify.setText("");
        HttpManager.getInstance().getAppApiService().getVerifyCode(phone).enqueue(new CommonCallback<CommonResponse<String>>() {
            @Override
            public void onSuccess(Call<CommonResponse<String>> call, CommonResponse<String> response) {
                Bitmap bitmap = stringToBitmap(response.value);
                ivVerifyImage.setImageBitmap(bitmap);
                // Showing happens here rather than in showVerifyDialog, so the dialog never
                // appears without an image. A refresh while it is already visible only swaps the
                // bitmap.
                if (null != mActivity && !mInputDialog.isShowing() && !mActivity.isFinishing()) {
                    mInputDialog.show();
                }
            }
        });
    }

    private boolean checkCode() {
        return !TextUtils.isEmpty(etInputVerify.getText().toString().trim());
    }

    /**
     * Expects a "prefix,payload" string such as "data:image/png;base64,AAAA" and decodes only the
     * text after the first comma ("AAAA"). A string with no comma, a null input or bad Base64 is
     * caught, and the method returns null.
     */
    public static Bitmap stringToBitmap(String bitmapString) {
        Bitmap bitmap = null;
        try {
            String base64 = bitmapString.split(",")[1];
            byte[] bitmapArray = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public interface CallBack {
        void clickCallBack(String code);
    }
}
